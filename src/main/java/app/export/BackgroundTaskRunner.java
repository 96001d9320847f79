/*
 * Wraps one of several small actions behind a no-argument Kotlin function so it can be handed over
 * as a callback; taskType picks the action and target is the single object it acts on, cast to
 * whatever type that action needs. Three types raise a cancelled flag on an exporter, one records
 * a connection failure into a shared reference, and one clears a picture fragment's image. The
 * remaining types open a Bluetooth RFCOMM server listener or client socket with the shared service
 * UUID, returning it or null.
 */
package app.export;

import co.jp.brisarix.library.command.data.PictureManager;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.picturetransfer.SendPictureFragment;

import app.bluetooth.BluetoothConstants;
import app.bluetooth.ServerHost;
import app.bluetooth.SocketHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class BackgroundTaskRunner extends Lambda implements Function0 {
    /**
     * Must be an instance of the type the chosen case casts to; in the cancel, failure and image
     * cases a mismatch throws ClassCastException out of invoke.
     */
    public final Object target;
    public final int taskType;

    public BackgroundTaskRunner(int taskType, Object target) {
        super(0);
        this.taskType = taskType;
        this.target = target;
    }

    // Each task type performs its own action on the target object.
    @Override
    public final Object invoke() {
        // Value 4 has no branch of its own and, like any unlisted value, reaches the default
        // client-socket branch.
        switch(taskType) {
            case 0: {
                RepeaterListExportWriter writer = (RepeaterListExportWriter)target;
                writer.cancelled = true;
                return Unit.INSTANCE;
            }
            case 1: {
                ElviVioExporter exporter = (ElviVioExporter) target;
                exporter.cancelled = true;
                return Unit.INSTANCE;
            }
            case 2: {
                CsvExporter exporter = (CsvExporter) target;
                exporter.cancelled = true;
                return Unit.INSTANCE;
            }

            case 3: {
                TransportManager.ConnectState failure = TransportManager.ConnectState.Failure;
                // Whoever holds the same Ref.ObjectRef reads Failure from it after this runs.
                Ref.ObjectRef result = (Ref.ObjectRef) target;
                result.element = failure;
                return Unit.INSTANCE;
            }

            case 5: {
                PictureManager.PICTURE_QUALITY quality = SendPictureFragment.DEFAULT_QUALITY;
                ((SendPictureFragment)target).clearImage();
                return Unit.INSTANCE;
            }


            case 6: {
                try {
                    // The cast sits inside the try, so a wrong target type ends in the catch just
                    // like a socket error, and invoke then returns null.
                    return ((ServerHost) target).adapter.listenUsingInsecureRfcommWithServiceRecord("BluetoothService", BluetoothConstants.SERVICE_UUID);
                } catch (Exception unused) {
                    break;
                }
            }

            default:{
                try {
                    SocketHolder holder = ((SocketHolder)target);
                    return holder.device.createRfcommSocketToServiceRecord(BluetoothConstants.SERVICE_UUID);
                } catch (Exception unused) {
                    break;
                }
            }
        }
        return null;
    }
}

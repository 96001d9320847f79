/*
 * Runs one of two callbacks, chosen by the constructor used. With a Function0 it wires that
 * function to a dialog's positive button and returns the dialog built from two update-screen
 * strings. With a BluetoothComService it takes a connected BluetoothSocket and starts a
 * SocketConnectTask2 on the service's coroutine scope, returning Unit without waiting for that
 * task.
 */
package app.approot.tasks;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import app.bluetooth.ServerHost;
import app.comm.SocketConnectTask2;
import app.dialog.AlertDialogBuilder;
import app.dialog.ClickHandler;
import co.jp.brisarix.library.communication.BluetoothComService;
import co.jp.brisarix.rs_ms1a.R;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class BluetoothConnectLambda extends Lambda implements Function2 {
    /**
     * 0 is set by the Function0 constructor and 1 by the BluetoothComService constructor; invoke
     * treats any value other than 0 like 1.
     */
    public final int type;
    /**
     * Holds the Function0 or the BluetoothComService, and invoke casts it back according to type.
     */
    public final Object target;

    public BluetoothConnectLambda(Function0 function0) {
        // Arity 2 matches the two arguments that invoke receives.
        super(2);
        this.type = 0;
        this.target = function0;
    }

    public BluetoothConnectLambda(BluetoothComService bluetoothComService) {
        super(2);
        this.type = 1;
        this.target = bluetoothComService;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                Context context = (Context) obj;
                AlertDialogBuilder builder = (AlertDialogBuilder) obj2;
                Intrinsics.checkNotNullParameter(context, "activity");
                Intrinsics.checkNotNullParameter(builder, "dialog");
                // ClickHandler code 1 wraps the stored function, so it runs when the positive
                // button is pressed.
                builder.positiveListener = new ClickHandler(1, (Function0) this.target);
                String string = context.getString(R.string.update_dlg_title_info);
                Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.string.update_dlg_title_info)");
                String string2 = context.getString(R.string.update_dlg_offline_map);
                Intrinsics.checkNotNullExpressionValue(string2, "activity.getString(R.str\u2026g.update_dlg_offline_map)");
                return builder.createDialog(string, string2, false, true, false, null, null);
            default:
                ServerHost serverHost = (ServerHost) obj;
                BluetoothSocket socket = (BluetoothSocket) obj2;
                // The ServerHost argument is only null-checked and is not used after that.
                Intrinsics.checkNotNullParameter(serverHost, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(socket, "socket");
                BluetoothComService bluetoothComService = (BluetoothComService) this.target;
                // The socket is passed to a task on the service's own scope, so the connection
                // work outlives this call.
                BuildersKt.launch(bluetoothComService.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SocketConnectTask2(bluetoothComService, socket, null));

                return Unit.INSTANCE;
        }
    }
}

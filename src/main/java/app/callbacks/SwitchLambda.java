/*
 * Dispatches one one-argument callback across unrelated targets, chosen by kind. The kinds clear a
 * command queue's active job, move a map to a chosen point, build a picture-send options dialog
 * from a bitmap, close a USB serial channel or Bluetooth sockets, or queue incoming byte arrays.
 * The caller fixes kind and target at construction. invoke then casts target and the argument o to
 * the types that kind expects, so a mismatched pair fails with ClassCastException at call time.
 */
package app.callbacks;



import android.view.Gravity;
import android.app.Activity;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.bluetooth.SocketHolder;
import app.bluetooth.ServerHost;
import app.dialog.AlertDialogBuilder;
import app.dialogs.LabeledItem;
import app.dialogs.SelectableEntryAdapter;

import app.usb.serial2.UsbSerialChannel;

import co.jp.brisarix.library.command.CommandQueue;
import co.jp.brisarix.library.command.data.PictureManager;
import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment;
import co.jp.brisarix.rs_ms1a.map.online.MapPointItem;
import co.jp.brisarix.rs_ms1a.picturetransfer.DialogButtonListener;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureItemClickListener;
import co.jp.brisarix.rs_ms1a.picturetransfer.SendPictureFragment;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Shared one-argument callback; {@code kind} selects which behaviour runs on {@code target}.
 */
public final class SwitchLambda extends Lambda implements Function1 {
    /**
     * Selects the branch in invoke; values 0, 2 and 4 to 7 have their own case and any other value falls
     * through to the queue branch, which treats target as a QueuedDataReader.
     */
    public final int kind;
    /**
     * Its runtime type must match kind: CommandQueue for 0, MapMainFragment for 2,
     * SendPictureFragment for 4, SocketHolder for 6, ServerHost for 7, and UsbSerialChannel for 5
     * and the default branch.
     */
    public final Object target;

    public SwitchLambda(int kind, Object target) {
        // Arity 1 tells the Kotlin Lambda base class that this is a one-argument function.
        super(1);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns Unit.INSTANCE for every kind.
     */
    @Override
    public final Object invoke(Object o) {
        switch (kind) {
            // The argument o is ignored; only the queue's activeJob reference is cleared.
            case 0:
                {
                    ((CommandQueue) target).activeJob = null;
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    // o must be a MapPointItem; its latitude and longitude go straight to
                    // moveToLocation.
                    MapPointItem item = (MapPointItem) o;
                    double latitude = item.latitude;
                    double longitude = item.longitude;
                    LatLng defaultLatLng = MapMainFragment.defaultLatLng;
                    MapMainFragment fragment = (MapMainFragment) target;
                    fragment.moveToLocation(latitude, longitude);
                    // Cleared after the move, so later reads of initialSelectLocation see null.
                    fragment.initialSelectLocation = null;
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    // o must be a Bitmap. The fragment keeps the original and also a scaled copy
                    // for display.
                    Bitmap bitmap = (Bitmap) o;
                    SendPictureFragment fragment = (SendPictureFragment) target;
                    fragment.originalBitmap = bitmap;
                    // The target size is fixed at 320x240 whatever the source shape. For example,
                    // 640x480 halves on each axis, while a 480x640 portrait is distorted to
                    // 320x240.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 320, 240, true);
                    fragment.scaledBitmap = scaledBitmap;
                    // A factor of 1.0 gives the full screen width in pixels, truncated to int.
                    int optionWidth = (int) (fragment.getResources().getDisplayMetrics().widthPixels * 1.0);
                    LinearLayout optionsLayout = new LinearLayout(fragment.activity);
                    // Orientation 1 is VERTICAL, and -2 in the layout params is WRAP_CONTENT for
                    // the height.
                    optionsLayout.setOrientation(1);
                    optionsLayout.setLayoutParams(new LinearLayout.LayoutParams(optionWidth, -2));
                    int qualityIndex = fragment.qualityInt;
                    // A null lookup result falls back to DEFAULT_QUALITY, and the size lookup
                    // below falls back to DEFAULT_SIZE. The raw qualityInt and sizeInt are still
                    // what the lists mark as checked.
                    PictureManager.PICTURE_QUALITY quality = (PictureManager.PICTURE_QUALITY) PictureManager.PICTURE_QUALITY.fromIndex(qualityIndex);
                    fragment.quality = quality == null ? SendPictureFragment.DEFAULT_QUALITY : quality;
                    PictureManager.PICTURE_SIZE size = PictureManager.PICTURE_SIZE.fromValue(fragment.sizeInt);
                    fragment.size = size == null ? SendPictureFragment.DEFAULT_SIZE : size;
                    LinearLayout qualityLayout = new LinearLayout(fragment.activity);
                    qualityLayout.setOrientation(1);
                    ArrayList qualityLabels = new ArrayList<>();
                    qualityLabels.add(fragment.getString(2131886785));
                    qualityLabels.add(fragment.getString(2131886786));
                    Activity scaleActivity = fragment.activity;
                    WindowManager windowManager = scaleActivity.getWindowManager();
                    // This scale multiplies the header text size further down.
                    float scale = RadioDataUtils.getScreenScale(scaleActivity, windowManager);
                    ListView qualityList = new ListView(fragment.activity);
                    qualityList.setHeaderDividersEnabled(true);
                    String[] qualityNames = {fragment.getString(2131886763), fragment.getString(2131886764), fragment.getString(2131886762)};
                    ArrayList qualityItems = new ArrayList<>();
                    // The count of 3 matches qualityNames; a longer array would need this bound
                    // changed too.
                    for (int index = 0; index < 3; index++) {
                        LabeledItem item = new LabeledItem();
                        String name = qualityNames[index];
                        item.title = name;
                        qualityItems.add(item);
                    }
                    Activity qualityAdapterActivity = fragment.activity;
                    WindowManager qualityWindowManager = qualityAdapterActivity.getWindowManager();
                    qualityList.setAdapter(new SelectableEntryAdapter(qualityAdapterActivity, qualityWindowManager, qualityItems, 2131493024));
                    // Mode 1 is CHOICE_MODE_SINGLE. The row at qualityInt starts checked, so that
                    // index must lie in 0 to 2.
                    qualityList.setChoiceMode(1);
                    qualityList.setItemChecked(fragment.qualityInt, true);
                    // Listener kind 0 handles quality rows; kind 1 on the size list handles size
                    // rows.
                    qualityList.setOnItemClickListener(new PictureItemClickListener(fragment, 0));
                    ListView sizeList = new ListView(fragment.activity);
                    String[] sizeNames = {fragment.getString(2131886418), fragment.getString(2131886419), fragment.getString(2131886431)};
                    ArrayList sizeItems = new ArrayList<>();
                    for (int index = 0; index < 3; index++) {
                        LabeledItem item = new LabeledItem();
                        String name = sizeNames[index];
                        item.title = name;
                        sizeItems.add(item);
                    }
                    Activity sizeAdapterActivity = fragment.activity;
                    WindowManager sizeWindowManager = sizeAdapterActivity.getWindowManager();
                    SelectableEntryAdapter sizeAdapter = new SelectableEntryAdapter(sizeAdapterActivity, sizeWindowManager, sizeItems, 2131493024);
                    sizeList.setHeaderDividersEnabled(true);
                    sizeList.setAdapter(sizeAdapter);
                    sizeList.setFooterDividersEnabled(true);
                    sizeList.setChoiceMode(1);
                    // The row at sizeInt starts checked, so sizeInt must be a valid row index from
                    // 0 to 2.
                    sizeList.setItemChecked(fragment.sizeInt, true);
                    sizeList.setOnItemClickListener(new PictureItemClickListener(fragment, 1));
                    TextView qualityText = new TextView(fragment.activity);
                    qualityText.setText(fragment.getString(2131886766));
                    // For example, a scale of 0.5 gives 14; setTextSize reads the value as scaled
                    // pixels.
                    float textSize = 28 * scale;
                    qualityText.setTextSize(textSize);
                    // -16777216 is opaque black (0xFF000000); the background -3355444 is light
                    // gray (0xFFCCCCCC).
                    qualityText.setTextColor(-16777216);
                    qualityText.setGravity(Gravity.LEFT);
                    qualityText.setBackgroundColor(-3355444);
                    qualityLayout.addView(qualityText, new LinearLayout.LayoutParams(-1, -2));
                    qualityLayout.addView(qualityList, new LinearLayout.LayoutParams(-1, -2));
                    // Gravity 21 is RIGHT (5) combined with CENTER_VERTICAL (16).
                    qualityLayout.setGravity(21);
                    LinearLayout sizeLayout = new LinearLayout(fragment.activity);
                    sizeLayout.setOrientation(1);
                    TextView sizeText = new TextView(fragment.activity);
                    sizeText.setText(fragment.getString(2131886768));
                    sizeText.setTextSize(textSize);
                    sizeText.setTextColor(-16777216);
                    sizeText.setGravity(Gravity.LEFT);
                    sizeText.setBackgroundColor(-3355444);
                    sizeLayout.addView(sizeText, new LinearLayout.LayoutParams(-1, -2));
                    sizeLayout.addView(sizeList, new LinearLayout.LayoutParams(-1, -2));
                    sizeLayout.setGravity(21);
                    LinearLayout bottomLayout = new LinearLayout(fragment.activity);
                    // Orientation 0 is HORIZONTAL. This row gets no children, so it adds only an
                    // empty strip below the two sections.
                    bottomLayout.setOrientation(0);
                    optionsLayout.addView(qualityLayout);
                    optionsLayout.addView(sizeLayout);
                    optionsLayout.addView(bottomLayout);
                    AlertDialogBuilder builder = new AlertDialogBuilder(fragment.activity);
                    // Listener kind 0 handles the positive button and kind 1 the negative one.
                    builder.positiveListener = new DialogButtonListener(fragment, 0);
                    builder.negativeListener = new DialogButtonListener(fragment, 1);
                    String title = fragment.getString(2131886767);
                    // The dialog is built and shown at once, with the options layout as its
                    // content.
                    builder.createViewDialog(title, optionsLayout, true, true, null).show();
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    ((UsbSerialChannel) target).close();
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    SocketHolder clientSocket = (SocketHolder) target;
                    try {
                        // Reading the Lazy runs its initializer if it has not run yet, so a socket
                        // may be created just to be closed. Any exception from creating or closing
                        // it is swallowed.
                        BluetoothSocket socket = (BluetoothSocket) ((Lazy) clientSocket.socketLazy).getValue();
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (Exception ignored) {}
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    ServerHost serverSocketRead = (ServerHost) target;
                    try {
                        // Same pattern as the client socket: forcing the Lazy, closing the socket
                        // if it is non-null, and swallowing any exception.
                        BluetoothServerSocket serverSocket = (BluetoothServerSocket) ((Lazy) serverSocketRead.serverSocket).getValue();
                        if (serverSocket != null) {
                            serverSocket.close();
                        }
                    } catch (Exception ignored) {}
                    return Unit.INSTANCE;
                }
            default:
                {
                    // o must be a non-null byte array, since ConcurrentLinkedQueue rejects null
                    // with NullPointerException. The array itself is queued, not a copy, so later
                    // writes by the caller are visible to whoever polls readQueue.
                    byte[] data = (byte[]) o;
                    ConcurrentLinkedQueue readQueue = ((UsbSerialChannel) target).readQueue;
                    readQueue.add(data);
                    return Unit.INSTANCE;
                }
        }
    }
}

/*
 * Carries one of several UI follow-up jobs for the main activity and its dialogs as a single
 * Runnable, with the kind field choosing the job. The three Object fields are reinterpreted and
 * cast per kind in run, so the constructor used must match the kind. Kinds 2, 5 and 6 have their
 * own constructors, while the generic one takes target, value, extra and an explicit kind.
 * Depending on kind, run shows error, info or confirm dialogs, forwards picture extra info by
 * broadcast, unpacks a downloaded repeater list, answers an offline map result, offers paired
 * devices, or attaches a track overlay.
 */
package app.approot.tasks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialogs.CallsignActionListener;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapFragment;
import co.jp.brisarix.rs_ms1a.map.offline.TrackOverlayView;
import app.comm.ServiceTransport;
import app.tasks.PairedDevicePicker;
import app.dialog.AlertDialogBuilder;
import app.dialog.ClickHandler;
import app.dialog.ErrorDialog;
import app.dialog.DialogDelegate;
import app.export.ErrorDialogSetup;
import app.export.ImportDialogFragment;
import app.export.OnItemClickDispatcher;
import app.export.RepeaterListDialog;
import app.offlinemap.DialogClickListener;
import app.offlinemap.OfflineMapDialogFragment;
import app.radio.MapTile;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import app.transfer.ExtraInfo;
import app.transfer.PictureManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class MainActivityTask implements Runnable {
    public final int kind;
    /**
     * The meaning of value, extra and target depends on kind; a field of the wrong type fails with
     * ClassCastException inside run.
     */
    public final Object value;
    public final Object extra;
    public final Object target;

    /**
     * Kind 2: value is the result Message, whose what field decides between dismissal and an error
     * dialog.
     */
    public MainActivityTask(Message message, CallsignActionListener callsignActionListener, MainActivity mainActivity) {
        this.kind = 2;
        this.value = message;
        this.extra = callsignActionListener;
        this.target = mainActivity;
    }

    /**
     * Kind 5: value is the error text and extra becomes the dialog's positive button handler.
     */
    public MainActivityTask(MainActivity mainActivity, ClickHandler clickHandler, String str) {
        this.kind = 5;
        this.target = mainActivity;
        this.extra = clickHandler;
        this.value = str;
    }

    /**
     * Generic constructor for kinds 0, 1, 3, 4 and the default branch; argument order is
     * target, value, extra, unlike the dedicated constructors.
     */
    public MainActivityTask(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.value = obj2;
        this.extra = obj3;
    }

    /**
     * Kind 6: value is the set of paired devices, and a null or empty set leads to a
     * no-paired-list dialog instead of the picker.
     */
    public MainActivityTask(Set set, MainActivity mainActivity, ServiceTransport serviceTransport) {
        this.kind = 6;
        this.value = set;
        this.target = mainActivity;
        this.extra = serviceTransport;
    }

    /**
     * Each branch returns on its own. Any Throwable, checked or not, leaves run unchanged through
     * sneakyThrow.
     */
    @Override
    public final void run() {
        try {
            // These are the mode numbers passed to the click listeners and the
            // OnItemClickDispatcher below.
            int i = 5;
            int i2 = 3;
            // Any kind other than 0 through 6 falls to the default branch, which treats target as
            // a TrackOverlayView.
            switch (this.kind) {
                // Kind 0: target is the activity, value is the title (null becomes an empty
                // string) and extra is the message. OK goes to MainActivityDialogClickListener
                // with mode 3.
                case 0:
                    MainActivity mainActivity = (MainActivity) this.target;
                    Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                    String str = (String) this.extra;
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(mainActivity);
                    alertDialogBuilder.positiveListener = new MainActivityDialogClickListener(mainActivity, i2);
                    String str2 = (String) this.value;
                    alertDialogBuilder.createDialog(str2 == null ? "" : str2, str, false, true, false, null, null).show();
                    return;
                // Kind 1: value is the ExtraInfo received for a picture. It is stored on the
                // transport's pending PictureManager when both exist, then broadcast with caller,
                // destination and picture number as strings. Finally the callback's ready flag is
                // cleared.
                case 1:
                    MainActivity mainActivity2 = (MainActivity) this.target;
                    Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                    ImageSendCallback importDialogHost = (ImageSendCallback) this.extra;
                    Intrinsics.checkNotNullParameter(importDialogHost, "this$1");
                    ServiceTransport serviceTransport = mainActivity2.radioController;
                    ExtraInfo extraInfo = (ExtraInfo) this.value;
                    if (serviceTransport != null) {
                        PictureManager pictureManager = serviceTransport.pendingJob;
                        if (pictureManager != null) {
                            pictureManager.locationInfo = extraInfo;
                        }
                    }
                    Intent intent = new Intent();
                    RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
                    intent.setPackage(AppSupport.getApplicationInstance().getPackageName());
                    intent.putExtra("string_key_callercallsign", (String) extraInfo.callsign);
                    intent.putExtra("string_key_destcallsign", (String) extraInfo.address);
                    // messageId is sent as its decimal string, for example 7 becomes "7".
                    intent.putExtra("string_key_picture_no", String.valueOf(extraInfo.messageId));
                    intent.setAction("co.jp.brisarix.rs_ms1a.approot.picture_extra_info.recieve");
                    mainActivity2.sendBroadcast(intent);
                    // ready is cleared even when no transport or pending job took the info.
                    importDialogHost.ready = false;
                    return;
                // Kind 2: what == 1 dismisses through the listener. Any other what is passed
                // straight to getString as the message resource id, so it must name an existing
                // resource or getString throws.
                case 2:
                    Message message = (Message) this.value;
                    int i3 = message.what;
                    CallsignActionListener callsignActionListener = (CallsignActionListener) this.extra;
                    MainActivity mainActivity3 = (MainActivity) this.target;
                    if (i3 == 1) {
                        callsignActionListener.onDismiss();
                    } else {
                        AlertDialogBuilder alertDialogBuilder2 = new AlertDialogBuilder(mainActivity3);
                        String string = mainActivity3.getString(2131886331);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.common_dlg_title_err)");
                        String string2 = mainActivity3.getString(message.what);
                        Intrinsics.checkNotNullExpressionValue(string2, "getString(msg.what)");
                        alertDialogBuilder2.createDialog(string, string2, false, true, false, null, null).show();
                        callsignActionListener.onCancel();
                    }
                    // The loading dialog is dismissed and nulled on both paths.
                    Dialog dialog = mainActivity3.loadingDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    mainActivity3.loadingDialog = null;
                    return;
                // Kind 3: target holds the downloaded bytes, value a flag and extra the repeater
                // list dialog. A true flag only shows the dialog again and ignores the bytes.
                // Otherwise non-null bytes open an import dialog and null bytes open an error
                // dialog, and the list dialog is dismissed in either case.
                case 3:
                    Ref.BooleanRef booleanHolder = (Ref.BooleanRef) this.value;
                    RepeaterListDialog repeaterListDialog = (RepeaterListDialog) this.extra;
                    byte[] bArr2 = (byte[]) ((Ref.ObjectRef) this.target).element;
                    if (booleanHolder.element) {
                        Dialog dialog2 = repeaterListDialog.getDialog();
                        if (dialog2 != null) {
                            dialog2.show();
                        }
                        return;
                    }
                    if (bArr2 != null) {
                        // Takes the first file entry of the downloaded zip; the raw bytes are used when there is none
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bArr2);
                        byte[] bArr;
                        try {
                            ZipInputStream zipInputStream = new ZipInputStream(byteArrayInputStream);
                            try {
                                bArr = null;
                                ZipEntry nextEntry = zipInputStream.getNextEntry();
                                // Directory entries are skipped and the loop breaks at the first
                                // file entry, so later entries are never read; an archive holding
                                // only directories leaves bArr null.
                                while (nextEntry != null) {
                                    if (!nextEntry.isDirectory()) {
                                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                        try {
                                            // Copies in 8192-byte chunks, and ZipInputStream
                                            // yields only the current entry's data until the next
                                            // getNextEntry.
                                            ByteStreamsKt.copyTo(zipInputStream, byteArrayOutputStream, 8192);
                                            bArr = byteArrayOutputStream.toByteArray();
                                        } catch (Throwable copyError) {
                                            // closeFinally closes the stream and adds any close
                                            // failure to the pending error as suppressed, the same
                                            // way try-with-resources does.
                                            CloseableKt.closeFinally(byteArrayOutputStream, copyError);
                                            throw copyError;
                                        }
                                        CloseableKt.closeFinally(byteArrayOutputStream, null);
                                        break;
                                    }
                                    nextEntry = zipInputStream.getNextEntry();
                                }
                            } catch (Throwable zipError) {
                                CloseableKt.closeFinally(zipInputStream, zipError);
                                throw zipError;
                            }
                            CloseableKt.closeFinally(zipInputStream, null);
                        } catch (Throwable streamError) {
                            CloseableKt.closeFinally(byteArrayInputStream, streamError);
                            throw streamError;
                        }
                        CloseableKt.closeFinally(byteArrayInputStream, null);
                        // Both branches use the same tag, so the import dialog can be found by
                        // that tag whichever byte source fed it.
                        if (bArr != null) {
                            DialogFragment importDialogFragment = new ImportDialogFragment(bArr, 0);
                            FragmentManager parentFragmentManager = repeaterListDialog.getParentFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parentFragmentManager");
                            importDialogFragment.show(parentFragmentManager, "RepeaterListImportDialog");
                        } else {
                            DialogFragment importDialogFragment2 = new ImportDialogFragment(bArr2, 0);
                            FragmentManager parentFragmentManager2 = repeaterListDialog.getParentFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(parentFragmentManager2, "parentFragmentManager");
                            importDialogFragment2.show(parentFragmentManager2, "RepeaterListImportDialog");
                        }
                        repeaterListDialog.dismiss();
                        return;
                    }
                    // Null bytes: shows an error dialog tagged with its own title and closes the
                    // list dialog.
                    ErrorDialog errorDialog = new ErrorDialog("RepeaterListDownloadErrorDialog", ErrorDialogSetup.INSTANCE);
                    FragmentManager parentFragmentManager3 = repeaterListDialog.getParentFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(parentFragmentManager3, "parentFragmentManager");
                    errorDialog.show(parentFragmentManager3, errorDialog.title);
                    repeaterListDialog.dismiss();
                    return;
                // Kind 4: target is a flag, value the FragmentActivity and extra the MapTile. True
                // opens the offline map list dialog. False shows an error naming the tile path,
                // with DialogClickListener mode 3 on OK.
                case 4:
                    Ref.BooleanRef booleanHolder2 = (Ref.BooleanRef) this.target;
                    FragmentActivity fragmentActivity = (FragmentActivity) this.value;
                    Intrinsics.checkNotNullParameter(fragmentActivity, "$activity");
                    MapTile mapTile = (MapTile) this.extra;
                    Intrinsics.checkNotNullParameter(mapTile, "$data");
                    if (booleanHolder2.element) {
                        DialogFragment offlineMapDialogFragment = new OfflineMapDialogFragment();
                        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "activity.supportFragmentManager");
                        offlineMapDialogFragment.show(supportFragmentManager, "OfflineMapListDialog");
                        return;
                    }
                    AlertDialogBuilder alertDialogBuilder3 = new AlertDialogBuilder(fragmentActivity);
                    alertDialogBuilder3.positiveListener = new DialogClickListener(fragmentActivity, mapTile, i2);
                    String string3 = fragmentActivity.getString(2131886331);
                    Intrinsics.checkNotNullExpressionValue(string3, "activity.getString(R.string.common_dlg_title_err)");
                    // The tile path fills the format argument of the message resource.
                    String string4 = fragmentActivity.getString(2131886202, mapTile.getPath());
                    Intrinsics.checkNotNullExpressionValue(string4, "activity.getString(R.str…ap_delete_err, data.name)");
                    alertDialogBuilder3.createDialog(string3, string4, false, true, false, null, null).show();
                    return;
                // Kind 5: shows a dialog with the error title and value as its message. The
                // positive handler comes straight from extra, so the caller decides what OK does.
                case 5:
                    MainActivity mainActivity4 = (MainActivity) this.target;
                    Intrinsics.checkNotNullParameter(mainActivity4, "$this_showConnectErrDialog");
                    String str3 = (String) this.value;
                    AlertDialogBuilder alertDialogBuilder4 = new AlertDialogBuilder(mainActivity4);
                    alertDialogBuilder4.positiveListener = (ClickHandler) this.extra;
                    String string5 = mainActivity4.getString(2131886331);
                    Intrinsics.checkNotNullExpressionValue(string5, "getString(R.string.common_dlg_title_err)");
                    alertDialogBuilder4.createDialog(string5, str3, false, true, false, null, null).show();
                    return;
                // Kind 6: a non-empty set prepares the paired device picker with a dispatcher and
                // a row listener. The host dialog is shown only if preparation returns true and
                // the dialog exists. Any exception there is swallowed, and then nothing is shown.
                case 6:
                    MainActivity mainActivity5 = (MainActivity) this.target;
                    Intrinsics.checkNotNullParameter(mainActivity5, "$this_showPairedDeviceListDialog");
                    ServiceTransport serviceTransport2 = (ServiceTransport) this.extra;
                    Set set = (Set) this.value;
                    if (set != null && !set.isEmpty()) {
                        OnItemClickDispatcher onItemClickDispatcher = new OnItemClickDispatcher(mainActivity5, i2, serviceTransport2);
                        MainActivityDialogClickListener rowClickListener = new MainActivityDialogClickListener(mainActivity5, 4);
                        PairedDevicePicker pairedDevicePicker = mainActivity5.deferredCallback;
                        // deferredCallback must be non-null, since getClass() throws
                        // NullPointerException otherwise, and that happens before the try below.
                        pairedDevicePicker.getClass();
                        try {
                            if (pairedDevicePicker.preparePairedDeviceDialog(set, onItemClickDispatcher, rowClickListener)) {
                                Dialog alertDialog = (AlertDialog) pairedDevicePicker.host;
                                if (alertDialog != null) {
                                    alertDialog.show();
                                }
                            }
                        } catch (Exception unused) {
                        }
                        return;
                    }
                    // Null or empty set: when the current menu is not NONE, only an info message
                    // with OK appears. Otherwise a confirm dialog appears with OK and cancel
                    // handlers in modes 5 and 6.
                    MyMenu myMenu = mainActivity5.currentMenu;
                    MyMenu myMenu2 = MyMenu.NONE;
                    try {
                        boolean z = myMenu != myMenu2;
                        AlertDialogBuilder alertDialogBuilder5 = new AlertDialogBuilder(mainActivity5);
                        alertDialogBuilder5.positiveListener = new MainActivityDialogClickListener(mainActivity5, i);
                        if (z) {
                            String string6 = mainActivity5.getString(2131886334);
                            Intrinsics.checkNotNullExpressionValue(string6, "getString(R.string.common_dlg_title_info)");
                            String string7 = mainActivity5.getString(2131886305);
                            Intrinsics.checkNotNullExpressionValue(string7, "getString(R.string.common_dlg_msg_no_paired_list2)");
                            alertDialogBuilder5.createDialog(string6, string7, false, true, false, null, null).show();
                            return;
                        }
                        alertDialogBuilder5.negativeListener = new MainActivityDialogClickListener(mainActivity5, 6);
                        String string8 = mainActivity5.getString(2131886330);
                        Intrinsics.checkNotNullExpressionValue(string8, "getString(R.string.common_dlg_title_cfm)");
                        String string9 = mainActivity5.getString(2131886304);
                        Intrinsics.checkNotNullExpressionValue(string9, "getString(R.string.common_dlg_msg_no_paired_list)");
                        alertDialogBuilder5.createDialog(string8, string9, false, true, true, null, null).show();
                        return;
                    } catch (Exception unused2) {
                        mainActivity5.exitApp();
                        return;
                    }
                // Default kind: target is a TrackOverlayView, value its track list and extra the
                // OfflineMapFragment. The overlay is added as a layer, the track display
                // preference is saved as 1 and frame is set to 1. Then any progress dialog held in
                // mTrackOverlay is dismissed and cleared.
                default:
                    TrackOverlayView trackOverlayView = (TrackOverlayView) this.target;
                    trackOverlayView.trackList = (ArrayList) this.value;
                    OfflineMapFragment offlineMapFragment = (OfflineMapFragment) this.extra;
                    offlineMapFragment.addLayer(trackOverlayView);
                    offlineMapFragment.putPrefInt(1, "pref_key_track_disp");
                    offlineMapFragment.frame = 1;
                    DialogDelegate loadingDialog = offlineMapFragment.mTrackOverlay;
                    if (loadingDialog != null) {
                        loadingDialog.dismissProgress();
                        offlineMapFragment.mTrackOverlay = null;
                    }
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from run() unchanged
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and T is inferred as RuntimeException at the call, so the
        // original Throwable is thrown as is; the method never returns normally.
        throw (T) thrown;
    }
}

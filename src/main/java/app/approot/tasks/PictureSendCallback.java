/*
 * Handles a dialog button press by stopping the fragment's picture sending, showing the activity's
 * wait dialog and then asking the item click listener to launch an update; the three collaborators
 * are fixed at construction and the dialog and button index are ignored.
 */
package app.approot.tasks;

import android.app.Dialog;
import android.content.DialogInterface;

import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.picturetransfer.TabMainFragment;

public final class PictureSendCallback implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final ItemClickListener callback;
    public final TabMainFragment fragment;

    public PictureSendCallback(TabMainFragment tabMainFragment, MainActivity activity, ItemClickListener itemClickListener) {
        this.fragment = tabMainFragment;
        this.activity = activity;
        this.callback = itemClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity activity = this.activity;
        // Kotlin null checks, so a null activity or listener throws before sending is stopped.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        ItemClickListener callback = this.callback;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "this$1");
        this.fragment.stopSending();
        Dialog dialog = activity.waitDialog;
        // An unset wait dialog is reported as an uninitialized lateinit property and throws, so
        // launchUpdate is then never reached.
        if (dialog == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("screenUpdateProgressDlg");
            throw null;
        }
        dialog.show();
        callback.launchUpdate();
    }
}

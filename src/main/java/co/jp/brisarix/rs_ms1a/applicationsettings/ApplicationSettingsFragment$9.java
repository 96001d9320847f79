/*
 * Dialog button handler that deletes the selected offline map off the UI thread. It shows a
 * non-cancelable spinner, then a worker thread removes the repository record and, if that
 * succeeds, the map file at selectedMap.path. The worker reports back through a Handler with a
 * message whose what is 1 or 0. The handler closes the progress dialog and either finishes editing
 * or shows an error naming the map; OK on that error refreshes the map info.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import co.jp.brisarix.library.notification.dialog.DialogBuilder;
import co.jp.brisarix.library.util.FileUtil;
import co.jp.brisarix.rs_ms1a.data.OfflineMapRepository;
import co.jp.brisarix.rs_ms1a.R;

import java.io.File;

final class ApplicationSettingsFragment$9 implements DialogInterface.OnClickListener {
    final ApplicationSettingsFragment this$0;

    ApplicationSettingsFragment$9(ApplicationSettingsFragment paramApplicationSettingsFragment) {
        this.this$0 = paramApplicationSettingsFragment;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.this$0.progressDialog = new ProgressDialog(this.this$0.getActivity());
        this.this$0.progressDialog.setMessage(this.this$0.getString(R.string.common_dlg_msg_deleting));
        // Style 0 is ProgressDialog.STYLE_SPINNER; together with setCancelable(false), the user
        // cannot dismiss it while the delete runs.
        this.this$0.progressDialog.setProgressStyle(0);
        this.this$0.progressDialog.setCancelable(false);
        this.this$0.progressDialog.show();
        // The Handler is created on the thread that runs onClick, so handleMessage runs on that
        // thread's Looper and may touch the dialog and views.
        Handler localHandler = new Handler() {
            public final void handleMessage(Message paramAnonymousMessage) {
                ApplicationSettingsFragment$9.this.this$0.progressDialog.dismiss();
                // Cleared after dismissing so the fragment does not hold on to a closed dialog.
                ApplicationSettingsFragment$9.this.this$0.progressDialog = null;
                // what is 1 when the map was deleted
                if (paramAnonymousMessage.what == 1) {
                    ApplicationSettingsFragment.finishMapEdit(ApplicationSettingsFragment$9.this.this$0);
                    return;
                }
                DialogBuilder localDialogBuilder = new DialogBuilder(
                        ApplicationSettingsFragment$9.this.this$0.context,
                        ((Activity) ApplicationSettingsFragment$9.this.this$0.context).getWindowManager());
                localDialogBuilder.onOkListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface paramAnonymous2DialogInterface,
                            int paramAnonymous2Int) {
                        ApplicationSettingsFragment.refreshMapInfo(ApplicationSettingsFragment$9.this.this$0);
                    }
                };
                // The error text is formatted with selectedMap.name, which is read when the
                // message arrives, after the worker has finished.
                localDialogBuilder.build(ApplicationSettingsFragment$9.this.this$0.getString(R.string.common_dlg_title_err),
                        ApplicationSettingsFragment$9.this.this$0.getString(R.string.application_settings_reg_map_delete_err,
                                new Object[] { ApplicationSettingsFragment$9.this.this$0.selectedMap.name }),
                        false, false).show();
            }
        };
        // The worker thread is named from threadNamePrefix plus a delete suffix. It reads
        // selectedMap and offlineMapRepository from the fragment while running, so those fields
        // should not be replaced during the delete.
        new Thread(new Runnable() {
            public final void run() {
                // mResult starts at 0 for failure and becomes 1 only when the repository delete
                // returns true; it is sent as Message.what.
                int mResult = 0;
                if (ApplicationSettingsFragment$9.this.this$0.offlineMapRepository == null) {
                    ApplicationSettingsFragment$9.this.this$0.offlineMapRepository = new OfflineMapRepository();
                }
                if (ApplicationSettingsFragment$9.this.this$0.offlineMapRepository.delete(
                        ApplicationSettingsFragment$9.this.this$0.context,
                        ApplicationSettingsFragment$9.this.this$0.selectedMap.id)) {
                    mResult = 1;
                }
                // The file is removed only after the record is gone; mResult reflects only the
                // repository delete, and the file deletion does not alter it.
                if (mResult != 0) {
                    File localFile = new File(
                            ApplicationSettingsFragment$9.this.this$0.selectedMap.path);
                    FileUtil.INSTANCE.delete(localFile);
                }
                // Sending through localHandler hands the result back to the Handler's thread
                // instead of touching the UI from this worker.
                Message localMessage = new Message();
                localMessage.what = mResult;
                localHandler.sendMessage(localMessage);
            }
        }, ApplicationSettingsFragment.threadNamePrefix + "(OfflineMap - Delete)").start();
    }
}

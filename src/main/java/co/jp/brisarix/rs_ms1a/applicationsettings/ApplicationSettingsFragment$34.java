/*
 * Builds a ProgressDialog2 on the fragment's activity and then, through the given Handler,
 * schedules its removal together with the fragment's shared loadingDialog.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;
import android.os.Handler;

import co.jp.brisarix.rs_ms1a.custom.ProgressDialog2;

final class ApplicationSettingsFragment$34
implements Runnable {
    final Handler handler;
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$34(ApplicationSettingsFragment applicationSettingsFragment, Handler handler) {
        this.fragment = applicationSettingsFragment;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The click listener is empty, so a button press on this dialog does nothing beyond what
        // ProgressDialog2 itself does.
        final ProgressDialog2 progressDialog2 = new ProgressDialog2(this.fragment.getActivity(), true, new DialogInterface.OnClickListener(){

            @Override
            public final void onClick(DialogInterface dialogInterface, int n) {
            }
        });
        // The cleanup runs as a later message on the Handler's looper rather than inside run().
        this.handler.post(new Runnable(){

            @Override
            public final void run() {
                progressDialog2.cancel();
                ApplicationSettingsFragment$34.this.fragment.loadingDialog.dismiss();
                ApplicationSettingsFragment$34.this.fragment.loadingDialog = null;
            }
        });
    }
}

/*
 * Carries out one UI step on MainActivity, with the step chosen by the type code. The steps share
 * state through the activity's fields: loadingDialog for the spinner, messageDialog for the
 * message popup, binding for the header and root views, and currentTitle for the action bar. Types
 * 1 and 5 build the same non-cancelable spinner, and type 4 hides loading and sets the title from
 * the current menu. Type 3 restores the header and background, type 0 shows the message dialog,
 * and any other type dismisses it.
 */
package app.approot.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import app.binding.ChannelState;
import app.dialog.DialogDelegate;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.R;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;

public final class MainActivityRunnable implements Runnable {
    /**
     * Codes 0 to 5 have their own branches, and every other value dismisses the message dialog.
     */
    public final int type;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity mainActivity, int i) {
        this.type = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.type) {
            case 0:
                ExecutorService executorService = MainActivity.initExecutor;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // When no message dialog has been set, this step does nothing.
                DialogDelegate messageDialog = mainActivity.messageDialog;
                if (messageDialog != null) {
                    messageDialog.showDialog(mainActivity);
                    return;
                }
                return;
            case 1:
                ExecutorService executorService2 = MainActivity.initExecutor;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                String string = mainActivity.getString(R.string.prgmsg_radio_initalizing);
                ProgressDialog progressDialog = new ProgressDialog(mainActivity);
                progressDialog.setMessage(string);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Because the spinner is not cancelable, the user cannot dismiss it, and it stays
                // up until code closes it.
                progressDialog.setCancelable(false);
                // The new dialog replaces any previous reference in loadingDialog, and it is
                // stored before show so the field already points at the visible spinner.
                mainActivity.loadingDialog = progressDialog;
                progressDialog.show();
                return;
            case 2:
                ExecutorService executorService3 = MainActivity.initExecutor;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.refreshRadioInfo();
                return;
            case 3:
                ExecutorService executorService4 = MainActivity.initExecutor;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Without an action bar, only the header and background steps run.
                ActionBar actionBar = mainActivity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
                ChannelState binding = mainActivity.binding;
                // A null binding raises Kotlin's uninitialized-property error instead of a plain
                // NullPointerException, and the throw null after it is never reached.
                if (binding != null) {
                    ((View) binding.headerView).setVisibility(View.VISIBLE);
                    ChannelState binding2 = mainActivity.binding;
                    if (binding2 != null) {
                        ((FrameLayout) binding2.rootLayout).setBackground(mainActivity.savedBackground);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 4:
                ExecutorService executorService5 = MainActivity.initExecutor;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.hideLoading();
                MyMenu menu = mainActivity.currentMenu;
                // NONE means no menu is selected, so the default menu is shown and the title is
                // not changed here.
                if (menu == MyMenu.NONE) {
                    mainActivity.showDefaultMenu();
                    return;
                }
                // The receive history detail screen uses a fixed title string instead of its
                // menu's titleResId.
                if (MyMenu.RECEIVE_HISTORY_DETAIL == menu) {
                    mainActivity.currentTitle = mainActivity.getResources().getString(R.string.rx_history_detail_title);
                } else {
                    mainActivity.currentTitle = mainActivity.getResources().getString(mainActivity.currentMenu.titleResId);
                }
                // currentTitle is already updated, so if setting the action bar title throws, the
                // exception is ignored and the stored title still holds.
                try {
                    ActionBar actionBar2 = mainActivity.getSupportActionBar();
                    if (actionBar2 != null) {
                        actionBar2.setTitle(mainActivity.currentTitle);
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            // Builds the same spinner as type 1.
            case 5:
                ExecutorService executorService6 = MainActivity.initExecutor;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                String string2 = mainActivity.getString(R.string.prgmsg_radio_initalizing);
                ProgressDialog progressDialog2 = new ProgressDialog(mainActivity);
                progressDialog2.setMessage(string2);
                progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog2.setCancelable(false);
                mainActivity.loadingDialog = progressDialog2;
                progressDialog2.show();
                return;
            default:
                ExecutorService executorService7 = MainActivity.initExecutor;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                DialogDelegate messageDialog2 = mainActivity.messageDialog;
                if (messageDialog2 != null) {
                    // The delegate's target is cast to Dialog and dismissed only when it exists
                    // and is showing, so this step does nothing when no dialog is open.
                    Dialog dialog = (Dialog) messageDialog2.target;
                    if (dialog != null && dialog.isShowing()) {
                        ((Dialog) messageDialog2.target).dismiss();
                    }
                }
                return;
        }
    }
}

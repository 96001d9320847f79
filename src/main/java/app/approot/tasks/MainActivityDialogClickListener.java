/*
 * Handles MainActivity dialog button clicks, with the action chosen by the type code given at
 * construction. Type 0 cancels any pending picture job and, when the radio is connected and the
 * init-trans setting is on, replaces the queued commands with the transceive restore commands. It
 * then exits the app whether or not those steps succeed. Types 1, 4 and 5 refresh the current
 * fragment, and types 2, 3 and any other value exit the app.
 */
package app.approot.tasks;

import android.content.DialogInterface;
import android.support.v4.media.session.CommandFactory;

import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import app.comm.ServiceTransport;
import app.transfer.PictureManager;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.library.command.CommandQueue;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;

public final class MainActivityDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Only 0 to 5 have their own branches, and every other value takes the exit branch.
     */
    public final int type;
    public final MainActivity activity;

    public MainActivityDialogClickListener(MainActivity mainActivity, int i) {
        this.type = i;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        switch (this.type) {
            case 0:
                ExecutorService executorService = MainActivity.initExecutor;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                try {
                    ServiceTransport transport = mainActivity.radioController;
                    if (transport != null) {
                        // The command queue is read before the connection check, because both the
                        // restore path and the clear step need it.
                        CommandQueue commandQueue = transport.commandManager;

                        PictureManager pictureManager = transport.pendingJob;
                        if (pictureManager != null) {
                            // The pending picture job is cancelled whether or not the radio is
                            // still connected.
                            pictureManager.cancelAnalyze();
                        }
                        // Restore the radio's transceive setting before leaving
                        if (transport.isConnected() && mainActivity.settings.isInitTransEnabled()) {
                            // Clearing first leaves the restore commands as the only queued work,
                            // so they are not held behind earlier requests.
                            commandQueue.commands.clear();
                            CivCommandEnum[] initTransOnCmdList = RadioInformation.transSetCommands;
                            Intrinsics.checkNotNullExpressionValue(initTransOnCmdList, "InitTransOnCmdList");
                            for (CivCommandEnum command : initTransOnCmdList) {
                                Intrinsics.checkNotNullExpressionValue(command, "RadioInformation.InitTransOnCmdList");
                                // Each command in transSetCommands is queued in array order with
                                // the value byte 0.
                                CommandQueue.addCommand(commandQueue, CommandFactory.setToneCommand(command, (byte) 0));
                            }
                        }
                    }
                } catch (Exception unused) {
                } finally {
                    // Because this runs in finally, the app exits even when transport is null or a
                    // step throws, and the empty catch means such failures are not reported.
                    mainActivity.exitApp();
                }
                return;
            case 1:
                ExecutorService executorService2 = MainActivity.initExecutor;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.refreshFragment();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(mainActivity, "$this_showExitAppDlg");
                mainActivity.exitApp();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(mainActivity, "$this_showSimpleDialogAppDestroy");
                mainActivity.exitApp();
                return;
            case 4:
                Intrinsics.checkNotNullParameter(mainActivity, "$this_showPairedDeviceListDialog");
                mainActivity.refreshFragment();
                return;
            case 5:
                Intrinsics.checkNotNullParameter(mainActivity, "$this_showNoPairedDeviceDialog");
                mainActivity.refreshFragment();
                return;
            // This branch covers code 6 and any other code not listed above.
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "$this_showNoPairedDeviceDialog");
                mainActivity.exitApp();
                return;
        }
    }
}

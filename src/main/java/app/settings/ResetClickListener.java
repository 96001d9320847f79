/*
 * Dialog click listener whose action is fixed at construction by which. Only the value 11 acts: it
 * cancels the send on the radio commander's session job and dismisses the dialog. Values 0 to 10
 * break out of the switch and any other value returns, so both leave the dialog as it is.
 */
package app.settings;

import android.content.DialogInterface;

import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;

public final class ResetClickListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the action in onClick; it is unrelated to the button index that onClick receives.
     */
    public final int which;

    public ResetClickListener(int which) {
        this.which = which;
    }

    private final void onIgnoredClickA(DialogInterface dialog, int whichButton) {
    }

    private final void onIgnoredClickB(DialogInterface dialog, int whichButton) {
    }

    private final void onIgnoredClickC(DialogInterface dialog, int whichButton) {
    }

    private final void onIgnoredClickD(DialogInterface dialog, int whichButton) {
    }

    private final void onIgnoredClickE(DialogInterface dialog, int whichButton) {
    }

    private final void onIgnoredClickF(DialogInterface dialog, int whichButton) {
    }

    private final void onIgnoredClickG(DialogInterface dialog, int whichButton) {
    }

    private final void onIgnoredClickH(DialogInterface dialog, int whichButton) {
    }

    private final void onIgnoredClickI(DialogInterface dialog, int whichButton) {
    }

    private final void onIgnoredClickJ(DialogInterface dialog, int which) {
    }

    private final void onIgnoredClickK(DialogInterface dialog, int which) {
    }

    private final void onIgnoredClickL(DialogInterface dialog, int which) {
    }

    private final void onIgnoredClickM(DialogInterface dialog, int which) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Switches on the field, so the clicked button index passed as which is not consulted, and
        // every button of the dialog behaves the same.
        switch (this.which) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                break;
            case 11: {
                RsMs1aApplication application = RsMs1aApplication.instance;
                // Cancels the running text send, then dismisses the dialog.
                AppSupport.getRadioCommander().sessionJob.cancelSend();
                dialog.dismiss();
                break;
            }
            default:
                return;
        }
    }
}

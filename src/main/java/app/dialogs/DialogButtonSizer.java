/*
 * When the dialog is shown, sets its button text to scale × 20 sp. Kinds 1 and 5 resize both the
 * negative and the positive button. Every other kind, unknown values included, resizes the
 * negative button only. A button the dialog lacks comes back null and is skipped. The dialog must
 * be an android.app.AlertDialog, or the cast throws ClassCastException.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public final class DialogButtonSizer implements DialogInterface.OnShowListener {
    /**
     * Chooses which buttons are resized: 1 and 5 mean both, anything else means negative only.
     */
    public final int kind;
    /**
     * Multiplier on the 20 sp base. For example, 1.5 gives 30 sp, and 0.8 gives 16 sp.
     */
    public final float scale;

    public DialogButtonSizer(int kindIn, float scaleIn) {
        this.kind = kindIn;
        this.scale = scaleIn;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        switch (this.kind) {
            case 0: {
                final AlertDialog alert = (AlertDialog) dialog;
                // -2 is DialogInterface.BUTTON_NEGATIVE. getButton returns null when the dialog
                // has no such button, which is why the null check follows.
                final Button btnCancel = alert.getButton(-2);
                if (btnCancel != null) {
                    btnCancel.setTextSize(this.scale * 20F);
                }
                break;
            }
            case 1: {
                final AlertDialog alert1 = (AlertDialog) dialog;
                final Button btnCancel1 = alert1.getButton(-2);
                final float s = this.scale;
                if (btnCancel1 != null) {
                    btnCancel1.setTextSize(s * 20F);
                }
                // -1 is DialogInterface.BUTTON_POSITIVE.
                final Button btnOk = alert1.getButton(-1);
                if (btnOk != null) {
                    btnOk.setTextSize(s * 20F);
                }
                break;
            }
            // Kinds 2 to 4 and 6 to 9 repeat the negative-only behavior of kind 0.
            case 2: {
                final AlertDialog d = (AlertDialog) dialog;
                final Button btn = d.getButton(-2);
                if (btn != null) {
                    btn.setTextSize(this.scale * 20F);
                }
                break;
            }
            case 3: {
                final AlertDialog d1 = (AlertDialog) dialog;
                final Button btn1 = d1.getButton(-2);
                if (btn1 != null) {
                    btn1.setTextSize(this.scale * 20F);
                }
                break;
            }
            case 4: {
                final AlertDialog d2 = (AlertDialog) dialog;
                final Button btn2 = d2.getButton(-2);
                if (btn2 != null) {
                    btn2.setTextSize(this.scale * 20F);
                }
                break;
            }
            case 5: {
                final AlertDialog d3 = (AlertDialog) dialog;
                final Button btn3 = d3.getButton(-2);
                final float s = this.scale;
                if (btn3 != null) {
                    btn3.setTextSize(s * 20F);
                }
                final Button btn4 = d3.getButton(-1);
                if (btn4 != null) {
                    btn4.setTextSize(s * 20F);
                }
                break;
            }
            case 6: {
                final AlertDialog d4 = (AlertDialog) dialog;
                final Button btn5 = d4.getButton(-2);
                if (btn5 != null) {
                    btn5.setTextSize(this.scale * 20F);
                }
                break;
            }
            case 7: {
                final AlertDialog d5 = (AlertDialog) dialog;
                final Button btn6 = d5.getButton(-2);
                if (btn6 != null) {
                    btn6.setTextSize(this.scale * 20F);
                }
                break;
            }
            case 8: {
                final AlertDialog d6 = (AlertDialog) dialog;
                final Button btn7 = d6.getButton(-2);
                if (btn7 != null) {
                    btn7.setTextSize(this.scale * 20F);
                }
                break;
            }
            case 9: {
                final AlertDialog d7 = (AlertDialog) dialog;
                final Button btn8 = d7.getButton(-2);
                if (btn8 != null) {
                    btn8.setTextSize(this.scale * 20F);
                }
                break;
            }
            // Unknown kinds fall back to the negative-only resize.
            default: {
                final AlertDialog d8 = (AlertDialog) dialog;
                final Button btn9 = d8.getButton(-2);
                if (btn9 != null) {
                    btn9.setTextSize(this.scale * 20F);
                }
                break;
            }
        }
    }
}

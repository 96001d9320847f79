/*
 * Carries the state of the MY call sign dialog between its steps. showError reports a bad entry
 * and leads back into that dialog.
 */
package app.picture;

import android.app.Activity;
import android.app.Dialog;

import app.dialog.AlertDialogBuilder;
import app.ui.handlers.DialogButtonListener;

/**
 * Holder of the MY call sign dialog: the activity that shows it, the activity called back when it
 * closes, the call sign (first) and memo (second) typed so far, and the dialog itself.
 */
public final class StringPair {
    public Activity activity;
    public Object callback;
    public Object first;
    public Object second;
    public Dialog dialog;

    /**
     * Shows the message in an error dialog; its OK button opens the call sign dialog again.
     */
    public static void showError(StringPair pair, String message) {
        AlertDialogBuilder builder = new AlertDialogBuilder(pair.activity);
        // The listener gets the whole holder with kind 1, so it can reach the activity, the
        // callback and the values typed so far.
        builder.positiveListener = new DialogButtonListener(pair, 1);
        builder.createDialog(pair.activity.getString(2131886331), message, false, true, false, null, null).show();
    }
}

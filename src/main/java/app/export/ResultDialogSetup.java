/*
 * Builds the alert shown after an import. Kind 0 gives the completion title with the stored
 * message and sets no button listener. Any other kind gives the common error title with that
 * message, plus a positive button that reopens the repeater import dialog through
 * ImportChoiceClickListener kind 0. ImportDialogFragment creates one of these for each outcome and
 * hands it to an ErrorDialog.
 */
package app.export;

import androidx.fragment.app.FragmentActivity;

import app.dialog.AlertDialogBuilder;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class ResultDialogSetup extends Lambda implements Function2 {
    // 0: import complete dialog, otherwise: error dialog that reopens the import dialog
    public final int kind;
    public final int messageId;

    /**
     * The message id comes first and the kind second, the reverse of the field order. For example,
     * ResultDialogSetup(2131886484, 1) gives an error dialog with message 2131886484.
     */
    public ResultDialogSetup(int i, int i2) {
        // Arity 2 matches invoke's activity and builder arguments.
        super(2);
        this.kind = i2;
        this.messageId = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                FragmentActivity fragmentActivity = (FragmentActivity) obj;
                AlertDialogBuilder dialog = (AlertDialogBuilder) obj2;
                Intrinsics.checkNotNullParameter(fragmentActivity, "activity");
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                String string = fragmentActivity.getString(2131886482);
                Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.str…lg_import_complete_title)");
                String string2 = fragmentActivity.getString(this.messageId);
                Intrinsics.checkNotNullExpressionValue(string2, "activity.getString(id)");
                return dialog.createDialog(string, string2, false, true, false, null, null);
            default:
                FragmentActivity fragmentActivity2 = (FragmentActivity) obj;
                AlertDialogBuilder dialog2 = (AlertDialogBuilder) obj2;
                Intrinsics.checkNotNullParameter(fragmentActivity2, "activity");
                Intrinsics.checkNotNullParameter(dialog2, "dialog");
                // Pressing the positive button opens a new RepeaterImportDialogFragment through
                // this listener.
                dialog2.positiveListener = new ImportChoiceClickListener(fragmentActivity2, 0);
                String string3 = fragmentActivity2.getString(2131886331);
                Intrinsics.checkNotNullExpressionValue(string3, "activity.getString(R.string.common_dlg_title_err)");
                String string4 = fragmentActivity2.getString(this.messageId);
                Intrinsics.checkNotNullExpressionValue(string4, "activity.getString(id)");
                return dialog2.createDialog(string3, string4, false, true, false, null, null);
        }
    }
}

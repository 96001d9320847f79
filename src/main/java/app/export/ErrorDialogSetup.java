/*
 * Builds an error alert whose positive button opens the repeater URL selection list. invoke takes
 * the activity and an AlertDialogBuilder, sets the button listener to an ImportChoiceClickListener
 * of kind 1, and returns the dialog built from two string resources. The lambda holds no state, so
 * one shared INSTANCE serves every caller.
 */
package app.export;

import androidx.fragment.app.FragmentActivity;

import app.dialog.AlertDialogBuilder;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorDialogSetup extends Lambda implements Function2 {
    /**
     * Arity 2 matches the two arguments that invoke casts to an activity and a builder.
     */
    public static final ErrorDialogSetup INSTANCE = new ErrorDialogSetup(2);

    @Override
    public final Object invoke(Object obj, Object obj2) {
        FragmentActivity activity = (FragmentActivity) obj;
        AlertDialogBuilder dialog = (AlertDialogBuilder) obj2;
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.positiveListener = new ImportChoiceClickListener(activity, 1);
        String string = activity.getString(2131886331);
        Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.string.common_dlg_title_err)");
        String string2 = activity.getString(2131886472);
        Intrinsics.checkNotNullExpressionValue(string2, "activity.getString(R.str…_download_failed_message)");
        return dialog.createDialog(string, string2, false, true, false, null, null);
    }

    public ErrorDialogSetup(int i) {
        super(i);
    }
}

/*
 * Dialog fragment showing a titled progress bar with two text lines and a negative button.
 * Progress updates are posted to the UI thread, while a maximum set before the view exists is
 * parked in pendingMax and applied once onCreateDialog builds the binding. onCreateDialog inflates
 * the layout and looks up its three child views, failing with a NullPointerException that names
 * the first one it could not find.
 */
package app.export;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.callbacks.ConfirmClickListener;
import app.tasks.PostedRunnable;
import app.dialog.AlertDialogBuilder;
import androidx.viewbinding.ViewBindings;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProgressDialog2 extends DialogFragment {

    /**
     * Null until onCreateDialog succeeds; setProgressMax relies on that null to tell that the view
     * is not built yet.
     */
    public DialogInfo binding;
    public Integer pendingMax;
    public final Lambda onCancelAction;
    public final int titleId;

    public ProgressDialog2(int titleId, Function0 function0) {
        super();
        this.titleId = titleId;
        // The cast means the supplied Function0 must be a Kotlin Lambda subclass, or construction
        // throws ClassCastException.
        this.onCancelAction = (Lambda) function0;
    }

    public final void updateProgress(int value) {
        // Any Exception here is swallowed, and with no activity attached nothing is posted, so an
        // update made while detached is dropped without an error.
        try {
            Activity activity = this.getActivity();
            if(activity != null) {
                // The update itself runs later on the UI thread, so returning from this method
                // does not mean the bar has changed yet.
                activity.runOnUiThread(new PostedRunnable(this, value, 1));
            }

            return;
        }
        catch(Exception unused_ex) {
            return;
        }
    }

    public final void setProgressMax(int max) {
        try {
            DialogInfo current = this.binding;
            // checkNotNull throws NullPointerException on a null binding, and that exception is
            // what routes the call into the catch below.
            Intrinsics.checkNotNull(current);
            ((ProgressBar) current.progressBar).setMax(max);
        }
        catch(Exception unused_ex) {
            // The view is not created yet; the maximum is applied in onCreateDialog.
            this.pendingMax = Integer.valueOf(max);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedState) {
        super.onCreateDialog(savedState);
        Activity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        View view = activity.getLayoutInflater().inflate(2131493015, null, false);
        // missingId always holds the id currently being looked up, so the exception at the end
        // names the first absent view; if only the progress bar is missing, it names the third id.
        int missingId = 2131296569;
        TextView firstText = (TextView) ViewBindings.findChildViewById(view, 2131296569);
        if(firstText != null) {
            missingId = 2131296570;
            TextView secondText = (TextView) ViewBindings.findChildViewById(view, 2131296570);
            if(secondText != null) {
                missingId = 2131296571;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, 2131296571);
                if(progressBar != null) {
                    this.binding = new DialogInfo(((LinearLayout) view), firstText, secondText, progressBar);
                    // Both text views keep the text size defined by the layout.
                    firstText.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstText.getTextSize());
                    DialogInfo current = this.binding;
                    Intrinsics.checkNotNull(current);
                    ((TextView) current.label).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) current.label).getTextSize());
                    // pendingMax is not cleared after use, so a later call to onCreateDialog
                    // applies the same value again.
                    Integer max = this.pendingMax;
                    if(max != null) {
                        int maxValue = max.intValue();
                        DialogInfo withMax = this.binding;
                        Intrinsics.checkNotNull(withMax);
                        ((ProgressBar) withMax.progressBar).setMax(maxValue);
                    }

                    builder.negativeListener = new ConfirmClickListener(1, this);
                    String title = this.getString(this.titleId);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(titleId)");
                    DialogInfo content = this.binding;
                    Intrinsics.checkNotNull(content);
                    return builder.createViewDialog(title, content.rootView, false, true, null);
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId));
    }
}

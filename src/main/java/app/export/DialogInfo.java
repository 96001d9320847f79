/*
 * Immutable holder of the progress dialog's views; the constructor only stores the four references
 * as final fields.
 */
package app.export;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of the progress dialog layout: the root, the two text lines (the second shows the
 * percentage) and the bar.
 */
public final class DialogInfo {
    public final LinearLayout rootView;
    public final TextView titleText;
    public final TextView label;
    public final ProgressBar progressBar;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public DialogInfo(LinearLayout rootView, TextView titleText, TextView label, ProgressBar progressBar) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.label = label;
        this.progressBar = progressBar;
    }
}

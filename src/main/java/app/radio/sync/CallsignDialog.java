/*
 * A ValueDialog preset for the TO call sign chooser. Its second constructor also lets it show any
 * single-choice list, such as the squelch levels.
 */
package app.radio.sync;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.R;

/**
 * The DR screen's TO call sign chooser: CQCQCQ, direct input, the your-callsign list, the recent
 * callers, the repeater list, the JARL call sign pickers (rows of R.array.dr_to_callsign_rows,
 * handled by ItemClickListener 3).
 */
public class CallsignDialog extends ValueDialog {

    public CallsignDialog(FragmentActivity activity, ItemClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        // Passes -1 as the checked row, whereas the level lists pass their current step.
        super(activity, activity.getString(R.string.string_phone_number),
                activity.getResources().getStringArray(R.array.dr_to_callsign_rows), -1, listener, dismissListener);
    }

    public CallsignDialog(Context context, String title, String[] rows, int checked,
                          AdapterView.OnItemClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        // Used by ItemClickListener for the squelch list, with that list's title, rows and current
        // step.
        super(context, title, rows, checked, listener, dismissListener);
    }
}

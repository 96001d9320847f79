/*
 * Reacts to the history dialog's radio group. It records whether radioButton2 is now checked and
 * reloads the dialog's mode list. It shows the empty view when no modes come back.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import app.radio.sync.ModeListAdapter;
import co.jp.brisarix.rs_ms1a.R;

import java.util.ArrayList;

public final class RxFilterCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final HistoryDialog owner;

    public RxFilterCheckListener(HistoryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        HistoryDialog dialog = this.owner;
        dialog.radioButton2Checked = R.id.radioButton2 == i;
        ArrayList allModes = dialog.loadModes();
        if (allModes.size() > 0) {
            Activity activity = dialog.activity;
            dialog.modeList.setAdapter(new ModeListAdapter(activity, activity.getWindowManager(), allModes, R.layout.list_row_checkbox_row2, 1));
            dialog.emptyView.setVisibility(View.GONE);
        } else {
            dialog.emptyView.setVisibility(View.VISIBLE);
        }
        // The adapter is set again after the branch, so the list gets a fresh adapter in both
        // cases, including an empty one.
        Activity activity2 = dialog.activity;
        dialog.modeList.setAdapter(new ModeListAdapter(activity2, activity2.getWindowManager(), allModes, R.layout.list_row_checkbox_row2, 1));

    }
}

/*
 * Builds a dialog for one row of the fragment's list. The title is the call sign, with the name in
 * parentheses when the name is non-empty, and it is drawn at a size tied to the screen. The body
 * is a ListView of labels read from the userwords_dialog_item array. The constructor also writes
 * the chosen name and call sign into the fragment. Clicks in the list go to the fragment's
 * itemClickListener, which can then read those values. The dialog cannot be cancelled by back or
 * an outside tap and closes only through its Cancel button or a dismiss call.
 */
package callsign;

import app.dialogs.DialogShowListener;
import app.dialogs.LabeledItem;
import app.dialogs.SelectableEntryAdapter;

import app.callbacks.RadioDataUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.R;

import java.util.ArrayList;

public final class CallsignDetailDialog extends AlertDialog {
    public final CallsignListFragment fragment;

    public CallsignDetailDialog(CallsignListFragment callsignListFragment, FragmentActivity fragmentHostacivity, int i) {
        super(fragmentHostacivity);
        this.fragment = callsignListFragment;
        WindowManager windowManager = (WindowManager) fragmentHostacivity.getSystemService(Context.WINDOW_SERVICE);
        float screenScale = RadioDataUtils.getScreenScale(fragmentHostacivity, windowManager);
        float f = fragmentHostacivity.getResources().getDisplayMetrics().scaledDensity;
        // Position i indexes the fragment's current listView, so it must be a valid row of the
        // adapter now in place.
        CallsignItem callsignItem = (CallsignItem) callsignListFragment.listView.getItemAtPosition(i);
        SpannableStringBuilder spannableStringBuilder = callsignItem.name.equals("") ? new SpannableStringBuilder(callsignItem.callSign) : new SpannableStringBuilder(callsignItem.callSign + " (" + callsignItem.name + ")");
        // The size is in pixels: screen scale × 28 × scaledDensity. For example, a scale of 1.0
        // and a density of 2.0 give 56 px. Flag 18 is SPAN_INCLUSIVE_INCLUSIVE, and the span
        // covers the whole title.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (screenScale * 28.0f * f)), 0, spannableStringBuilder.length(), 18);
        setTitle(spannableStringBuilder);
        setCancelable(false);
        // These fields are written before any menu entry can be clicked, so the listener sees the
        // entry from this dialog.
        callsignListFragment.selectedName = callsignItem.name;
        callsignListFragment.selectedCallSign = callsignItem.callSign;
        String[] stringArray = fragmentHostacivity.getResources().getStringArray(R.array.userwords_dialog_item);
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (int i2 = 0; i2 < stringArray.length; i2++) {
            // The last array entry never becomes a row; an array of four strings gives rows for
            // indices 0 to 2 only.
            if (i2 < stringArray.length - 1) {
                LabeledItem labeledItem = new LabeledItem();
                labeledItem.setTitle2(stringArray[i2]);
                arrayList.add(labeledItem);
                // Index 2 is the only position added to the second list handed to
                // SelectableEntryAdapter.
                if (i2 == 2) {
                    arrayList2.add(Integer.valueOf(i2));
                }
            }
        }
        SelectableEntryAdapter selectableEntryAdapter = new SelectableEntryAdapter(fragmentHostacivity, windowManager, arrayList, R.layout.list_item_pref, arrayList2);
        ListView listView = new ListView(fragmentHostacivity);
        listView.setAdapter(selectableEntryAdapter);
        listView.setOnItemClickListener(callsignListFragment.itemClickListener);
        setView(listView);
        // -2 is DialogInterface.BUTTON_NEGATIVE; with a null listener, a click simply closes the
        // dialog.
        setButton(-2, (CharSequence) fragmentHostacivity.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setOnShowListener(new DialogShowListener(1, this));
    }
}

/*
 * Builds an AlertDialog whose content is a single-choice ListView, marking the current value and
 * passing row taps and dismissal to the caller's listeners.
 */
package app.radio.sync;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** A DR-screen list dialog: a title, rows to pick one from, a cancel button. */
public class ValueDialog extends AlertDialog {
    public final ListView listView;

    public ValueDialog(Context context, String title, String[] rows, int checked,
                       AdapterView.OnItemClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        super(context);
        setTitle(title);
        // the rows take the dialog's (dark) theme
        listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, rows));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // An out-of-range index, such as -1 for no current value, leaves every row unchecked
        // instead of throwing.
        if (checked >= 0 && checked < rows.length) {
            listView.setItemChecked(checked, true);
        }
        // Tapping a row does not close the dialog by itself; the listener has to do that.
        listView.setOnItemClickListener(listener);
        setView(listView);
        // With a null click listener the cancel button only dismisses, which still reaches
        // dismissListener.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setOnDismissListener(dismissListener);
    }
}

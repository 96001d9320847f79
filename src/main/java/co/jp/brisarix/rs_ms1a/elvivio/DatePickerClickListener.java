/*
 * Opens a date picker dialog when its button is clicked, preset from the host's startDate or
 * endDate. An ElviVioFormatter instance carries the inflated layout and both listeners. The
 * positive listener receives this listener and that formatter, whose layout getSelectedDate reads.
 * The neutral button, labelled with the setClock string, gets a DialogClickListener of kind 11.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

import androidx.appcompat.app.AlertDialog;

import app.dialog.AlertDialogBuilder;
import app.dialogs.DialogClickListener;
import app.elvivio.ChannelState;
import co.jp.brisarix.rs_ms1a.R;
import aldenor.InputDialogClickListener;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

public final class DatePickerClickListener
        implements View.OnClickListener {

    public final ChannelState callbackHost;
    public final Button button;
    /**
     * When true the picker is preset from startDate, when false from endDate.
     */
    public final boolean useAltDate;

    public DatePickerClickListener(
            ChannelState callbackHost,
            Button button,
            boolean useAltDate
    ) {
        this.callbackHost = callbackHost;
        this.button = button;
        this.useAltDate = useAltDate;
    }

    @Override
    public final void onClick(View view) {
        Object columns = ElviVioFormatter.columnNames;
        final FragmentActivity activity = (FragmentActivity)callbackHost.activity;
        ElviVioFormatter r = new ElviVioFormatter();

        // The formatter is built first and filled before the dialog exists, because the listeners
        // it carries must be attached to the builder before createViewDialog runs.
        r.dateCallback = new InputDialogClickListener(
                this,
                1,
                r
        );
        r.target = new DialogClickListener(
                11,
                this
        );
        // The chosen text must be either empty or in the slash form year/month/day, the same form
        // getSelectedDate produces.
        final String date = useAltDate ? (String)callbackHost.startDate : (String)callbackHost.endDate;
        AlertDialogBuilder b = new AlertDialogBuilder(activity);
        r.dialogView = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.date_picker_view, null);
        b.positiveListener = (InputDialogClickListener)r.dateCallback;
        DialogClickListener dialogClickListener = (DialogClickListener)r.target;
        String str = activity.getString(R.string.setClock);
        b.neutralListener = dialogClickListener;
        b.neutralText = str;
        LinearLayout layout = (LinearLayout)r.dialogView;
        final DatePicker picker = layout.findViewById(R.id.datePicker);
        // An empty date leaves the picker at its default. Otherwise the three slash parts become
        // year, 0-based month and day, so a month of "06" becomes 5. Non-numeric text or fewer
        // than three parts throws out of onClick.
        if (!date.isEmpty()) {
            String[] strArr = date.split("/");
            picker.updateDate(
                    Integer.parseInt(strArr[0]),
                    Integer.parseInt(strArr[1]) - 1,
                    Integer.parseInt(strArr[2])
            );
        }
        Dialog dlg = b.createViewDialog(
                activity.getString(R.string.select_date),
                (LinearLayout)r.dialogView,
                true,
                true,
                null
        );
        dlg.show();
    }
}

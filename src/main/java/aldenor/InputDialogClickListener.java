/*
 * Dialog button handler whose owner and source objects change meaning with kind. Kind 0 hides the
 * soft keyboard for the given layout, cancels the dialog and returns to the fragment's message
 * list. Any other kind reads the date picked in an ElviVioFormatter and shows it formatted on the
 * picker's button. It then stores the unformatted string as the host's start or end date.
 */
package aldenor;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.RadioDataUtils;
import app.elvivio.ChannelState;

import co.jp.brisarix.rs_ms1a.elvivio.DatePickerClickListener;
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioFormatter;

import java.text.ParseException;

public final class InputDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object source;

    public InputDialogClickListener(Object target, int type, Object info) {
        this.kind = type;
        this.owner = target;
        this.source = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AldeNorFragment fragment;
        TextView button;
        String s;
        ChannelState host;
        DatePickerClickListener listener;
        switch (this.kind) {
            case 0:
                fragment = (AldeNorFragment) this.owner;
                ((InputMethodManager) fragment.getActivity().getSystemService("input_method")).
                        hideSoftInputFromWindow(((LinearLayout) this.source).getWindowToken(), 0);
                dialog.cancel();
                AldeNorFragment.showMessageListDialog(fragment);
                return;
            default:
                listener = (DatePickerClickListener) this.owner;
                try {
                    s = ((ElviVioFormatter) this.source).getSelectedDate();
                    button = listener.button;
                    host = listener.callbackHost;
                    button.setText(RadioDataUtils.formatDateTime((FragmentActivity) host.activity, s, ""));
                    // When useAltDate is set, the value goes to startDate; otherwise it goes to
                    // endDate.
                    if (listener.useAltDate) {
                        host.startDate = s;
                    } else {
                        host.endDate = s;
                    }
                } catch (ParseException e) {
                    return;
                }
        }
    }
}

/*
 * Builds a non-cancelable alert dialog around an inflated layout with three pickers: one over a
 * string array from resources, one over the codes 000 to 999 and one over the letters A to Z. All
 * setup happens in the constructor. It sizes the title and the layout's text from the screen scale
 * and leaves every picker at index 0. Both buttons have no click handler, so either press simply
 * closes the dialog and reaches the given dismiss listener.
 */
package app.radio.sync;

import app.callbacks.RadioDataUtils;
import app.dialogs.DialogButtonSizer;
import app.settings.DialogDismissListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.custom.CustomNumberPicker;
import co.jp.brisarix.rs_ms1a.fragment.MyNumberPicker;

import java.util.Locale;

public final class ChannelPickerDialog extends AlertDialog {
    public final Activity activity;
    public final LinearLayout contentLayout;
    public final String[] items;

    public ChannelPickerDialog(FragmentActivity fragmentHost, DialogDismissListener dialogDismissListener) {
        super(fragmentHost);
        this.activity = fragmentHost;
        this.contentLayout = (LinearLayout) ((LayoutInflater) fragmentHost.getSystemService("layout_inflater")).inflate(2131492922, null);
        float scale = RadioDataUtils.getScreenScale(fragmentHost, (WindowManager) fragmentHost.getSystemService("window"));
        float f = this.activity.getResources().getDisplayMetrics().scaledDensity;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fragmentHost.getString(2131886335));
        // Title pixels are 28 × scale × scaledDensity, truncated to int, so a scale of 1.0 and a
        // density of 2.0 give 56 px; flag 18 is SPAN_INCLUSIVE_INCLUSIVE.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (28.0f * scale * f)), 0, spannableStringBuilder.length(), 18);
        setTitle(spannableStringBuilder);
        // Back and outside touches are ignored, so only the buttons or code close it.
        setCancelable(false);
        setView(this.contentLayout);

        // Only direct TextView children get 30 × scale sp; text nested deeper in the layout keeps
        // its own size.
        for (int i = 0; i < this.contentLayout.getChildCount(); i++) {
            View childAt = this.contentLayout.getChildAt(i);
            if (childAt instanceof TextView) {
                ((TextView) childAt).setTextSize(30.0f * scale);
            }
        }
        LinearLayout linearLayout = this.contentLayout;
        MyNumberPicker numberPicker1 = (MyNumberPicker) linearLayout.findViewById(R.id.fnumber);
        // items stays reachable so the first picker's value n maps back to items[n].
        this.items = this.activity.getResources().getStringArray(2130903040);
        numberPicker1.setMinValue(0);
        numberPicker1.setMaxValue(this.items.length - 1);
        numberPicker1.setDisplayedValues(this.items);
        numberPicker1.setValue(0);
        CustomNumberPicker numberPickerCustom = (CustomNumberPicker) linearLayout.findViewById(R.id.fgroup3);
        String[] textArr = new String[1000];
        for (int i2 = 0; i2 < 1000; i2++) {
            // %03d pads to three digits, so 7 shows as 007 and the index always equals the shown
            // number; the fixed locale keeps the formatting independent of the device.
            textArr[i2] = String.format(Locale.JAPAN, "%03d", i2);
        }
        numberPickerCustom.setDisplayedValues(textArr);
        numberPickerCustom.setMinValue(0);
        numberPickerCustom.setMaxValue(999);
        numberPickerCustom.setValue(0);
        CustomNumberPicker numberPickerCustom2 = (CustomNumberPicker) linearLayout.findViewById(R.id.fgroup1);
        String[] textArr2 = new String[26];
        char c = 'A';
        // Stepping the char from 'A' gives A through Z, so index 0 is A and 25 is Z.
        for (int i3 = 0; i3 < 26; i3++) {
            textArr2[i3] = String.valueOf(c);
            c = (char) (c + 1);
        }
        numberPickerCustom2.setDisplayedValues(textArr2);
        numberPickerCustom2.setMinValue(0);
        numberPickerCustom2.setMaxValue(25);
        numberPickerCustom2.setValue(0);
        // -2 and -1 are the negative and positive buttons; with a null listener a press only
        // dismisses.
        setButton(-2, (CharSequence) fragmentHost.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(-1, (CharSequence) fragmentHost.getString(2131886283), (DialogInterface.OnClickListener) null);
        setOnDismissListener(dialogDismissListener);
        setOnShowListener(new DialogButtonSizer(5, scale));
    }
}

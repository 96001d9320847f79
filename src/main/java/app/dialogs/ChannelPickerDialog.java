/*
 * Builds a dialog with two uneditable number pickers, one over the radio-type string array and one
 * over the slot array. Both start at the indices stored in the app settings, radioType and
 * radioSlot. The labels selected in the two pickers are concatenated into a key that chooses the
 * icon drawn at the end of valueLabel. PickerValueListener repeats that lookup on every picker
 * change and writes prefix, suffix and iconResId back into this object. Both buttons have null
 * listeners, so they only dismiss the dialog, and dismissal reaches the caller's
 * DialogDismissListener. DialogButtonSizer kind 1 scales both buttons when the dialog is shown.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.RadioDataUtils;
import app.settings.DialogDismissListener;
import app.radio.RadioConfig;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.custom.CustomNumberUneditablePicker;

public final class ChannelPickerDialog extends AlertDialog {

    /**
     * Drawable id for the current prefix + suffix key. A value of 1 means no icon, and valueLabel
     * then has no end drawable.
     */
    public int iconResId;
    /**
     * Label currently selected in the slot picker. It is the second half of the icon key.
     */
    public String suffix;
    /**
     * Label currently selected in the radio-type picker. It is the first half of the icon key.
     */
    public String prefix;
    public final LinearLayout layout;
    public final RadioConfig settings;
    public final TextView valueLabel;

    public ChannelPickerDialog(FragmentActivity context, final DialogDismissListener listener) {
        super(context);

        // Replaced below by the lookup result before it is used.
        iconResId = 2131230938;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        layout = (LinearLayout)inflater.inflate(2131492924, (ViewGroup)null);
        final WindowManager wm = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
        final RsMs1aApplication app = (RsMs1aApplication) RsMs1aApplication.instance;
        settings = AppSupport.getApplicationInstance().getAppSettingsMgr();
        final float scale = RadioDataUtils.getScreenScale(context, wm);
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scaledDensity = metrics.scaledDensity;
        SpannableStringBuilder sb = new SpannableStringBuilder(context.getString(2131886239));
        // Title size in pixels is 28 × scale × scaledDensity. For example, scale 1.0 and density
        // 2.0 give 56 px; the int cast below drops any fraction.
        float fs = 28 * scale * scaledDensity;
        AbsoluteSizeSpan ss = new AbsoluteSizeSpan((int) fs);
        sb.setSpan(ss, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        setTitle(sb);
        valueLabel = layout.findViewById(2131297164);
        final String[] radios = context.getResources().getStringArray(2130903051);
        final String[] slots = context.getResources().getStringArray(2130903052);
        // The stored indices are used directly on the arrays, so each must lie within the array's
        // length or this throws ArrayIndexOutOfBoundsException.
        prefix = radios[settings.radioType];
        suffix = slots[settings.radioSlot];
        iconResId = RadioDataUtils.getIconResId(context, prefix + suffix);
        if (iconResId != 1) {
            Drawable icon = context.getResources().getDrawable(iconResId, null);
            // setCompoundDrawables draws nothing without bounds, so the icon is given its
            // intrinsic size first.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            valueLabel.setCompoundDrawables(null, null, icon, null);
        } else {
            valueLabel.setCompoundDrawables(null, null, null, null);
        }

        setCancelable(false);
        setView(layout);

        // Only direct TextView children of the layout get 30 × scale sp. Views nested deeper keep
        // their own size.
        for(int i = 0; i < this.layout.getChildCount(); ++i) {
            View child = this.layout.getChildAt(i);

            if (child instanceof TextView) {
                TextView childLabel = (TextView)child;
                childLabel.setTextSize(30 * scale);
            }
        }

        final CustomNumberUneditablePicker radioPicker = layout.findViewById(2131297159);
        String[] items = context.getResources().getStringArray(2130903051);
        radioPicker.setDisplayedValues(items);
        radioPicker.setMinValue(0);
        // Setting the maximum to length − 1 maps each index to exactly one displayed label. It is
        // the same array that prefix was taken from.
        radioPicker.setMaxValue(items.length - 1);
        radioPicker.setValue(settings.radioType);
        radioPicker.setOnValueChangedListener(new PickerValueListener(this, context, 0));

        final CustomNumberUneditablePicker slotPicker = layout.findViewById(2131297160);
        items = context.getResources().getStringArray(2130903052);
        slotPicker.setDisplayedValues(items);
        slotPicker.setMinValue(0);
        slotPicker.setMaxValue(items.length - 1);
        slotPicker.setValue(settings.radioSlot);
        slotPicker.setOnValueChangedListener(new PickerValueListener(this, context, 1));
        final String cancelLabel = context.getString(android.R.string.cancel);
        // A null listener still closes the dialog, and the dismiss listener set below then fires.
        setButton(AlertDialog.BUTTON_NEGATIVE, cancelLabel,
                (DialogInterface.OnClickListener) null);
        final String okLabel = context.getString(2131886283);
        setButton(AlertDialog.BUTTON_POSITIVE, okLabel,
                (DialogInterface.OnClickListener) null);
        setOnDismissListener(listener);
        // Kind 1 resizes both the negative and the positive button.
        setOnShowListener(new DialogButtonSizer(1, scale));
    }
}

/*
 * Reacts to a picker change in ChannelPickerDialog. Mode 0 maps the new index to a radio-type
 * label and replaces prefix, and every other mode maps it to a slot label and replaces suffix. The
 * icon is then looked up again from prefix + suffix and set on, or cleared from, valueLabel, in
 * the same way as the dialog's constructor.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.RadioDataUtils;

public final class PickerValueListener implements NumberPicker.OnValueChangeListener {
    /**
     * 0 for the radio-type picker; any other value is treated as the slot picker.
     */
    public final int mode;
    public final ChannelPickerDialog mState;
    public final FragmentActivity mContext;

    public PickerValueListener(ChannelPickerDialog parent, FragmentActivity context, int kind) {
        this.mode = kind;
        this.mState = parent;
        this.mContext = context;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (mode) {
            case 0: {
                final Context mContext = this.mContext;
                // newVal indexes the same array the picker displays, so the stored label is the
                // one the user sees.
                String radioType = mContext.getResources().getStringArray(2130903051)[newVal];
                mState.prefix = radioType;
                // The other half of the key comes from the dialog state, so the key always
                // combines the latest two picks. For example, radio "A" with slot "2" gives "A2".
                String lookupValue = radioType + mState.suffix;
                mState.iconResId = RadioDataUtils.getIconResId(mContext, lookupValue);
                // A lookup result of 1 means no icon, so the end drawable is cleared.
                if (mState.iconResId != 1) {
                    Drawable icon = mContext.getResources().getDrawable(mState.iconResId, null);
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    mState.valueLabel.setCompoundDrawables(null, null, icon, null);
                } else {
                    mState.valueLabel.setCompoundDrawables(null, null, null, null);
                }
                break;
            }
            default: {
                final Context mContext = this.mContext;
                String radioSelection = mContext.getResources().getStringArray(2130903052)[newVal];
                mState.suffix = radioSelection;
                String lookupValue = mState.prefix + radioSelection;
                mState.iconResId = RadioDataUtils.getIconResId(mContext, lookupValue);
                if (mState.iconResId != 1) {
                    Drawable icon = mContext.getResources().getDrawable(mState.iconResId, null);
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    mState.valueLabel.setCompoundDrawables(null, null, icon, null);
                } else {
                    mState.valueLabel.setCompoundDrawables(null, null, null, null);
                }
                break;
            }
        }
    }
}

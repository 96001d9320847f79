/*
 * Handles a click in one of two ways, chosen by mode. Modes 0 and 1 open a HistoryDialog for the
 * adapter item at index, and they differ only in the boolean passed last. Any other mode saves
 * index and the values of two number pickers as three integer settings, each save gated on the one
 * before. After the saves it rebuilds the settings icon from two name tables and reopens the wind
 * icon dialog. If any save fails, an alert is shown instead.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.callbacks.RadioDataUtils;
import app.settings.ApplicationSettingsFragment;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.custom.CustomNumberUneditablePicker;

/**
 * For mode 0 and 1, target must be an ElviVioPagerAdapter. For any other mode it must be an
 * ApplicationSettingsFragment, otherwise the cast throws.
 */
public final class HistoryClickListener implements View.OnClickListener {
    public final Object target;
    /**
     * For modes 0 and 1 this is a position in the adapter's items; for other modes it is the value
     * saved as the symbol setting.
     */
    public final int index;
    public final int mode;

    public HistoryClickListener(Object target, int index,int mode) {
        this.mode = mode;
        this.target = target;
        this.index = index;

    }

    @Override
    public void onClick(View v) {

        int mode2=this.mode;
        int index2=this.index;
        switch (mode2) {
                case 0:

                    // The host, both handlers and the selected item all come from the adapter, and
                    // items.get throws if index is outside the list.
                    HistoryDialog historyDialog = new HistoryDialog((MainActivity) ((ElviVioPagerAdapter)target).host,
                            ((ElviVioPagerAdapter)target).clickHandler,
                            ((ElviVioPagerAdapter)target).dataHandler,
                            ((ElviVioPagerAdapter)target).items.get(index2), true);
                    historyDialog.showDialog();

                    break;
                case 1:
                        HistoryDialog dialog = new HistoryDialog((MainActivity) ((ElviVioPagerAdapter)target).host,
                                ((ElviVioPagerAdapter)target).clickHandler,
                                ((ElviVioPagerAdapter)target).dataHandler,
                                ((ElviVioPagerAdapter)target).items.get(index2), false);
                        dialog.showDialog();


                    break;

                default:



                    ApplicationSettingsFragment fragment = ((ApplicationSettingsFragment)target);
                    // Both picker values are used later as indexes into windNames1 and windNames2,
                    // so each must stay within its table.
                    int direct1 = ((CustomNumberUneditablePicker)fragment.locationHelper.layout.findViewById(R.id.numpicker_1)).getValue();
                    int direct2 = ((CustomNumberUneditablePicker)fragment.locationHelper.layout.findViewById(R.id.numpicker_2)).getValue();
                    // Each save runs only if the previous one returned true, and each field is
                    // updated right after its own save. A failure at any step leaves the earlier
                    // settings written and falls through to the alert below.
                    if(fragment.settings.appSettingStore.saveIntSetting( index2, "symbol") ) {
                            fragment.settings.symbol = (index2);
                            if(fragment.settings.appSettingStore.saveIntSetting( direct1, "symbol_direct1") ) {
                                fragment.settings.radioType = (direct1);
                                if(fragment.settings.appSettingStore.saveIntSetting( direct2, "symbol_direct2") ) {
                                    fragment.settings.radioSlot = (direct2);
                                    String name1 = fragment.windNames1[direct1];
                                    String name2 = fragment.windNames2[direct2];
                                    String iconName = name1 + name2;
                                    fragment.iconResId = RadioDataUtils.getIconResId(fragment.hostActivity, iconName);
                                    // A result of 1 takes the else branch, which clears every
                                    // compound drawable of iconText.
                                    if(fragment.iconResId != 1) {
                                        Drawable  drawable = fragment.getResources().getDrawable(fragment.iconResId, (Resources. Theme) null);
                                        // setCompoundDrawables draws with the drawable's bounds,
                                        // so they are set to its intrinsic size first.
                                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                        fragment.iconText.setCompoundDrawables( (Drawable) null, (Drawable) null, drawable, (Drawable) null);
                                    } else {
                                        fragment.iconText.setCompoundDrawables( (Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
                                    }

                                    // Closes the picker helper and reopens the wind icon dialog;
                                    // the return skips the failure alert.
                                    fragment.locationHelper.dismiss();
                                    ApplicationSettingsFragment. showWindIconDialog(fragment);
                                    return;
                                }
                            }
                    }

                    new app.dialog.AlertDialogBuilder(fragment.hostActivity).createMessageDialog(fragment.hostActivity.getString(R.string.alert_title), fragment.hostActivity.getString(R.string.payload_audio_save_fail_message), false).show();



                    break;

            }
        }
    }

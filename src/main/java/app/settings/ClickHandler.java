/*
 * Dispatches button clicks for several unrelated screens, choosing the behavior by the type passed
 * at construction. owner and data are cast to whatever that type expects, so a mismatched pairing
 * fails with ClassCastException on click. Most branches validate dialog input and show an error
 * dialog on failure, or apply the input and dismiss the AlertDialog held in data. Type 0 opens the
 * next settings dialog, type 1 assembles a command from three number-picker fields, type 2 saves
 * manual coordinates, type 3 shows a SlowDataText's text part, type 4 switches the main activity
 * to the map, and any other type applies a callsign after a date-range check.
 */
package app.settings;

import app.radio.SlowDataText;

import app.radio.sync.DrMainFragment;
import app.radio.sync.ItemClickListener;

import app.dialog.AlertDialogBuilder;

import app.elvivio.ChannelState;

import app.callbacks.RadioDataUtils;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import app.approot.tasks.LocationBroadcastJob;


import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.custom.CustomNumberPicker;
import co.jp.brisarix.rs_ms1a.fragment.MyNumberPicker;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureHistoryFragment;
import co.jp.brisarix.rs_ms1a.picturetransfer.SendPictureFragment;
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioPagerAdapter;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the onClick branch: 0 to 4 are explicit cases, and every other value takes the
     * default branch.
     */
    public final int type;
    public final Object owner;
    /**
     * Per-branch payload: the AlertDialog to dismiss for types 0, 2 and the default, the target
     * string for type 1, a SlowDataText for type 3 and a nullable LatLng for type 4.
     */
    public final Object data;

    public ClickHandler(Object owner, int type, Object data) {
        this.type = type;
        this.owner = owner;
        this.data = data;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                ((AlertDialog) this.data).dismiss();
                ApplicationSettingsFragment settingsFragment = (ApplicationSettingsFragment) this.owner;
                // The current dialog is already closed; which follow-up dialog opens depends on
                // the radio's capability.
                if (settingsFragment.settings.isDstarCapable()) {
                    ApplicationSettingsFragment.showRadioTypeDialog(settingsFragment);
                } else {
                    ApplicationSettingsFragment.showUnprotoAddressDialog(settingsFragment);
                }
                return;
            }
            case 1: {
                ItemClickListener itemClickListener = (ItemClickListener) this.owner;
                // Each of the three fields is read the same way: the first EditText child of the
                // picker supplies the text, and a picker with no EditText child yields an empty
                // string.
                ViewGroup viewGroup = (MyNumberPicker) itemClickListener.owner.optionsDialog.contentLayout.findViewById(2131296478);
                String prefixText;
                int i = 0;
                while (true) {
                    if (i >= viewGroup.getChildCount()) {
                        prefixText = "";
                        break;
                    } else if (viewGroup.getChildAt(i) instanceof EditText) {
                        prefixText = ((EditText) viewGroup.getChildAt(i)).getText().toString();
                        break;
                    } else {
                        i++;
                    }
                }
                DrMainFragment drMainFragment = itemClickListener.owner;
                CustomNumberPicker customNumberPicker = (CustomNumberPicker) drMainFragment.optionsDialog.contentLayout.findViewById(2131296475);
                String numberText;
                int j = 0;
                while (true) {
                    if (j >= customNumberPicker.getChildCount()) {
                        numberText = "";
                        break;
                    } else if (customNumberPicker.getChildAt(j) instanceof EditText) {
                        numberText = ((EditText) customNumberPicker.getChildAt(j)).getText().toString();
                        break;
                    } else {
                        j++;
                    }
                }
                CustomNumberPicker customNumberPicker2 = (CustomNumberPicker) drMainFragment.optionsDialog.contentLayout.findViewById(2131296471);
                String suffixText;
                int k = 0;
                while (true) {
                    if (k >= customNumberPicker2.getChildCount()) {
                        suffixText = "";
                        break;
                    } else if (customNumberPicker2.getChildAt(k) instanceof EditText) {
                        suffixText = ((EditText) customNumberPicker2.getChildAt(k)).getText().toString();
                        break;
                    } else {
                        k++;
                    }
                }
                boolean missingInput;
                // The prefix may be empty, but the number and the suffix are both required; if
                // either is empty, parsing is skipped and the error dialog is shown.
                if (!numberText.isEmpty() && !suffixText.isEmpty()) {
                    missingInput = false;
                } else {
                    missingInput = true;
                }
                // stays set when the number cannot be parsed
                boolean showError = true;
                if (!missingInput) {
                    try {
                        Object[] objArr = {Integer.parseInt(numberText)};
                        Locale locale = Locale.JAPAN;
                        // Zero-pads the parsed number to at least three digits: "7" becomes "007",
                        // and "1234" stays "1234".
                        String format = String.format(locale, "%03d", objArr);
                        Locale locale2 = Locale.ENGLISH;
                        String prefix = prefixText.toUpperCase(locale2);
                        String suffix = suffixText.toUpperCase(locale2);
                        String string = drMainFragment.getString(2131886501);
                        String target = (String) this.data;
                        // With prefix "ab", number "7" and suffix "c", the command begins
                        // "AB007C", followed by the appended string resource.
                        String command = prefix + format + suffix + string;
                        ((MainActivity) drMainFragment.getActivity()).startToSettingTask(target, command, false, drMainFragment);
                        // Reached only after the setting task has been started; missingInput is
                        // false here, so this clears the error flag.
                        showError = missingInput;
                    } catch (NumberFormatException unused) {
                    }
                } else {
                    showError = missingInput;
                }
                if (showError) {
                    new AlertDialogBuilder(drMainFragment.activity).createMessageDialog(drMainFragment.activity.getString(2131886331), drMainFragment.activity.getString(2131886498), false).show();
                }
                return;
            }
            case 2: {
                SendPictureFragment sendPictureFragment = (SendPictureFragment) this.owner;
                View view3 = sendPictureFragment.buttonLayout;
                // buttonLayout can be null, in which case both coordinates are taken as empty
                // strings.
                EditText editText = view3 != null ? (EditText) view3.findViewById(2131296724) : null;
                View view4 = sendPictureFragment.buttonLayout;
                EditText editText2 = view4 != null ? (EditText) view4.findViewById(2131296761) : null;
                String latitude = "";
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        latitude = text.toString().trim();
                    }
                }
                // The trimmed values are stored on the fragment before validation, so they remain
                // there even when validation fails and the dialog stays open.
                sendPictureFragment.mLatitudeManual = latitude;
                String longitude = "";
                if (editText2 != null) {
                    Editable text2 = editText2.getText();
                    if (text2 != null) {
                        longitude = text2.toString().trim();
                    }
                }
                sendPictureFragment.mLongitudeManual = longitude;
                String error = RadioDataUtils.validateLatitude(sendPictureFragment.activity, sendPictureFragment.mLatitudeManual);
                // Longitude is checked only when latitude produced no message, so at most one
                // error is shown per click.
                if (error.length() <= 0) {
                    error = RadioDataUtils.validateLongitude(sendPictureFragment.activity, sendPictureFragment.mLongitudeManual);
                }
                if (error.length() > 0) {
                    new AlertDialogBuilder(sendPictureFragment.activity).createDialog(sendPictureFragment.getString(2131886331), error, false, true, false, null, null).show();
                } else {
                    SharedPreferences sharedPreferences = sendPictureFragment.sharedPreferences;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("pref_key_position_lat_manual", sendPictureFragment.mLatitudeManual);
                    editor.putString("pref_key_position_lng_manual", sendPictureFragment.mLongitudeManual);
                    editor.apply();
                    // The location check box and locationMode 2 are set only on this successful
                    // path, after both coordinates have been written to preferences.
                    sendPictureFragment.getLocationCheckBox().setChecked(true);
                    sendPictureFragment.locationMode = 2;
                    ((AlertDialog) this.data).dismiss();
                }
                return;
            }
            case 3: {
                PictureHistoryFragment pictureHistoryFragment = (PictureHistoryFragment) this.owner;
                new AlertDialogBuilder(pictureHistoryFragment.getActivity()).createMessageDialog(pictureHistoryFragment.getString(2131886792), ((SlowDataText) this.data).textPart, false).show();
                return;
            }
            case 4: {
                LatLng latLng = (LatLng) this.data;
                // A null position makes the click do nothing.
                if (latLng != null) {
                    MainActivity mainActivity = (MainActivity) ((ElviVioPagerAdapter) this.owner).host;
                    mainActivity.currentMenu = MyMenu.MAP;
                    Dialog dialog = mainActivity.screenUpdateProgressDlg;
                    dialog.show();
                    // The map job runs in the activity's lifecycle scope, so it is cancelled when
                    // the activity is destroyed.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShowMapJob(mainActivity, null));
                    CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                    CoroutineName coroutineName = new CoroutineName("MainActivity(changeMap)");
                    // The location job runs on a fresh scope on the Default dispatcher, not bound
                    // to the activity lifecycle. The two jobs start independently, with no
                    // ordering between them.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(dispatcher.plus(coroutineName)), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LocationBroadcastJob(mainActivity, latLng, null));
                }
                return;
            }
            default: {
                ChannelState channelState = (ChannelState) this.owner;
                String upperOrEmpty = RadioDataUtils.toUpperOrEmpty(((EditText) ((LinearLayout) channelState.layout).findViewById(2131296472)).getText().toString().trim());
                // Unlike the callsign dialogs' 4 to 8 rule, this accepts 0 to 8 characters, so an
                // empty field passes.
                if (!upperOrEmpty.matches("^[0-9A-Z ]{0,8}$")) {
                    new AlertDialogBuilder((FragmentActivity) channelState.activity).createMessageDialog(((FragmentActivity) channelState.activity).getString(2131886331), ((FragmentActivity) channelState.activity).getString(2131886940), false).show();
                    return;
                }
                try {
                    // The date-order check runs only when both dates are set; with either one
                    // empty, the callsign is applied without it.
                    if (!((String) channelState.startDate).isEmpty() && !((String) channelState.endDate).isEmpty()) {
                        // A start date one day later than the end date is rejected and keeps the
                        // dialog open. Equal dates pass, because after() is false for them.
                        if (new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse((String) channelState.startDate).after(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse((String) channelState.endDate))) {
                            new AlertDialogBuilder((FragmentActivity) channelState.activity).createMessageDialog(((FragmentActivity) channelState.activity).getString(2131886331), ((FragmentActivity) channelState.activity).getString(2131886939), false).show();
                            return;
                        }
                    }
                    // If either date does not parse in yyyy/MM/dd form, the exception skips this
                    // call, but the dismiss below still runs.
                    ChannelState.applyCallsign(channelState, upperOrEmpty);
                } catch (ParseException unused2) {
                }
                ((AlertDialog) this.data).dismiss();
                return;
            }
        }
    }
}

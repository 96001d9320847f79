/*
 * Routes taps on the application settings screen to the dialog or toggle that each one needs, with
 * the action code fixed at construction picking the branch. The two add buttons cap their lists at
 * ten entries before opening an edit dialog, while the setting-row branch switches on the tapped
 * view's id. Most rows build a single-choice list from a string array, pre-check the entry that
 * matches the stored setting, and pass the choice to a listener object tagged with a code. Other
 * rows flip a persisted boolean, open number pickers for two-digit hex addresses, or start system
 * or fragment screens. Most list dialogs are stored in the shared fragment.mainDialog and opened
 * only when no dialog there is showing, so repeated taps do not stack them.
 */
package app.settings;

import app.db.ElviVioRepository;
import app.dialog.AlertDialogBuilder;
import app.dialogs.DetailedEntry;
import app.dialogs.LabeledItem;
import app.dialogs.SelectableEntryAdapter;
import app.offlinemap.OfflineMapDialogFragment;
import app.callbacks.ConfigState;
import app.radio.ChannelSettings;
import app.radio.RadioConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.fragment.MyNumberPicker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * One instance is bound to one button or row; the same class serves every branch, so the action
 * value alone decides what a tap does.
 */
public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Fixed per instance and read once per click to choose the top-level branch; any value other
     * than 0, 1 or 2 falls to the default branch.
     */
    public final int action;
    /**
     * Settings screen whose fields every branch reads and writes: the settings model, the unit
     * arrays, the checkboxes and the mainDialog slot.
     */
    public final ApplicationSettingsFragment fragment;

    public SettingsClickListener(ApplicationSettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    /**
     * The view argument is read only in the setting-row branch, where its id picks the row; the
     * add branches and the default branch ignore it.
     */
    @Override
    public final void onClick(View view) {
        ApplicationSettingsFragment fragment = this.fragment;
        // 0: add URL, 1: add repeater URL, 2: setting rows, otherwise: close and show the wind icon dialog
        switch (action) {
            case 0: {
                // The limit is 10 history entries: with 9 entries a tap opens the URL edit dialog;
                // with 10 or more it shows a message whose text is formatted with the number 10
                // instead.
                if (fragment.historyItems.size() < 10) {
                    ApplicationSettingsFragment.showUrlEditDialog(-1, -1, 0, fragment, null, null);
                    // The URL edit dialog is opened before any dialog held in mainDialog is
                    // dismissed; when mainDialog is null nothing more is done.
                    AlertDialog dialog = fragment.mainDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                        return;
                    }
                    return;
                }
                // Both add branches use the same title and the same limit message; it is a fresh
                // dialog and is not stored in mainDialog.
                new AlertDialogBuilder(fragment.getActivity()).createMessageDialog(fragment.getString(2131886331), fragment.getString(2131886157, Integer.valueOf(10)), false).show();
                return;
            }
            case 1: {
                // Same 10-entry limit and dismiss order as the URL branch, applied to the repeater
                // list.
                if (fragment.repeaterItems.size() < 10) {
                    ApplicationSettingsFragment.showRepeaterUrlEditDialog(fragment, -1, null, null, 0);
                    AlertDialog dialog = fragment.mainDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                        return;
                    }
                    return;
                }
                new AlertDialogBuilder(fragment.getActivity()).createMessageDialog(fragment.getString(2131886331), fragment.getString(2131886157, Integer.valueOf(10)), false).show();
                return;
            }
            case 2:
                // Each case matches one view id; some settings are reachable through two ids that
                // share one case body.
                switch (view.getId()) {
                    case 2131296357: {
                        // Confirmation dialog whose positive button runs SettingsActionListener
                        // with code 3; nothing changes until that button is pressed.
                        AlertDialogBuilder alertDialogBuilder2 = new AlertDialogBuilder(fragment.hostActivity);
                        alertDialogBuilder2.positiveListener = new SettingsActionListener(fragment, 3);
                        // A new dialog is created and stored only if mainDialog is empty or not
                        // showing; otherwise the tap does nothing, so a second tap cannot replace
                        // a visible dialog.
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = alertDialogBuilder2.createDialog(fragment.hostActivity.getString(2131886110), fragment.hostActivity.getString(2131886112), false, true, true, null, null);
                            fragment.mainDialog.show();
                            return;
                        }
                        return;
                    }
                    case 2131296408:
                        // Unit, URL history, repeater list and wind icon rows hand off entirely to
                        // static helpers on the fragment.
                        ApplicationSettingsFragment.showUnitDialog(fragment);
                        return;
                    case 2131296426:
                        ApplicationSettingsFragment.showEditUrlHistoryDialog(fragment);
                        return;
                    case 2131296433: {
                        AlertDialogBuilder alertDialogBuilder15 = new AlertDialogBuilder(fragment.hostActivity);
                        // The stored unit is copied into the fragment first, and the matching loop
                        // below compares against that copy.
                        fragment.pressureUnit = fragment.settings.pressureUnit;
                        String[] pressureUnits = fragment.pressureUnits;
                        ArrayList pressureItems = new ArrayList();
                        for (String pressureUnit : pressureUnits) {
                            LabeledItem labeledItem = new LabeledItem();
                            labeledItem.setTitle2(pressureUnit);
                            pressureItems.add(labeledItem);
                        }
                        SelectableEntryAdapter adapter6 = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), pressureItems, 2131493024);
                        // Stays 0 when the stored unit matches no entry, so the first row is
                        // pre-checked in that case; the loop stops at the first equal entry, so
                        // with duplicate names the earliest wins.
                        int index = 0;
                        for (int i = 0; i < pressureUnits.length; i++) {
                            if (pressureUnits[i].equals(fragment.pressureUnit)) {
                                index = i;
                                break;
                            }
                        }
                        alertDialogBuilder15.checkedItem = index;
                        // The code 1 sets this list apart from the other lists built here, which
                        // pass 0 (temperature), 2 (rainfall), 3 (wind), 4 (date), 7 (home icon), 8
                        // (baud), 12 (radio type), 13 (lat/lon), 14 (distance) and 15 (speed).
                        alertDialogBuilder15.itemClickListener = new SettingsItemClickListener(fragment, 1);
                        // The same guard as the confirmation dialog: a list dialog is built and
                        // shown only when no mainDialog is visible.
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = alertDialogBuilder15.createListDialog(fragment.hostActivity.getString(2131886114), adapter6, false, null, fragment.hostActivity.getString(2131886282));
                            fragment.mainDialog.show();
                            return;
                        }
                        return;
                    }
                    case 2131296436: {
                        AlertDialogBuilder alertDialogBuilder6 = new AlertDialogBuilder(fragment.hostActivity);
                        // Same build, match and show pattern as the pressure list, using the
                        // stored temperature unit and a first-row fallback.
                        fragment.temperatureUnit = fragment.settings.temperatureUnit;
                        String[] temperatureUnits = fragment.temperatureUnits;
                        ArrayList items6 = new ArrayList();
                        for (String str : temperatureUnits) {
                            LabeledItem temp3 = new LabeledItem();
                            temp3.setTitle2(str);
                            items6.add(temp3);
                        }
                        SelectableEntryAdapter adapter3 = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), items6, 2131493024);
                        int index = 0;
                        for (int i7 = 0; i7 < temperatureUnits.length; i7++) {
                            if (temperatureUnits[i7].equals(fragment.temperatureUnit)) {
                                index = i7;
                                break;
                            }
                        }
                        alertDialogBuilder6.checkedItem = index;
                        alertDialogBuilder6.itemClickListener = new SettingsItemClickListener(fragment, 0);
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = alertDialogBuilder6.createListDialog(fragment.hostActivity.getString(2131886116), adapter3, false, null, fragment.hostActivity.getString(2131886282));
                            fragment.mainDialog.show();
                            return;
                        }
                        return;
                    }
                    // Rows come from the BaudRate enum in declaration order rather than from a
                    // string array.
                    case 2131296449: {
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(fragment.hostActivity);
                        ArrayList arrayList = new ArrayList();
                        for (CommonEnum.BaudRate rate : CommonEnum.BaudRate.values()) {
                            LabeledItem item = new LabeledItem();
                            // Each label is the rate's number followed by one shared resource
                            // string, so every row carries the same suffix.
                            item.setTitle2(rate.baudRate + fragment.getResources().getString(2131886120));
                            arrayList.add(item);
                        }
                        SelectableEntryAdapter baudRateAdapter = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), arrayList, 2131493024);
                        // The stored enum's value is used directly as the row index, so it must
                        // equal that constant's position in values() for the right row to be
                        // checked.
                        alertDialogBuilder.checkedItem = fragment.settings.baudRate.value;
                        alertDialogBuilder.itemClickListener = new SettingsItemClickListener(fragment, 8);
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = alertDialogBuilder.createListDialog(fragment.hostActivity.getString(2131886118), baudRateAdapter, false, null, fragment.hostActivity.getString(2131886282));
                            fragment.mainDialog.show();
                            return;
                        }
                        return;
                    }
                    case 2131296476: {
                        // Builds a one-field text dialog for the memory name rather than a list.
                        Activity activity = fragment.hostActivity;
                        activity.getWindowManager();
                        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(2131492902, null);
                        EditText text_message = (EditText) layout.findViewById(2131296709);
                        // Prefilled from the ChannelSettings singleton, so the field opens with
                        // the current name.
                        text_message.setText(ChannelSettings.getInstance().memoryName);
                        String title = fragment.hostActivity.getString(2131886727);
                        String cancelText = fragment.hostActivity.getString(2131886283);
                        AlertDialogBuilder alertDialogBuilder5 = new AlertDialogBuilder(activity);
                        // No builder listeners are set; the positive action is attached to the
                        // button after show() instead.
                        alertDialogBuilder5.positiveListener = null;
                        alertDialogBuilder5.negativeListener = null;
                        TextView myLabel = (TextView) layout.findViewById(2131296819);
                        // The label is hidden only if the inflated layout contains that view; a
                        // missing view is skipped.
                        if (myLabel != null) {
                            myLabel.setVisibility(View.GONE);
                        }
                        AlertDialog callsignDialog = alertDialogBuilder5.createLayoutDialog(title, layout, true, cancelText, null);
                        // The soft input mode is set on the window before show() so that it
                        // applies when the dialog first appears.
                        callsignDialog.getWindow().setSoftInputMode(4);
                        callsignDialog.show();
                        // AlertDialog.getButton returns the button only after show(), which is why
                        // this line comes last; the listener gets the text field and the dialog so
                        // it can read the entry and close the dialog itself.
                        callsignDialog.getButton(-1).setOnClickListener(new CallsignClickListener(fragment, text_message, callsignDialog, 0));
                        return;
                    }
                    case 2131296493: {
                        // Edits two hex addresses with four pickers: digits of the radio address
                        // from the repository, then digits of the stored send address.
                        ElviVioRepository repository = ElviVioRepository.getInstance(fragment.getContext());
                        repository.getClass();
                        String radioAddress = ElviVioRepository.getRadioAddressHex();
                        String homeAddress = fragment.settings.civSendAddress;
                        // Each address is split into its first two characters, each parsed as a
                        // hex digit: "A4" gives 10 and 4. A string shorter than two characters
                        // throws StringIndexOutOfBoundsException, and a non-hex character throws
                        // NumberFormatException.
                        int i1 = Integer.parseInt(radioAddress.substring(0, 1), 16);
                        int i2 = Integer.parseInt(radioAddress.substring(1, 2), 16);
                        int i3 = Integer.parseInt(homeAddress.substring(0, 1), 16);
                        int i4 = Integer.parseInt(homeAddress.substring(1, 2), 16);
                        // Label arrays for the pickers: the first picker shows positions 0 to 13,
                        // and the second and fourth show 0 to 15 with the same array.
                        String[] firstDigitValues = RadioConfig.hexDigits14;
                        String[] broadcastNarrowValues = RadioConfig.eValue;
                        String[] broadcastValues = RadioConfig.hexDigits16;
                        LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
                        AlertDialogBuilder builder2 = new AlertDialogBuilder(fragment.hostActivity);
                        LinearLayout numberPickerView2 = (LinearLayout) inflater.inflate(2131492893, null, false);

                        // The first picker starts on the radio address's high digit, so that digit
                        // should lie within 0 to 13.
                        MyNumberPicker picker = (MyNumberPicker) numberPickerView2.findViewById(2131296993);
                        picker.setDisplayedValues(firstDigitValues);
                        picker.setMinValue(0);
                        picker.setMaxValue(13);
                        picker.setValue(i1);
                        // All four pickers share the fragment's emptyCallback as their change
                        // listener; picker values are read back only on confirmation.
                        NumberPicker.OnValueChangeListener onChangeListener = fragment.emptyCallback;
                        picker.setOnValueChangedListener(onChangeListener);

                        NumberPicker picker2 = (NumberPicker) numberPickerView2.findViewById(2131296994);
                        picker2.setDisplayedValues(broadcastValues);
                        picker2.setMinValue(0);
                        picker2.setMaxValue(15);
                        picker2.setValue(i2);
                        picker2.setOnValueChangedListener(onChangeListener);

                        // The third and fourth pickers hold the send address's two digits; the
                        // third uses the eValue labels.
                        NumberPicker picker3 = (NumberPicker) numberPickerView2.findViewById(2131297084);
                        picker3.setDisplayedValues(broadcastNarrowValues);
                        picker3.setMinValue(0);
                        picker3.setMaxValue(0);
                        picker3.setValue(i3);
                        picker3.setOnValueChangedListener(onChangeListener);

                        NumberPicker picker4 = (NumberPicker) numberPickerView2.findViewById(2131297085);
                        picker4.setDisplayedValues(broadcastValues);
                        picker4.setMinValue(0);
                        picker4.setMaxValue(15);
                        picker4.setValue(i4);
                        picker4.setOnValueChangedListener(onChangeListener);

                        // The positive listener receives every picker with its label array and the
                        // repository; nothing is saved here, and values are taken only when that
                        // button is pressed.
                        builder2.positiveListener = new RadioAddressClickListener(fragment, firstDigitValues, picker, broadcastValues, picker2, repository, broadcastNarrowValues, picker3, picker4);
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = builder2.createLayoutDialog(fragment.getString(2131886126), numberPickerView2, true, null, null);
                            fragment.mainDialog.show();
                        }
                        // urlDialog is cleared on every pass through this case, whether or not the
                        // picker dialog was opened.
                        fragment.urlDialog = null;
                        return;
                    }
                    case 2131296501:
                        // A plain information message; it is neither guarded by nor stored in
                        // mainDialog.
                        new AlertDialogBuilder(fragment.hostActivity).createMessageDialog(fragment.hostActivity.getString(2131886136), fragment.hostActivity.getString(2131886135), false).show();
                        return;
                    case 2131296530: {
                        AlertDialogBuilder alertDialogBuilder9 = new AlertDialogBuilder(fragment.hostActivity);
                        // The date list is matched against a name from getDayTypeName rather than
                        // a field on settings.
                        fragment.dayTypeName = fragment.getDayTypeName();
                        String[] dateFormats = fragment.dateFormats;
                        ArrayList items2 = new ArrayList();
                        for (String str : dateFormats) {
                            LabeledItem temp2 = new LabeledItem();
                            // Labels are lowercased with Locale.ENGLISH so the result does not
                            // depend on the device locale's casing rules.
                            temp2.setTitle2(str.toLowerCase(Locale.ENGLISH));
                            items2.add(temp2);
                        }
                        SelectableEntryAdapter adapter2 = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), items2, 2131493024);
                        int index = 0;
                        for (int i6 = 0; i6 < dateFormats.length; i6++) {
                            // Matched with contains on the original, not lowercased, format, so
                            // the first format that includes the name wins: a name "dd" would
                            // match any format containing "dd".
                            if (dateFormats[i6].contains(fragment.dayTypeName)) {
                                index = i6;
                                break;
                            }
                        }
                        alertDialogBuilder9.checkedItem = index;
                        alertDialogBuilder9.itemClickListener = new SettingsItemClickListener(fragment, 4);
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = alertDialogBuilder9.createListDialog(fragment.hostActivity.getString(2131886138), adapter2, false, null, fragment.hostActivity.getString(2131886282));
                            fragment.mainDialog.show();
                            return;
                        }
                        return;
                    }
                    case 2131296537:
                        ApplicationSettingsFragment.showRepeaterListDialog(fragment);
                        return;
                    case 2131296539: {
                        AlertDialogBuilder alertDialogBuilder13 = new AlertDialogBuilder(fragment.hostActivity);
                        RadioConfig settings = fragment.settings;
                        // The delimiter type is kept in fragment.latitude and the decimal point
                        // type in fragment.longitude; the two are joined as the key of the current
                        // choice.
                        fragment.latitude = settings.delimiterType;
                        fragment.longitude = settings.decimalPointType;
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(fragment.latitude);
                        stringBuffer.append(fragment.longitude);
                        ArrayList arrayList = new ArrayList();
                        // Pairs the first two entries of each array and skips pairs whose marks
                        // are the same, so the list has up to four entries; if one delimiter
                        // equals one decimal mark, only three remain.
                        for (int i = 0; i < 2; i++) {
                            for (int j = 0; j < 2; j++) {
                                if (RadioConfig.separators[i] != RadioConfig.decimalSeparators[j]) {
                                    DetailedEntry detailedEntry = new DetailedEntry();
                                    detailedEntry.setTitle2(fragment.hostActivity.getResources().getString(2131886147, RadioConfig.separators[i], RadioConfig.decimalSeparators[j]));
                                    // The category key is the two marks joined in the same order
                                    // as the current-choice key, so the equality check below can
                                    // find the matching row.
                                    detailedEntry.category = new StringBuffer().append(RadioConfig.separators[i]).append(RadioConfig.decimalSeparators[j]).toString();
                                    arrayList.add(detailedEntry);
                                }
                            }
                        }
                        SelectableEntryAdapter selectableEntryAdapter = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), arrayList, 2131493024);
                        int index = 0;
                        // Rows are scanned through the adapter because skipped pairs make list
                        // positions differ from array indexes; with no match, row 0 is checked.
                        for (int i2 = 0; i2 < selectableEntryAdapter.getCount(); i2++) {
                            if (((DetailedEntry) selectableEntryAdapter.getItem(i2)).category.equals(stringBuffer.toString())) {
                                index = i2;
                                break;
                            }
                        }
                        alertDialogBuilder13.checkedItem = index;
                        // OptionItemClickListener receives the adapter, which holds the category
                        // key of each row.
                        alertDialogBuilder13.itemClickListener = new OptionItemClickListener(fragment, selectableEntryAdapter, 1);
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = alertDialogBuilder13.createListDialog(fragment.hostActivity.getString(2131886148), selectableEntryAdapter, false, null, fragment.hostActivity.getString(2131886282));
                            fragment.mainDialog.show();
                            return;
                        }
                        return;
                    }
                    // Display auto-off toggle, reached from either of two view ids.
                    case 2131296563:
                    case 2131296564: {
                        RadioConfig settings = fragment.settings;
                        boolean enabled = !settings.hasOutput;
                        // Saved before memory is touched: the field and the window flag change
                        // only if saveBoolSetting reports success.
                        if (settings.appSettingStore.saveBoolSetting("display_auto_off_flg", enabled)) {
                            settings.hasOutput = enabled;
                            if (fragment.settings.hasOutput) {
                                // True adds FLAG_KEEP_SCREEN_ON; false clears flag 128, which is
                                // the same constant.
                                fragment.hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            } else {
                                fragment.hostActivity.getWindow().clearFlags(128);
                            }
                            fragment.primaryCheck.setChecked(fragment.settings.hasOutput);
                            return;
                        }
                        // On a failed save the checkbox is reset to the unchanged stored value,
                        // undoing the tap's visual toggle, and an error dialog follows.
                        fragment.primaryCheck.setChecked(fragment.settings.hasOutput);
                        fragment.showCommandDialog(fragment.hostActivity.getString(2131886331), fragment.hostActivity.getString(2131886140));
                        return;
                    }
                    case 2131296669: {
                        AlertDialogBuilder alertDialogBuilder4 = new AlertDialogBuilder(fragment.hostActivity);
                        // Distance list seeded from heightDistanceUnit; same first-match,
                        // first-row-fallback rule as the other unit lists.
                        fragment.distanceUnit = fragment.settings.heightDistanceUnit;
                        String[] distanceUnits = fragment.distanceUnits;
                        ArrayList items4 = new ArrayList();
                        for (String distanceUnit : distanceUnits) {
                            LabeledItem temp = new LabeledItem();
                            temp.setTitle2(distanceUnit);
                            items4.add(temp);
                        }
                        SelectableEntryAdapter adapter = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), items4, 2131493024);
                        int index = 0;
                        for (int i5 = 0; i5 < distanceUnits.length; i5++) {
                            if (distanceUnits[i5].equals(fragment.distanceUnit)) {
                                index = i5;
                                break;
                            }
                        }
                        alertDialogBuilder4.checkedItem = index;
                        alertDialogBuilder4.itemClickListener = new SettingsItemClickListener(fragment, 14);
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = alertDialogBuilder4.createListDialog(fragment.hostActivity.getString(2131886173), adapter, false, null, fragment.hostActivity.getString(2131886282));
                            fragment.mainDialog.show();
                            return;
                        }
                        return;
                    }
                    case 2131296727: {
                        AlertDialogBuilder alertDialogBuilder8 = new AlertDialogBuilder(fragment.hostActivity);
                        // Coordinate format list; the stored latLonUnit is matched by exact string
                        // equality.
                        fragment.latLonUnit = fragment.settings.latLonUnit;
                        String[] coordinateFormats = fragment.coordinateFormats;
                        ArrayList latLonItems = new ArrayList();
                        for (String latLonUnit : coordinateFormats) {
                            LabeledItem latLonItem = new LabeledItem();
                            latLonItem.setTitle2(latLonUnit);
                            latLonItems.add(latLonItem);
                        }
                        SelectableEntryAdapter adapter5 = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), latLonItems, 2131493024);
                        int index = 0;
                        for (int i9 = 0; i9 < coordinateFormats.length; i9++) {
                            if (coordinateFormats[i9].equals(fragment.latLonUnit)) {
                                index = i9;
                                break;
                            }
                        }
                        alertDialogBuilder8.checkedItem = index;
                        alertDialogBuilder8.itemClickListener = new SettingsItemClickListener(fragment, 13);
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = alertDialogBuilder8.createListDialog(fragment.hostActivity.getString(2131886176), adapter5, false, null, fragment.hostActivity.getString(2131886282));
                            fragment.mainDialog.show();
                            return;
                        }
                        return;
                    }
                    case 2131296779: {
                        AlertDialogBuilder alertDialogBuilder14 = new AlertDialogBuilder(fragment.hostActivity);
                        fragment.homeIconType = fragment.settings.homeIconType;
                        String[] homeIconTypes = fragment.homeIconTypes;
                        // Row labels come from a resource array while matching uses homeIconTypes,
                        // so both arrays must list icons in the same order for the checked row to
                        // be right.
                        String[] homeIconNames = fragment.hostActivity.getResources().getStringArray(2130903047);
                        ArrayList homeIconItems = new ArrayList();
                        for (String homeIconName : homeIconNames) {
                            LabeledItem homeIconItem = new LabeledItem();
                            homeIconItem.setTitle2(homeIconName);
                            homeIconItems.add(homeIconItem);
                        }
                        // This adapter also receives the fragment's homeIcons, unlike the
                        // text-only lists.
                        SelectableEntryAdapter mAdapter = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), homeIconItems, 2131493024, ApplicationSettingsFragment.homeIcons);
                        int index = 0;
                        for (int i11 = 0; i11 < homeIconTypes.length; i11++) {
                            if (homeIconTypes[i11].equals(fragment.homeIconType)) {
                                index = i11;
                                break;
                            }
                        }
                        alertDialogBuilder14.checkedItem = index;
                        alertDialogBuilder14.itemClickListener = new SettingsItemClickListener(fragment, 7);
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = alertDialogBuilder14.createListDialog(fragment.hostActivity.getString(2131886184), mAdapter, false, null, fragment.hostActivity.getString(2131886282));
                            fragment.mainDialog.show();
                            return;
                        }
                        return;
                    }
                    case 2131296863: {
                        // Opens the system notification settings screen for this app's package;
                        // the flag keeps that screen out of the recent tasks list.
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", fragment.getActivity().getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        fragment.getActivity().startActivity(intent);
                        return;
                    }
                    case 2131296869: {
                        // These Intrinsics checks throw if the fragment or its parent fragment
                        // manager is null, before the dialog is shown.
                        Intrinsics.checkNotNullParameter(fragment, "<this>");
                        OfflineMapDialogFragment offlineMapDialogFragment = new OfflineMapDialogFragment();
                        FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "this.parentFragmentManager");
                        // The offline map list is a separate dialog fragment shown under this tag,
                        // so it is not tracked in mainDialog.
                        offlineMapDialogFragment.show(parentFragmentManager, "OfflineMapListDialog");
                        return;
                    }
                    case 2131296921:
                    case 2131296922: {
                        // Same save-first toggle as display auto-off, for the picture-received
                        // flag and the tertiary checkbox; no window flag is involved.
                        RadioConfig settings = fragment.settings;
                        boolean enabled = !settings.pictureReceivedStatusFlg;
                        if (settings.appSettingStore.saveBoolSetting("picture_received_status_flg", enabled)) {
                            settings.pictureReceivedStatusFlg = enabled;
                            fragment.tertiaryCheck.setChecked(fragment.settings.pictureReceivedStatusFlg);
                            return;
                        }
                        fragment.tertiaryCheck.setChecked(fragment.settings.pictureReceivedStatusFlg);
                        fragment.showCommandDialog(fragment.hostActivity.getString(2131886331), fragment.hostActivity.getString(2131886140));
                        return;
                    }
                    case 2131296927:
                    case 2131296928: {
                        // Same save-first toggle for the position-received flag, mirrored to the
                        // quaternary checkbox.
                        RadioConfig settings = fragment.settings;
                        boolean enabled = !settings.positionReceivedStatusFlg;
                        if (settings.appSettingStore.saveBoolSetting("position_received_status_flg", enabled)) {
                            settings.positionReceivedStatusFlg = enabled;
                            fragment.quaternaryCheck.setChecked(fragment.settings.positionReceivedStatusFlg);
                            return;
                        }
                        fragment.quaternaryCheck.setChecked(fragment.settings.positionReceivedStatusFlg);
                        fragment.showCommandDialog(fragment.hostActivity.getString(2131886331), fragment.hostActivity.getString(2131886140));
                        return;
                    }
                    case 2131296945: {
                        AlertDialogBuilder alertDialogBuilder11 = new AlertDialogBuilder(fragment.hostActivity);
                        String[] radioTypeNames = fragment.getResources().getStringArray(2130903048);
                        ArrayList items7 = new ArrayList();
                        for (String str : radioTypeNames) {
                            LabeledItem temp4 = new LabeledItem();
                            temp4.setTitle2(str);
                            items7.add(temp4);
                        }
                        SelectableEntryAdapter adapter6 = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), items7, 2131493024);
                        // An unknown stored code falls back to NONE, and that entry's radioCode is
                        // used as the checked row index.
                        alertDialogBuilder11.checkedItem = RadioInformation.RADIO_INFO.fromCode(fragment.settings.radioTypeCode, RadioInformation.RADIO_INFO.NONE).radioCode;
                        alertDialogBuilder11.itemClickListener = new SettingsItemClickListener(fragment, 12);
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = alertDialogBuilder11.createListDialog(fragment.hostActivity.getString(2131886195), adapter6, false, null, fragment.hostActivity.getString(2131886282));
                            fragment.mainDialog.show();
                            return;
                        }
                        return;
                    }
                    case 2131296967: {
                        AlertDialogBuilder alertDialogBuilder12 = new AlertDialogBuilder(fragment.hostActivity);
                        // Rainfall list seeded from rainfallUnit and matched against the
                        // lengthUnits array.
                        fragment.lengthUnit = fragment.settings.rainfallUnit;
                        String[] lengthUnits = fragment.lengthUnits;
                        ArrayList items8 = new ArrayList();
                        for (String str : lengthUnits) {
                            LabeledItem temp5 = new LabeledItem();
                            temp5.setTitle2(str);
                            items8.add(temp5);
                        }
                        SelectableEntryAdapter adapter7 = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), items8, 2131493024);
                        int index = 0;
                        for (int i10 = 0; i10 < lengthUnits.length; i10++) {
                            if (lengthUnits[i10].equals(fragment.lengthUnit)) {
                                index = i10;
                                break;
                            }
                        }
                        alertDialogBuilder12.checkedItem = index;
                        alertDialogBuilder12.itemClickListener = new SettingsItemClickListener(fragment, 2);
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = alertDialogBuilder12.createListDialog(fragment.hostActivity.getString(2131886197), adapter7, false, null, fragment.hostActivity.getString(2131886282));
                            fragment.mainDialog.show();
                            return;
                        }
                        return;
                    }
                    case 2131297042:
                    case 2131297043: {
                        ElviVioRepository repository = ElviVioRepository.getInstance(fragment.getContext());
                        LinkedHashMap permissionStates = ConfigState.permissionRationales;
                        // The permission path runs only when storage is not accessible and saving
                        // is off; in every other case, including inaccessible storage with saving
                        // already on, the setting just flips.
                        if (!ConfigState.isStorageAccessible(fragment.hostActivity)) {
                            repository.getClass();
                            if (!ElviVioRepository.isSaveToStorageEnabled()) {
                                StoragePermissionCallback callback = new StoragePermissionCallback(this, repository);
                                // Storage write permission is not requested from Android 10 on
                                if (Build.VERSION.SDK_INT >= 29) {
                                    // From API level 29 no permission is requested and the
                                    // callback runs at once.
                                    callback.onPermissionGranted();
                                    return;
                                }
                                // Below API level 29 the method returns without changing the
                                // setting; the callback, given this listener and the repository,
                                // receives the outcome.
                                fragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, callback);
                                return;
                            }
                        }
                        repository.getClass();
                        // Flips the stored flag, then sets the checkbox from a fresh read of it
                        // rather than from the local result.
                        ElviVioRepository.setSaveToStorageEnabled(!ElviVioRepository.isSaveToStorageEnabled());
                        fragment.gpsCheck.setChecked(ElviVioRepository.isSaveToStorageEnabled());
                        return;
                    }
                    case 2131297124: {
                        // Speed list; the stored unit is copied into the fragment before the
                        // builder is created, then matched by equality.
                        fragment.speedUnit = fragment.settings.speedUnit;
                        AlertDialogBuilder alertDialogBuilder7 = new AlertDialogBuilder(fragment.hostActivity);
                        String[] speedUnits = fragment.speedUnits;
                        ArrayList speedItems = new ArrayList();
                        for (String speedUnit : speedUnits) {
                            LabeledItem speedItem = new LabeledItem();
                            speedItem.setTitle2(speedUnit);
                            speedItems.add(speedItem);
                        }
                        SelectableEntryAdapter adapter4 = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), speedItems, 2131493024);
                        int index = 0;
                        for (int i8 = 0; i8 < speedUnits.length; i8++) {
                            if (speedUnits[i8].equals(fragment.speedUnit)) {
                                index = i8;
                                break;
                            }
                        }
                        alertDialogBuilder7.checkedItem = index;
                        alertDialogBuilder7.itemClickListener = new SettingsItemClickListener(fragment, 15);
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = alertDialogBuilder7.createListDialog(fragment.hostActivity.getString(2131886235), adapter4, false, null, fragment.hostActivity.getString(2131886282));
                            fragment.mainDialog.show();
                            return;
                        }
                        return;
                    }
                    case 2131297136: {
                        AlertDialogBuilder optionBuilder = new AlertDialogBuilder(fragment.hostActivity);
                        String[] optionStrings = fragment.getResources().getStringArray(2130903050);
                        ArrayList optionItems = new ArrayList();
                        for (String optionString : optionStrings) {
                            LabeledItem optionItem = new LabeledItem();
                            optionItem.setTitle2(optionString);
                            optionItems.add(optionItem);
                        }
                        SelectableEntryAdapter optionAdapter = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), optionItems, 2131493024);
                        // The stored ssid is used directly as the checked row index, so it must
                        // stay within the option array's bounds.
                        optionBuilder.checkedItem = fragment.settings.ssid;
                        // ItemSelectListener also receives the option strings, so it has the
                        // chosen row's text as well as its position.
                        optionBuilder.itemClickListener = new ItemSelectListener(fragment, 0, optionStrings);
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = optionBuilder.createListDialog(fragment.hostActivity.getString(2131886237), optionAdapter, false, null, fragment.hostActivity.getString(2131886282));
                            fragment.mainDialog.show();
                            return;
                        }
                        return;
                    }
                    case 2131297162:
                        // Opens the wind icon dialog directly, without dismissing locationHelper
                        // as the default branch does.
                        ApplicationSettingsFragment.showWindIconDialog(fragment);
                        return;
                    case 2131297197:
                    case 2131297198: {
                        // Same save-first toggle for the text-received flag, mirrored to the
                        // secondary checkbox.
                        RadioConfig settings = fragment.settings;
                        boolean enabled = !settings.textReceivedMessageFlg;
                        if (settings.appSettingStore.saveBoolSetting("text_received_message_flg", enabled)) {
                            settings.textReceivedMessageFlg = enabled;
                            fragment.secondaryCheck.setChecked(fragment.settings.textReceivedMessageFlg);
                            return;
                        }
                        fragment.secondaryCheck.setChecked(fragment.settings.textReceivedMessageFlg);
                        fragment.showCommandDialog(fragment.hostActivity.getString(2131886331), fragment.hostActivity.getString(2131886140));
                        return;
                    }
                    case 2131297273:
                        // Opens the radio type dialog when isDstarCapable is true and the unproto
                        // address dialog otherwise.
                        if (fragment.settings.isDstarCapable()) {
                            ApplicationSettingsFragment.showRadioTypeDialog(fragment);
                            return;
                        }
                        ApplicationSettingsFragment.showUnprotoAddressDialog(fragment);
                        return;
                    case 2131297290: {
                        AlertDialogBuilder alertDialogBuilder10 = new AlertDialogBuilder(fragment.hostActivity);
                        // Wind list seeded from windSpeedUnit; same first-match rule with row 0 as
                        // fallback.
                        fragment.windUnit = fragment.settings.windSpeedUnit;
                        String[] windSpeedUnits = fragment.windSpeedUnits;
                        ArrayList items5 = new ArrayList();
                        for (String str : windSpeedUnits) {
                            LabeledItem temp4 = new LabeledItem();
                            temp4.setTitle2(str);
                            items5.add(temp4);
                        }
                        SelectableEntryAdapter adapter4 = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), items5, 2131493024);
                        int index = 0;
                        for (int i9 = 0; i9 < windSpeedUnits.length; i9++) {
                            if (windSpeedUnits[i9].equals(fragment.windUnit)) {
                                index = i9;
                                break;
                            }
                        }
                        alertDialogBuilder10.checkedItem = index;
                        alertDialogBuilder10.itemClickListener = new SettingsItemClickListener(fragment, 3);
                        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
                            fragment.mainDialog = alertDialogBuilder10.createListDialog(fragment.hostActivity.getString(2131886247), adapter4, false, null, fragment.hostActivity.getString(2131886282));
                            fragment.mainDialog.show();
                            return;
                        }
                        return;
                    }
                    // An id not listed above is ignored.
                    default:
                        return;
                }
            default:
                // locationHelper is dismissed before the wind icon dialog is shown.
                fragment.locationHelper.dismiss();
                ApplicationSettingsFragment.showWindIconDialog(fragment);
                return;
        }
    }
}

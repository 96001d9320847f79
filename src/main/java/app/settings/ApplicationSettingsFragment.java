/*
 * Builds and runs the settings screen. onCreate gathers the application, the shared settings
 * object and two AppDataStore handles. onCreateView inflates the layout, fills each row from those
 * settings, scales every text by the screen factor and hides the rows that do not apply to the
 * current radio. Taps on the rows go to one shared click listener, and most dialogs are opened by
 * static methods that take the fragment and hand it to a listener object. The URL history and
 * repeater lists are read from SQLite tables into historyItems and repeaterItems, which the
 * per-item menus later index by list position. When settings.isIc705() is true, the options menu
 * either starts a background task behind a spinner or opens a web page.
 */
package app.settings;

import android.view.Gravity;
import app.callbacks.PermissionRequestFragment;
import app.callbacks.RadioDataUtils;
import app.db.ElviVioRepository;
import app.dialog.AlertDialogBuilder;
import app.dialogs.DetailedEntry;
import app.dialogs.ChannelPickerDialog;
import app.dialogs.LabeledItem;
import app.dialogs.SelectableEntryAdapter;
import app.export.AppDataStore;
import app.radio.ChannelSettings;
import app.radio.RadioConfig;
import app.tasks.DispatchTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The fields are public, and the listener objects built with this fragment in their constructors
 * can reach them to read views, change settings and close dialogs.
 */
public class ApplicationSettingsFragment extends PermissionRequestFragment {

    /**
     * Indexed by the parsed homeIconType in onCreateView, so that setting must hold a number from 0
     * to 9.
     */
    public static final int[] homeIcons = {2131230907, 2131230908, 2131230909, 2131230910, 2131230911, 2131230912, 2131230913,
            2131230914, 2131230915, 2131230916};

    /**
     * Entries 0 to 3 are drawn in onCreateView when settings.symbol is below 4. Entry 4 is
     * overwritten by showWindIconDialog with the icon for the current radio, or with a fallback
     * when iconResId is 1.
     */
    public static final int[] windIcons = {2131230965, 2131230950, 2131230948, 2131230943, 2131230938};

    public String[] lengthUnits;
    public String windUnit;
    public String[] windSpeedUnits;
    public String latLonUnit;
    public String latitude;
    public String longitude;
    public String[] dateFormats;
    public String homeIconType;
    public String[] homeIconTypes;
    /**
     * One slot shared by the radio type, unit, unproto address, URL history, repeater list and
     * wind icon dialogs. While any of them is showing, the guard in the others keeps a second one
     * from opening.
     */
    public AlertDialog mainDialog;
    public AppDataStore historyDb;
    public AppDataStore repeaterDb;
    /**
     * Checked before the database delete confirmation is shown, so a repeated tap does not open it
     * twice.
     */
    public AlertDialog deleteDialog;
    /**
     * Shared by showEditUrlConfirmDialog, showRepeaterUrlConfirmDialog and showCommandDialog. Only
     * one of these message dialogs can be open at a time.
     */
    public AlertDialog urlDialog;
    public TextView radioTypeText;
    public TextView latLonUnitText;
    public TextView heightDistanceUnitText;
    public TextView speedUnitText;
    public TextView temperatureUnitText;
    public TextView pressureUnitText;
    public TextView rainfallUnitText;
    public TextView windSpeedUnitText;
    public TextView locationText;
    public TextView dayTypeText;
    public TextView callsignText;
    public TextView powerText;
    public TextView ssidText;
    public TextView statusText;
    public TextView iconText;
    public TextView homeIconText;
    public TextView languageText;
    public RsMs1aApplication app;
    public TextView versionText;
    public View rootView;
    public FragmentActivity hostActivity;
    public RadioConfig settings;
    public String[] windNames1;
    /**
     * Set in onCreateView from RadioDataUtils.getScreenScale. Text sizes in this class are 25 or
     * 22 times this factor, and check boxes are scaled by 1.3 times it. It stays 0 until
     * onCreateView runs.
     */
    public float density;
    public String[] windNames2;
    public CheckBox primaryCheck;
    public SelectableEntryAdapter historyAdapter;
    /**
     * Replaced by four false flags each time showUnitDialog opens, so no earlier choice carries
     * over.
     */
    public boolean[] selectedFlags;
    /**
     * Rows of the EditUrlHistory table, newest first, or null when the last query threw.
     * showHistoryItemMenu looks up an entry by list position, so showEditUrlHistoryDialog must
     * have filled this first.
     */
    public ArrayList<ExtendedConfig> historyItems;
    public CheckBox secondaryCheck;
    public ListView historyList;
    public CheckBox tertiaryCheck;
    public EditText urlSiteEdit;
    public CheckBox quaternaryCheck;
    public EditText urlLinkEdit;
    public CheckBox gpsCheck;
    /**
     * Guards showUrlEditDialog against opening a second edit form while one is showing.
     */
    public AlertDialog urlDialog1;
    public String dayTypeName;
    /**
     * Guards the per-entry menu opened from the URL history list.
     */
    public AlertDialog urlDialog2;
    public String[] coordinateFormats;
    public SelectableEntryAdapter repeaterAdapter;
    public String distanceUnit;
    /**
     * Rows of the RepeaterListUrl table, newest first, or null when the last query threw.
     * showRepeaterItemMenu indexes it by list position, so showRepeaterListDialog must have filled
     * it first.
     */
    public ArrayList<BaseConfig> repeaterItems;
    public String[] distanceUnits;
    public ListView repeaterList;
    public String speedUnit;
    public EditText repeaterSiteEdit;
    public String[] speedUnits;
    public EditText repeaterLinkEdit;
    public String temperatureUnit;
    public AlertDialog repeaterDialog;
    public String[] temperatureUnits;
    public AlertDialog repeaterItemDialog;
    public String pressureUnit;
    public String[] pressureUnits;
    public String lengthUnit;
    /**
     * Created by the first options-menu item as a spinner that the user cannot cancel, so it stays
     * on screen until code dismisses it.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Starts equal to the first value of windIcons[4]. onCreateView replaces it with the icon
     * found for the current radio, and the value 1 is treated as having no icon there.
     */
    public int iconResId = 2131230938;
    /** Symbol picker opened from the symbol list; cleared when it closes. */
    public ChannelPickerDialog locationHelper;
    public final NoOpValueChangeListener emptyCallback = new NoOpValueChangeListener();
    public final DialogDismissListener clickListener = new DialogDismissListener(0, this);
    /**
     * One instance receives the clicks of every row and check box that onCreateView wires up.
     */
    public final SettingsClickListener viewClickListener = new SettingsClickListener(this, 2);

    /**
     * Opens a text entry dialog prefilled with settings.customText when settings.isIc705() is
     * true, or with settings.fallbackText otherwise. The button handlers are attached only after
     * the dialog is shown. fieldId is handed to the positive handler together with the edit box
     * and the dialog.
     */
    public static void showTextEditDialog(ApplicationSettingsFragment fragment, int fieldId) {
        Activity wm = fragment.hostActivity;
        wm.getWindowManager();
        LinearLayout layout = (LinearLayout) wm.getLayoutInflater().inflate(2131492902, null);
        EditText editText = (EditText) layout.findViewById(2131296709);
        editText.setText(fragment.settings.isIc705() ? fragment.settings.customText : fragment.settings.fallbackText);

        String title = fragment.hostActivity.getString(2131886244);
        String ok = fragment.hostActivity.getString(2131886283);

        AlertDialogBuilder builder = new AlertDialogBuilder(wm);

        // Both builder listeners are cleared, so the buttons get no handler from the builder.
        // Their real handlers are set below, once the dialog exists.
        builder.positiveListener = null;
        builder.negativeListener = null;

        // The layout may carry a message view. When it does, the view is hidden so only the edit
        // box shows.
        TextView msg = (TextView) layout.findViewById(2131296819);
        if (msg != null) {
            msg.setVisibility(View.GONE);
        }

        AlertDialog dialog = builder.createLayoutDialog(title, layout, true, ok, null);
        Window window = dialog.getWindow();
        // Asks for the soft keyboard to appear as soon as the dialog opens, so the user can type
        // straight away.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // AlertDialog.getButton returns the button view only after show has created it, so show
        // must run before the two handlers below are attached.
        dialog.show();
        // Setting an OnClickListener on the button view itself replaces the dialog's default
        // close-on-click. The dialog stays open until these handlers close it, so input can be
        // checked first.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ClickHandler(fragment, 0, dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new UnprotoAddressClickListener(fragment, editText, fieldId, dialog));
    }

    /**
     * Lists the radio types from a string array, with the current settings.addressMode
     * preselected. The first entry may be replaced by the name of the radio that is actually
     * connected.
     */
    public static void showRadioTypeDialog(ApplicationSettingsFragment target) {
        AlertDialogBuilder builder = new AlertDialogBuilder(target.hostActivity);

        String[] entries = target.getResources().getStringArray(2130903042);
        ArrayList<LabeledItem> radioItems = new ArrayList<>();

        for (int i = 0; i < entries.length; i++) {
            LabeledItem item = new LabeledItem();
            // Only entry 0 is relabelled. It takes the detected radio name when the commander is
            // connected and ChannelSettings holds raw data. Otherwise it, like every other entry,
            // keeps its text from the array.
            if (i == 0) {
                RsMs1aApplication appState = RsMs1aApplication.instance;

                if (co.jp.brisarix.rs_ms1a.app.AppSupport.getRadioCommander().isConnected()) {
                    byte[] rawData = ChannelSettings.getInstance().rawData;
                    if (rawData != null) {
                        // The raw data is matched by CI-V address to a RADIO_INFO. When that match
                        // has no pattern, the ID31PLUS pattern is shown instead, the same text
                        // refreshRadioStatus shows when nothing is connected.
                        String detectedName = RadioInformation.RADIO_INFO.fromCivAddress(rawData).unprotoAddress.pattern;
                        if (detectedName == null) detectedName = RadioInformation.RADIO_INFO.ID31PLUS.unprotoAddress.pattern;
                        item.setTitle2(detectedName);
                    } else {
                        item.setTitle2(entries[i]);
                    }
                } else {
                    item.setTitle2(entries[i]);
                }
            } else {
                item.setTitle2(entries[i]);
            }
            radioItems.add(item);
        }

        SelectableEntryAdapter adapter = new SelectableEntryAdapter(target.hostActivity, target.hostActivity.getWindowManager(),
                radioItems, 2131493024);

        builder.checkedItem = target.settings.addressMode;
        builder.itemClickListener = new SettingsItemClickListener(target, 9);

        // The dialog is built and shown only when mainDialog is unset or closed, so a second tap
        // while a list is open does nothing.
        if (target.mainDialog == null || !target.mainDialog.isShowing()) {
            target.mainDialog = builder.createListDialog(target.hostActivity.getString(2131886244), adapter, false, null, target.hostActivity.getString(2131886282));
            target.mainDialog.show();
        }
    }

    /**
     * Static entry point to the private showDeleteDatabaseConfirmDialog, for callers that hold
     * only the fragment.
     */
    public static void confirmDeleteDatabase(ApplicationSettingsFragment target) {
        target.showDeleteDatabaseConfirmDialog();
    }

    /**
     * Builds a list from a string array and pairs each label with the RadioConfig.tblClassNames
     * entry at the same index. selectedFlags is reset first, and the item listener and the
     * positive listener get the fragment, with the adapter also handed to the item listener.
     */
    public static void showUnitDialog(ApplicationSettingsFragment fragment) {
        AlertDialogBuilder builder = new AlertDialogBuilder(fragment.hostActivity);

        String[] speedUnits = RadioConfig.speedUnits;
        // Exactly four flags are made, whatever the number of labels, so the item listener can
        // mark at most four positions.
        fragment.selectedFlags = new boolean[4];

        String[] labels = fragment.hostActivity.getResources().getStringArray(2130903043);
        ArrayList<DetailedEntry> items = new ArrayList<>();

        for (int idx = 0; idx < labels.length; idx++) {
            DetailedEntry entry = new DetailedEntry();
            entry.setTitle2(labels[idx]);
            // tblClassNames must have at least as many entries as the label array, or this throws
            // ArrayIndexOutOfBoundsException. Each label's entry is stored in the item's frequency
            // field.
            entry.frequency = RadioConfig.tblClassNames[idx];
            items.add(entry);
        }

        SelectableEntryAdapter adapter = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(),
                items, 2131493023);

        builder.itemClickListener = new OptionItemClickListener(fragment, adapter, 0);
        builder.positiveListener = new SettingsActionListener(fragment, 0);

        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
            fragment.mainDialog = builder.createListDialog(fragment.hostActivity.getString(2131886141), adapter, true, null, null);
            fragment.mainDialog.show();
        }
    }

    /**
     * Lists the unproto address options and preselects the one matching settings.addressIndex. A
     * tap goes to a SettingsItemClickListener built with the value 10.
     */
    public static void showUnprotoAddressDialog(ApplicationSettingsFragment fragment) {
        AlertDialogBuilder builder = new AlertDialogBuilder(fragment.hostActivity);

        String[] options = fragment.getResources().getStringArray(2130903044);
        ArrayList<LabeledItem> items = new ArrayList<>();

        for (int i = 0; i < options.length; i++) {
            LabeledItem item = new LabeledItem();
            item.setTitle2(options[i]);
            items.add(item);
        }

        SelectableEntryAdapter adapter = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(),
                items, 2131493024);

        int addressIndex = fragment.settings.addressIndex;
        // The stored addressIndex is a code, not a list position. fromCode turns it into an
        // UNPROTO_ADDRESS, and that value's addressId is the row to preselect.
        RadioInformation.UNPROTO_ADDRESS addrMode = RadioInformation.UNPROTO_ADDRESS.fromCode(addressIndex);

        builder.checkedItem = addrMode.addressId;
        builder.itemClickListener = new SettingsItemClickListener(fragment, 10);

        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
            fragment.mainDialog = builder.createListDialog(fragment.hostActivity.getString(2131886244), adapter, false, null, fragment.hostActivity.getString(2131886282));
            fragment.mainDialog.show();
        }
    }

    /**
     * Opens the form for adding or editing a URL history entry, with a site name, a link and a
     * two-way placement choice. radioVal1 picks the radio button, and radioVal2 picks the title.
     * Both listeners get the inflated layout, so they can read the fields when a button is
     * pressed.
     */
    public static void showUrlEditDialog(int radioVal1, int widthDp, int radioVal2, ApplicationSettingsFragment fragment, String siteName, String linkUrl) {
        LayoutInflater layoutInflater = fragment.getActivity().getLayoutInflater();

        AlertDialogBuilder builder = new AlertDialogBuilder(fragment.hostActivity);
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(2131492894, null, false);

        TextView labelName = (TextView) layout.findViewById(2131297108);
        // Text size is in scaled pixels. For example, a density of 0.8 gives 0.8 × 25 = 20.
        labelName.setTextSize(fragment.density * 25.0f);

        fragment.urlSiteEdit = (EditText) layout.findViewById(2131297107);
        fragment.urlSiteEdit.setTextSize(fragment.density * 25.0f);

        TextView labelLink = (TextView) layout.findViewById(2131297278);
        labelLink.setTextSize(fragment.density * 25.0f);

        RadioButton menuButton = (RadioButton) layout.findViewById(2131296979);
        menuButton.setTextSize(fragment.density * 25.0f);

        RadioButton shortcutPlacement = (RadioButton) layout.findViewById(2131296980);
        shortcutPlacement.setTextSize(fragment.density * 25.0f);

        RadioGroup targetGroup = (RadioGroup) layout.findViewById(2131296978);
        // Only radioVal1 equal to 1 checks the first button. 0 and any other value check the
        // second.
        if (radioVal1 == 1) {
            targetGroup.check(2131296979);
        } else if (radioVal1 == 0) {
            targetGroup.check(2131296980);
        } else {
            targetGroup.check(2131296980);
        }

        fragment.urlLinkEdit = (EditText) layout.findViewById(2131297276);
        fragment.urlLinkEdit.setTextSize(fragment.density * 25.0f);
        fragment.urlLinkEdit.setText("https://");

        TextView linkFormatHint = (TextView) layout.findViewById(2131297277);
        // The literal {callsign} is passed as the format argument, so the hint shows that
        // placeholder text rather than a real callsign.
        linkFormatHint.setText(fragment.hostActivity.getString(2131886165, "{callsign}"));
        linkFormatHint.setTextSize(fragment.density * 25.0f);

        if (siteName != null && linkUrl != null) {
            fragment.urlSiteEdit.setText(siteName);
            fragment.urlLinkEdit.setText(linkUrl);
        }

        builder.negativeListener = new InputDismissListener(fragment, layout, radioVal2, widthDp, 0);
        builder.positiveListener = new UrlSaveClickListener(fragment, layout, siteName, linkUrl, radioVal2, widthDp);

        if (fragment.urlDialog1 == null || !fragment.urlDialog1.isShowing()) {
            // A radioVal2 of 0 uses one title string, and any other value uses the string also
            // shown as the history list title.
            String title = radioVal2 == 0 ? fragment.getString(2131886156) : fragment.getString(2131886163);
            fragment.urlDialog1 = builder.createLayoutDialog(title, layout, true, null, null);
            Window window = fragment.urlDialog1.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            fragment.urlDialog1.show();
        }
    }

    /**
     * Shows the action menu for one URL history entry, titled with that entry's site name. The
     * item-click handling is a HistoryItemClickListener that gets entryIndex. entryIndex must be a
     * valid position in historyItems.
     */
    public static void showHistoryItemMenu(ApplicationSettingsFragment fragment, int entryIndex) {
        String[] menuLabels = fragment.getResources().getStringArray(2130903045);

        ArrayList<LabeledItem> menuItems = new ArrayList<>();
        for (int i = 0; i < menuLabels.length; i++) {
            // The rows are plain labels, but each is made as an ExtendedConfig, the same type the
            // history list holds.
            LabeledItem item = new ExtendedConfig();
            item.setTitle2(menuLabels[i]);
            menuItems.add(item);
        }

        SelectableEntryAdapter menuAdapter = new SelectableEntryAdapter(fragment.getActivity(), fragment.getActivity().getWindowManager(),
                menuItems, 2131493022);

        AlertDialogBuilder builder = new AlertDialogBuilder(fragment.getActivity());
        builder.dismissListener = new HistoryItemClickListener(fragment, entryIndex, 0);
        builder.negativeListener = new SettingsActionListener(fragment, 5);

        if (fragment.urlDialog2 == null || !fragment.urlDialog2.isShowing()) {
            // historyItems must be non-null here. It is null after a failed query in
            // showEditUrlHistoryDialog, and this lookup would then throw.
            String entryName = ((ExtendedConfig) fragment.historyItems.get(entryIndex)).name;
            fragment.urlDialog2 = builder.createItemsDialog(entryName, menuAdapter);
            fragment.urlDialog2.show();
        }
    }

    /**
     * Asks the user to confirm deleting the database. Both answers go to SettingsActionListener,
     * told apart by the values 1 and 2.
     */
    private void showDeleteDatabaseConfirmDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(hostActivity);
        builder.positiveListener = new SettingsActionListener(this, 1);
        builder.negativeListener = new SettingsActionListener(this, 2);

        if (deleteDialog == null || !deleteDialog.isShowing()) {
            deleteDialog = builder.createDialog(hostActivity.getString(2131886141), hostActivity.getString(2131886142), false, true, true, null, null);
            deleteDialog.show();
        }
    }

    /**
     * Reads every row of the EditUrlHistory table, newest first, into historyItems and shows them
     * in a list, with an add button above it. Tapping a row goes to a SettingsItemClickListener
     * built with the value 5. The dialog itself opens even when the query failed.
     */
    public static void showEditUrlHistoryDialog(ApplicationSettingsFragment fragment) {
        Activity activity = fragment.getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        AlertDialogBuilder builder = new AlertDialogBuilder(fragment.hostActivity);

        LinearLayout historyLayout = (LinearLayout) inflater.inflate(2131492895, null, false);
        fragment.historyList = (ListView) historyLayout.findViewById(2131296603);

        LinearLayout addBtn = (LinearLayout) historyLayout.findViewById(2131296601);
        TextView addLabel = (TextView) historyLayout.findViewById(2131296604);
        addLabel.setTextSize(fragment.density * 25.0f);

        ImageView addIcon = (ImageView) historyLayout.findViewById(2131296602);
        addIcon.setImageResource(android.R.drawable.ic_menu_add);

        AppDataStore historyDb = fragment.historyDb;
        ArrayList<ExtendedConfig> historyRows;
        historyRows = new ArrayList<ExtendedConfig>();
        AppDataStore db = historyDb;
        try {
            AppDatabaseHelper appDatabaseHelper = AppDatabaseHelper.getInstance(db.context);
            SQLiteDatabase sDatabase = appDatabaseHelper.getReadableDatabase();
            // Ordering by url_edit_datetime DESC puts the most recently edited entry first. List
            // positions therefore follow this order, and showHistoryItemMenu relies on it.
            Cursor cursor = sDatabase.query("EditUrlHistory", null, null, null, null, null, "url_edit_datetime DESC");
            if (cursor != null) {
                // The cursor is moved to the first row and then advanced once per row for getCount
                // rows. With zero rows the loop body never runs.
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    ExtendedConfig item = new ExtendedConfig();
                    item.setTitle2(cursor.getString(cursor.getColumnIndex("url_edit_site_name")));
                    item.setSubtitle(cursor.getString(cursor.getColumnIndex("url_edit_link")));
                    // _id is kept in index so later updates and deletes can find the row. name and
                    // value repeat the title and subtitle, and flags holds url_edit_target_kind.
                    item.index = cursor.getInt(cursor.getColumnIndex("_id"));
                    item.name = cursor.getString(cursor.getColumnIndex("url_edit_site_name"));
                    item.value = cursor.getString(cursor.getColumnIndex("url_edit_link"));
                    item.flags = cursor.getInt(cursor.getColumnIndex("url_edit_target_kind"));
                    cursor.getString(cursor.getColumnIndex("url_edit_datetime"));
                    historyRows.add(item);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            historyRows = null;
        }
        fragment.historyItems = historyRows;

        if (fragment.historyItems != null) {
            // With no rows, the view with this id is hidden, and the list stays empty.
            if (fragment.historyItems.size() == 0) {
                historyLayout.findViewById(2131296413).setVisibility(View.GONE);
            }

            // The rows are copied into a list of LabeledItem, the element type
            // SelectableEntryAdapter takes. Positions match historyItems one to one.
            ArrayList<LabeledItem> displayItems = new ArrayList<>();
            for (int i = 0; i < fragment.historyItems.size(); i++) {
                displayItems.add((LabeledItem) fragment.historyItems.get(i));
            }

            fragment.historyAdapter = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), displayItems, 2131493025);
            // The add button and row taps get handlers only when the load succeeded. After a
            // failed query the dialog shows an inert list.
            addBtn.setOnClickListener(new SettingsClickListener(fragment, 0));
            fragment.historyList.setAdapter(fragment.historyAdapter);
            fragment.historyList.setOnItemClickListener(new SettingsItemClickListener(fragment, 5));
        }

        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
            fragment.mainDialog = builder.createLayoutDialog(fragment.getString(2131886163), historyLayout, false, null, fragment.getString(2131886282));
            fragment.mainDialog.show();
        }
    }

    /**
     * Shows a confirmation with the given message and hands all values for the pending URL edit to
     * the positive handler. The handler gets the values in a different order than this method's
     * parameters.
     */
    public static void showEditUrlConfirmDialog(ApplicationSettingsFragment fragment, String radioVal2, String booleanArg, int targetKind, int index, String extra, int widthDp) {
        AlertDialogBuilder builder = new AlertDialogBuilder(fragment.hostActivity);
        ConfirmClickListener listener = new ConfirmClickListener(widthDp, targetKind, index, fragment, radioVal2, booleanArg);
        builder.positiveListener = listener;

        if (fragment.urlDialog == null || !fragment.urlDialog.isShowing()) {
            fragment.urlDialog = builder.createDialog(fragment.getString(2131886331), extra, false, true, false, null, null);
            fragment.urlDialog.show();
        }
    }

    /**
     * Same confirmation as showEditUrlConfirmDialog, but for a repeater list entry. The pending
     * site name, link, index and target kind go to a RepeaterUrlClickListener.
     */
    public static void showRepeaterUrlConfirmDialog(ApplicationSettingsFragment fragment, String siteName, String linkUrl, int index, String message, int targetKind) {
        AlertDialogBuilder builder = new AlertDialogBuilder(fragment.hostActivity);
        RepeaterUrlClickListener repeaterUrlClickListener =
                new RepeaterUrlClickListener(fragment, targetKind, siteName, linkUrl, index);
        builder.positiveListener = repeaterUrlClickListener;
        if (fragment.urlDialog == null || !fragment.urlDialog.isShowing()) {
            fragment.urlDialog = builder.createDialog(fragment.getString(2131886331), message, false, true, false, null, null);
            fragment.urlDialog.show();
        }
    }

    /**
     * Reuses the URL edit form for a repeater list entry, with the placement choice and the link
     * hint hidden. The fields are prefilled only when both siteName and linkUrl are non-null.
     * widthDp picks the title.
     */
    public static void showRepeaterUrlEditDialog(ApplicationSettingsFragment fragment, int targetKind, String siteName, String linkUrl, int widthDp) {
        LayoutInflater layoutInflater = fragment.getActivity().getLayoutInflater();

        AlertDialogBuilder builder = new AlertDialogBuilder(fragment.hostActivity);
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(2131492894, null, false);

        TextView labelName = (TextView) linearLayout.findViewById(2131297108);
        labelName.setTextSize(fragment.density * 25.0f);

        fragment.repeaterSiteEdit = (EditText) linearLayout.findViewById(2131297107);
        fragment.repeaterSiteEdit.setTextSize(fragment.density * 25.0f);

        TextView labelLink = (TextView) linearLayout.findViewById(2131297278);
        labelLink.setTextSize(fragment.density * 25.0f);

        RadioGroup radioGroup = (RadioGroup) linearLayout.findViewById(2131296978);
        // Repeater entries carry no target kind, so the radio group is removed from the layout
        // flow.
        radioGroup.setVisibility(View.GONE);

        fragment.repeaterLinkEdit = (EditText) linearLayout.findViewById(2131297276);
        fragment.repeaterLinkEdit.setTextSize(fragment.density * 25.0f);
        fragment.repeaterLinkEdit.setText("https://");

        TextView linkDesc = (TextView) linearLayout.findViewById(2131297277);
        linkDesc.setVisibility(View.GONE);

        if (siteName != null && linkUrl != null) {
            fragment.repeaterSiteEdit.setText(siteName);
            fragment.repeaterLinkEdit.setText(linkUrl);
        }

        builder.negativeListener = new InputDismissListener(fragment, linearLayout, widthDp, targetKind, 1);
        builder.positiveListener = new RepeaterUrlClickListener(fragment, siteName, linkUrl, widthDp, targetKind);

        if (fragment.repeaterDialog == null || !fragment.repeaterDialog.isShowing()) {
            // widthDp equal to 0 selects the same title as radioVal2 equal to 0 in
            // showUrlEditDialog.
            String title = widthDp == 0 ? fragment.getString(2131886156) : fragment.getString(2131886163);

            fragment.repeaterDialog = builder.createLayoutDialog(title, linearLayout, true, null, null);

            Window window = fragment.repeaterDialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            fragment.repeaterDialog.show();
        }
    }

    /**
     * Shows the action menu for one repeater list entry, titled with its site name. The item-click
     * handling is a HistoryItemClickListener built with position and 3. position must be valid in
     * repeaterItems, which must be non-null.
     */
    public static void showRepeaterItemMenu(ApplicationSettingsFragment fragment, int position) {
        String[] options = fragment.getResources().getStringArray(2130903045);

        ArrayList<LabeledItem> adapterItems = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            LabeledItem labeledItem = new BaseConfig();
            labeledItem.setTitle2(options[i]);
            adapterItems.add(labeledItem);
        }

        SelectableEntryAdapter adapter = new SelectableEntryAdapter(fragment.getActivity(), fragment.getActivity().getWindowManager(),
                adapterItems, 2131493022);

        AlertDialogBuilder builder = new AlertDialogBuilder(fragment.getActivity());

        builder.dismissListener = new HistoryItemClickListener(fragment, position, 3);
        builder.negativeListener = new SettingsActionListener(fragment, 6);

        if (fragment.repeaterItemDialog == null || !fragment.repeaterItemDialog.isShowing()) {
            String title = ((BaseConfig) fragment.repeaterItems.get(position)).name;
            fragment.repeaterItemDialog = builder.createItemsDialog(title, adapter);
            fragment.repeaterItemDialog.show();
        }
    }

    /**
     * Same steps as showEditUrlHistoryDialog, but reads RepeaterListUrl into repeaterItems and
     * uses its own title. The add button and row taps go to SettingsClickListener and
     * SettingsItemClickListener built with the values 1 and 6.
     */
    public static void showRepeaterListDialog(ApplicationSettingsFragment target) {
        LayoutInflater inflater = target.getActivity().getLayoutInflater();
        AlertDialogBuilder builder = new AlertDialogBuilder(target.hostActivity);

        LinearLayout layout = (LinearLayout) inflater.inflate(2131492895, null, false);
        target.repeaterList = (ListView) layout.findViewById(2131296603);
        LinearLayout addButton = (LinearLayout) layout.findViewById(2131296601);
        TextView addText = (TextView) layout.findViewById(2131296604);
        addText.setTextSize(target.density * 25.0f);
        ImageView addIcon = (ImageView) layout.findViewById(2131296602);
        addIcon.setImageResource(android.R.drawable.ic_menu_add);

        AppDataStore historyDb = target.repeaterDb;
        ArrayList<BaseConfig> items = new ArrayList<>();

        try {
            AppDatabaseHelper dbHelper = AppDatabaseHelper.getInstance(historyDb.context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Newest entries come first, ordered by url_datetime. Unlike the history table, no
            // target kind column is read.
            Cursor cursor = db.query("RepeaterListUrl", null, null, null, null, null, "url_datetime DESC");

            if (cursor != null) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    BaseConfig config = new BaseConfig();
                    config.setTitle2(cursor.getString(cursor.getColumnIndex("url_site_name")));
                    config.setSubtitle(cursor.getString(cursor.getColumnIndex("url_link")));
                    config.index = cursor.getInt(cursor.getColumnIndex("_id"));
                    config.name = cursor.getString(cursor.getColumnIndex("url_site_name"));
                    config.value = cursor.getString(cursor.getColumnIndex("url_link"));
                    cursor.getString(cursor.getColumnIndex("url_datetime"));
                    items.add(config);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            // On any exception repeaterItems becomes null, and the list is shown without an
            // adapter or listeners.
            items = null;
        }

        target.repeaterItems = items;

        if (target.repeaterItems != null) {
            // With no rows, the same view id as in the history dialog is hidden.
            if (target.repeaterItems.size() == 0) {
                layout.findViewById(2131296413).setVisibility(View.GONE);
            }

            ArrayList<LabeledItem> displayItems = new ArrayList<>();
            for (int i = 0; i < target.repeaterItems.size(); i++) {
                displayItems.add((LabeledItem) target.repeaterItems.get(i));
            }

            target.repeaterAdapter = new SelectableEntryAdapter(target.hostActivity, target.hostActivity.getWindowManager(), displayItems, 2131493025);
            addButton.setOnClickListener(new SettingsClickListener(target, 1));
            target.repeaterList.setAdapter(target.repeaterAdapter);
            target.repeaterList.setOnItemClickListener(new SettingsItemClickListener(target, 6));
        }

        if (target.mainDialog == null || !target.mainDialog.isShowing()) {
            target.mainDialog = builder.createLayoutDialog(target.getString(2131886228), layout, false, null, target.getString(2131886282));
            target.mainDialog.show();
        }
    }

    /**
     * Lists the symbol choices with an icon per row from windIcons, and preselects
     * settings.symbol. Rows past the fixed labels are tagged with the name built for the current
     * radio.
     */
    public static void showWindIconDialog(ApplicationSettingsFragment fragment) {
        AlertDialogBuilder builder = new AlertDialogBuilder(fragment.hostActivity);

        String[] iconLabels = fragment.getResources().getStringArray(2130903053);
        String[] radioTypes = fragment.getResources().getStringArray(2130903054);

        ArrayList<LabeledItem> items = new ArrayList<>();
        // settings.radioType and settings.radioSlot must be valid indexes into windNames1 and
        // windNames2. Those arrays are set only in onCreateView, so this dialog needs the view to
        // exist.
        String radioLabel = fragment.windNames1[fragment.settings.radioType] + fragment.windNames2[fragment.settings.radioSlot];

        for (int i = 0; i < iconLabels.length; i++) {
            LabeledItem item = new LabeledItem();
            // Each label is wrapped in fullwidth square brackets. For example, with 4 fixed labels
            // and 5 icon labels, rows 0 to 3 use the fixed labels, and row 4 uses the current
            // radio's name.
            if (i < radioTypes.length) {
                item.setTitle2("\uff3b" + radioTypes[i] + "\uff3d" + iconLabels[i]);
            } else {
                item.setTitle2("\uff3b" + radioLabel + "\uff3d" + iconLabels[i]);
            }
            items.add(item);
        }

        // The last entry shows the icon resolved for the current radio, or a fallback icon
        int resId = fragment.iconResId;
        // windIcons is static, so the value written here stays in the array for any later reader.
        // onCreateView reads only entries 0 to 3.
        if (resId != 1) {
            windIcons[4] = resId;
        } else {
            windIcons[4] = 2131232176;
        }

        SelectableEntryAdapter adapter = new SelectableEntryAdapter(fragment.hostActivity, fragment.hostActivity.getWindowManager(), items,
                2131493024, windIcons);
        builder.checkedItem = fragment.settings.symbol;
        builder.itemClickListener = new SettingsItemClickListener(fragment, 11);

        if (fragment.mainDialog == null || !fragment.mainDialog.isShowing()) {
            fragment.mainDialog = builder.createListDialog(fragment.hostActivity.getString(2131886239), adapter, false, null, fragment.hostActivity.getString(2131886282));
            fragment.mainDialog.show();
        }
    }

    /**
     * Fills statusText. When settings.isIc705() is true, addressMode is 0 and no radio is
     * connected, the text is the ID31PLUS pattern. In every other case it is
     * settings.getDisplayText applied to the current ChannelSettings. statusText must already be
     * set.
     */
    public final void refreshRadioStatus() {
        String txt;
        if (settings.isIc705()) {
            if (settings.addressMode == 0) {
                RsMs1aApplication applicationInstance = RsMs1aApplication.instance;
                if (co.jp.brisarix.rs_ms1a.app.AppSupport.getRadioCommander().isConnected()) {
                    txt = settings.getDisplayText(ChannelSettings.getInstance());
                } else {
                    txt = RadioInformation.RADIO_INFO.ID31PLUS.unprotoAddress.pattern;
                }
            } else {
                txt = settings.getDisplayText(ChannelSettings.getInstance());
            }
        } else {
            txt = settings.getDisplayText(ChannelSettings.getInstance());
        }
        statusText.setText(txt);
    }

    /**
     * getInstance runs before the static getRadioAddressHex call. Both hex strings are upper-cased
     * before being formatted into the string resource, so a value of a4 shows as A4.
     */
    public final String getAppInfoText() {
        ElviVioRepository.getInstance(getContext());
        return hostActivity.getResources().getString(2131886131, ElviVioRepository.getRadioAddressHex().toUpperCase(), settings.civSendAddress.toUpperCase());
    }

    /**
     * Returns the first space-separated word of the first dateFormats entry that occurs in the
     * stored dayType, or of entry 0 if none matches. For example, "Foo Bar" gives "Foo". The field
     * dateFormats is RadioConfig.dateFormats itself, so both arrays have the same length.
     */
    public final String getDayTypeName() {
        String dayType = settings.dayType;
        int index = 0;

        for (int i = 0; i < dateFormats.length; i++) {
            if (dayType.contains(RadioConfig.dateFormats[i])) {
                index = i;
                break;
            }
        }

        String firstTerm = dateFormats[index].split(" ")[0];
        return new StringBuffer().append(firstTerm).toString();
    }

    /**
     * Formats settings.delimiterType and settings.decimalPointType, in that order, into one string
     * resource.
     */
    public final String getLocationText() {
        StringBuffer sb = new StringBuffer();
        Resources res = hostActivity.getResources();
        int formatId = 2131886146;
        Object[] args = new Object[2];
        args[0] = settings.delimiterType;
        args[1] = settings.decimalPointType;
        String final_s = sb.append(res.getString(formatId, args)).toString();
        return final_s;
    }

    /**
     * Shows a plain message dialog in the shared urlDialog slot. The call does nothing while
     * another dialog in that slot is open.
     */
    public final void showCommandDialog(String title, String message) {
        AlertDialogBuilder builder = new AlertDialogBuilder(hostActivity);
        if (urlDialog == null || !urlDialog.isShowing()) {
            urlDialog = builder.createDialog(title, message, false, true, false, null, null);
            urlDialog.show();
        }
    }

    /**
     * Collects the state every other method reads. settings, app, historyDb and repeaterDb must be
     * set here before onCreateView or any dialog runs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        RsMs1aApplication applicationInstance = RsMs1aApplication.instance;
        app = co.jp.brisarix.rs_ms1a.app.AppSupport.getApplicationInstance();
        // Two stores are built with the same arguments. The dialogs use only their context, to
        // reach the shared AppDatabaseHelper.
        historyDb = new AppDataStore(hostActivity, (byte) 0);
        repeaterDb = new AppDataStore(hostActivity, (byte) 0);
        settings = app.getAppSettingsMgr();
        // Without this call the system would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * When settings.isIc705() is true, the menu is cleared and refilled with exactly two items,
     * with ids 0 and 1, which onOptionsItemSelected handles. For other radios the menu is left
     * untouched.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (settings.isIc705()) {
            menu.clear();
            Resources resources = getActivity().getResources();
            menu.add(0, 0, 0, resources.getString(2131886360));
            menu.add(0, 1, 0, resources.getString(2131886108));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates the screen, then for each row attaches the shared click listener and its
     * background, and shows the current setting. Texts are scaled by density, and rows that do not
     * apply to the radio are hidden. density is set early because every later setTextSize and
     * setScale call multiplies by it.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = null;
        ElviVioRepository repo = ElviVioRepository.getInstance(getContext());
        this.rootView = inflater.inflate(2131492896, container, false);
        // The screen scale must be known before any text is sized below.
        WindowManager wm = (WindowManager) getActivity().getSystemService("window");
        this.density = RadioDataUtils.getScreenScale(getActivity(), wm);
        LinearLayout radioTypeSection = (LinearLayout) this.rootView.findViewById(2131296945);
        radioTypeSection.setOnClickListener(this.viewClickListener);
        radioTypeSection.setBackgroundResource(2131232081);
        this.radioTypeText = (TextView) this.rootView.findViewById(2131296947);
        String[] typeEntries = getResources().getStringArray(2130903049);
        // settings.radioTypeCode is mapped to a RADIO_INFO, falling back to NONE when nothing
        // matches. Its radioCode indexes the string array, so every radioCode must be a valid
        // position in it.
        this.radioTypeText.setText(typeEntries[RadioInformation.RADIO_INFO.fromCode(this.settings.radioTypeCode, RadioInformation.RADIO_INFO.NONE).radioCode]);
        this.radioTypeText.setTextSize(this.density * 25.0f);
        LinearLayout primarySection = (LinearLayout) this.rootView.findViewById(2131296564);
        primarySection.setOnClickListener(this.viewClickListener);
        primarySection.setBackgroundResource(2131232081);
        this.primaryCheck = (CheckBox) this.rootView.findViewById(2131296563);
        this.primaryCheck.setOnClickListener(this.viewClickListener);
        // The check box is scaled up with the text, so a density of 1.0 draws it at 1.3 times its
        // normal size.
        this.primaryCheck.setScaleX(this.density * 1.3f);
        this.primaryCheck.setScaleY(this.density * 1.3f);
        this.primaryCheck.setGravity(Gravity.RIGHT);
        this.primaryCheck.setChecked(this.settings.hasOutput);
        LinearLayout coordSection = (LinearLayout) this.rootView.findViewById(2131296727);
        coordSection.setOnClickListener(this.viewClickListener);
        coordSection.setBackgroundResource(2131232081);
        this.latLonUnitText = (TextView) this.rootView.findViewById(2131296729);
        // The format arrays come from RadioConfig for the dialogs. The shown text is the value
        // stored in settings, not a lookup in the array.
        this.coordinateFormats = RadioConfig.coordinateFormats;
        this.latLonUnitText.setText(this.settings.latLonUnit);
        this.latLonUnitText.setTextSize(this.density * 25.0f);
        LinearLayout callsignSection = (LinearLayout) this.rootView.findViewById(2131296669);
        callsignSection.setOnClickListener(this.viewClickListener);
        callsignSection.setBackgroundResource(2131232081);
        this.heightDistanceUnitText = (TextView) this.rootView.findViewById(2131296671);
        this.distanceUnits = RadioConfig.distanceUnits;
        this.heightDistanceUnitText.setText(this.settings.heightDistanceUnit);
        this.heightDistanceUnitText.setTextSize(this.density * 25.0f);
        LinearLayout callsignInfoSection = (LinearLayout) this.rootView.findViewById(2131297124);
        callsignInfoSection.setOnClickListener(this.viewClickListener);
        callsignInfoSection.setBackgroundResource(2131232081);
        this.speedUnitText = (TextView) this.rootView.findViewById(2131297126);
        this.speedUnits = RadioConfig.speedUnits;
        this.speedUnitText.setText(this.settings.speedUnit);
        this.speedUnitText.setTextSize(this.density * 25.0f);
        LinearLayout suffixSection = (LinearLayout) this.rootView.findViewById(2131296436);
        suffixSection.setOnClickListener(this.viewClickListener);
        suffixSection.setBackgroundResource(2131232081);
        this.temperatureUnitText = (TextView) this.rootView.findViewById(2131296438);
        this.temperatureUnits = RadioConfig.temperatureUnits;
        this.temperatureUnitText.setText(this.settings.temperatureUnit);
        this.temperatureUnitText.setTextSize(this.density * 25.0f);
        LinearLayout outputSection = (LinearLayout) this.rootView.findViewById(2131296433);
        outputSection.setOnClickListener(this.viewClickListener);
        outputSection.setBackgroundResource(2131232081);
        this.pressureUnitText = (TextView) this.rootView.findViewById(2131296435);
        this.pressureUnits = RadioConfig.pressureUnits;
        this.pressureUnitText.setText(this.settings.pressureUnit);
        this.pressureUnitText.setTextSize(this.density * 25.0f);
        LinearLayout speedSection = (LinearLayout) this.rootView.findViewById(2131296967);
        speedSection.setOnClickListener(this.viewClickListener);
        speedSection.setBackgroundResource(2131232081);
        this.rainfallUnitText = (TextView) this.rootView.findViewById(2131296969);
        this.lengthUnits = RadioConfig.lengthUnits;
        this.rainfallUnitText.setText(this.settings.rainfallUnit);
        this.rainfallUnitText.setTextSize(this.density * 25.0f);
        LinearLayout windSection = (LinearLayout) this.rootView.findViewById(2131297290);
        windSection.setOnClickListener(this.viewClickListener);
        windSection.setBackgroundResource(2131232081);
        this.windSpeedUnitText = (TextView) this.rootView.findViewById(2131297292);
        Context appContext = this.hostActivity;
        ApplicationSettingsManager.WindSpeedUnit windUnit = ApplicationSettingsManager.WindSpeedUnit.km_h;
        // The wind speed choices come from a string resource rather than from RadioConfig like the
        // other unit arrays.
        this.windSpeedUnits = appContext.getResources().getStringArray(2130903055);
        this.windSpeedUnitText.setText(this.settings.windSpeedUnit);
        this.windSpeedUnitText.setTextSize(this.density * 25.0f);
        LinearLayout menuToggleSection = (LinearLayout) this.rootView.findViewById(2131296537);
        menuToggleSection.setOnClickListener(this.viewClickListener);
        menuToggleSection.setBackgroundResource(2131232081);
        LinearLayout beaconSection = (LinearLayout) this.rootView.findViewById(2131296357);
        beaconSection.setOnClickListener(this.viewClickListener);
        beaconSection.setBackgroundResource(2131232081);
        LinearLayout unprotoSection = (LinearLayout) this.rootView.findViewById(2131296863);
        unprotoSection.setOnClickListener(this.viewClickListener);
        unprotoSection.setBackgroundResource(2131232081);
        LinearLayout secondarySection = (LinearLayout) this.rootView.findViewById(2131297198);
        secondarySection.setOnClickListener(this.viewClickListener);
        secondarySection.setBackgroundResource(2131232081);
        this.secondaryCheck = (CheckBox) this.rootView.findViewById(2131297197);
        this.secondaryCheck.setOnClickListener(this.viewClickListener);
        this.secondaryCheck.setScaleX(this.density * 1.3f);
        this.secondaryCheck.setScaleY(this.density * 1.3f);
        this.secondaryCheck.setGravity(Gravity.RIGHT);
        this.secondaryCheck.setChecked(this.settings.textReceivedMessageFlg);
        LinearLayout tertiarySection = (LinearLayout) this.rootView.findViewById(2131296922);
        tertiarySection.setOnClickListener(this.viewClickListener);
        tertiarySection.setBackgroundResource(2131232081);
        this.tertiaryCheck = (CheckBox) this.rootView.findViewById(2131296921);
        this.tertiaryCheck.setOnClickListener(this.viewClickListener);
        this.tertiaryCheck.setScaleX(this.density * 1.3f);
        this.tertiaryCheck.setScaleY(this.density * 1.3f);
        this.tertiaryCheck.setGravity(Gravity.RIGHT);
        this.tertiaryCheck.setChecked(this.settings.pictureReceivedStatusFlg);
        LinearLayout quaternarySection = (LinearLayout) this.rootView.findViewById(2131296928);
        quaternarySection.setOnClickListener(this.viewClickListener);
        quaternarySection.setBackgroundResource(2131232081);
        this.quaternaryCheck = (CheckBox) this.rootView.findViewById(2131296927);
        this.quaternaryCheck.setOnClickListener(this.viewClickListener);
        this.quaternaryCheck.setScaleX(this.density * 1.3f);
        this.quaternaryCheck.setScaleY(this.density * 1.3f);
        this.quaternaryCheck.setGravity(Gravity.RIGHT);
        this.quaternaryCheck.setChecked(this.settings.positionReceivedStatusFlg);
        LinearLayout locationSection = (LinearLayout) this.rootView.findViewById(2131296539);
        locationSection.setOnClickListener(this.viewClickListener);
        locationSection.setBackgroundResource(2131232081);
        this.locationText = (TextView) this.rootView.findViewById(2131296541);
        this.locationText.setText(getLocationText());
        this.locationText.setTextSize(this.density * 25.0f);
        LinearLayout gridSection = (LinearLayout) this.rootView.findViewById(2131296530);
        gridSection.setOnClickListener(this.viewClickListener);
        gridSection.setBackgroundResource(2131232081);
        this.dayTypeText = (TextView) this.rootView.findViewById(2131296531);
        // dateFormats must be set before getDayTypeName runs.
        this.dateFormats = RadioConfig.dateFormats;
        TextView textView = this.dayTypeText;
        String dayTypeName = getDayTypeName();
        Locale locale = Locale.ENGLISH;
        textView.setText(dayTypeName.toLowerCase(locale));
        this.dayTypeText.setTextSize(this.density * 25.0f);
        LinearLayout gpsSection = (LinearLayout) this.rootView.findViewById(2131297043);
        gpsSection.setOnClickListener(this.viewClickListener);
        gpsSection.setBackgroundResource(2131232081);
        this.gpsCheck = (CheckBox) this.rootView.findViewById(2131297042);
        this.gpsCheck.setOnClickListener(this.viewClickListener);
        this.gpsCheck.setScaleX(this.density * 1.3f);
        this.gpsCheck.setScaleY(this.density * 1.3f);
        this.gpsCheck.setGravity(Gravity.RIGHT);
        // This check box shows the log flag from ElviVioRepository, not a field of settings.
        this.gpsCheck.setChecked(repo.isElviVioLogEnabled());
        LinearLayout appInfoSection = (LinearLayout) this.rootView.findViewById(2131296493);
        appInfoSection.setOnClickListener(this.viewClickListener);
        appInfoSection.setBackgroundResource(2131232081);
        this.callsignText = (TextView) this.rootView.findViewById(2131296494);
        this.callsignText.setText(getAppInfoText());
        this.callsignText.setTextSize(this.density * 25.0f);
        LinearLayout citationSection = (LinearLayout) this.rootView.findViewById(2131296426);
        citationSection.setOnClickListener(this.viewClickListener);
        citationSection.setBackgroundResource(2131232081);
        LinearLayout backupSection = (LinearLayout) this.rootView.findViewById(2131296408);
        backupSection.setOnClickListener(this.viewClickListener);
        backupSection.setBackgroundResource(2131232081);
        LinearLayout cacheSection = (LinearLayout) this.rootView.findViewById(2131296779);
        cacheSection.setOnClickListener(this.viewClickListener);
        cacheSection.setBackgroundResource(2131232081);
        // parseInt throws on a non-numeric homeIconType, and the result must be 0 to 9 for
        // homeIcons.
        int index = Integer.parseInt(this.settings.homeIconType);
        Drawable icon = getResources().getDrawable(homeIcons[index], null);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        this.homeIconText = (TextView) this.rootView.findViewById(2131296780);
        this.homeIconText.setCompoundDrawables(null, null, icon, null);
        this.homeIconTypes = RadioConfig.decimalDigits;
        LinearLayout beaconSection2 = (LinearLayout) this.rootView.findViewById(2131296869);
        beaconSection2.setOnClickListener(this.viewClickListener);
        beaconSection2.setBackgroundResource(2131232081);
        LinearLayout unprotoSection2 = (LinearLayout) this.rootView.findViewById(2131296449);
        unprotoSection2.setOnClickListener(this.viewClickListener);
        unprotoSection2.setBackgroundResource(2131232081);
        this.powerText = (TextView) this.rootView.findViewById(2131296450);
        // Shows the label of settings.baudRate followed by a fixed suffix string.
        this.powerText.setText(this.settings.baudRate.getLabel(getContext()) + getResources().getString(2131886120));
        this.powerText.setTextSize(this.density * 25.0f);
        LinearLayout ssidSection = (LinearLayout) this.rootView.findViewById(2131297136);
        ssidSection.setOnClickListener(this.viewClickListener);
        ssidSection.setBackgroundResource(2131232081);
        String[] ssidLabels = getResources().getStringArray(2130903050);
        this.ssidText = (TextView) this.rootView.findViewById(2131297137);
        // settings.ssid must lie within the SSID label array.
        this.ssidText.setText(ssidLabels[this.settings.ssid]);
        this.ssidText.setTextSize(this.density * 25.0f);
        LinearLayout statusSection = (LinearLayout) this.rootView.findViewById(2131297273);
        statusSection.setOnClickListener(this.viewClickListener);
        statusSection.setBackgroundResource(2131232081);
        this.statusText = (TextView) this.rootView.findViewById(2131297274);
        this.statusText.setTextSize(this.density * 25.0f);
        // statusText is assigned and sized just above, because refreshRadioStatus writes into it.
        refreshRadioStatus();
        LinearLayout windIconSection = (LinearLayout) this.rootView.findViewById(2131297162);
        windIconSection.setOnClickListener(this.viewClickListener);
        windIconSection.setBackgroundResource(2131232081);
        this.iconText = (TextView) this.rootView.findViewById(2131297163);
        this.windNames1 = getResources().getStringArray(2130903051);
        this.windNames2 = getResources().getStringArray(2130903052);
        // The radio's name is built by joining the two name arrays at radioType and radioSlot.
        // That name is used to look up a matching icon resource, and the same joined name labels
        // the extra row in showWindIconDialog.
        String windKey = this.windNames1[this.settings.radioType] + this.windNames2[this.settings.radioSlot];
        this.iconResId = RadioDataUtils.getIconResId(this.hostActivity, windKey);
        // Symbols 0 to 3 draw a built-in icon. A higher symbol draws the radio's own icon when one
        // was found, and no icon when iconResId is 1.
        if (this.settings.symbol < 4) {
            Drawable dir = getResources().getDrawable(windIcons[this.settings.symbol], null);
            dir.setBounds(0, 0, dir.getIntrinsicWidth(), dir.getIntrinsicHeight());
            this.iconText.setCompoundDrawables(null, null, dir, null);
        } else if (this.iconResId != 1) {
            Drawable custom = getResources().getDrawable(this.iconResId, null);
            custom.setBounds(0, 0, custom.getIntrinsicWidth(), custom.getIntrinsicHeight());
            this.iconText.setCompoundDrawables(null, null, custom, null);
        } else {
            this.iconText.setCompoundDrawables(null, null, null, null);
        }
        LinearLayout languageSection = (LinearLayout) this.rootView.findViewById(2131296501);
        languageSection.setOnClickListener(this.viewClickListener);
        languageSection.setBackgroundResource(2131232081);
        this.languageText = (TextView) this.rootView.findViewById(2131296502);
        this.languageText.setText(2131886135);
        this.languageText.setTextSize(this.density * 25.0f);
        LinearLayout versionSection = (LinearLayout) this.rootView.findViewById(2131296476);
        versionSection.setOnClickListener(this.viewClickListener);
        versionSection.setBackgroundResource(2131232081);
        // The row shows the memoryName held by ChannelSettings at the time the view is built.
        String version2 = ChannelSettings.getInstance().memoryName;
        this.versionText = (TextView) this.rootView.findViewById(2131296477);
        this.versionText.setText(version2);
        this.versionText.setTextSize(this.density * 25.0f);
        // For digital radios, one heading and its row are hidden.
        if (this.settings.isDigitalRadio()) {
            ((TextView) this.rootView.findViewById(2131296427)).setVisibility(View.GONE);
            unprotoSection2.setVisibility(View.GONE);
        }
        // For radios that are not IC-705 models, the unit rows, their separators and several other
        // rows and headings are hidden. Otherwise, one heading and the version row are hidden
        // instead.
        if (!this.settings.isIc705()) {
            callsignSection.setVisibility(View.GONE);
            this.rootView.findViewById(2131296670).setVisibility(View.GONE);
            callsignInfoSection.setVisibility(View.GONE);
            this.rootView.findViewById(2131297125).setVisibility(View.GONE);
            suffixSection.setVisibility(View.GONE);
            this.rootView.findViewById(2131296437).setVisibility(View.GONE);
            outputSection.setVisibility(View.GONE);
            this.rootView.findViewById(2131296434).setVisibility(View.GONE);
            speedSection.setVisibility(View.GONE);
            this.rootView.findViewById(2131296968).setVisibility(View.GONE);
            windSection.setVisibility(View.GONE);
            this.rootView.findViewById(2131297291).setVisibility(View.GONE);
            quaternarySection.setVisibility(View.GONE);
            this.rootView.findViewById(2131297199).setVisibility(View.GONE);
            this.rootView.findViewById(2131297005).setVisibility(View.GONE);
            citationSection.setVisibility(View.GONE);
            ((TextView) this.rootView.findViewById(2131296392)).setVisibility(View.GONE);
            cacheSection.setVisibility(View.GONE);
            this.rootView.findViewById(2131296870).setVisibility(View.GONE);
            beaconSection2.setVisibility(View.GONE);
            ((TextView) this.rootView.findViewById(2131296370)).setVisibility(View.GONE);
            appInfoSection.setVisibility(View.GONE);
        } else {
            ((TextView) this.rootView.findViewById(2131296414)).setVisibility(View.GONE);
            versionSection.setVisibility(View.GONE);
        }
        // These rows are hidden for every radio, after both branches above. The three check boxes
        // are still loaded from settings but stay out of view.
        this.rootView.findViewById(2131296864).setVisibility(View.GONE);
        tertiarySection.setVisibility(View.GONE);
        this.rootView.findViewById(2131296923).setVisibility(View.GONE);
        secondarySection.setVisibility(View.GONE);
        this.rootView.findViewById(2131297199).setVisibility(View.GONE);
        quaternarySection.setVisibility(View.GONE);
        // Headings and titles use the base size 25, and the second lines under them use 22. Each
        // is multiplied by density, so a density of 0.8 gives 20 and 17.6.
        sizeText(2131296395, 25.0f);
        sizeText(2131296404, 25.0f);
        sizeText(2131296405, 22.0f);
        sizeText(2131296379, 25.0f);
        sizeText(2131296380, 22.0f);
        sizeText(2131296390, 25.0f);
        sizeText(2131296391, 22.0f);
        sizeText(2131296388, 25.0f);
        sizeText(2131296389, 22.0f);
        sizeText(2131296415, 25.0f);
        sizeText(2131296416, 22.0f);
        sizeText(2131296362, 25.0f);
        sizeText(2131296363, 22.0f);
        sizeText(2131296360, 25.0f);
        sizeText(2131296361, 22.0f);
        sizeText(2131296406, 25.0f);
        sizeText(2131296407, 22.0f);
        sizeText(2131296428, 25.0f);
        sizeText(2131296429, 22.0f);
        sizeText(2131296375, 25.0f);
        sizeText(2131296376, 22.0f);
        sizeText(2131296358, 25.0f);
        sizeText(2131296359, 22.0f);
        sizeText(2131296421, 25.0f);
        sizeText(2131296396, 25.0f);
        sizeText(2131296397, 22.0f);
        sizeText(2131296422, 25.0f);
        sizeText(2131296423, 22.0f);
        sizeText(2131296400, 25.0f);
        sizeText(2131296401, 22.0f);
        sizeText(2131296402, 25.0f);
        sizeText(2131296403, 22.0f);
        sizeText(2131296387, 25.0f);
        sizeText(2131296377, 25.0f);
        sizeText(2131296378, 22.0f);
        sizeText(2131296373, 25.0f);
        sizeText(2131296374, 22.0f);
        sizeText(2131296410, 25.0f);
        sizeText(2131296409, 25.0f);
        sizeText(2131296411, 22.0f);
        sizeText(2131296370, 25.0f);
        sizeText(2131296368, 25.0f);
        sizeText(2131296369, 22.0f);
        sizeText(2131296385, 25.0f);
        sizeText(2131296384, 25.0f);
        sizeText(2131296386, 22.0f);
        sizeText(2131296382, 25.0f);
        sizeText(2131296383, 22.0f);
        sizeText(2131296392, 25.0f);
        sizeText(2131296393, 25.0f);
        sizeText(2131296394, 22.0f);
        sizeText(2131296398, 25.0f);
        sizeText(2131296399, 22.0f);
        sizeText(2131296427, 25.0f);
        sizeText(2131296364, 25.0f);
        sizeText(2131296365, 22.0f);
        sizeText(2131296381, 25.0f);
        sizeText(2131296417, 25.0f);
        sizeText(2131296418, 22.0f);
        sizeText(2131296424, 25.0f);
        sizeText(2131296425, 22.0f);
        sizeText(2131296419, 25.0f);
        sizeText(2131296420, 22.0f);
        sizeText(2131296371, 25.0f);
        sizeText(2131296372, 22.0f);
        sizeText(2131296414, 25.0f);
        sizeText(2131296366, 25.0f);
        sizeText(2131296367, 22.0f);
        return this.rootView;
    }

    /**
     * viewId must name a TextView inside rootView. A missing id throws NullPointerException here.
     */
    private void sizeText(int viewId, float scale) {
        ((TextView) this.rootView.findViewById(viewId)).setTextSize(this.density * scale);
    }

    /**
     * Handles the two items added in onCreateOptionsMenu. Returning true marks an item as
     * consumed, and false lets the host handle any other id.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // The Handler is created on the calling UI thread, so work the DispatchTask posts
                // through it runs back on that thread.
                Handler handler = new Handler();
                this.progressDialog = new ProgressDialog(getActivity());
                this.progressDialog.setMessage(getString(2131886315));
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The spinner cannot be cancelled, so it blocks the screen until the background
                // task or other code dismisses progressDialog.
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
                // The task gets this fragment, the value 1 and the handler. It runs on its own
                // named thread so the UI thread stays free while the spinner shows.
                DispatchTask thread = new DispatchTask(this, 1, handler);
                Thread thread1 = new Thread(thread, "ApplicationSettingsFragment(RadioInformationDialog)");
                thread1.start();
                return true;
            case 1:
                RsMs1aApplication applicationInstance = RsMs1aApplication.instance;
                // The page address comes from an application string resource and is opened with
                // the standard VIEW intent.
                String url = co.jp.brisarix.rs_ms1a.app.AppSupport.getApplicationInstance().getString(2131887037);
                Uri uri = Uri.parse(url);
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    getActivity().startActivity(intent);
                    break;
                } catch (Exception e) {
                    break;
                }
            // Any id other than 0 or 1 is left for the host to handle.
            default:
                return false;
        }
        return true;
    }
}

/*
 * Drives a radio data-transmission settings screen. It shows rows for TX mode, GPS select, GPS TX
 * mode, TX message and auto, plus a send button, and all of them share one ButtonClickListener.
 * The static show*Dialog helpers take the fragment, build list or view dialogs from LabeledItem
 * rows in a SelectableEntryAdapter, and pass the picked row to listener objects that also receive
 * the fragment. State moves between these parts through public fields: settings, messages,
 * selectedMessageId, editText and the dialog slots. onCreate must run before onCreateView and the
 * helpers, because it sets activity, settings, radio, notifyProvider and progressDialog, which
 * they read. onResume and onPause register and remove a broadcast receiver for "UPDATE_TX_POWER".
 */
package aldenor;

import android.view.Gravity;
import androidx.appcompat.app.AlertDialog;

import app.settings.ItemSelectListener;
import app.settings.TaskRunnable;

import app.dialogs.DialogClickListener;

import app.radio.ChannelSettings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.AlertDialogBuilder;
import app.dialog.DialogDelegate;
import app.callbacks.DispatchReceiver;
import app.callbacks.RadioDataUtils;
import app.dialogs.LabeledItem;
import app.dialogs.SelectableEntryAdapter;
import app.radio.RadioConfig;
import app.radio.sync.RadioDataLoadThread;
import app.approot.tasks.ControllerRef;
import app.util.ViewFinder;

import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class AldeNorFragment extends Fragment {
    public FragmentActivity activity;
    /**
     * Dialog slot shared by the TX mode, message list, GPS select and GPS TX mode dialogs. Each of
     * those helpers builds a new dialog only when this is null or not showing, so a second tap
     * while one is open does nothing.
     */
    public AlertDialog dialog;
    /**
     * Information dialog slot, used by showMessageDialog and by the not-connected notice that
     * onCreateView shows.
     */
    public AlertDialog dialog2;
    /**
     * Declared here and not assigned anywhere in this class.
     */
    public AlertDialog dialog3;
    /**
     * Slot for the type-select dialog built by showTypeSelectDialog.
     */
    public AlertDialog messageDialog;
    /**
     * Slot for the message edit dialog built by showEditDialog.
     */
    public AlertDialog editMessageDialog;
    // The confirm dialog that AldeNorDialogListener opens to delete a message.
    public AlertDialog infoDialog;
    public View view;
    public TextView headerView;
    public TextView txMode;
    public TextView gpsMode;
    public TextView selectedMessage;
    public TextView txPower;
    public CheckBox autoCheck;
    public RadioConfig radio;
    public EditText editText;
    public ListView table;
    /**
     * Multiplier from RadioDataUtils.getScreenScale. Text sizes are 25 or 22 times this value, so
     * a scale of 1.2 gives 30 and 26.4.
     */
    public float fontScale;
    /**
     * TxMessageEntry rows from showMessageListDialog. Row 0 is the "none" row with id -1. An
     * optional row 1 holds currentMessage with id -2, and the stored history follows, newest
     * first. showTypeSelectDialog indexes into this list by position.
     */
    public ArrayList messages;
    public SelectableEntryAdapter adapter;
    public DialogDelegate notifyProvider;
    /**
     * Id of the message row whose text equals settings.callsignBuffer, or -1 when that buffer is
     * empty. It keeps its old value when nothing matches.
     */
    public int selectedMessageId;
    /**
     * Text checked against the stored history; if it is missing there and not empty, it is listed
     * as the id -2 row.
     */
    public String currentMessage;
    /**
     * Number of history rows read from the database, counted before the synthetic rows are
     * inserted.
     */
    public int messageCount;
    public ChannelSettings settings;
    /**
     * Text of the message picked for the type-select dialog, or "" when no real message was
     * picked.
     */
    public String selectedTxMessageForTextSend;
    public ProgressDialog progressDialog;
    /**
     * Null whenever no receiver is registered; onResume and onPause use that to decide whether to
     * register or unregister.
     */
    public DispatchReceiver receiver = null;
    public RsMs1aApplication app;
    public Handler handler;
    /**
     * Maps each row of the GPS select dialog to the GpsSelect value position it was built from.
     */
    public final ArrayList selectableGpsIndexes = new ArrayList();
    /**
     * Time in milliseconds of the last accepted send press. It starts at 0, so the first press
     * always passes the one-second check.
     */
    public long lastClickTime = 0L;
    /**
     * Mode 0 listener, attached to every clickable row and the check box on the main view. The
     * message-list add button gets a separate mode 1 instance.
     */
    public final ButtonClickListener clickListener = new ButtonClickListener(this, 0);

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public AldeNorFragment() {
    }

    /**
     * Shows a two-row Auto/PTT list with the current settings.dvDataTx checked. If dvDataTx is
     * Ptt, checkedItem is 1; if it matches neither value, row 0 is checked. ItemSelectListener
     * mode 2 gets the same values array, so a picked row index maps back to its enum value.
     */
    public static void showTxModeDialog(final AldeNorFragment frag) {
        AlertDialogBuilder dialogHelper = new AlertDialogBuilder(frag.activity);
        CommonEnum.DvDataTx[] values = {CommonEnum.DvDataTx.Auto, CommonEnum.DvDataTx.Ptt};
        ArrayList listData = new ArrayList();

        for (int i = 0; i < values.length; ++i) {
            LabeledItem entry = new LabeledItem();
            entry.setTitle2(frag.activity.getString(values[i].labelResId));
            listData.add(entry);
        }

        SelectableEntryAdapter adapter = new SelectableEntryAdapter(frag.activity, frag.activity.getWindowManager(), listData, R.layout.setting_selectable_entry);
        CommonEnum.DvDataTx selectedTxMode = frag.settings.dvDataTx;
        int selectedIndex = 0;

        // Linear search for the current mode; break keeps the first match.
        for (int i = 0; i < values.length; ++i) {
            if (values[i] == selectedTxMode) {
                selectedIndex = i;
                break;
            }
        }

        dialogHelper.checkedItem = selectedIndex;
        dialogHelper.itemListener = new ItemSelectListener(frag, 2, values);
        if (frag.dialog == null || !frag.dialog.isShowing()) {
            frag.dialog = dialogHelper.createListDialog(frag.activity.getString(R.string.setting_dataDv9_label), adapter, false, null, frag.activity.getString(R.string.cancel));
            frag.dialog.show();
        }

    }

    /**
     * Builds the message picker. It reads the TXMessageHistory table, adds the "none" row and
     * possibly the current message, checks the row matching settings.callsignBuffer, shows that
     * row's text in selectedMessage, and opens the list in frag.dialog.
     */
    public static void showMessageListDialog(final AldeNorFragment frag) {
        LayoutInflater inflater = frag.getActivity().getLayoutInflater();
        AlertDialogBuilder dialogHelper = new AlertDialogBuilder(frag.activity);
        LinearLayout messageListView = (LinearLayout) inflater.inflate(R.layout.setting_edit_message_list_dialog, null, false);
        // Kept on frag so the row-click and add-button listeners, which get frag, can reach the
        // list.
        frag.table = (ListView) messageListView.findViewById(R.id.edit_message_listView);
        LinearLayout buttonLayout = (LinearLayout) messageListView.findViewById(R.id.edit_message_list_edit_layout);
        TextView title = (TextView) messageListView.findViewById(R.id.edit_message_list_title_name);
        title.setTextSize((float) frag.fontScale * 25.0F);
        ImageView plusIcon = (ImageView) messageListView.findViewById(R.id.list_plus);
        plusIcon.setImageResource(android.R.drawable.ic_menu_add);

        // load the stored TX message history, newest first
        ArrayList messageList = null;
        ArrayList rows = new ArrayList();
        try {
            // Database access uses notifyProvider.target, which onCreate set to the host activity.
            // Any exception here, including a missing table or column, leaves an empty history.
            Cursor cursor = AppDatabaseHelper.getInstance((FragmentActivity) frag.notifyProvider.target).getReadableDatabase()
                    .query("TXMessageHistory", null, null, null, null, null, "make_message_datetime DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                // The row count is taken from the cursor after moveToFirst, so an empty table adds
                // no rows and skips the reads.
                for (int i = 0; i < cursor.getCount(); ++i) {
                    TxMessageEntry row = new TxMessageEntry();
                    row.setTitle2(cursor.getString(cursor.getColumnIndex("dv_send_message")));
                    row.messageId = cursor.getInt(cursor.getColumnIndex("_id"));
                    row.message = cursor.getString(cursor.getColumnIndex("dv_send_message"));
                    cursor.getString(cursor.getColumnIndex("make_message_datetime"));
                    cursor.getInt(cursor.getColumnIndex("select_message"));
                    rows.add(row);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            messageList = rows;
        } catch (Exception e) {
            messageList = new ArrayList();
        }
        // If the history query throws, messageList is an empty list at this point, so messages
        // holds no rows.
        frag.messages = messageList;
        frag.messageCount = frag.messages.size();

        int itemIndex = 0;
        boolean messageExists = false;
        // Checks every history row against currentMessage. A null currentMessage never matches,
        // because equals(null) is false.
        for (int i = 0; i < frag.messages.size(); ++i) {
            String text = ((TxMessageEntry) frag.messages.get(i)).message;
            if (text.equals(frag.currentMessage)) {
                messageExists = true;
            }
        }

        // The "none" entry always goes to position 0, so every list shown here has at least one
        // row.
        TxMessageEntry entry = new TxMessageEntry();
        entry.setTitle2(frag.getString(R.string.setting_gpsMessageNone_label));
        entry.message = frag.getString(R.string.setting_gpsMessageNone_label);
        entry.messageId = -1;
        frag.messages.add(0, entry);

        // Example: history [A, B] with currentMessage C gives [none(-1), C(-2), A, B]. With
        // currentMessage A it gives [none, A, B].
        if (!messageExists && frag.currentMessage != null && !frag.currentMessage.equals("")) {
            entry = new TxMessageEntry();
            entry.setTitle2(frag.currentMessage);
            entry.message = frag.currentMessage;
            entry.messageId = -2;
            frag.messages.add(1, entry);
        }

        // An empty buffer selects the "none" row. Otherwise the loop starts at 1, skipping "none",
        // and keeps the last matching row. Example: buffer B in [none, C, A, B] gives itemIndex 3.
        // With no match, itemIndex stays 0.
        if (frag.settings.callsignBuffer.equals("")) {
            itemIndex = 0;
            frag.selectedMessageId = -1;
        } else {
            int i;
            for (i = 1; i < frag.messages.size(); ++i) {
                if (((TxMessageEntry) frag.messages.get(i)).message.equals(frag.settings.callsignBuffer)) {
                    itemIndex = i;
                    frag.selectedMessageId = ((TxMessageEntry) frag.messages.get(i)).messageId;
                }
            }
        }

        if (frag.messages != null) {
            ArrayList listData = new ArrayList();
            ArrayList selectedIndexes = new ArrayList();

            for (int i = 0; i < frag.messages.size(); ++i) {
                listData.add((LabeledItem) frag.messages.get(i));
            }

            // Exactly one index is handed to the adapter, the same row that setItemChecked marks.
            selectedIndexes.add(itemIndex);
            frag.adapter = new SelectableEntryAdapter(frag.activity, frag.activity.getWindowManager(), listData, R.layout.setting_selectable_entry, selectedIndexes);
            buttonLayout.setOnClickListener(new ButtonClickListener(frag, 1));
            frag.table.setAdapter(frag.adapter);
            // Choice mode 1 is ListView.CHOICE_MODE_SINGLE, so only one row can stay checked.
            frag.table.setChoiceMode(1);
            frag.table.setItemChecked(itemIndex, true);
            frag.selectedMessage.setText(((TxMessageEntry) frag.messages.get(itemIndex)).message);
            try {
                // Replaces the plain text set just above with the text after a round trip through
                // Shift_JIS, so characters that charset cannot encode show as its replacement
                // bytes. If the charset is unavailable, the label is cleared.
                frag.selectedMessage.setText(new String((((TxMessageEntry) frag.messages.get(itemIndex)).message).getBytes("Shift_JIS"), "Shift_JIS"));
            } catch (UnsupportedEncodingException e) {
                frag.selectedMessage.setText("");
            }

            frag.table.setOnItemClickListener(new GpsSelectItemClickListener(frag, 1));
        }

        if (frag.dialog == null || !frag.dialog.isShowing()) {
            // The view dialog has only a cancel button. A choice is made by tapping a row, which
            // goes to the mode 1 GpsSelectItemClickListener.
            frag.dialog = dialogHelper.createViewDialog(frag.getString(R.string.setting_code_label), messageListView, false, null, frag.getString(R.string.cancel));
            frag.dialog.show();
        }

    }

    /**
     * Shows the message-type choices for one message. msgId is used as a position in
     * frag.messages, and isDefault is compared with selectedMessageId to decide which rows the
     * adapter gets as selected.
     */
    public static void showTypeSelectDialog(AldeNorFragment frag, int msgId, int isDefault) {
        String[] items = frag.getResources().getStringArray(R.array.selection_message_type);
        ArrayList listData = new ArrayList();
        ArrayList selectedIndexes = new ArrayList();

        for (int i = 0; i < items.length; ++i) {
            LabeledItem entry = new LabeledItem();
            entry.setTitle2(items[i]);
            // When isDefault is negative, every row except the first is marked. When isDefault
            // equals selectedMessageId, every row is marked. Example: three items, isDefault -1
            // and selectedMessageId 5 give [1, 2].
            if (isDefault < 0 && i > 0) {
                selectedIndexes.add(i);
            }

            if (isDefault == frag.selectedMessageId) {
                selectedIndexes.add(i);
            }

            listData.add(entry);
        }

        SelectableEntryAdapter adapter = new SelectableEntryAdapter(frag.getActivity(), frag.getActivity().getWindowManager(), listData, R.layout.typeselectionlist, selectedIndexes);
        AlertDialogBuilder dialogHelper = new AlertDialogBuilder(frag.getActivity());
        // Position 0 is the "none" row, so it and any negative position give an empty text instead
        // of a list lookup.
        if (msgId > 0) {
            frag.selectedTxMessageForTextSend = ((TxMessageEntry) frag.messages.get(msgId)).message;
        } else {
            frag.selectedTxMessageForTextSend = "";
        }

        // The dismiss listener gets isDefault and msgId, so closing the dialog can act on the same
        // message. Cancel goes to DialogClickListener mode 5.
        dialogHelper.dismissListener = new AldeNorDialogListener(frag, isDefault, msgId, 1);
        dialogHelper.negativeListener = new DialogClickListener(5, frag);
        if (frag.messageDialog == null || !frag.messageDialog.isShowing()) {
            // The title is the picked message text, or the "none" label when no message text was
            // set above.
            frag.messageDialog = dialogHelper.createItemsDialog(frag.selectedTxMessageForTextSend != "" ? frag.selectedTxMessageForTextSend : frag.getString(R.string.setting_gpsMessageNone_label), adapter);
            frag.messageDialog.show();
        }
    }

    /**
     * Opens a text-entry dialog for a new or existing message. A null msgText leaves the field
     * empty. itemCount 0 selects the plain edit title, and any other count selects the item-edit
     * title. The positive button goes to TxMessageDialogListener and the negative one to
     * InputDialogClickListener.
     */
    public static void showEditDialog(final AldeNorFragment frag, int isDefault, String msgText, int itemCount) {
        Activity activity = frag.getActivity();
        WindowManager windowMgr = frag.getActivity().getWindowManager();
        LayoutInflater inflater = activity.getLayoutInflater();
        LinearLayout editLayout = (LinearLayout) inflater.inflate(R.layout.setting_edit_message_list_edit, null);
        // Kept on frag.editText, so the entered text stays reachable from the fragment after this
        // method returns.
        frag.editText = (EditText) editLayout.findViewById(R.id.setting_extra_editText_input);
        if (msgText != null) {
            frag.editText.setText(msgText);
        }

        InputDialogClickListener dismissListener = new InputDialogClickListener(frag, 0, editLayout);
        TxMessageDialogListener confirmListener = new TxMessageDialogListener(frag, msgText, itemCount, isDefault);
        if (frag.editMessageDialog == null || !frag.editMessageDialog.isShowing()) {
            String title = itemCount == 0 ? frag.getString(R.string.setting_gpsMessageEdit_title) : frag.getString((R.string.setting_gpsMessageItemEdit_title));
            AlertDialogBuilder dialogHelper = new AlertDialogBuilder(activity);
            dialogHelper.positiveListener = confirmListener;
            dialogHelper.negativeListener = dismissListener;
            TextView sidebar = (TextView) editLayout.findViewById(R.id.setting_gpsSignOn_sidebar);
            // The layout may or may not contain this sidebar, so it is hidden only when found.
            if (sidebar != null) {
                sidebar.setVisibility(View.GONE);
            }

            frag.editMessageDialog = dialogHelper.createViewDialog(title, editLayout, true, null, null);
            // Mode 4 is SOFT_INPUT_STATE_VISIBLE, which asks for the keyboard to open when the
            // dialog's window takes focus.
            frag.editMessageDialog.getWindow().setSoftInputMode(4);
            frag.editMessageDialog.show();
        }

    }

    /**
     * Shows an information dialog whose message is the ok text. Its positive button goes to the
     * TxMessageDialogListener overload that takes the action first, not the one showEditDialog
     * uses. It uses the dialog2 slot, which the not-connected notice also uses.
     */
    public static void showMessageDialog(AldeNorFragment frag, String msgText, int msgValue, String ok, int action) {
        AlertDialogBuilder dialogHelper = new AlertDialogBuilder(frag.activity);
        TxMessageDialogListener editListener = new TxMessageDialogListener(frag, action, msgText, msgValue);
        dialogHelper.positiveListener = editListener;
        if (frag.dialog2 == null || !frag.dialog2.isShowing()) {
            frag.dialog2 = dialogHelper.createMessageDialog(frag.getString(R.string.title_information), ok, false, true, false, null, null);
            frag.dialog2.show();
        }

    }

    /**
     * Lists the GPS select choices the current radio model allows and checks the one matching the
     * stored setting. It records each listed value position in selectableGpsIndexes, so
     * GpsSelectItemClickListener mode 0 can map a row back to a value.
     */
    public static void showGpsSelectDialog(AldeNorFragment frag) {
        AlertDialogBuilder builder = new AlertDialogBuilder(frag.activity);
        int radioIndex = frag.radio.radioInfoIndex;
        ArrayList listData = new ArrayList();

        int position;
        // Stops one short of the last GpsSelect value, so that value is never offered.
        for (position = 0; position < CommonEnum.GpsSelect.values().length - 1; ++position) {
            boolean isEnabled = true;
            RadioInformation.RADIO_INFO radioInfo = RadioInformation.RADIO_INFO.fromIndex(radioIndex);
            CommonEnum.GpsSelect gps = (CommonEnum.GpsSelect) CommonEnum.GpsSelect.fromValue(position);
            RadioInformation.GPS_SELECT_SELECTABLE selectable = radioInfo.gpsSelectable;
            // the second output type is offered only when the radio model supports it
            switch (gps.ordinal()) {
                // Ordinals 0 and 2 are always listed, ordinal 1 only when the model's selectable
                // flag is set, and any other ordinal is skipped.
                case 0:
                case 2:
                    break;
                case 1:
                    isEnabled = selectable.selectable;
                    break;
                default:
                    isEnabled = false;
            }

            if (isEnabled) {
                LabeledItem entry = new LabeledItem();
                // The label comes from the same position in selection_gpsSelect_entries, so that
                // array must follow the GpsSelect value order.
                entry.setTitle2(frag.getResources().getStringArray(R.array.selection_gpsSelect_entries)[position]);
                listData.add(entry);
                frag.selectableGpsIndexes.add(position);
            }
        }

        SelectableEntryAdapter adapter = new SelectableEntryAdapter(frag.activity, frag.activity.getWindowManager(), listData, R.layout.setting_selectable_entry);
        // findGpsSelect returns a label resource id, so the loop below compares labelResId values,
        // not positions. Example: if positions [0, 2] are listed and the stored id is the label of
        // position 2, checkedItem becomes 1.
        int selectedGpsMode = ChannelSettings.findGpsSelect(frag.settings.rawSettings);
        position = 0;

        for (int i = 0; i < frag.selectableGpsIndexes.size(); ++i) {
            int gpsIndex = (Integer) frag.selectableGpsIndexes.get(i);
            int gpsCode = ((CommonEnum.GpsSelect) CommonEnum.GpsSelect.fromValue(gpsIndex)).labelResId;
            if (gpsCode == selectedGpsMode) {
                position = i;
                break;
            }
        }

        builder.checkedItem = position;
        builder.itemListener = new GpsSelectItemClickListener(frag, 0);
        if (frag.dialog == null || !frag.dialog.isShowing()) {
            frag.dialog = builder.createListDialog(frag.activity.getString(R.string.setting_gpsSelect_Label), adapter, false, null, frag.activity.getString(R.string.cancel));
            frag.dialog.show();
        }

    }

    /**
     * Shows the three GPS TX modes (Off, D-PRS, NMEA) with the mode stored in settings.rawMemory
     * checked. If no id matches, row 0 is checked. ItemSelectListener mode 1 gets labelIds to map
     * a picked row back to a mode.
     */
    public static void showTxPowerDialog(AldeNorFragment frag) {
        AlertDialogBuilder builder = new AlertDialogBuilder(frag.activity);
        String[] labels = new String[]{frag.activity.getString(CommonEnum.GpsTxMode.Off.labelResId), frag.activity.getString(CommonEnum.GpsTxMode.Dprs.labelResId), frag.activity.getString(CommonEnum.GpsTxMode.Nmea.labelResId)};
        ArrayList listData = new ArrayList();

        for (int i = 0; i < 3; ++i) {
            LabeledItem entry = new LabeledItem();
            entry.setTitle2(labels[i]);
            listData.add(entry);
        }

        SelectableEntryAdapter adapter = new SelectableEntryAdapter(frag.activity, frag.activity.getWindowManager(), listData, R.layout.setting_selectable_entry);
        // These ids follow the GPS TX mode order (Off, D-PRS, NMEA) of the labels above; a picked
        // row is written as the GPS TX mode of the same index. findGpsTxMode returns one of these
        // ids, which the loop below compares against.
        int[] labelIds = new int[]{CommonEnum.GpsTxMode.Off.labelResId, CommonEnum.GpsTxMode.Dprs.labelResId, CommonEnum.GpsTxMode.Nmea.labelResId};
        int txPower = ChannelSettings.findGpsTxMode(frag.settings.rawMemory);
        int selectedIndex = 0;

        for (int i = 0; i < 3; ++i) {
            if (labelIds[i] == txPower) {
                selectedIndex = i;
                break;
            }
        }

        builder.checkedItem = selectedIndex;
        builder.itemListener = new ItemSelectListener(frag, 1, labelIds);
        if (frag.dialog == null || !frag.dialog.isShowing()) {
            frag.dialog = builder.createListDialog(frag.activity.getString(R.string.setting_gpsTxMode_Label), adapter, false, null, frag.activity.getString(R.string.cancel));
            frag.dialog.show();
        }

    }

    /**
     * Ignores presses less than 1000 ms after the last accepted one. Example: presses at 5000,
     * 5600 and 6100 ms run the task at 5000 and 6100 only. Accepted presses run ControllerRef mode
     * 8 on a new named thread, not on the calling thread.
     */
    public static void showSendOutputDialog(AldeNorFragment frag) {
        long elapsed = System.currentTimeMillis() - frag.lastClickTime;
        if (elapsed >= 1000L) {
            frag.lastClickTime = System.currentTimeMillis();
            Thread thread = new Thread(new ControllerRef(8, frag), "AldeNorFrag(showSendOutputDialog)");
            thread.start();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
        RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
        this.app = AppSupport.getApplicationInstance();
        FragmentActivity hostActivity = this.activity;
        // notifyProvider.target is the host activity; showMessageListDialog uses it to open the
        // database.
        DialogDelegate notifyProvider = new DialogDelegate(15);
        notifyProvider.target = hostActivity;
        this.notifyProvider = notifyProvider;
        this.settings = ChannelSettings.getInstance();
        this.radio = this.app.getAppSettingsMgr();
        // Built now but not shown; onCreateView shows it when the radio is connected.
        this.progressDialog = this.createProgressDialog();
        // A no-argument Handler binds to the looper of the thread that runs onCreate, which is the
        // main thread.
        this.handler = new Handler();
        // Without this call the system would not call onCreateOptionsMenu for this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops every item already in the menu, so only the radio-info entry below
        // remains.
        menu.clear();
        String title = this.getActivity().getResources().getString(R.string.menu_radioInfo);
        // Item id 0 is the id onOptionsItemSelected checks.
        menu.add(0, 0, 0, title);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = null;
        this.view = inflater.inflate(R.layout.radio_data_set_controller, container, false);
        WindowManager windowMgr = (WindowManager) this.getActivity().getSystemService("window");
        this.fontScale = RadioDataUtils.getScreenScale(this.getActivity(), windowMgr);
        Point screenDims = RadioDataUtils.getScreenSize(windowMgr);
        // Uses the shorter screen side so the width limit is the same in both orientations.
        // Example: 1080x1920 gives a max width of 540 px for selectedMessage.
        int minDimension = Math.min(screenDims.x, screenDims.y);
        LinearLayout buttonSend = (LinearLayout) this.view.findViewById(R.id.connect_button_send);
        buttonSend.setOnClickListener(this.clickListener);
        buttonSend.setBackgroundResource(R.drawable.ripple);
        this.headerView = (TextView) this.view.findViewById(R.id.connect_txtMessage);
        this.headerView.setTextSize((float) this.fontScale * 25.0F);
        LinearLayout buttonTxPower = (LinearLayout) this.view.findViewById(R.id.connect_choice_txPower);
        buttonTxPower.setOnClickListener(this.clickListener);
        buttonTxPower.setBackgroundResource(R.drawable.ripple);
        this.txPower = (TextView) this.view.findViewById(R.id.connect_txtTxPower);
        this.txPower.setTextSize((float) this.fontScale * 25.0F);
        LinearLayout buttonTxMode = (LinearLayout) this.view.findViewById(R.id.connect_choice_txMode);
        buttonTxMode.setOnClickListener(this.clickListener);
        buttonTxMode.setBackgroundResource(R.drawable.ripple);
        this.txMode = (TextView) this.view.findViewById(R.id.connect_txtTxMode);
        this.txMode.setTextSize((float) this.fontScale * 25.0F);
        LinearLayout buttonGpsSelect = (LinearLayout) this.view.findViewById(R.id.connect_choice_gpsSelect);
        buttonGpsSelect.setOnClickListener(this.clickListener);
        buttonGpsSelect.setBackgroundResource(R.drawable.ripple);
        this.gpsMode = (TextView) this.view.findViewById(R.id.connect_txtGpsSelect);
        this.gpsMode.setTextSize((float) this.fontScale * 25.0F);
        LinearLayout buttonMessage = (LinearLayout) this.view.findViewById(R.id.connect_choice_txSelectMessage);
        buttonMessage.setOnClickListener(this.clickListener);
        buttonMessage.setBackgroundResource(R.drawable.ripple);
        this.selectedMessage = (TextView) this.view.findViewById(R.id.edit_message_list_title_name);
        this.selectedMessage.setTextSize((float) this.fontScale * 25.0F);
        this.selectedMessage.setMaxWidth(minDimension / 2);
        LinearLayout buttonAutoConnect = (LinearLayout) this.view.findViewById(R.id.connect_choice_auto);
        View divider = this.view.findViewById(R.id.connect_choice_auto_divider);
        // The auto row and its divider are forced visible, whatever the layout sets.
        buttonAutoConnect.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);

        buttonAutoConnect.setOnClickListener(this.clickListener);
        buttonAutoConnect.setBackgroundResource(R.drawable.ripple);
        this.autoCheck = (CheckBox) this.view.findViewById(R.id.connect_txtAutoCheck);
        // The check box also gets the shared listener, so a tap on the box is handled, not only a
        // tap on its row.
        this.autoCheck.setOnClickListener(this.clickListener);
        this.autoCheck.setScaleX((float) this.fontScale * 1.3F);
        this.autoCheck.setScaleY((float) this.fontScale * 1.3F);
        this.autoCheck.setGravity(Gravity.RIGHT);

        TextView textView = (TextView) this.view.findViewById(R.id.connect_active_txtTxPower);
        textView.setTextSize((float) this.fontScale * 25.0F);
        textView = (TextView) this.view.findViewById(R.id.connect_active_txtTxPower_point);
        textView.setTextSize((float) this.fontScale * 22.0F);
        textView = (TextView) this.view.findViewById(R.id.connect_active_txtTxMsg);
        textView.setTextSize((float) this.fontScale * 25.0F);
        textView = (TextView) this.view.findViewById(R.id.connect_active_txtTxMsg_point);
        textView.setTextSize((float) this.fontScale * 22.0F);
        textView = (TextView) this.view.findViewById(R.id.connect_active_txtTxMsgValue);
        textView.setTextSize((float) this.fontScale * 25.0F);
        textView = (TextView) this.view.findViewById(R.id.connect_active_txtTxMsgValue_point);
        textView.setTextSize((float) this.fontScale * 22.0F);
        textView = (TextView) this.view.findViewById(R.id.connect_active_txtGpsSelect);
        textView.setTextSize((float) this.fontScale * 25.0F);
        textView = (TextView) this.view.findViewById(R.id.connect_active_txtGpsSelect_point);
        textView.setTextSize((float) this.fontScale * 22.0F);
        textView = (TextView) this.view.findViewById(R.id.connect_active_txtModulationSelect);
        textView.setTextSize((float) this.fontScale * 25.0F);
        textView = (TextView) this.view.findViewById(R.id.connect_active_txtModulationSelect_point);
        textView.setTextSize((float) this.fontScale * 22.0F);
        textView = (TextView) this.view.findViewById(R.id.connect_active_txtAuto);
        textView.setTextSize((float) this.fontScale * 25.0F);
        textView = (TextView) this.view.findViewById(R.id.connect_active_txtAuto_point);
        textView.setTextSize((float) this.fontScale * 22.0F);
        ChannelSettings settings = ChannelSettings.getInstance();
        FragmentActivity activity = this.activity;
        TextView txPowerView = this.headerView;
        byte[] rawData = settings.dataBytes;
        ChannelSettings.updateViewAsync(this.settings.txPower, activity, txPowerView, true, rawData);
        // The GPS select and GPS TX mode calls below return string resource ids, which setText
        // shows as their labels.
        this.txMode.setText(settings.dvDataTx.labelResId);
        this.gpsMode.setText(ChannelSettings.findGpsSelect(settings.rawSettings));
        this.txPower.setText(ChannelSettings.findGpsTxMode(settings.rawMemory));
        // Shows "none" until a message is picked in the message list dialog.
        this.selectedMessage.setText(R.string.setting_gpsMessageNone_label);
        this.autoCheck.setChecked(settings.isSetup);
        RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
        // The progress dialog is not cancelable, so it blocks the screen while RadioDataLoadThread
        // runs. The thread gets this fragment and settings.
        if (AppSupport.getRadioCommander().isConnected()) {
            if (this.progressDialog != null) {
                this.progressDialog.show();
            }

            RadioDataLoadThread thread = new RadioDataLoadThread(this, this.settings);
            thread.start();
        } else {
            AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
            // getThemeId supplies the string resource used as the notice text.
            this.dialog2 = builder.createMessageDialog(this.getString(R.string.title_information), this.getString(RadioDataUtils.getThemeId()), false, true, false, null, null);
            this.dialog2.show();
        }

        return this.view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case 0:
                Handler handler = new Handler();
                this.progressDialog = new ProgressDialog(this.getActivity());
                this.progressDialog.setMessage(this.getString(R.string.connect_dialog_loading));
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
                Thread thread = new Thread(new TaskRunnable(this, 14, handler), "AldeNorFrag(showRadioInformationDialog)");
                thread.start();
                handled = true;
            default:
                return handled;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        try {
            if (this.receiver != null) {
                this.activity.unregisterReceiver(this.receiver);
                this.receiver = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.receiver == null) {
            this.receiver = new DispatchReceiver(3, this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("UPDATE_TX_POWER");
            ViewFinder.registerReceiver(this.activity, this.receiver, filter);
        }

    }

    /**
     * Returns a spinner dialog that is not yet shown. It is not cancelable, so the back key does
     * not close it; code must dismiss it.
     */
    public final ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this.getActivity());
        dialog.setMessage(this.getString(R.string.connect_dialog_loading));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        return dialog;
    }
}

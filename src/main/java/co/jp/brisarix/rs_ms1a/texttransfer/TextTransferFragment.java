/*
 * Runs a radio text-messaging screen that shows past and incoming messages in a pull-to-refresh
 * list and sends new ones as slow data. The list, the adapter and the empty-view label all work
 * off one shared items list, which is loaded from the history table in onCreateView and grown by
 * appendItem. A broadcast receiver for the receive, send, send-error and send-timeout actions is
 * registered in onCreate and unregistered in onDestroyView. A send starts at sendText, which may
 * ask for confirmation first, and ends in sendSlowData, which starts a background send thread.
 * onCommand also re-enters sendText once a command with ordinal 6 reports back. The options menu
 * switches devices, picks callsigns, opens an input dialog and toggles the DV data TX mode through
 * background threads.
 */
package co.jp.brisarix.rs_ms1a.texttransfer;

import android.view.Gravity;
import androidx.appcompat.app.AlertDialog;

import app.settings.ItemSelectListener;
import app.settings.ResetClickListener;
import app.settings.TaskRunnable;

import app.radio.ChannelSettings;
import app.radio.SlowDataText;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import app.comm.ServiceTransport;
import command.CommandResult;
import app.dialog.AlertDialogBuilder;
import app.dialog.DialogDelegate;
import app.callbacks.DispatchReceiver;
import app.callbacks.RadioDataUtils;
import app.dialogs.LabeledItem;
import app.dialogs.SelectableEntryAdapter;
import app.tasks.PairedDevicePicker;
import app.transfer.TextManager;
import app.transfer.TextMessage;
import app.transfer.TextSendThread;
import app.ui.handlers.ResultHandler;
import frame.decode.SideModeFilterCodec;
import app.util.ViewFinder;
import app.elvivio.TextEventListener;

/**
 * Fragment behind the text-transfer screen; it also acts as a TextEventListener so command results
 * arrive through onCommand.
 */
public class TextTransferFragment extends Fragment implements TextEventListener {
    public PullToRefreshListView listView;
    public DispatchReceiver receiver;
    public RsMs1aApplication rsMs1aApplication;

    public Button sendButton;
    public Button clearButton;
    public EditText messageInput;
    public View rootView;

    /**
     * Wraps the same items list the fragment appends to, so notifyDataSetChanged after an add is
     * enough to show the new row.
     */
    public TextTransferAdapter adapter;

    public AlertDialog dialog;
    public AlertDialog checkDialog;
    public AlertDialog historyDialog;

    public FragmentActivity activity;
    public SharedPreferences prefs;
    /**
     * The callsign dialog buttons and their chosen names: a null name shows the cancel title on
     * its button, and an empty name shows "----".
     */
    public Button firstButton;
    public String firstName;
    public Button secondButton;
    public String secondName;

    public float scale;
    public ChannelSettings channelSettings;
    /**
     * Rows of the callsign history dialog, rebuilt on each call to showCallsignDialog, with a
     * cancel entry always last.
     */
    public ArrayList callsignList;
    public ArrayList items;
    public TextTransferHistoryTblCtl historyTbl;
    public Menu menu;

    public ProgressDialog progressDialog;
    public ProgressDialog menuProgressDialog;

    /**
     * Mirrors the "txt_checkbox_status" preference; when true, sendText skips the confirmation
     * dialog.
     */
    public boolean checkboxChecked = false;

    /**
     * Created in onResume only while null and set back to null in onDestroy, so at most one picker
     * is registered at a time.
     */
    public PairedDevicePicker picker = null;

    /**
     * Shared by the send and clear buttons; other click listeners on this screen are made with
     * their own codes.
     */
    public final TextTransferClickListener clickListener = new TextTransferClickListener(this, 1);

    /**
     * Starts with no dialogs, menu or callsign list; each is filled in later by the method that
     * first needs it.
     */
    public TextTransferFragment() {
        this.progressDialog = null;
        this.menuProgressDialog = null;
        this.menu = null;
        this.historyDialog = null;
        this.callsignList = null;
    }

    /**
     * Adds one message to the end of the list and scrolls to it. Only when the list has more than
     * one row does it compare the first ten characters of the last row's encodedText with today's
     * formatted date, so it assumes encodedText starts with at least ten date characters. On a
     * match it hides the date header view that findViewById finds in the list, since the new row
     * falls on the same day.
     */
    public static void appendItem(TextTransferFragment textTransferFragment, SlowDataText slowDataText) {
        if (textTransferFragment.listView.getCount() > 1) {
            PullToRefreshListView pullToRefreshListView = textTransferFragment.listView;
            String itemAtPosition = ((SlowDataText) pullToRefreshListView.getItemAtPosition(pullToRefreshListView.getCount() - 1)).encodedText;
            if (itemAtPosition != null && itemAtPosition.substring(0, 10).equals(RadioDataUtils.formatJapaneseDate(new Date()).substring(0, 10))) {
                ((TextView) textTransferFragment.listView.findViewById(R.id.TextTransfer_DateAreaTextView)).setVisibility(View.GONE);
            }
        }
        // The add must come before updateEmptyView and notifyDataSetChanged, or the empty label
        // and the list would still reflect the old size.
        textTransferFragment.items.add(slowDataText);
        textTransferFragment.updateEmptyView();
        textTransferFragment.adapter.notifyDataSetChanged();
        textTransferFragment.listView.invalidateViews();
        PullToRefreshListView pullToRefreshListView2 = textTransferFragment.listView;
        // Selecting the position equal to the count scrolls the list to its bottom, so the newest
        // message is in view.
        pullToRefreshListView2.setSelection(pullToRefreshListView2.getCount());
    }

    /** DispatchReceiver's name for appendItem (a sent or received message). */
    public static void appendMessage(TextTransferFragment textTransferFragment, SlowDataText slowDataText) {
        appendItem(textTransferFragment, slowDataText);
    }

    /**
     * Lists every caller and destination callsign from the history table and shows them in a
     * single-choice dialog titled with str. The query puts CQCQCQ first (cqflg 0), then blank
     * callsigns (blankflg 0, shown as "----"), then the rest by transfer_date descending and
     * callsign ascending. A cancel entry is always added last, and the chosen row goes to
     * ItemSelectListener with code 4 and the same str.
     */
    public static void showCallsignDialog(TextTransferFragment textTransferFragment, String str) {
        SQLiteDatabase dataBase = textTransferFragment.historyTbl.dbHelper.getReadableDatabase();
        ArrayList list = null;
        if (dataBase != null) {
            Cursor cursor = null;
            try {
                // The list exists before the query runs, so on a query error it keeps any rows
                // already read and the dialog still opens.
                list = new ArrayList();
                cursor = dataBase.rawQuery("select case when callsign = '' then '----' else callsign end as callsign from (select *  from (select callercallsign as callsign, transfer_date, case when callercallsign = 'CQCQCQ' then 0 else 1 end as cqflg , case when callercallsign = '' then 0 else 1 end as blankflg from TextTransferHistory union all select destcallsign as callsign, transfer_date, case when destcallsign = 'CQCQCQ' then 0 else 1 end as cqflg , case when destcallsign = '' then 0 else 1 end as blankflg from TextTransferHistory) group by callsign order by max(cqflg), max(blankflg), max(transfer_date) )order by cqflg,blankflg,transfer_date desc,callsign asc", null);
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        LabeledItem labeledItem = new LabeledItem();
                        labeledItem.setTitle2(cursor.getString(cursor.getColumnIndex("callsign")));
                        list.add(labeledItem);
                        cursor.moveToNext();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception unused) {
                if (cursor != null) {
                   cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                   cursor.close();
                }
                throw th;
            }
        }
        textTransferFragment.callsignList = list;
        LabeledItem labeledItem2 = new LabeledItem();
        labeledItem2.setTitle2(textTransferFragment.getString(R.string.Select_Cancel_Title));
        textTransferFragment.callsignList.add(labeledItem2);
        SelectableEntryAdapter selectableEntryAdapter = new SelectableEntryAdapter(textTransferFragment.getActivity(), textTransferFragment.getActivity().getWindowManager(), textTransferFragment.callsignList, R.layout.single_choice_item);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(textTransferFragment.activity);
        alertDialogBuilder.itemListener = new ItemSelectListener(textTransferFragment, 4, str);
        textTransferFragment.historyDialog = alertDialogBuilder.createListDialog(str, selectableEntryAdapter, false, null, null);
        textTransferFragment.historyDialog.show();
    }

    /**
     * Only commands with ordinal 6 can lead to a send. With a response, the send goes ahead only
     * if checkRadioReady accepts the reported DV flag. Without a response, the send goes ahead
     * with no mode check. Any other command never sends.
     */
    @Override
    public final void onCommand(CommandResult result) {
        boolean bool = false;
        RadioInformation.RADIO_INFO rs = AppSupport.getApplicationInstance().getAppSettingsMgr().getRadioInfo();
        if (result.hasResponse()) {
            // Ordinal 6 is the only command handled here. When it comes back with a response,
            // sending continues only if checkRadioReady passes for the mode it reports (DV or not).
            if (result.command.ordinal() == 6) {
                bool = this.checkRadioReady(rs, ((SideModeFilterCodec) result).mode.isDv());
            }
        } else if (result.command.ordinal() == 6) {
            bool = true;
        }
        if (bool) {
            this.sendText();
        }
    }

    /**
     * Shows the empty-list label only while items has no rows; it reads items and rootView, so it
     * needs onCreateView to have run.
     */
    public final void updateEmptyView() {
        TextView emptyView = (TextView)this.rootView.findViewById(R.id.TextTransfer_EmptyTextView);
       if (this.items.size() == 0) {
           emptyView.setVisibility(View.VISIBLE);
       } else {
           emptyView.setVisibility(View.GONE);
       }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.rsMs1aApplication = AppSupport.getApplicationInstance();
        this.rsMs1aApplication.getAppSettingsMgr();
        this.receiver = new DispatchReceiver(11, this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.jp.brisarix.rs_ms1a.approot.text.recieve");
        intentFilter.addAction("co.jp.brisarix.rs_ms1a.approot.text.send");
        intentFilter.addAction("co.jp.brisarix.rs_ms1a.approot.text.send.error");
        intentFilter.addAction("co.jp.brisarix.rs_ms1a.approot.text.send.timeout");
        ViewFinder.registerReceiver(this.activity, this.receiver, intentFilter);
        this.prefs = this.activity.getSharedPreferences("txt_save_preference", 0);
        this.historyTbl = new TextTransferHistoryTblCtl(this.activity);
        this.channelSettings = ChannelSettings.getInstance();
        // Without this, the options menu callbacks below are never called for this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
        Resources resources = getActivity().getResources();
        menu.add(0, 0, 0, resources.getString(R.string.RI_Switch_DeviceName));
        menu.add(0, 1, 0, resources.getString(R.string.TextTransfer_List_Callsign));
        menu.add(0, 2, 0, resources.getString(R.string.RI_Switch_Title));
        menu.add(0, 3, 0, getString(R.string.RadioSettings_txDtmfInitLiteralAuto_V_Label));
        menu.add(0, 4, 0, getString(R.string.RadioSettings_txDtmfInitLiteralManual_V_Label));
        this.menu = menu;
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = null;
        try {
            rootView = inflater.inflate(R.layout.text_transfer, container, false);
            this.scale = RadioDataUtils.getScreenScale(this.getActivity(), (WindowManager)this.getActivity().getSystemService(Context.WINDOW_SERVICE));
            this.sendButton = rootView.findViewById(R.id.TextTransfer_SendButton1);
            // The send button text starts with the SendCQ string; sendSlowData strips that prefix
            // length from the button text to get the recipient callsign.
            this.sendButton.setText(this.getResources().getString(R.string.TextTransfer_SendCQ));
            this.sendButton.setOnClickListener(this.clickListener);
            this.sendButton.setTextSize(30.0f * this.scale);
            this.clearButton = rootView.findViewById(R.id.messageClearButton);
            this.clearButton.setOnClickListener(this.clickListener);
            this.clearButton.setTextSize(30.0f * this.scale);
            this.messageInput = rootView.findViewById(R.id.TextTransfer_MessageEditText);
            this.messageInput.setTextSize(23.0f * this.scale);
            this.items = this.historyTbl.loadHistory(null, null, null);
            this.adapter = new TextTransferAdapter(this.activity, this.items, this.scale);
            this.listView = rootView.findViewById(R.id.TextTransfer_PullToRefreshListView);
            this.listView.setAdapter(this.adapter);
            this.listView.setOnRefreshListener(new TextTransferLoader(this));
            this.listView.setAdapter(this.adapter);
            // Selecting the position equal to the count starts the list scrolled to its newest
            // entry.
            this.listView.setSelection(this.listView.getCount());
            // Both names start null, so each callsign dialog button shows the cancel title until a
            // callsign is picked.
            this.firstName = null;
            this.secondName = null;
            return rootView;
        } catch (Exception exception) {
            return rootView;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            if (this.picker != null) {
                Context context = getContext();
                this.picker.target = null;
                context.unregisterReceiver((DispatchReceiver)this.picker.host);
            }
        } catch (Exception ex) {
        } finally {
            this.picker = null;
        }
    }

    @Override
    public final void onDestroyView() {
        // Undoes the registration made in onCreate, before the view is torn down.
        this.activity.unregisterReceiver(this.receiver);
        super.onDestroyView();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 0:
                // The Handler is created here on the calling thread, so the background
                // TransferTask has a thread it can post its result back to.
                Handler handler = new Handler();
                this.menuProgressDialog = new ProgressDialog(this.getActivity());
                this.menuProgressDialog.setMessage(this.getString(R.string.Progress_Loading));
                this.menuProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.menuProgressDialog.setCancelable(false);
                this.menuProgressDialog.show();
                new Thread(new TransferTask(this, 1, handler), "TextTransferFragment(showRadioInfomationDialog)").start();
                break;
            case 2:
                new DialogDelegate(this.getActivity(), this.getActivity().getWindowManager()).showInputDialog();
                break;
            case 3:
            case 4:
                // Items 3 and 4 need a connected radio. While the TX state bytes equal TxOn, the
                // selection does nothing but is still reported as handled.
                if (!AppSupport.getRadioCommander().isConnected()) {
                    this.showNotConnected();
                    break;
                }
                if (Arrays.equals(ChannelSettings.getInstance().txStateBytes, CommonEnum.TxState.TxOn.bytes)) break;
                // onPrepareOptionsMenu shows item 3 only when the mode is Auto, and that item
                // requests Ptt. Item 4 is shown otherwise and requests Auto, so the visible item
                // always switches to the other mode.
                CommonEnum.DvDataTx dvDataTx = menuItem.getItemId() == 3 ? CommonEnum.DvDataTx.Ptt : CommonEnum.DvDataTx.Auto;
                this.menuProgressDialog = new ProgressDialog(this.getActivity());
                this.menuProgressDialog.setMessage(this.getString(R.string.Progress_Loading));
                this.menuProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.menuProgressDialog.setCancelable(false);
                this.menuProgressDialog.show();
                // The spinner cannot be cancelled; the result of the mode change goes to
                // ResultHandler with code 9.
                ResultHandler resultHandler = new ResultHandler(9, this);
                new Thread(new TaskRunnable(29, dvDataTx, resultHandler, false), "TextTransferFragment(MENU_ITEM_NUMBER_DV_DATA_TX AUTO/PTT)").start();
                break;
            case 1:
                LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this.activity);
                LinearLayout linearLayout = (LinearLayout)layoutInflater.inflate(R.layout.text_transfer_callsign, null, false);
                alertDialogBuilder.positiveListener = new TextTransferDialogListener(this, 1);
                this.firstButton = linearLayout.findViewById(R.id.TextTransfer_CallsignDialogFirstButton);
                // Labels follow the field rule: null shows the cancel title, "" shows "----", and
                // any other name is shown as is.
                this.firstButton.setText(this.firstName == null ? this.getString(R.string.Select_Cancel_Title) : (this.firstName.equals("") ? "----" : this.firstName));
                this.firstButton.setGravity(Gravity.LEFT);
                this.firstButton.setOnClickListener(new TextTransferClickListener(this, 3));
                this.secondButton = linearLayout.findViewById(R.id.TextTransfer_CallsignDialogSecondButton);
                this.secondButton.setText(this.secondName == null ? this.getString(R.string.Select_Cancel_Title) : (this.secondName.equals("") ? "----" : this.secondName));
                this.secondButton.setGravity(Gravity.LEFT);
                this.secondButton.setOnClickListener(new TextTransferClickListener(this, 0));
                alertDialogBuilder.createViewDialog(this.getString(R.string.TextTransfer_CallsignDialogTitle), linearLayout, true, null, null).show();
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (this.rsMs1aApplication.getAppSettingsMgr().hasRadioInfo()) {
            this.menu.getItem(2).setVisible(false);
            if (this.channelSettings.dvDataTx == CommonEnum.DvDataTx.Auto) {
                menu.getItem(3).setVisible(true);
                menu.getItem(4).setVisible(false);
            } else {
                menu.getItem(3).setVisible(false);
                menu.getItem(4).setVisible(true);
            }
        } else {
            this.menu.getItem(0).setVisible(false);
            this.menu.getItem(3).setVisible(false);
            this.menu.getItem(4).setVisible(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.picker == null) {
            this.picker = new PairedDevicePicker(2);
            this.picker.registerCommandReceiver(this.getContext(), this);
        }
        this.updateEmptyView();
        this.messageInput.clearFocus();
    }

    /**
     * An empty or null message only shows an error. Otherwise the message is sent at once when the
     * saved checkbox preference is true, else a confirmation dialog is shown whose positive button
     * uses TextTransferDialogListener code 0. The dialog's checkbox starts from the saved state
     * and reports clicks through listener code 2.
     */
    public final void sendText() {
        if (RadioDataUtils.isNullOrEmpty(this.messageInput.getText().toString())) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this.getActivity());
            // Handle empty message
            alertDialogBuilder.positiveListener = new ResetClickListener(12);
            alertDialogBuilder.createMessageDialog(this.getString(R.string.Dialog_LabelError), this.getString(R.string.TextTransfer_MessageEmpty), false).show();
        } else {
            this.checkboxChecked = this.prefs.getBoolean("txt_checkbox_status", false);
            if (this.checkboxChecked) {
                this.sendSlowData();
            } else {
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this.activity);
                LinearLayout linearLayout = new LinearLayout((Context)this.getActivity());
                // Orientation 1 is vertical, and the layout params -1 and -2 are match-parent
                // width and wrap-content height.
                linearLayout.setOrientation(1);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                float f = RadioDataUtils.getScreenScale(this.getActivity(), (WindowManager)this.getActivity().getSystemService(Context.WINDOW_SERVICE));
                TextView titleTextView = new TextView(this.getActivity());
                titleTextView.setTextSize(25.0f * f);
                titleTextView.setText(R.string.TextTransfer_ConfirmTitle);
                // -1 is opaque white for the title; -65536 (0xFFFF0000) below is opaque red for
                // the warning text.
                titleTextView.setTextColor(-1);
                TextView textView2 = new TextView(this.getActivity());
                textView2.setTextSize(18.0f * f);
                textView2.setText(R.string.TextTransfer_ConfirmMessage);
                textView2.setTextColor(-65536);
                textView2.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
                alertDialogBuilder.positiveListener = new TextTransferDialogListener(this, 0);
                this.checkboxChecked = this.prefs.getBoolean("txt_checkbox_status", false);
                // in the dialog, which is dark (AppTheme's alertDialogTheme)
                CheckBox checkbox = new CheckBox(new android.view.ContextThemeWrapper(this.getActivity(), androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark));
                checkbox.setChecked(this.checkboxChecked);
                checkbox.setText(R.string.TextTransfer_ConfirmCheckBox);
                checkbox.setTextSize(f * 18.0f);
                checkbox.setOnClickListener(new TextTransferClickListener(this, 2));
                linearLayout.addView(titleTextView);
                linearLayout.addView(textView2);
                linearLayout.addView(checkbox);
                this.checkDialog = alertDialogBuilder.createViewDialog(this.getString(R.string.TextTransfer_ConfirmButton), linearLayout, true, this.getString(R.string.Dialog_ButtonCancel), null);
                this.checkDialog.show();
            }
        }
    }

    /**
     * Returns true at once when the flag is set. Otherwise it shows an error and returns false:
     * the main band not-in-DV-mode warning when the radio reads its DV mode, else the radio not-in-DV-mode message.
     */
    public final boolean checkRadioReady(RadioInformation.RADIO_INFO radioInformation$RADIO_INFO, boolean bl) {
        if (bl) {
            return true;
        }
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this.getActivity());
        String string = radioInformation$RADIO_INFO.hasDvMode ? this.getString(R.string.SubPTT_OperationWarning) : this.getString(R.string.Main_Connect_not_squelch_close);
        alertDialogBuilder.createMessageDialog(this.getString(R.string.Dialog_LabelError), string, false).show();
        return false;
    }

    /**
     * Shows a spinner with a cancel button, then builds a TextMessage from the channel memory
     * name, the recipient taken from the send button and the typed text. A new TextSendThread is
     * started on the session TextManager only when no send thread is alive and every check passes.
     * If any check fails, nothing is started.
     */
    public final void sendSlowData() {
        this.progressDialog = new ProgressDialog(this.getActivity());
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(this.getString(R.string.TextTransfer_Sending));
        this.progressDialog.setCancelable(false);
        // -2 is the negative button slot; pressing it goes to ResetClickListener with code 11.
        this.progressDialog.setButton(-2, this.getString(R.string.Cancel), new ResetClickListener(11));
        this.progressDialog.show();
        String memoryName = this.channelSettings.memoryName;
        // For example, if the button reads the SendCQ text followed by "JA1ABC", the recipient is
        // "JA1ABC"; if it reads only the SendCQ text, the recipient is "".
        String string = this.sendButton.getText().toString().substring(this.getResources().getString(R.string.TextTransfer_SendCQ).length());
        ServiceTransport radioCommander = AppSupport.getRadioCommander();
        TextMessage textMessage = new TextMessage();
        textMessage.sender = memoryName;
        textMessage.recipient = string;
        textMessage.timestamp = new Date();
        textMessage.text = this.messageInput.getText().toString();
        TextManager textManager = radioCommander.sessionJob;
        Thread sendThread = textManager.sendThread;
        // Start a new send only when no send is running and the message is valid
        if (sendThread == null || !sendThread.isAlive()) {
            String callerCallsign = textMessage.sender;
            // Sender must be non-empty, ASCII only and at most 8 characters. The recipient has the
            // same ASCII and length limits, but a null recipient is first turned into "" so an
            // empty recipient is allowed.
            if (callerCallsign != null && !callerCallsign.isEmpty() && RadioDataUtils.isAsciiOnly(textMessage.sender) && textMessage.sender.length() <= 8) {
                if (textMessage.recipient == null) {
                    textMessage.recipient = "";
                }
                if (RadioDataUtils.isAsciiOnly(textMessage.recipient) && textMessage.recipient.length() <= 8) {
                    String message = textMessage.text;
                    if (message != null && !message.isEmpty()) {
                        int number = textMessage.partIndex;
                        // partIndex passes when it is Integer.MAX_VALUE or lies in 0 to 256
                        // inclusive.
                        if (number == Integer.MAX_VALUE || number >= 0 && number <= 256) {
                            textManager.sendThread = new TextSendThread(textManager, textMessage, radioCommander);
                            textManager.sendThread.setName("TextManager(SendTextSlowDataThread)");
                            textManager.sendThread.start();
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows an error dialog whose message resource id comes from RadioDataUtils.getThemeId; it is
     * used when a DV data TX menu item is chosen with no connected radio.
     */
    public final void showNotConnected() {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this.getActivity());
        int n = RadioDataUtils.getThemeId();
        alertDialogBuilder.createMessageDialog(this.getString(R.string.Dialog_LabelError), this.getString(n), false).show();
    }

}

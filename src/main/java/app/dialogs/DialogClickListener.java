package app.dialogs;

import android.view.View;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.RadioDataUtils;
import callsign.CallsignListFragment;
import constants.Constants;
import app.db.ElviVioRepository;
import app.dialog.AlertDialogBuilder;
import app.ui.handlers.DialogDismisser;
import app.ui.handlers.ToggleClickListener;
import app.radio.sync.DialogInfo;
import app.radio.sync.ResultHandler;
import app.radio.ChannelSettings;
import app.radio.HistoryEntry;
import app.radio.TextFieldsB;
import aldenor.AldeNorFragment;
import app.settings.ResetClickListener;
import app.settings.TaskRunnable;
import app.elvivio.ChannelState;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.YourCallsignTblCtl;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureHistoryFragment;
import co.jp.brisarix.rs_ms1a.picturetransfer.SendPictureFragment;
import co.jp.brisarix.rs_ms1a.elvivio.DatePickerClickListener;
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * One listener class for many dialogs; kind selects the behaviour and fixes the type that payload
 * must have, or the cast fails.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;

    public DialogClickListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity;

        switch (kind) {
        case 0: {
            DialogDismisser dismisser = (DialogDismisser) payload;
            activity = dismisser.activity;
            activity.getWindowManager();
            DialogInterface.OnClickListener listener = dismisser.cancelListener;
            // Kind 2 is passed on as the positive listener, so the copy button starts the task
            // thread in case 2.
            DialogInfo info = new DialogInfo(2);
            info.activity = activity;
            info.listener = listener;
            ChannelSettings settings = ChannelSettings.getInstance();
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.positiveListener = new DialogClickListener(2, info);
            builder.negativeListener = listener;
            StringBuffer text = new StringBuffer();
            // In digital mode the destination is shown by name with the callsign beneath it; an
            // empty name shows the callsign alone.
            if (settings.isDigital()) {
                if (settings.displayName.equals("")) {
                    text.append("TO:" + settings.callsign + Constants.NEW_LINE);
                } else {
                    text.append("TO:" + settings.displayName + Constants.NEW_LINE);
                    text.append("     (" + settings.callsign + ")" + Constants.NEW_LINE);
                }
                // With no repeater, an enabled duplex always shows "----" as the source, whatever
                // the DV callsign is.
                if (settings.repeaterName.equals("")) {
                    if (!settings.duplex.isSimplexOrSplit()) {
                        text.append("FROM:----");
                    } else {
                        String source = settings.dvCallsign.equals("") ? "----" : settings.dvCallsign;
                        text.append("FROM:" + source);
                    }
                } else {
                    text.append("FROM:" + settings.repeaterName + Constants.NEW_LINE);
                    if (settings.dvCallsign.equals("")) {
                        text.append("     (----)");
                    } else {
                        text.append("     (" + settings.dvCallsign + ")");
                    }
                }
            } else {
                // In analogue mode there is no destination; "----" stands in wherever a callsign
                // is empty.
                text.append("TO:----" + Constants.NEW_LINE);
                if (settings.sourceCallsign.isEmpty()) {
                    String sourceAnalog = settings.analogCallsign.isEmpty() ? "----" : settings.analogCallsign;
                    text.append("FROM:" + sourceAnalog);
                } else {
                    text.append("FROM:" + settings.sourceCallsign + Constants.NEW_LINE);
                    text.append("     (" + settings.analogCallsign + ")");
                }
            }
            Dialog dialog_to_from = builder.createDialog(
                    activity.getString(R.string.string_to_from_information_dialog),
                    text.toString(), false, true, true,
                    activity.getString(R.string.copy_to_clipboard_button),
                    activity.getString(R.string.ok));
            info.dialog = dialog_to_from;
            dialog_to_from.show();
            ((AlertDialog) dismisser.dialog).dismiss();
            break;
        }
        case 1: {
            CallsignDialogHolder holder = (CallsignDialogHolder) payload;
            // which is the row index in the list built by CallsignDialogHolder.createDialog: 0
            // sets CQCQCQ, 1 asks for manual entry, 2 offers stored callsigns, 3 offers recent
            // callers.
            if (which == 0) {
                ((Button) holder.display).setText(((Activity) holder.host).getResources().getString(R.string.callsign_you) + "CQCQCQ");
            } else if (which == 1) {
                activity = (Activity) holder.host;
                LinearLayout view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.input_callsign_dialog, null);
                holder.content = view;
                holder.input = (EditText) view.findViewById(R.id.callsign_dialog_edit_text);
                ChoiceDialogListener listener = new ChoiceDialogListener(this, 0);
                String title = ((Activity) holder.host).getString(R.string.string_callsign_info);
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.positiveListener = null;
                builder.negativeListener = listener;
                TextView message = (TextView) view.findViewById(R.id.message);
                if (message != null) {
                    message.setVisibility(View.GONE);
                }
                Dialog dialog_callsign = builder.createViewDialog(title, view, true, null, null);
                holder.activeDialog = dialog_callsign;
                // Mode 5 makes the keyboard visible when the dialog opens.
                dialog_callsign.getWindow().setSoftInputMode(5);
                ((AlertDialog) holder.activeDialog).show();
                ((AlertDialog) holder.activeDialog)
                        .getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener(new ToggleClickListener(1, this));
            } else if (which == 2) {
                TextFieldsB[] callsigns = new YourCallsignTblCtl(0).loadAll((Activity) holder.host);
                // A null or empty table shows an empty-list message, and its OK button reopens the
                // selection list.
                if (callsigns != null && callsigns.length > 0) {
                    ArrayList<LabeledItem> list = new ArrayList<>();
                    for (int i = 0; i < callsigns.length; i++) {
                        LabeledItem item = new LabeledItem();
                        // Title is the first field and the subtitle the second;
                        // ChoiceDialogListener kind 1 reloads the table and indexes it by the
                        // tapped position, so both must keep the same order.
                        item.setTitle2(callsigns[i].first);
                        item.setSubtitle(callsigns[i].second);
                        list.add(item);
                    }
                    SelectableEntryAdapter adapter = new SelectableEntryAdapter((Activity) holder.host,
                            (WindowManager) holder.extra, list, R.layout.two_line_item_icon);
                    activity = (Activity) holder.host;
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                    builder.dismissListener = new ChoiceDialogListener(this, 1);
                    builder.negativeListener = new ChoiceDialogListener(this, 2);
                    Dialog dialog_your_callsign = builder.createItemsDialog(((Activity) holder.host).getResources().getString(R.string.your_callsign_title), adapter);
                    dialog_your_callsign.show();
                } else {
                    activity = (Activity) holder.host;
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                    builder.positiveListener = new ChoiceDialogListener(this, 3);
                    Dialog dialog_empty_callsign = builder.createMessageDialog(
                            ((Activity) holder.host).getResources().getString(2131886331),
                            ((Activity) holder.host).getResources().getString(R.string.string_call_sign_empty), false);
                    dialog_empty_callsign.show();
                }
            } else if (which == 3) {
                ElviVioRepository dbHelper = new ElviVioRepository(8);
                HistoryEntry[] entries = dbHelper.getRecentCallers((Activity) holder.host);
                if (entries != null && entries.length > 0) {
                    ArrayList<DetailListItem> list = new ArrayList<>();
                    for (int i = 0; i < entries.length; i++) {
                        String callSign = entries[i].caller;
                        // Entries with no callsign are skipped, so list positions may not match
                        // positions in the entries array.
                        if (callSign != null && !callSign.equals("")) {
                            DetailListItem item = new DetailListItem();
                            String callName = entries[i].callerType;
                            if (callName != null && !callName.equals("")) {
                                item.setName(entries[i].callerType);
                            } else {
                                item.name = "";
                            }
                            item.setCallsign(entries[i].caller);
                            try {
                                // receivedAt is expected to hold the date in characters 0-10 and
                                // the time in 11-16; a parse failure shows "----". A shorter
                                // string throws instead of being caught.
                                item.dateTime = RadioDataUtils.formatDateTime(
                                        (Activity) holder.host,
                                        entries[i].receivedDate.substring(0, 10),
                                        entries[i].receivedDate.substring(11, 16));
                            } catch (ParseException ignored) {
                                item.dateTime = "----";
                            }
                            list.add(item);
                        }
                    }
                    ValueListAdapter adapter = new ValueListAdapter((Activity) holder.host,
                            (WindowManager) holder.extra, list, R.layout.row_with_right_label);
                    activity = (Activity) holder.host;
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                    builder.dismissListener = new ChoiceDialogListener(this, 4);
                    builder.negativeListener = new ChoiceDialogListener(this, 5);
                    Dialog dialog_recent = builder.createItemsDialog(((Activity) holder.host).getResources().getString(R.string.nav_menu_title_recent_caller), adapter);
                    dialog_recent.show();
                } else {
                    activity = (Activity) holder.host;
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                    builder.positiveListener = new ChoiceDialogListener(this, 6);
                    Dialog dialog_empty_caller = builder.createMessageDialog(
                            ((Activity) holder.host).getResources().getString(2131886331),
                            ((Activity) holder.host).getResources().getString(R.string.list_is_empty), false);
                    dialog_empty_caller.show();
                }
            }
            break;
        }
        case 2: {
            Handler handler = new Handler();
            TaskRunnable runnable = new TaskRunnable(this, 5, handler);
            String threadName = "G1.f".concat("(show ToFromInformationDialog)");
            new Thread(runnable, threadName).start();
            break;
        }
        case 3: {
            ResultHandler handler = (ResultHandler) payload;
            // Clears the busy flag before polling again at once, so the retry can run.
            handler.owner.busy = false;
            handler.owner.schedulePoll(0L);
            break;
        }
        case 4: {
            ResultHandler handler = (ResultHandler) payload;
            handler.owner.busy = false;
            handler.owner.schedulePoll(0L);
            break;
        }
        case 5: {
            AldeNorFragment frag = (AldeNorFragment) payload;
            AldeNorFragment.showMessageListDialog(frag);
            break;
        }
        case 6: {
            CallsignListFragment fragment = (CallsignListFragment) payload;
            fragment.getClass();
            fragment.current = new TextFieldsB();
            fragment.current.second = fragment.selectedName;
            fragment.current.first = fragment.selectedCallSign;
            Context context = fragment.getActivity().getApplicationContext();
            // Success counts only when exactly one row is deleted; zero rows or an exception both
            // show the delete error.
            boolean failure = true;
            // The row is deleted by the first field, the selected call sign.
            if (fragment.current != null && context != null) {
                try {
                    SQLiteDatabase database = AppDatabaseHelper.getInstance(context).getWritableDatabase();
                    if (database.delete("YourCallsign", "personal_call_sign=?",
                            new String[]{fragment.current.first}) == 1) {
                        failure = false;
                    }
                } catch (Exception ignored) {
                }
                if (!failure) {
                    fragment.loadCallsigns(fragment.sortMode);
                }
            }
            if (failure) {
                FragmentActivity fragmentActivity = fragment.getActivity();
                AlertDialogBuilder builder = new AlertDialogBuilder(fragmentActivity);
                builder.positiveListener = new ResetClickListener(5);
                Dialog dialog_ok = builder.createMessageDialog(
                        fragment.getActivity().getString(2131886331),
                        fragment.getActivity().getString(R.string.my_call_sign_delete_error), false);
                dialog_ok.show();
            }
            // The detail dialog is closed whether or not the delete succeeded.
            if (fragment.detailDialog != null) {
                fragment.detailDialog.dismiss();
            }
            break;
        }
        case 7: {
            SendPictureFragment fragment = (SendPictureFragment) payload;
            // Does nothing when no image is selected or a send is already running.
            if (fragment.getSelSendImgInfo().sourceBitmap == null || fragment.isSendingInProgress()) {
                break;
            }
            switch (fragment.size.code) {
            // Each size type caps the send count (79, 299, 1199); an unknown type keeps the
            // previous cap.
            case 0:
                fragment.unusedCount = 79;
                break;
            case 1:
                fragment.unusedCount = 299;
                break;
            case 2:
                fragment.unusedCount = 1199;
                break;
            default:
                break;
            }
            // The requested count is clamped to the cap, then stored as both maximum and
            // remaining.
            if (fragment.sendCount > fragment.unusedCount) {
                fragment.sendCount = fragment.unusedCount;
            }
            fragment.getSelSendImgInfo().maxCount = fragment.sendCount;
            fragment.getSelSendImgInfo().remainingCount = fragment.sendCount;
            fragment.getSelSendImgInfo().apply();
            fragment.updateButtons(true);
            break;
        }
        case 8: {
            DialogClickListener parent = (DialogClickListener) payload;
            // Reached from the channel-mismatch prompt in case 9; the parent's payload is the
            // history fragment.
            PictureHistoryFragment.openSendPictureTab((PictureHistoryFragment) parent.payload);
            break;
        }
        case 9: {
            RsMs1aApplication application = RsMs1aApplication.instance;
            PictureHistoryFragment frag = (PictureHistoryFragment) payload;
            if (frag.getTabFragment() != null) {
                SendPictureFragment sendFrag = frag.getTabFragment().getSendPictureFragment();
                boolean sending = sendFrag != null && sendFrag.isSendingInProgress();
                // A send in progress blocks the action with a warning and nothing else happens.
                if (sending) {
                    FragmentActivity fragmentActivity = frag.getActivity();
                    AlertDialogBuilder builder = new AlertDialogBuilder(fragmentActivity);
                    Dialog dialog_warning = builder.createMessageDialog(
                            frag.getString(2131886331),
                            frag.getString(R.string.sending_in_progress), false);
                    dialog_warning.show();
                    break;
                }
            }
            if (!AppSupport.getRadioCommander().isConnected()) {
                FragmentActivity fragmentActivity = frag.getActivity();
                AlertDialogBuilder builder = new AlertDialogBuilder(fragmentActivity);
                int messageId = RadioDataUtils.getThemeId();
                String message = frag.getString(messageId);
                Dialog dialog_no_connection = builder.createMessageDialog(frag.getString(2131886331), message, false);
                dialog_no_connection.show();
            } else {
                String current_name = ChannelSettings.getInstance().memoryName;
                String target_name = frag.clickedItem.callsign;
                // When the current channel matches the entry's memory name the tab opens at once;
                // otherwise the user must confirm, and that goes through case 8.
                if (current_name.equals(target_name)) {
                    PictureHistoryFragment.openSendPictureTab(frag);
                } else {
                    FragmentActivity fragmentActivity = frag.getActivity();
                    AlertDialogBuilder builder = new AlertDialogBuilder(fragmentActivity);
                    builder.positiveListener = new DialogClickListener(8, this);
                    Dialog dialog_select = builder.createMessageDialog(
                            frag.getString(2131886330),
                            frag.getString(R.string.different_ch_select), true);
                    dialog_select.show();
                }
            }
            break;
        }
        case 10: {
            Handler handler = new Handler();
            ElviVioFragment fragment = (ElviVioFragment) payload;
            FragmentActivity fragmentActivity = fragment.getActivity();
            fragment.progressDialog = new ProgressDialog(fragmentActivity);
            fragment.progressDialog.setMessage(fragment.getString(R.string.loader_message));
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner cannot be cancelled by the user; it must be dismissed from the task
            // started below.
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.show();
            TaskRunnable runnable = new TaskRunnable(this, 25, handler);
            String threadName = "g".concat("(onOptionsItemSelected)");
            new Thread(runnable, threadName).start();
            break;
        }
        default: {
            DatePickerClickListener listener = (DatePickerClickListener) payload;
            TextView button = listener.button;
            ChannelState state = listener.callbackHost;
            button.setText(((FragmentActivity) state.activity).getString(R.string.date_input_text));
            // Clearing a date also resets the button label; useAltDate selects which bound is
            // cleared.
            if (listener.useAltDate) {
                state.startDate = "";
            } else {
                state.endDate = "";
            }
            break;
        }
        }
    }
}

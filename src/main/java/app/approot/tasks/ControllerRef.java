/*
 * Runs one of several posted UI or radio actions, chosen by the integer code given at construction
 * and applied to a payload whose type depends on that code. Most branches cast the payload to a
 * helper or fragment and then build dialogs, refresh views or send a Message to a handler. Codes
 * 3, 5, 21 and 22 finish by dismissing the owning fragment's progress dialog. Code 8 chains into
 * code 7 by posting a new instance onto the main executor with itself as payload, and code 6
 * reschedules the next state poll. Any unlisted code returns without doing anything.
 */
package app.approot.tasks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;


import app.callbacks.RadioDataUtils;

import app.common.TxPowerDialogSetup;
import command.VolumeRequest;
import app.dialog.AlertDialogBuilder;
import app.dialog.DialogDelegate;
import app.dialogs.DialogButtonSizer;
import app.dialogs.DialogClickListener;
import app.dialogs.SelectableEntryAdapter;
import app.dialogs.TxPowerSeekBarDialog;
import app.radio.ChannelSettings;
import app.radio.RadioConfig;
import app.radio.sync.DialogDismissDelegate;
import app.radio.sync.DrMainFragment;
import app.radio.sync.ModeItemClickListener;
import app.radio.sync.ModeListAdapter;
import app.radio.sync.PictureInfo;
import app.radio.sync.RadioDataLoadThread;
import app.radio.sync.RadioStatePoller;
import app.radio.sync.RetryClickListener;
import app.radio.sync.TaskRunnable;
import aldenor.AldeNorFragment;
import app.settings.DialogDismissListener;

import app.ui.handlers.ResultHandler;
import androidx.core.content.ContextCompat;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.SplashActivity;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureHistoryFragment;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureListAdapter;
import co.jp.brisarix.rs_ms1a.picturetransfer.SendCmdHandler;
import co.jp.brisarix.rs_ms1a.elvivio.HistoryAdapter;
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment;
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioLoadTask;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

/**
 * Runnable that performs one of several posted actions, selected by {@code code},
 * on the object passed as {@code payload}.
 */
public final class ControllerRef implements Runnable {
    /**
     * Selects the branch in run; the handled values are 0, 3, 4, 5, 6, 7, 8, 18, 19, 20, 21 and
     * 22, and any other value does nothing.
     */
    public final int code;
    /**
     * The expected runtime type is fixed by code, so a mismatched payload fails at the cast with
     * ClassCastException; every branch except 0 also dereferences it.
     */
    public final Object payload;

    /**
     * Stores both values unchecked; validation happens only when run casts and uses the payload.
     */
    public ControllerRef(int code, Object payload0) {
        this.code = code;
        this.payload = payload0;
    }

    @Override
    public void run() {
        // Only case 6 sets this; it stays -1 when no Vox entry matches, and that -1 is then passed
        // to setText as a resource id.
        int voxResId = -1;

        switch (this.code) {
            case 0: {
                // When the splash executor has not been created, nothing is submitted and the step
                // is skipped without error.
                ExecutorService executor = SplashActivity.initExecutor;
                if(executor != null) {
                    executor.submit(new SplashRunnable((SplashActivity) this.payload, 1));
                }
                return;
            }
            case 3: {
                TaskRunnable taskRef = (TaskRunnable) this.payload;
                DialogDismissDelegate delegate = taskRef.owner.loadingDialog;
                MainActivity activity = delegate.activity;

                Object systemSvc = activity.getSystemService(Context.WINDOW_SERVICE);
                WindowManager win = (WindowManager) systemSvc;
                // The channel list dialog is built once per delegate; later runs reuse the
                // existing dialog and only reach the progress-dialog cleanup below.
                if(delegate.alertDialog == null) {
                    delegate.alertDialog = new AlertDialog.Builder(activity).create();

                    float density = RadioDataUtils.getScreenScale(activity, win);
                    float displayScale = activity.getResources().getDisplayMetrics().scaledDensity;

                    String titleStr = activity.getString(R.string.loading_channels_text);
                    SpannableStringBuilder titleSpan = new SpannableStringBuilder(titleStr);
                    // Title size in pixels is 27 times the screen scale times scaledDensity; for
                    // example, a scale of 1.0 with scaledDensity 2.0 gives 54.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) (27.0f * density * displayScale));
                    // The span covers the whole title, and inclusive flags on both ends keep any
                    // text inserted at the edges at the same size.
                    titleSpan.setSpan(sizeSpan, 0, titleSpan.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
                    delegate.alertDialog.setTitle(titleSpan);
                    delegate.alertDialog.setCancelable(false);

                    // Rows come from the delegate's channel names and items, and taps are routed
                    // to the delegate's own click listener below.
                    SelectableEntryAdapter adapter = new SelectableEntryAdapter(delegate.activity,
                            win,
                            delegate.channelNames,
                            R.layout.entry_list,
                            delegate.channelItems);
                    ListView list = new ListView(activity);
                    list.setAdapter(adapter);
                    list.setOnItemClickListener(delegate.clickListener);

                    delegate.alertDialog.setView(list);
                    // -2 is DialogInterface.BUTTON_NEGATIVE, so with a null listener the Cancel
                    // button only dismisses the dialog through AlertDialog's default behaviour.
                    delegate.alertDialog.setButton(  -2, activity.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
                    delegate.alertDialog.setOnDismissListener(new DialogDismissListener(2, delegate));
                    // Button sizing is deferred to the show listener because the buttons exist
                    // only once the dialog is shown.
                    delegate.alertDialog.setOnShowListener(new DialogButtonSizer(3, density));
                    delegate.alertDialog.show();
                }

                DrMainFragment fragment = taskRef.owner;
                Dialog progress = fragment.progressDialog;
                // The null check makes repeated runs harmless; clearing the field records that no
                // progress dialog is active.
                if(progress != null) {
                    progress.dismiss();
                    fragment.progressDialog = null;
                }
                return;
            }
            case 4: {
                RsMs1aApplication app = RsMs1aApplication.instance;
                RadioInformation.OUTPUT_LEVEL_TYPE levelType =
                        AppSupport.getApplicationInstance().getAppSettingsMgr().getOutputLevelType();
                TaskRunnable taskRef = (TaskRunnable) this.payload;
                // Any output-level type other than Percent uses the list-style power dialog;
                // Percent uses the seek-bar dialog.
                if(levelType != RadioInformation.OUTPUT_LEVEL_TYPE.Percent) {
                    TxPowerDialogSetup dlg = new TxPowerDialogSetup(
                            taskRef.owner.hostActivity,
                            taskRef.owner.windowManager);
                    // This runnable is handed to both listeners so they can reach the same
                    // TaskRunnable payload.
                    dlg.itemListener = new ItemClickListener(2, this);
                    dlg.retryListener = new RetryClickListener(this, 0);
                    dlg.create().show();
                } else {
                    TxPowerSeekBarDialog seek = new TxPowerSeekBarDialog(
                            taskRef.owner.hostActivity,
                            taskRef.owner.windowManager,
                            new RetryClickListener(this, 1));
                    // The tag lets the fragment manager identify this seek-bar dialog.
                    seek.show(taskRef.owner.getFragmentManager(), "TxPowerSetSeekBarDialog");
                }
                return;
            }
            case 5: {
                RadioDataLoadThread loader = (RadioDataLoadThread) this.payload;
                DrMainFragment fragment = (DrMainFragment) loader.target;
                PictureInfo alert = fragment.alertHolder;
                int resp = alert.backgroundResId;
                // A value of -1 means a mode list must be offered; any other value is a string
                // resource used as the message of a plain completion dialog.
                if(resp == -1) {
                    MainActivity act = (MainActivity) alert.view;
                    AlertDialog dlg = new AlertDialog.Builder(act).create();
                    // The new dialog is kept in the holder, and every later call on it goes
                    // through that field.
                    alert.supportBackgroundTint = dlg;

                    WindowManager winMgr = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
                    float scale = RadioDataUtils.getScreenScale(act, winMgr);
                    float factor = act.getResources().getDisplayMetrics().scaledDensity;

                    // The title depends on the holder's type string: "DV" and "FM" (compared
                    // case-sensitively) pick specific texts, while null or any other value, such
                    // as "fm", falls back to the generic message.
                    String typeMsg = (String) alert.tintInfo;
                    String baseText;
                    SpannableStringBuilder builder;
                    if(typeMsg == null) {
                        baseText = act.getString(R.string.the_build_current_type_message);
                        builder = new SpannableStringBuilder(baseText);
                    } else if(typeMsg.equals("DV")) {
                        baseText = act.getString(R.string.this_build_supports_DV_and_might_have_issues);
                        builder = new SpannableStringBuilder(baseText);
                    } else if(typeMsg.equals("FM")) {
                        baseText = act.getString(R.string.this_build_supports_only_FM_and_might_have_issues);
                        builder = new SpannableStringBuilder(baseText);
                    } else {
                        baseText = act.getString(R.string.the_build_current_type_message);
                        builder = new SpannableStringBuilder(baseText);
                    }
                    // Same size formula as the channel dialog: 27 times scale times scaledDensity,
                    // in pixels.
                    AbsoluteSizeSpan span = new AbsoluteSizeSpan((int)(27.0f * scale * factor));
                    builder.setSpan(span, 0, builder.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
                    ((AlertDialog) alert.supportBackgroundTint).setTitle(builder);
                    ((AlertDialog) alert.supportBackgroundTint).setCancelable(false);

                    ListView view = new ListView(act);
                    // The mode list entries come from the holder's list, passed as a raw
                    // ArrayList.
                    ModeListAdapter adapter = new ModeListAdapter(act,
                            winMgr,
                            (ArrayList) alert.drawableManager,
                            R.layout.mode_list_entry,
                            0);
                    view.setAdapter(adapter);
                    view.setScrollingCacheEnabled(false);
                    // Mode taps are handled by the listener stored in the holder, which must be a
                    // ModeItemClickListener.
                    view.setOnItemClickListener((ModeItemClickListener) alert.backgroundTint);
                    ((AlertDialog) alert.supportBackgroundTint).setView(view);
                    ((AlertDialog) alert.supportBackgroundTint).setButton(-2, act.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
                    ((AlertDialog) alert.supportBackgroundTint).setOnShowListener(new DialogButtonSizer(2, scale));
                    ((AlertDialog) alert.supportBackgroundTint).show();
                } else {
                    // Shows a non-cancelable-flagged message dialog titled with the
                    // loading-complete text.
                    AlertDialogBuilder builder = new AlertDialogBuilder(fragment.hostActivity);
                    // backgroundResId holds the string resource of the message
                    builder.createMessageDialog(
                            fragment.getString(R.string.loading_complete_text),
                            fragment.getString(fragment.alertHolder.backgroundResId),
                            false).show();
                }
                // Both branches require progressDialog to be non-null here; it is cleared
                // afterwards.
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
                return;
            }
            case 6: {
                RadioStatePoller poller = (RadioStatePoller) this.payload;
                // A failed poll skips the whole display refresh but still runs the squelch, icon
                // and rescheduling steps below.
                boolean success = poller.pollSucceeded;
                DrMainFragment fragment = poller.owner;
                if(success) {
                    boolean extra = false;
                    long next = fragment.nextPollTime;
                    // extra becomes true only when a next poll time is set and retryTime is later;
                    // for example, next 1000 and retry 1500 give a difference of 500, so extra is
                    // true and the time resets to -1, which keeps the flag to a single poll.
                    if(next != -1 && fragment.retryTime - next > 0) {
                        fragment.nextPollTime = -1;
                        extra = true;
                    }
                    fragment.frequencyButton.setVisibility(View.VISIBLE);
                    // The button background is looked up from the current TX state bytes.
                    fragment.frequencyButton.setBackgroundResource(
                            ChannelSettings.findTxState(fragment.radioData.txStateBytes));

                    fragment.primaryLabelButton.setText(fragment.radioData.mode.labelResId);
                    fragment.secondaryLabelButton.setText(fragment.radioData.duplex.labelResId);
                    fragment.tertiaryLabelButton.setText(fragment.radioData.getToneSettingIndex());

                    {
                        CommonEnum.Vox[] list = CommonEnum.Vox.values();
                        byte[] flags = fragment.radioData.dvFlagBytes;
                        // Only the first byte of each Vox value is compared with the first DV flag
                        // byte, and the first match wins.
                        for(CommonEnum.Vox v : list) {
                            if(v.bytes[0] == flags[0]) {
                                voxResId = v.labelResId;
                                break;
                            }
                        }
                        fragment.quaternaryLabelButton.setText(voxResId);
                    }

                    ChannelSettings.updateViewAsync(fragment.radioData.txPower,
                            fragment.hostActivity,
                            fragment.outputButton,
                            false,
                            fragment.radioData.dataBytes);

                    // Must run before showCallInfo because it fills the displayName that the call
                    // reads.
                    fragment.radioData.resolveDisplayName(fragment.hostActivity);
                    fragment.showCallInfo(fragment.radioData.displayName,
                            fragment.radioData.callsign,
                            fragment.radioData.isCrossband);

                    // The lookup result and the one-shot extra flag are the last two arguments to
                    // showRepeaterInfo.
                    boolean lookup = fragment.radioData.lookupRepeater(fragment.getActivity());
                    fragment.showRepeaterInfo(
                            fragment.radioData.repeaterName,
                            fragment.radioData.dvCallsign,
                            fragment.radioData.getFrequency(),
                            fragment.radioData.duplex,
                            true,
                            extra,
                            lookup);

                    // The poll start time is refreshed only when no options are pending.
                    if(!fragment.optionsPending) {
                        fragment.pollStartTime = System.currentTimeMillis();
                    }
                }
                if(poller.squelchChanged) {
                    // The squelch icon is visible only while closeCommand equals the open-squelch
                    // bytes.
                    if(Arrays.equals(fragment.closeCommand, CommonEnum.kSql.kSql_Open.bytes)) {
                        fragment.hiddenIcon.setVisibility(View.VISIBLE);
                    } else {
                        fragment.hiddenIcon.setVisibility(View.INVISIBLE);
                    }
                }
                if(poller.iconChanged) {
                    // While transmitting, the power view is refreshed and the animation started,
                    // and closeCommand is forced to the closed bytes so the squelch icon stays
                    // hidden on the next squelch change.
                    if(Arrays.equals(fragment.radioData.txStateBytes, CommonEnum.TxState.TxOn.bytes)) {
                        if(poller.animation != null) {
                            ChannelSettings.updateViewAsync(fragment.radioData.txPower,
                                    fragment.hostActivity,
                                    fragment.outputButton,
                                    false,
                                    fragment.radioData.dataBytes);
                            fragment.statusIcon.setVisibility(View.VISIBLE);
                            fragment.statusIcon.setImageDrawable(poller.animation);
                            poller.animation.start();
                        }
                        fragment.hiddenIcon.setVisibility(View.INVISIBLE);
                        fragment.closeCommand = CommonEnum.kSql.kSql_Close.bytes;
                    } else if(fragment.meterLevel >= 0 && fragment.meterLevel <= 14) {
                        if(poller.animation != null) {
                            fragment.statusIcon.setVisibility(View.VISIBLE);
                            fragment.statusIcon.setImageDrawable(poller.animation);
                            poller.animation.start();
                        }
                    }
                }
                // Polling continues every 250 ms only while the fragment is not paused, not busy
                // and has no pending options; otherwise the pending poll is cancelled.
                if(!fragment.paused && !fragment.busy && !fragment.optionsPending) {
                    fragment.schedulePoll(250);
                } else {
                    fragment.cancelPoll();
                }
                return;
            }
            case 7: {
                // payload is the runnable of case 8, which carries the fragment
                ControllerRef outer = (ControllerRef) this.payload;
                // The settings manager comes from the fragment carried by the case-8 runnable.
                RadioConfig config = ((AldeNorFragment) outer.payload).app.getAppSettingsMgr();
                AldeNorFragment fragment = (AldeNorFragment) outer.payload;
                WindowManager winMgr = fragment.activity.getWindowManager();
                // Same choice between list dialog and seek bar as case 4, driven by the
                // output-level type.
                if(config.getOutputLevelType() != RadioInformation.OUTPUT_LEVEL_TYPE.Percent) {
                    TxPowerDialogSetup setup = new TxPowerDialogSetup(fragment.activity, winMgr);
                    setup.itemListener = new ItemClickListener(3, this);
                    Dialog existing = fragment.dialog;
                    // A new dialog is created only when none is stored or the stored one is not
                    // showing, so repeated posts do not stack dialogs.
                    if(existing == null || !existing.isShowing()) {
                        fragment.dialog = setup.create();
                        fragment.dialog.show();
                    }
                } else {
                    RsMs1aApplication app = RsMs1aApplication.instance;
                    // The seek bar is shown only while the radio commander is connected, and it
                    // gets no retry listener.
                    if(AppSupport.getRadioCommander().isConnected()) {
                        TxPowerSeekBarDialog seek = new TxPowerSeekBarDialog(
                                fragment.activity,
                                winMgr,
                                null);
                        seek.show(fragment.getFragmentManager(), "TxPowerSetSeekBarDialog");
                    }
                }
                return;
            }
            case 8: {
                RsMs1aApplication app = RsMs1aApplication.instance;
                // The CommandFactory preparation runs only when connected, but the hand-off below
                // happens in either case.
                if(AppSupport.getRadioCommander().isConnected()) {
                    android.support.v4.media.session.CommandFactory.prepareIc9700();
                }
                AldeNorFragment fragment = (AldeNorFragment) this.payload;
                // Posts case 7 to the main thread with this runnable as payload, which is how case
                // 7 reaches the fragment.
                ContextCompat.getMainExecutor(fragment.activity).execute(new ControllerRef(7, this));
                return;
            }
            case 18: {
                ResultHandler handler = (ResultHandler) this.payload;
                // Both locals refer to the same fragment, so assigning target.adapter is what
                // fragment.adapter returns below.
                PictureHistoryFragment target = (PictureHistoryFragment) handler.owner;
                PictureHistoryFragment fragment = (PictureHistoryFragment) handler.owner;
                Context activity = fragment.getActivity();
                ArrayList items = fragment.items;
                float scale = fragment.density;
                WindowManager windowManager = fragment.windowManager;
                PictureListAdapter adapter = new PictureListAdapter(activity, 0, items, 1);
                adapter.context = activity;
                // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
                adapter.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
                adapter.textScale = scale;
                adapter.windowManager = windowManager;
                target.adapter = adapter;
                // The list is bound to the adapter just stored on the fragment, then both views
                // are invalidated to force a redraw.
                fragment.listView.setAdapter(fragment.adapter);
                fragment.listView.invalidate();
                fragment.rootView.invalidate();
                // The tab fragment is marked active only after the list has its new adapter.
                fragment.getTabFragment().setActive(true);
                return;
            }
            case 19: {
                Message message = new Message();
                // An empty message with what 0 is the only signal sent to the fragment's handler.
                message.what = 0;
                app.settings.TaskRunnable holder = (app.settings.TaskRunnable) this.payload;
                PictureHistoryFragment fragment = (PictureHistoryFragment) holder.owner;
                fragment.handler.sendMessage(message);
                return;
            }
            case 20: {
                Message message = new Message();
                // Builds the DV data TX request, sends it and takes the typed response, which may
                // be null.
                VolumeRequest result = (VolumeRequest) new DialogDelegate(10)
                        .receiveCommand(android.support.v4.media.session.CommandFactory.createVolumeRequest(CivCommandEnum.CivCmdDvDataTx));
                if(result != null) {
                    // what carries the numeric send result, and obj holds the decoded DvDataTx
                    // value only when the response reports success.
                    message.what = ((TransportManager.SEND_CMD_RESULT) result.status.result).value;
                    if(result.isSuccess()) {
                        message.obj = CommonEnum.DvDataTx.fromBytes(result.data);
                    }
                } else {
                    // A missing response is reported to the handler with what set to 1.
                    message.what = 1;
                }
                SendCmdHandler handler = (SendCmdHandler) this.payload;
                handler.sendMessage(message);
                return;
            }
            case 21: {
                app.settings.TaskRunnable runnable = (app.settings.TaskRunnable) this.payload;
                // The fragment is reached through the runnable's owner, a DialogClickListener
                // whose payload is the fragment.
                ElviVioFragment fragment = (ElviVioFragment) ((DialogClickListener) runnable.owner).payload;
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
                // Loading state is cleared after the progress dialog is dismissed, which requires
                // that dialog to be non-null.
                fragment.setLoading(false);
                return;
            }
            case 22: {
                ElviVioLoadTask task = (ElviVioLoadTask) this.payload;
                ElviVioFragment fragment = task.owner;
                ArrayList list = fragment.historyList;
                // The adapter is rebuilt only when history exists; the title and progress-dialog
                // cleanup below run either way.
                if(list != null) {
                    androidx.fragment.app.FragmentActivity activity = fragment.activity;
                    ArrayList items = fragment.historyList;
                    HistoryAdapter adapter = new HistoryAdapter(activity, 0, 0, items);
                    adapter.selectionMode = false;
                    adapter.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
                    // "window" is the value of Context.WINDOW_SERVICE, used to compute the text
                    // scale.
                    WindowManager manager = (WindowManager) activity.getSystemService("window");
                    adapter.textScale = RadioDataUtils.getScreenScale(adapter.getContext(), manager);
                    adapter.fragment = activity;
                    // The false set above is replaced by the fragment's current selection mode.
                    adapter.selectionMode = fragment.selectionMode;
                    adapter.checked = new ArrayList<>();
                    // One FALSE per item keeps checked the same length as the list; for example,
                    // three items give three unchecked entries.
                    int i = 0;
                    while(i < items.size()) {
                        adapter.checked.add(Boolean.FALSE);
                        ++i;
                    }
                    fragment.adapter = adapter;
                    HistoryAdapter current = fragment.adapter;
                    if(current != null) {
                        fragment.listView.setAdapter(current);
                        // Restores the list position saved in page.
                        fragment.listView.setSelection(fragment.page);
                    }
                }
                // A null search filter gives the plain history title; any filter gives the search
                // title.
                if(fragment.searchFilter == null) {
                    MainActivity main = (MainActivity) fragment.activity;
                    String text = main.getResources().getString(R.string.rx_history_title);
                    main.setTitle(text);
                } else {
                    MainActivity main = (MainActivity) fragment.activity;
                    String text2 = main.getString(R.string.rx_history_search_title);
                    main.setTitle(text2);
                }
                // Requires progressDialog to be non-null; it is cleared afterwards.
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
                return;
            }
            // Unknown codes are ignored.
            default:
                return;
        }
    }
}

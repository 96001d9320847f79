/*
 * Runs the main radio screen: a frequency button, four mode and duplex label buttons, two callsign
 * lines, frequency and offset texts, an icon and an output button, all drawn from the shared
 * ChannelSettings singleton. onResume clears paused, schedules the first poll on a single-thread
 * scheduled executor (only while the radio commander reports a connection) and registers two
 * broadcast receivers, and onPause undoes each of these. Each button tap or menu item first sets
 * busy and cancels polling, then usually shows a spinner and starts a background thread running a
 * TaskRunnable or SettingsTaskRunnable picked by a numeric code. Dialog callbacks then redraw the
 * screen from the shared settings and close the open dialogs. Most fields are public so that the
 * listener, receiver and task objects built with this fragment can read and change them.
 */
package app.radio.sync;

import app.callbacks.NamedThreadFactory;
import app.callbacks.RadioDataUtils;
import constants.Constants;
import app.dialogs.CallsignActionListener;
import app.dialogs.ExpandableEntryAdapter;
import app.dialogs.RxData;
import app.dialogs.SelectableEntryAdapter;
import app.radio.ChannelSettings;
import app.settings.DialogDismissListener;
import app.settings.SettingsTaskRunnable;
import app.util.ViewFinder;
import co.jp.brisarix.rs_ms1a.app.AppSupport;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import frame.decode.FrequencyCodec;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;

public class DrMainFragment extends Fragment implements View.OnClickListener, CallsignActionListener {
    /**
     * Spinner shown while a background task runs; while it is non-null, the settings button and
     * both menu items start no new task.
     */
    public android.app.ProgressDialog progressDialog;
    
    // Broadcast receivers for radio state updates.
    public RadioStateReceiver updateReceiver = null;
    /**
     * Each receiver is built and registered in onResume only while its field is null, and onPause
     * unregisters it and nulls the field, so each is registered at most once at a time.
     */
    public RadioStateReceiver transceiveReceiver = null;

    /**
     * Last received data; updateFrequencyDisplay compares its frequency and mode name with the
     * current settings to decide whether the stored callsigns are stale. Null means nothing is
     * compared and nothing is cleared.
     */
    public RxData rxData = null;
    /**
     * Shared ChannelSettings singleton fetched in onCreate; every display method reads it, and
     * updateFrequencyDisplay also clears its callsign fields.
     */
    public ChannelSettings radioData = null;

    /**
     * Single-thread scheduler for polling; cancelPoll shuts it down, and schedulePoll builds a new
     * one when it finds it null, shut down or terminated.
     */
    public ScheduledExecutorService radioExecutor = null;
    public Timer timer = null;
    /**
     * True until onResume and again from onPause.
     */
    public boolean paused = true;
    
    public Handler handler = null;
    public ChannelPickerDialog optionsDialog;
    public CallsignDialog settingsDialog;
    public AlertDialog pendingDialog;
    public AlertDialog waitDialog;
    public PictureInfo alertHolder;
    public DialogDismissDelegate loadingDialog;
    public ValueDialog volumeDialog;
    public CallsignDialog squelchDialog;
    public ValueDialog frequencyDialog;
    public SelectableEntryAdapter entryAdapter;
    public ExpandableEntryAdapter expandableAdapter;
    /**
     * Poll bookkeeping where -1 means unset; cancelPoll resets pollStartTime, lastPollTime and
     * pollIndex to -1 but leaves nextPollTime and retryTime unchanged.
     */
    public long pollStartTime = -1;
    public long lastPollTime = -1;
    public long nextPollTime = -1;
    public long retryTime = -1;
    public int pollIndex = -1;
    
    public int volumeStep;
    public int squelchStep;
    public byte[] closeCommand = CommonEnum.kSql.kSql_Close.bytes;

    /**
     * Host activity captured in onCreate, and null before then; it is used for dialogs, the window
     * service and receiver registration.
     */
    public FragmentActivity activity;
    // The same activity, screen views and settings under the names the posted tasks use.
    public FragmentActivity hostActivity;
    public FragmentActivity fragmentActivity;
    /**
     * Same button as outputButton, assigned in onCreateView.
     */
    public android.widget.Button button;
    /**
     * Same object as radioData.
     */
    public ChannelSettings channelSettings;
    /** A level write is running (ResultHandler clears it). */
    public boolean processing = false;
    public int lastSquelch = -1;
    // Level of the last S/PO-meter frame shown; -1 when none is shown.
    public int meterLevel = -1;
    /**
     * Set by every tap and by both menu items before any work starts; while it is true, onClick
     * returns at once and onOptionsItemSelected returns false.
     */
    public boolean busy = false;
    public boolean updating = false;
    public boolean refreshing = false;
    public boolean optionsPending = false;
    /**
     * Parsed from radioData.getFrequency() in onDismiss; Double.parseDouble throws
     * NumberFormatException if that text is not a number.
     */
    public double currentFrequency = 0.0;

    public WindowManager windowManager;
    public View rootView;

    public ImageButton dialogButton;
    public ImageButton settingsButton;
    public android.widget.Button frequencyButton;
    public android.widget.Button primaryLabelButton;
    public android.widget.Button secondaryLabelButton;
    public android.widget.Button tertiaryLabelButton;
    public android.widget.Button quaternaryLabelButton;
    public android.widget.TextView callsignText;
    public android.widget.TextView secondLineText;
    public android.widget.TextView frequencyText;
    public android.widget.TextView offsetText;
    public android.widget.TextView modeText;
    public android.widget.ImageView signalIcon;
    public android.widget.ImageView logoIcon;
    public android.widget.Button outputButton;
    public SeekBar seekBar;
    public android.widget.ImageView statusIcon;
    public android.widget.ImageView hiddenIcon;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each alias points to the same activity or settings object, so a change made through one
        // name is seen through the others.
        super.onCreate(savedInstanceState);

        activity = getActivity();
        radioData = ChannelSettings.getInstance();
        hostActivity = activity;
        fragmentActivity = activity;
        channelSettings = radioData;
        loadingDialog = new DialogDismissDelegate();

        // Without this call the fragment's onCreateOptionsMenu would never be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items left in the menu from being duplicated; ids 0 and 1 are the
        // values onOptionsItemSelected checks.
        menu.clear();
        menu.clear();
        final int menuId0 = 0;
        final int menuId1 = 1;
        menu.add(Menu.NONE, menuId0, Menu.NONE, getString(R.string.top_menu_first));
        menu.add(Menu.NONE, menuId1, Menu.NONE, getString(R.string.set_vol_sql_title));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // While a previous action is still marked busy, both items are ignored and the event is
        // left to other handlers.
        if (busy) {
            return false;
        }
        // Item 0 stops polling, shows the spinner and runs TaskRunnable code 3 on a new thread. If
        // a spinner is already held, it returns false after busy has been set and polling
        // cancelled.
        if (itemId == 0) {
            //トップ
            busy = true;
            cancelPoll();
            // The no-argument Handler binds to the calling thread's looper, which is the UI thread
            // during onOptionsItemSelected.
            handler = new Handler();
            if (progressDialog != null) {
                return false;
            }
            progressDialog = createProgressDialog();
            progressDialog.show();
            TaskRunnable task = new TaskRunnable(this, 3);
            new Thread(task, "DrMainFragment(onOptionsItemSelected)").start();
            return true;
        } else if (itemId == 1) {
            busy = true;
            cancelPoll();
            if (progressDialog != null) {
                return false;
            }
            progressDialog = createProgressDialog();
            progressDialog.show();
            AppSettingsLoader callback = new AppSettingsLoader(this, 1);
            SettingsTaskRunnable task = new SettingsTaskRunnable(this, 10, callback);
            new Thread(task, "DrMainFragment(Get VOL/SQL)").start();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {

        // Any exception below is swallowed, so the method returns null if inflation fails, or a
        // view whose later setup steps were skipped.
        rootView = null;

        try {

            rootView = inflater.inflate(R.layout.fragment_dr_main, container, false);

            dialogButton = rootView.findViewById(R.id.dialog_input);
            settingsButton = rootView.findViewById(R.id.menu_settings);
            frequencyButton = rootView.findViewById(R.id.frequency);
            primaryLabelButton = rootView.findViewById(R.id.primary_label);
            secondaryLabelButton = rootView.findViewById(R.id.secondary_label);
            tertiaryLabelButton = rootView.findViewById(R.id.tertiary_label);
            quaternaryLabelButton = rootView.findViewById(R.id.quaternary_label);
            callsignText = rootView.findViewById(R.id.repeater_callsign);
            secondLineText = rootView.findViewById(R.id.overflow_callsign);
            frequencyText = rootView.findViewById(R.id.default_text);
            offsetText = rootView.findViewById(R.id.offset_text);
            modeText = rootView.findViewById(R.id.mode_text);
            signalIcon = rootView.findViewById(R.id.signal_icon);
            logoIcon = rootView.findViewById(R.id.logo);
            outputButton = rootView.findViewById(R.id.secondary_button);
            button = outputButton;
            hiddenIcon = rootView.findViewById(R.id.hidden_icon);
            hiddenIcon.setVisibility(android.view.View.INVISIBLE);

            windowManager = (android.view.WindowManager) activity.getSystemService(android.content.Context.WINDOW_SERVICE);
            // Every text size is a fixed base size times this screen scale; for example, a scale
            // of 0.5 gives the frequency button 30 and the label buttons 15.
            float scale = RadioDataUtils.getScreenScale(activity, windowManager);
            frequencyButton.setTextSize(60 * scale);
            primaryLabelButton.setTextSize(30 * scale);
            secondaryLabelButton.setTextSize(30 * scale);
            tertiaryLabelButton.setTextSize(30 * scale);
            quaternaryLabelButton.setTextSize(30 * scale);
            callsignText.setTextSize(45 * scale);
            secondLineText.setTextSize(25 * scale);
            frequencyText.setTextSize(45 * scale);
            offsetText.setTextSize(25 * scale);
            modeText.setTextSize(25 * scale);
            outputButton.setTextSize(30 * scale);

            dialogButton.setOnClickListener(this);
            settingsButton.setOnClickListener(this);
            outputButton.setOnClickListener(this);
            // statusIcon must be found before resetDisplay runs, because resetDisplay hides it.
            statusIcon = rootView.findViewById(R.id.status_icon);
            handler = new Handler();
            // Shows placeholder dashes and hides the frequency button until data arrives.
            resetDisplay();
        } catch (Exception e) {
        }
        return rootView;
    }

    @Override
    public void onDismiss() {
        // Redraws both callsign lines, the frequency text and the two labels from the shared
        // settings once a dialog closes. Passing false for crossband sends updateFrequencyDisplay
        // to the branch that shows the stored callsigns as they are.
        currentFrequency = Double.parseDouble(radioData.getFrequency());
        updateCallsignDisplay(radioData.displayName, radioData.callsign, radioData.isCrossband);
        updateFrequencyDisplay(radioData.repeaterName, radioData.dvCallsign,
                radioData.getFrequency(), radioData.duplex, false, false, false);
        primaryLabelButton.setText(radioData.mode.labelResId);
        secondaryLabelButton.setText(radioData.duplex.labelResId);
        dismissLoadingDialogs();
    }

    @Override
    public void onSave(String channel, String callsign, boolean isCrossband) {
        // Only closes the popups and leaves the display unchanged, unlike onUpdate, which first
        // redraws the callsign lines.
        dismissPopupDialogs();
    }

    @Override
    public void onUpdate(String channel, String callsign, boolean isCrossband) {
        updateCallsignDisplay(channel, callsign, isCrossband);
        dismissPopupDialogs();
    }

    @Override
    public void onCancel() {
        dismissLoadingDialogs();
    }

    /**
     * Each popup is dismissed only if it exists and is showing, except settingsDialog, which is
     * dismissed without a check and so must already have been created by a tap on dialogButton.
     */
    public final void dismissPopupDialogs() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
        if (squelchDialog != null && squelchDialog.isShowing()) {
            squelchDialog.dismiss();
        }
        if (volumeDialog != null && volumeDialog.isShowing()) {
            volumeDialog.dismiss();
        }
        if (frequencyDialog != null && frequencyDialog.isShowing()) {
            frequencyDialog.dismiss();
        }
        settingsDialog.dismiss();
    }

    public final void dismissLoadingDialogs() {
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
        // alertHolder keeps its dialog in supportBackgroundTint, cast here to AlertDialog; after
        // it is dismissed the reference is nulled, so a later call finds nothing to dismiss.
        if (alertHolder != null && alertHolder.supportBackgroundTint != null
                && ((AlertDialog) alertHolder.supportBackgroundTint).isShowing()) {
            if (alertHolder != null && alertHolder.supportBackgroundTint != null
                    && ((AlertDialog) alertHolder.supportBackgroundTint).isShowing()) {
                ((AlertDialog) alertHolder.supportBackgroundTint).dismiss();
            }
            alertHolder.supportBackgroundTint = null;
        }
        // loadingDialog is created in onCreate, so this call needs onCreate to have run.
        loadingDialog.dismiss();
    }

    /**
     * Builds a spinner that the user cannot cancel; callers store it in progressDialog and show
     * it.
     */
    public final android.app.ProgressDialog createProgressDialog() {
        android.app.ProgressDialog pDialog = null;
        pDialog = new android.app.ProgressDialog(activity);
        pDialog.setMessage(getString(R.string.search_repeater_searching));
        pDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        return pDialog;
    }

    @Override
    public void onClick(android.view.View v) {
        if (busy) {
            return;
        }
        TaskRunnable task;
        // busy is set and polling cancelled before the view is identified, so this also happens
        // for a tap on a view that no branch matches.
        busy = true;
        cancelPoll();

        if (v.equals(dialogButton)) {
            // A new CallsignDialog is made on each tap, with onDialogDone and dataListener as its
            // callbacks.
            settingsDialog = null;
            settingsDialog = new CallsignDialog(activity, onDialogDone,
                    dataListener);
            settingsDialog.show();
        } else if (v.equals(settingsButton)) {
            if (progressDialog != null) {
                return;
            }
            progressDialog = createProgressDialog();
            progressDialog.show();
            task = new TaskRunnable(this, 0);
            new Thread(task, "DrMainFragment(FromSettingsDialog)").start();
        } else if (v.equals(outputButton)) {
            // The output button starts TaskRunnable code 1 with no spinner, so the progressDialog
            // guard does not apply to it.
            task = new TaskRunnable(this, 1);
            new Thread(task, "DrMainFragment(btnOutput)").start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        paused = false;
        // A delay of 0 makes the first poll run as soon as the executor picks it up.
        schedulePoll(0);
        if (activity != null
                && transceiveReceiver == null) {
            transceiveReceiver = new RadioStateReceiver(this, 0);
            IntentFilter filter = new IntentFilter();
            filter.addAction("co.jp.brisarix.rs_ms1a.approot.civ.transceive");
            // Registration goes through the ViewFinder helper, while onPause unregisters directly
            // through the activity.
            ViewFinder.registerReceiver(activity, transceiveReceiver, filter);
        }
        if (activity != null && updateReceiver == null) {
            updateReceiver = new RadioStateReceiver(this, 1);
            IntentFilter filter = new IntentFilter();
            filter.addAction("UPDATE_TX_POWER");
            ViewFinder.registerReceiver(activity, updateReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;

        cancelPoll();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any such exception is swallowed here.
        try {
            if (transceiveReceiver != null) {
                activity.unregisterReceiver(transceiveReceiver);
                transceiveReceiver = null;
            }
            if (updateReceiver != null) {
                activity.unregisterReceiver(updateReceiver);
                updateReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //Scheduler Executorを停止する。
        if (radioExecutor != null) {
            radioExecutor.shutdown();
            // Nulling the field makes the next schedulePoll build a fresh executor.
            radioExecutor = null;
        }
    }

    public final void schedulePoll(long delay) {
        RsMs1aApplication app = RsMs1aApplication.instance;
        // While no connection is reported, nothing is scheduled and an existing executor is left
        // as it is.
        if (AppSupport.getRadioCommander().isConnected()) {
            if (radioExecutor == null) {
                radioExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("GetRadioDataExecutor"));
            } else if (radioExecutor.isTerminated() || radioExecutor.isShutdown()) {
                radioExecutor = null;
                radioExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("GetRadioDataExecutor"));
            }
            try {
                // Schedules a single run of DialogCheckListener after the given number of
                // milliseconds. A rejected schedule or a null pointer is swallowed, so that poll
                // is silently dropped.
                radioExecutor.schedule(new DialogCheckListener(this), delay, java.util.concurrent.TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
            } catch (NullPointerException e) {
            }
        }
    }

    public final void cancelPoll() {
        pollStartTime = -1;
        lastPollTime = -1;
        pollIndex = -1;
        if (radioExecutor != null) {
            // shutdown stops new scheduling but does not interrupt a poll that is already running.
            radioExecutor.shutdown();
        }
    }

    public final void resetDisplay() {
        frequencyButton.setVisibility(android.view.View.INVISIBLE);
        primaryLabelButton.setText("----");
        secondaryLabelButton.setText("----");
        tertiaryLabelButton.setText("----");
        quaternaryLabelButton.setText("----");
        outputButton.setText("");
        statusIcon.setVisibility(android.view.View.INVISIBLE);
        signalIcon.setImageResource(R.drawable.galaxy);
        callsignText.setText("----------------");
        secondLineText.setText("");
        frequencyText.setText("----------------");
        offsetText.setText("");
        modeText.setText("");
    }

    /**
     * In digital mode, a non-empty first argument shows in frequencyText with the second in
     * offsetText; otherwise the second argument shows alone for plus or minus duplex, and both
     * texts blank otherwise. Outside digital mode, the flags pick between checking the stored
     * callsigns against rxData, showing them as stored, or clearing them. modeText always receives
     * the third argument.
     */
    public final void updateFrequencyDisplay(String duplexFrequency, String duplexCallsign,
                                String generalFrequency, CommonEnum.DUP duplexDirection, boolean isCrossband,
                                boolean addAdditionalText, boolean retainRadioData) {
        if (radioData.isDigital()) {
            if (!duplexFrequency.equals("")) {
                frequencyText.setText(duplexFrequency);
                offsetText.setText(duplexCallsign);
            } else {
                if (duplexDirection == CommonEnum.DUP.DUP_PLUS
                        || duplexDirection == CommonEnum.DUP.DUP_MINUS) {
                    frequencyText.setText(duplexCallsign);
                    offsetText.setText("");
                } else {
                    frequencyText.setText("");
                    offsetText.setText("");
                }
            }
        } else {
            if (isCrossband) {
                if (addAdditionalText) {
                    // Clear the stored callsigns when the received data no longer matches the current frequency or mode.
                    RxData rxData = this.rxData;
                    boolean needsClear = false;
                    if (rxData != null) {
                        RsMs1aApplication application = RsMs1aApplication.instance;
                        RadioInformation.RADIO_INFO radioInfo = AppSupport.getApplicationInstance().getAppSettingsMgr().getRadioInfo();
                        BigDecimal frequencyIs = new FrequencyCodec(radioData.frequencyBytes).frequency;
                        BigDecimal frequencyShouldBe = new BigDecimal(rxData.frequency);
                        // In repeater mode the frequency must lie strictly inside shouldBe ±
                        // Constants.tolerance; a value exactly on either bound counts as a
                        // mismatch.
                        if (radioInfo.isRepeaterMode) {
                            BigDecimal min = frequencyShouldBe.subtract(Constants.tolerance);
                            BigDecimal max = frequencyShouldBe.add(Constants.tolerance);
                            if (frequencyIs.compareTo(min) <= 0 || frequencyIs.compareTo(max) >= 0) {
                                needsClear = true;
                            }
                        } else if (frequencyIs.compareTo(frequencyShouldBe) != 0) {
                            needsClear = true;
                        }
                        // Compares the received mode name with the localized label of the current
                        // mode, so both must come from the same string resources to match.
                        String modeIdString = AppSupport.getApplicationInstance().getString(this.radioData.mode.labelResId);
                        if (!rxData.modeName.equals(modeIdString)) {
                            needsClear = true;
                        }
                    }
                    // When nothing has changed, the texts on screen are left untouched.
                    if (needsClear) {
                        radioData.sourceCallsign = "";
                        radioData.analogCallsign = "";
                        frequencyText.setText("");
                        // analogCallsign was just emptied, so this blanks the offset text.
                        offsetText.setText(radioData.analogCallsign);
                    }
                } else if (retainRadioData) {
                    frequencyText.setText(radioData.sourceCallsign);
                    offsetText.setText(radioData.analogCallsign);
                } else {
                    // A crossband update with neither flag set always drops the stored callsigns.
                    radioData.sourceCallsign = "";
                    radioData.analogCallsign = "";
                    frequencyText.setText("");
                    offsetText.setText(radioData.analogCallsign);
                }
            } else {
                frequencyText.setText(radioData.sourceCallsign);
                offsetText.setText(radioData.analogCallsign);
            }
        }
        modeText.setText(generalFrequency);
    }

    /**
     * Same behaviour as updateFrequencyDisplay, under another name for callers.
     */
    public final void showRepeaterInfo(String duplexFrequency, String duplexCallsign,
                                String generalFrequency, CommonEnum.DUP duplexDirection, boolean isCrossband,
                                boolean addAdditionalText, boolean retainRadioData) {
        updateFrequencyDisplay(duplexFrequency, duplexCallsign, generalFrequency, duplexDirection, isCrossband,
                addAdditionalText, retainRadioData);
    }

    public final void showCallInfo(String channel, String callsign, boolean isCrossband) {
        updateCallsignDisplay(channel, callsign, isCrossband);
    }

    /**
     * callsign must be non-null. A callsign starting with "/" has the slash removed; if it is 8
     * characters long, it is split as characters 1–6, a space, then character 7, so "/ABCDEFG"
     * becomes "ABCDEF G".
     */
    public final void updateCallsignDisplay(String channel, String callsign, boolean isCrossband) {
        boolean userCallsign = false;
        StringBuilder sb = new StringBuilder();
        if (callsign.equals("")) {
            sb.append(callsign);
        } else if (callsign.startsWith("/")) {
            if (callsign.length() == 8) {
                sb.append(callsign.substring(1, 7));
                sb.append(" ");
                sb.append(callsign.substring(7, callsign.length()));
            } else {
                sb.append(callsign.substring(1));
            }
        } else if (!isCrossband) {
            // Only when not crossband: index 1 matches by the prefix and suffix string resources
            // rather than by equality; every other index needs an exact match and has its spaces
            // turned into "_ ", so "AB C" shows as "AB_ C".
            for (int i = 0; i < Constants.knownCallsigns.length; i++) {
                if (i == 1) {
                    if ((callsign.startsWith(getString(R.string.callsign_jarl)) || callsign.startsWith(getString(R.string.callsign_jarl_jp)))
                            && callsign.endsWith(getString(R.string.callsign_jarl_repeater))) {
                        sb.append(callsign);
                        userCallsign = true;
                        break;
                    }
                } else if (i != 1 && callsign.equals(Constants.knownCallsigns[i])) {
                    callsign = Constants.knownCallsigns[i];
                    callsign = callsign.replace(" ", "_ ");
                    sb.append(callsign);
                    userCallsign = true;
                    break;
                }
            }
            if (!userCallsign) {
                sb.append(callsign);
            }
        } else {
            sb.append(callsign);
        }

        // A matched entry takes the callsign icon; otherwise crossband takes galaxy and
        // non-crossband galaxy_blue.
        if (userCallsign) {
            signalIcon.setImageResource(R.drawable.galaxy_callsign);
        } else {
            if (isCrossband) {
                signalIcon.setImageResource(R.drawable.galaxy);
            } else {
                signalIcon.setImageResource(R.drawable.galaxy_blue);
            }
        }
        if (radioData.mode.isDvMode()) {
            // With an empty channel, the formatted callsign moves up to the first line; otherwise
            // the channel is shown first and the callsign below it.
            if (channel.equals("")) {
                callsignText.setText(sb.toString());
                secondLineText.setText("");
            } else {
                callsignText.setText(channel);
                secondLineText.setText(sb.toString());
            }
        } else {
            // Outside DV mode this overrides the icon chosen above and shows placeholders whatever
            // the callsign is.
            signalIcon.setImageResource(R.drawable.galaxy);
            callsignText.setText("----------------");
            secondLineText.setText("");
        }
    }

    /**
     * The listener fields are built when the fragment is constructed, before onCreate sets
     * activity and radioData; each takes this fragment and an integer code that picks its
     * behaviour.
     */
    public final ChildClickListener onSettingsChanged = new ChildClickListener(this, 0);

    public final DialogDismissListener dataListener = new DialogDismissListener(1, this);

    public final ItemClickListener onVolumeChanged = new ItemClickListener(this, 0);
    public final ItemClickListener onSquelchChanged = new ItemClickListener(this, 1);
    public final ItemClickListener onModeChanged = new ItemClickListener(this, 2);
    /**
     * onDialogDone and dataListener are the two callbacks passed to each new CallsignDialog in
     * onClick.
     */
    public final ItemClickListener onDialogDone = new ItemClickListener(this, 3);
    public final ChildClickListener onPowerChanged = new ChildClickListener(this, 1);
    public final ItemClickListener onOutputChanged = new ItemClickListener(this, 4);
    public final ItemClickListener onRefresh = new ItemClickListener(this, 5);
}

/*
 * A non-cancelable DialogFragment with a seek bar from 0 to 255 for a transmit-power value,
 * starting from ChannelSettings dataBytes. While the bar is dragged, onProgressChanged only
 * refreshes the label text. On release, when touchHandled is false, a non-cancelable spinner
 * appears and a TaskRunnable with code 6 runs on a new thread, reporting through ResultHandler
 * kind 1. A DispatchReceiver for "UPDATE_TX_POWER" is registered in onResume and unregistered in
 * onPause, so broadcasts reach it only while the fragment is resumed. The negative button is wired
 * to the RetryClickListener.
 */
package app.dialogs;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.DispatchReceiver;
import app.callbacks.RadioDataUtils;
import app.dialog.AlertDialogBuilder;
import app.radio.ChannelSettings;
import app.radio.sync.RetryClickListener;
import app.settings.TaskRunnable;
import app.ui.handlers.ResultHandler;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import app.util.ViewFinder;

public final class TxPowerSeekBarDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Host activity, used for strings, screen scale, the spinner and unregistering the receiver.
     */
    public final FragmentActivity host;
    /** The same activity, under the name ResultHandler kind 1 uses. */
    public final FragmentActivity activity;

    public final WindowManager windowManager;

    public final RetryClickListener settingsCallback;

    /**
     * Set when the background task starts. The null check on release keeps a second spinner from
     * opening.
     */
    public ProgressDialog progressDialog;

    public SeekBar seekBar;

    public TextView powerLabel;

    /**
     * Value read when the dialog is created and used as the bar's starting position.
     */
    public int currentPower;

    /**
     * Non-null from onResume until a successful unregister in onPause. onResume creates a new
     * receiver only while this field is null.
     */
    public DispatchReceiver receiver = null;

    /**
     * Once true, later releases of the bar return early and start no new task.
     */
    public boolean touchHandled = false;

    public TxPowerSeekBarDialog(FragmentActivity context,
                                WindowManager windowManager, RetryClickListener callback) {
        host = context;
        activity = context;
        this.windowManager = windowManager;
        settingsCallback = callback;
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity mContext = host;
        final float scale = RadioDataUtils.getScreenScale(mContext, windowManager);
        final View v = getActivity().getLayoutInflater().inflate(2131492925, null, false);
        final ChannelSettings settings = ChannelSettings.getInstance();
        // Decoded from settings.dataBytes by RadioDataUtils.twoBcdToInt. setProgress below clamps
        // it to the bar's 0–255 range.
        currentPower = RadioDataUtils.twoBcdToInt(settings.dataBytes);
        powerLabel = v.findViewById(2131297096);
        this.powerLabel.setTextSize(25F * scale);
        ChannelSettings.updateViewAsync(settings.txPower, mContext, this.powerLabel, true, settings.dataBytes);
        // measure(0, 0) uses UNSPECIFIED for both dimensions, which gives the view's natural
        // height before any layout pass.
        this.powerLabel.measure(0, 0);
        int txPowerLabelHeight = this.powerLabel.getMeasuredHeight();
        // This local shadows the seekBar field. The field stays null until a release assigns it.
        SeekBar seekBar = v.findViewById(2131297095);
        seekBar.measure(0, 0);
        int seekBarHeight = seekBar.getMeasuredHeight();
        // center the seek bar vertically against the power label
        int offset = (txPowerLabelHeight - seekBarHeight) / 2;
        float currentY = seekBar.getY();
        // Example: a 60 px label and a 40 px bar give an offset of 10, which moves the bar down 10
        // px. A taller bar gives a negative offset and moves it up, and integer division drops any
        // half pixel.
        seekBar.setY(currentY + (float) offset);
        seekBar.setMax(255);
        seekBar.setProgress(currentPower);
        seekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) this);
        AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
        // The negative listener is set before createViewDialog so the button is built with it.
        builder.negativeListener = settingsCallback;
        Dialog dialog = builder.createViewDialog(mContext.getString(2131886336), v, false, true, mContext.getString(2131886282));
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (receiver != null) {
                // Any exception from unregistering is swallowed, and receiver is cleared only when
                // unregistering succeeds.
                host.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int txPower = ChannelSettings.getInstance().txPower;
        // Runs for every change, including the programmatic setProgress during creation, because
        // fromUser is not checked. It re-reads txPower from the singleton each time.
        ChannelSettings.updateTextAsync(host, powerLabel, progress, txPower, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (host != null && receiver == null) {
            FragmentActivity activity = getActivity();
            // DispatchReceiver kind 2 receives this fragment. Registration happens only when the
            // fragment is attached to an activity.
            receiver = new DispatchReceiver(2, this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("UPDATE_TX_POWER");
            if (activity != null) {
                ViewFinder.registerReceiver(activity, receiver, filter);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {


        if (!touchHandled) {
            touchHandled = true;
            seekBar = seekbar;
        } else {
            return;
        }{
            if (progressDialog == null) {
                final Context mContext = host;
                final String message = mContext.getString(2131886315);
                // host must be a MainActivity, or this cast throws ClassCastException.
                ProgressDialog dialog = new ProgressDialog((MainActivity) mContext);
                dialog.setMessage(message);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setCancelable(false);
                progressDialog = dialog;
                dialog.show();
                ResultHandler handler = new ResultHandler(1, this);
                // The task runs off the UI thread, and its result returns through the
                // ResultHandler created above.
                Thread thread = new Thread(new TaskRunnable(this, 6, handler),
                        "TxPowerSetSeekBarDialog(onStopTrackingTouch)");
                thread.start();
            }
        }
    }
}

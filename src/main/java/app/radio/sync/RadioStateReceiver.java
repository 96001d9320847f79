/*
 * Listens for two broadcasts for the D-R screen, chosen by kind. Kind 0 handles transceive
 * notifications carrying frequency, mode and TX-state extras. It updates the shown frequency, mode
 * label and TX icon, and sets fragment.refreshing so that a RadioStatePoller load in progress
 * retries. On a frequency or mode change it cancels polling and restarts it one second later
 * through RestartTask. Any other kind handles the transmit-power update action by redrawing the
 * output button, and every exception in either path is caught and dropped.
 */
package app.radio.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.RadioDataUtils;
import app.radio.ChannelSettings;

import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.AppSupport;

import java.util.Arrays;
import java.util.Timer;

/**
 * CI-Vトランシーブ通知・送信出力更新通知の受信
 */
public final class RadioStateReceiver extends BroadcastReceiver {
    /**
     * 処理種別
     */
    public final int kind;

    /**
     * 親
     */
    public final DrMainFragment owner;

    /**
     * コンストラクタ
     */
    public RadioStateReceiver(final DrMainFragment owner, final int kind) { super(); this.kind = kind; this.owner = owner; }

    /*
     * (非 Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final DrMainFragment fragment = this.owner;
        switch (kind) {
        case 0:
            boolean sendUiupdateMessage = false;
            try {
                final String action = intent.getAction();
                //データ更新イベント
                if (action != null && "co.jp.brisarix.rs_ms1a.approot.civ.transceive".equals(action)) {
                    final byte[] frequencyBytes = (byte[]) intent.getSerializableExtra("string_key_frequency");
                    final byte[] modeBytes = (byte[]) intent.getSerializableExtra("string_key_mode");
                    final byte[] txStateBytes = (byte[]) intent.getSerializableExtra("string_key_txstate");
                    // 周波数データ更新処理
                    if (frequencyBytes != null) {
                        // These two extras must be present whenever the frequency extra is;
                        // unboxing a missing one throws, the exception is swallowed below and the
                        // rest of this broadcast is skipped.
                        final double frequency = (Double) intent.getSerializableExtra("extra_sub_key_freq_double");
                        final boolean isTx = (Boolean) intent.getSerializableExtra("extra_sub_key_tx_bool");
                        final double pre = fragment.currentFrequency;
                        boolean isNotUpdate = true;
                        final double offset = fragment.radioData.getOffset();
                        // While transmitting with duplex, the stored receive frequency is shifted
                        // by the offset before comparing; for example pre 145.0 with DUP_MINUS and
                        // offset 0.6 treats 144.4 as no change. The comparisons use exact double
                        // equality.
                        if (isTx) {
                            // 送信時
                            final CommonEnum.DUP duplex = fragment.radioData.duplex;
                            if (duplex == CommonEnum.DUP.DUP_MINUS) {
                                isNotUpdate = frequency == pre - offset;
                            } else if (duplex == CommonEnum.DUP.DUP_PLUS) {
                                isNotUpdate = frequency == pre + offset;
                            } else {
                                isNotUpdate = frequency == pre;
                            }
                        } else {
                            // 受信時
                            isNotUpdate = frequency == pre;
                            // currentFrequency is replaced only on receive, so during transmission
                            // it keeps the receive frequency.
                            fragment.currentFrequency = frequency;
                        }

                        // Set even when nothing changed, so any poller load in progress discards
                        // its result and loads again.
                        fragment.refreshing = true;
                        if (!isNotUpdate) {
                            fragment.nextPollTime = System.currentTimeMillis();
                            sendUiupdateMessage = true;
                        }


                        // 周波数表示処理
                        fragment.modeText.setText(fragment.radioData.getFrequency());
                    }

                    // モードデータ更新処理
                    if (modeBytes != null) {
                        // The label comes from radioData.mode, not from modeBytes, so it shows the
                        // mode from the last poll; any mode notification counts as a change.
                        fragment.refreshing = true;
                        fragment.nextPollTime = System.currentTimeMillis();
                        fragment.primaryLabelButton.setText(fragment.radioData.mode.labelResId);
                        sendUiupdateMessage = true;
                    }

                    // 送信状態データ更新処理
                    if (txStateBytes != null) {
                        fragment.refreshing = true;
                        // findTxState's result is used as the background resource; the poller
                        // treats a -1 result from the same call as an unrecognised state.
                        fragment.frequencyButton.setBackgroundResource(ChannelSettings.findTxState(txStateBytes));

                        // Receive resets the transmit level to -1 and the S-meter to 0 with the
                        // first icon frame; transmit computes the level from the stored dataBytes
                        // and starts its animation.
                        if (Arrays.equals(txStateBytes, CommonEnum.TxState.TxOff.bytes)) {
                            fragment.lastSquelch = -1;
                            fragment.meterLevel = 0;
                            fragment.statusIcon.setImageResource(RadioDataUtils.frameIds[0]);
                        } else {
                            // アイコンをTxにする
                            final int level = ChannelSettings.toTxPowerLevel(fragment.radioData.dataBytes, fragment.radioData.maxTxPower);
                            fragment.lastSquelch = level;
                            final AnimationDrawable animation = RadioDataUtils.createFrameAnimation(fragment.activity, level, level);
                            if (animation != null) {
                                fragment.statusIcon.setImageDrawable(animation);
                                animation.start();
                            }
                            // アイコンを透明にする
                            fragment.hiddenIcon.setVisibility(View.INVISIBLE);
                        }
                    }


                    // UI更新処理
                    if (sendUiupdateMessage) {
                        // A change stops the current poll and arms a one-second timer; a new
                        // change within that second cancels the old timer first, so changes at 0
                        // ms and 500 ms restart polling at 1500 ms.
                        fragment.optionsPending = true;
                        fragment.cancelPoll();
                        if (!fragment.paused && !fragment.busy) {
                            if (fragment.timer != null) {
                                fragment.timer.cancel();
                                fragment.timer = null;
                            }
                            // Without a connection no timer is set and polling stays cancelled.
                            if (AppSupport.getRadioCommander().isConnected()) {
                                // タイマーセット
                                fragment.timer = new Timer("IsRestartTimer");
                                fragment.timer.schedule(new RestartTask(fragment, 0), 1000);
                            }
                        }
                    }
                }
            } catch (final Exception e) {
                // 例外は無視する
            }
            return;
        default:
            try {
                final String action = intent.getAction();
                // 送信出力更新イベント
                if (!RadioDataUtils.isNullOrEmpty(action) && action.equals("UPDATE_TX_POWER")) {
                    final FragmentActivity activity = fragment.activity;
                    final Button button = fragment.outputButton;
                    final ChannelSettings radioData = fragment.radioData;
                    final byte[] dataBytes = radioData.dataBytes;
                    ChannelSettings.updateViewAsync(radioData.txPower, activity, button, false, dataBytes);
                }
            } catch (final Exception e) {
                // 例外は無視する
            }
            return;
        }
    }
}

/*
 * Handles the result of a command send on the looper of the thread that constructed it.
 * handleMessage matches msg.what against the value of each TransportManager.SEND_CMD_RESULT
 * constant and reads the requested DvDataTx mode from msg.obj. On the first result constant with
 * the send fragment present, an Auto mode aborts sending and resets the selected image and screen;
 * any other mode is stored and sending resumes from the current send position. Every other result
 * shows a generic send error.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.os.Handler;
import android.os.Message;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;

import app.radio.ChannelSettings;

/**
 * コマンド送信ハンドラ
 */
public final class SendCmdHandler extends Handler {
    /**
     * 親フラグメント
     */
    public final TabMainFragment fragment;

    /**
     * コンストラクタ
     */
    public SendCmdHandler(TabMainFragment f) {
        super();
        fragment = f;
    }

    /**
     * ハンドラ処理
     */
    @Override
    public void handleMessage(Message msg) {
        TransportManager.SEND_CMD_RESULT resultCode = null;
        // A linear search over the constants; the first one whose value equals msg.what is taken.
        for (TransportManager.SEND_CMD_RESULT scr : TransportManager.SEND_CMD_RESULT.values()) {
            try {
                if (scr.value == msg.what) {
                    resultCode = scr;
                    break;
                }
            } catch (Exception ex) {
            }
        }

        CommonEnum.DvDataTx dvDataTx = (CommonEnum.DvDataTx) msg.obj;
        // Because the switch uses the ordinal, case 0 means the first declared SEND_CMD_RESULT
        // constant, whatever its value field holds.
        switch (resultCode.ordinal()) {
        // 送信成功
        case 0:
            ChannelSettings channelSettings = ChannelSettings.getInstance();
            SendPictureFragment sendPictureFragment = fragment.getSendFragment();
            if (sendPictureFragment != null) {
                // Auto means data can't be sent yet: the channel setting is forced to Auto, an
                // error is shown, and the send and resume positions and the send count are reset
                // to zero.
                if (dvDataTx == CommonEnum.DvDataTx.Auto) {
                    // データ送信出来る状態になっていない
                    channelSettings.dvDataTx = CommonEnum.DvDataTx.Auto;

                    fragment.showErrorDialog(R.string.errmes_pic_senderrordvdata);

                    // 送信停止する
                    sendPictureFragment.getSelSendImgInfo().sending = false;
                    fragment.stopSending();
                    sendPictureFragment.getSelSendImgInfo();
                    sendPictureFragment.getSelSendImgInfo().sendPosition = 0;
                    sendPictureFragment.getSelSendImgInfo().resumePosition = 0;
                    sendPictureFragment.getSelSendImgInfo().clear();

                    sendPictureFragment.sendCount = 0;

                    // Only a visible send tab has its mode and text changed at once; otherwise
                    // just imageState and clearTextOnResume are set, and none of its views are
                    // touched.
                    if (fragment.currentTab == TabMainFragment.TAB_ID.SEND_PICTURE) {
                        sendPictureFragment.setMode(2);
                        sendPictureFragment.sendMessageEditText.setText("");
                        sendPictureFragment.pendingMessage = "";
                    }
                    else {
                        sendPictureFragment.imageState = 2;
                        sendPictureFragment.clearTextOnResume = true;
                    }
                    break;
                }
                else {
                    channelSettings.dvDataTx = dvDataTx;
                    // resumePosition takes the current sendPosition before resume() and
                    // sendPicture(true) are called; a sendPosition of 1200 makes resumePosition
                    // 1200.
                    sendPictureFragment.getSelSendImgInfo().resumePosition = sendPictureFragment.getSelSendImgInfo().sendPosition;
                    sendPictureFragment.getSelSendImgInfo().resume();

                    sendPictureFragment.sendPicture(true);
                    break;
                }
            }
            break;
        default:
            fragment.showErrorDialog(R.string.errmes_pic_senderror);
            break;
        }
    }
}

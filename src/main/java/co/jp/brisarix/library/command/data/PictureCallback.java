package co.jp.brisarix.library.command.data;

import android.content.Intent;

import co.jp.brisarix.library.communication.TransportManager;

/**
 * 写真の送受信コールバック.
 */
public interface PictureCallback {

	/** スローデータを受信した */
	void onSlowDataReceived();

	/** 写真ブロックを受信した */
	void onReceivePicture(PictureManager.PictureBlock block);

	/** 付加情報を受信した */
	void onReceiveExtraInfo(PictureManager.PictureInfo info);

	/** 送信に失敗した */
	void onSendFailed(PictureManager.PictureSource source, TransportManager.SEND_CMD_RESULT result);

	/** 送信の進捗・完了を通知する */
	void broadcast(String action, Intent intent);
}

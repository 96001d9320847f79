/*
 * Abstract Android service that carries the device connection: subclasses supply isReady, write
 * and the binder, while sendBytes passes outgoing bytes to the command handler. From onCreate
 * until onDestroy it runs in the foreground with a notification. On destroy it removes that
 * notification directly if the app is in the foreground, and otherwise sends a broadcast.
 */
package co.jp.brisarix.library.communication;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import co.jp.brisarix.library.command.BaseCommandHandler;
import co.jp.brisarix.rs_ms1a.app.MyNotificationBar;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;

/**
 * 基本の通信Service
 */
abstract public class ComService extends android.app.Service {

    /**
     * sendBytes dereferences this field, so a subclass must assign it before any bytes are sent.
     */
    protected BaseCommandHandler commandHandler;

    /**
     * Serviceとの接続で使うBinder
     */
    abstract public class ComBinder extends Binder{};
    /* onBindで返すBinder */
    protected IBinder binder;

    ConnectionListener listener;
    /**
     * リスナーを設定する
     */
    protected boolean setHandler(ConnectionListener listener) {
        // Replaces any earlier listener; the method always returns true.
        this.listener = listener;
        return true;
    }

    /**
     * 送信後の返答
     */
    public enum WRITE_RESULT{
        SUCCESS,    	//!<　送信成功
        NOT_CONNECT,    //!<　接続していない
        FAILURE,        //!<　送信失敗
    };
    /**
     * データを送る前の準備ができていることを確認する
     *
     * @return 準備OKならTrue
     */
    protected abstract boolean isReady();

    /**
     * バイト列を送信する
     *
     * @param sendData 送るバイト列
     * @param length バイト列の長さ
     * @return 送信成功もしくは失敗の結果
     */
    abstract protected WRITE_RESULT write(byte[] sendData, int length);


    /**
     * バイト列をコマンドハンドラに渡す
     *
     * @param data 送るバイト列
     * @param length バイト列の長さ
     */
    protected final void sendBytes(byte[] data, int length) {
        commandHandler.send(data, length);
    }

    @Override
    public IBinder onBind(Intent intent) { return binder; }


    boolean running = false;
    @Override
    public void onCreate() {
        super.onCreate();
        running = true;

        try {
            Notification notification = MyNotificationBar.createServiceNotification(this);
            assert notification != null;
            // Any failure while building the notification or entering the foreground is caught, so
            // onCreate still completes.
            startForeground(MyNotificationBar.Type.ComService.notificationId, notification);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        // The int-flag form is used from Android O onward; both branches drop the foreground state
        // and remove its notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        if (RsMs1aApplication.isForeground()){
            MyNotificationBar.cancelServiceNotification(getApplicationContext());  //通知を廃止
        } else {
            MyNotificationBar.sendDestroyBroadcast();
        }
        try {
            stopService(new Intent(getApplicationContext(), this.getClass()));
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate this service by itself after killing it; it runs again only
        // when it is started or bound anew.
        return Service.START_NOT_STICKY;
    }

}

/*
 * Base for a bound foreground service that owns one transport connection. onCreate marks it
 * running and tries to enter the foreground with a notification. onDestroy cancels the shared IO
 * coroutine scope, leaves the foreground, and then either cancels the notification or broadcasts a
 * destroy intent, depending on whether the application is initialized. Subclasses supply connect,
 * isConnected and write. Clients reach the service through the binder field that onBind returns,
 * which stays null unless a subclass assigns it.
 */
package app.comm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import app.approot.tasks.ActionBarDelegate;

import co.jp.brisarix.library.command.BaseCommandHandler;
import co.jp.brisarix.library.communication.ConnectionListener;
import co.jp.brisarix.library.communication.usb.FtdiSerial$Companion$WriteResult;
import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.MyNotificationBar;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;

import java.util.concurrent.CancellationException;

/**
 *  抽象型サービスクラス
 */

public abstract class ConnectionService extends Service {

    public ServiceBinder binder;

    public boolean running = false;

    public ActionBarDelegate target;
    public ServiceTransport connection;
    /** What TransportManager (the older stack) hands over: its listener and its data handler. */
    public ConnectionListener listener;
    public BaseCommandHandler commandHandler;
    public final CompletableJob job = JobKt.Job(null);
    /**
     * Coroutines launched on scope run on the IO dispatcher and are all cancelled together when
     * onDestroy cancels job.
     */
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(job));

    public abstract boolean connect(ActionBarDelegate target);

    public abstract boolean isConnected();

    public abstract FtdiSerial$Companion$WriteResult write(byte[] data);

    /**
     * Replaces any previous listener and always reports success.
     */
    public boolean setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
        return true;
    }

    public ConnectionService() {
        super();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = null;
        this.running = true;
        try {
            // If building the notification throws, notification stays null and startForeground is
            // still attempted.
            notification = MyNotificationBar.createServiceNotification(this);
        } catch (Exception e) {
            // Notification の生成でエラーが発生しても無視
        }

        try {
            // A failure here is swallowed too, so onCreate never fails on the foreground step; the
            // id 3560 is the one onDestroy cancels.
            this.startForeground(3560, notification);
        } catch (Exception stfe) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.running = false;
        try {
            // Cancelling the parent job stops every coroutine started on scope.
            this.job.cancel((CancellationException) null);
        } catch (CancellationException cex) {

        }

        // STOP_FOREGROUND_REMOVE also removes the notification as the service leaves the
        // foreground.
        stopForeground(Service.STOP_FOREGROUND_REMOVE);

        if (RsMs1aApplication.initialized) {
            // アプリが初期化済みのときだけフォアグラウンド通知を解除

            NotificationManager manager = null;
            Context context = this.getApplicationContext();
            Object obj = context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The system service is type-checked, so a missing manager just skips the cancel.
            if (obj instanceof NotificationManager) {
                manager = (NotificationManager) obj;
            }
            if (manager != null) {
                manager.cancel(3560);
            }

        } else {

            // When the application is not initialized, a destroy broadcast limited to this package
            // is sent instead of cancelling the notification.
            Intent intent = new Intent("co.jp.rs_ms1a.service.start.connection.destroy");
            String packageName = AppSupport.getApplicationInstance().getPackageName();
            intent.setPackage(packageName);

            Context appContext = ApplicationUtils.getAppContext();
            if (appContext != null) {
                appContext.sendBroadcast(intent);
            }
        }

        try {
            // The explicit intent names the concrete subclass through getClass; errors are ignored
            // because this runs during teardown.
            Intent intent = new Intent(this.getApplicationContext(), this.getClass());
            this.stopService(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flag, int startId) {
        // The system will not recreate the service after killing it; the intent and startId are
        // ignored.
        return START_NOT_STICKY;
    }
}

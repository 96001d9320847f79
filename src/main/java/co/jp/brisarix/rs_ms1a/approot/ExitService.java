/*
 * Bindable service that hands out a LocalBinder with no members. When destroyed, it cancels the
 * service notification only if no service is active, no call is active and the app is not in the
 * foreground.
 */
package co.jp.brisarix.rs_ms1a.approot;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import co.jp.brisarix.rs_ms1a.app.MyNotificationBar;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;

public class ExitService extends Service {
    private final IBinder binder;

    public ExitService() {
        this.binder = new LocalBinder();
    }

    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        // The notification stays if any one of the three checks is true; foreground state is read
        // before the other two.
        boolean mIsForeground = RsMs1aApplication.getInstance().isInForeground(getApplicationContext());
        if (!RsMs1aApplication.isServiceActive()) {
            if (!RsMs1aApplication.isCallActive()) {
                if (!mIsForeground) {
                    MyNotificationBar.cancelServiceNotification(getApplicationContext());
                }
            }
        }
        try {
            Intent intent = new Intent(getApplicationContext(), getClass());
            stopService(intent);
        } catch (Exception localException) {
            localException.getMessage();
        }
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // 2 is Service.START_NOT_STICKY: if the process is killed, the system does not recreate
        // this service until it is explicitly started again.
        return 2;
    }

    public final class LocalBinder extends Binder {
        public LocalBinder() {
        }
    }
}

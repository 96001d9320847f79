/*
 * Prepares the radio defaults and app settings, then waits for DatabaseEventReceiver to record a
 * database state other than NONE. It returns after the time limit either way, so callers must read
 * SplashActivity.databaseState themselves to learn whether a state arrived.
 */
package app.approot.tasks;

import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.DatabaseController;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.SplashActivity;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

public final class SplashWaitRunnable implements Runnable {
    @Override
    public final void run() {
        boolean initStarted = SplashActivity.initStarted;
        RsMs1aApplication companion = RsMs1aApplication.instance;
        AppSupport.getApplicationInstance();
        RsMs1aApplication.initRadioDefaults(RadioInformation.RADIO_INFO.NONE);
        AppSupport.getApplicationInstance().loadAppSettings();
        long currentTimeMillis = System.currentTimeMillis();
        boolean ready;
        // Wait up to 10 seconds for the database to report a state.
        do {
            synchronized (SplashActivity.databaseState) {
                // The loop spins without sleeping and reads the state under a lock on each pass.
                ready = SplashActivity.databaseState != DatabaseController.DB_STATE.NONE;
            }
        } while (!ready && System.currentTimeMillis() - currentTimeMillis <= 10000L);
    }
}

/*
 * Launch screen that starts one-time app initialization and then hands off to MainActivity.
 * onResume registers a receiver for "DATABASE_CONTROLLER_EVENT" broadcasts. On the first resume of
 * a launch it also starts a single-thread executor running SplashWaitRunnable and then
 * SplashRunnable, and posts a ControllerRef to the main thread after 1.5 seconds. Static fields
 * keep that state across activity instances, and onDestroy clears them. Once initialization has
 * started, a later resume resets the radio defaults, reloads settings and goes straight to
 * MainActivity.
 */
package co.jp.brisarix.rs_ms1a.approot;

import app.callbacks.NamedThreadFactory;

import app.approot.tasks.SplashWaitRunnable;
import app.approot.tasks.SplashRunnable;
import app.approot.tasks.DatabaseEventReceiver;
import app.approot.tasks.ControllerRef;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.DatabaseController;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SplashActivity extends AppCompatActivity {

    /**
     * Static so that a recreated splash screen does not start initialization a second time.
     * onDestroy resets it once the splash screen that started it closes.
     */
    public static boolean initStarted = false;

    public boolean initialized = false;

    public DatabaseEventReceiver eventReceiver = null;

    public static ExecutorService initExecutor;

    /**
     * Besides its initial value, onDestroy is the only place in this class that sets it, restoring
     * NONE.
     */
    public static DatabaseController.DB_STATE databaseState = DatabaseController.DB_STATE.NONE;

    /**
     * -1 is the value onDestroy restores when it resets the state.
     */
    public static int pendingResult = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The AndroidX splash screen has to be installed before super.onCreate for its theme to
        // take effect.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 既存のタスクが前面に戻された場合は何もせずに終了
            finish();
            return;
        }

        // Window features must be requested before setContentView, or the request fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
    }

    /**
     * Clears all static initialization state so the next launch starts fresh. A copy that closed
     * at once (never resumed) or an instance destroyed only to be recreated leaves the running
     * initialization's state alone.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.eventReceiver != null && !isChangingConfigurations()) {
            initExecutor = null;
            initStarted = false;
            databaseState = DatabaseController.DB_STATE.NONE;
            pendingResult = -1;
        }
            // Unregistration happens even on a configuration change, so the recreated instance
            // registers again in onResume. Errors such as a receiver that is no longer registered
            // are ignored.
            if (this.eventReceiver != null){
                try {
                    unregisterReceiver(this.eventReceiver);
                } catch (Exception ignore) {
                } finally {
                    this.eventReceiver = null;
                }
            }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onResume() {
        super.onResume();
            // The null check keeps repeated pause and resume cycles from registering a second
            // receiver.
            if (this.eventReceiver == null) {
                this.eventReceiver = new DatabaseEventReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("DATABASE_CONTROLLER_EVENT");
                // On API 33 and later the receiver is registered as not exported, so only
                // broadcasts from this app reach it.
                if (Build.VERSION.SDK_INT >= 33) {
                    registerReceiver(this.eventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(this.eventReceiver, intentFilter);
                }
            }
            // Because the flag is static, only the first resume after a reset starts
            // initialization, even if the activity is recreated meanwhile.
            if (!initStarted) {
                initStarted = true;
                if (initExecutor == null) {
                    // With a single worker thread, the tasks run one at a time in the order
                    // submitted, so SplashWaitRunnable finishes before SplashRunnable starts.
                    initExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("SplashActivityInitSingleThread"));
                }
                // Runs on the main thread 1500 ms after this point, independently of the executor
                // tasks.
                new Handler(Looper.getMainLooper()).postDelayed(new ControllerRef(0,this), 1500L);
                if (initExecutor != null) {
                    initExecutor.submit(new SplashWaitRunnable());
                }
                if (initExecutor != null) {
                    initExecutor.submit(new SplashRunnable(this,0));
                    return;
                }
                return;
            }
            // This branch is reached when initialization has already started. The radio defaults
            // are reset to NONE and settings are reloaded before MainActivity opens.
            AppSupport.getApplicationInstance();
            RsMs1aApplication.initRadioDefaults(RadioInformation.RADIO_INFO.NONE);
            AppSupport.getApplicationInstance().loadAppSettings();
            startActivity(new Intent(getApplication(), MainActivity.class));
            finish();
    }

    
}

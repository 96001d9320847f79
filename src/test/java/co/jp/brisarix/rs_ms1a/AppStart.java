package co.jp.brisarix.rs_ms1a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.approot.SplashActivity;

/**
 * The start command (README): runs the app in Robolectric as Android would, from the launcher activity through its
 * delay to the activity it starts, opens the drawer entry named by -Dentry=NAME (a MyMenu constant) if given, after
 * answering the first start's radio-model chooser (its first row, or the one labelled -Dmodel=LABEL), and saves a PNG of
 * the window under target/screens/. Robolectric is the host here; the app's own classes do the rest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** Lets the main looper and the app's own threads run for up to the given time, until an activity is started. */
    public static Intent awaitStarted(Application app, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * On Android each start of the app is a new process with fresh static fields; under Robolectric the tests share
     * one, so a test that started the app calls this when it ends (an @After), and the next start is fresh again.
     */
    public static void endProcess() {
        co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper.instance = null;
        app.db.ElviVioRepository.instance = null;
        app.db.ElviVioRepository.prefs = null;
        app.db.ElviVioRepository.preferences = null;
        app.db.ElviVioRepository.editor = null;
        SplashActivity.initStarted = false;
        SplashActivity.initExecutor = null;
        SplashActivity.pendingResult = -1;
        SplashActivity.databaseState = co.jp.brisarix.rs_ms1a.app.DatabaseController.DB_STATE.NONE;
        MainActivity.initDone = false;
        co.jp.brisarix.rs_ms1a.app.RsMs1aApplication.updateState = co.jp.brisarix.rs_ms1a.app.RsMs1aApplication.UpdateState.NORMAL;
        co.jp.brisarix.rs_ms1a.app.RsMs1aApplication.initialized = false;
        co.jp.brisarix.rs_ms1a.app.RsMs1aApplication.stopping = false;
    }

    /** Lets the main looper and the app's background work (coroutines, executors) run for the given real time. */
    public static void settle(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The started activity's controller, for a test that turns the device (configurationChange). */
    public static org.robolectric.android.controller.ActivityController<? extends Activity> launched;

    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = awaitStarted(app, 15000);
        if (next == null) {
            throw new AssertionError("the launcher activity started nothing");
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        launched = Robolectric.buildActivity(type, next).setup();
        Activity activity = launched.get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return activity;
    }

    public static void openEntry(MainActivity activity, MyMenu entry) {
        ListView list = activity.drawerList;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) != null && activity.getString(entry.titleResId).equals(((app.ui.devicelist.ListItem) list.getItemAtPosition(i)).text)) {
                View row = list.getChildAt(i) != null ? list.getChildAt(i) : list.getAdapter().getView(i, null, list);
                list.performItemClick(row, i, i);
                settle(3000);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + entry);
    }

    /**
     * Answers the start-up radio-model chooser as a user does: taps the row of the model named (its label, e.g.
     * IC-9700; the first row if empty) and OK.
     */
    public static void answerModelChooser(String model) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            ListView rows = dialog.isShowing() ? list(dialog.getWindow().getDecorView()) : null;
            if (rows != null) {
                int row = 0;
                while (!model.isEmpty() && !model.equals(((app.dialogs.LabeledItem) rows.getAdapter().getItem(row)).title)) row++;
                rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
                dialog.findViewById(android.R.id.button1).performClick();
                settle(1000);
                return;
            }
        }
    }

    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @org.junit.After
    public void tearDown() {
        endProcess();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        String entry = System.getProperty("entry", "");
        if (!entry.isEmpty() && activity instanceof MainActivity) {
            answerModelChooser(System.getProperty("model", ""));
            openEntry((MainActivity) activity, MyMenu.valueOf(entry));
        }
        System.out.println("screen: " + screenshot(activity, entry.isEmpty() ? "start" : entry));
    }
}

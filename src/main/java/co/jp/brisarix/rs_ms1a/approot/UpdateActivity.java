/*
 * Screen shown after an app update, which chooses its work from the ordinal of
 * RsMs1aApplication.updateState each time it resumes. Ordinal 1 writes the primaryDownloadUrls
 * pairs and then migrates stored URL history. Ordinal 2 only migrates. Ordinal 3 writes the
 * allDownloadUrls pairs and opens the main screen directly. migrateUrlHistory rewrites
 * edit-history links listed in Constants.urlLinks and deletes any offline maps. If it deleted
 * maps, it shows an error dialog that holds the continuation; otherwise it runs the continuation
 * at once. proceedToMain is the exit that checks the logging setting, closes the progress dialog
 * and opens MainActivity.
 */
package co.jp.brisarix.rs_ms1a.approot;

import app.tasks.DispatchTask;

import app.dialog.ErrorDialog;

import app.callbacks.BaseUsbActivity;
import app.callbacks.ConfigState;

import app.approot.tasks.UpdateCheckLambda;
import app.approot.tasks.BluetoothConnectLambda;

import app.export.AppDataStore;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;

import app.radio.MapTile;

import app.db.ElviVioRepository;

import constants.Constants;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

public final class UpdateActivity extends BaseUsbActivity {

    /**
     * Four link pairs. In each pair both entries use the same scheme, and the pair is passed to
     * updateRepeaterUrlLink first entry first.
     */
    public static final String[][] primaryDownloadUrls = {
            new String[]{"http://www.maker.example/support/download/firmware_driver/data/MS1A_JPN_Rpt.csv", "http://www.maker.example/support/download/firmware_driver/data/MS1A_JPN_Rpt2.csv"},
            new String[]{"https://www.maker.example/support/download/firmware_driver/data/MS1A_JPN_Rpt.csv", "https://www.maker.example/support/download/firmware_driver/data/MS1A_JPN_Rpt2.csv"},
            new String[]{"http://www.maker.example/world/support/download/firm/RS-MS1A/MS1A_EXP_Rpt.csv", "http://www.maker.example/world/support/download/firm/RS-MS1A/MS1A_EXP_Rpt2.csv"},
            new String[]{"https://www.maker.example/world/support/download/firm/RS-MS1A/MS1A_EXP_Rpt.csv", "https://www.maker.example/world/support/download/firm/RS-MS1A/MS1A_EXP_Rpt2.csv"}
    };

    /**
     * Six link pairs whose second entry always uses https. The last two rows repeat a second-file
     * link under both schemes.
     */
    public static final String[][] allDownloadUrls = {
            new String[]{"http://www.maker.example/support/download/firmware_driver/data/MS1A_JPN_Rpt.csv", "https://www.maker.example/support/download/firmware_driver/data/MS1A_JPN_Rpt2.csv"},
            new String[]{"https://www.maker.example/support/download/firmware_driver/data/MS1A_JPN_Rpt.csv", "https://www.maker.example/support/download/firmware_driver/data/MS1A_JPN_Rpt2.csv"},
            new String[]{"http://www.maker.example/world/support/download/firm/RS-MS1A/MS1A_EXP_Rpt.csv", "https://www.maker.example/world/support/download/firm/RS-MS1A/MS1A_EXP_Rpt2.csv"},
            new String[]{"https://www.maker.example/world/support/download/firm/RS-MS1A/MS1A_EXP_Rpt.csv", "https://www.maker.example/world/support/download/firm/RS-MS1A/MS1A_EXP_Rpt2.csv"},
            new String[]{"http://www.maker.example/support/download/firmware_driver/data/MS1A_JPN_Rpt2.csv", "https://www.maker.example/support/download/firmware_driver/data/MS1A_JPN_Rpt2.csv"},
            new String[]{"http://www.maker.example/world/support/download/firm/RS-MS1A/MS1A_EXP_Rpt2.csv", "https://www.maker.example/world/support/download/firm/RS-MS1A/MS1A_EXP_Rpt2.csv"}
    };

    /**
     * Dismissed and set to null in onPause and proceedToMain, so a non-null value means a dialog
     * may still be showing.
     */
    public AlertDialog progressDialog;

    /**
     * Walks a fixed count of 6, the current length of allDownloadUrls. Any row that does not hold
     * exactly two entries is skipped rather than failing.
     */
    public static void addDefaultUrls(Context context) {
        final AppDataStore appDataStore = new AppDataStore(context, (byte) 0);
        for (int i = 0; i < 6; i++) {
            String[] strArr = allDownloadUrls[i];
            if (strArr.length == 2) {
                appDataStore.updateRepeaterUrlLink(strArr[0], strArr[1]);
            }
        }
    }

    /**
     * If receive history logging is on but storage is not accessible, logging is turned off before
     * the main screen opens.
     */
    public final void proceedToMain() {
        final Context applicationContext = getApplicationContext();
        ElviVioRepository.getInstance(applicationContext);
        // Logging is turned off only when it is currently on and storage is not accessible;
        // otherwise the setting is left as it is.
        if (ElviVioRepository.isElviVioLogEnabled()) {
            if (!ConfigState.isStorageAccessible(applicationContext)) {
                ElviVioRepository.setElviVioLogEnabled(false);
            }
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // Clearing the reference keeps onPause from dismissing the same dialog again.
        this.progressDialog = null;
        startActivity(new Intent(getApplication(), MainActivity.class));

        // Finishing removes this screen from the back stack, so returning from MainActivity does
        // not run the update work again.
        finish();
    }

    /**
     * The continuation runs at most once from this method: either directly at the end, or handed
     * to the error dialog when offline maps were deleted.
     */
    public final void migrateUrlHistory(final Context context, final Function0 mainActivityIcomKeyActivity) {
        final AppDataStore appDataStore = new AppDataStore(context, (byte) 0);

        for (final Pair urlLink : Constants.urlLinks) {
            final String oldLink = (String) urlLink.getFirst();
            final String newLink = (String) urlLink.getSecond();
            SQLiteDatabase database = null;
            try {
                // Each link pair gets its own transaction, so a failure on one pair does not undo
                // pairs that were already updated.
                database = AppDatabaseHelper.getInstance(appDataStore.context).getReadableDatabase();
                database.beginTransaction();
                final ContentValues contentValues = new ContentValues();
                contentValues.put("url_edit_link", newLink);
                // Rewrites every EditUrlHistory row whose url_edit_link equals the old link. For
                // example, two rows holding oldLink both end up holding newLink.
                database.update(
                        "EditUrlHistory",
                        contentValues,
                        "url_edit_link = ?",
                        new String[] { oldLink });
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                // 更新に失敗したリンクは確定せずに次へ進む
            } finally {
                if (database != null) {
                    // endTransaction commits only when setTransactionSuccessful was reached;
                    // otherwise the update is rolled back.
                    database.endTransaction();
                }
            }
        }
        final ElviVioRepository elviVioRepository = new ElviVioRepository(6);
        final MapTile[] offlineMaps = elviVioRepository.getOfflineMaps(context);
        // A null or empty result means there are no maps to remove, and the code falls through to
        // invoke the continuation directly.
        if (offlineMaps != null && offlineMaps.length != 0) {
            for (final MapTile offlineMap : offlineMaps) {
                // Every stored offline map is deleted by its index before the dialog is shown.
                elviVioRepository.deleteOfflineMap(context, offlineMap.getIndex());
            }
            // The continuation is wrapped in the dialog's callback instead of being called here,
            // so the next step waits for the dialog.
            final ErrorDialog errorDialog = new ErrorDialog("ImportFormatErrorDialog", new BluetoothConnectLambda(mainActivityIcomKeyActivity));
            this.runOnUiThread(new DispatchTask(errorDialog, 6, this));
            return;
        }
        mainActivityIcomKeyActivity.invoke();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Dismissing on pause keeps a dialog from staying attached to an activity that is leaving
        // the foreground.
        if (this.progressDialog != null) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = null;
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onResume() {
        // Loop index used only by the ordinal-1 branch.
        int i = 0;
        super.onResume();

        final RsMs1aApplication.UpdateState updateState = RsMs1aApplication.updateState;
        Context applicationContext = this.getApplicationContext();
        // Ordinal 0, or any ordinal without a case, leaves the screen showing with nothing
        // started.
        switch(updateState.ordinal()){
            case 1: {
                final AppDataStore appDataStore = new AppDataStore(applicationContext, (byte) 0);
                String[][] strArr = primaryDownloadUrls;
                int length = strArr.length;
                while (i < length) {
                    String[] strArr2 = strArr[i];
                    if (strArr2.length == 2) {
                        appDataStore.updateRepeaterUrlLink(strArr2[0], strArr2[1]);
                    }
                    ++i;
                }
                // Uses the same continuation type as ordinal 2, differing only in its last
                // argument (0 here, 1 there).
                this.migrateUrlHistory(applicationContext, new UpdateCheckLambda(this, applicationContext, 0));
                break;
            }
            case 2: {
                this.migrateUrlHistory(applicationContext, new UpdateCheckLambda(this, applicationContext, 1));
                break;
            }
            case 3: {
                // This path skips the URL history migration and the offline-map check, and opens
                // the main screen at once.
                addDefaultUrls(applicationContext);
                this.proceedToMain();
                break;
            }
        }

    }

}

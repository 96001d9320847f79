/*
 * Bundles several unrelated dialog and settings helpers in one class, with the untyped target
 * deciding which of them can be used. Each method casts target to the type it needs, such as
 * ProgressDialog, Dialog, Activity, OfflineMapFragment, RsMs1aApplication or
 * SettingsClickListener, so calling one that does not match the stored object throws
 * ClassCastException. The progress methods cooperate with ProgressTaskCoroutine and
 * ProgressRunnable, which read target to show and hide the dialog on the UI thread. The save
 * methods write one column of ApplicationSettings, and the permission callbacks flip the stored
 * log flag and mirror it into a checkbox.
 */
package app.dialog;


import app.callbacks.ConfirmClickListener;

import command.CommandResult;


import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import app.db.ElviVioRepository;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;



import app.radio.ChannelSettings;




import app.settings.CallsignClickListener;
import app.settings.SettingsClickListener;




import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapFragment;


public class DialogDelegate
        implements app.callbacks.PermissionCallback {

    // ── field ────────────────────────────────────────────────────────────────
    // Selects which role this instance plays; the type of target depends on it.
    public final int kind;
    /**
     * Not final because showDialog replaces it with a new Dialog; whatever it held before is lost.
     */
    public Object target;

    // ── constructors ─────────────────────────────────────────────────────────
    public DialogDelegate(int kind) {
        this.kind = kind;
    }

    public DialogDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Progress role: a new ProgressDialog becomes target, used by the setters, dismissProgress and
     * ProgressRunnable.
     */
    public DialogDelegate(Context context) {
        this(1, new ProgressDialog(context));
    }

    public DialogDelegate(Context context, WindowManager manager) {
        this(12);
        target = null;
        // The context must be an Activity or the cast throws; the WindowManager argument is not
        // kept.
        target = (Activity) context;
    }

    /**
     * Keeps the listener for onCancel and onConfirm, which reach the log flag through static
     * ElviVioRepository methods.
     */
    public DialogDelegate(SettingsClickListener listener, ElviVioRepository repository) {
        this(3, listener);
    }

    /**
     * Blocks the caller until receiveWithTimeout finishes on the Default dispatcher; an interrupt
     * restores the interrupt flag and yields null, so callers must handle null.
     */
    public CommandResult receiveCommand(CommandResult result) {
        CoroutineName name = new CoroutineName("CmdReceive");
        try {
            return (CommandResult) BuildersKt.runBlocking(Dispatchers.getDefault().plus(name),
                    (scope, continuation) -> app.elvivio.ReceiveWithTimeoutCoroutineKt.receiveWithTimeout(this, result, continuation));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public CommandResult execute(CommandResult result) {
        return receiveCommand(result);
    }

    /**
     * Configuration for the ProgressDialog role; call before launchInScope shows the dialog.
     */
    public void disableCancel() {
        ((ProgressDialog) target).setCancelable(false);
    }

    public void setProgressMessage(String message) {
        ((ProgressDialog) target).setMessage(message);
    }

    public void setSpinnerStyle() {
        ((ProgressDialog) target).setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    // Shows the progress dialog while the block runs, then calls function0 if given.
    public Job launchInScope(final FragmentActivity activity, final Function1 function1, final Function0 function0) {
        // Runs on the activity's lifecycle scope; if that job is cancelled, ProgressTaskCoroutine
        // skips hiding the dialog and the end callback.
        return BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new ProgressTaskCoroutine(activity, function0, this, function1, null));
    }

    public void launchTask(FragmentActivity activity, Function1 function1) {
        launchInScope(activity, function1, null);
    }

    public void showDialog(Context context) {
        // A null target, as after the single-argument constructor, skips the dismiss.
        Dialog current = (Dialog) target;
        if (current != null && current.isShowing()) {
            ((Dialog) target).dismiss();
        }
        Dialog dialog = new Dialog(context);
        // The new dialog replaces target, so a later call here dismisses it first and only one
        // loading dialog shows per delegate.
        target = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Dialog) target).setContentView(co.jp.brisarix.rs_ms1a.R.layout.loading_dialog);
        ((Dialog) target).setCancelable(false);
        ((Dialog) target).show();
    }

    public void dismissProgress() {
        ((ProgressDialog) target).dismiss();
    }

    public void showReSelectDialog() {
        // Role holding an OfflineMapFragment; its reSelectDialog field remembers the last dialog
        // made here.
        OfflineMapFragment fragment = (OfflineMapFragment) target;
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(fragment.getHostActivity());
        // The positive button is handled by ConfirmClickListener with kind 5 and the fragment.
        alertDialogBuilder.positiveListener = new ConfirmClickListener(5, fragment);
        Dialog dialog = fragment.reSelectDialog;
        // Creates a dialog only if none exists or the last one is not showing, so repeated calls
        // never stack copies.
        if (dialog == null || !dialog.isShowing()) {
            String title = fragment.getString(co.jp.brisarix.rs_ms1a.R.string.map_dlg_title_re_select);
            String msg = fragment.getString(co.jp.brisarix.rs_ms1a.R.string.map_dlg_msg_re_select);
            (fragment.reSelectDialog = alertDialogBuilder.createDialog(title, msg, false, true, true, null, null)).show();
        }
    }

    public void showInputDialog() {
        RsMs1aApplication application = RsMs1aApplication.instance;
        AppSupport.getApplicationInstance();
        Activity activity = (Activity) target;
        LinearLayout customView = (LinearLayout) activity.getLayoutInflater().inflate(co.jp.brisarix.rs_ms1a.R.layout.settings_callsign_dialog, null);
        EditText etCallsign = customView.findViewById(co.jp.brisarix.rs_ms1a.R.id.et_import_name);
        etCallsign.setText(ChannelSettings.getInstance().memoryName);
        String title = activity.getString(co.jp.brisarix.rs_ms1a.R.string.dialog_memory_name_edit_msg);
        String msg = activity.getString(co.jp.brisarix.rs_ms1a.R.string.dialog_memory_name_invalid);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        // No listeners go to the builder; the positive button gets its own listener after show.
        alertDialogBuilder.positiveListener = null;
        alertDialogBuilder.negativeListener = null;
        TextView tvHelp = customView.findViewById(co.jp.brisarix.rs_ms1a.R.id.tv_settings_import_export_help);
        if (tvHelp != null) {
            tvHelp.setVisibility(View.GONE);
        }
        AlertDialog dialog = alertDialogBuilder.createLayoutDialog(title, customView, true, msg, null);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // AlertDialog creates its buttons when first shown, so show must come before getButton or
        // it returns null.
        dialog.show();
        // Replace the positive button's default handling.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CallsignClickListener(this, etCallsign, dialog, 1));
    }

    /**
     * Writes a boolean as 1 or 0 into column key, with target as the application; any exception
     * returns false and, since the transaction was never marked successful, rolls back.
     */
    public boolean saveBoolSetting(String key, boolean value) {
        SQLiteDatabase db = null;
        try {
            RsMs1aApplication application = (RsMs1aApplication) target;
            // If opening the database throws, db stays null and finally skips endTransaction.
            db = AppDatabaseHelper.getInstance(application).getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValu = new ContentValues();
            contentValu.put(key, value ? 1 : 0);
            // A null where clause updates every row; the count is not checked, so an empty table
            // still returns true.
            db.update("ApplicationSettings", contentValu, null, null);
            contentValu.clear();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return true;
    }

    /**
     * Same as saveBoolSetting for an int; value comes before key here.
     */
    public boolean saveIntSetting(int value, String key) {
        SQLiteDatabase db = null;
        try {
            RsMs1aApplication application = (RsMs1aApplication) target;
            db = AppDatabaseHelper.getInstance(application).getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValu = new ContentValues();
            contentValu.put(key, value);
            db.update("ApplicationSettings", contentValu, null, null);
            contentValu.clear();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return true;
    }

    /**
     * Same as saveBoolSetting for a String stored in column name.
     */
    public boolean saveStringSetting(String name, String value) {
        SQLiteDatabase db = null;
        try {
            RsMs1aApplication application = (RsMs1aApplication) target;
            db = AppDatabaseHelper.getInstance(application).getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValu = new ContentValues();
            contentValu.put(name, value);
            db.update("ApplicationSettings", contentValu, null, null);
            contentValu.clear();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return true;
    }

    @Override
    public void onCancel() {
        // Permission role: target is the SettingsClickListener whose fragment holds the checkbox.
        SettingsClickListener listener = (SettingsClickListener) target;
        // Resets the checkbox to the stored flag, discarding the user's unconfirmed toggle.
        listener.fragment.gpsCheck.setChecked(ElviVioRepository.isElviVioLogEnabled());
    }

    @Override
    public void onConfirm() {
        // Flips the stored flag, then rereads it so the checkbox shows what was actually saved.
        ElviVioRepository.setElviVioLogEnabled(!ElviVioRepository.isElviVioLogEnabled());
        SettingsClickListener listener = (SettingsClickListener) target;
        listener.fragment.gpsCheck.setChecked(ElviVioRepository.isElviVioLogEnabled());
    }

}

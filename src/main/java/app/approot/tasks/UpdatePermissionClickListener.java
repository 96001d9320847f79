/*
 * Both constructors take the same two values, and their argument order alone sets the type. Type 0
 * builds a PairedDevicePicker with code 3 and either passes it to a storage permission request or
 * calls its onConfirm directly, depending on the SDK level. Type 1 turns logging off and moves to
 * the main screen.
 */
package app.approot.tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import app.db.ElviVioRepository;
import app.tasks.PairedDevicePicker;
import co.jp.brisarix.rs_ms1a.approot.UpdateActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Button handler of the rx history permission dialog on the update screen.
 * Type 0 requests the storage permission, type 1 turns rx history logging off.
 */
public final class UpdatePermissionClickListener implements DialogInterface.OnClickListener {
    /**
     * Set to 0 by the (activity, context) constructor and to 1 by the (context, activity)
     * constructor.
     */
    public final int type;
    public final Context context;
    public final UpdateActivity activity;

    public UpdatePermissionClickListener(Context context, UpdateActivity updateActivity) {
        this.type = 1;
        this.context = context;
        this.activity = updateActivity;
    }

    public UpdatePermissionClickListener(UpdateActivity updateActivity, Context context) {
        this.type = 0;
        this.activity = updateActivity;
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        UpdateActivity updateActivity = this.activity;
        Context context = this.context;
        switch (this.type) {
            case 0:
                String[][] downloadUrls = UpdateActivity.primaryDownloadUrls;
                Intrinsics.checkNotNullParameter(updateActivity, "this$0");
                PairedDevicePicker permissionTask = new PairedDevicePicker(context, 3, updateActivity);
                int sdkInt = Build.VERSION.SDK_INT;
                // Below API 29, the picker receives the result of the runtime
                // WRITE_EXTERNAL_STORAGE request. From API 29 up, no permission is requested and
                // onConfirm runs at once.
                if (sdkInt < 29) {
                    updateActivity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionTask);
                } else if (sdkInt >= 29) {
                    permissionTask.onConfirm();
                }
                return;
            default:
                String[][] downloadUrls2 = UpdateActivity.primaryDownloadUrls;
                Intrinsics.checkNotNullParameter(updateActivity, "this$0");
                ElviVioRepository.getInstance(context).getClass();
                // Logging is set to false before moving to the main screen, so the user can go on
                // without granting the permission.
                ElviVioRepository.setElviVioLogEnabled(false);
                updateActivity.proceedToMain();
                return;
        }
    }
}

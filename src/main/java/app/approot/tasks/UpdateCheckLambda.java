/*
 * Runs one update-screen or main-screen step with no arguments, chosen by type, and returns Unit.
 * Types 0 and 1 register the default download URLs on the UpdateActivity first. Type 1 then goes
 * straight to the main screen. Type 0 goes on only if storage is accessible, and otherwise opens a
 * single permission dialog whose two UpdatePermissionClickListener buttons decide how to continue.
 * Any other type reconnects for the given menu when the radio is connected.
 */
package app.approot.tasks;

import android.content.Context;

import app.callbacks.BaseUsbActivity;
import app.callbacks.ConfigState;
import app.db.ElviVioRepository;
import app.dialog.AlertDialogBuilder;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.approot.UpdateActivity;
import co.jp.brisarix.rs_ms1a.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpdateCheckLambda extends Lambda implements Function0 {
    public final int type;
    public final BaseUsbActivity activity;
    /**
     * This is a Context for types 0 and 1 and a MyMenu for the other types.
     */
    public final Object argument;

    public UpdateCheckLambda(BaseUsbActivity baseUsbActivity, Object obj, int i) {
        super(0);
        this.type = i;
        this.activity = baseUsbActivity;
        this.argument = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object obj = this.argument;
        BaseUsbActivity baseUsbActivity = this.activity;
        switch (this.type) {
            case 0:
                Context context = (Context) obj;
                String[][] downloadUrls = UpdateActivity.primaryDownloadUrls;
                UpdateActivity updateActivity = (UpdateActivity) baseUsbActivity;
                updateActivity.getClass();
                // The URLs are registered before the storage check, so they are in place on every
                // path out of this branch.
                UpdateActivity.addDefaultUrls(context);
                if (!ConfigState.isStorageAccessible(context)) {
                    // Ask once for the permission needed to keep the rx history log
                    if (updateActivity.progressDialog == null) {
                        String string = updateActivity.getString(R.string.permission_update_elvivio_message1);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.permi\u2026pdate_elvivio_message1)");
                        // The message is laid out as message1, a blank line, two spaces and the
                        // heading, another blank line, then message2.
                        String prefix = string.concat("\n\n") + "  ";
                        String heading = updateActivity.getString(R.string.permission_update_elvivio_heading);
                        String message = prefix + heading + "\n" + "\n" + updateActivity.getString(R.string.permission_update_elvivio_message2);
                        AlertDialogBuilder builder = new AlertDialogBuilder(updateActivity);
                        // Argument order selects the listener type: (activity, context) gives type
                        // 0, which requests the permission, and (context, activity) gives type 1,
                        // which turns logging off.
                        builder.positiveListener = new UpdatePermissionClickListener(updateActivity, context);
                        builder.negativeListener = new UpdatePermissionClickListener(context, updateActivity);
                        // The dialog is stored in progressDialog before it is shown, which is the
                        // field the guard above checks.
                        String title = updateActivity.getString(R.string.permission_dlg_title);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.permission_dlg_title)");
                        (updateActivity.progressDialog = builder.createDialog(title, message, true, true, true, null, null)).show();
                    }
                } else {
                    ElviVioRepository.getInstance(context).getClass();
                    // With storage accessible, receive history logging is turned on before moving
                    // to the main screen.
                    ElviVioRepository.setElviVioLogEnabled(true);
                    updateActivity.proceedToMain();
                }
                break;
            case 1:
                Context context2 = (Context) obj;
                String[][] downloadUrls2 = UpdateActivity.primaryDownloadUrls;
                UpdateActivity updateActivity2 = (UpdateActivity) baseUsbActivity;
                updateActivity2.getClass();
                UpdateActivity.addDefaultUrls(context2);
                updateActivity2.proceedToMain();
                break;
            default:
                RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
                // When the radio is not connected, this branch does nothing.
                if (AppSupport.getRadioCommander().isConnected()) {
                    MainActivity mainActivity = (MainActivity) baseUsbActivity;
                    MainActivityHelpers.connect(mainActivity, mainActivity, false, (MyMenu) obj);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}

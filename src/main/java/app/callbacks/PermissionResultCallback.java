/*
 * Receives activity results for a BaseUsbActivity and converts them into calls on the activity's
 * own callbacks. Kind 0 expects the map of permission name to grant flag from a
 * multiple-permission request. It reports onConfirm only when nothing was denied; otherwise it
 * reports onCancel, first showing a rationale if a denial cannot be asked again. Any other kind
 * expects an ActivityResult: it passes a success flag to the activity's errorHandler once and then
 * clears it.
 */
package app.callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import app.connection.UsbPermissionAction;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;
import java.util.Set;

public final class PermissionResultCallback<O> implements ActivityResultCallback<O> {
    /**
     * 0 selects the permission-map handling; every other value selects the ActivityResult
     * handling.
     */
    public final int kind;
    public final BaseUsbActivity activity;

    public PermissionResultCallback(BaseUsbActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(O result) {
        switch (this.kind) {
            case 0: {
                BaseUsbActivity owner = this.activity;
                Map grants = (Map) result;
                Intrinsics.checkNotNullParameter(grants, "isGranted");
                // One denied permission is enough to cancel, even if all the others were granted.
                if (grants.containsValue(false)) {
                    for (Map.Entry entry : (Set<Map.Entry>) grants.entrySet()) {
                        boolean granted = (Boolean) entry.getValue();
                        String permission = (String) entry.getKey();
                        // A denial with no rationale to show, for example a permanent refusal,
                        // triggers showPermissionRationale once with the whole map. The break
                        // stops a second dialog for further such permissions. onCancel below runs
                        // either way.
                        if (!granted && !ActivityCompat.shouldShowRequestPermissionRationale(owner, permission)) {
                            ConfigState.showPermissionRationale(owner, grants);
                            break;
                        }
                    }

                    PermissionCallback callback = owner.permissionCallback;
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                PermissionCallback callback = owner.permissionCallback;
                if (callback != null) {
                    callback.onConfirm();
                }
                return;
            }
            default: {
                ActivityResult activityResult = (ActivityResult) result;
                BaseUsbActivity owner = this.activity;
                Intrinsics.checkNotNullParameter(activityResult, "result");
                // Success means a result code of -1; any other code, including a cancelled
                // activity, passes false.
                boolean ok = activityResult.getResultCode() == -1;

                UsbPermissionAction handler = owner.errorHandler;
                if (handler != null) {
                    handler.invoke(ok);
                }

                // Clearing the handler makes it one-shot, so a later result with no newly set
                // handler invokes nothing.
                owner.errorHandler = null;
                return;
            }
        }
    }
}

package app.callbacks;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import kotlin.Pair;

import co.jp.brisarix.rs_ms1a.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class ConfigState {

    /**
     * Maps permission strings to their user-friendly string
     * resource IDs for showing rationales.
     */
    public static final LinkedHashMap permissionRationales;

    static {
        // The two storage, two location and two Bluetooth permissions each share one rationale
        // string, which the dialog shows only once.
        Pair[] pairs = new Pair[8];
        pairs[0] = new Pair("android.permission.CAMERA", 2131886748);
        pairs[1] = new Pair("android.permission.WRITE_EXTERNAL_STORAGE", 2131886758);
        pairs[2] = new Pair("android.permission.READ_EXTERNAL_STORAGE", 2131886758);
        pairs[3] = new Pair("android.permission.ACCESS_FINE_LOCATION", 2131886755);
        pairs[4] = new Pair("android.permission.ACCESS_COARSE_LOCATION", 2131886755);
        pairs[5] = new Pair("android.permission.BLUETOOTH_CONNECT", 2131886756);
        pairs[6] = new Pair("android.permission.BLUETOOTH_SCAN", 2131886756);
        pairs[7] = new Pair("android.permission.POST_NOTIFICATIONS", 2131886757);
        // Keys are all distinct, so the map holds all eight pairs.
        LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(8));
        for (int i = 0; i < 8; i++) {
            Pair pair = pairs[i];
            map.put(pair.getFirst(), pair.getSecond());
        }
        permissionRationales = map;
    }

    /**
     * Returns an array of missing permissions from the requested list.
     * An empty array means all requested permissions have already
     * been granted.
     *
     * @param context Used to check whether the permission has already
     *               been granted or not.
     * @param permissions The permissions to check.
     * @return The permissions that are missing.
     */
    public static String[] getMissingPermissions(Context context, String[] permissions) {
        Intrinsics.checkNotNullParameter(context, "context");

        // Missing permissions keep the input order, and duplicates in the input are kept.
        ArrayList missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }

        return (String[]) missing.toArray(new String[0]);
    }

    /**
     * Checks if external storage is accessible based on the SDK version
     * and permission state.
     *
     * @param context A context used to check permission status.
     * @return true if external storage can be used, false otherwise.
     */
    public static boolean isStorageAccessible(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // Android 10 (API 29) and above need no permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }

        // Check if the permission is already granted.
        String[] missing = getMissingPermissions(
                context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
        );
        return missing.length == 0;
    }

    /**
     * Shows a rationale dialog explaining why the denied permissions are needed,
     * with a button that opens the app settings.
     *
     * @param activity The activity to show the dialog.
     * @param isGranted A map of the permissions that were just requested and their state,
     *                  in order to find permissions known to be denied.
     */
    public static void showPermissionRationale(
            Activity activity,
            Map isGranted
    ) {
        // isGranted must not be null, and its values must be Booleans.
        Intrinsics.checkNotNullParameter(isGranted, "isGranted");
        LinkedHashMap deniedDangerous = new LinkedHashMap<>();

        // Collect one rationale per denied permission, skipping duplicate messages.
        for (Map.Entry entry : (Set<Map.Entry>) isGranted.entrySet()) {
            // Only denied entries count; a denied permission absent from permissionRationales adds
            // no line.
            if (!(Boolean) entry.getValue() && !deniedDangerous.containsKey(entry.getKey())) {
                Number msg = (Integer) permissionRationales.get(entry.getKey());
                if (msg != null) {
                    int resId = msg.intValue();
                    // Skipping a repeated resource ID gives one line per shared string, e.g. both
                    // location permissions denied yield one location line.
                    if (!deniedDangerous.containsValue(resId)) {

                        Integer resId2 = resId;
                        deniedDangerous.put(entry.getKey(), resId2);
                    }
                }
            }
        }

        // Build the message listing the denied permissions.
        String message = activity.getString(R.string.permission_dlg_message1) + "\n\n";
        Iterator iterator = deniedDangerous.entrySet().iterator();
        while (iterator.hasNext()) {
            message += "  " + activity.getString(((Number) ((Map.Entry) iterator.next()).getValue()).intValue()) + "\n";
        }
        message += "\n";
        message += activity.getString(R.string.permission_dlg_message3);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        String title = activity.getString(R.string.permission_dlg_title);

        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);

        // The first button opens the app settings through action 0, and the second only closes the
        // dialog.
        String openSettings = activity.getString(2131886749);
        ConfirmClickListener settingsListener = new ConfirmClickListener(0, activity);
        alertBuilder.setPositiveButton(openSettings, settingsListener);

        String cancel = activity.getString(android.R.string.cancel);
        DialogCancelListener cancelListener = new DialogCancelListener(0);
        alertBuilder.setNegativeButton(cancel, cancelListener);
        AlertDialog dialog = alertBuilder.create();
        dialog.show();
    }
}

/*
 * Static helper. On Android 13 and newer the receiver is registered as not exported, so other apps
 * cannot send to it; older versions use the plain two-argument call.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers the screens' broadcast receivers for the app's own broadcasts (what
 * ContextCompat.registerReceiver does in newer AndroidX core, which this build cannot use).
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}

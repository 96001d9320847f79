/*
 * Activity base that turns Android permission prompts into callbacks or suspending calls. Runtime
 * permissions go through requestPermissions, which records a PermissionCallback and launches
 * notificationLauncher only for permissions still missing. USB access goes through
 * awaitUsbPermission, which sends a broadcast-backed request and parks its coroutine in
 * pendingPermission. The permission broadcast receiver is registered in onResume and released in
 * onDestroy, and usbReceiver records whether one is registered.
 */
package app.callbacks

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.connection.UsbPermissionAction
import co.jp.brisarix.rs_ms1a.approot.MainActivity
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class BaseUsbActivity : AppCompatActivity() {
    val notificationLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        PermissionResultCallback(this, 0),
    )

    val usbLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        PermissionResultCallback(this, 1),
    )

    @JvmField var permissionCallback: PermissionCallback? = null
    @JvmField var usbReceiver: DispatchReceiver? = null
    /**
     * Continuation of the single in-flight USB permission request; non-null means a request is
     * pending, and it is cleared on cancellation or once the suspension ends.
     */
    @JvmField var pendingPermission: CancellableContinuation<*>? = null
    @JvmField var errorHandler: UsbPermissionAction? = null

    public override fun onDestroy() {
        super.onDestroy()
        val receiver_instance = usbReceiver ?: return
        try {
            unregisterReceiver(receiver_instance)
        } catch (e: Exception) {
            // Ignored
        } finally {
            usbReceiver = null
        }
    }

    public override fun onResume() {
        super.onResume()
        // The null check keeps repeated resumes from registering a second receiver, and the
        // receiver stays registered until onDestroy, not onPause.
        if (usbReceiver == null) {
            usbReceiver = DispatchReceiver(0, this)
            val filter = IntentFilter().apply { addAction("co.jp.brisarix.MY_USB_PERMISSION") }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 a receiver must declare whether it is exported; not exported keeps
                // other apps' broadcasts out, which suits the package-scoped intent sent in
                // awaitUsbPermission.
                registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(usbReceiver, filter)
            }
        }
    }

    suspend fun awaitUsbPermission(
        usbManager: UsbManager,
        device: UsbDevice,
    ): Any? {
        var result_box: Any? = null
        // If a request is already pending, a second call does not prompt again and returns null at
        // once.
        if (pendingPermission == null) {
            result_box = suspendCancellableCoroutine<Any?> { continuation ->
                val intent = Intent("co.jp.brisarix.MY_USB_PERMISSION").apply {
                    setPackage(packageName)
                }
                // Request code 0 and the fixed action give every call the same PendingIntent, and
                // FLAG_MUTABLE lets the system add the device and the grant result to it.
                val pending_intent = PendingIntent.getBroadcast(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_MUTABLE,
                )
                usbManager.requestPermission(device, pending_intent)
                // The continuation is stored after requestPermission, and the coroutine stays
                // suspended until a holder of pendingPermission resumes it or it is cancelled.
                pendingPermission = continuation
                continuation.invokeOnCancellation {
                    pendingPermission = null
                }
            }
            pendingPermission = null
        }
        return result_box
    }

    fun requestPermissions(
        permissions: Array<String>,
        callback: PermissionCallback,
    ) {
        permissionCallback = callback
        // Only permissions not yet granted are requested, and when all are granted the callback
        // fires synchronously with no dialog.
        val ungranted = ConfigState.getMissingPermissions(this, permissions)
        if (ungranted.isEmpty()) {
            permissionCallback?.onConfirm()
        } else {
            for (perm in ungranted) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, perm)
            }
            notificationLauncher.launch(ungranted)
        }
    }

    fun requestPermissionFor(permission: String, granted: Boolean) {
        // The cast makes this throw ClassCastException unless the activity is a MainActivity, and
        // a denial is not reported to anyone.
        withNotificationPermission(
            onGranted = NotificationPermissionLambda(this as MainActivity, granted, permission),
            onDenied = null,
        )
    }

    fun withNotificationPermission(
        onGranted: () -> Unit,
        onDenied: (() -> Unit)?,
    ) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions treat it
        // as granted and run onGranted straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(
                arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                object : PermissionCallback {
                    override fun onConfirm() = onGranted()
                    override fun onCancel() { onDenied?.invoke() }
                },
            )
        } else {
            onGranted()
        }
    }
}

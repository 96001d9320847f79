/*
 * Restarts the radio commander's service on the requested transport. It creates a message dialog
 * if none exists, posts a UI update and stops the service. It then waits up to three seconds for
 * the binding flag to clear, pauses one second and posts a second UI update. Finally it starts the
 * service for Bluetooth or USB with a matching ActionBarDelegate. A timeout, or an exception
 * during the pause, skips the restart, and connectJob is cleared in either case.
 */
package app.connection

import app.approot.tasks.MainActivityHelpers
import app.approot.tasks.ActionBarDelegate
import app.approot.tasks.MainActivityRunnable
import app.dialog.DialogDelegate
import co.jp.brisarix.library.communication.TransportManager
import co.jp.brisarix.rs_ms1a.app.AppSupport
import co.jp.brisarix.rs_ms1a.approot.MainActivity
import kotlinx.coroutines.delay

internal class ConnectTransportTask(private val activity: MainActivity, private val connectType: TransportManager.CONNECT_TYPE) {
    suspend fun run() {
        val radioCommander = AppSupport.getRadioCommander()
        var wasError = false
        if (activity.messageDialog == null) {
            activity.messageDialog = DialogDelegate(0)
        }
        activity.runOnUiThread(MainActivityRunnable(activity, 0))

        radioCommander.binding = false
        radioCommander.stopService()
        // Wait up to 3 seconds for the binding to be released
        val systemTime = System.currentTimeMillis()
        // Polls without sleeping; on timeout it forces binding to false and records the error so
        // the service is not started again.
        while (radioCommander.binding) {
            val nowTime = System.currentTimeMillis()
            if (nowTime - systemTime > 3000) {
                radioCommander.binding = false
                wasError = true
                break
            }
        }
        try {
            delay(1000)
        } catch (e: Exception) {
            wasError = true
        } finally {
            // Runs whether the pause succeeded or threw, so the second UI update is posted even on
            // the error path.
            if (activity.messageDialog != null) {
                activity.runOnUiThread(MainActivityRunnable(activity, 6))
            }
        }
        if (!wasError) {
            // Any type other than BLUETOOTH, not only USB, ends up starting the USB service.
            if (connectType === TransportManager.CONNECT_TYPE.BLUETOOTH) {
                radioCommander.startService(
                    TransportManager.CONNECT_TYPE.BLUETOOTH,
                    ActionBarDelegate(activity, 1)
                )
            } else {
                radioCommander.startService(
                    TransportManager.CONNECT_TYPE.USB,
                    ActionBarDelegate(activity, 2)
                )
            }
        }
        MainActivityHelpers.connectJob = null
    }
}

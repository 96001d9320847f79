/*
 * Acts as a thread's uncaught-exception handler: it cancels one notification and stops each
 * registered service, then passes the crash to the handler that was the default when this object
 * was built.
 */
package app.crash

import android.app.NotificationManager
import android.content.Context
import android.content.Intent

class CrashHandler(private val context: Context) : Thread.UncaughtExceptionHandler {

    @JvmField var serviceClasses: ArrayList<Class<*>>? = null

    /**
     * Captured at construction, so build this before installing it as the default; the cast
     * requires a default handler to exist then.
     */
    private val defaultHandler =
        Thread.getDefaultUncaughtExceptionHandler() as Thread.UncaughtExceptionHandler

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // Cleanup errors are only printed, so the crash still reaches the default handler below.
        try {
            // cancel notification
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(
                3560
            )

            // stop the registered services
            serviceClasses?.let { c ->
                if (c.size > 0) {
                    val size = c.size
                    for (i in 0 until size) {
                        context.stopService(Intent(context, c[i]))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // hand over to the previous default handler
        defaultHandler.uncaughtException(thread, ex)
    }
}

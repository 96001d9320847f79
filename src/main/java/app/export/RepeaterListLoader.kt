/*
 * Opens an HTTP or HTTPS connection to the given address and downloads from it in a background
 * coroutine, and load suspends until that work ends. If the connection cannot be set up, an error
 * dialog is shown and the repeater list dialog is closed. Otherwise the download runs inside a
 * cancellable continuation that is stored in the shared state reference. The outcome lands in a
 * local holder, which is handed with the cancellation flag to a main-thread task once the
 * connection is closed.
 */
package app.export

import androidx.fragment.app.FragmentActivity
import app.dialog.ErrorDialog
import app.approot.tasks.MainActivityTask
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class RepeaterListLoader(
    private val url: String,
    private val host: FragmentActivity,
    private val dialog: RepeaterListDialog,
    private val state: Ref.ObjectRef<Any?>,
    private val cancellationFlag: Ref.BooleanRef
) {

    suspend fun load() {

        val holder = Ref.ObjectRef<Any?>()
        val httpsFlg = Ref.BooleanRef()

        try {
            val domain = URI(url).rawAuthority
            // An unparsable address, or one with no authority, throws here and falls through to
            // the plain connection path.
            httpsFlg.element = domain.endsWith("example", true)
        } catch (e: Exception) {
            httpsFlg.element = false
        }

        val exceptionHandler = ExceptionClearingHandler(holder)
        // A new scope with its own Job is created, and load waits on the launched job with join,
        // so it returns only after the finally block below has run.
        val coroutineScope = CoroutineScope(Dispatchers.Default + Job())

        coroutineScope.launch(exceptionHandler) {

            // a failed connection setup leaves the connection null
            val connection: HttpURLConnection? = try {
                val url = URL(url)
                (if (httpsFlg.element) {
                    withContext(Dispatchers.IO) {
                        val httpsUrlConnection = url.openConnection() as HttpsURLConnection
                        val trustManagers = arrayOf<TrustManager>(TrustAllCertificatesManager())
                        val sslContext = SSLContext.getInstance("SSL")

                        sslContext.init(null, trustManagers, SecureRandom())
                        httpsUrlConnection.sslSocketFactory = sslContext.socketFactory

                        httpsUrlConnection
                    }
                } else {
                    @Suppress("UNCHECKED_CAST")
                    withContext(Dispatchers.IO, UrlOpener(url, null) as suspend CoroutineScope.() -> Any?) as HttpURLConnection
                }).apply {
                    // Read timeout is 5 seconds and connect timeout is 30 seconds, applied to
                    // whichever connection was opened.
                    readTimeout = 5_000
                    connectTimeout = 30_000
                }
            } catch (e: Exception) {
                null
            }

            if (connection == null) {
                val errorDialog = ErrorDialog(
                    "RepeaterListDownloadErrorDialog",
                    ErrorDialogSetup.INSTANCE
                )
                errorDialog.show(dialog.parentFragmentManager, errorDialog.title)
                dialog.dismiss()
                return@launch
            }

            try {
                // The continuation is stored in state before the download starts, so it can be
                // resumed or cancelled from elsewhere; holder receives the resumed value.
                holder.element = suspendCancellableCoroutine { cont ->

                    state.element = cont

                    @Suppress("UNCHECKED_CAST")
                    launch(Dispatchers.IO, block = UrlDownloader(connection, cont, url, null) as suspend CoroutineScope.() -> Unit)
                    cont.invokeOnCancellation { DialogDismissHandler(state, 0).invoke(it) }
                }
            } finally {
                // Runs whether the download resumed or was cancelled, so the connection is
                // disconnected before the main-thread task reads holder.
                connection.disconnect()
                host.runOnUiThread(
                    MainActivityTask(holder, cancellationFlag, dialog, 3)
                )
            }

        }.join()


    }

}

/*
 * Passes the URI carried by an activity result to a suspending action and then closes the export
 * dialog; the scope argument is not used.
 */
package app.export

import android.net.Uri
import androidx.activity.result.ActivityResult
import kotlinx.coroutines.CoroutineScope

internal class ActivityResultHandler(
    private val result: ActivityResult,
    private val dialog: ExportDialog,
    private val action: suspend (Uri) -> Unit

    ) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val resultData = result.data
        if (resultData != null) {
            try {
                val uri = resultData.data
                if (uri != null) {
                    action(uri)
                }
            } catch (e: Exception) {
                // ignored
            }
        }

        // Reached whether the intent or its URI is missing, the action returns, or it throws an
        // Exception, so the dialog is closed after every such result.
        dialog.dismiss()
    }
}


package app.export

import android.net.Uri
import androidx.activity.result.ActivityResult

internal class ActivityResultHandler(
    private val result: ActivityResult,
    private val dialog: ExportDialogHost,
    private val action: suspend (Uri) -> Unit

    ) {

    suspend fun handle() {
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

        dialog.dismiss()
    }
}

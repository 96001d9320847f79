package app.export

import android.net.Uri
import androidx.activity.result.ActivityResult
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import co.jp.brisarix.rs_ms1a.approot.dialog.file.`Constant$FileInOutState`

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

        dialog.dismiss()
    }
}

/** Kotlin call of ExportDialog.runExport, which takes its continuation as the last argument. */
internal suspend fun ExportDialog.runExport(state: `Constant$FileInOutState`): Any? =
    suspendCoroutineUninterceptedOrReturn { runExport(state, it) }

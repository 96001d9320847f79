/*
 * Writes every stored repeater to a user-chosen document URI while a progress dialog is shown,
 * then reports the outcome to the host export dialog. The repeater table is read first, and an
 * empty list ends the export early with a no-data state. The writer's result decides the cleanup:
 * any result other than success deletes the document, while success stores its URI as the last
 * save location. That result is then mapped to a success, error or cancel state and passed to
 * runExport.
 */
package app.export

import android.net.Uri
import android.provider.DocumentsContract
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.app.AppSupport
import co.jp.brisarix.rs_ms1a.app.MySharedPreferences
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication
import co.jp.brisarix.rs_ms1a.approot.dialog.file.`Constant$FileInOutState` as FileInOutState
import co.jp.brisarix.rs_ms1a.approot.dialog.file.`Constant$Result` as Result
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl
import kotlin.jvm.internal.Ref

class RepeaterListExporter(private val host: ExportDialog) : suspend (Uri) -> Unit {

    override suspend fun invoke(uri: Uri) {

        val mySharedPreferences = MySharedPreferences.LastSaveUri
        val rs = RsMs1aApplication.instance
        val appSettingsMgr = AppSupport.getApplicationInstance().appSettingsMgr
        val repeaterListTblCtl = RepeaterListTblCtl(0)
        val context = host.context
        val repeaterData = repeaterListTblCtl.getAllRepeaters(context)

        // Null and empty lists both stop here, before the writer or the progress dialog is
        // created.
        if (repeaterData.isNullOrEmpty()) {
            host.runExport(FileInOutState.NotExportData)
            return
        }

        val downloadResult = Ref.ObjectRef<Result>()
        // Starts as Failure so that an exception thrown before writeToUri returns is still counted
        // as a failed export.
        downloadResult.element = Result.Failure

        val strings = RepeaterListExportWriter.HEADERS

        val writer = RepeaterListExportWriter(
            context,
            appSettingsMgr.delimiterType,
            appSettingsMgr.decimalPointType
        )

        val progressCallback = BackgroundTaskRunner(0, writer)
        val dialog = ProgressDialog2(R.string.layer1_dialog_exportrepeater_Title, progressCallback)

        try {

            dialog.show(host.parentFragmentManager, "ExportProgressDialog")
            downloadResult.element = writer.writeToUri(uri, repeaterData, dialog)

        } catch (e: Exception) {
            downloadResult.element = Result.Failure
        } finally {
            // an incomplete export file is removed, a successful one is remembered
            if (downloadResult.element != Result.Success) {
                try {
                    DocumentsContract.deleteDocument(context.contentResolver, uri)
                } catch (exception: Exception) {
                    // ignored
                }
            } else {
                mySharedPreferences.setValue(uri.toString())
            }

            // Any Result other than Success or Failure maps to ExportCancel, and such a result is
            // also treated as unsuccessful above, so its document is deleted.
            val status: FileInOutState = when (downloadResult.element) {
                Result.Success -> {
                    FileInOutState.RptListExportSuccess
                }
                Result.Failure -> {
                    FileInOutState.ExportError
                }
                else -> {
                    FileInOutState.ExportCancel
                }
            }

            // The progress dialog is dismissed before the host is told the status.
            dialog.dismiss()
            host.runExport(status)
        }
    }
}

/*
 * Exports every YourCallsign table row loaded by YourCallsignTblCtl to the document at a given URI
 * and reports the result to the owning ExportDialog. It follows the same sequence as the ElviVio
 * export: load the rows, stop with NotExportData when there are none, then show a progress dialog
 * while the export runs. Here a CsvExporter is used, configured only with the app's delimiter
 * type. The finally block always runs the cleanup and notification, whether the export returns or
 * throws.
 */
package app.export

import android.net.Uri
import android.provider.DocumentsContract
import co.jp.brisarix.rs_ms1a.app.MySharedPreferences
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication
import co.jp.brisarix.rs_ms1a.approot.dialog.file.`Constant$FileInOutState` as FileInOutState
import co.jp.brisarix.rs_ms1a.approot.dialog.file.`Constant$Result` as Result
import co.jp.brisarix.rs_ms1a.data.YourCallsignTblCtl

/**
 * YourCallsign Export Coroutine
 * Exports all YourCallsign records to the given URI.
 */
internal class YourCallsignExportCoroutine(private val owner: ExportDialog) : suspend (Uri) -> Unit {

    override suspend fun invoke(uri: Uri) {
        val app = RsMs1aApplication.getInstance()
        val lastSaveUri = MySharedPreferences.LastSaveUri
        val appSettingsMgr = app.appSettingsMgr

        val yourCallsignTblCtl = YourCallsignTblCtl()
        val yourCallsignTblList = yourCallsignTblCtl.loadAll(owner.context)

        // When the load returns null or no rows, the export ends at once, with no dialog and no
        // change to the URI.
        if (yourCallsignTblList == null || yourCallsignTblList.isEmpty()) {
            owner.runExport(FileInOutState.NotExportData)
            return
        }

        // Because of this Failure default, an exception thrown from show or from export still
        // leads to the document being deleted in finally.
        var lDownloadReuslt: Result = Result.Failure

        val exporter = CsvExporter(
            owner.context,
            appSettingsMgr.delimiterType
        )
        val backgroundTaskRunner = BackgroundTaskRunner(
            2, exporter
        )

        val exportProgressDialog2 =
            ProgressDialog2(
                2131886454,
                backgroundTaskRunner
            )
        try {
            exportProgressDialog2.show(
                owner.getParentFragmentManager(), "ExportProgressDialog"
            )

            lDownloadReuslt =
                exporter.export(uri, yourCallsignTblList, exportProgressDialog2)
        } catch (exception: Exception) {
            lDownloadReuslt = Result.Failure
        } finally {
            // The document is kept only on Success. Cancel and failure both remove it, and errors
            // during deletion are ignored.
            if (lDownloadReuslt != Result.Success) {
                try {
                    DocumentsContract.deleteDocument(owner.context.contentResolver, uri)
                } catch (exception: Exception) {
                    //ignored
                }
            } else {
                // LastSaveUri is updated only after a successful export.
                lastSaveUri.setValue(uri.toString())
            }
            // Success maps to YourCallsignExportSuccess, Failure maps to ExportError, and any
            // other Result maps to ExportCancel.
            val lResult = when (lDownloadReuslt) {
                Result.Success -> FileInOutState.YourCallsignExportSuccess
                Result.Failure -> FileInOutState.ExportError
                else -> FileInOutState.ExportCancel
            }

            exportProgressDialog2.dismiss()
            owner.runExport(lResult)
        }
    }
}

/*
 * Exports every ElviVio record from ElviVioRepository to the document at a given URI and reports
 * the outcome to the owning ExportDialog through runExport. The records are loaded first, and the
 * export stops with NotExportData when there are none. Otherwise an ElviVioExporter is built from
 * the app's delimiter, decimal point and day settings, and a progress dialog is shown while
 * writeToUri runs. The finally block then deletes the document or records it as LastSaveUri,
 * dismisses the dialog and notifies the owner.
 */
package app.export

import android.net.Uri
import android.provider.DocumentsContract
import app.db.ElviVioRepository
import co.jp.brisarix.rs_ms1a.app.MySharedPreferences
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication
import co.jp.brisarix.rs_ms1a.approot.dialog.file.`Constant$FileInOutState` as FileInOutState
import co.jp.brisarix.rs_ms1a.approot.dialog.file.`Constant$Result` as Result

/**
 * ElviVio Export Coroutine
 */
internal class ElviVioExportCoroutine(private val owner: ExportDialog) : suspend (Uri) -> Unit {

    override suspend fun invoke(uri: Uri) {
        val app = RsMs1aApplication.getInstance()
        val lastSaveUri = MySharedPreferences.LastSaveUri
        val appSettingsMgr = app.appSettingsMgr
        val elviVioRepository = ElviVioRepository()
        val elviVioList = elviVioRepository.getAllElviVio(owner.context)

        // A null list and an empty list are handled alike: no progress dialog is shown and the
        // document at uri is left untouched.
        if (elviVioList == null || elviVioList.isEmpty()) {
            owner.runExport(FileInOutState.NotExportData)
            return
        }
        // Starting at Failure means that if show or writeToUri throws before the assignment, the
        // finally block still treats the run as failed.
        var lDownloadReuslt: Result = Result.Failure

        val elviVioExporter = ElviVioExporter(
            owner.context,
            appSettingsMgr.delimiterType,
            appSettingsMgr.decimalPointType,
            appSettingsMgr.dayType
        )
        val backgroundTaskRunner = BackgroundTaskRunner(
            1, elviVioExporter
        )

        //エクスポート実行
        val exportProgressDialog2 =
            ProgressDialog2(2131886452, backgroundTaskRunner)
        try {
            exportProgressDialog2.show(owner.getParentFragmentManager(), "ExportProgressDialog")

            lDownloadReuslt =
                elviVioExporter.writeToUri(uri, elviVioList, exportProgressDialog2)
        } catch (exception: Exception) {
            lDownloadReuslt = Result.Failure
        } finally {
            // Every result other than Success deletes the document, including a cancel. A failing
            // delete is swallowed so the dialog is still dismissed and the owner is still
            // notified.
            if (lDownloadReuslt != Result.Success) {
                //エラーの場合はファイルを削除
                try {
                    DocumentsContract.deleteDocument(owner.context.contentResolver, uri)
                } catch (exception: Exception) {
                    //ignored
                }
            } else {
                lastSaveUri.setValue(uri.toString())
            }
            // Any Result value besides Success and Failure is reported as ExportCancel.
            val lResult = when (lDownloadReuslt) {
                Result.Success -> FileInOutState.ElviVioExportSuccess
                Result.Failure -> FileInOutState.ExportError
                else -> FileInOutState.ExportCancel
            }

            // The dialog is dismissed before runExport, so the owner receives the final state only
            // after progress is closed.
            exportProgressDialog2.dismiss()
            owner.runExport(lResult)
        }
    }
}

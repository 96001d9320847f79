/*
 * Runs as a suspend function: it opens the chosen document, writes the header, then one formatted
 * line per history entry with a progress update after each. A null output stream or any exception
 * gives Failure.
 */
package app.export

import android.content.Context
import android.net.Uri
import app.radio.HistoryEntry
import co.jp.brisarix.rs_ms1a.approot.dialog.file.`Constant$Result`
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioFormatter
import kotlinx.coroutines.delay
import java.io.OutputStreamWriter

/**
 * Writes the receive history as delimited text (header and rows from ElviVioFormatter), with the
 * delimiter, decimal point and date format settings, reporting progress and honoring a cancel flag.
 */
class ElviVioExporter(
    @JvmField val context: Context,
    @JvmField val mDelimiter: String,
    @JvmField val mDecimalPoint: String,
    @JvmField val mDayType: String
) {
    /**
     * Read before each row and again for the result, so a cancel after the last row still reports
     * Cancel.
     */
    @JvmField
    var cancelled = false

    suspend fun writeToUri(uri: Uri, records: Array<HistoryEntry>, listener: ProgressDialog2): `Constant$Result` {
        try {
            // delay throws CancellationException when the coroutine is cancelled; that is an
            // Exception, so the catch returns Failure.
            delay(100L)
            val os = context.contentResolver.openOutputStream(uri) ?: return `Constant$Result`.Failure
            os.use {
                OutputStreamWriter(it, ExportDialog.CHARSET).use { w ->
                    w.write(ElviVioFormatter.buildHeaderLine(mDelimiter))
                    // Three records report 1, 2, 3 against a max of 3; an empty array writes only
                    // the header and returns Success.
                    listener.setProgressMax(records.size)
                    for (i in records.indices) {
                        if (cancelled) break
                        // A row that cannot be formatted comes back empty and is left out.
                        w.write(ElviVioFormatter.formatRecord(records[i], mDecimalPoint, mDelimiter, mDayType))
                        listener.updateProgress(i + 1)
                        delay(1L)
                    }
                    return if (cancelled) `Constant$Result`.Cancel else `Constant$Result`.Success
                }
            }
        } catch (e: Exception) {
            return `Constant$Result`.Failure
        }
    }
}

/*
 * Writes an array of name and call-sign pairs as delimited text to a content URI, reporting
 * progress to a dialog and checking a cancel flag between entries. export opens the stream and
 * writes the header. It then sanitizes every entry in place and writes numbered rows, returning
 * Success, Cancel or Failure.
 */
package app.export

import android.content.Context
import android.net.Uri
import app.callbacks.RadioDataUtils
import app.radio.TextFieldsB
import co.jp.brisarix.rs_ms1a.approot.dialog.file.`Constant$Result`
import kotlinx.coroutines.delay
import java.io.OutputStreamWriter

class CsvExporter(
    @JvmField val context: Context,
    @JvmField val mDelimiter: String
) {
    /**
     * Read before each entry in both loops. Setting it stops the current loop at the next entry
     * and makes export return Cancel.
     */
    @JvmField
    var cancelled = false

    suspend fun export(uri: Uri, entries: Array<TextFieldsB>, listener: ProgressDialog2): `Constant$Result` {
        try {
            delay(100L)
            val os = context.contentResolver.openOutputStream(uri) ?: run {
                return `Constant$Result`.Failure
            }
            os.use {
                val w = OutputStreamWriter(it, ExportDialog.CHARSET)
                w.use {
                    // header
                    w.write(HEADERS.joinToString(mDelimiter) + "\r\n")
                    // body
                    for (i in entries.indices) {
                        if (cancelled) break
                        // Entries are overwritten in place, so the caller's array holds sanitized
                        // values even if writing later fails.
                        entries[i].second = RadioDataUtils.sanitize(entries[i].second)
                        entries[i].first = RadioDataUtils.sanitize(entries[i].first)
                    }
                    // Sanitizing runs over all entries before the maximum is set, so the progress
                    // bar only moves during the writing loop.
                    listener.setProgressMax(entries.size)
                    var number = 0
                    for (i in entries.indices) {
                        if (cancelled) break
                        // Entries with both fields empty are skipped but still advance progress,
                        // so row numbers stay consecutive: (A,x), (empty,empty), (B,y) write rows
                        // 1 and 2 while progress goes 1, 2, 3.
                        if (entries[i].second != "" || entries[i].first != "") {
                            number++
                            w.write(number.toString() + mDelimiter + entries[i].second + mDelimiter + entries[i].first + "\r\n")
                        }
                        listener.updateProgress(i + 1)
                        delay(1L)
                    }

                    return if (cancelled) `Constant$Result`.Cancel else `Constant$Result`.Success
                }
            }
        } catch (e: Exception) {
            // Any exception from opening, writing or delay ends as Failure; the use blocks close
            // the writer and stream first.
            return `Constant$Result`.Failure
        }
    }

    companion object {
        @JvmField
        val HEADERS = arrayOf("No", "Name", "Call Sign")
    }
}

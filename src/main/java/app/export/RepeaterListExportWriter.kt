/*
 * A suspend call opens the document, writes a header line and then one CRLF-terminated row per
 * repeater, checking cancelled before each row and updating progress after it. A null stream or
 * any exception gives Failure. Numeric cells also get their decimal point swapped for the comma
 * setting.
 */
package app.export

import android.content.Context
import android.net.Uri
import app.callbacks.RadioDataUtils
import app.radio.RadioConfig
import app.radio.RepeaterEntry
import co.jp.brisarix.rs_ms1a.approot.dialog.file.`Constant$Result`
import co.jp.brisarix.rs_ms1a.approot.dialog.file.`ImportCsvAnalyze$RPT_List_Column`
import kotlinx.coroutines.delay
import java.io.OutputStreamWriter

/**
 * Writes the repeater list as delimited text in the layout the repeater import reads (header
 * titles of ImportCsvAnalyze$RPT_List_Column, frequencies in MHz), reporting progress and honoring
 * a cancel flag.
 */
class RepeaterListExportWriter(
    @JvmField val context: Context,
    @JvmField val mDelimiter: String,
    @JvmField val mDecimalPoint: String
) {
    @JvmField
    var cancelled = false

    suspend fun writeToUri(uri: Uri, entries: Array<RepeaterEntry>, listener: ProgressDialog2): `Constant$Result` {
        try {
            delay(100L)
            val os = context.contentResolver.openOutputStream(uri) ?: return `Constant$Result`.Failure
            os.use {
                OutputStreamWriter(it, ExportDialog.CHARSET).use { w ->
                    w.write(HEADERS.joinToString(mDelimiter) + "\r\n")
                    listener.setProgressMax(entries.size)
                    for (i in entries.indices) {
                        if (cancelled) break
                        w.write(row(entries[i]).joinToString(mDelimiter) + "\r\n")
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

    /** One cell per header, in header order; the gateway IP address is not stored and stays empty. */
    private fun row(rep: RepeaterEntry): List<String> = listOf(
        rep.groupNo.toString(),
        text(rep.groupName),
        text(rep.repeaterName),
        text(rep.repeaterSubName),
        text(rep.repeaterCallSign),
        text(rep.gatewayCallSign),
        "",
        number(rep.frequency),
        text(rep.duplicate),
        number(rep.offset),
        text(rep.mode),
        text(rep.tone),
        number(rep.repeaterTone),
        if (rep.rpt1use == 1) "YES" else "NO",
        text(rep.position),
        number(rep.latitude),
        number(rep.longitude),
        text(rep.utcOffset)
    )

    /**
     * Text cells are only passed through removeSeparators, with no decimal swap, so a text value
     * keeps any "." it holds.
     */
    private fun text(value: String?): String = RadioDataUtils.removeSeparators(value)

    /** Decimal values are stored with "."; the second decimal point setting writes ",". */
    private fun number(value: String?): String {
        val s = RadioDataUtils.removeSeparators(value)
        // replace swaps every ".", so with the second setting "145.300" is written as "145,300";
        // with any other setting the cleaned text is written unchanged.
        return if (mDecimalPoint == RadioConfig.decimalSeparators[1]) s.replace(".", ",") else s
    }

    companion object {
        /**
         * values() lists constants in declaration order, so header titles follow the enum and
         * row() must list its cells in that same order; the array is built once per class load.
         */
        @JvmField
        val HEADERS: Array<String> = `ImportCsvAnalyze$RPT_List_Column`.values().map { it.label }.toTypedArray()
    }
}

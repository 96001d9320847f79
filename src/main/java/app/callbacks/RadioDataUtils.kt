/*
 * Stateless helpers for an Android radio-control app. They cover byte framing for the radio link
 * (escaping, checksums, hex and BCD text), conversion of coordinates between decimal degrees,
 * degree-minute text and packed byte arrays, unit conversion of weather and distance readings,
 * validation and padding of user input, map pixel math, and a few UI helpers for toasts, frame
 * animations and APRS icons. Every member sits in one object and is exposed to Java as a static
 * field or method. The arrays at the top are the only shared state, and nothing shown here writes
 * to them; setTxPower is the one method that sends a command and changes a caller's object.
 * Coordinates flow from bytes to DMS text (bytesToCoordinate) to a double (parseDmsToDouble), and
 * from decimal text back to ASCII bytes (latitudeToBytes, longitudeToBytes). Many methods report
 * failure with sentinels rather than exceptions: -200.0 for coordinates, "---" or "----" for unit
 * text, and null for byte work.
 */
package app.callbacks

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import co.jp.brisarix.library.communication.TransportManager
import co.jp.brisarix.rs_ms1a.CivCommandEnum
import co.jp.brisarix.rs_ms1a.CommonEnum
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.app.AppSupport
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication
import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager.WindSpeedUnit
import co.jp.brisarix.rs_ms1a.data.RadioInformation
import co.jp.brisarix.rs_ms1a.elvivio.AprsSymbols

import com.google.android.gms.maps.model.LatLng

import app.dialog.DialogDelegate
import app.radio.ChannelSettings
import app.radio.DestPowerTable
import app.radio.DestPowerTableB
import app.radio.DestPowerTableC
import app.radio.DestPowerTableD
import app.radio.DestPowerTableE
import app.radio.DestPowerTableF
import app.radio.DestinationLimits
import app.radio.RadioConfig
import frame.decode.TxPowerCodec
import androidx.viewbinding.ViewBindings
import constants.Constants

import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.nio.charset.UnsupportedCharsetException
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

object RadioDataUtils {
    // Bytes that must be escaped (prefixed by -17) when sent to the radio
    @JvmField val escapeTable = byteArrayOf(-17, 0, 17, 19, -2, -25, 26, -3, -1, 36, 13, 44)

    /**
     * Fifteen drawable frames that createFrameAnimation steps through; valid frame indices are 0
     * to 14.
     */
    @JvmField val frameIds = intArrayOf(
        R.drawable.frm_001, R.drawable.frm_002, R.drawable.frm_003, R.drawable.frm_004, R.drawable.frm_005,
        R.drawable.frm_006, R.drawable.frm_007, R.drawable.frm_008, R.drawable.frm_009, R.drawable.frm_010,
        R.drawable.frm_011, R.drawable.frm_012, R.drawable.frm_013, R.drawable.frm_014, R.drawable.frm_015
    )

    /**
     * Label tables; a setting's numeric value is used directly as the index, so the order of
     * entries must match those values.
     */
    @JvmField val shiftLabels = arrayOf("OFF", "DUP-", "DUP+", "RPS")
    @JvmField val positionLabels = arrayOf("None", "Approximate", "Exact")
    @JvmField val modeLabels = arrayOf("DV", "FM", "FM-N", "DD")
    @JvmField val toneLabels = arrayOf("OFF", "TONE", "TSQL")

    /**
     * Fifty values in ascending order, chosen by index.
     */
    @JvmField val toneFrequencies = intArrayOf(
        670, 693, 719, 744, 770, 797, 825, 854, 885, 915,
        948, 974, 1000, 1035, 1072, 1109, 1148, 1188, 1230, 1273,
        1318, 1365, 1413, 1462, 1514, 1567, 1598, 1622, 1655, 1679,
        1713, 1738, 1773, 1799, 1835, 1862, 1899, 1928, 1966, 1995,
        2035, 2065, 2107, 2181, 2257, 2291, 2336, 2418, 2503, 2541
    )

    @JvmField val letters = arrayOf(
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
        "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    )

    /**
     * Pairs a character with a colour channel value: A to Z and then 1 to 9 and 0, with values
     * rising from 0 in steps of 7 up to 245; toColor reads the second column as an int.
     */
    @JvmField val charCodes: Array<Array<String>> = arrayOf(
        arrayOf("A", "0"), arrayOf("B", "7"), arrayOf("C", "14"),
        arrayOf("D", "21"), arrayOf("E", "28"), arrayOf("F", "35"),
        arrayOf("G", "42"), arrayOf("H", "49"), arrayOf("I", "56"),
        arrayOf("J", "63"), arrayOf("K", "70"), arrayOf("L", "77"),
        arrayOf("M", "84"), arrayOf("N", "91"), arrayOf("O", "98"),
        arrayOf("P", "105"), arrayOf("Q", "112"), arrayOf("R", "119"),
        arrayOf("S", "126"), arrayOf("T", "133"), arrayOf("U", "140"),
        arrayOf("V", "147"), arrayOf("W", "154"), arrayOf("X", "161"),
        arrayOf("Y", "168"), arrayOf("Z", "175"), arrayOf("1", "182"),
        arrayOf("2", "189"), arrayOf("3", "196"), arrayOf("4", "203"),
        arrayOf("5", "210"), arrayOf("6", "217"), arrayOf("7", "224"),
        arrayOf("8", "231"), arrayOf("9", "238"), arrayOf("0", "245")
    )

    /**
     * Builds a long toast with a custom layout. Its text size and vertical offset follow the
     * current screen, so it should be rebuilt after a rotation or resize rather than cached.
     */
    @JvmStatic fun makeCenteredToast(context: Context, text: String): Toast {
        val toast = Toast.makeText(context, text, Toast.LENGTH_LONG)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The scale is the short screen side divided by a reference bitmap's width, so 25f grows
        // with the screen; at scale 2.0 the text is 50 units.
        val scale = getScreenScale(context, wm)
        val view = inflater.inflate(R.layout.toast, null, false)
        val messageView = ViewBindings.findChildViewById<TextView>(view, R.id.toast_message)
        if (messageView == null) {
            val resourceName = view.resources.getResourceName(R.id.toast_message)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        val layout = view as LinearLayout
        messageView.text = text
        // Font size is 25 multiplied by the screen-to-bitmap ratio from getScreenScale.
        messageView.textSize = 25f * scale
        toast.view = layout
        val display = wm.defaultDisplay
        val screenSizePoint = Point()
        display.getSize(screenSizePoint)
        // Anchored at the bottom and raised by one eighth of the screen height minus 10 px; on a
        // 1920 px tall screen that is 230 px.
        toast.setGravity(Gravity.BOTTOM, 0, (screenSizePoint.y / 8) - 10)
        return toast
    }

    /**
     * Decodes the reference bitmap only to read its width, then recycles it at once. Example: a
     * 1080 x 1920 window and a 540 px wide bitmap give 2.0.
     */
    @JvmStatic fun getScreenScale(context: Context, wm: WindowManager): Float {
        val bmp = BitmapFactory.decodeResource(context.resources, R.drawable.mkii_off)
        val size = getScreenSize(wm)
        val dim = Math.min(size.x, size.y)
        val w = bmp.width.toFloat()
        bmp.recycle()
        return dim / w
    }

    /**
     * Returns the usable window size in pixels. On API 30 and above, system-bar insets are
     * subtracted from the window bounds; older versions report the display metrics as they are.
     */
    @JvmStatic fun getScreenSize(wm: WindowManager): Point {
        val point = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = wm.currentWindowMetrics
            val insets = metrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            val bounds = metrics.bounds
            val w = bounds.width() - (insets.left + insets.right)
            val h = bounds.height() - (insets.bottom + insets.top)
            Point().apply { set(w, h) }
        }
        else {
            val display = wm.defaultDisplay
            val metrics = DisplayMetrics()
            display.getMetrics(metrics)
            Point().apply { set(metrics.widthPixels, metrics.heightPixels) }
        }
        return point
    }

    /**
     * Builds a one-shot animation that plays the stored frames from prev to curr inclusive, in
     * either direction, with each frame shown for 1 ms. Returns null if any drawable fails to
     * load.
     */
    @JvmStatic fun createFrameAnimation(host: FragmentActivity, prev: Int, curr: Int): AnimationDrawable? {
        try {
            System.gc()
            var from = prev
            var to = curr
            // An index outside 0..14 falls back to frame 0, so prev 20 with curr 3 plays frames
            // 0,1,2,3.
            if (from !in 0..(frameIds.size - 1)) from = 0
            if (to !in 0..(frameIds.size - 1)) to = 0
            val anim = AnimationDrawable()
            // Forward case, e.g. prev 3 and curr 7 add frames 3,4,5,6,7; equal indices take the
            // else branch and give a single frame.
            if (from < to) {
                val drawables = arrayOfNulls<Drawable>(to - from + 1)
                try {
                    for (i in 0..(drawables.size - 1)) {
                        drawables[i] = host.resources.getDrawable(frameIds[from + i], host.theme)
                        anim.addFrame(drawables[i]!!, 1)
                    }
                }
                catch (e: Exception) {
                    return null
                }
            } else {
                // Backward case walks down from prev, e.g. prev 7 and curr 3 add frames 7,6,5,4,3.
                val drawables = arrayOfNulls<Drawable>(from - to + 1)
                try {
                    for (i in 0..(drawables.size - 1)) {
                        drawables[i] = host.resources.getDrawable(frameIds[from - i], host.theme)
                        anim.addFrame(drawables[i]!!, 1)
                    }
                }
                catch (e: Exception) {
                    return null
                }
            }
            anim.isOneShot = true
            return anim
        }
        catch (e: Exception) {
            return null
        }
    }

    /**
     * Sums every byte of every array as signed values and returns the low byte as two ASCII hex
     * characters, high nibble first. Example: a sum of 0x1A3 yields 'A' then '3'.
     */
    @JvmStatic fun checksumBcd(list: ArrayList<ByteArray>): ByteArray {
        var sum = 0
        for (i in list.indices) {
            for (b in list[i]) {
                sum += b.toInt()
            }
        }
        // shr keeps the sign, but masking with 15 still takes the nibble from the two's-complement
        // value, so a negative sum also yields two valid hex digits.
        val b1 = ((sum shr 4) and 15).toByte()
        val b2 = (sum and 15).toByte()
        return byteArrayOf(nibbleToAscii(b1), nibbleToAscii(b2))
    }

    /**
     * Maps 0..9 to '0'..'9' (48 + n) and 10..15 to 'A'..'F' (55 + n); any other value becomes 0.
     */
    @JvmStatic fun nibbleToAscii(nibble: Byte): Byte {
        val n = nibble.toInt() and 255
        return when (n) {
            in 0..9 -> (n + 48).toByte()
            in 10..15 -> (n + 55).toByte()
            else -> 0.toByte()
        }
    }

    /**
     * Formats one digit past the requested precision and cuts that digit off, so the value is
     * usually truncated, not rounded. With 2 decimals, 1.2349 gives "1.235" and then "1.23";
     * 1.2996 gives "1.300" and then "1.30". A null value counts as 0.
     */
    @JvmStatic fun formatWithDecimals(value: BigDecimal?, decimals: Int): String {
        val v = value ?: BigDecimal("0.0")
        if (decimals == 0) return decimals.toString()
        val fmt = "%." + (decimals + 1) + "f"
        val s = String.format(Locale.US, fmt, v)
        return s.substring(0, s.length - 1)
    }

    /**
     * Adds all bytes as signed ints and returns the low 8 bits as a single byte. Any null array in
     * the list makes the whole result null.
     */
    @JvmStatic fun checksumModular(list: ArrayList<ByteArray?>): ByteArray? {
        var sum = 0
        for (i in list.indices) {
            val arr = list[i]
            if (arr == null) return null
            for (b in arr) {
                sum += b.toInt()
            }
        }
        return byteArrayOf((sum and 0xFF).toByte())
    }

    /**
     * Turns each pair of hex digits into one byte, e.g. "0aFF" gives 0x0A, 0xFF. An odd final
     * character is ignored, and a non-hex character makes toInt(16) throw NumberFormatException to
     * the caller.
     */
    @JvmStatic fun hexStringToBytes(hex: String): ByteArray {
        val s = hex.lowercase(Locale.getDefault())
        val len = s.length
        val out = ByteArrayOutputStream()
        var i = 0
        while (i < len / 2) {
            val high = s.substring(2 * i, 2 * i + 1).toInt(16)
            val low = s.substring(2 * i + 1, 2 * i + 2).toInt(16)
            out.write(high * 16 + low)
            i++
        }
        return out.toByteArray()
    }

    /**
     * Scales a 0..255 value to a whole percentage with integer division: 255 gives "100%", 128
     * gives "50%".
     */
    @JvmStatic fun toPercent(value: Int): String {
        return (value * 100 / 255).toString() + "%"
    }

    // Reads the first two bytes as BCD digits pairs (e.g. 0x12 0x34 -> 1234)
    @JvmStatic fun twoBcdToInt(bytes: ByteArray): Int {
        var result = 0
        if (bytes.size >= 2) {
            // Each byte is printed as hex and that text is then parsed as decimal, so 0x05, 0x07
            // gives 507. A byte holding an a–f nibble makes toInt() throw NumberFormatException.
            // Arrays shorter than 2 give 0.
            val high = Integer.toHexString(bytes[0].toInt() and 0xff).toInt() * 100
            result = Integer.toHexString(bytes[1].toInt() and 0xff).toInt() + high
        }
        return result
    }

    /**
     * Reads a timestamp as GMT and formats it again with a formatter that has no time zone set, so
     * the output is in the device's default zone. Any parse failure gives "".
     */
    @JvmStatic fun formatGmtDateTime(dateStr: String): String {
        var s = ""
        val inFmt = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN)
        val outFmt = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN)
        try {
            // An 11-character input returns "" before any parsing is tried.
            if (dateStr.length == 11) return ""
            inFmt.timeZone = TimeZone.getTimeZone("GMT")
            val parsed = inFmt.parse(dateStr)
            if (parsed != null) {
                s = outFmt.format(parsed)
            }
        }
        catch (ignored: Exception) {
        }
        return s
    }

    /**
     * Sends a transmit-power set command built from index and, on success, stores the chosen level
     * in channel.txPower. It returns the reply's result, or FAILURE when no response object comes
     * back; the channel is left as it was on any failure.
     */
    @JvmStatic fun setTxPower(channel: ChannelSettings, index: Int): TransportManager.SEND_CMD_RESULT {
        val sendCmdResult: TransportManager.SEND_CMD_RESULT
        val adapter = DialogDelegate(10)
        // The radio's output-level type decides which enum index maps to: TxPower2 for non-LMH
        // types, TxPower for LMH.
        val isNotLMH = AppSupport.getApplicationInstance().getAppSettingsMgr().getOutputLevelType() !== RadioInformation.OUTPUT_LEVEL_TYPE.LMH
        val codecPayload: TxPowerCodec
        if (isNotLMH) {
            val power = CommonEnum.TxPower2.fromValue(index)
            codecPayload = TxPowerCodec().apply {
                txPower2 = power
                // encode() runs after the chosen power field is set but before the other field and
                // the command fields are assigned; that order is kept in both branches.
                encode()
                // The power field that is not in use is filled with its MaxValue entry.
                txPower = CommonEnum.TxPower.MaxValue
                command = CivCommandEnum.CivCmdTxPower
                isSetCommand = true
                side = CommonEnum.kSide.kSideMS
            }
        } else {
            val power = CommonEnum.TxPower.fromValue(index)
            codecPayload = TxPowerCodec().apply {
                txPower = power
                encode()
                txPower2 = CommonEnum.TxPower2.MaxValue
                command = CivCommandEnum.CivCmdTxPower
                isSetCommand = true
                side = CommonEnum.kSide.kSideMS
            }
        }
        // Sends the payload through DialogDelegate and waits for a result object, or null.
        val result = adapter.receiveCommand(codecPayload)

        sendCmdResult = if (result != null) {
            if (result.isSuccess) {
                if (isNotLMH) {
                    // Resolves the index a second time with the same enum as the request, so the
                    // stored level matches what was sent.
                    val v = CommonEnum.TxPower2.fromValue(index)
                    channel.txPower = v.value
                }
                else {
                    val v = CommonEnum.TxPower.fromValue(index)
                    channel.txPower = v.value
                }
            }
            result.reply.result
        }
        else {
            TransportManager.SEND_CMD_RESULT.FAILURE
        }
        return sendCmdResult
    }

    /**
     * Returns the default repeater offset for a band from a table chosen by radio model and
     * destination; 0 when the band is B_NG or when nothing matches.
     */
    @JvmStatic fun lookupRepeaterOffset(application: RsMs1aApplication, band: CommonEnum.RptlBand): Int {
        if (band === CommonEnum.RptlBand.B_NG) return 0
        val ch = ChannelSettings.getInstance()
        val offsets: List<*>?
        val dest = ch.destination
        // The model comes from the stored radio-info index; the ordinal of its offset type picks
        // one of seven tables, with ordinal 0 and any unlisted ordinal using DestPowerTable.
        val repType = RadioInformation.RADIO_INFO.fromIndex(application.getAppSettingsMgr().radioInfoIndex).repDefOffsetType
        val ordinal = band.ordinal
        offsets = when (repType.ordinal) {
            // Each table is looked up by the channel's destination and falls back to the DEST.NONE
            // entry; if NONE is also missing, getOrDefault gives null.
            1 -> DestPowerTableB.powerLimits.getOrDefault(if (DestPowerTableB.powerLimits.containsKey(dest)) dest else RadioInformation.DEST.NONE, null)
            2 -> DestPowerTableC.powerLimits.getOrDefault(if (DestPowerTableC.powerLimits.containsKey(dest)) dest else RadioInformation.DEST.NONE, null)
            3 -> DestPowerTableD.powerLimits.getOrDefault(if (DestPowerTableD.powerLimits.containsKey(dest)) dest else RadioInformation.DEST.NONE, null)
            4 -> DestPowerTableE.powerLimits.getOrDefault(if (DestPowerTableE.powerLimits.containsKey(dest)) dest else RadioInformation.DEST.NONE, null)
            5 -> DestPowerTableF.powerLimits.getOrDefault(if (DestPowerTableF.powerLimits.containsKey(dest)) dest else RadioInformation.DEST.NONE, null)
            6 -> DestinationLimits.powerLimits.getOrDefault(if (DestinationLimits.powerLimits.containsKey(dest)) dest else RadioInformation.DEST.NONE, null)
            else -> DestPowerTable.powerLimits.getOrDefault(if (DestPowerTable.powerLimits.containsKey(dest)) dest else RadioInformation.DEST.NONE, null)
        } as List<*>?
        if (offsets != null && ordinal >= 0 && ordinal < 4) {
            // The list is indexed by band ordinal, and only ordinals 0 to 3 are read; ordinal 4 or
            // more gives 0.
            return offsets[ordinal] as Int
        }
        return 0
    }

    /**
     * Replaces each byte found in escapeTable with -17 (0xEF) followed by the same byte with its
     * top bit flipped, e.g. 0x11 becomes 0xEF 0x91 and 0xEF itself becomes 0xEF 0x6F. Other bytes
     * are copied as they are. unescapeBytes reverses this mapping.
     */
    @JvmStatic fun escapeBytes(src: ByteArray): ByteArray? {
        val out = ByteArrayOutputStream()
        try {
            val escape = escapeTable
            var escapeTypeIdx = -1
            for (b in src) {
                var idx = 0
                // Scans the whole table for each byte; the table has no repeated values, so at
                // most one index can match.
                while (idx < escape.size) {
                    if (b == escape[idx]) {
                        escapeTypeIdx = idx
                    }
                    idx++
                }
                if (escapeTypeIdx == -1) {
                    out.write(b.toInt())
                }
                else {
                    val key = escape[escapeTypeIdx].toInt()
                    if (key == -17) {
                        out.write(-17)
                        out.write(111)
                    } else if (key == 0) {
                        out.write(-17)
                        out.write(-128)
                    } else if (key == 17) {
                        out.write(-17)
                        out.write(-111)
                    } else if (key == 19) {
                        out.write(-17)
                        out.write(-109)
                    } else if (key == -2) {
                        out.write(-17)
                        out.write(126)
                    } else if (key == -25) {
                        out.write(-17)
                        out.write(103)
                    } else if (key == 26) {
                        out.write(-17)
                        out.write(-102)
                    } else if (key == -3) {
                        out.write(-17)
                        out.write(125)
                    } else if (key == -1) {
                        out.write(-17)
                        out.write(127)
                    } else if (key == 36) {
                        out.write(-17)
                        out.write(-92)
                    } else if (key == 13) {
                        out.write(-17)
                        out.write(-115)
                    } else if (key == 44) {
                        out.write(-17)
                        out.write(-84)
                    }
                    // Resets the match marker so the next byte starts unmatched.
                    escapeTypeIdx = -1
                }
            }
            val result = out.toByteArray()
            out.flush()
            out.reset()
            return result
        }
        catch (e: Exception) {
            return null
        }
    }

    /**
     * Converts a signed decimal-degree longitude string to DMS text. Type 0 gives deg°MM'SS" with
     * a hemisphere letter; type 1 gives deg°MM.MM' with the letter. Example: "+139.7671" gives
     * 46.026 minutes, rounded to 46.03, which yields "139°46'02"E" for type 0 and "139°46.03'E"
     * for type 1.
     */
    @JvmStatic fun longitudeToDms(type: Int, longitudeStr: String): String {
        var s = longitudeStr
        // Only types 0 and 1 have an empty-input answer; for any other type an empty string
        // reaches s[0] and throws.
        if (s.length <= 0) {
            if (type == 0) return "000°00'00\""
            if (type == 1) return "000°00.00'"
        }
        val sign = s[0]
        val hemi = if (sign == '+') "E"
        else if (sign == '-') "W"
        else ""
        // A leading '+' or '-' sets E or W and is removed; with no sign the text is parsed as it
        // stands and the letter defaults to E.
        s = if (hemi == "E" || hemi == "W") s.substring(1) else s
        try {
            s.toDouble()
        }
        catch (e: Exception) {
            return "000°00'00\""
        }
        // The integer degrees end at the first '.', so the input has to contain one.
        val dot = s.indexOf(".")
        val degInt = s.substring(0, dot)
        // Degrees with fewer than three digits get two leading spaces, so "35" becomes "  35".
        val degStr = if (degInt.length < 3) "  $degInt" else degInt
        val minutesDecimal = BigDecimal("0.${s.substring(dot + 1)}").multiply(BigDecimal("60"))
        // Minutes are rounded to two decimals first; seconds are then derived from those rounded
        // hundredths, so they move in steps of 0.6".
        var minSec = minutesDecimal.setScale(2, RoundingMode.HALF_UP)
        var minute = minSec.setScale(0, RoundingMode.DOWN)
        val secondPart = minSec.subtract(minute)
        // A fraction of 0.03 minutes times 60 gives 1.8, which rounds half-up to 2 seconds.
        val secondDec = BigDecimal((secondPart.toDouble() * 60).toString())
        val secondInt = secondDec.setScale(0, RoundingMode.HALF_UP)
        val hemiChar = if (hemi != "") hemi else "E"
        return if (type == 0) {
            val nf = (NumberFormat.getNumberInstance(Locale.JAPAN) as DecimalFormat)
            nf.applyPattern("00")
            "$degStr°${nf.format(minute)}'${nf.format(secondInt)}\"$hemiChar"
        }
        else if (type == 1) {
            // Type 1 puts the whole minutes and the rounded fraction back together, truncated to
            // two places.
            minSec = minute.add(secondPart).setScale(2, RoundingMode.DOWN)
            val nf = (NumberFormat.getNumberInstance(Locale.JAPAN) as DecimalFormat)
            nf.applyPattern("00.00")
            "$degStr°${nf.format(minSec)}'$hemiChar"
        }
        else {
            ""
        }
    }

    /**
     * Converts a kilometre string: mark 2 gives nautical miles, mark 1 gives statute miles, and
     * any other mark gives "0.0". Text that is not a number gives "----".
     */
    @JvmStatic fun convertDistance(mark: Int, distanceKm: String): String {
        var value = 0.0
        val km = try { distanceKm.toDouble() } catch (e: Exception) { return "----" }
        if (mark != 0 && mark != 1 && mark == 2) {
            value = BigDecimal(km * 0.53995680345572).setScale(2, RoundingMode.HALF_UP).toDouble()
            return value.toString()
        }
        else if (mark != 0 && mark == 1) {
            // miles
            val miles = BigDecimal(km * 0.62137119223733)
            // Keeps the BigDecimal scale of 2, so trailing zeros stay: 10 km gives "6.21" and 5 km
            // gives "3.11".
            return miles.setScale(2, RoundingMode.HALF_UP).toString()
        }
        return value.toString()
    }

    /**
     * Converts an hPa string: unit 1 rounds hPa to a whole number, unit 2 gives mmHg, unit 3 gives
     * inHg to one decimal, and any other unit gives "0.0". Example: 1013.25 gives "1013", "760"
     * and "29.9".
     */
    @JvmStatic fun convertPressure(unit: Int, pressure: String): String {
        var value = 0.0
        val hpa = try { pressure.toDouble() } catch (e: NumberFormatException) { return "----" }
        if (unit == 1) {
            return BigDecimal(hpa).setScale(0, RoundingMode.HALF_UP).toString()
        }
        if (unit == 2) {
            return BigDecimal(hpa * 0.75006157584566).setScale(0, RoundingMode.HALF_UP).toString()
        }
        if (unit == 3) {
            // Unlike units 1 and 2 this value passes through a double, so a trailing zero is
            // dropped ("30.0" stays as it is, but no further zeros are kept).
            value = BigDecimal(hpa * 0.02952998330101).setScale(1, RoundingMode.HALF_UP).toDouble()
        }
        return value.toString()
    }

    @JvmStatic fun kmToMiles(km: Double): Double {
        return km * 0.621371
    }

    /**
     * Resolves an APRS symbol id (table char plus symbol char) to a drawable id. Result codes: 1
     * when a valid-looking id matches no row, 2 for empty ids or ids longer than 2 characters, and
     * 0 from getIdentifier when a matched name has no drawable.
     */
    @JvmStatic fun getIconResId(context: Context, iconId: String): Int {
        var result = 1
        if (iconId == "NMEA") return R.drawable.nmea
        // An id reaching any branch must have exactly two characters, because substring(1, 2)
        // throws on a single character.
        return if (iconId != "" && iconId.length <= 2) {
            if (iconId.substring(0, 1) == "/") {
                // The loop does not stop at a match, so if two rows share a symbol char the last
                // one wins. The primary table has 46 rows read here; the overlay table has 27.
                for (i in 0..45) {
                    if (iconId.substring(1, 2) == AprsSymbols.primarySymbols[i][0]) {
                        result = context.resources.getIdentifier(
                            AprsSymbols.primarySymbols[i][1], "drawable", context.packageName
                        )
                    }
                }
            }
            else if (iconId.substring(0, 1) == "\\") {
                for (i in 0..26) {
                    if (iconId.substring(1, 2) == AprsSymbols.overlaySymbols[i][0]) {
                        result = context.resources.getIdentifier(
                            AprsSymbols.overlaySymbols[i][1], "drawable", context.packageName
                        )
                    }
                }
            }
            else if (iconId.substring(0, 1).matches("[0-9A-Za-z]".toRegex())) {
                // An alphanumeric first character is an overlay on the alternate symbol: the same
                // overlay row is used, with "_" and the lowercased overlay char appended to the
                // drawable name.
                for (i in 0..26) {
                    if (iconId.substring(1, 2) == AprsSymbols.overlaySymbols[i][0]) {
                        val suffix = "_" + iconId.substring(0, 1).lowercase(Locale.ENGLISH)
                        result = context.resources.getIdentifier(
                            AprsSymbols.overlaySymbols[i][1] + suffix, "drawable", context.packageName
                        )
                    }
                }
            }
            result
        }
        else {
            2
        }
    }

    /**
     * Reverses escapeBytes. Each -17 (0xEF) and the byte after it become the byte that maps to
     * that second byte. A second byte outside the table drops the pair without output, and a null
     * array or an 0xEF at the very end gives null through the catch.
     */
    @JvmStatic fun unescapeBytes(src: ByteArray?): ByteArray? {
        var start = -1
        val out = ByteArrayOutputStream()
        try {
            var i = 0
            while (i < src!!.size) {
                // start marks that an escape byte was seen at position i; the pair is handled in
                // the same pass.
                if (src[i].toInt() == -17) {
                    start = i
                }
                if (start == -1) {
                    out.write(src[i].toInt())
                }
                else {
                    // The byte after the marker is read as the escape code.
                    val j = ++start
                    if (j > src.size) return null
                    val code = src[j].toInt()
                    when (code) {
                        111 -> out.write(-17)
                        -128 -> out.write(0)
                        -111 -> out.write(17)
                        -109 -> out.write(19)
                        126 -> out.write(-2)
                        103 -> out.write(-25)
                        -102 -> out.write(26)
                        125 -> out.write(-3)
                        127 -> out.write(-1)
                        -92 -> out.write(36)
                        -115 -> out.write(13)
                        -84 -> out.write(44)
                    }
                    // Together with the i++ below this skips both bytes of the pair.
                    i++
                    start = -1
                }
                i++
            }
            val result = out.toByteArray()
            out.flush()
            out.reset()
            return result
        }
        catch (e: Exception) {
            return null
        }
    }

    /**
     * Same steps as longitudeToDms with N/S instead of E/W, and N when there is no sign. Example:
     * "+35.6812" gives 40.872 minutes, rounded to 40.87, with 0.87 × 60 = 52.2 seconds, which
     * yields "  35°40'52"N" for type 0 and "  35°40.87'N" for type 1.
     */
    @JvmStatic fun latitudeToDms(type: Int, latitudeStr: String): String {
        var s = latitudeStr
        if (s.length <= 0) {
            if (type == 0) return "000°00'00\""
            if (type == 1) return "000°00.00'"
        }
        val sign = s[0]
        val dir = if (sign == '+') "N"
        else if (sign == '-') "S"
        else ""
        s = if (dir == "N" || dir == "S") s.substring(1) else s
        try {
            s.toDouble()
        }
        catch (e: Exception) {
            return "000°00'00\""
        }
        val dot = s.indexOf(".")
        val degInt = s.substring(0, dot)
        // Latitude degrees have at most two digits, so they always get the two-space pad.
        val degStr = if (degInt.length < 3) "  $degInt" else degInt
        val minutesDecimal = BigDecimal("0.${s.substring(dot + 1)}").multiply(BigDecimal("60"))
        var minSec = minutesDecimal.setScale(2, RoundingMode.HALF_UP)
        var minute = minSec.setScale(0, RoundingMode.DOWN)
        val secondPart = minSec.subtract(minute)
        val secondDec = BigDecimal((secondPart.toDouble() * 60).toString())
        val secondInt = secondDec.setScale(0, RoundingMode.HALF_UP)
        val hemiChar = if (dir != "") dir else "N"
        return if (type == 0) {
            val nf = (NumberFormat.getNumberInstance(Locale.JAPAN) as DecimalFormat)
            nf.applyPattern("00")
            "$degStr°${nf.format(minute)}'${nf.format(secondInt)}\"$hemiChar"
        }
        else if (type == 1) {
            minSec = minute.add(secondPart).setScale(2, RoundingMode.DOWN)
            val nf = (NumberFormat.getNumberInstance(Locale.JAPAN) as DecimalFormat)
            nf.applyPattern("00.00")
            "$degStr°${nf.format(minSec)}'$hemiChar"
        }
        else {
            ""
        }
    }

    /**
     * Replaces every match of the first two entries of RadioConfig.separators with a space. The
     * entries are compiled as regular expressions, so any metacharacters in them act as patterns.
     * Null gives "".
     */
    @JvmStatic fun sanitize(input: String?): String {
        if (input == null) return ""
        var out: String = input
        var i = 0
        while (i < 2) {
            out = out.replace(RadioConfig.separators[i].toRegex(), " ")
            i++
        }
        return out
    }

    /**
     * Removes every ',' and ';'; null gives "".
     */
    @JvmStatic fun removeSeparators(input: String?): String {
        return if (input == null) "" else {
            val s = input.replace(",", "")
            s.replace(";", "")
        }
    }

    /**
     * Converts a metres-per-second string by the unit's ordinal: 1 gives km/h, 2 gives mph, 3
     * gives knots, each to one decimal, and ordinal 0 gives "". Example: 10 m/s gives "36.0",
     * "22.4" and "19.4". Text that is not a number gives "---".
     */
    @JvmStatic fun convertWindSpeed(speedMs: String, unit: WindSpeedUnit): String {
        val ms = try { speedMs.toDouble() } catch (e: Exception) { return "---" }
        val mph = ms * 2.2369362920544
        return when (unit.ordinal) {
            1 -> BigDecimal(ms * 3.6).setScale(1, RoundingMode.HALF_UP).toString()
            2 -> BigDecimal(mph).setScale(1, RoundingMode.HALF_UP).toString()
            3 -> BigDecimal(ms * 1.9438444924406).setScale(1, RoundingMode.HALF_UP).toString()
            else -> ""
        }
    }

    /**
     * Parses a Japanese medium-style date and formats it again in the device's short date format,
     * appending timeStr after a space when it is not empty. Unparseable text throws
     * ParseException; a null parse result makes checkNotNull throw IllegalStateException.
     */
    @Throws(java.text.ParseException::class)
    @JvmStatic fun formatDateTime(context: Context, dateStr: String, timeStr: String): String {
        val inFmt = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.JAPAN)
        val date = checkNotNull(inFmt.parse(dateStr))
        val outFmt = android.text.format.DateFormat.getDateFormat(context)
        val sb = StringBuilder()
        sb.append(outFmt.format(date))
        if (timeStr.length > 0) {
            sb.append(" ")
            sb.append(timeStr)
        }
        return sb.toString()
    }

    /**
     * Returns "" for a valid latitude, or else the localized error text. Checks run in order:
     * blank, then the pattern (optional sign, one or two integer digits, up to six decimals), then
     * the range -90..90. Example: "-35.123456" passes, "35.1234567" fails the pattern, and "95"
     * fails the range.
     */
    @JvmStatic fun validateLatitude(context: Context, input: String): String {
        var err = if (input == null) context.getString(R.string.MSG_ERR_NUM_REQUIRED, context.getString(R.string.LABEL_LATITUDE)) else ""
        if (input.trim().length == 0) {
            err = context.getString(R.string.MSG_ERR_NUM_REQUIRED, context.getString(R.string.LABEL_LATITUDE))
        }
        else if (!input.trim().matches("^([+-]?)(\\d{1,2})(\\.\\d{0,6})?$".toRegex())) {
            err = context.getString(R.string.GPSSET_VALUE_CHECK1)
        }
        else {
            try {
                val lat = input.trim().toDouble()
                if (-90.0 > lat || lat > 90.0) {
                    err = context.getString(R.string.GPSPOSI_LATITUDE_CHECK)
                }
            }
            catch (e: NumberFormatException) {
                err = context.getString(R.string.GPSPOSI_LATITUDE_CHECK)
            }
        }
        return err
    }

    /**
     * Same checks as validateLatitude, but with up to three integer digits and a range of
     * -180..180; "181" passes the pattern and then fails the range.
     */
    @JvmStatic fun validateLongitude(context: Context, input: String): String {
        var err = if (input == null) context.getString(R.string.MSG_ERR_NUM_REQUIRED, context.getString(R.string.LABEL_LONGITUDE)) else ""
        if (input.trim().length == 0) {
            err = context.getString(R.string.MSG_ERR_NUM_REQUIRED, context.getString(R.string.LABEL_LONGITUDE))
        }
        else if (!input.trim().matches("^([+-]?)(\\d{1,3})(\\.\\d{0,6})?$".toRegex())) {
            err = context.getString(R.string.GPSSET_VALUE_CHECK2)
        }
        else {
            try {
                val lon = input.trim().toDouble()
                if (-180.0 > lon || lon > 180.0) {
                    err = context.getString(R.string.GPSPOSI_LONGITUDE_CHECK)
                }
            }
            catch (e: NumberFormatException) {
                err = context.getString(R.string.GPSPOSI_LONGITUDE_CHECK)
            }
        }
        return err
    }

    /**
     * Multiplies by 3.281 and rounds to two decimals, returned through a double; "10" gives
     * "32.81". Text that is not a number gives "---".
     */
    @JvmStatic fun metersToFeet(meters: String): String {
        val m = try { meters.toDouble() } catch (e: Exception) { return "---" }
        return BigDecimal(m * 3.281).setScale(2, RoundingMode.HALF_UP).toDouble().toString()
    }

    @JvmStatic fun metersToInches(meters: String): String {
        val m = try { meters.toDouble() } catch (e: Exception) { return "---" }
        // 0.0393700787 is 1/25.4, so "254" gives "10.0".
        val factor = 0.039370078740157
        return BigDecimal(m * factor).setScale(2, RoundingMode.HALF_UP).toDouble().toString()
    }

    /**
     * Great-circle distance by the spherical law of cosines. The angle in degrees is multiplied by
     * 60 × 1.1515 × 1.609344, which gives kilometres: one degree of latitude is about 111.19 km,
     * and identical points give 0.
     */
    @JvmStatic fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        var dist = 0.0
        try {
            val rLat1 = Math.PI / 180 * lat1
            val rLat2 = Math.PI / 180 * lat2
            val rad = lon1 - lon2
            val theta = Math.acos(Math.sin(rLat1) * Math.sin(rLat2) + Math.cos(rLat1) * Math.cos(rLat2) * Math.cos(rad * (Math.PI / 180)))
            // theta is in radians; 180/π turns it into degrees before the mile and kilometre
            // factors are applied.
            dist = theta * (180 / Math.PI) * 60 * 1.1515 * 1.609344
        }
        catch (e: Exception) {
            dist = -200.0
        }
        return dist
    }

    /**
     * Returns the entry of list equal to input after it is made Shift_JIS-safe (mark 0) or made
     * safe and uppercased (mark 1), or "" when none is equal. Any other mark, or a null from
     * toShiftJisSafe with mark 0, makes encoded!! throw.
     */
    @JvmStatic fun matchInList(input: String, list: Array<String>, mark: Int): String {
        var encoded: String? = null
        if (mark == 0) {
            encoded = toShiftJisSafe(input)
        }
        else if (mark == 1) {
            encoded = toUpperOrEmpty(toShiftJisSafe(input))
        }
        var found = ""
        var i = 0
        while (i < list.size) {
            if (encoded!! == list[i]) {
                found = list[i]
            }
            i++
        }
        return found
    }

    // Keeps characters representable in Shift_JIS, replacing others as well as ',' and ':' with spaces
    @JvmStatic fun toShiftJisSafe(s: String): String? {
        val bytes: ByteArray
        try {
            // Printable ASCII becomes single bytes; double-byte characters become a lead byte and
            // a trail byte; characters Shift_JIS lacks come out as the charset's replacement byte.
            bytes = s.toByteArray(charset("Shift_JIS"))
        }
        catch (e: UnsupportedCharsetException) {
            return null
        }
        // The output is built in a fixed 1024-byte buffer; input that encodes to more than about
        // 1024 bytes makes put throw BufferOverflowException.
        val buffer = ByteBuffer.allocate(1024)
        buffer.clear()
        var i = 0
        while (i < bytes.size) {
            val b = bytes[i]
            val v = b.toInt()
            // 0: printable ASCII, 1: lead byte of a double-byte character, 2: half-width kana, 3: other
            val kind = if (v >= 32 && v <= 126) 0
            else if (v >= -95 && v <= -33) 2
            else if (v >= -127 && v <= -97 || v >= -32 && v <= -17) 1
            else 3
            // Kinds 0 and 2 are single-byte characters and are copied unless they are ',' or ':';
            // kind 3 bytes become one space each.
            if (kind != 0 && 2 != kind) {
                if (1 == kind) {
                    val next = i + 1
                    if (next < bytes.size) {
                        val trail = bytes[next].toInt()
                        // Valid trail bytes are 0x40..0x7E and 0x80..0xFC; a pair with any other
                        // trail is replaced by two spaces so the width stays the same.
                        if (64 <= trail && trail <= 126 || -128 <= trail && trail <= -4) {
                            buffer.put(b)
                            buffer.put(bytes[next])
                        }
                        else {
                            buffer.put(" ".toByteArray())
                            buffer.put(" ".toByteArray())
                        }
                        // Skips both bytes of the pair.
                        i += 2
                    }
                    continue
                }
                buffer.put(" ".toByteArray())
            }
            else if (44 != v && 58 != v) {
                buffer.put(b)
            }
            else {
                buffer.put(" ".toByteArray())
            }
            i++
        }
        buffer.remaining()
        // flip sets the limit to the number of bytes written, so copyOf takes only the filled part
        // of the buffer.
        buffer.flip()
        ByteArray(buffer.limit())
        val result = Arrays.copyOf(buffer.array(), buffer.limit())
        try {
            return String(result, charset("Shift_JIS"))
        }
        catch (e: UnsupportedCharsetException) {
        }
        return null
    }

    @JvmStatic fun toUpperOrEmpty(str: String?): String {
        return if (str != null) str.uppercase(Locale.ROOT) else ""
    }

    /**
     * Expects "DD°MM.mm" followed by N or S, with no minute mark. The letter is replaced by "'0"
     * (zero seconds) and S adds a leading '-', so "35°40.87N" becomes "35°40.87'0" and then
     * 35.6811666667. Input with no trailing letter is parsed unchanged. Empty input throws from
     * substring.
     */
    @JvmStatic fun latitudeToDecimal(dmsStr: String): String {
        var s = dmsStr
        var tail = s.substring(s.length - 1)
        if (tail.equals("N", ignoreCase = true)) { s = s.substring(0, s.length - 1);  s = "$s'0" }
        if (tail.equals("S", ignoreCase = true)) { s = s.substring(0, s.length - 1);  s = "-$s'0" }
        return parseDmsToDouble(s).toString()
    }

    /**
     * Same as latitudeToDecimal with E kept positive and W made negative.
     */
    @JvmStatic fun longitudeToDecimal(dmsStr: String): String {
        var s = dmsStr
        var tail = s.substring(s.length - 1)
        if (tail.equals("E", ignoreCase = true)) { s = s.substring(0, s.length - 1);  s = "$s'0" }
        if (tail.equals("W", ignoreCase = true)) { s = s.substring(0, s.length - 1);  s = "-$s'0" }
        return parseDmsToDouble(s).toString()
    }

    /**
     * Parses "deg°min'sec" into decimal degrees, with minutes and seconds each divided to 10
     * places. Null, empty or malformed text gives -200.0, a value outside every valid coordinate
     * range.
     */
    @JvmStatic fun parseDmsToDouble(dmsStr: String?): Double {
        var r = -200.0
        try {
            if (dmsStr == null || dmsStr == "") return -200.0
            val degPart = dmsStr.substring(0, dmsStr.indexOf("°"))
            val minPart = dmsStr.substring(dmsStr.indexOf("°") + 1, dmsStr.indexOf("'"))
            val secPart = dmsStr.substring(dmsStr.indexOf("'") + 1, dmsStr.length)
            var dms = BigDecimal(minPart).divide(BigDecimal("60"), 10, RoundingMode.HALF_UP)
            dms = dms.add(BigDecimal(secPart).divide(BigDecimal("3600"), 10, RoundingMode.HALF_UP))
            dms = dms.setScale(10, RoundingMode.HALF_UP)
            // A negative degree part has the minute and second fraction subtracted, so "-0°30'0"
            // gives -0.5 even though the degrees parse as -0.0.
            r = (degPart.toDouble() + (if (degPart[0] == '-') -dms.toString().toDouble() else dms.toString().toDouble()))
        }
        catch (e: Exception) {
            r = -200.0
        }
        return r
    }

    /**
     * Decodes a packed coordinate into the DMS text that parseDmsToDouble reads. It has 5 bytes
     * for latitude or 6 for longitude, with the last byte 0 meaning negative. It returns "" for
     * the emptyMarker first byte, for hex text that is not numeric, or for any other length.
     */
    @JvmStatic fun bytesToCoordinate(bytes: ByteArray): String {
        val sb = StringBuilder()
        if (bytes[0] == Constants.emptyMarker.get(0)) return ""
        try {
            // The hex text of the whole array must parse as a number, which rejects most bytes
            // containing a–f nibbles.
            bytesToHex(bytes).toDouble()
        }
        catch (e: Exception) {
            return ""
        }
        if (bytes.size == 5) {
            // 5-byte layout: degrees, whole minutes, then two bytes of minute fraction. Example:
            // 0x35 0x40 0x87 0x12 0x01 gives "35°40.8712'0".
            if (bytes[4].toInt() == 0) sb.append("-")
            // toInt() drops a leading zero from the degrees, so 0x05 gives "5"; the minute bytes
            // keep both hex digits.
            sb.append(bytesToHex(Arrays.copyOfRange(bytes, 0, 1)).toInt())
            sb.append("°")
            sb.append(bytesToHex(Arrays.copyOfRange(bytes, 1, 2)))
            sb.append(".")
            sb.append(bytesToHex(Arrays.copyOfRange(bytes, 2, 4)))
            sb.append("'0")
        }
        else if (bytes.size == 6) {
            // 6-byte layout: two degree bytes, whole minutes, then two fraction bytes. Example:
            // 0x01 0x39 0x46 0x02 0x00 0x00 gives "-139°46.0200'0".
            if (bytes[5].toInt() == 0) sb.append("-")
            sb.append(bytesToHex(Arrays.copyOfRange(bytes, 0, 2)).toInt())
            sb.append("°")
            sb.append(bytesToHex(Arrays.copyOfRange(bytes, 2, 3)))
            sb.append(".")
            sb.append(bytesToHex(Arrays.copyOfRange(bytes, 3, 5)))
            sb.append("'0")
        }
        else {
            return ""
        }
        return sb.toString()
    }

    /**
     * Decodes only the 5-byte latitude layout straight to a double; any other length, or a failed
     * check, gives -200.0. Example: 0x35 0x40 0x87 0x12 0x01 gives 35 + 40.8712/60 = 35.681186667.
     */
    @JvmStatic fun bytesToLatitude(bytes: ByteArray): Double {
        val sb = StringBuilder()
        if (bytes[0] == Constants.emptyMarker.get(0)) return -200.0
        try {
            bytesToHex(bytes).toDouble()
        }
        catch (e: Exception) {
            return -200.0
        }
        if (bytes.size == 5) {
            if (bytes[4].toInt() == 0) sb.append("-")
            sb.append(bytesToHex(Arrays.copyOfRange(bytes, 0, 1)).toInt())
            sb.append("°")
            sb.append(bytesToHex(Arrays.copyOfRange(bytes, 1, 2)))
            sb.append(".")
            sb.append(bytesToHex(Arrays.copyOfRange(bytes, 2, 4)))
            sb.append("'0")

            var dmsStr = sb.toString()
            try {
                if (!isNullOrEmpty(dmsStr)) {
                    val tail = dmsStr.substring(dmsStr.length - 1)
                    if (tail.equals("N", ignoreCase = true)) dmsStr = dmsStr.substring(0, dmsStr.length - 1)
                    if (tail.equals("S", ignoreCase = true)) dmsStr = "-" + dmsStr.substring(0, dmsStr.length - 1)

                    val degPart = dmsStr.substring(0, dmsStr.indexOf("°"))
                    val minPart = dmsStr.substring(dmsStr.indexOf("°") + 1, dmsStr.indexOf("'"))
                    val secPart = dmsStr.substring(dmsStr.indexOf("'") + 1, dmsStr.length)
                    var dms = BigDecimal(minPart).divide(BigDecimal("60"), 10, RoundingMode.HALF_UP)
                    dms = dms.add(BigDecimal(secPart).divide(BigDecimal("3600"), 10, RoundingMode.HALF_UP))
                    dms = dms.setScale(10, RoundingMode.HALF_UP)
                    // Same arithmetic as parseDmsToDouble, done inline on the text built above.
                    return (degPart.toDouble() + (if (degPart[0] == '-') -dms.toString().toDouble() else dms.toString().toDouble()))
                }
            }
            catch (e: Exception) {
                return -200.0
            }
        }
        return -200.0
    }

    /**
     * Decodes only the 6-byte longitude layout. Example: 0x01 0x39 0x46 0x02 0x00 0x00 gives -139
     * - 46.02/60 = -139.767; other lengths give -200.0.
     */
    @JvmStatic fun bytesToLongitude(bytes: ByteArray): Double {
        val sb = StringBuilder()
        if (bytes[0] == Constants.emptyMarker.get(0)) return -200.0
        try {
            bytesToHex(bytes).toDouble()
        }
        catch (e: Exception) {
            return -200.0
        }
        if (bytes.size == 6) {
            if (bytes[5].toInt() == 0) sb.append("-")
            sb.append(bytesToHex(Arrays.copyOfRange(bytes, 0, 2)).toInt())
            sb.append("°")
            sb.append(bytesToHex(Arrays.copyOfRange(bytes, 2, 3)))
            sb.append(".")
            sb.append(bytesToHex(Arrays.copyOfRange(bytes, 3, 5)))
            sb.append("'0")

            var dmsStr = sb.toString()
            try {
                if (!isNullOrEmpty(dmsStr)) {
                    val tail = dmsStr.substring(dmsStr.length - 1)
                    if (tail.equals("E", ignoreCase = true)) dmsStr = dmsStr.substring(0, dmsStr.length - 1)
                    if (tail.equals("W", ignoreCase = true)) dmsStr = "-" + dmsStr.substring(0, dmsStr.length - 1)

                    val degPart = dmsStr.substring(0, dmsStr.indexOf("°"))
                    val minPart = dmsStr.substring(dmsStr.indexOf("°") + 1, dmsStr.indexOf("'"))
                    val secPart = dmsStr.substring(dmsStr.indexOf("'") + 1, dmsStr.length)
                    var dms = BigDecimal(minPart).divide(BigDecimal("60"), 10, RoundingMode.HALF_UP)
                    dms = dms.add(BigDecimal(secPart).divide(BigDecimal("3600"), 10, RoundingMode.HALF_UP))
                    dms = dms.setScale(10, RoundingMode.HALF_UP)
                    return (degPart.toDouble() + (if (degPart[0] == '-') -dms.toString().toDouble() else dms.toString().toDouble()))
                }
            }
            catch (e: Exception) {
                return -200.0
            }
        }
        return -200.0
    }

    /**
     * Encodes a signed decimal latitude as ASCII "DDMM.mm" plus N or S, with minutes truncated to
     * two places. Example: "+35.6812" gives 40.872 minutes, truncated to 40.87, which yields
     * "3540.87N".
     */
    @JvmStatic fun latitudeToBytes(latitudeDms: String): ByteArray {
        var s = latitudeDms
        val marker = "."
        // Input with no '.' gets ".0" appended so that the degree split below finds a point.
        if (s.indexOf(marker) == -1) s = s + (marker + "0")

        // Default used when the text is not numeric; it carries no hemisphere letter.
        var afterConvert = "000°00.00'"
        if (s.length > 0) {
            val sign = s[0]
            var dir = ""
            if (sign == '+') dir = "N"
            else if (sign == '-') dir = "S"
            if (dir == "N" || dir == "S") s = s.substring(1)
            try {
                s.toDouble()
            } catch (e: NumberFormatException) {
                val fallback = afterConvert
                    .replace(" ", "")
                    .replace("°", "")
                    .replace("'", "")
                    .replace(",", ".")
                val fallbackLen = fallback.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].length
                // Text that is not numeric returns "00000.00", since its integer part already has
                // five characters and needs no pad.
                return (if (fallbackLen <= 3) "0$fallback" else fallback).toByteArray()
            }
            val dot = s.indexOf(".")
            val degIntStr = s.substring(0, dot)
            val degStr = if (degIntStr.length < 3) "  $degIntStr" else degIntStr
            // The fraction is turned into minutes as a double; its toString() is cut at '.' to get
            // the whole minutes.
            val minutes = ("0." + s.substring(dot + 1)).toDouble() * 60.0
            val minutesStr = minutes.toString()
            val wholeMinutes = minutesStr.substring(0, minutesStr.indexOf(".")).toDouble()
            val minuteFraction = BigDecimal(minutes.toString()).subtract(BigDecimal(wholeMinutes.toString()))
            BigDecimal((minuteFraction.toDouble() * 60.0).toString())
            // Rounds down, not half-up as in latitudeToDms, so 40.879 minutes become 40.87 here.
            val minuteValue = BigDecimal(wholeMinutes).add(minuteFraction).setScale(2, RoundingMode.DOWN)
            val used = if (dir != "") dir else "N"
            val nf = (NumberFormat.getNumberInstance(Locale.JAPAN) as DecimalFormat)
            nf.applyPattern("00.00")
            afterConvert = degStr + "°" + nf.format(minuteValue) + "'" + used
        }
        var out = afterConvert
            .replace(" ", "")
            .replace("°", "")
            .replace("'", "")
            .replace(",", ".")
        // An integer part of three characters or fewer means a one-digit degree, which gets one
        // leading '0': "  5°40.87'N" becomes "540.87N" and then "0540.87N".
        val len = out.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].length
        if (len <= 3) out = "0$out"
        return out.toByteArray()
    }

    /**
     * Encodes a signed decimal longitude as ASCII "DDDMM.mm" plus E or W, with minutes truncated
     * to two places. Example: "+139.7671" gives 46.026 minutes, truncated to 46.02, which yields
     * "13946.02E".
     */
    @JvmStatic fun longitudeToBytes(longitudeDms: String): ByteArray {
        var s = longitudeDms
        val marker = "."
        if (s.indexOf(marker) == -1) s = s + (marker + "0")

        // Kept when the text is not numeric, so the result is then "00000.00" with no hemisphere
        // letter.
        var afterConvert = "000°00.00'"
        if (s.length > 0) {
            val sign = s[0]
            var hemi = ""
            if (sign == '+') hemi = "E"
            else if (sign == '-') hemi = "W"
            if (hemi == "E" || hemi == "W") s = s.substring(1)
            var isNumber = true
            try {
                s.toDouble()
            } catch (e: NumberFormatException) {
                isNumber = false
            }
            if (isNumber) {
                val dot = s.indexOf(".")
                val degIntStr = s.substring(0, dot)
                val degStr = if (degIntStr.length < 3) "  $degIntStr" else degIntStr
                val minutes = ("0." + s.substring(dot + 1)).toDouble() * 60.0
                val minutesStr = minutes.toString()
                val wholeMinutes = minutesStr.substring(0, minutesStr.indexOf(".")).toDouble()
                val minuteFraction = BigDecimal(minutes.toString()).subtract(BigDecimal(wholeMinutes.toString()))
                BigDecimal((minuteFraction.toDouble() * 60.0).toString())
                val minuteValue = BigDecimal(wholeMinutes).add(minuteFraction).setScale(2, RoundingMode.DOWN)
                val used = if (hemi != "") hemi else "E"
                val nf = (NumberFormat.getNumberInstance(Locale.JAPAN) as DecimalFormat)
                nf.applyPattern("00.00")
                afterConvert = degStr + "°" + nf.format(minuteValue) + "'" + used
            }
        }
        var out = afterConvert.replace(" ", "")
            .replace("°", "")
            .replace("'", "")
            .replace(",", ".")
        // Zeros are added on the left until degrees and minutes fill five characters: "-5.5" gives
        // "530.00W" and then "00530.00W".
        var splitCount = out.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].length
        while (splitCount < 5) {
            out = "0$out"
            splitCount++
        }
        return out.toByteArray()
    }

    /**
     * Lowercase two-digit hex for each byte, e.g. 0x0A, 0xFF gives "0aff". A null array gives a
     * single space.
     */
    @JvmStatic fun bytesToHex(bytes: ByteArray?): String {
        val sb = StringBuilder()
        if (bytes == null) return " "
        for (b in bytes) {
            val s = (b.toInt() and 255).toString(16)
            if (s.length == 1) sb.append("0")
            sb.append(s)
        }
        return sb.toString()
    }

    /**
     * Same as bytesToHex with a space after every byte, including the last.
     */
    @JvmStatic fun bytesToSpacedHex(bytes: ByteArray?): String {
        val sb = StringBuilder()
        if (bytes == null) return " "
        for (b in bytes) {
            val s = (b.toInt() and 255).toString(16)
            if (s.length == 1) sb.append("0")
            sb.append(s)
            sb.append(" ")
        }
        return sb.toString()
    }

    /**
     * Parses hex and keeps the low 8 bits: "ff" gives -1, and "1ff" also gives -1.
     */
    @JvmStatic fun hexToByte(hex: String): Byte {
        return hex.toInt(16).toByte()
    }

    @JvmStatic fun concatBytes(a: ByteArray, b: ByteArray): ByteArray? {
        return try {
            val out = ByteArray(a.size + b.size)
            System.arraycopy(a, 0, out, 0, a.size)
            System.arraycopy(b, 0, out, a.size, b.size)
            out
        }
        catch (e: Exception) {
            null
        }
    }

    /**
     * Builds a colour at alpha 200 from the last three characters of code, read as red, green and
     * blue. Each character is looked up in charCodes, and one missing from it keeps 255. Example:
     * "AZ0" gives argb(200, 0, 175, 245); codes shorter than 3 give 0.
     */
    @JvmStatic fun toColor(code: String): Int {
        if (code.length < 3) return 0
        val r = code.substring(code.length - 3, code.length - 2)
        val g = code.substring(code.length - 2, code.length - 1)
        val b = code.substring(code.length - 1, code.length)
        var rr = 255
        var gg = 255
        var bb = 255
        for (i in charCodes.indices) {
            if (charCodes[i][0] == r) rr = charCodes[i][1].toInt()
            if (charCodes[i][0] == g) gg = charCodes[i][1].toInt()
            if (charCodes[i][0] == b) bb = charCodes[i][1].toInt()
            // Stops early only after all three channels are found; every value in the table is
            // below 255, so 255 can only mean not found.
            if (rr != 255 && gg != 255 && bb != 255) break
        }
        return Color.argb(200, rr, gg, bb)
    }

    @JvmStatic fun isNullOrEmpty(str: CharSequence?): Boolean {
        return (str == null || str.length == 0)
    }

    @JvmStatic fun formatFileTimestamp(date: Date?): String {
        return SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(date!!)
    }

    @JvmStatic fun formatJapaneseDate(date: Date?): String {
        return SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN).format(date!!)
    }

    /**
     * A UTF-8 byte count equal to the character count means every char is below 0x80; a surrogate
     * pair encodes to 4 bytes for 2 chars and so also gives false. Null or empty gives true.
     */
    @JvmStatic fun isAsciiOnly(str: String?): Boolean {
        if (str == null || str.length == 0) return true
        val original = str.length
        val bytes = str.toByteArray(Charsets.UTF_8)
        return (original == bytes.size)
    }

    /**
     * Places corner2 in pixels inside the box that runs from the first LatLng to corner1. Each
     * axis gives the ratio of corner2's distance from the first point to corner1's distance,
     * multiplied by that axis's pixel size. Example: the first point at 0,0, corner1 at -10,10 and
     * corner2 at -5,5 give half of each pixel size.
     */
    @JvmStatic fun computePixelOffsets(pixelSize: Array<Int>, center: LatLng, corner1: LatLng, corner2: LatLng): IntArray {
        val width: Double
        val width2: Double
        val bottom: Double
        val bottom2: Double
        // Longitudes shift to 0..360 and latitudes to 0..180 so that the differences below stay
        // positive.
        val left = center.longitude + 180.0
        val right = corner1.longitude + 180.0
        val right2 = corner2.longitude + 180.0
        val top = center.latitude + 90.0
        val top2 = corner1.latitude + 90.0
        val bottom3 = corner2.latitude + 90.0
        // corner1 west and north of the first point: both distances are measured in that
        // direction.
        if (left > right && top2 > top) {
            width = left - right
            width2 = left - right2
            bottom2 = top2 - top
            bottom = bottom3 - top
        }
        else {
            if (left < right) {
                width = right - left
                width2 = right2 - left
            }
            else {
                // corner1 lies east across the ±180° line, so the part of the span up to 360 is
                // added to the part past 0.
                val rest = 360.0 - left
                // Cases that fit none of the tests get -10000, which gives a large negative pixel
                // value, not an error.
                width2 = if (left < right2 && right2 <= 360.0 && top2 < top) right2 - left
                else if (0.0 <= right2 && right2 < right && top2 < top) rest + right2
                else if (top2 > top) 0.0
                else -10000.0
                width = rest + right
            }
            if (top2 < top) {
                bottom2 = top - top2
                bottom = top - bottom3
            }
            else {
                // corner1 north of the first point while the other axis was handled above: the
                // latitude distance wraps through the 180 end of the shifted range.
                bottom2 = 180.0 - top2 + top
                bottom = if (0.0 < bottom3 && bottom3 < top) {
                    top - bottom3
                } else if (top2 < bottom3 && bottom3 < 180.0) {
                    180.0 - bottom3 + top
                } else if (left > right) {
                    0.0
                } else {
                    -10000.0
                }
            }
        }
        return intArrayOf(
            Math.round(width2 / width * pixelSize[0]).toInt(),
            Math.round(bottom / bottom2 * pixelSize[1]).toInt()
        )
    }

    /**
     * Returns the first index of ',' (0x2C) in buf from offset to limit inclusive, or -1. Reaching
     * past the end of buf also gives -1 through the catch.
     */
    @JvmStatic fun indexOfComma(offset: Int, limit: Int, buf: ByteArray): Int {
        var result = -1
        var i = offset
        while (i <= limit) {
            try {
                if (buf[i].toInt() == 0x2C) {
                    return i
                }
            }
            catch (e: Exception) {
                return -1
            }
            i++
        }
        return result
    }

    /**
     * Returns one of two fixed theme resource ids, chosen by the dark-theme setting.
     */
    @JvmStatic fun getThemeId(): Int {
        return if (AppSupport.getApplicationInstance().getAppSettingsMgr().isDarkTheme()) 2131886328
        else 2131886291
    }

    @JvmStatic fun getAltThemeId(): Int {
        return if (AppSupport.getApplicationInstance().getAppSettingsMgr().isDarkTheme()) 2131886324
        else 2131886323
    }

    /**
     * Parses both strings and returns a LatLng only for latitudes in -90..90 and longitudes in
     * -180..180; text that is not a number or is out of range gives null.
     */
    @JvmStatic fun parseLatLng(latStr: String, lonStr: String): LatLng? {
        try {
            val lat = latStr.toDouble()
            val lon = lonStr.toDouble()
            if (lat < -90.0 || lat > 90.0 || lon < -180.0 || lon > 180.0) {
                return null
            }
            return LatLng(lat, lon)
        }
        catch (e: Exception) {
            return null
        }
    }

    /**
     * Rounds value (e.g. a frequency in Hz) within its 50000 block to the nearer of two grids,
     * 5000 steps (mul 10) or 6250 steps (mul 8). Example: 145012600 has remainder 12600; the 5000
     * grid gives 15000 (off by 2400) and the 6250 grid gives 12500 (off by 100), so the result is
     * 145012500.
     */
    @JvmStatic fun roundToChannelStep(value: Long): Long {
        val step = 50000L
        val remainder = value % step
        var bestDiff = 999999999L
        var bestMul = 10L
        var mul = 10L
        // The loop counts from 10 down to 6, but only mul 10 and mul 8 are tried; mul 10 is tried
        // first and a strict < keeps it on a tie.
        while (mul >= 6L) {
            if (mul == 10L || mul == 8L) {
                // Multiplying by 10, adding 5 and dividing by 10 rounds half-up to the nearest
                // grid index, which is then scaled back to Hz: 12600 with mul 8 gives index 2 and
                // 2 × 50000 / 8 = 12500.
                val rounded = ((remainder * 10L * mul) / step + 5) / 10L * step / mul
                val diff = remainder - rounded
                if (Math.abs(diff) < Math.abs(bestDiff)) {
                    bestDiff = diff
                    bestMul = mul
                }
                else {
                    val diff2 = rounded - remainder
                    if (Math.abs(diff2) < Math.abs(bestDiff)) {
                        bestDiff = diff2
                        bestMul = mul
                    }
                }
                // An exact hit on a grid ends the search.
                if (bestDiff == 0L) break
            }
            mul--
        }
        val bestHeight = ((remainder * 10L * bestMul) / step + 5) / 10L * step / bestMul
        // The whole 50000 blocks are kept and only the remainder is replaced.
        return value / step * step + bestHeight
    }

    /**
     * Inclusive test for a rectangle whose opposite corners are a and b, in either the a
     * north-west/b south-east or the a south-east/b north-west arrangement; the other diagonal
     * arrangements return false, and longitudes do not wrap at ±180.
     */
    @JvmStatic fun isPointInRect(a: LatLng, b: LatLng, test: LatLng): Boolean {
        if (((b.latitude <= test.latitude && test.latitude <= a.latitude) && (a.longitude <= test.longitude && test.longitude <= b.longitude)) || ((a.latitude <= test.latitude && test.latitude <= b.latitude) && (b.longitude <= test.longitude && test.longitude <= a.longitude))) {
            return true
        }
        return false
    }

    /**
     * Replaces every character that is not a letter, digit or space with a space, limits the
     * result to 8 characters, then trims and uppercases it. In mode 1 the eighth character is kept
     * only if it is 'G' or a space; otherwise it is cut to 6 characters, so "ABCDEF-X" becomes
     * "ABCDEF".
     */
    @JvmStatic fun formatCallSign(mode: Int, callSign: String): String {
        if (callSign.isEmpty()) return ""
        val pattern = Pattern.compile("^[0-9a-zA-Z ]$")
        val sb = StringBuilder()
        var i = 0
        while (i < callSign.length) {
            val ch = callSign[i].toString()
            if (!pattern.matcher(ch).matches()) {
                sb.append(" ")
            }
            else {
                sb.append(callSign[i])
            }
            i++
        }

        var result: String
        if (sb.toString().length >= 8) {
            // Checked before uppercasing, so a lowercase 'g' in the eighth place does not count as
            // 'G'.
            val last = sb[7]
            if (mode == 1) {
                result = if (last == 'G' || last == ' ') {
                    sb.substring(0, 8)
                }
                else {
                    sb.substring(0, 6) + " "
                }
            }
            else {
                result = sb.substring(0, 8)
            }
        }
        else {
            result = sb.toString()
        }
        return result.trim().uppercase(Locale.ENGLISH)
    }

    /**
     * Pads or rounds a decimal string to exactly six fraction digits: "1.5" gives "1.500000", "12"
     * gives "12.000000", "0.1234567" gives "0.123457". Commas become '.', and the override
     * separator is used only when it is neither "" nor ",".
     */
    @JvmStatic fun padDecimal(numStr: String, decimalPointOverride: String): String {
        var s = numStr.trim()
        var point = "."
        if (decimalPointOverride != "" && decimalPointOverride != ",")
            point = decimalPointOverride
        if (s.indexOf(",") != -1) s = s.replace(",".toRegex(), ".")
        // Input must be non-blank after trimming; indexing an empty string throws here.
        s[0]
        val idx = s.indexOf(point)
        var scaled: BigDecimal? = null
        if (idx != -1) {
            val fracLen = s.substring(idx + 1).length
            // Seven or more fraction digits are rounded half-up to six by BigDecimal; shorter
            // fractions are filled with zeros.
            if (fracLen >= 7) {
                scaled = BigDecimal(s).setScale(6, RoundingMode.HALF_UP)
            }
            else {
                s += "0".repeat(6 - fracLen)
            }
        }
        else {
            s += point
            s += "0".repeat(6)
        }
        return scaled?.toString() ?: s
    }

    /**
     * Follows the same steps as padDecimal.
     */
    @JvmStatic fun padDecimalNoCheck(numStr: String, decimalPointOverride: String): String {
        var s = numStr.trim()
        var point = "."
        if (decimalPointOverride != "" && decimalPointOverride != ",")
            point = decimalPointOverride
        if (s.indexOf(",") != -1) s = s.replace(",".toRegex(), ".")
        s[0]
        val idx = s.indexOf(point)
        var scaled: BigDecimal? = null
        if (idx != -1) {
            val fracLen = s.substring(idx + 1).length
            if (fracLen >= 7) {
                scaled = BigDecimal(s).setScale(6, RoundingMode.HALF_UP)
            }
            else {
                s += "0".repeat(6 - fracLen)
            }
        }
        else {
            s += point
            s += "0".repeat(6)
        }
        return scaled?.toString() ?: s
    }

    /**
     * Turns a decimal string into an integer string in millionths: "12.5" gives "12500000",
     * "-1.25" gives "-1250000" and "12" gives "12000000". Empty input gives "", text that is not a
     * number gives "0", and a zero integer part is returned only padded, e.g. "0.5" gives
     * "0.500000".
     */
    @JvmStatic fun normalizeDecimal(numStr: String, decimalPointOverride: String): String? {
        var s = numStr.trim()
        var point = decimalPointOverride
        if (point == "" || point == ",") point = "."
        if (s.indexOf(",") != -1) s = s.replace(",".toRegex(), ".")
        var result: String? = null
        var scaled: BigDecimal? = null
        if (s.length == 0) return ""
        var isNumber = false
        try { s.toDouble(); isNumber = true } catch (e: Exception) { isNumber = false }
        if (!isNumber) return "0"
        val s1 = s
        val idx = s1.indexOf(point)
        // Without a point the six zeros multiply by 10^6 as text.
        if (idx == -1) {
            s += "0".repeat(6)
            result = s
        }
        else {
            val frac = s1.substring(idx + 1)
            // Shorter fractions are filled to six digits; seven or more are rounded half-up below,
            // and exactly six are left as they are.
            if (frac.length < 6) {
                s += "0".repeat(6 - frac.length)
            }
            else {
                val fracLen = s1.substring(idx + 1).length
                if (fracLen >= 7) {
                    scaled = BigDecimal(s).setScale(6, RoundingMode.HALF_UP)
                }
            }
        }
        if (scaled != null) s = scaled.toString()
        if (idx != -1) {
            val left = s.substring(0, idx)
            // Only an integer part of exactly "0" keeps decimal form; "-0.5" has the part "-0" and
            // gives "-500000".
            if (left == "0") result = s
            else {
                val scaledLeft = BigDecimal(s.substring(0, idx)).multiply(BigDecimal("1000000"))
                val fracPart = BigDecimal(s.substring(idx + 1))
                // For negative numbers the fraction digits are subtracted, because the integer
                // part already carries the sign.
                result = (if (left.startsWith("-")) scaledLeft.subtract(fracPart) else scaledLeft.add(fracPart)).toString()
            }
        }
        return result
    }

    /**
     * Formats to six decimals with Locale.JAPAN, which uses '.': "1.5" gives "1.500000". Empty
     * input is returned as it is, and text that is not a number gives null.
     */
    @JvmStatic fun formatSixDecimals(value: String): String? {
        if ("" == value) return value
        var f: String? = null
        try { f = String.format(Locale.JAPAN, "%.6f", value.toDouble()) } catch (e: Exception) { f = null }
        return f
    }

    @JvmStatic fun trimTrailingSpaces(str: String?): String {
        val p = Pattern.compile("\\s+$")
        // \s+$ removes any trailing whitespace, including tabs and newlines, not only spaces; a
        // null string throws.
        return p.matcher(str!!).replaceAll("")
    }

    /**
     * F = C × 1.8 + 32, returned as Double.toString without rounding, so 25 gives "77.0" and some
     * inputs show extra binary floating-point digits. Text that is not a number gives "---".
     */
    @JvmStatic fun celsiusToFahrenheit(tempC: String): String {
        var t32 = 0.0
        val t = try { tempC.toDouble() } catch (e: NumberFormatException) { return "---" }
        t32 = t * 1.8 + 32.0
        return t32.toString()
    }

    /**
     * Returns the label column (index 2) of the matching APRS row, following the same id rules as
     * getIconResId. Any id with no match, including "NMEA", which gives "", is handled without a
     * table: unmatched ids come back unchanged.
     */
    @JvmStatic fun getIconLabel(iconId: String): String {
        return if (iconId == "NMEA") ""
        else if (iconId != "" && iconId.length <= 2) {
            if (iconId.substring(0, 1) == "/") {
                var tmp = iconId
                for (i in 0..45) {
                    if (iconId.substring(1, 2) == AprsSymbols.primarySymbols[i][0]) {
                        tmp = AprsSymbols.primarySymbols[i][2]
                    }
                }
                tmp
            }
            else if (iconId.substring(0, 1) == "\\") {
                var p = iconId
                for (i in 0..26) {
                    if (iconId.substring(1, 2) == AprsSymbols.overlaySymbols[i][0]) {
                        p = AprsSymbols.overlaySymbols[i][2]
                    }
                }
                p
            }
            else if (iconId.substring(0, 1).matches("[0-9A-Za-z]".toRegex())) {
                // Overlay ids take the plain overlay row's label; the overlay character does not
                // change the label.
                var p = iconId
                for (i in 0..26) {
                    if (iconId.substring(1, 2) == AprsSymbols.overlaySymbols[i][0]) {
                        p = AprsSymbols.overlaySymbols[i][2]
                    }
                }
                p
            }
            else {
                iconId
            }
        }
        else {
            iconId
        }
    }

    /**
     * %x with a Byte prints negative values as unsigned and adds no zero padding: -1 gives "ff"
     * and 5 gives "5".
     */
    @JvmStatic fun formatHexByte(b: Byte): String {
        return String.format(Locale.US, "%x", b)
    }
}

/*
 * Handles clicks from the picture-send dialogs, and the flag fixed at construction picks the
 * action. Flag 0 rescales the selected picture to the chosen size, gives it a picture number from
 * the PictureQueue table, saves the size and quality settings and may ask about getting the
 * location again. Flags 2 and 3 cover location permission and the location-source choices, and
 * flag 4 refreshes the progress bar. All state is read from and written to the parent
 * SendPictureFragment, so this listener keeps nothing of its own beyond the flag.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.callbacks.RadioDataUtils
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_SIZE
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper
import co.jp.brisarix.rs_ms1a.app.AppSupport
import app.dialog.AlertDialogBuilder
import app.dialogs.MapPositionFragment
import app.radio.ChannelSettings
import app.settings.ClickHandler

/**
 * Each dialog gets its own instance; for example, the confirmation opened under flag 0 gets a new
 * instance with flag 2.
 */
class DialogButtonListener(private val parent: SendPictureFragment, private val flag: Int) : DialogInterface.OnClickListener {


    override fun onClick(dialog: DialogInterface, which: Int) {
        when (this.flag) {
            0 -> {
                val size = this.parent.size
                val quality = this.parent.quality
                var sourceBitmap = this.parent.selectedBitmap
                val context = this.parent.activity.applicationContext
                // The picture number comes from the database only when an application context
                // exists; otherwise it is 0.
                this.parent.pictureNo = if (context != null) nextPictureNo(context) else 0
                this.parent.getSelSendImgInfo().callsign = ChannelSettings.getInstance().myCs
                this.parent.getSelSendImgInfo().pictureSize = size.code
                this.parent.getSelSendImgInfo().pictureQuality = quality.code
                this.parent.getSelSendImgInfo().pictureNo = this.parent.pictureNo
                var bitmap: Bitmap?

                if (AppSupport.getRadioCommander().transport == null) {
                    bitmap = null
                } else {
                    bitmap = try {

                        val m = Matrix()
                        val b = size.yuvHeight
                        val c = size.yuvWidth
                        // The scale factors map the source to yuvWidth x yuvHeight without keeping
                        // its aspect ratio; e.g. a 1000x500 source scaled to 320x240 uses 0.32
                        // across and 0.48 down. A null source fails here and is caught below.
                        m.postScale(c.toFloat() / sourceBitmap!!.width.toFloat(), b.toFloat() / sourceBitmap.height.toFloat())
                        sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.width, sourceBitmap.height, m, true)
                        // For SMALL, the yuv-sized image is drawn at the top-left of a new widthPx
                        // x heightPx bitmap; any area it does not cover stays transparent, and any
                        // part beyond the canvas is clipped.
                        if (size == PICTURE_SIZE.SMALL) {
                            val outputBitmap = Bitmap.createBitmap(size.widthPx, size.heightPx, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(outputBitmap)
                            canvas.drawBitmap(sourceBitmap, Rect(0, 0, c, b), Rect(0, 0, c, b), null as Paint?)
                            sourceBitmap = outputBitmap
                        }
                        sourceBitmap
                    } catch (ignore: Exception) {
                        null
                    }
                }
                if (bitmap != null) {
                    this.parent.getSelSendImgInfo().bitmap = bitmap
                    // editBitmap is a separate mutable copy, so drawing on it leaves the bitmap
                    // being sent unchanged.
                    this.parent.getSelSendImgInfo().editBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                    // Progress and send index go back to 0 before prepare(), so the new picture is
                    // sent from its start.
                    this.parent.getSelSendImgInfo().progress = 0
                    this.parent.getSelSendImgInfo().sendIndex = 0
                    this.parent.mSendImageView.setImageBitmap(bitmap)
                    this.parent.getSelSendImgInfo().bitmap = bitmap
                    this.parent.getSelSendImgInfo().prepare()
                    this.parent.sendCount = 0
                    this.parent.mButtonStart.setEnabled(true)
                    // The large source bitmaps are released before System.gc() so their memory can
                    // be reclaimed.
                    if (this.parent.originalImage != null) {
                        this.parent.originalImage = null
                    }
                    if (this.parent.selectedBitmap != null) {
                        this.parent.selectedBitmap = null
                    }
                    System.gc()
                }
                // imageState becomes 2 even when the conversion failed or was skipped.
                this.parent.imageState = 2
                // The chosen codes are saved to preferences and mirrored in qualityInt and
                // sizeInt, so both hold the same values.
                val editor = this.parent.sharedPreferences.edit()
                editor.putInt("pref_key_quality_int", this.parent.quality.code)
                editor.putInt("pref_key_size_int", this.parent.size.code)
                editor.apply()
                this.parent.qualityInt = this.parent.quality.code
                this.parent.sizeInt = this.parent.size.code
                // In location mode 3 a confirmation asks whether to get the GPS position again;
                // its positive button runs this listener with flag 2.
                if (this.parent.locationMode == 3) {
                    val builder = AlertDialogBuilder(this.parent.activity)
                    builder.positiveListener = DialogButtonListener(this.parent, 2)
                    val title = this.parent.getString(R.string.common_dlg_title_cfm)
                    val message = this.parent.getString(R.string.cfm_gps_get_again_dlg_message)
                    builder.createDialog(title, message, false, true, true, null, null).show()
                }
            }
            1 -> {
                this.parent.showNotConnectedError()
            }
            2 -> {
                val array: Array<String> = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                this.parent.requestPermissions(array, PermissionHandler(this.parent, false, 3))
            }
            3 -> {
                // which is the index of the chosen item: 0 turns location off and sets
                // locationMode to 0.
                if (which == 0) {
                    this.parent.getLocationCheckBox().setChecked(false)
                    this.parent.locationMode = 0
                    return
                } else if (which == 1) {
                    // Item 1 opens the map dialog for choosing a position.
                    val forMap = MapPositionFragment()
                    forMap.show(this.parent.activity.supportFragmentManager, "MapDialog")
                    return
                } else if (which == 2) {
                    // Item 2 builds a dialog for entering latitude and longitude by hand.
                    val inflater = this.parent.activity.layoutInflater
                    val buttonLayout = inflater.inflate(R.layout.position_dialog, null as ViewGroup?, false) as LinearLayout
                    this.parent.buttonLayout = buttonLayout
                    val activity = this.parent.activity
                    val manager = activity.windowManager
                    // All four text sizes are 25 times the screen scale; e.g. a scale of 2.0 gives
                    // 50.
                    val density = RadioDataUtils.getScreenScale(activity, manager)
                    val tvLat = buttonLayout.requireViewById<TextView>(R.id.tvLat)
                    tvLat.setTextSize(25.0f * density)
                    val tvLng = buttonLayout.requireViewById<TextView>(R.id.tvLng)
                    tvLng.setTextSize(25.0f * density)
                    val etLat = buttonLayout.requireViewById<EditText>(R.id.etLat)
                    etLat.setTextSize(25.0f * density)
                    val etLng = buttonLayout.requireViewById<EditText>(R.id.etLng)
                    etLng.setTextSize(25.0f * density)
                    // The last manual coordinates are loaded (empty by default) and prefilled; a
                    // null value is shown as an empty field.
                    this.parent.latManual = this.parent.sharedPreferences.getString("pref_key_position_lat_manual", "")
                    this.parent.lngManual = this.parent.sharedPreferences.getString("pref_key_position_lng_manual", "")
                    val latView: TextView? = this.parent.buttonLayout?.findViewById(R.id.etLat) as EditText?
                    val lngView: TextView? = this.parent.buttonLayout?.findViewById(R.id.etLng) as EditText?
                    if (latView != null) {
                        latView.setText(this.parent.latManual ?: "")
                    }
                    if (lngView != null) {
                        lngView.setText(this.parent.lngManual ?: "")
                    }
                    val builder2 = AlertDialogBuilder(this.parent.activity).createLayoutDialog(this.parent.getString(R.string.location), buttonLayout, true, this.parent.getString(R.string.set), this.parent.getString(android.R.string.cancel))
                    builder2.window?.setSoftInputMode(5)
                    builder2.show()
                    // Button handlers are set after show(): the negative button (-2) uses this
                    // package's ClickHandler with code 1, and the positive button (-1) uses the
                    // imported app.settings ClickHandler with code 2.
                    builder2.getButton(-2)?.setOnClickListener(co.jp.brisarix.rs_ms1a.picturetransfer.ClickHandler(this.parent, builder2, 1))
                    builder2.getButton(-1)?.setOnClickListener(ClickHandler(this.parent, 2, builder2))
                    return
                }
                // Any other index requests location permission, passing true to PermissionHandler
                // instead of false as flag 2 does.
                val array2: Array<String> = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                this.parent.requestPermissions(array2, PermissionHandler(this.parent, true, 3))
            }
            4 -> {
                // If there is no progress bar, nothing is updated.
                this.parent.progressBar?.setProgress(this.parent.getSelSendImgInfo().progress)
            }
            else -> {
                // Flag 1 and every flag above 4 end in an error dialog; these take this branch.
                this.parent.showGpsErrorDialog()
            }
        }
    }

    /**
     * Picture numbers run from 0 to 255. This method first tries max+1, then the lowest free
     * number, then the number whose newest date sorts first. Any error in the first query returns
     * 0.
     */
    @SuppressLint("Range")
    private fun nextPictureNo(context: Context): Int {
        var c: Cursor? = null
        var nextPicNo = 0
        try {
            val db = AppDatabaseHelper.getInstance(context).writableDatabase
            val queryBldr = StringBuffer()
            queryBldr.append(" SELECT ")
            // On an empty table the aggregate still returns one row with a NULL picture_no, which
            // maps to -1, so the first picture gets 0.
            queryBldr.append(" case when picture_no is NULL then -1  ")
            queryBldr.append(" else max(picture_no) end as Max_Pic_No  ")
            queryBldr.append(" from PictureQueue")
            c = db.rawQuery(queryBldr.toString(), null)
            if (c!!.getCount() != 0) {
                c.moveToFirst()
                nextPicNo = c.getInt(c.getColumnIndex("Max_Pic_No"))
            }
            if (nextPicNo < 0) {
                return 0
            } else if (nextPicNo < 255) {
                return nextPicNo + 1
            }
            // Highest number reached: reuse the first free number, otherwise the one with the oldest date
            try {
                queryBldr.setLength(0)
                queryBldr.append(" SELECT ")
                // Rows in T1 with no successor mark the end of a run, and the smallest of these
                // plus 1 is the first gap. E.g. with 0–2 and 5–255 used, the ends are 2 and 255,
                // so the result is 3. If 0 is unused, first_no > 0 and 0 is returned.
                queryBldr.append("    (case when first_no > 0 then 0 else missing_no_can + 1 end) AS missing_no ")
                queryBldr.append(" FROM ")
                queryBldr.append(" ( ")
                queryBldr.append("    SELECT ")
                queryBldr.append("       MIN(T1.picture_no) AS missing_no_can, ")
                queryBldr.append("       (SELECT ")
                queryBldr.append("            MIN(picture_no) ")
                queryBldr.append("        FROM ")
                queryBldr.append("PictureQueue")
                queryBldr.append("        ) AS first_no ")
                queryBldr.append("    FROM ")
                queryBldr.append("PictureQueue AS T1 LEFT JOIN PictureQueue AS T2 ON")
                queryBldr.append("        T1.picture_no + 1 = T2.picture_no")
                queryBldr.append("    WHERE ")
                queryBldr.append("        T2.picture_no Is Null ")
                queryBldr.append("  ) AS min_pic_no_table ")
                c = db.rawQuery(queryBldr.toString(), null)
                if (c!!.getCount() != 0) {
                    c.moveToFirst()
                    nextPicNo = c.getInt(c.getColumnIndex("missing_no"))
                }
                // With no gap the smallest end is 255, giving 256, which is out of range, so the
                // date lookup decides.
                if (nextPicNo < 256) {
                    return nextPicNo
                }
                queryBldr.setLength(0)
                // The rows are grouped by number and sorted by date ascending; the first row's
                // picture_no is reused.
                queryBldr.append(" select picture_no, max(date)  from PictureQueue")
                queryBldr.append(" group by picture_no")
                queryBldr.append(" order by date asc  ")
                c = db.rawQuery(queryBldr.toString(), null)
                if (c!!.getCount() != 0) {
                    c.moveToFirst()
                    nextPicNo = c.getInt(c.getColumnIndex("picture_no"))
                }
            } catch (e: Exception) {
            }
            return nextPicNo
        } catch (e2: Exception) {
            return 0
        } finally {
            c?.close()
        }
    }
}

/*
 * Shows one received picture from the local picture table with its station, index, size and
 * quality, receive time and any attached text, and can draw a measurement grid over it.
 * loadPicture fetches the picture and history records, decodes the picture into a mutable bitmap,
 * draws the grid when lineMode is 1, then calls applyImageLayout to size the ImageView and show or
 * hide the axis labels. The grid choice is kept in the "pref_receivePic" preferences under
 * "pref_key_line_paint_int", and two menu items switch it. Views are bound in onCreateView, and
 * the other methods rely on that having run.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer

import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.callbacks.DispatchReceiver
import app.callbacks.PermissionRequestFragment
import app.callbacks.RadioDataUtils
import app.dialog.AlertDialogBuilder
import app.dialog.DialogDelegate
import app.radio.FrameBuilder
import co.jp.brisarix.library.command.data.PictureManager
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.data.PictureSaveTblCtl
import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl

class ReceivePictureFragment : PermissionRequestFragment() {
    private lateinit var btnMessage: TextView
    private lateinit var btnSave: Button
    @JvmField var gridBitmap: Bitmap? = null
    /**
     * Screen width in pixels, taken in onCreateView; every ImageView size below is a fraction of
     * it.
     */
    private var imageWidth = 0
    // 1 = grid shown, anything else = plain picture
    @JvmField var lineMode = 0
    private lateinit var linePaint: Paint
    private lateinit var linePaintBold: Paint
    private lateinit var txtTitleToCs: TextView
    private lateinit var textOtherStation: TextView
    private lateinit var txtTitleIndex: TextView
    private lateinit var textIndex: TextView
    private lateinit var txtTitleResolution: TextView
    private lateinit var textResolution: TextView
    private lateinit var txtTitleDate: TextView
    private lateinit var textDate: TextView
    private lateinit var txtTitleMessage: TextView
    private lateinit var textMessage: TextView
    internal lateinit var activity: FragmentActivity
    @JvmField var message: String? = null
    @JvmField var ownStation: String? = null
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Decoded as mutable because drawGrid paints straight into this bitmap through a Canvas, so
     * once drawn the grid stays in the pixels until the picture is decoded again.
     */
    private var pictureBitmap: Bitmap? = null
    @JvmField var pictureNo: String? = null
    @JvmField var otherStation: String? = null
    /**
     * Registered on the activity in onCreateView and unregistered in onDestroy, so it outlives
     * view re-creation; the null check there keeps it from being registered twice.
     */
    private var pictureReceiver: DispatchReceiver? = null
    @JvmField var receiveDay: String? = null
    private lateinit var receiveImage: ImageView
    /**
     * Size code of the picture on screen, 0 when none was found; the grid menu item passes it to
     * drawGrid as the mode.
     */
    private var resolution = 0
    private lateinit var textTitleX: Array<TextView>
    private lateinit var textTitleY: Array<TextView>
    private lateinit var binding:ReceivePictureBinding

    /**
     * Draws a dotted 16 px grid over the picture with solid lines every 80 px
     * (160 px for the largest size) and fills in the axis labels.
     */
    fun drawGrid(mode: Int) {
        // Mode picks the bitmap geometry: 0 draws over 160x128, 1 over 320x240, 2 over 640x480,
        // and any other value draws nothing and leaves the labels as they are. With no bitmap the
        // method does nothing.
        val bitmap = this.pictureBitmap
        if (bitmap != null) {
            val canvas = Canvas(bitmap)
            var nextBoldX = 80
            var nextBoldXLarge = 160
            var nextBoldY = 80
            // For 160x128, vertical lines fall at 16, 32 … 144 and only x = 80 is solid;
            // horizontal lines fall at 16 … 112 and only y = 80 is solid.
            if (mode == 0) {
                var x = 16
                while (x < 160) {
                    if (x == nextBoldX) {
                        val pos = x.toFloat()
                        canvas.drawLine(pos, 0.0f, pos, 128.0f, linePaintBold)
                        nextBoldX += 80
                    } else {
                        val pos = x.toFloat()
                        canvas.drawLine(pos, 0.0f, pos, 128.0f, linePaint)
                    }
                    x += 16
                }
                var y = 16
                while (y < 128) {
                    if (y == nextBoldY) {
                        val pos = y.toFloat()
                        canvas.drawLine(0.0f, pos, 160.0f, pos, linePaintBold)
                        nextBoldY += 80
                    } else {
                        val pos = y.toFloat()
                        canvas.drawLine(0.0f, pos, 160.0f, pos, linePaint)
                    }
                    y += 16
                }
            } else if (mode != 1) {
                // For 640x480 the solid spacing is 160, so x = 160, 320 and 480 and y = 160 and
                // 320 are solid; the other 16 px steps are dotted.
                if (mode == 2) {
                    var x = 16
                    while (x < 640) {
                        if (x == nextBoldXLarge) {
                            val pos = x.toFloat()
                            canvas.drawLine(pos, 0.0f, pos, 480.0f, linePaintBold)
                            nextBoldXLarge += 160
                        } else {
                            val pos = x.toFloat()
                            canvas.drawLine(pos, 0.0f, pos, 480.0f, linePaint)
                        }
                        x += 16
                    }
                    var y = 16
                    var nextBoldYLarge = 160
                    while (y < 480) {
                        if (y == nextBoldYLarge) {
                            val pos = y.toFloat()
                            canvas.drawLine(0.0f, pos, 640.0f, pos, linePaintBold)
                            nextBoldYLarge += 160
                        } else {
                            val pos = y.toFloat()
                            canvas.drawLine(0.0f, pos, 640.0f, pos, linePaint)
                        }
                        y += 16
                    }
                }
            } else {
                // For 320x240 solid lines come every 80 px: x = 80, 160, 240 and y = 80, 160.
                var nextBoldRow = 80
                var x = 16
                while (x < 320) {
                    if (x == nextBoldX) {
                        val pos = x.toFloat()
                        canvas.drawLine(pos, 0.0f, pos, 240.0f, linePaintBold)
                        nextBoldX += 80
                    } else {
                        val pos = x.toFloat()
                        canvas.drawLine(pos, 0.0f, pos, 240.0f, linePaint)
                    }
                    x += 16
                }
                var y = 16
                while (y < 240) {
                    if (y == nextBoldRow) {
                        val pos = y.toFloat()
                        canvas.drawLine(0.0f, pos, 320.0f, pos, linePaintBold)
                        nextBoldRow += 80
                    } else {
                        val pos = y.toFloat()
                        canvas.drawLine(0.0f, pos, 320.0f, pos, linePaint)
                    }
                    y += 16
                }
            }
            // Labels count 16 px cells. In mode 1 the 320 px width is 20 cells, so the four X
            // labels 5, 10, 15, 20 mark the solid lines at 80, 160, 240 and 320 px. In mode 2 the
            // width is 40 cells, labelled 10 to 40 at every 160 px. Mode 0 has only 10 cells, so
            // two of the labels are blank.
            var xIndex = 0
            for (textView in this.textTitleX) {
                if (mode != 0) {
                    if (mode != 1) {
                        if (mode == 2) {
                            this.textTitleX[xIndex].text = lineScaleValuesLong[xIndex]
                        }
                    } else {
                        this.textTitleX[xIndex].text = lineScaleValues[xIndex]
                    }
                } else {
                    this.textTitleX[xIndex].text = blankTitlesFirst[xIndex]
                }
                xIndex++
            }
            var yIndex = 0
            // Y labels follow the same rule: 240 px is 15 cells (5, 10, 15), 480 px is 30 cells
            // (10, 20, 30), and 128 px gets a single "5" at the 80 px line.
            for (textView2 in this.textTitleY) {
                if (mode != 0) {
                    if (mode != 1) {
                        if (mode == 2) {
                            this.textTitleY[yIndex].text = lineScaleValuesMedium[yIndex]
                        }
                    } else {
                        this.textTitleY[yIndex].text = lineScaleValuesShort[yIndex]
                    }
                } else {
                    this.textTitleY[yIndex].text = blankTitlesSecond[yIndex]
                }
                yIndex++
            }
        }
    }

    /** Called by TabMainFragment for the items of this tab. */
    fun onMenuItemSelected(item: MenuItem): Boolean {
        return onOptionsItemSelected(item)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each branch writes its grid choice through this editor with apply, so onCreateView
        // restores it the next time the view is built.
        val edit: SharedPreferences.Editor = sharedPreferences.edit()
        val itemId = item.itemId
        if (itemId != 0) {
            if (itemId == 1) {
                // Item 1 turns the grid off. Stored value 2 is not 1, so applyImageLayout takes
                // its plain-picture path and hides the axis labels.
                edit.putInt("pref_key_line_paint_int", 2)
                edit.apply()
                lineMode = 2
                val num = this.pictureNo
                val intOrNull = if (num != null) num.toInt() else null
                // The reload runs only when a picture is shown and pictureNo is set; if the record
                // is gone, pictureBitmap becomes null and applyImageLayout then changes nothing.
                if (this.pictureBitmap != null && intOrNull != null) {
                    // reload the original picture so that the grid drawn on it is removed
                    val findPicture = PictureSaveTblCtl().findPicture(
                        this.activity,
                        this.otherStation,
                        this.ownStation,
                        intOrNull
                    )
                    if (findPicture != null) {
                        val options = BitmapFactory.Options()
                        options.inScaled = false
                        options.inMutable = true
                        this.pictureBitmap = BitmapFactory.decodeByteArray(
                            findPicture.pictureData,
                            0,
                            findPicture.pictureData.size,
                            options
                        )
                    } else {
                        this.pictureBitmap = null
                    }
                }

                applyImageLayout()
                return true
            }
            if (itemId == 2) {
                // Item 2 turns the grid on: it draws into the current bitmap using the stored size
                // code, then switches the layout to the grid sizes and shows the labels.
                edit.putInt("pref_key_line_paint_int", 1)
                edit.apply()
                lineMode = 1
                drawGrid(resolution)
                applyImageLayout()
                return true
            }
            return super.onOptionsItemSelected(item)
        }
        // Item 0 shows a spinner dialog that the user cannot cancel while a task runs
        // PermissionRequester(this, 0).request().
        val dialogDelegateAlertDialog = DialogDelegate(this.activity)
        dialogDelegateAlertDialog.setProgressMessage(this.activity.getString(R.string.Message_Camera_Label))
        dialogDelegateAlertDialog.setSpinnerStyle()
        dialogDelegateAlertDialog.disableCancel()
        dialogDelegateAlertDialog.launchTask(
            this.activity,
            (suspend { PermissionRequester(this, 0).request() }) as Function1<Any?, Any?>
        )
        return true
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The activity is cached here because later methods reach it through the lateinit field
        // rather than calling requireActivity again.
        setHasOptionsMenu(true)
        this.activity = this.requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        binding = ReceivePictureBinding.inflate(inflater,viewGroup,false)

        // Any exception during setup is caught and dropped, so the binding root is still returned
        // even if some fields were never set.
        try {
            if (this.pictureReceiver == null) {
                this.pictureReceiver = DispatchReceiver(7, this)
                val intentFilter = IntentFilter()
                // The filter matches only this action string, and RECEIVER_NOT_EXPORTED restricts
                // delivery to broadcasts from this app.
                intentFilter.addAction("co.jp.brisarix.rs_ms1a.approot.picture.recieve")
                this.activity.registerReceiver(
                    this.pictureReceiver,
                    intentFilter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            }
            val windowManager = this.activity.getSystemService("window") as WindowManager
            val displaySize = RadioDataUtils.getScreenSize(windowManager)
            val screenDensity = RadioDataUtils.getScreenScale(this.activity, windowManager)
            val displayWidth = displaySize.x
            this.receiveImage = this.binding.receiveImage
            this.txtTitleToCs = this.binding.txtTitleOtherStation
            this.textOtherStation = this.binding.textOtherStation
            this.txtTitleIndex = this.binding.txtTitleIndex
            this.textIndex = this.binding.textIndex
            this.txtTitleResolution = this.binding.txtTitleResolution
            this.textResolution =this.binding.textResolution
            this.txtTitleDate = this.binding.txtTitleDate
            this.textDate = this.binding.textDate
            this.txtTitleMessage = this.binding.txtTitleMessage
            this.textMessage =  this.binding.textMessage
            this.btnMessage = this.binding.btnMessage
            this.btnMessage.setOnClickListener(PictureActionListener(this, 0))
            this.btnSave =   this.binding.btnSave
            this.btnSave.setOnClickListener(PictureActionListener(this, 1))
            this.textTitleX = arrayOf(
                binding.textTitleX0,
                binding.textTitleX1,
                binding.textTitleX2,
                binding.textTitleX3
            )
            this.textTitleY = arrayOf(binding.textTitleY0, binding.textTitleY1, binding.textTitleY2)
            // The default box is the full screen width at a 4:3 ratio, e.g. a 1080 px wide screen
            // gives 1080x810.
            this.imageWidth = displayWidth
            this.receiveImage.setMaxWidth(this.imageWidth)
            this.receiveImage.setMaxHeight((this.imageWidth.toFloat() * 0.75f).toInt())
            this.receiveImage.setLayoutParams(
                LinearLayout.LayoutParams(this.imageWidth,
                    (this.imageWidth.toFloat() * 0.75f).toInt()
                )
            )
            this.receiveImage.scaleType = ImageView.ScaleType.FIT_XY
            // A bundled drawable fills the ImageView until a picture is loaded.
            val options2 = BitmapFactory.Options()
            options2.inMutable = true
            this.receiveImage.setImageBitmap(BitmapFactory.decodeResource(
                this.resources,
                R.drawable.yt,
                options2
            ))
            // Text sizes scale with the value from getScreenScale: 20 times it for the detail rows
            // and buttons, 15 times it for the axis labels.
            val f = 20.0f * screenDensity
            this.txtTitleToCs.textSize = f
            this.textOtherStation.textSize = f
            this.txtTitleIndex.textSize = f
            this.textIndex.textSize = f
            this.txtTitleResolution.textSize = f
            this.textResolution.textSize = f
            this.txtTitleDate.textSize = f
            this.textDate.textSize = f
            this.txtTitleMessage.textSize = f
            this.textMessage.textSize = f
            this.btnMessage.textSize = f
            this.btnSave.textSize = f
            // The axis labels start hidden; only applyImageLayout in grid mode makes them visible.
            for (textView2 in this.textTitleX) {
                textView2.textSize = screenDensity * 15.0f
                textView2.visibility = View.GONE
            }
            for (textView3 in this.textTitleY) {
                textView3.textSize = screenDensity * 15.0f
                textView3.visibility = View.GONE
            }

            // A picture is loaded here only if pictureNo was set on this fragment before its view
            // was created.
            this.pictureNo?.let {
                if (it.isNotEmpty()) {
                    this.loadPicture(activity, this.otherStation, this.ownStation, it)
                }
            }
            // Dotted paint for the 16 px grid steps: white at alpha 200 with a 1 px on, 1 px off
            // dash.
            val paint = Paint()
            paint.color = Color.WHITE
            paint.pathEffect = DashPathEffect(floatArrayOf(1.0f, 1.0f), 0.0f)
            paint.alpha = 200
            paint.strokeWidth = 1.0f
            paint.style = Paint.Style.STROKE
            this.linePaint = paint
            // Same colour and width with no dash, used for the solid lines.
            val paint2 = Paint()
            paint2.color = Color.WHITE
            paint2.alpha = 200
            paint2.strokeWidth = 1.0f
            paint2.style = Paint.Style.STROKE
            this.linePaintBold = paint2
            // The grid choice is read back with 0 as the default, so a fresh install starts
            // without a grid.
            var prefs = this.activity.getSharedPreferences("pref_receivePic", 0)
            this.sharedPreferences = prefs
            this.lineMode = prefs.getInt("pref_key_line_paint_int", 0)

        }
        catch (e: java.lang.Exception) {
        }
        return this.binding.getRoot()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is cleared in finally, so an unregister that throws still leaves the field
        // null.
        val broadcastReceiver = this.pictureReceiver
        if (broadcastReceiver != null) {
            try {
                this.activity.unregisterReceiver(broadcastReceiver)
            } catch (e: Exception) {
            } finally {
                this.pictureReceiver = null as DispatchReceiver?
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the root view from its parent ViewGroup, if it has one.
        val parent = binding.root.parent
        var viewGroup: ViewGroup? = null
        if (parent is ViewGroup) {
            viewGroup = parent as ViewGroup
        }
        viewGroup?.removeView(binding.root)
    }

    fun applyImageLayout() {
        // In grid mode the box shrinks to 0.963 by 0.707 of the screen width, e.g. 1040x763 on a
        // 1080 px screen, and the axis labels are shown. Both paths return without changes when
        // there is no bitmap.
        if (this.lineMode == 1) {
            if (this.pictureBitmap != null) {
                this.receiveImage.setMaxWidth((this.imageWidth.toFloat() * 0.963f).toInt())
                this.receiveImage.setMaxHeight((this.imageWidth.toFloat() * 0.707f).toInt())
                this.receiveImage.setLayoutParams(
                    LinearLayout.LayoutParams(
                        (this.imageWidth.toFloat() * 0.963f).toInt(),
                        (this.imageWidth.toFloat() * 0.707f).toInt()
                    )
                )
                this.receiveImage.setImageBitmap(this.pictureBitmap)
                for (textView in this.textTitleX) {
                    textView.visibility = View.VISIBLE
                }
                for (textView2 in this.textTitleY) {
                    textView2.visibility = View.VISIBLE
                }
                return
            }
            return
        } else if (this.pictureBitmap != null) {
            // Without the grid the box returns to the full width at 4:3 and the labels are hidden.
            this.receiveImage.setMaxWidth(this.imageWidth)
            this.receiveImage.setMaxHeight((this.imageWidth.toFloat() * 0.75f).toInt())
            this.receiveImage.setLayoutParams(
                LinearLayout.LayoutParams(
                    this.imageWidth,
                    (this.imageWidth.toFloat() * 0.75f).toInt()
                )
            )
            this.receiveImage.setImageBitmap(this.pictureBitmap)
            for (textView3 in this.textTitleX) {
                textView3.visibility = View.GONE
            }
            for (textView4 in this.textTitleY) {
                textView4.visibility = View.GONE
            }
            return
        } else {
            return
        }
    }

    fun loadPicture(
        context: Context,
        otherStation: String?,
        ownStation: String?,
        pictureNo: String
    ) {
        var findPicture: FrameBuilder? = null
        var messageText = ""
        // A non-numeric pictureNo makes toInt throw here, and the outer catch then skips every
        // remaining step, including the field updates at the end.
        try {
            val pictureSaveTable = PictureSaveTblCtl()
            findPicture = pictureSaveTable.findPicture(
                context,
                otherStation,
                ownStation,
                pictureNo.toInt()
            )
            // The attached text comes from the transfer history record matched on the same
            // stations and number.
            val history = TextTransferHistoryTblCtl().findHistory(
                otherStation,
                ownStation,
                pictureNo.toInt(),
                1
            )

            // Decoded with inMutable so drawGrid can draw on it; a missing record clears the
            // bitmap instead of keeping the old one.
            if (findPicture != null) {
                val options = BitmapFactory.Options()
                options.inScaled = false
                options.inMutable = true
                this.pictureBitmap = BitmapFactory.decodeByteArray(
                    findPicture.pictureData,
                    0,
                    findPicture.pictureData.size,
                    options
                )
            } else {
                this.pictureBitmap = null
            }
            // The record's size code is used as drawGrid's mode, which picks the grid geometry.
            if (findPicture != null && this.lineMode == 1) {
                drawGrid(findPicture.size)
            }
            applyImageLayout()
            // An empty station is shown as "----".
            if (otherStation.equals("")) {
                this.textOtherStation.setText("----")
            } else {
                this.textOtherStation.setText(otherStation)
            }
            this.textIndex.text = pictureNo
            if (findPicture != null) {
                // The resolution row joins the size label and the quality label with no separator,
                // or stays empty when no record was found.
                this.textResolution.setText(
                    PictureManager.sizeLabel(
                        context,
                        findPicture.size
                    ) + PictureManager.qualityLabel(context, findPicture.quality)
                )
            } else {
                this.textResolution.setText("")
            }
            if (findPicture == null) {
                this.textDate.setText("----")
            } else {
                // receiveDay is split into characters 0–9 and 11–18, skipping index 10. A shorter
                // string makes substring throw, and the row then shows "----".
                try {
                    this.textDate.setText(
                        RadioDataUtils.formatDateTime(
                            context, findPicture.receiveDay.substring(0, 10),
                            findPicture.receiveDay.substring(11, 19)
                        )
                    )
                } catch (e: Exception) {
                    this.textDate.setText("----")
                }
            }
            if (history != null) {
                messageText = history.textPart
            }
            this.textMessage.text = messageText
            // The message button is shown only when the history record has non-empty text.
            this.btnMessage.visibility = if (messageText.length > 0) View.VISIBLE else View.GONE
            // These writes come last, so they describe only a load that got this far without
            // throwing.
            this.otherStation = otherStation
            this.pictureNo = pictureNo
            this.message = messageText
            this.receiveDay = findPicture?.receiveDay
            this.ownStation = ownStation
            this.resolution = findPicture?.size ?: 0
        } catch (e: Exception) {
        }
    }

    fun showSaveError() {
        // Shows a failure dialog titled with the save button's text.
        val builder = AlertDialogBuilder(this.activity)
        builder.createDialog(
            this.getString(R.string.recv_pict_btn_save),
            this.getString(R.string.recv_pict_dlg_save_failure),
            false,
            true,
            false,
            null,
            null
        ).show()
    }


    companion object {
        /**
         * Each array has one entry per axis label view, four for X and three for Y, matched by
         * index; drawGrid picks the set by mode.
         */
        private val blankTitlesFirst = arrayOf("", "5", "", "10")
        private val blankTitlesSecond = arrayOf("", "5  ", "")
        private val lineScaleValues = arrayOf("5", "10", "15", "20")
        private val lineScaleValuesLong = arrayOf("10", "20", "30", "40")
        private val lineScaleValuesMedium = arrayOf("10", "20", "30")
        private val lineScaleValuesShort = arrayOf("5", "10", "15")
    }
}

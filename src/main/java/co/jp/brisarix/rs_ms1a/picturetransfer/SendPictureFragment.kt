/*
 * Lets the user load a picture, pick a grid cell of it and send it over the connected radio as
 * slow data, optionally with a position and a DPRS header. onCreateView builds the views and may
 * take over a queued picture passed through the "mysp" preferences; onResume then fills in the
 * message it carried. Pressing send leads to startSend, which may ask the radio for its mode;
 * onCommand hands the answer on to sendWithRadioCheck, then sendWithLocationCheck, and finally
 * sendPicture. sendPicture validates the request and starts a SendPictureSlowDataThread on the
 * commander's pending job. The PictureOverlay in selSendImgInfo holds the picture's identity and
 * cell indices, while imageState drives setMode and updateButtons.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.callbacks.PermissionRequestFragment
import app.callbacks.DialogCancelListener
import app.callbacks.DispatchReceiver
import app.callbacks.RadioDataUtils as StringUtils
import app.callbacks.SwitchLambda
import co.jp.brisarix.library.command.CommandQueue
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_QUALITY
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_SIZE
import co.jp.brisarix.rs_ms1a.CivCommandEnum
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.CommonEnum.BaudRate
import co.jp.brisarix.rs_ms1a.CommonEnum.DvDataTx
import co.jp.brisarix.rs_ms1a.CommonEnum.TxState
import co.jp.brisarix.rs_ms1a.app.AppSupport
import co.jp.brisarix.rs_ms1a.data.RadioInformation.RADIO_INFO
import co.jp.brisarix.rs_ms1a.map.offline.MapTouchListener
import command.CommandResult
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication
import app.db.ElviVioRepository
import app.dialog.AlertDialogBuilder
import app.dialog.DialogDelegate
import app.dialogs.CallsignDialogHolder
import app.dialogs.LabeledItem
import app.dialogs.SelectableEntryAdapter
import app.export.BackgroundTaskRunner
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.elvivio.TextEventListener
import app.radio.ChannelSettings
import frame.decode.SideModeFilterCodec
import androidx.core.content.ContextCompat
import app.transfer.PictureInfo
import app.tasks.PairedDevicePicker
import co.jp.brisarix.library.command.data.DvDprsTxData
import app.transfer.ExtraInfo
import app.transfer.PictureRequest
import app.transfer.PictureManager
import app.transfer.SendPictureSlowDataThread
import java.util.Arrays
import java.util.Date
import java.util.regex.Pattern

class SendPictureFragment : PermissionRequestFragment(), TextEventListener {
    /**
     * Reset to 0 whenever a queued picture is loaded or the screen enters state 5.
     */
    @JvmField var sendCount = 0
    @JvmField var seekBar: SeekBar? = null
    @JvmField var columnEditText: EditText? = null
    @JvmField var messageEditText: EditText? = null
    /**
     * Helper classes reach this field through the alias selectedBitmap.
     */
    @JvmField var originalBitmap: Bitmap? = null
    /**
     * Helper classes reach this field through the alias originalImage.
     */
    @JvmField var scaledBitmap: Bitmap? = null
    var unusedIndex = 0
    private lateinit var selSendImgInfo: PictureOverlay
    /**
     * Placeholder picture with two centred lines of text, built in onCreateView and shown in state
     * 1 and by clearImage.
     */
    private var imageBitmap: Bitmap? = null
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Loaded in onCreate from "pref_sendPic", falling back to the default quality and size codes.
     */
    @JvmField var qualityInt = 0
    @JvmField var sizeInt = 0
    /**
     * Manual position strings, filled from fields 5 and 6 of a queued picture and used by
     * sendPicture when locationMode is 2.
     */
    @JvmField var mLatitudeManual: String? = null
    @JvmField var mLongitudeManual: String? = null
    /**
     * Keeps startSend's flag while the mode query is in flight, because onCommand receives only
     * the command result.
     */
    var pendingDstar = false
    /**
     * Set in onCreateView; onDestroyView dereferences it with !!, so it must exist before the view
     * is torn down.
     */
    private var binding: CallsignDialogHolder? = null
    internal lateinit var activity: FragmentActivity
    /**
     * Created and registered in onResume only while null, and unregistered and cleared in
     * onDestroy.
     */
    private var locationReceiver: PairedDevicePicker? = null
    /**
     * Resolved lazily from parentFragment by notifyTabMain.
     */
    private var tabMainFragment: TabMainFragment? = null
    /**
     * One-shot flag: onResume clears the message box when it is set and no message is pending,
     * then always resets it.
     */
    @JvmField var clearTextOnResume = false

    /**
     * 0: pos Offでそのまま送信
     * 1: 地図の位置を送信
     * 2: 手動で更新した位置を送信
     * 3: GPSの位置を送信
     */
    @JvmField var locationMode = 0
    /**
     * Each showProgressDialog call replaces this with a new, non-cancelable spinner.
     */
    @JvmField var progressDialog: ProgressDialog? = null
    /**
     * setMode treats 0 as 1, so state 0 is never shown.
     */
    @JvmField var imageState = 0 //0:未設定 1:画像未設定　2:画像設定済み 3:画像選択中 4:ブロック選択中　5:送信中
    lateinit var mSendImageView: ImageView
    private lateinit var imgFrame: FrameLayout
    lateinit var mImgFrameVG: PictureCellView
    lateinit var buttonSelect: Button
    lateinit var buttonStart: Button
    lateinit var sendMessageEditText: EditText
    private lateinit var checkLocation: CheckBox
    /**
     * Handed from onCreateView to onResume, because the message box is filled only once the
     * fragment resumes.
     */
    @JvmField var pendingMessage: String? = null
    private var hasPendingMessage = false
    @JvmField var buttonLayout: LinearLayout? = null
    @JvmField var statusText: TextView? = null
    @JvmField var infoText: TextView? = null
    @JvmField var unusedCount = 0
    /**
     * Taken from field 2 of a queued picture; a failed parse leaves the previous value in place.
     */
    var pictureNumber = 0
    @JvmField var quality: PICTURE_QUALITY = PICTURE_QUALITY.LOW
    @JvmField var size: PICTURE_SIZE = PICTURE_SIZE.SMALL
    /**
     * Mirrors the canSend branch that updateButtons last took.
     */
    @JvmField var sendEnabled = true
    /** True while a finger is down on the send image (MapTouchListener). */
    @JvmField var pressed = false

    // The names the helper classes use for these fields.
    private var sendImageView: ImageView
        get() = mSendImageView
        set(value) { mSendImageView = value }
    private var imgFrameVG: PictureCellView
        get() = mImgFrameVG
        set(value) { mImgFrameVG = value }
    val mButtonStart: Button
        get() = buttonStart
    val progressBar: SeekBar?
        get() = seekBar
    /**
     * These two aliases cross over: selectedBitmap maps to originalBitmap and originalImage maps
     * to scaledBitmap.
     */
    var selectedBitmap: Bitmap?
        get() = originalBitmap
        set(value) { originalBitmap = value }
    var originalImage: Bitmap?
        get() = scaledBitmap
        set(value) { scaledBitmap = value }
    var latManual: String?
        get() = mLatitudeManual
        set(value) { mLatitudeManual = value }
    var lngManual: String?
        get() = mLongitudeManual
        set(value) { mLongitudeManual = value }
    var pictureNo: Int
        get() = pictureNumber
        set(value) { pictureNumber = value }

    companion object {
        @JvmField val DEFAULT_QUALITY = PICTURE_QUALITY.LOW
        @JvmField val DEFAULT_SIZE = PICTURE_SIZE.SMALL

        /**
         * Caches the parent as TabMainFragment when it is one, then passes i to its
         * showErrorDialog; with any other parent nothing is shown.
         */
        @JvmStatic fun notifyTabMain(fragment: SendPictureFragment, i: Int) {
            if (fragment.tabMainFragment == null && fragment.parentFragment is TabMainFragment) fragment.tabMainFragment =
                fragment.parentFragment as TabMainFragment?
            if (fragment.tabMainFragment != null) {
                if (fragment.tabMainFragment == null && fragment.parentFragment is TabMainFragment) fragment.tabMainFragment =
                    fragment.parentFragment as TabMainFragment?
                if (fragment.tabMainFragment != null) fragment.tabMainFragment!!.showErrorDialog(i)
            }
        }
    }

    /**
     * The message's resource id comes from StringUtils.getThemeId(), not from a fixed id.
     */
    fun showNotConnectedError() {
        val dialog = AlertDialogBuilder(activity)
        val message = getString(StringUtils.getThemeId())
        val title = getString(2131886331)
        dialog.createDialog(title, message, false, true, false, null, null).show()
    }

    /**
     * Because the spinner can't be cancelled by the user, it stays up until code dismisses
     * progressDialog.
     */
    fun showProgressDialog() {
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setMessage(getString(2131886315))
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()
    }

    /**
     * SwitchLambda and BackgroundTaskRunner are given tags 4 and 5 along with this fragment, and
     * act as the dialog's callbacks.
     */
    fun showImageSelectDialog() {
        val _switch = SwitchLambda(4, this)
        val callback = BackgroundTaskRunner(5, this)
        SelectImageDialogFragment(_switch, callback).show(activity.supportFragmentManager, "SelectImageDialog")
    }

    /**
     * Builds the picture request, its position and an optional DPRS header from the overlay, the
     * controls and the preferences, validates them all, and starts the send thread only if every
     * check passes.
     */
    fun sendPicture(z: Boolean) {
        // This runs before the in-progress check, so the controls switch to their locked layout
        // even when the call returns at once.
        updateButtons(false)
        if (isSendingInProgress) return
        val manager = RsMs1aApplication.instance.appSettingsMgr
        val channelSettings = ChannelSettings.getInstance()
        // onCreateView sets the button text to a prefix string followed by the destination, so
        // removing the prefix gives the destination back.
        getSelSendImgInfo().longitude =
            buttonSelect.text.toString().replace(getString(2131886999), "")

        // An empty callsign slot falls back to the channel's memory name.
        if (getSelSendImgInfo().latitude.isEmpty()) {
            getSelSendImgInfo().latitude = ChannelSettings.getInstance().memoryName
        }
        // When z is false on a device that is not isDstarCapable, the memory name replaces the
        // slot even if it was already filled.
        if (!z && !RsMs1aApplication.instance.appSettingsMgr.isDstarCapable) {
            getSelSendImgInfo().latitude = ChannelSettings.getInstance().memoryName
        }
        val isPositionDPRSEnabled = sharedPreferences.getBoolean("pref_key_position_dprs", false)
        val pictureInfo = getSelSendImgInfo()
        // Chooses where the position strings come from. For example, mode 1 reads the map latitude
        // and longitude from preferences, mode 2 uses the manual strings, which may be null, and 0
        // or any unknown mode clears them.
        when (locationMode) {
            0 -> {
                pictureInfo.note = ""
                pictureInfo.label = ""
            }

            1 -> {
                pictureInfo.note =
                    sharedPreferences.getString("pref_key_position_lat_map", "")
                pictureInfo.label =
                    sharedPreferences.getString("pref_key_position_lng_map", "")
            }

            2 -> {
                pictureInfo.note = latManual
                pictureInfo.label = lngManual
            }

            3 -> {
                pictureInfo.note =
                    sharedPreferences.getString("pref_key_position_lat_gps", "")
                pictureInfo.label =
                    sharedPreferences.getString("pref_key_position_lng_gps", "")
            }

            else -> {
                pictureInfo.note = ""
                pictureInfo.label = ""
            }
        }
        pictureInfo.dprsEnabled = isPositionDPRSEnabled

        // With no pending job nothing is sent and imageState stays as it was.
        val pendingJob = AppSupport.getRadioCommander().pendingJob ?: return
        // The overlay's latitude and longitude fields become the callsign and destination, while
        // gridMode and zoomLevel are the size and quality codes. Unknown codes fall back to SMALL
        // and LOW.
        val pictureInfo2 = PictureInfo()
        //画質とかサイズの設定
        pictureInfo2.callsign = getSelSendImgInfo().latitude
        pictureInfo2.destination = getSelSendImgInfo().longitude
        pictureInfo2.date = Date()
        pictureInfo2.pictureNumber = getSelSendImgInfo().lastCellIndex
        val sizeTemp = PICTURE_SIZE.fromCode(getSelSendImgInfo().gridMode)
        pictureInfo2.size = sizeTemp ?: DEFAULT_SIZE
        val qualityIndex = getSelSendImgInfo().zoomLevel
        pictureInfo2.quality = PICTURE_QUALITY.fromCode(qualityIndex) ?: DEFAULT_QUALITY

        //画像情報と識別情報
        val pictureRequest = PictureRequest()
        PictureManager.copyPictureInfo(pictureRequest, pictureInfo2)
        pictureRequest.bitmap = getSelSendImgInfo().sourceBitmap

        //位置情報
        val extraInfo = ExtraInfo()
        // -200 lies outside both valid ranges, and the text stays null. The range checks further
        // down run only when the text is present, so an absent position still passes validation.
        extraInfo.latitude = -200.0
        extraInfo.latitudeText = null
        extraInfo.longitude = -200.0
        extraInfo.longitudeText = null
        PictureManager.copyPictureInfo(extraInfo, pictureInfo2)
        // The position is copied only when both strings parse as numbers. For example, note "35.6"
        // with an empty label parses to null, so no position is sent.
        if (getSelSendImgInfo().note?.toDoubleOrNull() != null && getSelSendImgInfo().label?.toDoubleOrNull() != null) {
            extraInfo.latitudeText = getSelSendImgInfo().note
            if (!StringUtils.isNullOrEmpty(extraInfo.latitudeText)) {
                extraInfo.latitude = getSelSendImgInfo().note!!.toDouble()
            }
            extraInfo.longitudeText = getSelSendImgInfo().label
            if (!StringUtils.isNullOrEmpty(extraInfo.longitudeText)) {
                extraInfo.longitude = getSelSendImgInfo().label!!.toDouble()
            }
        }
        var dvHeaderInfo: DvDprsTxData? = null
        val isDstar: Boolean = getSelSendImgInfo().dprsEnabled
        // A DPRS header is built only when the DPRS preference was on at the time of the
        // locationMode step.
        if (isDstar) {
            val temp: Array<String>
            var position: String
            dvHeaderInfo = DvDprsTxData()
            temp = RsMs1aApplication.instance.resources
                .getStringArray(2130903050)
            // An ssid of 0, or one past the end of the array, gives an empty suffix.
            dvHeaderInfo.suffix = if (manager.ssid != 0 && manager.ssid < temp.size) {
                temp[manager.ssid]
            } else ""
            dvHeaderInfo.sourceId = manager.getDisplayText(channelSettings)
            val lat = getSelSendImgInfo().note
            val lon = getSelSendImgInfo().label

            if (lat?.toDoubleOrNull() != null && lon?.toDoubleOrNull() != null) {
                dvHeaderInfo.latitude = lat.toDouble()
                dvHeaderInfo.longitude = lon.toDouble()
            }
            val yellow = RsMs1aApplication.instance.resources
                .getStringArray(2130903054)
            val groupCode = RsMs1aApplication.instance.resources
                .getStringArray(2130903051)
            // statusCode is put together from two characters. The first comes from the first
            // character of the symbol entry, or from the symbolDirect1 table when symbol is out of
            // range. The second comes from the rest of the entry, or from the symbolDirect2 table.
            // An entry "AB" gives "A" + "B".
            position = if (manager.symbol < yellow.size) {
                yellow[manager.symbol].substring(0, 1)
            } else {
                groupCode[manager.symbolDirect1]
            }
            val temp2 = RsMs1aApplication.instance.resources
                .getStringArray(2130903054)
            val temp3 = RsMs1aApplication.instance.resources
                .getStringArray(2130903052)
            position += if (manager.symbol < temp2.size) {
                temp2[manager.symbol].substring(1)
            } else {
                temp3[manager.symbolDirect2]
            }
            dvHeaderInfo.statusCode = position
            dvHeaderInfo.comment = getString(2131886135)
        }

        //メッセージ
        val msg: String = sendMessageEditText.text.toString()
        // The job is read again so that the check below sees the current analyze thread.
        val currentJob = AppSupport.getRadioCommander().pendingJob
        if (currentJob != null) {
            val iIndex = getSelSendImgInfo().selectedIndex
            val applicationInstance = AppSupport.getRadioCommander()
            val runningThread = currentJob.analyzeThread
            // A thread that is still alive blocks a new send, and so does a negative cell index.
            var isOk = (runningThread == null || !runningThread.isAlive) && iIndex >= 0
            if (isOk) {
                // The callsign must be 1 to 8 ASCII characters.
                if (pictureRequest.callsign == null || !StringUtils.isAsciiOnly(pictureRequest.callsign!!)
                    || pictureRequest.callsign!!.isEmpty() || pictureRequest.callsign!!.length > 8
                ) isOk = false
                // The destination may be null; when present it must be ASCII and at most 8
                // characters long.
                if (pictureRequest.destination != null && (!StringUtils.isAsciiOnly(pictureRequest.destination!!)
                            || pictureRequest.destination!!.length > 8)
                ) isOk = false
                // The picture number must fit in 0..255.
                if (pictureRequest.pictureNumber < 0 || pictureRequest.pictureNumber >= 256) isOk = false
                // The cell index must be within the size's grid. With 4×3 tiles, for example,
                // indices 0 to 11 are accepted and 12 is rejected.
                if (pictureRequest.size == null || iIndex >= pictureRequest.size!!.tilesX * pictureRequest.size!!.tilesY
                ) isOk = false
                if (pictureRequest.quality == null || pictureRequest.bitmap == null) isOk = false
                // The result of this copy counts as a check: false rejects the request.
                if (isOk && !PictureManager.copyPictureInfo(extraInfo, pictureRequest)) isOk = false
                if (!StringUtils.isNullOrEmpty(extraInfo.latitudeText) && (extraInfo.latitude > 90.0 || extraInfo.latitude < -90.0)) isOk =
                    false
                if (!StringUtils.isNullOrEmpty(extraInfo.longitudeText) && (extraInfo.longitude > 180.0 || extraInfo.longitude < -180.0)) isOk =
                    false
                if (dvHeaderInfo != null) {
                    dvHeaderInfo.name = pictureRequest.callsign
                    if (dvHeaderInfo.suffix != null && !StringUtils.isAsciiOnly(dvHeaderInfo.suffix!!)) isOk = false
                    // When present, sourceId must be 1 to 56 printable ASCII characters; the
                    // character class covers space through tilde.
                    if (dvHeaderInfo.sourceId != null && !dvHeaderInfo.sourceId!!.isEmpty() &&
                        !Pattern.matches("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]{1,56}$", dvHeaderInfo.sourceId!!)
                    ) isOk = false
                    // The status code must be exactly two ASCII characters, which matches what the
                    // symbol step above produces.
                    if (dvHeaderInfo.statusCode == null || dvHeaderInfo.statusCode!!.isEmpty() || !StringUtils.isAsciiOnly(dvHeaderInfo.statusCode!!)
                        || dvHeaderInfo.statusCode!!.length != 2
                    ) isOk = false
                    // The comment may be at most 43 ASCII characters.
                    if (dvHeaderInfo.comment != null && (!StringUtils.isAsciiOnly(dvHeaderInfo.comment!!)
                                || dvHeaderInfo.comment!!.length > 43)
                    ) isOk = false
                    if (dvHeaderInfo.latitude > 90.0 || dvHeaderInfo.latitude < -90.0) isOk = false
                    if (dvHeaderInfo.longitude > 180.0 || dvHeaderInfo.longitude < -180.0) isOk = false
                }
            }
            // isSendingInProgress watches this thread, so once it starts, most menu actions and
            // new sends are blocked until it ends.
            if (isOk) {
                currentJob.analyzeThread = SendPictureSlowDataThread(
                    currentJob,
                    iIndex,
                    pictureRequest,
                    extraInfo,
                    dvHeaderInfo,
                    msg,
                    applicationInstance
                )
                currentJob.analyzeThread!!.name = "PictureManager(SendPictureSlowDataThread)"
                currentJob.analyzeThread!!.start()
            }
        }
        // This is set whether or not the thread started, and setMode isn't called, so the image
        // and buttons are not refreshed here.
        imageState = 3
    }

    /**
     * The warning dialog appears only when both the location checkbox and the DPRS preference are
     * on; otherwise the picture is sent at once.
     */
    fun sendWithLocationCheck(dstar: Boolean) {
        if (checkLocation().isChecked && sharedPreferences.getBoolean(
                "pref_key_position_dprs",
                false
            )
        ) {
            showWarningDialog(dstar)
        } else {
            sendPicture(dstar)
        }
    }

    /**
     * A successful mode query decides whether sending is allowed from isDv(). A failed query skips
     * the radio check and goes straight to the location check.
     */
    override fun onCommand(commandResult: CommandResult) {
        val radioInfo = RsMs1aApplication.instance.appSettingsMgr.radioInfo
        if (commandResult.isSuccess()) {
            when (commandResult.command) {
                CivCommandEnum.CivCmdModeMainSub -> sendWithRadioCheck(
                    pendingDstar,
                    (commandResult as SideModeFilterCodec).mode.isDv(),
                    radioInfo
                )

                else -> {}
            }
        } else {
            when (commandResult.command) {
                CivCommandEnum.CivCmdModeMainSub -> sendWithLocationCheck(pendingDstar)
                else -> {}
            }
        }
    }

    /**
     * There are three paths. A radio with DV mode is queried asynchronously and continues in
     * onCommand. An isDstarCapable radio without DV mode is checked with the channel's isDigital
     * flag. Any other device needs a memory name, or an error dialog is shown.
     */
    fun startSend(z: Boolean) {
        if (AppSupport.getRadioCommander().isConnected) {
            if (RsMs1aApplication.instance.appSettingsMgr.isDstarCapable) {
                val radioInfo = RADIO_INFO.fromIndexOrDefault(
                    RsMs1aApplication.instance.appSettingsMgr.radioInfoIndex,
                    RADIO_INFO.NONE
                )
                if (radioInfo.hasDvMode) {
                    pendingDstar = z
                    val transport = AppSupport.getRadioCommander()
                    // The query asks for the mode of the main side; the answer comes back through
                    // onCommand.
                    val modeCommand = SideModeFilterCodec().apply { command = CivCommandEnum.CivCmdModeMainSub; side = co.jp.brisarix.rs_ms1a.CommonEnum.kSide.kSideM }
                    CommandQueue.addCommand(transport.commandManager, modeCommand)
                } else {
                    sendWithRadioCheck(z, ChannelSettings.getInstance().isDigital, radioInfo)
                }
            } else {
                val memoryName = ChannelSettings.getInstance().memoryName
                if (memoryName != null && memoryName.isNotEmpty()) {
                    showWarningDialog(z)
                } else {
                    val aa = AlertDialogBuilder(activity)
                    aa.createDialog(
                        getString(2131886331),
                        getString(2131886726), false, true, false, null, null
                    ).show()
                }
            }
        } else {
            showNotConnectedError()
        }
    }

    /**
     * selSendImgInfo is created here, so getSelSendImgInfo and every send path rely on onCreate
     * having run first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = requireActivity()
        sharedPreferences = activity.getSharedPreferences("pref_sendPic", Activity.MODE_PRIVATE)
        qualityInt = sharedPreferences.getInt("pref_key_quality_int", DEFAULT_QUALITY.code)
        sizeInt = sharedPreferences.getInt("pref_key_size_int", DEFAULT_SIZE.code)
        selSendImgInfo = PictureOverlay(this)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialogView: View = layoutInflater.inflate(2131493044, viewGroup, false)
        // The holder's field names don't match their views: dialog is the image, activeDialog the
        // frame, display the select button, host the start button, and extra the checkbox.
        binding = CallsignDialogHolder(dialogView as LinearLayout, dialogView.requireViewById(R.id.send_picture_select), dialogView.requireViewById(R.id.send_picture_start), dialogView.requireViewById(R.id.send_picture_location), dialogView.requireViewById(R.id.send_picture_message), dialogView.requireViewById(R.id.send_picture_image), dialogView.requireViewById(R.id.send_picture_frame))

        //ディスプレイサイズ
        val windowManager =
            activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Button and text sizes below are multiplied by this screen scale.
        val size = StringUtils.getScreenSize(windowManager)
        val scale = StringUtils.getScreenScale(activity, windowManager)
        val paint = Paint()
        paint.setColor(Color.WHITE)
        paint.setAntiAlias(true)

        sendImageView = binding!!.dialog as ImageView
        sendImageView.isClickable = true
        imgFrameVG = PictureCellView(activity)
        imgFrameVG.cellView = ImageView(activity).apply {
            setImageResource(2131232171)
        }
        imgFrame = binding!!.activeDialog as FrameLayout
        imgFrame.addView(imgFrameVG)

        // The integer tag given to PictureActionClickListener selects the action for each control.
        sendImageView.setOnClickListener(PictureActionClickListener(this, 0))
        sendImageView.setOnLongClickListener(ErrorStrings(this))
        sendImageView.setOnTouchListener(MapTouchListener(1, this))

        //目的地ボタンのイベントリスナー
        buttonSelect = binding!!.display as Button
        buttonSelect.setOnClickListener(PictureActionClickListener(this, 2))
        buttonSelect.textSize = 25 * scale

        //送信ボタンのイベントリスナー
        buttonStart = binding!!.host as Button
        buttonStart.setOnClickListener(PictureActionClickListener(this, 3))
        buttonStart.isEnabled = false
        buttonStart.textSize = 25 * scale

        sendMessageEditText = binding!!.input
        sendMessageEditText.textSize = 23 * scale

        checkLocation = binding!!.extra as CheckBox
        checkLocation.setOnClickListener(PictureActionClickListener(this, 4))
        checkLocation.textSize = 25 * scale
        //現在地ボタン
        locationMode = 0
        // The picture area is the full screen width by three quarters of it; a width of 1080 gives
        // a height of 810.
        val height = size.x * 0.75f
        sendImageView.maxWidth = size.x
        sendImageView.maxHeight = height.toInt()
        //画像表示
        val l = FrameLayout.LayoutParams(size.x, height.toInt())
        sendImageView.layoutParams = l
        sendImageView.scaleType = ImageView.ScaleType.FIT_XY
        val p = LinearLayout.LayoutParams(size.x, height.toInt())
        imgFrame.layoutParams = p
        imgFrameVG.layoutParams = FrameLayout.LayoutParams(size.x, height.toInt())
        val context = context
        // The drawable is drawn at its own size into an ARGB_8888 bitmap, then scaled to the image
        // view below.
        val drawable: Drawable? = if (context != null) ContextCompat.getDrawable(context, 2131232170) else null
        var canvasG: Canvas
        var imageBitmap: Bitmap? = null
        if (drawable != null) {
            canvasG = Canvas()
            imageBitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            canvasG.setBitmap(imageBitmap)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable.draw(canvasG)
        }
        val tempParams = sendImageView.layoutParams

        //画像設定
        if (imageBitmap != null && tempParams != null) {
            val baseBitmap = Bitmap.createScaledBitmap(
                imageBitmap,
                tempParams.width,
                tempParams.height,
                false
            )
            this@SendPictureFragment.imageBitmap = baseBitmap
            canvasG = Canvas(baseBitmap)

            val longText_1 = getString(2131887004)
            val longText_2 = getString(2131887005)
            val longText = longText_1
            val longText2 = longText_2
            val length_1 = longText.length
            val length_2 = longText2.length
            // The font size is the width divided by the length of the longer string, then divided
            // by 1.25. With a width of 1080 and lengths 20 and 16, this gives 1080/20 = 54, then
            // 43.
            val textSizeStandard =
                ((if (length_1 > length_2) (tempParams.width.toFloat() / length_1) else (tempParams.width.toFloat() / length_2)) / 1.25).toInt()
            paint.setTextSize(textSizeStandard.toFloat())

            // Each line is centred horizontally. The first baseline sits one text size above the
            // middle and the second at the middle: with a height of 810 and size 43, these are 362
            // and 405.
            val x_1 = (tempParams.width - paint.measureText(longText)).toInt() / 2
            val x_2 = (tempParams.width - paint.measureText(longText2)).toInt() / 2
            val y1 = tempParams.height / 2 - textSizeStandard
            val y2 = (y1 + textSizeStandard).toFloat()
            canvasG.drawText(longText, x_1.toFloat(), y1.toFloat(), paint)
            canvasG.drawText(longText2, x_2.toFloat(), y2, paint)
        }
        // On a fresh view imageState is 0, which setMode turns into the placeholder state 1.
        setMode(imageState)
        // The queued entry is read once and removed at once, so it is applied only on this view
        // creation.
        val messagePreferences = activity.getSharedPreferences("mysp", Activity.MODE_PRIVATE)
        val oriTemp: String = messagePreferences.getString("Msg", "") ?: ""
        messagePreferences.edit().remove("Msg").apply()

        // The comma-separated fields are: 0 callsign, 1 destination, 2 picture number, 3 a label
        // whose start picks the size and whose end picks the quality, 4 message, and 5 and 6 the
        // manual latitude and longitude. Trailing empty fields are dropped.
        if (oriTemp.length > 3) {
            val argTemp = oriTemp.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val pictureRepository = ElviVioRepository(7)
            try {
                pictureNumber = argTemp[2].toInt()
            } catch (e: Exception) {
            }
            val radioMode_names = Array(3) { "" }
            radioMode_names[0] = getString(2131886418)
            radioMode_names[1] = getString(2131886419)
            radioMode_names[2] = getString(2131886431)
            val filenameList = Array(3) { "" }
            filenameList[0] = getString(2131886770)
            filenameList[1] = getString(2131886771)
            filenameList[2] = getString(2131886769)
            var sizeTemp = 0
            var itemIndex = 0
            // For example, a label that starts with the second size string and ends with the third
            // quality string gives sizeTemp 1 and itemIndex 2. With no match, both stay 0.
            if (argTemp[3].startsWith(radioMode_names[0])) {
                if (argTemp[3].endsWith(filenameList[0])) {
                    itemIndex = 0
                    sizeTemp = 0
                } else if (argTemp[3].endsWith(filenameList[1])) {
                    itemIndex = 1
                    sizeTemp = 0
                } else if (argTemp[3].endsWith(filenameList[2])) {
                    itemIndex = 2
                    sizeTemp = 0
                }
            } else if (argTemp[3].startsWith(radioMode_names[1])) {
                if (argTemp[3].endsWith(filenameList[0])) {
                    itemIndex = 0
                    sizeTemp = 1
                } else if (argTemp[3].endsWith(filenameList[1])) {
                    itemIndex = 1
                    sizeTemp = 1
                } else if (argTemp[3].endsWith(filenameList[2])) {
                    itemIndex = 2
                    sizeTemp = 1
                }
            } else if (argTemp[3].startsWith(radioMode_names[2])) {
                if (argTemp[3].endsWith(filenameList[0])) {
                    itemIndex = 0
                    sizeTemp = 2
                } else if (argTemp[3].endsWith(filenameList[1])) {
                    itemIndex = 1
                    sizeTemp = 2
                } else if (argTemp[3].endsWith(filenameList[2])) {
                    itemIndex = 2
                    sizeTemp = 2
                }
            }
            // The stored picture is looked up by callsign, destination and number, and its bytes
            // are decoded into the bitmap that is shown and sent.
            val cacheEntry_Image = pictureRepository.getPictureQueueEntry(
                activity,
                argTemp[0],
                argTemp[1],
                argTemp[2].toInt(),
            )
            val pictureBitmap = BitmapFactory.decodeByteArray(
                cacheEntry_Image.data,
                0,
                cacheEntry_Image.data.size
            )
            sendImageView.setImageBitmap(pictureBitmap)
            getSelSendImgInfo().latitude = argTemp[0]
            // On a device that is not isDstarCapable, the callsign also becomes the channel's
            // memory name and is saved in "pref_common".
            if (!RsMs1aApplication.instance.appSettingsMgr.isDstarCapable) {
                ChannelSettings.getInstance().memoryName = getSelSendImgInfo().latitude
                val sharedPreferences = activity.getSharedPreferences("pref_common", Activity.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.putString(
                    "pref_key_origin_callsign",
                    getSelSendImgInfo().latitude
                )
                editor.apply()
            }
            getSelSendImgInfo().longitude = argTemp[1]
            // sendPicture later reads gridMode and zoomLevel back as the size and quality codes.
            getSelSendImgInfo().gridMode = sizeTemp
            getSelSendImgInfo().zoomLevel = itemIndex
            getSelSendImgInfo().lastCellIndex = pictureNumber
            getSelSendImgInfo().sourceBitmap = pictureBitmap
            // Both indices restart at cell 0 before the grid overlay is redrawn.
            getSelSendImgInfo().highlightIndex = 0
            getSelSendImgInfo().selectedIndex = 0
            getSelSendImgInfo().drawGridOverlay()
            sendCount = 0
            val name = getString(2131886999) + getSelSendImgInfo().longitude
            buttonSelect.text = name

            if (argTemp.size >= 5) {
                pendingMessage = argTemp[4]
            }
            // This is set even without field 4, so onResume will copy pendingMessage into the box
            // whatever it holds.
            hasPendingMessage = true
            // When seven fields are present, manual position mode is used and the strings are also
            // saved to preferences.
            if (argTemp.size >= 7) {
                locationMode = 2
                latManual = argTemp[5]
                lngManual = argTemp[6]
                val editor = sharedPreferences.edit()
                editor.putString("pref_key_position_lat_manual", latManual)
                editor.putString("pref_key_position_lng_manual", lngManual)
                editor.apply()
            } else {
                locationMode = 0
            }
            updateButtons(true)
            imageState = 2
            setMode(imageState)
        }
        activity.invalidateOptionsMenu()
        return binding!!.content as View
    }

    /**
     * Any failure while unregistering is ignored, and the field is cleared in every case.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (locationReceiver != null) {
            try {
                val context = context
                locationReceiver!!.target = null
                context!!.unregisterReceiver(locationReceiver!!.host as DispatchReceiver)
            } catch (e: Exception) {
            } finally {
                locationReceiver = null
            }
        }
    }

    /**
     * The root view is removed from its parent, whatever that parent is.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val p = (binding!!.content as View).parent
        if (p is ViewGroup) {
            p.removeView(binding!!.content as View)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing focus first keeps the message box from holding focus when the fragment returns.
        sendMessageEditText.clearFocus()
        if (hasPendingMessage) {
            sendMessageEditText.setText(pendingMessage)
            hasPendingMessage = false
            pendingMessage = ""
            if (locationMode == 0) {
                checkLocation().isChecked = false
            } else if (locationMode == 2) {
                checkLocation().isChecked = true
            }
        } else {
            if (clearTextOnResume) {
                sendMessageEditText.setText("")
                pendingMessage = ""
            }
        }
        clearTextOnResume = false
        // Only one receiver is created per fragment instance until onDestroy clears it.
        if (locationReceiver == null) {
            locationReceiver = PairedDevicePicker(2)
            locationReceiver!!.registerCommandReceiver(context, this)
        }
    }

    /**
     * A new PictureOverlay drops the callsign, destination and cell indices, and the placeholder
     * is shown again. State 1 is set without calling setMode.
     */
    fun clearImage() {
        sendImageView.setImageBitmap(imageBitmap)
        selSendImgInfo = PictureOverlay(this)
        getSelSendImgInfo().sourceBitmap = null
        imgFrameVG.removeAllViews()
        updateButtons(true)
        imageState = 1
    }

    /** Called by TabMainFragment for the items of this tab. */
    fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return handleMenuItem(menuItem)
    }

    /**
     * Ids 0 to 11 are handled here and any other id goes to the base class. Most actions do
     * nothing while a send is running, and radio actions also need a connection.
     */
    fun handleMenuItem(menuItem: MenuItem): Boolean {
        val itemId = menuItem.itemId
        if (itemId == 0) {
            showProgressDialog()
            CoroutineScope(Dispatchers.IO + CoroutineName("SendPictureFragment(showRadioInfoDialog)")).launch(block = ShowDialogTask(this, null) as suspend CoroutineScope.() -> Unit)
            return true
        } else if (itemId == 1) {
            if (!isSendingInProgress) {
                showImageSelectDialog()
            }
        } else if (itemId == 2) {
            if (!isSendingInProgress) {
                clearImage()
            }
        } else if (itemId == 3) {
            if (!isSendingInProgress) {
                if (!AppSupport.getRadioCommander().isConnected) {
                    showNotConnectedError()
                } else {
                    showProgressDialog()
                    CoroutineScope(Dispatchers.IO + CoroutineName("SendPictureFragment(onSendPicOptionsItemSelected)")).launch(block = DvDataTxCommandTask(this, null) as suspend CoroutineScope.() -> Unit)
                }
            }
        } else if (itemId == 4 || itemId == 5) {
            if (isSendingInProgress) return true
            if (!AppSupport.getRadioCommander().isConnected) {
                showNotConnectedError()
                return true
            }
            // DV data and fast-data changes are refused while the channel's state bytes equal
            // TxOn.
            if (Arrays.equals(ChannelSettings.getInstance().bytes, TxState.TxOn.bytes)) return true
            val dvDataTx = if (menuItem.itemId == 4) DvDataTx.Ptt else DvDataTx.Auto
            showProgressDialog()
            // Running the set and the read in one coroutine makes the read happen after the set
            // has finished.
            CoroutineScope(Dispatchers.IO + CoroutineName("SendPictureFragment(MENU_ITEM_NUMBER_DV_DATA_TX AUTO/PTT)")).launch {
                (SendDvDataTxTask(dvDataTx, this@SendPictureFragment, null) as suspend CoroutineScope.() -> Unit)(this)
                // The radio answers a set with OK only: the menu shows the value read back.
                (DvDataTxCommandTask(this@SendPictureFragment, null) as suspend CoroutineScope.() -> Unit)(this)
            }
        } else if (itemId == 6) {
            if (isSendingInProgress) return true
            DialogDelegate(activity, activity.windowManager).showDialog(activity)
        } else if (itemId == 7 || itemId == 8) {
            if (isSendingInProgress) return true
            if (!AppSupport.getRadioCommander().isConnected) {
                showNotConnectedError()
                return true
            }
            if (Arrays.equals(ChannelSettings.getInstance().bytes, TxState.TxOn.bytes)) return true
            val substituteText = getString(2131886364)
            // A title equal to this string sends false, and any other title sends true.
            val b = menuItem.title != substituteText
            showProgressDialog()
            CoroutineScope(Dispatchers.IO + CoroutineName("SendPictureFragment(MENU_ITEM_NUMBER_FAST_DATA ON/OFF)")).launch(block = SendDvFastDataTask(b, this, null) as suspend CoroutineScope.() -> Unit)
        } else if (itemId == 9) {
            if (isSendingInProgress) return true
            // Ids 9 and 10 switch the DPRS preference off and on; sendWithLocationCheck and
            // sendPicture read it later.
            val editor = sharedPreferences.edit()
            if (editor != null) {
                editor.putBoolean("pref_key_position_dprs", false)
                editor.apply()
            }
        } else if (itemId == 10) {
            if (isSendingInProgress) return true
            val editor = sharedPreferences.edit()
            if (editor != null) {
                editor.putBoolean("pref_key_position_dprs", true)
                editor.apply()
            }
        } else if (itemId == 11) {
            // Repeat send: once the picture has gone out, it is sent again (TabMainFragment).
            if (isSendingInProgress) return true
            // Each selection flips the flag.
            getSelSendImgInfo().repeatSend = !getSelSendImgInfo().repeatSend
        } else {
            return super.onOptionsItemSelected(menuItem)
        }
        return true
    }

    /**
     * For example, with sendAllowed true on a radio that isn't digital, the channel set up,
     * dvDataTx Auto and a baud rate of 4800, a confirm dialog appears first. Any other combination
     * moves straight on to the location check.
     */
    fun sendWithRadioCheck(dstar: Boolean, sendAllowed: Boolean, radioInfo: RADIO_INFO) {
        if (sendAllowed) {
            if (RsMs1aApplication.instance.appSettingsMgr.isDigitalRadio()) {
                sendWithLocationCheck(dstar)
            } else {
                val channelSettings = ChannelSettings.getInstance()
                if (!channelSettings.isSetup || channelSettings.dvDataTx !== DvDataTx.Auto || RsMs1aApplication.instance.appSettingsMgr.baudRate !== BaudRate.b4800) {
                    sendWithLocationCheck(dstar)
                } else {
                    val dialog = AlertDialogBuilder(activity)
                    dialog.positiveListener = RxSearchFilter(this, dstar, 1)
                    dialog.createDialog(
                        getString(2131886330),
                        getString(2131886787), false, true, true, null, null
                    ).show()
                }
            }
        } else {
            val dialog = AlertDialogBuilder(activity)
            // When sending isn't allowed, the error text depends on whether the radio has DV mode.
            val message = getString(if (radioInfo.hasDvMode) 2131886303 else 2131886302)
            dialog.createDialog(
                getString(2131886331),
                message, false, true, false, null, null
            ).show()
        }
    }

    /**
     * Picks one of four start-button labels from the overlay's visible flag and canSend. With no
     * picture, canSend is forced true, but the start button is then disabled at the end.
     */
    fun updateButtons(canSend: Boolean) {
        var canSend = canSend
        if (getSelSendImgInfo().sourceBitmap == null) {
            canSend = true
        }
        if (getSelSendImgInfo().visible) {
            if (canSend) {
                buttonStart.text = getString(2131886518)
                buttonStart.isEnabled = true
                buttonSelect.isEnabled = true
                sendMessageEditText.isEnabled = true
                checkLocation().isEnabled = true
                sendEnabled = true
            } else {
                buttonStart.text = getString(2131886519)
                buttonStart.isEnabled = true
                buttonSelect.isEnabled = false
                sendMessageEditText.isEnabled = false
                checkLocation().isEnabled = false
                sendEnabled = false
            }
        } else {
            if (canSend) {
                buttonStart.text = getString(2131886520)
                buttonStart.isEnabled = true
                buttonSelect.isEnabled = true
                sendMessageEditText.isEnabled = true
                checkLocation().isEnabled = true
                sendEnabled = true
            } else {
                buttonStart.text = getString(2131886521)
                buttonStart.isEnabled = true
                buttonSelect.isEnabled = false
                sendMessageEditText.isEnabled = false
                checkLocation().isEnabled = false
                sendEnabled = false
            }
        }
        if (getSelSendImgInfo().sourceBitmap == null) {
            buttonStart.isEnabled = false
        }
    }

    /**
     * State 0 becomes 1. For example, setMode(5) cancels the job's analysis, resets both cell
     * indices to 0, redraws the grid and clears the message.
     */
    fun setMode(i: Int) {
        imageState = i
        if (i == 0) imageState = 1
        if (imageState == 1) { //画像未設定
            updateButtons(false)
            sendImageView.setImageBitmap(imageBitmap)
        }
        if (imageState == 2) { //画像設定済み
            updateButtons(true)

            //画像
            sendImageView.setImageBitmap(getSelSendImgInfo().overlayBitmap)
            imgFrameVG.removeAllViews()
        }
        if (imageState == 3) { //画像選択中
            updateButtons(false)
            getSelSendImgInfo().positionFrame()
        }
        if (imageState == 4) { //ブロック選択中
            updateButtons(true)
            getSelSendImgInfo().positionFrame()
        }
        if (imageState == 5) { //送信中
            updateButtons(true)
            sendImageView.setImageBitmap(getSelSendImgInfo().overlayBitmap)
            val pendingJob = AppSupport.getRadioCommander().pendingJob
            pendingJob?.cancelAnalyze()
            getSelSendImgInfo().highlightIndex = 0
            getSelSendImgInfo().selectedIndex = 0
            getSelSendImgInfo().drawGridOverlay()
            sendCount = 0
            sendMessageEditText.setText("")
        }
    }

    /**
     * Both this accessor and getLocationCheckBox return the same checkbox.
     */
    fun checkLocation(): CheckBox {
        return checkLocation
    }

    fun getLocationCheckBox(): CheckBox {
        return checkLocation
    }

    fun isSending(): Boolean {
        return isSendingInProgress
    }

    fun getSelSendImgInfo(): PictureOverlay {
        return selSendImgInfo
    }

    /**
     * This is true only while the pending job's analyze thread exists and is alive.
     */
    val isSendingInProgress: Boolean
        get() {
            val pendingJob = AppSupport.getRadioCommander().pendingJob
            return pendingJob != null && pendingJob.analyzeThread != null && pendingJob.analyzeThread!!.isAlive
        }

    /**
     * The message depends on isDstarCapable; the positive button continues through RxSearchFilter
     * with tag 0.
     */
    fun showWarningDialog(dstar: Boolean) {
        val dialog = AlertDialogBuilder(activity)
        dialog.positiveListener = RxSearchFilter(this, dstar, 0)
        val resId =
            if (RsMs1aApplication.instance.appSettingsMgr.isDstarCapable) 2131886274 else 2131886275
        dialog.createDialog(
            getString(2131886343),
            getString(resId), false, true, true, null, null
        ).show()
    }

    /**
     * Each entry of the string array becomes one selectable row; the choice is handled by
     * DialogButtonListener with tag 3 when the dialog is dismissed.
     */
    fun showLocationDialog() {
        val builder = AlertDialogBuilder(activity)
        val positions = activity.resources.getStringArray(2130903071)
        val items = ArrayList<LabeledItem>()
        for (position in positions) {
            val item = LabeledItem()
            item.title = position
            items.add(item)
        }
        val adapter = SelectableEntryAdapter(activity, activity.windowManager, items, 2131493022)
        builder.dismissListener = DialogButtonListener(this, 3)
        builder.negativeListener = DialogCancelListener(2)
        builder.createItemsDialog(getString(2131886966), adapter).show()
    }

    /**
     * The positive button is handled by DialogButtonListener with tag 5.
     */
    fun showGpsErrorDialog() {
        val dialog = AlertDialogBuilder(activity)
        dialog.positiveListener = DialogButtonListener(this, 5)
        dialog.createDialog(
            getString(2131886331),
            getString(2131886444), false, true, false, null, null
        ).show()
    }
}

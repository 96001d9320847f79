/*
 * Runs one of many small, unrelated jobs on whichever thread executes it, choosing the job by the
 * integer taskType and casting target and argument to the types that job expects. Most branches
 * update views, menus, dialogs or list adapters, while branch 4 drains a shared map of received
 * pictures, stores each one as PNG in the PictureSave table and may broadcast a receipt. A code
 * paired with values of the wrong types fails with a ClassCastException at the first cast. The
 * secondary constructor fixes the code to 4 and passes the activity through as the argument.
 */
package app.tasks

import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import co.jp.brisarix.rs_ms1a.CommonEnum
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper
import co.jp.brisarix.rs_ms1a.app.AppSupport
import co.jp.brisarix.rs_ms1a.app.MyNotificationBar
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication
import co.jp.brisarix.rs_ms1a.approot.MainActivity
import co.jp.brisarix.rs_ms1a.approot.UpdateActivity
import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapFragment
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapSurfaceView
import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureListAdapter
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureTransferFragment
import co.jp.brisarix.rs_ms1a.picturetransfer.ReceivePictureFragment
import co.jp.brisarix.rs_ms1a.picturetransfer.SendPictureFragment
import co.jp.brisarix.rs_ms1a.picturetransfer.TabMainFragment

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng

import app.approot.tasks.ImageSendCallback
import app.approot.tasks.ReceivedPictureState
import app.callbacks.ActivityLambda
import app.callbacks.SwitchLambda
import app.dialog.AlertDialogBuilder
import app.dialog.ErrorDialog
import app.offlinemap.MapDialogFragment
import app.radio.HistoryEntry
import app.radio.SlowDataText
import app.settings.ResetClickListener
import app.settings.ApplicationSettingsFragment
import app.settings.TaskRunnable
import app.transfer.TextMessage
import app.ui.devicelist.ItemAdapter
import app.ui.handlers.DialogDismisser

import kotlin.jvm.internal.Ref

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Date
import java.util.Random

/**
 * Runnable that performs one of several small tasks, chosen by [taskType],
 * on [target] with [argument].
 */
class DispatchTask(
    val target: Any?,
    val taskType: Int,
    val argument: Any?
) : Runnable {

    // Picture saving task; the last parameter is not used.
    constructor(callback: ImageSendCallback, activity: MainActivity, holder: Ref.ObjectRef<*>) : this(callback, 4, activity)

    /**
     * Each branch casts target and argument with as, so the caller must pass exactly the types
     * that branch expects; codes 7 to 9 and any other unlisted value reach the empty else and do
     * nothing.
     */
    override fun run() {
        when (taskType) {
            // Builds a chain of ResetClickListener inside DialogDismisser inside TaskRunnable and
            // posts it to the Handler given as argument, so the work runs later on that handler's
            // thread rather than inside this run.
            1 -> (target as ApplicationSettingsFragment).let { fragment ->
                val activity = fragment.activity
                val onReset = ResetClickListener(0)
                val onDismiss = DialogDismisser(activity, true, onReset)
                val task: Runnable = TaskRunnable(fragment, 0, onDismiss)
                (argument as Handler).post(task)
            }
            2 -> (target as MainActivity).let { activity ->
                val dl = activity.drawerList
                // The adapter wraps the list passed as argument and gets its inflater before it is
                // attached to the drawer list.
                val adapter = ItemAdapter(activity, 0, argument as ArrayList<*>)
                // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
                adapter.inflater = activity.getSystemService("layout_inflater") as LayoutInflater
                dl.adapter = adapter
            }
            // A duration of 1 is Toast.LENGTH_LONG.
            3 -> Toast.makeText(target as MainActivity, argument as String, 1).show()
            // Loops until the pending map is empty, taking one entry per pass, so entries added by
            // other threads while it runs are handled in the same call.
            4 -> (target as ImageSendCallback).let { cb ->
                val activity = argument as MainActivity
                while (true) {
                    var entry: ReceivedPictureState? = null
                    // The lock on cb.pending is held only while one key is picked and removed; the
                    // PNG encoding and database work below run outside it, so producers adding to
                    // the map are not blocked by them. The block yields true only when the map was
                    // empty.
                    val empty = synchronized(cb.pending) {
                        if (cb.pending.isEmpty()) {
                            true
                        } else {
                            try {
                                // Takes whichever key the iterator returns first, so processing
                                // order follows the map's own iteration order.
                                val k = cb.pending.keys.iterator().next()
                                entry = cb.pending[k]
                                try {
                                    cb.pending.remove(k)
                                } catch (e: Exception) {
                                    // the entry is handled even if it could not be removed
                                }
                            } catch (e: Exception) {
                                // A failed lookup leaves entry null; this pass then skips storing
                                // and broadcasting, but the block still yields false, so the loop
                                // goes on.
                                entry = null
                            }
                            false
                        }
                    }
                    // The only way out of the loop is finding the map empty.
                    if (empty) return
                    val controller = activity.radioController
                    val st = entry
                    // Without a radio controller the entry, already removed from the map, is
                    // neither stored nor broadcast.
                    if (controller != null && st != null) {
                        val pm = controller.pendingJob
                        // ok is null when there is no pending job, otherwise the result of
                        // flushing the stream; it reflects only the flush, not whether the row was
                        // stored, because database errors are caught below.
                        val ok: Boolean? = if (pm != null) {
                            val picture = st.lastReceivePicture
                            val stream = ByteArrayOutputStream()
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            st.loadImage.compress(Bitmap.CompressFormat.PNG, 100, stream)
                            // The encoded bytes replace pictureData on the picture object, and
                            // that field is what gets written to the picture_data column.
                            picture.pictureData = stream.toByteArray()
                            val context = pm.context
                            // A null context skips the database step, yet ok is still computed
                            // from the flush below.
                            if (context != null) {
                                var database: SQLiteDatabase? = null
                                var cursor: Cursor? = null
                                try {
                                    val writableDatabase = AppDatabaseHelper.getInstance(context).writableDatabase
                                    database = writableDatabase
                                    // The delete or pruning and the insert share one transaction,
                                    // so if any step throws before setTransactionSuccessful,
                                    // endTransaction in finally rolls all of them back.
                                    writableDatabase.beginTransaction()
                                    // A stored picture is identified by the three values message
                                    // id, sender and receiver.
                                    val selection = "picture_no = ? and callercallsign = ? and destcallsign = ?"
                                    val selectionArgs = arrayOf(
                                        "${picture.messageId}",
                                        "${picture.sender}",
                                        "${picture.receiver}"
                                    )
                                    val found = writableDatabase.query(
                                        "PictureSave", null, selection, selectionArgs, null, null, null
                                    )
                                    cursor = found
                                    // When a row with the same three values exists it is deleted,
                                    // so the insert below replaces it; the size check runs only
                                    // when a new picture is added.
                                    if (found.moveToFirst()) {
                                        writableDatabase.delete("PictureSave", selection, selectionArgs)
                                    } else {
                                        val counted = writableDatabase.rawQuery(
                                            "select count(*) as cnt from PictureSave", null
                                        )
                                        cursor = counted
                                        // A count(*) query returns one row, which is then read
                                        // after moveToFirst.
                                        if (counted.count != 0) {
                                            counted.moveToFirst()
                                            // At 500 stored pictures, drop those of the oldest receive day
                                            if (counted.getInt(counted.getColumnIndex("cnt")) >= 500) {
                                                // Every row sharing the smallest receiveDay is
                                                // removed, possibly more than one: with 500 rows of
                                                // which 3 share the earliest day, 3 are deleted and
                                                // the insert leaves 498.
                                                writableDatabase.execSQL("delete from PictureSave where receiveDay = (select min(receiveDay) as date from PictureSave)")
                                            }
                                        }
                                    }
                                    val values = ContentValues()
                                    values.put("callercallsign", picture.sender)
                                    values.put("destcallsign", picture.receiver)
                                    values.put("receiveDay", picture.receiveDay)
                                    values.put("picture_no", picture.messageId)
                                    values.put("size", picture.size)
                                    values.put("position_x", picture.positionX)
                                    values.put("position_y", picture.positionY)
                                    values.put("quality", picture.quality)
                                    values.put("picture_data", picture.pictureData)
                                    values.put("latitude", picture.latitude)
                                    values.put("longitude", picture.longitude)
                                    // insertOrThrow throws on failure, which jumps to the catch
                                    // and skips setTransactionSuccessful, so an earlier delete or
                                    // pruning is rolled back as well.
                                    writableDatabase.insertOrThrow("PictureSave", null, values)
                                    values.clear()
                                    writableDatabase.setTransactionSuccessful()
                                } catch (e: Exception) {
                                    // the picture is not stored
                                } finally {
                                    // database is assigned before beginTransaction, so the
                                    // transaction is ended, and the cursor closed, only when the
                                    // helper returned a database.
                                    if (database != null) {
                                        database.endTransaction()
                                        cursor?.close()
                                    }
                                }
                            }
                            // The flush result becomes ok, which gates the broadcast further down.
                            val flushed = try {
                                stream.flush()
                                true
                            } catch (e: IOException) {
                                false
                            }
                            // Reset empties the stream's buffer; the stored picture keeps the byte
                            // array that toByteArray returned before.
                            stream.reset()
                            flushed
                        } else {
                            null
                        }

                        // A receipt is announced only when the state reports hasNext and ok is
                        // true, and it describes previousPicture, not the picture just stored.
                        if (st.hasNext && ok == true) {
                            val prev = st.previousPicture
                            if (prev != null) {
                                val app = activity.application as RsMs1aApplication
                                // The notification depends on the user setting, but the broadcast
                                // below is sent either way.
                                if (app.appSettingsMgr.pictureReceivedStatusFlg) {
                                    val msg = activity.getString(R.string.picture_reseived)
                                    activity.showNotification(
                                        ActivityLambda(activity, MyNotificationBar.Type.PictureReceived, msg, 0),
                                        null
                                    )
                                }
                                val intent = Intent()
                                // Setting the package limits delivery of the broadcast to
                                // receivers in this application's package.
                                intent.setPackage(AppSupport.getApplicationInstance().packageName)
                                intent.putExtra("string_key_callercallsign", prev.sender)
                                intent.putExtra("string_key_destcallsign", prev.receiver)
                                // The message id travels as a string extra, unlike the numeric
                                // picture_no column.
                                intent.putExtra("string_key_picture_no", prev.messageId.toString())
                                intent.action = "co.jp.brisarix.rs_ms1a.approot.picture.recieve"
                                activity.sendBroadcast(intent)
                            }
                        }
                    }
                }
            }
            // Marks the current receive history entry as received, saves one Rx record for the
            // message, and broadcasts the text only when saveHistory returns true.
            5 -> (target as MainActivity).let { activity ->
                val msg = argument as TextMessage
                (activity.rxHandler.entry as HistoryEntry).receivedFlag = "1"
                val ctl = TextTransferHistoryTblCtl(activity)
                val list = ArrayList<SlowDataText>()
                list.add(SlowDataText.create(msg, CommonEnum.SlowDataTextTransType.Rx))
                if (ctl.saveHistory(list)) {
                    app.approot.tasks.MainActivityHelpers.broadcastText(activity, "co.jp.brisarix.rs_ms1a.approot.text.recieve", msg)
                }
            }
            6 -> (target as ErrorDialog).let { dialog ->
                val activity = argument as UpdateActivity
                // The dialog's title doubles as its fragment tag.
                dialog.show(activity.supportFragmentManager, dialog.title)
            }
            10 -> (target as OfflineMapFragment).let { fragment ->
                val map = argument as OfflineMapSurfaceView
                // Stores the surface's current size as width then height.
                fragment.displaySize = arrayOf(map.width, map.height)
            }
            // Show one of each pair of menu items according to the current map settings
            11 -> (target as MapMainFragment).let { fragment ->
                val res = argument as Resources
                // For each mode a value of 1 hides the first item of its pair and shows the
                // second, and any other value does the reverse; item positions are read from
                // integer resources, not fixed indexes.
                if (fragment.mapType == 1) {
                    fragment.optionMenu.getItem(res.getInteger(2131361817)).isVisible = false
                    fragment.optionMenu.getItem(res.getInteger(2131361816)).isVisible = true
                } else {
                    fragment.optionMenu.getItem(res.getInteger(2131361817)).isVisible = true
                    fragment.optionMenu.getItem(res.getInteger(2131361816)).isVisible = false
                }
                if (fragment.trackMode == 1) {
                    fragment.optionMenu.getItem(res.getInteger(2131361813)).isVisible = false
                    fragment.optionMenu.getItem(res.getInteger(2131361812)).isVisible = true
                } else {
                    fragment.optionMenu.getItem(res.getInteger(2131361813)).isVisible = true
                    fragment.optionMenu.getItem(res.getInteger(2131361812)).isVisible = false
                }
                if (fragment.imgTxtMode == 1) {
                    fragment.optionMenu.getItem(res.getInteger(2131361815)).isVisible = false
                    fragment.optionMenu.getItem(res.getInteger(2131361814)).isVisible = true
                } else {
                    fragment.optionMenu.getItem(res.getInteger(2131361815)).isVisible = true
                    fragment.optionMenu.getItem(res.getInteger(2131361814)).isVisible = false
                }
                if (fragment.rxMode == 1) {
                    fragment.optionMenu.getItem(res.getInteger(2131361820)).isVisible = false
                    fragment.optionMenu.getItem(res.getInteger(2131361819)).isVisible = true
                } else {
                    fragment.optionMenu.getItem(res.getInteger(2131361820)).isVisible = true
                    fragment.optionMenu.getItem(res.getInteger(2131361819)).isVisible = false
                }
                // With no marker both marker items are hidden, whatever markerMode holds.
                if (fragment.marker == null) {
                    fragment.optionMenu.getItem(res.getInteger(2131361811)).isVisible = false
                    fragment.optionMenu.getItem(res.getInteger(2131361810)).isVisible = false
                } else if (fragment.markerMode == 1) {
                    fragment.optionMenu.getItem(res.getInteger(2131361811)).isVisible = false
                    fragment.optionMenu.getItem(res.getInteger(2131361810)).isVisible = true
                } else {
                    fragment.optionMenu.getItem(res.getInteger(2131361811)).isVisible = true
                    fragment.optionMenu.getItem(res.getInteger(2131361810)).isVisible = false
                }
                if (fragment.nearbyMode == 1) {
                    fragment.optionMenu.getItem(res.getInteger(2131361806)).isVisible = false
                    fragment.optionMenu.getItem(res.getInteger(2131361805)).isVisible = true
                } else {
                    fragment.optionMenu.getItem(res.getInteger(2131361806)).isVisible = true
                    fragment.optionMenu.getItem(res.getInteger(2131361805)).isVisible = false
                }
                if (fragment.hiddenMode == 1) {
                    fragment.optionMenu.getItem(res.getInteger(2131361809)).isVisible = false
                    fragment.optionMenu.getItem(res.getInteger(2131361808)).isVisible = true
                } else {
                    fragment.optionMenu.getItem(res.getInteger(2131361809)).isVisible = true
                    fragment.optionMenu.getItem(res.getInteger(2131361808)).isVisible = false
                }
            }
            12 -> (target as MapMainFragment).let { fragment ->
                val data = (argument as ArrayList<*>).toList()
                val dialog = MapDialogFragment(data, SwitchLambda(2, fragment))
                // The dialog is stored on the fragment before it is shown, so the fragment can
                // reach it while it is open.
                fragment.searchDialog = dialog
                dialog.show(
                    fragment.parentFragmentManager,
                    "SearchResultDialog"
                )
            }
            13 -> (target as MapMainFragment).let { fragment ->
                val pos = argument as LatLng
                // Marker and map may each be null; either update is skipped on its own, so the
                // marker can move without the camera and the reverse.
                fragment.marker?.position = pos
                val cu = CameraUpdateFactory.newLatLng(pos)
                fragment.googleMap?.moveCamera(cu)
            }
            14 -> (target as PairedDevicePicker).let { listener ->
                val msg = argument as String
                // The dialog is built on the picker's target, which must be a FragmentActivity,
                // and cannot be cancelled by the user.
                val builder = AlertDialog.Builder(listener.target as FragmentActivity)
                builder.setMessage(msg)
                builder.setCancelable(false)
                val dialog: Dialog? = builder.create()
                // The dialog is kept in host before it is shown, so the picker can later change or
                // dismiss it, for example through code 15.
                listener.host = dialog
                // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before the
                // dialog is shown.
                dialog?.requestWindowFeature(1)
                (listener.host as AlertDialog?)?.show()
            }
            15 -> (target as AlertDialog).let { dialog ->
                val msg = argument as String
                // Changes the text of a dialog that already exists rather than creating a new one.
                dialog.setMessage(msg)
            }
            16 -> {
                // The flag is read from the shared reference when this runs, not when the task was
                // created; true shows the save-complete dialog, false shows the fragment's save
                // error.
                val flag = (target as Ref.BooleanRef).element
                val fragment = argument as ReceivePictureFragment
                if (flag) {
                    AlertDialogBuilder(fragment.activity).createDialog(
                        fragment.getString(R.string.recv_pict_btn_save),
                        fragment.getString(R.string.recv_pict_dlg_save_complete),
                        false, true, false, null, null
                    ).show()
                } else {
                    fragment.showSaveError()
                }
            }
            17 -> {
                val frag = target as PictureTransferFragment
                val parent = frag.parentFragment
                // Only when the parent is a TabMainFragment is the list replaced; otherwise
                // nothing changes.
                if (parent is TabMainFragment) {
                    val act = frag.activity
                    val ts = frag.scale
                    val wm = act.windowManager
                    val adapter = PictureListAdapter(
                        act, 0,
                        argument as ArrayList<*>, 0
                    )
                    adapter.context = act
                    adapter.inflater = act.getSystemService("layout_inflater") as LayoutInflater
                    adapter.textScale = ts
                    adapter.windowManager = wm
                    // The same adapter is kept on the fragment and set on the list view, and the
                    // parent is activated only after both views are invalidated.
                    frag.adapter = adapter
                    frag.localListView.adapter = adapter
                    frag.localListView.invalidate()
                    (frag.binding!!.target as LinearLayout).invalidate()
                    parent.setActive(true)
                }
            }
            18 -> {
                // Same flow as code 16, but for a PictureTransferFragment.
                val flag = (target as Ref.BooleanRef).element
                val fragment = argument as PictureTransferFragment
                if (flag) {
                    AlertDialogBuilder(fragment.activity).createDialog(
                        fragment.getString(R.string.recv_pict_btn_save),
                        fragment.getString(R.string.recv_pict_dlg_save_complete),
                        false, true, false, null, null
                    ).show()
                } else {
                    fragment.showSaveError()
                }
            }
            19 -> {
                (target as DialogDismisser).dismiss()
                (argument as SendPictureFragment).let { fragment ->
                    fragment.progressDialog?.dismiss()
                    fragment.progressDialog = null
                }
            }
            else -> {}
        }
    }
}

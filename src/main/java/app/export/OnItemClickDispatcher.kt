/*
 * Handles list-item clicks for many unrelated dialogs through one listener, picking the behaviour
 * by the kind code fixed at construction and casting host and owner to the types that branch
 * expects. Kinds 0 and 2 start import tasks and kind 1 loads a repeater list with a cancel button.
 * Kind 3 connects or disconnects Bluetooth, kind 4 swaps the offline map tile, kinds 5 to 7 act on
 * map marker menus and kind 8 re-sorts pictures. Any other kind opens an image crop picker. A host
 * or owner of the wrong type for a kind fails at its cast with ClassCastException.
 */
package app.export

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import app.callbacks.CallbackLambda
import app.comm.ServiceTransport
import app.connection.MainActivityAction
import com.canhub.cropper.CropImageContractOptions
import app.dialog.AlertDialogBuilder
import app.dialog.ClickHandler
import app.dialog.DialogDelegate
import app.dialogs.LabeledItem
import app.radio.MapTile
import app.settings.BaseConfig
import app.tasks.DispatchTask
import co.jp.brisarix.library.bluetooth.BluetoothConstant
import co.jp.brisarix.library.communication.BluetoothComService
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.app.AppSupport
import co.jp.brisarix.rs_ms1a.approot.MainActivity
import co.jp.brisarix.rs_ms1a.map.offline.MenuItemKindSwitchMap
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapFragment
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapSurfaceView
import co.jp.brisarix.rs_ms1a.map.offline.TrackView
import co.jp.brisarix.rs_ms1a.map.online.DeleteMarkerClickListener
import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment
import co.jp.brisarix.rs_ms1a.map.online.MapMenuSwitchMaps
import co.jp.brisarix.rs_ms1a.map.online.RepeaterMarkerItem
import co.jp.brisarix.rs_ms1a.map.online.ElviVioMarkerItemBase
import co.jp.brisarix.rs_ms1a.map.online.MarkerItem
import app.approot.tasks.MainActivityHelpers
import co.jp.brisarix.rs_ms1a.picturetransfer.SelectImageDialogFragment
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureTransferFragment
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import kotlin.jvm.internal.Ref

/**
 * host and owner are untyped, and each kind expects its own pair: kind 4, for example, needs an
 * OfflineMapFragment host and an Array<MapTile> owner.
 */
class OnItemClickDispatcher(
    @JvmField val host: Any?,
    @JvmField val kind: Int,
    @JvmField val owner: Any?
) : AdapterView.OnItemClickListener {

    /**
     * Kind 9 matches no numbered branch, so this constructor sets up the image-picker case, with
     * the activity as host and the picker fragment as owner.
     */
    constructor(owner: SelectImageDialogFragment, host: FragmentActivity) : this(host, 9, owner)

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        when (kind) {
            0 -> {
                val activity = host as FragmentActivity
                val dialogFragment = owner as ImportDialogFragment
                // Spinner progress dialog with cancelling turned off, so it cannot be dismissed
                // while the import runs.
                val isImportRepeaterCoroutine = DialogDelegate(activity)
                isImportRepeaterCoroutine.setProgressMessage(activity.getString(R.string.on_progress))
                isImportRepeaterCoroutine.setSpinnerStyle()
                isImportRepeaterCoroutine.disableCancel()
                isImportRepeaterCoroutine.disableCancel()
                // Positions 0 and 1 are passed to the import task as its mode. Any other position
                // launches nothing, although the progress dialog has already been configured.
                when (position) {
                    0 -> {
                        // The import dialog is hidden, not dismissed, before the task that
                        // receives the fragment is launched.
                        dialogFragment.dialog?.hide()
                        isImportRepeaterCoroutine.launchTask(activity, ImportRepeaterCoroutine(activity, dialogFragment, null, 0))
                    }
                    1 -> {
                        dialogFragment.dialog?.hide()
                        isImportRepeaterCoroutine.launchTask(activity, ImportRepeaterCoroutine(activity, dialogFragment, null, 1))
                    }
                }
            }
            1 -> {
                // Get the selected item
                val activity = host as FragmentActivity
                val listDialog = owner as RepeaterListDialog
                val isApproachFromBroadcast = parent.getItemAtPosition(position)
                // Only a BaseConfig item with a non-null subtitle starts loading. Any other item,
                // or a null subtitle, is ignored.
                val baseConfig = isApproachFromBroadcast as? BaseConfig
                baseConfig?.subtitle?.let { subtitle ->
                    val objectRef = Ref.ObjectRef<Any?>()
                    val booleanRef = Ref.BooleanRef()
                    val isImportRepeaterCoroutine = DialogDelegate(activity)
                    isImportRepeaterCoroutine.setProgressMessage(listDialog.getString(R.string.on_loading))
                    isImportRepeaterCoroutine.setSpinnerStyle()
                    // The list dialog is made non-cancelable before it is hidden.
                    listDialog.isCancelable = false
                    // Unlike kinds 0 and 2, this progress dialog gets a negative Cancel button
                    // wired to the callback. target must be a ProgressDialog for the cast below.
                    val cancelListener = CallbackLambda(booleanRef, objectRef)
                    (isImportRepeaterCoroutine.target as ProgressDialog).setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        activity.getString(android.R.string.cancel),
                        ClickHandler(cancelListener)
                    )
                    listDialog.dialog?.hide()
                    isImportRepeaterCoroutine.launchTask(activity, (suspend { RepeaterListLoader(subtitle, activity, listDialog, objectRef, booleanRef).load() }) as Function1<Any?, Any?>)
                }
            }
            // Same flow as kind 0, except that it launches a call-sign import. Here item holds the
            // activity and activity holds the dialog fragment.
            2 -> {
                val item = host as FragmentActivity
                val activity = owner as ImportDialogFragment
                val isImportRepeaterCoroutine = DialogDelegate(item)
                isImportRepeaterCoroutine.setProgressMessage(item.getString(R.string.on_progress))
                isImportRepeaterCoroutine.setSpinnerStyle()
                isImportRepeaterCoroutine.disableCancel()
                isImportRepeaterCoroutine.disableCancel()
                when (position) {
                    0 -> {
                        activity.dialog?.hide()
                        isImportRepeaterCoroutine.launchTask(item, CallsignImportTask(item, activity, null, 0))
                    }

                    1 -> {
                        activity.dialog?.hide()
                        isImportRepeaterCoroutine.launchTask(item, CallsignImportTask(item, activity, null, 1))
                    }
                }
            }
            3 -> {
                val activity = host as MainActivity
                val serviceTransport = owner as ServiceTransport
                val listView = parent as? ListView
                // The item's second element is taken as the Bluetooth address. A null result, from
                // a non-ListView parent or a non-Pair item, takes the disconnect path instead.
                val listItem = listView?.getItemAtPosition(position) as? Pair<String, String>
                if (listItem != null) {
                    val address = listItem.second
                    val tx = AppSupport.getRadioCommander()
                    // the failure action runs unless a connection attempt was started
                    var connecting = false
                    // A connect starts only when Bluetooth is reported connected and the service
                    // state is neither IDLE nor CONNECTED. A transport that is not a
                    // BluetoothComService gives a null state, which passes both inequality checks.
                    try {
                        // try to connect to the BT device
                        if (tx.isBluetoothConnected()
                            && (tx.transport as? BluetoothComService)?.state != BluetoothConstant.Companion.BtState.IDLE
                            && (tx.transport as? BluetoothComService)?.state != BluetoothConstant.Companion.BtState.CONNECTED
                        ) {
                            tx.connectBluetooth(address)
                            MainActivityHelpers.showInitDialog(activity)
                            connecting = true
                        }
                    } catch (e: Exception) {
                    } finally {
                        // connecting is set only after showInitDialog returns, so the failure
                        // dialog appears when the condition was false and also when either call
                        // threw.
                        if (!connecting) {
                            MainActivityHelpers.showConnectFailed(activity, MainActivityAction(activity, 3))
                            MainActivityHelpers.hideInitDialog(activity)
                        }
                    }
                } else {
                    // disconnect from the BT device
                    serviceTransport.disconnectBluetooth()
                    activity.refreshFragment()
                }
                // On every path, the AlertDialog held by deferredCallback is dismissed if it is
                // showing, and its reference is then cleared.
                val dialogHolder = activity.deferredCallback
                val shownDialog = dialogHolder.host as AlertDialog?
                if (shownDialog != null && shownDialog.isShowing) {
                    (dialogHolder.host as AlertDialog?)?.dismiss()
                }
                dialogHolder.host = null
            }
            4 -> {
                // Removes the current map views and clears every layer reference before a surface
                // for the chosen tile is built, so no field keeps pointing at a removed view.
                val fragment = host as OfflineMapFragment
                (fragment.binding!!.host as FrameLayout).removeAllViews()
                fragment.mapSurfaceView =
                    null
                fragment.trackingView =
                    null
                fragment.elviVioLayer =
                    null
                fragment.rxData =
                    null
                fragment.overlayGroup =
                    null
                // owner is the tile array shown in the list, so the clicked position indexes it
                // directly.
                val dataList = owner as Array<MapTile>
                val tile = dataList[position]
                val activity =
                    fragment.hostActivity
                fragment.mapSurfaceView =
                    OfflineMapSurfaceView(
                        activity,
                        tile
                    )
                (fragment.binding!!.host as FrameLayout).addView(fragment.mapSurfaceView)
                // The DispatchTask of kind 10 is posted to the new view's message queue, so it
                // runs after this click handler and the addView call have finished.
                fragment.mapSurfaceView?.let { mapView ->
                    mapView.post(DispatchTask(fragment, 10, mapView))
                }
                // Zoom is reset to 1.0, and resumeTime records when loading of the new tile began.
                fragment.scale =
                    1.0f
                fragment.resumeTime =
                    System.currentTimeMillis()
                fragment.showMapLoadProgress()
                fragment.selectMapDialog?.dismiss()
            }
            5 -> {
                val fragment = host as OfflineMapFragment
                val rxMrk = owner as TrackView
                fragment.markerDialog?.dismiss()
                // The marker's kind ordinal is mapped through switchMap, and only the value 1 does
                // anything. A null kind gives null and no action.
                when ((parent.getItemAtPosition(position) as MarkerItem).kind?.let {
                    MenuItemKindSwitchMap.switchMap[it.ordinal]
                }) {
                    1 -> {
                        val callerName = rxMrk.callerName
                        val caller = rxMrk.caller
                        // Caller details come from the TrackView owner and are shown only when the
                        // host activity is a MainActivity.
                        fragment.hostActivity.let { activity ->
                            if (activity is MainActivity) {
                                activity.showCallerInfo(
                                    callerName,
                                    caller,
                                    false,
                                    fragment
                                )
                            }
                        }
                    }
                }
            }
            6 -> {
                // Handle the select repeater
                val fragment = host as MapMainFragment
                val mkrItem = owner as RepeaterMarkerItem
                fragment.repeaterMenuDialog?.dismiss()
                // The owner's id list is indexed by the same position as the menu, and each entry
                // must be a Number for the conversion.
                fragment.selectRepeater(position, (mkrItem.id[position] as Number).toInt())
            }
            7 -> {
                val fragment = host as MapMainFragment
                val title = owner as String
                fragment.pastMenuDialog?.dismiss()
                val markerItem = parent.getItemAtPosition(position) as MarkerItem
                // The past-item kind is mapped through the switch table. Value 1 asks for
                // confirmation before DeleteMarkerClickListener deletes the marker, value 2 shows
                // past items, and a null kind does nothing.
                when (markerItem.pastKind?.let { MapMenuSwitchMaps.`$SwitchMap$co$jp$icom$rs_ms1a$map$online$ElviVioMarkerItemBase$MENU_PAST_ITEM_KIND`[it.ordinal] }) {
                    1 -> {
                        val isImportRepeaterCoroutine = fragment.requireActivity()
                        val builder = AlertDialogBuilder(isImportRepeaterCoroutine)
                        builder.positiveListener = DeleteMarkerClickListener(fragment, markerItem, 1)
                        val message = fragment.getString(R.string.map_del_rx_dlg_msg_cfm_delete)
                        // The owner string supplies the confirmation dialog's title.
                        builder.createDialog(title, message, false, true, true, null, null).show()
                    }
                    2 -> {
                        fragment.showPastItem()
                    }
                }
            }
            8 -> {
                val fragment = host as PictureTransferFragment
                val selectSortKindDialog = owner as Ref.ObjectRef<android.app.Dialog?>
                val downloadResult =
                    parent.getItemAtPosition(position) as? LabeledItem
                downloadResult?.let { item ->
                    val text = item.subtitle
                    // Toggles the order: a current " asc", with its leading space, reloads as "
                    // desc", and any other value, including a null order, reloads as " asc".
                    if (fragment.sortOrder == " asc") {
                        fragment.loadPictures(
                            text,
                            " desc",
                            fragment.whereClause
                        )
                    } else {
                        fragment.loadPictures(
                            text,
                            " asc",
                            fragment.whereClause
                        )
                    }
                }
                // The sort dialog held in the shared ref is dismissed and cleared even when the
                // clicked item is not a LabeledItem.
                selectSortKindDialog.element?.dismiss()
                selectSortKindDialog.element = null
            }
            else -> {
                val commandTask = owner as SelectImageDialogFragment
                val activity = host as FragmentActivity
                val guidelines: CropImageView.Guidelines = CropImageView.Guidelines.ON
                val launcher = commandTask.pickImageLauncher
                // Position 0 opens the cropper with the camera only and position 1 with the
                // gallery only, both fixed at 4:3 and saved as PNG at quality 100. Position 2 runs
                // the fragment's controller callback and cancels its dialog.
                when (position) {
                    0 -> {
                        val format = Bitmap.CompressFormat.PNG
                        val color = Color.rgb(153, 51, 153)
                        val options =
                            CropImageOptions(
                                imageSourceIncludeGallery = false,
                                imageSourceIncludeCamera = true,
                                guidelines = guidelines,
                                progressBarColor = color,
                                fixAspectRatio = true,
                                aspectRatioX = 4,
                                aspectRatioY = 3,
                                outputCompressFormat = format,
                                outputCompressQuality = 100
                            )
                        launcher.launch(CropImageContractOptions(null, options))
                    }
                    1 -> {
                        val format = Bitmap.CompressFormat.PNG
                        val color = Color.rgb(153, 51, 153)
                        val options =
                            CropImageOptions(
                                imageSourceIncludeGallery = true,
                                imageSourceIncludeCamera = false,
                                guidelines = guidelines,
                                progressBarColor = color,
                                fixAspectRatio = true,
                                aspectRatioX = 4,
                                aspectRatioY = 3,
                                outputCompressFormat = format,
                                outputCompressQuality = 100
                            )
                        launcher.launch(CropImageContractOptions(null, options))
                    }
                    2 -> {
                        commandTask.controller.invoke()
                        commandTask.alertDialog.cancel()
                    }
                }
            }
        }
    }

}

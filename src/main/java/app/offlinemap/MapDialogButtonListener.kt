/*
 * Handles a button press on the offline map dialog, and picks the action from the kind given at
 * construction. Each branch first hides the soft keyboard, using the window token of the dialog
 * binding's root layout. A branch then reopens the offline map list, hands the dialog's MapTile to
 * DialogClickListener.showEditMenu, or reads, validates and writes the edited values to the
 * OfflineMap table. A successful update also refreshes RsMs1aApplication.offlineMap when it shows
 * the same row. Failures open an AlertDialogBuilder error dialog whose positive button carries the
 * edited data to a DialogClickListener.
 */
package app.offlinemap

import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.callbacks.RadioDataUtils
import app.dialog.AlertDialogBuilder
import app.radio.MapTile
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication
import co.jp.brisarix.rs_ms1a.approot.dialog.map.`OfflineMapRegistrationDialog$EditMode`
import commands.DialogBinding

/**
 * オフラインマップ画面ダイアログボタン押下時処理用
 */
class MapDialogButtonListener(
    val activity: FragmentActivity,
    val dialog: MapDialogFragment,
    val kind: Int
) : DialogInterface.OnClickListener {
    /**
     * コンストラクタ
     * @param kind 種別
     * @param activity オフラインマップ画面
     * @param dialog オフラインマップ登録画面
     */

    /**
     * クリック処理
     * @param i ダイアログインターフェースImpl
     * @param which クリックされたボタン
     */
    override fun onClick(i: DialogInterface, which: Int) {
        // kind 0 reopens the list, kind 1 passes the dialog's data to DialogClickListener.showEditMenu, and any other value
        // validates and updates the row.
        when (kind) {
            0 // 一覧
            -> {
                // ソフトキーボード非表示
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Both casts throw ClassCastException if the binding or its context is not of the
                // expected type, so the layout must keep a LinearLayout root.
                imm.hideSoftInputFromWindow(((dialog.binding as DialogBinding).context as LinearLayout).windowToken, 0)
                // 画面再表示
                val dialog2 = OfflineMapDialogFragment()
                // The new list fragment is shown under the tag "OfflineMapListDialog" before this
                // dialog is dismissed, so the list replaces the edit dialog on screen.
                dialog2.show(activity.supportFragmentManager, "OfflineMapListDialog")
                dialog.dismiss()
            }

            1
            -> {
                // ソフトキーボード非表示
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(((dialog.binding as DialogBinding).context as LinearLayout).windowToken, 0)
                // The data is cast to a nullable MapTile, so a null value passes to showEditMenu
                // instead of failing the cast.
                DialogClickListener.showEditMenu(activity, dialog.data as MapTile?)
                dialog.dismiss()
            }

            else // OK
            -> {
                // ソフトキーボード非表示
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(((dialog.binding as DialogBinding).context as LinearLayout).windowToken, 0)
                // 編集データの取得
                val data = (dialog.readInput())
                // データ妥当性チェック
                val message = dialog.validateInput(`OfflineMapRegistrationDialog$EditMode`.MOD, data)
                if (message.isNotBlank()) {
                    val adlg = AlertDialogBuilder(activity)
                    // Kind 4 marks the positive button of a validation error, and kind 5 below
                    // marks a failed update. Both listeners receive the same edited data.
                    adlg.positiveListener = DialogClickListener(data, activity, 4)
                    adlg.createDialog(
                        dialog.getString(
                            R.string.common_dlg_title_err
                        ), message, false, true, false, null, null
                    )
                        .show()
                } else {
                    // 更新
                    var success = false
                    // A null context means no update is tried, so success stays false and the
                    // update error dialog is shown.
                    val context = dialog.context
                    if (context != null) {
                        try {
                            // Any exception thrown while opening the database or writing is
                            // swallowed and leaves success false, which routes to the error
                            // dialog.
                            val helper = AppDatabaseHelper.getInstance(context)
                            val database = helper.writableDatabase
                            // パラメータ保存
                            val type = ContentValues()
                            // The columns get the same fields that saveOfflineMap writes on
                            // insert. Each coordinate is passed through
                            // RadioDataUtils.formatSixDecimals.
                            type.put("name", data.path)
                            type.put(
                                "left_top_latitude", RadioDataUtils.formatSixDecimals(
                                    data.fileName
                                )
                            )
                            type.put(
                                "left_top_longitude", RadioDataUtils.formatSixDecimals(
                                    data.version
                                )
                            )
                            type.put(
                                "right_bottom_latitude", RadioDataUtils.formatSixDecimals(
                                    data.hash
                                )
                            )
                            type.put(
                                "right_bottom_longitude", RadioDataUtils.formatSixDecimals(
                                    data.date
                                )
                            )
                            // The row is matched by _id equal to data.index. Success depends only
                            // on the call not throwing, because the returned row count is not
                            // read.
                            database.update(
                                "OfflineMap",
                                type,
                                "_id=?",
                                arrayOf(data.index.toString())
                            )
                            type.clear()
                            success = true
                        } catch (e: Exception) {
                        }
                    }
                    if (success) {
                        val app = RsMs1aApplication.offlineMap
                        if (app != null) {
                            // オフラインマップ表示中の場合
                            val marker = app.mapData
                            // The cached state changes only when the displayed map is the edited
                            // row. For example, if the shown index is 3 and the edited index is 3,
                            // the bitmap is recycled and mapData is replaced. If the edited index
                            // is 5, nothing is touched.
                            if (marker != null && marker.index == data.index) {
                                // オフラインマップ画像情報の設定
                                // 写真
                                if (app.bitmap != null) {
                                    // マップ画像情報解放
                                    app.bitmap!!.recycle()
                                    app.bitmap = null
                                }
                                // マーカー
                                app.mapData = data
                            }
                        }
                        // 画面再表示
                        val dialog2 = OfflineMapDialogFragment()
                        dialog2.show(activity.supportFragmentManager, "OfflineMapListDialog")
                        dialog.dismiss()
                        // The early return skips the final dismiss below, because this dialog has
                        // already been dismissed.
                        return
                    } else {
                        // エラー表示
                        val adlg = AlertDialogBuilder(activity)
                        adlg.positiveListener = DialogClickListener(data, activity, 5)
                        adlg.createDialog(
                            dialog.getString(
                                R.string.common_dlg_title_err
                            ),
                            // 地図更新エラー
                            dialog.getString(
                                2131886223
                            ), false, true, false,
                            null,null
                        )
                            .show()
                    }
                }
                // This line is reached after either error dialog is shown, so the edit dialog
                // closes in both cases while the alert stays open.
                dialog.dismiss()
            }
        }
    }
}

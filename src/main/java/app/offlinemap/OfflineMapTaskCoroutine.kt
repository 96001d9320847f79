/*
 * Saves a new offline map image with its bounds, and waits for a single location fix.
 * saveOfflineMap names a directory under filesDir after the current time, then writes the
 * thumbnail as a PNG, splits it into tiles and inserts an OfflineMap row. Each step runs only
 * while result.element is still null. A failing step stores a string resource id there, and the
 * whole directory is then removed. waitForLocation registers a GpsLocationListener on the main
 * dispatcher and polls for up to 10 seconds on the default dispatcher. It reports through result
 * which source gave coordinates.
 */
package app.offlinemap

import android.content.ContentValues
import android.graphics.Bitmap
import android.location.LocationListener
import android.location.LocationManager
import androidx.fragment.app.FragmentActivity
import app.callbacks.RadioDataUtils
import app.radio.MapTile
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper
import co.jp.brisarix.rs_ms1a.picturetransfer.GpsLocationListener
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * オフラインマップ登録処理
 *
 * @param data オフラインマップ
 * @param activity FragmentActivity
 */
suspend fun saveOfflineMap(
    data: MapTile, activity: FragmentActivity,
    result: ObjectRef<Int?>,
    dialog: MapDialogFragment
) {
    // One Date supplies both the directory name and the stored create_date, so the two always
    // match.
    val date = Date()
    val uri = "map/" + RadioDataUtils.formatFileTimestamp(date)
    data.url = uri
    data.region = RadioDataUtils.formatJapaneseDate(date)
    val bitmap = data.thumbnail
    try {
        // 保存先ディレクトリ
        val targetDir = File(activity.filesDir, uri)
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }
        // The full image is kept in a file named moto inside the new directory.
        val targetFile =
            File(activity.filesDir, String.format("%s/moto", uri))

        // 画像保存
        if (bitmap == null) {
            // A missing thumbnail counts as an error. The empty directory just created is deleted
            // at the end.
            result.element = R.string.message_dialog_mes_twb_err_twb_save_process
        } else {
            try {
                // use closes the stream even if compress throws. PNG is lossless, so the quality
                // value of 100 is ignored.
                FileOutputStream(targetFile).use { fos ->
                    bitmap.compress(
                        Bitmap.CompressFormat.PNG,
                        100,
                        fos
                    )
                }
            } catch (e: Exception) {
                result.element = R.string.message_dialog_mes_twb_db_err
            }
        }
    } catch (e: Exception) {
        result.element = R.string.message_dialog_mes_twb_db_err
    }

    // 画像分割
    if (result.element == null && bitmap != null) {
        try {
            // The return value is cast to Int? and stored as the result, so a null return lets the
            // insert proceed. A non-Int return throws and is recorded as the database error.
            result.element = MapDialogFragment.splitBitmapIntoTiles(dialog, activity, bitmap, uri) as Int?
        } catch (e: Exception) {
            result.element = R.string.message_dialog_mes_twb_db_err
        }
    }
    // insertOrThrow turns a failed insert into an exception, which stores the database error id.
    if (result.element == null) {
        try {
            val helper = AppDatabaseHelper.getInstance(activity)
            val database = helper.writableDatabase

            // パラメータ保存
            val type = ContentValues()
            type.put("name", data.path)
            type.put("filepath", data.url)
            type.put("left_top_latitude", RadioDataUtils.formatSixDecimals(data.fileName))
            type.put("left_top_longitude", RadioDataUtils.formatSixDecimals(data.version))
            type.put("right_bottom_latitude", RadioDataUtils.formatSixDecimals(data.hash))
            type.put("right_bottom_longitude", RadioDataUtils.formatSixDecimals(data.date))
            type.put("create_date", data.region)
            database.insertOrThrow("OfflineMap", null, type)
            type.clear()
        } catch (e: Exception) {
            result.element = R.string.message_dialog_mes_twb_db_err
        }
    }

    // Any failure deletes the whole map directory. For example, if the tiles were written but the
    // insert throws, result is set and the tile files are removed with the folder.
    if (result.element != null) {
        // 途中でエラーが発生した場合はフォルダーを削除する。
        try{
            val targetDir = File(activity.filesDir, uri)
            targetDir.deleteRecursively()
        } catch (e: Exception) {
        }
    }
}

suspend fun waitForLocation(
    locationManager: LocationManager,
    result: ObjectRef<Int?>,
    mf: ObjectRef<Any?>,
    md: ObjectRef<Any?>,
    isFine: BooleanRef
) {
    // The listener writes GPS and network fixes into separate holders, so the poll can tell which
    // provider answered.
    val gpsReceived = BooleanRef()
    val gpsLatitude = ObjectRef<Any?>()
    val gpsLongitude = ObjectRef<Any?>()
    val networkReceived = BooleanRef()
    val networkLatitude = ObjectRef<Any?>()
    val networkLongitude = ObjectRef<Any?>()

    val listener = ObjectRef<LocationListener?>()
    listener.element = GpsLocationListener(gpsLatitude, gpsLongitude, gpsReceived, networkLatitude, networkLongitude, networkReceived)

    val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    val allP = locationManager.getAllProviders()

    val isUsingGps = BooleanRef()
    val isUsingNetWork = BooleanRef()

    // The polling job starts at once, so its 10 second limit counts from here, before any provider
    // is registered.
    val taskGroup = CoroutineScope(Dispatchers.Default)
    val map = taskGroup.launch {
        val timeLimit =
            10000L // 10秒経過で終了
        val start = System.currentTimeMillis()
        // 一つ目の戻り待ち
        while (!gpsReceived.element && !networkReceived.element) {
            if (start + timeLimit < System.currentTimeMillis()) break

            delay(100) // 少しだけ待つ
        }
        // 二つ目の戻り待ち
        while (!gpsReceived.element) {
            if (start + timeLimit < System.currentTimeMillis()) break

            delay(100) // 少しだけ待つ
        }

        // A GPS fix with both coordinates wins, then network coordinates. Otherwise the result is
        // not-found, unless a SecurityException already stored auth_disabled, which is then kept.
        if (gpsReceived.element && gpsLatitude.element != null && gpsLongitude.element != null) {
            result.element = R.string.app_ms1a_map_location_by_gps
        } else if (networkLatitude.element != null && networkLongitude.element != null) {
            result.element = R.string.app_ms1a_map_location_by_network
        } else if (result.element != R.string.app_ms1a_map_location_auth_disabled) {
            result.element = R.string.app_ms1a_map_location_not_found
        }
    }

    val updateStarter = CoroutineScope(Dispatchers.Main)

    val updateStarterJob = updateStarter.launch {
        // GPS is used only when it is enabled, isFine is set and the provider exists. A minimum
        // time of 0 and distance of 0 request every update.
        if (isGpsEnabled && isFine.element && allP.contains(LocationManager.GPS_PROVIDER)) {
            // GPSで取得
            try {
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0L, 0f, listener.element as LocationListener
                )
                isUsingGps.element = true
            } catch (e: SecurityException) {
                // The network request is still tried after this, and the polling job overwrites
                // this id if any coordinates arrive.
                result.element = R.string.app_ms1a_map_location_auth_disabled
            }
        }
        // Network is requested whenever GPS is not in use, which avoids a
        // second source while GPS runs.
        if (isNetworkEnabled && !isUsingGps.element && allP.contains(LocationManager.NETWORK_PROVIDER)) {
            // ネットワークで取得
            try {
                locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 0L, 0f, listener.element as LocationListener
                )
                isUsingNetWork.element = true
            } catch (e: SecurityException) {
                result.element = R.string.app_ms1a_map_location_auth_disabled
            }
        }
        // 受信待ちの終了を待つ
        map.join()
    }

    try {
        updateStarterJob.join()
    } finally {
        // Because removeUpdates runs in finally, the listener is unregistered even when the join
        // is interrupted by cancellation.
        if (listener.element != null) locationManager.removeUpdates(listener.element as LocationListener)
    }
}

/*
 * Builds the file name from fixed character positions in the timestamp, saves the picture when
 * allowed, and passes the result to a DispatchTask run on the UI thread.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer

import android.graphics.Bitmap
import android.os.Build
import app.callbacks.ConfigState
import app.callbacks.ImageSaver
import kotlin.jvm.internal.Ref
import app.tasks.DispatchTask

// Saves a received picture to the gallery; the timestamp is cut into its date and time fields.
// Below Android 10 the picture is only saved when storage permission is already granted.
suspend fun savePictureJob(timestamp: String, host: PictureTransferFragment, bitmap: Bitmap) {
    // The timestamp needs at least 19 characters in a layout like yyyy-MM-dd HH:mm:ss, giving
    // ReceivePic_yyyyMMdd_HHmmss; a shorter string throws here.
    val year = timestamp.substring(0, 4)
    val month = timestamp.substring(5, 7)
    val day = timestamp.substring(8, 10)
    val hour = timestamp.substring(11, 13)
    val minute = timestamp.substring(14, 16)
    val second = timestamp.substring(17, 19)
    val filename = "ReceivePic_${year}${month}${day}_${hour}${minute}${second}"
    val dateTaken = System.currentTimeMillis()
    // The flag starts false, so it stays false when permission is missing.
    val result = Ref.BooleanRef()
    val activity = host.activity
    if (Build.VERSION.SDK_INT < 29) {
        val missingPermissions = ConfigState.getMissingPermissions(
            activity,
            arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
        )
        if (missingPermissions.isEmpty()) {
            result.element = ImageSaver.saveImageToGallery(
                activity,
                filename,
                ".jpg",
                bitmap,
                dateTaken
            )
        }
    } else {
        result.element = ImageSaver.saveImageToGallery(
            activity,
            filename,
            ".jpg",
            bitmap,
            dateTaken
        )
    }
    // The result is sent whether or not saving was tried.
    activity.runOnUiThread(DispatchTask(result, 18, host))
}

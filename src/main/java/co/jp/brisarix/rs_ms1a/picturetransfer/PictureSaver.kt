/*
 * Builds a file name from a timestamp string, saves the bitmap to the gallery as a JPEG, and posts
 * the saved flag to the UI thread through a DispatchTask. Below API 29 the save runs only if
 * WRITE_EXTERNAL_STORAGE is granted; from API 29 on it runs without that check.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer

import android.Manifest
import android.graphics.Bitmap
import android.os.Build
import app.callbacks.ConfigState
import app.callbacks.ImageSaver
import app.tasks.DispatchTask
import kotlin.jvm.internal.Ref.BooleanRef

class PictureSaver(
    private val timestamp: String,
    private val owner: ReceivePictureFragment,
    private val bitmap: Bitmap,
) {
    suspend fun save() {
        // The fixed offsets need at least 19 characters, with separators at 4, 7, 10, 13 and 16.
        // Text shaped like YYYY-MM-DD hh:mm:ss gives ReceivePic_YYYYMMDD_hhmmss, and shorter text
        // throws.
        val year = timestamp.substring(0, 4)
        val month = timestamp.substring(5, 7)
        val day = timestamp.substring(8, 10)
        val hour = timestamp.substring(11, 13)
        val minute = timestamp.substring(14, 16)
        val second = timestamp.substring(17, 19)
        val fileName = StringBuilder()
            .append("ReceivePic_")
            .append(year).append(month).append(day)
            .append("_")
            .append(hour).append(minute).append(second)
            .toString()
        // The taken date is the current time, not the parsed timestamp.
        val takenDate = System.currentTimeMillis()
        val saved = BooleanRef()
        val activity = owner.requireActivity()
        if (Build.VERSION.SDK_INT < 29) {
            val askedPermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val missing = ConfigState.getMissingPermissions(activity, askedPermissions)
            // If the permission is missing, saved stays false and false is what gets posted.
            if (missing.isEmpty()) {
                saved.element = ImageSaver.saveImageToGallery(
                    activity, fileName, ".jpg", bitmap, takenDate
                )
            }
        } else {
            saved.element = ImageSaver.saveImageToGallery(
                activity, fileName, ".jpg", bitmap, takenDate
            )
        }
        activity.runOnUiThread(DispatchTask(saved, 16, owner))
    }
}

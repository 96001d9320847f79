/*
 * Saves a bitmap as a JPEG under Pictures, in a subfolder named by a string resource, choosing a
 * file name that does not collide with an existing file. The bitmap is compressed first only to
 * measure its byte size. MediaFileSaver is then invoked on the IO dispatcher with a CallbackLambda
 * that shares success and the chosen name through the Ref holders.
 */
package app.callbacks

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import app.media.MediaFileSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object ImageSaver {
    suspend fun saveImageToGallery(
        context: Context,
        directory: String,
        filename: String,
        bitmap: Bitmap,
        dateMillis: Long,
    ): Boolean {
        // Set by the completion callback once the image has been written
        val success = Ref.BooleanRef()
        // Without mounted external storage nothing is attempted and false is returned.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val resolved = Ref.ObjectRef<Any?>()
            // directory is the name's prefix and filename its suffix, so the counter goes between
            // them.
            resolved.element = directory + filename
            try {
                val relativePath = Environment.DIRECTORY_PICTURES + "/" + context.getString(0x7f1200c9) + "/"
                try {
                    var newFile = File(
                        Environment.getExternalStorageDirectory().toString() + "/" + relativePath + resolved.element,
                    )
                    var counter = 1
                    // For example, with directory "scan" and filename ".jpg", if scan.jpg and scan
                    // (1).jpg exist, the loop stops at scan (2).jpg.
                    while (newFile.exists()) {
                        resolved.element = directory + " (" + counter + ")" + filename
                        newFile = File(
                            Environment.getExternalStorageDirectory().toString() + "/" + relativePath + resolved.element,
                        )
                        counter++
                    }
                } catch (e: Exception) {
                    // If probing the file system throws, the uncounted name is used and any
                    // collision is left to the saver.
                    resolved.element = directory + filename
                }
                // Stays 0 if compression throws; the compressed bytes themselves are discarded.
                var byteCount = 0
                try {
                    ByteArrayOutputStream().use { baos ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                        byteCount = baos.size()
                    }
                } catch (e: Exception) { }
                withContext(
                    Dispatchers.IO,
                ) { suspendCoroutineUninterceptedOrReturn<Any?> { cont ->
                    MediaFileSaver(
                        relativePath,
                        context,
                        resolved.element as String,
                        "image/jpeg",
                        dateMillis,
                        byteCount,
                        CallbackLambda(bitmap, success, resolved),
                        null,
                    ).invoke(this, cont)
                } }
            } catch (e: IOException) {
                // Only these two failures are caught and leave success false; other exceptions
                // reach the caller.
                success.element = false
            } catch (e: IllegalStateException) {
                success.element = false
            }
        }
        return success.element
    }
}

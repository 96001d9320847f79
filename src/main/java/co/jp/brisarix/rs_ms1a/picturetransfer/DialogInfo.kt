/*
 * Carries what a permission answer needs to save or reject a received picture, and dispatches on
 * kind to the owning fragment.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer

import android.graphics.Bitmap
import app.callbacks.RxSearchFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Answer to the storage permission asked before a received picture is saved (below Android 10).
 * Kind 12 saves from the receive tab (owner ReceivePictureFragment), kind 13 from the received
 * list (owner PictureTransferFragment); date is the picture's receive time.
 */
class DialogInfo(
    private val owner: Any,
    private val date: String,
    private val bitmap: Bitmap,
    private val kind: Int,
) : RxSearchFilter {

    override fun onGranted() {
        // Saving runs on Dispatchers.Default in a new scope, off the calling thread.
        CoroutineScope(Dispatchers.Default).launch {
            // Only kind 12 goes to PictureSaver; every other kind casts owner to
            // PictureTransferFragment, so a wrong owner throws ClassCastException.
            when (kind) {
                12 -> PictureSaver(date, owner as ReceivePictureFragment, bitmap).save()
                else -> savePictureJob(date, owner as PictureTransferFragment, bitmap)
            }
        }
    }

    override fun onDenied() {
        when (kind) {
            // Denial reports the error at once on the calling thread, with the same kind dispatch
            // as saving.
            12 -> (owner as ReceivePictureFragment).showSaveError()
            else -> (owner as PictureTransferFragment).showSaveError()
        }
    }
}

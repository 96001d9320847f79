/*
 * Resolves the activity from the owner according to kind and builds a DialogDismisser for it. On
 * the main dispatcher it then runs StopSendContinuation for kind 0, or RunTaskCoroutine for any
 * other kind, and suspends until that finishes.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer

import androidx.fragment.app.FragmentActivity
import app.callbacks.DialogCancelListener
import app.ui.handlers.DialogDismisser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PermissionRequester(
    private val owner: Any,
    private val kind: Int,
) {
    suspend fun request() {
        val activity: FragmentActivity
        // Kind 0 expects a ReceivePictureFragment owner and any other kind expects a
        // PictureTransferFragment, so an owner of the wrong type makes the cast throw.
        when (kind) {
            0 -> {
                activity = (owner as ReceivePictureFragment).requireActivity()
            }
            else -> {
                activity = (owner as PictureTransferFragment).requireActivity()
            }
        }
        val cancel = DialogCancelListener(1)
        val dismisser = DialogDismisser(activity, true, cancel)
        withContext(Dispatchers.Main) {
            when (kind) {
                0 -> StopSendContinuation(dismisser, null).invoke(this, null)
                else -> RunTaskCoroutine(dismisser, null).invoke(this, null)
            }
        }
    }

    /** request() as the suspend block DialogDelegate.launchTask runs (a Java lambda is no SuspendLambda). */
    fun task(): Function1<Any?, Any?> = (suspend { request() }) as Function1<Any?, Any?>
}

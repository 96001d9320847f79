/*
 * Runs LoadPicturesCoroutine with the given keys as a named coroutine in the owner's
 * lifecycleScope on the default dispatcher, and suspends until it completes.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReceivedListLoader(
    private val owner: PictureTransferFragment,
    private val dateKey: String?,
    private val folderKey: String,
    private val tagKey: String,
) {
    suspend fun load() {
        val scope = owner.lifecycleScope
        val context = Dispatchers.Default +
                CoroutineName("ReceivedListFragment(loadData)")
        val job = scope.launch(context) {
            LoadPicturesCoroutine(owner, dateKey, folderKey, tagKey, null).invoke(this, null)
        }
        // The job belongs to lifecycleScope, so cancelling load()'s caller ends only this wait,
        // while the end of the owner's lifecycle cancels the job itself.
        job.join()
    }

    /** load() as the suspend block DialogDelegate.launchTask runs (a Java lambda is no SuspendLambda). */
    fun task(): Function1<Any?, Any?> = (suspend { load() }) as Function1<Any?, Any?>
}

/*
 * Polls shared flags until a result is ready, then resumes a stored continuation with an address
 * and detail pair, turning null holder values into empty strings. The done flag wins and is
 * checked first on each pass. After the timeout flag is seen, the loop keeps checking for 1.5 s
 * more and then takes the fallback holders.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer

import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class LocationWaiter(
    private val doneFlag: BooleanRef,
    private val addressSource: ObjectRef<String?>,
    private val detailSource: ObjectRef<String?>,
    private val timeoutFlag: BooleanRef,
    private val fallbackAddressSource: ObjectRef<String?>,
    private val fallbackDetailSource: ObjectRef<String?>,
    private val resultContinuation: ObjectRef<CancellableContinuation<Pair<String, String>?>?>,
    private val scope: CoroutineScope,
) {
    suspend fun await() {
        val finalAddress = ObjectRef<String>().apply { element = "" }
        val finalDetail = ObjectRef<String>().apply { element = "" }
        var timeoutStartedAt: Long = Long.MIN_VALUE
        // Cancelling the scope ends the loop, and the check after the loop then skips the resume.
        while (scope.isActive) {
            val now = System.currentTimeMillis()
            if (doneFlag.element) {
                finalAddress.element = addressSource.element ?: ""
                finalDetail.element = detailSource.element ?: ""
                break
            }
            if (!timeoutFlag.element) {
                delay(10L)
                continue
            }
            // Example: if the timeout is first seen at 1000 ms, the fallback is taken on the first
            // pass where now exceeds 2500 ms. On this first pass, now was read before the start
            // time, so the difference is at most 0.
            if (timeoutStartedAt < 0L) timeoutStartedAt = System.currentTimeMillis()
            // Polls without delay until 1.5 s have passed since the timeout flag was seen
            if (now - timeoutStartedAt <= 1500L) continue
            finalAddress.element = fallbackAddressSource.element ?: ""
            finalDetail.element = fallbackDetailSource.element ?: ""
            break
        }
        if (scope.isActive) {
            resultContinuation.element?.resumeWith(
                Result.success(Pair(finalAddress.element, finalDetail.element))
            )
        }
    }
}

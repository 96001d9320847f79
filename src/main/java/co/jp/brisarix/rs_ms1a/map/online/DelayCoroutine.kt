/*
 * Suspends the caller for 100 milliseconds without blocking its thread.
 */
package co.jp.brisarix.rs_ms1a.map.online

import kotlinx.coroutines.delay

internal class DelayCoroutine {
    suspend fun run() {
        delay(100L)
    }
}

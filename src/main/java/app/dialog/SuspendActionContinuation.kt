/*
 * Adapts a no-argument suspend action into a coroutine body and ignores the scope.
 */
package app.dialog

import kotlinx.coroutines.CoroutineScope

class SuspendActionContinuation(
    val wrapped: suspend () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        wrapped()
    }
}

/*
 * Turns one callback-style command reply into the resumption of a suspended coroutine.
 */
package app.elvivio

import app.dialog.DialogDelegate
import command.CommandResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Hands the reply of a sent command to the coroutine waiting in commandReceive; a reply that
 * arrives after the wait was cancelled is dropped.
 */
class CommandReceiveCallback(
    val owner: DialogDelegate,
    val continuation: CancellableContinuation<CommandResult?>,
    val kind: Int,
) {
    fun onResult(result: CommandResult?) {
        // Cleared only while it still points here, so a newer callback stays registered.
        if (owner.target === this) {
            owner.target = null
        }
        // isActive turns false once resumed, so a repeated onResult is ignored.
        if (continuation.isActive) {
            continuation.resume(result)
        }
    }
}

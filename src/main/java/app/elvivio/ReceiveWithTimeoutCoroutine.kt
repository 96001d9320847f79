/*
 * Waits up to 3000 ms for commandReceive's reply, returning null on the timeout or on any other
 * exception.
 */
package app.elvivio

import command.CommandResult
import app.dialog.DialogDelegate
import co.jp.brisarix.rs_ms1a.app.AppSupport
import kotlinx.coroutines.withTimeout

suspend fun receiveWithTimeout(ctx: DialogDelegate, command: CommandResult): CommandResult? {
    return try {
        val appContext = AppSupport.getApplicationInstance().applicationContext
        withTimeout(3000L) {
            commandReceive(ctx, appContext, command)
        }
    } catch (e: Exception) {
        null
    }
}

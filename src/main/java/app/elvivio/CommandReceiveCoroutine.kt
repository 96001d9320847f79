/*
 * Suspends until CommandReceiveCallback resumes it with the reply, while commandSend runs the
 * request on a fresh IO scope.
 */
package app.elvivio

import command.CommandResult
import app.dialog.DialogDelegate
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineName

suspend fun commandReceive(ctx: DialogDelegate, appContext: Context, command: CommandResult): CommandResult? {
    return suspendCancellableCoroutine { cont ->
        // The reply resumes cont through the callback stored on ctx.
        ctx.target = CommandReceiveCallback(ctx, cont, 2)
        // This scope is not a child of the caller's, so cancelling the wait does not stop the
        // send.
        val scope = CoroutineScope(Dispatchers.IO + CoroutineName("CmdReceive.IO"))
        scope.launch {
            commandSend(ctx, appContext, command)
        }
    }
}

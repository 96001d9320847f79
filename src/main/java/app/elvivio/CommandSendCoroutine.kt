package app.elvivio

import command.CommandResult
import app.dialog.DialogDelegate
import android.content.Context

suspend fun commandSend(ctx: DialogDelegate, appContext: Context, command: CommandResult) {
    // ctx.target is read before the send, so a reply that comes after the wait has ended goes to
    // this request's callback (which drops it), never to the next request waiting on ctx.
    val res = ctx.target as CommandReceiveCallback?
    val cmdResult = ChannelState(appContext, command).sendCommand()
    res?.onResult(cmdResult)
}

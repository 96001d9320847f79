package app.elvivio

import command.CommandResult
import app.dialog.DialogDelegate
import android.content.Context

suspend fun commandSend(ctx: DialogDelegate, appContext: Context, command: CommandResult) {
    val cmdResult = ChannelState(appContext, command).sendCommand()
    // ctx.target is read only once the send finishes; if it is null by then, the result is
    // dropped.
    val res = ctx.target as CommandReceiveCallback?
    res?.onResult(cmdResult)
}

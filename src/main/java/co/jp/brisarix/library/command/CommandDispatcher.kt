package co.jp.brisarix.library.command

import android.content.Intent
import co.jp.brisarix.library.utils.ApplicationUtils
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * Coroutine loop that drains a CommandQueue: it waits for the [CommandGate], pops the
 * highest-rank command that is due, sends [PendingCommand.result], and
 * broadcasts it to the UI.
 *
 * Cancellation ends the loop quietly. Any other exception ends it too; a
 * separate coroutine then waits for the current [Job] and calls [onJobFinished].
 */
suspend fun CoroutineScope.dispatchCommands(queue: CommandQueue) {
    try {
        while (isActive) {
            // A pause lasts only one 100 ms wait, because the flag is reset here and must be set
            // again to keep the loop waiting.
            if (!queue.gate.isReady() || queue.paused) {
                queue.paused = false

                if (queue.pending.isEmpty()) {
                    queue.pending.clear()
                }

                delay(100)
                continue
            }

            val now = System.currentTimeMillis()
            var pending: PendingCommand? = null

            for (p in queue.pending) {
                // A command is due once its dueAt is not later than now.
                if (p.dueAt <= now) {
                    // Strict comparison keeps the first due command found when ranks tie, so equal
                    // ranks go in iteration order.
                    if (pending == null || p.schedule.rank > pending.schedule.rank) {
                        pending = p
                    }
                }
            }

            if (pending == null) {
                // Nothing is due yet, so the loop polls again after a short wait.
                delay(10)
                continue
            }

            try {
                CommandSink.send(pending.result)
            } catch (e: Exception) {
            } finally {
                // The command is dropped even when send throws, so a failing command is never
                // retried, and it is still broadcast below.
                queue.pending.remove(pending)
            }

            val intent = Intent("co.jp.brisarix.rs_ms1a.command_receive")
            intent.setPackage(RsMs1aApplication.getInstance().packageName)
            intent.putExtra("command", pending.result)
            ApplicationUtils.getAppContext()?.sendBroadcast(intent)
        }
    } catch (e: CancellationException) {
        // the loop just stops
    } catch (e: Exception) {
        val parent = coroutineContext[Job]
            ?: error("Current context doesn't contain Job in it: $coroutineContext")
        // launched in its own scope so it does not become a child of the job it waits for
        CoroutineScope(Dispatchers.Main).launch {
            parent.join()
            queue.onJobFinished()
        }
    } finally {
        // This runs on every exit, including cancellation and failure.
        queue.activeJob = null
    }
}

package app.comm

import kotlinx.coroutines.cancelAndJoin

/**
 * Cancels the command processing job, if it is active, and waits for it to finish.
 */
suspend fun channelFlushTask(transport: ServiceTransport) {
    val mgr = transport.commandManager
    val job = mgr.processJob
    if (job != null && job.isActive) {
        // Re-reads the job rather than using the checked local, so a job cleared meanwhile is
        // skipped.
        mgr.processJob?.cancelAndJoin()
    }
}

/*
 * Keeps the pending commands of one ServiceTransport and runs at most one dispatch coroutine over
 * them. enqueue appends a NORMAL entry that is due at once. start launches
 * CommandDispatcherKt.dispatchCommands on the IO dispatcher unless the previous Job is still
 * active, and onJobFinished calls start again so an ended loop is replaced. The gate's busy flag
 * is set from outside through setBusy.
 */
package co.jp.brisarix.library.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.comm.ServiceTransport;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import command.CommandResult;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * The CI-V command queue of one transport: start() runs dispatchCommands, which sends the pending
 * commands one by one through CommandSink and broadcasts each with its reply.
 */
public final class CommandQueue {

    public final ServiceTransport transport;
    /** Commands waiting to be sent. */
    public final List<PendingCommand> pending = new CopyOnWriteArrayList<>();
    /**
     * Same list object as pending, not a copy, so adds made under either name are seen by the
     * dispatcher.
     */
    public final List<PendingCommand> commands = pending;
    public final CommandGate gate = new CommandGate();
    /** Holds the loop back for one round. */
    public volatile boolean paused;
    /** The running dispatchCommands loop, null when none runs. */
    public volatile Job activeJob;

    public CommandQueue(ServiceTransport transport) {
        this.transport = transport;
    }

    /** The queue of the transport in use. */
    public static CommandQueue getInstance() {
        return AppSupport.getRadioCommander().commandManager;
    }

    public final Job getProcessJob() {
        return activeJob;
    }

    public final synchronized void start() {
        Job job = activeJob;
        // A completed or cancelled Job reports isActive false, so only a live loop blocks a
        // relaunch; synchronized keeps two callers from both launching.
        if (job != null && job.isActive()) {
            return;
        }
        // A fresh scope for each launch; activeJob is the only handle kept to the running loop.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
        activeJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, completion) -> CommandDispatcherKt.dispatchCommands(s, this, completion));
    }

    /** The loop ended on an error: run it again. */
    public final void onJobFinished() {
        start();
    }

    public final void setBusy(boolean busy) {
        gate.busy = busy;
    }

    public static void enqueue(CommandQueue queue, CommandResult command) {
        queue.pending.add(new PendingCommand(command, PendingCommand.Schedule.NORMAL, System.currentTimeMillis()));
    }

    public static void addCommand(CommandQueue queue, CommandResult command) {
        enqueue(queue, command);
    }
}

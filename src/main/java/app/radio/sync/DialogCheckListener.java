/*
 * Runs one state poll for the DR screen unless the scheduler it was queued on has been shut down.
 */
package app.radio.sync;

import java.util.concurrent.ScheduledExecutorService;

/** One poll of the DR screen, run on its scheduler: reads the radio's state (RadioStatePoller). */
public final class DialogCheckListener implements Runnable {
    public final DrMainFragment owner;
    /** The scheduler the poll was queued on; cancelPoll shuts it down. */
    public final ScheduledExecutorService executor;

    public DialogCheckListener(DrMainFragment owner) {
        this.owner = owner;
        // Captured at construction, so a later replacement of radioExecutor does not change which
        // scheduler this poll checks. A null scheduler skips the check, and the poll runs.
        this.executor = owner.radioExecutor;
    }

    @Override
    public void run() {
        // A poll still queued when cancelPoll shut its scheduler down does not run (the scheduler
        // would run it anyway): it would read the radio while a screen task writes to it.
        if (executor != null && executor.isShutdown()) {
            return;
        }
        new RadioStatePoller(owner).run();
    }
}

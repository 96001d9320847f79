/*
 * Owns a single named worker thread for a TransportManager: start makes one when none exists or
 * the last was shut down, stop interrupts it with shutdownNow but keeps the reference, and release
 * only forgets the reference, so stop must come first to end the thread.
 */
package co.jp.brisarix.library.command;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callbacks.NamedThreadFactory;
import co.jp.brisarix.library.communication.TransportManager;

/**
 * The command worker thread of a TransportManager, run while its service is bound.
 */
public final class CommandProcessor {

    public final TransportManager manager;
    private ExecutorService worker;

    public CommandProcessor(TransportManager manager) {
        this.manager = manager;
    }

    public synchronized void start() {
        if (worker == null || worker.isShutdown()) {
            worker = Executors.newSingleThreadExecutor(new NamedThreadFactory("CommandProcessor"));
        }
    }

    public synchronized void stop() {
        if (worker != null) {
            worker.shutdownNow();
        }
    }

    public synchronized void release() {
        worker = null;
    }
}

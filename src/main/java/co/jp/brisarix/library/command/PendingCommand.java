/*
 * Immutable record pairing a CommandResult with its Schedule and due time; CommandQueue.enqueue
 * builds NORMAL entries stamped with the current time, so they are due at once.
 */
package co.jp.brisarix.library.command;

import command.CommandResult;

/**
 * A queued command: sent once dueAt (ms) has passed, higher schedule.rank first.
 */
public final class PendingCommand {

    public enum Schedule {
        LOW(0), NORMAL(2), HIGH(4);

        public final int rank;

        Schedule(int rank) {
            this.rank = rank;
        }
    }

    public final CommandResult result;
    public final Schedule schedule;
    public final long dueAt;

    public PendingCommand(CommandResult result, Schedule schedule, long dueAt) {
        this.result = result;
        this.schedule = schedule;
        this.dueAt = dueAt;
    }
}

/*
 * Ready flag read across threads; volatile makes a change to busy visible to readers.
 */
package co.jp.brisarix.library.command;

/**
 * Holds the command queue back while the link is busy (setBusy(true)).
 */
public final class CommandGate {

    public volatile boolean busy;

    public boolean isReady() {
        return !busy;
    }
}

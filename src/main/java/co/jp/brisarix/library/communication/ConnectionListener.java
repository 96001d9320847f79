/*
 * A failed bind arrives as onConnected(false), not as onDisconnected, which covers a later loss.
 */
package co.jp.brisarix.library.communication;

/**
 * Told whether binding the communication service worked, and when it goes away.
 */
public interface ConnectionListener {

    void onConnected(boolean connected);

    void onDisconnected();
}

/*
 * Java class initialization creates INSTANCE once, when the holder is first touched, and does so
 * thread-safely.
 */
package co.jp.brisarix.library.command;

/**
 * The one DirectTransport, made on first use.
 */
public final class DirectTransportHolder {

    public static final DirectTransport INSTANCE = new DirectTransport();

    private DirectTransportHolder() {
    }
}

package app.radio.sync;

/** The DR screen's retry after a failed radio read: same as ResultHandler (polling starts again). */
public class RetryHandler extends ResultHandler {
    public RetryHandler(DrMainFragment owner) {
        super(owner);
    }
}

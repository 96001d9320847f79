/*
 * Continuation object for BaseUsbActivity.awaitUsbPermission; resuming it stores the result and
 * calls awaitUsbPermission again, passing itself and null arguments.
 */
package app.callbacks;

public final class SuspendContinuation extends G1.c_2 {
    public BaseUsbActivity owner;
    public O1.m_2 firstArg;
    public O1.m_2 secondArg;
    public Object result;
    public int label;
    public final BaseUsbActivity receiver;

    public SuspendContinuation(final BaseUsbActivity receiver, final G1.c_2 completion) {
        super(completion);
        this.receiver = receiver;
    }

    @Override
    public final Object g(final Object result) {
        this.result = result;
        // OR with Integer.MIN_VALUE sets only the sign bit, so the step number held in the low
        // bits is kept.
        this.label |= Integer.MIN_VALUE;
        return BaseUsbActivity.awaitUsbPermission(this.receiver, null, null, this);
    }
}

package app.coroutine;

import E1.d_2;
import E1.i_2;

import G1.c_2;

// Continuation that hands back its result unchanged and keeps the context it was created with.
public final class SuspendReturnWithContext extends c_2 {
    /**
     * Rethrows a failure result; any other value passes through as is.
     */
    @Override
    public final Object g(Object obj) {
        android.support.v4.media.session.a_2.f0(obj);
        return obj;
    }

    public SuspendReturnWithContext(d_2 continuation, i_2 coroutineContext) {
        super(continuation, coroutineContext);
    }
}

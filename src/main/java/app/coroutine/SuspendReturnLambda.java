/*
 * Continuation whose result step passes the value to one static call and returns it unchanged; its
 * context is one fixed static value.
 */
package app.coroutine;

import E1.d_2;
import E1.i_2;
import E1.j_2;

public final class SuspendReturnLambda extends G1.a_2 {
    @Override
    public final i_2 i() {
        return j_2.a;
    }

    @Override
    public final Object g(Object obj) {
        android.support.v4.media.session.a_2.f0(obj);
        return obj;
    }

    public SuspendReturnLambda(d_2 continuation) {
        super(continuation);
    }
}

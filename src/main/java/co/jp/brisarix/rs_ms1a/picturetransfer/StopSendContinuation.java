package co.jp.brisarix.rs_ms1a.picturetransfer;

import app.ui.handlers.DialogDismisser;

/**
 * Coroutine body with two arguments; when resumed, it dismisses the given dialog and returns unit.
 */
public final class StopSendContinuation extends G1.h_2 implements N1.p_2
{
    public StopSendContinuation(DialogDismisser controller, E1.d_2 $completion)
    {
        super(2, $completion);
        this.controller = controller;
    }

    @Override
    public final Object c(Object p1, Object p2)
    {
        Y1.z_2 scope = (Y1.z_2)p1;
        StopSendContinuation continuation = (StopSendContinuation)this.f((E1.d_2)p2, scope);
        C1.h_2               unit = C1.h_2.c;
        continuation.g(unit);
        return unit;
    }

    @Override
    public final E1.d_2 f(E1.d_2 completion, Object value)
    {
        StopSendContinuation cont = new StopSendContinuation(this.controller, completion);
        return cont;
    }

    @Override
    public final Object g(Object $result)
    {
        DialogDismisser controller    = this.controller;
        // Rethrows if the previous step ended in failure, so the dismiss runs only on success.
        android.support.v4.media.session.a_2.f0($result);

        controller.dismiss();
        return C1.h_2.c;
    }

    public final DialogDismisser controller;
}

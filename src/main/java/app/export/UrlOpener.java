package app.export;

import coroutine.context.Continuation;

import java.net.URL;

import android.support.v4.media.session.a_2;

import base.Unit;
import continuations.SuspendLambda;
import functions.Function2;

/**
 * Coroutine body that opens a connection for url without connecting it.
 */
public final class UrlOpener extends SuspendLambda implements Function2 {
    public final URL url;

    public UrlOpener(URL url, Continuation completion) {
        super(2, completion);
        this.url = url;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((UrlOpener) create((Continuation) completion, scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new UrlOpener(url, completion);
    }

    @Override
    public final Object invokeSuspend(java.lang.Object object) {
        try {
            a_2.f0(object);
            // openConnection only creates the connection object. The caller still needs to call
            // connect.
            return this.url.openConnection();
        } catch (Throwable thrown) {
            // IOException from openConnection is rethrown unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

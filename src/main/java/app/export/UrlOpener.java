/*
 * Coroutine body that opens a connection object for a URL and returns it as the coroutine's
 * result.
 */
package app.export;

import kotlin.coroutines.Continuation;

import java.net.URL;


import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class UrlOpener extends SuspendLambda implements Function2<Object, Object, Object> {
    public final URL url;

    public UrlOpener(URL url, Continuation completion) {
        super(2, completion);
        this.url = url;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((UrlOpener) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new UrlOpener(url, completion);
    }

    @Override
    public final Object invokeSuspend(java.lang.Object object) {
        try {
            ResultKt.throwOnFailure(object);
            // openConnection only creates the connection object; no network traffic happens until
            // it is connected, as UrlDownloader does.
            return this.url.openConnection();
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException leave through sneakyThrow unchanged, so the
            // coroutine fails with the original exception type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

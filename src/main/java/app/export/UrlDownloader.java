/*
 * Coroutine body that connects the given HttpURLConnection, reads its whole response body into
 * memory and hands the bytes to a waiting cancellable continuation. url is only carried into new
 * instances by create. Errors are rethrown unchecked and do not resume that continuation.
 */
package app.export;

import kotlin.coroutines.Continuation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;


import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CancellableContinuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.io.ByteStreamsKt;

public final class UrlDownloader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HttpURLConnection connection;
    public final CancellableContinuation result;
    public final String url;

    public UrlDownloader(HttpURLConnection connection, CancellableContinuation result, String url, Continuation completion) {
        super(2, completion);
        this.connection = connection;
        this.result = result;
        this.url = url;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((UrlDownloader) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new UrlDownloader(this.connection, this.result, this.url, completion);
    }

    @Override
    public final Object invokeSuspend(java.lang.Object object) {
        try {
            ResultKt.throwOnFailure(object);
            URLConnection connection = this.connection;
            connection.connect();
            InputStream is = connection.getInputStream();
            byte[] downloaded = null;
            try {
                // Starts with a buffer of 1,024,000 bytes and copies in 8,192-byte chunks; larger
                // bodies still fit because the output stream grows as needed.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024000);
                Intrinsics.checkNotNullExpressionValue(is, "it");
                ByteStreamsKt.copyTo(is, outputStream, 8192);
                downloaded = outputStream.toByteArray();
            } catch (Throwable failure) {
                try {
                    throw failure;
                } finally {
                    // Closes the stream before the original failure propagates; an error raised by
                    // close is attached to it as suppressed rather than replacing it.
                    CloseableKt.closeFinally(is, failure);
                }
            }
            CloseableKt.closeFinally(is, null);

            // Resumes with the raw byte array, which the waiting continuation receives as a
            // successful result.
            this.result.resumeWith(downloaded);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original checked exception is thrown unchanged with no throws clause; the return type
        // only lets callers write throw before the call.
        throw (T) thrown;
    }
}

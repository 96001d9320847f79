/*
 * The context with no elements, shared as INSTANCE. fold returns the initial value unchanged, get
 * finds nothing, minusKey returns the context itself, and plus returns the other context, so
 * adding it to any context changes nothing.
 */
package coroutine.context;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {

    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return initial;
    }

    @Override
    public final ContextElement get(Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final CoroutineContext minusKey(Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext c) {
        Intrinsics.checkNotNullParameter(c, "context");
        return c;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}

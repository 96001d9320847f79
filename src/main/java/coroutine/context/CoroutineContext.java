package coroutine.context;

import kotlin.jvm.functions.Function2;

/**
 * A keyed set of elements that can be folded, looked up, reduced by key and merged.
 */
public interface CoroutineContext {
    Object fold(Object initial, Function2 operation);
    ContextElement get(Key key);
    CoroutineContext minusKey(Key key);
    CoroutineContext plus(CoroutineContext context);
}

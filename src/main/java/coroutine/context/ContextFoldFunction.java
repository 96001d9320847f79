/*
 * Two fold operations over context elements, chosen by kind. JOIN_TO_STRING builds a
 * comma-separated list. CONTEXT_COMBINER adds one element to an accumulated context, replacing any
 * element that has the same key.
 */
package coroutine.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ContextFoldFunction extends Lambda implements Function2 {

    public static final ContextFoldFunction JOIN_TO_STRING = new ContextFoldFunction(2, 0);
    public static final ContextFoldFunction CONTEXT_COMBINER = new ContextFoldFunction(2, 1);

    public final int kind;

    public ContextFoldFunction(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                String acc = (String) p1;
                ContextElement element = (ContextElement) p2;
                Intrinsics.checkNotNullParameter(acc, "acc");
                Intrinsics.checkNotNullParameter(element, "element");
                // For example, folding "" then A gives "A", and then B gives "A, B".
                return acc.length() == 0 ? element.toString() : (acc + ", " + element);
            }
            default: {
                CoroutineContext acc = (CoroutineContext) p1;
                ContextElement element = (ContextElement) p2;
                CoroutineContext result = element;
                Intrinsics.checkNotNullParameter(acc, "acc");
                Intrinsics.checkNotNullParameter(result, "element");
                // Removing the element's key first lets a later element with the same key replace
                // the earlier one; if nothing else remains, the element alone is the result.
                CoroutineContext folded = acc.minusKey(element.getKey());
                EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
                if (folded != empty) {
                    // A continuation interceptor is moved in front of the other elements.
                    InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
                    ContinuationInterceptor interceptor = (ContinuationInterceptor) folded.get(interceptorKey);
                    if (interceptor == null) {
                        result = new CombinedContext(element, folded);
                    } else {
                        CoroutineContext withoutInterceptor = folded.minusKey(interceptorKey);
                        // With only an interceptor left, the result pairs the interceptor with the
                        // element; otherwise it is the interceptor, then the element, then the
                        // remaining context.
                        result = withoutInterceptor == empty
                            ? new CombinedContext(interceptor, result)
                            : new CombinedContext(interceptor, new CombinedContext(element, withoutInterceptor));
                    }
                }
                return result;
            }
        }
    }
}

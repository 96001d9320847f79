/*
 * A coroutine's context together with the call that resumes it with a result.
 */
package coroutine.context;

public interface Continuation {
    CoroutineContext getContext();
    void resumeWith(Object result);
}

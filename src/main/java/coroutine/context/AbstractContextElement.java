/*
 * A context made of a single element with a fixed key. fold applies the operation once to the
 * initial value and this element, while plus, get and minusKey pass this element to helper methods
 * of a_2.
 */
package coroutine.context;

import kotlin.jvm.functions.Function2;

public abstract class AbstractContextElement implements ContextElement {

    public final Key key;

    public AbstractContextElement(Key key) {
        this.key = key;
    }

    @Override
    public final Key getKey() {
        return key;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return android.support.v4.media.session.a_2.N(this, context);
    }

    @Override
    public ContextElement get(Key key) {
        return android.support.v4.media.session.a_2.B(this, key);
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        return android.support.v4.media.session.a_2.L(this, key);
    }
}

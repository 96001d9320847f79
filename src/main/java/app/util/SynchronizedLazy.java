/*
 * Lazy value that computes on its first read with double-checked locking. A volatile read serves
 * every read after initialization without locking. The first reader takes the lock on this object,
 * runs the initializer, stores the result and then drops the initializer reference.
 */
package app.util;

import java.io.Serializable;

/**
 * Lazy value whose initializer runs at most once, guarded by a lock.
 */
public final class SynchronizedLazy implements LazyValue, Serializable {

    public O1.h_2 initializer;
    /**
     * Volatile, so a value stored under the lock is visible to readers on the unlocked fast path.
     */
    public volatile Object value;
    public final Object lock;

    public SynchronizedLazy(N1.a_2 initializer) {
        this.initializer = (O1.h_2) initializer;
        value = Sentinel.UNINITIALIZED;
        lock = this;
    }

    @Override
    public final Object getValue() {
        Object currentValue = this.value;
        Sentinel uninitialized = Sentinel.UNINITIALIZED;
        // After initialization this returns without taking the lock.
        if (currentValue != uninitialized) {
            return currentValue;
        }

        // Check again under the lock so the initializer runs only once.
        Object result;
        synchronized (this.lock) {
            result = this.value;
            // The value is read again under the lock because another thread may have initialized
            // it after the first check.
            if (result == uninitialized) {
                O1.h_2 function = this.initializer;
                O1.g.b(function);
                result = ((N1.a_2) function).a();
                this.value = result;
                // Clearing the initializer lets whatever it holds be garbage-collected once the
                // value exists.
                this.initializer = null;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        // This reads the field directly, so printing never triggers the initializer.
        return this.value != Sentinel.UNINITIALIZED ?
                String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }


}

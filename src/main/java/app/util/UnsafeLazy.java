/*
 * Lazy value that runs its initializer on a read that finds the UNINITIALIZED sentinel. It takes
 * no lock, so concurrent first reads can each run the initializer.
 */
package app.util;

import java.io.Serializable;

/**
 * Lazy value without synchronization.
 */
public final class UnsafeLazy implements LazyValue, Serializable {

    /**
     * Only kind 0 prints the value; any other kind uses the default Object text.
     */
    public final int kind;
    public Serializable initializer;
    public Object value;

    public UnsafeLazy(int kind) {
        this.kind = kind;
    }

    @Override
    public Object getValue() {
        // Only the UNINITIALIZED sentinel triggers the initializer; any other stored value,
        // including null, is returned as it is.
        if (value == Sentinel.UNINITIALIZED) {
            O1.h_2 function = (O1.h_2) this.initializer;
            O1.g.b(function);
            value = ((N1.a_2) function).a();
            this.initializer = null;
        }
        return value;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                // When the value is still uninitialized, the message is returned instead of
                // triggering the initializer.
                return value != Sentinel.UNINITIALIZED ?
                        String.valueOf(getValue()) : "Lazy value not initialized yet.";
            default:
                return super.toString();
        }
    }
}

package app.util;

/**
 * Marker values: the "not yet initialized" marker and the unit value.
 */
public final class Sentinel {

    /**
     * Lazy classes compare against this instance by identity, so another Sentinel(0) does not mark
     * a value as uninitialized.
     */
    public static final Sentinel UNINITIALIZED = new Sentinel(0);
    public static final Sentinel UNIT = new Sentinel(1);

    public final int kind;

    public Sentinel(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                // Kind 1 prints like Kotlin's Unit.
                return "kotlin.Unit";

            default:
                return super.toString();
        }
    }
}

/*
 * Immutable pair of two nullable values. It defines equality over both elements, hashing that
 * combines both, and a "(first, second)" text form.
 */
package app.util;

import java.io.Serializable;

/**
 * Holds a pair of values with equality and formatting.
 */
public final class ImportResult implements Serializable {

    public final Object first;
    public final Object second;

    public ImportResult(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof ImportResult)) return false;

        ImportResult otherResult = (ImportResult) other;
        Object thisFirst = this.first;
        Object otherFirst = otherResult.first;

        // The second elements are compared only when the first elements compare equal.
        if (!O1.g.a(thisFirst, otherFirst)) {
            return false;
        } else {
            return O1.g.a(this.second, otherResult.second);
        }
    }

    @Override
    public final int hashCode() {
        Object value = this.first;
        int secondHash = 0;
        int firstHash;
        if (value == null) {
            firstHash = 0;
        } else {
            firstHash = value.hashCode();
        }

        value = this.second;
        if (value != null) {
            secondHash = value.hashCode();
        }

        // A null element contributes 0. For example, element hashes 2 and 5 give 2 * 31 + 5 = 67,
        // and a pair of two nulls hashes to 0.
        return firstHash * 31 + secondHash;
    }

    @Override
    public final String toString() {
        // For example, the pair ("a", null) prints as (a, null).
        return "(" + this.first + ", " + this.second + ')';
    }
}

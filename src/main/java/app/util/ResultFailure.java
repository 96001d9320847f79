/*
 * Wraps the Throwable of a failed computation. ResultUtils.exceptionOrNull recognises a failure by
 * this type and returns the wrapped exception.
 */
package app.util;

import java.io.Serializable;

/**
 * A failure is a result of an exception that occurs during computation.
 */
public final class ResultFailure implements Serializable {

    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        O1.g.e(exception, "exception");
        this.exception = exception;
    }

    @Override
    public final boolean equals(final Object other) {
        return other instanceof ResultFailure && O1.g.a(this.exception, ((ResultFailure)other).exception);
    }

    @Override
    public final int hashCode() {
        // The hash comes from the exception alone, so it throws if exception is ever null.
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.exception + ')';
    }
}

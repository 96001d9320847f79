package app.util;

import java.io.Serializable;

/**
 * Helpers for results held either as a value or as a {@link ResultFailure}.
 */
public abstract class ResultUtils implements Serializable {

    /**
     * Gets the exception if the given result is a failure.
     *
     * @param result The result to check for an exception.
     * @return The exception if the result is a failure, null otherwise.
     */
    public static final Throwable exceptionOrNull(Object result) {
        // Any other object, null included, counts as success and yields null.
        return result instanceof ResultFailure ? ((ResultFailure)result).exception : null;
    }
}

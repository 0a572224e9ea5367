// Stand-in for the maker's analytics library (com.cyberlink.uma.internal): throwable helpers.
package com.cyberlink.uma.internal;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutionException;

public final class ThrowableUtils {
    private ThrowableUtils() {
    }

    /** Unwraps the wrappers of execution (ExecutionException, InvocationTargetException). */
    private static Throwable unwrap(Throwable t) {
        while ((t instanceof ExecutionException || t instanceof InvocationTargetException) && t.getCause() != null) {
            t = t.getCause();
        }
        return t;
    }

    /** The throwable to rethrow: unwrapped, and unchecked (see toRuntimeException). */
    public static RuntimeException normalize(Throwable t) {
        return toRuntimeException(t);
    }

    /** Errors are rethrown; runtime exceptions returned as they are; others wrapped. */
    public static RuntimeException toRuntimeException(Throwable t) {
        t = unwrap(t);
        if (t instanceof Error) {
            throw (Error) t;
        }
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }

    public static RuntimeException unchecked(Throwable t) {
        return toRuntimeException(t);
    }
}

// Stand-in for the maker's common library (com.pf.common): turning throwables into unchecked exceptions.
package com.pf.common.utility;

import java.util.concurrent.Callable;

public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    /** Throws the throwable unchecked (as is when it is unchecked); the return type allows "throw propagate(t)". */
    public static RuntimeException propagate(Throwable t) {
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw toRuntimeException(t);
    }

    /** The throwable as a RuntimeException: itself when it is one, otherwise wrapped. */
    public static RuntimeException toRuntimeException(Throwable t) {
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }

    public static RuntimeException toRuntime(Throwable t) {
        return toRuntimeException(t);
    }

    public static RuntimeException unchecked(Throwable t) {
        return toRuntimeException(t);
    }

    public static RuntimeException toUnchecked(Throwable t) {
        return toRuntimeException(t);
    }

    public static RuntimeException wrap(Throwable t) {
        return toRuntimeException(t);
    }

    /** The throwable as an unchecked exception, to be thrown. */
    public static RuntimeException toException(Throwable t) {
        return toRuntimeException(t);
    }

    /** The callable's result, or null when it throws. */
    public static <T> T callOrNull(Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            Log.w("ExceptionUtils", "callOrNull", e);
            return null;
        }
    }
}

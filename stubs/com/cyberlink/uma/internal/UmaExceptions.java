// Stand-in for the maker's analytics library (com.cyberlink.uma.internal): throwable helpers.
package com.cyberlink.uma.internal;

public final class UmaExceptions {
    private UmaExceptions() {
    }

    public static RuntimeException toRuntime(Throwable t) {
        return ThrowableUtils.toRuntimeException(t);
    }
}

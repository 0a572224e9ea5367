// Stand-in for the maker's analytics library (com.cyberlink.uma.internal): rethrows any throwable
// unchecked.
package com.cyberlink.uma.internal;

public final class Exceptions {
    private Exceptions() {
    }

    /** Runtime exceptions and errors as they are; checked ones wrapped in a RuntimeException. */
    public static RuntimeException propagate(Throwable t) {
        return ThrowableUtils.toRuntimeException(t);
    }
}

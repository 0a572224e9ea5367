// Stand-in for the maker's analytics library (com.cyberlink.uma.internal): rethrows any throwable
// unchecked.
package com.cyberlink.uma.internal;

public final class Unchecked {
    private Unchecked() {
    }

    public static RuntimeException of(Throwable t) {
        return ThrowableUtils.toRuntimeException(t);
    }
}

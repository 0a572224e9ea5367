// Stand-in for the maker's common library (com.pf.common): a weak reference to nothing, to start with.
package com.pf.common.utility;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class References {
    private References() {
    }

    public static <T> Reference<T> empty() {
        return new WeakReference<>(null);
    }

    public static <T> Reference<T> emptyReference() {
        return empty();
    }

    public static <T> Reference<T> newRef() {
        return empty();
    }
}

// Stand-in for the maker's common library (com.pf.common): iterable joining.
package com.pf.common.utility;

import java.util.ArrayList;
import java.util.List;

public final class IterableUtils {
    private IterableUtils() {
    }

    @SafeVarargs
    public static <T> List<T> concat(Iterable<? extends T>... iterables) {
        List<T> out = new ArrayList<>();
        for (Iterable<? extends T> it : iterables) {
            for (T t : it) {
                out.add(t);
            }
        }
        return out;
    }
}

// Stand-in for the maker's common library (com.pf.common): collection emptiness and concatenation.
package com.pf.common.utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
    protected CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyArray(Object[] array) {
        return isEmpty(array);
    }

    /** One list holding the elements of each collection in turn. */
    @SafeVarargs
    public static <T> List<T> concat(Iterable<? extends T>... iterables) {
        List<T> out = new ArrayList<>();
        for (Iterable<? extends T> it : iterables) {
            if (it != null) {
                for (T t : it) {
                    out.add(t);
                }
            }
        }
        return out;
    }
}

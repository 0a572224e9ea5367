// Stand-in for the maker's common library (com.pf.common): list joining and differences.
package com.pf.common.utility;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    @SafeVarargs
    public static <T> List<T> concat(Iterable<? extends T>... iterables) {
        return CollectionUtils.concat(iterables);
    }

    /** A new list: the elements, then the item. */
    public static <T> List<T> append(Iterable<? extends T> list, T item) {
        List<T> out = CollectionUtils.concat(list);
        out.add(item);
        return out;
    }

    /** The union of both, in order, each element once. */
    public static <T> List<T> merge(Collection<? extends T> first, Collection<? extends T> second) {
        LinkedHashSet<T> set = new LinkedHashSet<>();
        if (first != null) {
            set.addAll(first);
        }
        if (second != null) {
            set.addAll(second);
        }
        return new ArrayList<>(set);
    }

    /** The elements of the first that are not in the second. */
    public static <T> List<T> difference(Collection<? extends T> first, Collection<?> second) {
        List<T> out = new ArrayList<>(first);
        out.removeAll(second);
        return out;
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static <T> Iterable<T> asIterable(Iterable<? extends T> iterable) {
        return Iterables.unmodifiableIterable(iterable);
    }
}

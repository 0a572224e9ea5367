// Stand-in for the maker's common library (com.pf.common): null checks, equality and hashing helpers.
package com.pf.common.base;

import android.app.Activity;

import java.util.Arrays;
import java.util.Objects;

public class Preconditions2 {
    protected Preconditions2() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static <T> T requireNonNull(T reference) {
        return checkNotNull(reference);
    }

    public static <T> T nonNull(T reference) {
        return checkNotNull(reference);
    }

    public static <T extends Activity> T checkActivity(T activity) {
        return checkNotNull(activity, "activity is null");
    }

    /** True when none of the references is null. */
    public static boolean checkAll(Object... references) {
        for (Object reference : references) {
            if (reference == null) {
                return false;
            }
        }
        return true;
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    public static int hashCodeOf(Object value) {
        return Objects.hashCode(value);
    }

    /** Throws the throwable as is when unchecked, otherwise wrapped; declared to return for "throw propagate(e)". */
    public static RuntimeException propagate(Throwable throwable) {
        if (throwable instanceof RuntimeException) {
            throw (RuntimeException) throwable;
        }
        if (throwable instanceof Error) {
            throw (Error) throwable;
        }
        throw new RuntimeException(throwable);
    }
}

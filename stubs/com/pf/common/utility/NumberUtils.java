// Stand-in for the maker's common library (com.pf.common): lenient number parsing.
package com.pf.common.utility;

public class NumberUtils {
    protected NumberUtils() {
    }

    /** The parsed int, or 0 when the text is not a number. */
    public static int toInt(String s) {
        return parseInt(s, 0);
    }

    public static int toIntOrDefault(String s, int defaultValue) {
        return parseInt(s, defaultValue);
    }

    public static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Integer toInteger(String s) {
        return toInt(s);
    }

    /** The parsed long, or 0 when the text is not a number. */
    public static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}

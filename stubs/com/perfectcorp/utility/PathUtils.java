// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class PathUtils {
    public static String join(String folder, String name) {
        return null;
    }
}

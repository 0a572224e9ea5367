// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class DirectoryUtils {
    public static void createDirectory(String path) {
    }

    public static Object getCacheDirectory(Object context) {
        return null;
    }
}

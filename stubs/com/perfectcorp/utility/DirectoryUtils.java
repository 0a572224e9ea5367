// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class DirectoryUtils {
    public static void createDirectory(java.lang.String a0) {}
    public static Object getCacheDirectory(Object a0) { return null; }
}

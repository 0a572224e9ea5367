// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class PathUtils {
    public static java.lang.String join(java.lang.String folder, java.lang.String name) { return null; }
}

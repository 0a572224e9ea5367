// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class PathUtils {
    public static java.lang.String join(java.lang.String a0, java.lang.String a1) { return null; }
}

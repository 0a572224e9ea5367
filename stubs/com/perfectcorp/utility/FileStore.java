// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class FileStore {
    public static Object read(boolean a0, java.lang.String a1) { return null; }
}

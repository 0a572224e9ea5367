// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class FileStore {
    public static java.lang.String read(boolean a0, java.lang.String a1) { return null; }
    public static void write(Object a0, Object a1, Object a2) {}
}

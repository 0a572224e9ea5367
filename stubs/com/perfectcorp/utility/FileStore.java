// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class FileStore {
    public static java.lang.String read(boolean external, java.lang.String fileName) { return null; }
    public static void write(Object external, Object content, Object fileName) {}
}

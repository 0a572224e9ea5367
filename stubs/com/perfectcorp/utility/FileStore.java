// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class FileStore {
    public static String read(boolean external, String fileName) {
        return null;
    }

    public static void write(Object external, Object content, Object fileName) {
    }
}

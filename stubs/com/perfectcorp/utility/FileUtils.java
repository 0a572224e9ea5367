// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.utility;

public class FileUtils {
    public static void delete(Object file) {
    }
}

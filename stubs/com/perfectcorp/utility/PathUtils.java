// Stand-in for the maker's utility library (com.perfectcorp.*): file paths.
package com.perfectcorp.utility;

import java.io.File;

public class PathUtils {
    public static String join(String folder, String name) {
        return new File(folder, name).getPath();
    }
}

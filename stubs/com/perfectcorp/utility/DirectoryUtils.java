// Stand-in for the maker's utility library (com.perfectcorp.*): folders of the app.
package com.perfectcorp.utility;

import android.content.Context;

import java.io.File;

public class DirectoryUtils {
    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }

    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }
}

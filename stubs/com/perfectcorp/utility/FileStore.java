// Stand-in for the maker's utility library (com.perfectcorp.*): small text files kept in the
// app's files folder (or its external files folder).
package com.perfectcorp.utility;

import android.content.Context;
import android.util.Log;

import com.pf.common.AppContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileStore {
    /** The file's text; empty when it was never written. */
    public static String read(boolean external, String fileName) {
        File file = file(external, fileName);
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w("FileStore", "cannot read " + fileName, e);
            return "";
        }
    }

    public static void write(boolean external, String content, String fileName) {
        try {
            Files.write(file(external, fileName).toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("FileStore", "cannot write " + fileName, e);
        }
    }

    private static File file(boolean external, String fileName) {
        Context context = AppContext.get();
        File folder = external ? context.getExternalFilesDir(null) : context.getFilesDir();
        return new File(folder, fileName);
    }
}

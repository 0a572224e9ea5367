// Stand-in for the maker's common library (com.pf.common): file copying, moving, deleting and naming.
package com.pf.common.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {
    protected FileUtils2() {
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        return IOUtils.copyLarge(in, out);
    }

    /** Copies a file, or a directory with all it holds. */
    public static void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            FileUtils.copyDirectory(src, dst);
        } else {
            FileUtils.copyFile(src, dst);
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        FileUtils.copyFile(src, dst);
    }

    public static void copyDirectory(File src, File dst) throws IOException {
        FileUtils.copyDirectory(src, dst);
    }

    /** Moves everything inside one directory into another. */
    public static void moveContents(File fromDir, File toDir) throws IOException {
        File[] children = fromDir.listFiles();
        if (children == null) {
            return;
        }
        toDir.mkdirs();
        for (File child : children) {
            File target = new File(toDir, child.getName());
            delete(target);
            if (child.isDirectory()) {
                FileUtils.moveDirectory(child, target);
            } else {
                FileUtils.moveFile(child, target);
            }
        }
    }

    /** Deletes a file or a directory with all it holds; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        FileUtils.deleteQuietly(file);
        return !file.exists();
    }

    public static boolean deleteRecursively(File file) {
        return delete(file);
    }

    public static boolean deleteDirectory(File file) {
        return delete(file);
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static String getBaseName(File file) {
        return FilenameUtils.getBaseName(file.getName());
    }

    public static String getNameWithoutExtension(String path) {
        return FilenameUtils.getBaseName(path);
    }

    /** The file system path of a file or media content Uri, or null. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w("FileUtils2", "getPath " + uri, e);
        }
        return null;
    }
}

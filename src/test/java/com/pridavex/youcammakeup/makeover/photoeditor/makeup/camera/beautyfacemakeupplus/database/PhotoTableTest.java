package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * The device's media store for the picker test (the media store is the host): the album
 * lookups of PhotoTable are tested through the picker, not here.
 */
public class PhotoTableTest {

    /**
     * The device's photos, newest first: those the app inserted (from id 2000), two in the album
     * 100 (Holiday), one in 200 (Work); then the other files the app handed the media scanner
     * (while they stand); each file in the album of its folder.
     */
    public static class Photos extends ContentProvider {
        private static final Object[][] ROWS = {{11L, 100L, "/dcim/a/new.jpg", "Holiday"}, {12L, 200L, "/dcim/b/only.jpg", "Work"}, {10L, 100L, "/dcim/a/old.jpg", "Holiday"}};
        private final List<Object[]> inserted = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> all = Arrays.asList(MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            MatrixCursor cursor = new MatrixCursor(projection);
            List<Object[]> rows = new ArrayList<>(inserted);
            rows.addAll(Arrays.asList(ROWS));
            long id = 1000;
            for (String path : new TreeSet<>(ShadowMediaScannerConnection.getSavedPaths())) {
                if (new File(path).isFile() && inserted.stream().noneMatch(row -> path.equals(row[2]))) {
                    rows.add(row(id++, path));
                }
            }
            for (Object[] row : rows) {
                if (selection != null && !String.valueOf(row[1]).equals(args[0])
                        || uri.getPathSegments().size() > 3 && !uri.getLastPathSegment().equals(String.valueOf(row[0]))) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = all.contains(projection[i]) ? row[all.indexOf(projection[i])] : null;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /** A media store row of the file: its id, its folder's album id, its path and its folder's name. */
        private static Object[] row(long id, String path) {
            File folder = new File(path).getParentFile();
            return new Object[]{id, (long) folder.getPath().hashCode(), path, folder.getName()};
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = 2000 + inserted.size();
            inserted.add(0, row(id, values.getAsString(MediaStore.Images.Media.DATA)));
            return ContentUris.withAppendedId(uri, id);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}

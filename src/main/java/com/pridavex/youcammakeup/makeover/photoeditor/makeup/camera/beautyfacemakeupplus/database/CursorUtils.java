package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.pf.common.AppContext;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKDbTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Small helpers over cursors and SQLite transactions, and the media store look-ups of a photo.
 */
public class CursorUtils {

    private static final String[] PHOTO_COLUMNS = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.ORIENTATION
    };

    public static boolean moveToFirst(Cursor cursor) {
        return cursor != null && cursor.moveToFirst();
    }

    public static List<String> getTableNames(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    /** Row count of a table; the name is an identifier, so it is quoted rather than bound. */
    public static String getRowCount(SQLiteDatabase db, String tableName) {
        return String.valueOf(DatabaseUtils.queryNumEntries(db, "\"" + tableName.replace("\"", "\"\"") + "\""));
    }

    public static void runInTransaction(SQLiteDatabase db, Runnable body) {
        db.beginTransaction();
        try {
            body.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The source names the caller for the transaction log; the work is the same. */
    public static void runInTransaction(SQLiteDatabase db, Runnable body, YMKDbTransaction.Source source) {
        runInTransaction(db, body);
    }

    public static <T> T runInTransaction(SQLiteDatabase db, Callable<T> body) {
        return callInTransaction(db, body, null);
    }

    /** Runs the body in a transaction that commits only when it returns normally. */
    public static <T> T callInTransaction(SQLiteDatabase db, Callable<T> body, YMKDbTransaction.Source source) {
        db.beginTransaction();
        try {
            T result = body.call();
            db.setTransactionSuccessful();
            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    /** The photo with this media store id, or null when it is gone. */
    public static Photo findPhoto(long photoId) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoId);
        try (Cursor cursor = AppContext.get().getContentResolver().query(uri, PHOTO_COLUMNS, null, null, null)) {
            if (!moveToFirst(cursor)) {
                return null;
            }
            return new Photo(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4));
        } catch (SecurityException e) {
            return null;
        }
    }

    public static Photo getPhoto(long photoId) {
        return findPhoto(photoId);
    }

    public static boolean isPhotoAvailable(Activity activity, long photoId) {
        return findPhoto(photoId) != null;
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** The tip films of the beauty categories (their JSON), kept in the BeautyFilmMetadata table by category and position. */
public class BeautyFilmMetadataDao {
    private static final String TABLE = "BeautyFilmMetadata";

    private static void ensureTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseOpenHelper.qualifyTableName(db, TABLE) + " (CategoryId INTEGER, Position INTEGER, Metadata TEXT, PRIMARY KEY (CategoryId, Position))");
    }

    /** Forgets the films of the category (its id as the server gives it). */
    public static void deleteAll(SQLiteDatabase db, String categoryId) {
        ensureTable(db);
        db.delete(TABLE, "CategoryId=?", new String[]{categoryId});
    }

    public static void deleteByCategory(SQLiteDatabase db, long categoryId) {
        deleteAll(db, String.valueOf(categoryId));
    }

    /** The film at the position of the category; null when none is stored there. */
    public static BeautyFilmMetadata get(SQLiteDatabase db, int position, long categoryId) {
        ensureTable(db);
        try (Cursor cursor = db.query(TABLE, new String[]{"Metadata"}, "CategoryId=? AND Position=?",
                new String[]{String.valueOf(categoryId), String.valueOf(position)}, null, null, null)) {
            return cursor.moveToFirst() ? new BeautyFilmMetadata(new JSONObject(cursor.getString(0))) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void insert(SQLiteDatabase db, int position, long categoryId, BeautyFilmMetadata film) {
        ensureTable(db);
        ContentValues values = new ContentValues();
        values.put("CategoryId", categoryId);
        values.put("Position", position);
        values.put("Metadata", film.toJson().toString());
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}

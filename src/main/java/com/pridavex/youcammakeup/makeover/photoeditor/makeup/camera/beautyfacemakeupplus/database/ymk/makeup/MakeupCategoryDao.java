/*
 * Persists MakeupCategory objects as JSON text in a two-column table keyed by category id. Every
 * operation first creates the table if it does not exist yet. insert and update replace any row
 * with the same id. getById parses the stored text back, and gives null when no row matches or the
 * text is not valid JSON.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** The makeup categories the server described (their JSON), kept in the MakeupCategory table by id. */
public class MakeupCategoryDao {
    private static final String TABLE = "MakeupCategory";

    private static void ensureTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseOpenHelper.qualifyTableName(db, TABLE) + " (CategoryId TEXT PRIMARY KEY, Metadata TEXT)");
    }

    public static void deleteAll(SQLiteDatabase db) {
        ensureTable(db);
        // Clears every category row, but the table itself stays.
        db.delete(TABLE, null, null);
    }

    public static MakeupCategory getById(SQLiteDatabase db, long id) {
        ensureTable(db);
        // The long id is bound as text to match the TEXT key that insert writes, so for example id
        // 12 finds the row stored under "12". LIMIT 1 keeps only the first match.
        try (Cursor cursor = db.query(TABLE, new String[]{"Metadata"}, "CategoryId=?", new String[]{String.valueOf(id)}, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                return new MakeupCategory(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    /** Stores (or replaces) the category under its id. */
    public static void insert(SQLiteDatabase db, String id, MakeupCategory category) {
        ensureTable(db);
        ContentValues values = new ContentValues();
        values.put("CategoryId", id);
        values.put("Metadata", category.toJson().toString());
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void update(SQLiteDatabase db, MakeupCategory category) {
        insert(db, category.getId(), category);
    }
}

/*
 * Keeps beauty categories as JSON text in one table, keyed by their slot in the list, and reads
 * them back in slot order. Every entry point reaches ensureTable first, so the table is created on
 * first use and callers need no setup call. insert overwrites whatever category already sits at a
 * position, and deleteAll empties the table. queryAll and reset just forward to getAll and
 * deleteAll.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/** The beauty categories the server listed (their JSON), kept in the CategoryMetadata table by their position in the list. */
public class CategoryMetadataDao {
    private static final String TABLE = "CategoryMetadata";

    private static void ensureTable(SQLiteDatabase db) {
        // Position is the primary key, so each slot holds at most one category; the name goes
        // through DatabaseOpenHelper so it matches the database being used.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseOpenHelper.qualifyTableName(db, TABLE) + " (Position INTEGER PRIMARY KEY, Metadata TEXT)");
    }

    public static void deleteAll(SQLiteDatabase db) {
        ensureTable(db);
        db.delete(TABLE, null, null);
    }

    /** The stored categories, in their list order. */
    public static Collection<CategoryMetadata> getAll(SQLiteDatabase db) {
        ensureTable(db);
        Collection<CategoryMetadata> categories = new ArrayList<>();
        // Sorting on Position restores list order however the rows were inserted.
        try (Cursor cursor = db.query(TABLE, new String[]{"Metadata"}, null, null, null, null, "Position")) {
            while (cursor.moveToNext()) {
                categories.add(new CategoryMetadata(new JSONObject(cursor.getString(0))));
            }
        } catch (JSONException e) {
            // One unparsable row discards the whole result, giving an empty list rather than a
            // partial one.
            return new ArrayList<>();
        }
        return categories;
    }

    /** Stores (or replaces) the category at the position. */
    public static void insert(SQLiteDatabase db, int position, CategoryMetadata category) {
        ensureTable(db);
        ContentValues values = new ContentValues();
        values.put("Position", position);
        values.put("Metadata", category.toJson().toString());
        // Inserting at position 3 twice keeps only the second category, because the conflicting
        // row is replaced.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static Collection<CategoryMetadata> queryAll(SQLiteDatabase db) {
        return getAll(db);
    }

    public static void reset(SQLiteDatabase db) {
        deleteAll(db);
    }
}

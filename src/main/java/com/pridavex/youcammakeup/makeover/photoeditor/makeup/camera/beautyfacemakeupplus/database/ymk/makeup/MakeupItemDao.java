/*
 * Persists MakeupItemMetadata as JSON text keyed by guid, and copies the numeric item id into its
 * own column so items can also be found by id. Every method first creates the table if it is
 * absent. Lookups go through queryOne, which returns the first matching row's parsed metadata or
 * null. findMetadata, queryMetadata and reset are aliases of the guid lookup, the id lookup and
 * deleteAll.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;
import java.text.ParseException;

/**
 * The makeup items the server described (their metadata JSON), kept in the MakeupItem table by
 * guid and id.
 */
public class MakeupItemDao {
    private static final String TABLE = "MakeupItem";

    private static void ensureTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseOpenHelper.qualifyTableName(db, TABLE) + " (Guid TEXT PRIMARY KEY, ItemId INTEGER, Metadata TEXT)");
    }

    public static void deleteAll(SQLiteDatabase db) {
        ensureTable(db);
        db.delete(TABLE, null, null);
    }

    public static MakeupItemMetadata findMetadata(SQLiteDatabase db, String guid) {
        return getByGuid(db, guid);
    }

    public static MakeupItemMetadata getByGuid(SQLiteDatabase db, String guid) {
        return queryOne(db, "Guid=?", guid);
    }

    public static MakeupItemMetadata getById(SQLiteDatabase db, long id) {
        return queryOne(db, "ItemId=?", String.valueOf(id));
    }

    /** Stores (or replaces) the item's metadata under its guid. */
    public static void insertOrUpdate(SQLiteDatabase db, String guid, MakeupItemMetadata metadata) {
        ensureTable(db);
        ContentValues values = new ContentValues();
        values.put("Guid", guid);
        Long id = metadata.getId();
        // Without an "id" the column is left out of the row. Because the replace removes the old
        // row, ItemId then ends up NULL, so getById cannot find that item and LookDao.query
        // reports -1 for it.
        if (id != null) {
            values.put("ItemId", id);
        }
        values.put("Metadata", metadata.toJson().toString());
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static MakeupItemMetadata queryMetadata(SQLiteDatabase db, long id) {
        return getById(db, id);
    }

    public static void reset(SQLiteDatabase db) {
        deleteAll(db);
    }

    private static MakeupItemMetadata queryOne(SQLiteDatabase db, String selection, String arg) {
        ensureTable(db);
        // The id argument is bound as text, and SQLite applies the column's integer affinity to
        // it, so "42" matches a stored 42. Parse failures give null, just as a missing row does.
        try (Cursor cursor = db.query(TABLE, new String[]{"Metadata"}, selection, new String[]{arg}, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                return new MakeupItemMetadata(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException | ParseException e) {
            return null;
        }
        return null;
    }
}

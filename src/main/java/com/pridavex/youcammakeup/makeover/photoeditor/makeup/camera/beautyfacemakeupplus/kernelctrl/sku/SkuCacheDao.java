/*
 * Keeps downloaded SKUs in two SQLite tables keyed by guid and owner, and stores a null owner as
 * the empty string. Every public entry runs ensure first, either directly or through queryStrings,
 * so the tables are created on first use and no setup call is needed. SkuCacheMarker writes the
 * main rows and reads them back, filtered by the deleted mark and a start and end time.
 * markAsDeleted and unmarkDeleted flip that mark for every owner of a guid. BrandSkuStatusDao
 * keeps the detail table, one JSON per SKU and owner. JSON that does not parse is read as null or
 * skipped.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local SKU store: one row per SKU and owner (brand, user or content language) holding the
 * SKU's JSON, its download type, a deleted mark and an auto-apply flag; and a detail table with
 * the previous version of a SKU's JSON.
 */
public class SkuCacheDao {
    private static final String TABLE = "SkuCache";
    private static final String DETAIL_TABLE = "SkuCacheDetail";

    /**
     * IF NOT EXISTS makes this safe to repeat, so it runs before every read and write. The
     * composite primary key (guid, owner) is what lets insertWithOnConflict replace an existing
     * row instead of adding a second one.
     */
    private static void ensure(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseOpenHelper.qualifyTableName(db, TABLE) + " (guid TEXT NOT NULL, owner TEXT NOT NULL, json TEXT NOT NULL,"
                + " downloadType TEXT, deleted INTEGER NOT NULL DEFAULT 0, autoApply INTEGER NOT NULL DEFAULT 0,"
                + " PRIMARY KEY (guid, owner))");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseOpenHelper.qualifyTableName(db, DETAIL_TABLE) + " (guid TEXT NOT NULL, owner TEXT NOT NULL, json TEXT NOT NULL,"
                + " PRIMARY KEY (guid, owner))");
    }

    /**
     * The owner columns are NOT NULL, so null is stored as "". A null owner and an owner of ""
     * therefore read and write the same rows.
     */
    private static String owner(String owner) {
        return owner == null ? "" : owner;
    }

    /**
     * Returns null instead of throwing, so callers treat a row with broken JSON like a missing
     * row.
     */
    private static SkuMetadata toMetadata(String json, String owner) {
        try {
            return new SkuMetadata(new JSONObject(json), owner);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads only the first column of each result row, in cursor order. The try-with-resources
     * closes the cursor even when reading throws. An empty list means no row matched.
     */
    private static List<String> queryStrings(SQLiteDatabase db, String sql, String... args) {
        ensure(db);
        List<String> out = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                out.add(cursor.getString(0));
            }
        }
        return out;
    }

    /**
     * Removes the SKU's rows for every owner, not just one. The detail table is not touched.
     */
    public static void delete(SQLiteDatabase db, String guid) {
        ensure(db);
        db.delete(TABLE, "guid = ?", new String[]{guid});
    }

    public static List<String> getAllIds(SQLiteDatabase db, String owner) {
        // Rows marked deleted are skipped, so a marked SKU leaves this list while its rows stay
        // stored.
        return queryStrings(db, "SELECT guid FROM " + TABLE + " WHERE owner = ? AND deleted = 0", owner(owner));
    }

    /** The owners (SKU languages) that have SKUs in the cache table. */
    public static List<String> getOwners(SQLiteDatabase db) {
        ensure(db);
        // Also lists owners whose rows are all marked deleted, and lists "" for rows written with
        // a null owner.
        return queryStrings(db, "SELECT DISTINCT owner FROM " + TABLE);
    }

    public static List<String> getMarkedIds(SQLiteDatabase db) {
        // DISTINCT is needed because a guid marked deleted has one row per owner.
        return queryStrings(db, "SELECT DISTINCT guid FROM " + TABLE + " WHERE deleted = 1");
    }

    public static SkuMetadata getMetadata(SQLiteDatabase db, String guid, String owner) {
        // This lookup ignores the deleted mark, unlike SkuCacheMarker.getValidSkuMetadata.
        List<String> json = queryStrings(db, "SELECT json FROM " + TABLE + " WHERE guid = ? AND owner = ?", guid, owner(owner));
        return json.isEmpty() ? null : toMetadata(json.get(0), owner);
    }

    /**
     * Updates every owner's row of each guid. A guid with no row changes nothing, and the result
     * is true in every case.
     */
    private static boolean setDeleted(SQLiteDatabase db, List<String> guids, int deleted) {
        ensure(db);
        ContentValues values = new ContentValues();
        values.put("deleted", deleted);
        for (String guid : guids) {
            db.update(TABLE, values, "guid = ?", new String[]{guid});
        }
        return true;
    }

    public static boolean markAsDeleted(SQLiteDatabase db, List<String> guids) {
        return setDeleted(db, guids, 1);
    }

    public static boolean unmarkDeleted(SQLiteDatabase db, List<String> guids) {
        return setDeleted(db, guids, 0);
    }

    /** The previous version of a SKU's JSON, kept per SKU and owner. */
    public static class BrandSkuStatusDao {
        /**
         * CONFLICT_REPLACE keeps one row per guid and owner, so a second insert for the same pair
         * overwrites the stored JSON. String.valueOf writes "null" for a null json; query cannot
         * parse that and returns null.
         */
        public static void insert(SQLiteDatabase db, SkuMetadata metadata, String owner, JSONObject json) {
            ensure(db);
            ContentValues values = new ContentValues();
            values.put("guid", metadata.getGuid());
            values.put("owner", owner(owner));
            values.put("json", String.valueOf(json));
            db.insertWithOnConflict(DETAIL_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        public static JSONObject query(SQLiteDatabase db, String guid, String owner) {
            List<String> json = queryStrings(db, "SELECT json FROM " + DETAIL_TABLE + " WHERE guid = ? AND owner = ?", guid, owner(owner));
            try {
                return json.isEmpty() ? null : new JSONObject(json.get(0));
            } catch (JSONException e) {
                return null;
            }
        }

        public static boolean hasStatus(SQLiteDatabase db) {
            // LIMIT 1 means at most one row is read to answer whether any status is stored.
            return !queryStrings(db, "SELECT guid FROM " + DETAIL_TABLE + " LIMIT 1").isEmpty();
        }

        /** Every stored status of the owner: SKU guid to its metadata. */
        public static Map<String, SkuMetadata> queryAll(SQLiteDatabase db, String owner) {
            Map<String, SkuMetadata> out = new HashMap<>();
            // Entries are keyed by the guid inside each JSON, not by the guid column. Rows whose
            // JSON does not parse are left out.
            for (String json : queryStrings(db, "SELECT json FROM " + DETAIL_TABLE + " WHERE owner = ?", owner(owner))) {
                SkuMetadata metadata = toMetadata(json, owner);
                if (metadata != null) {
                    out.put(metadata.getGuid(), metadata);
                }
            }
            return out;
        }

        public static void delete(SQLiteDatabase db, String guid, String owner) {
            ensure(db);
            db.delete(DETAIL_TABLE, "guid = ? AND owner = ?", new String[]{guid, owner(owner)});
        }
    }

    /** Writes and reads the SKU rows with their download type and validity. */
    public static class SkuCacheMarker {
        public static Boolean deleteAll(SQLiteDatabase db) {
            ensure(db);
            // Clears only the main table; the detail table keeps its rows.
            db.delete(TABLE, null, null);
            return Boolean.TRUE;
        }

        public static SkuEntry getSkuEntry(SQLiteDatabase db, String guid, String owner) {
            // Reads the row whether or not it is marked deleted. The entry holds the parsed JSON
            // together with metadata built from that same object.
            List<String> json = queryStrings(db, "SELECT json FROM " + TABLE + " WHERE guid = ? AND owner = ?", guid, owner(owner));
            if (json.isEmpty()) {
                return null;
            }
            try {
                JSONObject object = new JSONObject(json.get(0));
                return new SkuEntry(object, new SkuMetadata(object, owner));
            } catch (JSONException e) {
                return null;
            }
        }

        public static Collection<String> getSkuGuids(SQLiteDatabase db, String owner) {
            return getAllIds(db, owner);
        }

        /** Valid: not deleted and inside its start and end time (an end time of 0 never ends). */
        private static boolean isValid(SkuMetadata metadata, long now) {
            // The deleted mark is filtered in the callers' SQL, not here. Example: start 100, end
            // 0 and now 150 is valid. With end 120 the same now is past the end, so the SKU is
            // invalid. A null metadata is never valid.
            return metadata != null && metadata.getStartTime() <= now && (metadata.getEndTime() <= 0 || now <= metadata.getEndTime());
        }

        public static SkuMetadata getValidSkuMetadata(SQLiteDatabase db, String guid, long now, String owner) {
            // Gives null when no undeleted row exists, when its JSON does not parse, or when now
            // lies outside the SKU's time window.
            List<String> json = queryStrings(db, "SELECT json FROM " + TABLE + " WHERE guid = ? AND owner = ? AND deleted = 0", guid, owner(owner));
            SkuMetadata metadata = json.isEmpty() ? null : toMetadata(json.get(0), owner);
            return isValid(metadata, now) ? metadata : null;
        }

        /** Every owner's row for the SKU when anyOwner is set, else only this owner's. */
        public static Collection<SkuMetadata> getValidSkuMetadataList(SQLiteDatabase db, String guid, long now, boolean anyOwner, String owner) {
            // With anyOwner the owner is left out of the query, so one SKU can yield one metadata
            // per language.
            List<String> rows = anyOwner
                    ? queryStrings(db, "SELECT json FROM " + TABLE + " WHERE guid = ? AND deleted = 0", guid)
                    : queryStrings(db, "SELECT json FROM " + TABLE + " WHERE guid = ? AND owner = ? AND deleted = 0", guid, owner(owner));
            List<SkuMetadata> out = new ArrayList<>();
            for (String json : rows) {
                SkuMetadata metadata = toMetadata(json, owner);
                if (isValid(metadata, now)) {
                    out.add(metadata);
                }
            }
            return out;
        }

        private static ContentValues row(SkuMetadata metadata, String owner, JSONObject json, String downloadType) {
            // Uses the given JSON when there is one, else the metadata's own. Copying it through
            // toString keeps the caller's object unchanged when downloadType is added.
            JSONObject stored = json != null ? json : metadata.toJson();
            try {
                stored = new JSONObject(stored.toString());
                stored.put("downloadType", downloadType);
            } catch (JSONException ignored) {
                // the JSON came from a JSONObject, so it parses again
            }
            ContentValues values = new ContentValues();
            values.put("guid", metadata.getGuid());
            values.put("owner", owner(owner));
            values.put("json", stored.toString());
            values.put("downloadType", downloadType);
            // Writing deleted = 0 means that inserting or updating a SKU also clears its deleted
            // mark. autoApply is not written. Insert replaces the whole row, so the flag falls
            // back to its default 0, while update leaves the flag as it was.
            values.put("deleted", 0);
            return values;
        }

        public static long insert(SQLiteDatabase db, SkuMetadata metadata, String owner, JSONObject json, String downloadType) {
            ensure(db);
            // Returns the new row id, or -1 when the insert fails.
            return db.insertWithOnConflict(TABLE, null, row(metadata, owner, json, downloadType), SQLiteDatabase.CONFLICT_REPLACE);
        }

        public static int update(SQLiteDatabase db, SkuMetadata metadata, String owner, JSONObject json, String downloadType) {
            ensure(db);
            // Changes only an existing row of this guid and owner and returns how many rows
            // changed, 0 when the pair is not stored.
            return db.update(TABLE, row(metadata, owner, json, downloadType), "guid = ? AND owner = ?", new String[]{metadata.getGuid(), owner(owner)});
        }

        /** Only the given SKUs are applied automatically. */
        public static void setAutoApplySkus(SQLiteDatabase db, List<String> guids) {
            ensure(db);
            ContentValues off = new ContentValues();
            off.put("autoApply", 0);
            // Clearing every row first makes the list replace the previous set, and an empty list
            // leaves no SKU auto-applied. Setting a guid's flag sets it for all of that guid's
            // owners.
            db.update(TABLE, off, null, null);
            ContentValues on = new ContentValues();
            on.put("autoApply", 1);
            for (String guid : guids) {
                db.update(TABLE, on, "guid = ?", new String[]{guid});
            }
        }
    }
}

/*
 * Reads and writes the SkuSet, SkuSetItem and SkuSetSupportedPattern tables. insert turns server
 * SKU sets into rows in all three in one transaction, and metadata packs each pattern into the
 * JSON that SkuSetSupportedPattern.getMetadataMap later reads back. The getters read back sets by
 * type, items and patterns by set guid, and distinct SKU guids for a group of sets. Any
 * RuntimeException while reading gives an empty list, so a caller cannot tell a failed read from
 * no rows.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.gson.Gson;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SKU sets kept in the YMK database (table SkuSet, keyed by Guid), with their items (SkuSetItem)
 * and supported patterns (SkuSetSupportedPattern). A failed read looks like no rows.
 */
public class SkuSetDatabase {
    static final String TABLE = "SkuSet";

    /** The database holds the SKU set (false while its table is not there). */
    public static boolean contains(SQLiteDatabase db, String skuSetGuid) {
        if (db == null || skuSetGuid == null) {
            return false;
        }
        // Binding the guid as a "?" argument keeps the value out of the SQL text; LIMIT 1 stops at
        // the first match, since only existence is needed.
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM " + TABLE + " WHERE Guid = ? LIMIT 1", new String[]{skuSetGuid})) {
            return cursor.moveToFirst();
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * Stores the SKU sets the server sent, each with its items and supported patterns; a set already
     * stored is replaced when asked, else kept. The set's SKU is its first item's.
     */
    public static void insert(SQLiteDatabase db, List<SkuSetResponse.SkuSet> skuSets, boolean replace) {
        // All sets go in one transaction: an exception from any insert skips
        // setTransactionSuccessful, so endTransaction rolls back every set from this call, not
        // just the failing one.
        db.beginTransaction();
        try {
            for (SkuSetResponse.SkuSet set : skuSets) {
                // An existing set is either skipped or fully removed from all three tables before
                // being re-inserted, so replacing never leaves items or patterns from the older
                // copy behind.
                if (contains(db, set.skuSetId)) {
                    if (!replace) {
                        continue;
                    }
                    for (String table : new String[]{TABLE, "SkuSetItem", "SkuSetSupportedPattern"}) {
                        // The SkuSet table is keyed by Guid, while the child tables point to their
                        // set through SkuSetGuid, so the WHERE clause is chosen per table.
                        db.delete(DatabaseOpenHelper.qualifyTableName(db, table), TABLE.equals(table) ? "Guid=?" : "SkuSetGuid=?", new String[]{set.skuSetId});
                    }
                }
                ContentValues values = new ContentValues();
                values.put("Guid", set.skuSetId);
                // The set row stores only one SKU, the first item's; a set with no items stores
                // "".
                values.put("SkuGuid", set.getItems().isEmpty() ? "" : set.getItems().get(0).skuGuid);
                values.put("Type", set.type);
                values.put("Vendor", set.vendor);
                values.put("CustomerId", set.customerId);
                values.put("MakeupVersion", set.makeupVersion);
                values.put("LastModified", set.lastModified);
                values.put("Name", set.name);
                values.put("Thumbnail", set.thumbnail);
                values.put("ShoppingUrl", set.shoppingUrl);
                // insertOrThrow raises on a constraint failure instead of returning -1, which
                // aborts the whole transaction.
                db.insertOrThrow(DatabaseOpenHelper.qualifyTableName(db, TABLE), null, values);
                for (SkuSetResponse.SkuItem item : set.getItems()) {
                    ContentValues itemValues = new ContentValues();
                    itemValues.put("SkuSetGuid", set.skuSetId);
                    itemValues.put("SkuGuid", item.skuGuid);
                    itemValues.put("ItemGuid", item.itemGuid);
                    db.insertOrThrow(DatabaseOpenHelper.qualifyTableName(db, "SkuSetItem"), null, itemValues);
                }
                for (SkuSetResponse.Pattern pattern : set.getSupportedPatterns()) {
                    // savePattern runs inside the open transaction, so pattern rows roll back
                    // together with their set.
                    savePattern(db, new SkuSetSupportedPattern(set.skuSetId, pattern.patternGuid, metadata(pattern)));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes the keys thumbnail, ombre_range, ombre_line_offset and color_references, which are
     * the lower-cased MetadataKeys names that getMetadataMap reads back.
     */
    private static String metadata(SkuSetResponse.Pattern pattern) {
        try {
            JSONObject json = new JSONObject();
            json.put("thumbnail", pattern.thumbnail);
            // The ombre values are stored as text; getMetadataMap also turns every value into a
            // string.
            json.put("ombre_range", String.valueOf(pattern.ombreRange));
            json.put("ombre_line_offset", String.valueOf(pattern.ombreLineOffset));
            // Gson writes the colour references with their palette_guid, palette_color_index,
            // color_intensity and shine_intensity names; parsing that text into a JSONArray nests
            // it as an array rather than as a quoted string.
            json.put("color_references", new JSONArray(new Gson().toJson(pattern.getColorReferences())));
            return json.toString();
        } catch (JSONException e) {
            // Turned into an unchecked exception, which propagates out of insert and rolls back
            // its transaction.
            throw new IllegalArgumentException(e);
        }
    }

    /** Stores a supported pattern of a set, replacing the metadata it had. */
    public static void savePattern(SQLiteDatabase db, SkuSetSupportedPattern pattern) {
        ContentValues values = new ContentValues();
        values.put("SkuSetGuid", pattern.getSkuSetGuid());
        values.put("PatternGuid", pattern.getPatternGuid());
        values.put("Metadata", pattern.getMetadataJson());
        String table = DatabaseOpenHelper.qualifyTableName(db, "SkuSetSupportedPattern");
        String[] key = {pattern.getSkuSetGuid(), pattern.getPatternGuid()};
        // Update first, then insert only when no row matched, so there is at most one row per set
        // and pattern pair, written by this method.
        if (db.update(table, values, "SkuSetGuid=? AND PatternGuid=?", key) == 0) {
            db.insertOrThrow(table, null, values);
        }
    }

    /** The sets of a type (feature type), in stored order. */
    public static List<SkuSet> getSkuSets(SQLiteDatabase db, String type) {
        List<SkuSet> sets = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"Guid", "SkuGuid", "Type", "Vendor", "CustomerId", "MakeupVersion", "LastModified", "IsDeleted", "Name", "Thumbnail", "ShoppingUrl"},
                "Type=?", new String[]{type}, null, null, "_id")) {
            while (c.moveToNext()) {
                // The column indexes follow the projection order above, so adding or moving a
                // column there means changing these indexes too; a non-zero IsDeleted counts as
                // deleted.
                sets.add(new SkuSet(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5), c.getLong(6),
                        c.getInt(7) != 0, new SkuSet.SkuSetInfo(c.getString(8), c.getString(9), c.getString(10))));
            }
        } catch (RuntimeException e) {
            // Rows already read are dropped, so a failure midway gives an empty list rather than a
            // partial one.
            return new ArrayList<>();
        }
        return sets;
    }

    /** The items of a set. */
    public static List<SkuSetItem> getItems(SQLiteDatabase db, String skuSetGuid) {
        List<SkuSetItem> items = new ArrayList<>();
        try (Cursor c = db.query("SkuSetItem", new String[]{"SkuGuid", "ItemGuid"}, "SkuSetGuid=?", new String[]{skuSetGuid}, null, null, "_id")) {
            while (c.moveToNext()) {
                items.add(new SkuSetItem(skuSetGuid, c.getString(0), c.getString(1)));
            }
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
        return items;
    }

    /** The patterns a set supports. */
    public static List<SkuSetSupportedPattern> getSupportedPatterns(SQLiteDatabase db, String skuSetGuid) {
        List<SkuSetSupportedPattern> patterns = new ArrayList<>();
        try (Cursor c = db.query("SkuSetSupportedPattern", new String[]{"PatternGuid", "Metadata"}, "SkuSetGuid=?", new String[]{skuSetGuid}, null, null, "_id")) {
            while (c.moveToNext()) {
                patterns.add(new SkuSetSupportedPattern(skuSetGuid, c.getString(0), c.getString(1)));
            }
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
        return patterns;
    }

    /** The SKUs of the items of the given sets, each once. */
    public static List<String> getSkuGuids(SQLiteDatabase db, List<String> skuSetGuids) {
        List<String> guids = new ArrayList<>();
        // Returns early because an empty IN () list is not valid SQL.
        if (skuSetGuids.isEmpty()) {
            return guids;
        }
        // One placeholder per guid, for example three guids give "?,?,?", each bound from the
        // array below.
        String marks = String.join(",", Collections.nCopies(skuSetGuids.size(), "?"));
        // The first argument, true, makes this a DISTINCT query, so a SKU shared by several of the
        // sets appears once; no order is given, so the order of the result is not fixed.
        try (Cursor c = db.query(true, "SkuSetItem", new String[]{"SkuGuid"}, "SkuSetGuid IN (" + marks + ")", skuSetGuids.toArray(new String[0]), null, null, null, null)) {
            while (c.moveToNext()) {
                guids.add(c.getString(0));
            }
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
        return guids;
    }
}

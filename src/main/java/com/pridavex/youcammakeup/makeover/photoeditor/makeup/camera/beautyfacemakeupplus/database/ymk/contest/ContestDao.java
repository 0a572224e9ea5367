/*
 * Caches contests as rows keyed by GUID and looks them up for a list of GUIDs. insert writes the
 * columns the contest object produces through toContentValues, replacing any row with the same
 * GUID. getContests parses each stored JsonString back into a contest object. Each method creates
 * the table before touching it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.contest;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ContestListResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The contests the server described, kept in the Contest table (the columns of Contest2.toContentValues). */
public class ContestDao {
    private static final String TABLE = "Contest";

    private static void ensureTable(SQLiteDatabase db) {
        // ContestGUID is the primary key, so replacement works per GUID; ContestId has no
        // uniqueness rule.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseOpenHelper.qualifyTableName(db, TABLE) + " (ContestId INTEGER, ContestGUID TEXT PRIMARY KEY, ContestEndDate INTEGER, JsonString TEXT, Ext_1 TEXT, Ext_2 TEXT)");
    }

    public static void deleteAll(SQLiteDatabase db) {
        ensureTable(db);
        db.delete(TABLE, null, null);
    }

    /** The stored contests of the guids, in the guids' order; those not stored are left out. */
    public static List<ContestListResponse.Contest2> getContests(SQLiteDatabase db, List guids) {
        ensureTable(db);
        List<ContestListResponse.Contest2> contests = new ArrayList<>();
        // Each GUID is queried separately and turned into text with String.valueOf, so the result
        // keeps the input order, and a GUID listed twice yields its contest twice.
        for (Object guid : guids) {
            try (Cursor cursor = db.query(TABLE, new String[]{"JsonString"}, "ContestGUID=?", new String[]{String.valueOf(guid)}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    contests.add(new ContestListResponse.Contest2(new JSONObject(cursor.getString(0))));
                }
            } catch (JSONException e) {
                // a row that no longer parses counts as not stored
            }
        }
        // An empty GUID list, or one where nothing matches, returns an empty list, never null.
        return contests;
    }

    public static void insert(SQLiteDatabase db, Object contest) {
        ensureTable(db);
        // The argument must be a Contest2; any other type throws ClassCastException before
        // anything is written.
        db.insertWithOnConflict(TABLE, null, ((ContestListResponse.Contest2) contest).toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
    }
}

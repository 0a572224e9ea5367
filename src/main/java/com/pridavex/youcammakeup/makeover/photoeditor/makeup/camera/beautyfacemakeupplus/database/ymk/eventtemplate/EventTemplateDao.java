/*
 * Static helpers that read and write the EventTemplate table, which links event ids to template
 * GUIDs, each using an open SQLiteDatabase from the caller. Lookups and deletes log failures and
 * return an empty set, null or false, while insertTemplate rethrows errors as runtime exceptions.
 * insertMakeupItem writes to a separate MakeupItemFile table and creates that table first if it is
 * absent.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.CursorUtils;
import com.pf.common.io.IO;
import com.pf.common.utility.Log;
import com.pf.common.utility.ExceptionUtils;
import com.pf.ymk.template.Contract;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class EventTemplateDao {

    /**
     * Collects the distinct template GUIDs linked to one event, and the HashSet keeps a GUID
     * stored twice only once. No matching rows and a thrown error both give an immutable empty
     * set, so a caller cannot tell them apart.
     */
    public static Collection<String> queryTemplateGuids(final SQLiteDatabase db,
                                                        final String eventId) {
        Cursor cursor = null;
        try {
            cursor = db.query(
                    "EventTemplate",
                    Contract.EventTemplateTable.columns(),
                    "EventId=?",
                    new String[]{eventId},
                    null,
                    null,
                    null);

            if (!CursorUtils.moveToFirst(cursor)) {
                return Collections.emptySet();
            }

            final Collection<String> templateGuids = new HashSet<>();
            do {
                templateGuids.add(
                        cursor.getString(
                                cursor.getColumnIndex(
                                        "TemplateGUID")));
            } while (cursor.moveToNext());

            return templateGuids;
        } catch (final Throwable th) {
            Log.e("EventTemplateDao", th.getMessage(), th);
            return Collections.emptySet();
        } finally {
            // Runs on every exit, including the early empty return and the catch, so the cursor is
            // released each time.
            IO.closeQuietly(cursor);
        }
    }


    /** Stores (or replaces, by guid) a downloaded makeup item's record in the MakeupItemFile table. */
    public static boolean insertMakeupItem(final SQLiteDatabase db, final MakeupItemRecord record) {
        // Runs on each call so the insert never hits a missing table, and IF NOT EXISTS makes
        // repeat calls harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS MakeupItemFile (Guid TEXT PRIMARY KEY, ItemId INTEGER, CreatedTime INTEGER, FolderPath TEXT, Type TEXT, Name TEXT, Description TEXT, IsNew INTEGER, SkuId INTEGER, Ext TEXT)");
        // CONFLICT_REPLACE replaces any row with the same Guid, and a result of -1 from a failed
        // insert becomes false.
        return db.insertWithOnConflict("MakeupItemFile", null, record.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE) >= 0;
    }

    /**
     * On success this returns the same object it was given, and its id is not set to the new row
     * id. A negative insert result returns null, and any thrown error is rethrown.
     */
    public static EventTemplate insertTemplate(final SQLiteDatabase db, final EventTemplate eventTemplate) {
        final ContentValues cv = eventTemplate.toContentValues();

        try {
            Log.d("EventTemplateDao", "db.insert to EventTemplate: " + cv);

            final long id = db.insert(YmkDatabase.extractString(db, "EventTemplate"), null, cv);
            if (id < 0L) {
                Log.e("EventTemplateDao", "db.insert failed. id: " + id);
                return null;
            }

            return eventTemplate;
        } catch (final Throwable th) {
            Log.e("EventTemplateDao", "db.insert exception: " + th.getMessage());
            throw ExceptionUtils.toRuntimeException(th);
        }
    }

    public static boolean deleteTemplate(final SQLiteDatabase db,
                                         final String campaignId,
                                         final String templateGUID) {
        try {
            final int rowsAffected = db.delete(
                    YmkDatabase.extractString(db, "EventTemplate"),
                    "EventId=? AND TemplateGUID=?",
                    new String[]{campaignId, templateGUID});

            // Only an exact single-row match counts as success. Zero rows, or two duplicate rows
            // deleted together, log and return false.
            if (rowsAffected == 1) {
                return true;
            }

            Log.d("EventTemplateDao", "[delete]  delete event id: " + campaignId + ", templateGUID: " + templateGUID + ", rowsAffected != 1, rowsAffected: " + rowsAffected);
            return false;
        } catch (final Throwable th) {
            Log.e("EventTemplateDao", th.getMessage(), th);
            return false;
        }
    }

    /** The first EventTemplate row for a template GUID, or null when there is none or the query fails. */
    public static EventTemplate findByGuid(final SQLiteDatabase db, final String templateGuid) {
        Cursor cursor = null;
        try {
            cursor = db.query("EventTemplate", new String[]{"rowid", "EventId", "TemplateGUID"},
                    "TemplateGUID=?", new String[]{templateGuid}, null, null, null, "1");
            // Reads columns by position in the order rowid, EventId, TemplateGUID requested above,
            // so reordering that array would swap the constructor arguments.
            return CursorUtils.moveToFirst(cursor) ? new EventTemplate(cursor.getLong(0), cursor.getString(1), cursor.getString(2)) : null;
        } catch (final Throwable th) {
            Log.e("EventTemplateDao", th.getMessage(), th);
            return null;
        } finally {
            IO.closeQuietly(cursor);
        }
    }
}

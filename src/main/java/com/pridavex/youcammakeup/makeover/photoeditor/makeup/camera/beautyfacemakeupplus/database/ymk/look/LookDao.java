package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.EmptyTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Reads the LookInfo table (GUID, Name, LookType, SupportMode, SourceType): the looks the panels list.
 * As in the other DAOs here, a failed read is logged and looks like no rows.
 */
public class LookDao {
    public static LookRecord query(SQLiteDatabase p0, String p1) { return null; }

    /**
     * The guids of the looks of the given look types, support modes and sources, in stored order;
     * a null collection does not filter.
     */
    public static List<String> getGuids(SQLiteDatabase db, Collection<String> lookTypes, Collection<String> supportModes, Collection<String> sources) {
        StringBuilder selection = new StringBuilder("GUID IS NOT NULL");
        List<String> args = new ArrayList<>();
        in(selection, args, "LookType", lookTypes);
        in(selection, args, "SupportMode", supportModes);
        in(selection, args, "SourceType", sources);
        return strings(db, "GUID", selection.toString(), args.toArray(new String[0]));
    }

    /** The names of the looks of a source. */
    public static List<String> getNames(SQLiteDatabase db, YMKPrimitiveData.SourceType source) {
        return strings(db, "Name", "Name IS NOT NULL AND SourceType=?", source.name());
    }

    /** The look stored under the guid (its name as the template's name); null when none is. */
    public static YMKPrimitiveData.LookData get(SQLiteDatabase db, String guid) {
        try (Cursor cursor = db.query("LookInfo", new String[]{"Name", "SourceType"}, "GUID=?", new String[]{guid}, null, null, null, "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            EmptyTemplate template = new EmptyTemplate();
            template.setName(cursor.getString(0));
            return new YMKPrimitiveData.LookData(guid, cursor.getString(0), null, 100f, template, null,
                    YMKPrimitiveData.SourceType.valueOf(cursor.getString(1)), true);
        } catch (Throwable th) {
            Log.e("LookDao", th.getMessage(), th);
            return null;
        }
    }

    /** The type the look is stored with; null when it is not stored. */
    public static String getLookType(SQLiteDatabase db, String guid) {
        List<String> types = strings(db, "LookType", "GUID=?", guid);
        return types.isEmpty() ? null : types.get(0);
    }

    /** Removes the look stored on this device (Live); true when there was one. */
    public static boolean delete(SQLiteDatabase db, String guid) {
        try {
            return db.delete(DatabaseOpenHelper.qualifyTableName(db, "LookInfo"), "GUID=?", new String[]{guid}) > 0;
        } catch (Throwable th) {
            Log.e("LookDao", th.getMessage(), th);
            return false;
        }
    }

    private static void in(StringBuilder selection, List<String> args, String column, Collection<String> values) {
        if (values == null) {
            return;
        }
        selection.append(" AND ").append(column).append(" IN (").append(String.join(",", Collections.nCopies(values.size(), "?"))).append(")");
        args.addAll(values);
    }

    private static List<String> strings(SQLiteDatabase db, String column, String selection, String... args) {
        List<String> list = new ArrayList<>();
        try (Cursor cursor = db.query("LookInfo", new String[]{column}, selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } catch (Throwable th) {
            Log.e("LookDao", th.getMessage(), th);
            return new ArrayList<>();
        }
        return list;
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.EffectTemplate;
import com.pf.ymk.template.EmptyTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the LookInfo table (GUID, Name, LookType, SupportMode, SourceType, Thumbnail, Effects as JSON): the looks the panels list.
 * As in the other DAOs here, a failed read is logged and looks like no rows.
 */
public class LookDao {
    /**
     * The record of the look stored under the guid, with the id of the makeup item metadata kept for
     * the same guid (-1 when none is); null when the look is not stored.
     */
    public static LookRecord query(SQLiteDatabase db, String guid) {
        if (strings(db, "GUID", "GUID=?", guid).isEmpty()) {
            return null;
        }
        try (Cursor cursor = db.rawQuery("SELECT ItemId FROM MakeupItem WHERE Guid=? AND ItemId IS NOT NULL", new String[]{guid})) {
            return new LookRecord(cursor.moveToFirst() ? cursor.getLong(0) : -1L);
        } catch (Throwable th) {
            // no makeup item metadata stored yet
            return new LookRecord(-1L);
        }
    }

    /**
     * Stores a look on this device (Live), replacing one of the same guid: its name, type, support
     * mode, source, thumbnail file and effects.
     */
    public static boolean insert(SQLiteDatabase db, String guid, String name, String lookType, String supportMode,
            YMKPrimitiveData.SourceType source, String thumbnail, List<YMKPrimitiveData.Effect> effects) {
        ContentValues values = new ContentValues();
        values.put("GUID", guid);
        values.put("Name", name);
        values.put("LookType", lookType);
        values.put("SupportMode", supportMode);
        values.put("SourceType", source.name());
        values.put("Thumbnail", thumbnail);
        values.put("Effects", toJson(effects).toString());
        try {
            return db.insertWithOnConflict(DatabaseOpenHelper.qualifyTableName(db, "LookInfo"), null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Throwable th) {
            Log.e("LookDao", th.getMessage(), th);
            return false;
        }
    }

    /** Gives the stored look a new name. */
    public static boolean rename(SQLiteDatabase db, String guid, String name) {
        ContentValues values = new ContentValues();
        values.put("Name", name);
        try {
            return db.update(DatabaseOpenHelper.qualifyTableName(db, "LookInfo"), values, "GUID=?", new String[]{guid}) > 0;
        } catch (Throwable th) {
            Log.e("LookDao", th.getMessage(), th);
            return false;
        }
    }

    /** The effects of the look stored under the guid (none when it is not stored or has none). */
    public static List<YMKPrimitiveData.Effect> getEffects(SQLiteDatabase db, String guid) {
        List<String> stored = strings(db, "Effects", "GUID=? AND Effects IS NOT NULL", guid);
        List<YMKPrimitiveData.Effect> effects = new ArrayList<>();
        if (stored.isEmpty()) {
            return effects;
        }
        try {
            JSONArray array = new JSONArray(stored.get(0));
            for (int i = 0; i < array.length(); i++) {
                effects.add(toEffect(array.getJSONObject(i)));
            }
        } catch (JSONException | IllegalArgumentException e) {
            Log.e("LookDao", "effects of " + guid, e);
        }
        return effects;
    }

    private static JSONArray toJson(List<YMKPrimitiveData.Effect> effects) {
        JSONArray array = new JSONArray();
        try {
            for (YMKPrimitiveData.Effect effect : effects) {
                JSONArray colors = new JSONArray();
                for (YMKPrimitiveData.PrimitiveColor color : effect.getColors()) {
                    colors.put(new JSONObject().put("color", color.getColor()).put("intensity", color.getIntensity()));
                }
                array.put(new JSONObject().put("mode", effect.getBeautyMode().name()).put("id", effect.getId())
                        .put("pattern", effect.getPatternGuid()).put("palette", effect.getPaletteGuid()).put("blend", effect.getBlendName())
                        .put("colors", colors).put("settings", effect.getSettings() == null ? new JSONObject() : effect.getSettings().toJson()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return array;
    }

    private static YMKPrimitiveData.Effect toEffect(JSONObject json) throws JSONException {
        List<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList<>();
        JSONArray array = json.getJSONArray("colors");
        for (int i = 0; i < array.length(); i++) {
            YMKPrimitiveData.PrimitiveColor color = new YMKPrimitiveData.PrimitiveColor(array.getJSONObject(i).getInt("color"));
            color.setIntensity(array.getJSONObject(i).getInt("intensity"));
            colors.add(color);
        }
        YMKPrimitiveData.Effect effect = new YMKPrimitiveData.Effect(BeautyMode.valueOf(json.getString("mode")), json.optString("id", null), colors,
                new EffectTemplate.Animation.EffectAnimationBuilder().build(), json.optString("blend", null),
                EffectTemplate.Settings.fromJson(json.getJSONObject("settings")));
        effect.patternGuid = json.optString("pattern", null);
        effect.paletteGuid = json.optString("palette", null);
        return effect;
    }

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
        try (Cursor cursor = db.query("LookInfo", new String[]{"Name", "SourceType", "Thumbnail"}, "GUID=?", new String[]{guid}, null, null, null, "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            EmptyTemplate template = new EmptyTemplate();
            template.setName(cursor.getString(0));
            YMKPrimitiveData.LookData look = new YMKPrimitiveData.LookData(guid, cursor.getString(0), null, 100f, template, null,
                    YMKPrimitiveData.SourceType.valueOf(cursor.getString(1)), true);
            look.setThumbnail(cursor.getString(2));
            return look;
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

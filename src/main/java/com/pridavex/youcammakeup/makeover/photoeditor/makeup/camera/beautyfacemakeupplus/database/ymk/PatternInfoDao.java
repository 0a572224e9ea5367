package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.google.common.collect.ImmutableList;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.PaletteInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import android.content.ContentValues;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.template.PatternInfo;
import java.util.Arrays;

/**
 * Reads the PatternInfo table (GUID, Name, SkuGUID, FeatureType, SupportedMode, IsPaid, IsRemovable)
 * and, in MakeupColorRepository, the PatternPaletteInfo table that links patterns and palettes
 * (PatternGUID, PaletteGUID, SourceType, LipstickType, ColorId, ColorCount, ColorPath, ColorData).
 * As in the other DAOs here, a failed read is logged and looks like no rows.
 */
public class PatternInfoDao {
    /** True when the palette the caller names (SkuTemplateUtils passes a palette guid) is stored. */
    public static boolean exists(SQLiteDatabase db, String paletteGuid) {
        return PaletteInfoDao.any(db, "PaletteInfo", "GUID=?", paletteGuid);
    }

    /** As {@link #exists}, counting eye shadow palettes only. */
    public static boolean existsForEyeShadow(SQLiteDatabase db, String paletteGuid) {
        return PaletteInfoDao.any(db, "PaletteInfo", "GUID=? AND FeatureType=?", paletteGuid, BeautyMode.EYE_SHADOW.getFeatureType().toString());
    }

    /** The name of the palette the caller names (SkuTemplateUtils.getSkuNameById passes a palette id); null when none is stored. */
    public static String getName(SQLiteDatabase db, String paletteId) {
        List<String> names = PaletteInfoDao.strings(db, "PaletteInfo", "Name", "GUID=?", paletteId);
        return names.isEmpty() ? null : names.get(0);
    }

    /** The selection for a key column, narrowed to one source type when one is given. */
    private static String bySource(String keyColumn, YMKPrimitiveData.SourceType source) {
        return source == null ? keyColumn + "=?" : keyColumn + "=? AND SourceType=?";
    }

    private static String[] args(String key, YMKPrimitiveData.SourceType source) {
        return source == null ? new String[]{key} : new String[]{key, source.name()};
    }
    public static class MakeupColorRepository {
        /** The custom lipsticks stored: the pattern and palette links of the CUSTOM source type. */
        public static List<YmkLipstick> queryAll(SQLiteDatabase db) {
            List<YmkLipstick> list = new ArrayList<>();
            try (Cursor cursor = db.query("PatternPaletteInfo", new String[]{"PatternGUID", "PaletteGUID"}, "SourceType=?",
                    new String[]{YMKPrimitiveData.SourceType.CUSTOM.name()}, null, null, null)) {
                while (cursor.moveToNext()) {
                    list.add(new YmkLipstick(cursor.getString(0), cursor.getString(1)));
                }
            } catch (Throwable th) {
                Log.e("PatternInfoDao", th.getMessage(), th);
                return new ArrayList<>();
            }
            return list;
        }
        /** Stores a custom lipstick once, as a CUSTOM link (a link already stored is kept as it is). */
        public static void insert(SQLiteDatabase db, YmkLipstick lipstick) {
            if (getPatternGuids(db, lipstick.getPaletteId(), YMKPrimitiveData.SourceType.CUSTOM).contains(lipstick.getPatternId())) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("PatternGUID", lipstick.getPatternId());
            values.put("PaletteGUID", lipstick.getPaletteId());
            values.put("SourceType", YMKPrimitiveData.SourceType.CUSTOM.name());
            db.insert(DatabaseOpenHelper.qualifyTableName(db, "PatternPaletteInfo"), null, values);
        }
        /**
         * Stores the user's colours of a pattern and palette pair (CUSTOM links, one a colour, its
         * hex RGB as the colour id), with the colour data when given, in place of those stored.
         */
        public static void saveColors(SQLiteDatabase db, String patternGuid, String paletteGuid, List<YMKPrimitiveData.PrimitiveColor> colors,
                YmkLipstick.MakeupColorData data) {
            String table = DatabaseOpenHelper.qualifyTableName(db, "PatternPaletteInfo");
            db.beginTransaction();
            try {
                db.delete(table, "PatternGUID=? AND PaletteGUID=? AND SourceType=?",
                        new String[]{patternGuid, paletteGuid, YMKPrimitiveData.SourceType.CUSTOM.name()});
                for (YMKPrimitiveData.PrimitiveColor color : colors) {
                    ContentValues values = new ContentValues();
                    values.put("PatternGUID", patternGuid);
                    values.put("PaletteGUID", paletteGuid);
                    values.put("SourceType", YMKPrimitiveData.SourceType.CUSTOM.name());
                    values.put("ColorId", String.format("%06X", color.getRgb()));
                    values.put("ColorCount", colors.size());
                    values.put("ColorData", data == null ? null : data.toStored());
                    db.insertOrThrow(table, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        /** Stores the colour data of a pattern and palette pair on its links (a CUSTOM link when it has none). */
        public static void saveColorData(SQLiteDatabase db, String patternGuid, String paletteGuid, YmkLipstick.MakeupColorData data) {
            ContentValues values = new ContentValues();
            values.put("ColorData", data.toStored());
            String table = DatabaseOpenHelper.qualifyTableName(db, "PatternPaletteInfo");
            if (db.update(table, values, "PatternGUID=? AND PaletteGUID=?", new String[]{patternGuid, paletteGuid}) == 0) {
                values.put("PatternGUID", patternGuid);
                values.put("PaletteGUID", paletteGuid);
                values.put("SourceType", YMKPrimitiveData.SourceType.CUSTOM.name());
                db.insertOrThrow(table, null, values);
            }
        }
        /** The colour data stored for a pattern and palette pair. */
        public static YmkLipstick.MakeupColorData get(SQLiteDatabase db, String patternGuid, String paletteGuid) {
            return getMakeupColorData(db, patternGuid, paletteGuid);
        }
        /** The palettes linked to a pattern, of one source type when one is given. */
        public static List<String> getPaletteGuidsByPattern(SQLiteDatabase db, String patternGuid, YMKPrimitiveData.SourceType source) {
            return PaletteInfoDao.strings(db, "PatternPaletteInfo", "PaletteGUID", bySource("PatternGUID", source), args(patternGuid, source));
        }
        /** The colour ids stored with a palette's pattern links. */
        public static List<String> getColorIds(SQLiteDatabase db, String paletteGuid, YMKPrimitiveData.SourceType source) {
            return PaletteInfoDao.strings(db, "PatternPaletteInfo", "ColorId", bySource("PaletteGUID", source), args(paletteGuid, source));
        }
        /** The lipstick type names of a palette's pattern links (the callers read them as colour names). */
        public static List<String> getColorNames(SQLiteDatabase db, String paletteGuid, YMKPrimitiveData.SourceType source) {
            return getLipstickTypes(db, paletteGuid, source);
        }
        /** The lipstick type names of a palette's pattern links. */
        public static List<String> getLipstickTypes(SQLiteDatabase db, String paletteGuid, YMKPrimitiveData.SourceType source) {
            return PaletteInfoDao.strings(db, "PatternPaletteInfo", "LipstickType", bySource("PaletteGUID", source), args(paletteGuid, source));
        }
        /** The colour data stored with a palette's pattern links (links without colour data are left out). */
        public static List<YmkLipstick.MakeupColorData> getList(SQLiteDatabase db, String paletteGuid, YMKPrimitiveData.SourceType source) {
            List<YmkLipstick.MakeupColorData> list = new ArrayList<>();
            for (String data : PaletteInfoDao.strings(db, "PatternPaletteInfo", "ColorData", bySource("PaletteGUID", source), args(paletteGuid, source))) {
                list.add(YmkLipstick.MakeupColorData.fromStored(data));
            }
            return list;
        }
        /** The colour data stored for a pattern and palette pair; {@link PatternPaletteInfo#NONE} when none is stored. */
        public static YmkLipstick.MakeupColorData getMakeupColorData(SQLiteDatabase db, String patternGuid, String paletteGuid) {
            try (Cursor cursor = db.query("PatternPaletteInfo", new String[]{"ColorData", "LipstickType"}, "PatternGUID=? AND PaletteGUID=? AND ColorData IS NOT NULL",
                    new String[]{patternGuid, paletteGuid}, null, null, null, "1")) {
                if (!cursor.moveToFirst()) {
                    return PatternPaletteInfo.NONE;
                }
                YmkLipstick.MakeupColorData data = YmkLipstick.MakeupColorData.fromStored(cursor.getString(0));
                data.lipstickType = cursor.getString(1);
                return data;
            } catch (Throwable th) {
                Log.e("PatternInfoDao", th.getMessage(), th);
                return PatternPaletteInfo.NONE;
            }
        }
        /** The palettes linked to any of the given patterns. */
        public static List<String> getPaletteIds(SQLiteDatabase db, List<String> patternIds) {
            return PaletteInfoDao.strings(db, "PatternPaletteInfo", "PaletteGUID", "PatternGUID", patternIds);
        }
        /** The patterns linked to a palette, of one source type when one is given. */
        public static List<String> getPatternGuids(SQLiteDatabase db, String paletteGuid, YMKPrimitiveData.SourceType source) {
            return PaletteInfoDao.strings(db, "PatternPaletteInfo", "PatternGUID", bySource("PaletteGUID", source), args(paletteGuid, source));
        }
        /** The patterns linked to any of the given palettes. */
        public static List<String> getPatternIds(SQLiteDatabase db, List<String> paletteIds) {
            return PaletteInfoDao.strings(db, "PatternPaletteInfo", "PatternGUID", "PaletteGUID", paletteIds);
        }
        /** The patterns linked to a palette, of one source type when one is given. */
        public static List<String> getPatternIds(SQLiteDatabase db, String paletteGuid, YMKPrimitiveData.SourceType source) {
            return getPatternGuids(db, paletteGuid, source);
        }
        /** The colour ids stored with a palette's pattern links. */
        public static List<String> queryColorIds(SQLiteDatabase db, String paletteGuid, YMKPrimitiveData.SourceType source) {
            return getColorIds(db, paletteGuid, source);
        }
        /** The colour path stored for a pattern with the given number of colours (any pattern when the id is null); null when none. */
        public static String queryColorPath(SQLiteDatabase db, String patternGuid, int colorCount) {
            String selection = patternGuid == null ? "ColorCount=?" : "PatternGUID=? AND ColorCount=?";
            String[] selectionArgs = patternGuid == null ? new String[]{String.valueOf(colorCount)} : new String[]{patternGuid, String.valueOf(colorCount)};
            try (Cursor cursor = db.query("PatternPaletteInfo", new String[]{"ColorPath"}, selection + " AND ColorPath IS NOT NULL", selectionArgs, null, null, null, "1")) {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } catch (Throwable th) {
                Log.e("PatternInfoDao", th.getMessage(), th);
                return null;
            }
        }
        /** The patterns linked to a palette, of one source type when one is given. */
        public static List<String> queryPatternGuids(SQLiteDatabase db, String paletteGuid, YMKPrimitiveData.SourceType source) {
            return getPatternGuids(db, paletteGuid, source);
        }
    }
    public static class PaletteDatabase {
        /** The patterns stored as not removable. */
        public static List<String> getNotRemovablePatternIds(SQLiteDatabase db) {
            return PaletteInfoDao.strings(db, "PatternInfo", "GUID", "IsRemovable=0");
        }
        /** The SKUs the given patterns belong to. */
        public static List<String> getSkuIds(SQLiteDatabase db, List<String> patternIds) {
            return PaletteInfoDao.strings(db, "PatternInfo", "SkuGUID", "GUID", patternIds);
        }
        /** The palette with the given guid (IapPurchaseHandler passes the effects' palette guids); null when none. */
        public static PaletteInfo query(SQLiteDatabase db, String paletteGuid) {
            return PaletteInfoDao.PaletteInfoLoader.query(db, paletteGuid);
        }
    }
    public static class PatternPaletteInfo {
        /** The placeholder when a palette has no colour data. */
        public static final YmkLipstick.MakeupColorData NONE = new YmkLipstick.MakeupColorData();
    }
    public static class Queries {
        /**
         * The FeatureType stored for a mode: its SKU feature type, or the mode's own name where it has
         * none (double eyelid, face paint, accessories, ...).
         */
        public static String featureType(BeautyMode mode) {
            return mode.getFeatureType() == SkuBeautyMode.FeatureType.UNDEFINED ? mode.name() : mode.getFeatureType().toString();
        }
        /** The patterns of a feature type, of one source type (through their palette links) when one is given. */
        public static List<String> getFeaturePatternGuids(SQLiteDatabase db, String featureType, YMKPrimitiveData.SourceType source) {
            return patternsWhere(db, "PatternInfo.FeatureType=?", featureType, source);
        }
        /** The patterns of a SKU, of one source type (through their palette links) when one is given. */
        public static List<String> getSkuPatternGuids(SQLiteDatabase db, String skuGuid, YMKPrimitiveData.SourceType source) {
            return patternsWhere(db, "PatternInfo.SkuGUID=?", skuGuid, source);
        }
        /** The palettes of a feature type linked with the given number of colours. */
        public static List<String> getFeaturePaletteGuids(SQLiteDatabase db, String featureType, int colorCount) {
            return PaletteInfoDao.strings(db, "PaletteInfo JOIN PatternPaletteInfo ON PatternPaletteInfo.PaletteGUID = PaletteInfo.GUID",
                    "PaletteInfo.GUID", "PaletteInfo.FeatureType=? AND PatternPaletteInfo.ColorCount=?", featureType, String.valueOf(colorCount));
        }
        private static List<String> patternsWhere(SQLiteDatabase db, String selection, String key, YMKPrimitiveData.SourceType source) {
            if (source == null) {
                return PaletteInfoDao.strings(db, "PatternInfo", "PatternInfo.GUID", selection, key);
            }
            return PaletteInfoDao.strings(db, "PatternInfo JOIN PatternPaletteInfo ON PatternPaletteInfo.PatternGUID = PatternInfo.GUID",
                    "PatternInfo.GUID", selection + " AND PatternPaletteInfo.SourceType=?", key, source.name());
        }
        /** The palettes linked to a pattern, of one source type when one is given. */
        public static List<String> getPaletteGuids(SQLiteDatabase db, String patternGuid, YMKPrimitiveData.SourceType source) {
            return MakeupColorRepository.getPaletteGuidsByPattern(db, patternGuid, source);
        }
        /**
         * The patterns of a SKU linked to a palette, narrowed (where given) to one source type, one
         * feature type and the texture modes listed.
         */
        public static List<String> getPatternGuids(SQLiteDatabase db, String paletteGuid, String skuGuid, YMKPrimitiveData.SourceType source,
                                                   String featureType, ImmutableList<YMKPrimitiveData.TextureSupportedMode> modes) {
            StringBuilder selection = new StringBuilder("PatternPaletteInfo.PaletteGUID=? AND PatternInfo.SkuGUID=?");
            List<String> selectionArgs = new ArrayList<>(Arrays.asList(paletteGuid, skuGuid));
            if (source != null) {
                selection.append(" AND PatternPaletteInfo.SourceType=?");
                selectionArgs.add(source.name());
            }
            if (featureType != null) {
                selection.append(" AND PatternInfo.FeatureType=?");
                selectionArgs.add(featureType);
            }
            if (modes != null) {
                selection.append(" AND PatternInfo.SupportedMode IN (").append(String.join(",", Collections.nCopies(modes.size(), "?"))).append(")");
                for (YMKPrimitiveData.TextureSupportedMode mode : modes) {
                    selectionArgs.add(mode.name());
                }
            }
            return PaletteInfoDao.strings(db, "PatternPaletteInfo JOIN PatternInfo ON PatternInfo.GUID = PatternPaletteInfo.PatternGUID",
                    "PatternPaletteInfo.PatternGUID", selection.toString(), selectionArgs.toArray(new String[0]));
        }
    }
    public static class Query {
        /** The pattern with the given guid; null when the database has none. */
        public static PatternInfo get(SQLiteDatabase db, String guid) {
            try (Cursor cursor = db.query("PatternInfo", new String[]{"GUID", "Name"}, "GUID=?", new String[]{guid}, null, null, null, "1")) {
                return cursor.moveToFirst() ? new PatternInfo(cursor.getString(0), cursor.getString(1)) : null;
            } catch (Throwable th) {
                Log.e("PatternInfoDao", th.getMessage(), th);
                return null;
            }
        }
    }
    /** A custom lipstick the user made: the pattern and palette it combines. */
    public static class YmkLipstick {
        private final String patternId;
        private final String paletteId;
        public YmkLipstick(String patternId, String paletteId) {
            this.patternId = patternId;
            this.paletteId = paletteId;
        }

        public String getPatternId() {
            return patternId;
        }

        public String getPaletteId() {
            return paletteId;
        }

        /** The placeholder when a pair has no colour data (the same one as PatternPaletteInfo.NONE). */
        public static final MakeupColorData EMPTY = PatternPaletteInfo.NONE;
        public static class MakeupColorData {
            /**
             * The fourteen stored values. The eyebrow ones, as the eyebrow panels write and read them:
             * 5 arch, 6 tilt, 7 thickness, 8 length, 9 mode, 10 eyelashes, 11 position, 12 spacing;
             * an empty value reads as unset (-1 for the mode, -1000 for the others). The colour ones, as
             * the lipstick and colour panels write and read them: 0 colour, 1 gloss, 2 shimmer intensity,
             * 3 shimmer granularity, 4 shimmer density, 5 shimmer colour, 6-9 the four shimmer values,
             * 10 texture level, 11 start lerp, 12 strengths, 13 colour ids (unset: 0, or "" for the texts).
             */
            private final String[] values = new String[14];
            public MakeupColorData() {
                Arrays.fill(values, "");
            }

            public MakeupColorData(String color, String gloss, String shimmerIntensity, String shimmerGranularity, String shimmerDensity, String shimmerColor, String firstShimmerValue, String secondShimmerValue, String thirdShimmerValue, String fourthShimmerValue, String textureLevel, String startLerp, String strengths, String colorIds) {
                String[] given = {color, gloss, shimmerIntensity, shimmerGranularity, shimmerDensity, shimmerColor, firstShimmerValue, secondShimmerValue, thirdShimmerValue, fourthShimmerValue, textureLevel, startLerp, strengths, colorIds};
                for (int i = 0; i < values.length; i++) {
                    values[i] = given[i] == null ? "" : given[i];
                }
            }
            /** The data as the PatternPaletteInfo.ColorData column stores it (a JSON array of the fourteen values). */
            static MakeupColorData fromStored(String stored) {
                MakeupColorData data = new MakeupColorData();
                try {
                    JSONArray array = new JSONArray(stored);
                    for (int i = 0; i < data.values.length && i < array.length(); i++) {
                        data.values[i] = array.optString(i, "");
                    }
                } catch (JSONException e) {
                    throw new IllegalArgumentException("ColorData: " + stored, e);
                }
                return data;
            }
            /** Colour data of the seven values a panel sets (indexes 0 to 6). */
            public static MakeupColorData of(int... values) {
                MakeupColorData data = new MakeupColorData();
                for (int i = 0; i < values.length && i < data.values.length; i++) {
                    data.values[i] = String.valueOf(values[i]);
                }
                return data;
            }
            /** The data as the ColorData column stores it. */
            String toStored() {
                return new JSONArray(Arrays.asList(values)).toString();
            }
            /** The stored value at an index; the unset mark when it is empty. */
            private int intAt(int index, int unset) {
                return values[index].isEmpty() ? unset : Integer.parseInt(values[index]);
            }

            public int g() {
                return intAt(5, -1000);
            }

            public int getAngle() {
                return intAt(6, -1000);
            }

            public int getArch() {
                return intAt(5, -1000);
            }

            public int getArchness() {
                return intAt(5, -1000);
            }

            public int getColor() {
                return intAt(0, 0);
            }

            public int getDensity() {
                return intAt(8, -1000);
            }

            public int getEyebrowArch() {
                return intAt(5, -1000);
            }

            public int getEyebrowLength() {
                return intAt(8, -1000);
            }

            public int getEyebrowMode() {
                return intAt(9, -1);
            }

            public int getEyebrowPosition() {
                return intAt(11, -1000);
            }

            public int getEyebrowSpacing() {
                return intAt(12, -1000);
            }

            public int getEyebrowStyle() {
                return intAt(9, -1);
            }

            public int getEyebrowThickness() {
                return intAt(7, -1000);
            }

            public int getEyebrowTilt() {
                return intAt(6, -1000);
            }

            public Object getGloss() {
                return intAt(1, 0);
            }

            /** The colour ids (index 13) one by one, "0,1" as "0" and "1"; none when none are stored. */
            public List<String> getGroupIds() {
                return values[13].isEmpty() ? new ArrayList<>() : Arrays.asList(values[13].split(","));
            }

            public int getHairDirection() {
                return intAt(12, -1000);
            }

            public int getLength() {
                return intAt(8, -1000);
            }

            /** The lipstick type of the pattern and palette pair the data was stored with (null when none). */
            public Object getLipstickType() {
                return lipstickType;
            }

            private String lipstickType;

            public int getMode() {
                return intAt(9, -1);
            }

            public int getPosition() {
                return intAt(11, -1000);
            }

            public Object getShimmerDensity() {
                return intAt(4, 0);
            }

            public Object getShimmerGranularity() {
                return intAt(3, 0);
            }

            public int getShimmerIntensity() {
                return intAt(2, 0);
            }

            public int getShimmerColor() {
                return intAt(5, 0);
            }

            public int getShimmerValue0() {
                return intAt(6, 0);
            }

            public int getShimmerValue1() {
                return intAt(7, 0);
            }

            public int getShimmerValue2() {
                return intAt(8, 0);
            }

            public int getShimmerValue3() {
                return intAt(9, 0);
            }

            public int getSpacing() {
                return intAt(12, -1000);
            }

            public int getStartLerp() {
                return intAt(11, 0);
            }

            public String getStrengths() {
                return values[12];
            }

            public String getColorIds() {
                return values[13];
            }

            public int getTextureLevel() {
                return intAt(10, 0);
            }

            public int getThickness() {
                return intAt(7, -1000);
            }

            public int getTilt() {
                return intAt(6, -1000);
            }

            public int h() {
                return intAt(6, -1000);
            }

            public int i() {
                return intAt(7, -1000);
            }

            public int j() {
                return intAt(8, -1000);
            }

            public int k() {
                return intAt(9, -1);
            }

            public int l() {
                return intAt(11, -1000);
            }

            public int m() {
                return intAt(12, -1000);
            }
        }
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.makeupcam.camera.ContourEffectState;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.model.YMKPrimitiveData.ColorCountInfo;
import com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo;
import com.pf.ymk.model.YMKPrimitiveData.LookData;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;
import com.pf.ymk.model.YMKPrimitiveData.SourceType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PaletteInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look.LookDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetSupportedPattern;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetUploadData.Pattern;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.State;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuEntry.Palette;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.collageBasicView.CollageTemplateSource;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter.PatternItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import io.reactivex.Completable;
import io.reactivex.Observable;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Pair;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.json.PerformanceUtils;
import com.pf.makeupcam.camera.EyebrowOptions;
import com.pf.ymk.template.PaletteInfo;
import com.pf.ymk.template.PatternInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f.CollectionSubItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f.MakeupCollectionInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f.MakeupCollectionInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f.MakeupCollectionInfoDao2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.favorite.FavoriteLookInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSet;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper;
import io.reactivex.functions.Consumer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanelDataCenter {
    private static final String FAVORITE_LOOKS_KEY = "FAVORITE_LOOK_GUIDS";
    /** Panel entries switched off by key (an item released from its panel). */
    private static final Set<String> disabledPanels = ConcurrentHashMap.newKeySet();

    public static void setPanelEnabled(String key, boolean enabled) {
        if (enabled) {
            disabledPanels.remove(key);
        } else {
            disabledPanels.add(key);
        }
    }

    public static boolean isPanelEnabled(String key) {
        return !disabledPanels.contains(key);
    }

    /** Stores the palette's colours for the pattern (its guid or its data). */
    public static Completable savePaletteColors(ColorCountInfo palette, Object pattern, Object state, BeautyMode mode) {
        return Completable.fromAction(() -> {
            String patternGuid = pattern instanceof ColorSourceInfo ? ((ColorSourceInfo) pattern).getGuid() : pattern == null ? null : pattern.toString();
            if (patternGuid != null) {
                PatternInfoDao.MakeupColorRepository.saveColors(YmkDatabase.getWritableDatabase(), patternGuid, palette.getGuid(), getColors(palette), null);
            }
        });
    }

    /** Stores the palette's colours for the pattern of the panel's edit state (its feature's data). */
    public static Completable savePaletteColors(ColorCountInfo palette, Object state, BeautyMode mode) {
        return savePaletteColors(palette, state instanceof DataEditCenter.EffectLevel ? ((DataEditCenter.EffectLevel) state).getPatternGuid() : null, state, mode);
    }

    /** The colour strengths of a preset's palette (its sub-palette's when stored). */
    public static Single<List<Integer>> loadSubPaletteIntensities(String preset, String palette, String subPalette) {
        return Single.fromCallable(() -> getSubPaletteIntensities(preset, palette, subPalette));
    }

    public static void addCustomLook(String name, Object template) {
    }

    /**
     * Saves the made-up look under the guid and name as one of the user's looks (my looks) in the
     * template database: its thumbnail (written to a file), support mode and effects; gives the guid.
     */
    public static Single<String> addCustomLook(String lookId, String name, Bitmap thumbnail, SupportMode supportMode, Object effectSettings, boolean addFragment) {
        return Single.fromCallable(() -> {
            File file = new File(new File(Globals.getInstance().getFilesDir(), "my_looks"), lookId + ".jpg");
            String thumbnailPath = null;
            if (thumbnail != null && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
                try (OutputStream out = new FileOutputStream(file)) {
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    thumbnailPath = file.getPath();
                }
            }
            List<YMKPrimitiveData.Effect> effects = effectSettings instanceof DataEditCenter ? ((DataEditCenter) effectSettings).toEffects()
                    : effectSettings instanceof List ? (List<YMKPrimitiveData.Effect>) effectSettings : new ArrayList<>();
            if (!LookDao.insert(YmkDatabase.getWritableDatabase(), lookId, name, LookType.USERMADE.getName(), supportMode.name(), SourceType.CUSTOM, thumbnailPath, effects)) {
                throw new IllegalStateException("look not stored: " + lookId);
            }
            return lookId;
        });
    }
    public static Single<FavoriteLookInfo> addFavoriteLook(String lookGuid) { return Single.fromCallable(() -> { List<String> guids = favoriteGuids(); if (!guids.contains(lookGuid)) { guids.add(0, lookGuid); storeFavoriteGuids(guids); } return new FavoriteLookInfo(lookGuid); }); }
    /** Stores the colour data (the brow values) of a pattern and palette pair. */
    public static Completable applyColorData(String patternGuid, String paletteGuid, MakeupColorData colorData) {
        return Completable.fromAction(() -> PatternInfoDao.MakeupColorRepository.saveColorData(YmkDatabase.getWritableDatabase(), patternGuid, paletteGuid, colorData));
    }

    public static void applyEffectSettings(BeautyMode mode, Object settings) {
    }

    public static void applyLayer(BeautyMode mode, Object layer) {
    }

    /** Stores the palette's colours for the pattern. */
    public static Completable applyPalette(ColorCountInfo palette, YMKPrimitiveData.Pattern pattern, State state, BeautyMode mode) {
        return savePaletteColors(palette, pattern, state, mode);
    }

    public static Completable applyPatternType(String patternGuid, String paletteGuid, String patternType) {
        return Completable.complete();
    }

    public static Completable applySelection(ColorCountInfo palette, ColorSourceInfo pattern, Object state, BeautyMode mode) {
        return Completable.complete();
    }

    public static void applyTemplate(BeautyMode mode, Object template) {
    }

    public static MakeupColorData toColorData(Iterable colors) {
        return null;
    }

    /** The colour strengths stored for a pattern and palette. */
    public static Single<List<Integer>> loadIntensities(String pattern, String palette) {
        return Single.fromCallable(() -> getIntensities(pattern, palette));
    }

    public static Completable buildPanelData(Object palette, Object pattern, Object state, BeautyMode mode) {
        return Completable.complete();
    }

    public static List<YMKPrimitiveData.PrimitiveColor> convertColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
        return new ArrayList<>(colors);
    }

    public static List<YMKPrimitiveData.PrimitiveColor> copyColors(Iterable<YMKPrimitiveData.PrimitiveColor> colors) {
        return Lists.newArrayList(colors);
    }

    /** Removes a bought makeup collection and its items. */
    public static Completable deleteCollection(String collectionGuid) {
        return Completable.fromAction(() -> {
            SQLiteDatabase db = YmkDatabase.getWritableDatabase();
            MakeupCollectionInfoDao.deleteByIds(db, Collections.singletonList(collectionGuid));
            MakeupCollectionInfoDao2.deleteByCollectionIds(db, Collections.singletonList(collectionGuid));
        });
    }

    /** Removes an item of the panel (a palette the user made) from the database; true when it was stored there. */
    public static Single<Boolean> deleteItem(boolean databaseMode, String itemId) {
        return Single.fromCallable(() -> databaseMode && deleteStored("PaletteInfo", "PaletteGUID", itemId));
    }

    /**
     * Removes a palette or pattern the app stored (the Live row under the guid and its pattern
     * links, by the link column given); built-in rows stay. True when a row was removed.
     */
    private static boolean deleteStored(String table, String linkColumn, String guid) {
        SQLiteDatabase db = YmkDatabase.getWritableDatabase();
        int links = db.delete(DatabaseOpenHelper.qualifyTableName(db, "PatternPaletteInfo"), linkColumn + "=?", new String[]{guid});
        return db.delete(DatabaseOpenHelper.qualifyTableName(db, table), "GUID=?", new String[]{guid}) + links > 0;
    }

    /** Removes the look: one of the user's looks, or a look stored on this device. */
    public static void deleteLook(String lookGuid, boolean favorite) {
        deleteLook(lookGuid, favorite, false).blockingGet();
    }

    public static Single<Boolean> deleteLook(String lookGuid, boolean favorite, boolean silent) {
        return Single.fromCallable(() -> LookDao.delete(YmkDatabase.getWritableDatabase(), lookGuid));
    }

    public static Completable deleteMakeupCollection(String collectionGuid) {
        return deleteCollection(collectionGuid);
    }

    /** Removes a pattern the app stored (in database mode); true when it was stored. */
    public static Observable<Boolean> deletePattern(String patternGuid, boolean databaseMode) {
        return Observable.fromCallable(() -> databaseMode && deleteStored("PatternInfo", "PatternGUID", patternGuid));
    }

    /** Removes the palettes and patterns stored for the SKUs (with their links), but the not removable ones; true when done. */
    public static boolean deleteSkuTemplates(SQLiteDatabase db, List skuGuids, Set notRemovableIds) {
        for (Object skuGuid : skuGuids) {
            for (String paletteGuid : PaletteInfoDao.PaletteInfoLoader.getPaletteIds(db, (String) skuGuid)) {
                if (!notRemovableIds.contains(paletteGuid)) {
                    deleteStored("PaletteInfo", "PaletteGUID", paletteGuid);
                }
            }
            for (String patternGuid : PatternInfoDao.Queries.getSkuPatternGuids(db, (String) skuGuid, null)) {
                if (!notRemovableIds.contains(patternGuid)) {
                    deleteStored("PatternInfo", "PatternGUID", patternGuid);
                }
            }
        }
        return true;
    }

    public static Single<LookData> findLook(String lookGuid) {
        return Single.fromCallable(() -> getLook(lookGuid));
    }

    public static YMKPrimitiveData.Pattern findPattern(String patternGuid) {
        return getPatternInfo(patternGuid);
    }

    public static YMKPrimitiveData.ColorCountInfo findSkuItem(String paletteGuid) {
        return getColorCountInfo(paletteGuid);
    }

    public static void findWig(String wigGuid) {
    }

    public static String getBadge(LookData look) {
        return null;
    }

    /** The palettes of a feature with the given number of colours, with their colours. */
    public static List<ColorCountInfo> getCategories(BeautyMode mode, int colorCount) {
        List<ColorCountInfo> categories = new ArrayList<>();
        for (String paletteGuid : getCategoryIds(mode, colorCount)) {
            categories.add(getColorCountInfo(paletteGuid));
        }
        return categories;
    }

    public static ColorCountInfo getCategory(String categoryGuid) {
        return getColorCountInfo(categoryGuid);
    }

    /** The guids of the palettes of a feature with the given number of colours. */
    public static List<String> getCategoryIds(BeautyMode mode, int colorCount) {
        return getFeaturePaletteIds(mode, colorCount);
    }

    /** The patterns of a SKU, of one source type when one is given. */
    public static List<String> getCategoryPatternIds(String skuGuid, SourceType source) {
        return PatternInfoDao.Queries.getSkuPatternGuids(YmkDatabase.getReadableDatabase(), skuGuid, source);
    }

    /** The stored collection (its payload as stored). */
    public static Single<CollectionRecord> getCollection(String guid) {
        return Single.fromCallable(() -> new CollectionRecord(MakeupCollectionInfoDao.getById(YmkDatabase.getReadableDatabase(), guid).getCollectionMeta()));
    }

    /**
     * The palette stored under the guid, with its colours and the pattern it is linked to;
     * {@link ColorCountInfo#EMPTY} when none is stored.
     */
    public static YMKPrimitiveData.ColorCountInfo getColorCountInfo(String paletteGuid) {
        SQLiteDatabase db = YmkDatabase.getReadableDatabase();
        PaletteInfo info = paletteGuid == null ? null : PaletteInfoDao.PaletteInfoLoader.query(db, paletteGuid);
        if (info == null) {
            return ColorCountInfo.EMPTY;
        }
        List<String> skuGuids = PaletteInfoDao.PaletteInfoLoader.getSkuIds(db, Collections.singletonList(paletteGuid));
        List<String> patternGuids = getPalettePatternGuids(paletteGuid, null);
        PatternInfo pattern = patternGuids.isEmpty() ? null : new PatternInfo(patternGuids.get(0), null);
        ColorCountInfo palette = new ColorCountInfo(paletteGuid, skuGuids.isEmpty() ? null : skuGuids.get(0), info.getName(), null, pattern, null, false);
        palette.setColors(getColors(paletteGuid));
        return palette;
    }

    public static PatternInfoDao.YmkLipstick.MakeupColorData getColorData(String patternGuid, String paletteGuid) {
        return PatternInfoDao.MakeupColorRepository.getMakeupColorData(YmkDatabase.getReadableDatabase(), patternGuid, paletteGuid);
    }

    /** The first colour id of a palette; null when it has none. */
    public static String getColorId(String patternGuid) {
        List<String> ids = getColorIds(patternGuid);
        return ids.isEmpty() ? null : ids.get(0);
    }
    /** The colour ids stored with a palette's pattern links. */
    public static List<String> getColorIds(String patternGuid) {
        return PatternInfoDao.MakeupColorRepository.getColorIds(YmkDatabase.getReadableDatabase(), patternGuid, null);
    }

    /** The colour source of a colour id (hex RGB, as getColors reads it): it holds the id's colour, none for an id that is no colour. */
    public static YMKPrimitiveData.ColorSourceInfo getColorInfo(Object colorId) {
        return new YMKPrimitiveData.ColorSourceInfo.Builder<>(new YMKPrimitiveData.ColorSourceInfo())
                .colors(getColors(Collections.singletonList(colorId)))
                .build();
    }

    public static int getColorIntensity(String patternGuid, String paletteGuid) {
        return 0;
    }

    /**
     * The colour source of a palette (HairDyePanel2 passes a palette's guid): the pattern it is linked to (getSourceInfo),
     * its sku guid the pattern's guid, which keys the colour data stored for the pattern and palette (the panel reads it
     * with getMakeupColorData(skuGuid, palette)); {@link ColorSourceInfo#EMPTY} when there is none.
     */
    public static Single<ColorSourceInfo> getColorSourceInfo(String paletteGuid) {
        return Single.fromCallable(() -> {
            ColorSourceInfo info = getSourceInfo(paletteGuid);
            return info != null ? new ColorSourceInfo.Builder<>(info).skuGuid(info.getGuid()).build() : ColorSourceInfo.EMPTY;
        });
    }

    /**
     * The colours of a palette (its own, or those stored for a palette guid) or of a list of colour ids.
     * A palette's colours are the colour ids stored with its pattern links, hex RGB as the SKU
     * "paletteColors" give them, made opaque as the template's colours are, each with its stored id (the RGB
     * number) as its id, with their intensity and shine unset (-1: none is stored with a colour id); an id that
     * is no hex number is left out.
     */
    public static List<YMKPrimitiveData.PrimitiveColor> getColors(Object palette) {
        if (palette instanceof YMKPrimitiveData.Palette) {
            return new ArrayList<>(((YMKPrimitiveData.Palette) palette).getColors());
        }
        Iterable<?> colorIds = palette instanceof String ? PatternInfoDao.MakeupColorRepository.getColorIds(YmkDatabase.getReadableDatabase(), (String) palette, null)
                : palette instanceof Iterable ? (Iterable<?>) palette : Collections.emptyList();
        List<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList<>();
        for (Object colorId : colorIds) {
            try {
                YMKPrimitiveData.PrimitiveColor color = new YMKPrimitiveData.PrimitiveColor(0xFF000000 | Integer.parseInt(String.valueOf(colorId), 16));
                color.setId(color.getRgb());
                color.setIntensity(-1);
                color.setShimmer(-1);
                colors.add(color);
            } catch (NumberFormatException e) {
                // not a colour
            }
        }
        return colors;
    }

    public static Single<List<YMKPrimitiveData.PrimitiveColor>> getColorsAsync(Object palette) {
        return Single.fromCallable(() -> getColors(palette));
    }

    /** The first palette linked to the pattern as a default; null when there is none. */
    public static String getDefaultPaletteGuid(String patternGuid) {
        List<String> guids = PatternInfoDao.Queries.getPaletteGuids(YmkDatabase.getReadableDatabase(), patternGuid, SourceType.DEFAULT);
        return guids.isEmpty() ? null : guids.get(0);
    }

    public static Object getEffectInfo(Object effect) {
        return null;
    }

    public static Object getEffectParams(Object effect) {
        return null;
    }

    public static Object getEffectSetting(Object effect) {
        return null;
    }

    /** The effects of a look (its data or its guid) as stored; none for a look that is not stored. */
    public static List<YMKPrimitiveData.Effect> getEffects(Object look) {
        String guid = look instanceof LookData ? ((LookData) look).getGuid() : look == null ? null : look.toString();
        return guid == null ? new ArrayList<>() : LookDao.getEffects(YmkDatabase.getReadableDatabase(), guid);
    }

    public static Collection<CollageTemplateSource.Template> getEventCollages(String eventGuid) {
        return new ArrayList<>();
    }

    public static List<String> getExtraPatternGuids(BeautyMode mode) {
        return new ArrayList<>();
    }

    public static List<YMKPrimitiveData.Mask> getEyebrowMasks(String patternGuid) {
        return new ArrayList<>();
    }

    public static int getFinish(String patternGuid, String paletteGuid) {
        return 0;
    }

    public static int getFinishMode(String patternGuid, String paletteGuid) {
        return 0;
    }

    public static List<String> getHairDyeNames(String patternGuid) {
        return new ArrayList<>();
    }

    /** The strength of each colour of a pattern and palette pair, as its stored colour data holds them (comma-separated). */
    public static List<Integer> getIntensities(String patternGuid, String paletteGuid) {
        return toIntegers(getColorData(patternGuid, paletteGuid).getStrengths());
    }

    /** The numbers of a comma-separated list, empty entries left out. */
    private static List<Integer> toIntegers(String commaSeparated) {
        List<Integer> numbers = new ArrayList<>();
        for (String number : commaSeparated.split(",")) {
            if (!number.trim().isEmpty()) {
                numbers.add(Integer.parseInt(number.trim()));
            }
        }
        return numbers;
    }

    /** The strength of the first colour of a pattern and palette pair (0 when none is stored). */
    public static int getIntensity(String patternGuid, String paletteGuid) {
        List<Integer> strengths = getIntensities(patternGuid, paletteGuid);
        return strengths.isEmpty() ? 0 : strengths.get(0);
    }

    public static List<Integer> getIntensityHints(String patternGuid, String paletteGuid) {
        return new ArrayList<>();
    }

    public static List<PrimitiveColor> getItemColors(ColorCountInfo palette) {
        return getColors(palette);
    }

    public static MakeupColorData getLipstickColorData(Object palette, String patternGuid) {
        return null;
    }

    public static YMKPrimitiveData.LipstickStyle getLipstickStyle(String paletteGuid) {
        return null;
    }

    /** The stored look under the guid (the user's own looks among them); null when there is none. */
    public static LookData getLook(String lookGuid) {
        return lookGuid == null ? null : LookDao.get(YmkDatabase.getReadableDatabase(), lookGuid);
    }
    /** The original look (no makeup) that an unknown guid is answered with. */
    private static final String DEFAULT_ORIGINAL_LOOK = "default_original_looks";
    /** The look under the guid; the original look (no makeup) when there is none. */
    public static YMKPrimitiveData.LookData getLookData(String lookGuid) {
        LookData look = getLook(lookGuid);
        return look != null ? look : new LookData(DEFAULT_ORIGINAL_LOOK, null, null, 100f, null, null, SourceType.DEFAULT, true);
    }

    public static Observable<LookData> getLookDataAsync(String lookGuid) {
        return Observable.fromCallable(() -> getLookData(lookGuid));
    }

    /** The looks under the guids that are there, in the order given. */
    public static Observable<List<YMKPrimitiveData.LookData>> getLookDataList(List<String> guids) {
        return Observable.fromCallable(() -> {
            List<LookData> looks = new ArrayList<>();
            for (String guid : guids) {
                LookData look = getLook(guid);
                if (look != null) {
                    looks.add(look);
                }
            }
            return looks;
        });
    }

    public static Collection<String> getLookGuids(List<SourceType> sources, Collection<SupportMode> supportModes) {
        return lookGuids(null, supportModes, sources);
    }

    public static List<String> getLookGuids(List<String> lookTypes, ImmutableList<String> supportModes, SourceType source) {
        return lookGuids(lookTypes, supportModes, Collections.singletonList(source));
    }

    public static Single<List<String>> getLookGuidsAsync(List<String> lookTypes, ImmutableList<String> supportModes, SourceType source) {
        return Single.fromCallable(() -> getLookGuids(lookTypes, supportModes, source));
    }

    public static List<String> getLookGuidsBySource(ImmutableList<SourceType> sources, ImmutableList<SupportMode> supportModes) {
        return lookGuids(null, supportModes, sources);
    }

    public static List<String> getLookIds(ImmutableList<SourceType> sources, ImmutableList<SupportMode> supportModes) {
        return lookGuids(null, supportModes, sources);
    }

    public static List<String> getLookIds(SourceType source) {
        return lookGuids(null, null, Collections.singletonList(source));
    }

    /**
     * The guids of the looks of the given look types, support modes and sources (names or constants; null
     * does not filter), as stored.
     */
    private static List<String> lookGuids(Collection<?> lookTypes, Collection<?> supportModes, Collection<?> sources) {
        return LookDao.getGuids(YmkDatabase.getReadableDatabase(), names(lookTypes), names(supportModes), names(sources));
    }

    private static List<String> names(Collection<?> values) {
        if (values == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (Object value : values) {
            names.add(value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value));
        }
        return names;
    }
    /** The shown name of a look (its data or its guid): the template's name, else the look's own. */
    public static String getLookName(Object lookOrGuid) {
        LookData look = lookOrGuid instanceof LookData ? (LookData) lookOrGuid : lookOrGuid instanceof String ? getLook((String) lookOrGuid) : null;
        if (look == null) {
            return null;
        }
        return look.getTemplateName() != null ? look.getTemplateName() : look.getName();
    }
    /** The names of the stored looks of a source. */
    public static List<String> getLookNames(SourceType source) {
        return LookDao.getNames(YmkDatabase.getReadableDatabase(), source);
    }
    /** The type the look is stored with (USERMADE for the user's own; NONE when it is not stored). */
    public static PanelDataCenter.LookType getLookType(String lookGuid) {
        if (lookGuid == null) {
            return LookType.NONE;
        }
        return LookType.fromName(LookDao.getLookType(YmkDatabase.getReadableDatabase(), lookGuid));
    }

    public static Single<List<String>> getMakeupCamFavoriteLookGuids() {
        return Single.fromCallable(PanelDataCenter::favoriteGuids);
    }

    /** The looks the live camera can apply (supported in all modes or live). */
    public static Single<List<String>> getMakeupCamLookGuids() {
        return Single.fromCallable(() -> lookGuids(null, ImmutableList.of(SupportMode.ALL, SupportMode.LIVE), null));
    }

    public static YmkLipstick.MakeupColorData getMakeupColor(Object lipstickType, String colorId) {
        return null;
    }

    public static PatternInfoDao.YmkLipstick.MakeupColorData getMakeupColorData(String patternGuid, String paletteGuid) {
        return PatternInfoDao.MakeupColorRepository.getMakeupColorData(YmkDatabase.getReadableDatabase(), patternGuid, paletteGuid);
    }

    public static List<YMKPrimitiveData.Mask> getMasks(String patternGuid) {
        return new ArrayList<>();
    }

    public static List<String> getModePatternIds(BeautyMode mode, SourceType source) {
        return getPatternGuids(mode, source);
    }

    /**
     * The paints (colours) of a palette drawn with one of its patterns: the palette's stored colours, each at the strength
     * stored for the pattern and palette (unset where none is).
     */
    public static Single<List> getPaintData(Object skuGuid, String categoryId, String patchData) {
        return Single.fromCallable(() -> {
            List<YMKPrimitiveData.PrimitiveColor> paints = getColors(categoryId);
            List<Integer> strengths = getIntensities(patchData, categoryId);
            for (int i = 0; i < paints.size() && i < strengths.size(); i++) {
                paints.get(i).setIntensity(strengths.get(i));
            }
            return new ArrayList(paints);
        });
    }

    public static ColorCountInfo getPalette(Object palette) {
        return getColorCountInfo(palette == null ? null : palette.toString());
    }

    public static List<YMKPrimitiveData.PrimitiveColor> getPaletteColors(Object palette) {
        return getColors(palette);
    }

    public static YMKPrimitiveData.ColorCountInfo getPaletteData(String paletteGuid, boolean databaseMode) {
        return getColorCountInfo(paletteGuid);
    }

    /** The palettes of a SKU. */
    public static List<String> getPaletteGuids(String skuGuid, List<?> itemSubTypes) {
        return PaletteInfoDao.PaletteInfoLoader.getPaletteIds(YmkDatabase.getReadableDatabase(), skuGuid);
    }

    public static List<Integer> getPaletteIndexes(String patternGuid, String paletteGuid) {
        return new ArrayList<>();
    }

    /** The palette stored under the guid, with its colours; null when none is stored. */
    public static YMKPrimitiveData.Palette getPaletteInfo(String paletteGuid) {
        ColorCountInfo palette = getColorCountInfo(paletteGuid);
        return palette == ColorCountInfo.EMPTY ? null : palette;
    }
    /** The patterns linked to a palette, of one source type when one is given. */
    public static List<String> getPalettePatternGuids(String paletteGuid, SourceType source) {
        return PatternInfoDao.MakeupColorRepository.getPatternGuids(YmkDatabase.getReadableDatabase(), paletteGuid, source);
    }

    public static List<String> getPalettePatternGuids(BeautyMode mode, SourceType source) {
        return getPatternGuids(mode, source);
    }

    /** The pattern's panel data (its masks): masks have no stored form, so it is empty. */
    public static PanelDataCenter.PanelData getPanelData(String patternGuid) {
        return new PanelData();
    }

    public static QueryResult<YMKPrimitiveData.PrimitiveColor> getPanelData(String patternGuid, String paletteGuid) {
        return new QueryResult<>(new ArrayList<YMKPrimitiveData.PrimitiveColor>());
    }

    public static QueryResult<YMKPrimitiveData.PrimitiveColor> getPanelDataWith(String patternId, String paletteId, String paletteMode) {
        return new QueryResult<>(new ArrayList<YMKPrimitiveData.PrimitiveColor>());
    }

    public static List<YMKPrimitiveData.PrimitiveColor> loadPaletteData(String pattern, String palette, List<String> colorIds) {
        return new ArrayList<>();
    }

    public static QueryResult<Integer> getColorIntensities(String pattern, String palette, String colorSetId) {
        return new QueryResult<>(new ArrayList<Integer>());
    }

    public static Completable save(BeautyMode mode, Object setting, String skuSetId) {
        return Completable.complete();
    }

    /** The patterns a palette is linked to (HairDyePanel2 passes a palette's guid). */
    public static List<String> getPatchIds(String paletteGuid) {
        return getPalettePatternGuids(paletteGuid, null);
    }

    public static ColorSourceInfo getPattern(String patternGuid) {
        return getPatternInfo(patternGuid);
    }

    public static List<YMKPrimitiveData.PrimitiveColor> getPatternColorItems(String patternGuid) {
        return new ArrayList<>();
    }

    /** The patterns of a feature, of one source type when one is given. */
    public static List<String> getPatternGuids(BeautyMode mode, SourceType source) {
        return PatternInfoDao.Queries.getFeaturePatternGuids(YmkDatabase.getReadableDatabase(), PatternInfoDao.Queries.featureType(mode), source);
    }

    /** The stored patterns of a feature: all of them, or only the built-in ones (DEFAULT source). */
    public static List<String> getPatternIds(BeautyMode mode, boolean includeDownloaded) {
        return getPatternGuids(mode, includeDownloaded ? null : SourceType.DEFAULT);
    }

    public static List<String> getPatternIds(String categoryId, List positions) {
        return new ArrayList<>();
    }

    public static int getPatternIndex(String patternGuid, String paletteGuid) {
        return 0;
    }

    /** The pattern stored under the guid; null when none is stored. */
    public static YMKPrimitiveData.Pattern getPatternInfo(String patternGuid) {
        SQLiteDatabase db = YmkDatabase.getReadableDatabase();
        PatternInfo info = patternGuid == null ? null : PatternInfoDao.Query.get(db, patternGuid);
        if (info == null) {
            return null;
        }
        List<String> skuGuids = PatternInfoDao.PaletteDatabase.getSkuIds(db, Collections.singletonList(patternGuid));
        return new YMKPrimitiveData.ColorSourceInfo.Builder<>(new YMKPrimitiveData.Pattern()).guid(info.getGuid()).patternId(info.getGuid())
                .name(info.getName()).skuGuid(skuGuids.isEmpty() ? null : skuGuids.get(0)).build();
    }

    /** The colour strengths stored for a pattern and palette. */
    public static Single<List<Integer>> getPatternValues(String patternGuid, String paletteGuid) {
        return Single.fromCallable(() -> getIntensities(patternGuid, paletteGuid));
    }

    /** The colours the database holds for a feature: those of the palettes linked to its patterns, in stored order. */
    public static List<YMKPrimitiveData.PrimitiveColor> getPrimitiveColors(BeautyMode mode) {
        List<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList<>();
        for (String paletteGuid : PatternInfoDao.MakeupColorRepository.getPaletteIds(YmkDatabase.getReadableDatabase(), getPatternGuids(mode, null))) {
            colors.addAll(getColors(paletteGuid));
        }
        return colors;
    }

    public static List<String> getSkuPatternGuids(String paletteGuid, String skuGuid, List positions, Object sourceType) {
        return new ArrayList<>();
    }

    /**
     * The pattern stored under the guid; for a palette's guid, the pattern the palette is linked to (the first),
     * its ombre range and line offset unset (-1: the stored links hold none); null when there is neither.
     */
    public static YMKPrimitiveData.ColorSourceInfo getSourceInfo(String guid) {
        YMKPrimitiveData.Pattern pattern = getPatternInfo(guid);
        if (pattern != null || guid == null) {
            return pattern;
        }
        List<String> patternGuids = getPalettePatternGuids(guid, null);
        YMKPrimitiveData.Pattern linked = patternGuids.isEmpty() ? null : getPatternInfo(patternGuids.get(0));
        return linked == null ? null : new YMKPrimitiveData.ColorSourceInfo.Builder<>(linked).ombre(-1, -1).build();
    }

    public static List<String> getSubPaletteNames(String paletteId, List positions) {
        return new ArrayList<>();
    }

    public static Object getTemplate(Object templateId) {
        return null;
    }

    public static List<String> getTemplates(String skuGuid, ItemSubType[] subTypes) {
        return Collections.emptyList();
    }

    /** The palette is stored (none for no guid). */
    public static boolean hasCategory(String categoryGuid) {
        return categoryGuid != null && hasPalette(categoryGuid);
    }

    /** The collection is stored. */
    public static Single<Boolean> hasCollection(String collectionGuid) {
        return Single.fromCallable(() -> MakeupCollectionInfoDao.getById(YmkDatabase.getReadableDatabase(), collectionGuid) != null);
    }

    public static boolean hasColorTemplate(String paletteGuid) {
        return hasPalette(paletteGuid);
    }

    public static Single<Boolean> hasFavoriteLooks() {
        return Single.fromCallable(() -> !favoriteGuids().isEmpty());
    }

    public static boolean hasItems(BeautyMode mode, Object type) {
        return false;
    }

    /** The look is stored. */
    public static boolean hasLookTemplate(String lookGuid) {
        return getLook(lookGuid) != null;
    }

    /** The palette is stored. */
    public static boolean hasPalette(String paletteGuid) {
        return PatternInfoDao.exists(YmkDatabase.getReadableDatabase(), paletteGuid);
    }

    /** The pattern is stored (none for no guid). */
    public static boolean hasPattern(String patternGuid) {
        return patternGuid != null && PatternInfoDao.Query.get(YmkDatabase.getReadableDatabase(), patternGuid) != null;
    }

    public static boolean hasPatternTemplate(String patternGuid) {
        return hasPattern(patternGuid);
    }

    public static void importFromFolder(SQLiteDatabase db, String folder) {
    }

    public static int indexOf(String patternGuid, String paletteGuid) {
        return 0;
    }

    /** Stores a bought collection's payload (a collection stored already keeps its read mark). */
    public static Completable insertCollection(IAPWebStoreHelper.Payload payload) {
        return Completable.fromAction(() -> {
            SQLiteDatabase db = YmkDatabase.getWritableDatabase();
            String meta = PerformanceUtils.gson.toJson(payload);
            MakeupCollectionInfo stored = MakeupCollectionInfoDao.getById(db, payload.collectionGUID);
            MakeupCollectionInfo info =
                    new MakeupCollectionInfo(payload.collectionGUID, meta, stored != null && stored.isRead());
            if (stored == null) {
                MakeupCollectionInfoDao.insert(db, info);
            } else {
                MakeupCollectionInfoDao.update(db, info);
            }
        });
    }

    public static Completable insertCollection(IAPWebStoreHelper.Payload payload, String guid) {
        return insertCollection(payload);
    }

    /** The item's pattern is stored. */
    public static boolean isAvailable(String patternGuid) {
        return hasPattern(patternGuid);
    }

    /** A look the app ships (of the DEFAULT source). */
    public static boolean isBuiltIn(LookData look) {
        return look != null && look.getSourceType() == SourceType.DEFAULT;
    }

    public static Single<Boolean> isCollectionDownloaded(String collectionGuid) {
        return hasCollection(collectionGuid);
    }

    public static Single<Boolean> isFavoriteLookAsync(String lookGuid) {
        return queryFavorite(lookGuid);
    }

    public static Observable<Boolean> isItemInUse(String itemGuid) {
        return Observable.just(false);
    }

    public static Single<Boolean> isLiveLookSingle(String lookGuid) {
        return Single.just(false);
    }

    /** The look is one of the user's own stored looks. */
    public static boolean isLookAvailable(String lookGuid) {
        return getLookType(lookGuid) == LookType.USERMADE;
    }

    /** The look is stored as downloaded. */
    public static boolean isLookDownloaded(String lookGuid) {
        LookData look = lookGuid == null ? null : LookDao.get(YmkDatabase.getReadableDatabase(), lookGuid);
        return look != null && look.getSourceType() == SourceType.DOWNLOAD;
    }

    public static boolean isLookInstalled(String lookGuid) {
        return getLook(lookGuid) != null;
    }

    public static Single<Boolean> isLookPurchased(Object look) {
        return Single.just(false);
    }

    public static boolean isPatternAvailable(String patternGuid) {
        return hasPattern(patternGuid);
    }

    public static Observable<Boolean> isPatternInUse(String patternGuid) {
        return Observable.just(false);
    }

    public static boolean isPerfectStylePalette(String paletteGuid) {
        return false;
    }

    public static boolean isPlaceholderLook(Object look) {
        return false;
    }

    public static Observable<Boolean> isTemplateItemInUse(String itemGuid) {
        return Observable.just(false);
    }

    public static boolean isValidPattern(String patternGuid) {
        return hasPattern(patternGuid);
    }

    public static boolean isValidWig(String wigGuid) {
        return false;
    }

    public static Single<List<String>> loadAvailablePaletteIds(String patternGuid, String paletteGuid) {
        return Single.just(new ArrayList<>());
    }

    public static Single<List<YMKPrimitiveData.PrimitiveColor>> loadColors(ColorCountInfo palette) {
        return getColorsAsync(palette);
    }

    public static ListenableFuture<String> loadFilterGuid(String lookGuid) {
        return Futures.immediateFuture("");
    }

    public static Single<List<Integer>> loadIntensityValues(String patternGuid, String paletteGuid) {
        return Single.fromCallable(() -> getIntensities(patternGuid, paletteGuid));
    }

    public static Single<LookData> loadLookData(String lookGuid) {
        return Single.fromCallable(() -> getLook(lookGuid));
    }

    public static QueryResult<Integer> loadPatternData(String patternGuid, String paletteGuid) {
        return new QueryResult<>(new ArrayList<Integer>());
    }

    /** The patterns linked to a palette. */
    public static Single<List<String>> loadPatternIds(Object paletteId, Object filter) {
        return Single.fromCallable(() -> PatternInfoDao.MakeupColorRepository.getPatternGuids(YmkDatabase.getReadableDatabase(), String.valueOf(paletteId), null));
    }

    public static Object loadTemplate(String patternGuid, String paletteGuid) {
        return null;
    }

    public static Single<List<String>> loadUserLookGuids() {
        return Single.fromCallable(() -> getLookIds(SourceType.CUSTOM));
    }

    public static Observable<LookData> observeLookData(String lookGuid) {
        return getLookDataAsync(lookGuid);
    }

    public static Completable persistLook(String lookGuid) {
        return Completable.complete();
    }

    public static void putEffectParam(BeautyMode mode, Object param) {
    }

    public static void putEffectParams(BeautyMode mode, Object params) {
    }

    public static Collection queryCollectionGuids(List sourceTypes, List supportModes) {
        return new ArrayList<>();
    }

    public static Single<List<YMKPrimitiveData.PrimitiveColor>> queryDefaultColors(Object palette) {
        return getColorsAsync(palette);
    }

    public static Single<Boolean> queryFavorite(String lookGuid) {
        return Single.fromCallable(() -> favoriteGuids().contains(lookGuid));
    }

    public static Single<List<Integer>> queryIntensities(String patternGuid, String paletteGuid) {
        return Single.fromCallable(() -> getIntensities(patternGuid, paletteGuid));
    }

    public static Single<LookData> queryLookData(String lookGuid) {
        return Single.fromCallable(() -> getLook(lookGuid));
    }

    public static Single<List<String>> queryLookGuids(Collection<String> lookTypes, List<String> supportModes, SourceType source) {
        return Single.fromCallable(() -> lookGuids(lookTypes, supportModes, Collections.singletonList(source)));
    }

    public static Single<List<String>> queryLookGuids(List<String> sources) {
        return Single.fromCallable(() -> lookGuids(null, null, sources));
    }

    public static void queryLookType(String lookGuid, Consumer<LookType> callback) {
        LookType type = getLookType(lookGuid);
        Single.just(type != null ? type : LookType.NONE).subscribe(callback);
    }

    /** The bought collections stored. */
    public static Single<Collection> queryMakeupCollections() {
        return Single.fromCallable(() -> MakeupCollectionInfoDao.getAll(YmkDatabase.getReadableDatabase()));
    }

    public static PatternInfoDao.YmkLipstick.MakeupColorData queryMakeupColor(String patternGuid, String paletteGuid) {
        return PatternInfoDao.MakeupColorRepository.getMakeupColorData(YmkDatabase.getReadableDatabase(), patternGuid, paletteGuid);
    }

    public static Single<List<YMKPrimitiveData.Mask>> queryMasks(String patternGuid) {
        return Single.just(new ArrayList<>());
    }

    public static ColorCountInfo queryPalette(String paletteGuid) {
        return getColorCountInfo(paletteGuid);
    }

    /**
     * A palette's colour data: the pattern it is linked to (the first; "" when none). The stored
     * links hold no ombre range or line offset: both unset (-1).
     */
    public static Single<YMKPrimitiveData.PaletteColorData> queryPaletteColorData(String paletteGuid) {
        return Single.fromCallable(() -> {
            List<String> patternGuids = getPalettePatternGuids(paletteGuid, null);
            return new YMKPrimitiveData.PaletteColorData(patternGuids.isEmpty() ? "" : patternGuids.get(0), -1, -1);
        });
    }

    public static Single<List<YMKPrimitiveData.PrimitiveColor>> queryPaletteColors(Object palette) {
        return getColorsAsync(palette);
    }

    public static Single<List<String>> queryPatternIds(String skuId, String filterName, Object mode, Object type) {
        return Single.just(new ArrayList<>());
    }

    public static Single<List<Integer>> queryPatternIndices(String patternGuid, String paletteGuid) {
        return Single.just(new ArrayList<>());
    }

    public static QueryResult<String> queryPatterns(int size, int paletteKey, List positions, Object sourceType) {
        return new QueryResult<>(new ArrayList<String>());
    }

    /** The SKU ids that the stored looks use. */
    public static Single<Collection<String>> querySkuIds() {
        return Single.fromCallable(() -> {
            Collection<String> ids = new ArrayList<>();
            try (Cursor c = YmkDatabase.getReadableDatabase().query("MakeupCollectionSubItem", new String[]{"SkuGUID"}, "SkuGUID!=''", null, null, null, null)) {
                while (c.moveToNext()) {
                    ids.add(c.getString(0));
                }
            } catch (SQLiteException e) {
                // no stored looks yet
            }
            return ids;
        });
    }

    public static QueryResult<String> querySkuPatternGuids(String paletteGuid, String skuGuid, List filterIds, Object sourceType) {
        return new QueryResult<>(new ArrayList<String>());
    }

    public static void recordEffect(Object mode, Object effect) {
    }

    public static Object recordEffect(Object mode, Object effect, SkuMetadata sku) {
        return null;
    }

    public static Single<Pair<Boolean, Boolean>> removeFavoriteLook(String lookGuid) { return Single.fromCallable(() -> { List<String> guids = favoriteGuids(); boolean removed = guids.remove(lookGuid); storeFavoriteGuids(guids); return Pair.create(removed, false); }); }
    /** Gives one of the user's looks a new name. */
    public static void renameLook(Object lookGuid, String name) {
        LookDao.rename(YmkDatabase.getWritableDatabase(), String.valueOf(lookGuid), name);
    }

    public static void resetPanels(SQLiteDatabase db) {
    }

    /** The key of a pattern (its guid). */
    public static String getPatternKey(Object pattern) {
        return pattern == null ? null : pattern.toString();
    }

    public static void save(BeautyMode mode, Object setting) {
    }

    public static void saveColorSetting(BeautyMode mode, Object setting) {
    }

    public static void saveEffect(BeautyMode mode, ContourEffectState state) {
    }

    public static void saveEffectParam(BeautyMode mode, Object param) {
    }

    public static void saveEffectParams(BeautyMode mode, Object params) {
    }

    public static void saveEffectState(BeautyMode mode, ContourEffectState state) {
    }

    public static void saveLayerSetting(BeautyMode mode, Object setting) {
    }

    public static Completable saveLipstick(Object palette, Object pattern, Object colorData, BeautyMode mode) {
        return Completable.complete();
    }

    /** Saves the look as addCustomLook does, as a future. */
    public static ListenableFuture<String> saveLook(String lookId, String name, Bitmap thumbnail, SupportMode supportMode, Object effectSettings, boolean addFragment) {
        SettableFuture<String> saved = SettableFuture.create();
        addCustomLook(lookId, name, thumbnail, supportMode, effectSettings, addFragment).subscribe(saved::set, saved::setException);
        return saved;
    }
    /** Stores the user's colours (or colour data) of a palette (major id) and pattern (minor id). */
    public static Completable saveMakeupColorData(String paletteGuid, String patternGuid, Object colors) {
        return Completable.fromAction(() -> {
            if (colors instanceof MakeupColorData) {
                PatternInfoDao.MakeupColorRepository.saveColorData(YmkDatabase.getWritableDatabase(), patternGuid, paletteGuid, (MakeupColorData) colors);
            } else {
                PatternInfoDao.MakeupColorRepository.saveColors(YmkDatabase.getWritableDatabase(), patternGuid, paletteGuid, copyColors((Iterable<PrimitiveColor>) colors), null);
            }
        });
    }

    public static Completable savePalette(Object palette, Object pattern, BeautyMode mode) {
        return Completable.complete();
    }

    public static void saveParam(BeautyMode mode, Object param) {
    }

    public static void saveSetting(BeautyMode mode, Object setting) {
    }

    /** Saves the edit as a look under the guid (named by the token) with its thumbnail; the future gives the guid. */
    public static ListenableFuture saveTemplate(String lookId, Object name, Bitmap thumbnail, SupportMode supportMode, DataEditCenter edit, UIImageOrientation orientation, boolean addFragment) {
        return saveLook(lookId, String.valueOf(name), thumbnail, supportMode, edit, addFragment);
    }

    public static void setCurrentEffect(BeautyMode mode, Object effect) {
    }

    public static void setEffect(BeautyMode mode, Object effect) {
    }

    public static void setEffectData(BeautyMode mode, Object data) {
    }

    public static void setNew(String guid, boolean isNew) {
    }

    public static void setPatternChecked(String patternGuid, boolean checked) {
    }

    public static void setTemplate(BeautyMode mode, Object template) {
    }

    public static void storePanelState(BeautyMode mode, ContourEffectState state) {
    }

    public static boolean supportsMascara(String patternGuid) {
        return false;
    }

    /** Stores the colours the user picked (the edit's) for the palette and pattern. */
    public static Completable createSkuSet(Object palette, Object pattern, Object state, BeautyMode mode) {
        return Completable.fromAction(() -> {
            String patternGuid = pattern instanceof ColorSourceInfo ? ((ColorSourceInfo) pattern).getGuid() : String.valueOf(pattern);
            List<PrimitiveColor> colors = state instanceof DataEditCenter.EffectLevel ? ((DataEditCenter.EffectLevel) state).getColorList() : getColors(palette);
            PatternInfoDao.MakeupColorRepository.saveColors(YmkDatabase.getWritableDatabase(), patternGuid, ((ColorCountInfo) palette).getGuid(), copyColors(colors), null);
        });
    }

    /** A string resource of the app named by a key, 0 when there is none. */
    public static int getStringResId(String nameKey) {
        return Globals.getInstance().getResources().getIdentifier(nameKey, "string", Globals.getInstance().getPackageName());
    }

    /** The palettes of a feature with the given number of colours. */
    public static List<String> getFeaturePaletteIds(BeautyMode mode, int colorCount) {
        return PatternInfoDao.Queries.getFeaturePaletteGuids(YmkDatabase.getReadableDatabase(), PatternInfoDao.Queries.featureType(mode), colorCount);
    }

    /** The lipstick palettes of two colours. */
    public static List<String> getAllTwoColorLipstickPalettes() {
        return getFeaturePaletteIds(BeautyMode.LIP_STICK, 2);
    }

    public static boolean isGuidCached(String guid) {
        return false;
    }

    public static Single<Boolean> isTemplateDownloaded(String guid) {
        return Single.just(false);
    }

    public static boolean isLookMissing(LookData look) {
        return look == null;
    }

    public static boolean isLookOutdated(String guid) {
        return false;
    }

    public static void persistGuids(List<String> guids) {
    }

    public static Completable templateFor(String guid, String source) {
        return Completable.complete();
    }

    public static Single<List<String>> getFavoriteLooks(List<String> sourceTypes) {
        return getMakeupCamFavoriteLookGuids();
    }

    /** The favourite looks, newest first, kept as one guid-list preference. */
    private static List<String> favoriteGuids() {
        return PreferenceHelper.parseGuidList(
                PreferenceHelper.getString(FAVORITE_LOOKS_KEY, ""));
    }

    private static void storeFavoriteGuids(List<String> guids) {
        PreferenceHelper.putString(FAVORITE_LOOKS_KEY,
                PreferenceHelper.formatGuidList(guids));
    }
    /** Removes the stored looks. */
    public static Completable deleteLooks(List<String> guids) {
        return Completable.fromAction(() -> {
            for (String guid : guids) {
                LookDao.delete(YmkDatabase.getWritableDatabase(), guid);
            }
        });
    }

    public static Single<List<CollectionSubItem>> getInstance() {
        return Single.just(new ArrayList<>());
    }

    public static Completable loadSubscribed() {
        return Completable.complete();
    }

    public static Completable loadFree() {
        return Completable.complete();
    }

    /** Downloaded items are listed again: the SKUs among them that were removed before (the app deletes its makeup rows outright). */
    public static Completable unmarkDeleted(List<String> makeup, List<String> accessory, List<String> customMakeup, List<String> skuIds) {
        return Completable.fromAction(() -> SkuManager3.unmarkDeletedSkuIds(skuIds));
    }

    public static ListenableFuture<LookData> loadLook(String guid) {
        return Futures.immediateFuture(getLook(guid));
    }

    /** Removes a palette the user made (a favourite palette); true when it was stored. */
    public static Observable<Boolean> removeCustomPalette(String paletteGuid, boolean notify) {
        return Observable.fromCallable(() -> deleteStored("PaletteInfo", "PaletteGUID", paletteGuid));
    }

    public static List<YMKPrimitiveData.PrimitiveColor> getRequestColors(ApplyEffectCtrl.ApplyEffectRequest request) {
        return new ArrayList<>();
    }

    /** The colours of the pattern's default palette (one a colour slot of the pattern). */
    public static List<YMKPrimitiveData.PrimitiveColor> getPatternColors(String patternGuid) {
        return getColors(getDefaultPaletteGuid(patternGuid));
    }

    public static Object toRequestData(ApplyEffectCtrl.ApplyEffectRequest request) {
        return request;
    }

    /** The (first) pattern a palette is stored with ("" when none). */
    public static Single<PatternRef> getPatternOfPalette(String paletteGuid) {
        return Single.fromCallable(() -> {
            List<String> patternGuids = PatternInfoDao.MakeupColorRepository.getPatternGuids(YmkDatabase.getReadableDatabase(), paletteGuid, null);
            return new PatternRef(patternGuids.isEmpty() ? "" : patternGuids.get(0));
        });
    }

    /** The pattern a palette belongs to. */
    public static class PatternRef {
        public final String patternID;
        PatternRef(String patternID) {
            this.patternID = patternID;
        }
    }
    /** A bought makeup collection as stored. */
    public static class CollectionRecord {
        private final String payloadJson;
        CollectionRecord(String payloadJson) {
            this.payloadJson = payloadJson;
        }

        public String getPayloadJson() {
            return payloadJson;
        }
    }

    /** Stores the user's colours of a palette and pattern as a new palette (the palette's name and SKU); its guid. */
    public static String createCustomPalette(ColorCountInfo palette, ColorSourceInfo pattern, List<YMKPrimitiveData.PrimitiveColor> colors) {
        SQLiteDatabase db = YmkDatabase.getWritableDatabase();
        String guid = TemplateUtils.generateId();
        ContentValues values = new ContentValues();
        values.put("GUID", guid);
        values.put("Name", palette.getName());
        values.put("SkuGUID", palette.getSkuGuid());
        db.insertOrThrow(DatabaseOpenHelper.qualifyTableName(db, "PaletteInfo"), null, values);
        PatternInfoDao.MakeupColorRepository.saveColors(db, pattern.getGuid(), guid, copyColors(colors), null);
        return guid;
    }

    public static QueryResult<String> filterByPositions(Object colorGuids, String patternGuid, List positions, Object filter) {
        return new QueryResult<>(new ArrayList<String>());
    }

    public static QueryResult<String> getPatternsOfPalette(String paletteGuid, String itemGuid, List<Integer> positions, Object filter) {
        return new QueryResult<>(new ArrayList<String>());
    }

    public static QueryResult<String> queryPatternGuids(String paletteGuid, String subPaletteGuid, List<Integer> positions, Object filter) {
        return new QueryResult<>(new ArrayList<String>());
    }

    public static List<String> loadPatternData(String paletteGuid, Object patternIds, List<Integer> positions, Object filter) {
        return new ArrayList<>();
    }

    public static QueryResult<Integer> getColorSetHint(String patternGuid, String paletteGuid, String colorSetGuid) {
        return new QueryResult<>(new ArrayList<Integer>());
    }

    public static QueryResult<Integer> loadTemplate(String patternGuid, String paletteGuid, String templateName) {
        return new QueryResult<>(new ArrayList<Integer>());
    }

    /** The strengths of a sub-palette's colours: those stored for the pattern and sub-palette, else the palette's. */
    public static List<Integer> getSubPaletteIntensities(String patternGuid, String paletteGuid, String subPaletteGuid) {
        List<Integer> strengths = subPaletteGuid == null ? new ArrayList<>() : getIntensities(patternGuid, subPaletteGuid);
        return strengths.isEmpty() ? getIntensities(patternGuid, paletteGuid) : strengths;
    }

    public static List<Integer> querySubPaletteIntensities(String patternGuid, String paletteGuid, String subPaletteGuid) {
        return getSubPaletteIntensities(patternGuid, paletteGuid, subPaletteGuid);
    }

    /**
     * The indexes of a palette's colours that its pattern takes: the colour ids of the colour data stored
     * for the pattern and sub-palette, else for the pattern and palette (comma-separated).
     */
    public static List<Integer> queryColorIndexes(String patternGuid, String paletteGuid, String subPaletteGuid) {
        List<Integer> indexes = TextUtils.isEmpty(subPaletteGuid) ? new ArrayList<>() : getColorIndexes(patternGuid, subPaletteGuid);
        return indexes.isEmpty() ? getColorIndexes(patternGuid, paletteGuid) : indexes;
    }

    private static List<Integer> getColorIndexes(String patternGuid, String paletteGuid) {
        return toIntegers(getColorData(patternGuid, paletteGuid).getColorIds());
    }

    /** The colour indexes of a pattern and palette (as queryColorIndexes). */
    public static List<Integer> getPatternList(String patternGuid, String paletteGuid, String subPaletteGuid) {
        return queryColorIndexes(patternGuid, paletteGuid, subPaletteGuid);
    }

    public static List<YMKPrimitiveData.PrimitiveColor> toPrimitiveList(List<YMKPrimitiveData.PrimitiveColor> colors) {
        return new ArrayList<>(colors);
    }

    /** Stores a saved palette's colours under its palette (major id) and pattern (minor id). */
    public static Completable saveColors(String majorId, String minorId, List<YMKPrimitiveData.PrimitiveColor> colors) {
        return saveMakeupColorData(majorId, minorId, colors);
    }

    /** Rows of a palette query (pattern guids or intensities). */
    public static class QueryResult<T> {
        private final List<T> rows;
        QueryResult(List<T> rows) {
            this.rows = rows;
        }

        public List<T> getList() {
            return rows;
        }
    }

    public static boolean supportsEyelashes(String patternGuid) {
        return false;
    }

    /** The pattern a consultation applied to a mode. */
    private static final Map<BeautyMode, String> currentPatterns = new ConcurrentHashMap<>();
    public static void updatePattern(BeautyMode mode, String patternGuid) {
        currentPatterns.put(mode, patternGuid);
    }

    public static List<String> getColorVariants(String effectId) {
        return new ArrayList<>();
    }

    /** A stored colour path is usable when its file is there. */
    public static boolean isColorPathAvailable(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static List<YMKPrimitiveData.PrimitiveColor> toColorList(List<YMKPrimitiveData.PrimitiveColor> colors) {
        return new ArrayList<>(colors);
    }

    public static Object toEffectConfig(Object effect) {
        return null;
    }

    public static EyebrowOptions toEyebrowOptions(Object eyebrow) {
        return null;
    }

    /** The name of a lipstick pattern's finish: its type is that of the lipstick types (0 the plain one). */
    public static int getFinishingNameResId(int finishType) {
        int[] names = {R.string.lipstick_finish_plain, R.string.lipstick_finish_holographic, R.string.lipstick_finish_gloss};
        return finishType > 0 && finishType < names.length ? names[finishType] : names[0];
    }

    public static Object toMakeupColorData(List colors) {
        return null;
    }

    public static Object toPaletteColors(List colors) {
        return null;
    }

    public static Object toPanelColors(List colors) {
        return null;
    }

    public static List<YMKPrimitiveData.PrimitiveColor> toPrimitiveColors(Object palette) {
        return getColors(palette);
    }

    public static void updateCached(Object item, boolean cached) {
    }

    /** Marks the collection read (no longer new). */
    public static Completable updateCollection(String collectionGuid) {
        return Completable.fromAction(() -> MakeupCollectionInfoDao.setRead(YmkDatabase.getWritableDatabase(), collectionGuid));
    }

    public static Completable updateCollection(IAPWebStoreHelper.Payload payload) {
        return insertCollection(payload);
    }

    public static Completable updateColorData(String patternGuid, String paletteGuid, Object colorData) {
        return Completable.complete();
    }

    public static Completable updateColors(Object palette, Object pattern, Object state, BeautyMode mode) {
        return Completable.complete();
    }

    /** Stores the colours the user set on a palette for the pattern (as updatePaletteColors). */
    public static Completable updateCustomPalette(Object palette, Object pattern, Object state, BeautyMode mode) {
        return updatePaletteColors(palette, pattern, state, mode);
    }

    public static Completable updateCustomPalette(YMKPrimitiveData.Palette palette, long imageId, BeautyMode mode) {
        return Completable.complete();
    }

    public static void updateEffect(BeautyMode mode, Object effect) {
    }

    public static void updateEffectSetting(BeautyMode mode, Object setting) {
    }

    public static void updateNewFlag(LookData look, boolean isNew) {
    }

    public static Completable updatePalette(Object palette, Object pattern, Object state) {
        return Completable.complete();
    }

    /**
     * Stores the colours the user set on a palette for the pattern: those of the panel's edit state
     * (the open feature's data) when it has some, else the palette's own.
     */
    public static Completable updatePaletteColors(Object palette, Object pattern, Object state, BeautyMode mode) {
        return Completable.fromAction(() -> {
            List<PrimitiveColor> colors = state instanceof DataEditCenter.EffectLevel ? ((DataEditCenter.EffectLevel) state).getColorList() : new ArrayList<>();
            PatternInfoDao.MakeupColorRepository.saveColors(YmkDatabase.getWritableDatabase(), ((ColorSourceInfo) pattern).getGuid(),
                    ((YMKPrimitiveData.Palette) palette).getGuid(), copyColors(colors.isEmpty() ? getColors(palette) : colors), null);
        });
    }

    public static Completable updatePatternSku(String patternGuid, String paletteGuid, String skuGuid) {
        return Completable.complete();
    }

    public static void updateRestricted(LookData look, boolean restricted) {
    }

    public static void updateSetting(BeautyMode mode, Object setting) {
    }

    public static class ImageInfo {
    }
    public static enum ImageType {
        INPLACE, THUMBNAIL;
    }
    public static class JsonBuilder {
        public JSONObject build() {
            return new JSONObject();
        }
    }
    /** A name stored as JSON by locale (LocalizedNames.toJson); getLocaleText() gives the device language's. */
    public static class LocalizedName {
        private static final Map<String, String> KEYS = ImmutableMap.<String, String>builder()
                .put("eng", "enu").put("spa", "esp").put("pol", "plk").put("por", "ptb").put("ind", "idn").put("msa", "mys").build();
        private final String json;

        public LocalizedName(String json) {
            this.json = json;
        }

        public String getLocaleText() {
            try {
                JSONObject names = new JSONObject(json);
                Locale locale = Locale.getDefault();
                String lang = locale.getISO3Language();
                String key = "zho".equals(lang) ? ("CN".equals(locale.getCountry()) ? "chs" : "cht") : KEYS.containsKey(lang) ? KEYS.get(lang) : lang;
                for (String k : new String[] {key, "enu", "def"}) {
                    if (names.has(k)) return names.getString(k);
                }
                return names.keys().hasNext() ? names.getString(names.keys().next()) : "";
            } catch (JSONException | MissingResourceException e) {
                return json == null ? "" : json;
            }
        }
    }
    public static enum LookType {
        COSTUME, NONE, USERMADE, PREMIUM, NATURAL, BC_DOWNLOAD;
        /** The type stored under the name; NONE for an unknown name. */
        public static PanelDataCenter.LookType fromName(String name) {
            for (LookType type : values()) {
                if (type.getName().equals(name)) {
                    return type;
                }
            }
            return NONE;
        }
        /** The name a look of this type is stored under (LookInfo.LookType). */
        public String getName() {
            return name();
        }

        public String getTypeName() {
            return getName();
        }

        public long id;
        public Object name;
    }
    public static class PanelData {
        public int getCount() {
            return 0;
        }

        public PatternItem getItem(int position) {
            return null;
        }

        public Object getMask(int position) {
            return null;
        }

        public int size() {
            return 0;
        }
    }
    public static class SkuSetData {
        public static Single<Collection<SkuSetItem>> getSkuSetItems(String skuSetId) {
            return Single.fromCallable(() -> SkuSetDatabase.getItems(YmkDatabase.getReadableDatabase(), skuSetId));
        }

        /** The stored SKU sets of a feature type. */
        public static Single<List<SkuSet>> getSkuSets(String featureType) {
            return Single.fromCallable(() -> SkuSetDatabase.getSkuSets(YmkDatabase.getReadableDatabase(), featureType));
        }

        public static Single<Collection<SkuSetSupportedPattern>> getSupportedPatterns(String skuSetId) {
            return Single.fromCallable(() -> SkuSetDatabase.getSupportedPatterns(YmkDatabase.getReadableDatabase(), skuSetId));
        }

        public static Completable insertSkuSets(List<SkuSetResponse.SkuSet> skuSets) {
            return SkuSets.insert(skuSets, true);
        }
    }
    public static class SkuSetPatterns {
        public static Completable save(SkuSetSupportedPattern pattern) {
            return SupportedPatterns.save(pattern);
        }

        public static String buildMetadata(SkuSetSupportedPattern pattern, String ombreLineOffset, String ombreRange, String colorReferencesJson) {
            return SupportedPatterns.buildMetadata(pattern, ombreRange, ombreLineOffset, colorReferencesJson);
        }
    }
    public static class SkuSets {
        /** The SKUs of the items of the stored sets given. */
        public static Single<List<String>> getSkuGuids(List<String> skuSetIds) {
            return Single.fromCallable(() -> SkuSetDatabase.getSkuGuids(YmkDatabase.getReadableDatabase(), skuSetIds));
        }

        /** Stores the SKU sets the server sent (with their items and patterns), replacing those stored when asked. */
        public static Completable insert(List<SkuSetResponse.SkuSet> skuSets, boolean replace) {
            return Completable.fromAction(() -> SkuSetDatabase.insert(YmkDatabase.getWritableDatabase(), skuSets, replace));
        }
    }
    public static enum SupportMode {
        ALL, EDIT, LIVE;
    }
    public static class SupportedPatterns {
        /** The pattern's metadata JSON with new ombre values and colour references. */
        public static String buildMetadata(SkuSetSupportedPattern pattern, String ombreRange, String ombreLineOffset, String colorReferencesJson) {
            try {
                JSONObject json = new JSONObject();
                json.put("ombre_range", ombreRange);
                json.put("ombre_line_offset", ombreLineOffset);
                json.put("color_references", new JSONArray(colorReferencesJson));
                return json.toString();
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        /** Stores the pattern of its SKU set with its metadata. */
        public static Completable save(SkuSetSupportedPattern pattern) {
            return Completable.fromAction(() -> SkuSetDatabase.savePattern(YmkDatabase.getWritableDatabase(), pattern));
        }
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.template.EmptyTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SKU (brand product) behind a makeup panel: the SKU picked, its palettes (colours) and
 * patterns (shapes), the ones selected, and the seek bars of their intensities. Panels show the
 * lists and report the user's picks back here; the SKU white list limits which SKUs a camera may
 * show.
 */
public class SkuUnit2 {

    // ---- the SKUs a camera may show ----

    private static final Set<String> skuWhiteList = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> skuSetGuids = Collections.synchronizedSet(new HashSet<String>());

    public static void addSkuWhiteListItem(String skuGuid) {
        if (!TextUtils.isEmpty(skuGuid)) {
            skuWhiteList.add(skuGuid);
        }
    }

    public static List<String> getSkuWhiteList() {
        synchronized (skuWhiteList) {
            return new ArrayList<>(skuWhiteList);
        }
    }

    /** The SKU is white-listed (may be shown although it is not released). */
    public static boolean isInWhiteList(String skuGuid) {
        return skuWhiteList.contains(skuGuid);
    }

    public static void clearSkuWhiteList() {
        skuWhiteList.clear();
    }

    public static boolean isWhiteListEnabled() {
        return !skuWhiteList.isEmpty();
    }

    /**
     * SKUs the server has not marked deleted are shown besides the white-listed ones, as SKU sets
     * are: but in the exclusive mode and in a meeting, which show their own SKUs.
     */
    public static boolean isNonDeletedSkuAllowed() {
        return SkuSetUnit.shouldShowNonDeleted();
    }

    public static void registerSkuSetGuid(String guid) {
        skuSetGuids.add(guid);
    }

    /** Whether the SKU is a SKU set (a hair colour set) rather than an ordinary SKU. */
    public static boolean isSkuSetSku(SkuMetadata metadata) {
        return metadata != null && (metadata == SkuManager3.SKU_SET || skuSetGuids.contains(metadata.getGuid()));
    }

    // ---- ids by SKU guid ----

    /** The type key SkuManager3 files a SKU under: a SKU set, or an ordinary SKU. */
    public static String getSkuType(String skuGuid) {
        return skuSetGuids.contains(skuGuid) ? "sku_set" : "sku";
    }

    public static String getSkuTypeFor(String skuGuid) {
        return getSkuType(skuGuid);
    }

    public static String getUnitType(String skuGuid) {
        return getSkuType(skuGuid);
    }

    public static String getSkuSource(String skuGuid) {
        return getSkuType(skuGuid);
    }

    public static String getFeatureType(String skuGuid) {
        return getSkuType(skuGuid);
    }

    public static String getPaletteId(String skuGuid) {
        return getSkuType(skuGuid);
    }

    public static String getPaletteIdForSku(String skuGuid) {
        return getSkuType(skuGuid);
    }

    public static String getPatternGuid(String skuGuid) {
        return getSkuType(skuGuid);
    }

    public static String getPatternId(String category) {
        return category;
    }

    /** Position of the item with the guid in the list (whose rows may hold no item: a pattern row's), or -1. */
    public static int indexOf(AbstractList<? extends DataHolder<?>> list, String guid) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && TextUtils.equals(list.get(i).getGuid(), guid)) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfPalette(List<Palette> palettes, Palette palette) {
        for (int i = 0; i < palettes.size(); i++) {
            if (TextUtils.equals(palettes.get(i).getGuid(), palette.getGuid())) {
                return i;
            }
        }
        return -1;
    }

    // ---- the unit ----

    private final SkuPanel panel;
    private final BeautyMode beautyMode;
    private final SeekBarUnit[] seekBars = new SeekBarUnit[2];
    final List<SkuMetadata> skus = new ArrayList<>();
    private final List<Palette> palettes = new ArrayList<>();
    private final List<Pattern2> patterns = new ArrayList<>();
    private final OnSkuChangeListener skuChangeListener;
    private SkuMetadata sku = SkuManager3.NO_SKU;
    /** A template's series was resolved (resolveSelection) once. */
    private boolean resolved;
    private Palette selectedPalette = Palette.NONE;
    /** The palette the resolved template names (see resolveSelection); null when it names none. */
    private String templatePaletteGuid;
    private Pattern2 selectedPattern = Pattern2.NONE;
    private boolean changed;
    private boolean panelShown = true;

    /** A unit of the panel with no seek bars and no listener (for SkuUnit's helpers). */
    SkuUnit2(SkuPanel panel) {
        this.panel = panel;
        this.beautyMode = BeautyMode.UNDEFINED;
        this.skuChangeListener = null;
    }

    SkuUnit2(Builder builder) {
        this.panel = builder.panel;
        this.beautyMode = builder.beautyMode;
        this.skuChangeListener = builder.skuChangeListener;
        this.seekBars[0] = builder.seekBars[0];
        this.seekBars[1] = builder.seekBars[1];
        if (panel != null && beautyMode != null && beautyMode.getFeatureType() != null) {
            panel.setName(beautyMode.getFeatureType().toString());
        }
        setSkuSetUnit(builder.skuSetUnit);
        this.skuListener = builder.skuListener;
        this.metadataListener = builder.metadataListener;
        this.canShowPolicy = builder.canShowPolicy;
        this.skuSelectedCondition = builder.skuSelectedCondition;
        this.seekBarCondition = builder.seekBarCondition;
        this.panelConfig = builder.panelConfig;
        this.itemSubTypes = builder.itemSubTypes;
        this.supportedMode = builder.supportedMode;
        this.defaultPatternGuid = builder.defaultPatternGuid;
        this.panelPosition = builder.panelPosition;
        this.seriesEnabled = builder.seriesEnabled;
        this.showsShareOptions = builder.showsShareOptions;
        this.showsPurchase = builder.showsPurchase;
        this.recommendEnabled = builder.recommendEnabled;
        this.selectionLocked = builder.selectionLocked;
        this.defaultSkuApplied = builder.defaultSkuApplied;
        this.bannerEnabled = builder.bannerEnabled;
        this.recordingEnabled = builder.recordingEnabled;
        this.defaultEnabled = builder.defaultEnabled;
        this.singleColorMode = builder.singleColorMode;
        this.singleSeriesMode = builder.singleSeriesMode;
        // The stored SKUs of the unit's type; in a meeting, the meeting's products among them.
        if (beautyMode != null && beautyMode.getFeatureType() != null) {
            for (SkuMetadata stored : SkuManager3.getInstance().getReadySkus(beautyMode.getFeatureType().toString(), itemSubTypes)) {
                if (!VideoConsultationUtility.isInMeeting() || VideoConsultationUtility.getCurrentInstance().getSkuProduct(stored.getGuid()) != null) {
                    skus.add(stored);
                }
            }
        }
        if (builder.autoLoad) {
            reloadItems();
        }
    }

    // ---- what the builder set ----

    private SkuListener skuListener;
    private MetadataListener metadataListener;
    private Condition canShowPolicy;
    private Condition skuSelectedCondition;
    private Condition seekBarCondition;
    private SkuPanelConfigurator panelConfig;
    private ItemSubType[] itemSubTypes = new ItemSubType[0];
    private int supportedMode = SupportedMode.NORMAL;
    private String defaultPatternGuid = "";
    private int panelPosition;
    private boolean seriesEnabled;
    private boolean showsShareOptions = true;
    private boolean showsPurchase = true;
    private boolean recommendEnabled = true;
    private boolean selectionLocked;
    private boolean defaultSkuApplied;
    private boolean bannerEnabled;
    private boolean recordingEnabled;
    private boolean defaultEnabled;
    private boolean singleColorMode;
    private boolean singleSeriesMode;

    public int getSupportedMode() {
        return supportedMode;
    }

    public SkuPanelConfigurator getPanelConfig() {
        return panelConfig;
    }

    public int getPanelPosition() {
        return panelPosition;
    }

    /** The SKU panel may show (the panel's policy, when it gave one). */
    public boolean canShowSkuPanel() {
        return canShowPolicy == null || canShowPolicy.test();
    }

    public boolean isSkuSelected() {
        return skuSelectedCondition != null ? skuSelectedCondition.test() : hasSku();
    }

    /** The seek bars follow the SKU's intensities now. */
    public boolean isSeekBarFollowingSku() {
        return seekBarCondition == null || seekBarCondition.test();
    }

    public boolean isSeriesEnabled() {
        return seriesEnabled;
    }

    public boolean isSingleSeriesMode() {
        return singleSeriesMode;
    }

    public boolean isSingleColorMode() {
        return singleColorMode;
    }

    public boolean showsShareOptions() {
        return showsShareOptions;
    }

    public boolean showsPurchase() {
        return showsPurchase;
    }

    public boolean isRecommendEnabled() {
        return recommendEnabled;
    }

    public boolean isSelectionLocked() {
        return selectionLocked;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public boolean isRecordingEnabled() {
        return recordingEnabled;
    }

    public SkuPanel getPanel() {
        return panel;
    }

    public SkuPanel getSkuPanel() {
        return panel;
    }

    /** The panel, under the names the panels give it when they build SkuUnit helpers on it. */
    public SkuPanel getSkuConfig() {
        return panel;
    }

    public SkuPanel getConfig() {
        return panel;
    }

    public SkuPanel getSkuContext() {
        return panel;
    }

    public SkuPanel getSkuHandler() {
        return panel;
    }

    public SkuPanel getSkuType() {
        return panel;
    }

    public BeautyMode getBeautyMode() {
        return beautyMode;
    }

    public SkuMetadata getSku() {
        return sku;
    }

    public SkuMetadata getSkuMetadata() {
        return sku;
    }

    public SkuMetadata getSelectedSku() {
        return sku;
    }

    public boolean hasSku() {
        return sku != null && !SkuManager3.isNoSku(sku);
    }

    /** The SKU of the panel's own (built-in) items rather than a brand's. */
    public boolean isBuiltin() {
        return !hasSku() || SkuManager3.isPerfectSku(sku);
    }

    public boolean isBuiltInSku() {
        return isBuiltin();
    }

    public boolean isDefaultSku() {
        return isBuiltin();
    }

    public boolean isPerfectStyle() {
        return sku != null && SkuManager3.isPerfectSku(sku);
    }

    /** Picks a SKU: its palettes and patterns are read and the first ones selected; the listener hears of a SKU change. */
    public void setSku(SkuMetadata metadata) {
        setSku(metadata, false);
    }

    /** As setSku(metadata); the series a template resolves is told to a series listener also when it is the one held. */
    private void setSku(SkuMetadata metadata, boolean resolvedSeries) {
        SkuMetadata previous = sku;
        sku = metadata != null ? metadata : SkuManager3.NO_SKU;
        reloadItems();
        changed = previous != sku;
        if (skuChangeListener != null && (changed || resolvedSeries && hasSeriesListener())) {
            skuChangeListener.onSkuChanged(this, sku, changed);
        }
        if (metadataListener != null) {
            metadataListener.onMetadataLoaded(this, sku);
        }
        if (skuListener != null) {
            skuListener.onSkuChanged(this, sku, false, ChangeCallback.EMPTY);
        }
    }

    private boolean hasSeriesListener() {
        return skuChangeListener instanceof SeriesChangeListener;
    }

    public void setPanelSku(SkuMetadata metadata) {
        setSku(metadata);
    }

    /** The unit's SKUs, as SKU infos (their names and ids). */
    public List<SkuInfo2> getSkus() {
        List<SkuInfo2> infos = new ArrayList<>();
        for (SkuMetadata metadata : skus) {
            infos.add(new SkuInfo2(metadata));
        }
        return infos;
    }

    private void reloadItems() {
        palettes.clear();
        patterns.clear();
        if (hasSku() && sku.getItems() != null) {
            // Each pattern once, though several items are made for it.
            Set<String> patternGuids = new HashSet<>();
            for (SkuMetadata.Item item : sku.getItems()) {
                Palette palette = new Palette(sku, item.getGuid(), beautyMode);
                palette.setIndex(palettes.size());
                palettes.add(palette);
                if (!TextUtils.isEmpty(item.getCombinationGuid()) && patternGuids.add(item.getCombinationGuid())) {
                    patterns.add(new Pattern2(sku, item.getCombinationGuid()));
                }
            }
        } else if (!hasSku()) {
            // The panel's own (built-in) items: the patterns of the mode and the palettes linked to them.
            Set<String> paletteGuids = new LinkedHashSet<>();
            for (String patternGuid : PanelDataCenter.getPatternGuids(beautyMode, null)) {
                patterns.add(new Pattern2(sku, patternGuid, beautyMode));
                paletteGuids.addAll(PatternInfoDao.Queries.getPaletteGuids(YmkDatabase.getReadableDatabase(), patternGuid, null));
            }
            for (String paletteGuid : paletteGuids) {
                Palette palette = new Palette(sku, paletteGuid, beautyMode);
                palette.setIndex(palettes.size());
                palettes.add(palette);
            }
        }
        if (panel != null) {
            panel.setPalettes(palettes);
        }
        selectedPalette = getTemplatePalette();
        selectedPattern = patterns.isEmpty() ? Pattern2.NONE : patterns.get(0);
    }

    /**
     * The template's palette among the SKU's items (see resolveSelection): NONE when it names the none
     * palette (its feature was taken off with the none row), else the first item.
     */
    private Palette getTemplatePalette() {
        if (Palette.NONE.getPaletteGuid().equals(templatePaletteGuid)) {
            return Palette.NONE;
        }
        for (Palette palette : palettes) {
            if (palette.getGuid().equals(templatePaletteGuid)) {
                return palette;
            }
        }
        return palettes.isEmpty() ? Palette.NONE : palettes.get(0);
    }

    public void reloadSkus() {
        reloadItems();
    }

    // ---- palettes and patterns ----

    public List<Palette> getPalettes() {
        return palettes;
    }

    /** Palettes with the given number of colours. */
    public List<Palette> getPalettes(int colorCount) {
        List<Palette> list = new ArrayList<>();
        for (Palette p : palettes) {
            if (colorCount <= 0 || p.getColors().size() == colorCount) {
                list.add(p);
            }
        }
        return list;
    }

    public List<Palette> getPalettes(int colorCount, YMKPrimitiveData.LipstickStyle.Style style) {
        return getPalettes(colorCount);
    }

    public List<Palette> getPaletteListByStyle(int colorCount, YMKPrimitiveData.LipstickStyle.Style style) {
        return getPalettes(colorCount);
    }

    public List<Palette> queryPalettes(int colorCount) {
        return getPalettes(colorCount);
    }

    /** The user's own palettes (saved as favourites) among the unit's palettes. */
    public List<Palette> getFavoritePalettes() {
        List<Palette> list = new ArrayList<>();
        for (Palette palette : palettes) {
            if (palette.getData().getSourceType() == YMKPrimitiveData.SourceType.CUSTOM) {
                list.add(palette);
            }
        }
        return list;
    }

    public List<Pattern2> getPatterns() {
        return patterns;
    }

    public List<Pattern2> getDefaultPatterns() {
        return Collections.singletonList(getDefaultPattern());
    }

    /**
     * The palette selected: the template's among the SKU's items (see resolveSelection), else the
     * first item, until another is selected; NONE once the selection is cleared (the none row).
     */
    public Palette getDefaultPalette() {
        return selectedPalette;
    }

    public Pattern2 getDefaultPattern() {
        if (defaultPattern != null) {
            return defaultPattern;
        }
        if (patterns.isEmpty() && !defaultPatternGuid.isEmpty()) {
            return new Pattern2(sku, defaultPatternGuid, beautyMode);
        }
        return patterns.isEmpty() ? Pattern2.NONE : patterns.get(0);
    }

    public Palette resolveDefaultPalette(boolean useSelection) {
        return useSelection && selectedPalette != Palette.NONE ? selectedPalette : getDefaultPalette();
    }

    public Palette getSelectedPalette() {
        return selectedPalette;
    }

    public Palette getPalette() {
        return selectedPalette;
    }

    public Palette getCurrentPalette() {
        return selectedPalette;
    }

    public Pattern2 getSelectedPattern() {
        return selectedPattern;
    }

    public Pattern2 getSelectedPattern(boolean orDefault) {
        return orDefault && selectedPattern == Pattern2.NONE ? getDefaultPattern() : selectedPattern;
    }

    public Pattern2 getPattern() {
        return selectedPattern;
    }

    public Pattern2 getCurrentPattern() {
        return selectedPattern;
    }

    public void setPalette(Palette palette) {
        selectedPalette = palette != null ? palette : Palette.NONE;
        changed = true;
    }

    public void setPattern(Pattern2 pattern) {
        selectedPattern = pattern != null ? pattern : Pattern2.NONE;
        changed = true;
    }

    //region: the names the panels call
    public void setSelectedPalette(Palette palette) {
        setPalette(palette);
    }

    public void setSelectedPattern(Pattern2 pattern) {
        setPattern(pattern);
    }

    /** The selected pattern (or, with orDefault, the default one when none is selected). */
    public Pattern2 isPaletteEnabled(boolean orDefault) {
        return getSelectedPattern(orDefault);
    }

    public boolean hasNoSku() {
        return !hasSku();
    }
    //endregion

    public void applyPattern(Pattern2 pattern) {
        setPattern(pattern);
    }

    public void selectDefaultPattern(boolean notify) {
        selectedPattern = getDefaultPattern();
        changed = notify;
    }

    public void clearSelection() {
        selectedPalette = Palette.NONE;
        selectedPattern = Pattern2.NONE;
    }

    /** Clears the selection, then tells the callback. */
    public void clearSelection(boolean notify, ChangeCallback callback) {
        clearSelection();
        changed = notify;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void clearItemSelection() {
        clearSelection();
    }

    public void resetSelection() {
        selectedPalette = getTemplatePalette();
        selectedPattern = getDefaultPattern();
    }

    public void reset() {
        setSku(SkuManager3.NO_SKU);
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setModified(boolean modified) {
        this.changed = modified;
    }

    public void setPatternChanged(boolean changed) {
        this.changed = changed;
    }

    /** The item subtypes of the SKU (e.g. highlight and contour for face contour SKUs). */
    public Set<ItemSubType> getSubTypes() {
        Set<ItemSubType> types = new HashSet<>(Arrays.asList(itemSubTypes));
        if (hasSku() && !TextUtils.isEmpty(sku.getItemSubTypeName())) {
            types.add(ItemSubType.fromName(beautyMode, sku.getItemSubTypeName()));
        }
        return types;
    }

    public Set<ItemSubType> getItemSubTypes() {
        return getSubTypes();
    }

    public boolean isCombinedStyle() {
        return getSubTypes().size() > 1;
    }

    // ---- intensities ----

    public void setSeekBars(SeekBarUnit primary, SeekBarUnit secondary) {
        seekBars[0] = primary;
        seekBars[1] = secondary;
    }

    public void bindSeekBars(SeekBarUnit primary, SeekBarUnit secondary) {
        setSeekBars(primary, secondary);
    }

    /** The query as the SKU allows it: intensities within 0..100. */
    public PaletteQuery resolveSelection(PaletteQuery query) {
        return query.clamp();
    }

    public PaletteQuery getRestriction(PaletteQuery query) {
        return query.clamp();
    }

    /** The palette of the query's type (its colour count); the default palette when none has it. */
    public Palette queryPalette(PaletteQuery query) {
        List<Palette> list = query.getType() > 0 ? getPalettes(query.getType()) : palettes;
        return list.isEmpty() ? getDefaultPalette() : list.get(0);
    }

    public PaletteQuery findPalette(PaletteQuery query) {
        return query.clamp();
    }

    public PaletteQuery resolveQuery(Query query) {
        return new PaletteQuery.Builder().setIntensity(query.intensity).build().clamp();
    }

    public PaletteQuery queryIntensity(IntensityParams params) {
        return new PaletteQuery.Builder().setIntensity(params.intensity).build().clamp();
    }

    // ---- session ----

    /** Takes the SKU recorded in the session, when the session names one. */
    public Completable restoreState(SessionState state) {
        return Completable.fromAction(this::resetSelection);
    }

    public Completable restoreState(SessionState state, ItemSubType subType) {
        return restoreState(state);
    }

    public Completable restoreFromSession(SessionState state) {
        return restoreState(state);
    }

    public Completable restoreSession(SessionState state) {
        return restoreState(state);
    }

    public Completable applySessionState(SessionState state) {
        return restoreState(state);
    }

    public Completable applySession(SessionState state) {
        return restoreState(state);
    }

    public Completable onSessionStateChanged(SessionState state) {
        return restoreState(state);
    }

    public Completable initEditData(SessionState state) {
        return restoreState(state);
    }

    public Completable reload(SessionState state) {
        return Completable.fromAction(this::reloadItems);
    }

    /**
     * Applies the SKU a template uses to the unit (the body SkuUnit2Callback runs once the SKU's
     * files are in): true when the unit now has that SKU and folders are supported.
     */
    @SuppressWarnings("rawtypes")
    static Boolean applyTemplateSku(SkuUnit2 unit, AtomicReference activeSku,
                                    SkuMetadata metadata, AtomicReference activeSkuFiles,
                                    AtomicReference folderSupport, MakeupTemplate template,
                                    boolean reset, Boolean folderSupportEnabled) {
        unit.setSku(metadata);
        activeSku.set(metadata);
        folderSupport.set(folderSupportEnabled);
        return folderSupportEnabled && unit.hasSku();
    }

    /**
     * Resolves the unit's series for the template: its items are read again and the series
     * listener hears it (the panel then lists them); true when the panel is to apply the SKU's
     * state itself: a brand SKU's, or the unit's first or another SKU that no series listener
     * heard. The template's SKU is taken when the unit offers it (a try-it link's, the camera
     * session's) or the device stores it (a product link's), else the one held (with the selection
     * locked or the default SKU applied, and none held, the first offered); of its items, the
     * template's palette is selected.
     */
    public Single<Boolean> resolveSelection(MakeupTemplate template) {
        return Single.fromCallable(() -> {
            resetSelection();
            return hasSku();
        }).observeOn(AndroidSchedulers.mainThread()).map(hasSku -> selectTemplate(template, hasSku));
    }

    private boolean selectTemplate(MakeupTemplate template, boolean hasSku) {
        SkuMetadata named = null;
        for (SkuMetadata offered : skus) {
            if (offered.getGuid().equals(template.getSkuGuid())) {
                named = offered;
            }
        }
        boolean first = !resolved;
        resolved = true;
        // The template's palette is selected as the SKU's items are read, before its series listener hears it;
        // the none palette only when the template names no SKU (a feature taken off with its none row).
        boolean namesNone = Palette.NONE.getPaletteGuid().equals(template.getPaletteGuid());
        templatePaletteGuid = !namesNone || SkuManager3.isNoSkuId(template.getSkuGuid()) ? template.getPaletteGuid() : null;
        setSku(named != null ? named : namedSku(template, !hasSku && (selectionLocked || defaultSkuApplied) && !skus.isEmpty() ? skus.get(0) : sku), true);
        panel.showVendors(this);
        // A first or another SKU's state goes to the panel once: its series listener heard it, else the answer tells.
        return hasSku || (first || changed) && !hasSeriesListener();
    }

    /** The SKU the template names (a product link's) when it is stored on the device, else the one given. */
    private static SkuMetadata namedSku(MakeupTemplate template, SkuMetadata current) {
        String skuGuid = template == null ? null : template.getSkuGuid();
        if (TextUtils.isEmpty(skuGuid)) {
            return current;
        }
        SkuMetadata named = SkuManager3.getInstance().getMetadata(skuGuid, getSkuSource(skuGuid));
        return named == null || SkuManager3.isNoSku(named) ? current : named;
    }

    // ---- panel display ----

    public void showPanel() {
        panelShown = true;
        if (panel != null) {
            panel.getListener().onPanelVisibilityChanged(this, true);
        }
    }

    public void hidePanel() {
        panelShown = false;
        if (panel != null) {
            panel.getListener().onPanelVisibilityChanged(this, false);
        }
    }

    public void showSkuList() {
        panelShown = true;
    }

    public void hideSkuList() {
        panelShown = false;
    }

    /** The SKUs of the unit are loaded (the panel stops waiting for them): its panel's listener hears it. */
    public void hideLoading() {
        if (panel != null) {
            panel.getListener().onSkuGetReady();
        }
    }

    /** Shows the unit's palettes and whether its panel is shown again on its SKU panel. */
    public void refreshUI() {
        if (panel != null) {
            panel.setPalettes(palettes);
            panel.getListener().onPanelVisibilityChanged(this, panelShown);
        }
    }

    public boolean isReady() {
        return sku != null;
    }

    // ---- what the brand, hair and consultation panels call ----

    /** How the face contour panel heads its lists: colours, patterns, or both together. */
    public enum HeaderMode {
        COLOR, PATTERN, COMBINED
    }

    private SkuSetUnit skuSetUnit = SkuSetUnit.instance;
    private Pattern2 defaultPattern;
    private HeaderMode headerMode = HeaderMode.COMBINED;
    private String categoryEvent = "";
    private boolean userSelected;
    private boolean needApply;
    private int lastIndex = -1;
    private IndexListener indexListener;

    /** The SKU set (hair colour set) unit beside this unit. */
    public SkuSetUnit getPaletteUnit() {
        return skuSetUnit;
    }

    public void setSkuSetUnit(SkuSetUnit unit) {
        this.skuSetUnit = unit != null ? unit : SkuSetUnit.instance;
    }

    /** Takes the SKU of the SKU set picked in the SKU set unit. */
    public void applyCurrentSkuSet() {
        SkuSetUnit.SkuSetWrapper current = skuSetUnit.getCurrentSkuSet();
        if (current != null && current != SkuSetUnit.SkuSetWrapper.NONE) {
            setSku(SkuSetUnit.getSkuMetadata(current));
        }
    }

    public void applySkuSetSelection() {
        applyCurrentSkuSet();
    }

    public void applyPaletteUnit() {
        applyCurrentSkuSet();
    }

    /** The colour sets the hair panel lists (its rows, one a palette): the unit's palettes of the colour count. */
    public List<Palette> getSkuSets(int colorCount) {
        return getPalettes(colorCount);
    }

    //region: what the hair dye and eyebrow panels call
    /** Shows the seek bars again with the current pattern's intensities. */
    public void showSeekBars() {
        for (SeekBarUnit seekBar : seekBars) {
            if (seekBar != null) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
        refreshUI();
    }

    /** No palette is selected (the default is used). */
    public boolean isNoPaletteSelected() {
        return selectedPalette.isNone();
    }

    /** The SKU item guid of a built-in pattern: built-in items are filed under the pattern's own name. */
    public static String toSkuItemGuid(String patternName) {
        return patternName == null ? "" : patternName;
    }
    //endregion

    /** Picks the panel's own (built-in) items. */
    public void applyBuiltinSku(boolean notify, ChangeCallback callback) {
        setSku(SkuManager3.PERFECT_SKU);
        changed = notify;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Picks the first SKU the unit offers, or the built-in items when it offers none. */
    public void applyDefaultSku(boolean notify, ChangeCallback callback) {
        setSku(skus.isEmpty() ? SkuManager3.PERFECT_SKU : skus.get(0));
        changed = notify;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The user's own brand (colour picker) rather than a SKU's. */
    public void selectCustomBrand() {
        setSku(SkuManager3.NO_SKU);
    }

    public void selectNormalBrand() {
        setSku(skus.isEmpty() ? SkuManager3.PERFECT_SKU : skus.get(0));
    }

    public void resetSku() {
        reset();
    }

    public void resetToDefault() {
        resetSelection();
    }

    public void finishSelection() {
        changed = false;
        needApply = false;
    }

    public void clearLook() {
        clearSelection();
    }

    public void clearPanel() {
        clearSelection();
        hidePanel();
    }

    /** Puts the seek bars back to the middle. */
    public void clearSeekBars() {
        for (SeekBarUnit seekBar : seekBars) {
            if (seekBar != null) {
                seekBar.setProgress(50);
            }
        }
    }

    public void refreshPanel() {
        refreshUI();
    }

    public void refreshPanelState() {
        refreshUI();
    }

    public void startImport() {
        reloadItems();
    }

    /** Reads the SKU the template names; true when the unit has a SKU then. */
    public Single<Boolean> load(MakeupTemplate template) {
        return resolveSelection(template);
    }

    public void resolvePalette(Palette palette) {
        setPalette(palette);
    }

    public void resolvePattern(Pattern2 pattern) {
        setPattern(pattern);
    }

    public void selectPattern(Pattern2 pattern) {
        setPattern(pattern);
    }

    public void setDefaultPattern(Pattern2 pattern) {
        this.defaultPattern = pattern;
    }

    public void setNeedApply(boolean needApply) {
        this.needApply = needApply;
    }

    public boolean isNeedApply() {
        return needApply;
    }

    public void setPaletteChanged(boolean changed) {
        this.changed = changed;
    }

    public void setSelectionChanged(boolean changed) {
        this.changed = changed;
    }

    public void setPatternSelected(boolean selected) {
        this.changed = selected;
    }

    public void setUserSelected(boolean userSelected) {
        this.userSelected = userSelected;
    }

    public boolean isUserSelected() {
        return userSelected;
    }

    public boolean isChanged() {
        return changed;
    }

    /** The category the user picked, for the panel's event. */
    public void setCategoryEvent(String category) {
        this.categoryEvent = category == null ? "" : category;
    }

    public String getCategoryEvent() {
        return categoryEvent;
    }

    public void setIndexListener(IndexListener listener) {
        this.indexListener = listener;
    }

    /** Tells the index listener which palette position was picked. */
    public void notifyIndexChange(int index) {
        lastIndex = index;
        if (indexListener != null) {
            indexListener.onIndexChanged(index);
        }
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void showColorHeader() {
        headerMode = HeaderMode.COLOR;
    }

    public void showPatternHeader() {
        headerMode = HeaderMode.PATTERN;
    }

    public void showCombinedHeader() {
        headerMode = HeaderMode.COMBINED;
    }

    public HeaderMode getHeaderMode() {
        return headerMode;
    }

    public boolean isHidden() {
        return !panelShown;
    }

    public boolean isInitialized() {
        return isReady();
    }

    /** The unit shows the panel's own (local) items rather than a downloaded SKU's. */
    public boolean isLocal() {
        return isBuiltin();
    }

    public boolean isLocalSku() {
        return isBuiltin();
    }

    /** The built-in default SKU is offered (then every texture mode is allowed). */
    public boolean isDefaultEnabled() {
        return defaultEnabled || isBuiltin();
    }

    /** The unit shows the user's own edited colours. */
    public boolean isCustom() {
        return selectedPalette.isCustomized();
    }

    /** The SKU is a mascara SKU (its item subtype). */
    public boolean isMascaraSku() {
        return hasSku() && "mascara".equalsIgnoreCase(sku.getItemSubTypeName());
    }

    public boolean hasBannerSku() {
        return false;
    }

    public boolean isPaletteFixed() {
        return palettes.size() <= 1;
    }

    /** The SKU offers colours only (no patterns): the panel shows its palette menu. */
    public boolean isPaletteMenu() {
        return patterns.isEmpty() && !palettes.isEmpty();
    }

    public boolean useDefaultPatterns() {
        return patterns.isEmpty();
    }

    /** Eyebrow intensities are read from the masks of the built-in patterns. */
    public boolean useMaskValues() {
        return isBuiltin();
    }

    public boolean hasCount() {
        return !palettes.isEmpty();
    }

    public int getCount() {
        return palettes.size();
    }

    public int getColorCount() {
        return selectedPalette.getColors().size();
    }

    public List<Palette> getPaletteListByColors(int colorCount) {
        return getPalettes(colorCount);
    }

    public List<Palette> getPaletteItems() {
        return palettes;
    }

    public List<Pattern2> getPatternItems() {
        return patterns;
    }

    /** The palettes made for the pattern (all of them when no pattern is named). */
    public List<Palette> getPalettesFor(String patternKey) {
        if (TextUtils.isEmpty(patternKey)) {
            return palettes;
        }
        List<Palette> list = new ArrayList<>();
        for (Palette palette : palettes) {
            if (patternKey.equals(palette.getPatternGuid())) {
                list.add(palette);
            }
        }
        return list;
    }

    public String getCurrentPatternKey() {
        return selectedPattern.getGuid();
    }

    public SkuMetadata getCurrentSkuItem() {
        return sku;
    }

    public SkuMetadata getSelectedSkuItem() {
        return sku;
    }

    public SkuMetadata getSkuInfo() {
        return sku;
    }

    public String getSkuGuid() {
        return sku == null ? "" : sku.getGuid();
    }

    private final SkuSetting skuSetting = new SkuSetting();

    /** The brand's SKU setting the palette list is set up from; null while the unit has no SKU. */
    public SkuSetting getSkuSetting() {
        return hasSku() ? skuSetting : null;
    }

    /** How the SKU's palette list is laid out. */
    public static final class SkuSetting {
        private int orientation;

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }
    }

    public String getGuid() {
        return getSkuGuid();
    }

    public SkuBeautyMode.FeatureMode getFeatureMode() {
        return SkuTemplateUtils
                .getFeatureMode(sku == null ? "" : sku.getSkuType(), sku == null ? "" : sku.getItemSubTypeName());
    }

    /** The first palette of the SKU. */
    public static String getPaletteGuid(String skuGuid) {
        return SkuTemplateUtils
                .getFirstPaletteGuid(skuGuid);
    }

    /** The item of the SKU a link names when it gives the SKU only: its first palette. */
    public static String resolveItemGuid(String skuGuid) {
        String guid = getPaletteGuid(skuGuid);
        return guid == null ? "" : guid;
    }

    /** A luxury SKU (its palettes show the half-palette luxury backgrounds). */
    public static boolean isLuxurySku(SkuMetadata metadata) {
        return metadata != null && metadata.isLuxury();
    }

    /** The palette is hidden by the brand store (built-in palettes never are). */
    public static boolean isPaletteFiltered(String paletteId, boolean isPerfectSku) {
        return !isPerfectSku && SkuManager3.getInstance().isItemHidden(paletteId);
    }

    public static int findPaletteIndex(List<Palette> palettes, Palette palette) {
        return indexOfPalette(palettes, palette);
    }

    /** Two colour lists with the same colour count and the same colours. */
    public static boolean isSamePalette(List<YMKPrimitiveData.PrimitiveColor> first, int firstCount,
                                        List<YMKPrimitiveData.PrimitiveColor> second, int secondCount) {
        if (firstCount != secondCount || first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            if (first.get(i).getColor() != second.get(i).getColor()) {
                return false;
            }
        }
        return true;
    }

    // ---- nested types ----

    /** Told when the unit's SKU changes. */
    public interface OnSkuChangeListener {
        void onSkuChanged(SkuUnit2 unit, SkuMetadata metadata, boolean changed);
    }

    public interface ChangeCallback {
        ChangeCallback EMPTY = () -> { };

        void onSuccess();

        /** The change was dropped; callers run the same follow-up as on success. */
        default void onFailure() {
        }
    }

    public interface SeriesChangeListener extends OnSkuChangeListener {
        void onSeriesChange(SkuUnit2 unit, SkuMetadata metadata, boolean changed);

        @Override
        default void onSkuChanged(SkuUnit2 unit, SkuMetadata metadata, boolean changed) {
            onSeriesChange(unit, metadata, changed);
        }
    }

    public interface OnSeriesChangeListener extends SeriesChangeListener {
    }

    /** Told when the unit's SKU metadata has loaded. */
    public interface MetadataListener {
        void onMetadataLoaded(SkuUnit2 unit, SkuMetadata metadata);
    }

    /** Told which position of a list was picked. */
    public interface PositionListener {
        /** The unit's SKU panel was shown or hidden. */
        default void onPanelVisibilityChanged(SkuUnit2 unit, int visibility) {
        }

        default void onPositionChanged(SkuUnit2 unit, int position) {
        }

        /** How many items the unit has selected (panels show or hide their 'selected' row). */
        default void onSelectionCountChanged(SkuUnit2 unit, int count) {
        }

        /** A SKU was chosen in the unit's SKU panel (a brand of its vendor strip); paletteIndex is its selected palette's. */
        default void onSkuSelected(SkuUnit2 unit, int paletteIndex) {
        }
    }

    public interface IndexListener {
        void onIndexChanged(int index);

        /** The unit's SKU panel was shown or hidden. */
        default void onPanelVisibilityChanged(SkuUnit2 origin, int visibility) {
        }
    }

    /** A yes/no the unit asks its panel (may the SKU panel show, is a SKU selected, ...). */
    public interface Condition {
        boolean test();
    }

    /** Told when the unit's SKU changes; the panel calls the callback once it has followed. */
    public interface SkuListener {
        void onSkuChanged(SkuUnit2 unit, SkuMetadata from, boolean closeQuickly, ChangeCallback callback);
    }

    /** Builds the unit of a panel. */
    public static class Builder {
        private SkuPanel panel;
        private BeautyMode beautyMode = BeautyMode.UNDEFINED;
        private OnSkuChangeListener skuChangeListener;
        private final SeekBarUnit[] seekBars = new SeekBarUnit[2];
        private SkuSetUnit skuSetUnit;
        private SkuListener skuListener;
        private MetadataListener metadataListener;
        private Condition canShowPolicy;
        private Condition skuSelectedCondition;
        private Condition seekBarCondition;
        private SkuManager3 manager;
        private SkuPanelConfigurator panelConfig;
        private ItemSubType[] itemSubTypes = new ItemSubType[0];
        private int supportedMode = SupportedMode.NORMAL;
        private SupportedMode mode = SupportedMode.DEFAULT;
        private String defaultPatternGuid = "";
        private int panelPosition;
        private boolean seriesEnabled;
        private boolean showsShareOptions = true;
        private boolean showsPurchase = true;
        private boolean recommendEnabled = true;
        private boolean selectionLocked;
        private boolean defaultSkuApplied;
        private boolean bannerEnabled;
        private boolean recordingEnabled;
        private boolean defaultEnabled;
        private boolean singleColorMode;
        private boolean singleSeriesMode;
        private boolean autoLoad;

        public Builder(Fragment fragment) {
            this.panel = new SkuPanel(fragment, fragment instanceof SkuPanel.SkuPanelListener
                    ? (SkuPanel.SkuPanelListener) fragment : null);
            if (fragment instanceof LiveMakeupBaseFragment) {
                // A live camera or editor panel's unit lists the items of the panel's own mode.
                this.beautyMode = ((LiveMakeupBaseFragment) fragment).getBeautyMode();
            } else if (fragment instanceof EditingSessionPanel) {
                this.beautyMode = ((EditingSessionPanel) fragment).getBeautyMode();
            }
        }

        public Builder(Fragment fragment, View panelView) {
            this(fragment);
        }

        public Builder setBeautyMode(BeautyMode mode) {
            this.beautyMode = mode;
            return this;
        }

        public Builder setOnSkuChanged(OnSkuChangeListener listener) {
            this.skuChangeListener = listener;
            return this;
        }

        public Builder setOnSkuSelectedListener(OnSkuChangeListener listener) {
            return setOnSkuChanged(listener);
        }

        public Builder setListener(OnSkuChangeListener listener) {
            return setOnSkuChanged(listener);
        }

        public Builder setSeriesChangeListener(SeriesChangeListener listener) {
            return setOnSkuChanged(listener);
        }

        public Builder setOnSeriesChangeListener(OnSeriesChangeListener listener) {
            return setOnSkuChanged(listener);
        }

        public Builder setMetadataListener(MetadataListener listener) {
            this.metadataListener = listener;
            return this;
        }

        public Builder setSkuListener(SkuListener listener) {
            this.skuListener = listener;
            return this;
        }

        public Builder setSkuSetUnit(SkuSetUnit unit) {
            this.skuSetUnit = unit;
            return this;
        }

        public Builder setManager(SkuManager3 manager) {
            this.manager = manager;
            return this;
        }

        public Builder setPanelConfig(SkuPanelConfigurator config) {
            this.panelConfig = config;
            return this;
        }

        /** May the SKU panel show now. */
        public Builder setCanShowPolicy(Condition policy) {
            this.canShowPolicy = policy;
            return this;
        }

        public Builder setSkuSelectedCondition(Condition condition) {
            this.skuSelectedCondition = condition;
            return this;
        }

        /** The seek bars follow the SKU only while the condition holds. */
        public Builder setSeekBarCondition(Condition condition) {
            this.seekBarCondition = condition;
            return this;
        }

        /** The unit drives its seek bars (the builder's setSeekBar ones). */
        public Builder enableSeekBars() {
            return this;
        }

        /** The unit lists the items of the sub types given by setSubTypes. */
        public Builder enableSubTypes() {
            return this;
        }

        public Builder setSubTypes(ItemSubType... subTypes) {
            this.itemSubTypes = subTypes == null ? new ItemSubType[0] : subTypes;
            return this;
        }

        public Builder setItemSubTypes(ItemSubType... subTypes) {
            return setSubTypes(subTypes);
        }

        public Builder setSupportedMode(int supportedMode) {
            this.supportedMode = supportedMode;
            return this;
        }

        public Builder setMode(SupportedMode mode) {
            this.mode = mode;
            return this;
        }

        /** The pattern used when the SKU names none. */
        public Builder setDefaultPatternGuid(String guid) {
            this.defaultPatternGuid = guid == null ? "" : guid;
            return this;
        }

        public Builder setPosition(int index, int position) {
            this.panelPosition = position;
            return this;
        }

        public Builder enableSeries() {
            this.seriesEnabled = true;
            return this;
        }

        public Builder withSeriesList() {
            return enableSeries();
        }

        /** The unit offers its SKUs as series and takes its default SKU (the first offered), as applyDefaults does. */
        public Builder withSeriesPanel() {
            this.defaultSkuApplied = true;
            return enableSeries();
        }

        public Builder setSingleSeriesMode() {
            this.singleSeriesMode = true;
            return this;
        }

        public Builder setShowsShareOptions(boolean shows) {
            this.showsShareOptions = shows;
            return this;
        }

        public Builder setShowsPurchase(boolean shows) {
            this.showsPurchase = shows;
            return this;
        }

        public Builder disableRecommend() {
            this.recommendEnabled = false;
            return this;
        }

        /** The user cannot change the selection (a guest in a meeting). */
        public Builder lockSelection() {
            this.selectionLocked = true;
            return this;
        }

        public Builder enableBanner() {
            this.bannerEnabled = true;
            return this;
        }

        public Builder enableRecording() {
            this.recordingEnabled = true;
            return this;
        }

        /** The unit offers the built-in default SKU. */
        public Builder enableDefault() {
            this.defaultEnabled = true;
            return this;
        }

        /** The unit takes its default SKU, the first it offers, when none is named (a brand panel's); the built-in one is offered. */
        public Builder applyDefaults() {
            this.defaultSkuApplied = true;
            return enableDefault();
        }

        /** The unit selects its default: its default SKU, the first it offers (a multi-brand panel's), as applyDefaults. */
        public Builder applyDefaultSelection() {
            return applyDefaults();
        }

        public Builder enableExtras() {
            return enableSeries();
        }

        public Builder setSingleColorMode() {
            this.singleColorMode = true;
            return this;
        }

        /** The unit reads its SKUs as soon as it is built. */
        public Builder load() {
            this.autoLoad = true;
            return this;
        }

        public Builder setSeekBar(int index, SeekBarUnit seekBar) {
            seekBars[index] = seekBar;
            return this;
        }

        public Builder addSeekBar(int index, SeekBarUnit seekBar) {
            return setSeekBar(index, seekBar);
        }

        public Builder bindSeekBar(int index, SeekBarUnit seekBar) {
            return setSeekBar(index, seekBar);
        }

        public Builder withDefaults() {
            return this;
        }

        public Builder prepare() {
            return this;
        }

        public SkuUnit2 build() {
            return new SkuUnit2(this);
        }

        public SkuUnit2 build(int supportedMode) {
            return setSupportedMode(supportedMode).build();
        }

        public SkuUnit2 create() {
            return build();
        }
    }

    /**
     * An item of a SKU (a palette or a pattern): the SKU and the item's guid, and the links of the
     * product.
     */
    public abstract static class DataHolder<T> {
        final SkuMetadata sku;
        final String guid;

        DataHolder(SkuMetadata sku, String guid) {
            this.sku = sku;
            this.guid = guid == null ? "" : guid;
        }

        public String getGuid() {
            return guid;
        }

        public String getItemGuid() {
            return guid;
        }

        public String getSubItemGuid() {
            return guid;
        }

        public SkuMetadata getSku() {
            return sku;
        }

        public String getSkuGuid() {
            return sku == null ? "" : sku.getGuid();
        }

        /** The item's own id (its SKU item guid), by which the palette lists find its row. */
        public String getSkuId() {
            return guid;
        }

        public String getType() {
            return sku == null ? "" : sku.getSkuType();
        }

        /** The SKU's item with this guid. */
        public SkuMetadata.Item getSkuItem() {
            if (sku != null && sku.getItems() != null) {
                for (SkuMetadata.Item item : sku.getItems()) {
                    if (TextUtils.equals(item.getGuid(), guid)) {
                        return item;
                    }
                }
            }
            return null;
        }

        /** The shop page of the product, when the brand has one. */
        public Uri getShopNowUri() {
            return sku == null ? null : SkuManager3.getInstance().getEcLinkUri(getSkuGuid(), guid);
        }

        /** The shopping cart (buy) page, as the item pages take it; null when there is none. */
        public URI getShoppingCartUri() {
            return toJavaUri(getShopNowUri());
        }

        public URI getPurchaseUrl() {
            return getShoppingCartUri();
        }

        public String getShopUrl() {
            Uri uri = getShopNowUri();
            return uri == null ? null : uri.toString();
        }

        /** The free-sample and more-info pages; the SKU metadata here carries none. */
        public URI getFreeSampleUri() {
            return null;
        }

        public URI getMoreInfoUri() {
            return null;
        }

        public URI getFreeSampleUrl() {
            return getFreeSampleUri();
        }

        public URI getMoreInfoUrl() {
            return getMoreInfoUri();
        }

        private static URI toJavaUri(Uri uri) {
            if (uri == null) {
                return null;
            }
            try {
                return new URI(uri.toString());
            } catch (URISyntaxException e) {
                return null;
            }
        }

        public boolean hasShopLink() {
            return getShopNowUri() != null;
        }

        public boolean isShoppable() {
            return hasShopLink();
        }

        public boolean isWebShopItem() {
            return hasShopLink();
        }

        public boolean isWebShopEnabled() {
            return hasShopLink();
        }

        public boolean hasProductPage() {
            return hasShopLink();
        }

        public boolean hasMoreInfo() {
            return false;
        }

        public boolean hasCustomAction() {
            return false;
        }

        public boolean isNewItem() {
            return false;
        }

        public boolean isHotItem() {
            return false;
        }

        public boolean isSaleItem() {
            return false;
        }

        /** The item's data (a palette's colour set, a pattern's source info). */
        public abstract T getData();

        public SkuMetadata.Item getItem() {
            return getSkuItem();
        }

        /** The item as the SKU pages name it: the id is the item's guid. */
        public ItemSpec getSkuSpec() {
            return new ItemSpec(guid);
        }

        /** The try-it type of the item's SKU (its SKU type). */
        public String getTryItType() {
            return getType();
        }

        public boolean hasDeepLink() {
            return false;
        }

        /** The item offers a single action button (the far one) rather than side buttons. */
        public boolean isSingleButton() {
            return hasShopLink() && !hasMoreInfo();
        }

        /** Icon of the action button; 0: the layout's own. */
        public int getIconRes() {
            return 0;
        }

        public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuInfo.ButtonImage getButtonImage() {
            return com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuInfo.ButtonImage.UNDEFINED;
        }

        public boolean hasLeftButton() {
            return hasMoreInfo();
        }

        public boolean hasMiddleButton() {
            return hasDeepLink();
        }

        public boolean hasRightButton() {
            return hasShopLink();
        }
    }

    /** An item's id as the SKU pages take it. */
    public static final class ItemSpec {
        private final String id;

        ItemSpec(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /** A colour item of a SKU: its colour set (a ColorCountInfo) and the pattern it is made for. */
    public static class Palette extends DataHolder<YMKPrimitiveData.ColorCountInfo> {
        /** The "none" row's palette: of no SKU, its colour set one blank colour (see getData). */
        public static final Palette NONE = new Palette(SkuManager3.NO_SKU, "");
        public static final Palette EMPTY = NONE;
        public static final Palette DEFAULT = NONE;
        public static final Palette NO_PALETTE = NONE;
        public static final Palette NULL_PALETTE = NONE;
        public static final Palette b = NONE;

        private BeautyMode mode = BeautyMode.UNDEFINED;
        private int index = -1;
        private String filter = "";
        private String selectedLipstick = "";

        public Palette(SkuMetadata sku, String guid) {
            super(sku, guid);
        }

        /** A built-in palette of a category (no SKU): the type and source name where it comes from. */
        public Palette(String type, String source, String categoryId, String paletteId) {
            super(null, paletteId);
        }

        public Palette(SkuMetadata sku, String guid, BeautyMode mode) {
            super(sku, guid);
            this.mode = mode == null ? BeautyMode.UNDEFINED : mode;
        }

        /** Its position among the palettes of its unit (-1 when it is in none). */
        public int getIndex() {
            return index;
        }

        void setIndex(int index) {
            this.index = index;
        }

        public String getPaletteGuid() {
            return guid;
        }

        public String getPaletteId() {
            return guid;
        }

        public String getId() {
            return guid;
        }

        /** The key adapters select a palette by: its guid. */
        public String getKey() {
            return guid;
        }

        public String getColorKey() {
            return guid;
        }

        public String getSkuItemGuid() {
            return guid;
        }

        public String getColorSetGuid() {
            return getSubPaletteGuid();
        }

        /** The colour set the palette shares its colours with (a sub palette); "" when none. */
        public String getSubPaletteGuid() {
            String defaultGuid = isNone() ? null : PanelDataCenter.getDefaultPaletteGuid(guid);
            return defaultGuid == null || defaultGuid.equals(guid) ? "" : defaultGuid;
        }

        public String getSkuSetId() {
            return sku != null && isSkuSetSku(sku) ? sku.getGuid() : "";
        }

        public String getName() {
            YMKPrimitiveData.ColorCountInfo info = getData();
            return info.getName() != null ? info.getName() : (sku == null ? "" : sku.getName());
        }

        /**
         * The template the palette takes its colours from by index; "" when none. The stored palette
         * data (its colour set and colour data) names no template, so a palette's colours are its own.
         */
        public String getTemplateName() {
            return "";
        }

        public String getCategory() {
            return sku == null ? "" : sku.getItemSubTypeName();
        }

        public String getLipstickType() {
            return getCategory();
        }

        public BeautyMode getMode() {
            return mode;
        }

        public BeautyMode getBeautyMode() {
            return mode;
        }

        public SkuMetadata getMetadata() {
            return sku;
        }

        /** The pattern the palette is made for (the SKU item's combination), or "". */
        public String getPatternGuid() {
            SkuMetadata.Item item = getSkuItem();
            String combination = item == null ? null : item.getCombinationGuid();
            return combination == null ? "" : combination;
        }

        public String getPatternId() {
            return getPatternGuid();
        }

        public List<String> getPatternIds() {
            String pattern = getPatternGuid();
            return pattern.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(pattern);
        }

        public int getPatternIndex() {
            return isNone() ? -1 : PanelDataCenter.getPatternIndex(getPatternGuid(), guid);
        }

        public boolean isNone() {
            return guid.isEmpty();
        }

        /** The colours of the palette. */
        @SuppressWarnings("unchecked")
        public List<YMKPrimitiveData.PrimitiveColor> getColors() {
            List<YMKPrimitiveData.PrimitiveColor> colors = isNone() ? getData().getColors() : PanelDataCenter.getPaletteColors(guid);
            return colors == null ? Collections.<YMKPrimitiveData.PrimitiveColor>emptyList() : colors;
        }

        public List<YMKPrimitiveData.PrimitiveColor> getPrimitiveColors() {
            return getColors();
        }

        public List<YMKPrimitiveData.PrimitiveColor> getPreviewColors() {
            return getColors();
        }

        public List<String> getColorIds() {
            List<String> ids = new ArrayList<>();
            for (YMKPrimitiveData.PrimitiveColor color : getColors()) {
                ids.add(String.valueOf(color.getColor()));
            }
            return ids;
        }

        /** Which colours of the colour set the palette uses, in order; empty: all of them. */
        public List<Integer> getColorIndexes() {
            List<Integer> indexes = isNone() ? null : PanelDataCenter.getPaletteIndexes(guid, getPatternGuid());
            return indexes == null ? Collections.<Integer>emptyList() : indexes;
        }

        public List<Integer> getColorIndices() {
            return getColorIndexes();
        }

        public List<Integer> getColorOrder() {
            return getColorIndexes();
        }

        public List<Integer> getSubColorPositions() {
            return getColorIndexes();
        }

        /** The colour order as the SKU files write it ("2,0,1"); "" when all colours are used in order. */
        public String getColorOrderString() {
            return TextUtils.join(",", getColorIndexes());
        }

        /**
         * The palette's colour set; the none palette's, of its empty guid (which the blush panel compares
         * with its level's), holds one blank colour, which the panels' none rows hand their colour
         * pickers (their onLeaveHook reads its intensity).
         */
        public YMKPrimitiveData.ColorCountInfo getData() {
            if (isNone()) {
                YMKPrimitiveData.ColorCountInfo none = new YMKPrimitiveData.ColorCountInfo(guid, null, null, null, null, null, false);
                none.setColors(new ArrayList<>(Collections.singletonList(new YMKPrimitiveData.PrimitiveColor())));
                return none;
            }
            YMKPrimitiveData.ColorCountInfo info = PanelDataCenter.getColorCountInfo(guid);
            return info == null ? YMKPrimitiveData.ColorCountInfo.EMPTY : info;
        }

        public YMKPrimitiveData.ColorCountInfo getColorCountInfo() {
            return getData();
        }

        public YMKPrimitiveData.ColorCountInfo getInfo() {
            return getData();
        }

        public YMKPrimitiveData.ColorCountInfo getColorInfo() {
            return getData();
        }

        public YMKPrimitiveData.ColorCountInfo getPrimitiveData() {
            return getData();
        }

        public YMKPrimitiveData.ColorCountInfo getPaletteInfo() {
            return getData();
        }

        public YMKPrimitiveData.ColorCountInfo getPaletteData() {
            return getData();
        }

        public YMKPrimitiveData.ColorCountInfo getSkuData() {
            return getData();
        }

        public YMKPrimitiveData.ColorCountInfo getPrimitivePalette() {
            return getData();
        }

        /** The colour data kept for the palette with its pattern. */
        public PatternInfoDao.YmkLipstick.MakeupColorData getMakeupColorData() {
            return PanelDataCenter.getMakeupColorData(getPatternGuid(), guid);
        }

        /** The user changed the palette's colours (an edited copy is kept). */
        public boolean isCustomized() {
            return !isNone() && PaletteRepository.getInstance().contains(getSkuGuid(), guid);
        }

        public boolean isCustomPalette() {
            return isCustomized();
        }

        /** The colours may be changed with the colour picker. */
        public boolean isRecolorable() {
            return sku != null && sku.isColorPickerEnabled();
        }

        public boolean isPatternable() {
            return getPatternIds().size() > 1;
        }

        /** Its colours carry a shine (shimmer or shine intensity) that the user may change. */
        public boolean isShinable() {
            for (YMKPrimitiveData.PrimitiveColor color : getColors()) {
                if (color.hasShimmer() || color.getShineIntensity() > 0) {
                    return true;
                }
            }
            return false;
        }

        /** The swatch shows its mark: the palette has more than one colour or a sub palette. */
        public boolean hasIndicator() {
            return getColors().size() > 1 || !getSubPaletteGuid().isEmpty();
        }

        public boolean hasBuyLink() {
            return hasShopLink();
        }

        public boolean hasTryOnLink() {
            return false;
        }

        public URI getShopUri() {
            return getShoppingCartUri();
        }

        /** A palette of the premium looks' makeup. */
        public boolean isPremium() {
            return getData().getSourceType() == YMKPrimitiveData.SourceType.MAKEUP_PREMIUM;
        }

        public boolean isLimited() {
            return sku != null && sku.getEndTime() > 0;
        }

        /** A brand's (sponsored) palette rather than a built-in one. */
        public boolean isSponsored() {
            return sku != null && !SkuManager3.isNoSku(sku) && !SkuManager3.isPerfectSku(sku);
        }

        public SkuMetadata getSkuMetadata() {
            return sku;
        }

        /** The pattern the palette is made for. */
        public Pattern2 getPattern() {
            String pattern = getPatternGuid();
            return pattern.isEmpty() ? Pattern2.NONE : new Pattern2(sku, pattern, mode);
        }

        /** Its position among the unit's palettes, as the adapters key it. */
        public int getPaletteKey() {
            return index;
        }

        /** The palette as a plain colour list. */
        public YMKPrimitiveData.PrimitivePalette getPrimitive() {
            final int count = getColors().size();
            return new YMKPrimitiveData.PrimitivePalette() {
                @Override
                public int getColorCount() {
                    return count;
                }

                @Override
                public String getId() {
                    return guid;
                }
            };
        }

        /** The shade of the product (its name). */
        public ShadeInfo getShadeInfo() {
            return new ShadeInfo(getName());
        }

        public boolean isTryOnItem() {
            return false;
        }

        public boolean isTryOnLook() {
            return false;
        }

        public boolean isTryOnColor() {
            return false;
        }

        public String getFilter() {
            return filter;
        }

        public void setFilter(String filter) {
            this.filter = filter == null ? "" : filter;
        }

        public String getSelectedLipstick() {
            return selectedLipstick;
        }

        public void setSelectedLipstick(String lipstick) {
            this.selectedLipstick = lipstick == null ? "" : lipstick;
        }

        public boolean isValid() {
            return !isNone();
        }
    }

    /** A shape item of a SKU (or of a built-in feature). */
    public static class Pattern2 extends DataHolder<YMKPrimitiveData.ColorSourceInfo> {
        public static final Pattern2 NONE = new Pattern2((SkuMetadata) null, "");
        public static final Pattern2 EMPTY = NONE;
        public static final Pattern2 DEFAULT = NONE;
        /** The source type name of palette items. */
        public static final String PALETTE_TYPE = "palette";

        private final BeautyMode mode;

        public Pattern2(SkuMetadata sku, String guid) {
            super(sku, guid);
            this.mode = BeautyMode.UNDEFINED;
        }

        public Pattern2(SkuMetadata sku, String guid, BeautyMode mode) {
            super(sku, guid);
            this.mode = mode;
        }

        public Pattern2(BeautyMode mode, String guid) {
            super(null, guid);
            this.mode = mode;
        }

        public Pattern2(String skuGuid, String guid) {
            super(null, guid);
            this.mode = BeautyMode.UNDEFINED;
        }

        /** A pattern made for the palette (of the palette's SKU). */
        public Pattern2(Palette palette, String source, String guid, BeautyMode mode) {
            super(palette == null ? null : palette.sku, guid);
            this.mode = mode;
        }

        public Pattern2(String skuGuid, String guid, BeautyMode mode) {
            super(null, guid);
            this.mode = mode;
        }

        public String getPatternGuid() {
            return guid;
        }

        public String getPatternId() {
            return guid;
        }

        /** The colour-selection group of the pattern: its SKU. */
        public String getGroupId() {
            return getSkuGuid();
        }

        public BeautyMode getBeautyMode() {
            return mode;
        }

        public SkuMetadata getSkuMetadata() {
            return sku;
        }

        public SkuMetadata getPatternMetadata() {
            return sku;
        }

        public String getName() {
            YMKPrimitiveData.ColorSourceInfo info = getData();
            return info.getName() != null ? info.getName() : (sku == null ? "" : sku.getName());
        }

        public boolean isNew() {
            return getData().isNew();
        }

        /** The none pattern (no guid) holds the none source, as the panels' readers check; a pattern not stored, the empty one. */
        public YMKPrimitiveData.ColorSourceInfo getData() {
            if (guid.isEmpty()) {
                return YMKPrimitiveData.ColorSourceInfo.NONE;
            }
            YMKPrimitiveData.ColorSourceInfo info = PanelDataCenter.getPattern(guid);
            return info == null ? YMKPrimitiveData.ColorSourceInfo.EMPTY : info;
        }

        public YMKPrimitiveData.ColorSourceInfo getInfo() {
            return getData();
        }

        public YMKPrimitiveData.ColorSourceInfo getPatternInfo() {
            return getData();
        }

        public YMKPrimitiveData.ColorSourceInfo getPrimitiveData() {
            return getData();
        }

        public YMKPrimitiveData.ColorSourceInfo getPrimitive() {
            return getData();
        }

        public YMKPrimitiveData.ColorSourceInfo getSkuData() {
            return getData();
        }

        public YMKPrimitiveData.ColorSourceInfo getItemInfo() {
            return getData();
        }

        public YMKPrimitiveData.ColorSourceInfo getPattern() {
            return getData();
        }

        /** What a pattern list shows of the pattern. */
        public SourceInfo getSourceInfo() {
            return new SourceInfo(this);
        }

        /** A pattern of the feature itself rather than of a brand's SKU. */
        public boolean isBuiltIn() {
            return sku == null || SkuManager3.isNoSku(sku) || SkuManager3.isPerfectSku(sku);
        }

        /** The pattern comes with a palette of its own (its SKU item names one). */
        public boolean hasDefaultPalette() {
            return !guid.isEmpty() && !TextUtils.isEmpty(PanelDataCenter.getDefaultPaletteGuid(guid));
        }

        public boolean isColorable() {
            return getData().getAttributes().isColorAdjustable();
        }

        public boolean isCustomizable() {
            return sku != null && sku.isColorPickerEnabled();
        }

        public boolean isStylable() {
            return false;
        }

        /** The pattern's files are in (downloaded and installed). */
        public boolean isInstalled() {
            return !guid.isEmpty() && PanelDataCenter.hasPattern(guid);
        }

        public boolean isDownloaded() {
            return isInstalled();
        }

        public boolean isUsable() {
            return isInstalled();
        }

        public boolean isValid() {
            return !guid.isEmpty();
        }
    }

    /** A product's shade as the brand pages show it. */
    public static final class ShadeInfo {
        private final String value;

        ShadeInfo(String value) {
            this.value = value == null ? "" : value;
        }

        public String getValue() {
            return value;
        }
    }

    /** A pattern as a pattern list shows it: name, description, template, order and price. */
    public static class SourceInfo {
        private final Pattern2 pattern;

        SourceInfo(Pattern2 pattern) {
            this.pattern = pattern;
        }

        /** The pattern's template; null when it has none. */
        public EmptyTemplate getTemplate() {
            return null;
        }

        public String getDisplayName() {
            return pattern.getName();
        }

        public String getDescription() {
            return pattern.sku == null ? "" : pattern.sku.getDescription();
        }

        /** A pattern of the premium looks' makeup. */
        public boolean isPremium() {
            return pattern.getData().getSourceType() == YMKPrimitiveData.SourceType.MAKEUP_PREMIUM;
        }

        public boolean isPaid() {
            return false;
        }

        public int getSortOrder() {
            return 0;
        }
    }

    /**
     * Values asked for a palette: primary and secondary intensity (eyebrow: first and second, style),
     * finish and finish mode (lipstick), opacity (eye colour), position and rotation (3D eyebrow),
     * and the palette type.
     */
    public static class PaletteQuery {
        private final int intensity;
        private final int secondary;
        private final int finish;
        private final int finishMode;
        private final int opacity;
        private final int position;
        private final int rotation;
        private final int type;

        PaletteQuery(Builder builder) {
            this.intensity = builder.intensity;
            this.secondary = builder.secondary;
            this.finish = builder.finish;
            this.finishMode = builder.finishMode;
            this.opacity = builder.opacity;
            this.position = builder.position;
            this.rotation = builder.rotation;
            this.type = builder.type;
        }

        PaletteQuery clamp() {
            Builder builder = new Builder().setIntensity(clamp100(intensity)).setSecondaryValue(clamp100(secondary))
                    .setFinish(finish).setFinishMode(finishMode).setOpacity(clamp100(opacity))
                    .setPosition(position).setRotation(rotation).setType(type);
            return builder.build();
        }

        private static int clamp100(int value) {
            return Math.max(0, Math.min(100, value));
        }

        public int getValue() {
            return intensity;
        }

        public int getIntensity() {
            return intensity;
        }

        public int getPrimaryValue() {
            return intensity;
        }

        public int getSecondaryValue() {
            return secondary;
        }

        public int getColorIntensity() {
            return intensity;
        }

        public int getFirst() {
            return intensity;
        }

        public int getSecond() {
            return secondary;
        }

        public int getStyle() {
            return secondary;
        }

        public int getFinish() {
            return finish;
        }

        public int getFinishMode() {
            return finishMode;
        }

        public int getOpacity() {
            return opacity;
        }

        public int getPosition() {
            return position;
        }

        public int getRotation() {
            return rotation;
        }

        public int getType() {
            return type;
        }

        public static class Builder {
            private int intensity = 50;
            private int secondary = 50;
            private int finish = -1;
            private int finishMode = -1;
            private int opacity = 100;
            private int position;
            private int rotation;
            private int type = -1;

            public Builder setIntensity(int intensity) {
                this.intensity = intensity;
                return this;
            }

            public Builder intensity(int intensity) {
                return setIntensity(intensity);
            }

            public Builder setColorIntensity(int intensity) {
                return setIntensity(intensity);
            }

            public Builder setFirst(int value) {
                return setIntensity(value);
            }

            public Builder setPrimaryValue(int value) {
                return setIntensity(value);
            }

            public Builder setSecondaryValue(int value) {
                this.secondary = value;
                return this;
            }

            public Builder setSecond(int value) {
                return setSecondaryValue(value);
            }

            public Builder style(int value) {
                return setSecondaryValue(value);
            }

            public Builder setFinish(int finish) {
                this.finish = finish;
                return this;
            }

            public Builder setFinishMode(int finishMode) {
                this.finishMode = finishMode;
                return this;
            }

            public Builder setOpacity(int opacity) {
                this.opacity = opacity;
                return this;
            }

            public Builder setPosition(int position) {
                this.position = position;
                return this;
            }

            public Builder setRotation(int rotation) {
                this.rotation = rotation;
                return this;
            }

            public Builder setType(int type) {
                this.type = type;
                return this;
            }

            public PaletteQuery build() {
                return new PaletteQuery(this);
            }
        }
    }

    /** An intensity to look up. */
    public static class Query {
        final int intensity;

        Query(int intensity) {
            this.intensity = intensity;
        }

        public static class Builder {
            private int intensity;

            public Builder setIntensity(int intensity) {
                this.intensity = intensity;
                return this;
            }

            public Query build() {
                return new Query(intensity);
            }
        }
    }

    public static class IntensityParams {
        final int intensity;

        IntensityParams(int intensity) {
            this.intensity = intensity;
        }

        public static class Builder {
            private int intensity;

            public Builder setIntensity(int intensity) {
                this.intensity = intensity;
                return this;
            }

            public IntensityParams build() {
                return new IntensityParams(intensity);
            }
        }
    }

    /** A SKU item picked for a palette: the SKU and the item. */
    public static class SkuPalette {
        private final String skuGuid;
        private final String itemGuid;

        public SkuPalette(String skuGuid, String itemGuid) {
            this.skuGuid = skuGuid;
            this.itemGuid = itemGuid;
        }

        public String getSkuGuid() {
            return skuGuid;
        }

        public String getItemGuid() {
            return itemGuid;
        }
    }

    /** A product's pattern, by guid. */
    public static class ProductPattern {
        private final String guid;

        public ProductPattern(String guid) {
            this.guid = guid;
        }

        public String getGuid() {
            return guid;
        }
    }

    /** The SKU and item of a pick, with the product's links. */
    public static class SkuInfo extends SkuPalette {
        public SkuInfo(String skuGuid, String itemGuid) {
            super(skuGuid, itemGuid);
        }

        /** The shop page of the product; null when the brand gives none. */
        public Uri getShopUri() {
            return SkuManager3.getInstance().getEcLinkUri(getSkuGuid(), getItemGuid());
        }

        public boolean hasShopUri() {
            return getShopUri() != null;
        }

        public Uri getBuyUri() {
            return getShopUri();
        }

        public boolean hasBuyUri() {
            return hasShopUri();
        }

        /** The SKU metadata carries no more-info page. */
        public Uri getMoreInfoUri() {
            return null;
        }

        public boolean hasMoreInfoUri() {
            return false;
        }
    }
}

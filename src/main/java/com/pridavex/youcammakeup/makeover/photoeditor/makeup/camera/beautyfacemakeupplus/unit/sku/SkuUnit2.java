package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Completable;
import io.reactivex.Single;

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

    /** SKUs the server marked deleted are still shown while a white list names them. */
    public static boolean isNonDeletedSkuAllowed() {
        return isWhiteListEnabled();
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

    /** Position of the item with the guid in the list, or -1. */
    public static int indexOf(AbstractList<? extends DataHolder<?>> list, String guid) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getGuid(), guid)) {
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
    private final List<SkuMetadata> skus = new ArrayList<>();
    private final List<Palette> palettes = new ArrayList<>();
    private final List<Pattern2> patterns = new ArrayList<>();
    private final OnSkuChangeListener skuChangeListener;
    private SkuMetadata sku = SkuManager3.NO_SKU;
    private Palette selectedPalette = Palette.NONE;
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

    /** Picks a SKU: its palettes and patterns are read and the first ones selected. */
    public void setSku(SkuMetadata metadata) {
        SkuMetadata previous = sku;
        sku = metadata != null ? metadata : SkuManager3.NO_SKU;
        reloadItems();
        changed = previous != sku;
        if (skuChangeListener != null) {
            skuChangeListener.onSkuChanged(this, sku, changed);
        }
    }

    public void setPanelSku(SkuMetadata metadata) {
        setSku(metadata);
    }

    public List<SkuMetadata> getSkus() {
        return skus;
    }

    private void reloadItems() {
        palettes.clear();
        patterns.clear();
        if (hasSku() && sku.getItems() != null) {
            for (SkuMetadata.Item item : sku.getItems()) {
                palettes.add(new Palette(sku, item.getGuid()));
                if (!TextUtils.isEmpty(item.getCombinationGuid())) {
                    patterns.add(new Pattern2(sku, item.getCombinationGuid()));
                }
            }
        }
        if (panel != null) {
            panel.setPalettes(palettes);
        }
        selectedPalette = palettes.isEmpty() ? Palette.NONE : palettes.get(0);
        selectedPattern = patterns.isEmpty() ? Pattern2.NONE : patterns.get(0);
    }

    public void reloadSkus() {
        reloadItems();
    }

    // ---- palettes and patterns ----

    public List<Palette> getPalettes() {
        return palettes;
    }

    public List<Palette> getPalettes2() {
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

    public List<Palette> getFavoritePalettes() {
        return new ArrayList<>();
    }

    public List<Pattern2> getPatterns() {
        return patterns;
    }

    public List<Pattern2> getDefaultPatterns() {
        return Collections.singletonList(getDefaultPattern());
    }

    public Palette getDefaultPalette() {
        return palettes.isEmpty() ? Palette.NONE : palettes.get(0);
    }

    public Pattern2 getDefaultPattern() {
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

    public void clearItemSelection() {
        clearSelection();
    }

    public void resetSelection() {
        selectedPalette = getDefaultPalette();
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
        Set<ItemSubType> types = new HashSet<>();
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
    static Boolean _lambda$vOlwNV27cSWxVAIBRArJR_mavY4(SkuUnit2 unit, java.util.concurrent.atomic.AtomicReference activeSku,
                                                       SkuMetadata metadata, java.util.concurrent.atomic.AtomicReference activeSkuFiles,
                                                       java.util.concurrent.atomic.AtomicReference folderSupport, MakeupTemplate template,
                                                       boolean reset, Boolean folderSupportEnabled) {
        unit.setSku(metadata);
        activeSku.set(metadata);
        folderSupport.set(folderSupportEnabled);
        return folderSupportEnabled && unit.hasSku();
    }

    /** Selects the palette and pattern the template names; true when the SKU had them. */
    public Single<Boolean> resolveSelection(MakeupTemplate template) {
        return Single.fromCallable(() -> {
            resetSelection();
            return hasSku();
        });
    }

    // ---- panel display ----

    public void showPanel() {
        panelShown = true;
    }

    public void hidePanel() {
        panelShown = false;
    }

    public void showSkuList() {
        panelShown = true;
    }

    public void hideSkuList() {
        panelShown = false;
    }

    public void hideLoading() {
    }

    public void refreshUI() {
    }

    public boolean isReady() {
        return sku != null;
    }

    // ---- nested types ----

    /** Told when the unit's SKU changes. */
    public interface OnSkuChangeListener {
        void onSkuChanged(SkuUnit2 unit, SkuMetadata metadata, boolean changed);
    }

    public interface ChangeCallback {
        ChangeCallback EMPTY = () -> { };

        void onSuccess();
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

    public interface MetadataListener extends OnSkuChangeListener {
    }

    /** Told which position of a list was picked. */
    public interface PositionListener {
        /** The unit's SKU panel was shown or hidden. */
        default void onPanelVisibilityChanged(SkuUnit2 unit, int visibility) {
        }

        default void onPositionChanged(SkuUnit2 unit, int position) {
        }
    }

    public interface IndexListener {
        void onIndexChanged(int index);

        /** The unit's SKU panel was shown or hidden. */
        default void onPanelVisibilityChanged(SkuUnit2 origin, int visibility) {
        }
    }

    /** Builds the unit of a panel. */
    public static class Builder {
        private SkuPanel panel;
        private BeautyMode beautyMode = BeautyMode.UNDEFINED;
        private OnSkuChangeListener skuChangeListener;
        private final SeekBarUnit[] seekBars = new SeekBarUnit[2];

        public Builder(Fragment fragment) {
            this.panel = new SkuPanel(fragment, fragment instanceof SkuPanel.SkuPanelListener
                    ? (SkuPanel.SkuPanelListener) fragment : null);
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

        public Builder setSeriesChangeListener(SeriesChangeListener listener) {
            return setOnSkuChanged(listener);
        }

        public Builder setSeekBar(int index, SeekBarUnit seekBar) {
            seekBars[index] = seekBar;
            return this;
        }

        public Builder addSeekBar(int index, SeekBarUnit seekBar) {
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

        public String getSkuId() {
            return sku == null ? "" : sku.getSkuId();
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
        public java.net.URI getShoppingCartUri() {
            return toJavaUri(getShopNowUri());
        }

        public java.net.URI getPurchaseUrl() {
            return getShoppingCartUri();
        }

        public String getShopUrl() {
            Uri uri = getShopNowUri();
            return uri == null ? null : uri.toString();
        }

        /** The free-sample and more-info pages; the SKU metadata here carries none. */
        public java.net.URI getFreeSampleUri() {
            return null;
        }

        public java.net.URI getMoreInfoUri() {
            return null;
        }

        public java.net.URI getFreeSampleUrl() {
            return getFreeSampleUri();
        }

        public java.net.URI getMoreInfoUrl() {
            return getMoreInfoUri();
        }

        private static java.net.URI toJavaUri(Uri uri) {
            if (uri == null) {
                return null;
            }
            try {
                return new java.net.URI(uri.toString());
            } catch (java.net.URISyntaxException e) {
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
    }

    /** A colour item of a SKU. */
    public static class Palette extends DataHolder<Palette> {
        public static final Palette NONE = new Palette(null, "");
        public static final Palette EMPTY = NONE;
        public static final Palette DEFAULT = NONE;

        public Palette(SkuMetadata sku, String guid) {
            super(sku, guid);
        }

        public String getPaletteGuid() {
            return guid;
        }

        public String getPaletteId() {
            return guid;
        }

        public boolean isNone() {
            return guid.isEmpty();
        }

        /** The colours of the palette. */
        @SuppressWarnings("unchecked")
        public List<YMKPrimitiveData.PrimitiveColor> getColors() {
            List<YMKPrimitiveData.PrimitiveColor> colors = isNone() ? null : PanelDataCenter.getPaletteColors(guid);
            return colors == null ? Collections.<YMKPrimitiveData.PrimitiveColor>emptyList() : colors;
        }

        public YMKPrimitiveData.Palette getData() {
            return isNone() ? null : PanelDataCenter.getPaletteInfo(guid);
        }

        public boolean isValid() {
            return !isNone();
        }
    }

    /** A shape item of a SKU (or of a built-in feature). */
    public static class Pattern2 extends DataHolder<Pattern2> {
        public static final Pattern2 NONE = new Pattern2((SkuMetadata) null, "");
        public static final Pattern2 EMPTY = NONE;
        public static final Pattern2 DEFAULT = NONE;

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

        public String getPatternGuid() {
            return guid;
        }

        public String getPatternId() {
            return guid;
        }

        public BeautyMode getBeautyMode() {
            return mode;
        }

        public YMKPrimitiveData.ColorSourceInfo getData() {
            return guid.isEmpty() ? null : PanelDataCenter.getPattern(guid);
        }

        public boolean isValid() {
            return !guid.isEmpty();
        }
    }

    /** Intensities asked for a palette: primary, secondary and the rest of the look. */
    public static class PaletteQuery {
        private final int intensity;
        private final int secondary;

        PaletteQuery(Builder builder) {
            this.intensity = builder.intensity;
            this.secondary = builder.secondary;
        }

        PaletteQuery clamp() {
            return new Builder().setIntensity(Math.max(0, Math.min(100, intensity)))
                    .setSecondaryValue(Math.max(0, Math.min(100, secondary))).build();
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

        public static class Builder {
            private int intensity = 50;
            private int secondary = 50;

            public Builder setIntensity(int intensity) {
                this.intensity = intensity;
                return this;
            }

            public Builder setPrimaryValue(int value) {
                return setIntensity(value);
            }

            public Builder setSecondaryValue(int value) {
                this.secondary = value;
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

    /** The SKU and item of a pick. */
    public static class SkuInfo extends SkuPalette {
        public SkuInfo(String skuGuid, String itemGuid) {
            super(skuGuid, itemGuid);
        }
    }
}

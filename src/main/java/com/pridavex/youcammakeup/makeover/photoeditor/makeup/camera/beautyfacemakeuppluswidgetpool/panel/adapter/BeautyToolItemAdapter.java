/*
 * Builds the ordered pattern GUID lists a makeup panel shows for one beauty mode, palette and SKU.
 * The private constructor runs initItems once and fills three lists: special items (eyebrow only),
 * default items, and deletable downloaded items. getVisibleGuids later joins them in special,
 * deletable, default order and narrows the result by removability, SKU-type exclusions, IAP
 * blocking and quick-launch lists. Built-in or preset SKUs take the palette-based path in
 * initItems, and other SKUs go through initItemsBySku. The lists and the customized flag change
 * only during construction, so they reflect the data sources as they were at that moment.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.adapter;

import android.text.TextUtils;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SkuCatalog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.CheckPurchaseTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapPreferences;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Instances are built only through create, and the constructor does all loading, so there is no
 * separate init call to make.
 */
@Deprecated
public final class BeautyToolItemAdapter {

    private final BeautyMode beautyMode;

    private final String paletteGuid;

    private final SkuMetadata sku;

    private final String skuGuid;

    /**
     * Passed only to the SKU pattern query in initItemsBySku; the built-in and preset path ignores
     * it.
     */
    private final List<Integer> filterIds;

    /**
     * Filled only for EYE_BROW on the built-in or preset path, from the fixed special eyebrow
     * GUIDs, and listed first by getVisibleGuids.
     */
    private final List<PanelItem> specialItems = new ArrayList<>();

    /**
     * Main panel entries; initItems refills it from the mode's DEFAULT patterns when it ends up
     * empty, except for EYE_SHADOW, which may stay empty.
     */
    private final List<PanelItem> defaultItems = new ArrayList<>();

    /**
     * Downloaded patterns not tied to a catalog SKU; refreshDeletableItems clears it before
     * rebuilding, so a repeated call does not stack entries.
     */
    private final List<PanelItem> deletableItems = new ArrayList<>();

    /**
     * Set true on the non-original palette path, on the non-NULL_PALETTE SKU path and in the
     * eye-shadow branch of refreshDeletableItems; nothing sets it back to false.
     */
    private boolean customized;

    private BeautyToolItemAdapter(
            final BeautyMode beautyMode,
            final String paletteGuid,
            final SkuMetadata sku,
            final String skuGuid,
            final List<Integer> filterIds) {
        this.beautyMode = beautyMode;
        this.paletteGuid = paletteGuid;
        this.sku = sku;
        this.skuGuid = skuGuid;
        this.filterIds = filterIds;

        Log.debug(
                "BeautyToolPanelItemAdapter",
                "[BeautyToolPanelItemAdapter]" +
                        " mBeautyMode={" + beautyMode + "}" +
                        ", mPaletteGUID='" + paletteGuid + "'" +
                        ", mSku={" + this.sku + "}");

        // Any exception or error during loading is only logged, so the object is still built with
        // whatever items were added before the failure; for example, if the current wig pattern
        // has no source info, Objects.requireNonNull throws and loading stops there.
        try {
            this.initItems();
        } catch (final Throwable e) {
            Log.error("BeautyToolPanelItemAdapter", e.getMessage(), e);
        }

        Log.debug("BeautyToolPanelItemAdapter", "[BeautyToolPanelItemAdapter] mSpecialItems={" + this.specialItems + "}");

        Log.debug("BeautyToolPanelItemAdapter", "[BeautyToolPanelItemAdapter] mDefaultItems={" + this.defaultItems + "}");

        Log.debug("BeautyToolPanelItemAdapter", "[BeautyToolPanelItemAdapter] mDeletableItems={" + this.deletableItems + "}");
    }

    @Deprecated
    public static BeautyToolItemAdapter create(
            final BeautyMode beautyMode,
            final SkuUnit2.Palette palette,
            final SkuMetadata sku,
            final List<Integer> filterIds) {
        // With no palette, the palette GUID is null and the SKU GUID empty; a null palette GUID
        // keeps refreshDeletableItems out of its eye-shadow branch and lets it append IAP
        // collection and premium patterns.
        return new BeautyToolItemAdapter(
                beautyMode,
                null != palette ? palette.getPaletteGuid() : null,
                sku,
                null != palette ? palette.getSkuGuid() : "",
                filterIds);
    }

    /**
     * Joins special, deletable and default items in that order and keeps an item's GUID when
     * bContained is false or the item is removable; for example, special [a], deletable [b,
     * removable] and default [c] give [a, b, c], or only [b] with bContained true.
     */
    public List<String> getVisibleGuids(final boolean bContained) {
        final List<PanelItem> deletableItemList = this.deletableItems;

        final List<PanelItem> defaultItemList = this.defaultItems;

        final List<PanelItem> itemList = new ArrayList<>();
        itemList.addAll(this.specialItems);
        itemList.addAll(deletableItemList);
        itemList.addAll(defaultItemList);

        final List<String> guidList = new ArrayList<>();

        for (final PanelItem item : itemList) {
            if (!bContained || item.removable) {
                guidList.add(item.guid);
            }
        }

        // Built-in and preset SKUs skip every later filter, the quick-launch one included.
        if (SkuManager3.isBuiltinSku(this.sku) || SkuManager3.isPresetSku(this.sku)) {
            return guidList;
        }

        // Exclusions for the SKU's type are applied before IAP blocking, and both filters keep the
        // relative order of the GUIDs that remain.
        final List<String> tmpGuidList = this.filterBlocked(
                Lists.newArrayList(Collections2.filter(guidList, this::isAllowed)));

        // Quick-launch narrowing applies only when the flag is on and this SKU's quick-launch list
        // is non-empty; an empty list leaves the result unfiltered instead of emptying it.
        return !QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() || CollectionUtils.isEmpty(SkuManager3.getInstance().getQuickLaunchGuids(this.sku.getGuid())) ? tmpGuidList : Lists.newArrayList(Collections2.filter(tmpGuidList, this::isListed));
    }

    private boolean isAllowed(final String input) {
        return !SkuManager3.getInstance().isExcluded(sku.getType(), input);
    }

    /**
     * Fetches the quick-launch list again for each GUID tested.
     */
    private boolean isListed(final String input) {
        return SkuManager3.getInstance().getQuickLaunchGuids(this.sku.getGuid()).contains(input);
    }

    /**
     * Returns the default item GUIDs in load order, with none of the filters that getVisibleGuids
     * applies.
     */
    public List<String> getDefaultGuids() {
        final List<String> guidList = new ArrayList<>();

        for (final PanelItem item : this.defaultItems) {
            guidList.add(item.guid);
        }

        return guidList;
    }

    /**
     * When the IAP filter preference is off, the same list instance is returned; otherwise the
     * result is a new list without the GUIDs in the purchase-check cache's blocked set.
     */
    private List<String> filterBlocked(final List<String> guidList) {
        if (!IapPreferences.isFilterEnabled()) {
            return guidList;
        }

        return Lists.newArrayList(Collections2.filter(guidList, BeautyToolItemAdapter::isNotBlocked));
    }

    private static boolean isNotBlocked(final String input) {
        return !CheckPurchaseTask.Cache.getInstance().blockedGuids.contains(input);
    }

    /**
     * Rebuilds deletableItems from downloaded patterns: eye shadow with a palette uses that
     * palette's patterns minus those already in defaultItems, and every other case uses all
     * downloaded patterns of the mode.
     */
    private void refreshDeletableItems(final BeautyMode beautyMode, final String paletteGUID) {
        this.deletableItems.clear();

        List<String> patternGUIDs = null;

        if (null != paletteGUID && beautyMode == BeautyMode.EYE_SHADOW) {
            Log.debug("BeautyToolPanelItemAdapter", "[refreshDeletableItems] EYE_SHADOW");

            this.customized = true;

            // A non-empty SKU GUID narrows the query to that SKU's patterns in the palette, with
            // no filter IDs; otherwise every downloaded pattern of the palette is used.
            patternGUIDs = !TextUtils.isEmpty(this.skuGuid)
                    ? PanelDataCenter.getSkuPatternGuids(this.paletteGuid, this.skuGuid, Collections.<Integer>emptyList(), YMKPrimitiveData.SourceType.DOWNLOAD)
                    : PanelDataCenter.getPalettePatternGuids(paletteGUID, YMKPrimitiveData.SourceType.DOWNLOAD);

            final List<String> tmpPatternGUIDs = new ArrayList<>();

            // Drops patterns already shown as default items by scanning defaultItems for each
            // pattern; for example, patterns [p1, p2] with defaults [p2] leave [p1].
            for (final String patternGUID : patternGUIDs) {
                boolean contained = false;

                for (final PanelItem defaultItem : this.defaultItems) {
                    if (patternGUID.equals(defaultItem.guid)) {
                        contained = true;
                        break;
                    }
                }

                if (!contained) {
                    tmpPatternGUIDs.add(patternGUID);
                }
            }

            patternGUIDs = tmpPatternGUIDs;
        } else {
            Log.debug("BeautyToolPanelItemAdapter", "[refreshDeletableItems] not EYE_SHADOW");

            patternGUIDs = PanelDataCenter.getPatternGuids(beautyMode, YMKPrimitiveData.SourceType.DOWNLOAD);
        }

        // Reverses the downloaded list in place for every mode except eye shadow; the collection
        // and premium patterns appended below come after the reversal and keep their query order.
        if (beautyMode != BeautyMode.EYE_SHADOW) {
            Collections.reverse(patternGUIDs);
        }

        // Collection and premium patterns are added only when IAP is unlocked and this adapter has
        // no palette GUID, whether null or empty.
        if (IAPInfo.getInstance().isIapUnlocked() && TextUtils.isEmpty(this.paletteGuid)) {
            patternGUIDs.addAll(PanelDataCenter.getPatternGuids(beautyMode, YMKPrimitiveData.SourceType.MAKEUP_COLLECTION));

            patternGUIDs.addAll(PanelDataCenter.getPatternGuids(beautyMode, YMKPrimitiveData.SourceType.MAKEUP_PREMIUM));
        }

        Log.debug("BeautyToolPanelItemAdapter", "[refreshDeletableItems] patternGUIDs={" + patternGUIDs + "}");

        // Skips GUIDs without source info and leaves out any GUID that SkuCatalog resolves to a
        // SKU for this mode, so only patterns not tied to a catalog SKU become deletable.
        for (final String guid : patternGUIDs) {
            final YMKPrimitiveData.ColorSourceInfo info = PanelDataCenter.getSourceInfo(guid);

            if (null == info) {
                continue;
            }

            if (null == SkuCatalog.findSku(guid, beautyMode)) {
                this.deletableItems.add(new PanelItem(info));
            }
        }

        Log.debug("BeautyToolPanelItemAdapter", "[refreshDeletableItems] mDeletableItems={" + this.deletableItems + "}");
    }

    public boolean isCustomized() {
        return this.customized;
    }

    /**
     * Chooses between the palette path for built-in and preset SKUs and initItemsBySku for other
     * SKUs, then, for any mode but eye shadow, falls back to the mode's DEFAULT patterns if
     * defaultItems is still empty.
     */
    private void initItems() {
        List<String> patternGUIDs = null;

        if (SkuManager3.isBuiltinSku(this.sku) || SkuManager3.isPresetSku(this.sku)) {
            Log.debug("BeautyToolPanelItemAdapter", "[initItems] isBuiltin");

            // The ORIGINAL palette GUID selects the mode's stock patterns; any other palette loads
            // that palette's saved patterns from the database.
            boolean isOriginal = YMKPrimitiveData.ColorCountInfo.ORIGINAL.getGuid().equals(this.paletteGuid);

            if (!isOriginal) {
                Log.debug("BeautyToolPanelItemAdapter", "[initItems] !isOriginal");

                this.customized = true;

                final List<YMKPrimitiveData.SourceType> sourceTypes;

                // Lipstick gets no palette patterns here, so its defaultItems stay empty until the
                // fallback at the end of initItems fills them.
                boolean isLipSticker = this.beautyMode == BeautyMode.LIP_STICK;

                if (!isLipSticker) {
                    // CUSTOM patterns come first, and the palette's DEFAULT patterns are appended
                    // without duplicates; for example, custom [c1, d1] and default [d1, d2] give
                    // [c1, d1, d2].
                    patternGUIDs = PatternInfoDao.MakeupColorRepository.queryPatternGuids(YmkDatabase.getReadableDatabase(), this.paletteGuid, YMKPrimitiveData.SourceType.CUSTOM);

                    Log.debug("BeautyToolPanelItemAdapter", "[initItems] getPatternIds::patternGUIDs={" + patternGUIDs + "}");

                    sourceTypes = new ArrayList<>();
                    sourceTypes.add(YMKPrimitiveData.SourceType.DEFAULT);

                    for (final YMKPrimitiveData.SourceType sourceType : sourceTypes) {
                        final List<String> guids = PatternInfoDao.MakeupColorRepository.queryPatternGuids(YmkDatabase.getReadableDatabase(), this.paletteGuid, sourceType);

                        Log.debug("BeautyToolPanelItemAdapter", "[initItems] sourceType=" + sourceType + ", Guids={" + guids + "}");

                        for (final String guid : guids) {
                            if (!patternGUIDs.contains(guid)) {
                                patternGUIDs.add(guid);
                            }
                        }

                        Log.debug("BeautyToolPanelItemAdapter", "[initItems] sourceType=" + sourceType + ", patternGUIDs={" + patternGUIDs + "}");
                    }
                } else {
                    patternGUIDs = Collections.emptyList();
                }
            } else {
                Log.debug("BeautyToolPanelItemAdapter", "[initItems] isOriginal");

                // Eye lines and eye lashes start from the mode's extra patterns, so those come
                // before the DEFAULT patterns appended next.
                boolean isEyeLines = this.beautyMode == BeautyMode.EYE_LINES || this.beautyMode == BeautyMode.EYE_LASHES;

                if (isEyeLines) {
                    patternGUIDs = PanelDataCenter.getExtraPatternGuids(this.beautyMode);
                } else {
                    patternGUIDs = new ArrayList<>();
                }

                Log.debug("BeautyToolPanelItemAdapter", "[initItems] isEyeLines::patternGUIDs={" + patternGUIDs + "}");

                patternGUIDs.addAll(PanelDataCenter.getPatternGuids(this.beautyMode, YMKPrimitiveData.SourceType.DEFAULT));

                Log.debug("BeautyToolPanelItemAdapter", "[initItems] getPatternIds::patternGUIDs={" + patternGUIDs + "}");


                // For eye contact, the pattern currently applied is also appended when its palette
                // maps to a non-empty item GUID.
                if (this.beautyMode == BeautyMode.EYE_CONTACT && StatusManager.getInstance().getCurrentMakeup() != null && StatusManager.getInstance().getCurrentMakeup().getEyeContact() != null
                        && PanelDataCenter.getPaletteInfo(StatusManager.getInstance().getCurrentMakeup().getEyeContact().getPaletteGuid()).getItemGuid() != null
                        && !"".equals(PanelDataCenter.getPaletteInfo(StatusManager.getInstance().getCurrentMakeup().getEyeContact().getPaletteGuid()).getItemGuid())) {
                    patternGUIDs.add(StatusManager.getInstance().getCurrentMakeup().getEyeContact().getPatternGuid());
                    Log.debug("BeautyToolPanelItemAdapter", "[initItems] isEyeColor::patternGUIDs={" + patternGUIDs + "}");
                } else if (this.beautyMode == BeautyMode.WIG && StatusManager.getInstance().getCurrentMakeup() != null && StatusManager.getInstance().getCurrentMakeup().getWig() != null && StatusManager.getInstance().getCurrentMakeup().getWig().getPaletteGuid() != null
                && PanelDataCenter.getPaletteInfo(StatusManager.getInstance().getCurrentMakeup().getWig().getPaletteGuid()).getItemGuid() != null
                        && !PanelDataCenter.getPaletteInfo(StatusManager.getInstance().getCurrentMakeup().getWig().getPaletteGuid()).getItemGuid().isEmpty()
                        && (Objects.requireNonNull(PanelDataCenter.getSourceInfo(StatusManager.getInstance().getCurrentMakeup().getWig().getPatternGuid())).getColors() == null
                        || Objects.requireNonNull(PanelDataCenter.getSourceInfo(StatusManager.getInstance().getCurrentMakeup().getWig().getPatternGuid())).getColors().isEmpty())) {
                    // For a wig, the current pattern is appended only when its palette has a
                    // non-empty item GUID and the pattern's source info has no colors.
                    patternGUIDs.add(StatusManager.getInstance().getCurrentMakeup().getWig().getPatternGuid());
                    Log.debug("BeautyToolPanelItemAdapter", "[initItems] isWig::patternGUIDs={" + patternGUIDs + "}");
                }
            }

            // Patterns without source info are skipped, so defaultItems can end up shorter than
            // the GUID list, or empty.
            for (int i = 0; i < patternGUIDs.size(); ++i) {
                final String guid = patternGUIDs.get(i);

                final YMKPrimitiveData.ColorSourceInfo info = PanelDataCenter.getSourceInfo(guid);

                if (null == info) {
                    continue;
                }

                this.defaultItems.add(new PanelItem(info));
            }

            Log.debug("BeautyToolPanelItemAdapter", "[initItems] mDefaultItems={" + this.defaultItems + "}");

            // Only eyebrows get special items, taken from the fixed set of special eyebrow GUIDs.
            switch (this.beautyMode) {
                case EYE_BROW: {
                    final List<String> specialGuidList = new ArrayList<>();

                    specialGuidList.addAll(TemplateConsts.SPECIAL_EYEBROW_GUIDS);

                    for (final String patternGuid : specialGuidList) {
                        final YMKPrimitiveData.ColorSourceInfo info = PanelDataCenter.getSourceInfo(patternGuid);

                        if (null == info) {
                            continue;
                        }

                        this.specialItems.add(new BeautyToolItemAdapter.PanelItem(info));
                    }
                }
                break;

                default: {

                }
            }

            // Must run after defaultItems is filled, because the eye-shadow branch removes
            // patterns already present in defaultItems.
            this.refreshDeletableItems(this.beautyMode, this.paletteGuid);
        } else {
            Log.debug("BeautyToolPanelItemAdapter", "[initItems] !isBuiltin");

            this.initItemsBySku();
        }

        // Eye shadow is excluded here, so when nothing else loaded its panel can show only
        // deletable items.
        if (this.defaultItems.isEmpty() && this.beautyMode != BeautyMode.EYE_SHADOW) {
            Log.debug("BeautyToolPanelItemAdapter", "[initItems] mDefaultItems empty and not EYE_SHADOW");

            // Nothing was loaded: fall back to the mode's default patterns.
            final List<String> patterns = PanelDataCenter.getPatternGuids(this.beautyMode, YMKPrimitiveData.SourceType.DEFAULT);

            // In this fallback the extra eye-line patterns come after the DEFAULT ones, the
            // reverse of the original-palette order, and eye lashes get no extras.
            if (this.beautyMode == BeautyMode.EYE_LINES) {
                patterns.addAll(PanelDataCenter.getExtraPatternGuids(this.beautyMode));
            }

            Log.debug("BeautyToolPanelItemAdapter", "[initItems] patterns={" + patterns + "}");

            for (final String guid : patterns) {
                final YMKPrimitiveData.ColorSourceInfo info = PanelDataCenter.getSourceInfo(guid);

                if (null == info) {
                    continue;
                }

                switch (this.beautyMode) {
                    case EYE_BROW:
                        // Special eyebrow GUIDs are kept out of defaultItems, so they are never
                        // listed as both special and default items.
                        if (!TemplateConsts.SPECIAL_EYEBROW_GUIDS.contains(info.getGuid())) {
                            this.defaultItems.add(new PanelItem(info));
                        }
                        break;

                    default:
                        this.defaultItems.add(new PanelItem(info));
                        break;
                }
            }

            Log.debug("BeautyToolPanelItemAdapter", "[initItems] mDefaultItems={" + this.defaultItems + "}");
        }
    }

    /**
     * Loads items for SKUs that are neither built-in nor preset: any palette other than
     * NULL_PALETTE loads that palette's SKU-sourced patterns, and NULL_PALETTE uses the SKU's own
     * item GUIDs.
     */
    private void initItemsBySku() {
        List<String> patternGUIDs = null;

        boolean isNull = SkuUnit2.Palette.NULL_PALETTE.getPaletteGuid().equals(this.paletteGuid);

        if (!isNull) {
            Log.debug("BeautyToolPanelItemAdapter", "[initItemsBySku] !isNull");

            this.customized = true;

            final List<YMKPrimitiveData.SourceType> sourceTypes = new ArrayList<>();
            sourceTypes.add(YMKPrimitiveData.SourceType.SKU);

            patternGUIDs = new ArrayList<>();

            for (final YMKPrimitiveData.SourceType sourceType : sourceTypes) {
                // The query is scoped by palette GUID, SKU GUID and filterIds, and the contains
                // check keeps only the first occurrence of each GUID.
                final List<String> guids = PanelDataCenter.querySkuPatternGuids(this.paletteGuid, this.skuGuid, this.filterIds, sourceType).getList();

                Log.debug("BeautyToolPanelItemAdapter", "[initItemsBySku] Guids={" + guids + "}");

                for (final String guid : guids) {
                    if (!patternGUIDs.contains(guid)) {
                        patternGUIDs.add(guid);
                    }
                }
            }

            Log.debug("BeautyToolPanelItemAdapter", "[initItemsBySku] patternGUIDs={" + patternGUIDs + "}");

            final boolean empty = patternGUIDs.isEmpty();

            // With no SKU patterns, deletable items are loaded and the mode's DEFAULT patterns
            // take their place; this is the only case in which a SKU that is not built-in or
            // preset gets deletable items, and defaultItems is still empty at that point, so none
            // are dropped as duplicates.
            if (empty) {
                this.refreshDeletableItems(this.beautyMode, this.paletteGuid);

                patternGUIDs = PanelDataCenter.getPatternGuids(this.beautyMode, YMKPrimitiveData.SourceType.DEFAULT);

                Log.debug("BeautyToolPanelItemAdapter", "[initItemsBySku] patternGUIDs#isEmpty()={" + patternGUIDs + "}");
            }

            for (final String guid : patternGUIDs) {
                final YMKPrimitiveData.ColorSourceInfo info = PanelDataCenter.getSourceInfo(guid);

                if (null == info) {
                    continue;
                }

                this.defaultItems.add(new PanelItem(info));
            }

            Log.debug("BeautyToolPanelItemAdapter", "[initItemsBySku] mDefaultItems={" + defaultItems + "}");
        } else {
            Log.debug("BeautyToolPanelItemAdapter", "[initItemsBySku] isNull");

            // Each SKU item whose GUID has source info becomes a default item, in the order
            // getItems returns them.
            final Collection<SkuMetadata.Item> skuItems = this.sku.getItems();

            Log.debug("BeautyToolPanelItemAdapter", "[initItemsBySku] skuItems={" + skuItems + "}");

            for (final SkuMetadata.Item skuItem : skuItems) {
                final YMKPrimitiveData.ColorSourceInfo info = PanelDataCenter.getSourceInfo(skuItem.getGuid());

                if (null != info) {
                    this.defaultItems.add(new PanelItem(info));
                }
            }

            Log.debug("BeautyToolPanelItemAdapter", "[initItemsBySku] mDefaultItems={" + this.defaultItems + "}");

            // If none of the SKU's items resolved, the default palette for the SKU's type supplies
            // the items.
            if (this.defaultItems.isEmpty()) {
                this.defaultItems.addAll(this.getSkuDefaultItems());
            }
        }
    }

    /**
     * Returns an empty collection when SkuTemplateUtils finds no default palette for the SKU type;
     * otherwise the string found is passed as the palette argument of getPalettePatternGuids, with
     * a null source type.
     */
    private Collection<PanelItem> getSkuDefaultItems() {
        final Collection<PanelItem> items = new ArrayList<>();

        final String beautyMode = SkuTemplateUtils.findDefaultPalette(this.sku.getType());

        if (null == beautyMode) {
            return items;
        }

        final List<String> guidList = PanelDataCenter.getPalettePatternGuids(beautyMode, null);

        for (final String guid : guidList) {
            final YMKPrimitiveData.ColorSourceInfo info = PanelDataCenter.getSourceInfo(guid);

            if (null == info) {
                continue;
            }

            items.add(new PanelItem(info));
        }

        return items;
    }

    /**
     * Holds one pattern's GUID and whether its origin marks it removable; getVisibleGuids checks
     * that flag when bContained is true.
     */
    private static final class PanelItem {
        public final String guid;
        public final boolean removable;

        public PanelItem(final YMKPrimitiveData.ColorSourceInfo info) {
            this.guid = info.getGuid();
            this.removable = info.getOrigin().isRemovable();
        }
    }
}

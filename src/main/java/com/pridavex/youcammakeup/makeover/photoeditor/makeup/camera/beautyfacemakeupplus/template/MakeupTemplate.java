/*
 * Wraps each source of a makeup selection behind the TemplateItem and SkuSelection accessors: a
 * download-use template, a SKU try-it link, a color-picker deep link, an edited photo session, or
 * a live camera session. Static factories choose the concrete item; forActivity checks the
 * activity's inputs in a fixed order and returns the first one that parses. Each nested item keeps
 * its source as the target and answers pattern, palette, color and SKU ids from it, while the sub
 * type always comes from the SKU metadata of getSkuId(). The session and live items also rebuild a
 * display name by matching current layer or color names against the sub-palette names
 * PanelDataCenter lists for the palette.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import android.app.Activity;
import android.text.TextUtils;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadUseUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.StringUtils;
import com.pf.makeupcam.camera.ContourEffectState;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.FaceEyeShadowItem;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.template.TemplateConsts;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class MakeupTemplate implements TemplateItem, SkuSelection {
    /**
     * Checks for a download-use template first, then a try-it URL, then a color-picker deep link,
     * and the first non-null result wins, so an activity carrying several of these yields only the
     * earliest kind. Returns null when none is present.
     */
    public static MakeupTemplate forActivity(final Activity activity) {
        final DownloadUseUtils.UseTemplate downloadUseTemplate = DownloadUseUtils.getUseTemplate(activity);
        if (downloadUseTemplate != null) {
            return new DownloadUseItem(downloadUseTemplate);
        }

        final SkuTemplateUtils.SkuTryItUrl tryItUrl = SkuTemplateUtils.getTryItUrl(activity);
        if (tryItUrl != null) {
            return new SkuTryItItem(tryItUrl);
        }

        final ColorPickerUnit.DeepLinkInfo deepLinkInfo = ColorPickerUnit.parseDeepLink(activity);
        if (deepLinkInfo != null) {
            return new ColorPickerItem(deepLinkInfo);
        }

        return null;
    }

    public static MakeupTemplate forSkuTryIt(final SkuTemplateUtils.SkuTryItUrl tryItUrl) {
        return new SkuTryItItem(tryItUrl);
    }

    /**
     * Only FACE_CONTOUR keeps the sub type, because it decides whether the session's highlight
     * data or contour data is read; every other mode drops subType and reads the mode's general
     * color.
     */
    public static MakeupTemplate forSessionSubType(final SessionState session, final BeautyMode beautyMode, final ItemSubType subType) {
        if (beautyMode == BeautyMode.FACE_CONTOUR) {
            return new SessionSettingItem(session, beautyMode, subType);
        }
        else {
            return forSession(session, beautyMode);
        }
    }

    /**
     * Reads the mode's general color from the session's data edit center, and the item's sub type
     * stays NONE.
     */
    public static MakeupTemplate forSession(final SessionState session, final BeautyMode beautyMode) {
        return new SessionSettingItem(session, beautyMode);
    }

    public static MakeupTemplate forLive(final CameraSession cameraSession, final BeautyMode beautyMode, final ItemSubType subType) {
        return new LiveSettingItem(cameraSession, beautyMode, subType);
    }

    /**
     * Alias of getSkuId(), so for a session item without SKU metadata this is the literal
     * NO_SKU_ID.
     */
    public String getSkuGuid() {
        return getSkuId();
    }

    public String getPaletteGuid() {
        return getPaletteId();
    }

    /** The SKU set a try-it link names; other templates have none. */
    public String getSkuSetId() {
        return getTarget() instanceof SkuTemplateUtils.SkuTryItUrl ? ((SkuTemplateUtils.SkuTryItUrl) getTarget()).getSkuSetId() : null;
    }

    /** A template names its SKU set by id only, so the check looks the set up by getSkuSetId(). */
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetItem getSkuSetItem() {
        return null;
    }

    // True when a pattern is set but no palette.
    public boolean hasPatternOnly() {
        return !TextUtils.isEmpty(getPatternId()) && TextUtils.isEmpty(getPaletteId());
    }

    /**
     * A private constructor means only the nested item classes can extend MakeupTemplate, so the
     * static factories are the only way to get instances.
     */
    private MakeupTemplate() {}

    /**
     * Holds the source object as target, and each subclass maps its accessors onto that object.
     */
    private static abstract class BaseItem<T> extends MakeupTemplate {
        final T target;

        BaseItem(final T target) {
            this.target = target;
        }


        @Override
        public T getTarget() {
            return target;
        }

        /**
         * Looks up SKU metadata for getSkuId(), deriving the SKU type from the same id, and pairs
         * its sub type with getBeautyMode(). No nested item overrides this, so session and live
         * items built with a sub type still report the one stored in the SKU metadata.
         */
        @Override
        public ItemSubType getSubType() {
            final SkuMetadata skuMetadata = SkuManager3.getInstance().getSkuMetadata(getSkuId(), SkuUnit2.getSkuType(getSkuId()));
            return ItemSubType.of(getBeautyMode(), skuMetadata.getSubType());
        }

        @Override
        public String toString() {
            // Calls getSubType(), so building this string performs a SKU metadata lookup.
            return "PatternId=" + getPatternId() + ", PaletteId=" + getPaletteId() + ", SkuId=" + getSkuId() + ", BeautyMode=" + getBeautyMode() + ", ItemSubType=" + getSubType();
        }

        @Override
        public boolean isColorPicker() {
            return false;
        }
    }

    /**
     * Every id, the mode and the selected name come straight from the parsed deep link, and this
     * is the only item whose isColorPicker() returns true.
     */
    private static class ColorPickerItem extends BaseItem<ColorPickerUnit.DeepLinkInfo> {
        ColorPickerItem(final ColorPickerUnit.DeepLinkInfo deepLinkInfo) {
            super(deepLinkInfo);
        }

        @Override
        public String getPatternId() {
            return target.getPatternId();
        }

        @Override
        public String getPaletteId() {
            return target.getPaletteId();
        }

        @Override
        public String getColorId() {
            return target.getColorId();
        }

        @Override
        public String getSkuId() {
            return target.getSkuId();
        }

        @Override
        public BeautyMode getBeautyMode() {
            return target.getBeautyMode();
        }

        @Override
        public String toString() {
            return "ColorPickerItem [" + super.toString() + "]";
        }


        @Override
        public String getSelectedName() {
            return target.getSelectedName();
        }

        @Override
        public boolean isColorPicker() {
            return true;
        }
    }

    private static class SessionSettingItem extends BaseItem<SessionState> {
        final BeautyMode mode;
        /**
         * Captured once at construction and read by every id getter; when it is null those getters
         * return null and getBeautyMode() returns UNDEFINED.
         */
        final DataEditCenter.EffectLevel generalColor;
        final DataEditCenter editCenter;
        /**
         * Stays NONE unless the three-argument constructor sets it; getSelectedName() uses it to
         * choose the highlight layer or the contour layer.
         */
        ItemSubType subType = ItemSubType.NONE;

        SessionSettingItem(final SessionState session, final BeautyMode mode) {
            super(session);
            this.mode = mode;
            this.editCenter = session.getDataEditCenter();
            this.generalColor = session.getDataEditCenter().getGeneralColor(mode);
        }

        SessionSettingItem(final SessionState session, final BeautyMode mode, final ItemSubType subType) {
            super(session);
            this.mode = mode;
            this.editCenter = session.getDataEditCenter();
            // HIGHLIGHT takes the highlight data, and any other sub type, including NONE, takes
            // the contour data.
            this.generalColor = subType == ItemSubType.HIGHLIGHT ? session.getDataEditCenter().getHighlight() : session.getDataEditCenter().getContour();
            this.subType = subType;

        }

        @Override
        public String getPatternId() {
            return generalColor != null ? generalColor.getPatternId() : null;
        }

        @Override
        public String getPaletteId() {
            return generalColor != null ? generalColor.getPaletteId() : null;
        }

        @Override
        public String getColorId() {
            return generalColor != null ? generalColor.getColorId() : null;
        }

        @Override
        public String getSkuId() {
            // Falls back to the literal NO_SKU_ID when there is no color data or the data carries
            // no SKU metadata.
            return generalColor != null && generalColor.getSkuMetadata() != null ? generalColor.getSkuMetadata().getSkuGuid() : "NO_SKU_ID";
        }

        @Override
        public BeautyMode getBeautyMode() {
            return generalColor != null ? mode : BeautyMode.UNDEFINED;
        }

        @Override
        public String toString() {
            return "Session [mMode=" + mode + ", mGeneralColor=" + generalColor + ", super={" + super.toString() + "}]";
        }

        private boolean isAvailable() {
            // Both highlight and contour data must exist and name a non-empty palette before the
            // combined name is tried.
            return editCenter.getHighlight() != null && editCenter.getContour() != null
                    && !TextUtils.isEmpty(editCenter.getHighlight().getPaletteId())
                    && !TextUtils.isEmpty(editCenter.getContour().getPaletteId());
        }

        // Tries the combined highlight/contour name first, then the name of the single layer.
        @Override
        public String getSelectedName() {
            String name = null;
            switch (mode) {
                case FACE_CONTOUR:
                    if (editCenter != null) {
                        if (isAvailable()) {
                            // Both variables hold palette ids. The combined name applies only when
                            // the two layers share one palette and the highlight has at least two
                            // colors.
                            final String highlightPatternId = editCenter.getHighlight().getPaletteId();
                            final String contourPatternId = editCenter.getContour().getPaletteId();
                            if (!TextUtils.isEmpty(highlightPatternId) && !TextUtils.isEmpty(contourPatternId)
                                    && highlightPatternId.equals(contourPatternId)
                                    && editCenter.getHighlight().getColors().size() >= 2) {
                                // Asks the palette for names at the combined contour-and-highlight
                                // position and accepts the name only if that list holds the exact
                                // string "highlightSub, contourSub"; for example, highlight "Soft"
                                // and contour "Deep" must match an entry "Soft, Deep".
                                final int position = TemplateConsts.PatternPosition.combine(TemplateConsts.PatternPosition.CONTOUR, TemplateConsts.PatternPosition.HIGHLIGHT);
                                final List<String> selectedSubPalette = PanelDataCenter.getSubPaletteNames(highlightPatternId, Collections.singletonList(position));
                                if (!CollectionUtils.isEmpty(selectedSubPalette)) {
                                    if (selectedSubPalette.contains(editCenter.getHighlight().getSubPaletteName() + ", " + editCenter.getContour().getSubPaletteName())) {
                                        name = editCenter.getHighlight().getSubPaletteName() + ", " + editCenter.getContour().getSubPaletteName();
                                    }
                                }
                            }
                        }


                        // Falls back to a single layer: the highlight layer for a HIGHLIGHT sub
                        // type, the contour layer otherwise. A layer with fewer than two colors
                        // gets no name.
                        if (TextUtils.isEmpty(name)) {
                            final DataEditCenter.FaceContourData data = subType == ItemSubType.HIGHLIGHT ? editCenter.getHighlight() : editCenter.getContour();
                            if (data != null && data.getColors().size() >= 2) {
                                final int position;
                                if (subType == ItemSubType.HIGHLIGHT) {
                                    position = TemplateConsts.PatternPosition.HIGHLIGHT.getValue();
                                }
                                else {
                                    position = TemplateConsts.PatternPosition.CONTOUR.getValue();
                                }

                                final List<String> selectedSubPalette = PanelDataCenter.getSubPaletteNames(data.getPaletteId(), Collections.singletonList(position));
                                if (!CollectionUtils.isEmpty(selectedSubPalette)) {
                                    if (selectedSubPalette.contains(String.valueOf(data.getSubPaletteName()))) {
                                        name = String.valueOf(data.getSubPaletteName());
                                    }
                                }
                            }
                        }
                    }

                    break;
                case EYE_SHADOW:
                    if (editCenter != null) {
                        final DataEditCenter.EyeShadowData data = editCenter.getEyeShadow();
                        if (data != null && data.isEnabled()) {
                            // Joins the chosen colors' names with ", " in list order, so a name is
                            // found only when the palette lists that exact sequence; for example,
                            // colors "Gold" and "Bronze" match "Gold, Bronze" but not "Bronze,
                            // Gold".
                            final String userSelectedColor = Joiner.on(", ").join(Lists.transform(data.getEyeShadowColors(), DataEditCenter.EyeShadowData.EyeShadowColor::getName));
                            final List<String> eyeShadowColorNames = PanelDataCenter.getSubPaletteNames(data.getPaletteId(), null);
                            // Every match equals userSelectedColor, so continuing the loop after a
                            // hit cannot change the result.
                            for (final String colorName : eyeShadowColorNames) {
                                if (userSelectedColor.equals(colorName)) {
                                    name = colorName;
                                }
                            }
                        }
                    }

                    break;
                case HAIR_DYE:
                    if (editCenter != null) {
                        final DataEditCenter.StyleData styleData = editCenter.getHairDye();
                        // A name is given only for a dye with exactly two colors, and it is the
                        // first name PanelDataCenter lists for the palette rather than one matched
                        // against the chosen colors.
                        if (styleData != null && styleData.isEnabled() && !CollectionUtils.isEmpty(styleData.getColors()) && styleData.getColors().size() == 2) {
                            final List<String> dyeColors = PanelDataCenter.getHairDyeNames(styleData.getPaletteId());
                            if (!CollectionUtils.isEmpty(dyeColors)) {
                                name = dyeColors.get(0);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            return name;
        }
    }

    /**
     * Ids and mode come from the downloaded template's public fields; this item carries no color
     * id and no display name.
     */
    private static class DownloadUseItem extends BaseItem<DownloadUseUtils.UseTemplate> {
        DownloadUseItem(final DownloadUseUtils.UseTemplate useTemplate) {
            super(useTemplate);
        }

        @Override
        public String getPatternId() {
            return target.patternGuid;
        }

        @Override
        public String getPaletteId() {
            return target.paletteGuid;
        }

        @Override
        public String getColorId() {
            return null;
        }

        @Override
        public String getSkuId() {
            // Returns a fixed literal instead of looking anything up, so getSubType() resolves
            // metadata for this same constant on every download-use item.
            return "Perfect";
        }

        @Override
        public BeautyMode getBeautyMode() {
            return target.beautyMode;
        }

        @Override
        public String getSelectedName() {
            return null;
        }

        @Override
        public String toString() {
            return "DownloadUse [" + super.toString() + "]";
        }
    }

    private static class SkuTryItItem extends BaseItem<SkuTemplateUtils.SkuTryItUrl> {
        SkuTryItItem(final SkuTemplateUtils.SkuTryItUrl tryItUrl) {
            super(tryItUrl);
        }

        @Override
        public String getPatternId() {
            return target.getPatternId();
        }

        @Override
        public String getPaletteId() {
            return target.getPaletteId();
        }

        @Override
        public String getColorId() {
            return target.getColorId();
        }


        @Override
        public String getSkuId() {
            return target.skuGuid;
        }

        @Override
        public BeautyMode getBeautyMode() {
            // Maps the link's SKU type to a beauty mode instead of reading a mode from the link.
            return SkuTemplateUtils.getBeautyModeForSku(target.type);
        }

        @Override
        public String getSelectedName() {
            // Trims each sub-palette name and joins the names with ", "; for example, [" Rose",
            // "Plum "] gives "Rose, Plum". An empty list gives null, and a leading entry that
            // trims to empty leaves result empty, so the next name is added without a separator.
            if (CollectionUtils.isEmpty(target.getSubPalette())) {
                return null;
            }

            String result = "";
            for (final String paletteName : target.getSubPalette()) {
                result += TextUtils.isEmpty(result) ? paletteName.trim() : ", " + paletteName.trim();
            }
            return result;
        }

        @Override
        public String toString() {
            return "SkuTryIt [" + super.toString() + "]";
        }
    }

    /**
     * Reads the live camera session on every call instead of capturing values. Pattern, palette
     * and color ids are null while the mode's effect is disabled, and the SKU id is then
     * NO_SKU_ID.
     */
    private static class LiveSettingItem extends BaseItem<CameraSession> {
        final BeautyMode mode;
        /**
         * Matters only for FACE_CONTOUR, where it picks which layer's pattern, palette, SKU and
         * name are reported.
         */
        ItemSubType subType = ItemSubType.NONE;

        LiveSettingItem(final CameraSession session, final BeautyMode mode, final ItemSubType subType) {
            super(session);
            this.mode = mode;
            this.subType = subType;
        }

        @Override
        public String getPatternId() {
            // For FACE_CONTOUR the effect state is cast to ContourEffectState and one layer's
            // pattern is chosen; other modes ask the session directly for the mode's pattern.
            return isAvailable() ? mode == BeautyMode.FACE_CONTOUR ? pickPatternName(target.getEffectState(mode)) : target.getPatternId(mode) : null;
        }

        /**
         * Returns the shared pattern when both layers have the same one, and otherwise the layer
         * named by subType. For example, highlight "A" with contour "B" gives null for NONE and
         * "B" for CONTOUR; if only the highlight has a pattern, CONTOUR also gives null.
         */
        private String pickPatternName(final Object o) {
            final ContourEffectState contour = (ContourEffectState) o;
            if (contour != null) {
                final String highlight = contour.getHighlightLayer() != null ? contour.getHighlightLayer().getPatternId() : null;
                final String contourStr = contour.getContourLayer() != null ? contour.getContourLayer().getPatternId() : null;
                if (!StringUtils.isEmpty(highlight) && !TextUtils.isEmpty(contourStr)) {
                    if (highlight.equals(contourStr)) {
                        return highlight;
                    }
                    else if (subType == ItemSubType.HIGHLIGHT && !TextUtils.isEmpty(highlight)) {
                        return highlight;
                    }
                    else if (subType == ItemSubType.CONTOUR && !TextUtils.isEmpty(contourStr)) {
                        return contourStr;
                    }
                }
                else {
                    if (subType == ItemSubType.HIGHLIGHT && !TextUtils.isEmpty(highlight)) {
                        return highlight;
                    }
                    else if (subType == ItemSubType.CONTOUR && !TextUtils.isEmpty(contourStr)) {
                        return contourStr;
                    }
                }
            }
            return null;
        }


        @Override
        public String getPaletteId() {
            // Applies the same layer choice as getPatternId() to palette ids through
            // pickPaletteName.
            return isAvailable() ? mode == BeautyMode.FACE_CONTOUR ? pickPaletteName(target.getEffectState(mode)) : target.getPaletteId(mode) : null;
        }

        @Override
        public String getColorId() {
            return isAvailable() ? target.getColorId(mode) : null;
        }

        @Override
        public String getSkuId() {
            // For FACE_CONTOUR the metadata is looked up per sub type, so highlight and contour
            // can report different SKUs. The lookup runs first, and NO_SKU_ID is still returned
            // when the effect is off or no metadata is found.
            final SkuMetadata skuMetadata;
            if (mode == BeautyMode.FACE_CONTOUR) {
                skuMetadata = LiveMakeupState.getSkuMetadataBySubType(mode, subType);
            }
            else {
                skuMetadata = LiveMakeupState.getSkuMetadata(mode);
            }
            return isAvailable() && skuMetadata != null ? skuMetadata.getSkuGuid() : "NO_SKU_ID";
        }

        @Override
        public BeautyMode getBeautyMode() {
            return mode;
        }

        @Override
        public String toString() {
            return "LiveSetting [mMode=" + mode + ", super={" + super.toString() + "}]";
        }

        private boolean isAvailable() {
            return target.isEffectEnabled(mode);
        }

        /**
         * Mirrors pickPatternName over palette ids: the shared palette when both layers agree,
         * else the layer that subType names, else null.
         */
        private String pickPaletteName(final Object o) {
            final ContourEffectState contour = (ContourEffectState) o;
            if (contour != null) {
                final String highlight = contour.getHighlightLayer() != null ? contour.getHighlightLayer().getPaletteId() : null;
                final String contourStr = contour.getContourLayer() != null ? contour.getContourLayer().getPaletteId() : null;
                if (!StringUtils.isEmpty(highlight) && !TextUtils.isEmpty(contourStr)) {
                    if (highlight.equals(contourStr)) {
                        return highlight;
                    }
                    else if (subType == ItemSubType.HIGHLIGHT && !TextUtils.isEmpty(highlight)) {
                        return highlight;
                    }
                    else if (subType == ItemSubType.CONTOUR && !TextUtils.isEmpty(contourStr)) {
                        return contourStr;
                    }
                }
                else {
                    if (subType == ItemSubType.HIGHLIGHT && !TextUtils.isEmpty(highlight)) {
                        return highlight;
                    }
                    else if (subType == ItemSubType.CONTOUR && !TextUtils.isEmpty(contourStr)) {
                        return contourStr;
                    }
                }
            }
            return null;
        }

        @Override
        public String getSelectedName() {
            String name = null;
            switch (mode) {
                case FACE_CONTOUR:
                    // Uses the same two-step naming as the session item, reading from the live
                    // contour effect state and trying the combined highlight-and-contour name
                    // before the single layer.
                    final ContourEffectState contourState = (ContourEffectState) target.getEffectState(mode);
                    if (contourState != null) {
                        final ContourEffectState.ContourLayerConfig highlightLayerConfig;

                        if (contourState.getHighlightLayer() != null && contourState.getContourLayer() != null) {
                            final String highlightPatternId = contourState.getHighlightLayer().getPaletteId();
                            final String contourPatternId = contourState.getContourLayer().getPaletteId();
                            if (!TextUtils.isEmpty(highlightPatternId) && !TextUtils.isEmpty(contourPatternId)
                                    && highlightPatternId.equals(contourPatternId)
                                    && contourState.getHighlightLayer().getColors().size() >= 2) {
                                final int position = TemplateConsts.PatternPosition.combine(TemplateConsts.PatternPosition.CONTOUR, TemplateConsts.PatternPosition.HIGHLIGHT);
                                final List<String> selectedSubPalette = PanelDataCenter.getSubPaletteNames(highlightPatternId, Collections.singletonList(position));
                                if (!CollectionUtils.isEmpty(selectedSubPalette)) {
                                    if (selectedSubPalette.contains(contourState.getHighlightLayer().getSubPaletteName() + ", " + contourState.getContourLayer().getSubPaletteName())) {
                                        name = contourState.getHighlightLayer().getSubPaletteName() + ", " + contourState.getContourLayer().getSubPaletteName();
                                    }
                                }
                            }
                        }


                        if (TextUtils.isEmpty(name)) {
                            // Holds the highlight layer for a HIGHLIGHT sub type and the contour
                            // layer for any other sub type; that layer needs at least two colors
                            // to be named.
                            highlightLayerConfig = subType == ItemSubType.HIGHLIGHT ? contourState.getHighlightLayer() : contourState.getContourLayer();
                            if (highlightLayerConfig != null && highlightLayerConfig.getColors().size() >= 2) {
                                final int position;
                                if (subType == ItemSubType.HIGHLIGHT) {
                                    position = TemplateConsts.PatternPosition.HIGHLIGHT.getValue();
                                }
                                else {
                                    position = TemplateConsts.PatternPosition.CONTOUR.getValue();
                                }

                                final List<String> selectedSubPalette = PanelDataCenter.getSubPaletteNames(highlightLayerConfig.getPaletteId(), Collections.singletonList(position));
                                if (!CollectionUtils.isEmpty(selectedSubPalette)) {
                                    if (selectedSubPalette.contains(String.valueOf(highlightLayerConfig.getSubPaletteName()))) {
                                        name = String.valueOf(highlightLayerConfig.getSubPaletteName());
                                    }
                                }
                            }
                        }
                    }

                    break;
                case EYE_SHADOW:
                    // For EYE_SHADOW the live effect state is cast to FaceEyeShadowItem, and a
                    // null state or an empty item list yields no name.
                    final FaceEyeShadowItem eyeShadowItem = (FaceEyeShadowItem) target.getEffectState(mode);
                    if (eyeShadowItem != null) {
                        final List<FaceEyeShadowItem.EyeShadowItem> list = eyeShadowItem.getItems();
                        if (!CollectionUtils.isEmpty(list)) {
                            // Joins the live items' color names in order and compares the result
                            // only with the names listed for the first item's palette.
                            final String userSelectedColor = Joiner.on(", ").join(Lists.transform(list, FaceEyeShadowItem.EyeShadowItem::getColorName));
                            final List<String> eyeShadowColorNames = PanelDataCenter.getSubPaletteNames(list.get(0).getPaletteGuid(), null);
                            for (final String colorName : eyeShadowColorNames) {
                                if (userSelectedColor.equals(colorName)) {
                                    name = colorName;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            return name;
        }
    }
}

/*
 * Helpers that turn SKU type strings into feature types, beauty modes and feature modes, build
 * asset paths and action-button drawables from a feature mode, look up palettes and names in the
 * makeup database, and check a selection for deleted assets. A SKU id resolves to a FeatureType by
 * name, then to the BeautyMode that carries that type. Most choices here (pattern versus palette
 * value, English versus localized name, whether an item guid counts) depend on whether that mode
 * is wearable. The selection check runs its database lookups on an I/O thread and shows a toast on
 * the main thread when something is missing. A static enabled flag, when set, makes getTryItUrl
 * ignore the intent's try-it extra, and SkuTryItUrl carries the serialized try-it request.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import android.app.Activity;
import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PaletteInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ToastHelper;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.SkuBeautyMode.FeatureMode;
import com.pf.ymk.model.SkuBeautyMode.FeatureMode.ActionButtonColor;
import com.pf.ymk.model.SkuBeautyMode.FeatureType;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Single;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class SkuTemplateUtils {

    /**
     * Process-wide switch, read in this class only by getTryItUrl; while it is true that method
     * returns null whatever the intent holds.
     */
    private static boolean enabled = false;

    /**
     * Compares the id case-insensitively with each constant's toString. The loop does not stop
     * early, so the last matching constant wins. No match, including a null id (for which
     * equalsIgnoreCase is false), leaves UNDEFINED.
     */
    public static FeatureType toFeatureType(String skuId) {
        FeatureType featureType = FeatureType.UNDEFINED;

        for (FeatureType type : FeatureType.values()) {
            if (type.toString().equalsIgnoreCase(skuId)) {
                featureType = type;
            }
        }
        return featureType;
    }

    /**
     * Resolves the sku id twice: once to its feature type, and once through that type to its
     * beauty mode. The sub type id is then read within that mode, and both results are combined
     * into a FeatureMode.
     */
    public static FeatureMode getFeatureMode(String skuId, String subTypeId) {
        final FeatureType featureType = toFeatureType(skuId);
        final BeautyMode beautyMode = getBeautyModeForSku(skuId);
        final ItemSubType subType = ItemSubType.of(beautyMode, subTypeId);
        return FeatureMode.of(featureType, subType);
    }

    /**
     * Scans every mode and keeps the last one, in declaration order, whose feature type equals the
     * argument; if none does, UNDEFINED is returned.
     */
    public static BeautyMode toBeautyMode(FeatureType featureType) {
        BeautyMode beautyMode = BeautyMode.UNDEFINED;
        for (BeautyMode mode : BeautyMode.values()) {
            if (mode.getFeatureType() == featureType) {
                beautyMode = mode;
            }
        }
        return beautyMode;
    }

    /**
     * Looks up the image by the mode's button colour and the given name; a pair with no entry,
     * such as an unlisted name, yields the UNDEFINED image, whose drawable is 0.
     */
    public static int getActionButtonDrawable(FeatureMode featureMode, String buttonName) {
        ActionButtonImage image = ActionButtonImage.fromColor(featureMode.getActionButtonColor(), buttonName);
        return image.drawable;
    }

    private static boolean hasNoGuid(FeatureMode featureMode) {
        return TextUtils.isEmpty(featureMode.getGuid());
    }

    private static String perfectImageName(FeatureMode featureMode, String id) {
        return featureMode.getGuid() + "_PERFECT_" + id + ".jpg";
    }

    public static String assetPath(String id) {
        return "assets://sku/" + id;
    }

    public static String menuImagePath(FeatureMode featureMode) {
        return assetPath(hasNoGuid(featureMode) ? "PERFECT_menu.png" : perfectImageName(featureMode, "menu"));
    }

    /**
     * Same rule as menuImagePath, with room in place of menu.
     */
    public static String roomImagePath(FeatureMode featureMode) {
        return assetPath(hasNoGuid(featureMode) ? "PERFECT_room.png" : perfectImageName(featureMode, "room"));
    }

    /** Modes whose items may come from a SKU (they have a SKU feature type). */
    public static boolean isSkuBased(BeautyMode mode) {
        return mode != null && mode.getFeatureType() != FeatureType.UNDEFINED;
    }

    public static BeautyMode getBeautyModeForSku(String skuId) {
        final FeatureType featureType = toFeatureType(skuId);
        return toBeautyMode(featureType);
    }

    /**
     * Wearable modes (WIG, EYE_CONTACT and accessories) take the pattern value, and every other
     * mode takes the palette value.
     */
    public static String selectByPattern(String skuId, String patternValue, String paletteValue) {
        final BeautyMode beautyMode = getBeautyModeForSku(skuId);
        return isWearable(beautyMode) ? patternValue : paletteValue;
    }

    /**
     * Swaps the two arguments, so wearable modes get the palette value and all others get the
     * pattern value.
     */
    public static String selectByPatternInverse(String skuId, String patternValue, String paletteValue) {
        return selectByPattern(skuId, paletteValue, patternValue);
    }

    /**
     * Uses the sku's first palette with no sub type filter; returns null when the sku has none.
     */
    public static YMKPrimitiveData.ColorCountInfo getPaletteData(final String skuGuid) {
        String palette = getFirstPaletteGuid(skuGuid);
        return palette != null ? PanelDataCenter.getPaletteData(palette, false) : null;
    }

    /**
     * With no sub types given, an empty filter list is passed. When nothing matches, the message
     * is logged together with a new NullPointerException, which is not thrown, and null is
     * returned, so callers must handle null.
     */
    public static String getFirstPaletteGuid(String skuGuid, ItemSubType... itemSubTypes) {
        List<String> palettes = PanelDataCenter.getPaletteGuids(skuGuid, Arrays.asList(itemSubTypes));
        if (!palettes.isEmpty()) {
            return palettes.get(0);
        } else {
            Log.error("SkuTemplateUtils", new NullPointerException("getFirstPaletteGuid: No matched palette, skuGuid = " + skuGuid));
            return null;
        }
    }

    /**
     * Same lookup as getFirstPaletteGuid with no sub type filter.
     */
    public static String findDefaultPalette(String skuGuid) {
        return getFirstPaletteGuid(skuGuid);
    }

    public static String getSkuNameById(String paletteId) {
        return PatternInfoDao.getName(YmkDatabase.getReadableDatabase(), paletteId);
    }

    public static String getPatternNameById(String patternId) {
        return PaletteInfoDao.getName(YmkDatabase.getReadableDatabase(), patternId);
    }

    /**
     * Returns the try-it request from the intent extra only when the activity's permission check
     * passes, the activity has an intent and the enabled flag is off; in every other case it
     * returns null. An absent extra also gives null.
     */
    public static SkuTryItUrl getTryItUrl(Activity activity) {
        return PermissionChecker.of(activity).pass() && activity.getIntent() != null && !isEnabled()
                ? (SkuTryItUrl) activity.getIntent().getSerializableExtra("EXTRA_KEY_SKU_TRY_IT_URL")
                : null;
    }

    /**
     * Checks without a current mode; UNDEFINED never equals EYE_SHADOW, so the plain existence
     * queries are used.
     */
    public static io.reactivex.Completable buildSelectionCheck(Activity activity, final SkuSelection selection) {
        return buildSelectionCheck(activity, selection, BeautyMode.UNDEFINED);
    }

    /**
     * The database check runs on the I/O scheduler and passes through RxHangUpSingle with the
     * activity's permission checker. It then moves to the main thread, where a toast is shown if
     * an asset is missing. The Boolean result is dropped, so the Completable completes whether or
     * not a toast appeared, and an exception from the check reaches the subscriber as an error.
     */
    public static io.reactivex.Completable buildSelectionCheck(Activity activity, final SkuSelection selection, final BeautyMode currentBeautyMode) {
        return Single.fromCallable((Callable<Boolean>) () -> hasMissingAsset(selection, currentBeautyMode))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(RxHangUpSingle.from(PermissionChecker.of(activity)))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess((io.reactivex.functions.Consumer<Boolean>) SkuTemplateUtils::showToast)
                .ignoreElement();
    }

    /**
     * Without a sku set id, the selection is missing when either its sku guid or its palette guid
     * is given but absent. With a set id, it counts as missing only when SkuManager3 reports the
     * set item unavailable and the set id is also absent from the sku set table.
     */
    private static Boolean hasMissingAsset(final SkuSelection selection, final BeautyMode currentBeautyMode) throws Exception {
        if (TextUtils.isEmpty(selection.getSkuSetId())) {
            return isMissingSku(selection.getSkuGuid(), currentBeautyMode) || isMissingPalette(selection.getPaletteGuid(), currentBeautyMode);
        } else {
            return !SkuManager3.isAvailable(selection.getSkuSetItem()) && isMissingSkuSet(selection.getSkuSetId());
        }
    }

    private static void showToast(Boolean toastError) throws Exception {
        if (toastError) ToastHelper.show(R.string.perfect365_asset_no_longer_exists_toast);
    }

    // True when a guid is given but not found in the database
    private static boolean isMissingSku(String skuGuid, BeautyMode beautyMode) {
        if (TextUtils.isEmpty(skuGuid)) return false;

        return beautyMode == BeautyMode.EYE_SHADOW
                ? !PaletteInfoDao.existsForEyeShadow(YmkDatabase.getReadableDatabase(), skuGuid)
                : !PaletteInfoDao.exists(YmkDatabase.getReadableDatabase(), skuGuid);
    }

    /**
     * Mirrors isMissingSku for the palette guid: an empty guid is never missing, and EYE_SHADOW
     * uses its own existence query.
     */
    private static boolean isMissingPalette(String paletteGuid, BeautyMode beautyMode) {
        if (TextUtils.isEmpty(paletteGuid)) return false;

        return beautyMode == BeautyMode.EYE_SHADOW
                ? !PatternInfoDao.existsForEyeShadow(YmkDatabase.getReadableDatabase(), paletteGuid)
                : !PatternInfoDao.exists(YmkDatabase.getReadableDatabase(), paletteGuid);
    }

    /**
     * An empty id is never missing; otherwise it is missing when the sku set table does not
     * contain it.
     */
    private static boolean isMissingSkuSet(String skuSetId) {
        return !TextUtils.isEmpty(skuSetId) && !SkuSetDatabase.contains(YmkDatabase.getReadableDatabase(), skuSetId);
    }

    /**
     * WIG and EYE_CONTACT are wearable outright, and other modes only if they are accessories. A
     * null mode throws NullPointerException, as any switch on a null enum does.
     */
    public static boolean isWearable(BeautyMode mode) {
        switch (mode) {
            case WIG:
            case EYE_CONTACT:
                return true;

            default:
                return mode.isAccessory();
        }
    }

    /**
     * Only HAIR_DYE and SKIN_TONER count; every other mode falls out of the switch and returns
     * false.
     */
    public static boolean isDyeMode(BeautyMode mode) {
        switch (mode) {
            case HAIR_DYE:
            case SKIN_TONER:
                return true;
        }

        return false;
    }

    /**
     * Walks the modes changed in the session, taking the English name for wearable modes and the
     * localized name otherwise. Empty names are dropped, so the list can be shorter than the set,
     * and its order follows the set's iteration order.
     */
    public static List<String> collectSkuNames(CameraSession session) {
        final Set<BeautyMode> changedSkuModes = session.getChangedBeautyModes();
        final List<String> skuNameList = new LinkedList<>();

        for (BeautyMode mode : changedSkuModes) {
            final String englishSkuName = CameraSession.getInstance().getEnglishSkuName(mode);
            final String localizedSkuName = CameraSession.getInstance().getLocalizedSkuName(mode);
            String skuName = isWearable(mode) ? englishSkuName : localizedSkuName;

            if (!TextUtils.isEmpty(skuName)) {
                skuNameList.add(skuName);
            }
        }
        return skuNameList;
    }

    /**
     * Compares each of the sub type's names, case-sensitively, with the metadata's showSaveButton
     * value and returns true at the first equal one.
     */
    public static boolean matchesSubType(SkuMetadata metadata, ItemSubType subType) {
        for (String list : subType.getNames()) {
            if (list.equals(metadata.showSaveButton())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a button colour and button name to a drawable resource. Only the location button has
     * entries, one per colour, and UNDEFINED is the fallback.
     */
    private enum ActionButtonImage {
        LOCATION_RED(ActionButtonColor.RED, "location", R.drawable.rescue_icon_location_red),
        LOCATION_GREEN(ActionButtonColor.GREEN, "location", R.drawable.rescue_icon_location_green),
        LOCATION_NO_BG(ActionButtonColor.NO_BG, "location", R.drawable.rescue_icon_location),

        UNDEFINED(ActionButtonColor.UNDEFINED, "", 0),
        ;

        public final ActionButtonColor color;
        public final String name;
        public final int drawable;

        ActionButtonImage(ActionButtonColor color, String name, int drawable) {
            this.color = color;
            this.name = name;
            this.drawable = drawable;
        }

        /**
         * Both colour and name must match, with the name compared ignoring case. For example,
         * (GREEN, "Location") gives LOCATION_GREEN. The first matching constant is returned,
         * otherwise UNDEFINED.
         */
        public static ActionButtonImage fromColor(ActionButtonColor color, String name) {
            for (ActionButtonImage image : values()) {
                if (image.color == color && image.name.equalsIgnoreCase(name)) {
                    return image;
                }
            }
            return UNDEFINED;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        SkuTemplateUtils.enabled = enabled;
    }

    /**
     * Serializable try-it request, passed through an intent extra and read back by getTryItUrl.
     * The shorter constructors fill the parts they omit with false, empty lists or empty strings;
     * the parts they take are stored as given, so the strings in EMPTY stay null.
     */
    public static class SkuTryItUrl implements Serializable {
        /**
         * Fixed so that a serialized instance still reads back after compatible changes to the
         * class.
         */
        private static final long serialVersionUID = 6535603139105924665L;
        /**
         * Built with a null type and null guids; its lists are empty and its focus id is empty, so
         * getSkuSetId returns null.
         */
        public static final SkuTryItUrl EMPTY = new SkuTryItUrl(null, null, null, null);
        public final String type;
        public final String skuGuid;
        public final String itemGuid;
        public final String patternGuid;
        private final boolean applyNone;
        private final List<String> subPalette;
        /**
         * Sku set ids; getSkuSetId falls back to the first one when no focus id is set.
         */
        private final List<String> skuSetIds;
        private final String focusSkuSetId;

        public SkuTryItUrl(String type, List<String> skuSetIds, String focusSkuSetId) {
            this(type, "", "", "", false, Collections.emptyList(), skuSetIds, focusSkuSetId);
        }

        public SkuTryItUrl(String type, String skuGuid, String itemGuid, String patternGuid) {
            this(type, skuGuid, itemGuid, patternGuid, false, Collections.emptyList(), Collections.emptyList(), "");
        }

        public SkuTryItUrl(String type, String skuGuid, String itemGuid, String patternGuid, List<String> subPalette) {
            this(type, skuGuid, itemGuid, patternGuid, false, subPalette, Collections.emptyList(), "");
        }

        public SkuTryItUrl(String type, String skuGuid, String itemGuid, String patternGuid, boolean applyNone, List<String> subPalette) {
            this(type, skuGuid, itemGuid, patternGuid, applyNone, subPalette, Collections.emptyList(), "");
        }

        public SkuTryItUrl(String type, String skuGuid, String itemGuid, String patternGuid, boolean applyNone, List<String> subPalette, List<String> skuSetIds, String focusSkuSetId) {
            this.type = type;
            this.skuGuid = skuGuid;
            this.itemGuid = itemGuid;
            this.patternGuid = patternGuid;
            this.applyNone = applyNone;
            this.subPalette = subPalette;
            this.skuSetIds = skuSetIds;
            this.focusSkuSetId = focusSkuSetId;
        }

        public String getPatternGuid() {
            return this.patternGuid;
        }

        public String getPatternId() {
            return patternGuid;
        }

        /** The palette of an SKU is its item. */
        public String getPaletteId() {
            return getEffectiveItemGuid();
        }

        /** The first chosen sub palette colour, if any. */
        public String getColorId() {
            return CollectionUtils.isEmpty(subPalette) ? null : subPalette.get(0);
        }

        /**
         * The item guid counts only for non-wearable types; for a type that maps to a wearable
         * mode the result is null, whatever was passed in.
         */
        public String getEffectiveItemGuid() {
            return !isWearable(getBeautyModeForSku(type)) ? itemGuid : null;
        }

        /**
         * Read-only view over the stored list; it throws NullPointerException if the list given to
         * the constructor was null.
         */
        public List<String> getSkuSetIds() {
            return Collections.unmodifiableList(skuSetIds);
        }

        /**
         * A non-empty focus id wins; otherwise the first listed id is used. For example, an empty
         * focus and ids [a, b] give a; with neither, the result is null.
         */
        public String getSkuSetId() {
            if (TextUtils.isEmpty(focusSkuSetId) && CollectionUtils.isEmpty(skuSetIds)) {
                return null;
            }

            return TextUtils.isEmpty(focusSkuSetId)
                ? skuSetIds.get(0)
                : focusSkuSetId;
        }

        /**
         * True when there is no pattern guid and no effective item guid. A request for a wearable
         * type that has only an item guid is therefore still a no-op, because that guid is
         * ignored.
         */
        public boolean isNoOp() {
            return TextUtils.isEmpty(getPatternGuid()) &&
                TextUtils.isEmpty(getEffectiveItemGuid());
        }

        public boolean isApplyNone() {
            return applyNone;
        }

        /**
         * Returns the stored list itself, not a read-only view as getSkuSetIds does.
         */
        public List<String> getSubPalette() {
            return subPalette;
        }
    }

}

/*
 * Holds consultation-mode state for the makeup camera: availability checks, a session start/end
 * analytics timer, small configuration models filled by Gson, and AI product recommendations. A
 * recommendation arrives as a raw JSON string. applyRecommendation saves it to the quick-launch
 * preferences, parses it into products and refills the RecommendedSkus guid sets. The parsed
 * result is also kept in a static field when the current brand enables AI recommendations. Later,
 * prepareSessionPalettes re-reads the saved string to load palettes, patterns, colours and effects
 * into a CameraSession. applyRecommendedCategories and filterByRecommendation narrow live-camera
 * category lists to the recommended product types.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.content.DialogInterface;
import android.text.TextUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.CLFlurryAgentHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionEndEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionStartEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKTryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.RecommendProductsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuCatalog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.RecommendedSkus;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraEyeShadowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.rx.RxConsumers;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.LanguageUtils;
import com.pf.common.utility.LocaleHelper;
import com.pf.common.utility.Log;
import com.pf.common.utility.ResourceUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;

import io.reactivex.CompletableSource;
import io.reactivex.Single;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import org.json.JSONObject;

public class ConsultationModeUnit {
    private static volatile int started = 1;
    private static boolean ready;
    /**
     * Shared formatter for "yyyy/MM/dd HH:mm:ss" text, using the 24-hour clock (HH runs 0 to 23)
     * and the default locale at class load.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private static CameraMode cameraMode = CameraMode.DEFAULT;

    /**
     * Both conditions must hold: the quick-launch consultation flag is set and the brand returned
     * by getCurrentBrand reports itself enabled.
     */
    public static boolean isConsultationAvailable() {
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationMode() && getCurrentBrand().isEnabled();
    }

    /**
     * Brackets a consultation session with one start and one end analytics event, using
     * SessionStartEvent's static session values as the guard.
     */
    public static final class SessionTimer {
        public static void start() {
            // Only starts when no session is active, so repeated start calls send a single start
            // event. The wall-clock time and the nanosecond counter are stored before the event is
            // created.
            if (SessionStartEvent.getInitialId() == 0L) {
                SessionStartEvent.setBootTime(System.currentTimeMillis());
                SessionStartEvent.setSessionStartNanos(System.nanoTime());
                (new SessionStartEvent()).send();
            }
        }

        /**
         * Only acts when a session id is present. The end event is created and sent before the
         * stored times are reset to zero, so it is built while the session values are still set.
         */
        public static void stop() {
            if (SessionStartEvent.getInitialId() > 0L) {
                (new SessionEndEvent()).send();
                SessionStartEvent.setBootTime(0L);
                SessionStartEvent.setSessionStartNanos(0L);
            }
        }
    }

    /**
     * A language-tagged caption. The private no-argument constructor gives Gson "" defaults for
     * fields missing from the JSON.
     */
    @ShopItemMarker
    public static final class LocalizedLabel {
        private final String lang;
        private final String text;

        private LocalizedLabel() {
            this.lang = "";
            this.text = "";
        }
    }

    /**
     * Capture-button settings read from JSON by Gson. The constructor's empty defaults stay in
     * place for any key the JSON omits, so the lists are never left unset by a missing key.
     */
    @ShopItemMarker
    public static final class CaptureButtonConfig {
        private final String captureBtnStyle;
        private final List<LocalizedLabel> captureBtnText;
        private final List<PatternGroup> patternList;

        public CaptureButtonConfig() {
            this.patternList = Collections.emptyList();
            this.captureBtnStyle = "";
            this.captureBtnText = Collections.emptyList();
        }

        /**
         * Callers get a read-only view, so the pattern groups can only change through
         * deserialization.
         */
        public List<PatternGroup> getPatternList() {
            return Collections.unmodifiableList(patternList);
        }

        /**
         * Text style needs both the "text" style value and a non-empty caption. Because
         * getCaptureButtonText falls back to a string resource, the second check fails only if
         * that resource is empty too.
         */
        public boolean isTextStyle() {
            return "text".equals(captureBtnStyle) && !TextUtils.isEmpty(getCaptureButtonText());
        }

        // Uses the label matching the current language, else the default string resource.
        public String getCaptureButtonText() {
            String language = LanguageUtils.getLanguage();
            if (!CollectionUtils.isEmpty((Collection) captureBtnText)) {
                Locale locale = LocaleHelper.toLocale(language);
                for (LocalizedLabel label : captureBtnText) {
                    // The first label in list order wins. Null entries and empty texts are
                    // skipped. For example, with labels [fr:"", fr:"Prendre"] and the current
                    // language code "fr", the result is "Prendre".
                    if (label != null && TextUtils.equals(locale.getLanguage(), label.lang) && !TextUtils.isEmpty(label.text)) {
                        return label.text;
                    }
                }
            }
            return ResourceUtils.getString(2131689647);
        }
    }

    /**
     * Groups pattern guids under a type string. Gson fills it, and the "" type and empty list are
     * the defaults for missing keys.
     */
    @ShopItemMarker
    public static final class PatternGroup {
        private final String type;
        private final List<String> guidList;

        public PatternGroup() {
            this.type = "";
            this.guidList = Collections.emptyList();
        }

        public String getType() {
            return type;
        }

        public List<String> getGuidList() {
            return Collections.unmodifiableList(guidList);
        }
    }

    /**
     * All state here is static. recommendResult is written by applyRecommendation and read by
     * applyRecommendedCategories. The raw recommendation string lives in the quick-launch
     * preferences and is read by isRecommendationEnabled and prepareSessionPalettes.
     */
    public static class AiRecommendHelper {
        /**
         * Starts as RecommendResult.EMPTY and is replaced only when applyRecommendation runs while
         * the current brand has AI recommendation enabled.
         */
        private static RecommendResult recommendResult = RecommendResult.EMPTY;
        /**
         * The only beauty modes whose categories applyRecommendedCategories keeps: eye shadow,
         * lipstick and blush.
         */
        public static final List<BeautyMode> supportedModes = ImmutableList.of(BeautyMode.EYE_SHADOW, BeautyMode.LIP_STICK, BeautyMode.BLUSH);
        /**
         * Maps SKU type XML names to live-camera categories. A type missing from this map yields
         * null and is dropped by the filters. ImmutableMap.Builder.build rejects duplicate keys,
         * so the XML names used here must all differ.
         */
        private static final Map<String, LiveCategoryCtrl.LiveCategory> categoryBySkuType = ImmutableMap.<String, LiveCategoryCtrl.LiveCategory>builder().put(SkuTypeName.EYE_SHADOW.skuTypeXMLName, LiveCategoryCtrl.LiveCategory.EYE_SHADOW).put(SkuTypeName.EYE_LINE.skuTypeXMLName, LiveCategoryCtrl.LiveCategory.EYE_LINER).put(SkuTypeName.LIPSTICK.skuTypeXMLName, LiveCategoryCtrl.LiveCategory.LIP_COLOR).put(SkuTypeName.BLUSH.skuTypeXMLName, LiveCategoryCtrl.LiveCategory.BLUSH).put(SkuTypeName.EYE_CONTACT.skuTypeXMLName, LiveCategoryCtrl.LiveCategory.EYE_CONTACT).put(SkuTypeName.SKIN_TONER.skuTypeXMLName, LiveCategoryCtrl.LiveCategory.FOUNDATION).put(SkuTypeName.EYE_BROW.skuTypeXMLName, LiveCategoryCtrl.LiveCategory.EYE_BROW).build();
        private static final com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();

        /**
         * Keeps only the categories that some recommended product maps to. An empty input leaves
         * the collection untouched, but a parsed recommendation with no products empties it. For
         * example, products of types eye shadow and lipstick turn [EYE_SHADOW, BLUSH, LIP_COLOR]
         * into [EYE_SHADOW, LIP_COLOR].
         */
        public static void filterByRecommendation(Collection<LiveCategoryCtrl.LiveCategory> categories, String input) {
            if (TextUtils.isEmpty(input)) {
                return;
            }
            // Malformed JSON makes Gson throw here, and this method does not catch it.
            List products = parseRecommendation(input).products;
            Collection matched = EnumSet.noneOf(LiveCategoryCtrl.LiveCategory.class);
            for (RecommendProductsResponse.Product product : ((List<RecommendProductsResponse.Product>) products)) {
                String typeName = product.getType();
                String subType = product.getSubType();
                LiveCategoryCtrl.LiveCategory category;
                // The eyelash or mascara sub type is checked before the type map, so such products
                // are sorted by categoryForEyelash rather than by their type name.
                if (SkuTypeName.EYE_LASH.matches(subType) || SkuTypeName.MASCARA.matches(subType)) {
                    category = categoryForEyelash(subType);
                } else {
                    category = categoryBySkuType.get(typeName);
                }
                if (category != null) {
                    matched.add(category);
                }
            }
            categories.retainAll(matched);
        }

        /**
         * Works from the stored recommendResult, not from a string argument, so it reflects the
         * last applyRecommendation made while AI recommendation was enabled. The list must support
         * add at index 0.
         */
        public static void applyRecommendedCategories(List<LiveCategoryCtrl.LiveCategory> categories) {
            List products = recommendResult.getProducts();
            Collection matched = EnumSet.noneOf(LiveCategoryCtrl.LiveCategory.class);
            for (RecommendProductsResponse.Product product : ((List<RecommendProductsResponse.Product>) products)) {
                String typeName = product.getType();
                LiveCategoryCtrl.LiveCategory category = categoryBySkuType.get(typeName);
                BeautyMode mode = SkuTemplateUtils.getBeautyMode(typeName);
                // A product counts only if its type has a category and its beauty mode is eye
                // shadow, lipstick or blush. A foundation product is dropped even though the map
                // knows it.
                if (category != null && supportedModes.contains(mode)) {
                    matched.add(category);
                }
            }
            categories.retainAll(matched);
            // ALL is prepended when at least two distinct categories matched. One eye-shadow
            // product plus one lipstick product gives size 2 and adds ALL. Two lipsticks give size
            // 1 and add nothing. The count is of matched categories, not of entries left in the
            // list.
            if (matched.size() > 1) {
                categories.add(0, LiveCategoryCtrl.LiveCategory.ALL);
            }
        }

        /**
         * Must run before prepareSessionPalettes or isRecommendationEnabled can see a
         * recommendation, because both read the string saved here. An empty input changes nothing,
         * including the previously saved string and guid sets.
         */
        public static void applyRecommendation(String input) {
            if (TextUtils.isEmpty(input)) {
                return;
            }
            // The raw string is saved before parsing, so it is already stored even if parsing then
            // throws.
            QuickLaunchPreferenceHelper.QuickLaunchFlags.setAiRecommendResult(input);
            RecommendData data = parseRecommendation(input);
            // The in-memory result is updated only for brands with AI recommendation on. Otherwise
            // the earlier value, initially EMPTY, stays.
            if (ConsultationModeUnit.getCurrentBrand().enableAiRecommend) {
                recommendResult = new RecommendResult(data.products, data.misc, data.photoURL);
            }
            List products = data.products;
            // All three guid sets are cleared first, so after this call they hold only this
            // recommendation's guids.
            RecommendedSkus.clearSkuGuids();
            RecommendedSkus.clearItemGuids();
            RecommendedSkus.clearColorItemGuids();
            for (RecommendProductsResponse.Product product : ((List<RecommendProductsResponse.Product>) products)) {
                String guid = product.getSkuGuid();
                String itemGuid = product.getItemGuid();
                String typeName = product.getType();
                // Each SKU guid is added once, so a guid repeated across products is stored a
                // single time.
                if (!TextUtils.isEmpty(guid)) {
                    if (!RecommendedSkus.hasSkuGuid(guid)) {
                        RecommendedSkus.addSkuGuid(guid);
                    }
                }
                // Item guids need a type name as well, because the type decides whether the guid
                // goes to the colour set or the plain item set.
                if (!TextUtils.isEmpty(typeName) && !TextUtils.isEmpty(itemGuid)) {
                    applySkuPalette(typeName, itemGuid);
                }
            }
        }

        /**
         * True only in consultation mode with a non-empty saved recommendation string.
         */
        public static boolean isRecommendationEnabled() {
            return QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationMode() && !TextUtils.isEmpty(QuickLaunchPreferenceHelper.QuickLaunchFlags.getAiRecommendResult());
        }

        /**
         * Reads the saved recommendation string rather than the in-memory result, so it works
         * after applyRecommendation even when the brand disabled AI recommendation. With nothing
         * saved, no per-product work is set up.
         */
        public static io.reactivex.Completable prepareSessionPalettes(final CameraSession session) {
            final String lastRecommendation = QuickLaunchPreferenceHelper.QuickLaunchFlags.getAiRecommendResult();
            if (TextUtils.isEmpty(lastRecommendation)) {
                return io.reactivex.Completable.b();
            }
            // The Runnable reads the database and fills the session. subscribeOn(Schedulers.io())
            // moves that work onto the io scheduler, off the caller's thread.
            return io.reactivex.Completable.a(new Runnable() {
                @Override
                public void run() {
                    List products = AiRecommendHelper.parseRecommendation(lastRecommendation).products;
                    Collection seen = new ArrayList<>();
                    for (RecommendProductsResponse.Product product : ((List<RecommendProductsResponse.Product>) products)) {
                        product.getSkuGuid();
                        String itemGuid = product.getItemGuid();
                        String typeName = product.getType();
                        if (TextUtils.isEmpty(typeName) || TextUtils.isEmpty(itemGuid)) {
                            continue;
                        }
                        // Only the first product of each type name is applied. For two lipstick
                        // products, the second is skipped so it cannot overwrite the first one's
                        // palette, pattern and SKU.
                        if (seen.contains(typeName)) {
                            continue;
                        }
                        seen.add(typeName);
                        BeautyMode mode = SkuTemplateUtils.getBeautyMode(typeName);
                        String paletteId = SkuTemplateUtils.getPaletteGuid(typeName, itemGuid, "");
                        String patternId = SkuTemplateUtils.getPatternGuid(typeName, itemGuid, "");
                        // When the product gives a palette, it is set first. A missing pattern is
                        // then looked up from the palette. When only a pattern is given, the
                        // palette is derived from it instead.
                        if (!TextUtils.isEmpty(paletteId)) {
                            session.setPaletteGuid(mode, paletteId);
                            if (TextUtils.isEmpty(patternId)) {
                                patternId = getPatternByPalette(paletteId);
                            }
                            session.setPatternGuid(mode, patternId);
                        } else if (!TextUtils.isEmpty(patternId)) {
                            session.setPatternGuid(mode, patternId);
                            if (TextUtils.isEmpty(paletteId)) {
                                paletteId = getPaletteByPattern(patternId);
                            }
                            session.setPaletteGuid(mode, paletteId);
                        }
                        Log.debug("AiRecommendHelper", "paletteId: " + paletteId);
                        Log.debug("AiRecommendHelper", "patternId: " + patternId);
                        // Intensities come from the pattern and palette pair and are applied to
                        // the palette colours starting at index 0, before the colours are stored
                        // on the session.
                        List<Integer> patternIndexes = PanelDataCenter.getIntensities(patternId, paletteId);
                        List<YMKPrimitiveData.PrimitiveColor> colors = getPaletteColors(paletteId);
                        TemplateConsts.ColorIntensity.apply(colors, patternIndexes, 0);
                        session.setColors(mode, colors);
                        // Only lipstick and eye-shadow type names get an effect setting built
                        // here. The other types receive colours, pattern, SKU and the enable call,
                        // but no setting.
                        if (BeautyMode.LIP_STICK.getFeatureType().toString().equalsIgnoreCase(typeName)) {
                            ApplyEffectCtrl.ApplyEffectRequest request = new ApplyEffectCtrl.ApplyEffectRequest.Builder().setBeautyMode(mode).setPaletteGuid(paletteId).setPatternGuid(patternId).build();
                            session.setEffectSetting(mode, PanelDataCenter.getEffectSetting(request));
                        } else if (BeautyMode.EYE_SHADOW.getFeatureType().toString().equalsIgnoreCase(typeName)) {
                            session.setEffectSetting(mode, CameraEyeShadowPanel.createEyeShadowSetting(patternId, paletteId, colors, Collections.emptyList()));
                        }
                        PanelDataCenter.updatePattern(mode, patternId);
                        // Falls back to RecommendedSkus.getDefaultSku() for the catalog lookup of
                        // this mode's feature type and item guid, and records the SKU in the live
                        // makeup state.
                        LiveMakeupState.setSku(mode, SkuCatalog.getInstance().getSku(mode.getFeatureType().toString(), itemGuid, RecommendedSkus.getDefaultSku()));
                        session.enableEffect(mode);
                    }
                }

                // Uses the first pattern guid the database lists for the palette, or
                // ColorSourceInfo.DEFAULT's guid when none is listed.
                private String getPatternByPalette(String paletteId) {
                    List list = PatternInfoDao.MakeupColorRepository.getPatternGuidsByPalette(YmkDatabase.getReadableDatabase(), paletteId, (YMKPrimitiveData.SourceType) null);
                    Log.debug("AiRecommendHelper", "getPatternByPalette paletteId: " + paletteId + " has patternIds: " + !CollectionUtils.isEmpty((Collection)list));
                    return !CollectionUtils.isEmpty((Collection)list) ? (String) list.get(0) : YMKPrimitiveData.ColorSourceInfo.DEFAULT.getGuid();
                }

                // Uses the first palette guid listed for the pattern, or ColorCountInfo.DEFAULT's
                // guid when none is listed.
                private String getPaletteByPattern(String patternId) {
                    List list = PatternInfoDao.MakeupColorRepository.getPaletteGuidsByPattern(YmkDatabase.getReadableDatabase(), patternId, null);
                    Log.debug("AiRecommendHelper", "getPaletteByPattern patternId: " + patternId + " has paletteIds: " + !CollectionUtils.isEmpty((Collection)list));
                    return !CollectionUtils.isEmpty((Collection)list) ? (String) list.get(0) : YMKPrimitiveData.ColorCountInfo.DEFAULT.getGuid();
                }

                // An empty colour result is replaced by an immutable empty list, so the intensity
                // step and the session always receive a list.
                private List<YMKPrimitiveData.PrimitiveColor> getPaletteColors(String paletteId) {
                    List<YMKPrimitiveData.PrimitiveColor> list = PanelDataCenter.getColors(PanelDataCenter.getPalette(paletteId));
                    return CollectionUtils.isEmpty(list) ? Collections.emptyList() : list;
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        }

        /**
         * Sends one tryout event for each supported mode whose effect is enabled on the session.
         * Disabled modes produce no event.
         */
        public static void applyTryoutEvents(CameraSession session) {
            for (BeautyMode mode : ApplyEffectCtrl.SUPPORTED_MODES) {
                if (!session.isEffectEnabled(mode)) {
                    continue;
                }
                // Each event is built by buildTryoutEvent inside a Callable, and its result is
                // handed to RxConsumers.ignore().
                u.c((Callable<YMKTryoutEvent>) () -> buildTryoutEvent(mode)).b(CLFlurryAgentHelper.scheduler).a(RxConsumers.ignore());
            }
        }

        /**
         * Sends the event as a side effect. The returned event is only the Callable's value.
         */
        private static YMKTryoutEvent buildTryoutEvent(BeautyMode mode) throws Exception {
            YMKFeatures.EventFeature eventFeature = mode.getEventFeature();
            YMKTryoutEvent event = new YMKTryoutEvent(eventFeature, YMKTryoutEvent.Page.LIVE_CAM);
            DataEditCenter.EffectLevel level = getEffectLevel(mode);
            // Modes without a level mapping in getEffectLevel, such as a mode outside the switch,
            // send the event without a logged level.
            if (level != null) {
                YMKApplyBaseEvent.logEvent(eventFeature, level, event);
            }
            // Both selection flags are reset to false before every send.
            YMKTryoutEvent.setSelectionFlags(false, false);
            event.prepare().send();
            return event;
        }

        /**
         * Reads the current level for each mode from LiveMakeupState. The listed cases cover eye,
         * lip, blush, brow, contact, foundation and hair-dye modes.
         */
        private static DataEditCenter.EffectLevel getEffectLevel(BeautyMode mode) {
            switch (mode) {
                case EYE_SHADOW:
                    return LiveMakeupState.getEyeShadowLevel();
                case EYE_LINES:
                    return LiveMakeupState.getEyeLinerLevel();
                case EYE_LASHES:
                    return LiveMakeupState.getEyelashLevel();
                case BLUSH:
                    return LiveMakeupState.getBlushLevel();
                case LIP_STICK:
                    return LiveMakeupState.getLipstickLevel();
                case EYE_BROW:
                    return LiveMakeupState.getEyebrowLevel();
                case EYE_CONTACT:
                    return LiveMakeupState.getEyeContactLevel();
                case SKIN_TONER:
                    return LiveMakeupState.getFoundationLevel();
                case HAIR_DYE:
                    return LiveMakeupState.getHairDyeLevel();
                default:
                    return null;
            }
        }

        // Chooses eyelashes or mascara depending on the sub type and on which SKUs exist.
        private static LiveCategoryCtrl.LiveCategory categoryForEyelash(String subType) {
            // Traced cases: an eyelash sub type with only mascara SKUs gives MASCARA. A mascara
            // sub type with no mascara SKUs gives EYELASHES. A mascara sub type with mascara SKUs
            // gives MASCARA.
            boolean isEyelash = SkuTypeName.EYE_LASH.matches(subType);
            boolean hasEyelashSku = !SkuCatalog.getInstance().getSkusBySubTypes(BeautyMode.EYE_LASHES.getFeatureType().toString(), new ItemSubType[]{ItemSubType.EYELASHES}).isEmpty();
            boolean hasMascaraSku = !SkuCatalog.getInstance().getSkusBySubTypes(BeautyMode.EYE_LASHES.getFeatureType().toString(), new ItemSubType[]{ItemSubType.MASCARA}).isEmpty();
            if (isEyelash && hasEyelashSku) {
                return LiveCategoryCtrl.LiveCategory.EYELASHES;
            }
            if (isEyelash && hasMascaraSku) {
                return LiveCategoryCtrl.LiveCategory.MASCARA;
            }
            if (hasMascaraSku) {
                return LiveCategoryCtrl.LiveCategory.MASCARA;
            }
            return LiveCategoryCtrl.LiveCategory.EYELASHES;
        }

        /**
         * Colour-based beauty modes put the item guid in the colour item set, and other modes put
         * it in the plain item set. Each guid is stored at most once per set.
         */
        private static void applySkuPalette(String typeName, String itemGuid) {
            if (SkuTemplateUtils.isColorBased(SkuTemplateUtils.getBeautyMode(typeName))) {
                if (!RecommendedSkus.hasColorItemGuid(itemGuid)) {
                    RecommendedSkus.addColorItemGuid(itemGuid);
                }
            } else if (!RecommendedSkus.hasItemGuid(itemGuid)) {
                RecommendedSkus.addItemGuid(itemGuid);
            }
        }

        /**
         * Gson returns null for an empty JSON document. That case becomes a default RecommendData
         * with no products, so callers can iterate products without a null check.
         */
        private static RecommendData parseRecommendation(String input) {
            RecommendData data = (RecommendData)gson.fromJson(input, new com.google.gson.reflect.TypeToken<RecommendData>() {
            }.getType());
            return data == null ? new RecommendData() : data;
        }

        /**
         * Gson target for a recommendation. The private constructor supplies "" for the photo URL,
         * an empty product list and a new Misc, and these stay in place for keys absent from the
         * JSON.
         */
        @ShopItemMarker
        private static class RecommendData {
            private final String photoURL;
            private final List<RecommendProductsResponse.Product> products;
            private final RecommendProductsResponse.Misc misc;

            private RecommendData() {
                this.photoURL = "";
                this.products = Collections.emptyList();
                this.misc = new RecommendProductsResponse.Misc();
            }
        }
    }

    /**
     * Gson-filled map whose default is an empty map when the key is missing.
     */
    @ShopItemMarker
    public static final class ShadeFinderConfig {
        private final Map<String, Object> shadeFinderMapping;

        private ShadeFinderConfig() {
            this.shadeFinderMapping = Collections.emptyMap();
        }
    }

    public static class LookButton {
        private final String guid;
        private final String lookButtonType;
        private final String lookButtonLink;
        private final String promotionButtonThumbnail;
        private final String promotionButtonLink;

        /**
         * The JSON object must be non-null. optString gives "" for any missing key, so every
         * getter returns a non-null string.
         */
        LookButton(JSONObject json) {
            this.guid = json.optString("guid");
            this.lookButtonType = json.optString("lookButtonType");
            this.lookButtonLink = json.optString("lookButtonLink");
            this.promotionButtonThumbnail = json.optString("promotionButtonThumbnail");
            this.promotionButtonLink = json.optString("promotionButtonLink");
        }

        public String getGuid() {
            return this.guid;
        }

        public String getLookButtonType() {
            return this.lookButtonType;
        }

        public String getLookButtonLink() {
            return this.lookButtonLink;
        }

        public String getPromotionButtonThumbnail() {
            return this.promotionButtonThumbnail;
        }

        public String getPromotionButtonLink() {
            return this.promotionButtonLink;
        }
    }

    private static final class TimedKey {
        private final String key;
        private final long timestamp;

        private TimedKey(String key, long timestamp) {
            this.key = key;
            this.timestamp = timestamp;
        }
    }

    /**
     * Immutable once built. getServer turns the test-bed flag into the TEST_BED or PRODUCTION
     * server.
     */
    public static final class ActivationConfig {
        private final boolean allowSkip;
        private final boolean allowRetry;
        private final boolean testBed;
        private final boolean verbose;

        private boolean getAllowSkip() {
            return this.allowSkip;
        }

        private boolean getAllowRetry() {
            return this.allowRetry;
        }

        private Server getServer() {
            return this.testBed ? Server.TEST_BED : Server.PRODUCTION;
        }

        private boolean getVerbose() {
            return this.verbose;
        }

        /**
         * Copies the builder's current flags, so later builder changes do not affect this config.
         */
        private ActivationConfig(ActivationConfig.ActivationConfigBuilder builder) {
            this.allowSkip = builder.entryEnabled;
            this.allowRetry = builder.hideLiveCamCategory;
            this.testBed = builder.testBed;
            this.verbose = builder.debugLogging;
        }

        /**
         * Every flag defaults to false until its setter is called. The setters return the builder
         * for chaining.
         */
        public static final class ActivationConfigBuilder {
            private boolean entryEnabled;
            private boolean hideLiveCamCategory;
            private boolean testBed;
            private boolean debugLogging;

            public ActivationConfig.ActivationConfigBuilder setAllowSkip(boolean allowSkip) {
                this.entryEnabled = allowSkip;
                return this;
            }

            public ActivationConfig.ActivationConfigBuilder setAllowRetry(boolean allowRetry) {
                this.hideLiveCamCategory = allowRetry;
                return this;
            }

            public ActivationConfig.ActivationConfigBuilder setTestBed(boolean testBed) {
                this.testBed = testBed;
                return this;
            }

            public ActivationConfig.ActivationConfigBuilder setDebugLogging(boolean debugLogging) {
                this.debugLogging = debugLogging;
                return this;
            }

            /**
             * Each call creates a new config from the flags as they stand at that moment.
             */
            public ActivationConfig build() {
                return new ActivationConfig(this);
            }
        }
    }

    private static void ignoreClick(DialogInterface dialog, int which) {
    }

    /**
     * Pairs an integer code with a list of items.
     */
    private static final class CountedItems {
        private final int code;
        private final List<e_2> items;

        private CountedItems(int code, List<e_2> items) {
            this.code = code;
            // The items list must not be null, and requireNonNull throws at construction if it is.
            this.items = Objects.requireNonNull(items);
        }
    }
}

/*
 * Turns brand configuration JSON into a BrandSetting whose many fields drive the consultation UI,
 * and holds small helper types that describe that configuration. BrandSetting's JSON constructor
 * reads top-level keys first, then a list of name/value custom properties, then a nested
 * "freeJSON" object. Each parser logs and keeps its defaults on a JSONException. NoFaceIdleHelper
 * is a lazily created singleton that posts one delayed task to stop SessionTimer after the brand's
 * tolerance time. ActivationConfig is built through its builder.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;
import android.graphics.Rect;
import android.text.TextUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ShareActionProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSpec;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.InputDialog;
import com.pf.common.json.JsonHelper;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.CollectionHelper;
import com.pf.common.utility.LocaleHelper;
import com.pf.common.utility.Log;
import com.pf.common.utility.NumberHelper;
import com.pf.common.utility.ResourceHelper;
import com.pf.common.utility.TraceLog;
import com.pf.common.utility.UserIdProvider;

import io.reactivex.CompletableSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and nested types; nothing in the code shown creates an instance of it.
 */
public class ConsultationModeUnit {

    /**
     * Volatile, so a write made on one thread is visible to reads on any other; it starts at 1 and
     * no code here changes it.
     */
    private static volatile int state = 1;
    private static final InputDialog inputDialog = null;

    /**
     * One entry of a collage list, read from a JSON object with "guid" and "itemType" keys.
     */
    private static final class CollageItem {
        private final String guid;
        private final String itemType;

        /**
         * optString yields an empty string for a missing key, so neither field is ever null.
         */
        private CollageItem(@NonNull final JSONObject json) {
            this.guid = json.optString("guid");
            this.itemType = json.optString("itemType");
        }

        /**
         * Case-sensitive exact match: "collages" or " Collages" is not a collage.
         */
        private boolean isCollage() {
            return TextUtils.equals("Collages", itemType);
        }
    }

    /**
     * Holds only the "guid" string of a JSON object; a missing key gives an empty string.
     */
    private static final class GuidItem {
        private final String guid;

        private GuidItem(@NonNull final JSONObject json) {
            this.guid = json.optString("guid");
        }

        public String getGuid() {
            return guid;
        }
    }

    /**
     * Immutable set of activation flags; the private constructor means the builder is the only way
     * to get one.
     */
    public static final class ActivationConfig {

        private final boolean allowSkip;
        private final boolean allowRetry;
        private final boolean testBed;
        private final boolean verbose;

        /**
         * Each flag is copied from the builder field set by the setter of the matching name, for
         * example setAllowRetry stores into hideLiveCamCategory, which becomes allowRetry here.
         */
        private ActivationConfig(@NonNull final ActivationConfigBuilder builder) {
            this.allowSkip = builder.entryEnabled;
            this.allowRetry = builder.hideLiveCamCategory;
            this.testBed = builder.testBed;
            this.verbose = builder.debugLogging;
        }

        private boolean getAllowSkip() {
            return allowSkip;
        }

        private boolean getAllowRetry() {
            return allowRetry;
        }

        /**
         * The single testBed flag picks between the two Server values; false, the builder default,
         * means PRODUCTION.
         */
        private Server getServer() {
            return testBed ? Server.TEST_BED : Server.PRODUCTION;
        }

        private boolean getVerbose() {
            return verbose;
        }

        /**
         * All four flags start false; each setter returns the builder for chaining, and every
         * build() call makes a new config from the flags as they are at that moment.
         */
        public static final class ActivationConfigBuilder {

            private boolean entryEnabled;
            private boolean hideLiveCamCategory;
            private boolean testBed;
            private boolean debugLogging;

            public ActivationConfigBuilder setAllowSkip(final boolean allowSkip) {
                this.entryEnabled = allowSkip;
                return this;
            }

            public ActivationConfigBuilder setAllowRetry(final boolean allowRetry) {
                this.hideLiveCamCategory = allowRetry;
                return this;
            }

            public ActivationConfigBuilder setTestBed(final boolean testBed) {
                this.testBed = testBed;
                return this;
            }

            public ActivationConfigBuilder setDebugLogging(final boolean debugLogging) {
                this.debugLogging = debugLogging;
                return this;
            }

            public ActivationConfig build() {
                return new ActivationConfig(this);
            }
        }
    }

    public interface Listener {
        // Listener that ignores both callbacks
        Listener NO_OP = new Listener() {
            @Override
            public void onStart() {}

            @Override
            public void onStop() {}
        };

        void onStart();

        void onStop();
    }

    /**
     * Pairs an int code with a list of CompletableSource items.
     */
    private static final class CountedItems {
        private final int code;
        private final List<CompletableSource> items;

        /**
         * A null list fails right here with a NullPointerException, so items is never null
         * afterwards.
         */
        private CountedItems(final int code, final List<CompletableSource> items) {
            this.code = code;
            this.items = Objects.requireNonNull(items);
        }
    }

    /**
     * Brand configuration. Fields with initializers keep those defaults unless a custom property
     * or the "freeJSON" object overrides them; final fields are set once by one of the two
     * constructors.
     */
    public static class BrandSetting {

        /**
         * Declared before DEFAULT on purpose of static order: DEFAULT's liveCamConfig initializer
         * reads this field, and static fields are set top to bottom, so it must already be
         * non-null then.
         */
        private static final LiveCamConfig DEFAULT_LIVE_CAM_CONFIG = new LiveCamConfig();
        private static final BrandSetting DEFAULT = new BrandSetting();
        /**
         * Immutable list of four categories; the JSON constructor copies it into a new ArrayList
         * before adding to it, so this shared list is never changed.
         */
        private static final List<LiveCategoryCtrl.LiveCategory> DEFAULT_LIVE_CATEGORIES =
                ImmutableList.of(LiveCategoryCtrl.LiveCategory.EYE_BROW, LiveCategoryCtrl.LiveCategory.CONTOUR,
                                LiveCategoryCtrl.LiveCategory.HIGHLIGHT, LiveCategoryCtrl.LiveCategory.HAIR_COLOR);

        private int toleranceTime;
        private int photoOnSrvDays;
        private int printWidth;
        private int printHeight;
        private boolean flipCamDisabled;
        private boolean hideBeautifySetting;
        private String versionId;
        private boolean isEnableColorChips;
        private boolean enableDownload;
        private int watermarkTestDays;
        private boolean hairColorCamIsShowIcon;
        private boolean trialBrand;
        private boolean isEnableFacialRecognition;
        private boolean enableAiRecommend;
        /**
         * "Portrait" is both the default and the fallback used when the custom property has no
         * value.
         */
        @NonNull
        private String sharedCollageResultOrientation = "Portrait";
        @NonNull
        private Rect mPrintBorderArea = new Rect();
        @NonNull
        private String parameterOfEcLink = "";
        @NonNull
        private String purQrWithStoreInfoUrl = "";
        /**
         * Defaults to true, but a "beautifySettingIsEnableSkinSmooth" property with no value sets
         * it to false, since optBoolean falls back to false.
         */
        private boolean mSkinSmoothEnabled = true;
        private int mCameraTimer = 0;
        /**
         * -1000 is both the field default and the fallback in applyCustomProperty, so a missing
         * property and a property without value read the same.
         */
        private int mFaceReshapeLevel = -1000;
        private int mEyeEnlargerLevel = -1000;
        @NonNull
        private String orientation = "";
        private String chooseGuideWebpageUrl = "";
        @Nullable
        private String itemPurchaseRedirect = "";
        @NonNull
        private List<String> mCollageGuids = Collections.emptyList();
        @NonNull
        private List<CollageItem> promotionItems = Collections.emptyList();
        @NonNull
        private List<GuidItem> mItemRefs = Collections.emptyList();
        @NonNull
        private CaptureButtonConfig mAiRecommendCaptureBtn = new CaptureButtonConfig();
        /**
         * Default 70 holds only while no such property is present; a property with no value gives
         * 0, as optInt falls back to 0.
         */
        private int skinSmootherIntensity = 70;
        @NonNull
        private List<String> enableProductNameTwoRow = new ArrayList<>();
        @NonNull
        private List<String> removeAutoApplyCategories = Collections.emptyList();
        /**
         * Default 2, and the same 2 is the fallback passed to optInt in applyCustomProperty.
         */
        private int mBrandWallStyle = 2;
        @NonNull
        private String eyebrowUiMode = "";
        @NonNull
        private List<String> kissTryCategoryItems = Collections.emptyList();
        @NonNull
        private ShadeFinderConfig extraInfo = new ShadeFinderConfig();
        @NonNull
        private LiveCamConfig liveCamConfig = DEFAULT_LIVE_CAM_CONFIG;
        @NonNull
        private String expiredPageURL = "";
        @NonNull
        private List<LookButton> lookButtons = new ArrayList<>();
        @NonNull
        private Map<String, String> extraProps = Collections.emptyMap();
        @NonNull
        private List<Long> cmsIds = Collections.emptyList();
        @NonNull
        private List<String> mGuids = Collections.emptyList();
        @NonNull
        private TextButton mCustomCameraBtn = new TextButton();
        @NonNull
        private CompareModeConfig compareModeConfig = new CompareModeConfig();
        /**
         * Initialized at declaration, which runs before either constructor body, so
         * parseHideLiveCamCategoryItems can add to it during construction.
         */
        @NonNull
        private final List<LiveCategoryCtrl.LiveCategory> hiddenLiveCamCategoryList = new ArrayList<>();

        /**
         * From here on, each final field is assigned exactly once by whichever constructor runs;
         * the JSON keys they read often differ from the field names, so trace a field through its
         * constructor line.
         */
        @NonNull
        private final String brandId;
        @NonNull
        private final String brandUrl;
        private final boolean available;

        private final boolean showBrandBar;
        private final boolean showFooter;
        private final boolean showSearchBar;

        @NonNull
        private final String titleText;

        private final boolean showShareButton;
        private final int displayMode;

        @NonNull
        private final String subtitle;
        private final boolean showLookbook;

        @Nullable
        private final List<SkuSpec> skuList;
        @Nullable
        private final String sourceUrl;
        private final boolean skipEditRoom;
        private final boolean hasSkus;

        private final boolean hideTopBar;

        @Nullable
        private final List<ShareActionProvider.ShareActionType> shareActionTypes;
        @Nullable
        private final String version;

        private final String mailSubject;
        private final String mailContent;

        private final boolean hideLiveCamCategory;
        @NonNull
        private final List<LiveCategoryCtrl.LiveCategory> liveCategories;
        @NonNull
        private final String shopInfoUrl;
        @NonNull
        private final String webpageUrl;
        private final boolean showColorNumber;
        @NonNull
        private final String captureButtonDeepLink;
        private final boolean uiWebPage;
        @NonNull
        private final String uiWebPageZipUrl;
        @NonNull
        private final String coBrandingLogoUrl;
        @NonNull
        private final String sharedCollageResult;
        private final long lastModified;
        private final boolean detailButtonInMakeupCam;
        @NonNull
        private final List<String> allowedLangs;
        private boolean isEnableStoreFilter;
        private boolean isEnableAccessibilityUI;
        private boolean isAlwaysShowBrandWall;

        private final long flushDelayInterval;
        @NonNull
        private final String webPageForGetPhotoUrl;
        @NonNull
        private final String s3Region;
        @NonNull
        private final String aiUserUploadUrl;
        /**
         * Set only by the "isUseCamera2API" custom property.
         */
        private boolean enabled;
        private boolean testing;

        /**
         * Builds the shared DEFAULT: strings empty, flags false, numbers zero. Unlike the JSON
         * constructor, liveCategories here is empty rather than the four default categories.
         */
        private BrandSetting() {
            this.brandId = "";
            this.brandUrl = "";
            this.available = false;
            this.showBrandBar = false;
            this.showFooter = false;
            this.showSearchBar = false;
            this.titleText = "";
            this.showShareButton = false;
            this.displayMode = 0;
            this.subtitle = "";
            this.showLookbook = false;
            this.skuList = Collections.emptyList();
            this.sourceUrl = "";
            this.skipEditRoom = false;
            this.hasSkus = false;
            this.hideTopBar = false;
            this.shareActionTypes = Collections.emptyList();
            this.version = "";
            mailSubject = "";
            mailContent = "";
            this.hideLiveCamCategory = false;
            this.liveCategories = Collections.emptyList();
            this.shopInfoUrl = "";
            this.webpageUrl = "";
            this.showColorNumber = false;
            this.captureButtonDeepLink = "";
            this.uiWebPage = false;
            this.uiWebPageZipUrl = "";
            this.coBrandingLogoUrl = "";
            this.sharedCollageResult = "";
            this.lastModified = 0;
            this.detailButtonInMakeupCam = false;
            this.allowedLangs = Collections.emptyList();
            this.isEnableStoreFilter = false;
            this.isEnableAccessibilityUI = false;
            this.isAlwaysShowBrandWall = false;
            flushDelayInterval = 0;
            webPageForGetPhotoUrl = "";
            s3Region = "";
            aiUserUploadUrl = "";
            this.mGuids = Collections.emptyList();
            this.mCustomCameraBtn = new TextButton();
            this.compareModeConfig = new CompareModeConfig();
            enabled = false;
        }

        /**
         * Missing keys yield "", false or 0 through the opt getters. Order matters: liveCategories
         * must be set before parseCustomProperties, whose "showLiveCamCategoryItems" case removes
         * from it, and freeJSON-derived fields are assigned after custom properties.
         */
        private BrandSetting(@NonNull final JSONObject json) {
            this.brandId = json.optString("brandId");
            this.brandUrl = json.optString("url");
            this.available = json.optBoolean("detailPage");
            this.showBrandBar = json.optBoolean("showPerfect");
            this.showFooter = json.optBoolean("showECLink");
            this.showSearchBar = json.optBoolean("luxury");
            this.titleText = json.optString("makeupCamDeepLink");
            this.showShareButton = json.optBoolean("enablePrintFunction");
            this.displayMode = json.optInt("idleSeconds");
            this.subtitle = json.optString("idleReturnLink");
            this.showLookbook = json.optBoolean("qrcode");
            this.skuList = parseCustomerList(json);
            this.sourceUrl = json.optString("waterMark");
            this.skipEditRoom = json.optBoolean("skipEditRoom");
            this.hasSkus = json.optBoolean("enterCollagePage");

            // Read once and used twice: hideTopBar is true only for a non-empty array, and
            // parseShareTo turns the same array into share actions.
            final JSONArray jsonArray = json.optJSONArray("shareTo");
            this.hideTopBar = hasShareTo(jsonArray);
            this.shareActionTypes = parseShareTo(jsonArray);
            this.version = json.optString("version");
            mailSubject = json.optString("mailSubject");
            mailContent = json.optString("mailContent");
            this.hideLiveCamCategory = json.optBoolean("hideLiveCamCategory");
            // Also fills hiddenLiveCamCategoryList as a side effect, which is why the called
            // method is not static.
            this.liveCategories = parseHideLiveCamCategoryItems(json);
            this.shopInfoUrl = json.optString("shopInfoURL");
            this.webpageUrl = json.optString("webpageURL");
            this.showColorNumber = json.optBoolean("showColorNumber");
            this.captureButtonDeepLink = json.optString("captureButtonDeepLink");
            this.uiWebPage = json.optBoolean("uiWebPage");
            this.uiWebPageZipUrl = json.optString("uiWebPageZipURL");
            this.coBrandingLogoUrl = json.optString("coBrandingLogoURL");
            this.sharedCollageResult = json.optString("sharedCollageResult");
            this.lastModified = json.optLong("lastModified");
            this.detailButtonInMakeupCam = json.optBoolean("detailButtonInMakeupCam", false);
            this.allowedLangs = parseAllowLangs(json);
            this.testing = json.optBoolean("testing", false);
            this.flushDelayInterval = json.optLong("flushDelayInterval");
            this.webPageForGetPhotoUrl = json.optString("webPageForGetPhotoURL");
            this.s3Region = json.optString("s3Region");
            this.aiUserUploadUrl = json.optString("aiUserUploadURL");

            // A missing "makeupItemGUIDs" array leads to an empty list; see parseMakeupItemGuids.
            this.mGuids = parseMakeupItemGuids(json.optJSONArray("makeupItemGUIDs"));
            parseCustomProperties(json);

            // These three run last; parseFreeJson overwrites mCustomCameraBtn set above and fields
            // such as lookButtons and liveCamConfig.
            this.compareModeConfig = CompareModeConfig.parse(json);
            parseFreeJson(json);
            parseExtraInfo(json);
        }

        @NonNull
        private static List<SkuSpec> parseCustomerList(@NonNull final JSONObject jsonObject) {
            final List<SkuSpec> skus = new ArrayList<>();

            try {
                final JSONArray jsonArray = jsonObject.getJSONArray("customerList");
                int size = jsonArray.length();
                for (int i = 0; i < size; ++i) {
                    // Elements are taken with get and cast, so each must already be a JSONObject.
                    final JSONObject object = (JSONObject) jsonArray.get(i);
                    final SkuSpec sku = new SkuSpec.Builder()
                            .setId(object.optLong("customerId"))
                            .setName(object.optString("imgURL"))
                            .build();
                    skus.add(sku);
                }
            } catch (JSONException err) {
                Log.e("ConsultationModeUnit", "parseCustomerList exception", err);
            }

            return skus;
        }

        /**
         * Null and an empty array both give false.
         */
        private static boolean hasShareTo(@Nullable final JSONArray jsonArray) {
            return jsonArray != null && jsonArray.length() > 0;
        }

        @NonNull
        private static List<ShareActionProvider.ShareActionType> parseShareTo(
                @Nullable final JSONArray jsonArray) {
            final List<ShareActionProvider.ShareActionType> list = new ArrayList<>();
            try {
                final int length = jsonArray != null ? jsonArray.length() : 0;
                for (int i = 0; i < length; ++i) {
                    final String shareTo = jsonArray.getString(i);
                    final ShareActionProvider.ShareActionType shareActionType =
                            shareActionTypeMap.get(shareTo);
                    if (shareActionType != null) {
                        list.add(shareActionType);
                    }
                }

                // With no array or an empty one, every share action in shareActionTypeMap is
                // offered; an array whose names all fail to map still yields an empty list, not
                // this fallback.
                if (length == 0) {
                    list.addAll(shareActionTypeMap.values());
                }
            } catch (JSONException err) {
                Log.e("ConsultationModeUnit", "parseShareTo exception", err);
            }
            return list;
        }

        @NonNull
        private List<LiveCategoryCtrl.LiveCategory> parseHideLiveCamCategoryItems(@NonNull final JSONObject jsonObject) {
            final JSONArray jsonArray = jsonObject.optJSONArray("hideLiveCamCategoryItems");
            final List<LiveCategoryCtrl.LiveCategory> liveCategories = new ArrayList<>(DEFAULT_LIVE_CATEGORIES);

            try {
                final int length = jsonArray != null ? jsonArray.length() : 0;
                for (int i = 0; i < length; ++i) {
                    final String category = jsonArray.getString(i);

                    // Only the alias lookup skips empty strings; the lookup below runs on every
                    // entry.
                    if (!TextUtils.isEmpty(category)) {
                        final LiveCategoryCtrl.LiveCategory liveCategory = liveCategoryAliasMap.get(category);
                        if (liveCategory != null) {
                            this.hiddenLiveCamCategoryList.add(liveCategory);
                        }
                    }

                    final LiveCategoryCtrl.LiveCategory liveCategory = liveCategoryMap.get(category);
                    if (liveCategory != null) {
                        liveCategories.add(liveCategory);
                    }
                }
            } catch (JSONException err) {
                Log.e("ConsultationModeUnit", "parseHideLiveCamCategoryItems exception", err);
            }

            return liveCategories;
        }

        @NonNull
        private static List<String> parseMakeupItemGuids(@Nullable final JSONArray jsonArray) {
            final List<String> list = new ArrayList<>();
            try {
                final int length = jsonArray.length();
                for (int i = 0; i < length; ++i) {
                    list.add(jsonArray.optString(i));
                }
            } catch (Throwable err) {
                Log.e("ConsultationModeUnit", "parseMakeupItemGUIDs exception", err);
            }

            return list;
        }

        /**
         * Hands each array element to applyCustomProperty in order, so a later entry with the same
         * name overwrites an earlier one.
         */
        private void parseCustomProperties(@NonNull final JSONObject jsonObject) {
            final JSONArray jsonArray = jsonObject.optJSONArray("customProperties");
            final int length = jsonArray != null ? jsonArray.length() : 0;
            for (int i = 0; i < length; ++i) {
                try {
                    final JSONObject object = jsonArray.getJSONObject(i);
                    applyCustomProperty(object);
                } catch (JSONException err) {
                    Log.e("ConsultationModeUnit", "parseCustomProperties exception", err);
                    // The first element that is not a JSON object ends the loop, so later
                    // properties are not applied.
                    break;
                }
            }
        }

        /**
         * Looks up the property by its "name" and stores its "value" into the matching field; an
         * empty name or an unknown name changes nothing.
         */
        private void applyCustomProperty(@NonNull final JSONObject jsonObject) {
            final String name = jsonObject.optString("name");

            if (TextUtils.isEmpty(name)) {
                return;
            }

            switch (name) {
                case "virtualTryonFilterURL": {
                    this.versionId = jsonObject.optString("value");
                    break;
                }

                case "isUseCamera2API": {
                    this.enabled = jsonObject.optBoolean("value");
                    break;
                }

                case "isEnableFacialRecognition": {
                    this.isEnableFacialRecognition = jsonObject.optBoolean("value");
                    break;
                }

                case "showLiveCamCategoryItems": {
                    try {
                        // String.split on an empty value gives a one-element list holding "",
                        // which is not empty, so the loop still runs once and finds no category.
                        final List<String> items = Arrays.asList(jsonObject.optString("value").split(","));
                        if (!CollectionHelper.isEmpty((Collection<?>) items)) {
                            for (int i = 0; i < items.size(); i++) {
                                final String alias = items.get(i);
                                final LiveCategoryCtrl.LiveCategory liveCategory = liveCategoryMap.get(alias);
                                if (liveCategory != null) {
                                    // Removes only the first occurrence of each named category
                                    // from the list built by parseHideLiveCamCategoryItems.
                                    liveCategories.remove(liveCategory);
                                }
                            }
                        }
                    } catch (final Throwable e) {
                        Log.log("ConsultationModeUnit", "" + e);
                    }
                    break;
                }

                case "isTrialBrandID": {
                    this.trialBrand = jsonObject.optBoolean("value");
                    break;
                }

                case "enableKissTryCategoryItems": {
                    // Arrays.asList gives a fixed-size list: its elements can be set but adding or
                    // removing throws. The same holds for the other comma-split lists below; "a,b"
                    // becomes ["a","b"] and an empty value becomes [""].
                    this.kissTryCategoryItems = Arrays.asList(jsonObject.optString("value").split(","));
                    break;
                }

                case "uiModeForEyebrowMakeupCam": {
                    this.eyebrowUiMode = jsonObject.optString("value");
                    break;
                }

                case "brandWallStyle": {
                    // Uses 2 when "value" is missing, matching the field default.
                    this.mBrandWallStyle = jsonObject.optInt("value", 2);
                    break;
                }

                case "removeAutoApplyByCategory": {
                    this.removeAutoApplyCategories = Arrays.asList(jsonObject.optString("value").split(","));
                    break;
                }

                case "isAlwaysShowBrandWall": {
                    this.isAlwaysShowBrandWall = jsonObject.optBoolean("value");
                    break;
                }

                case "isEnableAccessibilityUI": {
                    this.isEnableAccessibilityUI = jsonObject.optBoolean("value");
                    break;
                }

                case "enableProductNameTwoRow": {
                    this.enableProductNameTwoRow = Arrays.asList(jsonObject.optString("value").split(","));
                    break;
                }

                case "isEnableStoreFilter": {
                    this.isEnableStoreFilter = jsonObject.optBoolean("value");
                    break;
                }

                case "expiredPageURL": {
                    this.expiredPageURL = jsonObject.optString("value");
                    break;
                }

                case "isEnableColorChips": {
                    this.isEnableColorChips = jsonObject.optBoolean("value");
                    break;
                }

                case "hairColorCamIsShowIcon": {
                    hairColorCamIsShowIcon = jsonObject.optBoolean("value");
                    break;
                }

                case "beautifySettingSkinSmootherIntensity": {
                    // Unlike the field default of 70, a missing "value" gives 0 here.
                    this.skinSmootherIntensity = jsonObject.optInt("value");
                    break;
                }

                case "testIdAfterDaysShowWatermark": {
                    watermarkTestDays = jsonObject.optInt("value");
                    break;
                }

                case "ymkOrientation": {
                    orientation = jsonObject.optString("value");
                    break;
                }

                case "beautifySettingEyeEnlarger": {
                    // -1000 again stands for not configured, as in the field default.
                    this.mEyeEnlargerLevel = jsonObject.optInt("value", -1000);
                    break;
                }

                case "beautifySettingFaceReShape": {
                    this.mFaceReshapeLevel = jsonObject.optInt("value", -1000);
                    break;
                }

                case "beautifySettingIsEnableSkinSmooth": {
                    // A property with no "value" turns skin smoothing off.
                    this.mSkinSmoothEnabled = jsonObject.optBoolean("value");
                    break;
                }

                case "beautifySettingCameraTimer": {
                    // Only a supported timer length survives; anything else becomes 0.
                    this.mCameraTimer = parseCameraTimer(jsonObject.optString("value"));
                    break;
                }

                case "isHideBeautifySetting": {
                    this.hideBeautifySetting = jsonObject.optBoolean("value");
                    break;
                }

                case "printSize": {
                    // Sets printWidth and printHeight only when the value parses as two parts.
                    parsePrintSize(jsonObject.optString("value"));
                    break;
                }

                case "purQRwithStoreInfoURL": {
                    this.purQrWithStoreInfoUrl = jsonObject.optString("value");
                    break;
                }

                case "isDisableFlipCamBtn": {
                    this.flipCamDisabled = jsonObject.optBoolean("value");
                    break;
                }

                case "parameterOfECLink": {
                    this.parameterOfEcLink = jsonObject.optString("value");
                    break;
                }

                case "photoOnSrvDays": {
                    this.photoOnSrvDays = jsonObject.optInt("value");
                    break;
                }

                case "printBorderArea": {
                    // Replaces the border area even when the value is empty, in which case it
                    // becomes an empty Rect.
                    this.mPrintBorderArea = parsePrintBorderArea(jsonObject.optString("value"));
                    break;
                }

                case "sharedCollageResultOrientation": {
                    // The two-argument optString returns "Portrait" when "value" is absent.
                    this.sharedCollageResultOrientation = jsonObject.optString("value", "Portrait");
                    break;
                }

                case "toleranceTime": {
                    this.toleranceTime = jsonObject.optInt("value");
                }
            }
        }

        /**
         * For "4x6" or "4 X 6", splitting on x or X gives two parts, trimmed to 4 and 6. An empty
         * value or a different part count such as "4x6x8" leaves both sizes unchanged.
         */
        private void parsePrintSize(@Nullable final String value) {
            if (TextUtils.isEmpty(value)) {
                return;
            }

            final String[] parts = value.split("[xX]");

            if (parts.length == 2) {
                this.printWidth = NumberHelper.toInteger(parts[0].trim());
                this.printHeight = NumberHelper.toInteger(parts[1].trim());
            }
        }

        /**
         * "off" in any case, or an empty value, means no timer.
         */
        private static int parseCameraTimer(@Nullable final String value) {
            if (TextUtils.isEmpty(value) || "off".equalsIgnoreCase(value)) {
                return 0;
            }

            // Strips every non-digit, so "10s" becomes "10" and gives 10; a value with no digits
            // parses to the fallback 0 passed in.
            final int timerInSec = NumberHelper.parseInt(value.replaceAll("\\D+", ""), 0);
            // Only lengths in CameraCtrl.TIMER_SECONDS are kept; any other number, such as 7 when
            // that set lacks it, becomes 0.
            if (!CameraCtrl.TIMER_SECONDS.contains(timerInSec)) {
                return 0;
            }

            return timerInSec;
        }

        @NonNull
        private static Rect parsePrintBorderArea(@Nullable final String value) {
            if (TextUtils.isEmpty(value)) {
                return new Rect();
            }

            final int size = 4;
            final Integer[] objs = new Integer[size];
            // Zero-filling first means a shorter value such as "10,20" leaves right and left at 0.
            Arrays.fill(objs, 0);

            final List<String> split = Arrays.asList(value.split(","));
            // Extra values past the fourth are ignored.
            final int count = split.size() > size ? size : split.size();
            for (int i = 0; i < count; i++) {
                objs[i] = NumberHelper.toInteger(split.get(i).trim());
            }

            // Values come as top, bottom, right, left
            return new Rect(objs[3], objs[0], objs[2], objs[1]);
        }

        /**
         * Reads the nested "freeJSON" object into look buttons, guide and redirect URLs, collage,
         * promotion and item-set lists, the AI recommendation button, pattern names, skin-care and
         * brand-wall settings, the custom camera button and the live-cam config.
         */
        private void parseFreeJson(@NonNull final JSONObject jsonObject) {
            try {
                // getJSONObject throws when "freeJSON" is missing; the catch logs it and every
                // field below keeps its earlier value. A throw partway keeps the assignments
                // already made.
                final JSONObject freeJson = jsonObject.getJSONObject("freeJSON");

                this.lookButtons = parseLookHowTo(freeJson);
                this.chooseGuideWebpageUrl = freeJson.optString("chooseGuideWebpageURL");
                this.itemPurchaseRedirect = freeJson.optString("itemPurchaseRedirect");
                this.mCollageGuids = parseCollages(freeJson);
                this.promotionItems = parseItems16x9(freeJson);
                this.mItemRefs = parseItemSets(freeJson);

                final String aiRecommend = freeJson.optString("aiRecommend");
                // A non-empty "aiRecommend" string both enables the feature and is parsed with
                // JsonHelper.PARSER into the capture button config; an empty one gives a fresh
                // default config.
                this.enableAiRecommend = !TextUtils.isEmpty(aiRecommend);
                this.mAiRecommendCaptureBtn = !this.enableAiRecommend
                        ? new CaptureButtonConfig()
                        : JsonHelper.PARSER.fromJson(aiRecommend, CaptureButtonConfig.class);

                this.extraProps = parsePatternNames(freeJson);

                parseSkinCare(freeJson);
                parseBrandWall(freeJson);
                final String customButton = freeJson.optString("customCameraBtn");
                // An empty "customCameraBtn" string falls back to a fresh TextButton.
                this.mCustomCameraBtn = TextUtils.isEmpty(customButton)
                        ? new TextButton()
                        : JsonHelper.PARSER.fromJson(customButton, TextButton.class);
                final String liveCamConfig = freeJson.optString("shadeFinder");
                // The "shadeFinder" key feeds liveCamConfig; an empty string reuses the shared
                // default instance instead of making a new one.
                this.liveCamConfig = TextUtils.isEmpty(liveCamConfig)
                        ? DEFAULT_LIVE_CAM_CONFIG
                        : JsonHelper.PARSER.fromJson(liveCamConfig, LiveCamConfig.class);
            } catch (final JSONException err) {
                Log.e("ConsultationModeUnit", "parseFreeJson exception", err);
            }
        }
    }

    /**
     * Singleton timer that, once started, stops SessionTimer after the brand's tolerance time
     * unless stop() or another start() comes first. The timeout is read once when the instance is
     * first created, so later brand changes do not affect it.
     */
    public static class NoFaceIdleHelper {

        // Whether the idle timeout is pending
        private boolean idleRunning;
        // To add timeout
        private final Runnable idleTask;
        // To check if an idle time should be added
        private final int idleTimeoutSeconds = ConsultationModeUnit.getCurrentBrand().getToleranceTime();

        /**
         * The method reference is made once and kept, so removeCallbacks in stop() is given the
         * same Runnable that start() posted.
         */
        private NoFaceIdleHelper() {
            idleTask = this::onIdleTimeout;
        }

        /**
         * Clears idleRunning after stopping the session, so canStart() becomes true again.
         */
        private void onIdleTimeout() {
            SessionTimer.stop();
            idleRunning = false;
        }

        public static NoFaceIdleHelper getInstance() {
            return Holder.instance;
        }

        public boolean isIdleRunning() {
            return idleRunning;
        }

        /**
         * A tolerance time of 0 disables the timer; while a timeout is pending a second start is
         * refused.
         */
        public boolean canStart() {
            return idleTimeoutSeconds != 0 && !isIdleRunning();
        }

        public void start() {
            new TraceLog.Builder().setMessage("NoFaceIdleHelper.start()").setVerbose().build().print();
            // Cancels any pending task first, so at most one timeout is ever queued.
            stop();
            idleRunning = true;
            // For a tolerance time of 30 the task runs 30000 ms later.
            Globals.postDelayed(idleTask, TimeUnit.SECONDS.toMillis(idleTimeoutSeconds));
        }

        /**
         * Safe to call with nothing pending; it just clears the flag and removes no task.
         */
        public void stop() {
            idleRunning = false;
            Globals.removeCallbacks(idleTask);
        }

        /**
         * The instance is created on the first getInstance() call, when the Holder class is
         * loaded, which the JVM does once.
         */
        private static final class Holder {
            private static final NoFaceIdleHelper instance = new NoFaceIdleHelper();
        }
    }

    /**
     * One look or promotion button from freeJSON; every field reads the key of its own name and is
     * "" when that key is missing.
     */
    public static class LookButton {

        @NonNull
        private final String guid;
        @NonNull
        private final String lookButtonType;
        @NonNull
        private final String lookButtonLink;
        @NonNull
        private final String promotionButtonThumbnail;
        @NonNull
        private final String promotionButtonLink;

        LookButton(final JSONObject json) {
            this.guid = json.optString("guid");
            this.lookButtonType = json.optString("lookButtonType");
            this.lookButtonLink = json.optString("lookButtonLink");
            this.promotionButtonThumbnail = json.optString("promotionButtonThumbnail");
            this.promotionButtonLink = json.optString("promotionButtonLink");
        }

        @NonNull
        public String getGuid() {
            return guid;
        }

        @NonNull
        public String getLookButtonType() {
            return lookButtonType;
        }

        @NonNull
        public String getLookButtonLink() {
            return lookButtonLink;
        }

        @NonNull
        public String getPromotionButtonThumbnail() {
            return promotionButtonThumbnail;
        }

        @NonNull
        public String getPromotionButtonLink() {
            return promotionButtonLink;
        }
    }

    /**
     * A type string and a list of guids; the no-arg constructor leaves both empty.
     */
    @ShopItemMarker
    public static final class Pattern2 {
        @NonNull
        private final String type;
        @NonNull
        private final List<String> guidList;

        public Pattern2() {
            this.type = "";
            this.guidList = Collections.emptyList();
        }

        @NonNull
        public String getType() {
            return type;
        }

        @NonNull
        public List<String> getGuidList() {
            // Returns a read-only view; callers cannot change the stored list through it.
            return Collections.unmodifiableList(guidList);
        }
    }

    /**
     * A text paired with a language code; getCaptureButtonText compares that code with the current
     * locale's language.
     */
    @ShopItemMarker
    public static final class LocalizedLabel {
        @NonNull
        private final String lang;
        @NonNull
        private final String text;

        private LocalizedLabel() {
            this.lang = "";
            this.text = "";
        }
    }

    /**
     * Capture button style, localized labels and pattern lists. Instances come either from this
     * constructor, with everything empty, or from JsonHelper.PARSER.fromJson in parseFreeJson.
     */
    @ShopItemMarker
    public static final class CaptureButtonConfig {

        @NonNull
        private final List<Pattern2> patternList = Collections.emptyList();
        @NonNull
        private final String captureBtnStyle;
        @NonNull
        private final List<LocalizedLabel> captureBtnText;

        public CaptureButtonConfig() {
            this.captureBtnStyle = "";
            this.captureBtnText = Collections.emptyList();
        }

        @NonNull
        public List<Pattern2> getPatternList() {
            return Collections.unmodifiableList(patternList);
        }

        /**
         * True only when the style is exactly "text" and the resolved label is non-empty.
         */
        public boolean hasTextCaptureButton() {
            return "text".equals(captureBtnStyle) && !TextUtils.isEmpty(getCaptureButtonText());
        }

        /**
         * Picks the first label whose lang equals the language of the current locale and whose
         * text is non-empty; with no such label, or no labels at all, the string resource is
         * returned.
         */
        @NonNull
        public String getCaptureButtonText() {
            final String lang = UserIdProvider.getLocaleString();
            if (!CollectionHelper.isEmpty((Collection<?>) captureBtnText)) {
                final Locale locale = LocaleHelper.toLocale(lang);
                for (final LocalizedLabel text : captureBtnText) {
                    // Matching uses only the language part, so a locale string for English in any
                    // region matches a label with lang "en".
                    if (text != null && TextUtils.equals(locale.getLanguage(), text.lang) && !TextUtils.isEmpty(text.text)) {
                        return text.text;
                    }
                }
            }
            // Default capture button text
            return ResourceHelper.getString(2131689647);
        }

    }

    /**
     * Holds an always-empty mapping by default; it is the default value of BrandSetting.extraInfo.
     */
    @ShopItemMarker
    public static final class ShadeFinderConfig {
        private final Map<String, Object> shadeFinderMapping = Collections.emptyMap();

        private ShadeFinderConfig() {}
    }

}

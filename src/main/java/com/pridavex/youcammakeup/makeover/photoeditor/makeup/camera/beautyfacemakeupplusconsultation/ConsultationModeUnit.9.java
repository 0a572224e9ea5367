/*
 * Holds the settings models for a consultation mode. SessionTimer starts and stops a timed session
 * based on SessionStartEvent state. ActivationConfig is built through a builder. BrandSetting
 * turns pattern GUIDs into download components. CompareModeConfig reads a "customProperties" JSON
 * array. Value classes such as LiveCamConfig, CaptureButtonConfig and TextButton default every
 * field to empty, false or zero, and their getters turn strings into ints, colors or text matched
 * to the user's language. Classes built from a JSONObject read each field with optString, so a
 * missing key becomes an empty string rather than an exception.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.graphics.Color;
import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionEndEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionStartEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSpec;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.Log;
import com.pf.common.utility.NumberUtils;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.UserIdProvider;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateConsts;

import io.reactivex.CompletableSource;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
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

public class ConsultationModeUnit {

    private static volatile int activationState = 1;
    /**
     * The pattern gives year/month/day and then 24-hour time. The formatter uses the device's
     * default locale and time zone.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * start and stop form a pair, and each one is guarded by SessionStartEvent.getInitialId(), so
     * one call cannot repeat the other's work.
     */
    public static final class SessionTimer
    {
        public static void start() {
            // Acts only when getInitialId() returns 0, so a call while that id is non-zero does
            // nothing.
            if (SessionStartEvent.getInitialId() == 0) {
                // Both clocks are recorded before the start event is built and sent. Wall-clock
                // millis give the calendar moment, and nanoTime, which is monotonic, is only
                // meaningful for measuring elapsed time.
                SessionStartEvent.setBootTime(System.currentTimeMillis());
                SessionStartEvent.setSessionStartNanos(System.nanoTime());
                new SessionStartEvent().send();
            }
        }

        public static void stop() {
            // Acts only for a positive id. The end event is sent first and both recorded times are
            // reset to 0 afterward, so the send still happens while the session's start values are
            // set.
            if (SessionStartEvent.getInitialId() > 0) {
                new SessionEndEvent().send();
                SessionStartEvent.setBootTime(0);
                SessionStartEvent.setSessionStartNanos(0);
            }
        }
    }

    /**
     * Pairs an int code with a list. requireNonNull makes construction throw NullPointerException
     * on a null list, so items is never null.
     */
    private static final class CountedItems {

        private final int code;

        private final List<e_2> items;

        private CountedItems(int code, List<e_2> items) {
            this.code = code;
            this.items = Objects.requireNonNull(items);
        }
    }

    /**
     * Immutable snapshot of a builder's four flags, taken at build time.
     */
    public static final class ActivationConfig {

        private final boolean allowSkip;
        private final boolean allowRetry;
        private final boolean testBed;
        private final boolean debugLogging;

        private ActivationConfig(ActivationConfigBuilder builder) {
            // setAllowSkip stores into entryEnabled and setAllowRetry into hideLiveCamCategory.
            // These two assignments carry each setter's value to the getter of the same name.
            allowSkip = builder.entryEnabled;
            allowRetry = builder.hideLiveCamCategory;
            testBed = builder.testBed;
            debugLogging = builder.debugLogging;
        }

        private boolean getAllowSkip() { return allowSkip; }
        private boolean getAllowRetry() { return allowRetry; }
        /**
         * A true testBed flag selects Server.TEST_BED, and false (the builder default) selects
         * Server.PRODUCTION.
         */
        private Server getServer() { return testBed ? Server.TEST_BED : Server.PRODUCTION; }
        private boolean getVerbose() { return debugLogging; }

        /**
         * Every flag starts false. Each setter returns this for chaining, and each build() call
         * makes a new config from the flags as they are at that moment.
         */
        public static final class ActivationConfigBuilder {
            private boolean entryEnabled;
            private boolean hideLiveCamCategory;
            private boolean testBed;
            private boolean debugLogging;

            public ActivationConfigBuilder setAllowSkip(boolean flag) {
                entryEnabled = flag;
                return this;
            }

            public ActivationConfigBuilder setAllowRetry(boolean flag) {
                hideLiveCamCategory = flag;
                return this;
            }

            public ActivationConfigBuilder setTestBed(boolean flag) {
                testBed = flag;
                return this;
            }

            public ActivationConfigBuilder setDebugLogging(boolean flag) {
                debugLogging = flag;
                return this;
            }

            public ActivationConfig build() {
                return new ActivationConfig(this);
            }
        }
    }

    /**
     * Pairs a string key with a long timestamp; both are fixed at construction.
     */
    private static final class TimedKey {

        private final String key;

        private final long timestamp;

        private TimedKey(String key, long timestamp) {
            this.key = key;
            this.timestamp = timestamp;
        }
    }

    public static class BrandSetting {

        /**
         * Shared instance carrying only the field defaults below.
         */
        private static final BrandSetting DEFAULT = new BrandSetting();

        private String versionId;

        private boolean enabled;

        /**
         * Empty defaults keep loops such as getGuids safe when no data has been assigned.
         */
        private List<GuidItem> itemRefs = Collections.emptyList();

        private LiveCamConfig liveCamConfig = new LiveCamConfig();

        private List<LookButton> lookButtons = new ArrayList<>();

        private Map<String, String> extraProps = Collections.emptyMap();

        private List<Long> brandWallCmsIds = Collections.emptyList();

        private List<String> guids = Collections.emptyList();

        private final List<SkuSpec> skuList = Collections.emptyList();

        private final boolean mHasSkus = false;

        private boolean active;

        /**
         * Flattens every GUID of every pattern from getDisplayConfig() into download entries,
         * keeping pattern order and then GUID order. Each entry is typed ID_SYSTEM with source
         * DOWNLOAD, and its category is derived from the pattern's type. For example, a pattern of
         * type "A" with GUIDs ["g1", "", "g2"] yields two components, one for g1 and one for g2.
         */
        public List<TemplateUtils.DownloadComponent> getDownloadComponents() {
            List<TemplateUtils.DownloadComponent> downloadComponentList = new ArrayList<>();

            CaptureButtonConfig displayConfig = getDisplayConfig();
            List<Pattern2> patternList = displayConfig.getPatternList();

            for (Pattern2 pattern : patternList) {
                List<String> guids = pattern.getGuidList();

                for (String guid : guids) {
                    // TextUtils.isEmpty also covers null, so null and empty GUIDs are both
                    // skipped.
                    if (!TextUtils.isEmpty(guid)) {
                        downloadComponentList.add(new TemplateUtils.DownloadComponent(
                                guid,
                                TemplateUtils.DownloadComponent.Type.ID_SYSTEM,
                                TemplateConsts.getCategoryType(pattern.getType()),
                                YMKPrimitiveData.SourceType.DOWNLOAD));
                    }
                }
            }

            return downloadComponentList;
        }

        /**
         * Returns a new mutable list with one entry per item reference, in order. Empty GUIDs are
         * kept, unlike getDownloadComponents, which drops them.
         */
        public List<String> getGuids() {
            List<String> guids = new ArrayList<>();

            for (GuidItem item : itemRefs) {
                guids.add(item.getGuid());
            }

            return guids;
        }

        public LiveCamConfig getLiveCamConfig() {
            return liveCamConfig;
        }

        public boolean isActive() {
            return active;
        }

        /**
         * A fixed 5 minutes, which is 300000 ms, whatever the other fields hold.
         */
        public long getTimeoutMillis() {
            return TimeUnit.MINUTES.toMillis(5);
        }

    }

    /**
     * The area and location constants are public static and not final. parse and isUpLocation
     * compare against their current values, and the instance fields start at the defaults.
     */
    public static final class CompareModeConfig {

        public static String leftArea = "left";
        public static String rightArea = "right";
        public static String defaultArea = rightArea;

        public static String upLocation = "up";
        public static String downLocation = "down";
        public static String defaultLocation = downLocation;

        private boolean compareEnabled;

        private String effectArea = defaultArea;

        private String compareText = "";

        private String location = defaultLocation;

        private List<String> categories = Collections.emptyList();

        private CompareModeConfig() {
        }

        String getCompareText() {
            return compareText;
        }

        /**
         * True only for an exact, case-sensitive "up"; any other value counts as not up.
         */
        boolean isUpLocation() {
            return upLocation.equals(location);
        }

        /**
         * Starts from a fully defaulted config and applies each named entry of "customProperties"
         * in order. A later entry with the same name overwrites an earlier one, and unknown names
         * are ignored. If getJSONObject throws because an element is not an object, the loop
         * stops, the error is logged, and the fields set so far are returned.
         */
        static CompareModeConfig parse(JSONObject config) {
            CompareModeConfig compareConfig = new CompareModeConfig();
            try {
                final JSONArray customPropsArray = config.optJSONArray("customProperties");
                // A missing or non-array "customProperties" gives length 0, so the defaults are
                // returned.
                final int length = customPropsArray != null ? customPropsArray.length() : 0;
                for (int i = 0; i < length; i++) {
                    JSONObject obj = customPropsArray.getJSONObject(i);
                    final String name = obj.optString("name");
                    // An entry without a name cannot select a field, so it is skipped.
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    switch (name) {
                        case "isEnableCompareMode":
                            compareConfig.compareEnabled = obj.optBoolean("value");
                            break;

                        case "turnOnComparedModeCategory": {
                            String categories = obj.optString("value");
                            // Splits on commas without trimming, so "lip, eye" gives "lip" and "
                            // eye". An empty value gives a one-element list holding "".
                            // Arrays.asList returns a fixed-size list.
                            compareConfig.categories = Arrays.asList(categories.split(","));
                            break;
                        }

                        case "compareMode_EffectArea":
                            compareConfig.effectArea = obj.optString("value");
                            // Anything other than an exact "left" or "right" falls back to
                            // defaultArea. For example, "Left" becomes "right".
                            if (!leftArea.equals(compareConfig.effectArea) && !rightArea.equals(compareConfig.effectArea)) {
                                compareConfig.effectArea = defaultArea;
                            }
                            break;

                        case "compareMode_Location":
                            compareConfig.location = obj.optString("value");
                            // The same fallback applies here: any value other than "up" or "down"
                            // becomes defaultLocation, "down".
                            if (!upLocation.equals(compareConfig.location) && !downLocation.equals(compareConfig.location)) {
                                compareConfig.location = defaultLocation;
                            }
                            break;

                        case "compareMode_Text":
                            compareConfig.compareText = obj.optString("value");
                            // Stores "" whenever the read text is empty, so compareText stays an
                            // empty string rather than null.
                            if (TextUtils.isEmpty(compareConfig.compareText)) {
                                compareConfig.compareText = "";
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                Log.e("ConsultationModeUnit", "parseCustomProperties exception", e);
            }
            return compareConfig;
        }
    }


    /**
     * Text, text color and background color all come from one Style. The shared EMPTY Style stands
     * for "no style given".
     */
    @ShopItemMarker
    public static final class TextButton {

        private static final Style EMPTY = new Style();

        private final Style textBtn = EMPTY;

        private TextButton() {
        }

        public boolean hasText() {
            // Needs a Style other than the EMPTY placeholder and a non-empty text for the user's
            // language. Otherwise the button is treated as having no text.
            return textBtn != null && textBtn != EMPTY && !TextUtils.isEmpty(getText());
        }

        public int getTextColor() {
            // A color such as "#FF0000" parses to 0xFFFF0000. An empty or malformed string falls
            // back to 0, which has zero alpha.
            return parseColor(textBtn.textColor, 0);
        }

        public int getBgColor() {
            return parseColor(textBtn.bgColor, 0);
        }

        public String getText() {
            final String lang = UserIdProvider.getLocaleCode();
            return textBtn.findText(lang);
        }

        /**
         * Catching Throwable covers both malformed and null input, so color getters never throw
         * and return defaultValue instead.
         */
        private int parseColor(String text, int defaultValue) {
            try {
                return Color.parseColor(text);
            }
            catch (Throwable ignored) {
                return defaultValue;
            }
        }

        @ShopItemMarker
        static final class Style {

            private final List<LocalizedText> textList = Collections.emptyList();

            private final String bgColor;

            private final String textColor;

            private Style() {
                bgColor = "";
                textColor = "";
            }

            // Returns the text whose language matches the given locale, or an empty string
            private String findText(String lang) {
                if (!CollectionUtils.isEmpty((Collection) textList)) {
                    // Only the language part of the parsed locale is compared with each entry's
                    // lang. The first match wins, and null entries are passed over.
                    final Locale locale = LocaleUtils2.parseLocale(lang);
                    for (LocalizedText item : textList) {
                        if (item != null && TextUtils.equals(locale.getLanguage(), item.lang)) {
                            return item.text;
                        }
                    }
                }
                return "";
            }
        }

        @ShopItemMarker
        static final class LocalizedText {
            private final String lang;

            private final String text;

            private LocalizedText() {
                lang = "";
                text = "";
            }
        }
    }

    /**
     * Built from one JSON object; absent keys leave empty strings.
     */
    private static final class CollageItem {

        private final String guid;

        private final String itemType;

        private CollageItem(JSONObject obj) {
            guid = obj.optString("guid");
            itemType = obj.optString("itemType");
        }

        private boolean isCollage() {
            // Exact, case-sensitive match, so "collages" is not a collage.
            return TextUtils.equals("Collages", itemType);
        }
    }


    @ShopItemMarker
    public static final class ShadeFinderConfig {

        private final Map<String, Object> shadeFinderMapping = Collections.emptyMap();

        private ShadeFinderConfig() {
        }
    }


    /**
     * The public no-arg constructor gives every field an empty, false or zero default. The
     * compare-mode fields reuse CompareModeConfig's defaults, so both classes agree when nothing
     * is set.
     */
    @ShopItemMarker
    public static final class LiveCamConfig {

        public final boolean isEnableSurveyForm;

        public final String enableSurveyForm;

        public final boolean isEnableDetectSkinToneInLiveCam;

        public final boolean isDisableCaptureBtnWOMakeupEffect;

        public final String captureBtnStyle;

        private final List<LocalizedLabel> captureBtnText;

        public final boolean isDisableFlipCamBtn;
        public final boolean isHideBeautifySetting;

        private final String beautifySettingCameraTimer;

        public final boolean beautifySettingIsEnableSkinSmooth;
        public final int beautifySettingFaceReShape;
        public final int beautifySettingEyeEnlarger;
        public final int beautifySettingSkinSmootherIntensity;

        public final boolean hideLiveCamCategory;

        private final List<String> hideLiveCamCategoryItems;

        public final boolean isHideEffectPanelBtn;
        public final boolean isRemoveCategoryName;
        public final boolean skipEditRoom;

        public final int toleranceTime;

        public final boolean isEnableCompareMode;

        /**
         * Gson's SerializedName maps the underscored JSON key onto this camel-case field; the same
         * applies to the two compare-mode fields below.
         */
        @SerializedName("compareMode_EffectArea")
        public final String compareModeEffectArea;

        public final boolean isEnableCompareModeDefault;

        @SerializedName("compareMode_Location")
        public final String compareModeLocation;

        @SerializedName("compareMode_Text")
        public final String compareModeText;

        public final boolean isHideFlashLightBtn;

        //Photo
        public final String sharedCollageResult;
        public final String getPhotoTitle;
        public final String getPhotoBody;

        private final List<Object> getPhotoEmail;

        //Print
        private final String printSize;
        public final String printBorderArea;

        //KeepPhotoOnServer
        private final String photoOnSrvDays;

        private final List<Object> customApplyLook;

        public LiveCamConfig() {
            isEnableSurveyForm = false;
            enableSurveyForm = "";
            isEnableDetectSkinToneInLiveCam = false;
            isDisableCaptureBtnWOMakeupEffect = false;
            captureBtnStyle = "";
            captureBtnText = Collections.emptyList();
            isDisableFlipCamBtn = false;
            isHideBeautifySetting = false;
            beautifySettingCameraTimer = "";
            beautifySettingIsEnableSkinSmooth = false;
            beautifySettingFaceReShape = 0;
            beautifySettingEyeEnlarger = 0;
            beautifySettingSkinSmootherIntensity = 0;

            hideLiveCamCategory = false;
            hideLiveCamCategoryItems = Collections.emptyList();

            isHideEffectPanelBtn = false;
            isRemoveCategoryName = false;
            skipEditRoom = false;
            toleranceTime = 0;
            isEnableCompareMode = false;
            compareModeEffectArea = CompareModeConfig.defaultArea;
            isEnableCompareModeDefault = false;
            compareModeLocation = CompareModeConfig.defaultLocation;
            compareModeText = "";
            isHideFlashLightBtn = false;

            sharedCollageResult = "";
            getPhotoTitle = "";
            getPhotoBody = "";
            getPhotoEmail = Collections.emptyList();

            printSize = "";
            printBorderArea = "";

            // Held as text; getPhotoOnSrvDays converts it.
            photoOnSrvDays = "0";

            customApplyLook = Collections.emptyList();
        }

        /**
         * "7" gives 7, "-3" gives -3, and "7 days" or null gives 0, because Integer.parseInt
         * throws NumberFormatException for them.
         */
        public int getPhotoOnSrvDays(){
            int result = 0;

            try {
                result = Integer.parseInt(photoOnSrvDays);
            } catch (NumberFormatException e) {
                return result;
            }

            return result;
        }

        /**
         * printSize is split on 'x' or 'X', and the first part is the width. "4x6" gives 4.
         * "4x6x8" gives 0 because there are three parts. "4x" gives 0 because split drops the
         * trailing empty part, leaving one.
         */
        public int getPrintWidth() {
            if(TextUtils.isEmpty(printSize)) return 0;
            String[] separatedStr = printSize.split("[xX]");

            if (2 != separatedStr.length){
                return 0;
            }

            return NumberUtils.toInt(separatedStr[0].trim());
        }

        /**
         * Same split as getPrintWidth, taking the second part. "4X6" gives 6.
         */
        public int getPrintHeight() {
            if(TextUtils.isEmpty(printSize)) return 0;
            String[] separatedStr = printSize.split("[xX]");

            if (2 != separatedStr.length){
                return 0;
            }

            return NumberUtils.toInt(separatedStr[1].trim());
        }

        /**
         * Empty or "off" (any case) gives 0. Otherwise every non-digit run is removed, so "3s"
         * becomes 3 and "10 sec" becomes 10. The result is kept only if
         * CameraCtrl.CAMERA_TIMER_VALUES contains it, and any other number becomes 0.
         */
        private int getCameraTimer() {
            if (TextUtils.isEmpty(beautifySettingCameraTimer) || "off".equalsIgnoreCase(beautifySettingCameraTimer)) {
                // 'beautifySettingCameraTimer' is invalid
                return 0;
            }
            else {
                int timer = NumberUtils.toIntOrDefault(beautifySettingCameraTimer.replaceAll("\\D+", ""), 0);
                if (!CameraCtrl.CAMERA_TIMER_VALUES.contains(timer)) {
                    return 0;
                }
                return timer;
            }
        }

        /**
         * Copies BrandSetting.DEFAULT_LIVE_CATEGORIES into a new list, so the shared defaults are
         * not changed. Each non-empty listed name found in ADDED_LIVE_CATEGORY_MAP is then
         * appended. Unknown names are skipped, and a name listed twice is appended twice.
         */
        private List<LiveCategoryCtrl.LiveCategory> getLiveCamCategories() {
            final List<LiveCategoryCtrl.LiveCategory> result = new ArrayList<>(BrandSetting.DEFAULT_LIVE_CATEGORIES);
            final int size = CollectionUtils.isEmpty((Collection) hideLiveCamCategoryItems) ? 0 : hideLiveCamCategoryItems.size();
            for (int i = 0; i < size; i++) {
                final String item = hideLiveCamCategoryItems.get(i);
                if (!TextUtils.isEmpty(item)) {
                    LiveCategoryCtrl.LiveCategory category = BrandSetting.ADDED_LIVE_CATEGORY_MAP.get(item);
                    if (category != null) {
                        result.add(category);
                    }
                }
            }
            return result;
        }

        /**
         * Reads the same name list as getLiveCamCategories but looks each name up in
         * LIVE_CATEGORY_MAP and starts from an empty list. One list of names therefore feeds both
         * results.
         */
        private List<LiveCategoryCtrl.LiveCategory> getHiddenLiveCamCategories() {
            final List<LiveCategoryCtrl.LiveCategory> result = new ArrayList<>();
            final int size = CollectionUtils.isEmpty((Collection) hideLiveCamCategoryItems) ? 0 : hideLiveCamCategoryItems.size();
            for (int i = 0; i < size; i++) {
                final String item = hideLiveCamCategoryItems.get(i);
                if (!TextUtils.isEmpty(item)) {
                    LiveCategoryCtrl.LiveCategory category = BrandSetting.LIVE_CATEGORY_MAP.get(item);
                    if (category != null) {
                        result.add(category);
                    }
                }
            }
            return result;
        }
    }


    @ShopItemMarker
    public static final class LocalizedLabel {
        private final String lang;

        private final String text;

        private LocalizedLabel() {
            lang = "";
            text = "";
        }
    }


    /**
     * A category type string plus the GUIDs that belong to it. getDownloadComponents reads both.
     */
    @ShopItemMarker
    public static final class Pattern2 {

        private final String type;

        private final List<String> guidList;

        public Pattern2() {
            type = "";
            guidList = Collections.emptyList();
        }

        public String getType() {
            return type;
        }

        /**
         * Returns a read-only view, so callers cannot change the stored list.
         */
        public List<String> getGuidList() {
            return Collections.unmodifiableList(guidList);
        }
    }


    @ShopItemMarker
    public static final class CaptureButtonConfig {

        /**
         * Starts empty, so getDownloadComponents yields no entries unless patterns are assigned.
         */
        private final List<Pattern2> patternList = Collections.emptyList();

        private final String captureBtnStyle;

        private final List<LocalizedLabel> captureBtnText;

        public CaptureButtonConfig() {
            captureBtnStyle = "";
            captureBtnText = Collections.emptyList();
        }

        public List<Pattern2> getPatternList() {
            return Collections.unmodifiableList(patternList);
        }

        /**
         * Needs the style to be exactly "text" and a non-empty label from getCaptureButtonText,
         * whose fallback also counts as a label.
         */
        public boolean hasTextCaptureButton() {
            return "text".equals(captureBtnStyle) && !TextUtils.isEmpty(getCaptureButtonText());
        }


        /**
         * Returns the first non-null entry whose language matches the user's language and whose
         * text is non-empty. A same-language entry with empty text is passed over, so a later one
         * can still win.
         */
        public String getCaptureButtonText() {
            final String lang = UserIdProvider.getLocaleCode();

            if (!CollectionUtils.isEmpty((Collection) captureBtnText)) {
                final Locale locale = LocaleUtils2.parseLocale(lang);
                for(final LocalizedLabel item : captureBtnText) {
                    if(item == null)    continue;

                    if(TextUtils.equals(locale.getLanguage(), item.lang) && !TextUtils.isEmpty(item.text)) {
                        return item.text;
                    }
                }
            }

            // With no usable localized label, falls back to a bundled string resource.
            return ResourceUtils.getString(2131689647);
        }
    }

    /**
     * Wraps one GUID read from JSON; it is "" when the key is absent, and getGuids keeps such
     * entries.
     */
    private static final class GuidItem {
        private final String guid;

        private GuidItem(JSONObject obj) {
            guid = obj.optString("guid");
        }

        public String getGuid() { return guid; }
    }

    public static class LookButton {

        private final String guid;
        private final String lookButtonType;
        private final String lookButtonLink;
        private final String promotionButtonThumbnail;
        private final String promotionButtonLink;

        /**
         * Each field is read with optString, so absent keys give "" and construction does not
         * throw for them.
         */
        LookButton(final JSONObject obj){
            guid = obj.optString("guid");
            lookButtonType = obj.optString("lookButtonType");
            lookButtonLink = obj.optString("lookButtonLink");
            promotionButtonThumbnail = obj.optString("promotionButtonThumbnail");
            promotionButtonLink = obj.optString("promotionButtonLink");
        }

        public String getGuid() { return guid; }
        public String getLookButtonType() { return lookButtonType; }
        public String getLookButtonLink() { return lookButtonLink; }
        public String getPromotionButtonThumbnail() { return promotionButtonThumbnail; }
        public String getPromotionButtonLink() { return promotionButtonLink; }
    }

}

/*
 * Holds the shared pieces of a consultation mode: session timing, an idle timer that ends the
 * session when no face is seen, and the settings a brand gets from server JSON. SessionTimer sends
 * paired start and end events. NoFaceIdleHelper calls SessionTimer.stop() once the current brand's
 * tolerance time runs out. BrandSetting.parseBrandSettings turns a "brandList" array into
 * BrandSetting objects, with small parsers for the nested arrays and objects. Many BrandSetting
 * getters switch on cameraMode: in SHADE_FINDER mode they read the live-camera config, and
 * otherwise they read the brand's own fields.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import com.cyberlink.beautycircle.model.network.NetworkFile;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionEndEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionStartEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ShareActionProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSpec;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.WebViewerExActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.InputDialog;
import com.pf.common.json.JsonHelper;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.CallTrace;
import com.pf.common.utility.Log;

import io.reactivex.CompletableSource;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationModeUnit {
    private static final InputDialog progressDialogs = null;
    /**
     * The pattern gives zero-padded year/month/day, then 24-hour time with seconds; the instance
     * is static and shared by every caller.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * volatile makes a write from one thread visible to reads on other threads; the field starts
     * at 1.
     */
    private static volatile int activationState = 1;


    /**
     * Paired start and end of a session, keyed on SessionStartEvent's initial id: start acts only
     * when the id is 0, and stop acts only when it is above 0.
     */
    public static final class SessionTimer {
        public static void start() {
            // A second start while the id is nonzero does nothing, so one session sends a single
            // start event. Both timestamps are stored before the event is created and sent.
            if (SessionStartEvent.getInitialId() == 0L) {
                SessionStartEvent.setBootTime(System.currentTimeMillis());
                // A wall-clock time and a monotonic nanosecond time are both recorded, so an
                // elapsed time can be measured even if the system clock changes.
                SessionStartEvent.setSessionStartNanos(System.nanoTime());

                new SessionStartEvent().send();
            }
        }

        public static void stop() {
            // The end event is sent before the timestamps are cleared back to 0.
            if (SessionStartEvent.getInitialId() > 0L) {
                new SessionEndEvent().send();
                SessionStartEvent.setBootTime(0L);
                SessionStartEvent.setSessionStartNanos(0L);
            }
        }
    }

    /**
     * Singleton countdown that ends the session after the brand's tolerance time. idleRunning is
     * true only between start() and either stop() or the timeout firing.
     */
    public static class NoFaceIdleHelper {
        private final int idleTimeoutSeconds;
        private boolean idleRunning;
        /**
         * One Runnable instance is kept so that postDelayed and removeCallbacks get the same
         * object. A fresh method reference in each call would not match the posted one, and the
         * pending task would not be cancelled.
         */
        private final Runnable idleTask = this::onIdleTimeout;

        private NoFaceIdleHelper() {
            // The tolerance is read once, when the singleton is built, so a brand change after the
            // first getInstance() does not change the timeout.
            idleTimeoutSeconds = getCurrentBrand().getToleranceTime();
        }

        /**
         * Runs when the delay expires: it ends the session and marks the timer idle again, so
         * canStart() can return true afterwards.
         */
        private void onIdleTimeout() {
            SessionTimer.stop();
            idleRunning = false;
        }

        /**
         * The holder idiom defers construction, and the brand lookup with it, until the first
         * call. The JVM runs the Holder class initialization only once.
         */
        public static NoFaceIdleHelper getInstance() {
            return Holder.INSTANCE;
        }

        public boolean isIdleRunning() {
            return idleRunning;
        }

        public boolean canStart() {
            // A tolerance of 0 disables the idle timer entirely. The method also returns false
            // while a countdown is still pending.
            return idleTimeoutSeconds != 0 && !isIdleRunning();
        }

        public void start() {
            // Each start is logged with its stack trace, which shows which caller restarted the
            // countdown.
            new CallTrace.Builder()
                    .tag("NoFaceIdleHelper.start()")
                    .includeStackTrace().build()
                    .log();

            // Cancelling first means a repeated start restarts the countdown instead of queuing a
            // second timeout. For example, a tolerance of 30 seconds posts the task 30000 ms
            // ahead.
            stop();
            idleRunning = true;
            Globals.postDelayed(idleTask, TimeUnit.SECONDS.toMillis(idleTimeoutSeconds));
        }

        public void stop() {
            // The flag is cleared before the callback is removed; both steps are needed for
            // canStart() to allow a new countdown.
            idleRunning = false;
            Globals.removeCallbacks(idleTask);
        }

        private static final class Holder {
            private static final NoFaceIdleHelper INSTANCE = new NoFaceIdleHelper();
        }
    }

    /**
     * Wraps one "itemSetList" entry. optString yields "" when the key is absent, so guid is never
     * null.
     */
    private static final class GuidItem {
        private final String guid;

        private GuidItem(JSONObject json) {
            guid = json.optString("guid");
        }

        public String getGuid() {
            return guid;
        }
    }

    /**
     * One "itemList_16x9" entry, holding its guid and its item type string.
     */
    private static final class CollageItem {
        private final String guid;
        private final String itemType;

        private CollageItem(JSONObject json) {
            guid = json.optString("guid");
            itemType = json.optString("itemType");
        }

        private boolean isCollage() {
            // The match is exact and case-sensitive: "collages" does not count. TextUtils.equals
            // also accepts null.
            return TextUtils.equals("Collages", itemType);
        }
    }

    /**
     * Button data for one "lookHowto" entry. Each field is read with optString, so a missing key
     * becomes "" rather than null.
     */
    public static class LookButton {
        private final String guid;
        private final String lookButtonType;
        private final String lookButtonLink;
        private final String promotionButtonThumbnail;
        private final String promotionButtonLink;

        LookButton(JSONObject json) {
            guid = json.optString("guid");
            lookButtonType = json.optString("lookButtonType");
            lookButtonLink = json.optString("lookButtonLink");
            promotionButtonThumbnail = json.optString("promotionButtonThumbnail");
            promotionButtonLink = json.optString("promotionButtonLink");
        }

        public String getGuid() {
            return guid;
        }

        public String getLookButtonType() {
            return lookButtonType;
        }

        public String getLookButtonLink() {
            return lookButtonLink;
        }

        public String getPromotionButtonThumbnail() {
            return promotionButtonThumbnail;
        }

        public String getPromotionButtonLink() {
            return promotionButtonLink;
        }
    }

    @ShopItemMarker
    public static final class ShadeFinderConfig {
        /**
         * Starts as an immutable empty map, which parseExtraInfo keeps when the brand has no
         * extraInfo string.
         */
        private final Map<String, Object> shadeFinderMapping = Collections.emptyMap();

        private ShadeFinderConfig() {
        }
    }

    @ShopItemMarker
    public static final class GuidGroup {
        private final String type;
        private final List<String> guidList;

        public GuidGroup() {
            type = "";
            // The default instance has an empty type and an immutable empty list.
            guidList = Collections.emptyList();
        }

        public String getType() {
            return type;
        }

        public List<String> getGuidList() {
            // Callers get a read-only view, so they cannot change the stored list through it.
            return Collections.unmodifiableList(guidList);
        }
    }

    private static final class TaskBatch {
        private final int index;
        private final List<e_2> tasks;

        private TaskBatch(int index, List<e_2> tasks) {
            this.index = index;
            // A null task list fails here with a NullPointerException, at construction rather than
            // later when used.
            this.tasks = Objects.requireNonNull(tasks);
        }
    }

    /**
     * Immutable set of activation flags, copied from a Builder at build time.
     */
    public static final class ActivationConfig {
        private final boolean forceUpdate;
        private final boolean showDialog;
        private final boolean useTestBed;
        private final boolean allowOffline;

        private ActivationConfig(Builder builder) {
            forceUpdate = builder.forceUpdate;
            showDialog = builder.showDialog;
            useTestBed = builder.useTestBed;
            allowOffline = builder.allowOffline;
        }

        private boolean isForceUpdate() {
            return forceUpdate;
        }

        private boolean isShowDialog() {
            return showDialog;
        }

        private Server getServer() {
            // useTestBed true selects TEST_BED; the default, false, selects PRODUCTION.
            return useTestBed ? Server.TEST_BED : Server.PRODUCTION;
        }

        private boolean isAllowOffline() {
            return allowOffline;
        }

        /**
         * Every flag defaults to false and each setter returns the builder for chaining. build()
         * copies the current values, so later builder calls do not change a config that was
         * already built.
         */
        public static final class Builder {
            private boolean forceUpdate;
            private boolean showDialog;
            private boolean useTestBed;
            private boolean allowOffline;

            public Builder forceUpdate(boolean forceUpdate) {
                this.forceUpdate = forceUpdate;
                return this;
            }

            public Builder showDialog(boolean showDialog) {
                this.showDialog = showDialog;
                return this;
            }

            public Builder useTestBed(boolean useTestBed) {
                this.useTestBed = useTestBed;
                return this;
            }

            public Builder allowOffline(boolean allowOffline) {
                this.allowOffline = allowOffline;
                return this;
            }

            public ActivationConfig build() {
                return new ActivationConfig(this);
            }
        }
    }

    public interface ActivationResponseReceiver {
        /**
         * A receiver that does nothing, for callers that need to pass a receiver but do not care
         * about the result.
         */
        ActivationResponseReceiver IGNORER = new ActivationResponseReceiver() {
            @Override
            public void onActivated() {
            }

            @Override
            public void onFailed() {
            }
        };

        void onActivated();

        void onFailed();
    }


    public static class BrandSetting {
        /**
         * An immutable lookup with one entry, "eye_lash" to EYELASHES; any other key returns null.
         */
        private static final Map<String, LiveCategoryCtrl.LiveCategory> LIVE_CATEGORY_MAP = ImmutableMap.<String, LiveCategoryCtrl.LiveCategory>builder()
                .put("eye_lash", LiveCategoryCtrl.LiveCategory.EYELASHES)
                .build();

        private static final BrandSetting DEFAULT = new BrandSetting();

        private boolean hideSkinAge;
        /**
         * Stays an empty config until parseExtraInfo replaces it.
         */
        private ShadeFinderConfig extraInfo = new ShadeFinderConfig();
        /**
         * The empty default keeps getBrandWallCmsIds working when the brandWall data is absent or
         * fails to parse.
         */
        private List<Long> brandWallCmsIds = Collections.emptyList();

        private final String brandId;
        private final String brandUrl;
        private final boolean available;

        private final boolean showBrandBar;
        private final boolean showFooter;
        private final boolean showLookbook;
        private final String titleText;
        private final boolean showExtraInfo;
        private final int layoutType;
        private final String brandName;
        private final boolean showShareButton;
        private final List<SkuSpec> skus;
        private final String sourceUrl;
        private final boolean skipEditRoom;
        private final boolean hideSkuList;
        private final boolean hideTopBar;

        /**
         * A null json gives an empty list. A missing "brandList", a non-object entry
         * (ClassCastException) or a failing constructor is logged, and the brands parsed before it
         * are kept. For example, entries [obj, obj, "x"] yield two settings.
         */
        public static List<BrandSetting> parseBrandSettings(JSONObject json) {
            List<BrandSetting> brandSettings = new ArrayList<>();

            if (json == null) {
                return brandSettings;
            }

            try {
                JSONArray brandList = json.getJSONArray("brandList");

                for (int i = 0; i < brandList.length(); i++) {
                    JSONObject brand = (JSONObject) brandList.get(i);
                    brandSettings.add(new BrandSetting(brand));
                }
            } catch (Throwable e) {
                Log.e("ConsultationModeUnit", "parseBrandSetting exception", e);
            }
            return brandSettings;
        }

        private void parseExtraInfo(JSONObject brandObject) {
            // extraInfo holds JSON text nested inside the brand object, so it is parsed a second
            // time. A missing or "" value gives a fresh empty config.
            String extraInfo = brandObject.optString("extraInfo");
            this.extraInfo = TextUtils.isEmpty(extraInfo) ?
                    new ShadeFinderConfig() :
                    JsonHelper.DEFAULT.fromJson(extraInfo, ShadeFinderConfig.class);
        }

        private void parseBrandWall(JSONObject brandObject) {
            // A missing "brandWall" or "cmsIdList" makes optJSON* return null, and the loop then
            // throws. The Throwable catch logs it and keeps the previous list. The field is
            // assigned only after the whole loop, so a partial list is never stored.
            try {
                List<Long> cmsIds = new ArrayList<>();
                JSONObject brandWallObject = brandObject.optJSONObject("brandWall");
                JSONArray cmsIdsJsonArray = brandWallObject.optJSONArray("cmsIdList");

                for (int i = 0; i < cmsIdsJsonArray.length(); i++) {
                    // optLong yields 0 for an entry that is not a number, so a malformed id
                    // becomes 0 instead of being skipped.
                    long cmsId = cmsIdsJsonArray.optLong(i);
                    cmsIds.add(cmsId);
                }
                this.brandWallCmsIds = cmsIds;
            } catch (Throwable e) {
                Log.e("ConsultationModeUnit", "parseBrandWall exception", e);
            }
        }

        private void parseSkinCare(JSONObject brandObject) {
            try {
                // getJSONObject throws when "skinCare" is missing; the error is logged and
                // hideSkinAge keeps its earlier value. A missing "isHideSkinAge" key reads as
                // false.
                JSONObject skinCareObject = brandObject.getJSONObject("skinCare");

                this.hideSkinAge = skinCareObject.optBoolean("isHideSkinAge");
            } catch (JSONException e) {
                Log.e("ConsultationModeUnit", "parseSkinCare exception", e);
            }
        }

        /**
         * A missing array gives an empty list, and empty strings are dropped; every other entry is
         * kept in its original order.
         */
        private static List<String> parseCollages(JSONObject brandObject) {
            List<String> collages = new ArrayList<>();
            JSONArray collagesList = brandObject.optJSONArray("collagesList");

            if (collagesList != null) {
                for (int i = 0; i < collagesList.length(); i++) {
                    String collage = collagesList.optString(i);
                    if (!TextUtils.isEmpty(collage)) {
                        collages.add(collage);
                    }
                }
            }

            return collages;
        }

        /**
         * All or nothing: if any entry is not a JSON object, the whole result is empty. For
         * example, [{"guid":"a"}, 5] gives [], not ["a"].
         */
        private static List<GuidItem> parseItemSets(JSONObject brandObject) {
            JSONArray guids = brandObject.optJSONArray("itemSetList");

            if (guids != null) {
                List<GuidItem> items = new ArrayList<>();
                for (int i = 0; i < guids.length(); ++i) {
                    try {
                        items.add(new GuidItem(guids.getJSONObject(i)));
                    } catch (Throwable e) {
                        return Collections.emptyList();
                    }
                }
                return items;
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * The same all-or-nothing rule as parseItemSets, applied to "itemList_16x9": one bad entry
         * empties the result.
         */
        private static List<CollageItem> parseItems16x9(JSONObject brandObject) {
            JSONArray guids = brandObject.optJSONArray("itemList_16x9");

            if (guids != null) {
                List<CollageItem> items = new ArrayList<>();
                for (int i = 0; i < guids.length(); ++i) {
                    try {
                        items.add(new CollageItem(guids.getJSONObject(i)));
                    } catch (Throwable e) {
                        return Collections.emptyList();
                    }
                }
                return items;
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * Entries lacking a guid or a name are skipped, as are non-object entries. When a guid
         * appears twice, the later name overwrites the earlier one in the map.
         */
        private static Map<String, String> parsePatternNames(JSONObject brandObject) {
            JSONArray patternNames = brandObject.optJSONArray("patternName");
            Map<String, String> mapping = new HashMap<>();
            if (patternNames != null) {
                for (int i = 0; i < patternNames.length(); ++i) {
                    JSONObject item = patternNames.optJSONObject(i);
                    if (item != null) {
                        String guid = item.optString("guid");
                        String name = item.optString("name");
                        if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(name)) {
                            mapping.put(guid, name);
                        }
                    }
                }
            }
            return mapping;
        }

        private static List<LookButton> parseLookHowTo(JSONObject brandObject) {
            List<LookButton> lookButtonList = new ArrayList<>();

            try {
                // Only JSONException is caught, and that covers a missing "lookhowto" key, which
                // gives an empty list. A non-object entry raises a ClassCastException, which goes
                // on to the caller.
                JSONArray lookHowToArray = brandObject.getJSONArray("lookHowto");

                for (int i = 0; i < lookHowToArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) lookHowToArray.get(i);
                    lookButtonList.add(new LookButton(jsonObject));
                }
            } catch (JSONException e) {
                Log.e("ConsultationModeUnit", "parseLookHowTo exception", e);
            }

            return lookButtonList;
        }

        /**
         * Keeps the non-empty strings from "allowLangs" in order; a missing array gives an empty
         * list.
         */
        private static List<String> parseAllowLangs(JSONObject brandObject) {
            List<String> allowedLangs = new ArrayList<>();
            JSONArray langsOfJson = brandObject.optJSONArray("allowLangs");

            if (langsOfJson != null) {
                for (int i = 0; i < langsOfJson.length(); i++) {
                    String lang = langsOfJson.optString(i);
                    if (!TextUtils.isEmpty(lang)) {
                        allowedLangs.add(lang);
                    }
                }
            }

            return allowedLangs;
        }

        public String getBrandId() {
            return this.brandId;
        }

        public String getBrandUrl() {
            return this.brandUrl;
        }

        public boolean hasBrandUrl() {
            // Returns false for both null and "".
            return !TextUtils.isEmpty(this.brandUrl);
        }

        public boolean hasActionUrl() {
            // Returns true when the brand URL is either an action URL or a web URL, as
            // ActionUrlHelper judges it.
            return ActionUrlHelper.isActionUrl(this.getBrandUrl()) || ActionUrlHelper.isWebUrl(this.getBrandUrl());
        }

        public boolean isAvailable() {
            return this.available;
        }

        public boolean isShowBrandBar() {
            return this.showBrandBar;
        }

        public boolean isShowFooter() {
            return this.showFooter;
        }

        public String getTitleText() {
            return this.titleText;
        }

        public boolean isShowExtraInfo() {
            return this.showExtraInfo;
        }

        public boolean isShowShareButton() {
            return this.showShareButton;
        }

        public List<SkuSpec> getSkus() {
            return this.skus;
        }

        public String getSourceUrl() {
            return this.sourceUrl;
        }

        public boolean isSkipEditRoom() {
            // In SHADE_FINDER mode this value comes from liveCamConfig, and in every other mode
            // from the brand's own field. The getters below that switch on cameraMode follow the
            // same rule.
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.skipEditRoom;
                default:
                    return this.skipEditRoom;
            }
        }

        public boolean isHideSkuList() {
            return this.hideSkuList;
        }

        public boolean isHideTopBar() {
            return this.hideTopBar;
        }

        public List<ShareActionProvider.ShareActionType> getShareActionTypes() {
            return this.shareActionTypes;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getItemWebCameraBase() {
            return itemWebCameraBase;
        }

        public boolean isHideLiveCamCategory() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.hideLiveCamCategory;
                default:
                    return this.hideLiveCamCategory;
            }
        }

        public List<LiveCategoryCtrl.LiveCategory> getLiveCategories() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.getLiveCamCategories();
                default:
                    return this.liveCategories;
            }
        }

        public List<LiveCategoryCtrl.LiveCategory> getFeaturedLiveCategories() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.getHiddenLiveCamCategories();
                default:
                    return this.featuredLiveCategories;
            }
        }

        public String getStoreUrl() {
            return this.storeUrl;
        }

        public String getCollageUrl() {
            return this.collageUrl;
        }

        public String getCompareUrl() {
            return this.compareUrl;
        }

        public String getCoverImageUrl() {
            return this.coverImageUrl;
        }

        public boolean isShowCollage() {
            return this.showCollage;
        }

        public String getTrackingUrl() {
            return this.trackingUrl;
        }

        public int getToleranceTime() {
            // NoFaceIdleHelper reads this value as seconds, and 0 turns its idle timer off.
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.toleranceTime;
                default:
                    return this.toleranceTime;
            }
        }

        public Rect getPrintBorderArea() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    // In SHADE_FINDER mode the border is parsed from the live-camera config on
                    // every call; other modes return the stored Rect.
                    return parsePrintBorderArea(this.liveCamConfig.printBorderArea);
                default:
                    return this.mPrintBorderArea;
            }
        }

        public int getTtlDays() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.getPhotoOnSrvDays();
                default:
                    return this.ttlDays;
            }
        }

        public NetworkFile.FileType getFileType() {
            // Only 1, 3, 7 and 30 days map to TTL types. Every other value, such as 2, 5, 14, 0 or
            // a negative number, falls to Share. The default label inside the switch still catches
            // only values with no case of their own.
            int days = this.getTtlDays();
            switch (days) {
                case 1:
                    return NetworkFile.FileType.TTL1;
                case 2:
                default:
                    return NetworkFile.FileType.Share;
                case 3:
                    return NetworkFile.FileType.TTL3;
                case 4:
                    return NetworkFile.FileType.Share;
                case 5:
                case 6:
                    return NetworkFile.FileType.Share;
                case 7:
                    return NetworkFile.FileType.TTL7;
                case 30:
                    return NetworkFile.FileType.TTL30;
            }
        }

        // Replaces the {storeID} placeholder, case-insensitively, with the current store id.
        public String getResolvedUrl() {
            // brandUrl must be non-null, because Pattern.matcher throws on null.
            // Matcher.replaceAll treats "$" and "\" in the store id as group references and
            // escapes. For example, ".../{STOREID}/p" with store id 42 becomes ".../42/p".
            return Pattern.compile("\\{storeID\\}", 2).matcher(this.brandUrl).replaceAll(getStoreId());
        }

        public String getSubtitle() {
            return this.subtitle;
        }

        public int getWidth() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.getPrintWidth();
                default:
                    return this.width;
            }
        }

        public int getHeight() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.getPrintHeight();
                default:
                    return this.height;
            }
        }

        public boolean hasValidSize() {
            // Both sides must be positive, so a width of 600 with a height of 0 is not a valid
            // size.
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.getPrintWidth() > 0 && this.liveCamConfig.getPrintHeight() > 0;
                default:
                    return this.width > 0 && this.height > 0;
            }
        }

        public boolean isFlipCamDisabled() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.isDisableFlipCamBtn;
                default:
                    return this.flipCamDisabled;
            }
        }

        public boolean isHideBeautifySetting() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.isHideBeautifySetting;
                default:
                    return this.hideBeautifySetting;
            }
        }

        public boolean isBeautifySkinSmoothEnabled() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.beautifySettingIsEnableSkinSmooth;
                default:
                    return this.beautifySkinSmoothEnabled;
            }
        }

        public int getBeautifyIntensity() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.getCameraTimer();
                default:
                    return this.beautifyIntensity;
            }
        }

        public int getFaceReshapeLevel() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.beautifySettingFaceReShape;
                default:
                    return this.faceReshapeLevel;
            }
        }

        public int getEyeEnlargerLevel() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.beautifySettingEyeEnlarger;
                default:
                    return this.eyeEnlargerLevel;
            }
        }

        public List<LookButton> getLookHowToList() {
            // Returns the list built by parseLookHowTo, which is empty when the key was missing.
            return this.lookButtons;
        }

        public int getSkinSmootherIntensity() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.beautifySettingSkinSmootherIntensity;
                default:
                    return this.skinSmootherIntensity;
            }
        }

        public boolean isShowRedirectMenu() {
            return showRedirectMenu;
        }

        public List<String> getAllowedLangs() {
            return allowedLangs;
        }

        public boolean isShowAdvancedOption() {
            return showAdvancedOption;
        }

        public boolean isShowVideoOption() {
            return showVideoOption;
        }

        public List<String> getCollageItemIds() {
            return collageItemIds;
        }

        public List<String> getSubCategories() {
            return compareModeConfig.categories;
        }

        public List<String> getItemSetGuids() {
            return itemSetGuids;
        }

        public boolean isShowBrandSetting() {
            return showBrandSetting;
        }

        public int getColumnCount() {
            return columnCount;
        }

        public boolean isAdvancedMode() {
            // Case-sensitive, so "advanced" gives false; null or "" also gives false.
            return !TextUtils.isEmpty(settingMode) && "Advanced".equals(settingMode);
        }

        public boolean isLandscapeMode() {
            // Case-sensitive, so "landscape" gives false; null or "" also gives false.
            return !TextUtils.isEmpty(layoutOrientation) && "Landscape".equals(layoutOrientation);
        }

        public int getDisplayOrder() {
            return displayOrder;
        }

        public boolean isShowExtraInfo2() {
            return showExtraInfo2;
        }

        public int getOrientation() {
            // Returns 1 for landscape and 0 for anything else, including a missing orientation.
            return isLandscapeMode() ? 1 : 0;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public List<String> getAllItemGuids() {
            // Set guids come first, then collage guids; duplicates are kept. Guava's ImmutableList
            // builder throws a NullPointerException if any guid is null.
            return ImmutableList.<String>builder()
                    .addAll(getSetGuids())
                    .addAll(getCollageGuids())
                    .build();
        }

        public List<String> getSetGuids() {
            return setGuids;
        }

        public List<String> getCollageGuids() {
            // Builds a new list on each call, keeping only the items whose type is exactly
            // "Collages" and preserving their order.
            List<String> guids = new ArrayList<>();
            for (CollageItem collageItem : collageItems) {
                if (collageItem.isCollage()) {
                    guids.add(collageItem.guid);
                }
            }
            return guids;
        }

        public List<Long> getBrandWallCmsIds() {
            // Callers get a read-only view of the current list.
            return Collections.unmodifiableList(this.brandWallCmsIds);
        }

        public void launchWebViewer(Activity activity) {
            // Does nothing unless both the base URL and the brand id are non-empty; the store id
            // and user id are not checked. For example, base ".../viewer", brand "b1", store "s2"
            // and user "u3" give ".../viewer/b1/s2/u3".
            if (!TextUtils.isEmpty(this.webViewerBaseUrl) && !TextUtils.isEmpty(this.brandId)) {
                String actionUrl = this.webViewerBaseUrl + "/" + this.brandId + "/" + getStoreId() + "/" + getUserId();
                Intent intent = new Intent(activity, WebViewerExActivity.class);
                intent.putExtra("RedirectUrl", actionUrl);
                intent.putExtra("HideTopBar", true);
                activity.startActivity(intent);
                // The source page is recorded only after the web viewer activity has been started.
                StatusManager.getInstance().setSourcePage("webViewerExActivity");
                return;
            }
        }

        public String getLinkUrl() {
            return this.linkUrl;
        }

        public String getShareUrl() {
            return this.shareUrl;
        }

        public String getDescription() {
            return this.description;
        }

        public boolean isPhotoOnlyEnabled() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    // An empty sharedCollageResult enables all three share options. Otherwise each
                    // option is a case-sensitive substring test, so "photoOnly,ProductDetail"
                    // enables photo-only and product detail but not the co-branding logo.
                    return TextUtils.isEmpty(this.liveCamConfig.sharedCollageResult) || this.liveCamConfig.sharedCollageResult.contains("photoOnly");
                default:
                    return TextUtils.isEmpty(this.sharedCollageResult) || this.sharedCollageResult.contains("photoOnly");
            }
        }

        public boolean isCoBrandingLogoAllowed() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return TextUtils.isEmpty(this.liveCamConfig.sharedCollageResult) || this.liveCamConfig.sharedCollageResult.contains("CoBrandingLogo");
                default:
                    return TextUtils.isEmpty(this.sharedCollageResult) || this.sharedCollageResult.contains("CoBrandingLogo");
            }
        }

        public boolean isProductDetailAllowed() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return TextUtils.isEmpty(this.liveCamConfig.sharedCollageResult) || this.liveCamConfig.sharedCollageResult.contains("ProductDetail");
                default:
                    return TextUtils.isEmpty(this.sharedCollageResult) || this.sharedCollageResult.contains("ProductDetail");
            }
        }

        public boolean isPortraitLayout() {
            // Case-insensitive, so "portrait" and "PORTRAIT" both match; null gives false.
            return "Portrait".equalsIgnoreCase(this.collageOrientation);
        }

        public boolean isShowSocialShare() {
            return this.showSocialShare;
        }

        public List<String> getShareTargets() {
            return this.shareTargets;
        }

        public boolean isCompareModeEnabled() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.isEnableCompareMode;
                default:
                    return this.compareModeConfig.compareEnabled;
            }
        }

        public boolean isCompareModeLocationDefault() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    // The SHADE_FINDER branch compares the live-camera location string with the
                    // shared upLocation constant, while other modes ask compareModeConfig.
                    return CompareModeConfig.upLocation.equals(this.liveCamConfig.compareModeLocation);
                default:
                    return this.compareModeConfig.isUpLocation();
            }
        }

        public String getCompareModeText() {
            switch (cameraMode) {
                case SHADE_FINDER:
                    return this.liveCamConfig.compareModeText;
                default:
                    return this.compareModeConfig.getCompareText();
            }
        }

        public String getTagline() {
            return tagline;
        }

        public Map<String, String> getPatternNames() {
            return patternNames;
        }

        public List<String> getExtraGuids() {
            // Callers get a read-only view of the extra guids.
            return Collections.unmodifiableList(this.guids);
        }

        public TextButton getPromotion() {
            return promotion;
        }

        public boolean isShowCollageTab() {
            return showCollageTab;
        }

        public boolean isShowHowTo() {
            return showHowTo;
        }

        public DisplayConfig getDisplayConfig() {
            return displayConfig;
        }
    }
}

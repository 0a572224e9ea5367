/*
 * Groups static helpers for a consultation mode. It filters AI recommendation products per beauty
 * mode and holds capture-button and shade-finder settings. It sends a session-begin event with the
 * device location and builds activation settings. It turns a brand's action URL into an activity
 * launch, times mode usage and runs a no-face idle countdown. Shared state sits in static fields:
 * the recommend config, the session start time kept in SessionStartEvent, and the idle helper
 * singleton. ModeUsageTimer.start must run before stop for an end event to go out, and
 * NoFaceIdleHelper.start cancels any pending idle task before scheduling a new one.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import com.cyberlink.beautycircle.controller.activity.MainActivity;
import com.cyberlink.uma.countly.session.SessionListener;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionEndEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionStartEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSessionBegin;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ShareActionProvider.ShareActionType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.recommend.RecommendMisc;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.recommend.RecommendProduct;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ShadeFinderUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.PromotionWebViewerActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl.LiveCategory;
import com.pf.common.AppContext;
import com.pf.common.utility.ActivityActionQueue;
import com.pf.common.utility.CallTrace;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.Log;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.UserIdProvider;
import com.pf.heartbeat.location.LocationProvider;
import com.pf.ymk.model.BeautyMode;

import io.reactivex.CompletableSource;
import io.reactivex.Single;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class ConsultationModeUnit {

    private static volatile int started = 1;
    /**
     * Shared static formatter with a four-digit year, month and day, then 24-hour time with
     * seconds, in the default locale.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Keeps the AI recommendation config in one static field that all callers read and replace;
     * setConfig turns null into DEFAULT, so getConfig hands back DEFAULT rather than null after a
     * null set.
     */
    public static class AiRecommendHelper {
        /**
         * Immutable list of three modes, in the order eye shadow, lip stick, blush.
         */
        public static final List<BeautyMode> BEAUTY_MODES =
                ImmutableList.of(BeautyMode.EYE_SHADOW, BeautyMode.LIP_STICK, BeautyMode.BLUSH);
        private static RecommendConfig config = RecommendConfig.DEFAULT;

        /**
         * Gets the current config for AI recommendation.
         *
         * @return the current config, {@link RecommendConfig#DEFAULT} if none was set
         */
        public static RecommendConfig getConfig() {
            return config;
        }

        /**
         * Sets the config for AI recommendation.
         *
         * @param config the custom config, or {@code null} to fall back to the default
         */
        public static void setConfig(RecommendConfig config) {
            AiRecommendHelper.config = config == null ? RecommendConfig.DEFAULT : config;
        }

        /**
         * Reset the config for AI recommendation.
         */
        public static void reset() {
            AiRecommendHelper.config = RecommendConfig.DEFAULT;
        }

        /**
         * Pairs an XML sku type key with a display type name. XML keys repeat: EYE_LASH and
         * MASCARA both use eye_lash, and EYE_BROW and EYE_BROW_3D both use eye_brow, so the XML
         * key alone does not single out one constant.
         */
        private enum SkuTypeName {
            BLUSH("blush", "Blush"),
            EARRINGS("earrings", "Earrings"),
            EYE_BROW("eye_brow", "Eyebrows"),
            EYE_CONTACT("eye_contact", "Eye Color"),
            EYE_LASH("eye_lash", "Eyelashes"),
            EYE_LINE("eye_line", "Eye Liner"),
            EYE_SHADOW("eye_shadow", "Eye Shadow"),
            EYE_WEAR("eye_wear", "Eyewear"),
            FACE_CONTOUR("face_contour_pattern", "Face Contour"),
            HAIR_BAND("hair_band", "Headband"),
            HAIR_DYE("hair_dye", "Hair Color"),
            LIPSTICK("lipstick", "Lip Color"),
            MASCARA("eye_lash", "Mascara"),
            NECKLACE("necklace", "Necklace"),
            SKIN_TONER("skin_toner", "Foundation"),
            WIG("wig", "Hair Style"),
            EYE_LID("eye_lid", "EyeLid"),
            FACE_ART("face_art", "FaceArt"),
            MUSTACHE("mustache", "Mustache"),
            EYE_BROW_3D("eye_brow", "Eyebrows 3D");
            private final String skuTypeXMLName;
            private final String skuType;

            SkuTypeName(String typeXMLName, String type) {
                this.skuTypeXMLName = typeXMLName;
                this.skuType = type;
            }

            /**
             * Compares against the display name, not the XML key, ignoring case, so "lip color"
             * matches LIPSTICK; a null argument gives false.
             */
            boolean matchesSkuType(String type) {
                return skuType.equalsIgnoreCase(type);
            }
        }

        @com.pf.common.annotation.ShopItemMarker
        private static class RecommendBody {
            private final String photoURL;
            private final List<RecommendProduct> products;
            private final RecommendMisc misc;

            private RecommendBody() {
                this.photoURL = "";
                this.products = Collections.emptyList();
                this.misc = new RecommendMisc();
            }
        }

        public static class RecommendConfig {
            /**
             * Built with no products, a new misc and a blank photo URL; reset and a null setConfig
             * both fall back to this instance.
             */
            public static RecommendConfig DEFAULT =
                    new RecommendConfig(Collections.emptyList(), new RecommendMisc(), "");
            private final List<RecommendProduct> products;
            private final RecommendMisc misc;
            private final String photoUrl;
            /**
             * A fresh mutable list per instance that getExtraItems returns directly, so items a
             * caller adds stay in this config.
             */
            private final List<String> extraItems;

            /**
             * Normalizes its inputs: null or empty products become the empty list, a null misc
             * becomes a new one and a null URL becomes "", so the getters do not return null for
             * these fields.
             */
            private RecommendConfig(List<RecommendProduct> products,
                                    RecommendMisc misc, String url) {
                this.extraItems = new ArrayList<>();
                this.products = CollectionUtils.isEmpty(products) ? Collections.emptyList() : products;
                this.misc = misc == null ? new RecommendMisc() : misc;
                photoUrl = url == null ? "" : url;
            }

            /**
             * Builds a new list on each call. It skips null products and products with no guids or
             * no sku type, and keeps only guids not already used by an earlier product of the same
             * beauty mode. Example: if A has guids [g1,g2] and B has [g2,g3] and both sku types
             * map to one mode, the result holds A with [g1,g2] and B with [g3]. A later product
             * with only [g1] is dropped.
             */
            public List<RecommendProduct> getProducts() {
                if (CollectionUtils.isEmpty(products)) {
                    return Collections.emptyList();
                }

                List<RecommendProduct> processed = new ArrayList<>();
                // Collects, per beauty mode, the guids already handed out, across the whole loop.
                Map<BeautyMode, List<String>> modeGuids = new EnumMap<>(BeautyMode.class);

                for (RecommendProduct product : products) {
                    if (product == null || CollectionUtils.isEmpty(product.getItemGuids())
                            || TextUtils.isEmpty(product.getSkuType())) {
                        continue;
                    }

                    BeautyMode mode = SkuTemplateUtils.toBeautyMode(product.getSkuType());
                    // The per-mode list is created lazily; it is stored in the map only when this
                    // product adds at least one new guid.
                    List<String> guids = modeGuids.get(mode);
                    if (guids == null) {
                        guids = new ArrayList<>();
                    }

                    List<String> valid = new ArrayList<>();
                    for (String guid : product.getItemGuids()) {
                        // Because guids grows as the loop runs, repeats inside one product's own
                        // guid list are removed too.
                        if (!guids.contains(guid)) {
                            guids.add(guid);
                            valid.add(guid);
                        }
                    }

                    // A product that adds no new guid is left out of the result entirely.
                    if (!valid.isEmpty()) {
                        modeGuids.put(mode, guids);
                        // Copies every field of the source product except the guid list, which
                        // becomes the filtered list; the source products are not changed.
                        processed.add(new RecommendProduct(
                                product.getId(), product.getSkuType(), product.getName(), product.getBrand(),
                                product.getDescription(), product.getImageUrl(), product.getPrice(),
                                product.getCurrency(), product.getActionUrl(), product.getColor(), valid,
                                product.getExtra()));
                    }
                }

                return processed;
            }

            public RecommendMisc getMisc() {
                return misc;
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            public List<String> getExtraItems() {
                return extraItems;
            }
        }
    }

    @com.pf.common.annotation.ShopItemMarker
    public static final class ShadeFinderConfig {
        private final Map<String, Object> shadeFinderMapping = Collections.emptyMap();

        private ShadeFinderConfig() {
        }
    }

    /**
     * As constructed here, the pattern and label lists are empty and the style is blank, so
     * hasTextCaptureButton returns false.
     */
    @com.pf.common.annotation.ShopItemMarker
    public static final class CaptureButtonConfig {
        private final List<Pattern2> patternList = Collections.emptyList();
        private final String captureBtnStyle;
        private final List<LocalizedLabel> captureBtnText = Collections.emptyList();

        public CaptureButtonConfig() {
            captureBtnStyle = "";
        }

        public List<Pattern2> getPatternList() {
            // Read-only view; callers cannot change the pattern list through it.
            return Collections.unmodifiableList(patternList);
        }

        /**
         * True only when the style is exactly "text", matched case-sensitively, and the resolved
         * text is not empty. The resolved text includes the resource fallback.
         */
        public boolean hasTextCaptureButton() {
            return "text".equals(captureBtnStyle) && !TextUtils.isEmpty(getCaptureButtonText());
        }

        /**
         * Uses the first label whose lang equals the language of the user's locale code and whose
         * text is not empty. Only Locale.getLanguage is compared, so any country part is ignored.
         * When the list is empty or nothing matches, the string resource is returned.
         */
        public String getCaptureButtonText() {
            String locale = UserIdProvider.getLocaleCode();
            if (!CollectionUtils.isEmpty(captureBtnText)) {
                Locale loc = LocaleUtils2.toLocale(locale);

                for (LocalizedLabel pair : captureBtnText) {
                    // Null labels are skipped, and TextUtils.equals handles a null lang without
                    // throwing.
                    if (pair != null && TextUtils.equals(loc.getLanguage(), pair.lang)) {
                        if (!TextUtils.isEmpty(pair.text)) {
                            return pair.text;
                        }
                    }
                }
            }

            return ResourceUtils.getString(2131689647);
        }
    }

    /**
     * Receives primary and secondary click events.
     */
    public interface Callback {
        /**
         * Shared no-op callback to pass where no handling is wanted.
         */
        Callback EMPTY = new Callback() {
            @Override
            public void onPrimaryClick() {
            }

            @Override
            public void onSecondaryClick() {
            }
        };


        void onPrimaryClick();

        void onSecondaryClick();
    }

    /**
     * Sends a session begin event with the device location when allowed.
     */
    public static class SessionEventListener implements SessionListener {

        /**
         * Holds the most recent location provider; each request replaces it.
         */
        private LocationProvider locator;

        @Override
        public void onSessionBegin(String category, String action) {
            requestSession();
        }

        @Override
        public void onSessionEnd(String category, String action) {
            // Passes true unless the current store is China.
            boolean autoTriggerSession = !StoreProvider.CURRENT.isChina();
            ConsultationModeUnit.setConsultationRequested(autoTriggerSession);
        }

        /**
         * Runs only when the session event flag is on and location permission is granted;
         * otherwise no event is sent. The provider's location request goes to u.a with a value of
         * ten seconds. Work is subscribed on the io scheduler, with onLocationReceived and
         * onLocationError as the two callbacks.
         */
        private void requestSession() {
            if (canSendSession()) {
                    locator = new LocationProvider(AppContext.getContext());
                    u.a(locator.requestLocation(), 10L, TimeUnit.SECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .a((io.reactivex.functions.Consumer<Location>) this::onLocationReceived,
                                    (io.reactivex.functions.Consumer<Throwable>) this::onLocationError);

            }
        }

        /**
         * Any error is reported as a null location, which sendSessionEvent sends as
         * REQUEST_TIMEOUT.
         */
        private void onLocationError(Throwable e) throws Exception {
            sendSessionEvent(null);
        }

        private void onLocationReceived(Location location) throws Exception {
            sendSessionEvent(location);
        }

        private boolean canSendSession() {
            return QuickLaunchPreferenceHelper.QuickLaunchFlags.isSessionEventEnabled()
                    && hasLocationPermission();
        }

        /**
         * A real location goes into the begin event. A null one sends the event with the
         * REQUEST_TIMEOUT fail reason, then the outcome is logged.
         */
        private void sendSessionEvent(Location location) {
            if (location != null) {
                new YMKSessionBegin(location).send();
            } else {
                new YMKSessionBegin(YMKSessionBegin.FailReason.REQUEST_TIMEOUT).send();
            }

            Log.debug("ConsultationModeUnit", "SessionEventHelper sendEventIfPass "
                    + (location != null ? location.toString() : "location is null"));
        }

        /**
         * Below API 23 permissions are granted at install, so this returns true. From API 23 both
         * fine and coarse location must be granted, and the first one missing returns false.
         */
        static boolean hasLocationPermission() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }

            for (String permission : ImmutableList.of(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (Globals.getInstance().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Immutable snapshot of the builder's flags. allowSkip comes from the builder's entryEnabled
     * and allowRetry from its hideLiveCamCategory.
     */
    public static final class ActivationConfig {
        private final boolean allowSkip;
        private final boolean allowRetry;
        private final boolean testBed;
        private final boolean debugLogging;

        private ActivationConfig(ActivationConfigBuilder builder) {
            this.allowSkip = builder.entryEnabled;
            this.allowRetry = builder.hideLiveCamCategory;
            this.testBed = builder.testBed;
            this.debugLogging = builder.debugLogging;
        }

        private boolean getAllowSkip() {
            return allowSkip;
        }

        private boolean getAllowRetry() {
            return allowRetry;
        }

        /**
         * The testBed flag picks TEST_BED; otherwise PRODUCTION.
         */
        private Server getServer() {
            return testBed ? Server.TEST_BED : Server.PRODUCTION;
        }

        private boolean getVerbose() {
            return debugLogging;
        }

        /**
         * An activation configuration builder.
         */
        public static final class ActivationConfigBuilder {
            /**
             * All four flags start false, so build() with no setter calls gives every flag false
             * and the production server.
             */
            private boolean entryEnabled;
            private boolean hideLiveCamCategory;
            private boolean testBed;
            private boolean debugLogging;

            /**
             * Stores into entryEnabled, which becomes allowSkip.
             */
            public ActivationConfigBuilder setAllowSkip(boolean allowed) {
                this.entryEnabled = allowed;
                return this;
            }

            /**
             * Stores into hideLiveCamCategory, which becomes allowRetry.
             */
            public ActivationConfigBuilder setAllowRetry(boolean allowed) {
                this.hideLiveCamCategory = allowed;
                return this;
            }

            /**
             * @param testBed {@code true} to use the test bed server
             * @return This builder
             */
            public ActivationConfigBuilder setTestBed(boolean testBed) {
                this.testBed = testBed;
                return this;
            }

            public ActivationConfigBuilder setDebugLogging(boolean verbose) {
                this.debugLogging = verbose;
                return this;
            }

            /**
             * Creates an ActivationConfig from this builder.
             *
             * @return A new instance of ActivationConfig
             */
            public ActivationConfig build() {
                // Copies the builder's current values; setter calls after build do not change the
                // built config.
                return new ActivationConfig(this);
            }
        }
    }

    /**
     * Queued activity action that reads the target URL from brandSetting.subtitle, may rewrite it,
     * and starts it as a new task.
     */
    private static class ActionUrlHandler implements ActivityActionQueue.Action {

        private static final Pattern ACTION_PATTERN = Pattern
                .compile("^ymk://action_makeupcam(?:(/\\??))?$");

        final BrandSetting brandSetting;

        ActionUrlHandler(BrandSetting brandSetting) {
            this.brandSetting = brandSetting;
        }

        @Override
        public void perform(Activity activity) {
            // Returns before touching queue readiness when the target is already showing.
            if (!isHandleable(activity)) {
                return;
            }

            // Marks the queue not ready while this action runs; this method sets it ready again
            // only on the path that does not proceed.
            ActivityActionQueue.setReady(activity, false);

            String urlString = brandSetting.subtitle;

            // Inside the camera, the try-looks URL is rewritten to the makeup cam looks URL.
            if (urlString.contains("ymk://action_trymakeupcamlooks")
                    && activity instanceof CameraActivity) {
                urlString = "ymk://action_makeupcam/look";
            }

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    ActionUrlHelper.resolve(Uri.parse(urlString)));
            boolean recreateStack = false;

            // A launcher URL opens the ADD tab.
            if (urlString.contains("ymk://launcher")) {
                intent.putExtra("TabPage", MainActivity.TabPage.ADD);
            }


            // Looks URLs stop consultation tracking before the proceed check, so tracking stops
            // even when the launch is then blocked.
            if (urlString.contains("ymk://action_trymakeupcamlooks")
                    || urlString.contains("ymk://action_makeupcam/look")) {
                ConsultationModeUnit.stopConsultationTracking();
            }

            // Switching between makeup cam and hair cam replaces the current camera
            if (activity instanceof CameraActivity) {

                // These checks use the raw subtitle, not the rewritten URL. A makeup cam URL while
                // the current camera runs the hair cam intent, or a hair cam URL while it does
                // not, finishes the current camera after the new one starts.
                if (ACTION_PATTERN.matcher(brandSetting.subtitle).matches()
                        && CameraCtrl.isHairCamIntent(activity.getIntent())) {
                    recreateStack = true;
                }

                if (brandSetting.subtitle.contains("ymk://action/haircam")
                        && !CameraCtrl.isHairCamIntent(activity.getIntent())) {
                    recreateStack = true;
                }
            }

            // Blocked only for a launcher URL from a promotion page when the current brand
            // restricts the launcher. The page is closed, then the queue is marked ready and
            // flushed so waiting actions run.
            if (!shouldProceed(activity, urlString)) {
                closePromotionPage(activity);
                ActivityActionQueue.setReady(activity, true);
                ActivityActionQueue.flush(activity);
                return;
            }

            // Leaving the edit view stops photo makeup tracking.
            if (activity instanceof EditViewActivity) {
                ConsultationModeUnit.stopPhotoMakeupTracking();
            }

            // Drops the ViewEngine cache entries keyed -10 and -11 before the new activity starts.
            clearViewEngineEntries();

            // NEW_TASK with CLEAR_TASK empties the task so the launched activity becomes its root.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (ConsultationModeUnit.shouldClearShadeData()) {
                ShadeFinderUtils.clearAllShadeData();
            }
            activity.startActivity(intent);

            // Finished after startActivity, so the new camera is already launched.
            if (recreateStack) {
                activity.finish();
            }
        }

        /**
         * Checks URL kinds in order, and the first kind that matches decides. A launcher URL is
         * skipped when the launcher is already shown, and a looks URL when looks are already shown
         * in the camera. In a camera, a makeup cam URL is handled only under the hair cam intent
         * and a hair cam URL only outside it. Anything else is handled.
         */
        private boolean isHandleable(Activity activity) {
            String urlString = brandSetting.subtitle;

            if (urlString.contains("ymk://launcher")) {
                return !(activity instanceof LauncherActivity) ||
                        !((LauncherActivity) activity).isLauncherShown();
            }

            if (urlString.contains("ymk://action_makeupcam/look")
                    || urlString.contains("ymk://action_trymakeupcamlooks")) {
                return !(activity instanceof CameraActivity) ||
                        !((CameraActivity) activity).isLooksShown();
            }

            if (ACTION_PATTERN.matcher(brandSetting.subtitle).matches()
                    && activity instanceof CameraActivity) {
                return CameraCtrl.isHairCamIntent(activity.getIntent());
            }

            if (brandSetting.subtitle.contains("ymk://action/haircam")
                    && activity instanceof CameraActivity) {
                return !CameraCtrl.isHairCamIntent(activity.getIntent());
            }

            return true;
        }

        private static void clearViewEngineEntries() {
            ViewEngine.getInstance().clearCache(-10L);
            ViewEngine.getInstance().clearCache(-11L);
        }

        /**
         * Returns false only when all three hold: the activity is a promotion page, the current
         * brand restricts the launcher, and the URL contains the launcher scheme.
         */
        private static boolean shouldProceed(
                Activity activity, String url) {
            return !(activity instanceof PromotionWebViewerActivity)
                    || !ConsultationModeUnit.getCurrentBrand().isLauncherRestricted()
                    || !url.contains("ymk://launcher");
        }

        private static void closePromotionPage(Activity activity) {
            if (activity instanceof PromotionWebViewerActivity) {
                ((PromotionWebViewerActivity) activity).closePage();
            }
        }
    }

    /**
     * The item list is required at construction; a null list throws NullPointerException.
     */
    private static final class CountedItems {
        private final int code;
        private final List<e_2> items;

        private CountedItems(int code, List<e_2> items) {
            this.code = code;
            this.items = Objects.requireNonNull(items);
        }
    }

    private static final class NamedValue {
        private final String name;
        private final long value;

        private NamedValue(String name, long value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * optString returns "" for missing keys, so neither field is null.
     */
    private static final class CollageItem {
        private final String guid;
        private final String itemType;

        private CollageItem(JSONObject json) {
            guid = json.optString("guid");
            itemType = json.optString("itemType");
        }

        /**
         * Exact, case-sensitive match on "Collages".
         */
        private boolean isCollage() {
            return TextUtils.equals("Collages", itemType);
        }
    }

    /**
     * A start time of zero in SessionStartEvent means the timer is not running.
     */
    public static final class ModeUsageTimer {

        /**
         * Records the start time and sends the start event if the timer is not running.
         */
        public static void start() {
            long start = SessionStartEvent.getStartTime();
            // Acts only when no start is recorded, so repeated starts send one start event. It
            // records both wall-clock and nano time.
            if (start == 0) {
                SessionStartEvent.setStartTime(System.currentTimeMillis());
                SessionStartEvent.setStartNanoTime(System.nanoTime());
                new SessionStartEvent().send();
            }
        }

        /**
         * Sends the end event and resets the start time if the timer is running.
         */
        public static void stop() {
            long start = SessionStartEvent.getStartTime();
            // The end event is sent before the times are reset to zero; a second stop then does
            // nothing.
            if (start > 0) {
                new SessionEndEvent().send();
                SessionStartEvent.setStartTime(0);
                SessionStartEvent.setStartNanoTime(0);
            }
        }
    }

    /**
     * Process-wide singleton that ends mode usage timing after a period with no face.
     */
    public static class NoFaceIdleHelper {
        /**
         * Read once from the current brand when the singleton is created; later brand changes do
         * not alter it. Zero disables the countdown through canStart.
         */
        private final int idleTimeoutSeconds = ConsultationModeUnit.getCurrentBrand().getToleranceTime();
        /**
         * When it fires, it stops the usage timer and clears the running flag.
         */
        private final Runnable idleTask = () -> {
            ModeUsageTimer.stop();
            idleRunning = false;
        };

        private boolean idleRunning;

        private NoFaceIdleHelper() {
        }

        public static NoFaceIdleHelper getInstance() {
            return Holder.INSTANCE;
        }

        public boolean isIdleRunning() {
            return idleRunning;
        }

        /**
         * False when the timeout is zero or a countdown is already pending.
         */
        public boolean canStart() {
            return idleTimeoutSeconds != 0 && !isIdleRunning();
        }

        /**
         * Does not check canStart itself. It logs a call trace, cancels any pending task so only
         * one is scheduled, then posts the task after the timeout, e.g. 30 seconds gives 30000 ms.
         */
        public void start() {
            new CallTrace.Builder()
                    .message("NoFaceIdleHelper.start()")
                    .withStackTrace()
                    .build()
                    .print();
            stop();
            idleRunning = true;
            Globals.postDelayed(idleTask, TimeUnit.SECONDS.toMillis(idleTimeoutSeconds));
        }

        public void stop() {
            idleRunning = false;
            Globals.removeCallbacks(idleTask);
        }

        /**
         * The instance is created once, on the first getInstance call, through class
         * initialization.
         */
        private static final class Holder {
            private static final NoFaceIdleHelper INSTANCE = new NoFaceIdleHelper();
        }
    }

    public static class BrandSetting {

        /**
         * Maps category keys to live camera categories. "eyelashes" and "mascara" map to different
         * categories, and a key not listed gives null from get.
         */
        private static final Map<String, LiveCategory> CATEGORY_MAP =
                new ImmutableMap.Builder<String, LiveCategory>()
                        .put("eye_shadow", LiveCategory.EYE_SHADOW)
                        .put("eyelashes", LiveCategory.EYELASHES)
                        .put("mascara", LiveCategory.MASCARA)
                        .put("eye_line", LiveCategory.EYE_LINER)
                        .put("look", LiveCategory.LOOKS)
                        .put("lipstick", LiveCategory.LIP_COLOR)
                        .put("blush", LiveCategory.BLUSH)
                        .put("eye_contact", LiveCategory.EYE_CONTACT)
                        .put("skin_toner", LiveCategory.FOUNDATION)
                        .put("eye_brow", LiveCategory.EYE_BROW)
                        .put("contour", LiveCategory.CONTOUR)
                        .put("highlight", LiveCategory.HIGHLIGHT)
                        .put("hair_dye", LiveCategory.HAIR_COLOR)
                        .build();

        /**
         * Keys are case-sensitive share target names; "Instagram" and "Instagram stories" map to
         * separate actions.
         */
        private static final Map<String, ShareActionType> SHARE_TYPE_MAP =
                new ImmutableMap.Builder<String, ShareActionType>()
                        .put("BeautyCircle", ShareActionType.BEAUTY_CIRCLE)
                        .put("Facebook", ShareActionType.FACEBOOK)
                        .put("Whatsapp", ShareActionType.WHATS_APP)
                        .put("Instagram", ShareActionType.INSTAGRAM)
                        .put("Instagram stories", ShareActionType.INSTAGRAM_STORIES)
                        .put("Email", ShareActionType.EMAIL)
                        .put("WeChat", ShareActionType.WECHAT)
                        .put("WeChat moments", ShareActionType.WECHAT_MOMENT)
                        .put("Line", ShareActionType.LINE)
                        .put("U", ShareActionType.U)
                        .put("Twitter", ShareActionType.TWITTER)
                        .put("Message", ShareActionType.MESSAGES)
                        .put("Weibo", ShareActionType.WEIBO)
                        .build();

        /**
         * Uses the "eye_lash" key for EYELASHES, while CATEGORY_MAP uses "eyelashes" for the same
         * category.
         */
        private static final Map<String, LiveCategory> LIVE_CATEGORY_MAP =
                new ImmutableMap.Builder<String, LiveCategory>()
                        .put("eye_lash", LiveCategory.EYELASHES)
                        .build();

        /**
         * Default instance built with the no-arg constructor.
         */
        private static final BrandSetting DEFAULT = new BrandSetting();

        private static final StatusMonitor STATUS_MONITOR = new StatusMonitor();


    }
}

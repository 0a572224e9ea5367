/*
 * Gathers static helpers for a consultation mode. They decide whether the mode is enabled or ready
 * from quick-launch preference flags and the current brand setting, open the brand's store page in
 * a web viewer, and refresh or activate the brand configuration as RxJava Completables. They also
 * register periodic heartbeat and device-status tasks and show prompt dialogs chosen by the static
 * activationState, which both prompt methods read. The logging helpers send each message to the
 * platform log and the consultation logger, and some also set a user property. The brand-test page
 * method fetches a brand list, writes it as an HTML table to a cache file and emits that file's
 * URI.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.uma.UMA;
import com.cyberlink.uma.UMAUniqueID;
import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.CLFlurryAgentHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKHeartbeatEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionEndEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionStartEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandActivationResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.DownloadUrlResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FileDeleteTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PeriodicRunner;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pf.common.AppContext;
import com.pf.common.android.PackageUtils;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.LanguageUtils;
import com.pf.common.utility.LocaleFormatter;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.RuntimeSettings;
import com.pf.common.utility.StringUtils;
import com.pf.ymk.model.BeautyMode;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import ui.dialogs.AlertDialog;

/**
 * Unit class for Consultation Mode
 */
public class ConsultationModeUnit {
    /**
     * Chooses which dialog the two prompt methods show. Values 1 and 2 are handled by both, 0 only
     * by showUpdatePrompt, and any other value shows nothing. It is volatile, so a write on one
     * thread is seen by reads on every other thread.
     */
    private static volatile int activationState = 1;

    /**
     * One shared formatter with a year/month/day pattern and a 24-hour clock. It has no explicit
     * locale, so the default locale applies.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Pairs a key with a timestamp. Both fields are final and are set only by the private
     * constructor.
     */
    private static final class TimedKey {
        private final String key;
        private final long timestamp;

        private TimedKey(final String key, final long time) {
            this.key = key;
            this.timestamp = time;
        }
    }

    /**
     * start and stop act on opposite values of SessionStartEvent.getInitialId(): start only when
     * it is 0, stop only when it is positive. In start the timestamps are set before the start
     * event is sent. In stop they are cleared only after the end event is sent.
     */
    public static final class SessionTimer {
        public static void start() {
            // While the id is nonzero, repeated start calls neither send another start event nor
            // overwrite the recorded times.
            if (SessionStartEvent.getInitialId() == 0L) {
                SessionStartEvent.setBootTime(System.currentTimeMillis());
                // The wall-clock millis give a point in time, while nanoTime is only useful for
                // measuring elapsed intervals, so both are recorded.
                SessionStartEvent.setSessionStartNanos(System.nanoTime());
                new SessionStartEvent().send();
            }
        }

        public static void stop() {
            // A zero or negative id makes stop do nothing, so no end event is sent and the
            // timestamps stay as they are.
            if (SessionStartEvent.getInitialId() > 0L) {
                new SessionEndEvent().send();
                SessionStartEvent.setBootTime(0L);
                SessionStartEvent.setSessionStartNanos(0L);
            }
        }
    }

    /**
     * Shade finder configuration
     */
    @ShopItemMarker
    public static final class ShadeFinderConfig {
        /**
         * Holds the immutable empty map from Collections and is never reassigned. Because the
         * constructor is private, only this class can create instances.
         */
        private final Map<String, Object> shadeFinderMapping = Collections.emptyMap();

        private ShadeFinderConfig() { }
    }

    /**
     * Capture button configuration
     */
    @ShopItemMarker
    public static final class CaptureButtonConfig {
        /**
         * Must equal "text" exactly, case included, before hasTextCaptureButton can return true.
         */
        private final String captureBtnStyle;
        /**
         * Per-language labels that getCaptureButtonText searches in list order.
         */
        private final List<LocalizedLabel> captureBtnText;

        /**
         * The unmodifiable empty list. getPatternList wraps it again.
         */
        private final List<ShadePattern> patternList = Collections.emptyList();

        /**
         * With the empty style set here, hasTextCaptureButton returns false for an instance built
         * by this constructor, whatever the label text is.
         */
        public CaptureButtonConfig() {
            this.captureBtnStyle = "";
            this.captureBtnText = Collections.emptyList();
        }

        /**
         * Callers get a read-only view and cannot change the list through it.
         */
        public List<ShadePattern> getPatternList() {
            return Collections.unmodifiableList(patternList);
        }

        /**
         * Both conditions must hold. getCaptureButtonText falls back to a string resource, so the
         * text check fails only when the resolved text is empty.
         */
        public boolean hasTextCaptureButton() {
            return "text".equals(captureBtnStyle) && !TextUtils.isEmpty(getCaptureButtonText());
        }

        /**
         * The current app language is turned into a Locale, and its language code is compared with
         * each label's lang. The first non-null label that matches and has non-empty text wins.
         * For example, with French current and labels [fr "" , fr "Capturer"], the first is
         * skipped for its empty text and "Capturer" is returned.
         */
        public String getCaptureButtonText() {
            final String lang = LanguageUtils.current();
            if (!CollectionUtils.isEmpty(captureBtnText)) {
                final Locale browsingLoc = LocaleUtils2.forLanguage(lang);
                for (final LocalizedLabel localizedLabel : captureBtnText) {
                    // Only the bare language code is compared. A label with lang "en" matches an
                    // English locale, but a label with "en_US" never does.
                    if (localizedLabel != null && TextUtils.equals(browsingLoc.getLanguage(), localizedLabel.lang) && !TextUtils.isEmpty(localizedLabel.text)) {
                        return localizedLabel.text;
                    }
                }
            }

            // Used when the label list is null or empty, or when no label matches.
            return ResourceUtils.getString(2131689647);
        }
    }

    /**
     * Built from a JSON object. optString turns each missing key into an empty string instead of
     * throwing.
     */
    private static final class CollageItem {
        private final String guid;
        private final String itemType;

        private CollageItem(final JSONObject obj) {
            this.guid = obj.optString("guid");
            this.itemType = obj.optString("itemType");
        }

        /**
         * Exact, case-sensitive match. An empty or missing itemType gives false.
         */
        private boolean isCollage() {
            return TextUtils.equals("Collages", itemType);
        }
    }

    /**
     * Holds five button strings parsed from JSON. Any missing key is stored as an empty string,
     * and the getters return the stored values unchanged.
     */
    public static class LookButton {
        private final String guid;
        private final String lookButtonType;
        private final String lookButtonLink;
        private final String promotionButtonThumbnail;
        private final String promotionButtonLink;

        LookButton(final JSONObject obj) {
            this.guid = obj.optString("guid");
            this.lookButtonType = obj.optString("lookButtonType");
            this.lookButtonLink = obj.optString("lookButtonLink");
            this.promotionButtonThumbnail = obj.optString("promotionButtonThumbnail");
            this.promotionButtonLink = obj.optString("promotionButtonLink");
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

    /**
     * Pairs an int code with a list of Completable sources.
     */
    private static final class CountedItems {
        private final int code;
        private final List<CompletableSource> items;

        private CountedItems(final int code, final List<CompletableSource> items) {
            this.code = code;
            // A null list fails here with NullPointerException. An empty list is accepted.
            this.items = Objects.requireNonNull(items);
        }
    }

    /**
     * Immutable snapshot of the builder's four flags. The getters are private, so only
     * ConsultationModeUnit reads them.
     */
    public static final class ActivationConfig {
        private final boolean allowSkip;
        private final boolean allowRetry;
        private final boolean testBed;
        private final boolean debugLogging;

        private ActivationConfig(final ActivationConfigBuilder builder) {
            // setAllowSkip writes entryEnabled, which ends up here as allowSkip. In the same way,
            // setAllowRetry writes hideLiveCamCategory, which becomes allowRetry.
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

        private Server getServer() {
            // true selects TEST_BED. false, which is the builder default, selects PRODUCTION.
            return testBed ? Server.TEST_BED : Server.PRODUCTION;
        }

        private boolean getVerbose() {
            return debugLogging;
        }

        /**
         * Every flag starts false because it is an unset boolean field. Each setter returns this,
         * so calls can be chained. build copies the current values, so setter calls made after
         * build do not change the config already built.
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

    /**
     * Returns true whenever the permission check passes and the mode is ready, even when offline,
     * because the retry dialog counts as handling the launch. If either check fails it returns
     * false and shows nothing.
     */
    public static boolean launchConsultation(Activity activity) {
        if (PermissionChecker.forActivity(activity).pass() && isConsultationModeReady()) {
            if (YMKNetworkAPI.isNetworkAvailable()) {
                // buildUpon keeps any query the brand's store URL already has and appends umaId
                // and isActive after it. For example, an activated brand ends up with
                // isActive=true.
                Uri storeUrl = Uri.parse(getCurrentBrand().getStoreUrl());
                storeUrl = storeUrl.buildUpon()
                        .appendQueryParameter("umaId", UMAUniqueID.getUniqueId(AppContext.get()))
                        .appendQueryParameter("isActive", Boolean.toString(isActivated()))
                        .build();

                ConsultationModeUnit.openWebViewer(activity, storeUrl.toString(), true);

                // Only a LauncherActivity is finished. Any other calling activity stays open under
                // the web viewer.
                if (activity instanceof LauncherActivity) {
                    activity.finish();
                }
            } else {
                // When offline, a dialog with a retry button is shown. Retry calls
                // launchConsultation again, which checks the network again and may show another
                // dialog.
                new AlertDialog.Builder(activity).setNoTitle().setMessage(2131691737).setPositiveButton(2131691731, (dialog, which) -> onRetryClicked(activity, dialog, which)).show();
            }

            return true;
        }

        return false;
    }

    /**
     * Dismisses the dialog first, so a second offline failure does not stack a new dialog on the
     * old one.
     */
    private static void onRetryClicked(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        launchConsultation(activity);
    }

    public static boolean isConsultationEntryEnabled() {
        // Both the preference flag and a QR code page are required.
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled() && ConsultationWebPages.hasQrCodePage();
    }

    public static boolean isBrandFeatureEnabled()
    {
        // Also needs the current brand to have compare mode enabled.
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled() && ConsultationModeUnit.getCurrentBrand().isCompareModeEnabled();
    }

    public static boolean hasConsultationCode() {
        // Additionally needs a non-empty filter folder path, so a null or empty path disables it.
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled() && ConsultationModeUnit.getCurrentBrand().isShowRedirectMenu() && !TextUtils.isEmpty(CameraFilterDownloader.getFilterFolderPath());
    }

    /**
     * A stored check time of 0 or less means unset and gives false. Otherwise the result is true
     * once the clock passes that time: with a check time of 1000, now=1500 gives true and now=900
     * gives false.
     */
    public static boolean isLaunchWindowOpen() {
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.getActivationCheckTime() > 0L && System.currentTimeMillis() > QuickLaunchPreferenceHelper.QuickLaunchFlags.getActivationCheckTime();
    }

    public static boolean shouldRefreshActivation() {
        // Refreshes once the time window has passed, or whenever a refresh has been requested
        // explicitly, whichever comes first.
        return isLaunchWindowOpen() || QuickLaunchPreferenceHelper.QuickLaunchFlags.isActivationRefreshRequested();
    }

    public static String getActiveBrandId() {
        // A linked brand id takes priority. If it is null or empty, the default brand id is used.
        final String llBrandId = QuickLaunchPreferenceHelper.QuickLaunchFlags.getLinkedBrandId();
        return TextUtils.isEmpty(llBrandId) ? QuickLaunchPreferenceHelper.QuickLaunchFlags.getDefaultBrandId() : llBrandId;
    }

    /**
     * Sends the message to three places: the debug log, the consultation logger, and a user
     * property keyed by the tag.
     */
    public static void logInfo(final String tag, final String message) {
        Log.d(tag, message);
        ConsultationLogger.logInfo(tag, message);
        VideoConsultationUtility.setUserProperty(tag, message);
    }

    public static void logWithThrowable(final String tag, final String message, final Throwable thr) {
        Log.d(tag, message, thr);
        ConsultationLogger.logWithException(tag, message, thr);
        // The property value is the message, a colon, then the throwable's toString. For example,
        // "fetch failed" with an IOException("timeout") becomes "fetch failed:java.io.IOException:
        // timeout".
        VideoConsultationUtility.setUserProperty(tag, (message + ":" + thr));
    }

    /**
     * Unlike the other two helpers, this one logs at error level and sets no user property.
     */
    public static void logError(final String tag, final String message, final Throwable thr) {
        Log.e(tag, message, thr);
        ConsultationLogger.logErrorWithException(tag, message, thr);
    }

    /**
     * Each share target is parsed as a locale and reformatted. Duplicates are kept because the
     * result is a list. When there are targets the result is a mutable ArrayList; when there are
     * none it is an immutable single-element set.
     */
    public static Collection<String> getBrandUniqueIds() {
        final List<String> shareTargets = getCurrentBrand().getShareTargets();
        final Collection<String> uniqueIds = Lists.newArrayList();
        for (final String lang : shareTargets) {
            uniqueIds.add(LocaleFormatter.format(LocaleUtils2.parse(lang)));
        }

        // When share target is empty, fall back to the current language
        return CollectionUtils.isEmpty(uniqueIds) ? Collections.singleton(LanguageUtils.current()) : uniqueIds;
    }

    public static String getSkuLabel(final BeautyMode beautyMode, final SkuUnit2.Palette palette) {
        // A "none" palette gives an empty label without a lookup. Otherwise the name is looked up
        // by beauty mode and palette GUID.
        return palette.isNone() ? "" : FileDeleteTask.find(beautyMode, palette.getGuid()).getName();
    }

    /**
     * Returns an empty string when the brand's map is null or empty, or lacks the pattern GUID. If
     * the key is present but mapped to null, get returns null.
     */
    public static String getMappedProductName(final SkuUnit2.ProductPattern pattern) {
        final Map<String, String> productNameMap = getCurrentBrand().getPatternNames();
        if (CollectionUtils.isEmpty(productNameMap) || !productNameMap.containsKey(pattern.getGuid())) {
            return "";
        }

        return productNameMap.get(pattern.getGuid());
    }

    public static u<String> uploadForAi(final String localPath) {
        final File image = new File(localPath);
        // A missing file is logged and returns at once without any network request.
        if (!image.exists()) {
            Log.d("ConsultationModeUnit", "UploadForAI localPath file doesn't exist");
            return u.b("");
        } else {
            // Uploads the image and maps the response to its download URL with getUrl.
            return new NetworkCacheRequests.UploadImageRequest(image).fetch().e(DownloadUrlResponse::getUrl);
        }
    }

    public static Completable refreshBrandConfig() {
        final String updatedBrandId = ConsultationModeUnit.getBrandId();
        final String testBrandReferral = ConsultationModeUnit.getBrandReferral();
        // All three are required: a brand id, a referral, and an available network. Otherwise a
        // Completable is returned without sending any request.
        if (!TextUtils.isEmpty(updatedBrandId) && !TextUtils.isEmpty(testBrandReferral) && YMKNetworkAPI.isNetworkAvailable()) {
            // ALWAYS_NETWORK makes the request go to the server instead of being answered from the
            // cache.
            return new NetworkCacheRequests.BrandConfigRequest(updatedBrandId, testBrandReferral).setStrategy(CacheStrategies.Strategy.ALWAYS_NETWORK).fetch().e().f();
        } else {
            return Completable.b();
        }
    }

    public static Completable activateBrandAtLaunch(final Activity activityContext) {
        final String brandId = ConsultationModeUnit.getBrandId();
        // With no brand id, an inactive state, or a blocked activation, a Completable is returned
        // that does no activation work.
        if (TextUtils.isEmpty(brandId) || !isActivated() || isActivationBlocked()) {
            return Completable.b();
        } else {
            logInfo("Test_Log", "activateBrandAtLaunch");
            if (shouldRefreshActivation()) {
                // The first observeOn moves the error and success handlers onto the main thread,
                // since both use the activity. The second moves onBrandActivationDone onto the io
                // scheduler.
                return fetchBrandActivationFromNetwork(brandId)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .d((error) -> onActivateError(activityContext, error))
                        .c((io.reactivex.functions.Consumer<BrandActivationResponse>) (response) -> onActivateSuccess(activityContext, response))
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .b((io.reactivex.functions.Action) ConsultationModeUnit::onBrandActivationDone)
                        .e().f();
            } else {
                // When no refresh is due, the cached activation is preloaded at once, and
                // onBrandActivationDone runs on the io scheduler when the returned Completable is
                // subscribed.
                preloadBrandActivation(brandId);
                return Completable.fromAction(ConsultationModeUnit::onBrandActivationDone).subscribeOn(io.reactivex.schedulers.Schedulers.io());
            }
        }
    }

    /**
     * The throwable is not inspected, so failure and success lead to the same subscription-expiry
     * check.
     */
    private static void onActivateError(final Activity activityContext, final Throwable e) throws Exception {
        BaseFragmentActivity.Support.checkSubscriptionExpiry(activityContext);
    }

    private static void onActivateSuccess(final Activity activityContext, final BrandActivationResponse response) throws Exception {
        BaseFragmentActivity.Support.checkSubscriptionExpiry(activityContext);
    }

    public static Completable refreshBrandAsync() {
        // Nothing runs until the returned Completable is subscribed. syncBrandData then runs on
        // the main thread.
        return Completable.fromRunnable(ConsultationModeUnit::syncBrandData).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private static void syncBrandData() {
        final BrandSetting setting = getCurrentBrand();
        // Builds one runtime config from the brand's display mode and an adapter over the whole
        // setting, then applies it.
        RuntimeSettings.apply(new RuntimeSettings.Config.Builder().with(setting.displayMode).with(new BrandConfigAdapter(setting)).build());
    }

    public static CompletableSource scheduleStartupTasks() {
        // Wraps the API-key update and the periodic-task registration as two Completables and
        // combines them. Neither action runs until the result is subscribed.
        return Completable.fromAction(ConsultationModeUnit::onApiKeyChanged).b(Completable.fromAction(ConsultationModeUnit::registerPeriodicTasks));
    }

    private static void onApiKeyChanged() throws Exception {
        Log.d("ConsultationModeUnit", "Api key changed because of enter CM");
        CLFlurryAgentHelper.updateApiKey();
    }

    private static void registerPeriodicTasks() throws Exception {
        Log.d("ConsultationModeUnit", "register PeriodicalEventSender");
        // Each runner is started and then registered as an activity-lifecycle callback, so every
        // call adds new runners. The heartbeat interval is the brand timeout in milliseconds.
        Globals.getApplication().registerActivityLifecycleCallbacks(new PeriodicRunner.Builder(new PeriodicRunner.NamedTask("PeriodicalEventSender", ConsultationModeUnit::flushUmaEvents), getCurrentBrand().getTimeoutMillis(), TimeUnit.MILLISECONDS).buildAndStart());
        // The device-status interval comes from the test config in minutes. The valueOf and
        // intValue calls only box and unbox the same int.
        Globals.getApplication().registerActivityLifecycleCallbacks(new PeriodicRunner.Builder(new PeriodicRunner.NamedTask("PeriodicalDeviceStatusChecking", StatusMonitor::checkDeviceStatus), Integer.valueOf(TestConfigHelper.getInstance().getDeviceStatusCheckingInterval()).intValue(), TimeUnit.MINUTES).buildAndStart());
    }

    private static void flushUmaEvents() {
        Log.d("PeriodicalEventSender", "UMA.flush");
        // The heartbeat flush event is queued before UMA.flush. The 500 ms sleep between them
        // gives the event time to be recorded first.
        new YMKHeartbeatEvent.Builder(YMKHeartbeatEvent.Operation.FLUSH).setPayload(ConsultationModeUnit.getHeartbeatPayload()).send();

        try {
            TimeUnit.MILLISECONDS.sleep(500);
        } catch (Throwable e) {
            // If the sleep is interrupted, the error is logged and UMA.flush still runs.
            Log.e("ConsultationModeUnit", "PeriodicalEventSender sleep before flush event error", e);
        }

        UMA.flush();
    }

    public static void showConsultationPrompt(final Activity activity) {
        // Does nothing when store updates are blocked or consultation is disabled, whatever the
        // activation state.
        if (!PackageUtils.isStoreUpdateBlocked() && QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled()) {
            final DialogInterface.OnClickListener onClick = (dialog, which) -> openUpdatePage(activity, dialog, which);

            switch (activationState) {
                case 1:
                    // State 1 shows its dialog at most once. The shown flag is set in the show
                    // listener, so a dialog that never appears does not count.
                    if (!isActivatedPromptShown()) {
                        // Not cancelable, so it closes only through its positive or negative
                        // button.
                        final AlertDialog promptDialog = new AlertDialog.Builder(activity)
                                .setTitle(2131691713)
                                .setPositiveButton(2131691118, onClick)
                                .setNegativeButton(2131691143, (dialog, which) -> onPromptSkipClicked(dialog, which))
                                .setMessage(2131691712)
                                .setCancelable(false)
                                .create();
                        promptDialog.setOnShowListener((dialogInterface) -> onPromptShown(dialogInterface));
                        promptDialog.show();
                    }
                    break;

                case 2:
                    // State 2 shows its dialog on every call, with no title and only the update
                    // button, and it cannot be cancelled.
                    new AlertDialog.Builder(activity)
                            .setNoTitle()
                            .setPositiveButton(2131691118, onClick)
                            .setMessage(2131691711)
                            .setCancelable(false)
                            .show();
                    break;

                default:
                    break;
            }
        }
    }

    private static void openUpdatePage(Activity activity, DialogInterface dialog, int which) {
        // The dialog and which arguments are not used, and the dialog is not dismissed here.
        PackageUtils.openStorePage(activity, "xxxxxxxxxxxxxx", "", "");
    }

    private static void onPromptShown(DialogInterface dialogInterface) {
        markActivatedPromptShown();
    }

    public static void showUpdatePrompt(final Activity activity, BaseFragmentActivity.Support support) {
        // Unlike showConsultationPrompt, this does not check the consultation flag.
        if (PackageUtils.isStoreUpdateBlocked()) {
            return;
        }

        switch (activationState) {
            case 0:
                // State 0 shows the activation dialog with the given support object.
                showActivationDialog(activity, support);
                break;

            case 1:
            case 2:
                // States 1 and 2 share a titled dialog that can be cancelled.
                new AlertDialog.Builder(activity)
                        .setTitle(2131691713)
                        .setPositiveButton(2131691118, (dialog, which) -> onUpdateClicked(activity, dialog, which))
                        .setMessage(2131691712)
                        .show();
                break;

            default:
                break;
        }
    }

    private static void onUpdateClicked(Activity activity, DialogInterface dialog, int which) {
        PackageUtils.openStorePage(activity, "xxxxxxxxxxxxxx", "", "");
    }

    public static u<String> showBrandTestPage() {
        // Needs account info with a non-empty uniqueId. Otherwise the result carries a
        // RuntimeException and no request is sent.
        if (AccountManager.getAccountInfo() != null && !StringUtils.isNullOrEmpty(AccountManager.getAccountInfo().uniqueId)) {
            return new NetworkCacheRequests.BrandListRequest(AccountManager.getAccountInfo().uniqueId)
                    .fetch().e(new io.reactivex.functions.Function() {
                @Override
                public Object apply(Object o) throws Exception {
                    return buildHtmlPage((BrandListResponse) o);
                }

                // The scheme and authority come from string resources, and Activate is always
                // "false". production=true gives Server=production; false gives Server=testbed.
                private Uri buildEntryUri(final String brandId, final boolean production) {
                    return new Uri.Builder()
                            .scheme(AppContext.get().getString(2131689672))
                            .authority(AppContext.get().getString(2131691461))
                            .appendQueryParameter("BrandId", brandId)
                            .appendQueryParameter("Server", production ? "production" : "testbed")
                            .appendQueryParameter("Activate", "false")
                            .appendQueryParameter("requiredAppVer", "5.46.0")
                            .build();
                }

                // Writes four header cells whose widths of 20, 40, 20 and 20 percent add up to the
                // full table width.
                private void writeTableHeader(final Writer writer) throws IOException {
                    writer.append("<tr>\n");

                    writer.append("<td style=\"width: 20%;\">\n");
                    writer.append("<h1><span style=\"font-size:36px;\"><strong><span style=\"color: #800000;\">Brand Id</span></strong></span></h1>\n");
                    writer.append("</td>\n");

                    writer.append("<td style=\"width: 40%;\">\n");
                    writer.append("<h1><span style=\"font-size:36px;\"><strong><span style=\"color: #800000;\">Description</span></strong></span></h1>\n");
                    writer.append("</td>\n");

                    writer.append("<td style=\"width: 20%; text-align: center;\">\n");
                    writer.append("<h1><span style=\"font-size:36px;\"><strong><span style=\"color: #800000;\">Test Server</span></strong></span></h1>\n");
                    writer.append("</td>\n");

                    writer.append("<td style=\"width: 20%; text-align: center;\">\n");
                    writer.append("<h1><span style=\"font-size:36px;\"><strong><span style=\"color: #800000;\">Production</span></strong></span></h1>\n");
                    writer.append("</td>\n");

                    writer.append("</tr>\n");
                }

                private void writeTableRow(final Writer writer, final BrandListResponse.Brand entry) throws IOException {
                    writer.append("<tr>\n");

                    writer.append("<td style=\"width: 20%;\">\n");
                    // String.valueOf turns a null field into the text "null" before htmlEncode
                    // escapes characters such as < and &.
                    writer.append(String.format("<h1>%s</h1>", TextUtils.htmlEncode(String.valueOf(entry.brandId))));
                    writer.append("</td>\n");

                    writer.append("<td style=\"width: 40%;\">\n");
                    writer.append(String.format("<h1>%s</h1>", TextUtils.htmlEncode(String.valueOf(entry.description))));
                    writer.append("</td>\n");


                    writer.append("<td style=\"width: 20%; text-align: center;\">\n");
                    // Each server column shows an Enter link only when the brand has that server
                    // enabled, and "N/A" otherwise.
                    if (entry.testbed) {
                        writer.append(String.format("<h1><a href=\"%s\">Enter</a></h1>\n", buildEntryUri(entry.brandId, false).toString()));
                    } else {
                        writer.append("<h1>N/A</h1>\n");
                    }
                    writer.append("</td>\n");

                    writer.append("<td style=\"width: 20%; text-align: center;\">\n");
                    if (entry.production) {
                        writer.append(String.format("<h1><a href=\"%s\">Enter</a></h1>\n", buildEntryUri(entry.brandId, true).toString()));
                    } else {
                        writer.append("<h1>N/A</h1>\n");
                    }
                    writer.append("</td>\n");

                    writer.append("</tr>\n");
                }

                public String buildHtmlPage(final BrandListResponse response) throws Exception {
                    // A null response or an empty brand list gives an empty string and writes no
                    // file.
                    if (response == null || CollectionUtils.isEmpty(response.getBrands())) {
                        return "";
                    }

                    // Every call reuses the same file name in the app cache directory, so each
                    // page replaces the previous one.
                    final File htmlFile = new File(AppContext.get().getCacheDir().getPath() + File.separator + "cm_secret.html");
                    if (htmlFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        htmlFile.delete();
                    }
                    //noinspection ResultOfMethodCallIgnored
                    htmlFile.createNewFile();

                    // FileWriter uses the platform default charset.
                    final BufferedWriter writer = new BufferedWriter(new FileWriter(htmlFile));
                    writer.append("<!doctype html>\n");
                    writer.append("<html>\n");
                    writer.append("<head><title></title></head>");
                    writer.append("<body>\n");
                    writer.append("<table border=\"1\" style=\"border-collapse: collapse; width: 100%;\">\n");
                    writer.append("<tbody>\n");

                    final List<BrandListResponse.Brand> entries = response.getBrands();

                    writeTableHeader(writer);

                    for (BrandListResponse.Brand entry : entries) {
                        writeTableRow(writer, entry);
                    }

                    writer.append("</tbody>\n");
                    writer.append("</table>\n");
                    writer.append("</body>\n");
                    writer.append("</html>\n");

                    // The writer must be closed before the URI is returned so that buffered HTML
                    // reaches the file.
                    writer.close();

                    return "file://" + htmlFile.getAbsolutePath();
                }
            });
        } else {
            return u.b(new RuntimeException("BC account not logged in!"));
        }
    }
}

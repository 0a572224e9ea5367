/*
 * Switches the app into a brand consultation mode and back to a generic state. When a brand is
 * requested, requestBrandActivation snapshots the current flags, applies the requested
 * ActivationConfig, fetches the brand setting and sometimes an activation record, restores the
 * snapshot on error, and then asks for a language on the main thread. The resulting TimedKey goes
 * to activateBrandWithProgress or activateBrandAndRestart. These prepare SKUs, wipe and rewrite
 * the preferences for the brand, and restart the process. Other helpers send session events, read
 * capture-button settings, and open web pages tagged with the brand ID and the location that
 * requestLocation caches in lastLocation.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.cyberlink.beautycircle.BaseActivity;
import com.cyberlink.uma.UMAUniqueID;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionEndEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionStartEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandActivationResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandSettingResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CleanHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.WebViewerExActivity;
import com.pf.common.AppContext;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.network.AppServer;
import com.pf.common.restart.RestartService;
import com.pf.common.rx.RxActions;
import com.pf.common.rx.RxConsumers;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.LocaleHelper;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ProgressDialogHelper;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.UserIdProvider;
import com.pf.heartbeat.location.LocationRetriever;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ui.dialogs.AlertDialog;

public class ConsultationModeUnit {
    /**
     * Set only by requestLocation's consumer. While it is non-null, requestLocation starts no new
     * fetch and openWebViewer adds lng and lat parameters.
     */
    private static Location lastLocation;
    private static volatile int activationState = 1;
    private static boolean brandNeedsUpdate;

    /**
     * The pattern gives year/month/day with 24-hour time and uses the device default locale.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    @ShopItemMarker
    public static final class ShadeFinderConfig {
        private final Map<String, Object> shadeFinderMapping = Collections.emptyMap();

        private ShadeFinderConfig() {
        }
    }

    /**
     * The no-argument constructor always leaves type empty and the GUID list empty.
     */
    @ShopItemMarker
    public static final class PatternEntry {
        private final String type;
        private final List<String> guidList;

        public PatternEntry() {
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
     * captureBtnStyle and captureBtnText start empty, and patternList is always the empty list, so
     * getPatternList returns an empty unmodifiable view.
     */
    @ShopItemMarker
    public static final class CaptureButtonConfig {
        private final List<PatternEntry> patternList = Collections.emptyList();
        private final String captureBtnStyle;
        private final List<LocalizedLabel> captureBtnText;

        public CaptureButtonConfig() {
            this.captureBtnStyle = "";
            this.captureBtnText = Collections.emptyList();
        }

        public List<PatternEntry> getPatternList() {
            return Collections.unmodifiableList(patternList);
        }

        /**
         * Both parts must hold: the style must equal "text" exactly, and getCaptureButtonText must
         * resolve to a non-empty string.
         */
        public boolean hasTextCaptureButton() {
            return "text".equals(captureBtnStyle) && !TextUtils.isEmpty(getCaptureButtonText());
        }

        // Picks the label matching the current language, falling back to the default string resource.
        public String getCaptureButtonText() {
            // Only the language subtag is compared, so a tag such as "en-US" parses to language
            // "en" and matches a label whose lang is "en". Null labels and labels with empty text
            // are skipped, and the first match in list order wins.
            String currentLocaleTag = UserIdProvider.getLanguageTag();
            if (!CollectionUtils.isEmpty(captureBtnText)) {
                Locale currentLocale = LocaleHelper.parseLocale(currentLocaleTag);
                for (LocalizedLabel label : captureBtnText) {
                    if (label != null && TextUtils.equals(currentLocale.getLanguage(), label.lang) && !TextUtils.isEmpty(label.text)) {
                        return label.text;
                    }
                }
            }
            return ResourceUtils.getString(2131689647);
        }
    }

    /**
     * Pairs a brand ID with a time value. In this flow the time is the brand's expiry date, or 0
     * when no activation record was fetched.
     */
    private static final class TimedKey {
        private final String key;
        private final long timestamp;

        private TimedKey(String key, long timestamp) {
            this.key = key;
            this.timestamp = timestamp;
        }
    }

    /**
     * Holds the four switches applied together by applyConfig. requestBrandActivation builds one
     * of these from the live settings as a snapshot for restoring on error.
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

        private Server getServer() {
            return testBed ? Server.TEST_BED : Server.PRODUCTION;
        }

        private boolean getVerbose() {
            return debugLogging;
        }

        /**
         * Each setter feeds one ActivationConfig field despite its parameter name: setAllowSkip
         * feeds allowSkip, setAllowRetry feeds allowRetry, setTestBed feeds testBed and
         * setDebugLogging feeds debugLogging. Unset switches stay false.
         */
        public static final class ActivationConfigBuilder {

            private boolean entryEnabled;
            private boolean hideLiveCamCategory;
            private boolean testBed;
            private boolean debugLogging;

            public ActivationConfigBuilder setAllowSkip(boolean isFromDeeplink) {
                this.entryEnabled = isFromDeeplink;
                return this;
            }

            public ActivationConfigBuilder setAllowRetry(boolean showPreviewIcon) {
                this.hideLiveCamCategory = showPreviewIcon;
                return this;
            }

            public ActivationConfigBuilder setTestBed(boolean testBed) {
                this.testBed = testBed;
                return this;
            }

            public ActivationConfigBuilder setDebugLogging(boolean verboseLogging) {
                this.debugLogging = verboseLogging;
                return this;
            }

            public ActivationConfig build() {
                return new ActivationConfig(this);
            }
        }
    }

    public static final class SessionTimer {
        /**
         * The start event is sent only when getInitialId returns exactly 0, and the wall-clock and
         * monotonic start times are recorded before sending.
         */
        public static void start() {
            if (SessionStartEvent.getInitialId() == 0L) {
                SessionStartEvent.setBootTime(System.currentTimeMillis());
                SessionStartEvent.setSessionStartNanos(System.nanoTime());
                new SessionStartEvent().send();
            }
        }

        /**
         * The end event is sent before the start times are zeroed, and only when getInitialId is
         * positive. A negative id makes both start and stop do nothing.
         */
        public static void stop() {
            if (SessionStartEvent.getInitialId() > 0L) {
                new SessionEndEvent().send();
                SessionStartEvent.setBootTime(0L);
                SessionStartEvent.setSessionStartNanos(0L);
            }
        }
    }

    /**
     * Marks a brand that the server answered but that could not be applied. showActivationError
     * offers no retry for it, and getActivationErrorMessage shows its own message.
     */
    private static final class BrandActivationFailedException extends RuntimeException {
        private BrandActivationFailedException(String message) {
            super(message);
        }

        /**
         * The message reflects connectivity at the moment this exception is built, not when it is
         * shown.
         */
        private BrandActivationFailedException(Throwable t) {
            super(getNetworkErrorMessage(), t);
        }
    }

    /**
     * Unpacks a TimedKey: the key is used as the brand ID and the timestamp as the expiry date.
     */
    private static void handleActivationData(Activity activity, BaseFragmentActivity.Support support, TimedKey activateData) throws Exception {
        activateBrandWithProgress(activity, support, activateData.key, activateData.timestamp);
    }

    /**
     * The quick-launch flags are reset before the dialog appears, so they are already reset even
     * if the user just closes the dialog.
     */
    private static void showActivationError(Activity activity, final BaseFragmentActivity.Support support, final String brandId, Throwable err) throws Exception {
        QuickLaunchPreferenceHelper.QuickLaunchFlags.resetOnActivationError();
        ActivationErrorDialog dialog = new ActivationErrorDialog(activity, getActivationErrorMessage(err))
                .setOnCloseListener((dialogInterface, i) -> dismissErrorDialog(dialogInterface, i));

        // Retrying only makes sense for failures other than a rejected brand.
        if (!(err instanceof BrandActivationFailedException)) {
            dialog.setOnRetryListener((dialogInterface, i) -> retryActivation(activity, support, brandId, dialogInterface, i));
        }
        dialog.show();
    }

    private static void dismissErrorDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * A retry builds a fresh config through buildActivationConfig instead of reusing the config of
     * the failed attempt.
     */
    private static void retryActivation(Activity activity, BaseFragmentActivity.Support support, String brandId, DialogInterface dialogInterface, int i) {
        retryBrandActivation(activity, support, brandId, buildActivationConfig());
    }

    public static void startConsultation() {
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setConsultationStarted();
    }

    public static void endConsultation() {
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setConsultationEnded();
    }

    /**
     * Reads the flag that startConsultation and endConsultation write.
     */
    public static boolean isConsultationActive() {
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationStarted();
    }

    // Lets the user pick a language when the brand offers several, otherwise stores the only (or no) language.
    private static void chooseLanguageThen(Activity activity, final Runnable nextStep) {
        List<String> list = getCurrentBrand().getAllowedLangs();
        // A null or empty list stores an empty language, and a one-item list stores that item. In
        // both cases nextStep runs at once, on the calling thread, without a dialog.
        if (CollectionUtils.isEmpty(list) || list.size() <= 1) {
            String selectedLanguage = "";
            if (!CollectionUtils.isEmpty(list)) {
                selectedLanguage = list.get(0);
            }
            logInfo("Test_Log", "finish request brand, save selectedLanguage");
            QuickLaunchPreferenceHelper.QuickLaunchFlags.setSelectedLanguage(selectedLanguage);
            QuickLaunchPreferenceHelper.QuickLaunchFlags.setContentLanguage(selectedLanguage);
            logInfo("Test_Log", "finish request brand, finish save selectedLanguage");

            nextStep.run();
            return;
        }

        new AlertDialog.Builder(activity).asListDialog().setItems(list).setTitle(2131691187).setPositiveButton(2131691258, new AlertDialog.ListSelectionListener() {
            @Override
            public void onSelected(DialogInterface dialog, int which, String listValue) {
                // The chosen language is stored only when the permission check passes, but
                // nextStep runs in every case, so activation continues even if nothing was saved.
                if (PermissionChecker.check(activity).pass()) {
                    QuickLaunchPreferenceHelper.QuickLaunchFlags.setSelectedLanguage(listValue);
                    QuickLaunchPreferenceHelper.QuickLaunchFlags.setContentLanguage(listValue);
                }
                nextStep.run();
            }
        }).show();
    }

    /**
     * No location fetch is started when consultation is disabled or when a location is already
     * cached. The fetch runs on the I/O scheduler and stores its result in lastLocation.
     */
    public static io.reactivex.Completable requestLocation() {
        if (!QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled()) {
            return io.reactivex.Completable.b();
        }
        if (lastLocation != null) {
            return io.reactivex.Completable.b();
        }
        return u.a(new LocationRetriever(AppContext.get()).fetch(), 10L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .c((io.reactivex.functions.Consumer<Location>) location -> {
                    setLastLocation(location);
                })
                .e()
                .f();
    }

    private static void setLastLocation(Location location) throws Exception {
        ConsultationModeUnit.lastLocation = location;
    }

    public static void openWebViewer(final Activity baseActivity, String redirectOrActionUrl, boolean isHideTopBar) {
        // Action URLs are handed to ActionUrlHelper. Any other string is treated as a web address
        // and opened in WebViewerExActivity.
        if (ActionUrlHelper.isActionUrl(redirectOrActionUrl)) {
            try {
                ActionUrlHelper.startActivityByActionUrl(redirectOrActionUrl, baseActivity, new Intent());
                StatusManager.getInstance().setCurrentView("promotionWebViewerActivity");
            } catch (Throwable err) {
                Log.e("ConsultationModeUnit", "ActionUrlHelper.startActivityByActionUrl failed", err);
                ConsultationLogger.log("ConsultationModeUnit", "ActionUrlHelper.startActivityByActionUrl failed", err);
                ActionUrlHelper.showErrorDialog(baseActivity, 2131689506, (dialog, which) -> dismissSecondaryDialog(dialog, which));
            }
        } else {
            // The brand ID is always appended, and longitude then latitude are added only when a
            // location is cached. For example, a page with no query string ends up with brandId,
            // lng and lat parameters in that order.
            Uri.Builder uriBuilder = Uri.parse(redirectOrActionUrl).buildUpon();
            uriBuilder.appendQueryParameter("brandId", getCurrentBrand().getBrandId());
            if (lastLocation != null) {
                uriBuilder.appendQueryParameter("lng", String.valueOf(lastLocation.getLongitude()))
                        .appendQueryParameter("lat", String.valueOf(lastLocation.getLatitude()));
            }
            Uri uri = uriBuilder.build();
            Intent intent = new Intent(baseActivity, WebViewerExActivity.class);
            intent.putExtra("RedirectUrl", uri.toString());
            intent.putExtra("HideTopBar", isHideTopBar);
            baseActivity.startActivity(intent);
            StatusManager.getInstance().setCurrentView("webViewerExActivity");
        }
    }

    private static void dismissSecondaryDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Brand failures keep their own message. Any other error yields the same
     * connectivity-dependent text that getNetworkErrorMessage returns.
     */
    public static String getActivationErrorMessage(Throwable err) {
        if (err instanceof BrandActivationFailedException) {
            return err.getMessage();
        }
        if (!YMKNetworkAPI.hasNetwork()) {
            return AppContext.get().getString(2131691737);
        } else {
            return AppContext.get().getString(2131691739);
        }
    }

    public static void activateBrandWithProgress(Activity activity, BaseFragmentActivity.Support support, String brandId, long expiredDate) {
        // The progress dialog cannot be cancelled while the brand data is prepared. The restart
        // dialog follows on the main thread once preparation completes, in its place; a failure
        // closes it and shows the error instead.
        final ProgressDialog progress = ProgressDialogHelper.show(activity, false);
        prepareConsultationData(brandId, expiredDate)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(e -> onPrepareFailed(activity, progress))
                .subscribe(RxActions.onComplete(() -> showRestartDialogWhenReady(activity, brandId, progress)));
    }

    /**
     * Runs on the main thread because of observeOn. It closes the progress dialog started by
     * activateBrandWithProgress and shows a network message whose button only closes it.
     */
    private static void onPrepareFailed(Activity activity, ProgressDialog progress) {
        progress.dismiss();
        new AlertDialog.Builder(activity).setNoTitle().setMessage(getNetworkErrorMessage()).setPositiveButton(2131691258, null).show();
    }

    private static void showRestartDialogWhenReady(Activity activity, String brandId, ProgressDialog progress) throws Exception {
        progress.dismiss();
        showRestartDialog(activity, brandId);
    }

    public static String getNetworkErrorMessage() {
        if (!YMKNetworkAPI.hasNetwork()) {
            return AppContext.get().getString(2131691737);
        } else {
            return AppContext.get().getString(2131691739);
        }
    }

    /**
     * Unlike activateBrandWithProgress, this path shows no progress or confirmation dialog and
     * restarts as soon as preparation completes.
     */
    public static void activateBrandAndRestart(Activity activity, String brandId, long expiredDate) {
        prepareConsultationData(brandId, expiredDate)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        RxActions.onComplete(() -> restartWhenReady(activity, brandId))
                );
    }

    private static void restartWhenReady(Activity activity, String brandId) throws Exception {
        restartApp(activity, brandId);
    }

    // Wipes the stored preferences and writes the consultation settings for the given brand,
    // keeping the flags and language that must survive the reset.
    private static void clearAndSetConsultationData(String brandId, long expiredDate) {
        // These settings, the saved language and the country code are read before the two clearAll
        // calls below, so their values can be written back afterwards.
        final boolean isFromDeeplink = isFromDeeplink();
        final boolean isVerboseLogging = isVerboseLogging();
        final boolean isPreviewModeFromIntent = isPreviewMode();
        String savedLanguage = QuickLaunchPreferenceHelper.QuickLaunchFlags.getSelectedLanguage();
        String countryCode = CountryParamHelper.getCountryCode();

        PreferenceHelper.clearAll();
        QuickLaunchPreferenceHelper.clearAll();
        logInfo("Test_Log", "clearAndSetConsultationData brand id" + brandId);

        // An empty ID or "generic" in any letter case, such as "GENERIC", takes this branch. It
        // turns skip and retry off, turns verbose logging on, clears the brand settings and blanks
        // both languages, whatever was saved before.
        if(TextUtils.isEmpty(brandId) || "generic".equalsIgnoreCase(brandId)) {
            setAllowSkip(false);
            clearBrandSettings();
            setVerboseLogging(true);
            setAllowRetry(false);
            QuickLaunchPreferenceHelper.QuickLaunchFlags.setSelectedLanguage("");
            QuickLaunchPreferenceHelper.QuickLaunchFlags.setContentLanguage("");
            logInfo("Test_Log", "clearAndSetConsultationData set preview mode to false");
        } else{
            // A real brand gets the three flags exactly as they were before the wipe. The language
            // is rewritten only if one was saved, so an empty saved language leaves both language
            // settings unset.
            setAllowSkip(isFromDeeplink);
            setVerboseLogging(isVerboseLogging);
            setAllowRetry(isPreviewModeFromIntent);
            if (!TextUtils.isEmpty(savedLanguage)) {
                QuickLaunchPreferenceHelper.QuickLaunchFlags.setSelectedLanguage(savedLanguage);
                QuickLaunchPreferenceHelper.QuickLaunchFlags.setContentLanguage(savedLanguage);
            }
            logInfo("Test_Log", "clearAndSetConsultationData set preview mode to " + isPreviewModeFromIntent + " is from deeplink " + isFromDeeplink);
        }

        // These writes run in both branches. The brand is always marked activated with the given
        // expiry, and the settings JSON is rewritten from the current brand settings.
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setBrandSettingsJson(getBrandSettingsJson());
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setExpiredDate(expiredDate);
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setBrandActivated(true);
        // When the brand asks to show its settings, the deadline is now plus 30 days, that is
        // 2,592,000,000 ms. Otherwise it is 0.
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setShowBrandSettingUntil(getCurrentBrand().isShowBrandSetting() ? System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30L) : 0L);

        // Runs only after every flag above has been written, so preview mode is derived from the
        // state this method leaves.
        updatePreviewMode();

        // The country code survives the wipe because it is restored here from the value read at
        // the start.
        CountryParamHelper.setCountryCode(countryCode);

        logInfo("Test_Log", "clearAndSetConsultationData start commit");
        // A failed commit is only logged. The method still returns normally, and the caller goes
        // on to restart.
        if (!QuickLaunchPreferenceHelper.commit()) {
            logInfo("ConsultationModeUnit", "Consultation brand setting save to preference failed!!");
        }
        logInfo("Test_Log", "clearAndSetConsultationData finish commit");
    }

    private static io.reactivex.Completable prepareConsultationData(String brandId, long expiredDate) {
        // The work is subscribed on the I/O scheduler. SKU preparation is followed by
        // applyBrandData, which wipes and rewrites preferences, and then by the cache-clearing
        // step from createClearCachesCompletable.
        return SkuManager.getInstance().prepare().b(io.reactivex.Completable.a((Runnable) () -> {
            applyBrandData(brandId, expiredDate);
        })).b(createClearCachesCompletable()).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * CleanHelper.clean runs only after the preference rewrite has finished.
     */
    private static void applyBrandData(String brandId, long expiredDate) {
        clearAndSetConsultationData(brandId, expiredDate);

        CleanHelper.clean();
    }

    /**
     * Preview is disabled if consultation is off, if preview mode is off, or if verbose logging is
     * on. For example, consultation on, preview on and verbose off gives disabled = false, while
     * turning verbose on gives true.
     */
    public static void updatePreviewMode() {
        QuickLaunchPreferenceHelper.setPreviewDisabled(!QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled() || !isPreviewMode() || isVerboseLogging());
    }

    private static void showRestartDialog(Activity activity, String brandId) {
        AlertDialog restartDialog = new AlertDialog.Builder(activity)
                .asMessageDialog()
                .setTitle(2131690965)
                .setPositiveButton(2131691258, (criteriaDialog, i1) -> restartOnConfirm(activity, brandId, criteriaDialog, i1))
                .build();

        // The dialog cannot be cancelled, so confirming it and restarting the app is the only way
        // forward.
        restartDialog.setCancelable(false);
        restartDialog.show();
    }

    private static void restartOnConfirm(Activity parentActivity, String brandId, DialogInterface dialog, int which) {
        restartApp(parentActivity, brandId);
    }

    /**
     * Closes every activity and releases global state before finishing the caller. The restart
     * uses the application context because the activity is already finishing.
     */
    private static void restartApp(Activity parentActivity, String brandId) {
        BaseActivity.closeAllActivities();
        Globals.releaseAll();
        parentActivity.finish();

        // A null or empty brand ID keeps the default reason. For example, "abc" produces "Restart
        // with Brand ID: abc".
        String reason = "Restart without Brand ID";
        if (brandId != null) {
            if (!brandId.isEmpty()) {
                reason = "Restart with Brand ID: " + brandId;
            }
        }
        RestartService.restart(parentActivity.getApplicationContext(), reason);
    }

    public static boolean isPreviewModeActive() {
        return brandNeedsUpdate;
    }

    // Snapshots the current internal settings so they can be restored if the request fails.
    private static u<TimedKey> requestBrandActivation(final Activity parentActivity, final String brandId,
                                                      final ActivationConfig config) {
        // Captures the live flags and the test-bed setting before fetchBrandActivation overwrites
        // them with the requested config, so restoreInternalData can put them back if the request
        // fails.
        final ActivationConfig internalData = new ActivationConfig.ActivationConfigBuilder()
                .setDebugLogging(isVerboseLogging())
                .setAllowSkip(isFromDeeplink())
                .setAllowRetry(isPreviewMode())
                .setTestBed(YMKNetworkAPI.isTestBed())
                .build();

        // The fetch lambda applies the new config and builds the request. The consumer clears
        // consultation preferences once key data arrives, and the error handler restores the
        // snapshot. The switch to the main thread comes before updateLocale because that step may
        // open a dialog.
        return u.a((Callable<y<TimedKey>>) () -> fetchBrandActivation(config, brandId))
                .c((io.reactivex.functions.Consumer<TimedKey>) keyData -> clearConsultationPreferences(keyData))
                .d(err -> restoreInternalData(internalData, err))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .a((io.reactivex.functions.Function<TimedKey, y<? extends TimedKey>>) activateData -> updateLocale(parentActivity, activateData));
    }

    /**
     * The requested config is applied before either request is built, so the request and the
     * server choice in AppServer follow the new settings.
     */
    private static y fetchBrandActivation(ActivationConfig config, String brandId) throws Exception {
        applyConfig(config);
        // Both conditions are needed for the activation call: the test limitation must not be
        // bypassed and the config must be verbose. Only then is an activation record fetched and
        // its expiry date carried into the brand-setting request.
        if (!TestConfigHelper.getInstance().isPassConsultationLimitation() && config.getVerbose()) {
            return fetchBrandActivationFromNetwork(brandId)
                    .a((io.reactivex.functions.Function<BrandActivationResponse, y<Long>>) r -> requestSettingForResponse(brandId, r))
                    .e(expiredDate -> createActivationDataWithExpiry(brandId, expiredDate));
        } else {
            logInfo("Test_Log", "preprocess internal data before request brand setting");
            // This path fetches only the brand setting, so the resulting TimedKey always has
            // timestamp 0.
            return requestBrandSetting(brandId, 0L)
                    .e(expiredDate -> createActivationData(brandId, expiredDate));
        }
    }

    private static TimedKey createActivationData(String brandId, Long expiredDate) throws Exception {
        logInfo("Test_Log", "finish request brand create ActivateData " + brandId);
        return new TimedKey(brandId, expiredDate);
    }

    private static y requestSettingForResponse(String brandId, final BrandActivationResponse response) throws Exception {
        return requestBrandSetting(brandId, response.getExpiredDate());
    }

    private static TimedKey createActivationDataWithExpiry(String brandId, Long expiredDate) throws Exception {
        logInfo("Test_Log", "finish request brand create ActivateData " + brandId);
        return new TimedKey(brandId, expiredDate);
    }

    /**
     * The key data is not read here. Its arrival only triggers the preference clear.
     */
    private static void clearConsultationPreferences(TimedKey keyData) throws Exception {
        QuickLaunchPreferenceHelper.QuickLaunchFlags.clearPreferences();
    }

    /**
     * Writes the snapshot back through applyConfig, restoring the three flags and the server
     * choice that fetchBrandActivation replaced.
     */
    private static void restoreInternalData(ActivationConfig internalData, Throwable err) throws Exception {
        logInfo("Test_Log", "restore internal data before request brand setting");
        applyConfig(internalData);
        logInfo("Test_Log", "finish restore internal data before request brand setting");
    }

    // Emits the activation data once the language has been chosen.
    private static y updateLocale(Activity parentActivity, TimedKey activateData) throws Exception {
        // A ReplaySubject replays what it receives to later subscribers. This matters because
        // chooseLanguageThen may run nextStep synchronously, before the caller has subscribed to
        // the returned value.
        final io.reactivex.subjects.Subject statusStore = ReplaySubject.create(1);
        logInfo("Test_Log", "finish request brand, start update locale");
        chooseLanguageThen(parentActivity, () -> notifyLocaleReady(statusStore, activateData));
        return statusStore.j();
    }

    private static void notifyLocaleReady(io.reactivex.subjects.Subject statusStore, TimedKey keyData) {
        logInfo("Test_Log", "finish request brand, notify update locale ready");
        statusStore.c_(keyData);
        statusStore.a();
    }

    /**
     * The server is chosen from the test-bed flag and the verbose flag together, after the three
     * preference flags have been set.
     */
    private static void applyConfig(ActivationConfig config) {
        setAllowSkip(config.getAllowSkip());
        setVerboseLogging(config.getVerbose());
        setAllowRetry(config.getAllowRetry());
        AppServer.set(config.getServer().select(config.getVerbose()));
    }

    /**
     * The brand-setting request runs on the I/O scheduler. Its response is first validated and
     * cached, then replaced by the expiry date the caller passed in.
     */
    private static u<Long> requestBrandSetting(String brandId, long expiredDate) {
        logInfo("Test_Log", "start request brand setting using id " + brandId);
        return RequestBuilderHelper.buildBrandRequest(brandId)
                .execute(NetworkTaskManagerProvider.get(), io.reactivex.schedulers.Schedulers.io())
                .e(serverResponse -> validateBrandResponse(brandId, serverResponse))
                .e(serverResponse -> toExpiredDate(expiredDate, serverResponse));
    }

    /**
     * If the settings cannot be applied, this throws BrandActivationFailedException with a
     * not-found message. That error type suppresses the retry button in showActivationError.
     */
    private static BrandSettingResponse validateBrandResponse(String brandId, BrandSettingResponse serverResponse) throws Exception {
        logInfo("Test_Log", "finish request brand setting using id " + brandId);
        if (!applyBrandSettings(serverResponse)) {
            logInfo("Test_Log", "finish request brand setting but failed to set up json cache");
            throw new BrandActivationFailedException(BrandActivationResponse.getErrorMessage(YMKNetworkAPI.ResponseStatus.NOTFOUND, 0L, ""));
        }
        logInfo("Test_Log", "finish request brand before save json cache " + brandId);
        // The settings JSON is saved only after applyBrandSettings succeeds, so a failed response
        // never overwrites the stored JSON.
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setBrandSettingsJson(getBrandSettingsJson());
        logInfo("Test_Log", "finish request brand after save json cache " + brandId);
        return serverResponse;
    }

    /**
     * The response is not read here. The returned value is the caller's expiry date: the
     * activation record's date on the network path, or 0 otherwise.
     */
    private static Long toExpiredDate(long expiredDate, BrandSettingResponse serverResponse) throws Exception {
        logInfo("Test_Log", "finish request brand return expiredDate " + expiredDate);
        return expiredDate;
    }

    /**
     * Keys the activation request by the device's unique ID and the stored store ID, and forces a
     * network fetch through the ALWAYS_NETWORK cache strategy.
     */
    private static u<BrandActivationResponse> fetchBrandActivationFromNetwork(String brandId) {
        String uuid = UMAUniqueID.get(Globals.getAppContext());
        String storeId = QuickLaunchPreferenceHelper.getStoreId();
        logInfo("Test_Log", "start request brand activation from network");
        return wrapBrandActivation(new NetworkCacheRequests.BrandActivationBuilder(brandId, uuid, storeId)
                .setCacheStrategy(CacheStrategies.Strategy.ALWAYS_NETWORK)
                .build());
    }

    /**
     * Builds the same activation request as fetchBrandActivationFromNetwork, but without forcing a
     * cache strategy. Its result is passed to RxConsumers.ignore, so nothing here uses the
     * response.
     */
    private static void preloadBrandActivation(final String brandId) {
        String uuid = UMAUniqueID.get(Globals.getAppContext());
        String storeId = QuickLaunchPreferenceHelper.getStoreId();
        logInfo("Test_Log", "start request brand activation delay one");
        wrapBrandActivation(new NetworkCacheRequests.BrandActivationBuilder(brandId, uuid, storeId)
                .build())
                .a(RxConsumers.ignore());
    }
}

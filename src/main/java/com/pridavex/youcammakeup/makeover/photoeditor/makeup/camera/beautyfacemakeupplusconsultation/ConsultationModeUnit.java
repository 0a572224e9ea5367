package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Location;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionEndEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionStartEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKInitDomainHandler;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AccountCheckResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VersionUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.InputDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.info.ProductInfoHolder;
import com.pf.common.AppContext;
import com.pf.common.android.PackageUtils;
import com.pf.common.annotation.JsonModel;
import com.pf.common.debug.NotAnError;
import com.pf.common.rx.RxConsumers;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.DebugTrace;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.StringUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

import ui.dialogs.AlertDialog;

public class ConsultationModeUnit {

    public static final class SessionEvents {
        public static void start() {
            // Zero means no session is open, so a second start() while one is running sends no
            // extra start event and keeps the original start times.
            if (SessionStartEvent.getStartTime() == 0L) {
                SessionStartEvent.setStartTime(System.currentTimeMillis());
                SessionStartEvent.setStartNanoTime(System.nanoTime());
                new SessionStartEvent().send();
            }
        }

        public static void end() {
            // A positive start time marks an open session; end() sends the end event only once and
            // then resets both times to zero so the next start() can begin a new one.
            if (SessionStartEvent.getStartTime() > 0L) {
                new SessionEndEvent().send();
                SessionStartEvent.setStartTime(0L);
                SessionStartEvent.setStartNanoTime(0L);
            }
        }
    }

    public static class NoFaceIdleHelper {
        private boolean running;
        /**
         * Read once when the singleton is first created, so a later change of brand does not
         * change the timeout of this instance.
         */
        private final int idleSeconds = ConsultationModeUnit.getCurrentBrand().getNoFaceIdleSeconds();
        private final Runnable timeoutRunnable;

        private NoFaceIdleHelper() {
            timeoutRunnable = this::onTimeout;
        }

        /**
         * Runs on the Globals handler after the idle delay; it ends the session and marks the
         * helper as not running so canStart() can succeed again.
         */
        private void onTimeout() {
            SessionEvents.end();
            running = false;
        }

        public static NoFaceIdleHelper getInstance() {
            return Holder.INSTANCE;
        }

        public boolean isRunning() {
            return running;
        }

        public boolean canStart() {
            // An idle time of zero turns the no-face timeout off completely; a helper that is
            // already running also cannot start again.
            return idleSeconds != 0 && !isRunning();
        }

        public void start() {
            new DebugTrace.Builder().setMessage("NoFaceIdleHelper.start()").enableStackTrace().build().print();
            // Clearing any pending timeout first means repeated start() calls restart the
            // countdown instead of stacking several timeouts.
            stop();
            running = true;
            // With idleSeconds of 30 the session ends 30000 ms after the last start() unless
            // stop() runs first.
            Globals.postDelayed(timeoutRunnable, TimeUnit.SECONDS.toMillis(idleSeconds));
        }

        public void stop() {
            running = false;
            Globals.removeCallbacks(timeoutRunnable);
        }

        /**
         * Holder idiom: the single instance is created lazily on the first getInstance() call, and
         * class initialisation makes that creation happen once.
         */
        private static final class Holder {
            private static final NoFaceIdleHelper INSTANCE = new NoFaceIdleHelper();
        }
    }

    private static final class ItemEntry {
        private final String guid;
        private final String itemType;

        private ItemEntry(JSONObject object) {
            guid = object.optString("guid");
            itemType = object.optString("itemType");
        }

        private boolean isCollages() {
            return TextUtils.equals("Collages", itemType);
        }
    }

    @JsonModel
    public static final class ShadeFinderSetting {
        private final Map<String, Object> shadeFinderMapping = Collections.emptyMap();

        private ShadeFinderSetting() {}
    }

    @JsonModel
    public static final class LocalizedText {
        private final String lang;
        private final String text;

        private LocalizedText() {
            lang = "";
            text = "";
        }
    }

    @JsonModel
    public static final class GuidGroup {
        private final String type;
        private final List<String> guidList;

        public GuidGroup() {
            type = "";
            guidList = Collections.emptyList();
        }

        public String getType() {
            return type;
        }

        public List<String> getGuidList() {
            return Collections.unmodifiableList(guidList);
        }
    }

    private static final class GuidEntry {
        private final String guid;

        private GuidEntry(JSONObject object) {
            guid = object.optString("guid");
        }

        public String getGuid() {
            return guid;
        }
    }

    public static class LookPromotion {
        private final String guid;
        private final String lookButtonType;
        private final String lookButtonLink;
        private final String promotionButtonThumbnail;
        private final String promotionButtonLink;

        LookPromotion(JSONObject object) {
            guid = object.optString("guid");
            lookButtonType = object.optString("lookButtonType");
            lookButtonLink = object.optString("lookButtonLink");
            promotionButtonThumbnail = object.optString("promotionButtonThumbnail");
            promotionButtonLink = object.optString("promotionButtonLink");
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

    private static final class TaskGroup {
        private final int type;
        private final List<e_2> tasks;

        private TaskGroup(int type, List<e_2> tasks) {
            this.type = type;
            this.tasks = Objects.requireNonNull(tasks);
        }
    }

    public interface Listener {
        Listener EMPTY = new Listener() {
            @Override
            public void onStart() {}

            @Override
            public void onFinish() {}
        };

        void onStart();

        void onFinish();
    }

    public enum CameraMode {
        DEFAULT,
        SHADE_FINDER
    }

    /**
     * Volatile so that a migration state set on one thread is visible to readers on other threads.
     */
    private static volatile int sMigration = 1;

    private static boolean sTokenSaved;
    private static Location sCurrentLocation;

    private static boolean sNeedUpdateIsFromEmail;
    private static JSONObject sBrandSettings;

    /**
     * Shared formatter fixed to UTC in the static block. SimpleDateFormat keeps internal state, so
     * callers on different threads should not use it at the same time.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


    private static final InputDialog progressDialogs;
    private static final List<BrandSetting> brands;
    private static boolean sConsultationMode;

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        progressDialogs = new InputDialog();
        brands = new ArrayList<>();
        sConsultationMode = true;
    }

    // Switches to migration state 2 once the sunset time has been reached.
    public static void updateMigration(long currentTimeMill, long serverTimeMill, long sunsetTimeMill) {
        // The server time switches at the sunset instant itself, but the local clock only once it
        // is strictly past it. The state only ever moves to 2 here and never back to 1.
        if (serverTimeMill >= sunsetTimeMill || currentTimeMill > sunsetTimeMill) {
            sMigration = 2;
        }
        logInfo("Test_Log", "serverTime: (" + serverTimeMill + "), sunsetTime: " + sunsetTimeMill + "(" + sunsetTimeMill + "), current time:" + currentTimeMill);
        logInfo("Test_Log", "sMigration: " + sMigration);
    }

    public static void setTokenSaved() {
        sTokenSaved = true;
    }

    public static boolean isTokenSaved() {
        return sTokenSaved;
    }

    public static void updateEntryVisibility(View layout) {
        boolean isStage = YMKNetworkAPI.isTestServer();
        // On the test server the entry follows preview mode; everywhere else it follows the
        // brand's info card timing.
        boolean showSkip = isStage ? isPreviewMode() : shouldShowInfoCard();
        layout.findViewById(R.id.livecam_entry).setVisibility(QuickLaunchFlags.isConsultationMode() && showSkip ? View.VISIBLE : View.GONE);
    }

    private static void saveCurrentVersion() {
        VersionUtils.Version version = VersionUtils.parseVersion(ProductInfoHolder.getVersionName());
        // Joins major and minor with no separator, so version 1.23 gives "123" and version 12.3
        // also gives "123".
        String oldVersion = String.valueOf(version.major) + String.valueOf(version.minor);
        QuickLaunchFlags.setSavedVersion(oldVersion);
    }

    private static boolean isSameVersionAsSaved() {
        VersionUtils.Version version = VersionUtils.parseVersion(ProductInfoHolder.getVersionName());
        String newVersion = String.valueOf(version.major) + String.valueOf(version.minor);
        String oldVersion = QuickLaunchFlags.getSavedVersion();
        // An empty saved value means no version has been stored yet, and that is treated as a
        // different version.
        if (!TextUtils.isEmpty(oldVersion)) {
            return StringUtils.isEqual(newVersion, oldVersion);
        } else {
            return false;
        }
    }

    public static boolean isFromDeepLink() {
        return QuickLaunchFlags.isFromDeepLink();
    }

    public static void setFromDeepLink(boolean fromDeepLink) {
        logWithThrowable("Test_Log", "setFromDeepLink " + fromDeepLink, new NotAnError());
        QuickLaunchFlags.setFromDeepLink(fromDeepLink);
    }

    public static boolean isActivated() {
        return QuickLaunchFlags.isActivated();
    }

    private static void setActivated(boolean b) {
        logInfo("Test_Log", "setActivate " + b);
        QuickLaunchFlags.setActivated(b);
        if (b) {
            QuickLaunchFlags.setActivateTime(System.currentTimeMillis());
        }
    }

    private static CameraMode sCameraMode = CameraMode.DEFAULT;

    public static void setCameraMode(CameraMode cameraMode) {
        sCameraMode = cameraMode;
    }

    public static boolean isShadeFinderMode() {
        return CameraMode.SHADE_FINDER == sCameraMode;
    }

    public static boolean hasCustomLiveCamConfig() {
        // Compared by reference, so only the exact default config object counts as having no
        // custom config.
        return BrandSetting.DEFAULT_LIVE_CAM_CONFIG != getCurrentBrand().getLiveCamConfig();
    }

    private static boolean shouldShowInfoCard() {
        // The brand's display order is used as a number of days; a value of 3 hides the card for
        // 259200000 ms after the last time it was hidden.
        long brandInfoCardDisplayInterval = TimeUnit.DAYS.toMillis(getCurrentBrand().getDisplayOrder());
        long lastHideTime = QuickLaunchFlags.getLastInfoCardHideTime();
        // The card shows only when the brand allows extra info and the hide interval has fully
        // passed.
        return getCurrentBrand().isShowExtraInfo() && System.currentTimeMillis() > (lastHideTime + brandInfoCardDisplayInterval);
    }

    public static boolean isPreviewMode() {
        return QuickLaunchFlags.isPreviewMode();
    }

    public static void setPreviewMode(boolean preview) {
        logWithThrowable("Test_Log", "setPreviewMode " + preview, new NotAnError());
        QuickLaunchFlags.setPreviewMode(preview);
    }

    public static boolean isSkipEditRoom() {
        return QuickLaunchFlags.isConsultationMode() && getCurrentBrand().isSkipEditRoom();
    }

    public static boolean hasTrackingUrl() {
        return QuickLaunchFlags.isConsultationMode() && !TextUtils.isEmpty(getCurrentBrand().getTrackingUrl());
    }

    public static boolean isLiveCamTrackingUrl() {
        String trackingUrl = getCurrentBrand().getTrackingUrl();
        if (!QuickLaunchFlags.isConsultationMode() || TextUtils.isEmpty(trackingUrl)) return false;
        Uri uri = Uri.parse(trackingUrl);
        String host = uri.getHost();
        List<String> path = uri.getPathSegments();
        // The livecam path check needs both the site host and at least one path segment; the ymk
        // https host matches whatever path follows it.
        boolean b = Globals.getApplication().getString(R.string.site_host).equals(host) && !CollectionUtils.isEmpty(path);
        // Only the first path segment is compared, ignoring case.
        return Globals.getApplication().getString(R.string.ymk_https_host).equals(host) || (b && Globals.getApplication().getString(R.string.livecam).equalsIgnoreCase(path.get(0)));
    }

    public static boolean hasStoreUrl() {
        return QuickLaunchFlags.isConsultationMode() && !TextUtils.isEmpty(getCurrentBrand().getStoreUrl());
    }

    public static boolean canShowStoreUrl() {
        return hasStoreUrl() && !isConsultationActive();
    }

    public static boolean isFlipCamDisabled() {
        return QuickLaunchFlags.isConsultationMode() && getCurrentBrand().isFlipCamDisabled();
    }

    public static boolean isHideBeautifySetting() {
        return QuickLaunchFlags.isConsultationMode() && getCurrentBrand().isHideBeautifySetting();
    }

    public static boolean isSocialShareHidden() {
        return QuickLaunchFlags.isConsultationMode() && !getCurrentBrand().isShowSocialShare();
    }

    public static boolean isShowAdvancedOption() {
        return QuickLaunchFlags.isConsultationMode() && getCurrentBrand().isShowAdvancedOption();
    }

    public static boolean isShowVideoOption() {
        return QuickLaunchFlags.isConsultationMode() && getCurrentBrand().isShowVideoOption();
    }

    public static boolean isSubCategoryEnabled(@NonNull String subCategory) {
        List<String> categories = getCurrentBrand().getSubCategories();
        // A brand with no sub-categories enables none of them.
        return QuickLaunchFlags.isConsultationMode() && !CollectionUtils.isEmpty(categories) && categories.contains(subCategory);
    }

    public static boolean isHairColorHidden() {
        return QuickLaunchFlags.isConsultationMode() && !getCurrentBrand().getLiveCategories().contains(LiveCategoryCtrl.LiveCategory.HAIR_COLOR);
    }

    public static void setLookOfTheDayGuid(String lookOfTheDayGuid) {
        QuickLaunchFlags.setLookOfTheDayGuid(lookOfTheDayGuid);
    }

    public static String getLookOfTheDayGuid() {
        return QuickLaunchFlags.getLookOfTheDayGuid();
    }

    public static void setTextTutorialGuid(String textTutorialGuid) {
        QuickLaunchFlags.setTextTutorialGuid(textTutorialGuid);
    }

    @Nullable
    public static String getTextTutorialGuid() {
        return QuickLaunchFlags.getTextTutorialGuid();
    }

    public static void setVideoTutorialGuid(String videoTutorialGuid) {
        QuickLaunchFlags.setVideoTutorialGuid(videoTutorialGuid);
    }

    @Nullable
    public static String getVideoTutorialGuid() {
        return QuickLaunchFlags.getVideoTutorialGuid();
    }

    public static void setGuideCreator(String guideCreator) {
        QuickLaunchFlags.setGuideCreator(guideCreator);
    }

    public static String getGuideCreator() {
        return QuickLaunchFlags.getGuideCreator();
    }

    public static void setStartLiveCamGuid(String startLiveCamGuid) {
        QuickLaunchFlags.setStartLiveCamGuid(startLiveCamGuid);
    }

    public static String getStartLiveCamGuid() {
        return QuickLaunchFlags.getStartLiveCamGuid();
    }

    public static void setStoredUrl(String strUrl) {
        QuickLaunchFlags.setStoredUrl(strUrl);
    }

    public static String getStoredUrl() {
        return QuickLaunchFlags.getStoredUrl();
    }

    public static String getBrandId() {
        return QuickLaunchFlags.getBrandId();
    }

    public static long getTrialExpireTime() {
        return QuickLaunchFlags.getTrialExpireTime();
    }

    public static void showActivationFailedMsg(@NonNull Activity activity, @Nullable DialogInterface.OnClickListener onOkClick) {
        if (ActivityUtils.isAlive(activity)) {
            new AlertDialog.Builder(activity)
                    .withoutTitle()
                    .setMessage(R.string.no_network_generic_error_message)
                    .setPositiveButton(R.string.ok, onOkClick)
                    .show();
        }
    }

    public static void showBrandIdInputDialog(@NonNull Activity activity, @NonNull BaseFragmentActivity.Support support) {
        String validBrandId = QuickLaunchFlags.getBrandId();
        // The dialog is offered only when the permission check passes and the activity has a
        // support FragmentManager that is still alive.
        if (PermissionChecker.of(activity).pass()) {
            if (activity instanceof FragmentActivity) {

                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                FragmentManager fManager = fragmentActivity.getSupportFragmentManager();

                if (fManager != null && !fManager.isDestroyed()) {
                    // A single InputDialog is shared for the whole process, so it is configured
                    // and shown only when it is not already attached.
                    if (!progressDialogs.isAdded()) {
                        progressDialogs.setHint(R.string.enter_brand_hint);
                        progressDialogs.setText(validBrandId);
                        progressDialogs.setMaxLength(Integer.MAX_VALUE);
                        progressDialogs.setPositiveButton(R.string.ok);
                        progressDialogs.setNegativeButton(R.string.cancel);
                        progressDialogs.setInputActionListener(new InputDialog.InputActionListener() {
                            @Override
                            public boolean onConfirm(@NonNull View v, @NonNull String text) {
                                // All whitespace is removed, including spaces in the middle, so
                                // "ab c" is checked as "abc".
                                String trimStr = text.replaceAll("\\s+", "");
                                String currentAccountId = QuickLaunchFlags.getBrandId();

                                boolean isAccountChanged = !TextUtils.equals(trimStr, currentAccountId);
                                // Entering the current brand id again sends no request and just
                                // closes the dialog.
                                if (isAccountChanged) {
                                    Single request = new NetworkCacheRequests.CheckBrandIdRequest(currentAccountId, trimStr)
                                            .request()
                                            .a(AndroidSchedulers.mainThread());
                                    request.subscribe(
                                            (Consumer<AccountCheckResponse>) response -> onAccountChecked(activity, support, trimStr, response),
                                            (Consumer<Throwable>) e -> onAccountCheckFailed(activity, e));
                                }
                                // Returning true closes the dialog straight away; the account
                                // check result arrives later on the main thread.
                                return true;
                            }

                            private void onAccountChecked(Activity activity, BaseFragmentActivity.Support support, String brandId, AccountCheckResponse response)
                                    throws Exception {
                                if (response.isSuccess()) {
                                    ConsultationModeUnit.activateBrandManually(activity, support, brandId);
                                } else {
                                    ConsultationModeUnit.showActivationFailedMsg(activity, null);
                                }
                            }

                            private void onAccountCheckFailed(Activity activity, Throwable e) throws Exception {
                                ConsultationModeUnit.showActivationFailedMsg(activity, null);
                            }

                            @Override
                            public boolean onCancel(@NonNull View v, @NonNull String text) {
                                return true;
                            }

                            @Override
                            public boolean onOutsideTap(@NonNull View v, @NonNull String text) {
                                // Returning false keeps the dialog open when the user taps outside
                                // it.
                                return false;
                            }
                        });
                        progressDialogs.setDismissListener(null);

                        FragmentTransaction ft = fManager.beginTransaction();
                        // Any earlier dialog with the same tag is removed so that two copies are
                        // never shown.
                        final Fragment prev = fManager.findFragmentByTag("HintInputTextDialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        // Skipped after onSaveInstanceState, where a fragment transaction would
                        // throw; in that case the dialog is simply not shown.
                        if (!fManager.isStateSaved()) {
                            ft.addToBackStack(null);
                            progressDialogs.show(fManager, "HintInputTextDialog");
                        }
                    }
                }
            }
        }
    }


    /**
     * Throws when this is not the consultation app or the brand hides its brand setting, and also
     * when the expiry notice has already been shown, so callers must be ready to catch the
     * exception.
     */
    public static AlertDialog createTrialExpirationDialog(@NonNull Activity activity, @Nullable DialogInterface.OnDismissListener dismissListener) {
        if (!PackageUtils.isConsultationApp() || !ConsultationModeUnit.getCurrentBrand().isShowBrandSetting()) {
            throw new RuntimeException("Not a trial");
        }

        long time = ConsultationModeUnit.getTrialExpireTime();
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String displayedTime = dateFormat.format(new Date(time));
        AlertDialog dialog;
        Calendar calendar = Calendar.getInstance();
        // Past the expiry time, a dialog that cannot be cancelled leads to the purchase page.
        // Before it, a single advance notice is shown.
        if (calendar.getTimeInMillis() > time) {
            dialog = new AlertDialog.Builder(activity)
                    .withoutTitle()
                    .setMessage(AppContext.get().getString(R.string.consultation_live_cam_title_time_out, displayedTime))
                    .setPositiveButton(R.string.consultation_gotIt, (d, b) -> onTrialExpiredConfirmed(activity, d, b))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setOnDismissListener(dismissListener)
                    .create();
        } else {
            if (QuickLaunchFlags.isExpirationNoticeShown()) {
                throw new RuntimeException("No need to show the dialog");
            }
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.consultation_live_cam_expiration_title)
                    .setMessage(AppContext.get().getString(R.string.consultation_live_cam_expiration_message, displayedTime))
                    .setPositiveButton(R.string.ok, null)
                    .setOnDismissListener(dismissListener)
                    .create();
            // The notice is recorded as shown only when the dialog actually appears, not when it
            // is created, so the advance notice is shown at most once.
            dialog.setOnShowListener(d -> onExpirationDialogShown(d));
        }
        return dialog;
    }

    private static void onTrialExpiredConfirmed(Activity activity, DialogInterface dialog, int which) {
        // The domain fetch is tied to the activity lifecycle so the page is not opened after the
        // activity has gone.
        Single.a(YMKNetworkAPI.getInitDomainTask())
                .b(Schedulers.b())
                .a(RxHangUpSingle.hangUpOn(ActivityUtils.lifecycleOf(activity)))
                .a(AndroidSchedulers.mainThread())
                .a(RxConsumers.wrap(result -> openTrialPurchasePage(activity, result)));
    }

    private static void openTrialPurchasePage(Activity activity, String result) throws Exception {
        InitDomainResponse response = YMKInitDomainHandler.getResponse();
        // Nothing opens when the init response, its trial info or its url is missing.
        if (response != null && response.getTrialInfo() != null && !TextUtils.isEmpty(response.getTrialInfo().url)) {
            RedirectHelper.openUrl(activity, response.getTrialInfo().url, false);
        }
    }

    private static void onExpirationDialogShown(DialogInterface dialog) {
        QuickLaunchFlags.setExpirationNoticeShown();
    }

    /**
     * Verbose logging is the opposite of the test server flag; retry and test bed are turned on
     * only for the test server, and skipping is never allowed.
     */
    private static ActivationConfig buildActivationConfig() {
        boolean isStage = YMKNetworkAPI.isTestServer();
        return new ActivationConfig.ActivationConfigBuilder()
                .setDebugLogging(!isStage)
                .setAllowSkip(false)
                .setAllowRetry(isStage)
                .setTestBed(isStage)
                .build();
    }

    @NonNull
    public static Completable enterConsultationMode(@NonNull Activity activity) {
        Log.d("Test_Log", "start enterConsultationModeWithBuildInBrandID");
        return enterConsultationMode(activity, "");
    }

    @NonNull
    public static Completable enterConsultationMode(@NonNull Activity activity, @NonNull String brandId) {
        Log.d("Test_Log", "start enterConsultationModeWithBuildInBrandID");
        // Already in consultation mode: the call completes at once without a network request.
        if (QuickLaunchFlags.isConsultationMode()) {
            Log.d("Test_Log", "already in Consultation mode");
            return Completable.b();
        }

        Log.d("Test_Log", "start get supported country");
        return requestBrandActivation(activity, brandId, buildActivationConfig())
                .c((Consumer<TimedKey>) key -> {
                    onBrandKeyReceived(key);
                })
                .g(e -> toActivationFailure(e))
                .e();
    }

    private static void onBrandKeyReceived(TimedKey key) throws Exception {
        Log.d("Test_Log", "finish request brand, start clearAndSetConsultationData");
        clearAndSetConsultationData(key.key, key.timestamp);
    }

    private static SingleSource toActivationFailure(Throwable e) throws Exception {
        // Every failure reaches callers as a BrandActivationFailedException; one that already is
        // of that type is passed on without wrapping it again.
        return Single.error(!(e instanceof BrandActivationFailedException) ? new BrandActivationFailedException(e) : e);
    }

    public static void activateBrand(@NonNull Activity activity, @NonNull BaseFragmentActivity.Support support, @NonNull String brandId, ActivationConfig activationConfig) {
        activateBrandManually(activity, support, brandId, activationConfig);
    }

    private static void activateBrandManually(@NonNull Activity activity, @NonNull BaseFragmentActivity.Support support, @NonNull String brandId) {
        activateBrandManually(activity, support, brandId, buildActivationConfig());
    }

    private static void activateBrandManually(@NonNull Activity activity, @NonNull BaseFragmentActivity.Support support, @NonNull String brandId, ActivationConfig activationConfig) {
        // An empty id or "generic" in any letter case activates the generic live cam without any
        // network check.
        if (TextUtils.isEmpty(brandId) || "generic".equalsIgnoreCase(brandId)) {
            activateGenericLiveCam(activity, support, brandId, 0L);
        } else {
            ConsultationLogger.resetLogger();
            Session session = support.newSession();
            // Registered with the activity support so the request is disposed along with it; the
            // session is closed when the request ends, whether it succeeds or fails.
            support.addDisposable(requestBrandActivation(activity, brandId, activationConfig)
                    .b(Schedulers.b())
                    .a(AndroidSchedulers.mainThread())
                    .b(session::close)
                    .subscribe((Consumer<TimedKey>) key -> {
                        onBrandActivated(activity, support, key);
                    }, (Consumer<Throwable>) e -> {
                        onBrandActivationFailed(activity, support, brandId, e);
                    }));
        }
    }

    /**
     * Immutable options for brand activation, built only through ActivationConfigBuilder. Fields
     * that are not set default to false.
     */
    public static final class ActivationConfig {
        private final boolean entryEnabled;
        private final boolean hideLiveCamCategory;
        private final boolean testBed;
        private final boolean debugLogging;

        private ActivationConfig(@NonNull ActivationConfigBuilder builder) {
            this.entryEnabled = builder.entryEnabled;
            this.hideLiveCamCategory = builder.hideLiveCamCategory;
            this.testBed = builder.testBed;
            this.debugLogging = builder.debugLogging;
        }

        private boolean getAllowSkip() {
            return entryEnabled;
        }

        private boolean getAllowRetry() {
            return hideLiveCamCategory;
        }

        private Server getServer() {
            return testBed ? Server.TEST_BED : Server.PRODUCTION;
        }

        private boolean getVerbose() {
            return debugLogging;
        }

        public static final class ActivationConfigBuilder {
            private boolean entryEnabled;
            private boolean hideLiveCamCategory;
            private boolean testBed;
            private boolean debugLogging;

            public ActivationConfigBuilder setAllowSkip(boolean allowSkip) {
                this.entryEnabled = allowSkip;
                return this;
            }

            public ActivationConfigBuilder setAllowRetry(boolean allowRetry) {
                this.hideLiveCamCategory = allowRetry;
                return this;
            }

            public ActivationConfigBuilder setTestBed(boolean testBed) {
                this.testBed = testBed;
                return this;
            }

            public ActivationConfigBuilder setDebugLogging(boolean debugLogging) {
                this.debugLogging = debugLogging;
                return this;
            }

            public ActivationConfig build() {
                return new ActivationConfig(this);
            }
        }
    }

    /**
     * Brand key together with the timestamp that goes with it, passed on to
     * clearAndSetConsultationData.
     */
    private static final class TimedKey {
        private final String key;
        private final long timestamp;

        private TimedKey(String key, long timestamp) {
            this.key = key;
            this.timestamp = timestamp;
        }
    }

    private static final class BrandActivationFailedException extends RuntimeException {
        private BrandActivationFailedException(String msg) {
            super(msg);
        }

        private BrandActivationFailedException(Throwable e) {
            // Carries the generic network error message for display and keeps the original cause.
            super(ConsultationModeUnit.getNetworkErrorMessage(), e);
        }
    }
}

/*
 * Holds the static state and helpers behind a consultation mode. It keeps a camera mode and a
 * brand-update flag, and a singleton that ends the analytics session after a period with no face.
 * It has a session timer that sends start and end events, and small value types built from JSON or
 * defaults for capture buttons, collage items and look buttons. A download coordinator decides
 * whether consultation content needs a refresh, sums the pending counts of eleven downloaders,
 * sets the progress dialog maximum and runs only the downloaders that have work. Server entries
 * record test-bed status and the activate flag before starting network server setup.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.app.Activity;
import android.text.TextUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionEndEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionStartEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.ProgressDialog2;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.CallTracer;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.UserIdProvider;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class ConsultationModeUnit {
    private static volatile int started = 1;

    /**
     * Built with only a pattern, so it formats with the default locale, and one instance is shared
     * by every caller.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public enum CameraMode {
        //Only refers to the status of camera.
        DEFAULT,
        SHADE_FINDER
    }

    private static CameraMode cameraMode = CameraMode.DEFAULT;

    /**
     * Set back to false by DownloadCoordinator.clearBrandNeedsUpdate, which buildDownloadChain
     * attaches after its completion handler.
     */
    private static boolean brandNeedsUpdate;

    /**
     * Process-wide singleton that ends the session once no face has been seen for the brand's
     * tolerance time. The tolerance is read in the constructor, which runs once, when Holder is
     * first loaded, so the instance keeps the value of the brand current at first use.
     */
    public static class NoFaceIdleHelper {
        /**
         * Tolerance in seconds taken from the current brand; 0 turns the helper off, because
         * canStart then stays false.
         */
        private final int idleTimeoutSeconds;

        /**
         * One Runnable is created per instance and the same object goes to both postDelayed and
         * removeCallbacks, so stop can cancel exactly what start posted.
         */
        private final Runnable idleTask;
        private boolean idleRunning;

        /**
         * Runs from the Globals delayed queue when the countdown ends. It closes the session and
         * clears the flag, so canStart can return true again.
         */
        private void onIdleTimeout() {
            SessionTimer.stop();
            idleRunning = false;
        }

        public static NoFaceIdleHelper getInstance() {
            return Holder.INSTANCE;
        }

        private NoFaceIdleHelper() {
            idleTimeoutSeconds = getCurrentBrand().getToleranceTime();
            idleTask = () -> onIdleTimeout();
        }

        public boolean isIdleRunning() {
            return idleRunning;
        }

        /**
         * True only when a non-zero tolerance is set and no countdown is pending; with a tolerance
         * of 0 it is never true.
         */
        public boolean canStart() {
            return 0 != idleTimeoutSeconds && !isIdleRunning();
        }

        /**
         * Calls stop before posting, so a repeated start pushes the deadline back instead of
         * queuing a second timeout. For example, a tolerance of 30 posts the task 30000 ms ahead.
         */
        public void start() {
            new CallTracer.Builder().tag("NoFaceIdleHelper.start()").enable().build().log();

            stop();

            idleRunning = true;
            Globals.postDelayed(idleTask, TimeUnit.SECONDS.toMillis(idleTimeoutSeconds));
        }

        /**
         * Clears the flag before removing the task, so isIdleRunning reads false even if the task
         * was already gone.
         */
        public void stop() {
            idleRunning = false;
            Globals.removeCallbacks(idleTask);
        }

        /**
         * Holder idiom: the JVM creates INSTANCE lazily and once, on the first getInstance call.
         */
        private static final class Holder {
            private static final NoFaceIdleHelper INSTANCE = new NoFaceIdleHelper();
        }
    }

    /**
     * Uses SessionStartEvent's initial id as the marker of an open session. start acts only when
     * the id is 0 and stop only when it is above 0, so a call made in the other state does
     * nothing.
     */
    public static final class SessionTimer {

        public static void start() {
            if (0 == SessionStartEvent.getInitialId()) {
                // Timer start
                SessionStartEvent.setBootTime(System.currentTimeMillis());
                // Records both wall-clock milliseconds and monotonic nanoseconds before the start
                // event is created and sent.
                SessionStartEvent.setSessionStartNanos(System.nanoTime());

                new SessionStartEvent().send();
            }
        }

        public static void stop() {
            if (0 < SessionStartEvent.getInitialId()) {
                // Stop timer
                new SessionEndEvent().send();

                // Both times are cleared only after the end event has been built and sent, so they
                // still hold the session's start values while that happens.
                SessionStartEvent.setBootTime(0);
                SessionStartEvent.setSessionStartNanos(0);
            }
        }
    }

    @ShopItemMarker
    public static final class ShadeFinderConfig {
        private final Map<String, Object> shadeFinderMapping = Collections.emptyMap();

        private ShadeFinderConfig() {
        }
    }

    /**
     * Defaults to an empty type and an empty GUID list; getGuidList hands out a read-only view
     * rather than the list itself.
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

        public List<String> getGuidList() {
            return Collections.unmodifiableList(guidList);
        }
    }

    /**
     * Configures the capture button. The pattern list is always empty, and the style and label
     * list default to empty.
     */
    @ShopItemMarker
    public static final class CaptureButtonConfig {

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
         * A text button needs the style to be exactly "text" and a non-empty resolved label. The
         * label check also applies to the string-resource fallback.
         */
        public boolean hasTextCaptureButton() {
            return "text".equals(captureBtnStyle) && !TextUtils.isEmpty(getCaptureButtonText());
        }

        /**
         * Converts the user's language to a Locale and returns the first label whose lang equals
         * that locale's language code and whose text is non-empty. Null entries are skipped. If
         * nothing matches, including when the list is empty, it returns the string resource. For
         * example, with English and labels [{en, ""}, {en, "Capture"}], the empty one is passed
         * over and "Capture" is returned.
         */
        public String getCaptureButtonText() {
            final String language = UserIdProvider.getLanguage();
            if (!CollectionUtils.isEmpty(captureBtnText)) {
                final Locale locale = LocaleUtils2.toLocale(language);
                for (final LocalizedLabel localizedLabel : captureBtnText) {
                    if (null != localizedLabel
                            && TextUtils.equals(locale.getLanguage(), localizedLabel.lang)
                            && !TextUtils.isEmpty(localizedLabel.text)) {
                        return localizedLabel.text;
                    }
                }
            }
            return ResourceUtils.getString(2131689647);
        }
    }

    private static final class TimedKey {
        private final String key;

        private final long timestamp;

        private TimedKey(final String key, final long timestamp) {
            this.key = key;
            this.timestamp = timestamp;
        }
    }

    /**
     * Result of combining the counts: code is the summed number of pending items and becomes the
     * progress maximum, and items holds only the download tasks whose count was above zero.
     */
    private static final class CountedItems {
        private final int code;
        private final List<CompletableSource> items;

        private CountedItems(final int code, final List<CompletableSource> items) {
            this.code = code;
            this.items = Objects.requireNonNull(items);
        }
    }

    /**
     * optString yields "" for a missing key, so both fields are non-null. isCollage needs an
     * exact, case-sensitive "Collages".
     */
    private static final class CollageItem {
        private final String guid;

        private final String itemType;

        private CollageItem(final JSONObject jsonObject) {
            this.guid = jsonObject.optString("guid");
            this.itemType = jsonObject.optString("itemType");
        }

        private boolean isCollage() {
            return TextUtils.equals("Collages", itemType);
        }
    }

    /**
     * Runs one consultation content refresh for an activity and reports progress on the given
     * dialog. checkUpdate chooses whether brand settings and collage or SKU updates are checked
     * before deciding to download.
     */
    private static final class DownloadCoordinator {

        private final Activity activity;

        private final ProgressDialog2 progressDialog;

        private final boolean checkUpdate;

        /**
         * This one ProductImageDownloader is used for the update check, the count and the
         * download, so all three work on the same object.
         */
        private final ProductImageDownloader currentKey = new ProductImageDownloader();
        private final LookDownloader lookDownloader = new LookDownloader();

        private DownloadCoordinator(final Activity activity,
                                    final ProgressDialog2 progressDialog,
                                    final boolean checkUpdate) {
            this.activity = Objects.requireNonNull(activity);
            this.progressDialog = Objects.requireNonNull(progressDialog);
            this.checkUpdate = checkUpdate;
        }

        /**
         * The enabled flag is read lazily inside a Callable. When disabled, no store config is set
         * and no download starts. When enabled, a store config is installed and the flow goes
         * either through checkSettingsUpdate or straight to startDownloadOrSkip(false).
         * onDownloadComplete and clearBrandNeedsUpdate are attached after that, and
         * subscribeOn(Schedulers.io()) puts the subscription on the IO scheduler.
         */
        private Completable buildDownloadChain(){
            //check is need check consultation
            return Observable.fromCallable((Callable<Boolean>) () -> isConsultationEnabled())
                    //create Completable -> check setting and start download
                    .flatMapCompletable((Function<Boolean, CompletableSource>) enabled->{
                        if (!enabled) {
                            logInfo("Test_Log", "consultation didn't enable abort downloadSkuAndCustomerLogos");
                            // Skip everything if it is not set to enabled.
                            return Completable.b();
                        }

                        logInfo("Test_Log", "need check update before download " + checkUpdate);
                        //if need check
                        final String brand_store_id = getBrandStoreId();
                        final String host = getBrandStoreUrl();
                        // Installed only when both the store id and the URL are non-empty;
                        // otherwise SkuManager3 keeps whatever config it already had.
                        if (!TextUtils.isEmpty(brand_store_id) && !TextUtils.isEmpty(host)) {
                            SkuManager3.getInstance().setStoreConfig(SkuManager.createStoreConfig(brand_store_id, host));
                        }

                        //Check whether to update bevor start download
                        return checkUpdate ? checkSettingsUpdate() : startDownloadOrSkip(false);
                    }, true)
                    // onDownloadComplete
                    .b(()-> onDownloadComplete())
                    // clearBrandNeedsUpdate
                    .e(()->clearBrandNeedsUpdate())
                    .subscribeOn(Schedulers.io());
        }

        /**
         * afterSettingCheck receives the Boolean that checkBrandSettings produces, so a detected
         * change forces a full download.
         */
        private CompletableSource checkSettingsUpdate() {
            return checkBrandSettings().d(b -> afterSettingCheck(b));
        }

        private CompletableSource afterSettingCheck(final Boolean changed) throws Exception {
            logInfo("Test_Log", "finish check setting, sku and collage for update, start download sku and others");
            return startDownloadOrSkip(changed);
        }

        /**
         * Skips downloading only when nothing changed and an earlier download was initialized;
         * then only the SKU cache is rebuilt. On a first run (hasInit false) or after a change,
         * the finished flag is cleared and the counts are fetched. For example, settingChanged
         * false with hasInit true gives cache init only.
         */
        private CompletableSource startDownloadOrSkip(final boolean settingChanged) {
            //Get download status
            final boolean hasInit = QuickLaunchPreferenceHelper.QuickLaunchFlags.isDownloadInitialized();
            if (!settingChanged && hasInit) {
                // Skip if no update is necessary and data is already initialized.
                logInfo("Test_Log", "no need to download, begin init sku local cache");
                return ProductImageDownloader.initSkuCache();
            }
            QuickLaunchPreferenceHelper.QuickLaunchFlags.clearDownloadFinished();

            logInfo("Test_Log", "start get download counts");
            return fetchDownloadCounts();
        }

        private static Boolean isConsultationEnabled() throws Exception {
            logInfo("Test_Log", "downloadSkuAndCustomerLogos check consultation enabled");

            return QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled();
        }

        /**
         * Records the finish time on every run, but sets the first-download flag only if it is not
         * already set.
         */
        private static void onDownloadComplete() throws Exception {
            logInfo("Test_Log", "download complete, set finish");
            QuickLaunchPreferenceHelper.QuickLaunchFlags.setDownloadFinishedTime();
            if (!QuickLaunchPreferenceHelper.QuickLaunchFlags.hasFirstDownloadFinished()) {
                QuickLaunchPreferenceHelper.QuickLaunchFlags.setFirstDownloadFinished();
            }
        }

        private static void clearBrandNeedsUpdate() throws Exception {
            ConsultationModeUnit.brandNeedsUpdate = false;
        }

        /**
         * Zips all eleven count Singles into one CountedItems. It switches to the main thread to
         * set the dialog maximum, because the dialog is a UI object, then moves back to IO before
         * the selected downloads run.
         */
        private CompletableSource fetchDownloadCounts() {
            return Single.zip(createDownloadCountSources(), createCountCombiner())
                    .observeOn(AndroidSchedulers.mainThread())
                    .e(h -> reportTotalCount(h))
                    .observeOn(Schedulers.io())
                    .d(h -> runDownloads(h));
        }

        private CountedItems reportTotalCount(final CountedItems h) throws Exception{
            logInfo("Test_Log", "set total counts to progress dialog");
            progressDialog.setMaxProgress(h.code);
            return h;
        }

        private CompletableSource runDownloads(final CountedItems h) throws Exception{
            return Completable.a((Callable<CompletableSource>) ()->  downloadAll(h));
        }

        /**
         * Combines only the tasks chosen in combineCounts and attaches onCompleteDownload after
         * them.
         */
        private CompletableSource downloadAll(final CountedItems h) throws Exception{
            return Completable.a(h.items).b(()-> onCompleteDownload());
        }

        private void onCompleteDownload() throws Exception{
            logInfo("Test_Log", "complete download completable");
            callback.onSecondaryClick();
        }

        /**
         * Any failure of the brand-setting check becomes false, meaning "not changed", so a failed
         * check leads to the collage and SKU checks rather than an error.
         */
        private static Boolean onBrandCheckError(final Throwable throwable) throws Exception{
            return false;
        }

        /**
         * A settings change clears the finished flag and yields true at once. Otherwise three
         * checks run together: collage update, SKU update and last download status. Their combined
         * result goes to handleUpdateResult.
         */
        private SingleSource handleBrandSettingCheck(final Boolean changed) throws Exception{
            logInfo("Test_Log","finish check brand setting for update");
            if (changed) {
                QuickLaunchPreferenceHelper.QuickLaunchFlags.clearDownloadFinished();
                return Single.just(true);
            } else {
                logInfo("Test_Log","setting didn't change, start check collage and sku");
                // Check if collage or sku needs to be downloaded.
                return Single.zip(CollageDownloader.hasUpdate(),
                        currentKey.hasUpdate(),
                        checkLastDownloadStatus(),
                        (b1, b2, b3) -> combineUpdateStatus(b1, b2, b3))
                        .a((Function<Boolean, SingleSource>) b1 ->handleUpdateResult(b1));
            }
        }

        /**
         * An update is needed when the collage check or the SKU check reports one, or when the
         * third check returns false. For example, (false, false, true) gives false, and (false,
         * false, false) gives true.
         */
        private static Boolean combineUpdateStatus(final Boolean b1,final Boolean b2,final Boolean b3) throws Exception{
            logInfo("Test_Log","finish check sku and collage update status");
            return b1
                    || b2
                    || !b3;
        }

        /**
         * When an update is needed, old files are deleted before true is emitted; otherwise false
         * passes through.
         */
        private static SingleSource handleUpdateResult(final Boolean changed) throws  Exception{
            logInfo("Test_Log","finish check setting, sku and collage for update");
            if (changed) {
                logInfo("Test_Log","need update sku ot collages, delete old files");
                return createDeleteOldFilesCompletable().b(Single.just(true));
            } else {
                return Single.just(changed);
            }
        }

        /**
         * With no network it returns false at once. The chain then reaches
         * startDownloadOrSkip(false), which only rebuilds the SKU cache if a download was
         * initialized before. Online, the cache refresh comes before the brand-settings check.
         */
        private Single<Boolean> checkBrandSettings() {
            if (!YMKNetworkAPI.isNetworkAvailable()) {
                logInfo("Test_Log", "no network, skip brand setting checking");
                return Single.just(false);
            }
            return createCacheRefreshCompletable()
                    .b(checkBrandSettingsUpdate())
                    .f(throwable ->onBrandCheckError(throwable))
                    .a((Function<Boolean, SingleSource<? extends Boolean>>) b->handleBrandSettingCheck(b));

        }

        private Function<Object[], CountedItems> createCountCombiner() {
            return os -> combineCounts(os);
        }

        /**
         * Positions matter: the i-th count in os belongs to the i-th entry of createDownloadTasks.
         * The totals are summed and the tasks with a zero count are dropped. For example, counts
         * [3, 0, 2, 0, …] give a total of 5 and keep tasks 0 and 2. All eleven tasks are built
         * even when most are skipped.
         */
        private CountedItems combineCounts(Object[] os) throws Exception{
            // Start looping through all the tasks and combine their results together.

            // Retrieve all the runnables.
            final List<CompletableSource> downloadTasks = createDownloadTasks();

            final List<CompletableSource> items = new ArrayList<>();
            int counts = 0;

            int i = 0;
            for (final Object o : os) {
                final Integer count = (Integer) o;
                counts += count;
                if (0 < count) {
                    items.add(downloadTasks.get(i));
                }

                ++i;
            }

            logInfo("Test_Log", "finish get download counts, total " + counts);
            //Return result -> start download task
            return new CountedItems(counts, items);
        }

        /**
         * The order here must stay one-to-one with createDownloadTasks, because combineCounts
         * pairs them by index.
         */
        private List<Single<Integer>> createDownloadCountSources() {
            return ImmutableList.of(
                    currentKey.getDownloadCount(),
                    ConsultationCustomerLogoHelper.countCustomerLogos(),
                    BrandWatermarkDownloader.hasWatermarkCount(),
                    ConsultationWebPages.countDownloadPages(),
                    CollageDownloader.createCollageDownloadCount(),
                    ConsultationLookHowToUnit.getDownloadCount(),
                    BannerDownloadHelper.countBanners(),
                    CoBrandingLogoDownloader.coBrandingLogoCount(),
                    ClearBrandCache.getDownloadCount(),
                    CameraFilterDownloader.createFilterCountSingle(),
                    lookDownloader.getDownloadCount()
                    );
        }

        private List<CompletableSource> createDownloadTasks() {
            return ImmutableList.of(
                    currentKey.download(this.activity, callback),
                    ConsultationCustomerLogoHelper.downloadCustomerLogos(callback),
                    BrandWatermarkDownloader.downloadWatermark(callback),
                    ConsultationWebPages.downloadPages(callback),
                    CollageDownloader.downloadCollagePage(callback),
                    ConsultationLookHowToUnit.download(callback),
                    BannerDownloadHelper.downloadBanners(callback),
                    CoBrandingLogoDownloader.downloadCoBrandingLogo(callback),
                    ClearBrandCache.download(callback),
                    CameraFilterDownloader.downloadFilters(callback),
                    lookDownloader.download(activity, callback)
                    );
        }

        /**
         * Each onPrimaryClick from a downloader adds one to count and posts the new value to the
         * dialog, whose maximum reportTotalCount has set. For example, the third report against a
         * total of 5 shows 3 of 5.
         */
        private final Callback callback = new Callback() {
            private int count = 0;

            @Override
            public void onPrimaryClick() {
                ++count;

                DownloadCoordinator.this.runOnUi(() -> reportProgress());
            }

            @Override
            public void onSecondaryClick() {
                // no use
            }


            private void reportProgress() {
                DownloadCoordinator.this.progressDialog.updateProgress(count);
            }
        };

        /**
         * Progress is posted to the UI thread only when the permission check passes; otherwise
         * that update is dropped.
         */
        private void runOnUi(final Runnable task) {
            if (PermissionChecker.check(activity).pass()) {
                activity.runOnUiThread(task);
            }
        }
    }

    /**
     * Each builder setter stores the field that the matching getter returns. Unset flags default
     * to false, so a default build gives PRODUCTION from getServer.
     */
    public static final class ActivationOptions {
        private final boolean entryEnabled;

        private final boolean hideLiveCamCategory;
        private final boolean test;
        private final boolean verbose;

        private ActivationOptions(final ActivationConfigBuilder builder) {
            this.entryEnabled = builder.entryEnabled;
            this.hideLiveCamCategory = builder.hideLiveCamCategory;
            this.test = builder.test;
            this.verbose = builder.verbose;
        }

        private boolean getAllowSkip() {
            return entryEnabled;
        }

        private boolean getAllowRetry() {
            return hideLiveCamCategory;
        }

        private Server getServer() {
            return test ? Server.TEST_BED : Server.PRODUCTION;
        }

        private boolean getVerbose() {
            return verbose;
        }

        public static final class ActivationConfigBuilder {
            private boolean test;
            private boolean verbose;
            private boolean entryEnabled;
            private boolean hideLiveCamCategory;

            public ActivationConfigBuilder setAllowSkip(final boolean entryEnabled) {
                this.entryEnabled = entryEnabled;
                return this;
            }

            public ActivationConfigBuilder setAllowRetry(final boolean hideLiveCamCategory) {
                this.hideLiveCamCategory = hideLiveCamCategory;
                return this;
            }

            public ActivationConfigBuilder setTestBed(final boolean test) {
                this.test = test;
                return this;
            }

            public ActivationConfigBuilder setDebugLogging(final boolean verbose) {
                this.verbose = verbose;
                return this;
            }

            public ActivationOptions build5() {
                return new ActivationOptions(this);
            }
        }
    }

    /**
     * Built from a JSON object; any missing key becomes "", so no getter returns null.
     */
    public static class LookButton {

        private final String guid;

        private final String lookButtonType;

        private final String lookButtonLink;

        private final String promotionButtonThumbnail;

        private final String promotionButtonLink;

        LookButton(final JSONObject jsonObject) {
            this.guid = jsonObject.optString("guid");
            this.lookButtonType = jsonObject.optString("lookButtonType");
            this.lookButtonLink = jsonObject.optString("lookButtonLink");
            this.promotionButtonThumbnail = jsonObject.optString("promotionButtonThumbnail");
            this.promotionButtonLink = jsonObject.optString("promotionButtonLink");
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
     * The Throwable constructor keeps the cause and takes its message from getNetworkErrorMessage.
     */
    private static final class BrandActivationFailedException extends RuntimeException {
        private BrandActivationFailedException(final String message) {
            super(message);
        }

        private BrandActivationFailedException(final Throwable cause) {
            super(getNetworkErrorMessage(), cause);
        }
    }

    public interface Callback {
        /**
         * No-op instance for callers that need no click notifications.
         */
        Callback EMPTY = new Callback() {
            @Override
            public void onPrimaryClick() {
                // no op
            }

            @Override
            public void onSecondaryClick() {
                // no op
            }
        };

        void onPrimaryClick();
        void onSecondaryClick();
    }

    /**
     * Each entry passes its own isTestBed result to setTestBed before calling the shared setUp.
     * PRODUCTION ignores its activate argument and always passes true. NONE does not override
     * isTestBed, so its answer comes from YMKNetworkAPI.isTestServer.
     */
    public enum Server {
        PRODUCTION("production") {
            @Override
            public ListenableFuture<String> setUp(boolean activate) {
                ConsultationModeUnit.setTestBed(isTestBed());
                return super.setUp(true);
            }

            @Override
            public boolean isTestBed() {
                return false;
            }

            @Override
            public boolean isTestEnvironment() {
                return false;
            }
        },
        TEST_BED("testbed") {
            @Override
            public ListenableFuture<String> setUp(boolean activate) {
                ConsultationModeUnit.setTestBed(isTestBed());
                return super.setUp(activate);
            }

            @Override
            public boolean isTestBed() {
                return true;
            }

            @Override
            public boolean isTestEnvironment() {
                return true;
            }
        },
        NONE("") {
            @Override
            public ListenableFuture<String> setUp(boolean activate) {
                ConsultationModeUnit.setTestBed(isTestBed());
                return super.setUp(activate);
            }
        };

        final String name;

        Server(String name) {
            this.name = name;
        }

        /**
         * Exact, case-sensitive match on the stored name. An unknown name, or null (equals returns
         * false), gives NONE; so does "", since that is NONE's name.
         */
        public static Server fromName(String serverName) {
            for (Server server : values()) {
                if (server.name.equals(serverName)) {
                    return server;
                }
            }
            return NONE;
        }

        /**
         * Logs the chosen server, records the activate flag and returns the future from
         * YMKNetworkAPI.initServer.
         */
        public ListenableFuture<String> setUp(boolean activate) {
            ConsultationModeUnit.logInfo("Test_Log", "set up server to " + name + " activate is " + activate);
            ConsultationModeUnit.setActivate(activate);
            return YMKNetworkAPI.initServer();
        }

        public boolean isTestBed() {
            return YMKNetworkAPI.isTestServer();
        }

        public boolean isTestEnvironment() {
            return YMKNetworkAPI.isTestServer();
        }
    }

}

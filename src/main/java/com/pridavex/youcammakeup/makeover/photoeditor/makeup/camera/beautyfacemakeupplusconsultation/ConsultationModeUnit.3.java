/*
 * Holds the consultation-mode state as static data and works on the current brand, which is the
 * first entry of the brands list. That entry is loaded lazily from in-memory JSON or from the JSON
 * persisted in QuickLaunchFlags. checkBrandSettingsUpdate compares the server's update time with
 * the current brand's; when the server is newer, it deletes the old brand's downloaded content and
 * then saves the new settings. wrapBrandActivation turns an activation response into
 * QuickLaunchFlags blocking and expiry values. Upload and QR-code helpers turn callbacks into
 * futures or Singles. SessionTimer and NoFaceIdleHelper send session events and run the no-face
 * idle timeout.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import com.cyberlink.beautycircle.model.FileMetadata;
import com.cyberlink.beautycircle.model.network.NetworkFile;
import com.cyberlink.beautycircle.model.network.NetworkManager;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.EventHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionEndEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.SessionStartEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.CollageTemplateRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandActivationResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandSettingsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.DownloadUrlResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.CacheProviders;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.LoadingDialog;
import com.pf.common.annotation.KeepMembers;
import com.pf.common.permission.PermissionHelper2;
import com.pf.common.utility.ActivityChecker;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.LanguageHelper;
import com.pf.common.utility.LocaleUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.ThreadChecker;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import ui.dialogs.AlertDialog;

public class ConsultationModeUnit {

    /**
     * Shared formatter using slash-separated year, month and day with 24-hour hours, minutes and
     * seconds.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Brand settings held in memory, where index 0 is treated as the current brand; an empty list
     * makes getCurrentBrand fall back to loading or to BrandSetting.DEFAULT.
     */
    private static final List<BrandSetting> brands = new ArrayList<>();
    private static volatile int started = 1;
    /**
     * Written by setConsultationRequested and reset to false by checkLocationPermission;
     * shouldShowConsultation needs it true as well as QuickLaunchFlags enabled.
     */
    private static boolean consultationRequested;
    /**
     * Raw JSON of the last applied brand settings; null until applyBrandSettings succeeds or after
     * clearBrandSettings, and persisted by saveBrandSettings.
     */
    private static JSONObject brandSettingsJson;
    /**
     * Written only when a brand settings response carries at least one setting, so an empty
     * response leaves the previous value.
     */
    private static boolean brandNeedsUpdate;

    private static void log(String tag, String message) {
        Log.debug(tag, message);
    }

    /**
     * The first function records activation flags and throws on error statuses or messages; the
     * second passes the response to markActivationSaved.
     */
    private static Single<BrandActivationResponse> wrapBrandActivation(Single<BrandActivationResponse> upstream) {
        return upstream
                .e(new Function<BrandActivationResponse, BrandActivationResponse>() {
                    @Override
                    public BrandActivationResponse apply(BrandActivationResponse response) throws Exception {
                        return checkActivation(response);
                    }

                    /**
                     * Applies the activation status of the response and throws if it carries an error message.
                     *
                     * @param response the response of brand activation
                     */
                    public BrandActivationResponse checkActivation(BrandActivationResponse response) {
                        log("Test_Log", "finish request brand activation, start check activation status");
                        // Flags are applied before the error check, so a NOTFOUND response still
                        // sets blocking activation even when the error message then throws.
                        applyActivationResult(response);
                        log("Test_Log", "finish request brand activation, start check activation error message");
                        throwIfActivationError(response);
                        log("Test_Log", "finish request brand activation success");
                        return response;
                    }

                    /**
                     * apply brand activation result to the app.
                     *
                     * @param response the response of brand activation
                     */
                    private void applyActivationResult(BrandActivationResponse response) {
                        // NOTFOUND, EXCEEDLIMITATION and NOTALLOWED block activation without
                        // touching the stored expiry date. EXPIRED and OK store the expiry and
                        // clear the block, so an EXPIRED response is unblocked here, and whether
                        // it is rejected depends on the text from getErrorMessage.
                        switch (response.getStatus()) {
                            case NOTFOUND:
                            case EXCEEDLIMITATION:
                            case NOTALLOWED:
                                log("Test_Log", "setBlockingActivation:" + "true");
                                QuickLaunchFlags.setBlockingActivation(true);
                                break;
                            case EXPIRED:
                            case OK:
                                long expiredDate = response.getExpiredDate();
                                log("Test_Log", "setExpiredDate:" + expiredDate);
                                QuickLaunchFlags.setExpiredDate(expiredDate);
                                log("Test_Log", "setBlockingActivation:" + "false");
                                QuickLaunchFlags.setBlockingActivation(false);
                                break;
                            default:
                                // Any other status throws here, before throwIfActivationError
                                // runs.
                                throw new YMKNetworkAPI.StatusErrorException();
                        }
                    }

                    private void throwIfActivationError(BrandActivationResponse response) {
                        // A null or empty message counts as success; any other text becomes the
                        // message of the thrown BrandActivationFailedException.
                        String error = BrandActivationResponse.getErrorMessage(response.getStatus(), response.getExpiredDate(), response.getReason());
                        if (!TextUtils.isEmpty(error)) {
                            throw new BrandActivationFailedException(error);
                        }
                    }
                })
                .e(response -> markActivationSaved(response));
    }

    /**
     * Stores the activated state through saveActivationState(true) and returns the same response
     * object unchanged.
     */
    private static BrandActivationResponse markActivationSaved(BrandActivationResponse response) throws Exception {
        saveActivationState(true);
        log("Test_Log", "finish request brand activation success, complete save activate data");
        return response;
    }

    /**
     * Builds an ActivationTask from the activity, loading dialog and banner flag, and returns the
     * Completable from its start().
     */
    public static Completable startActivation(Activity activity, LoadingDialog progressDialog, boolean banner) {

        return new ActivationTask(activity, progressDialog, banner).start();
    }

    /**
     * Requests the brand order with the ALWAYS_NETWORK cache strategy instead of the request's
     * default strategy.
     */
    private static Completable createCacheRefreshCompletable() {
        return new NetworkCacheRequests.BrandOrderRequest()
                .setCacheStrategy(CacheStrategies.Strategy.ALWAYS_NETWORK)
                .request()
                .e();
    }

    private static SingleSource<Boolean> checkLastDownloadStatus() {
        // The Callable defers the QuickLaunchFlags read until it is invoked, rather than reading
        // the flag when this method is called.
        return Single.c((Callable<Boolean>) () -> readLastDownloadStatus());
    }

    private static Boolean readLastDownloadStatus() throws Exception {
        log("Test_Log", "start check last download status");
        return QuickLaunchFlags.getLastDownloadStatus();
    }

    /**
     * A null or empty stored brand id makes no network request; a RuntimeException with the
     * message "Brand Id is empty!" goes to Single.b instead.
     */
    private static Single<Boolean> checkBrandSettingsUpdate() {
        log("Test_Log", "start check brand setting for update");
        String brandId = QuickLaunchFlags.getBrandId();
        if (!TextUtils.isEmpty(brandId)) {
            log("Test_Log", "start getBrandSettingsTaskBuilder");
            // The settings request is built with the network task scheduler and the io scheduler.
            // Its response is mapped to a pair of (needs update, response), and that pair is
            // handed to handleUpdateCheck.
            return RequestBuilderHelper.getBrandSettingsTaskBuilder(brandId).build(NetworkTaskManagerProvider.getScheduler(), Schedulers.io()).e(new Function<BrandSettingsResponse, Pair<Boolean, BrandSettingsResponse>>() {
                @Override
                public Pair<Boolean, BrandSettingsResponse> apply(BrandSettingsResponse response) throws Exception {
                    return compareBrandSettings(response);
                }

                public Pair<Boolean, BrandSettingsResponse> compareBrandSettings(BrandSettingsResponse response) {
                    //取得結果，解析    並且比較
                    log("Test_Log", "finish getBrandSettingsTaskBuilder");
                    List<BrandSetting> brandSettings = response.getBrandSettings();
                    if (!CollectionUtils.isEmpty(brandSettings)) {
                        // Only the first returned setting is compared, and a strictly greater time
                        // counts. For example, a server time of 1700 against a current 1600 gives
                        // true, while equal times give false. If nothing is loaded, the comparison
                        // is against BrandSetting.DEFAULT.
                        brandNeedsUpdate = isUpdateNeeded(brandSettings.get(0).getUpdateTime());
                        log("Test_Log", "finish check brand setting update , need update " + brandNeedsUpdate);
                        return Pair.create(brandNeedsUpdate, response);
                    }
                    log("Test_Log", "finish check brand setting update , need update false");
                    // An empty or null settings list reports no update and leaves the response
                    // unused by the save step.
                    return Pair.create(false, response);
                }

                private boolean isUpdateNeeded(long newUpdateTime) {
                    return newUpdateTime > getCurrentBrand().getUpdateTime();
                }
            }).a(pair -> handleUpdateCheck(pair));
        }
        return Single.b(new RuntimeException("Brand Id is empty!"));
    }

    /**
     * The pair's first element must be a non-null Boolean, or requireNonNull throws.
     * createDeleteOldFilesCompletable runs eagerly here, while the old brand is still current, so
     * the look GUIDs it collects belong to the old brand and not to the response about to be
     * saved.
     */
    private static SingleSource handleUpdateCheck(Pair pair) throws Exception {
        boolean needUpdate = (Boolean) Objects.requireNonNull(pair.first);
        BrandSettingsResponse response = (BrandSettingsResponse) pair.second;
        if (needUpdate) {
            log("Test_Log", " need update start delete old files");
            return createDeleteOldFilesCompletable()
                    .b(Completable.a((Runnable) () -> saveBrandSettings(response)))
                    .a(true);
        } else {
            log("Test_Log", "don't need update");
            return Single.b(false);
        }
    }

    /**
     * A null response skips applying and persisting. If the response has no settings,
     * applyBrandSettings returns false, and the JSON written to QuickLaunchFlags is whatever was
     * already held in memory.
     */
    private static void saveBrandSettings(BrandSettingsResponse response) {
        log("Test_Log", "after delete old files, start save brand setting to json");
        if (response != null) {
            applyBrandSettings(response);
            QuickLaunchFlags.setBrandSettingsJson(getBrandSettingsJson());
        }
        log("Test_Log", "finish save brand setting to json");
    }

    private static Completable createDeleteOldFilesCompletable() {
        // GUIDs are collected now, when the Completable is built, not when it runs; an empty look
        // list passes an empty collection to deleteLooks.
        List<LookButton> list = getCurrentBrand().getLookHowToList();
        Collection<String> lookGuids = new ArrayList<>();
        for (LookButton lookButton : list) {
            lookGuids.add(lookButton.getGuid());
        }
        log("Test_Log", "create delete file completable");
        // Groups eight cleanup steps: collage downloads, consultation web pages, looks, banners,
        // brand cache, customer logos, camera filter cache and the in-memory caches.
        return Completable.b(ImmutableList.of(
                Completable.a((Runnable) () -> CollageTemplateRequest.deleteDownloadContent()),
                ConsultationWebPages.clearAllPages(),
                ConsultationLookHowToUnit.deleteLooks(lookGuids),
                BannerDownloadHelper.deleteBanners(),
                ClearBrandCache.clear(),
                ConsultationCustomerLogoHelper.deleteCustomerLogos(),
                CameraFilterDownloader.clearFilterCache(),
                createClearCachesCompletable()
        ));
    }

    private static Completable createClearCachesCompletable() {
        return Completable.a((Runnable) () -> clearCaches());
    }

    /**
     * Empties the JSON status cache and the makeup item tree held in memory; no files are touched
     * here.
     */
    private static void clearCaches() {
        CacheProviders.JSONCacheProviders.INSTANCE.statusHelper.getCache().clear();
        MakeupItemTreeManager.INSTANCE.clear();
    }

    /**
     * An empty settings list returns false and keeps the current JSON and brands. Otherwise both
     * are replaced with the response's JSON and list. A null list from getBrandSettings would
     * throw when isEmpty is called.
     */
    public static boolean applyBrandSettings(final BrandSettingsResponse result) {
        if (result.getBrandSettings().isEmpty()) {
            return false;
        }
        brandSettingsJson = result.getJson();
        setBrands(result.getBrandSettings());
        return true;
    }

    /**
     * Leaves both the list and the JSON empty, so the next getCurrentBrand reloads from the JSON
     * persisted in QuickLaunchFlags.
     */
    private static void clearBrandSettings() {
        brandSettingsJson = null;
        setBrands(Collections.<BrandSetting>emptyList());
    }

    private static JSONObject getBrandSettingsJson() {
        return brandSettingsJson;
    }

    /**
     * The parameter shadows the static field, so the class-qualified name is needed. Clearing
     * first and then copying the elements keeps one copy of each setting and makes the stored list
     * independent of the caller's list.
     */
    private static void setBrands(List<BrandSetting> brands) {
        ConsultationModeUnit.brands.clear();
        ConsultationModeUnit.brands.addAll(brands);
    }

    /**
     * Lookup order is the in-memory list, then the in-memory JSON, then the persisted JSON. If
     * both JSON sources are null, the list stays empty. A non-empty list is never reloaded here,
     * so only setBrands through apply or clear replaces it.
     */
    private static void loadBrandsIfNeeded() {
        if (brands.isEmpty()) {
            JSONObject jsonObject = getBrandSettingsJson();
            if (jsonObject == null) {
                jsonObject = QuickLaunchFlags.getBrandSettingsJson();
                if (jsonObject == null) {
                    return;
                }
            }

            setBrands(BrandSetting.parseBrandSettings(jsonObject));
        }
    }

    public static BrandSetting getCurrentBrand() {
        loadBrandsIfNeeded();
        // An empty list, whether from no JSON or from parsing that yielded nothing, gives the
        // shared DEFAULT instance instead of null.
        return brands.isEmpty() ? BrandSetting.DEFAULT : brands.get(0);
    }

    public static boolean isDefaultBrand(BrandSetting brandSetting) {
        // Compares by reference, so only the DEFAULT instance itself counts; a setting with equal
        // content does not.
        return brandSetting == BrandSetting.DEFAULT;
    }

    /**
     * Bridges the PromisedTask callbacks to a ListenableFuture. A null upload handle fails the
     * future immediately, a null result fails it, and otherwise the future completes with the
     * result's original URL.
     */
    public static ListenableFuture<Uri> uploadFile(String path) {
        final SettableFuture future = SettableFuture.create();
        NetworkFile.FileUploadHandle file = NetworkFile.createUploadFile(path, new FileMetadata());
        if (file == null) {
            future.setException(new IllegalStateException("file is null"));
            return future;
        }

        // The upload goes to the current brand's upload target, with an empty string as the first
        // argument.
        NetworkFile.uploadFile("", getCurrentBrand().getUploadTarget(), file)
                .then(new PromisedTask<NetworkFile.UploadFileResult, Void, NetworkFile.UploadFileResult>() {

            @Override
            public NetworkFile.UploadFileResult run(NetworkFile.UploadFileResult result) {
                if (result == null) {
                    future.setException(new IllegalStateException("result is null"));
                } else {
                    Log.debug("ConsultationModeUnit", "uploadFile#success, url:" + result.originalUrl);
                    future.set(result.originalUrl);
                }
                return result;
            }

            @Override
            public void onError(int error) {
                // The parent handler runs first, then the future fails with the code appended
                // without a space, for example "has error code404".
                super.onError(error);
                Log.e("ConsultationModeUnit", "uploadFile#onError, code: " + error);
                future.setException(new IllegalStateException("has error code" + error));
            }
        });

        return future;
    }

    /**
     * Single-based counterpart of uploadFile: it sends an UploadFileRequest and parses the
     * returned URL string into a Uri.
     */
    public static Single<Uri> uploadFileAndGetUri(File file) {
        return new NetworkCacheRequests.UploadFileRequest(file).request()
                .e(response -> parseUrl(response));
    }

    private static Uri parseUrl(DownloadUrlResponse response) throws Exception {
        return Uri.parse(response.getUrl());
    }

    public static ListenableFuture<Uri> queryAndDownloadPhotoQrCode(long productID, Uri uri) {
        final SettableFuture<Uri> future = SettableFuture.create();
        // Both the misc settings and their qrCode base must be present, or the future fails before
        // any request is made.
        if(NetworkManager.misc == null || NetworkManager.misc.qrCode == null){
            future.setException(new IllegalStateException("misc or misc.qrCode is null"));
            return future;
        }
        // The uri's string is appended after "?url=" without encoding; if the joined text is not a
        // valid URI, URI.create throws here instead of failing the future.
        final URI qrCodeUri = URI.create(NetworkManager.misc.qrCode+"?url="+uri);
        final YMKNetworkAPI.QrCodeRequest request = new YMKNetworkAPI.QrCodeRequest(productID, "photo_qrcode", qrCodeUri);
        // Success completes the future with the downloaded file's path; failure passes the same
        // Throwable to the future.
        new DownloadUtils.Downloader(request)
                .download()
                .a((file) -> onQrCodeDownloaded(future, file), (error) -> onQrCodeDownloadFailed(future, error));

        return future;
    }

    private static void onQrCodeDownloaded(SettableFuture future, File file) throws Exception {
        Log.debug("ConsultationModeUnit", "queryAndDownloadPhotoQrCode#success, path: " + file.getPath());
        // Parses the plain file system path, so the Uri has no scheme unless the path itself
        // contains one.
        future.set(Uri.parse(file.getPath()));
    }

    private static void onQrCodeDownloadFailed(SettableFuture future, Throwable error) throws Exception {
        Log.e("ConsultationModeUnit", "queryAndDownloadPhotoQrCode#onFailure",error);
        future.setException(error);
    }

    /**
     * Acts only while the session id is positive. It cancels a pending idle timeout first, then
     * ends the session through SessionTimer.stop.
     */
    public static void stopConsultationTracking() {
        if(SessionStartEvent.getInitialId() > 0) {
            if (NoFaceIdleHelper.getInstance().isIdleRunning()) {
                NoFaceIdleHelper.getInstance().stop();
            }
            ConsultationModeUnit.SessionTimer.stop();
        }
    }


    /**
     * Pairs a code with a list of items; the constructor rejects a null list with a
     * NullPointerException.
     */
    private static final class CountedItems {
        private final int code;
        private final List<e_2> items;

        private CountedItems(int code, List<e_2> items) {
            this.code = code;
            this.items = Objects.requireNonNull(items);
        }
    }

    public static boolean isLookFileReady() {
        // All three conditions must hold: sharing is enabled for the current brand, a share page
        // exists, and its file exists on disk.
        return getCurrentBrand().shareEnabled
                && ConsultationWebPages.getSharePage() != null
                && ConsultationWebPages.getSharePage().exists();
    }

    public static void setConsultationRequested(boolean value) {
        consultationRequested = value;
    }

    public static boolean shouldShowConsultation() {
        return QuickLaunchFlags.isEnabled() && consultationRequested;
    }

    /**
     * An activity that fails the check returns early and keeps the request flag. Otherwise the
     * flag is cleared whether or not permission is granted, and the alert shows only when fine
     * location is missing.
     */
    public static void checkLocationPermission(Activity activity) {
        if (!ActivityChecker.check(activity).pass()) {
            return;
        }
        setConsultationRequested(false);

        if (!PermissionHelper2.hasPermissions(activity, Collections.singleton(Manifest.permission.ACCESS_FINE_LOCATION))) {
            new AlertDialog.Builder(activity)
                    .noTitle()
                    .setMessage(R.string.permissions_no_permission_bc_location)
                    .setPositiveButton(R.string.dialog_OK, null)
                    .show();
        }
    }

    /**
     * start sends a start event only while the session id is 0, recording wall-clock and monotonic
     * start times first. stop sends the end event only while the id is positive, and then zeroes
     * both times.
     */
    public final static class SessionTimer {
        public static void start() {
            if(SessionStartEvent.getInitialId() == 0) {
                SessionStartEvent.setBootTime(System.currentTimeMillis());
                SessionStartEvent.setSessionStartNanos(System.nanoTime());
                new SessionStartEvent().send();
            }
        }

        public static void stop() {
            if (SessionStartEvent.getInitialId() > 0) {
                new SessionEndEvent().send();
                SessionStartEvent.setBootTime(0);
                SessionStartEvent.setSessionStartNanos(0);
            }
        }
    }

    /**
     * Singleton built lazily through the holder class on the first getInstance call. The idle
     * timeout is read once from the brand current at that moment, so later brand changes do not
     * alter it. The running flag is meant to be used on the main thread, which start enforces.
     */
    public static class NoFaceIdleHelper {

        private static final class Holder {
            private static final NoFaceIdleHelper instance = new NoFaceIdleHelper();
        }

        private boolean idleRunning;

        private final int idleTimeoutSeconds;
        private final Runnable idleTask;

        private NoFaceIdleHelper() {
            idleTimeoutSeconds = getCurrentBrand().getToleranceTime();
            // One Runnable instance is kept so that removeCallbacks in stop matches the one posted
            // in start.
            idleTask = () -> onIdleTimeout();
        }

        /**
         * On timeout the session is ended and the flag cleared, so isIdleRunning reports false
         * afterwards.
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

        public boolean canStart() {
            // A tolerance of 0 disables the timer, so canStart is false. A tolerance of 30 gives
            // true only while no timeout is pending.
            return idleTimeoutSeconds != 0 && !isIdleRunning();
        }

        public void start() {
            // Fails the thread check when called off the main thread. stop cancels any earlier
            // post so only one timeout is pending. For example, 30 seconds is posted as 30000 ms.
            new ThreadChecker.Builder().name("NoFaceIdleHelper.start()").mainThread().build().check();

            stop();
            idleRunning = true;
            Globals.postDelayed(idleTask, TimeUnit.SECONDS.toMillis(idleTimeoutSeconds));
        }

        public void stop() {
            idleRunning = false;
            // Calling this with nothing posted just clears the flag.
            Globals.removeCallbacks(idleTask);
        }
    }

    /**
     * Starts a session only when quick launch is enabled and the camera type is PHOTO_MAKEUP;
     * stopPhotoMakeupTracking applies the same two checks.
     */
    public static void startPhotoMakeupTracking() {
        if(QuickLaunchFlags.isEnabled()) {
            if(EventHelper.getCamType() == EventHelper.CamType.PHOTO_MAKEUP) {
                SessionTimer.start();
            }
        }
    }

    public static void stopPhotoMakeupTracking() {
        if(QuickLaunchFlags.isEnabled()) {
            if(EventHelper.getCamType() == EventHelper.CamType.PHOTO_MAKEUP) {
                SessionTimer.stop();
            }
        }
    }

    /**
     * Does nothing unless quick launch is enabled and the activity passes its check. A brand URL
     * is opened as an action URL; without one, the home page opens instead.
     */
    public static void launchConsultationAction(Activity activity) {
        if (QuickLaunchFlags.isEnabled()) {
            if (!ActivityChecker.check(activity).pass()) {
                return;
            }
            if (ConsultationModeUnit.getCurrentBrand().hasBrandUrl()) {
                try {
                    ActionUrlHelper.startActivityByActionUrl(ConsultationModeUnit.getCurrentBrand().getBrandUrl(), activity, new Intent());
                } catch (Throwable t) {
                    Log.debug("ConsultationModeUnit", "ActionUrlHelper.startActivityByActionUrl failed", t);
                    ConsultationLogger.logWithException("ConsultationModeUnit", "ActionUrlHelper.startActivityByActionUrl failed",t);
                    ActionUrlHelper.showAlert(activity, R.string.alert_no_app, (dialog, which) -> dismissDialog(dialog, which));
                }
            } else {
                RedirectHelper.launchHomePage((Context) activity);
            }
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Immutable snapshot of the builder's four flags. setAllowSkip is stored in entryEnabled and
     * becomes allowSkip, and setAllowRetry is stored in hideLiveCamCategory and becomes
     * allowRetry.
     */
    public static final class ActivationConfig {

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

            /**
             * Copies the builder's current values; unset flags stay false, and the builder can be
             * changed and built again without affecting earlier configs.
             */
            public ActivationConfig build5() {
                return new ActivationConfig(this);
            }
        }


        private final boolean allowSkip;
        private final boolean allowRetry;
        private final boolean testBed;
        private final boolean debugLogging;

        private ActivationConfig(ActivationConfigBuilder builder) {
            allowSkip = builder.entryEnabled;
            allowRetry = builder.hideLiveCamCategory;
            testBed = builder.testBed;
            debugLogging = builder.debugLogging;
        }

        private boolean getAllowSkip() {
            return allowSkip;
        }

        private boolean getAllowRetry() {
            return allowRetry;
        }

        private Server getServer() {
            // testBed true selects TEST_BED, and anything else selects PRODUCTION.
            return testBed ? Server.TEST_BED : Server.PRODUCTION;
        }

        private boolean getVerbose() {
            return debugLogging;
        }
    }

    /**
     * As built by this constructor, the style is empty and the text list is empty. In that state
     * hasTextCaptureButton is false and getCaptureButtonText returns the default resource string.
     */
    @KeepMembers
    public final static class CaptureButtonConfig {
        private final String captureBtnStyle;
        private final List<PatternData> patternList = Collections.emptyList();
        private final List<LocalizedText> captureBtnText;

        public CaptureButtonConfig() {
            captureBtnStyle = "";
            captureBtnText = Collections.emptyList();
        }

        public List<PatternData> getPatternList() {
            // Returns an unmodifiable view, so callers cannot add patterns through it.
            return Collections.unmodifiableList(patternList);
        }

        public boolean hasTextCaptureButton() {
            // The style must equal "text" exactly, case included, and the resolved text must be
            // non-empty; because of the resource fallback, the text check fails only when that
            // default string is empty.
            return "text".equals(captureBtnStyle) && !TextUtils.isEmpty(getCaptureButtonText());
        }

        /**
         * Only the language part of the parsed current locale is compared with each entry's lang,
         * for example "fr" matching "fr". The first matching non-null entry with non-empty text
         * wins; otherwise the default resource string is returned.
         */
        public String getCaptureButtonText() {
            String language = LanguageHelper.getCurrentLanguage();
            if (!CollectionUtils.isEmpty(captureBtnText)) {
                Locale locale = LocaleUtils.parseLocale(language);
                for (LocalizedText localizedText : captureBtnText) {
                    if (localizedText != null && (TextUtils.equals(locale.getLanguage(), localizedText.lang))) {
                        if (!TextUtils.isEmpty(localizedText.text)) {
                            return localizedText.text;
                        }
                    }
                }
            }

            return ResourceUtils.getString(R.string.capture_button_default_text);
        }

    }

    public static class LookButton {
        private final String guid;
        private final String lookButtonType;
        private final String lookButtonLink;
        private final String promotionButtonThumbnail;
        private final String promotionButtonLink;

        /**
         * optString returns an empty string for missing keys, so every field is non-null; a null
         * jsonObject throws.
         */
        LookButton(JSONObject jsonObject) {
            guid = jsonObject.optString("guid");
            lookButtonType = jsonObject.optString("lookButtonType");
            lookButtonLink = jsonObject.optString("lookButtonLink");
            promotionButtonThumbnail = jsonObject.optString("promotionButtonThumbnail");
            promotionButtonLink = jsonObject.optString("promotionButtonLink");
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
     * Either carries the given error text, or wraps a cause using the message from
     * getNetworkErrorMessage.
     */
    private final static class BrandActivationFailedException extends RuntimeException {
        private BrandActivationFailedException(String s) {
            super(s);
        }

        private BrandActivationFailedException(Throwable throwable) {
            super(ConsultationModeUnit.getNetworkErrorMessage(), throwable);
        }
    }

    /**
     * Pairs a string key with a long timestamp; both are fixed at construction.
     */
    private final static class TimedKey {
        private final String key;
        private final long timestamp;

        private TimedKey(String key, long timestamp) {
            this.key = key;
            this.timestamp = timestamp;
        }
    }
}

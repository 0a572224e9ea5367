/*
 * Downloads the current brand's co-branding logo when the brand has a logo URL and
 * QuickLaunchFlags stores no logo path. coBrandingLogoCount reports, with the same test, whether
 * that download is pending. A successful download stores the file path, after which both methods
 * treat the logo as done.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.BrandAssetFetcher;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

/**
 * 下載Logo圖片
 */
final class CoBrandingLogoDownloader {

    /**
     * The start message is logged before the check, even when nothing is downloaded. Download
     * errors are logged and passed on to the subscriber. The finish log runs after completion,
     * error or disposal.
     */
    static CompletableSource downloadCoBrandingLogo(final ConsultationModeUnit.Callback callback) {
        ConsultationModeUnit.logInfo("Test_Log", "start download co branding logo");

        String coBrandingUrl = ConsultationModeUnit.getCurrentBrand().getCoBrandingLogoUrl();
        //檢查是否須下載logo
        if (!TextUtils.isEmpty(coBrandingUrl) &&
                TextUtils.isEmpty(QuickLaunchFlags.getCoBrandingLogoPath())) {

            return BrandAssetFetcher.fetchBrandLogo(coBrandingUrl)
                    .doOnError(CoBrandingLogoDownloader::logLogoDownloadError)
                    .doOnSuccess((Consumer<String>) filePath -> saveLogoPath(callback, filePath))
                    .ignoreElement()
                    .doFinally(CoBrandingLogoDownloader::logLogoDownloadFinish);

        } else {
            // Reached when the URL is empty or a logo path is already stored, and the source
            // completes at once in both cases.
            ConsultationModeUnit.logInfo("Test_Log", "download co branding logo error");
            return Completable.complete();
        }
    }

    private static void logLogoDownloadError(Throwable throwable) throws Exception {
        ConsultationModeUnit.logWithThrowable("Test_Log", "download co branding logo failed", throwable);
    }

    /**
     * The callback runs before the path is stored. If either call throws, doOnSuccess turns that
     * into an error of the returned source.
     */
    private static void saveLogoPath(ConsultationModeUnit.Callback callback, String filePath) throws Exception {
        callback.onPrimaryClick();
        QuickLaunchFlags.setCoBrandingLogoPath(filePath);
    }

    private static void logLogoDownloadFinish() throws Exception {
        ConsultationModeUnit.logInfo("Test_Log", "download co branding logo finish");
    }

    /**
     * 產生檢查是否須下載logo的 single
     */
    static Single<Integer> coBrandingLogoCount() {
        // The test runs when this method is called, not on subscription, because Single.just takes
        // a value that is already computed.
        if (!TextUtils.isEmpty(ConsultationModeUnit.getCurrentBrand().getCoBrandingLogoUrl()) &&
                TextUtils.isEmpty(QuickLaunchFlags.getCoBrandingLogoPath())) {
            ConsultationModeUnit.logInfo("Test_Log", "return co branding logo download count 1");
            return Single.just(1);
        } else {
            ConsultationModeUnit.logInfo("Test_Log", "return co branding logo download count 0");
            return Single.just(0);
        }
    }


}

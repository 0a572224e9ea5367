/*
 * Downloads the current brand's watermark image and reports whether that download is still
 * pending. downloadWatermark and hasWatermarkCount use the same test: no watermark path is stored
 * in QuickLaunchFlags and the brand has a non-empty watermark URL. A successful download stores
 * the file path there, so later calls to both methods treat the watermark as done.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace.TraceSection;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.BrandAssetFetcher;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

/**
 * 下载watermark圖片
 */
final class BrandWatermarkDownloader {

    /**
     * Returns an already completed source when there is nothing to fetch. A failed download is
     * logged and the error still reaches the subscriber, and no path is saved.
     */
    static CompletableSource downloadWatermark(final ConsultationModeUnit.Callback callback) {
        // Closed by onDownloadFinished once the download finishes, fails or is disposed.
        final TraceSection traceSection = DebugTrace.begin("ConsultationBrandWatermarkUnit", "downloadBrandWatermark");

        if (TextUtils.isEmpty(QuickLaunchFlags.getWatermarkPath()) &&
                !TextUtils.isEmpty(ConsultationModeUnit.getCurrentBrand().getWatermarkUrl())) {
            ConsultationModeUnit.logInfo("Test_Log", "start download watermark");

            // doOnSuccess sits below doFinally, and doFinally acts after the signal has passed
            // downstream, so the path is saved before the trace section is closed.
            return BrandAssetFetcher.fetchBrandWatermark(ConsultationModeUnit.getCurrentBrand().getWatermarkUrl())
                    .doOnError(BrandWatermarkDownloader::logDownloadError)
                    .doFinally(() -> onDownloadFinished(traceSection))
                    .doOnSuccess((Consumer<String>) filePath -> saveWatermarkPath(callback, filePath))
                    .ignoreElement();

        } else {
            ConsultationModeUnit.logInfo("Test_Log", "no watermark");
            return Completable.complete();
        }
    }

    private static void logDownloadError(Throwable throwable) throws Exception {
        ConsultationModeUnit.logWithThrowable("Test_Log", "download watermark failed", throwable);
    }

    private static void onDownloadFinished(TraceSection traceSection) throws Exception {
        ConsultationModeUnit.logInfo("Test_Log", "download watermark finish");
        traceSection.close();
    }

    /**
     * The callback runs before the path is stored. If either call throws, doOnSuccess turns that
     * into an error of the returned source.
     */
    private static void saveWatermarkPath(ConsultationModeUnit.Callback callback, String filePath) throws Exception {
        callback.onPrimaryClick();

        QuickLaunchFlags.setWatermarkPath(filePath);
    }

    /**
     * 產生檢查是否須下載watermark的 single
     *
     */
    static Single<Integer> hasWatermarkCount() {
        // The test runs when this method is called, not on subscription, because Single.just takes
        // a value that is already computed.
        if (TextUtils.isEmpty(QuickLaunchFlags.getWatermarkPath())
                && !TextUtils.isEmpty(ConsultationModeUnit.getCurrentBrand().getWatermarkUrl())) {
            ConsultationModeUnit.logInfo("Test_Log", "Has watermark create watermark count single with value 1");
            return Single.just(1);

        } else {
            ConsultationModeUnit.logInfo("Test_Log", "No watermark create watermark count single with value 0");
            return Single.just(0);
        }
    }
}

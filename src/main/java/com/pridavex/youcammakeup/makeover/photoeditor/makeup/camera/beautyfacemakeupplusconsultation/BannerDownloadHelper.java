/*
 * Wraps the callback-based launcher banner request in RxJava Completables for the consultation
 * flow. downloadBanners starts the request at once and bridges its listener events into a
 * serialized subject, so the returned Completable finishes when the request reports loaded and
 * fails when it reports an error. deleteBanners and countBanners provide the matching cleanup and
 * count. Download and delete both refuse to run when the current brand has no brand id.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.LauncherBannerRequest;

import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.reactivex.Single;

import java.util.Objects;

public final class BannerDownloadHelper {

    public static Completable downloadBanners(final ConsultationModeUnit.Callback callback) {
        ConsultationModeUnit.logInfo("Test_Log", "start download banner");

        // The brand id is checked when this method is called, so an empty id returns an error
        // Completable without sending any request.
        if (TextUtils.isEmpty(ConsultationModeUnit.getCurrentBrand().getBrandId())) {
            ConsultationModeUnit.logInfo("Test_Log", "download banner error, brand id is empty");
            return Completable.error(new RuntimeException("downloadLauncherBanners brand id should not be empty"));
        }

        // The subject only ever completes or errors and never emits an Integer, so fromObservable
        // sees just the terminal event; toSerialized lets those terminal calls come from any
        // thread.
        final Subject<Integer> subject = PublishSubject.<Integer>create().toSerialized();
        // The request starts here, eagerly, not on subscribe; a PublishSubject still hands its
        // terminal event to subscribers that arrive after it ended, so a fast completion is not
        // lost.
        LauncherBannerRequest.loadBanners(null, new BannerRequestListener(subject, callback), LauncherBannerRequest.UpdateCallback.EMPTY);
        // On completion, callback.onPrimaryClick runs again, in addition to the call the listener
        // makes from onDownloaded.
        return Completable.fromObservable(subject)
                .doOnComplete(callback::onPrimaryClick)
                .doOnError((Consumer<Throwable>) BannerDownloadHelper::logBannerDownloadFailure)
                .doFinally(BannerDownloadHelper::logBannerDownloadFinish);
    }

    private static void logBannerDownloadFailure(Throwable e) throws Exception {
        ConsultationModeUnit.logWithThrowable("Test_Log", "download banner failed", e);
    }

    private static void logBannerDownloadFinish() throws Exception {
        ConsultationModeUnit.logInfo("Test_Log", "download banner finish");
    }

    public static Completable deleteBanners() {
        // As in downloadBanners, the brand id is checked at call time, while the cleanup itself
        // runs only once the returned Completable is subscribed.
        if (TextUtils.isEmpty(ConsultationModeUnit.getCurrentBrand().getBrandId())) {
            return Completable.error(new RuntimeException("deleteBanners brand id should not be empty"));
        }
        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                LauncherBannerRequest.cleanLiveAndBuiltInBanner();
            }
        });
    }

    static Single<Integer> countBanners() {
        // The count source is subscribed on the io scheduler rather than on the caller's thread.
        return LauncherBannerRequest.getBannerDownloadCount().subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Maps the request's three callbacks: onError and onLoaded end the subject, while onDownloaded
     * only notifies the callback and leaves the subject open.
     */
    private static final class BannerRequestListener implements LauncherBannerRequest.LoadCallback {
        private final Subject<Integer> subject;
        private final ConsultationModeUnit.Callback callback;

        private BannerRequestListener(Subject<Integer> subject, ConsultationModeUnit.Callback callback) {
            this.subject = Objects.requireNonNull(subject);
            this.callback = Objects.requireNonNull(callback);
        }

        @Override
        public void onError(Throwable e) {
            subject.onError(e);
        }

        @Override
        public void onDownloaded() {
            callback.onPrimaryClick();
        }

        @Override
        public void onLoaded() {
            subject.onComplete();
        }
    }
}

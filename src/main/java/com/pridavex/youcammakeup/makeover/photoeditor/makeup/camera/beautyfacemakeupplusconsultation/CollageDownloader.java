/*
 * Downloads, refreshes, counts and filters collage templates for the current brand.
 * downloadCollagePage turns a callback-based CollageTemplateRequest download into a Completable
 * through a ReplaySubject fed by CollageDownloadCallback. The other static methods update or read
 * CollageTemplateSource, compare last-modified values to detect updates, or count templates by
 * collage ids or by brand. CollageFetcher queries the brand's collages, applies at most one id
 * filter and maps the result to 4:3 or 16:9 templates. Each query passes SkuSource.DEFAULT's id as
 * the sku id.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.text.TextUtils;

import com.google.common.base.Predicates;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.TemplateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.CollageTemplateRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSource;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.collageBasicView.CollageTemplateSource;
import com.pf.common.utility.CollectionUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * 拼貼頁的下載
 */
public final class CollageDownloader {

    /**
     * 下載拼貼模式
     * @return 下載拼貼模式
     */
    public static Completable downloadCollagePage(final ConsultationModeUnit.Callback callback) {
        // The download starts when this method is called, not when the returned Completable is
        // subscribed. Subscribing more than once replays the stored result and does not start a
        // second download.
        final String brandStoreId = ConsultationModeUnit.getCurrentBrand().getBrandId();

        // 檢查品牌ID
        if (TextUtils.isEmpty(brandStoreId)) {
            ConsultationModeUnit.logInfo("Test_Log", "download collage error, brand id is empty");
            return Completable.error(new RuntimeException("brand id should not be empty"));
        }

        final Subject<Object> subject = ReplaySubject.create();

        ConsultationModeUnit.logInfo("Test_Log", "start download collage page");
        long brandId = SkuSource.DEFAULT.getId();
        // CollageDownloadCallback turns the request's result into onNext plus onComplete, or into
        // onError, on the subject.
        CollageTemplateRequest.download(brandId, "", brandStoreId, new CollageDownloadCallback(subject, brandStoreId), callback);

        // A ReplaySubject keeps the result, so a callback that fires before subscription is still
        // seen by the Completable.
        return Completable.fromObservable(subject)
                .doOnError((Consumer<Throwable>) CollageDownloader::logCollageDownloadError)
                .doFinally(CollageDownloader::logCollageDownloadFinish);

    }

    private static void logCollageDownloadError(Throwable throwable) throws Exception {
        ConsultationModeUnit.logWithThrowable("Test_Log", "download collage page failed", throwable);
    }

    private static void logCollageDownloadFinish() throws Exception {
        ConsultationModeUnit.logInfo("Test_Log", "download collage page finish");
    }

    /**
     * 取得品牌模式
     * @return 品牌模式
     */
    public static Completable fetchBrandCollages() {
        // The brand id is checked when the method is called, and an empty id gives a failed
        // Completable. The update itself is done by CollageTemplateSource, keyed by the default
        // sku id and the brand store id.
        final String brandStoreId = ConsultationModeUnit.getCurrentBrand().getBrandId();

        if (TextUtils.isEmpty(brandStoreId)) {
            return Completable.error(new RuntimeException("brand id should not be empty"));
        }

        final CollageTemplateSource collageTemplateSource = CollageTemplateSource.getInstance();
        final long brandId = SkuSource.DEFAULT.getId();
        return collageTemplateSource.update(brandId, brandStoreId);
    }

    /**
     * 依照模式ID取得拼貼模式
     * @param collageIds 模式ID列表
     * @return 拼貼模式
     */
    public static Single<List<CollageTemplateSource.CollageInfo>> fetchCollagesByIds(final List<String> collageIds) {
        // The lookup runs on subscription. An empty result fails with RuntimeException instead of
        // emitting an empty list. The lambda reads the method's collageIds, which is the same list
        // it receives as ids.
        return Single
                .just(collageIds)
                .map(ids -> {
                    final List<CollageTemplateSource.CollageInfo> collages = CollageTemplateSource.getInstance().getByIds(collageIds);
                    if (CollectionUtils.isEmpty(collages)) {
                        throw new RuntimeException("collages doesn't exists");
                    }
                    return collages;
                });
    }

    /**
     * 檢查拼貼頁是否有更新
     */
    public static SingleSource<Boolean> checkCollageUpdates() {
        // The brand id is checked when the method is called, but both dates are read only on
        // subscription, from the brand current at that time. The result is true only when the
        // brand's value is strictly greater than the helper's: 200 against 150 gives true, and 150
        // against 150 gives false.
        final long brandSkuId = SkuSource.DEFAULT.getId();
        final String brandId = ConsultationModeUnit.getCurrentBrand().getBrandId();
        if (TextUtils.isEmpty(brandId)) {
            ConsultationModeUnit.logInfo("Test_Log", "no brand id, return error in checkCollageUpdates");
            return Single.error(new RuntimeException("brand id should not be empty"));
        }

        ConsultationModeUnit.logInfo("Test_Log", "start check for collage update");
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ConsultationModeUnit.logInfo("Test_Log", "start check collage last modified");
                long lastModifyDate = ConsultationModeUnit.getCurrentBrand().getCollageLastModified();
                long currentLastModifyDate = CollageTemplateRequest.CollageLastModifiedDateHelper.getLastModifiedDate(brandSkuId, "", brandId);
                return lastModifyDate > currentLastModifyDate;
            }
        });
    }

    /**
     * 產生監測拼貼頁的下載狀況 single
     */
    static Single<Integer> createCollageDownloadCount() {
        // Counts templates. If QuickLaunchFlags.hasCollageInSetting is true and the brand lists
        // collage ids, the templates for those ids are queried. Otherwise all collages of the
        // brand are queried by brand id. The emitted number is the size of the returned
        // collection.
        ConsultationModeUnit.logInfo("Test_Log", "Start create collage download count single");

        return Single
                .fromCallable(new Callable<Boolean>() {
                     @Override
                     public Boolean call() throws Exception {
                         ConsultationModeUnit.logInfo("Test_Log", "Start check if brand has collages");

                         return QuickLaunchFlags.hasCollageInSetting() && !CollectionUtils.isEmpty(ConsultationModeUnit.getCurrentBrand().getCollageIds());
                     }
                })
                .flatMap(new Function<Boolean, SingleSource<Collection<TemplateInfo>>>() {
                    @Override
                    public SingleSource<Collection<TemplateInfo>> apply(Boolean aBoolean) throws Exception {
                        String brandId = ConsultationModeUnit.getCurrentBrand().getBrandId();
                        final boolean hasCollageId = aBoolean;
                        final SingleSource<Collection<TemplateInfo>> collageQuery;
                        if (hasCollageId) {
                            ConsultationModeUnit.logInfo("Test_Log", "Start get collage metadata from collage id in setting");
                            collageQuery = new CollageTemplateRequest.IdsQuery(ConsultationModeUnit.getCurrentBrand().getCollageIds(), brandId)
                                    .request();
                        } else {
                            ConsultationModeUnit.logInfo("Test_Log", "Start get collage metadata from brand Id");
                            collageQuery = new CollageTemplateRequest.BrandQuery(0, SkuSource.DEFAULT.getId(), "", brandId).request();
                        }
                        return collageQuery;
                    }
                })
                .flatMap(new Function<Collection<TemplateInfo>, SingleSource<Integer>>() {
                    @Override
                    public SingleSource<Integer> apply(Collection<TemplateInfo> templateInfos) throws Exception {
                        ConsultationModeUnit.logInfo("Test_Log", "Return collage download count");
                        return Single.just(templateInfos.size());
                    }
                });
    }

    /**
     * 管理下載拼貼流程的回覆
     */
    private static final class CollageDownloadCallback implements CollageTemplateRequest.DownloadCallback {

        /**
         * The brand id is the subject's only value before it completes. Completable.fromObservable
         * ignores that value, so only completion or error matters.
         */
        private final Subject<Object> subject;
        private final String brandId;

        private CollageDownloadCallback(Subject<Object> subject, String brandId) {
            this.subject = Objects.requireNonNull(subject);
            this.brandId = Objects.requireNonNull(brandId);
        }

        /**
         * The sku id and source arguments are not used. A failed result becomes a RuntimeException
         * on the subject, which fails the Completable from downloadCollagePage.
         */
        @Override
        public void onDownloadResult(long skuId, String source, CollageTemplateRequest.DownloadResult response) {
            if (response.isSuccess()) {
                subject.onNext(brandId);
                subject.onComplete();
            } else {
                subject.onError(new RuntimeException("download collage failed"));
            }
        }

    }

    /**
     * 拼貼頁Fetcher建立
     */
    public static final class CollageFetcher {
        /**
         * At most one filter is active, because withCollageFilter and withExcludedCollages each
         * replace it. Either method sets it to null when its id list is empty, so
         * withExcludedCollages with no excluded ids removes an earlier collage filter. A null
         * filter lets every collage through.
         */
        private io.reactivex.functions.Predicate<CollageTemplateSource.CollageInfo> filter;

        /**
         * 依品牌設定的拼貼ID清單過濾
         */
        public CollageFetcher withCollageFilter() {
            // When the list is non-empty, only collages whose id is in the brand's filter id list
            // are kept.
            if (CollectionUtils.isEmpty(ConsultationModeUnit.getCurrentBrand().getCollageFilterIds())) {
                filter = null;
            } else {
                filter = new CollageIdPredicate(ConsultationModeUnit.getCurrentBrand().getCollageFilterIds());
            }
            return this;
        }

        /**
         * When the list is non-empty, collages whose id is in the brand's excluded id list are
         * dropped.
         */
        public CollageFetcher withExcludedCollages() {
            if (CollectionUtils.isEmpty(ConsultationModeUnit.getCurrentBrand().getExcludedCollageIds())) {
                filter = null;
            } else {
                final CollageIdPredicate excluded = new CollageIdPredicate(ConsultationModeUnit.getCurrentBrand().getExcludedCollageIds());
                filter = collageInfo -> !excluded.test(collageInfo);
            }
            return this;
        }

        /**
         * The brand id is read when fetchCollages is called. The query and the filter run on
         * subscription and use the filter field as it is at that time. A brand with no collages
         * fails the Single with RuntimeException, while collages that all fail the filter give an
         * empty list.
         */
        public Single<List<CollageTemplateSource.CollageInfo>> fetchCollages() {
            return Observable
                    .just(ConsultationModeUnit.getCurrentBrand().getBrandId())
                    .flatMap(brandStoreId -> {
                        long brandId = SkuSource.DEFAULT.getId();
                        final List<CollageTemplateSource.CollageInfo> collages = CollageTemplateSource.getInstance().query(brandId, brandStoreId);

                        if (CollectionUtils.isEmpty(collages)) {
                            throw new RuntimeException("collages doesn't exists");
                        }

                        return Observable.fromIterable(collages);
                    })
                    .filter((io.reactivex.functions.Predicate<CollageTemplateSource.CollageInfo>) collageInfo -> passesFilter(collageInfo))
                    .toList();
        }

        /** 16:9 collages are asked for (the template image is 16:9); otherwise 4:3. */
        private boolean sixteenByNine;

        /**
         * This is also the default, since the field starts as false.
         */
        public CollageFetcher requestFourByThree() {
            sixteenByNine = false;
            return this;
        }

        public CollageFetcher requestSixteenByNine() {
            sixteenByNine = true;
            return this;
        }

        /** The brand's collages as collage templates; the class type tells 4:3 (0) from 16:9 (1). */
        public Single<List<CollageTemplateSource.Template>> fetch() {
            // The ratio is fixed when fetch is called, so a later requestFourByThree or
            // requestSixteenByNine does not affect a Single already returned. Each collage becomes
            // a CLASSIC template with its id and this class type, kept in the filtered list's
            // order.
            final int classType = sixteenByNine ? 1 : 0;
            return fetchCollages().map(collages -> {
                List<CollageTemplateSource.Template> templates = new ArrayList<>();
                for (CollageTemplateSource.CollageInfo info : collages) {
                    templates.add(new CollageTemplateSource.Template(info.id, CollageTemplateSource.ItemType.CLASSIC, classType, -1L, ""));
                }
                return templates;
            });
        }

        private boolean passesFilter(CollageTemplateSource.CollageInfo collageInfo) throws Exception {
            return (filter == null) || filter.test(collageInfo);
        }

    }

    /**
     * 判斷拼貼ID是否包含在指定ID清單中
     */
    private static final class CollageIdPredicate implements io.reactivex.functions.Predicate<CollageTemplateSource.CollageInfo> {
        /**
         * Uses Guava's Predicates.in, so matching relies on the given collection's contains. For
         * ids [a, b], a collage with id b passes and one with id c does not.
         */
        private final com.google.common.base.Predicate<String> idPredicate;

        @Override
        public boolean test(CollageTemplateSource.CollageInfo collageInfo) throws Exception {
            return matchesId(collageInfo);
        }

        private CollageIdPredicate(Collection<String> collageIds) {
            idPredicate = Predicates.in(collageIds);
        }

        public boolean matchesId(CollageTemplateSource.CollageInfo collageInfo) throws Exception {
            return idPredicate.apply(collageInfo.id);
        }
    }

}

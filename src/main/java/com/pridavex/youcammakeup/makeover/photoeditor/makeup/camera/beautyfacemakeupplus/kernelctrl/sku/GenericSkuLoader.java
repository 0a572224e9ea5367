/*
 * Loads the full SKU catalogue from the server and builds a cache snapshot from it.
 * loadGenericSkus fetches one SKU tree per type, merges all summaries into one list and cuts it
 * into blocks. It queries metadata per block, gathers every SKU into one list and hands it to
 * buildSkuCacheData, which decides whether the cache expires and which known ids were not
 * returned. A failed tree or block query becomes an empty list, so its SKUs are simply missing; a
 * CancellationException from checkCancelled passes those handlers and ends the Single with an
 * error. loadSkuIds reuses the tree fetch to return ids only.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.sku.SkuListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.ExceptionUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;

final class GenericSkuLoader {

    /**
     * A Cancellable that always answers false, so checkCancelled never throws on the loadSkuIds
     * path.
     */
    private static final Cancellable NEVER_CANCELED = () -> false;

    static Single<SkuCaches.SkuCacheData> loadGenericSkus(
            SkuRequestTask.SkuRequestSetting requestSetting,
            Cancellable cancellable
    ) {
        // Tree fetches and block queries are merged with flatMap, so the final list follows
        // completion order, not type or block order.
        return fetchSkuSummaries(requestSetting, cancellable)
                .toObservable()
                .map(list -> prepareSkuBlocks(cancellable, list))
                .flatMap(blocks -> (io.reactivex.ObservableSource<Collection<SkuMetadata>>) queryBlocks(requestSetting, cancellable, blocks))
                .flatMapIterable(skus -> skus)
                .toList()
                .map(list -> buildSkuCacheData(cancellable, requestSetting, list));
    }


    private static Collection prepareSkuBlocks(
            Cancellable changeable,
            List list
    ) throws Exception {
        ConsultationModeUnit.logInfo("SkuManager", "get all sku tree from server, prepare block iterator for query metadata");
        checkCancelled(changeable);
        // split the summaries into blocks of at most 30 for the metadata queries
        Iterator<com.pf.common.utility.BlockIterator.Block> iterator = new com.pf.common.utility.BlockIterator(list.size(), 30);
        Collection collection = new ArrayList();
        while (iterator.hasNext()) {
            com.pf.common.utility.BlockIterator.Block block = iterator.next();
            // Each block is a half-open subList view of the merged list, so 65 summaries give
            // three blocks of 30, 30 and 5 entries.
            collection.add(list.subList(block.start, block.end));
        }
        ConsultationModeUnit.logInfo("SkuManager", "get all sku tree from server, finish prepare block iterator for query metadata");
        return collection;
    }

    private static io.reactivex.ObservableSource queryBlocks(
            SkuRequestTask.SkuRequestSetting requestSetting,
            Cancellable changeable,
            Collection collection
    ) throws Exception {
        return io.reactivex.Observable.fromIterable(collection)
                .flatMap(block -> queryBlock(requestSetting, changeable, (List) block));
    }

    private static io.reactivex.ObservableSource queryBlock(
            SkuRequestTask.SkuRequestSetting requestSetting,
            Cancellable changeable,
            List list
    ) throws Exception {
        return fetchSkuMetadata(list, requestSetting, changeable).toObservable();
    }

    /**
     * The blocks parameter holds the flat SkuMetadata list gathered by toList, not the blocks
     * themselves.
     */
    private static SkuCaches.SkuCacheData buildSkuCacheData(
            Cancellable cancellable,
            SkuRequestTask.SkuRequestSetting requestSetting,
            List blocks
    ) throws Exception {
        ConsultationModeUnit.logInfo("SkuManager", "get sku metadata from server finish, begin update cache");
        // Checked again here because the last block may finish after a cancel.
        checkCancelled(cancellable);
        SkuCaches.SkuCacheBuilder cacheBuilder = new SkuCaches.SkuCacheBuilder(blocks);
        ConsultationModeUnit.logInfo("SkuManager", "check sku language and consultation status");
        // Java groups this as (isGeneric && checkSkuIds) || isQuickLaunchConsultation, so a
        // quick-launch consultation marks the cache expired even for a non-generic setting.
        if (requestSetting.isGeneric && SkuManager.checkSkuIds(Collections.singleton(requestSetting.userId)) || SkuManager.isQuickLaunchConsultation()) {
            ConsultationModeUnit.logInfo("SkuManager", "sku language changed or consultation expired, evict all sku cache");
            cacheBuilder.markExpired();
        }
        ConsultationModeUnit.logInfo("SkuManager", "start finding updated skus");
        Collection skuIds = SkuManager.getSkuIds(requestSetting.userId);
        // blockingGet waits on the calling thread until the panel's stored ids arrive.
        Collection idsAdded = (Collection) PanelDataCenter.querySkuIds().blockingGet();
        Collection downloadedIds = Collections2.transform(blocks, SkuMetadata::getSkuId);
        // Keeps the ids saved for this user that the server did not return and the panel store
        // does not hold; for saved {a,b,c}, downloaded {a} and stored {c}, only b is passed to
        // withIds.
        cacheBuilder.withIds(Collections2.filter(skuIds, id -> !downloadedIds.contains(id) && !idsAdded.contains(id)));
        ConsultationModeUnit.logInfo("SkuManager", "finish finding updated skus");
        return cacheBuilder.build();
    }

    static Single<Collection<String>> loadSkuIds(final SkuRequestTask.SkuRequestSetting setting) {
        // No cancel checks apply here; the ids come from a lazy transform of the summary list.
        return fetchSkuSummaries(setting, NEVER_CANCELED).map(
                GenericSkuLoader::toSkuIds);
    }

    private static Collection toSkuIds(List summaries) throws Exception {
        return Collections2.transform(summaries, new Function() {
            @Override
            public Object apply(Object item) {
                return toSkuId((SkuListResponse.SkuSummary) item);
            }

            public String toSkuId(SkuListResponse.SkuSummary summary) {
                return com.pf.common.data.IdWrapper.of(summary).getId();
            }
        });
    }

    private static Single<List<SkuListResponse.SkuSummary>> fetchSkuSummaries(SkuRequestTask.SkuRequestSetting setting, Cancellable cancellable) {
        // One tree request per type from SkuManager3.getSkuTypes; an empty type list gives an
        // empty summary list.
        return io.reactivex.Observable.fromIterable(SkuManager3.getSkuTypes())
                .flatMap(type -> (io.reactivex.ObservableSource<List<SkuListResponse.SkuSummary>>) fetchSkuTree(setting, cancellable, type))
                .flatMapIterable(summaries -> summaries)
                .toList();
    }

    private static io.reactivex.ObservableSource fetchSkuTree(SkuRequestTask.SkuRequestSetting requestSetting, Cancellable changeable, String type) throws Exception {
        return queryTreeByType(type, requestSetting)
                .toObservable()
                .map(response -> extractSkuSummaries(changeable, response))
                .onErrorReturn(GenericSkuLoader::onSkuTreeFailed);
    }

    private static List extractSkuSummaries(Cancellable cancellable, SkuListResponse response) throws Exception {
        ConsultationModeUnit.logInfo("SkuManager", " get sku tree returned with response");
        checkCancelled(cancellable);
        return response.getSkus();
    }

    private static List onSkuTreeFailed(Throwable e) throws Exception {
        // Rethrown so the cancellation raised in extractSkuSummaries is not turned into an empty
        // list.
        rethrowIfCancelled(e);
        ConsultationModeUnit.logWithThrowable("SkuManager", " get sku tree failed, return empty collection", e);
        return Collections.emptyList();
    }

    private static Single<SkuListResponse> queryTreeByType(String skuType, SkuRequestTask.SkuRequestSetting requestSetting) {
        ConsultationModeUnit.logInfo("SkuManager", "querySkuTreeByType type=" + skuType + ", brandId=" + requestSetting.brandId + ", secretIds=" + requestSetting.secretIds + ", priority=" + requestSetting.priority);
        return new NetworkCacheRequests.SkuTreeRequest(skuType, requestSetting).setPriority(requestSetting.priority).setStrategy(CacheStrategies.Strategy.REFRESH_WHEN_EXPIRED).build();
    }

    private static Single<Collection<SkuMetadata>> fetchSkuMetadata(Collection<SkuListResponse.SkuSummary> summaries, SkuRequestTask.SkuRequestSetting setting, Cancellable cancellable) {
        // Reassigns only the local parameter: a new setting is built that carries this block's
        // summary ids as extra ids, so each block request carries the ids of its own SKUs.
        setting = new SkuRequestTask.SkuRequestSetting.Builder(setting)
                .setExtraIds(Collections2.transform(summaries, new Function() {
                    @Override
                    public Object apply(Object item) {
                        return toSkuId((SkuListResponse.SkuSummary) item);
                    }

                    public String toSkuId(SkuListResponse.SkuSummary summary) {
                        return com.pf.common.data.IdWrapper.of(summary).getId();
                    }
                }))
                .build();

        ConsultationModeUnit.logInfo("SkuManager", "begin query sku " + summaries + " metadata from server with priority " + setting.priority);
        return new NetworkCacheRequests.SkuListRequest(setting, summaries)
                .setPriority(setting.priority)
                .setStrategy(CacheStrategies.Strategy.REFRESH_WHEN_EXPIRED)
                .request()
                .map(metadata -> (Collection<SkuMetadata>) onMetadataFetched(cancellable, (Collection) metadata))
                .onErrorReturn(e -> (Collection<SkuMetadata>) onMetadataFetchFailed(e));
    }

    private static Collection onMetadataFetched(Cancellable cancellable, Collection metadata) throws Exception {
        ConsultationModeUnit.logInfo("SkuManager", "get skumetadata from server success");
        checkCancelled(cancellable);
        return metadata;
    }

    private static  Collection onMetadataFetchFailed(Throwable e) throws Exception {
        rethrowIfCancelled(e);
        ConsultationModeUnit.logInfo("SkuManager", "get sku metadata failed, return empty collection");
        return Collections.emptyList();
    }

    private static void checkCancelled(Cancellable changeable) {
        if (changeable.isCanceled()) {
            ConsultationModeUnit.logInfo("SkuManager", "Cancel reuqest generic sku");
            // The exact type matters: rethrowIfCancelled lets only CancellationException through
            // the onErrorReturn handlers.
            throw new CancellationException();
        }
    }

    private static void rethrowIfCancelled(Throwable e) {
        if (e instanceof CancellationException) {
            // Throws from inside the onErrorReturn handler, so the error reaches the subscriber
            // instead of becoming an empty list.
            throw ExceptionUtils.propagate(e);
        }
    }

    /**
     * Called after a generic SKU query returns; writes the SKU status first, then the brand status
     * date, both from the same response.
     */
    static void updateSkuCaches(SkuResponse response) {
        ConsultationModeUnit.logInfo("SkuManager", "update sku status cache");
        SkuManager.saveSkuStatus(response);
        ConsultationModeUnit.logInfo("SkuManager", "update brand sku status cache");
        SkuManager.saveBrandSkuStatusDate(response);
        ConsultationModeUnit.logInfo("SkuManager", "finish query generic sku metadata flow, return result");
    }

}

/*
 * Requests SKU metadata and reduces the reply to a list of usable SKUs wrapped in a Result. An
 * immutable SkuRequestSetting, made with its Builder, picks one of three loaders: the generic
 * loader, a network-cache request, or a plain list request. Whichever loader is used, its output
 * then goes through one chain on the caller's scheduler. The chain resets the SkuManager3
 * singleton when the cache data is expired, marks retired ids deleted, and sorts each SKU by
 * status. It retries the whole chain twice, and the list that survives is paired with the
 * setting's userId in a SkuBundle. Cancellation is only a flag read through isCanceled, which
 * GenericSkuLoader receives as this task.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.debug.NotAnError;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.Log;
import com.pf.common.utility.CollectionUtils;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

final public class SkuRequestTask implements Cancellable {

    /**
     * Builds a generic request that throws on not-found SKUs and uses the non-strict retired
     * check. Consultation mode, the secret ids and the default brand id are read when this runs,
     * not when the request later executes. modelVersion goes into deviceId and replaces the
     * default from CountryParamHelper.
     */
    static SkuRequestTask newRequest(
            final SkuResponse response,
            final String userId,
            final boolean isPreloadTask,
            final String modelVersion) {

        final SkuRequestSetting setting =
                new SkuRequestSetting.Builder()
                        .setResponse(response)
                        .setPriority(NetworkTaskManager.TaskPriority.NORMAL)
                        .setGeneric(true)
                        .setConsultationMode(ConsultationModeUnit.isConsultationMode())
                        .setStrictRetiredCheck(false)
                        .setSecretIds(QuickLaunchPreferenceHelper.QuickLaunchFlags.getSecretIds())
                        .setBrandId(SkuManager3.getInstance().defaultBrandId)
                        .setUserId(userId)
                        .setThrowOnNotFound(true)
                        .setPreloadTask(isPreloadTask)
                        .setDeviceId(modelVersion)
                        .build();

        return new SkuRequestTask(setting);
    }

    /**
     * Immutable snapshot of a Builder: the fields are final, but the collections are stored by
     * reference, so a caller that mutates a passed collection also changes the setting.
     */
    public final static class SkuRequestSetting {

        /**
         * Defaults are throwOnNotFound true, priority NORMAL, requestType "DOWNLOAD", empty
         * strings and empty sets, and a null response and userId. No setter checks its argument.
         */
        public static final class Builder {

            private SkuResponse response;
            private String brandId = "";
            private Collection<String> secretIds = Collections.emptySet();
            private Collection<String> extraIds = Collections.emptySet();
            private Collection<String> excludedIds = Collections.emptySet();
            private boolean isGeneric;
            private boolean strictRetiredCheck;
            private boolean throwOnNotFound = true;
            private boolean extraOption;
            private boolean additionalOption;
            /**
             * Only the copy constructor can set this, so a fresh Builder always yields false.
             */
            private boolean makeupCollection;
            private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;
            private String userId;
            private boolean preloadTask;
            private boolean useNetworkCache;
            private boolean consultationMode;
            /**
             * This initializer also runs in the copy constructor before the copied deviceId
             * overwrites it.
             */
            private String deviceId = CountryParamHelper.getDeviceId();
            private String requestType = "DOWNLOAD";
            private Collection<String> guids = Collections.emptySet();
            private Collection<String> requestGuids = Collections.emptySet();
            private Collection<String> featurePackIds = Collections.emptySet();
            private Collection<String> brandIds = Collections.emptySet();
            private Collection<String> vendorIds = Collections.emptySet();
            private Collection<String> skuTypes = Collections.emptySet();
            private Collection<String> itemSubTypes = Collections.emptySet();
            private String language = "";
            private String requestLanguage = "";
            private String country = "";
            private boolean ignoreOutOfDate;

            Builder() {
            }

            /**
             * Starts a new Builder from an existing setting so a caller can change a few fields.
             * Every field is copied, including collections by reference, except ignoreStatus,
             * which build derives again from ignoreOutOfDate.
             */
            Builder(final SkuRequestSetting setting) {
                this.response = setting.response;
                this.brandId = setting.brandId;
                this.secretIds = setting.secretIds;
                this.extraIds = setting.extraIds;
                this.excludedIds = setting.excludedIds;
                this.isGeneric = setting.isGeneric;
                this.strictRetiredCheck = setting.strictRetiredCheck;
                this.throwOnNotFound = setting.throwOnNotFound;
                this.extraOption = setting.extraOption;
                this.additionalOption = setting.additionalOption;
                this.makeupCollection = setting.makeupCollection;
                this.priority = setting.priority;
                this.userId = setting.userId;
                this.preloadTask = setting.preloadTask;
                this.useNetworkCache = setting.useNetworkCache;
                this.consultationMode = setting.consultationMode;
                this.deviceId = setting.deviceId;
                this.requestType = setting.requestType;
                this.guids = setting.guids;
                this.requestGuids = setting.requestGuids;
                this.featurePackIds = setting.featurePackIds;
                this.brandIds = setting.brandIds;
                this.vendorIds = setting.vendorIds;
                this.skuTypes = setting.skuTypes;
                this.itemSubTypes = setting.itemSubTypes;
                this.language = setting.language;
                this.requestLanguage = setting.requestLanguage;
                this.country = setting.country;
                this.ignoreOutOfDate = setting.ignoreOutOfDate;
            }

            Builder setResponse(final SkuResponse response) {
                this.response = response;
                return this;
            }

            Builder setBrandId(final String brandId) {
                this.brandId = brandId;
                return this;
            }

            Builder setSecretIds(final Collection<String> secretIds) {
                this.secretIds = secretIds;
                return this;
            }

            /** The SKUs asked for: the request sends them as its guids (extraIds). */
            Builder guids(final Collection<String> guids) {
                // A null argument becomes an empty set here, unlike setExtraIds, which stores null
                // as given.
                this.guids = guids == null ? Collections.<String>emptySet() : guids;
                return setExtraIds(this.guids);
            }

            /** Of the SKUs asked for, those still missing: when there are some, only they are sent. */
            Builder requestGuids(final Collection<String> requestGuids) {
                this.requestGuids = requestGuids == null ? Collections.<String>emptySet() : requestGuids;
                // Call order matters because both methods write extraIds. For example,
                // guids({a,b}) and then requestGuids({b}) leaves extraIds {b}. The reverse order
                // leaves {a,b}, and an empty requestGuids keeps whatever guids set.
                return this.requestGuids.isEmpty() ? this : setExtraIds(this.requestGuids);
            }

            Builder featurePackIds(final Collection<String> featurePackIds) {
                this.featurePackIds = featurePackIds == null ? Collections.<String>emptySet() : featurePackIds;
                return this;
            }

            Builder brandIds(final Collection<String> brandIds) {
                this.brandIds = brandIds == null ? Collections.<String>emptySet() : brandIds;
                return this;
            }

            Builder vendorIds(final Collection<String> vendorIds) {
                this.vendorIds = vendorIds == null ? Collections.<String>emptySet() : vendorIds;
                return this;
            }

            Builder skuTypes(final Collection<String> skuTypes) {
                this.skuTypes = skuTypes == null ? Collections.<String>emptySet() : skuTypes;
                return this;
            }

            Builder itemSubTypes(final Collection<String> itemSubTypes) {
                this.itemSubTypes = itemSubTypes == null ? Collections.<String>emptySet() : itemSubTypes;
                return this;
            }

            Builder requestLanguage(final String requestLanguage) {
                this.requestLanguage = requestLanguage;
                return this;
            }

            Builder country(final String country) {
                this.country = country;
                return this;
            }

            /** The SKU language; it is also the owner (user id) the SKUs are cached under. */
            Builder language(final String language) {
                this.language = language;
                // This overwrites userId, so of language and setUserId the later call wins.
                this.userId = language;
                return this;
            }

            Builder ignoreOutOfDate(final boolean ignoreOutOfDate) {
                this.ignoreOutOfDate = ignoreOutOfDate;
                return this;
            }

            /**
             * Alias of setPriority. extraIds below is likewise an alias of setExtraIds with no
             * null handling.
             */
            Builder priority(final NetworkTaskManager.TaskPriority priority) {
                return setPriority(priority);
            }

            Builder extraIds(final Collection<String> extraIds) {
                return setExtraIds(extraIds);
            }

            Builder setExtraIds(final Collection<String> extraIds) {
                this.extraIds = extraIds;
                return this;
            }

            Builder setExcludedIds(final Collection<String> excludedIds) {
                this.excludedIds = excludedIds;
                return this;
            }

            Builder setGeneric(final boolean generic) {
                isGeneric = generic;
                return this;
            }

            Builder setStrictRetiredCheck(final boolean flag) {
                this.strictRetiredCheck = flag;
                return this;
            }

            Builder setThrowOnNotFound(final boolean flag) {
                this.throwOnNotFound = flag;
                return this;
            }

            Builder setExtraOption(final boolean flag) {
                this.extraOption = flag;
                return this;
            }

            Builder setAdditionalOption(final boolean flag) {
                this.additionalOption = flag;
                return this;
            }

            Builder setUserId(final String userId) {
                this.userId = userId;
                return this;
            }

            Builder setPreloadTask(final boolean preloadTask) {
                this.preloadTask = preloadTask;
                return this;
            }

            Builder setUseNetworkCache(final boolean useNetworkCache) {
                this.useNetworkCache = useNetworkCache;
                return this;
            }

            Builder setConsultationMode(final boolean consultationMode) {
                this.consultationMode = consultationMode;
                return this;
            }

            Builder setPriority(final NetworkTaskManager.TaskPriority priority) {
                this.priority = priority;
                return this;
            }

            Builder setDeviceId(final String deviceId) {
                this.deviceId = deviceId;
                return this;
            }

            public Builder setRequestType(final String requestType){
                this.requestType = requestType;
                return this;
            }

            /**
             * Nothing is validated here; a generic setting with a null response is only caught in
             * requestSkus.
             */
            SkuRequestSetting build() {
                return new SkuRequestSetting(this);
            }
        }

        private SkuRequestSetting(final Builder builder) {
            this.response = builder.response;
            this.brandId = builder.brandId;
            this.secretIds = builder.secretIds;
            this.extraIds = builder.extraIds;
            this.excludedIds = builder.excludedIds;
            this.isGeneric = builder.isGeneric;
            this.strictRetiredCheck = builder.strictRetiredCheck;
            this.throwOnNotFound = builder.throwOnNotFound;
            this.extraOption = builder.extraOption;
            this.additionalOption = builder.additionalOption;
            this.makeupCollection = builder.makeupCollection;
            this.priority = builder.priority;
            this.userId = builder.userId;
            this.preloadTask = builder.preloadTask;
            this.useNetworkCache = builder.useNetworkCache;
            this.consultationMode = builder.consultationMode;
            this.deviceId = builder.deviceId;
            this.requestType = builder.requestType;
            this.guids = builder.guids;
            this.requestGuids = builder.requestGuids;
            this.featurePackIds = builder.featurePackIds;
            this.brandIds = builder.brandIds;
            this.vendorIds = builder.vendorIds;
            this.skuTypes = builder.skuTypes;
            this.itemSubTypes = builder.itemSubTypes;
            this.language = builder.language;
            this.requestLanguage = builder.requestLanguage;
            this.country = builder.country;
            this.ignoreOutOfDate = builder.ignoreOutOfDate;
            // ignoreStatus has no builder field of its own; it always equals ignoreOutOfDate.
            this.ignoreStatus = builder.ignoreOutOfDate;
        }

        public final SkuResponse response;
        public final String brandId;
        public final Collection<String> secretIds;
        public final Collection<String> extraIds;
        public final Collection<String> excludedIds;
        public final boolean isGeneric;

        public final boolean strictRetiredCheck;

        public final boolean throwOnNotFound;

        public final boolean extraOption;

        public final boolean additionalOption;

        /** Asks for the makeup-collection version of the SKUs. */
        public final boolean makeupCollection;

        public final NetworkTaskManager.TaskPriority priority;

        public final String userId;

        public final boolean preloadTask;

        public final boolean useNetworkCache;

        public final boolean consultationMode;

        public final String deviceId;

        public final String requestType;
        public final Collection<String> guids;
        public final Collection<String> requestGuids;
        public final Collection<String> featurePackIds;
        public final Collection<String> brandIds;
        public final Collection<String> vendorIds;
        public final Collection<String> skuTypes;
        public final Collection<String> itemSubTypes;
        public final String language;
        public final String requestLanguage;
        public final String country;
        public final boolean ignoreOutOfDate;
        /** The server sends SKUs whatever their status (out of date ones too). */
        public final boolean ignoreStatus;
    }

    /**
     * Fixed at construction; every stage of the request reads it, and none replaces it.
     */
    final SkuRequestSetting setting;

    /**
     * Pairs an owner id with its SKUs. unwrapResult fills brandId with setting.userId, not
     * setting.brandId.
     */
    final static class SkuBundle {
        private SkuBundle(final String brandId, final Collection<SkuMetadata> skus) {
            this.brandId = brandId;
            this.skus = skus;
        }
        final String brandId;
        final Collection<SkuMetadata> skus;
    }

    /**
     * Package-private; outside callers go through newRequest or build a setting themselves.
     */
    SkuRequestTask(final SkuRequestSetting setting) {
        this.setting = setting;
    }

    /**
     * Never signals an error through the Single. Every failure, including a missing response,
     * arrives as a Result holding the error, so callers branch on isPresent.
     */
    public Single<Result<SkuBundle>> requestSkus(final Scheduler scheduler) {
        // A generic request needs the response. Without one the error is reported and returned at
        // once as a finished Result, so no loader runs and no retry happens.
        if (setting.isGeneric && setting.response == null) {
            final NullPointerException e = new NullPointerException();
            Log.reportError("SkuManager.RequestSkuTask", "requestSkuMetadataByStatus error", e);
            return Single.just(new Result<>(e));
        }

        ConsultationModeUnit.logInfo("SkuManager", "begine query sku metadata, isGeneric= " + setting.isGeneric + ", brandId=" + setting.brandId + ", setting.secretIds=" + setting.secretIds);

        Single<SkuCaches.SkuCacheData> result;
        if (setting.isGeneric) {
            // The generic loader gets this task as its Cancellable, so the state read by
            // isCanceled reaches it.
            result = GenericSkuLoader.loadGenericSkus(setting, this);
        }
        else {
            // The network-cache request already yields SkuCacheData, while the list request yields
            // raw server JSON that buildSyncResult turns into SkuCacheData.
            if (setting.useNetworkCache) {
                result = new NetworkCacheRequests.SkuCacheRequest(setting)
                        .withPriority(setting.priority)
                        .request();
            }
            else {
                result = new NetworkCacheRequests.SkuListRequest(setting)
                        .withPriority(setting.priority)
                        .request()
                        .map(SkuRequestTask::buildSyncResult);
            }
        }
        // The Result for the SKU list becomes a Result for the bundle, with any error carried over
        // unchanged.
        return syncSkuMetadata(result, scheduler)
                .map(this::unwrapResult);

    }

    /**
     * Takes a raw Collection because that is what the list request emits; SkuCacheBuilder does the
     * parsing.
     */
    private static SkuCaches.SkuCacheData buildSyncResult(final Collection serverJson) throws Exception {
        return new SkuCaches.SkuCacheBuilder(serverJson).build();
    }

    /**
     * Moves the error of a failed result into a new Result of the bundle type. A successful list
     * is tagged with setting.userId.
     */
    private Result<SkuBundle> unwrapResult(final Result<Collection<SkuMetadata>> result) throws Exception {
        if (!result.isPresent()) {
            return new Result<>(result.getError());
        }

        return new Result<>(new SkuBundle(setting.userId, result.getValue()));
    }

    /**
     * observeOn comes before the maps, so handleSyncResult and checkSkuStatus run on the given
     * scheduler. retry(2) resubscribes to the whole upstream, so the request is sent up to three
     * times in all. Its side effects (reset, marking SKUs deleted) can run again on each attempt.
     * onErrorReturn picks Result's Throwable constructor.
     */
    private Single<Result<Collection<SkuMetadata>>> syncSkuMetadata(Single<SkuCaches.SkuCacheData> observable, final Scheduler scheduler) {
        // Retries twice; a final failure is wrapped in a Result instead of an error signal
        return observable
                .observeOn(scheduler)
                .map(this::handleSyncResult)
                .map(this::checkSkuStatus)
                .retry(2L)
                .onErrorReturn(Result::new);
    }

    /**
     * Applies what the server said about the local cache before the SKUs are checked. Expired data
     * resets the SkuManager3 singleton first, then any retired ids are marked deleted under
     * setting.userId. The SKU list is returned as is, even if null or empty; checkSkuStatus
     * rejects those.
     */
    private Collection<SkuMetadata> handleSyncResult(final SkuCaches.SkuCacheData cacheData) throws Exception {
        ConsultationModeUnit.logInfo("SkuManager", "get all sku metadata from server, check if need reset or mark delete");
        if (cacheData.expired) {
            ConsultationModeUnit.logInfo("SkuManager", "reset SkuManager data");
            SkuManager3.getInstance().reset();
        }
        if (!CollectionUtils.isEmpty(cacheData.ids)) {
            ConsultationModeUnit.logInfo("SkuManager", "mark retired sku as deleted");
            // ImmutableList.copyOf takes a snapshot of the ids and throws if any id is null.
            SkuManager3.markSkusDeleted(ImmutableList.copyOf(cacheData.ids), setting.userId);
        }
        ConsultationModeUnit.logInfo("SkuManager", "finish reset or mark delete, continue next flow");
        return cacheData.skus;
    }

    /**
     * Sorts the SKUs by status into the usable list and the ones to mark deleted. A null or empty
     * collection throws TemplateNotFoundException, which goes through the retries and then ends as
     * a failed Result.
     */
    private Result<Collection<SkuMetadata>> checkSkuStatus(final Collection<SkuMetadata> skus) throws Exception {
        if (CollectionUtils.isEmpty(skus)) {
            throw new YMKNetworkAPI.TemplateNotFoundException("GetSkusResponse is null");
        }

        ConsultationModeUnit.logInfo("SkuManager", "begin check sku metadata status");

        final Collection<String> notFoundSkuIds = new LinkedList<>();
        final Collection<SkuMetadata> foundSkus = new ArrayList<>();
        final Collection<SkuMetadata> result = new ArrayList<>();

        // An OK SKU that SkuManager3.shouldMarkDeleted flags is left out of the result and queued
        // for deletion. NOT_SUPPORT aborts the whole batch, and NOT_FOUND records only the id. A
        // status with no case here adds the SKU nowhere.
        for (SkuMetadata metadata : skus) {
            switch (metadata.getStatus()) {
                case OK:
                    if (SkuManager3.shouldMarkDeleted(metadata, setting.strictRetiredCheck)) {
                        foundSkus.add(metadata);
                    }
                    else {
                        result.add(metadata);
                    }
                    break;
                case NOT_SUPPORT:
                    throw new YMKNetworkAPI.TemplateNotSupportException(metadata.toString());
                case NOT_FOUND:
                    notFoundSkuIds.add(metadata.getSkuId());
                    break;
            }
        }

        ConsultationModeUnit.logInfo("SkuManager", "finish check sku metadata status");

        // Example: for a retired OK a, an OK b and a NOT_FOUND c, throwOnNotFound true throws with
        // "[c]", and a is never marked, since marking comes later. With throwOnNotFound false, c
        // is only logged, a is marked deleted, and the result is [b].
        if (!notFoundSkuIds.isEmpty()) {
            Log.e("SkuManager.RequestSkuTask", "sku not found: " + notFoundSkuIds);
            if (setting.throwOnNotFound) {
                throw new YMKNetworkAPI.TemplateNotFoundException(notFoundSkuIds.toString());
            }
        }

        // Done only after the not-found check, so a throw above leaves retired SKUs unmarked for
        // this attempt.
        if (!CollectionUtils.isEmpty(foundSkus)) {
            SkuManager3.markSkusDeleted(ImmutableList.copyOf(Collections2.transform(foundSkus, SkuMetadata::getSkuId)), setting.userId);
        }

        ConsultationModeUnit.logInfo("SkuManager", "return sku metadata and wrap in Result");
        return new Result<>(result);
    }

    /**
     * Volatile because cancel and isCanceled may run on different threads.
     */
    private volatile boolean canceled;

    @Override
    public boolean isCanceled() {
        // A generic task also counts as canceled while SkuManager3's downloadingGenericSku reads
        // true. This is re-evaluated on each call, so the answer can change back to false.
        final boolean ignoreGenericSkuDownload = setting.isGeneric && SkuManager3.getInstance().downloadingGenericSku.get();
        ConsultationModeUnit.logInfo("SkuManager", "check canceled=" + canceled + ", ignoreGenericSkuDownload=" + ignoreGenericSkuDownload);
        return canceled || ignoreGenericSkuDownload;
    }

    public void cancel() {
        // The new NotAnError records the caller's stack in the log. The method only sets the flag
        // and does not stop a request already in flight.
        ConsultationModeUnit.logWithThrowable("SkuManager", "cancel request sku metadata!", new NotAnError());
        canceled = true;
    }
}

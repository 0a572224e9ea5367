/*
 * Downloads customer logo images for SKUs and SKU series into per-kind folders, and records
 * id-to-local-path entries in static maps reached through the Type and SkuSeriesType enums
 * (general or consultation). Each download method adds a path to the shared map as each file
 * arrives. Once every download has completed, it sets a future to that same map. The path lookups
 * refill an empty map from a serialized "id|value,id|value" string, which the serialize and parse
 * helpers write and read. Series image URLs are also persisted through each SkuSeriesType's
 * saveUrlMap. fetchCustomerIcons gathers distinct icon ids from SKU metadata and requests the icon
 * list for them.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CustomerIconListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.NetworkDownloads;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuLabel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSpec;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class CustomerLogoFetcher {
    /**
     * Static and shared by all calls: downloads add to these maps, and lookups fill them lazily.
     */
    private final static IdLocalPathMap generalLogoPaths = new IdLocalPathMap();
    private final static IdLocalPathMap consultationLogoPaths = new IdLocalPathMap();

    private final static SkuSeriesIdImageUrlMap generalSeriesUrls = new SkuSeriesIdImageUrlMap();
    private final static SkuSeriesIdImageUrlMap consultationSeriesUrls = new SkuSeriesIdImageUrlMap();

    private final static SkuSeriesIdLocalPathMap generalSeriesPaths = new SkuSeriesIdLocalPathMap();
    private final static SkuSeriesIdLocalPathMap consultationSeriesPaths = new SkuSeriesIdLocalPathMap();

    /**
     * Starts one download per spec without waiting, then returns. The future is set to type.map
     * only after as many downloads have completed as there are specs.
     */
    public static ListenableFuture<IdLocalPathMap> downloadLogos(final Type type, final Collection<SkuSpec> specs, final ConsultationModeUnit.Callback callback) {
        final SettableFuture<IdLocalPathMap> future = SettableFuture.create();
        // Atomic counter lets the anonymous callbacks change the count; it is only read and written
        // in onComplete, which may run on different threads.
        final AtomicInteger counter = new AtomicInteger(0);
        for (final SkuSpec spec : specs) {
            // spec.name is parsed as the image URI. If it is malformed, URI.create throws here,
            // and later specs in the loop are never started.
            YMKNetworkAPI.SpecRequest specRequest = new YMKNetworkAPI.SpecRequest(spec.id, type.downloadFolder, URI.create(spec.name));
            new NetworkDownloads.SpecDownload(specRequest).execute()
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            // A download's file reaches the subscriber, which stores its path,
                            // before its completion signal reaches this point. So when the count
                            // reaches specs.size() (for example, the third completion of three
                            // specs), every stored path is already in the map.
                            if (counter.incrementAndGet() == specs.size()) {
                                future.set(type.map);
                            }
                        }
                    })
                    .doOnNext(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            // doOnNext sits upstream of the subscriber, so this callback fires for
                            // each file before that file's path is put in the map.
                            callback.onPrimaryClick();
                        }
                    }).subscribe(new Consumer<File>() {
                @Override
                public void accept(File file) throws Exception {
                    Log.d(TAG, "download#success, id:" + spec.id + ", path:" + file.getPath());
                    type.map.put(spec.id, file.getPath());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Neither cancellations nor other errors add a path or advance the completion
                    // count.
                    if (throwable instanceof CancellationException) {
                        Log.e(TAG, "download#cancel");
                    } else {
                        Log.e(TAG, "download#error: id = " + spec.id + ", imgURL = " + spec.name, throwable);
                    }
                }
            });
        }

        return future;
    }

    /**
     * The map is refilled from mapInfo only while the shared map is empty; once it holds entries,
     * mapInfo is ignored. An id that is missing yields "" rather than null.
     */
    public static String getImagePath(Type type, long id, String mapInfo) {
        if (type.map.isEmpty()) {
            type.map.putAll(parseIdLocalPathMap(mapInfo));
        }
        if (type.map.isEmpty() || !type.map.containsKey(id)) {
            Log.e(TAG, "can't getImagePath, id:" + id);
            return "";
        }
        return type.map.get(id);

    }

    /**
     * For example, {4:"p4", 5:"p5"} becomes "4|p4,5|p5", in HashMap iteration order. A path
     * containing ',' or '|' would not parse back as the same entry.
     */
    public static String serializeIdLocalPathMap(IdLocalPathMap map) {
        Set<Long> set = map.keySet();
        String ans = "";
        for (Long id : set) {
            //4|path4,5|path5,10|path10
            if (!ans.isEmpty()) {
                ans += ",";
            }
            ans += id + "|" + map.get(id);
        }
        return ans;
    }

    public static IdLocalPathMap parseIdLocalPathMap(String mapInfo) {
        // "".split(",") yields one empty part, not zero. That part then has fewer than two pieces,
        // so an empty string returns EMPTY.
        String[] parts = mapInfo.split(",");
        if (parts.length == 0) {
            return IdLocalPathMap.EMPTY;
        }
        IdLocalPathMap map = new IdLocalPathMap();
        for (String part : parts) {
            // Pieces after the second are dropped: "4|a|b" maps 4 to "a". A non-numeric id makes
            // Long.parseLong throw NumberFormatException.
            String kv[] = part.split("\\|");
            if (kv.length < 2) {
                // A single bad pair discards the whole map, including pairs already parsed.
                return IdLocalPathMap.EMPTY;
            }
            map.put(Long.parseLong(kv[0]), kv[1]);
        }

        return map;
    }

    private static final String TAG = "CustomerLogoFetcher";


    /**
     * Null metadatas is rejected immediately. The metadata itself is read only when the Single is
     * subscribed, inside fromCallable.
     */
    public static Single<CustomerIconListResponse> fetchCustomerIcons(Iterable<SkuMetadata> metadatas) {
        Objects.requireNonNull(metadatas);
        return Single.fromCallable(new Callable<Collection<String>>() {
            @Override
            public Collection<String> call() throws Exception {
                // The HashSet removes duplicate icon ids, and empty or null ids are skipped, so
                // each id is requested once.
                Collection<String> ids = new HashSet<>();
                for (SkuMetadata metadata : metadatas) {
                    if (!TextUtils.isEmpty(metadata.getIconId())) {
                        ids.add(metadata.getIconId());
                    }
                }
                return ids;
            }
        }).flatMap(new Function<Collection<String>, SingleSource<CustomerIconListResponse>>() {
            @Override
            public SingleSource<CustomerIconListResponse> apply(Collection<String> ids) throws Exception {
                if (CollectionUtils.isEmpty(ids)) {
                    // With no ids, the request is skipped and an empty response is returned.
                    return Single.just(CustomerIconListResponse.empty());
                } else {
                    return new NetworkCacheRequests.CustomerIconListRequest(ids).execute();
                }
            }
        });
    }


    /**
     * Pairs each kind's download folder with its static id-to-path map. downloadLogos fills that
     * map, and getImagePath reads it.
     */
    public enum Type {
        GENERAL("customer_info", generalLogoPaths),
        CONSULTATION("consultation_customer", consultationLogoPaths);


        Type(String folder, IdLocalPathMap map) {
            this.downloadFolder = folder;
            this.map = map;
        }

        private final String downloadFolder;
        private final IdLocalPathMap map;

    }

    public static class IdLocalPathMap extends HashMap<Long, String> {
        /**
         * One instance is shared by every parse that fails or finds nothing.
         */
        public final static IdLocalPathMap EMPTY = new IdLocalPathMap();
    }

    public static class SkuSeriesIdImageUrlMap extends HashMap<String, String> {
        public final static SkuSeriesIdImageUrlMap EMPTY = new SkuSeriesIdImageUrlMap();
    }

    public static class SkuSeriesIdLocalPathMap extends HashMap<String, String> {
        public final static SkuSeriesIdLocalPathMap EMPTY = new SkuSeriesIdLocalPathMap();
    }

    /**
     * Each kind holds a download folder, a name-to-URL map and a name-to-path map. Its saveUrlMap
     * writes the serialized URL map to its own preference store.
     */
    public enum SkuSeriesType {
        GENERAL("series_customer_info", generalSeriesUrls, generalSeriesPaths) {
            @Override
            public void saveUrlMap(SkuSeriesIdImageUrlMap map) {
                PreferenceHelper.setSeriesInfo(serializeSkuSeriesUrlMap(map));
            }
        },
        CONSULTATION("series_consultation_customer", consultationSeriesUrls, consultationSeriesPaths) {
            @Override
            public void saveUrlMap(SkuSeriesIdImageUrlMap map) {
                QuickLaunchPreferenceHelper.QuickLaunchFlags.setConsultationSeriesInfo(serializeSkuSeriesUrlMap(map));
            }
        };

        private final String downloadFolder;
        private final SkuSeriesIdImageUrlMap urlMap;
        private final SkuSeriesIdLocalPathMap map;

        SkuSeriesType(String folder, SkuSeriesIdImageUrlMap urlMap, SkuSeriesIdLocalPathMap map) {
            this.downloadFolder = folder;
            this.urlMap = urlMap;
            this.map = map;
        }

        public abstract void saveUrlMap(SkuSeriesIdImageUrlMap map);
    }

    /**
     * Each label's name is the map key, and its code is the image URL.
     */
    public static ListenableFuture<SkuSeriesIdLocalPathMap> downloadSeriesLogos(final SkuSeriesType type, final Collection<SkuLabel> labels) {
        final SettableFuture<SkuSeriesIdLocalPathMap> future = SettableFuture.create();
        final AtomicInteger counter = new AtomicInteger(0);
        for (final SkuLabel label : labels) {
            // URLs are recorded before any download finishes, so the saveUrlMap call after the
            // loop persists all of them even if some downloads fail.
            type.urlMap.put(label.getName(), label.getCode());
            YMKNetworkAPI.SeriesRequest request = new YMKNetworkAPI.SeriesRequest(label.getName(), type.downloadFolder, URI.create(label.getCode()));
            new NetworkDownloads.SeriesDownload(request).execute()
                    // retry up to three times before passing the error on
                    .retryWhen(errors -> errors.zipWith(Arrays.asList(0, 1, 2, 3), Pair::create)
                            .flatMap(pair -> {
                                // Each error is paired with the next of 0, 1, 2, 3. Errors paired
                                // with 0, 1 and 2 trigger a resubscribe. The fourth error is
                                // paired with 3 and is passed on, so at most four attempts are
                                // made.
                                return (pair.second == null || pair.second >= 3) ? Flowable.error(Objects.requireNonNull(pair.first)) :
                                        Flowable.just(0);
                            }))
                    .doOnComplete(() -> {
                        // Completion comes after the path is stored, so when the count equals
                        // labels.size() every successful path is in type.map.
                        if (counter.incrementAndGet() == labels.size()) {
                            Log.d(TAG, "finish downloadSeriesLogos set map to future");
                            future.set(type.map);
                        }
                    })
                    .subscribe(file -> {
                                Log.d(TAG, "download#success, series customer id:" + label.getName() + ", path:" + file.getPath());
                                type.map.put(label.getName(), file.getPath());
                            },
                            e -> {
                                if (e instanceof CancellationException) {
                                    Log.e(TAG, "download#cancel");
                                } else {
                                    Log.e(TAG, "download#error: series customer id = " + label.getName() + ", imgURL = " + label.getCode(), e);
                                }
                            });
        }
        // This runs right after the downloads are started, not after they finish.
        type.saveUrlMap(type.urlMap);
        return future;
    }

    /**
     * mapInfo is used only while the shared series map is empty. A missing id returns "".
     */
    public static String getSkuSeriesImagePath(SkuSeriesType type, String id, String mapInfo) {
        if (type.map.isEmpty()) {
            type.map.putAll(parseSkuSeriesLocalPathMap(mapInfo));
        }
        if (type.map.isEmpty() || !type.map.containsKey(id)) {
            Log.e(TAG, "can't getSkuSeriesImagePath, id: " + id);
            return "";
        }
        return type.map.get(id);
    }

    /**
     * For example, {a:"pa", b:"pb"} becomes "a|pa,b|pb", in HashMap iteration order. Ids or paths
     * containing ',' or '|' would not parse back intact.
     */
    public static String serializeSkuSeriesLocalPathMap(SkuSeriesIdLocalPathMap map) {
        Set<String> set = map.keySet();
        String ans = "";
        for (String id : set) {
            //a|path_a,b|path_b,c|path_c
            if (!ans.isEmpty()) {
                ans += ",";
            }
            ans += id + "|" + map.get(id);
        }
        return ans;
    }

    public static SkuSeriesIdLocalPathMap parseSkuSeriesLocalPathMap(String mapInfo) {
        // An empty string produces one empty part, which fails the two-piece check below and
        // returns EMPTY.
        String[] parts = mapInfo.split(",");
        if (parts.length == 0) {
            return SkuSeriesIdLocalPathMap.EMPTY;
        }
        SkuSeriesIdLocalPathMap map = new SkuSeriesIdLocalPathMap();
        for (String part : parts) {
            String kv[] = part.split("\\|");
            if (kv.length < 2) {
                // One malformed pair discards every pair parsed so far.
                return SkuSeriesIdLocalPathMap.EMPTY;
            }
            map.put(kv[0], kv[1]);
        }

        return map;
    }

    /**
     * Uses the same "name|url" pair format. A URL containing ',' or '|' would be split apart when
     * parsed back.
     */
    public static String serializeSkuSeriesUrlMap(SkuSeriesIdImageUrlMap map) {
        Set<String> set = map.keySet();
        String ans = "";
        for (String id : set) {
            //a|url_a,b|url_b,c|url_c
            if (!ans.isEmpty()) {
                ans += ",";
            }
            ans += id + "|" + map.get(id);
        }
        return ans;
    }

    public static SkuSeriesIdImageUrlMap parseSkuSeriesUrlMap(String mapInfo) {
        String[] parts = mapInfo.split(",");
        if (parts.length == 0) {
            return SkuSeriesIdImageUrlMap.EMPTY;
        }
        SkuSeriesIdImageUrlMap map = new SkuSeriesIdImageUrlMap();
        for (String part : parts) {
            // Only the first two pieces are kept, so a URL with a '|' would be cut short.
            String kv[] = part.split("\\|");
            if (kv.length < 2) {
                return SkuSeriesIdImageUrlMap.EMPTY;
            }
            map.put(kv[0], kv[1]);
        }

        return map;
    }
}

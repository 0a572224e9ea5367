package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.TemplateInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.pf.common.AppContext;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import com.pf.common.network.DownloadManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskSettings;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public class CollageTemplateRequest {
    /** Forgets every download, so each SKU's templates are asked for again. */
    public static void deleteDownloadContent() {
        prefs().edit().clear().apply();
    }

    /**
     * Starts downloading the collage templates of a SKU for an event and a brand (or campaign) at
     * once, off the main thread: the files of the templates the brand query lists are fetched
     * into the collage template folder, the time of the download and the ids of the templates
     * are recorded (CollageTemplateSource reads them), and a DownloadCallback (when given) is
     * told the outcome. The returned Single gives the downloaded files.
     */
    public static Single<List<File>> download(final long skuId, final String eventId, final String brandId, final Object callback, final Object progress) {
        final Single<List<File>> result = Single.wrap(new BrandQuery(0, skuId, eventId, brandId).request())
                .flatMap(templates -> Observable.fromIterable(templates)
                        .concatMapSingle(template -> new DownloadManager.NetworkRequestBuilder()
                                .setUri(template.getDownloadUri())
                                .setDestination(getTemplateFile(template.getGuid()))
                                .setSettings(NetworkTaskSettings.get())
                                .setTaskManager(NetworkTaskManagerProvider.get())
                                .toSingle()
                                .map(report -> report.getFile()))
                        .toList()
                        .doOnSuccess(files -> record(skuId, eventId, brandId, templates)))
                .doOnSuccess(files -> report(callback, skuId, eventId, true))
                .doOnError(e -> report(callback, skuId, eventId, false))
                .subscribeOn(Schedulers.io())
                .cache();
        result.subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
        return result;
    }

    /** Records the time of the download and the ids of the templates it fetched. */
    private static void record(long skuId, String eventId, String brandId, Collection<TemplateInfo> templates) {
        final List<String> ids = new ArrayList<>();
        for (TemplateInfo template : templates) {
            ids.add(template.getGuid());
        }
        prefs().edit()
                .putLong(key(skuId, eventId, brandId), System.currentTimeMillis())
                .putString(key(skuId, eventId, brandId) + "_ids", TextUtils.join(",", ids))
                .apply();
    }

    /** The ids of the templates last downloaded for the SKU, event and brand; empty when none. */
    public static List<String> getDownloadedIds(long skuId, String eventId, String brandId) {
        final String ids = prefs().getString(key(skuId, eventId, brandId) + "_ids", "");
        return TextUtils.isEmpty(ids) ? new ArrayList<>() : Arrays.asList(ids.split(","));
    }

    /** The downloaded file of a template. */
    public static File getTemplateFile(String id) {
        return new File(folder(), id + ".zip");
    }

    private static void report(Object callback, long skuId, String eventId, boolean success) {
        if (callback instanceof DownloadCallback) {
            ((DownloadCallback) callback).onDownloadResult(skuId, eventId, new DownloadResult(success));
        }
    }

    /** Whether the templates of the SKU for the event and brand were never downloaded. */
    public static boolean needsRequest(long skuId, String eventId, String brandId) {
        return CollageLastModifiedDateHelper.getLastModifiedDate(skuId, eventId, brandId) == 0L;
    }

    private static File folder() {
        return new File(AppContext.get().getFilesDir(), "collage_template");
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("CollageTemplateRequest", Context.MODE_PRIVATE);
    }

    private static String key(long skuId, String eventId, String brandId) {
        return skuId + "_" + eventId + "_" + brandId;
    }

    /**
     * Downloads the collage templates of a SKU for an event and campaign; the callback (may be
     * null) is told the outcome on the main thread.
     */
    public static void request(final long skuId, final String eventId, final String campaignId, final Callback callback,
                               final ConsultationModeUnit.Callback progress) {
        download(skuId, eventId, campaignId, callback, progress).observeOn(AndroidSchedulers.mainThread()).subscribe(files -> {
            if (callback != null) {
                callback.onResponse(skuId, eventId, ErrorCode.NO_ERROR);
            }
        }, e -> {
            if (callback != null) {
                callback.onResponse(skuId, eventId, ErrorCode.NETWORK_ERROR);
            }
        });
    }
    /** The collage templates of a brand (for a SKU and an event), from a position in the server's list. */
    public static class BrandQuery {
        private final int position;
        private final long skuId;
        private final String eventId;
        private final String brandId;

        public BrandQuery() {
            this(0, 0L, "", "");
        }

        public BrandQuery(int position, long skuId, String eventId, String brandId) {
            this.position = position;
            this.skuId = skuId;
            this.eventId = eventId;
            this.brandId = brandId;
        }

        public SingleSource<Collection<TemplateInfo>> request() {
            return new NetworkCacheRequests.BrandTemplateListRequest(position, skuId, eventId, brandId).request().map(list -> (Collection<TemplateInfo>) list);
        }
    }
    public static class Callback {
        public void onResponse(long id, String message, CollageTemplateRequest.ErrorCode errorCode) {
        }
    }
    public static class CollageLastModifiedDateHelper {
        /** When the templates of the SKU for the event and brand were last downloaded; 0 when never. */
        public static long getLastModifiedDate(long skuId, String eventId, String brandId) {
            return prefs().getLong(key(skuId, eventId, brandId), 0L);
        }
    }
    public interface DownloadCallback {
        void onDownloadResult(long id, String message, CollageTemplateRequest.DownloadResult result);
    }
    public static class DownloadResult {
        private final boolean success;
        public DownloadResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
    /** How a collage template request ended. */
    public enum ErrorCode {
        NO_ERROR, NETWORK_ERROR
    }
    public static class IdsQuery {
        public IdsQuery() {
            this.ids = new ArrayList<>();
        }

        private final List<String> ids;
        public IdsQuery(List<String> ids, String brandId) {
            this.ids = ids;
        }

        /** The templates with these ids. */
        public SingleSource<Collection<TemplateInfo>> request() {
            return new NetworkCacheRequests.TemplateInfoListRequest(ids).request().map(list -> (Collection<TemplateInfo>) list);
        }
    }
}

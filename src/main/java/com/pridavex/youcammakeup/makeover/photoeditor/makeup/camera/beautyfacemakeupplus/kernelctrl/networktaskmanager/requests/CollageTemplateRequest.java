package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.TemplateInfo;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollageTemplateRequest {
    public static void deleteDownloadContent() { }
    public static Single<List<File>> download(long p0, String p1, String p2, Object p3, Object p4) { return Single.just(new ArrayList<>()); }
    public static boolean needsRequest(long p0, String p1, String p2) { return false; }

    /**
     * Downloads the collage templates of a SKU for an event and campaign; the callback (may be
     * null) is told the outcome.
     */
    public static void request(final long skuId, final String eventId, final String campaignId, final Callback callback,
                               final com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit.Callback progress) {
        download(skuId, eventId, campaignId, callback, progress).subscribe(files -> {
            if (callback != null) {
                callback.onResponse(skuId, eventId, ErrorCode.NO_ERROR);
            }
        }, e -> {
            if (callback != null) {
                callback.onResponse(skuId, eventId, ErrorCode.NETWORK_ERROR);
            }
        });
    }
    public static class BrandQuery {
        public BrandQuery() { }
        public BrandQuery(int p0, long p1, String p2, String p3) { }
        /** The brand's collage templates: the template server is not part of the app, so none. */
        public SingleSource<Collection<TemplateInfo>> request() { return Single.just((Collection<TemplateInfo>) new ArrayList<TemplateInfo>()); }
    }
    public static class Callback {
        public void onResponse(long p0, String p1, com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.CollageTemplateRequest.ErrorCode p2) { }
    }
    public static class CollageLastModifiedDateHelper {
        public static long getLastModifiedDate(long p0, String p1, String p2) { return 0L; }
    }
    public interface DownloadCallback {
        void onDownloadResult(long p0, String p1, com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.CollageTemplateRequest.DownloadResult p2);
    }
    public static class DownloadResult {
        public boolean isSuccess() { return false; }
    }
    /** How a collage template request ended. */
    public enum ErrorCode {
        NO_ERROR, NETWORK_ERROR
    }
    public static class IdsQuery {
        public IdsQuery() { this.ids = new ArrayList<>(); }
        private final List<String> ids;
        public IdsQuery(List<String> ids, String brandId) { this.ids = ids; }
        /** The templates with these ids. */
        public SingleSource<Collection<TemplateInfo>> request() {
            return new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests.TemplateInfoListRequest(ids).request().map(list -> (Collection<TemplateInfo>) list);
        }
    }
}

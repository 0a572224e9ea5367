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
    public static class BrandQuery {
        public BrandQuery() { }
        public BrandQuery(int p0, long p1, String p2, String p3) { }
        public Object request() { return null; }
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
    public static class ErrorCode {
    }
    public static class IdsQuery {
        public IdsQuery() { }
        public IdsQuery(List p0, String p1) { }
        public SingleSource<Collection<TemplateInfo>> request() { return null; }
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

public class CollageTemplateRequest {
    public static void deleteDownloadContent() { }
    public static Object download(long p0, String p1, String p2, Object p3, Object p4) { return null; }
    public static boolean needsRequest(long p0, String p1, String p2) { return false; }
    public static class BrandQuery {
    }
    public static class Callback {
    }
    public static class CollageLastModifiedDateHelper {
        public static long getLastModifiedDate(long p0, String p1, String p2) { return 0L; }
    }
    public interface DownloadCallback {
    }
    public static class DownloadResult {
        public boolean isSuccess() { return false; }
    }
    public static class ErrorCode {
    }
    public static class IdsQuery {
    }
}

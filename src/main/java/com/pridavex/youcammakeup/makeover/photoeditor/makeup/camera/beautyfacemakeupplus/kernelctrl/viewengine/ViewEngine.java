package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine;

public class ViewEngine {
    public static ViewEngine getInstance() { return null; }
    public Object getSourceBuffer(long p0, double p1, Object p2) { return null; }
    public static class HairDyeMask {
        public Object data;
        public Object image;
    }
    public static class IdChecker {
        public static boolean isValid(Long p0) { return false; }
    }
    public static class ImageIds {
        public static boolean isTemporary(long p0) { return false; }
    }
    public static class SessionIds {
        public static boolean isSessionId(long p0) { return false; }
    }
}

// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class CameraSession {
    public static com.pf.makeupcam.camera.CameraSession getInstance() { return null; }
    public static Object getPaletteType(com.pf.ymk.model.BeautyMode a0) { return null; }
    public void markApplied(com.pf.ymk.model.BeautyMode a0) {}
    public void setPalette(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) {}
    public void setPattern(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) {}
    public static com.pf.makeupcam.camera.CameraSession current() { return null; }
    public java.util.Set<com.pf.ymk.model.BeautyMode> getChangedBeautyModes() { return null; }
    public static com.pf.makeupcam.camera.CameraSession getCurrent() { return null; }
    public static com.pf.makeupcam.camera.CameraSession getMainSession() { return null; }
    public static void clearOtherSessions() {}
    public static Object getDefaultIntensity(com.pf.ymk.model.BeautyMode a0) { return null; }
    public static void register(java.lang.String a0) {}
    public static void release() {}
}

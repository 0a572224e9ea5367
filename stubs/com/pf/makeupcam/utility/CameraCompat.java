// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.utility;

public class CameraCompat {
    public static boolean isSupported;
    public static boolean isBlockedDevice() {
        return false;
    }

    public static boolean isLegacyDevice() {
        return false;
    }
}

// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.utility;

public class MakeupCamUtils {
    public static void setupActivity(android.app.Activity activity) {}
    public static java.lang.String formatTime(long duration) { return null; }
}

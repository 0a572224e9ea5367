// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.utility;

public enum AspectRatio {
    RATIO_16_TO_9,
    RATIO_4_TO_3,
    ;
    public Object getValue() { return null; }
    public static Object inverse(com.pf.makeupcam.utility.AspectRatio a0) { return null; }
    public boolean matches(int a0, int a1) { return false; }
}

// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class ShadeFinderQualityCheck {
    public final SkinCare.SkinCareCheckResult result;
    public final boolean enabled;
    public ShadeFinderQualityCheck(SkinCare.SkinCareCheckResult result, boolean enabled) {
        this.result = result;
        this.enabled = enabled;
    }

    public enum WarningType {
        KEEP_FACE_IN_CENTER,
        TOO_DARK,
        BAD_LIGHTING,
        LOOK_STRAIGHT,
        TOO_FAR,
        NOT_SUPPORT_ORIENTATION,
        ;
    }
}

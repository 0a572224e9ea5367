// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

// What the shade finder reports for a frame: the measured skin colour and its closest matches.
public class ShadeFinderReport {
    public int skin_color;
    public int pantone_color;
    public String imatch_color_name_1st;
    public String imatch_color_name_2nd;
    public ShadeFinderReport() {
    }

    public ShadeFinderReport(ShadeFinderReport other) {
        skin_color = other.skin_color;
        pantone_color = other.pantone_color;
        imatch_color_name_1st = other.imatch_color_name_1st;
        imatch_color_name_2nd = other.imatch_color_name_2nd;
    }
    public interface Listener {
        void onReport(ShadeFinderReport shadeFinderReport, SkinCare.SkinCareCheckResult skinCareCheckResult, LiveMakeupCtrl.FrameData frameData);
    }
}

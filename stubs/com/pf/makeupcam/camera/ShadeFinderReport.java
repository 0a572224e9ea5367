// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

// What the shade finder reports for a frame: the measured skin colour and its closest matches.
public class ShadeFinderReport {
    public int skin_color;
    public int pantone_color;
    public java.lang.String imatch_color_name_1st;
    public java.lang.String imatch_color_name_2nd;
    public ShadeFinderReport() {}
    public ShadeFinderReport(com.pf.makeupcam.camera.ShadeFinderReport a0) {
        skin_color = a0.skin_color;
        pantone_color = a0.pantone_color;
        imatch_color_name_1st = a0.imatch_color_name_1st;
        imatch_color_name_2nd = a0.imatch_color_name_2nd;
    }
    public interface Listener {
        void onReport(com.pf.makeupcam.camera.ShadeFinderReport a0, com.pf.makeupcam.camera.SkinCare.SkinCareCheckResult a1, com.pf.makeupcam.camera.LiveMakeupCtrl.FrameData a2);
    }
}

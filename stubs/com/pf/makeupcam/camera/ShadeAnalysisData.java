// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class ShadeAnalysisData {
    public final com.pf.makeupcam.camera.ShadeFinderReport report;
    public final com.pf.makeupcam.camera.ShadeFinderQualityCheck qualityCheck;
    public ShadeAnalysisData(com.pf.makeupcam.camera.ShadeFinderReport report, com.pf.makeupcam.camera.ShadeFinderQualityCheck qualityCheck) { this.report = report; this.qualityCheck = qualityCheck; }
}

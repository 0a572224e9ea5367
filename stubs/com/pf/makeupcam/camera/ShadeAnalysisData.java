// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class ShadeAnalysisData {
    public final ShadeFinderReport report;
    public final ShadeFinderQualityCheck qualityCheck;
    public ShadeAnalysisData(ShadeFinderReport report, ShadeFinderQualityCheck qualityCheck) {
        this.report = report;
        this.qualityCheck = qualityCheck;
    }
}

// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class SkinCare {
    public static Object SkinAnalysisParameters;
    public static class SkinAnalysisParameters {
    }
    public static class SkinAnalysisReport {
        public int spot_report;
        public int texture_report;
        public int wrinkle_report;
        public int dark_circle_report;
        public int total_score;
        public Object skin_age;
    }
    public static class SkinCareCheckResult {
        public int m_face_frontal_quality;
        public int m_face_area_quality;
        public int m_lighting_quality;
        public int m_naked_eye_quality;
        public boolean m_is_face_detected;
    }
}

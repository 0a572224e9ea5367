// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class SkinCare {
    // Which skin features the analysis reports; the caller builds it as create() then setAll(..) setWrinkle(..) setSpot(..) setTexture(..) setDarkCircle(..).
    public static class SkinAnalysisParameters {
        public boolean all;
        public boolean wrinkle;
        public boolean spot;
        public boolean texture;
        public boolean darkCircle;
        public static SkinCare.SkinAnalysisParameters create() {
            return new SkinAnalysisParameters();
        }

        public SkinCare.SkinAnalysisParameters setAll(boolean all) {
            this.all = all;
            return this;
        }

        public SkinCare.SkinAnalysisParameters setWrinkle(boolean wrinkle) {
            this.wrinkle = wrinkle;
            return this;
        }

        public SkinCare.SkinAnalysisParameters setSpot(boolean spot) {
            this.spot = spot;
            return this;
        }

        public SkinCare.SkinAnalysisParameters setTexture(boolean texture) {
            this.texture = texture;
            return this;
        }

        public SkinCare.SkinAnalysisParameters setDarkCircle(boolean darkCircle) {
            this.darkCircle = darkCircle;
            return this;
        }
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
        public SkinCareCheckResult() {
        }

        public SkinCareCheckResult(SkinCare.SkinCareCheckResult other) {
            m_face_frontal_quality = other.m_face_frontal_quality; m_face_area_quality = other.m_face_area_quality; m_lighting_quality = other.m_lighting_quality;
            m_naked_eye_quality = other.m_naked_eye_quality; m_is_face_detected = other.m_is_face_detected;
        }
    }
}

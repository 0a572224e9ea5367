package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import java.util.ArrayList;
import java.util.List;

public class SessionData {
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.SessionData.FoundationData getFoundation() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.SessionData.MakeupData getMakeup(BeautyMode p0) { return null; }
    public void setFoundation(FoundationData p0) { this.fFoundation = p0; }
    private FoundationData fFoundation;
    public static class FoundationData {
        public FoundationData() { }
        public FoundationData(Object p0) { }
        public List<YMKPrimitiveData.MakeupColor> getColors() { return new ArrayList<>(); }
        public Object getIntensityMode() { return fIntensityMode; }
        public boolean getSkuInfo() { return false; }
        public void setColor(Object p0) { this.fColor = p0; }
        public void setColors(List p0) { this.fColors = p0; }
        public void setIntensity(Object p0) { this.fIntensity = p0; }
        public void setIntensityMode(Object p0) { this.fIntensityMode = p0; }
        private Object fColor;
        private List fColors;
        private Object fIntensity;
        private Object fIntensityMode;
    }
    public static class MakeupData {
        public Object getColor() { return null; }
        public List<YMKPrimitiveData.MakeupColor> getColors() { return new ArrayList<>(); }
        public int getIntensity() { return 0; }
        public String getPaletteGuid() { return null; }
    }
}

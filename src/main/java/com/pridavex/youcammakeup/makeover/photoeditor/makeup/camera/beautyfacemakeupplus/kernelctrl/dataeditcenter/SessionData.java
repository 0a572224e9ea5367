package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import java.util.List;

public class SessionData {
    public SessionData.FoundationData getFoundation() { return null; }
    public SessionData.MakeupData getMakeup(BeautyMode p0) { return null; }
    public void setFoundation(FoundationData p0) { }
    public static class FoundationData {
        public List<YMKPrimitiveData.MakeupColor> getColors() { return null; }
        public Object getIntensityMode() { return null; }
        public boolean getSkuInfo() { return false; }
        public void setColor(Object p0) { }
        public void setColors(List p0) { }
        public void setIntensity(Object p0) { }
        public void setIntensityMode(Object p0) { }
    }
    public static class MakeupData {
        public Object getColor() { return null; }
        public List<YMKPrimitiveData.MakeupColor> getColors() { return null; }
        public int getIntensity() { return 0; }
        public String getPaletteGuid() { return null; }
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;

public class BeautifierTaskInfo {
    public static Object a() { return null; }
    public static Object builder() { return null; }
    public boolean forceFaceAlignment() { return false; }
    public static Object getBuilder() { return null; }
    public ViewEngineImage getImage() { return null; }
    public Object getResultBuffer() { return null; }
    public boolean getResultBufferType() { return false; }
    public boolean hasResult() { return false; }
    public boolean isApplied() { return false; }
    public boolean isExport() { return false; }
    public boolean isFinalOutput() { return false; }
    public boolean isWatermarkAllowed() { return false; }
    public boolean needSaveHistory() { return false; }
    public boolean needsResultBuffer() { return false; }
    public static Object newBuilder() { return null; }
    public boolean reportsErrors() { return false; }
    public void setResultBuffer(ViewEngineImage p0) { }
    public void setSuccess(Boolean p0) { }
    public void setSuccess(boolean p0) { }
    public boolean shouldSaveHistory() { return false; }
    public boolean shouldUpdateViewEngine() { return false; }
    public boolean updatesAccessories() { return false; }
    public boolean useCachedSource() { return false; }
    public static class Builder {
        public BeautifierTaskInfo build() { return null; }
        public Object fullImage() { return null; }
    }
    public static enum ResultBufferType {
        ACCESSORY, VENUS;
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;

public class BeautifierTaskInfo {
    public BeautifierTaskInfo() { }
    public BeautifierTaskInfo(BeautifierTaskInfo p0) { }
    public static Object a() { return null; }
    public static Object builder() { return null; }
    public boolean forceFaceAlignment() { return false; }
    public static Object getBuilder() { return null; }
    public ViewEngineImage getImage() { return null; }
    public ViewEngineImage getResultBuffer() { return fResultBuffer; }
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
    public void setRenderInfo(Object p0) { this.fRenderInfo = p0; }
    public void setResultBuffer(ViewEngineImage p0) { this.fResultBuffer = p0; }
    public void setSuccess(Boolean p0) { this.fSuccess = p0; }
    public void setSuccess(boolean p0) { }
    public boolean shouldSaveHistory() { return false; }
    public boolean shouldUpdateViewEngine() { return false; }
    public boolean updatesAccessories() { return false; }
    public boolean useCachedSource() { return false; }
    private Object fRenderInfo;
    private ViewEngineImage fResultBuffer;
    private Boolean fSuccess;
    public static class Builder {
        public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo build() { return null; }
        public Object fullImage() { return null; }
        public Object intensity(int p0) { return null; }
    }
    public static enum ResultBufferType {
        ACCESSORY, VENUS;
    }
}

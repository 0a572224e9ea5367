package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

public class LiveDemoConfigHelper {
    public Object getFilterParams() { return null; }
    public Object getFilterSetting() { return null; }
    public int getFilterStrength() { return 0; }
    public static LiveDemoConfigHelper getInstance() { return null; }
    public Object getRemoteParams() { return null; }
    public int getZoomLevel() { return 0; }
    public boolean isAutoFocusEnabled() { return false; }
    public boolean isContinuousFocusEnabled() { return false; }
    public boolean isDebugFps() { return false; }
    public boolean isDemoMode() { return false; }
    public boolean isEnabled() { return false; }
    public boolean isFocusEnabled() { return false; }
    public boolean isFocusOverrideEnabled() { return false; }
    public boolean isFpsLogEnabled() { return false; }
    public boolean isRemoteParamEnabled() { return false; }
    public boolean isShowFps() { return false; }
    public boolean isZoomEnabled() { return false; }
}

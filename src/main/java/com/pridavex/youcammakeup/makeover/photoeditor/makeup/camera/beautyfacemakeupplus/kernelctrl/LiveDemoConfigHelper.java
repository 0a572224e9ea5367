package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.content.Context;
import android.content.SharedPreferences;
import com.pf.common.AppContext;

public class LiveDemoConfigHelper {
    public Object getFilterParams() { return null; }
    public Object getFilterSetting() { return null; }
    public int getFilterStrength() { return 0; }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.LiveDemoConfigHelper getInstance() { return null; }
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
    private static SharedPreferences prefs() { return AppContext.get().getSharedPreferences("LiveDemoConfigHelper", Context.MODE_PRIVATE); }
}

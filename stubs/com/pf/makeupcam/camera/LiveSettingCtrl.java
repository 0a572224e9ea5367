// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import com.pf.ymk.model.YMKPrimitiveData;

// The live camera's look settings, read from the camera session.
public class LiveSettingCtrl {
    private static final LiveSettingCtrl INSTANCE = new LiveSettingCtrl();
    public static LiveSettingCtrl getInstance() {
        return INSTANCE;
    }

    public String getLookKey() {
        return CameraSession.getInstance().getLookGuid();
    }

    public YMKPrimitiveData.LookData getUsingLook() {
        YMKPrimitiveData.LookData look = CameraSession.getInstance().getLookData();
        return look != null ? look : YMKPrimitiveData.LookData.NONE;
    }
}

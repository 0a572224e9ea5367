/*
 * Camera screen for the shop flow: it registers its own key with CameraSession before the
 * inherited camera setup runs, and releases the session after the activity is destroyed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.Bundle;

import com.pf.makeupcam.camera.CameraSession;

/**
 * Camera Activity dedicated to shop context.
 */
public class ShopCameraActivity extends CameraActivity {

    private final String liveSettingKey = "SHOP_CAM_LIVE_SETTING_CTRL_KEY";

    public ShopCameraActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the session already holds the key while the
        // inherited setup runs.
        CameraSession.register(liveSettingKey);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraSession.release();
    }
}

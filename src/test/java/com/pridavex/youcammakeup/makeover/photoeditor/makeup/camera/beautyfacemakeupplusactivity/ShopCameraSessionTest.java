package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;


import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/**
 * J8: the shop camera works on its own camera session (registered before its camera is set up and
 * released when it closes), so the makeup levels of the main camera are kept and come back after it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopCameraSessionTest {

    @Test
    public void shopCameraLeavesTheMainCameraLevelsAsTheyWere() {
        LiveMakeupCameraTest.startApp();
        // The main camera's session is the one in use (an earlier test may have left a screen's own).
        CameraSession.release();
        CameraSession.getInstance().setLevel(BeautyMode.EYE_LASHES, 30);
        try {
            ActivityController<ShopCameraActivity> shop = Robolectric.buildActivity(ShopCameraActivity.class).setup();
            assertEquals(0, CameraSession.getLevel(BeautyMode.EYE_LASHES));
            CameraSession.getInstance().setLevel(BeautyMode.EYE_LASHES, 70);

            shop.pause().stop().destroy();
            assertEquals(30, CameraSession.getLevel(BeautyMode.EYE_LASHES));
        } finally {
            CameraSession.getMainSession().reset(BeautyMode.EYE_LASHES);
        }
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the favourites tab of the live camera: refused with a notice while no look is a favourite, selected once one is. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteLooksTest {

    @Test
    public void favoritesTabOpensOnlyWithAFavoriteLook() {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(SplashActivity.class).setup();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("LiveCameraMode", true)).setup().get();
        LiveMakeupCameraTest.frame(camera);

        camera.findViewById(R.id.tabFavoriteLooks).performClick();
        LiveMakeupCameraTest.frame(camera);
        assertFalse(camera.findViewById(R.id.iconFavorite).isSelected());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.dismiss();

        PanelDataCenter.addFavoriteLook("look-1").blockingGet();
        camera.findViewById(R.id.tabFavoriteLooks).performClick();
        LiveMakeupCameraTest.frame(camera);
        assertTrue(camera.findViewById(R.id.iconFavorite).isSelected());
    }
}

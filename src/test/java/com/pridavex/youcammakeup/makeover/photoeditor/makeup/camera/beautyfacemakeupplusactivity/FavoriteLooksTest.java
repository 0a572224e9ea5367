package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Dialog;
import android.content.Intent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J9: the favourites tab of the live camera: refused with a notice while no look is a favourite, selected once one is. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteLooksTest {

    @Test
    public void favoritesTabOpensOnlyWithAFavoriteLook() {
        LiveMakeupCameraTest.startApp();
        CameraActivity camera = LiveMakeupCameraTest.openCamera(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("LiveCameraMode", true));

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

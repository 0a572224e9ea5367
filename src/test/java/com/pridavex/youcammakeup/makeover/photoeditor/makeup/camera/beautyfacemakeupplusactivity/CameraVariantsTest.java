package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.os.Bundle;

import com.cyberlink.beautycircle.BcPreferences;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J8: every camera variant (hair, shop, SKU restore, live preview, and the simple, extended and
 * look types) opens on its preview; the SKU-restore camera, brought back, takes the last SKU tried.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraVariantsTest {

    @Test
    public void eachVariantOpensOnTheCameraPreview() {
        LiveMakeupCameraTest.startApp();
        Class<?>[] screens = {HairCameraActivity.class, ShopCameraActivity.class, LiveCameraActivity.class, LivePreviewActivity.class};
        for (Class<?> screen : screens) {
            assertOpens(new Intent(RuntimeEnvironment.getApplication(), screen));
        }
        for (String type : new String[]{"simple", "extended", "look"}) {
            assertOpens(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("CameraType", type));
        }

        // SKU restore: the live camera brought back with no SKU in its intent takes the last one tried.
        BcPreferences.get().edit().putString("PREF_SKU_GUID", "sku-1").putString("PREF_SKU_TYPE", "lipstick").apply();
        // Brought back by the system with its saved state, as after the process was ended.
        LiveCameraActivity live = Robolectric.buildActivity(LiveCameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveCameraActivity.class)).setup(new Bundle()).get();
        Intent restored = live.getIntent();
        assertEquals("sku-1", restored.getStringExtra("extra_sku_guid"));
        assertEquals("lipstick", restored.getStringExtra("extra_sku_type"));
        assertTrue(restored.getBooleanExtra("LiveCameraMode", false));
    }

    @SuppressWarnings("unchecked")
    private static void assertOpens(Intent intent) {
        CameraActivity camera;
        try {
            camera = Robolectric.buildActivity((Class<CameraActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        LiveMakeupCameraTest.frame(camera);
        String what = intent.getComponent().getShortClassName() + " " + intent.getStringExtra("CameraType");
        assertTrue(what, camera.findViewById(R.id.cameraView) instanceof GPUImageCameraView);
        assertFalse(what, camera.isFinishing());
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveMakeupCategoryPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraLipstickPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.ColorEffectPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.LookEffectPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7: the live makeup camera opens on its tab bar; the effects, looks and makeup tabs each bring
 * their panel, and a makeup category from the makeup list brings its palette panel.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMakeupCameraTest {

    @Test
    public void tabsAndMakeupCategoryBringTheirPanels() {
        startApp();
        CameraActivity camera = openCamera(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("LiveCameraMode", true));

        camera.findViewById(R.id.tabEffects).performClick();
        frame(camera);
        assertTrue(panel(camera) instanceof ColorEffectPanel);
        assertTrue(camera.findViewById(R.id.labelEffects).isSelected());

        camera.findViewById(R.id.tabLooks).performClick();
        frame(camera);
        assertTrue(panel(camera) instanceof LookEffectPanel);
        assertFalse(camera.findViewById(R.id.labelEffects).isSelected());

        camera.findViewById(R.id.tabMakeup).performClick();
        frame(camera);
        assertTrue(panel(camera) instanceof LiveMakeupCategoryPanel);
        assertTrue(camera.findViewById(R.id.labelMakeup).isSelected());

        View lipGloss = ScreenTexts.find(camera.findViewById(R.id.liveMakeupPanelContainer), "Lip gloss");
        assertNotNull(lipGloss);
        ((View) lipGloss.getParent()).performClick();
        frame(camera);
        assertTrue(String.valueOf(panel(camera)), panel(camera) instanceof CameraLipstickPanel);
        assertFalse(camera.isFinishing());
    }

    private static Fragment panel(CameraActivity camera) {
        return camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer);
    }


    /**
     * The app has started up (the camera otherwise skips its setup) with the camera permission;
     * drawn frames don't move the clock.
     */
    static void startApp() {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** Opens the camera screen with the intent and lets it settle. */
    static CameraActivity openCamera(Intent intent) {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        frame(camera);
        return camera;
    }

    /**
     * Runs the posted work and lets drawn frames pass (a panel is put in place after a layout
     * pass and its list is filled in a later one), waiting out the tab bar's half-second guard against
     * double taps.
     */
    static void frame(CameraActivity activity) {
        for (int i = 0; i < 4; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }
}

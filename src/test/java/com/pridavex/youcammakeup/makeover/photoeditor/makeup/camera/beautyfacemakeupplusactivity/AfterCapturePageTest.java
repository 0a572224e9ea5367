package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.provider.MediaStore;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.CameraRedirectPageUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: the after-capture page host. With no brand settings the result page is the one chosen;
 * while the session holds no captured face it opens no page and waits (for the plain and the
 * camera-intent entries alike).
 */
@RunWith(RobolectricTestRunner.class)
public class AfterCapturePageTest {

    @Test
    public void resultPageIsChosenAndNothingOpensWithoutACapturedFace() {
        ShadowChoreographer.setPaused(true);
        Intent[] entries = {
                new Intent(RuntimeEnvironment.getApplication(), LandscapeCollageShareActivity.class),
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setClass(RuntimeEnvironment.getApplication(), LandscapeCollageShareActivity.class)};
        for (Intent entry : entries) {
            LandscapeCollageShareActivity host = Robolectric.buildActivity(LandscapeCollageShareActivity.class, entry).setup().get();
            shadowOf(host.getMainLooper()).idle();
            assertEquals(CameraRedirectPageUnit.Page.RESULT, CameraRedirectPageUnit.Page.fromIntent(host.getIntent()));
            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(CameraRedirectPageUnit.isRedirecting(host));
            assertFalse(host.isFinishing());
        }
    }
}

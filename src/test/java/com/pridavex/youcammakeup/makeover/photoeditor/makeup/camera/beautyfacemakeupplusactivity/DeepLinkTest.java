package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.net.Uri;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.VideoConsultationRedirectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J42: a ymk:// link opens its screen with the link; a one-on-one link opens the consultation
 * redirect on its tile page; a link the app does not know is answered with an error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static DeepLinkActivity open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, intent).setup().get();
        ScreenTexts.await(() -> true);
        return activity;
    }

    @Test
    public void linksOpenTheirScreens() {
        ShadowChoreographer.setPaused(true);
        String camera = "ymk://action_makeupcam/lipstick?PaletteGuid=p1";
        Intent next = shadowOf(open(camera)).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(camera, next.getDataString());

        next = shadowOf(open("ymk://action/oneonone?SourceType=push")).getNextStartedActivity();
        assertEquals(VideoConsultationRedirectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(VideoConsultationRedirectActivity.RedirectPage.TILE.ordinal(), next.getIntExtra("page", -1));
        assertEquals("push", next.getStringExtra("SourceType"));

        DeepLinkActivity unknown = open("ymk://no_such_action");
        assertNotNull(ScreenTexts.find(ScreenTexts.dialog(), unknown.getString(2131689506)));
        ScreenTexts.find(ScreenTexts.dialog(), unknown.getString(R.string.dialog_OK)).performClick();
        assertTrue(ScreenTexts.await(unknown::isFinishing));
    }
}

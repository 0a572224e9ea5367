package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17: the QR code page of a saved photo shows the code it was given, and closes. The program opens
 * it only from the camera's after-capture collage page (SaveMyLookCollageShareDialog's QR code
 * button, with the saved photo's URI), which CameraRedirectPageUnit shows after a capture for a
 * consultation brand or a contest's intent; no short route leads there from the launcher, so the
 * test starts the page with the intent that button sends.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoQRCodeTest extends ScreenTestBase {

    @Test
    public void showsTheGivenCodeAndCloses() {
        Intent intent = new Intent().putExtra("KEY_IMAGE_URI", Uri.parse("file:///sdcard/photo.jpg"))
                .putExtra("KEY_QR_CODE_URI", Uri.parse("file:///sdcard/qr.png"));
        PhotoQRCodeActivity page = Robolectric.buildActivity(PhotoQRCodeActivity.class, intent).setup().get();
        // The loading circle goes as soon as the code is shown.
        assertEquals(View.GONE, page.findViewById(2131299258).getVisibility());

        page.findViewById(2131299253).performClick();
        assertTrue(page.isFinishing());
        // Alone in its task, closing goes back to the launcher.
        assertEquals(LauncherActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}

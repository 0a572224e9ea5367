package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.widget.VideoView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recorded video opens in the player; save moves it into the gallery folder for the media scanner; cancel goes back to the camera. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends ScreenTestBase {

    @Test
    public void recordedVideoPlaysSavesAndCancelReturnsToCamera() throws Exception {
        // Saved to the app's storage folder (the setting's "SD Card" choice): Android's data
        // directory does not exist on the test host, so it would have no free space.
        PreferenceHelper.putString("PHOTO_SAVE_PATH", "SD Card");
        File recorded = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recorded.mp4");
        Files.write(recorded.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The recording's file and size, as the camera hands them to the player when it stops
        // recording (the shutter's path there: CaptureTest; no code of the program switches the
        // camera to video mode, so the player is reached only from a mode the test sets).
        Exporter.VideoSaveInfo info = new Exporter.VideoSaveInfo.Builder().setPath(recorded.getPath()).setWidth(720).setHeight(1280).build();

        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("INTENT_VIDEO_SAVE_INFO", info)).setup().get();
        assertFalse(player.isFinishing());
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(info.path, shadowOf(video).getVideoURIString());

        // Save moves the recording into the gallery folder and asks the media scanner to add it
        // (the result page opens when the scanner answers, which no scanner does on the test host).
        player.findViewById(R.id.next).performClick();
        assertFalse("the recording was moved", recorded.exists());
        Set<String> scanned = ShadowMediaScannerConnection.getSavedPaths();
        assertEquals(1, scanned.size());
        String saved = scanned.iterator().next();
        assertTrue(saved, new File(saved).exists() && saved.endsWith(".mp4"));

        player.findViewById(R.id.cancel).performClick();
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("KEEP_CURRENT_SETTING", false));
        assertTrue(player.isFinishing());
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKPhoto_QrcodeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17: the QR code page of a photo the editor saved shows the photo while its code is made, and
 * closes. The program opens it only from the camera's after-capture collage page
 * (SaveMyLookCollageShareDialog's QR code button, with the saved photo's file URI), which
 * CameraRedirectPageUnit shows after a capture for a consultation brand or a contest's intent; no
 * short route leads there from the launcher, so the test starts the page with the intent that
 * button sends. The page shows the photo through ImageView.setImageURI, which decodes with
 * ImageDecoder: the host's native graphics (Robolectric's legacy graphics make no decoder for a
 * file).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoQRCodeTest extends ScreenTestBase {

    @Test
    public void showsTheSavedPhotoAndCloses() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        editor.findViewById(R.id.saveButton).performClick();
        assertTrue(LiveMakeupCameraTest.await(() -> ShadowToast.getTextOfLatestToast() != null));
        File saved;
        try (Stream<Path> files = Files.walk(pictures.toPath())) {
            saved = files.filter(file -> file.toString().endsWith(".jpg")).findFirst().get().toFile();
        }

        Intent intent = new Intent(editor, PhotoQRCodeActivity.class).putExtra("KEY_IMAGE_URI", Uri.parse("file://" + saved.getPath()));
        YMKPhoto_QrcodeEvent.Source.B_A_CARD.putIntoIntent(intent);
        PhotoQRCodeActivity page = Robolectric.buildActivity(PhotoQRCodeActivity.class, intent).setup().get();
        // The saved photo is shown, at the edited photo's size, while the code is made.
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) page.findViewById(2131299257)).getDrawable();
        assertEquals(200, photo.getBitmap().getWidth());
        assertEquals(View.VISIBLE, page.findViewById(2131299258).getVisibility());

        page.findViewById(2131299253).performClick();
        assertTrue(page.isFinishing());
        // Alone in its task, closing goes back to the launcher.
        assertEquals(LauncherActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyberlink.youcammakeup.jniproxy.AiProductPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AI beauty advisor's photo picker (its start is the brand promotion page's, a web
 * page of the brand's; the app opens that page only from the share page's returnAIPage, with no
 * address): a photo on which no face is found ends the scan with its error before any upload; one
 * for which the server has no similar looks ends it with a message; another is uploaded and its
 * similar looks open on the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class AiBaPhotoPickerTest extends ScreenTestBase {

    @Test
    public void aPhotoWithoutSimilarLooksEndsTheScanAndAnotherOpensItsLooks() throws Exception {
        // The folder of the brand's promotion page, as the page worked it out when first loaded.
        Field folder = AiBaPhotoPickerActivity.class.getDeclaredField("sampleDirectory");
        folder.setAccessible(true);
        File dir = new File((String) folder.get(null));
        assertTrue(dir.mkdirs() || dir.isDirectory());
        writePhoto(dir, "face1");
        writePhoto(dir, "face2");

        try (ReplyServer server = new ReplyServer()) {
            server.reply("server_timestamp", "{\"status\":\"OK\",\"timestamp\":\"1700000000000\"}");
            server.reply("upload_for_ai_ba", "{\"status\":\"OK\",\"recommendations\":[]}");
            // The engine finds no face on the photo: the scan shows its error and uploads nothing.
            AiProductPanel.setPhotoFaces(Collections.emptyList());
            try {
                Activity noFace = scan(pick(1));
                assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), noFace.getString(R.string.network_fail)) != null));
                // (The app's other background requests, such as the engine's model names, may come.)
                assertTrue(server.asked.toString(), server.asked.stream().noneMatch(url -> url.contains("upload_for_ai_ba")));
                ScreenTexts.find(ScreenTexts.dialog(), noFace.getString(R.string.alertOK)).performClick();
            } finally {
                AiProductPanel.setPhotoFaces(null);
            }
            Activity none = scan(pick(1));
            assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), none.getString(R.string.common_CannotFindProduct)) != null));
            ScreenTexts.find(ScreenTexts.dialog(), none.getString(R.string.alertOK)).performClick();
            assertTrue(none.isFinishing());

            server.reply("upload_for_ai_ba", "{\"status\":\"OK\",\"base_path\":\"" + server.address() + "/looks/\",\"recommendations\":["
                    + "{\"id\":1,\"postid\":\"p1\",\"similarity\":\"0.9\",\"small_thumbnail\":\"1s.jpg\"},"
                    + "{\"id\":2,\"postid\":\"p2\",\"similarity\":\"0.8\",\"small_thumbnail\":\"2s.jpg\"}]}");

            Activity face = scan(pick(0));
            // The scan animation ends on its next round once the looks are in.
            assertTrue(ScreenTexts.await(() -> shadowOf(face).peekNextStartedActivity() != null));
            Intent result = shadowOf(face).getNextStartedActivity();
            assertEquals(AiBaResultPageActivity.class.getName(), result.getComponent().getClassName());
            assertEquals(new File(dir, "face1.jpg").getPath(), result.getStringExtra("AI_BA_IMAGE_PATH"));

            AiBaResultPageActivity page = Robolectric.buildActivity(AiBaResultPageActivity.class, result).setup().get();
            RecyclerView looks = page.findViewById(R.id.similarResultRecyclerView);
            assertTrue(ScreenTexts.await(() -> looks.getAdapter() != null));
            // The user's photo first, then the two similar looks.
            assertEquals(3, looks.getAdapter().getItemCount());
        }
    }

    /**
     * The advisor's camera (the scan page's way back when it came from the camera) runs the GPU
     * benchmark on a device not measured before, and skips it once one is stored.
     */
    @Test
    public void theCameraRunsTheBenchmarkOnlyOnADeviceNotMeasured() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CameraCtrl.getPermissions().toArray(new String[0]));
        AiBaCameraActivity first = Robolectric.buildActivity(AiBaCameraActivity.class).setup().get();
        assertEquals(GpuBenchmarkActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        QuickLaunchPreferenceHelper.QuickLaunchStore.markBenchmarked();
        AiBaCameraActivity measured = Robolectric.buildActivity(AiBaCameraActivity.class).setup().get();
        assertNull(shadowOf(measured).getNextStartedActivity());
    }

    private static void writePhoto(File dir, String name) throws Exception {
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        for (String file : new String[] {name + ".jpg", name + "s.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /** Opens the picker and taps the sample photo at the position: the scan intent it starts. */
    private static Intent pick(int position) {
        AiBaPhotoPickerActivity activity = Robolectric.buildActivity(AiBaPhotoPickerActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.photosDisplayRecyclerView);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(position).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AiBaPhotoScanActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("AI_BA_IS_SAMPLE_PHOTO", false));
        return next;
    }

    private static Activity scan(Intent intent) {
        return Robolectric.buildActivity(AiBaPhotoScanActivity.class, intent).setup().get();
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29: the AI beauty advisor's sample photos open the face scan of the picked photo. */
@RunWith(RobolectricTestRunner.class)
public class AiBaPhotoPickerTest extends ScreenTestBase {

    @Test
    public void pickingASamplePhotoScansIt() throws Exception {
        // The folder of the brand's promotion page, as the page worked it out when first loaded.
        Field folder = AiBaPhotoPickerActivity.class.getDeclaredField("sampleDirectory");
        folder.setAccessible(true);
        File dir = new File((String) folder.get(null));
        assertTrue(dir.mkdirs() || dir.isDirectory());
        new File(dir, "face1s.jpg").createNewFile();
        new File(dir, "face2s.jpg").createNewFile();

        AiBaPhotoPickerActivity activity = Robolectric.buildActivity(AiBaPhotoPickerActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.photosDisplayRecyclerView);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.getChildAt(1).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AiBaPhotoScanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(dir, "face2.jpg").getPath(), next.getStringExtra("AI_BA_IMAGE_PATH"));
        assertTrue(next.getBooleanExtra("AI_BA_IS_SAMPLE_PHOTO", false));
    }
}

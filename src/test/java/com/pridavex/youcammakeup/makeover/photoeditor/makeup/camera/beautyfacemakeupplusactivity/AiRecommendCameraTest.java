package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J30: the AI recommend camera asks for a face photo and its back button leaves the camera. */
@RunWith(RobolectricTestRunner.class)
public class AiRecommendCameraTest extends ScreenTestBase {

    @Test
    public void showsTheSnapHintAndBackLeaves() {
        AiRecommendCameraActivity activity = Robolectric.buildActivity(AiRecommendCameraActivity.class).setup().get();

        TextView hint = activity.findViewById(0x7f09014b);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("Take a photo of your face", hint.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(0x7f09014a).getVisibility());

        activity.findViewById(0x7f0903de).performClick();
        assertTrue(activity.isFinishing());
    }
}

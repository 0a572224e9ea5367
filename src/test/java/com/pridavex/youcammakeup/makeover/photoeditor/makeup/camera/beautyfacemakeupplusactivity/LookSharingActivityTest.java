package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18: without an edited photo the share page sends the user home; with one it checks the post
 * in order: a title first, then a look actually applied. The program opens it only from the look's
 * detail page (DetailDialog's share button, with the look's Guid), which the camera's after-capture
 * page shows for a consultation brand (CameraRedirectPageUnit's DETAIL page); no short route leads
 * there from the launcher, so the test starts the page with the intent that button sends.
 */
@RunWith(RobolectricTestRunner.class)
public class LookSharingActivityTest extends ScreenTestBase {

    /** The edited photo is kept in a static holder: this test and the ones after it start without it. */
    @Before
    @After
    public void forgetThePhoto() {
        StatusManager.getInstance().clearImageStates();
        StatusManager.getInstance().reset();
    }

    @Test
    public void sharePageNeedsPhotoThenTitleThenAppliedLook() {
        LookSharingActivity noPhoto = Robolectric.buildActivity(LookSharingActivity.class).create().get();
        assertEquals(LauncherActivity.class.getName(), shadowOf(noPhoto).getNextStartedActivity().getComponent().getClassName());
        assertTrue(noPhoto.isFinishing());

        StatusManager status = StatusManager.getInstance();
        status.setImageId(7L, null);
        DataEditCenter2 look = new DataEditCenter2();
        look.set(new DataEditCenter());
        status.saveImageState(new ImageStateInfo.ImageStateInfoBuilder().instanceId(7L).dataEditCenter(look).build(),
                new ViewEngineImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookSharingActivity.class).putExtra("Guid", "look_1");
        LookSharingActivity activity = Robolectric.buildActivity(LookSharingActivity.class, intent).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        View submit = activity.findViewById(2131299965);

        submit.performClick();
        assertNotNull(ScreenTexts.find(ScreenTexts.dialog(), activity.getString(2131691896)));

        ((EditText) activity.findViewById(2131296498)).setText("My look");
        submit.performClick();
        assertNotNull(ScreenTexts.find(ScreenTexts.dialog(), activity.getString(2131691830)));
        assertFalse(activity.isFinishing());
    }
}

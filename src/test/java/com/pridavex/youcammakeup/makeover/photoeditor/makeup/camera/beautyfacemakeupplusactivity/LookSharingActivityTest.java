package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.StylistTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;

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
 * Without an edited photo the share page sends the user home; on a look saved in the editor
 * (a lipstick colour) it lists the look's product and details, and a post needs a title first.
 * The program opens it only from the look's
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
    public void sharePageNeedsPhotoThenListsTheSavedLook() throws Exception {
        LookSharingActivity noPhoto = Robolectric.buildActivity(LookSharingActivity.class).create().get();
        assertEquals(LauncherActivity.class.getName(), shadowOf(noPhoto).getNextStartedActivity().getComponent().getClassName());
        assertTrue(noPhoto.isFinishing());

        // The look: a lipstick colour tapped in the editor, saved with its favourite button.
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        ScreenTexts.find(editor.getWindow().getDecorView(), "Lipstick").performClick();
        StylistTest.frames(editor);
        StylistTest.tap(editor, R.id.paletteRecycler, 1, View.NO_ID);
        editor.closeCurrentPanel();
        SharedPreferences prefs = editor.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE);
        editor.findViewById(R.id.favorite).performClick();
        assertTrue(LiveMakeupCameraTest.await(() -> prefs.getBoolean("CustomLookSaved", false)));
        String look = StatusManager.getInstance().getDataEditCenter().getLookGuid();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookSharingActivity.class).putExtra("Guid", look);
        LookSharingActivity activity = Robolectric.buildActivity(LookSharingActivity.class, intent).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The page lists the look's lipstick: its product row comes first, then the details.
        View items = activity.findViewById(R.id.look_sharing_activity_view_5);
        assertNotNull(items.findViewById(R.id.productName));
        assertEquals("LIPSTICK", ((TextView) items.findViewById(R.id.title_4)).getText().toString());

        // A post needs a title first.
        activity.findViewById(R.id.submitButton_3).performClick();
        assertNotNull(ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.look_sharing_message)));
        assertFalse(activity.isFinishing());
    }
}

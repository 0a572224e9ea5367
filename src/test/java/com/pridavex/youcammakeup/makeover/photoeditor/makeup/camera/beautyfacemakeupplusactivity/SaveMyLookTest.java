package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Context;
import android.content.SharedPreferences;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J16: the editor's favourite button saves the made-up photo as my look, one of the user's own. */
@RunWith(RobolectricTestRunner.class)
public class SaveMyLookTest extends ScreenTestBase {

    @Test
    public void favouriteSavesTheLook() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        SharedPreferences prefs = editor.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE);

        editor.findViewById(R.id.favorite).performClick();
        assertTrue(LiveMakeupCameraTest.await(() -> prefs.getBoolean("CustomLookSaved", false)));

        // The editor now holds the saved look, one of the user's own.
        String look = StatusManager.getInstance().getDataEditCenter().getLookGuid();
        assertTrue(PanelDataCenter.isLookAvailable(look));
        assertEquals(PanelDataCenter.LookType.USERMADE, PanelDataCenter.getLookType(look));
    }
}

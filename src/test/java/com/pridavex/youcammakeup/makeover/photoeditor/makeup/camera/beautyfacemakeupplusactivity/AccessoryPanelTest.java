package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.support.v4.app.Fragment;

import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.accessory.EarringsPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J15: the editor's menu opens the earrings panel over the photo. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryPanelTest extends ScreenTestBase {

    @Test
    public void earringsOpenInTheEditor() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        Fragment panel = PhotoMakeupEditorTest.openFromMenu(editor, "Earrings");
        assertEquals(BeautyMode.EARRINGS, StatusManager.getInstance().getBeautyMode());
        assertTrue(panel instanceof EarringsPanel);
        assertNotNull(panel.getView());
        assertTrue(panel.isResumed());
    }
}

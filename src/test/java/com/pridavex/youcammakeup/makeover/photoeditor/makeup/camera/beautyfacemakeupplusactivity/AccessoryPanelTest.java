package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.support.v4.app.Fragment;

import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.accessory.EarringsPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J15: the earrings panel opens over the photo in the editor. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryPanelTest {

    @Test
    public void earringsOpenInTheEditor() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        Fragment panel = editor.showPanel(BeautyMode.EARRINGS);
        editor.getSupportFragmentManager().executePendingTransactions();
        assertTrue(panel instanceof EarringsPanel);
        assertNotNull(panel.getView());
        assertTrue(panel.isResumed());
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.SeekBar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature.SkinSmoothPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J14: retouch from the editor's menu: skin smoothing opens with its intensity bar. */
@RunWith(RobolectricTestRunner.class)
public class RetouchPanelTest extends ScreenTestBase {

    @Test
    public void smoothOpensTheSkinSmoothPanelWithItsIntensity() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        Fragment panel = PhotoMakeupEditorTest.openFromMenu(editor, "Smooth");
        assertTrue(panel instanceof SkinSmoothPanel);
        View bar = panel.getView().findViewById(R.id.sb_toolbar_seek_bar);
        assertTrue(bar instanceof SeekBar);
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.root_toolbar_seek_bar_integer_type).getVisibility());
    }
}

/*
 * Robolectric tests that drive the photo editor through PhotoMakeupEditorTest's helpers
 * (startEditor, openFromMenu, drag) and then check two things: the panel's own views, and the edit
 * state read from EditorKernel.currentEditCenterData(). Each test starts its own editor. A panel
 * is closed with closeCurrentPanel before the next one is opened from the menu. Checks on the edit
 * data are wrapped in LiveMakeupCameraTest.await rather than asserted at once.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.SeekBar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature.SkinSmoothPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Retouch from the editor's menu: skin smoothing opens with its intensity bar; blemish and red eye switch on and off. */
@RunWith(RobolectricTestRunner.class)
public class RetouchPanelTest extends ScreenTestBase {

    @Test
    public void smoothOpensTheSkinSmoothPanelWithItsIntensity() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        Fragment panel = PhotoMakeupEditorTest.openFromMenu(editor, "Smooth");
        // The panel's class is checked first, so a wrong menu entry fails here and not later on a
        // missing view.
        assertTrue(panel instanceof SkinSmoothPanel);
        View bar = panel.getView().findViewById(R.id.sb_toolbar_seek_bar);
        assertTrue(bar instanceof SeekBar);
        // The integer-type root must be visible, not merely present, for the bar to count as
        // shown.
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.root_toolbar_seek_bar_integer_type).getVisibility());
    }

    /** The blemish and red eye panels' toggles switch their edit on and off. */
    @Test
    public void blemishAndRedEyeTogglesSwitchTheEdit() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        View toggle = PhotoMakeupEditorTest.openFromMenu(editor, "Blemish").getView().findViewById(R.id.selectable_view_unit_view);
        assertTrue(toggle.isShown());
        toggle.performClick();
        // The same toggle view is clicked twice, and each click is followed by a check on the edit
        // data: first that blemish removal is on, then that it is off again.
        assertTrue(LiveMakeupCameraTest.await(() -> EditorKernel.currentEditCenterData().getBlemishRemoval()));
        toggle.performClick();
        assertTrue(LiveMakeupCameraTest.await(() -> !EditorKernel.currentEditCenterData().getBlemishRemoval()));
        // The blemish panel is closed before red eye is opened; the red eye toggle is found by the
        // same view id.
        editor.closeCurrentPanel();
        View redEye = PhotoMakeupEditorTest.openFromMenu(editor, "Red eye").getView().findViewById(R.id.selectable_view_unit_view);
        redEye.performClick();
        assertTrue(LiveMakeupCameraTest.await(() -> EditorKernel.currentEditCenterData().getRedEyeRemoval()));
        // The toggle's activated state must agree with the edit data that red eye removal is on.
        assertTrue(redEye.isActivated());
    }

    /** Opened again, the skin smoothing panel shows its bar at the smoothing set on the photo. */
    @Test
    public void smoothOpensAgainOnTheSmoothingSet() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        // Drags the bar of the newly opened panel to 60, and the next line waits until the edit
        // data holds exactly 60.
        PhotoMakeupEditorTest.drag(PhotoMakeupEditorTest.openFromMenu(editor, "Smooth"), 60);
        assertTrue(LiveMakeupCameraTest.await(() -> EditorKernel.currentEditCenterData().getSkinSmoother() == 60));
        editor.closeCurrentPanel();
        // A progress of 60 on the panel opened again means the bar was set from the photo's stored
        // smoothing.
        View panel = PhotoMakeupEditorTest.openFromMenu(editor, "Smooth").getView();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.root_toolbar_seek_bar_integer_type).getVisibility());
        assertEquals(60, ((SeekBar) panel.findViewById(R.id.sb_toolbar_seek_bar)).getProgress());
    }
}

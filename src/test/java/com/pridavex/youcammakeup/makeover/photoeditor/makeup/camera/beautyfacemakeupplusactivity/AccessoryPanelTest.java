/*
 * A Robolectric test opens the app database, starts the photo editor through
 * PhotoMakeupEditorTest's helpers and picks Earrings from its menu. It then checks that the status
 * manager's beauty mode, the panel's type and its resumed view all match. Finally, it taps a style
 * and polls the editor kernel's edit data for the applied earrings.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.BuiltInDatabaseTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.accessory.EarringsPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The editor's menu opens the earrings panel over the photo, listing its styles; a tapped style leaves no busy indicator up. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryPanelTest extends ScreenTestBase {

    @Test
    public void earringsOpenInTheEditor() throws Exception {
        // The database is opened before the editor starts.
        BuiltInDatabaseTest.openAppDatabase();
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        Fragment panel = PhotoMakeupEditorTest.openFromMenu(editor, "Earrings");
        assertEquals(BeautyMode.EARRINGS, StatusManager.getInstance().getBeautyMode());
        assertTrue(panel instanceof EarringsPanel);
        assertNotNull(panel.getView());
        assertTrue(panel.isResumed());
        // Its style list lays out the none row and the two built-in earrings.
        RecyclerView styles = panel.getView().findViewById(R.id.pattern_recycler);
        View root = editor.getWindow().getDecorView();
        // Each poll lays the window out again, so the recycler gets a chance to bind its rows
        // before the child count is read.
        assertTrue(LiveMakeupCameraTest.await(() -> {
            ScreenTexts.layout(root);
            return styles.getChildCount() == 3;
        }));
        // A tapped style is applied, and then no busy indicator stays over the editor (the panel's applies end).
        styles.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The instanceof check runs before the cast, so the poll returns false rather than
        // throwing while the effect is not yet positioned data with the expected sku guid.
        assertTrue(LiveMakeupCameraTest.await(() -> ScreenTexts.dialog() == null
                && EditorKernel.currentEditCenterData().getEffectLevel(BeautyMode.EARRINGS) instanceof DataEditCenter.PositionedEffectData
                && "builtin_earrings_drop".equals(((DataEditCenter.PositionedEffectData) EditorKernel.currentEditCenterData().getEffectLevel(BeautyMode.EARRINGS)).getSkuGuid())));
    }
}

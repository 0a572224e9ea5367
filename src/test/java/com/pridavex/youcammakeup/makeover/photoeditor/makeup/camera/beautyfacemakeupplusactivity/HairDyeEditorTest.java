package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J13: the editor's hair dye panel (the editor reached from the launcher's photo tile) lists the built-in
 * hair dye palettes: it opens on its two-colour strip, the none chip and the ombre palette; its category
 * toggle flips to the one-colour list, whose tapped colour stands in the photo's edit.
 */
@RunWith(RobolectricTestRunner.class)
public class HairDyeEditorTest extends ScreenTestBase {

    @Test
    public void hairDyePanelListsTheBuiltInPalettes() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        View panel = PhotoMakeupEditorTest.openFromMenu(editor, "Hair dye").getView();
        ViewGroup chips = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.colorChipContainerScrollView)).getChildAt(0);
        assertTrue(ScreenTexts.await(() -> chips.getChildCount() == 2));
        assertTrue(ScreenTexts.awaitIdle());
        panel.findViewById(R.id.hair_dye_panel_view).performClick();
        RecyclerView colours = panel.findViewById(R.id.paletteRecycler);
        assertTrue(ScreenTexts.await(() -> colours.getAdapter().getItemCount() == 2));
        SwatchListAdapter<?, ?> adapter = (SwatchListAdapter<?, ?>) colours.getAdapter();
        assertEquals("builtin_hair_auburn builtin_hair_ash", adapter.getItem(0).getGuid() + " " + adapter.getItem(1).getGuid());
        assertTrue(ScreenTexts.awaitIdle());
        ScreenTexts.layout(editor.getWindow().getDecorView());
        colours.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(ScreenTexts.await(() -> EditorKernel.currentEditCenterData().getHairDyeData() != null
                && "builtin_hair_ash".equals(EditorKernel.currentEditCenterData().getHairDyeData().getPaletteGuid())));
    }
}

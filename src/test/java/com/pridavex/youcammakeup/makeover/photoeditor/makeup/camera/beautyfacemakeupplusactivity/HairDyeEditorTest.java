package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyberlink.youcammakeup.jniproxy.VenusSetting;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core.VenusModelFile;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The editor's hair dye panel (the editor reached from the launcher's photo tile) lists the built-in
 * hair dye palettes: it opens on its two-colour strip, the none chip and the ombre palette, also when
 * opened again after it was closed untouched, and the ombre chip applies the ombre palette; tapped again on
 * a colour, it lists the database's hair dye colours, each on the chip's state circle, and one picked there
 * stands in the edit and the render;
 * its category toggle flips to the one-colour list, whose tapped colour stands in the photo's edit; reopened,
 * the panel keeps that colour, lists both one-colour palettes and applies the other one tapped; switched to
 * the two-colour strip, its ombre chip applies the ombre with its strengths. No fault is logged.
 */
@RunWith(RobolectricTestRunner.class)
public class HairDyeEditorTest extends ScreenTestBase {

    @Test
    public void hairDyePanelListsTheBuiltInPalettes() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        chips(open(editor));
        editor.closeCurrentPanel();
        View panel = open(editor);
        View ombre = chips(panel).getChildAt(1);
        ombre.findViewById(R.id.clickableView).performClick();
        assertTrue(ScreenTexts.await(() -> hairPalette("builtin_hair_sunset")));
        // Tapped again, on its first colour, the chip lists the hair dye colours the database holds to pick from:
        // the one-colour palettes' (auburn, ash) and the ombre's own two, its first marked.
        ombre.findViewById(R.id.swatchColorChip1).performClick();
        RecyclerView ombreColours = panel.findViewById(R.id.hdRecyclerView);
        assertTrue(ScreenTexts.await(() -> {
            ScreenTexts.layout(editor.getWindow().getDecorView());
            return ombreColours.getAdapter().getItemCount() == 4 && ombreColours.findViewHolderForAdapterPosition(1) != null
                    && ((SelectableAdapter<?>) ombreColours.getAdapter()).getSelectedPosition() == 2;
        }));
        // Each colour shows the chip's state (plain or highlighted) behind it.
        Drawable state = ombreColours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.face_swatch_hairdye_color_image_view).getBackground();
        assertTrue(state instanceof BitmapDrawable && ((BitmapDrawable) state).getBitmap() != null);
        assertTrue(ScreenTexts.awaitIdle());
        // The ash colour picked there takes the first colour's place in the ombre, in the edit and the engine's render.
        ombreColours.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(ScreenTexts.await(() -> hairColours(0xFFB2A99A, 0xFFD9A066)));
        assertTrue(ScreenTexts.awaitIdle());
        panel.findViewById(R.id.hair_dye_panel_view).performClick();
        RecyclerView colours = panel.findViewById(R.id.paletteRecycler);
        assertTrue(ScreenTexts.await(() -> colours.getAdapter().getItemCount() == 2));
        SwatchListAdapter<?, ?> adapter = (SwatchListAdapter<?, ?>) colours.getAdapter();
        assertEquals("builtin_hair_auburn builtin_hair_ash", adapter.getItem(0).getGuid() + " " + adapter.getItem(1).getGuid());
        tap(editor, colours, 1, "builtin_hair_ash");
        editor.closeCurrentPanel();
        View reopenedPanel = open(editor);
        RecyclerView reopened = reopenedPanel.findViewById(R.id.paletteRecycler);
        SwatchListAdapter<?, ?> listed = (SwatchListAdapter<?, ?>) reopened.getAdapter();
        assertTrue(ScreenTexts.await(() -> hairPalette("builtin_hair_ash") && listed.getItemCount() == 2 && listed.getSelectedPosition() == 1));
        tap(editor, reopened, 0, "builtin_hair_auburn");
        // Switched to the two-colour strip, its ombre chip applies the ombre with its strengths (no fault is logged).
        reopenedPanel.findViewById(R.id.hair_dye_panel_view).performClick();
        chips(reopenedPanel).getChildAt(1).findViewById(R.id.clickableView).performClick();
        assertTrue(ScreenTexts.await(() -> hairPalette("builtin_hair_sunset")
                && Arrays.asList(60, 40).equals(EditorKernel.currentEditCenterData().getHairDyeData().getShineIntensities())));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("NumberFormatException")));
        // Opening the panel binds its product info without a fault (its layout holds the product info views).
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("ProductItemInfoUnit")));
    }

    /** Opens the panel from the editor's menu and lets its opening run. */
    private static View open(EditViewActivity editor) {
        View panel = PhotoMakeupEditorTest.openFromMenu(editor, "Hair dye").getView();
        assertTrue(ScreenTexts.awaitIdle());
        return panel;
    }

    /** The panel's two-colour strip, once it lists the none chip and the ombre palette. */
    private static ViewGroup chips(View panel) {
        ViewGroup chips = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.colorChipContainerScrollView)).getChildAt(0);
        assertTrue(ScreenTexts.await(() -> chips.getChildCount() == 2 && chips.isShown()));
        return chips;
    }

    /** Taps the row of the laid-out list and waits until its palette stands in the edit. */
    private static void tap(EditViewActivity editor, RecyclerView colours, int row, String palette) {
        assertTrue(ScreenTexts.awaitIdle());
        ScreenTexts.layout(editor.getWindow().getDecorView());
        colours.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertTrue(palette, ScreenTexts.await(() -> hairPalette(palette)));
    }

    /** Whether the edit's hair dye colours and those of the engine's last render are the colours given. */
    private static boolean hairColours(int... colours) {
        DataEditCenter.StyleData hair = EditorKernel.currentEditCenterData().getHairDyeData();
        VenusSetting setting = (VenusSetting) VenusModelFile.getVenusModel().getRenderedSetting();
        VenusSetting.Makeup rendered = setting == null ? null : setting.getMakeup().get(BeautyMode.HAIR_DYE.name());
        return hair != null && rendered != null && Arrays.equals(colours, rendered.colors)
                && Arrays.equals(colours, hair.getColorList().stream().mapToInt(YMKPrimitiveData.PrimitiveColor::getColor).toArray());
    }

    private static boolean hairPalette(String palette) {
        return EditorKernel.currentEditCenterData().getHairDyeData() != null
                && palette.equals(EditorKernel.currentEditCenterData().getHairDyeData().getPaletteGuid());
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import com.cyberlink.youcammakeup.jniproxy.AccessoryMask;
import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.editview.savemylook.DetailAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.DetailDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The edit state the editor panels store into and read back from: a panel stores its
 * feature under one name and the panels, the detail dialog and the look-sharing page read it
 * under theirs; a panel works on a copy, a history step holds one; getAppliedEffects lists what is applied.
 */
@RunWith(RobolectricTestRunner.class)
public class DataEditCenterTest extends ScreenTestBase {

    @Test
    public void editsAreReadBackUnderThePanelsNamesAndACopyIsIndependent() {
        final DataEditCenter session = new DataEditCenter();
        assertFalse(DetailDialog.hasContent(session));
        assertTrue(session.getAppliedEffects().isEmpty());

        // Earrings (EarringsPanel.applySku / Stylist.getEarringsData): left visible, right visible,
        // left preview, right preview; EarringsPanel reads them back through getSkuPanelState.
        session.setEarringsData(new DataEditCenter.EarringsData(null, "earring-1",
                new AccessoryMask(), new AccessoryMask(), true, false, false, true));
        final DataEditCenter.PositionedEffectData earrings = session.getSkuPanelState();
        assertEquals("earring-1", earrings.getSkuGuid());
        assertTrue(earrings.isLeftEarringVisible());
        assertFalse(earrings.isRightEarringVisible());
        assertFalse(earrings.isLeftPreviewSelected());
        assertTrue(earrings.isRightPreviewSelected());

        // Hair dye stored by HairDyePanel, read by ColorPanel as the style data.
        session.setHairDyeData(new DataEditCenter.StyleData(
                new DataEditCenter.EffectLevel(null, "dye-pattern", "", null, new ArrayList<>(), 60), 30));
        assertEquals("dye-pattern", session.getStyleData().getPatternGuid());
        assertEquals(60, session.getStyleData().getIntensity());
        assertEquals(Integer.valueOf(30), session.getStyleData().getShineIntensities().get(0));

        // Lipstick stored by LipstickPanel.setEditData, read as the lipstick data; the highlight
        // layer stored by FaceContourPanel, read by the look detail.
        session.setEditData(new DataEditCenter.MakeupEditData(null, "lip-pattern", "lip-palette", null,
                new ArrayList<>(), 45, null, null));
        assertEquals("lip-palette", session.getLipstickData().getPaletteGuid());
        assertEquals(45, session.getLipstick().getIntensity());
        session.setFaceHighlight(new DataEditCenter.FaceContourData());
        assertTrue(session.getHighlightData() != null);

        session.setRedEyeRemoval(true);
        session.setEyeEnlargerValue(20);
        assertTrue(DetailDialog.hasContent(session));
        assertEquals(Arrays.asList(BeautyMode.LIP_STICK, BeautyMode.HAIR_DYE, BeautyMode.EARRINGS,
                BeautyMode.EYE_ENLARGER, BeautyMode.RED_EYE_REMOVAL), session.getAppliedEffects());

        // A panel works on a copy (EarringsPanel.getDataEditCenter clears the copy's guid): the copy
        // carries every edit, and changing it leaves the session as it was.
        final DataEditCenter copy = new DataEditCenter(session);
        assertEquals(session.getAppliedEffects(), copy.getAppliedEffects());
        assertTrue(copy.getSkuPanelState().isRightPreviewSelected());
        copy.getSkuPanelState().setSkuGuid("");
        copy.setEarringsData(null);
        copy.setRedEyeRemoval(false);
        copy.setEyeEnlargerValue(0);
        assertEquals("earring-1", session.getSkuPanelState().getSkuGuid());
        assertTrue(session.getAppliedEffects().contains(BeautyMode.EARRINGS));
        assertTrue(session.getAppliedEffects().contains(BeautyMode.RED_EYE_REMOVAL));
        assertEquals(Arrays.asList(BeautyMode.LIP_STICK, BeautyMode.HAIR_DYE), copy.getAppliedEffects());

        // A step of the edit history holds its makeup as it was when taken (DataEditCenter2.copyFrom,
        // as the camera's history step takes the live edit): editing on leaves the step unchanged.
        final DataEditCenter2 step = new DataEditCenter2();
        step.copyFrom(session);
        session.setRedEyeRemoval(false);
        session.setEarringsData(null);
        assertTrue(step.getDataEditCenter().getRedEyeRemoval());
        assertEquals("earring-1", step.getDataEditCenter().getSkuPanelState().getSkuGuid());
    }

    /** The blush and eyeliner panels set their level with no feature named; it lands under the open feature. */
    @Test
    public void panelLevelsLandUnderTheOpenFeatureAndALookKeepsTheSmoother() {
        final StatusManager status = StatusManager.getInstance();
        final DataEditCenter edit = new DataEditCenter();
        final DataEditCenter.EffectLevel blush = new DataEditCenter.EffectLevel(null, "blush-1", "pal-1", null, new ArrayList<>(), 30);
        final DataEditCenter.EffectLevel liner = new DataEditCenter.EffectLevel(null, "liner-1", "pal-2", null, new ArrayList<>(), 70);
        status.setBeautyMode(BeautyMode.BLUSH);
        edit.setLevel(blush);
        status.setBeautyMode(BeautyMode.EYE_LINES);
        edit.setEffectLevel(liner);
        assertEquals(blush, edit.getBlush());
        assertEquals(liner, edit.getEyeLiner());
        assertEquals(liner, edit.getLevel());
        // A level of another kind than the feature reads is not filed under it.
        status.setBeautyMode(BeautyMode.LIP_STICK);
        edit.setLevel(blush);
        assertEquals(null, edit.getLipstickData());
        status.setBeautyMode(BeautyMode.UNDEFINED);

        // A look with no smoother of its own takes the current one; its double eyelid stays its own.
        final DataEditCenter current = new DataEditCenter();
        current.setSkinSmoother(40);
        current.setDoubleEyelidData(new DataEditCenter.DoubleEyelidData("lid-1", 50, null));
        final DataEditCenter look = new DataEditCenter();
        look.copySpecificSetting(current, true, false);
        assertEquals(40, look.getSkinSmoother());
        assertEquals(null, look.getDoubleEyelid());
    }

    /** The look's detail page lists the edit's makeup features (not its retouch values), in a kiosk's quick launch too. */
    @Test
    public void detailPageListsTheMakeupFeaturesInAKioskToo() {
        final DataEditCenter edit = new DataEditCenter();
        edit.setEditData(new DataEditCenter.MakeupEditData(null, "lip-pattern", "lip-palette", null, new ArrayList<>(), 45, null, null));
        edit.setEyeEnlargerValue(20);
        final LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).get();
        final int rows = new DetailAdapter(activity, edit).getItemCount();
        assertTrue(rows > 0);
        QuickLaunchFlags.setBrandActivated(true);
        try {
            assertEquals(rows, new DetailAdapter(activity, edit).getItemCount());
        } finally {
            QuickLaunchFlags.setBrandActivated(false);
        }
    }

    /** A face contour of two layers saved as a look loads back with both; a look without a highlight drops the old one. */
    @Test
    public void aLookKeepsTheContourAndTheHighlight() {
        final DataEditCenter edit = new DataEditCenter();
        edit.setFaceContour(new DataEditCenter.FaceContourData(null, "contour-pattern", "contour-palette", new ArrayList<>(), 40, null, 0, 0));
        edit.setFaceHighlight(new DataEditCenter.FaceContourData(null, "highlight-pattern", "highlight-palette", new ArrayList<>(), 60, null, 0, 0));
        PanelDataCenter.addCustomLook("contour-look", "contour-look", null, PanelDataCenter.SupportMode.ALL, edit, false).blockingGet();
        final DataEditCenter loaded = DataEditCenter.fromLook("contour-look", (Object) null);
        assertEquals("contour-palette", loaded.getFaceContour().getPaletteGuid());
        assertEquals(40, loaded.getFaceContour().getIntensity());
        assertEquals("highlight-palette", loaded.getFaceHighlight().getPaletteGuid());
        assertEquals(60, loaded.getFaceHighlight().getIntensity());

        final DataEditCenter lips = new DataEditCenter();
        lips.setEditData(new DataEditCenter.MakeupEditData(null, "lip-pattern", "lip-palette", null, new ArrayList<>(), 45, null, null));
        PanelDataCenter.addCustomLook("lip-look", "lip-look", null, PanelDataCenter.SupportMode.ALL, lips, false).blockingGet();
        assertNull(DataEditCenter.fromLook("lip-look", (Object) loaded).getFaceHighlight());
    }
}

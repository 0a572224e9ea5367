package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyberlink.youcammakeup.jniproxy.VenusSetting;
import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core.VenusModelFile;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.blush.BlushPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.widget.ColorWheelView;

import android.support.v7.widget.RecyclerView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.BuiltInDatabaseTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor shows the picked photo, finds its faces, its menu opens every feature's panel, applied features stay on the photo, and a face can be picked. */
@RunWith(RobolectricTestRunner.class)
public class PhotoMakeupEditorTest extends ScreenTestBase {

    /** The editor on a photo picked from the launcher (LibraryPickerTest.pickPhoto). */
    public static EditViewActivity startEditor() throws Exception {
        return LibraryPickerTest.pickPhoto();
    }

    /** Clicks the menu item of the label and returns the panel it opened (the looks toolbar for the looks item). */
    static Fragment openFromMenu(EditViewActivity editor, String label) {
        View item = find(editor.getWindow().getDecorView(), label);
        assertNotNull(label, item);
        item.performClick();
        editor.getSupportFragmentManager().executePendingTransactions();
        Fragment panel = editor.getSupportFragmentManager().findFragmentByTag(StatusManager.getInstance().getBeautyMode().name());
        return panel != null ? panel : editor.getSupportFragmentManager().findFragmentByTag(StatusManager.getInstance().getMakeupMode().name());
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theMenuOpensEveryFeatureAndTwoAreApplied() throws Exception {
        EditViewActivity editor = startEditor();
        assertTrue(editor.isLoaded());
        assertEquals(200, EditViewActivity.getPreviewBitmap().getWidth());
        // The engine found the face, and it is the one being made up.
        ImageStateInfo state = StatusManager.getInstance().getImageStateInfo(StatusManager.getInstance().getCurrentImageId());
        assertEquals(1, state.getFaces().size());
        assertEquals(0, state.currentIndex);
        // One face: there is no other face to switch to.
        assertEquals(View.GONE, editor.findViewById(R.id.faceSwitchButton).getVisibility());

        // Each item of the menu opens its feature's panel over the photo; closing it brings the menu back.
        ViewGroup menu = (ViewGroup) find(editor.getWindow().getDecorView(), "Blush").getParent();
        for (int i = 0; i < menu.getChildCount(); i++) {
            String label = ((TextView) menu.getChildAt(i)).getText().toString();
            Fragment panel = openFromMenu(editor, label);
            assertNotNull(label, panel);
            assertNotNull(label, panel.getView());
            editor.closeCurrentPanel();
            editor.getSupportFragmentManager().executePendingTransactions();
            assertEquals(0, editor.getSupportFragmentManager().getBackStackEntryCount());
        }
        assertEquals(29, menu.getChildCount());
        assertTrue(openFromMenu(editor, "Blush") instanceof BlushPanel);
        editor.closeCurrentPanel();

        // Two features applied with their sliders are kept in the photo's state.
        drag(openFromMenu(editor, "Smooth"), 60);
        // The states are stored in the background.
        assertTrue(LiveMakeupCameraTest.await(() -> EditorKernel.currentEditCenterData().getSkinSmoother() == 60));
        editor.closeCurrentPanel();
        drag(openFromMenu(editor, "Teeth"), 40);
        assertTrue(LiveMakeupCameraTest.await(() -> EditorKernel.currentEditCenterData().getTeethWhitener() == 40));
        assertEquals(60, EditorKernel.currentEditCenterData().getSkinSmoother());
        // Back on the photo, the top bar offers saving the look and the image (SaveMyLookTest, SharePhotoTest).
        editor.closeCurrentPanel();
        assertTrue(editor.findViewById(R.id.favorite).isShown());
        assertTrue(editor.findViewById(R.id.saveButton).isShown());
    }

    /** The eye colour panel's colour wheel, touched near its top, picks the colour it shows under the finger. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theColourWheelPicksTheColourUnderTheFinger() throws Exception {
        EditViewActivity editor = startEditor();
        ColorWheelView wheel = openFromMenu(editor, "Eye color").getView().findViewById(R.id.wheel);
        // Laid out as a square of its layout's height (120dp).
        wheel.layout(0, 0, wheel.getLayoutParams().height, wheel.getLayoutParams().height);
        Bitmap shown = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(shown));
        int x = wheel.getWidth() / 2;
        int y = wheel.getHeight() / 4;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + 0.5f, y + 0.5f, 0));
        int drawn = shown.getPixel(x, y);
        int picked = wheel.getColor();
        for (int shift : new int[] {16, 8, 0}) {
            assertEquals(Integer.toHexString(drawn) + " " + Integer.toHexString(picked), (drawn >> shift) & 0xFF, (picked >> shift) & 0xFF, 8);
        }
    }

    /** Back on a feature's panel closes it and brings the menu back. */
    @Test
    public void backOnAPanelBringsTheMenuBack() throws Exception {
        EditViewActivity editor = startEditor();
        View blush = find(editor.getWindow().getDecorView(), "Blush");
        assertTrue(openFromMenu(editor, "Blush") instanceof BlushPanel);
        assertFalse(blush.isShown());
        editor.onBackPressed();
        editor.getSupportFragmentManager().executePendingTransactions();
        assertFalse(editor.isFinishing());
        assertEquals(0, editor.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(blush.isShown());
    }

    /**
     * The blush, brow and foundation panels list the built-in palettes, the blush applies
     * the palette it opens on and its none row takes the blush off, and two colours tapped in each stand in the photo's edit and reach
     * the engine's render in turn; so do two eyelash styles and two earring styles, and a lipstick
     * colour. No built-in item is said to be no longer available. The wig panel lists its styles
     * (none on the device: its none row), and no busy indicator stays up after the contour panel.
     */
    @Test
    public void blushAndBrowColoursTappedStandInTheEdit() throws Exception {
        BuiltInDatabaseTest.openAppDatabase();
        EditViewActivity editor = startEditor();
        View root = editor.getWindow().getDecorView();
        ScreenTexts.find(root, "Lipstick").performClick();
        tap(editor, R.id.paletteRecycler, 1, BeautyMode.LIP_STICK, "builtin_lip_rose");
        editor.closeCurrentPanel();
        ScreenTexts.find(root, "Blush").performClick();
        // The panel opens on its first palette, applied; the none row takes the blush off the edit and the render,
        // also when the panel is opened again; then the user takes the second palette and the first again.
        assertTrue(LiveMakeupCameraTest.await(() -> reached(BeautyMode.BLUSH, "builtin_blush_peach")));
        tap(editor, R.id.sub_panel_blushes_db_recycle_color, 0, BeautyMode.BLUSH, null);
        editor.closeCurrentPanel();
        // Reopened on its none row, the panel finishes its opening: its intensity bar hides.
        View reopened = openFromMenu(editor, "Blush").getView().findViewById(R.id.root_toolbar_seek_bar_integer_type);
        assertTrue(ScreenTexts.awaitIdle() && reached(BeautyMode.BLUSH, null));
        assertTrue(ScreenTexts.await(() -> reopened.getVisibility() == View.INVISIBLE));
        tap(editor, R.id.sub_panel_blushes_db_recycle_color, 2, BeautyMode.BLUSH, "builtin_blush_coral");
        tap(editor, R.id.sub_panel_blushes_db_recycle_color, 1, BeautyMode.BLUSH, "builtin_blush_peach");
        assertEquals(1, EditorKernel.currentEditCenterData().getBlushSetting().getColors().size());
        editor.closeCurrentPanel();
        ScreenTexts.find(root, "Eyebrows").performClick();
        tap(editor, R.id.paletteRecycler, 2, BeautyMode.EYE_BROW, "builtin_brow_black");
        tap(editor, R.id.paletteRecycler, 1, BeautyMode.EYE_BROW, "builtin_brow_brown");
        editor.closeCurrentPanel();
        ScreenTexts.find(root, "Foundation").performClick();
        tap(editor, R.id.paletteRecycler, 2, BeautyMode.SKIN_TONER, "builtin_foundation_beige");
        tap(editor, R.id.paletteRecycler, 1, BeautyMode.SKIN_TONER, "builtin_foundation_ivory");
        editor.closeCurrentPanel();
        ScreenTexts.find(root, "Eyelashes").performClick();
        tap(editor, R.id.recyclerView_2, 2, BeautyMode.EYE_LASHES, "builtin_lash_volume");
        tap(editor, R.id.recyclerView_2, 1, BeautyMode.EYE_LASHES, "builtin_lash_natural");
        editor.closeCurrentPanel();
        ScreenTexts.find(root, "Earrings").performClick();
        tap(editor, R.id.pattern_recycler, 2, BeautyMode.EARRINGS, "builtin_earrings_drop");
        tap(editor, R.id.pattern_recycler, 1, BeautyMode.EARRINGS, "builtin_earrings_hoop");
        editor.closeCurrentPanel();
        ScreenTexts.find(root, "Wig").performClick();
        assertTrue(ScreenTexts.awaitIdle());
        ScreenTexts.layout(root);
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.patternRecycler)).getAdapter().getItemCount());
        editor.closeCurrentPanel();
        ScreenTexts.find(root, "Contour").performClick();
        assertTrue(ScreenTexts.awaitIdle());
        editor.closeCurrentPanel();
        assertTrue(ScreenTexts.awaitIdle());
        assertNull(ScreenTexts.dialog());
        assertFalse(ShadowToast.showedToast(editor.getString(R.string.perfect365_asset_no_longer_exists_toast)));
    }

    /**
     * Whether the feature's palette, pattern or accessory item is the guid in the photo's saved edit and in the engine's last render,
     * a palette's colour rendered at an intensity above 0 (an accessory's item has none); for no guid, whether the
     * edit holds the none palette and the render none of the feature.
     */
    private static boolean reached(BeautyMode mode, String guid) {
        DataEditCenter.EffectLevel level = EditorKernel.currentEditCenterData().getEffectLevel(mode);
        VenusSetting setting = (VenusSetting) VenusModelFile.getVenusModel().getRenderedSetting();
        VenusSetting.Makeup rendered = setting == null ? null : setting.getMakeup().get(mode.name());
        if (guid == null) {
            return level != null && SkuUnit2.Palette.NONE.getPaletteGuid().equals(level.getPaletteGuid()) && setting != null && rendered == null;
        }
        return level != null && rendered != null && Arrays.asList(rendered.palette, rendered.pattern).contains(guid)
                && (level instanceof DataEditCenter.PositionedEffectData || rendered.intensity > 0)
                && Arrays.asList(level.getPaletteGuid(), level.getPatternGuid(), level instanceof DataEditCenter.PositionedEffectData ? ((DataEditCenter.PositionedEffectData) level).getSkuGuid() : null).contains(guid);
    }

    /** Taps a row of the open panel's list once it is laid out, then lets the panel's work run until its value is saved and rendered. */
    private static void tap(EditViewActivity editor, int list, int row, BeautyMode mode, String guid) throws Exception {
        View root = editor.getWindow().getDecorView();
        // After what the panel's opening or the last tap started (a tap before then is undone by it).
        assertTrue(ScreenTexts.awaitIdle());
        RecyclerView.ViewHolder holder = null;
        RecyclerView.ViewHolder shown = null;
        // The row is tapped once two looks find it the same and no busy indicator covers the panel, as a
        // user taps (a panel lists its rows anew as it loads, under its busy indicator).
        for (int i = 0; i < 30 && (holder == null || holder != shown || ScreenTexts.dialog() != null); i++) {
            shown = holder;
            Thread.sleep(50);
            ScreenTexts.frame();
            ScreenTexts.layout(root);
            holder = ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(row);
        }
        holder.itemView.performClick();
        assertTrue(mode + " " + guid, LiveMakeupCameraTest.await(() -> reached(mode, guid)));
    }

    /** Moves the panel's intensity slider as a user does. */
    static void drag(Fragment panel, int progress) {
        SeekBar bar = panel.getView().findViewById(R.id.root_toolbar_seek_bar_integer_type).findViewById(R.id.sb_toolbar_seek_bar);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }
}

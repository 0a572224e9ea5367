package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.blush.BlushPanel;

import android.support.v7.widget.RecyclerView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.BuiltInDatabaseTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13-J15: the editor shows the picked photo, finds its faces, its menu opens every feature's panel, applied features stay on the photo, and a face can be picked. */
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

    /**
     * J13, J15: the blush, brow and foundation panels list the built-in palettes, and two colours
     * tapped in each stand in the edit in turn; so do two eyelash styles and two earring styles
     * (in the editor's edit the open panel writes).
     */
    @Test
    public void blushAndBrowColoursTappedStandInTheEdit() throws Exception {
        BuiltInDatabaseTest.openAppDatabase();
        EditViewActivity editor = startEditor();
        View root = editor.getWindow().getDecorView();
        ScreenTexts.find(root, "Blush").performClick();
        // The panel opens on its first palette; the user takes the second, then the first again.
        tap(editor, R.id.sub_panel_blushes_db_recycle_color, 2, () -> "builtin_blush_coral".equals(paletteOf(EditorKernel.currentEditCenterData().getBlushSetting())));
        tap(editor, R.id.sub_panel_blushes_db_recycle_color, 1, () -> "builtin_blush_peach".equals(paletteOf(EditorKernel.currentEditCenterData().getBlushSetting())));
        assertEquals(1, EditorKernel.currentEditCenterData().getBlushSetting().getColors().size());
        editor.closeCurrentPanel();
        ScreenTexts.find(root, "Eyebrows").performClick();
        tap(editor, R.id.paletteRecycler, 1, () -> "builtin_brow_brown".equals(paletteOf(EditorKernel.currentEditCenterData().getEyebrowsSetting())));
        tap(editor, R.id.paletteRecycler, 2, () -> "builtin_brow_black".equals(paletteOf(EditorKernel.currentEditCenterData().getEyebrowsSetting())));
        editor.closeCurrentPanel();
        ScreenTexts.find(root, "Foundation").performClick();
        tap(editor, R.id.paletteRecycler, 2, () -> "builtin_foundation_beige".equals(paletteOf(EditorKernel.currentEditCenterData().getFoundationSetting())));
        tap(editor, R.id.paletteRecycler, 1, () -> "builtin_foundation_ivory".equals(paletteOf(EditorKernel.currentEditCenterData().getFoundationSetting())));
        editor.closeCurrentPanel();
        ScreenTexts.find(root, "Eyelashes").performClick();
        tap(editor, 2131298543, 2, () -> "builtin_lash_volume".equals(patternOf(StatusManager.getInstance().getDataEditCenter().getEyelashesSetting())));
        tap(editor, 2131298543, 1, () -> "builtin_lash_natural".equals(patternOf(StatusManager.getInstance().getDataEditCenter().getEyelashesSetting())));
        editor.closeCurrentPanel();
        ScreenTexts.find(root, "Earrings").performClick();
        tap(editor, R.id.pattern_recycler, 2, () -> "builtin_earrings_drop".equals(earringOf(StatusManager.getInstance().getDataEditCenter())));
        tap(editor, R.id.pattern_recycler, 1, () -> "builtin_earrings_hoop".equals(earringOf(StatusManager.getInstance().getDataEditCenter())));
    }

    private static String earringOf(DataEditCenter edit) {
        return edit.getEarrings() == null ? null : edit.getEarrings().getSkuGuid();
    }

    private static String patternOf(DataEditCenter.EffectLevel level) {
        return level == null ? null : level.getPatternGuid();
    }

    private static String paletteOf(DataEditCenter.EffectLevel level) {
        return level == null ? null : level.getPaletteGuid();
    }

    /** Taps a row of the open panel's list once it is laid out, then lets the panel's work run until the edit holds. */
    private static void tap(EditViewActivity editor, int list, int row, BooleanSupplier edited) throws Exception {
        View root = editor.getWindow().getDecorView();
        // After what the panel's opening or the last tap started (a tap before then is undone by it).
        assertTrue(ScreenTexts.awaitIdle());
        RecyclerView.ViewHolder holder = null;
        RecyclerView.ViewHolder shown = null;
        // The row is tapped once two looks find it the same (a panel lists its rows anew as it loads).
        for (int i = 0; i < 30 && (holder == null || holder != shown); i++) {
            shown = holder;
            Thread.sleep(50);
            ScreenTexts.frame();
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            holder = ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(row);
        }
        holder.itemView.performClick();
        assertTrue(LiveMakeupCameraTest.await(edited));
    }

    /** Moves the panel's intensity slider as a user does. */
    static void drag(Fragment panel, int progress) {
        SeekBar bar = panel.getView().findViewById(R.id.root_toolbar_seek_bar_integer_type).findViewById(R.id.sb_toolbar_seek_bar);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }
}

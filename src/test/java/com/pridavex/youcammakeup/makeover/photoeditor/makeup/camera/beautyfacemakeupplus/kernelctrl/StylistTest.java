package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Context;
import android.content.SharedPreferences;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.cyberlink.youcammakeup.jniproxy.AiProductPanel;
import com.cyberlink.youcammakeup.jniproxy.VenusSetting;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;
import com.pf.ymk.model.YMKPrimitiveData.SourceType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core.VenusModelFile;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.BuiltInDatabaseTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.PhotoMakeupEditorTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.DetailDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.FaceSwitcherDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.MakeupLooksBottomToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipInputStream;

import w.panzoomview.PanZoomView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In the editor (opened on a photo picked from the launcher's tile) the user taps
 * two lipstick colours in the lipstick panel and an eye shadow palette and its pattern in its panel
 * (each reaches the edit and the engine's render, the palette with its two colours); the look is saved with
 * the favourite button (its detail page lists its sections and renames it, refusing an empty
 * name) and shared; after a new database open
 * the look is found again, tapped in the editor's looks toolbar (the menu's looks item) and its
 * features' values reach the engine's render; its shared template file, served by
 * the template provider, is read back as a downloaded template is.
 */
@RunWith(RobolectricTestRunner.class)
public class StylistTest extends ScreenTestBase {

    @Test
    public void savedLookComesBackAfterReopenReachesTheEngineAndIsShared() throws Exception {
        BuiltInDatabaseTest.openAppDatabase();
        // The editor on the photo picked from the launcher's tile; the launcher's check ends the
        // run 100 ms (of the clock) after it opens; the frames below move it a nanosecond each.
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();

        // The user's edit: in the lipstick panel a colour, then the other one, tapped as a user
        // does (the click guard holds back only a second tap on the same view).
        ScreenTexts.find(editor.getWindow().getDecorView(), "Lipstick").performClick();
        frames(editor);
        tap(editor, R.id.paletteRecycler, 1, View.NO_ID);
        tap(editor, R.id.paletteRecycler, 2, View.NO_ID);
        editor.closeCurrentPanel();
        // The eye shadow panel opens on its first palette; the user takes none, then taps the
        // two-colour palette's picture and the pattern: its two colours stand in the edit.
        ScreenTexts.find(editor.getWindow().getDecorView(), "Eye shadow").performClick();
        frames(editor);
        tap(editor, R.id.eyeShadowRecyclerView, 0, View.NO_ID);
        tap(editor, R.id.eyeShadowRecyclerView, 1, R.id.image_view);
        tap(editor, R.id.eye_shadow_present_recyclerView, 0, View.NO_ID);
        editor.closeCurrentPanel();
        DataEditCenter edit = EditorKernel.currentEditCenterData();
        assertEquals("builtin_lip_berry", edit.getLipstickData().getPaletteGuid());
        assertEquals("builtin_eyeshadow_dusk", edit.getEyeShadow().getPaletteGuid());
        assertEquals(2, edit.getEyeShadow().getColors().size());
        Map<String, VenusSetting.Makeup> tapped = ((VenusSetting) VenusModelFile.getVenusModel().getRenderedSetting()).getMakeup();
        assertArrayEquals(new int[]{0xFF7F1734}, tapped.get(BeautyMode.LIP_STICK.name()).colors);
        assertArrayEquals(new int[]{50}, tapped.get(BeautyMode.LIP_STICK.name()).colorIntensities);
        assertEquals("builtin_eyeshadow_duo builtin_eyeshadow_dusk", tapped.get(BeautyMode.EYE_SHADOW.name()).pattern + " " + tapped.get(BeautyMode.EYE_SHADOW.name()).palette);
        assertArrayEquals(new int[]{0xFF3050A0, 0xFFE0C090}, tapped.get(BeautyMode.EYE_SHADOW.name()).colors);
        // Its colours' strengths, stored with the pattern and palette, reach the render.
        assertArrayEquals(new int[]{60, 40}, tapped.get(BeautyMode.EYE_SHADOW.name()).colorIntensities);

        // Saved with the editor's favourite button, which also writes it for sharing.
        SharedPreferences prefs = editor.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE);
        editor.findViewById(R.id.favorite).performClick();
        assertTrue(ScreenTexts.await(() -> prefs.getBoolean("CustomLookSaved", false)));
        String look = StatusManager.getInstance().getDataEditCenter().getLookGuid();
        // Its detail page lists the look's sections.
        DetailDialog detail = new DetailDialog.Builder(editor, StatusManager.getInstance().getDataEditCenter()).setLoadImages(false).build();
        detail.show();
        ScreenTexts.frame();
        assertNotNull(ScreenTexts.find(detail.getWindow().getDecorView(), editor.getString(R.string.detail_list_item)));
        // Renamed there: an empty name is refused (the input stays open), a typed one is kept.
        String name = PanelDataCenter.getLookName(look);
        detail.findViewById(R.id.detail_look_name_container).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText nameInput = ScreenTexts.first(rename.getWindow().getDecorView(), EditText.class);
        nameInput.setText(" ");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(rename.isShowing());
        nameInput.setText("Evening");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(rename.isShowing());
        assertEquals("Evening", PanelDataCenter.getLookName(look));
        detail.dismiss();

        // The app's process restarts: the database is opened anew and the look is listed again.
        DatabaseOpenHelper.UnionDatabaseHelper.INSTANCE.close();
        assertTrue(PanelDataCenter.getLookIds(SourceType.CUSTOM).contains(look));
        assertEquals("Evening", PanelDataCenter.getLookName(look));
        assertEquals(PanelDataCenter.LookType.USERMADE, PanelDataCenter.getLookType(look));
        assertTrue(new File(PanelDataCenter.getLookData(look).getThumbnailPath()).isFile());

        // Applied: the user opens the looks toolbar from the menu and taps the look; each
        // feature's values stand under it and reach the engine's render.
        DataEditCenter saved = StatusManager.getInstance().getDataEditCenter();
        ScreenTexts.find(editor.getWindow().getDecorView(), "Looks").performClick();
        frames(editor);
        MakeupLooksBottomToolbar looks = (MakeupLooksBottomToolbar) editor.getSupportFragmentManager().findFragmentByTag(MakeupMode.LOOKS.name());
        RecyclerView lookList = (RecyclerView) ((ViewGroup) looks.getView()).getChildAt(0);
        // A look is tapped as a touch: a press let go before the long press's 250 ms.
        View row = lookList.getChildAt(looks.getAdapter().indexOfLook(look));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        for (int i = 0; i < 100 && StatusManager.getInstance().getDataEditCenter() == saved; i++) {
            frames(editor);
        }
        DataEditCenter applied = StatusManager.getInstance().getDataEditCenter();
        assertNotSame(saved, applied);
        assertEquals(look, applied.getLookGuid());
        assertEquals("builtin_eyeshadow_dusk", applied.getEyeShadow().getPaletteGuid());
        assertEquals("builtin_lip_berry", applied.getLipstickData().getPaletteGuid());
        Map<String, VenusSetting.Makeup> rendered = ((VenusSetting) VenusModelFile.getVenusModel().getRenderedSetting()).getMakeup();
        VenusSetting.Makeup lip = rendered.get(BeautyMode.LIP_STICK.name());
        assertEquals("builtin_lip_matte builtin_lip_berry", lip.pattern + " " + lip.palette);
        assertArrayEquals(new int[]{0xFF7F1734}, lip.colors);
        assertEquals("builtin_eyeshadow_dusk", rendered.get(BeautyMode.EYE_SHADOW.name()).palette);
        assertEquals(2, applied.getEyeShadow().getColors().size());
        assertArrayEquals(new int[]{0xFF3050A0, 0xFFE0C090}, rendered.get(BeautyMode.EYE_SHADOW.name()).colors);
        StatusManager.getInstance().setMakeupMode(MakeupMode.UNDEFINED, false);

        // The shared look's template, served by the provider, is read back as a download is (on a
        // device without the look): the look with the name it was saved with, its features and colours.
        File unzipped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared");
        unzipped.mkdirs();
        try (InputStream in = editor.getContentResolver().openInputStream(TemplateProvider.buildFileUri(TemplateProvider.FileType.CONTENT_ZIP, look));
             ZipInputStream zip = new ZipInputStream(in)) {
            assertEquals("makeup_template.xml", zip.getNextEntry().getName());
            Files.write(new File(unzipped, "makeup_template.xml").toPath(), zip.readAllBytes());
        }
        PanelDataCenter.deleteLook(look, true);
        TemplateUtils.ParseResult shared = TemplateUtils.parseTemplate(unzipped.getPath() + File.separator, "makeup_template.xml", SourceType.DOWNLOAD, false, look, null);
        TemplateUtils.insertTemplate(shared);
        assertEquals(name, PanelDataCenter.getLookName(look));
        DataEditCenter imported = DataEditCenter.fromLook(look, (Object) null);
        assertEquals("builtin_eyeshadow_dusk", imported.getEyeShadow().getPaletteGuid());
        assertEquals("builtin_lip_berry", imported.getLipstickData().getPaletteGuid());
    }

    /**
     * On a photo of two faces the user picks the right one in the face switcher, then
     * smooths the skin to 20 and whitens the teeth to 80: both values and the picked face reach the
     * engine's render.
     */
    @Test
    public void retouchValuesAndThePickedFaceReachTheEngine() throws Exception {
        AiProductPanel.setPhotoFaces(Arrays.asList(new Rect(0, 0, 100, 240), new Rect(100, 0, 200, 240)));
        try {
            EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
            editor.findViewById(R.id.faceSwitchButton).performClick();
            for (int i = 0; i < 40 && !(ShadowDialog.getLatestDialog() instanceof FaceSwitcherDialog
                    && ShadowDialog.getLatestDialog().findViewById(R.id.faceSwitcherView).isEnabled()); i++) {
                frames(editor, 1);
            }
            Dialog switcher = ShadowDialog.getLatestDialog();
            View faces = switcher.findViewById(R.id.faceSwitcherView);
            float[] fit = new float[9];
            ((PanZoomView) switcher.findViewById(R.id.panZoomView)).getCurImageInfo().matrix.getValues(fit);
            faces.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, faces.getWidth() / 2f + 50 * fit[0], faces.getHeight() / 2f, 0));
            switcher.findViewById(R.id.applyButton).performClick();
            StatusManager status = StatusManager.getInstance();
            assertTrue(ScreenTexts.await(() -> status.getImageStateInfo(status.getCurrentImageId()).currentIndex == 1));
            assertEquals(ImageStateInfo.Type.SWITCH_FACE, status.getImageStateInfo(status.getCurrentImageId()).type);

            slide(editor, "Smooth", 20);
            slide(editor, "Teeth", 80);
            DataEditCenter edit = EditorKernel.currentEditCenterData();
            assertEquals(20, edit.getSkinSmoother());
            assertEquals(80, edit.getTeethWhitener());
            VenusSetting rendered = (VenusSetting) VenusModelFile.getVenusModel().getRenderedSetting();
            assertEquals(20, rendered.getMakeup().get(BeautyMode.SKIN_SMOOTHER.name()).intensity);
            assertEquals(80, rendered.getMakeup().get(BeautyMode.TEETH_WHITENER.name()).intensity);
            assertEquals(100, rendered.getFaceRect().getLeft());
        } finally {
            AiProductPanel.setPhotoFaces(null);
        }
    }

    /** Opens the menu item's panel, moves its intensity slider as a user does, and closes it once the value is rendered. */
    private static void slide(EditViewActivity editor, String label, int progress) throws Exception {
        ScreenTexts.find(editor.getWindow().getDecorView(), label).performClick();
        frames(editor);
        SeekBar bar = editor.findViewById(R.id.root_toolbar_seek_bar_integer_type).findViewById(R.id.sb_toolbar_seek_bar);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        frames(editor);
        editor.closeCurrentPanel();
        frames(editor);
    }

    /** Taps a row of the list (a view of the editor's open panel) once it is listed, then lets the panel's work finish. */
    public static void tap(EditViewActivity editor, int list, int row, int target) throws Exception {
        View root = editor.getWindow().getDecorView();
        RecyclerView.ViewHolder holder = null;
        for (int i = 0; i < 40 && holder == null; i++) {
            frames(editor, i == 0 ? 0 : 1);
            ScreenTexts.layout(root);
            holder = ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(row);
        }
        (target == View.NO_ID ? holder.itemView : holder.itemView.findViewById(target)).performClick();
        frames(editor);
    }

    /** Lets other threads' work posted to the main thread run, a frame at a time. */
    public static void frames(EditViewActivity editor) throws Exception {
        frames(editor, 4);
    }

    private static void frames(EditViewActivity editor, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Thread.sleep(50);
            ScreenTexts.frame();
        }
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13-J15: the editor shows the picked photo, finds its face, its menu opens every feature's panel, and applied features stay on the photo. */
@RunWith(RobolectricTestRunner.class)
public class PhotoMakeupEditorTest extends ScreenTestBase {

    /** Starts the editor on a photo file, as the picker does. */
    static EditViewActivity startEditor() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditViewActivity editor = Robolectric.buildActivity(EditViewActivity.class,
                new Intent().setData(Uri.fromFile(photo))).setup().get();
        shadowOf(editor.getMainLooper()).idle();
        return editor;
    }

    /** Clicks the menu item of the label and returns the panel it opened. */
    static Fragment openFromMenu(EditViewActivity editor, String label) {
        View item = find(editor.getWindow().getDecorView(), label);
        assertNotNull(label, item);
        item.performClick();
        editor.getSupportFragmentManager().executePendingTransactions();
        return editor.getSupportFragmentManager().findFragmentByTag(StatusManager.getInstance().getBeautyMode().name());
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
        assertEquals(28, menu.getChildCount());
        assertTrue(openFromMenu(editor, "Blush") instanceof BlushPanel);
        editor.closeCurrentPanel();

        // Two features applied with their sliders are kept in the photo's state.
        drag(openFromMenu(editor, "Smooth"), 60);
        // The states are stored in the background.
        SharePhotoTest.await(editor, () -> EditorKernel.currentEditCenterData().getSkinSmoother() == 60);
        editor.closeCurrentPanel();
        drag(openFromMenu(editor, "Teeth"), 40);
        SharePhotoTest.await(editor, () -> EditorKernel.currentEditCenterData().getTeethWhitener() == 40);
        assertEquals(60, EditorKernel.currentEditCenterData().getSkinSmoother());
    }

    /** Moves the panel's intensity slider as a user does. */
    static void drag(Fragment panel, int progress) {
        SeekBar bar = panel.getView().findViewById(R.id.root_toolbar_seek_bar_integer_type).findViewById(R.id.sb_toolbar_seek_bar);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }
}

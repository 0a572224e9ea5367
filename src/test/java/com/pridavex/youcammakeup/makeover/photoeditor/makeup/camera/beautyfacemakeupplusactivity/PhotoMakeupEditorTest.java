package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.blush.BlushPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyelashes.EyelashesPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour.FaceContourPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: the editor shows the picked photo, finds its face, and its features menu opens each feature's panel. */
@RunWith(RobolectricTestRunner.class)
public class PhotoMakeupEditorTest {

    /** Starts the editor on a photo file, as the picker does. */
    static EditViewActivity startEditor() throws Exception {
        ShadowChoreographer.setPaused(true);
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
    public void theMenuOpensEachFeaturePanelOverThePhoto() throws Exception {
        EditViewActivity editor = startEditor();
        assertTrue(editor.isLoaded());
        assertEquals(200, EditViewActivity.getPreviewBitmap().getWidth());
        assertTrue(StatusManager.getInstance().hasImageState(StatusManager.getInstance().getCurrentImageId()));
        // The engine found the face, and it is the one being made up.
        ImageStateInfo state = StatusManager.getInstance().getImageStateInfo(StatusManager.getInstance().getCurrentImageId());
        assertEquals(1, state.getFaces().size());
        assertEquals(0, state.currentIndex);

        Fragment panel = openFromMenu(editor, "Blush");
        assertEquals(BeautyMode.BLUSH, StatusManager.getInstance().getBeautyMode());
        assertTrue(panel instanceof BlushPanel);
        assertNotNull(panel.getView());

        editor.closeCurrentPanel();
        editor.getSupportFragmentManager().executePendingTransactions();
        assertEquals(0, editor.getSupportFragmentManager().getBackStackEntryCount());
        assertNotNull(find(editor.getWindow().getDecorView(), "Blush"));

        // Contour and eyelashes open their panels too (their chip and nested list views are there).
        assertTrue(openFromMenu(editor, "Contour") instanceof FaceContourPanel);
        editor.closeCurrentPanel();
        editor.getSupportFragmentManager().executePendingTransactions();
        Fragment lashes = openFromMenu(editor, "Eyelashes");
        assertTrue(lashes instanceof EyelashesPanel);
        ViewGroup lashList = lashes.getView().findViewById(R.id.recycler_view).findViewById(R.id.recyclerView_2);
        for (int i = 0; i < 50 && lashList.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(editor.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
        assertEquals(1, lashList.getChildCount());
    }
}

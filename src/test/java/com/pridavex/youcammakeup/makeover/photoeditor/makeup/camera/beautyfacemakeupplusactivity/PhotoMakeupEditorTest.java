package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.blush.BlushPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: the editor shows the picked photo and its features menu; a feature opens its panel. */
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
    public void blushFromTheMenuOpensTheBlushPanelOverThePhoto() throws Exception {
        EditViewActivity editor = startEditor();
        assertTrue(editor.isLoaded());
        assertEquals(200, EditViewActivity.getPreviewBitmap().getWidth());
        assertTrue(StatusManager.getInstance().hasImageState(StatusManager.getInstance().getCurrentImageId()));

        Fragment panel = openFromMenu(editor, "blush");
        assertEquals(BeautyMode.BLUSH, StatusManager.getInstance().getBeautyMode());
        assertTrue(panel instanceof BlushPanel);
        assertNotNull(panel.getView());

        editor.closeCurrentPanel();
        editor.getSupportFragmentManager().executePendingTransactions();
        assertEquals(0, editor.getSupportFragmentManager().getBackStackEntryCount());
        assertNotNull(find(editor.getWindow().getDecorView(), "blush"));
    }
}

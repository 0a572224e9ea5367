package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData.SourceType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar.MakeupLooksBottomToolbar;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.DetailDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's favourite button saves the made-up photo as my look, one of the user's own; the look's detail page zooms and pans its pictures. */
@RunWith(RobolectricTestRunner.class)
public class SaveMyLookTest extends ScreenTestBase {

    @Test
    public void favouriteSavesTheLook() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        SharedPreferences prefs = editor.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE);

        editor.findViewById(R.id.favorite).performClick();
        assertTrue(LiveMakeupCameraTest.await(() -> prefs.getBoolean("CustomLookSaved", false)));

        // The editor now holds the saved look, one of the user's own.
        String look = StatusManager.getInstance().getDataEditCenter().getLookGuid();
        assertTrue(PanelDataCenter.isLookAvailable(look));
        assertEquals(PanelDataCenter.LookType.USERMADE, PanelDataCenter.getLookType(look));
    }

    /**
     * In the editor's looks toolbar (the menu's looks item) the user deletes two of their own
     * looks, one after the other, each with the Delete of the menu a long press on it opens. The
     * editor is opened by another app's edit request (LibraryPickerTest), not from the launcher,
     * whose check would run in the long press's 250 ms.
     */
    @Test
    public void twoOwnLooksAreDeletedOneAfterTheOther() throws Exception {
        LiveMakeupCameraTest.storeLook("look-rose", BeautyMode.BLUSH, 0xFF8080);
        LiveMakeupCameraTest.storeLook("look-smoky", BeautyMode.EYE_LINES, 0x202020);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "theirs.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent request = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(photo), "image/*");
        LibraryPickerActivityForIntent picker = Robolectric.buildActivity(LibraryPickerActivityForIntent.class, request).setup().get();
        EditViewActivity editor = Robolectric.buildActivity(EditViewActivityForIntent.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        MakeupLooksBottomToolbar looks = (MakeupLooksBottomToolbar) PhotoMakeupEditorTest.openFromMenu(editor, "Looks");
        RecyclerView lookList = (RecyclerView) ((ViewGroup) looks.getView()).getChildAt(0);

        for (String look : new String[]{"look-rose", "look-smoky"}) {
            RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
            assertTrue(look, ScreenTexts.await(() -> {
                ScreenTexts.layout(editor.getWindow().getDecorView());
                row[0] = lookList.findViewHolderForAdapterPosition(looks.getAdapter().indexOfLook(look));
                return row[0] != null;
            }));
            // Held 16 frames of 17 ms, past the long press's 250 ms, then Delete in the menu.
            long down = SystemClock.uptimeMillis();
            row[0].itemView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
            for (int frame = 0; frame < 16; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            }
            row[0].itemView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
            assertTrue(look, ScreenTexts.await(() -> !PanelDataCenter.getLookIds(SourceType.CUSTOM).contains(look)));
        }
    }

    /**
     * On the look's detail page the user zooms the after picture with two fingers, lifts the
     * first and drags on with the other: the picture moves as that finger does, with no jump.
     */
    @Test
    public void detailPictureFollowsTheFingerLeftAfterAPinch() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        DetailDialog detail = new DetailDialog.Builder(editor, StatusManager.getInstance().getDataEditCenter()).build();
        detail.show();
        ImageView after = detail.findViewById(R.id.beauty_info_after_image);
        assertTrue(LiveMakeupCameraTest.await(() -> after.getDrawable() != null));
        ScreenTexts.layout(detail.getWindow().getDecorView());
        float y = after.getHeight() / 2f;
        touch(after, MotionEvent.ACTION_DOWN, 40, y);
        touch(after, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, y, 100, y);
        for (int i = 1; i <= 10; i++) {
            touch(after, MotionEvent.ACTION_MOVE, 40 - 15 * i, y, 100 + 15 * i, y);
        }
        touch(after, MotionEvent.ACTION_POINTER_UP, -110, y, 250, y);
        float[] zoomed = new float[9];
        after.getImageMatrix().getValues(zoomed);
        touch(after, MotionEvent.ACTION_MOVE, 260, y);
        float[] dragged = new float[9];
        after.getImageMatrix().getValues(dragged);
        assertTrue(zoomed[Matrix.MSCALE_X] > 1f);
        assertEquals(10f, dragged[Matrix.MTRANS_X] - zoomed[Matrix.MTRANS_X], 0.01f);
        detail.dismiss();
    }

    /** Hands the view a touch of one finger for each x, y pair. */
    private static void touch(ImageView view, int action, float... xy) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < fingers.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            places[i] = new MotionEvent.PointerCoords();
            places[i].x = xy[2 * i];
            places[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fingers.length, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}

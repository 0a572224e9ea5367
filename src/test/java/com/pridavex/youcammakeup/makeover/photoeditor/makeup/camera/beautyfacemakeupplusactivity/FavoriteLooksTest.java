package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.FavoriteLooksPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.LookEffectPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In the camera the tile opens, a long press on a look makes it a favourite (each of two
 * stored looks), and the favourites tab lists it. The camera is opened with the tile's intent, the app marked as started
 * as the launcher marks it: the launcher's ad check ends the run 100 ms after it opens, and a
 * long press takes 250 ms (the look's touch listener, LongPressTouchListener, posts the favourite
 * task 250 ms after the press; no long-click listener is attached, so performLongClick runs nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteLooksTest extends ScreenTestBase {

    @Test
    public void longPressedLookIsListedInTheFavouritesTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LiveMakeupCameraTest.storeLook("look-rose", BeautyMode.BLUSH, 0xFF8080);
        LiveMakeupCameraTest.storeLook("look-smoky", BeautyMode.EYE_LINES, 0x202020);
        SplashActivity.setupActivity(null);
        CameraActivity camera = LiveMakeupCameraTest.openCamera(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));

        // Both stored looks, the first of them too (the list's first row is the original look's).
        RecyclerView looks = LiveMakeupCameraTest.list(camera, LookEffectPanel.class);
        for (String name : new String[]{"look-rose", "look-smoky"}) {
            View look = LiveMakeupCameraTest.look(looks, name);
            long down = SystemClock.uptimeMillis();
            look.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // Held 16 frames of 17 ms, past the long press's 250 ms.
            for (int frame = 0; frame < 16; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            }
            look.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
            assertTrue(name, PanelDataCenter.getMakeupCamFavoriteLookGuids().blockingGet().contains(name));
        }

        // The favourites tab (the third of the tab strip) lists it.
        RecyclerView tabs = camera.findViewById(R.id.recycler);
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        RecyclerView favourites = LiveMakeupCameraTest.list(camera, FavoriteLooksPanel.class);
        assertNotNull(LiveMakeupCameraTest.look(favourites, "look-smoky"));
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyberlink.beautycircle.BcPreferences;
import com.cyberlink.uma.countly.Countly;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.makeupcam.camera.HairDyeItem;
import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera variants show the preview: the hair and shop cameras as their ymk:// links open
 * them (the deep-link screen's starts; the hair camera with its hair colour list, whose two tapped colours each reach the session, as does its ombre colour, and shutter), the others by their intents: the live preview's stands for
 * the web store's free try (IAPWebStoreHelper, from a store page); the simple, extended and look
 * camera types and the live camera have no sender in the program; the live camera
 * starts in live mode (its own screen, no shutter of the makeup camera) and, left with back, tells how
 * long the user stayed since its start; the look camera puts the
 * look of its intent on; the live camera brought back takes the last SKU tried.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraVariantsTest extends ScreenTestBase {

    @Test
    public void eachVariantStartsAsItsIntentSays() throws InterruptedException {
        // The app marked as started as the launcher marks it (as in FavoriteLooksTest), so the clock
        // may pass the click guard's 500 ms between two taps on a re-listed row's view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        SplashActivity.setupActivity(null);
        // The hair camera opens on its hair panel, which lists the hair colours, with the shutter.
        CameraActivity hair = open(shadowOf(DeepLinkTest.open("ymk://action/haircam")).getNextStartedActivity());
        assertEquals(3, LiveMakeupCameraTest.hairColours(hair).getAdapter().getItemCount());
        assertNotNull(hair.findViewById(R.id.captureButton));
        // Each of two tapped colours becomes the session's hair dye, at the shine bar's value once the user sets it.
        for (String palette : new String[]{"builtin_hair_auburn", "builtin_hair_ash"}) {
            LiveMakeupCameraTest.colour(LiveMakeupCameraTest.hairColours(hair), palette).performClick();
            assertTrue(palette, LiveMakeupCameraTest.await(() -> palette.equals(CameraSession.getInstance().getPalette(BeautyMode.HAIR_DYE))));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        PhotoMakeupEditorTest.drag(hair.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer), 20);
        assertTrue(LiveMakeupCameraTest.await(() -> CameraSession.getInstance().getColors(BeautyMode.HAIR_DYE).get(0).getShineIntensity() == 20));
        // Its category button flips to the ombre list, whose two-colour palette, tapped, reaches the session with its colour indexes.
        RecyclerView colours = LiveMakeupCameraTest.hairColours(hair);
        hair.findViewById(R.id.category_button_container).performClick();
        assertTrue(LiveMakeupCameraTest.await(() -> hair.getString(R.string.panel_hair_label_style_ombre).contentEquals(LiveMakeupCameraTest.category(hair))
                && colours.getAdapter().getItemCount() == 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        LiveMakeupCameraTest.colour(colours, "builtin_hair_sunset").performClick();
        assertTrue(LiveMakeupCameraTest.await(() -> "builtin_hair_sunset".equals(CameraSession.getInstance().getPalette(BeautyMode.HAIR_DYE))
                && Arrays.asList(0, 1).equals(LiveMakeupCameraTest.ombreIndexes())));
        // Its switch-colour button swaps the ombre's two colours, also in the hair camera opened anew with the ombre on.
        switchColours(hair, true);
        switchColours(open(shadowOf(DeepLinkTest.open("ymk://action/haircam")).getNextStartedActivity()), false);
        open(shadowOf(DeepLinkTest.open("ymk://action/shopmakeupcam/look?SkuGuid=s")).getNextStartedActivity());
        open(new Intent(RuntimeEnvironment.getApplication(), LivePreviewActivity.class));
        for (String type : new String[]{"simple", "extended"}) {
            open(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("CameraType", type));
        }
        long opened = System.nanoTime();
        CameraActivity liveCamera = open(new Intent(RuntimeEnvironment.getApplication(), LiveCameraActivity.class));
        assertNull(liveCamera.findViewById(R.id.captureButton));
        // Left with its back button after the user stayed 200 ms (real time), it tells the stay since its start.
        Thread.sleep(200);
        Countly.drain();
        liveCamera.findViewById(R.id.backButton).performClick();
        long sinceOpened = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - opened);
        String stay = Countly.drain().toString().replaceAll("(?s).*YMK_Makeup_Stay_Time.*\tstay_time=(\\d+).*", "$1");
        assertTrue(stay, stay.matches("\\d+") && Long.parseLong(stay) >= 200 && Long.parseLong(stay) <= sinceOpened);

        LiveMakeupCameraTest.storeLook("look-linked", BeautyMode.BLUSH, 0xFF8080);
        CameraSession.getMainSession().reset();
        open(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("CameraType", "look").putExtra("Guid", "look-linked"));
        assertTrue(LiveMakeupCameraTest.await(() -> CameraSession.getInstance().isApplied(BeautyMode.BLUSH)));

        // SKU restore: the live camera brought back with no SKU in its intent takes the last one tried.
        BcPreferences.get().edit().putString("PREF_SKU_GUID", "sku-1").putString("PREF_SKU_TYPE", "lipstick").apply();
        // Brought back by the system with its saved state, as after the process was ended.
        LiveCameraActivity live = Robolectric.buildActivity(LiveCameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveCameraActivity.class)).setup(new Bundle()).get();
        Intent restored = live.getIntent();
        assertEquals("sku-1", restored.getStringExtra("extra_sku_guid"));
        assertEquals("lipstick", restored.getStringExtra("extra_sku_type"));
        assertTrue(restored.getBooleanExtra("LiveCameraMode", false));
    }

    /** Taps the hair panel's switch-colour button, once shown, and checks that the session's hair dye item has the colours swapped or not. */
    static void switchColours(CameraActivity hair, boolean swapped) {
        View button = hair.findViewById(R.id.fakeButton);
        // After what the panel's opening or the last tap started, and the click guard's 500 ms.
        assertTrue(LiveMakeupCameraTest.await(button::isShown) && ScreenTexts.awaitIdle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        button.performClick();
        assertTrue(LiveMakeupCameraTest.await(() -> ((HairDyeItem) CameraSession.getInstance().getEffectItem(BeautyMode.HAIR_DYE)).isVisible() == swapped));
    }

    /** Opens the screen the intent names and checks that it shows the camera preview. */
    @SuppressWarnings("unchecked")
    private static CameraActivity open(Intent intent) {
        CameraActivity camera;
        try {
            camera = Robolectric.buildActivity((Class<CameraActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        String what = intent.getComponent().getShortClassName() + " " + intent.getStringExtra("CameraType");
        assertNotNull(what, camera.findViewById(R.id.cameraView));
        assertTrue(what, camera.findViewById(R.id.cameraView) instanceof GPUImageCameraView);
        assertFalse(what, camera.isFinishing());
        return camera;
    }
}

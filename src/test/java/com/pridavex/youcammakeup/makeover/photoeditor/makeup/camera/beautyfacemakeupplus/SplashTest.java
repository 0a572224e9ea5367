package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash as the device's launcher starts it (the manifest's launcher activity). The clock
 * is never moved on here, so its package-name check (which ends the app 100 ms after start) stays
 * in force and nothing runs past it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends ScreenTestBase {

    @Test
    public void showsBothButtonsAsksForStorageAndStaysUnpaid() {
        // Drawn frames do not move the clock on either.
        My_New_Splashing splash = Robolectric.buildActivity(My_New_Splashing.class).setup().get();

        assertNotNull(ScreenTexts.find(splash.getWindow().getDecorView(), "Let's Start"));
        assertNotNull(ScreenTexts.find(splash.getWindow().getDecorView(), "Get Pro Version"));

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));

        // No store answers here: nothing is owned and the ads flag stays unset.
        assertFalse(splash.billingProcessor.isPurchased(My_New_Splashing.ITEM_SKU));
        assertFalse(splash.getSharedPreferences("AdsNO", Context.MODE_PRIVATE).getBoolean("value", false));

        splash.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Do you want to exit?", shadowOf(exit).getTitle().toString());
    }

    /**
     * The store's answer to Get Pro (no store here: the test's call stands for it) hides the
     * button, and the splash of the next start shows no ads.
     */
    @Test
    public void purchaseHidesGetProAndTurnsAdsOffFromTheNextStart() {
        My_New_Splashing splash = Robolectric.buildActivity(My_New_Splashing.class).setup().get();
        assertFalse(splash.meraAd.AdsDekhao);

        splash.onProductPurchased(My_New_Splashing.ITEM_SKU, null);
        assertEquals(View.INVISIBLE, splash.proButton.getVisibility());
        // The ads read the flag when they are made: this splash's stay on.
        assertFalse(splash.meraAd.AdsDekhao);
        My_New_Splashing next = Robolectric.buildActivity(My_New_Splashing.class).setup().get();
        assertTrue(next.meraAd.AdsDekhao);
    }
}

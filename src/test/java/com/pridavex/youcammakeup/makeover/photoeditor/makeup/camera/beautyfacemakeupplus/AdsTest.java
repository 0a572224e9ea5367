package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1's ads: they stay on until a purchase writes the "AdsNO" flag, and the every-third-call
 * counter turns only while they are on. The clock is never moved on, so the package-name check
 * in the constructor stays in force.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends ScreenTestBase {

    @Test
    public void adsCountEveryThirdCallUntilTheProFlagIsSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Meri_Add_Wali_Class ads = new Meri_Add_Wali_Class(activity);
        // The ad networks' stand-ins load nothing and say so; the app goes on without ads.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ads.AdsDekhao);
        ads.ADD_Chalao_Counter3();
        ads.ADD_Chalao_Counter3();
        assertEquals(2, ads.AdsCount2);
        ads.ADD_Chalao_Counter3();
        assertEquals(0, ads.AdsCount2);

        activity.getSharedPreferences("AdsNO", Context.MODE_PRIVATE).edit().putBoolean("value", true).commit();
        Meri_Add_Wali_Class paid = new Meri_Add_Wali_Class(activity);
        assertTrue(paid.AdsDekhao);
        paid.ADD_Chalao_Counter3();
        assertEquals(0, paid.AdsCount2);
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.Manifest;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.ScannerViewCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J32: a scanned barcode is looked up on the server; with no server here the lookup fails and the
 * scanner says so.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeCamTest {

    @Test
    public void scannedCodeIsLookedUpAndAFailedLookupIsShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowChoreographer.setPaused(true);
        BarcodeCamActivity activity = Robolectric.buildActivity(BarcodeCamActivity.class).setup().get();
        ScreenTexts.await(() -> activity.findViewById(R.id.scannerView) != null);
        ScannerViewCamera scanner = activity.findViewById(R.id.scannerView);
        Field listener = ScannerViewCamera.class.getDeclaredField("listener");
        listener.setAccessible(true);

        ((ScannerViewCamera.ScannerViewEventListener) listener.get(scanner)).onCodeScanned("4710000000001");

        assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.common_text)) != null));
        assertEquals(View.GONE, activity.findViewById(R.id.scan_hint).getVisibility());
    }
}

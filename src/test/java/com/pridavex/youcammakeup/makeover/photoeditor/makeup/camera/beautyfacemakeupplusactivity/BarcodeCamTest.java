package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.pf.common.utility.UserIdProvider;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraLipstickPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.ScannerViewCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A scanned barcode is looked up on the server and its product tried on in the camera; with no
 * server set the lookup fails and the
 * scanner says so. No code of the app starts the scanner (the camera panel's scan button opens
 * the exclusive mode's home address, ExclusiveModeUnit.getBarcodeUri): the tests start at it, and
 * a code is handed to the listener the screen gives its scanner view, as the decoder does.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeCamTest extends ScreenTestBase {

    /** The SKUs fetched stay in the SKU manager's memory, which the tests share: emptied as the app's clean-up does. */
    @After
    public void emptyTheSkuMemory() {
        SkuManager3.clearCache();
    }

    private static BarcodeCamActivity scan(String code) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        BarcodeCamActivity activity = Robolectric.buildActivity(BarcodeCamActivity.class).setup().get();
        ScreenTexts.await(() -> activity.findViewById(R.id.scannerView) != null);
        ScannerViewCamera scanner = activity.findViewById(R.id.scannerView);
        Field listener = ScannerViewCamera.class.getDeclaredField("listener");
        listener.setAccessible(true);

        ((ScannerViewCamera.ScannerViewEventListener) listener.get(scanner)).onCodeScanned(code);
        return activity;
    }

    @Test
    public void scannedCodeIsLookedUpAndAFailedLookupIsShown() throws Exception {
        BarcodeCamActivity activity = scan("4710000000001");

        assertTrue(ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.common_text)) != null));
        assertEquals(View.GONE, activity.findViewById(R.id.scan_hint).getVisibility());
    }

    /** With a server: the code's SKU is then asked for by its guid; a server without that product gives "not found". */
    @Test
    public void theCodesSkuIsAskedForByItsGuid() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("barcode", "{\"status\":\"OK\",\"barcodes\":[{\"barcode\":\"4710000000001\",\"skuGUID\":\"sku-9\",\"skuItemGUID\":\"item-1\",\"type\":\"lipstick\"}]}");
            server.reply("sku", "{\"status\":\"OK\",\"skus\":[]}");
            BarcodeCamActivity activity = scan("4710000000001");

            String notFound = activity.getString(R.string.barcode_cam_barcode_cam_fragment_title);
            assertTrue(server.asked.toString(), ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), notFound) != null));
            assertTrue(server.asked.toString(), server.asked.stream().anyMatch(url -> url.startsWith("/service/V2/sku?") && url.contains("sku-9")));
        }
    }

    /**
     * With a server that has the products (the app started, past its splash): each scanned code's
     * try-on opens the camera on its SKU's lipstick panel with the code's item applied.
     */
    @Test
    public void foundProductsOpenTheirTryOn() throws Exception {
        String[][] codes = {{"4710000000001", "sku-1", "item-1"}, {"4710000000002", "sku-2", "item-2a"}};
        try (ReplyServer server = new ReplyServer()) {
            server.reply("barcode", "{\"status\":\"OK\",\"barcodes\":[{\"barcode\":\"4710000000001\",\"skuGUID\":\"sku-1\",\"skuItemGUID\":\"item-1\",\"type\":\"lipstick\"},"
                    + "{\"barcode\":\"4710000000002\",\"skuGUID\":\"sku-2\",\"skuItemGUID\":\"item-2a\",\"type\":\"lipstick\"}]}");
            server.reply("sku", "{\"status\":\"OK\",\"skus\":[" + lipstick("sku-1", "item-0", "item-1") + "," + lipstick("sku-2", "item-2a", "item-2b") + "]}");
            SplashActivity.setupActivity(null);
            QuickLaunchPreferenceHelper.QuickLaunchStore.markBenchmarked();
            for (String[] code : codes) {
                BarcodeCamActivity scanner = scan(code[0]);
                assertTrue(server.asked.toString(), ScreenTexts.await(() -> shadowOf(scanner).peekNextStartedActivity() != null));
                Intent tryOn = shadowOf(scanner).getNextStartedActivity();
                assertEquals(CameraActivity.class.getName(), tryOn.getComponent().getClassName());
                assertEquals(code[1], tryOn.getStringExtra("SkuGuid"));
                assertEquals("lipstick", tryOn.getStringExtra("SkuType"));

                CameraActivity camera = LiveMakeupCameraTest.openCamera(tryOn);
                assertTrue(ScreenTexts.await(() -> camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer) instanceof CameraLipstickPanel
                        && code[2].equals(CameraSession.getInstance().getPalette(BeautyMode.LIP_STICK))));
            }
        } finally {
            for (String[] code : codes) {
                SkuManager3.getInstance().deleteSku(SkuManager3.getInstance().findSku(code[1], "lipstick"), UserIdProvider.get());
            }
            SkuUnit2.clearSkuWhiteList();
            ExclusiveModeUnit.reset();
            CameraSession.getMainSession().reset();
        }
    }

    private static String lipstick(String guid, String firstItem, String secondItem) {
        return "{\"guid\":\"" + guid + "\",\"id\":1,\"type\":\"lipstick\",\"status\":\"OK\",\"name\":\"Red\",\"lastModified\":5,\"startTime\":0,\"endTime\":4102444800000,"
                + "\"items\":[{\"guid\":\"" + firstItem + "\",\"name\":\"Red 1\",\"combinationGuid\":\"p1\"},{\"guid\":\"" + secondItem + "\",\"name\":\"Red 2\",\"combinationGuid\":\"p1\"}],"
                + "\"paletteColors\":{\"" + firstItem + "\":\"E02030\",\"" + secondItem + "\":\"C02040\"}}";
    }

    /**
     * J32: a product found on the server whose kind has no try-on feature (nail polish) is said to
     * be not found, and once the user closes that message the scanner waits for the next code.
     */
    @Test
    public void aProductOfAnUnknownKindIsShownAndScanningGoesOn() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("barcode", "{\"status\":\"OK\",\"barcodes\":[{\"barcode\":\"4710000000007\",\"skuGUID\":\"sku-7\",\"skuItemGUID\":\"item-7\",\"type\":\"nail\"}]}");
            server.reply("sku", "{\"status\":\"OK\",\"skus\":[" + lipstick("sku-7", "item-0", "item-7").replace("\"lipstick\"", "\"nail\"") + "]}");
            BarcodeCamActivity activity = scan("4710000000007");

            String notFound = activity.getString(R.string.barcode_cam_barcode_cam_fragment_title);
            assertTrue(server.asked.toString(), ScreenTexts.await(() -> ScreenTexts.find(ScreenTexts.dialog(), notFound) != null));
            ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.ok)).performClick();
            assertFalse(activity.isFinishing());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.scan_hint).getVisibility());
        } finally {
            SkuManager3.getInstance().deleteSku(SkuManager3.getInstance().findSku("sku-7", "nail"), UserIdProvider.get());
            SkuUnit2.clearSkuWhiteList();
            ExclusiveModeUnit.reset();
        }
    }
}

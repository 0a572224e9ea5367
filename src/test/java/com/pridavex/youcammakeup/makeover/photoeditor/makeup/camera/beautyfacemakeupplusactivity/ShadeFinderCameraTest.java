package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyberlink.youcammakeup.jniproxy.FaceData;
import com.pf.common.utility.UserIdProvider;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.MakeupCamKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ShadeFinderUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.ShadeFinderCameraCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shade finder's camera measures the skin it shows, matches the skin toner shades on the
 * device to it (the nearer of a downloaded SKU's two shades is kept as its best match) and returns; on a device not yet measured it runs the GPU benchmark first, and a
 * benchmark that does not come back OK closes it. No code of the app starts the shade finder
 * camera: the test starts at it. The shade group finder (from the
 * test settings) lists the palettes nearest a colour typed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShadeFinderCameraTest extends ScreenTestBase {

    @Test
    public void theCameraMatchesTheNearerShadeToTheSkinAndReturns() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CameraCtrl.getPermissions().toArray(new String[0]));
        // A foundation SKU with two shades, the darker listed first, downloaded and stored as the app stores SKUs.
        try (ReplyServer server = new ReplyServer()) {
            server.reply("sku", "{\"status\":\"OK\",\"skus\":[{\"guid\":\"sf-1\",\"id\":1,\"type\":\"skin_tone\",\"status\":\"OK\",\"name\":\"Base\","
                    + "\"lastModified\":5,\"startTime\":0,\"endTime\":4102444800000,\"items\":[{\"guid\":\"dark\",\"name\":\"Dark\",\"combinationGuid\":\"p1\"},"
                    + "{\"guid\":\"beige\",\"name\":\"Beige\",\"combinationGuid\":\"p1\"}],\"paletteColors\":{\"dark\":\"8D5524\",\"beige\":\"D0A083\"}}]}");
            SkuManager3.getInstance().downloadSkus("sf-1").blockingLast();
        }
        Bitmap skin = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        skin.eraseColor(0xFFD2A184);
        LiveMakeupCtrl.setStillImage(skin);
        LiveMakeupCtrl.setStillFaces(Collections.singletonList(new FaceData()));
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        QuickLaunchPreferenceHelper.QuickLaunchStore.markBenchmarked();
        try {
            ShadeFinderCameraActivity activity = Robolectric.buildActivity(ShadeFinderCameraActivity.class).setup().get();
            ShadeFinderCameraCtrl ctrl = ReflectionHelpers.getField(activity, "cameraCtrl");
            SurfaceHolder surface = ((SurfaceView) activity.findViewById(R.id.cameraGLSurfaceView)).getHolder();
            ctrl.surfaceCreated(surface);
            MakeupCamKernel.CAMERA_EXECUTOR.submit(() -> { }).get();
            ctrl.surfaceChanged(surface, 0, 8, 8);

            assertTrue(ScreenTexts.await(activity::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // The shade nearer the skin shown is the SKU's best match, kept for the camera it returns to.
            assertEquals(Collections.singletonList(ShadeFinderUtils.ShadeFinderCategory.BEST_MATCH), ShadeFinderUtils.getShadeCategoriesForItem("sf-1", "beige"));
            assertEquals(Collections.singletonList(ShadeFinderUtils.ShadeFinderCategory.NONE), ShadeFinderUtils.getShadeCategoriesForItem("sf-1", "dark"));
            assertTrue(SkuUnit2.isInWhiteList("sf-1"));
        } finally {
            LiveMakeupCtrl.setStillImage(null);
            LiveMakeupCtrl.setStillFaces(Collections.emptyList());
            // The match, the SKU and its stored shades leave the device as the next test finds it.
            ShadeFinderUtils.clearAllShadeData();
            SkuUnit2.clearSkuWhiteList();
            SkuManager3.getInstance().deleteSku(SkuManager3.getInstance().findSku("sf-1", "skin_tone"), UserIdProvider.get());
            SkuManager3.clearCache();
        }
    }

    @Test
    public void runsTheBenchmarkFirstAndClosesWhenItFails() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CameraCtrl.getPermissions().toArray(new String[0]));
        ShadeFinderCameraActivity activity = Robolectric.buildActivity(ShadeFinderCameraActivity.class).setup().get();

        ShadowActivity.IntentForResult benchmark = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GpuBenchmarkActivity.class.getName(), benchmark.intent.getComponent().getClassName());
        assertEquals(999, benchmark.requestCode);
        assertFalse(activity.isFinishing());

        shadowOf(activity).receiveResult(benchmark.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theShadeGroupFinderListsTheNearestPaletteFirst() throws Exception {
        SettingActivity settings = SettingsPath.openSettings();
        TestSettingActivity testSettings = Robolectric.buildActivity(TestSettingActivity.class,
                SettingsPath.openRow(settings, R.string.setting_row_test)).setup().get();
        ((View) ScreenTexts.find(testSettings.getWindow().getDecorView(), testSettings.getString(R.string.test_setting_add_title_11)).getParent()).performClick();
        ShadeGroupFinderActivity finder = Robolectric.buildActivity(ShadeGroupFinderActivity.class,
                shadowOf(testSettings).getNextStartedActivity()).setup().get();

        // Near the built-in Berry lipstick (7F1734), far from Rose (C8506E).
        ((EditText) finder.findViewById(R.id.shadeFinderColorCodeEt)).setText("801A36");
        finder.findViewById(R.id.shadeFinderExecuteBt).performClick();
        TextView result = finder.findViewById(R.id.shadeFinderResultTV);
        // The search runs on background threads: real time for it, then a few frames for its
        // answer on the main thread (the launcher's check is 100 ms of clock away).
        Thread.sleep(2000);
        assertTrue(ScreenTexts.awaitBeforeCheck(() -> result.getText().length() > 0));
        RecyclerView palettes = finder.findViewById(R.id.shadeFinderPalettesRv);
        palettes.measure(0, 0);
        palettes.layout(0, 0, 400, 800);
        View nearest = palettes.getChildAt(0);
        assertEquals("builtin_lip_berry", ((TextView) nearest.findViewById(R.id.paletteIdTextView)).getText().toString());
        assertEquals("0.9", ((TextView) nearest.findViewById(R.id.distanceTextView)).getText().toString());
    }
}

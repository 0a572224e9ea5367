package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The makeup launcher's camera tile: without a camera it only says so; with one it opens the
 * live camera. The launcher tab shows the banner server's banners in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherFragmentTest extends ScreenTestBase {

    @Test
    public void cameraTileOpensLiveCameraOnlyWhenThereIsACamera() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The first start opens the tutorial over the launcher (OpeningTutorialActivityTest).
        shadowOf(activity).getNextStartedActivity();
        LauncherFragment launcher = (LauncherFragment) activity.getCurrentFragment();
        View tile = ScreenTexts.find(launcher.getView(), "Live Makeup");
        assertEquals(View.VISIBLE, launcher.cameraTileBadge.getVisibility());

        tile.performClick();
        ScreenTexts.awaitBeforeCheck(() -> true);
        assertEquals(app.getString(R.string.NoCameraDialogMessage), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(PreferenceHelper.isCameraTileClicked());
        assertEquals(View.INVISIBLE, launcher.cameraTileBadge.getVisibility());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        tile.performClick();
        // A drawn frame lifts the layout's hold on the main thread, where the permission answer
        // comes; the clock stays far from the 100 ms package-name check of the launcher's ads.
        assertTrue(ScreenTexts.awaitBeforeCheck(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(tile.isClickable());
    }

    /**
     * The banners show in turn: the next one after the shown one's rotation period (5 s at least,
     * past the launcher's 100 ms check) or when the user comes back to the launcher tab (here).
     * Relaunched with no server reachable, the tab shows a stored banner at once.
     */
    @Test
    public void launcherTabShowsTheServersBannersInTurn() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("banner", "{\"status\":\"OK\",\"result\":[{\"adUnit\":{\"adUnitID\":\"PF_YMK_LAUNCHER_BANNER_ROTATE\"},\"banners\":["
                    + banner(server, "one") + "," + banner(server, "two") + "]}]}");
            LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            shadowOf(activity).getNextStartedActivity();
            View launcher = activity.getCurrentFragment().getView();
            File images = new File(activity.getExternalFilesDir(null), "banner_control");
            assertTrue(ScreenTexts.awaitBeforeCheck(() -> ScreenTexts.first(launcher, ImageView.class) != null
                    && new File(images, "one/banner_16to9.jpg").exists() && new File(images, "two/banner_16to9.jpg").exists()));
            String first = tapBanner(activity, launcher);
            ScreenTexts.find(activity.getWindow().getDecorView(), "Home").performClick();
            ScreenTexts.find(activity.getWindow().getDecorView(), "Add").performClick();
            String second = tapBanner(activity, launcher);
            assertEquals(Arrays.asList("ymk://launcher/one", "ymk://launcher/two"), Arrays.asList(first, second).stream().sorted().toList());
        }
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNotNull(ScreenTexts.first(again.getCurrentFragment().getView(), ImageView.class));
    }

    /** A banner item whose image (a zip holding banner_16to9.jpg) the server serves. */
    private static String banner(ReplyServer server, String name) throws Exception {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", image);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("banner_16to9.jpg"));
            out.write(image.toByteArray());
        }
        server.replies.put("/" + name + ".zip", zip.toByteArray());
        return "{\"adUnitItemID\":\"" + name + "\",\"type\":\"EVENT_BANNER\",\"adImageURL\":\"" + server.address() + "/" + name
                + ".zip\",\"actionURL\":\"ymk://launcher/" + name + "\",\"endDate\":4102444800000}";
    }

    private static String tapBanner(LauncherActivity activity, View launcher) {
        ScreenTexts.first(launcher, ImageView.class).performClick();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }
}

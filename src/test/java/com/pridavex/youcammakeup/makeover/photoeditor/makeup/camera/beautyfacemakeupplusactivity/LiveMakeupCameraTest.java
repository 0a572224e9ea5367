package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.BuiltInDatabaseTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveMakeupCategoryPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraLipstickPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.LookEffectPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7, J9 (and the start path, J3): the launcher's Live Makeup tile opens a set-up makeup camera,
 * which stays open after the benchmark it runs on a first start, on its tabs and looks; two looks
 * the user saved, tapped there, each reach the camera session; the makeup tab lists the makeup
 * categories, whose lip colour opens the lipstick panel, which lists the two built-in lip colours
 * stored; each tapped there reaches the camera session (J7).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMakeupCameraTest extends ScreenTestBase {

    @Test
    public void tileCameraAppliesTappedLooksAndLipColours() {
        storeLook("look-blush", BeautyMode.BLUSH, 0xFF8080);
        storeLook("look-liner", BeautyMode.EYE_LINES, 0x202020);
        storeLipColour("lip-rose", 0xC8102E);
        storeLipColour("lip-plum", 0x6B2D5C);
        CameraSession.getMainSession().reset();

        CameraActivity camera = openFromTile(startApp());
        // Never measured, the camera first runs the benchmark; it stays open on its result.
        Intent benchmarkIntent = shadowOf(camera).getNextStartedActivityForResult().intent;
        GpuBenchmarkActivity benchmark = Robolectric.buildActivity(GpuBenchmarkActivity.class, benchmarkIntent).setup().get();
        assertTrue(await(benchmark::isFinishing));
        shadowOf(camera).receiveResult(benchmarkIntent, shadowOf(benchmark).getResultCode(), shadowOf(benchmark).getResultIntent());
        assertFalse(camera.isFinishing());
        assertTrue(QuickLaunchPreferenceHelper.QuickLaunchStore.isEnabled() && QuickLaunchPreferenceHelper.QuickLaunchStore.getGpuBenchmark() > 0);
        RecyclerView looks = list(camera, LookEffectPanel.class);
        look(looks, "look-blush").performClick();
        assertTrue(await(() -> CameraSession.getInstance().isApplied(BeautyMode.BLUSH)));
        look(looks, "look-liner").performClick();
        assertTrue(await(() -> CameraSession.getInstance().isApplied(BeautyMode.EYE_LINES)));

        ((View) ScreenTexts.find(camera.findViewById(R.id.categoryRoot), camera.getString(R.string.CoachLive_Button_Makeup).toUpperCase()).getParent()).performClick();
        list(camera, LiveMakeupCategoryPanel.class);
        ((View) ScreenTexts.find(camera.findViewById(R.id.liveMakeupPanelContainer), "Lip gloss").getParent()).performClick();
        assertTrue(await(() -> camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer) instanceof CameraLipstickPanel));
        RecyclerView colours = camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer).getView().findViewById(R.id.RecyclerView);
        assertTrue(await(() -> colours.getChildCount() > 0));
        colour(colours, "lip-rose").performClick();
        assertTrue(await(() -> "lip-rose".equals(CameraSession.getInstance().getPalette(BeautyMode.LIP_STICK))));
        colour(colours, "lip-plum").performClick();
        assertTrue(await(() -> "lip-plum".equals(CameraSession.getInstance().getPalette(BeautyMode.LIP_STICK))));
    }

    /** A built-in lip colour (palette) of the panel's lipstick (pattern), as the panels store colours. */
    static void storeLipColour(String palette, int colour) {
        SQLiteDatabase db = YmkDatabase.getWritableDatabase3();
        if (!PanelDataCenter.hasPattern("lip-pattern")) {
            BuiltInDatabaseTest.insert(db, "PatternInfo", "GUID", "lip-pattern", "Name", "Matte", "FeatureType", "LIPSTICK");
        }
        if (PanelDataCenter.getPaletteInfo(palette) == null) {
            BuiltInDatabaseTest.insert(db, "PaletteInfo", "GUID", palette, "Name", palette, "FeatureType", "LIPSTICK");
        }
        PanelDataCenter.saveMakeupColorData(palette, "lip-pattern", Collections.singletonList(new YMKPrimitiveData.PrimitiveColor(colour))).blockingAwait();
    }

    /** A look the user saved, with one makeup of the mode in the colour. */
    static void storeLook(String guid, BeautyMode mode, int colour) {
        YMKPrimitiveData.Effect effect = new YMKPrimitiveData.Effect(mode, guid, Collections.singletonList(new YMKPrimitiveData.PrimitiveColor(colour)), null, null, null);
        PanelDataCenter.addCustomLook(guid, guid, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), PanelDataCenter.SupportMode.ALL,
                Collections.singletonList(effect), false).blockingGet();
    }

    /** Waits until the panel of the type shows its list with items, and gives the list. */
    static RecyclerView list(CameraActivity camera, Class<? extends Fragment> panelType) {
        RecyclerView[] list = new RecyclerView[1];
        boolean shown = await(() -> {
            Fragment panel = camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer);
            View root = panelType.isInstance(panel) ? panel.getView() : null;
            list[0] = root == null ? null : ScreenTexts.first(root, RecyclerView.class);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        assertTrue(panelType.getSimpleName(), shown);
        return list[0];
    }

    /** ScreenTexts' wait, which the camera tests share. */
    static boolean await(BooleanSupplier condition) {
        return ScreenTexts.await(condition);
    }

    /** The cell of the look named so in the list, scrolled to as a user swipes to it. */
    static View look(RecyclerView looks, String name) {
        for (int position = 0; position < looks.getAdapter().getItemCount(); position++) {
            looks.scrollToPosition(position);
            ScreenTexts.frame();
            TextView title = ScreenTexts.find(looks, name);
            if (title != null) {
                return looks.findContainingItemView(title);
            }
        }
        return null;
    }

    /** The cell of the palette in the colour list, scrolled to as a user swipes to it. */
    static View colour(RecyclerView colours, String palette) {
        SwatchListAdapter<?, ?> adapter = (SwatchListAdapter<?, ?>) colours.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            if (palette.equals(adapter.getItem(position).getGuid())) {
                colours.scrollToPosition(position);
                int shown = position;
                // A tap re-lists the colours (the selection): the cell is taken once laid out anew.
                assertTrue(await(() -> !colours.hasPendingAdapterUpdates() && colours.findViewHolderForAdapterPosition(shown) != null));
                return colours.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        return null;
    }

    /**
     * The app as a user starts it, behind the splash's package-name check: the launcher, with the
     * camera permission and a camera. The launcher's ad check ends the run 100 ms (of the clock)
     * after it opens: the waits draw frames a nanosecond apart.
     */
    public static LauncherActivity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /** Taps the launcher's Live Makeup tile and opens the camera screen it starts. */
    public static CameraActivity openFromTile(LauncherActivity launcher) {
        ScreenTexts.find(launcher.getWindow().getDecorView(), "Live Makeup").performClick();
        assertTrue(await(launcher::isFinishing));
        return openCamera(shadowOf(launcher).getNextStartedActivity());
    }

    /** Opens the camera screen with the intent and lets it settle. */
    static CameraActivity openCamera(Intent intent) {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }
}

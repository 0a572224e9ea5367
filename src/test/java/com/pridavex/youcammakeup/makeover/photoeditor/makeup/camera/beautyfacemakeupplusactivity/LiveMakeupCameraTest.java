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
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyberlink.clgpuimage.IBeautyFilter2;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.HairDyeItem;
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
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.ColorEffectPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraHairPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.LookEffectPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Live Makeup tile's camera (opened with the tile's intent; CaptureTest taps the tile
 * itself) stays open after the benchmark it runs on a first start, on its tabs and looks; two looks
 * the user saved, tapped there, each stand alone in the camera session, and the original look takes them off; the makeup tab lists the makeup
 * categories, whose lip colour opens the lipstick panel, which lists the two built-in lip colours
 * stored; each tapped there reaches the camera session.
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

        // Opened with the tile's intent (as the hair test): a second tap on a re-listed row's view waits out the click guard.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        SplashActivity.setupActivity(null);
        CameraActivity camera = openCamera(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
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
        // A look stands for the whole face: the next one leaves only its own makeup, the original (row 0) none.
        look(looks, "look-liner").performClick();
        assertTrue(await(() -> CameraSession.getInstance().isApplied(BeautyMode.EYE_LINES) && !CameraSession.getInstance().isApplied(BeautyMode.BLUSH)));
        looks.scrollToPosition(0);
        ScreenTexts.frame();
        looks.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(await(() -> !CameraSession.getInstance().isApplied(BeautyMode.EYE_LINES) && !CameraSession.getInstance().isApplied(BeautyMode.BLUSH)));

        ((View) ScreenTexts.find(camera.findViewById(R.id.categoryRoot), camera.getString(R.string.CoachLive_Button_Makeup).toUpperCase()).getParent()).performClick();
        list(camera, LiveMakeupCategoryPanel.class);
        ((View) ScreenTexts.find(camera.findViewById(R.id.liveMakeupPanelContainer), "Lip gloss").getParent()).performClick();
        assertTrue(await(() -> camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer) instanceof CameraLipstickPanel));
        RecyclerView colours = camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer).getView().findViewById(R.id.RecyclerView);
        assertTrue(await(() -> colours.getChildCount() > 0));
        colour(colours, "lip-rose").performClick();
        assertTrue(await(() -> "lip-rose".equals(CameraSession.getInstance().getPalette(BeautyMode.LIP_STICK))));
        // The tap re-lists the colours with the tapped one selected: the next row is found in the settled list.
        SwatchListAdapter<?, ?> adapter = (SwatchListAdapter<?, ?>) colours.getAdapter();
        assertTrue(await(() -> adapter.getSelectedPosition() >= 0 && "lip-rose".equals(adapter.getItem(adapter.getSelectedPosition()).getGuid())));
        // The user taps on after the click guard's 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        colour(colours, "lip-plum").performClick();
        assertTrue(await(() -> "lip-plum".equals(CameraSession.getInstance().getPalette(BeautyMode.LIP_STICK))));
    }

    /**
     * The tile camera's hair tab lists the built-in hair colours, and each of three tapped ones
     * becomes the session's hair dye at the intensity bar's value, as does the built-in two-colour one of its ombre list, with its colour indexes, whose two colours the switch-colour button swaps; of its filters tab's effects, each of two tapped ones becomes the session's colour
     * effect (COLOR_EFFECT, with the effect's filter mode). The camera is opened with the tile's
     * intent, the app marked as started as the launcher marks it (as in FavoriteLooksTest): the
     * click guard holds a second tap on a view for 500 ms.
     */
    @Test
    public void tileCameraAppliesTappedHairColoursAndFilters() {
        CameraSession.getMainSession().reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SplashActivity.setupActivity(null);
        CameraActivity camera = openCamera(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
        tab(camera, R.string.CoachLive_Button_Hair).performClick();
        for (String palette : new String[]{"builtin_hair_auburn", "builtin_hair_ash", "builtin_hair_auburn"}) {
            colour(hairColours(camera), palette).performClick();
            // At the "Color intensity" bar's value: 50 for a palette that stores no intensity.
            SeekBar bar = camera.findViewById(R.id.root_toolbar_seek_bar_float_type).findViewById(R.id.sb_toolbar_seek_bar);
            assertTrue(palette, await(() -> palette.equals(CameraSession.getInstance().getPalette(BeautyMode.HAIR_DYE))
                    && bar.getProgress() == 50 && CameraSession.getInstance().getColors(BeautyMode.HAIR_DYE).get(0).getIntensity() == 50));
            // The user taps on after the click guard's 500 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // After the picks the category button flips to the ombre list, whose built-in two-colour palette, tapped, becomes the hair dye.
        RecyclerView colours = hairColours(camera);
        camera.findViewById(R.id.category_button_container).performClick();
        assertTrue(await(() -> camera.getString(R.string.panel_hair_label_style_ombre).contentEquals(category(camera)) && colours.getAdapter().getItemCount() == 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        colour(colours, "builtin_hair_sunset").performClick();
        assertTrue(await(() -> "builtin_hair_sunset".equals(CameraSession.getInstance().getPalette(BeautyMode.HAIR_DYE)) && Arrays.asList(0, 1).equals(ombreIndexes())));
        // Its switch-colour button swaps the ombre's two colours (the session's hair dye item).
        CameraVariantsTest.switchColours(camera, true);

        tab(camera, R.string.Camera_Link_Filters).performClick();
        RecyclerView filters = list(camera, ColorEffectPanel.class, R.id.colorPanelRecyclerView);
        for (IBeautyFilter2.EffectMode mode : new IBeautyFilter2.EffectMode[]{IBeautyFilter2.EffectMode.SCENERY_FILM, IBeautyFilter2.EffectMode.SCENERY_LONDON}) {
            look(filters, mode == IBeautyFilter2.EffectMode.SCENERY_FILM ? "Film" : "London").performClick();
            assertTrue(mode.name(), await(() -> CameraSession.getInstance().isApplied(BeautyMode.COLOR_EFFECT)
                    && mode == CameraSession.getInstance().getEffectItem(BeautyMode.COLOR_EFFECT)));
        }
    }

    /**
     * The hair panel's colour list: the built-in hair colours have one colour; the panel may open
     * on the ombre list, and its category button flips to the one-colour list.
     */
    static RecyclerView hairColours(CameraActivity camera) {
        RecyclerView[] colours = new RecyclerView[1];
        assertTrue(await(() -> {
            Fragment panel = camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer);
            colours[0] = panel instanceof CameraHairPanel && panel.getView() != null ? panel.getView().findViewById(R.id.RecyclerView) : null;
            return colours[0] != null && colours[0].getAdapter() != null && camera.findViewById(R.id.category_button_container).isShown();
        }));
        String oneColour = camera.getString(R.string.panel_hair_label_style_recommend);
        for (int taps = 0; taps < 2 && colours[0].getAdapter().getItemCount() <= 1; taps++) {
            String category = category(camera).toString();
            camera.findViewById(R.id.category_button_container).performClick();
            assertTrue(await(() -> !category.contentEquals(category(camera))));
            if (oneColour.contentEquals(category(camera))) {
                break;
            }
        }
        assertTrue(await(() -> colours[0].getAdapter().getItemCount() > 1 && colours[0].getChildCount() > 1));
        return colours[0];
    }

    /** The colour indexes of the session's hair dye item (those its pattern takes of its two colours). */
    static Object ombreIndexes() {
        HairDyeItem item = (HairDyeItem) CameraSession.getInstance().getEffectItem(BeautyMode.HAIR_DYE);
        return item == null ? null : ((HairDyeItem.ColorData) item.getColorData()).getColors();
    }

    /** The hair panel's category label. */
    static CharSequence category(CameraActivity camera) {
        return ((TextView) camera.findViewById(R.id.category_text)).getText();
    }

    /** The camera's tab of the label, once shown. */
    static View tab(CameraActivity camera, int label) {
        TextView[] found = new TextView[1];
        assertTrue(await(() -> (found[0] = ScreenTexts.find(camera.findViewById(R.id.categoryRoot), camera.getString(label).toUpperCase())) != null));
        return (View) found[0].getParent();
    }

    /** Waits until the panel of the type shows the list of the id with items, and gives the list. */
    static RecyclerView list(CameraActivity camera, Class<? extends Fragment> panelType, int listId) {
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(panelType.getSimpleName(), await(() -> {
            Fragment panel = camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer);
            list[0] = panelType.isInstance(panel) && panel.getView() != null ? panel.getView().findViewById(listId) : null;
            return list[0] != null && list[0].getChildCount() > 0;
        }));
        return list[0];
    }

    /** A built-in lip colour (palette) of the panel's lipstick (pattern), as the panels store colours. */
    static void storeLipColour(String palette, int colour) {
        SQLiteDatabase db = YmkDatabase.getWritableDatabase();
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
                assertTrue(await(() -> !colours.hasPendingAdapterUpdates() && !colours.isLayoutRequested() && colours.findViewHolderForAdapterPosition(shown) != null));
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

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cyberlink.youcammakeup.jniproxy.VenusSetting;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;
import com.pf.ymk.model.YMKPrimitiveData.SourceType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.BuiltInDatabaseTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.MakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.ShareLookTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.LookApplyHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16, J9, J13, J46: in the editor the user's lipstick and eye shadow (two colours each) are saved
 * as my look; after a new database open the look is found again, applied as the looks toolbar
 * applies it (LookApplyHelper, then the stylist renders it with the engine), and its shared
 * template file, served by the template provider, is read back as a downloaded template is.
 */
@RunWith(RobolectricTestRunner.class)
public class StylistTest extends ScreenTestBase {

    @Test
    public void savedLookComesBackAfterReopenReachesTheEngineAndIsShared() throws Exception {
        SQLiteDatabase db = BuiltInDatabaseTest.openAppDatabase();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditViewActivity editor = Robolectric.buildActivity(EditViewActivity.class, new Intent().setData(Uri.fromFile(photo))).setup().get();
        shadowOf(editor.getMainLooper()).idle();
        // The built-in patterns and palettes the two features use.
        for (String feature : new String[]{"lip", "shadow"}) {
            BuiltInDatabaseTest.insert(db, "PatternInfo", "GUID", "pat-" + feature, "Name", feature);
            BuiltInDatabaseTest.insert(db, "PaletteInfo", "GUID", "pal-" + feature, "Name", feature);
        }

        // The user's edit: two features with two colours each.
        DataEditCenter edit = EditorKernel.currentEditCenterData();
        edit.setLipstickData(new DataEditCenter.MakeupEditData(null, "pat-lip", "pal-lip", null,
                Arrays.asList(new PrimitiveColor(0xFFC8102E), new PrimitiveColor(0xFF7F0000)), 60, null, null));
        DataEditCenter.EyeShadowData shadow = new DataEditCenter.EyeShadowData();
        shadow.setPatternGuid("pat-shadow");
        shadow.setPaletteGuid("pal-shadow");
        shadow.setColors(Arrays.asList(new PrimitiveColor(0xFF3050A0), new PrimitiveColor(0xFFE0C090)));
        shadow.setIntensity(40);
        edit.setEyeShadowData(shadow);

        // Saved as the editor's favourite button saves it, then written for sharing.
        String look = PanelDataCenter.addCustomLook("my-look", "Party", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                PanelDataCenter.SupportMode.EDIT, new MakeupState(EditorKernel.currentState()).getEffectSettings(), true).blockingGet();
        ShareLookTemplate.registerLook(look);

        // The app's process restarts: the database is opened anew and the look is listed again.
        DatabaseOpenHelper.UnionDatabaseHelper.INSTANCE.close();
        assertTrue(PanelDataCenter.getLookIds(SourceType.CUSTOM).contains(look));
        assertEquals(PanelDataCenter.LookType.USERMADE, PanelDataCenter.getLookType(look));
        assertTrue(new File(PanelDataCenter.getLookData(look).getThumbnailPath()).isFile());

        // Applied: each feature's values stand under it and reach the engine's render.
        DataEditCenter applied = LookApplyHelper.prepareOriginalLook(look).get();
        assertEquals(look, applied.getLookGuid());
        assertEquals("pal-shadow", applied.getEyeShadow().getPaletteGuid());
        assertEquals(60, applied.getLipstickData().getIntensity());
        assertTrue(Stylist.getInstance().runRequest(new Stylist.StylistRequest.Builder(applied,
                BeautifierTaskInfo.builder().withMakeup().build()).build()).get().isApplied());
        VenusSetting.Makeup lip = Stylist.getInstance().getRenderedSetting().getMakeup().get(BeautyMode.LIP_STICK.name());
        assertEquals("pat-lip pal-lip 60", lip.pattern + " " + lip.palette + " " + lip.intensity);
        assertArrayEquals(new int[]{0xFFC8102E, 0xFF7F0000}, lip.colors);
        VenusSetting.Makeup eyeShadow = Stylist.getInstance().getRenderedSetting().getMakeup().get(BeautyMode.EYE_SHADOW.name());
        assertArrayEquals(new int[]{0xFF3050A0, 0xFFE0C090}, eyeShadow.colors);

        // The shared look's template, served by the provider, is read back as a download is (on a
        // device without the look): the look with its features and colours.
        File unzipped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared");
        unzipped.mkdirs();
        try (InputStream in = editor.getContentResolver().openInputStream(TemplateProvider.buildFileUri(TemplateProvider.FileType.CONTENT_ZIP, look));
             ZipInputStream zip = new ZipInputStream(in)) {
            assertEquals("makeup_template.xml", zip.getNextEntry().getName());
            Files.write(new File(unzipped, "makeup_template.xml").toPath(), zip.readAllBytes());
        }
        PanelDataCenter.deleteLook(look, true);
        TemplateUtils.ParseResult shared = TemplateUtils.parseTemplate(unzipped.getPath() + File.separator, "makeup_template.xml", SourceType.DOWNLOAD, false, look, null);
        TemplateUtils.insertTemplate(shared);
        assertEquals("Party", PanelDataCenter.getLookName(look));
        DataEditCenter imported = DataEditCenter.fromLook(look, (Object) null);
        assertEquals(Arrays.asList(0xFF3050A0, 0xFFE0C090), Arrays.asList(imported.getEyeShadow().getColors().get(0).getColor(), imported.getEyeShadow().getColors().get(1).getColor()));
        assertEquals(60, imported.getLipstickData().getIntensity());
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.collect.ImmutableList;
import com.pf.ymk.model.YMKPrimitiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The reads the palette and pattern lists of the editor, the live camera and the brand camera rest on, over
 * rows stored in the app's Live database and read back through the Union database the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternPaletteDaoTest extends ScreenTestBase {


    @Test
    public void listsPatternsAndPalettesLinkedToEachOther() {
        SQLiteDatabase db = BuiltInDatabaseTest.openAppDatabase();
        BuiltInDatabaseTest.insert(db, "PatternInfo", "GUID", "pat-3d", "Name", "Matte", "SkuGUID", "sku-1", "FeatureType", "LIP_STICK", "SupportedMode", "THREE_D");
        BuiltInDatabaseTest.insert(db, "PatternInfo", "GUID", "pat-2d", "Name", "Sheer", "SkuGUID", "sku-1", "FeatureType", "LIP_STICK", "SupportedMode", "TWO_D", "IsRemovable", 0);
        BuiltInDatabaseTest.insert(db, "PaletteInfo", "GUID", "pal-red", "Name", "Red", "ColorNumber", "R01", "SkuGUID", "sku-1", "FeatureType", "LIP_STICK", "IsPaid", 1);
        BuiltInDatabaseTest.insert(db, "PatternPaletteInfo", "PatternGUID", "pat-3d", "PaletteGUID", "pal-red", "SourceType", "DEFAULT", "LipstickType", "gloss",
                "ColorData", "[\"\",\"\",\"\",\"\",\"\",\"12\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\"]");
        // A custom lipstick goes in through the app's own write path, once however often it is stored.
        PatternInfoDao.MakeupColorRepository.insert(db, new PatternInfoDao.YmkLipstick("pat-2d", "pal-red"));
        PatternInfoDao.MakeupColorRepository.insert(db, new PatternInfoDao.YmkLipstick("pat-2d", "pal-red"));
        assertEquals(1, PatternInfoDao.MakeupColorRepository.queryAll(db).size());

        // Patterns of a palette: all, by source type, by the texture modes the palette list asks for.
        assertEquals(Arrays.asList("pat-3d", "pat-2d"), PatternInfoDao.MakeupColorRepository.getPatternGuids(db, "pal-red", null));
        assertEquals(Collections.singletonList("pat-2d"), PatternInfoDao.MakeupColorRepository.queryPatternGuids(db, "pal-red", YMKPrimitiveData.SourceType.CUSTOM));
        assertEquals(Collections.singletonList("pat-3d"), PatternInfoDao.Queries.getPatternGuids(db, "pal-red", "sku-1", null, null,
                ImmutableList.of(YMKPrimitiveData.TextureSupportedMode.ALL, YMKPrimitiveData.TextureSupportedMode.THREE_D)));
        assertTrue(PatternInfoDao.Queries.getPatternGuids(db, "pal-red", "sku-2", null, null, null).isEmpty());
        assertEquals(Collections.singletonList("pal-red"), PatternInfoDao.Queries.getPaletteGuids(db, "pat-2d", null));
        assertEquals(Collections.singletonList("gloss"), PatternInfoDao.MakeupColorRepository.getLipstickTypes(db, "pal-red", null));

        // Found / not found, and the not-removable ids widened through the links.
        assertTrue(PatternInfoDao.exists(db, "pal-red"));
        assertFalse(PatternInfoDao.existsForEyeShadow(db, "pal-red"));
        assertTrue(PaletteInfoDao.exists(db, "sku-1"));
        assertEquals("R01", PaletteInfoDao.Query.get(db, "pal-red").getColorNumber());
        assertTrue(PatternInfoDao.PaletteDatabase.query(db, "pal-red").isPaid());
        assertNull(PaletteInfoDao.Query.get(db, "pal-blue"));
        assertEquals("Sheer", PatternInfoDao.Query.get(db, "pat-2d").getName());
        assertEquals(Arrays.asList("pat-2d", "builtin_lip_matte", "builtin_eyeshadow_duo",
                "builtin_blush_round", "builtin_foundation_even", "builtin_brow_arch", "builtin_lash_natural", "builtin_lash_volume", "builtin_earrings_hoop", "builtin_earrings_drop", "builtin_hair_dye"), PatternInfoDao.PaletteDatabase.getNotRemovablePatternIds(db));
        assertEquals(Arrays.asList("pat-3d", "pat-2d"), PatternInfoDao.MakeupColorRepository.getPatternIds(db,
                PatternInfoDao.MakeupColorRepository.getPaletteIds(db, Collections.singletonList("pat-2d"))));

        // Colour data of a pair: stored, or the placeholder.
        assertEquals(12, PatternInfoDao.MakeupColorRepository.getMakeupColorData(db, "pat-3d", "pal-red").getEyebrowArch());
        assertSame(PatternInfoDao.YmkLipstick.EMPTY, PatternInfoDao.MakeupColorRepository.get(db, "pat-2d", "pal-red"));
    }
}

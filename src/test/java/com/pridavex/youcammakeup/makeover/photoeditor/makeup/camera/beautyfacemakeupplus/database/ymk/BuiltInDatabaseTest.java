package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.AiProductPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.BrandEmailRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f.MakeupCollectionInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f.MakeupCollectionInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped.UnzippedMakeupMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The template database every look, SKU, pattern and palette screen reads (camera, editor and brand panels): on a
 * fresh install the app copies its built-in file from the assets and attaches it beside Live.
 */
@RunWith(RobolectricTestRunner.class)
public class BuiltInDatabaseTest extends ScreenTestBase {

    /** Stores a row as the app's own tables take it (values as text; the table named as the database qualifies it). Also the template tests'. */
    public static void insert(SQLiteDatabase db, String table, Object... pairs) {
        android.content.ContentValues values = new android.content.ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        db.insertOrThrow(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper.qualifyTableName(db, table), null, values);
    }

    /** The app's Union database, opened anew as the app opens it (its Live file made afresh with its tables). */
    public static SQLiteDatabase openAppDatabase() {
        YmkDatabase.closeAndReset();
        SQLiteDatabase db = YmkDatabase.getWritableDatabase();
        assertNotNull(db);
        return db;
    }

    @Test
    public void freshInstallCopiesTheBuiltInTemplatesAndReadsThemBesideLive() {
        File builtIn = RuntimeEnvironment.getApplication().getDatabasePath("youcammakeup.sqlite");
        assertFalse(builtIn.exists());
        SQLiteDatabase db = openAppDatabase();
        // Copied once: the file and the version that marks it current.
        assertTrue(builtIn.exists());
        assertEquals(54900, QuickLaunchPreferenceHelper.getBuiltInDatabaseVersion());
        List<String> attached = new ArrayList<>();
        for (Pair<String, String> p : db.getAttachedDbs()) {
            attached.add(p.first);
        }
        assertTrue(attached.toString(), attached.containsAll(Arrays.asList("BuiltIn", "Live")));
        // The built-in patterns and palettes the panels start with (a palette's colours on its links).
        assertEquals(Arrays.asList("builtin_lip_matte", "builtin_eyeshadow_duo",
                "builtin_blush_round", "builtin_foundation_even", "builtin_brow_arch", "builtin_lash_natural", "builtin_lash_volume", "builtin_earrings_hoop", "builtin_earrings_drop", "builtin_hair_dye"), PatternInfoDao.PaletteDatabase.getNotRemovablePatternIds(db));
        assertEquals(Arrays.asList("3050A0", "E0C090"), PatternInfoDao.MakeupColorRepository.getColorIds(db, "builtin_eyeshadow_dusk", null));

        // The readers find their tables: nothing yet, then what the app's own write paths store.
        assertTrue(MakeupCollectionInfoDao.getAll(db).isEmpty());
        assertNotNull(MakeupCollectionInfoDao.insert(db, new MakeupCollectionInfo("col-1", "{}", false)));
        assertTrue(MakeupCollectionInfoDao.setRead(db, "col-1"));
        assertTrue(MakeupCollectionInfoDao.getById(db, "col-1").isRead());
        assertNotNull(BrandEmailRequests.insert(db, new AiProductPanel(7, "look-7", 1L, new UnzippedMakeupMetadata("/looks/look-7", 0),
                CategoryType.LOOKS, Calendar.getInstance(), null, true, 1L, "")));
        assertEquals("look-7", BrandEmailRequests.getByTid(db, 7).getGuid());
    }
}

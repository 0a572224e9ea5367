package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Context;

import com.pf.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J44: the engine's model files. The first use of the engine copies the model of each version the
 * engine reports out of the app's assets/model/ and removes older versions and older model folders.
 * The set-up runs once a process, so this is the one test that makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class VenusModelFileTest extends ScreenTestBase {

    @Test
    public void firstUseCopiesTheShippedModelsAndDropsOlderOnes() throws IOException {
        Context context = AppContext.get();
        File dir = new File(context.getFilesDir(), "venus_model_6");
        File older = new File(dir, "YMK_Venus_0.regressor");
        File oldFolder = new File(context.getFilesDir(), "venus_model_5");
        assertTrue(dir.mkdirs() && older.createNewFile() && oldFolder.mkdirs());

        assertNotNull(VenusModelFile.getVenusModel());

        String[] shipped = context.getAssets().list("model");
        assertEquals(5, shipped.length);
        assertEquals(new HashSet<>(Arrays.asList(shipped)), new HashSet<>(Arrays.asList(dir.list())));
        assertFalse(oldFolder.exists());
    }
}

/*
 * Prepares files on disk and a local reply server, then triggers either the model set-up or an
 * application start. It then checks the results on disk: the shipped model names match the assets,
 * stale entries are gone, and the downloaded zip's entry appears under the download folder.
 * Downloads finish on other threads, so those checks poll through ScreenTexts.await. On failure
 * they print the requests the server was asked.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Context;

import com.pf.common.AppContext;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The model files. The first use of the engine copies the model of each version the engine
 * reports out of the app's assets/model/ and removes older versions and older model folders; the
 * classifier model, which the app does not ship, is asked of the server and downloaded (the set-up
 * runs once a process, so one test makes it). A kiosk's start downloads its face model.
 */
@RunWith(RobolectricTestRunner.class)
public class VenusModelFileTest extends ScreenTestBase {

    @Test
    public void firstUseCopiesTheShippedModelsAndDownloadsTheClassifier() throws IOException {
        Context context = AppContext.get();
        File dir = new File(context.getFilesDir(), "venus_model_6");
        File older = new File(dir, "YMK_Venus_0.regressor");
        File oldFolder = new File(context.getFilesDir(), "venus_model_5");
        // Seeds a stale file in the current model folder and a whole older folder. The && chain
        // fails the test if any step creates nothing, for example when the path already exists,
        // since mkdirs and createNewFile then return false.
        assertTrue(dir.mkdirs() && older.createNewFile() && oldFolder.mkdirs());

        try (ReplyServer server = new ReplyServer()) {
            // The name lookup gets one item whose url points back at this server, so the following
            // download is served from replies too.
            server.reply("names", "{\"status\":\"OK\",\"items\":[{\"name\":\"YMK_Classifier_1.classifier\",\"url\":\""
                    + server.address() + "/files/classifier.zip\"}]}");
            server.replies.put("/files/classifier.zip", zip("YMK_Classifier_1.classifier"));

            // The copy and the deletions are done by the time this returns, so the checks up to
            // the classifier need no wait.
            assertNotNull(VenusModelFile.getVenusModel());

            String[] shipped = context.getAssets().list("model");
            assertEquals(5, shipped.length);
            // The names are compared as sets because listing order is not fixed. The seeded older
            // file must be gone, or the folder would hold a sixth name.
            assertEquals(new HashSet<>(Arrays.asList(shipped)), new HashSet<>(Arrays.asList(dir.list())));
            assertFalse(oldFolder.exists());
            File classifier = new File(DownloadFolderHelper.getDownloadFolder(), "venus_model_2/YMK_Classifier_1.classifier");
            assertTrue(server.asked.toString(), ScreenTexts.await(classifier::exists));
        }
    }

    @Test
    public void aKioskStartDownloadsItsFaceModel() throws IOException {
        // Sets the brand-activated flag before the start below, so that the start follows the
        // brand path.
        QuickLaunchPreferenceHelper.QuickLaunchFlags.setBrandActivated(true);
        try (ReplyServer server = new ReplyServer()) {
            server.reply("names", "{\"status\":\"OK\",\"items\":[{\"name\":\"FACEME_ANDROID_MODEL_3_4_0\",\"url\":\""
                    + server.address() + "/files/faceme.zip\"}]}");
            server.replies.put("/files/faceme.zip", zip("signature.txt"));

            // Calls onCreate again on the running application, replaying a start with the flag now
            // set.
            RuntimeEnvironment.getApplication().onCreate();

            File signature = new File(DownloadFolderHelper.getDownloadFolder(), "faceme_model/signature.txt");
            assertTrue(server.asked.toString(), ScreenTexts.await(signature::exists));
        }
    }

    /**
     * Builds in memory a zip with one entry holding the single byte 1. Closing the stream writes
     * the zip's trailing directory before toByteArray reads the bytes.
     */
    private static byte[] zip(String entry) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(1);
        }
        return zip.toByteArray();
    }
}

/*
 * Checks that TemplateProvider serves a shared look file by content URI and refuses a name that
 * would leave the look folder. The file is written where ShareLookTemplate places a look of that
 * name, then read back through the app's ContentResolver, so the provider's name-to-path mapping
 * and the helper's path must agree.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Other apps read a shared look through the template provider, by its content URI. */
@RunWith(RobolectricTestRunner.class)
public class TemplateProviderTest extends ScreenTestBase {

    @Test
    public void servesASharedLookAndRefusesPathsOutsideItsFolder() throws Exception {
        File look = new File(ShareLookTemplate.getLookFilePath("look1"));
        // The folder may not exist yet in a fresh test sandbox, so it is created before the write.
        look.getParentFile().mkdirs();
        Files.write(look.toPath(), "look".getBytes(StandardCharsets.UTF_8));

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = TemplateProvider.buildFileUri(TemplateProvider.FileType.CONTENT_ZIP, "look1");
        // The provider is declared exported, which is what lets other apps resolve its authority.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveContentProvider(uri.getAuthority(), 0).exported);
        try (InputStream in = resolver.openInputStream(uri)) {
            assertEquals("look", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        try {
            // %2F is the percent-encoded slash, so the name reads as ../look1; opening it must
            // throw FileNotFoundException.
            resolver.openInputStream(TemplateProvider.buildFileUri(TemplateProvider.FileType.CONTENT_ZIP, "..%2Flook1"));
            fail("a name with a separator reached the file system");
        } catch (FileNotFoundException expected) {
            // refused
        }
    }
}

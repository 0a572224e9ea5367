package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J24's kiosk collages: a brand's templates are asked of the server and their files downloaded;
 * the callback is told the outcome (so the kiosk's wait ends) and only a success is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageTemplateRequestTest extends ScreenTestBase {

    @Test
    public void aBrandsTemplatesAreDownloadedAndAFailureIsNotRecorded() throws Exception {
        AtomicReference<CollageTemplateRequest.DownloadResult> told = new AtomicReference<>();
        CollageTemplateRequest.DownloadCallback callback = (skuId, source, result) -> told.set(result);

        // No server set: the outcome is a failure, and the SKU is still to be asked for.
        try {
            CollageTemplateRequest.download(5L, "", "store1", callback, null).blockingGet();
        } catch (RuntimeException expected) {
            // the request fails as "no server"
        }
        assertFalse(told.get().isSuccess());
        assertTrue(CollageTemplateRequest.needsRequest(5L, "", "store1"));

        try (ReplyServer server = new ReplyServer()) {
            server.replies.put("/files/c1.zip", new byte[] {1, 2, 3});
            server.reply("item_list", "{\"status\":\"OK\",\"templates\":[{\"guid\":\"c1\",\"downloadUri\":\""
                    + server.address() + "/files/c1.zip\"}]}");
            List<File> files = CollageTemplateRequest.download(5L, "", "store1", callback, null).blockingGet();

            assertEquals(1, files.size());
            assertEquals(3, files.get(0).length());
            assertTrue(server.asked.toString(), server.wasAsked("item_list?") && server.asked.toString().contains("brandId=store1"));
        }
        assertTrue(told.get().isSuccess());
        assertFalse(CollageTemplateRequest.needsRequest(5L, "", "store1"));
        assertTrue(CollageTemplateRequest.needsRequest(6L, "", "store1"));
        CollageTemplateRequest.deleteDownloadContent();
        assertTrue(CollageTemplateRequest.needsRequest(5L, "", "store1"));
    }
}

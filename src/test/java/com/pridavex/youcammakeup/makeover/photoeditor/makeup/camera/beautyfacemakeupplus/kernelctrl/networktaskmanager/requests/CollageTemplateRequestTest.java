package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A collage download tells its callback the outcome, so the kiosk's wait ends, and is recorded. */
@RunWith(RobolectricTestRunner.class)
public class CollageTemplateRequestTest {

    @Test
    public void aDownloadIsReportedAndNotAskedForAgainUntilCleared() {
        AtomicReference<CollageTemplateRequest.DownloadResult> told = new AtomicReference<>();
        assertTrue(CollageTemplateRequest.needsRequest(5L, "", "store1"));

        CollageTemplateRequest.download(5L, "", "store1",
                (CollageTemplateRequest.DownloadCallback) (skuId, source, result) -> told.set(result), null).blockingGet();

        assertTrue(told.get().isSuccess());
        assertFalse(CollageTemplateRequest.needsRequest(5L, "", "store1"));
        assertTrue(CollageTemplateRequest.needsRequest(6L, "", "store1"));
        assertTrue(CollageTemplateRequest.CollageLastModifiedDateHelper.getLastModifiedDate(5L, "", "store1") > 0);

        CollageTemplateRequest.deleteDownloadContent();
        assertTrue(CollageTemplateRequest.needsRequest(5L, "", "store1"));
    }
}

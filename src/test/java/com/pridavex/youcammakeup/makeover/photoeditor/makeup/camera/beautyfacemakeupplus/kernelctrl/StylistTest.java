package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;
import java.util.concurrent.ExecutionException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * J13: a feature panel's apply as the editor runs it (EditViewActivity.applyStyle hands the
 * request to Stylist.runRequest): the task renders the loaded photo and comes back with the image.
 */
@RunWith(RobolectricTestRunner.class)
public class StylistTest {

    @Test
    public void applyRendersTheLoadedPhotoAndClearEmptiesTheCaches() throws Exception {
        final Stylist stylist = Stylist.getInstance();
        final StatusManager status = StatusManager.getInstance();
        final long otherImage = status.getImageId();
        status.setImageId(System.nanoTime(), UUID.randomUUID());

        // No photo loaded yet: the task is not taken and has no image.
        final BeautifierTaskInfo early = stylist.runRequest(lipstickRequest()).get();
        assertFalse(early.isApplied());
        assertFalse(early.hasResult());

        // The editor saves the loaded photo, with no makeup yet, as the first state of the image.
        final Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        final DataEditCenter2 noMakeup = new DataEditCenter2();
        noMakeup.copyFrom(new DataEditCenter());
        status.saveState(ImageStateInfo.builder().instanceId(status.getCurrentImageId())
                .imageWidth(4).imageHeight(3).dataEditCenter(noMakeup).build(), new ViewEngineImage(photo));

        final Stylist.StylistRequest request = lipstickRequest();
        final BeautifierTaskInfo task = stylist.runRequest(request).get();
        assertTrue(task.isApplied());
        assertTrue(task.hasResult());
        final Bitmap rendered = task.getResultBuffer().toBitmap();
        assertNotSame(photo, rendered);
        assertEquals(4, rendered.getWidth());
        assertEquals(Color.RED, rendered.getPixel(3, 2));
        assertSame(rendered, stylist.getImage().get());

        // Edit state handed over is kept until clear empties it.
        final YMKPrimitiveData.Mask mask = new YMKPrimitiveData.Mask();
        stylist.setMask("hat_1", mask);
        assertSame(mask, stylist.getMask("hat_1"));
        stylist.clear();
        assertNull(stylist.getMask("hat_1"));
        assertNotSame(rendered, stylist.getImage().get());

        // The image rendered for this photo is not handed out for another image without one.
        status.setImageId(System.nanoTime(), UUID.randomUUID());
        try {
            stylist.getImage().get();
            fail("an image without a photo has no rendered image");
        } catch (ExecutionException expected) {
            assertTrue(expected.getCause() instanceof IllegalStateException);
        } finally {
            status.setImageId(otherImage, null);
        }
    }

    private static Stylist.StylistRequest lipstickRequest() {
        return new Stylist.StylistRequest.Builder(new DataEditCenter(),
                BeautifierTaskInfo.builder().withPreview().withHistory().build()).build();
    }
}

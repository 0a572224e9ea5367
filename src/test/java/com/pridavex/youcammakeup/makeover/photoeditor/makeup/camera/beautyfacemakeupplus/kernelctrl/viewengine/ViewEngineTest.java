/*
 * Checks how the ViewEngine singleton keeps two images under one id. The test puts a blue image
 * under -7, sets a red one as its source buffer, and reads both back at full and half scale. It
 * releases the copies it got and checks that the stored images still read the same. It ends by
 * calling showPage, after which the id gives no image and no original.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewEngineTest extends ScreenTestBase {

    /**
     * Builds a 40×30 ARGB image in one colour, so the colour at any pixel, such as (5, 5), shows
     * which image a call returned.
     */
    private static ViewEngineImage image(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new ViewEngineImage(bitmap);
    }

    /** The editor shows the beautifier's result, exports from the original, and its released copies leave the store intact. */
    @Test
    public void resultIsShownOriginalIsKeptAndCopiesAreTheCallers() {
        ViewEngine engine = ViewEngine.getInstance();
        ViewEngineImage result = image(Color.RED);
        engine.putImage(-7L, image(Color.BLUE));
        // The order matters: the blue image is put first and the red one is then set as the source
        // under the same id, so red marks the shown image and blue the original.
        engine.setSourceBuffer(-7L, result);

        assertSame(result, engine.getImage(-7L));
        ViewEngineImage original = engine.getOriginalBuffer(-7L);
        assertEquals(Color.BLUE, original.toBitmap().getPixel(5, 5));
        // Scale 0.5 on the 40-pixel width gives 20, and the copy is red, so the scaled image is
        // made from the source buffer.
        ViewEngineImage half = engine.getImage(-7L, 0.5, null);
        assertEquals(20, half.getWidth());
        assertEquals(Color.RED, half.toBitmap().getPixel(5, 5));
        // The two reads after these releases still give red from getImage and blue from
        // getImageBuffer at scale 1.0.
        half.release();
        original.release();
        assertEquals(Color.RED, engine.getImage(-7L).toBitmap().getPixel(5, 5));
        assertEquals(Color.BLUE, engine.getImageBuffer(-7L, 1.0, null, null).toBitmap().getPixel(5, 5));

        // The engine's own ids are below -1; -1 is no image and media store photos are 0 and up.
        assertTrue(ViewEngine.IdChecker.isValid(-7L));
        assertFalse(ViewEngine.IdChecker.isValid(-1L));
        assertFalse(ViewEngine.SessionIds.isSessionId(42L));

        // After showPage, both the scaled getImage and getOriginalBuffer return null for -7.
        engine.showPage(-7L);
        assertNull(engine.getImage(-7L, 1.0, null));
        assertNull(engine.getOriginalBuffer(-7L));
    }
}

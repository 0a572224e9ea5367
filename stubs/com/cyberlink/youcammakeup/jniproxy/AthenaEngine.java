// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

import android.graphics.Bitmap;
import java.nio.ByteBuffer;

public class AthenaEngine {
    // The image the engine was started on; strokes and points are taken but change nothing.
    private NativeImage image;
    public void release() {
        image = null;
    }

    public boolean isRunning() {
        return image != null;
    }

    public boolean applyStroke(AthenaStrokeType strokeType, int value) {
        return isRunning();
    }

    public boolean applyPoint(float pointX, float pointY) {
        return isRunning();
    }

    public boolean isReadyForFrame() {
        return isRunning();
    }

    public boolean isStrokeActive() {
        return false;
    }

    public boolean isBusy() {
        return false;
    }

    /** The image's pixels, unchanged (none before the engine starts). */
    public ByteBuffer getOutputBuffer(boolean forRendering) {
        Bitmap bitmap = image == null ? null : image.getBitmap();
        if (bitmap == null) return null;
        ByteBuffer out = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(out);
        out.rewind();
        return out;
    }

    public boolean initialize(NativeImage nativeImage) {
        image = nativeImage;
        return nativeImage != null;
    }
}

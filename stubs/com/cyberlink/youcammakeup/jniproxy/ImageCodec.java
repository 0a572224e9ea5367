// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, the codec works through BitmapFactory and Bitmap.compress.
package com.cyberlink.youcammakeup.jniproxy;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCodec {
    private OutputStreamProvider outputStreamProvider;

    public interface OutputStreamProvider {
        OutputStream openStream(String path) throws FileNotFoundException;
    }

    public void setOutputStreamProvider(OutputStreamProvider provider) {
        this.outputStreamProvider = provider;
    }

    /** Encodes the image to a file; exif is written by the caller's writer if given. */
    public UIImageCodecErrorCode encodeToFile(String path, NativeImage image, EncodeParams params, Object exif) {
        Bitmap bitmap = image == null ? null : image.getBitmap();
        if (bitmap == null) return UIImageCodecErrorCode.UIIMGCODEC_ENCODE_FAIL;
        int degrees = params.getOrientation() == null ? 0 : params.getOrientation().getDegrees();
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        Bitmap.CompressFormat format = params.getFormat() == UIImageFormat.FORMAT_PNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = outputStreamProvider != null ? outputStreamProvider.openStream(path) : new FileOutputStream(path)) {
            return bitmap.compress(format, params.getQuality(), out) ? UIImageCodecErrorCode.UIIMGCODEC_NOERROR : UIImageCodecErrorCode.UIIMGCODEC_ENCODE_FAIL;
        } catch (IOException e) {
            return UIImageCodecErrorCode.UIIMGCODEC_DISK_FULL;
        }
    }
}

// Stand-in for the maker's common library (com.pf.common): bitmap creation, checks and file writing.
package com.pf.common.utility;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class Bitmaps {
    protected Bitmaps() {
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    /** Not null and not recycled. */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /** Writes a bitmap to a file: PNG for a ".png" name, otherwise JPEG. */
    public static class BitmapFileWriter {
        public static final BitmapFileWriter DEFAULT = new BitmapFileWriter();

        public static boolean write(Bitmap bitmap, File file) {
            Bitmap.CompressFormat format = file.getName().toLowerCase(Locale.US).endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (OutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(format, 95, out);
            } catch (IOException e) {
                Log.e("Bitmaps", "write " + file, e);
                return false;
            }
        }

        public static boolean save(Bitmap bitmap, File file) {
            return write(bitmap, file);
        }
    }

    public static final class Encoder {
        public static final BitmapFileWriter DEFAULT = BitmapFileWriter.DEFAULT;

        private Encoder() {
        }
    }

    /** Holds BitmapFileWriter under this name. */
    public static final class Encoders extends Bitmaps {
        private Encoders() {
        }
    }

    /** Holds BitmapFileWriter under this name. */
    public static final class Writers extends Bitmaps {
        private Writers() {
        }
    }
}

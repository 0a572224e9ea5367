/*
 * Writes ViewEngineImage pixels to files named by random UUIDs in a given directory, reads them
 * back, and converts images to ARGB_8888 bitmaps when needed. saveToSwapFile returns only the bare
 * name, so a caller rebuilds the path as directory + "/" + name before calling loadImage or
 * deleteFile. Failures show up as an empty name or a null result rather than as exceptions.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyberlink.youcammakeup.jniproxy.NativeImage;
import com.cyberlink.youcammakeup.jniproxy.ImageInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pf.common.utility.Bitmaps;

import java.io.File;
import java.util.UUID;

public class SwapFileLoader {

    // Returns the generated file name, or an empty string when nothing was saved.
    public static String saveToSwapFile(ViewEngineImage image, String directory) {
        String fileName = "";

        try {
            if (image != null) {
                fileName = UUID.randomUUID().toString();
                image.saveTo(directory + '/' + fileName, null);
            }
        } catch (Exception e) {
            fileName = "";
        }

        return fileName;
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // If the delete fails, deleteOnExit asks the JVM to remove the file when it exits.
            if (file.exists() && file.canWrite() && !file.delete()) {
                file.deleteOnExit();
            }
        }

    }

    public static ViewEngineImage loadImage(String path, boolean deleteAfterLoad) {
        ViewEngineImage image = null;

        try {
            if (!TextUtils.isEmpty(path)) {
                ImageInfo info = new ImageInfo();
                // getImageInfo supplies the width, height and format used to size the image before
                // the decoded bitmap is loaded into it; if it reports failure, null is returned.
                if (NativeImage.getImageInfo(path, info)) {
                    image = new ViewEngineImage();
                    image.init(info.getWidth(), info.getHeight(), info.getFormat());
                    image.load(android.graphics.BitmapFactory.decodeFile(path));
                }

                // With deleteAfterLoad set, the file is removed whether the load worked, found no
                // readable info, or threw.
                if (deleteAfterLoad) {
                    deleteFile(path);
                }
            }
        } catch (Exception e) {
            image = null;
            if (deleteAfterLoad) {
                deleteFile(path);
            }
        }

        return image;
    }

    public static Bitmap toBitmap(ViewEngineImage image, boolean release) {
        Bitmap bitmap;
        try {
            // A null image throws here, and the catch turns that into a null result; loadBitmap
            // relies on this when loadImage returns null.
            bitmap = Bitmaps.createBitmap((int)image.getWidth(), (int)image.getHeight(), Bitmap.Config.ARGB_8888);
            image.copyTo(bitmap);
        } catch (Exception e) {
            return null;
        } finally {
            // With release set, the image is released on success and on failure alike.
            if (release && image != null) {
                image.release();
            }

        }
        return bitmap;
    }

    public static Bitmap loadBitmap(String path) {
        return toBitmap(loadImage(path, false), true);
    }
}

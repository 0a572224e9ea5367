package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.cyberlink.youcammakeup.jniproxy.NativeImage;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * An image held by the view engine: a bitmap with a reference count, so the same buffer can be
 * shared by the viewer and the export while both use it.
 */
public class ViewEngineImage {
    private Bitmap bitmap;
    private Object buffer;
    private int refCount = 1;

    public ViewEngineImage() {
    }

    public ViewEngineImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public synchronized void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public synchronized Bitmap toBitmap() { return bitmap; }
    public synchronized long getWidth() { return bitmap == null ? 0 : bitmap.getWidth(); }
    public synchronized long getHeight() { return bitmap == null ? 0 : bitmap.getHeight(); }
    public synchronized void setBuffer(Object buffer) { this.buffer = buffer; }
    public synchronized Object getBuffer() { return buffer; }

    /** Allocates an empty ARGB image of the given size; the third argument is unused here. */
    public synchronized void init(Object width, Object height, Object unused) {
        bitmap = Bitmap.createBitmap(((Number) width).intValue(), ((Number) height).intValue(), Bitmap.Config.ARGB_8888);
    }

    /** Allocates an empty ARGB image of the given size (4 bytes a pixel, the only format kept here). */
    public synchronized void allocate(long width, long height, long bytesPerPixel) {
        bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
    }

    /** Loads from a bitmap, another engine image or a native image. */
    public synchronized void load(Object source) {
        if (source instanceof Bitmap) {
            bitmap = (Bitmap) source;
        } else if (source instanceof ViewEngineImage) {
            copyFrom((ViewEngineImage) source);
        } else if (source instanceof NativeImage) {
            bitmap = ((NativeImage) source).getBitmap();
        }
    }

    public synchronized NativeImage getImage() { return new NativeImage(bitmap); }
    public NativeImage getNativeImage() {
        return getImage();
    }

    public synchronized void copyFrom(ViewEngineImage other) {
        Bitmap src = other.toBitmap();
        bitmap = src == null ? null : src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public synchronized void copyFromBitmap(Bitmap src) {
        bitmap = src == null ? null : src.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Draws this image into the target bitmap, scaled to the target's size. */
    public synchronized void copyTo(Bitmap target) {
        if (bitmap == null || target == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setScale((float) target.getWidth() / bitmap.getWidth(), (float) target.getHeight() / bitmap.getHeight());
        new Canvas(target).drawBitmap(bitmap, matrix, null);
    }

    public void copyToBitmap(Bitmap target) {
        copyTo(target);
    }

    /** Saves the image as JPEG, turned upright for the given orientation. */
    public synchronized void saveTo(String path, UIImageOrientation orientation) {
        Bitmap out = bitmap;
        int degrees = orientation == null ? 0 : orientation.getDegrees();
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        try (OutputStream stream = new FileOutputStream(path)) {
            out.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized void retain() { refCount++; }

    /** Drops one reference; the last one frees the pixels. */
    public synchronized void release() {
        if (--refCount <= 0) {
            dispose();
        }
    }

    public synchronized void dispose() {
        bitmap = null;
        buffer = null;
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.pf.ymk.engine.FaceData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ExecutorService;
import android.os.Environment;

/**
 * The sample photos of the photo picker: copied from the app's assets ("samples/") into the
 * "Makeup Camera Sample" album, where the media scanner lists them with the user's photos.
 */
public final class DownloadController {
    private static final String ASSET_DIR = "samples";
    private static final String ALBUM = "Makeup Camera Sample";
    private static final String DEFAULT_SAMPLE = "sample_default";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static Future<?> running;

    private DownloadController() {
    }

    /** What the sample copy reports; each step has a default that does nothing. */
    public interface DownloadListener {
        default void onStart(int totalBytes) {
        }

        default void onProgress(int bytesLeft) {
        }

        default void onStatusChanged(int status) {
        }

        default void onFinish() {
        }

        default void onComplete() {
        }

        default void onCancel() {
        }

        default void onError(String message) {
        }
    }

    private static File sampleDir() {
        File pictures = Globals.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(pictures != null ? pictures : Globals.getInstance().getFilesDir(), ALBUM);
    }

    public static String getDefaultSampleName() {
        return DEFAULT_SAMPLE;
    }

    public static String getCurrentImagePath() {
        File[] files = sampleDir().listFiles((dir, name) -> name.startsWith(DEFAULT_SAMPLE));
        return files != null && files.length > 0 ? files[0].getPath() : null;
    }

    public static boolean isSampleReady() {
        String[] files = sampleDir().list();
        return files != null && files.length > 0;
    }

    public static boolean isSampleDownloadNeeded() {
        return !isSampleReady();
    }

    /** Nothing has to be set up before a copy starts. */
    public static ListenableFuture<Void> getInitFuture() {
        return Futures.immediateFuture(null);
    }

    public static void prepareSample() {
        sampleDir().mkdirs();
    }

    /** Lists the samples again in the media store. */
    public static void refresh() {
        File[] files = sampleDir().listFiles();
        if (files == null) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getPath();
        }
        MediaScannerConnection.scanFile(Globals.getAppContext(), paths, null, null);
    }

    public static synchronized void start(DownloadListener listener) {
        downloadSamples(listener);
    }

    /** Copies the samples in the background; the listener hears of it on the main thread. */
    public static synchronized void downloadSamples(DownloadListener listener) {
        running = executor.submit(() -> copySamples(listener));
    }

    public static synchronized void cancel() {
        if (running != null) {
            running.cancel(true);
            running = null;
        }
    }

    /**
     * Copies the samples and reports on the main thread, in order: the bytes to copy (onStart),
     * the bytes still left after each file (onProgress), then the end. The picker's listener keeps
     * the total on the main thread and reads each progress against it.
     */
    private static void copySamples(DownloadListener listener) {
        AssetManager assets = Globals.getInstance().getAssets();
        Handler main = new Handler(Looper.getMainLooper());
        try {
            String[] names = assets.list(ASSET_DIR);
            if (names == null) {
                names = new String[0];
            }
            int total = 0;
            for (String name : names) {
                try (InputStream in = assets.open(ASSET_DIR + "/" + name)) {
                    total += in.available();
                }
            }
            final int totalBytes = total;
            main.post(() -> listener.onStart(totalBytes));
            File dir = sampleDir();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            int left = total;
            for (int i = 0; i < names.length; i++) {
                if (Thread.currentThread().isInterrupted()) {
                    main.post(listener::onCancel);
                    return;
                }
                try (InputStream in = assets.open(ASSET_DIR + "/" + names[i]);
                     OutputStream out = new FileOutputStream(new File(dir, names[i]))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        left -= n;
                    }
                }
                final int bytesLeft = left;
                main.post(() -> listener.onProgress(bytesLeft));
            }
            refresh();
            main.post(() -> {
                listener.onFinish();
                listener.onComplete();
            });
        } catch (IOException e) {
            main.post(() -> listener.onError(e.getMessage()));
        }
    }

    /** Removes the copied samples. */
    public static void clearDownloads() {
        File[] files = sampleDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** The MD5 of a file, in lower-case hex; "" when it cannot be read. */
    public static String getMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** A sample photo as an editor image. */
    public static ViewEngineImage loadSampleImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ViewEngineImage image = new ViewEngineImage();
        image.setBuffer(bitmap);
        return image;
    }

    /**
     * The face data a sample's render needs holds the face engine's feature points, which the
     * engine stand-in does not find: none (the sample's export then reports it failed).
     */
    public static FaceData loadFaceData(String path, int faceCount, boolean detect) {
        return null;
    }

    /** The first face the engine finds on the sample at the scale (null: no image or no face). */
    public static FaceData getFaceData(String path, float scale, boolean detect) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        if (scale != 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        List<FaceData> faces = VenusHelper.getInstance().detectFaces(new ViewEngineImage(bitmap), UIImageOrientation.ImageRotate0);
        return faces.isEmpty() ? null : faces.get(0);
    }
}

/*
 * Writes bitmaps as JPEG files and places finished photos and videos where the gallery can find
 * them. Paths come from getDefaultFolder, which prefers a MakeupCamera folder under the shared
 * pictures directory and otherwise uses one under the app's own storage; file names carry a
 * millisecond timestamp. writeJpeg is the common step: it compresses at quality 95 and, unless the
 * mode is TEMP, asks the media scanner to index the file. The instance export methods add
 * rotation, an optional move to a requested path and a media store insert that yields an id.
 * Reported failures come back as already-failed futures holding an IOException whose message is
 * built by Error.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.util.Pair;

import com.cyberlink.youcammakeup.jniproxy.UIImageCodecErrorCode;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.AppContext;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import android.os.Build;
import io.reactivex.functions.Function;
import java.io.ByteArrayInputStream;

/**
 * Saves edited photos and recorded videos: JPEG files in the app's picture folder, registered
 * with the media store so the gallery shows them.
 */
public class Exporter {
    /** EXIF tags kept when an exported photo copies the source photo's EXIF. */
    public static final int DEFAULT_EXIF_TAGS = 0;
    /**
     * Folder name used both under the public pictures directory and under the fallback app folder.
     */
    private static final String FOLDER_NAME = "MakeupCamera";
    /**
     * JPEG quality for writeJpeg, on the 0 to 100 scale of Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 95;

    /** Saves one bitmap as a JPEG (TEMP mode into the cache folder) and gives the file. */
    public final Function<Pair<Bitmap, ExportMode>, File> exportFunction =
            input -> writeJpeg(input.first, input.second);

    public enum ExportMode {
        DEFAULT, TEMP
    }

    /**
     * Every resolver, scanner and cache-folder access in this class goes through this context.
     */
    private static Context context() {
        return AppContext.get();
    }

    /**
     * The result of ensure is ignored, so a folder that cannot be made only shows up later, when a
     * file is opened there.
     */
    public static void init() {
        ensure(new File(getDefaultFolder()));
    }

    /**
     * True when the path is already a directory or mkdirs made it; false when the path exists as a
     * plain file or cannot be created.
     */
    private static boolean ensure(File folder) {
        return folder.isDirectory() || folder.mkdirs();
    }

    public static String getSdCardPath() {
        // getExternalFilesDir returns null when shared storage is not available, and then the
        // internal files directory is used instead.
        File external = context().getExternalFilesDir(null);
        return (external != null ? external : context().getFilesDir()).getAbsolutePath();
    }

    /** The shared pictures folder of the app, or the app's own folder when that is not writable. */
    public static String getDefaultFolder() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File folder = new File(pictures, FOLDER_NAME);
        // The public folder is used only if it exists or could be made and is writable; otherwise
        // the same folder name is placed under getSdCardPath, and this method does not create that
        // one.
        if (ensure(folder) && folder.canWrite()) {
            return folder.getAbsolutePath();
        }
        return new File(getSdCardPath(), FOLDER_NAME).getAbsolutePath();
    }

    public static String getOutputFolderPath() {
        return getDefaultFolder();
    }

    public static String getQuickLaunchFolder() {
        return new File(getDefaultFolder(), "QuickLaunch").getAbsolutePath();
    }

    /**
     * The debug folder is only named here, not created.
     */
    public static String getDebugFolder() {
        return new File(getSdCardPath(), "debug").getAbsolutePath();
    }

    public static boolean outputFolderExists() {
        return new File(getOutputFolderPath()).isDirectory();
    }

    public static boolean hasOutputFolder() {
        return outputFolderExists();
    }

    public static boolean isFolderReady() {
        return outputFolderExists();
    }

    /** Creates the folder; on failure the future (when given) fails with a MakeDirs error. */
    public static boolean createFolder(SettableFuture future, File folder) {
        if (ensure(folder)) {
            return true;
        }
        // With a null future the caller learns of the failure only through the returned false.
        if (future != null) {
            future.setException(toException(new Error(Error.JavaError.MakeDirs)));
        }
        return false;
    }

    public static boolean ensureFolder(SettableFuture future, File folder) {
        return createFolder(future, folder);
    }

    private static String timestampName(String prefix, String extension) {
        // Locale.US keeps the digits ASCII whatever the device language; the time goes down to
        // milliseconds, so two names differ only when the calls fall in different milliseconds.
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + extension;
    }

    public static String getNewFilePath() {
        return new File(getDefaultFolder(), timestampName("IMG_", ".jpg")).getAbsolutePath();
    }

    public static String getNewPhotoFilePath() {
        return getNewFilePath();
    }

    public static String newOutputFilePath() {
        return getNewFilePath();
    }

    public static String getQuickLaunchFilePath() {
        // Unlike getNewFilePath, this creates its folder first, because init makes only the
        // default folder and not the QuickLaunch subfolder.
        File folder = new File(getQuickLaunchFolder());
        ensure(folder);
        return new File(folder, timestampName("IMG_", ".jpg")).getAbsolutePath();
    }

    public static String getVideoSavePath() {
        return new File(getDefaultFolder(), timestampName("VID_", ".mp4")).getAbsolutePath();
    }

    public static OutputStream openOutputStream(String path) throws FileNotFoundException {
        File file = new File(path);
        // Parent folders are made first so a missing folder does not make FileOutputStream fail;
        // the result is ignored, so FileNotFoundException still comes through when they cannot be
        // made.
        ensure(file.getParentFile());
        return new FileOutputStream(file);
    }

    /** Moves a finished file into place (copying across file systems) and scans it in. */
    public static boolean moveFile(String from, String to, String mimeType) {
        File src = new File(from);
        File dst = new File(to);
        ensure(dst.getParentFile());
        // renameTo fails when the two paths are on different file systems, and the copy below
        // takes over.
        if (!src.renameTo(dst)) {
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                // read returns -1 at end of stream, which ends the loop; data moves in 64 KiB
                // chunks.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // On a failed copy the source stays where it was and nothing is scanned.
                return false;
            }
            // The source is removed only after a full copy; the result of delete is ignored, so
            // the method still reports true.
            src.delete();
        }
        // Both the rename and the copy path end here, so the gallery indexes the file at its new
        // place.
        MediaScannerConnection.scanFile(context(), new String[]{dst.getPath()}, new String[]{mimeType}, null);
        return true;
    }

    public static void notifyDeleted(String path) {
        removeFromMediaStore(context().getContentResolver(), new File(path));
    }

    public static void removeFromMediaStore(ContentResolver resolver, File file) {
        // Deletes the rows whose DATA column equals the file's absolute path; a file that was
        // never registered matches no row.
        resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{file.getAbsolutePath()});
    }

    private static File writeJpeg(Bitmap bitmap, ExportMode mode) throws IOException {
        // TEMP files go into the app cache with a tmp_ prefix; other modes get a new IMG_ path in
        // the default folder.
        File file = mode == ExportMode.TEMP
                ? new File(context().getCacheDir(), timestampName("tmp_", ".jpg"))
                : new File(getNewFilePath());
        ensure(file.getParentFile());
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returns false when the bitmap cannot be encoded; that is reported as
            // UnsupportExportFormat.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException(new Error(Error.JavaError.UnsupportExportFormat).toString());
            }
        }
        // Scanning lets the gallery list the photo; cache files are kept out of it.
        if (mode != ExportMode.TEMP) {
            MediaScannerConnection.scanFile(context(), new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
        }
        return file;
    }

    public static ListenableFuture<ExportResult> exportBitmap(Bitmap bitmap, ExportMode mode) {
        try {
            // Runs on the calling thread, so the returned future is already complete.
            return Futures.immediateFuture(new ExportResult(writeJpeg(bitmap, mode)));
        } catch (IOException | RuntimeException e) {
            return Futures.immediateFailedFuture(e);
        } catch (OutOfMemoryError e) {
            return Futures.immediateFailedFuture(toException(new Error(Error.JavaError.OutOfMemory)));
        }
    }

    public static ListenableFuture<ExportResult> export(Bitmap bitmap, ExportMode mode) {
        return exportBitmap(bitmap, mode);
    }

    /** Rotates the image to its orientation and saves it; the result names the new file and its id in the media store. */
    public ListenableFuture<Result> export(UIImageOrientation orientation, ViewEngineImage image, boolean quickLaunch, ExportMode mode) {
        // Without quick launch the path is null, so the photo keeps the new default-folder name
        // that writeJpeg picks.
        return export(orientation, image, quickLaunch ? getQuickLaunchFilePath() : null, mode);
    }

    public ListenableFuture<Result> export(UIImageOrientation orientation, ViewEngineImage image, String path, ExportMode mode) {
        // A null image and an image whose toBitmap gives null both fail as InvalidBuffer.
        Bitmap bitmap = image == null ? null : image.toBitmap();
        if (bitmap == null) {
            return Futures.immediateFailedFuture(toException(new Error(Error.JavaError.InvalidBuffer)));
        }
        // A null orientation means no rotation.
        int degrees = orientation == null ? 0 : orientation.getDegrees();
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // A turn of 90 or 270 degrees swaps the sides: a 3000x4000 bitmap becomes 4000x3000,
            // and these rotated sizes are what insertImage records; the true flag filters the
            // pixels while rotating.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        try {
            File file = writeJpeg(bitmap, mode);
            // The file is first written under the default folder and then moved when a different
            // path was asked for; TEMP exports are never moved, so their result names the cache
            // file even when a path was given.
            if (path != null && mode != ExportMode.TEMP && !file.getPath().equals(path)) {
                // The result of moveFile is not checked; from here on the result names the
                // requested path.
                moveFile(file.getPath(), path, "image/jpeg");
                file = new File(path);
            }
            // TEMP exports are not registered and report -1 as their id.
            long imageId = mode == ExportMode.TEMP ? -1L : insertImage(file, bitmap.getWidth(), bitmap.getHeight());
            return Futures.immediateFuture(new Result(file.getPath(), imageId));
        } catch (IOException e) {
            return Futures.immediateFailedFuture(e);
        }
    }

    /**
     * Registers a saved photo with the media store, as exportVideo a video; its id there, -1 when
     * the store takes none (a store that takes no file path from the app refuses the insert).
     */
    private static long insertImage(File file, int width, int height) {
        try {
            // A null Uri from the resolver and an IllegalArgumentException both map to -1.
            Uri uri = insertMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file.getPath(), "image/jpeg", width, height);
            return uri == null ? -1L : ContentUris.parseId(uri);
        } catch (IllegalArgumentException e) {
            return -1L;
        }
    }

    /** The engine keeps no task records here, so there is no stored task for an image id. */
    public static ListenableFuture<BeautifierTaskInfo> loadTaskInfo(long imageId, Object options) {
        // Always fails, with a FileNotFoundException naming the id, whatever the options.
        return Futures.immediateFailedFuture(new FileNotFoundException("no task info for image " + imageId));
    }

    /** Ends a codec export: success gives the file, any codec error fails with that code. */
    public static ListenableFuture<ExportResult> completeExport(long imageId, File file, UIImageCodecErrorCode errorCode, ViewEngineImage image, UIImageOrientation orientation, GeoTag geoTag) {
        // A null code counts as success; the codec code is checked before the file, so a failed
        // codec run is reported by its code even if a file exists.
        if (errorCode != null && errorCode != UIImageCodecErrorCode.UIIMGCODEC_NOERROR) {
            return Futures.immediateFailedFuture(toException(new Error(errorCode)));
        }
        if (file == null || !file.exists()) {
            return Futures.immediateFailedFuture(toException(new Error(Error.JavaError.FileNotFound)));
        }
        // The file is only scanned here, not inserted, so no media store id comes back.
        MediaScannerConnection.scanFile(context(), new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
        return Futures.immediateFuture(new ExportResult(file));
    }

    /** Copies the EXIF to keep; the orientation is dropped since the pixels are already upright. */
    public static ExifInterface filterExif(ExifInterface exif) {
        if (exif != null) {
            // Changes the given object in place and returns that same object; null passes through
            // as null.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        }
        return exif;
    }

    /** An in-memory EXIF holding only the GPS position (null when it cannot be made). */
    public static ExifInterface newGpsExif(double latitude, double longitude) {
        try {
            // The EXIF starts from an empty in-memory stream; an IOException or runtime failure
            // while building it or setting the position gives null.
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(new byte[0]));
            exif.setLatLong(latitude, longitude);
            return exif;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static GeoTag readGeoTag(ExifInterface exif) {
        // Never returns null: without GPS data the tag stays disabled with 0 for both coordinates.
        GeoTag tag = new GeoTag();
        double[] latLong = exif == null ? null : exif.getLatLong();
        if (latLong != null) {
            tag.enabled = true;
            // getLatLong puts latitude first, then longitude.
            tag.latitude = latLong[0];
            tag.longitude = latLong[1];
        }
        return tag;
    }

    /**
     * Registers a saved video with the media store; null from Android 10 on, where the store takes
     * no file path (callers then scan the file instead).
     */
    public static Uri exportVideo(VideoSaveInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        // Width and height are stored as given, with no check.
        return insertMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, info.path, "video/mp4", info.width, info.height);
    }

    /** Registers a saved file with the media store's collection, by its path, taken now. */
    private static Uri insertMedia(Uri collection, String path, String mimeType, int width, int height) {
        // DATA takes the file path; DATE_TAKEN is the time of the insert, not the time of capture.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        return context().getContentResolver().insert(collection, values);
    }

    /**
     * Export failures built here reach callers as an IOException whose message is "Export error: "
     * followed by the code, for example "Export error: MakeDirs".
     */
    public static Throwable toException(Error error) {
        return new IOException(error.toString());
    }

    /** Why an export failed: a codec error code or a Java-side cause. */
    public static class Error {
        public enum JavaError {
            FileNotFound, InvalidBuffer, MakeDirs, OutOfMemory, UnsupportExportFormat
        }

        /**
         * Either a JavaError or a UIImageCodecErrorCode, set by one of the two constructors; only
         * toString reads it.
         */
        private final Object cause;

        public Error(JavaError cause) {
            this.cause = cause;
        }

        public Error(UIImageCodecErrorCode cause) {
            this.cause = cause;
        }

        @Override
        public String toString() {
            return "Export error: " + cause;
        }
    }

    /**
     * Holds the file an export wrote; Result extends it with the path and the media store id.
     */
    public static class ExportResult {
        private final File file;

        public ExportResult(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }

    /** An exported image of the editor: its path (the exported file) and the image it came from. */
    public static class Result extends ExportResult {
        public int videoBitRate;
        private final String path;
        private final long imageId;

        public Result(String path, long imageId) {
            // A null path gives a null file instead of throwing.
            super(path == null ? null : new File(path));
            this.path = path;
            this.imageId = imageId;
        }

        public String getPath() {
            return path;
        }

        /**
         * Boxes the id, which is -1 for TEMP exports and when the media store took no row.
         */
        public Long getImageId() {
            return imageId;
        }

        /**
         * Returns the same string as getPath.
         */
        public Object getData() {
            return path;
        }
    }

    /**
     * When enabled is false, latitude and longitude were never set and stay 0.
     */
    public static class GeoTag {
        public boolean enabled;
        public double latitude;
        public double longitude;
    }

    /** A recorded video to save: its file and frame size; passed between screens in intents. */
    public static class VideoSaveInfo implements Parcelable {
        public String path;
        public int width;
        public int height;

        /**
         * Package-private, so code outside this package makes instances through Builder or the
         * parcel.
         */
        VideoSaveInfo() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them (path, width, height); the two
         * methods must change together.
         */
        protected VideoSaveInfo(Parcel in) {
            path = in.readString();
            width = in.readInt();
            height = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable needs this creator to rebuild the object on the receiving screen.
         */
        public static final Creator<VideoSaveInfo> CREATOR = new Creator<VideoSaveInfo>() {
            @Override
            public VideoSaveInfo createFromParcel(Parcel in) {
                return new VideoSaveInfo(in);
            }

            @Override
            public VideoSaveInfo[] newArray(int size) {
                return new VideoSaveInfo[size];
            }
        };

        public static class Builder {
            private final VideoSaveInfo info = new VideoSaveInfo();

            public Builder setPath(String path) {
                info.path = path;
                return this;
            }

            public Builder setWidth(int width) {
                info.width = width;
                return this;
            }

            public Builder setHeight(int height) {
                info.height = height;
                return this;
            }

            /**
             * Returns the builder's one instance, not a copy, so setters called after build also
             * change the object already handed out.
             */
            public VideoSaveInfo build() {
                return info;
            }
        }
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.media.ExifInterface;
import com.cyberlink.youcammakeup.jniproxy.UIImageCodecErrorCode;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import java.io.File;
import java.io.OutputStream;

public class Exporter {
    public static void completeExport(long p0, File p1, UIImageCodecErrorCode p2, ViewEngineImage p3, UIImageOrientation p4, GeoTag p5) { }
    public static boolean createFolder(SettableFuture p0, File p1) { return false; }
    public static boolean ensureFolder(SettableFuture p0, File p1) { return false; }
    public Object export(UIImageOrientation p0, ViewEngineImage p1, String p2, ExportMode p3) { return null; }
    public Object export(UIImageOrientation p0, ViewEngineImage p1, boolean p2, ExportMode p3) { return null; }
    public static void exportBitmap(Bitmap p0, ExportMode p1) { }
    public static Uri exportVideo(VideoSaveInfo p0) { return null; }
    public static ExifInterface filterExif(ExifInterface p0) { return null; }
    public static String getDebugFolder() { return null; }
    public static String getDefaultFolder() { return null; }
    public static String getNewFilePath() { return null; }
    public static String getNewPhotoFilePath() { return null; }
    public static String getOutputFolderPath() { return null; }
    public static String getQuickLaunchFilePath() { return null; }
    public static String getQuickLaunchFolder() { return null; }
    public static String getSdCardPath() { return null; }
    public static String getVideoSavePath() { return null; }
    public static boolean hasOutputFolder() { return false; }
    public static void init() { }
    public static boolean isFolderReady() { return false; }
    public static Object loadTaskInfo(long p0, Object p1) { return null; }
    public static boolean moveFile(String p0, String p1, String p2) { return false; }
    public static Object newOutputFilePath() { return null; }
    public static void notifyDeleted(String p0) { }
    public static OutputStream openOutputStream(String p0) { return null; }
    public static boolean outputFolderExists() { return false; }
    public static Object readGeoTag(ExifInterface p0) { return null; }
    public static void removeFromMediaStore(Object p0, File p1) { }
    public static final int DEFAULT_EXIF_TAGS = 0;
    public Object exportFunction;
    public static class Error {
        public static class JavaError {
            public static Object FileNotFound;
            public static Object InvalidBuffer;
            public static Object MakeDirs;
            public static Object OutOfMemory;
            public static Object UnsupportExportFormat;
            public static class FileNotFound {
            }
            public static class InvalidBuffer {
            }
            public static class MakeDirs {
            }
            public static class OutOfMemory {
            }
            public static class UnsupportExportFormat {
            }
        }
    }
    public static enum ExportMode {
        DEFAULT, TEMP;
    }
    public static class ExportResult {
        public File getFile() { return null; }
    }
    public static class GeoTag {
        public boolean enabled;
        public Object latitude;
        public Object longitude;
    }
    public static class Result {
        public Object getData() { return null; }
        public String getImageId() { return null; }
        public String getPath() { return null; }
    }
    public static class VideoSaveInfo {
        public Object height;
        public String path;
        public Object width;
        public static class Builder {
            public VideoSaveInfo build() { return null; }
            public Builder setHeight(boolean p0) { return null; }
            public Builder setPath(String p0) { return null; }
            public Builder setWidth(Object p0) { return null; }
        }
    }
}

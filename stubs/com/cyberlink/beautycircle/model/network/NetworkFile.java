// Stand-in for the maker's community library (com.cyberlink.beautycircle.model.network): file
// uploads. A file is prepared (path, name, MIME type) on the device and uploaded to the community
// server (see NetworkCommon), which answers where the file can be downloaded; with no server uploads
// fail.
package com.cyberlink.beautycircle.model.network;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.cyberlink.beautycircle.model.FileMetadata;
import com.perfectcorp.model.Model;
import com.pf.common.utility.PromisedTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.io.UncheckedIOException;

public final class NetworkFile {
    private NetworkFile() {
    }

    /** How long the server keeps a file, or what it is for. */
    public enum FileType { Share, LookEffect, TTL1, TTL3, TTL7, TTL30 }

    /** A file ready to upload: where it is, its name and type, and its metadata. */
    public static class FileUploadHandle {
        public final String path;
        public final File file;
        public final String name;
        public final String fileName;
        public final String mimeType;
        public final FileMetadata metadata;

        FileUploadHandle(String path, FileMetadata metadata) {
            this.path = path;
            this.file = new File(path);
            this.name = file.getName();
            this.fileName = name;
            String ext = MimeTypeMap.getFileExtensionFromUrl(name);
            String type = ext != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) : null;
            this.mimeType = type != null ? type : "application/octet-stream";
            this.metadata = metadata;
        }
    }

    /** An upload request for a file. */
    public static class UploadRequest extends FileUploadHandle {
        UploadRequest(String path, FileMetadata metadata) {
            super(path, metadata);
        }
    }

    /** The server's answer: where the file can be downloaded. */
    public static class UploadFileResult extends Model {
        public Uri originalUrl;
    }

    public static FileUploadHandle prepareUpload(String path, FileMetadata metadata) {
        return new FileUploadHandle(path, metadata);
    }

    public static FileUploadHandle createUploadFile(String path, FileMetadata metadata) {
        return prepareUpload(path, metadata);
    }

    public static UploadRequest createUploadRequest(Object file, FileMetadata metadata) {
        return new UploadRequest(file instanceof File ? ((File) file).getPath() : String.valueOf(file), metadata);
    }

    public static PromisedTask<?, ?, UploadFileResult> uploadFile(String token, Object target, FileUploadHandle file) {
        return NetworkCommon.request("/file/upload", file.file, UploadFileResult.class,
                "token", token, "fileType", target, "fileName", file.fileName);
    }

    /** The bytes of a file. */
    public static byte[] getFileBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

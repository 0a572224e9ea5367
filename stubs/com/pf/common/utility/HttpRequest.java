// Stand-in for the maker's common library (com.pf.common): an HTTP request: URL, parameters, content
// type and file parts to upload (sent as multipart/form-data).
package com.pf.common.utility;

import java.util.ArrayList;
import java.util.List;

public class HttpRequest extends RequestParams {
    private String contentType;
    private final List<FilePart> files = new ArrayList<>();

    /** One uploaded file: form name, bytes, mime type and file name. */
    public static final class FilePart {
        public final String name;
        public final byte[] data;
        public final String mimeType;
        public final String fileName;

        FilePart(String name, byte[] data, String mimeType, String fileName) {
            this.name = name;
            this.data = data;
            this.mimeType = mimeType;
            this.fileName = fileName;
        }
    }

    public HttpRequest(String url) {
        super(url);
    }

    public HttpRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    public HttpRequest addFile(String name, byte[] data, String mimeType, String fileName) {
        files.add(new FilePart(name, data, mimeType, fileName));
        return this;
    }

    public List<FilePart> getFiles() {
        return files;
    }
}

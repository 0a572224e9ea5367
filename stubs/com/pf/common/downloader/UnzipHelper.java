// Stand-in for the maker's common library (com.pf.common): unzips an archive into a folder.
package com.pf.common.downloader;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.io.FilterInputStream;
import java.io.UncheckedIOException;

public final class UnzipHelper {
    private UnzipHelper() {
    }

    /** Unzips into the folder (made if needed); returns the folder. A failure is thrown unchecked. */
    public static File unzip(File zip, File folder) {
        try {
            return unzipOrThrow(zip, folder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Entries leaving the folder are refused. */
    private static File unzipOrThrow(File zip, File folder) throws IOException {
        folder.mkdirs();
        String root = folder.getCanonicalPath() + File.separator;
        try (InputStream in = new FileInputStream(zip); ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                File out = new File(folder, e.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the folder: " + e.getName());
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                } else {
                    FileUtils.copyToFile(new NonClosing(zin), out);
                }
            }
        }
        return folder;
    }

    /** Unzips the downloaded file, once it is there, on the executor. */
    public static ListenableFuture<File> unzip(ListenableFuture<File> zip, File folder, Executor executor) {
        return Futures.transformAsync(zip, file -> Futures.immediateFuture(unzip(file, folder)), executor);
    }

    /** Keeps the zip stream open when one entry is copied. */
    private static final class NonClosing extends FilterInputStream {
        NonClosing(InputStream in) {
            super(in);
        }

        @Override
        public void close() {
        }
    }
}

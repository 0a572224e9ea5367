// Stand-in for the maker's common library (com.pf.common): closing and copying streams, resolving paths.
package com.pf.common.io;

import org.apache.commons.io.IOUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IO {
    private IO() {
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            IOUtils.closeQuietly(c);
        }
    }

    public static void close(Closeable... closeables) {
        closeQuietly(closeables);
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        return IOUtils.copyLarge(in, out);
    }

    /** The absolute path of a directory, ending with a separator. */
    public static String resolvePath(String path) {
        String resolved = new File(path).getAbsolutePath();
        return resolved.endsWith(File.separator) ? resolved : resolved + File.separator;
    }
}

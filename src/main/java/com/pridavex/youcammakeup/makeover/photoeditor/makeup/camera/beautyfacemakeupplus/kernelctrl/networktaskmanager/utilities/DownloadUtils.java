/*
 * Fetches one remote file into a local file on RxJava's io scheduler. A Downloader wraps a
 * YMKNetworkAPI.FileRequest. download() defers fetch until subscription, and fetch checks the
 * address, streams the HTTP body to a side file and renames it onto the request's target.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class DownloadUtils {
    /** Downloads one requested file over HTTP into its target file. */
    public static class Downloader {
        private final YMKNetworkAPI.FileRequest request;

        public Downloader(YMKNetworkAPI.FileRequest request) {
            this.request = request;
        }

        /** The downloaded file; fails when the address cannot be fetched. */
        public Single<File> download() {
            // fromCallable runs fetch once per subscription, and an IOException from it reaches
            // the subscriber as onError.
            return Single.fromCallable(this::fetch).subscribeOn(Schedulers.io());
        }

        private File fetch() throws IOException {
            // A null or relative uri cannot become a URL, so it fails before any connection opens.
            if (request.uri == null || !request.uri.isAbsolute()) {
                throw new IOException("no address to download " + request.id + " from: " + request.uri);
            }
            File target = request.getTargetFile();
            HttpURLConnection connection = (HttpURLConnection) request.uri.toURL().openConnection();
            try {
                connection.setConnectTimeout(30_000);
                connection.setReadTimeout(30_000);
                int code = connection.getResponseCode();
                // Only 2xx codes succeed; a 304 or a 404, for example, fails and its code is put
                // in the message.
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + request.uri);
                }
                // Writing to target.part first means that a failed or cut-off stream leaves the
                // target's own name untouched.
                File partial = new File(target.getPath() + ".part");
                try (InputStream in = connection.getInputStream()) {
                    FileUtils.copyInputStreamToFile(in, partial);
                }
                // An existing target is deleted before the rename, and if either step fails the
                // download fails.
                if (target.exists() && !target.delete() || !partial.renameTo(target)) {
                    throw new IOException("cannot store " + target);
                }
                return target;
            } finally {
                connection.disconnect();
            }
        }
    }
}

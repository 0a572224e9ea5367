/*
 * Makes sure a face model folder exists under the app's download folder and gives back that
 * folder. loadSignature checks for the signature file. If it is missing, the folder is wiped and
 * the model is fetched: a cached network request returns a URI list for a fixed model id, the
 * first URI is taken, and ModelDownloader downloads that archive, unzips it into the folder and
 * deletes it. Both paths end with the folder itself, not the signature file.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.faceme;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskSettings;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.UriListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.downloader.UnzipHelper;
import com.pf.common.network.DownloadManager;
import com.pf.common.network.DownloadTask;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.FileUtils2;

import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.concurrent.Callable;

public enum FaceMeInitHelper {

    Instance;

    private boolean isInitSharedObjects;

    public Single<File> loadSignature() {
        String fileName = "signature.txt";
        return ensureModel(fileName);
    }

    // Downloads the model again unless the given file already exists in the model folder
    private Single<File> ensureModel(String fileName) {
        // modelDir ends with a slash, so appending gives ".../faceme_model/signature.txt".
        File model = new File(modelDir + fileName);
        boolean exists = model.exists();
        if (!exists) {
            // Deleting the whole folder first clears partly unpacked content, so the new archive
            // unpacks into an empty folder.
            FileUtils2.delete(new File(modelDir));
            return downloadModel("FACEME_ANDROID_MODEL_3_4_0");
        }
        // Returns the folder, matching what the download path emits, so callers get the same kind
        // of value either way.
        return Single.just(new File(modelDir));
    }

    /**
     * Computed once when the enum class initializes; the trailing slash lets callers join a file
     * name onto it directly.
     */
    private static final String modelDir = DownloadFolderHelper.getDownloadFolderPath() + "/faceme_model/";

    private static Single<File> downloadModel(String modelId) {
        // The fetch yields a UriListResponse, map picks its first item, and flatMap turns that
        // item into the download. The cast picks the Function overload of flatMap.
        return new NetworkCacheRequests.CachedRequest(Collections.singletonList(modelId)).fetch().map(FaceMeInitHelper::firstItem).flatMap((Function<UriListResponse.UriItem, SingleSource<? extends File>>) FaceMeInitHelper::downloadItem);
    }

    private static UriListResponse.UriItem firstItem(final UriListResponse response) throws Exception {
        // An empty item list fails the Single with IllegalArgumentException instead of emitting
        // nothing; when several items come back, only index 0 is used.
        if (CollectionUtils.isEmpty(response.getItems())) {
            throw new IllegalArgumentException("download item is empty");
        }
        return response.getItems().get(0);
    }

    private static SingleSource downloadItem(UriListResponse.UriItem downloadItem) throws Exception {
        File targetDir = new File(modelDir);
        ModelDownloader modelDownloader = new ModelDownloader(downloadItem.uri, targetDir);
        return modelDownloader.download();
    }

    private static final class ModelDownloader {

        private final URI uri;

        private final File targetDir;

        private ModelDownloader(URI uri, File targetDir) {
            this.uri = uri;
            this.targetDir = targetDir;
        }

        private SingleSource startDownload() throws Exception {
            return downloadArchive(this.uri);
        }

        Single<File> download() {
            // defer builds a fresh download request on each subscription, so retry(3) re-runs the
            // whole download and unzip after a failure, giving at most four attempts.
            return Single.defer((Callable) this::startDownload).retry(3L);
        }

        private Single<File> downloadArchive(URI uri) throws IOException {
            return new DownloadManager.NetworkRequestBuilder()
                    .uri(uri)
                    .destination(DownloadFolderHelper.getDownloadFile(uri))
                    .settings(NetworkTaskSettings.get())
                    .taskManager(NetworkTaskManagerProvider.get())
                    .start()
                    .map(this::unzipArchive);
        }

        /**
         * If unzip throws, the archive is not deleted and the error reaches retry; on success the
         * archive is removed and the target folder flows downstream.
         */
        private File unzipArchive(DownloadTask.CompleteReport report) throws Exception {
            UnzipHelper.unzip(report.getFile(), targetDir);
            FileUtils2.delete(report.getFile());
            return targetDir;
        }

    }

}

/*
 * Downloads a named model archive and unpacks it into a shared "venus_model_2" folder under the
 * download folder. Each instance records the model's path at construction, or "" if the model is
 * not yet on disk. prepare() does nothing when the model exists; otherwise it wipes the legacy
 * folder and the current folder's files, asks a cached request for the model's download URI, and
 * starts an asynchronous download with retries that unzips into the folder and deletes the
 * archive. Because the download runs in the background and modelPath is final, an instance built
 * before the download ends keeps "", and a new instance is needed to see the path.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskSettings;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.UriListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.downloader.UnzipHelper;
import com.pf.common.network.DownloadManager;
import com.pf.common.network.DownloadStatus;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.Log;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.concurrent.Callable;

final public class VenusModelHelper {

    /**
     * The legacy folder, removed whole whenever a model has to be downloaded.
     */
    private static final String venusModelDir = DownloadFolderHelper.getDownloadFolder() + "/venus_model/";
    private static final String venusModelDirV2 = DownloadFolderHelper.getDownloadFolder() + "/venus_model_2/";

    private final String modelName;
    private final String modelPath;

    public VenusModelHelper(String modelName) {
        this.modelName = modelName;
        // The path is fixed here and never refreshed, so it reflects the disk only at construction
        // time.
        this.modelPath = modelExists(modelName) ? venusModelDirV2 + modelName : "";
    }

    public String getModelPath() {
        return modelPath;
    }

    private static boolean modelExists(String modelName) {
        return new File(venusModelDirV2 + modelName).exists();
    }

    public void prepare() {
        prepareModel(modelName);
    }

    /**
     * When the model is missing, every other top-level file in the shared folder is deleted before
     * the download, so that folder holds only what the next archive unpacks.
     */
    private static void prepareModel(String modelName) {
        if (!modelExists(modelName)) {
            clearOldModels();
            downloadModel(modelName);
        }
    }

    private static void clearOldModels() {
        // delete the legacy model folder, then clear the files of the current one
        FileUtils2.delete(new File(venusModelDir));

        File venusModelDirV2 = new File(VenusModelHelper.venusModelDirV2);
        // listFiles returns null when the folder does not exist yet, for example on the first
        // download, so there is nothing to delete then.
        File[] files = venusModelDirV2.listFiles();
        if (files != null) {
            deleteFiles(files);
        }
    }

    private static void deleteFiles(File... files) {
        for (File file : files) {
            Log.debug("VenusModelHelper", "deleteFile=" + file.getAbsolutePath());
            // A failure is logged only if the file is still there afterwards; File.delete does not
            // remove a directory that still has contents.
            if (!file.delete() && file.exists()) {
                Log.d("VenusModelHelper", "Delete file failed. file=" + file.getAbsolutePath());
            }
        }
    }

    private static void downloadModel(final String modelName) {
        // The request is built for a single name, so only the first returned item is used; an
        // empty item list becomes an IllegalArgumentException that reaches the error consumer,
        // which logs the name and starts no download.
        new NetworkCacheRequests.CachedRequest(Collections.singletonList(modelName))
                .fetch().map(new Function<UriListResponse, UriListResponse.UriItem>() {
                    @Override
                    public UriListResponse.UriItem apply(UriListResponse uriListResponse) throws Exception {
                        if (CollectionUtils.isEmpty(uriListResponse.getItems())) {
                            throw new IllegalArgumentException("download item is empty");
                        }
                        return uriListResponse.getItems().get(0);
                    }
                }).subscribe(new Consumer<UriListResponse.UriItem>() {
                    @Override
                    public void accept(final UriListResponse.UriItem item) throws Exception {
                        startDownload(item);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable ex) throws Exception {
                        Log.e("VenusModelHelper", "Query file failed!!! fileName=" + modelName);
                    }
                });
    }

    private static void startDownload(UriListResponse.UriItem item) {
        new VenusModelDownloader(item.uri, new File(venusModelDirV2)).start();
    }

    private final static class VenusModelDownloader {

        private final URI sourceUri;
        private final File targetDir;
        /**
         * retry(3) resubscribes up to three times after a failure, so a download is attempted at
         * most four times before the error is logged.
         */
        private final int maxRetries = 3;

        private VenusModelDownloader(URI uri, File targetDir) {
            this.sourceUri = uri;
            this.targetDir = targetDir;
        }

        public void start() {
            // defer builds a new download request on each subscription, so every retry performs a
            // real new attempt instead of replaying the first result.
            Single.defer(new Callable<SingleSource<File>>() {
                @Override
                public SingleSource<File> call() throws Exception {
                    return downloadFile(sourceUri);
                }
            }).retry(maxRetries).subscribe(new Consumer<File>() {
                @Override
                public void accept(File file) {
                    Log.debug("VenusModelHelper", "download file success! uri=" + sourceUri);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(final Throwable ex) {
                    Log.e("VenusModelHelper", "Download failed. uri=" + sourceUri, ex);
                }
            });
        }

        private SingleSource<File> downloadFile(URI uri) throws IOException {
            return new DownloadManager.NetworkRequestBuilder()
                    .setUri(uri)
                    .setDestination(DownloadFolderHelper.getDownloadFile(uri))
                    .setSettings(NetworkTaskSettings.get())
                    .setTaskManager(NetworkTaskManagerProvider.get())
                    .toSingle().map(new Function<DownloadStatus.CompleteReport, File>() {
                        @Override
                        public File apply(DownloadStatus.CompleteReport report) throws Exception {
                            // unzip into targetDir, then delete the downloaded zip
                            UnzipHelper.unzip(report.getFile(), targetDir);
                            FileUtils2.delete(report.getFile());
                            // The folder is emitted in place of the archive because the archive
                            // has just been deleted.
                            return targetDir;
                        }
                    });
        }
    }
}

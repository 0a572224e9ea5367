/*
 * Wraps series and customer logo requests as Flowables. Both SeriesDownload and SpecDownload pass
 * their request to DownloadUtils.Downloader as a YMKNetworkAPI.FileRequest and expose the single
 * downloaded file as a stream.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI.SeriesRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI.SpecRequest;

import java.io.File;

import io.reactivex.Flowable;

/** Downloads of the logos of product series and customers. */
public class NetworkDownloads {
    public static class SeriesDownload {
        private final SeriesRequest request;

        public SeriesDownload(SeriesRequest request) {
            this.request = request;
        }

        /** Emits the downloaded file, then completes. */
        public Flowable<File> execute() {
            // toFlowable emits the one file and then completes, or passes on the fetch error. Each
            // subscription runs its own fetch on the io scheduler.
            return new DownloadUtils.Downloader(request).download().toFlowable();
        }
    }

    public static class SpecDownload {
        private final SpecRequest request;

        public SpecDownload(SpecRequest request) {
            this.request = request;
        }

        /** Emits the downloaded file, then completes. */
        public Flowable<File> execute() {
            // Follows the same path as SeriesDownload, with the SpecRequest used as the file
            // request.
            return new DownloadUtils.Downloader(request).download().toFlowable();
        }
    }
}

/*
 * Downloads a brand watermark or logo by ID and emits the local path of the downloaded file. Both
 * public methods escape the ID, wrap it in a file request tagged with a type string and the
 * current time, and share one download-then-map step. Download errors reach subscribers through
 * the Single unchanged.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.google.common.net.UrlEscapers;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadUtils;

import java.io.File;
import java.net.URI;

public final class BrandAssetFetcher {

    public static io.reactivex.Single<String> fetchBrandWatermark(final String id) {
        // Escaping with URL fragment rules turns characters such as spaces into percent escapes,
        // so URI.create does not reject an arbitrary ID.
        final String escapedId = UrlEscapers.urlFragmentEscaper().escape(id);
        return fetchFile(new YMKNetworkAPI.FileRequest(System.currentTimeMillis(),
                "consultation_brand_watermark",
                URI.create(escapedId)));
    }

    public static io.reactivex.Single<String> fetchBrandLogo(final String id) {
        // Same steps as the watermark request; only the type string differs.
        final String escapedId = UrlEscapers.urlFragmentEscaper().escape(id);
        return fetchFile(new YMKNetworkAPI.FileRequest(System.currentTimeMillis(),
                "consultation_brand_logo",
                URI.create(escapedId)));
    }

    private static io.reactivex.Single<String> fetchFile(final YMKNetworkAPI.FileRequest fileRequest) {
        // Maps the downloaded File to its path string, so callers only learn where the file was
        // saved.
        return new DownloadUtils.Downloader(fileRequest).download().map(new io.reactivex.functions.Function<File, String>() {
            @Override
            public String apply(File file) throws Exception {
                return file.getPath();
            }
        });
    }

}

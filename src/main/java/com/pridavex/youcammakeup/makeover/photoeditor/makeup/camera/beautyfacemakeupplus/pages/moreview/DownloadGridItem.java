/*
 * Ties one makeup item's metadata to a DownloadTag that records its grid index, item id and
 * download state. The state starts as Downloaded or CanDownload, from the constructor flag. It
 * becomes Downloading when startDownload runs, then follows the listener that the ItemDownloader
 * drives. That gives Downloaded when the item is available, CanDownload after an abort and Error
 * after a failure. useTemplate starts the camera or the editor with the look's guid.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.app.Activity;
import android.content.Intent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pf.common.network.DownloadListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;

/**
 * One downloadable look of the more-makeup grid: its tag (position, id, download state), the
 * download itself and the use of the downloaded look in the editor or the camera.
 */
public class DownloadGridItem {

    public enum DownloadState {
        Init, CanDownload, Downloading, Downloaded, Error
    }

    public enum LayoutType {
        LOOK, EYE_SHADOW;

        /**
         * Both layout types return the same layout resource.
         */
        public int getLayoutResId() {
            return R.layout.download_looks_view;
        }
    }

    private final Activity activity;
    private final MakeupItemMetadata metadata;
    private final DownloadItemUtility.ItemDownloader downloader;
    private final long categoryId;
    private final CategoryType categoryType;
    /**
     * getTag returns this same object, and the download callbacks update its state.
     */
    private final DownloadTag tag = new DownloadTag();

    public DownloadGridItem(Activity activity, int index, MakeupItemMetadata metadata, boolean downloaded,
                            DownloadItemUtility.ItemDownloader downloader, long categoryId, CategoryType categoryType) {
        this.activity = activity;
        this.metadata = metadata;
        this.downloader = downloader;
        this.categoryId = categoryId;
        this.categoryType = categoryType;
        tag.setIndex(index);
        tag.setItemId(metadata.getId());
        tag.setState(downloaded ? DownloadState.Downloaded : DownloadState.CanDownload);
    }

    public Object getTag() {
        return tag;
    }

    public void startDownload() {
        // Set before the request starts, so the tag already reads Downloading while it runs.
        tag.setState(DownloadState.Downloading);
        downloader.download(categoryId, categoryType, metadata, new DownloadListener() {
            @Override
            public void onAvailable() {
                tag.setState(DownloadState.Downloaded);
            }

            @Override
            public void onAbort() {
                // An abort returns the item to CanDownload, so startDownload can be called again.
                tag.setState(DownloadState.CanDownload);
            }

            @Override
            public void onFailed(Throwable t) {
                tag.setState(DownloadState.Error);
            }
        });
    }

    /** Opens the downloaded look in the photo editor or the live camera. */
    public void useTemplate(DownloadItemUtility.UseTemplateTarget target) {
        final Intent intent;
        // Only the Camera target opens CameraActivity; EditView or null goes to the editor intent.
        if (target == DownloadItemUtility.UseTemplateTarget.Camera) {
            intent = new Intent(activity, CameraActivity.class);
        } else {
            intent = RedirectHelper.createEditIntent(activity);
        }
        // The look is passed by its guid under "extra_look_guid", the same extra for both targets.
        intent.putExtra("extra_look_guid", metadata.getGuid());
        activity.startActivity(intent);
    }
}

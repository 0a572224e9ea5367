/*
 * Shows a detail panel for one downloadable makeup look and drives its single action button. bind
 * fills the thumbnail, title, description, availability text and new badge from the metadata, and
 * sets the button from the grid item's DownloadTag state. A click either starts a download or,
 * once the item is downloaded, applies the look to the camera or the editor. When both targets are
 * possible, it opens a chooser popup behind a barrier view instead. Download results come back
 * through a weakly held callback that only touches the button when the finished item is still the
 * one bound, so bind must run before any callback arrives.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.app.Activity;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.Log;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.CancellationException;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import w.BarrierView;

public class DownloadLooksViewHolder {

    /**
     * Notified from hide(), which every action that closes the panel goes through.
     */
    public interface OnHideListener {
        void onHide();
    }
    private final Activity activity;
    private View rootView;
    private ImageView thumbnail;
    private Button downloadButton;
    private View closeButton;
    private View newBadge;
    private TextView titleView;
    private TextView descriptionView;
    private TextView statusView;
    /**
     * Source of the DownloadTag that holds the current state, and the object that performs
     * useTemplate and startDownload; set only by bind.
     */
    private DownloadGridItem gridItem;
    private MakeupItemMetadata metadata;
    /**
     * When this is Live or Edit, a downloaded item goes straight to that target without the
     * chooser popup.
     */
    private MakeupItemTreeManager.DisplayMakeupType displayType;
    private View popupContainer;
    private View editButton;
    private View cameraButton;
    private OnHideListener listener;
    /**
     * Overlay shown while the chooser popup is open; its holes let touches reach the download
     * button and the popup, and a touch anywhere else closes the popup.
     */
    private BarrierView barrierView;

    /**
     * Created once in initViews and handed out by getDownloadListener; it holds the holder only
     * weakly, so a pending download does not keep the panel alive.
     */
    private WeakDownloadListener downloadListener;

    /**
     * Popup entry that applies the look in the edit view and then closes the panel.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gridItem.useTemplate(DownloadItemUtility.UseTemplateTarget.EditView);
            hide();
        }
    };

    private View extraView;

    /**
     * Popup entry that applies the look in the camera and then closes the panel.
     */
    private View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gridItem.useTemplate(DownloadItemUtility.UseTemplateTarget.Camera);
            hide();
        }
    };

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        // True when the item can only be used live, so the camera is the only target.
        private boolean isLiveOnly() {
            return metadata.isSupportLive() && !metadata.isSupportEdit();
        }

        private boolean isEditOnly() {
            return !metadata.isSupportLive() && metadata.isSupportEdit();
        }

        @Override
        public void onClick(View view) {
            // A click before bind has supplied both values does nothing.
            if (metadata == null || gridItem == null) {
                return;
            }
            DownloadTag tag = (DownloadTag) gridItem.getTag();
            // Only the Downloaded state applies the look; every other state reaching this branch
            // calls startDownload and closes the panel.
            if (tag.getState() == DownloadGridItem.DownloadState.Downloaded) {
                // displayType is checked before the item's own support. For example, with
                // displayType Live the camera is chosen even for an edit-only item, and the popup
                // appears only when displayType is neither value and the item supports both.
                if (displayType == MakeupItemTreeManager.DisplayMakeupType.Live|| isLiveOnly()) {
                    gridItem.useTemplate(DownloadItemUtility.UseTemplateTarget.Camera);
                }
                else if (displayType == MakeupItemTreeManager.DisplayMakeupType.Edit || isEditOnly()) {
                    gridItem.useTemplate(DownloadItemUtility.UseTemplateTarget.EditView);
                }
                else {
                    // Item supports both targets: toggle the edit/camera chooser popup
                    if (popupContainer.getVisibility() == View.VISIBLE) {
                        popupContainer.setVisibility(View.INVISIBLE);
                        barrierView.setVisibility(View.GONE);
                    } else {
                        popupContainer.setVisibility(View.VISIBLE);
                        // The button and popup become holes in the barrier. A touch outside them
                        // hides both barrier and popup, and a touch inside only logs.
                        showBarrier(Arrays.asList(view, popupContainer),
                                (view1, event, isInside) -> {
                                    if(isInside) {
                                        Log.debug("DownloadLooksViewHolder", "downloadBtnClick, isInside");
                                    } else {
                                        Log.debug("DownloadLooksViewHolder", "downloadBtnClick, not isInside");
                                        barrierView.setVisibility(View.GONE);
                                        popupContainer.setVisibility(View.INVISIBLE);
                                    }
                                    return false;
                                });
                    }
                    // Returning here keeps the panel open while the user picks a target, skipping
                    // the hide() below.
                    return;
                }
            } else {
                gridItem.startDownload();
            }
            // Reached after applying to one target or starting a download, so the panel closes in
            // both cases.
            hide();
        }
    };
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onHide();
            }
            if (popupContainer != null) {
                popupContainer.setVisibility(View.INVISIBLE);
            }
            rootView.setVisibility(View.INVISIBLE);
            hide();
        }
    };

    /**
     * initViews runs before activity is set, which works because only bind uses activity, for the
     * Glide load.
     */
    public DownloadLooksViewHolder(Activity activity, View dialogView) {
        initViews(dialogView);
        this.activity = Preconditions2.checkNotNull(activity);

    }

    /**
     * gridItem must be non-null and carry a DownloadTag. With null metadata, only the button state
     * and visibility are refreshed and the texts from the previous bind remain.
     */
    public void bind(MakeupItemMetadata metadata, DownloadGridItem gridItem, MakeupItemTreeManager.DisplayMakeupType displayType) {
        this.metadata = metadata;
        this.gridItem = gridItem;
        this.displayType = displayType;
        DownloadTag tag = (DownloadTag) this.gridItem.getTag();
        // Lets code holding only the button reach the bound grid item.
        downloadButton.setTag(this.gridItem);
        updateDownloadState(tag.getState());

        if (this.metadata != null) {
            // Clearing first keeps the previous look's image from showing while Glide loads the
            // new one.
            this.thumbnail.setImageBitmap(null);
            Glide.with(activity).load(Uri.parse(this.metadata.getThumbnailUrl().toString())).into(thumbnail);
            this.titleView.setText(this.metadata.getName());
            this.descriptionView.setText(this.metadata.getDescription());
            updateStatusText();
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // between items.
            if (metadata.isNew()) {
                newBadge.setVisibility(View.VISIBLE);
            } else {
                newBadge.setVisibility(View.INVISIBLE);
            }
        }
        rootView.setVisibility(View.VISIBLE);

    }

    /**
     * Callers register this callback with downloads so that results update the button.
     */
    public DownloadItemUtility.DownloadCallback getDownloadListener() {
        return downloadListener;
    }

    public void setListener(OnHideListener listener) {
        this.listener = listener;
    }

    private void initViews(View view) {
        rootView = view;
        extraView = rootView.findViewById(R.id.download_action_extra);
        thumbnail = rootView.findViewById(R.id.thumbnail);
        downloadButton = rootView.findViewById(R.id.download_btn);
        closeButton = rootView.findViewById(R.id.close_btn);
        newBadge = rootView.findViewById(R.id.new_badge);
        titleView = rootView.findViewById(R.id.title);
        descriptionView = rootView.findViewById(R.id.description);
        statusView = rootView.findViewById(R.id.all_device_title);
        barrierView = rootView.findViewById(R.id.barrier);
        // Lets long descriptions scroll inside their fixed area.
        descriptionView.setMovementMethod(new ScrollingMovementMethod());

        downloadButton.setOnClickListener(downloadClickListener);
        closeButton.setOnClickListener(closeClickListener);

        popupContainer = rootView.findViewById(R.id.popup_layout);
        // The chooser popup is optional in the layout, so its buttons are wired only when it is
        // present.
        if (popupContainer != null) {
            editButton = popupContainer.findViewById(R.id.popup_edit_layout);
            cameraButton = popupContainer.findViewById(R.id.popup_camera_layout);
            editButton.setOnClickListener(editClickListener);
            cameraButton.setOnClickListener(cameraClickListener);
        }

        downloadListener = new WeakDownloadListener(this);

    }

    /**
     * Holes are cleared before adding, so reopening the popup does not pile up holes from earlier
     * calls.
     */
    public void showBarrier(Iterable<View> holes, BarrierView.OnBarrierTouchListener onOuterTouchListener) {
        Log.debug("DownloadLooksViewHolder", "Show Barrier View");
        barrierView.clearHoles();
        barrierView.addHoles(holes);
        barrierView.setOnBarrierTouchListener(onOuterTouchListener);
        barrierView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the state to the button: Init disables it with the edit label, Downloaded selects it
     * with the apply label, and Error shows retry. Enabled states route clicks through
     * downloadClickListener.
     */
    private void updateDownloadState(DownloadGridItem.DownloadState state) {
        switch (state) {
            case Init:
                downloadButton.setEnabled(false);
                downloadButton.setSelected(false);
                downloadButton.setText(R.string.edit);
                break;
            case CanDownload:
                downloadButton.setEnabled(true);
                downloadButton.setSelected(false);
                downloadButton.setText(R.string.download);
                break;
            case Downloading:
                downloadButton.setEnabled(true);
                downloadButton.setSelected(false);
                downloadButton.setText(R.string.downloading);
                break;
            case Downloaded:
                downloadButton.setEnabled(true);
                downloadButton.setSelected(true);
                downloadButton.setText(R.string.apply);
                break;
            case Error:
                downloadButton.setEnabled(true);
                downloadButton.setSelected(false);
                downloadButton.setText(R.string.retry);
                break;
        }
    }

    /**
     * The first matching check wins: all-device first, then edit and camera together, then edit,
     * then live. If none match, the earlier text stays.
     */
    private void updateStatusText() {
        if (statusView != null && metadata != null) {
            if (metadata.isAllDevice()) {
                statusView.setText(R.string.all_device);
            } else if (metadata.isSupportEdit() && metadata.isSupportLive()) {
                statusView.setText(R.string.all_device_edit_camera);
            } else if (metadata.isSupportEdit()) {
                statusView.setText(R.string.available_on_all_devices);
            } else if (metadata.isSupportLive()) {
                statusView.setText(R.string.available_on_camera);
            }
        }
    }

    /**
     * The panel may have been rebound while a download ran, so results for other item ids are
     * ignored.
     */
    private void updateStateIfCurrent(MakeupItemMetadata metadata, DownloadGridItem.DownloadState state) {
        DownloadTag tag = (DownloadTag) gridItem.getTag();
        if (metadata.getId() == tag.getItemId()) {
            updateDownloadState(state);
        }
    }

    /**
     * Drops the thumbnail bitmap so the hidden panel does not keep the image, and closes the popup
     * together with the panel.
     */
    public void hide() {
        if (listener != null) {
            listener.onHide();
        }
        thumbnail.setImageBitmap(null);
        thumbnail.destroyDrawingCache();
        if (popupContainer != null) {
            popupContainer.setVisibility(View.INVISIBLE);
        }
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Progress is ignored; only the end of a download changes the button.
     */
    private static final class WeakDownloadListener implements DownloadItemUtility.DownloadCallback {

        private final WeakReference<DownloadLooksViewHolder> viewRef;

        WeakDownloadListener(DownloadLooksViewHolder view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onDownloadProgress(MakeupItemMetadata metadata, double prog) {

        }

        @Override
        public void onDownloaded(MakeupItemMetadata metadata) {
            DownloadLooksViewHolder view = viewRef.get();
            if (view != null) {
                view.updateStateIfCurrent(metadata, DownloadGridItem.DownloadState.Downloaded);
            }
        }

        @Override
        public void onDownloadError(MakeupItemMetadata metadata, Throwable throwable) {
            DownloadLooksViewHolder view = viewRef.get();
            if (view != null) {
                view.updateStateIfCurrent(metadata, toDownloadState(throwable));
            }
        }

        /**
         * A cancelled download returns to CanDownload, so the button offers download again; any
         * other failure becomes Error and shows retry.
         */
        private DownloadGridItem.DownloadState toDownloadState(Throwable throwable) {
            return throwable instanceof CancellationException ? DownloadGridItem.DownloadState.CanDownload : DownloadGridItem.DownloadState.Error;
        }

    }
}

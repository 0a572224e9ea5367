/*
 * Binds one row of the camera look list. The constructor looks up every child view once, and the
 * show and set methods then switch their visibility, images and text. Download status is held as a
 * DownloadState object whose constructor applies the matching visibility, so creating a state
 * updates the row. Only the state's type is read later, to decide whether progress updates are
 * allowed. Showing any of the how-to, free-gift or shopping-cart buttons hides the other two, and
 * favorite icon changes are skipped while quick-launch flags are disabled.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLookHowToUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.unit.ThemeIconResolver;
import com.pf.common.AppContext;
import com.pf.common.utility.PermissionChecker;

/**
 * View holder for a look item in the camera look list.
 */
public final class CameraLookItemViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
    private ImageView downloadBadge;
    private View statusView;
    private ProgressBar progressBar;
    private View progressContainer;
    private View contentView;
    private View overlayView;
    private ImageView thumbnail;
    private View badgeView;
    private TextView titleText;
    private View downloadIcon;
    /**
     * Null until setDownloadingState or setDownloadState runs; isDownloading reads only its type.
     */
    private DownloadState state;
    private ImageView badgeImage;
    public View checkView;
    private View howToView;
    private View freeGiftView;
    private View shoppingCartView;
    private final String tag;
    private ImageView favoriteIcon;

    public CameraLookItemViewHolder(final View view, final eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
        super(view, adapter);
        this.tag = "CameraLookItemViewHolder";
        this.contentView = view.findViewById(R.id.contentView);
        this.overlayView = view.findViewById(R.id.overlayView);
        (this.thumbnail = (ImageView)view.findViewById(R.id.thumbnail)).setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.thumbnail.setImageResource(ThemeIconResolver.themeIconId());
        this.badgeView = view.findViewById(R.id.badgeView_2);
        this.titleText = (TextView)view.findViewById(R.id.titleText);
        this.checkView = view.findViewById(R.id.checkView);
        this.downloadIcon = view.findViewById(R.id.downloadIcon);
        this.progressContainer = view.findViewById(R.id.progressContainer);
        this.progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        this.statusView = view.findViewById(R.id.statusView);
        this.badgeImage = (ImageView)view.findViewById(R.id.badgeImage);
        this.downloadBadge = (ImageView)view.findViewById(R.id.downloadBadge);
        this.howToView = view.findViewById(R.id.howToView);
        this.shoppingCartView = view.findViewById(R.id.shoppingCartView);
        this.freeGiftView = view.findViewById(R.id.freeGiftView);
        this.favoriteIcon = (ImageView)view.findViewById(R.id.favoriteIcon);
    }

    /**
     * Same views as CanDownloadState, but the state field is left as it was.
     */
    public void showCanDownload() {
        this.progressContainer.setVisibility(View.GONE);
        this.downloadIcon.setBackgroundResource(R.drawable.camera_look_item_view_holder_image);
        this.downloadIcon.setVisibility(View.VISIBLE);
        this.statusView.setVisibility(View.VISIBLE);
    }

    /**
     * The progress reset here takes effect only if the row is already in DownloadingState.
     */
    public void showDownloadProgress() {
        this.setDownloadProgress(0);
        this.downloadIcon.setVisibility(View.INVISIBLE);
        this.statusView.setVisibility(View.INVISIBLE);
        this.progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The badge image is reset to the placeholder color and hidden, leaving room for
     * loadBadgeImage to show a new one later.
     */
    public void showDownloadCompleted() {
        this.downloadIcon.setVisibility(View.INVISIBLE);
        this.statusView.setVisibility(View.VISIBLE);
        this.progressContainer.setVisibility(View.GONE);
        this.showPlaceholderBadge();
        this.setBadgeImageVisible(false);
    }

    public void setDownloadingState() {
        // The constructor's setDownloadProgress(0) runs before the field is assigned, so it
        // returns early unless the previous state was already downloading.
        this.state = new DownloadingState();
    }

    public boolean isDownloading() {
        return this.state instanceof DownloadingState;
    }

    public void setCheckedState(final boolean checked) {
        // INVISIBLE keeps both views' layout space, so toggling the check does not resize the row.
        this.contentView.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
        this.overlayView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    /** The compact list (small tiles) shows no title under the thumbnail. */
    public void applyCompactStyle() {
        this.titleText.setVisibility(View.GONE);
    }

    public void applyNormalStyle() {
        this.titleText.setVisibility(View.VISIBLE);
    }

    public void setTitle(final CharSequence text) {
        this.titleText.setText(text);
    }

    /**
     * The item loads its own image into the thumbnail; a missing thumbnail view is skipped.
     */
    public void loadThumbnail(final LookEffectItem lookEffectItem) {
        if (this.thumbnail != null) {
            lookEffectItem.loadImage(this.thumbnail);
        }
    }

    public void setItemTag(final Object tag) {
        // Under the thumbnail's own id: Glide keeps its request in the thumbnail's plain tag.
        this.thumbnail.setTag(R.id.thumbnail, tag);
    }

    public void setBadgeVisible(final boolean visible) {
        this.badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCheckVisible(final boolean visible) {
        this.checkView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignored unless the row is in DownloadingState and the value is within 0 to 100. For example,
     * 150 is dropped and 100 fills the bar. The container is made visible if it was hidden.
     */
    public void setDownloadProgress(final int progress) {
        if (!this.isDownloading()) {
            return;
        }
        if (progress < 0 || progress > 100) {
            return;
        }
        if (this.progressContainer.getVisibility() != View.VISIBLE) {
            this.progressContainer.setVisibility(View.VISIBLE);
        }
        this.progressBar.setProgress(progress);
    }

    /**
     * An enum switch with no default: a value not listed leaves the state unchanged, and a null
     * argument throws NullPointerException.
     */
    public void setDownloadState(final LookEffectItem.InPlaceDownloadState inPlaceDownloadState) {
        switch (inPlaceDownloadState) {
            case LOCKED:
                this.state = new LockedState();
                break;
            case DOWNLOAD_COMPLETED:
                this.state = new DownloadCompletedState();
                break;
            case DOWNLOADING:
                this.state = new DownloadingState();
                break;
            case CAN_DOWNLOAD:
                this.state = new CanDownloadState();
                break;
        }
    }

    public void showPlaceholderBadge() {
        if (this.badgeImage != null) {
            this.badgeImage.setImageResource(R.color.camera_look_item_view_holder_color);
        }
    }

    public void setBadgeImageVisible(final boolean visible) {
        if (this.badgeImage == null) {
            return;
        }
        this.badgeImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Nothing is loaded unless the permission check passes. A null uri loads the fallback drawable
     * instead of the remote image.
     */
    public void loadBadgeImage(final Uri uri) {
        if (this.badgeImage == null) {
            return;
        }
        if (PermissionChecker.of(AppContext.unwrap(this.itemView.getContext())).pass()) {
            if (uri == null) {
                Glide.with(this.itemView).load(R.drawable.camera_look_item_view_holder_image_2).into(this.badgeImage);
            }
            else {
                Glide.with(this.itemView).load(uri).into(this.badgeImage);
            }
        }
    }

    void setDownloadBadgeVisible(final boolean visible) {
        if (this.downloadBadge != null) {
            this.downloadBadge.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Only turns a button on; any other type changes nothing, so buttons shown earlier stay
     * visible.
     */
    public void setButtonType(final ConsultationLookHowToUnit.LookButtonType lookButtonType) {
        switch (lookButtonType) {
            case HOW_TO:
                this.setHowToVisible(true);
                break;
            case FREE_GIFT:
                this.setFreeGiftVisible(true);
                break;
            case SHOPPING_CART:
                this.setShoppingCartVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Showing how-to hides the title and the other two buttons. Hiding it shows the title again,
     * even in compact style. The hide calls never show anything, so the mutual calls end after one
     * level: setShoppingCartVisible(true) calls setHowToVisible(false), then
     * setFreeGiftVisible(false).
     */
    public void setHowToVisible(final boolean visible) {
        if (this.howToView == null) {
            return;
        }
        if (visible) {
            this.howToView.setVisibility(View.VISIBLE);
            this.titleText.setVisibility(View.GONE);
            this.setShoppingCartVisible(false);
            this.setFreeGiftVisible(false);
        }
        else {
            this.howToView.setVisibility(View.GONE);
            this.titleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing the free gift hides how-to, which also brings the title back, and hides the shopping
     * cart.
     */
    public void setFreeGiftVisible(final boolean visible) {
        if (visible) {
            this.freeGiftView.setVisibility(View.VISIBLE);
            this.setHowToVisible(false);
            this.setShoppingCartVisible(false);
        }
        else {
            this.freeGiftView.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the cart hides how-to, which also brings the title back, and hides the free gift.
     */
    public void setShoppingCartVisible(final boolean visible) {
        if (visible) {
            this.shoppingCartView.setVisibility(View.VISIBLE);
            this.setHowToVisible(false);
            this.setFreeGiftVisible(false);
        }
        else {
            this.shoppingCartView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the two favorite icons; neither method ever hides the icon view.
     */
    public void setFavoriteVisible(final boolean visible) {
        if (visible) {
            showFavoriteOn();
        } else {
            showFavoriteOff();
        }
    }

    /**
     * Leaves the icon untouched while quick-launch flags are disabled.
     */
    public void showFavoriteOn() {
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isDisabled()) {
            return;
        }
        this.favoriteIcon.setImageResource(R.drawable.camera_look_item_view_holder_image_3);
    }

    public void showFavoriteOff() {
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isDisabled()) {
            return;
        }
        this.favoriteIcon.setImageResource(R.drawable.camera_look_item_view_holder_image_4);
    }

    /**
     * Marker type: states carry no data, and their constructors apply the matching visibility.
     */
    interface DownloadState {
    }

    class DownloadingState implements DownloadState {
        DownloadingState() {
            // Called while the outer state field still holds the previous state, so the reset to 0
            // applies only when that state was already downloading.
            CameraLookItemViewHolder.this.setDownloadProgress(0);
            CameraLookItemViewHolder.this.downloadIcon.setVisibility(View.INVISIBLE);
            CameraLookItemViewHolder.this.statusView.setVisibility(View.INVISIBLE);
            CameraLookItemViewHolder.this.progressContainer.setVisibility(View.VISIBLE);
        }
    }

    class DownloadCompletedState implements DownloadState {
        DownloadCompletedState() {
            CameraLookItemViewHolder.this.downloadIcon.setVisibility(View.INVISIBLE);
            CameraLookItemViewHolder.this.statusView.setVisibility(View.VISIBLE);
            CameraLookItemViewHolder.this.progressContainer.setVisibility(View.GONE);
        }
    }

    class CanDownloadState implements DownloadState {
        CanDownloadState() {
            CameraLookItemViewHolder.this.progressContainer.setVisibility(View.GONE);
            CameraLookItemViewHolder.this.downloadIcon.setBackgroundResource(R.drawable.camera_look_item_view_holder_image);
            CameraLookItemViewHolder.this.downloadIcon.setVisibility(View.VISIBLE);
            CameraLookItemViewHolder.this.statusView.setVisibility(View.VISIBLE);
        }
    }

    class LockedState implements DownloadState {
        LockedState() {
            // Same layout as can-download, but with the locked icon drawable.
            CameraLookItemViewHolder.this.downloadIcon.setBackgroundResource(R.drawable.camera_look_item_view_holder_image_5);
            CameraLookItemViewHolder.this.downloadIcon.setVisibility(View.VISIBLE);
            CameraLookItemViewHolder.this.statusView.setVisibility(View.VISIBLE);
            CameraLookItemViewHolder.this.progressContainer.setVisibility(View.GONE);
        }
    }
}

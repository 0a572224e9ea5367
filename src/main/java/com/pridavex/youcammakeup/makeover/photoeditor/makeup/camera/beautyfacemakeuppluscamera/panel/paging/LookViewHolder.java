/*
 * Holds the views of one look cell in a FlexibleAdapter list and switches them between display
 * states: download status, selection background, title, brand button, shop icon, favorite mark and
 * quick-launch icon. Download status follows a small state pattern: each DownloadState class sets
 * the views in its constructor, and downloadState only records which one was applied so that
 * isDownloading and setDownloadProgress can check it. The how-to, free-gift and shopping-cart
 * buttons are kept mutually exclusive by the three set-visible methods, which bindHowTo drives
 * from the look's button type string. Several views are null-checked before use, since
 * findViewById returns null when the layout lacks that id.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import com.bumptech.glide.Glide;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLookHowToUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.unit.ThemeIconResolver;
import com.pf.common.AppContext;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public final class LookViewHolder extends FlexibleViewHolder {
    /**
     * Log tag used when bindHowTo meets a button type it cannot match.
     */
    private final String tag = "CameraLookItemViewHolder";
    private View normalView;
    private View selectedView;
    private View collectionView;
    private ImageView lookImage;
    private View overlayView;
    private TextView titleText;
    public View checkView;
    private View downloadBackgroundView;
    private View progressContainer;
    private ProgressBar progressBar;
    private View downloadIconView;
    private ImageView shopIconView;
    private ImageView badgeIconView;
    private View howToView;
    private View shoppingCartView;
    private View freeGiftView;
    private ImageView quickLaunchIconView;
    private View favoriteIconView;

    /**
     * Records the last applied download state; the state objects hold no data, because their
     * constructors do all the view work.
     */
    private DownloadState downloadState;

    public LookViewHolder(View itemView, FlexibleAdapter adapter) {
        super(itemView, adapter);
        normalView = itemView.findViewById(R.id.lookBackground);
        selectedView = itemView.findViewById(R.id.selectedBackground);
        collectionView = itemView.findViewById(R.id.collectionBackground);
        lookImage = itemView.findViewById(R.id.lookImage);
        // The image is cropped to fill the cell, and the theme icon stays in place until
        // bindLookItem loads the look's own image.
        lookImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lookImage.setImageResource(ThemeIconResolver.themeIconId());
        overlayView = itemView.findViewById(R.id.overlay);
        titleText = itemView.findViewById(R.id.lookTitle);
        checkView = itemView.findViewById(R.id.check);
        downloadBackgroundView = itemView.findViewById(R.id.download);
        progressContainer = itemView.findViewById(R.id.progressContainer);
        progressBar = itemView.findViewById(R.id.progressBar);
        downloadIconView = itemView.findViewById(R.id.downloadIcon);
        shopIconView = itemView.findViewById(R.id.shopIcon);
        badgeIconView = itemView.findViewById(R.id.lookBadge);
        howToView = itemView.findViewById(R.id.howTo);
        shoppingCartView = itemView.findViewById(R.id.shoppingCart);
        freeGiftView = itemView.findViewById(R.id.freeGift);
        quickLaunchIconView = itemView.findViewById(R.id.quickLaunchIcon);
        favoriteIconView = itemView.findViewById(R.id.favoriteIcon);
    }

    /**
     * Makes the same view changes as CanDownloadState but records no state, so isDownloading is
     * unaffected.
     */
    public void showDownloadable() {
        progressContainer.setVisibility(View.GONE);
        downloadBackgroundView.setBackgroundResource(R.drawable.makeup_camera_look_download_can_download);
        downloadBackgroundView.setVisibility(View.VISIBLE);
        downloadIconView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the progress area in place of the download background and icon without changing
     * downloadState.
     */
    public void showDownloadProgress() {
        setDownloadProgress(0);
        downloadBackgroundView.setVisibility(View.INVISIBLE);
        downloadIconView.setVisibility(View.INVISIBLE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Also sets the shop icon back to its placeholder color and hides it, so a finished download
     * shows no shop icon.
     */
    public void showDownloadCompleted() {
        downloadBackgroundView.setVisibility(View.INVISIBLE);
        downloadIconView.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
        resetShopIcon();
        setShopIconVisible(false);
    }

    /**
     * isFace true shows the selected background and hides the normal one; INVISIBLE keeps the
     * hidden view's layout space.
     */
    public void setLayoutMode(boolean isFace) {
        normalView.setVisibility(isFace ? View.INVISIBLE : View.VISIBLE);
        selectedView.setVisibility(isFace ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Collection mode shows only the collection background; otherwise the normal and selected
     * backgrounds are both shown and the collection one is hidden.
     */
    public void setSelectionState(boolean isCollectionMode) {
        normalView.setVisibility(isCollectionMode ? View.INVISIBLE : View.VISIBLE);
        selectedView.setVisibility(isCollectionMode ? View.INVISIBLE : View.VISIBLE);
        collectionView.setVisibility(isCollectionMode ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void bindLookItem(LookEffectItem item) {
        if (lookImage != null) {
            item.loadImage(lookImage);
        }
    }

    /**
     * The tag is stored on the image view, not on itemView, so code that reads it must ask
     * lookImage.
     */
    public void setTag(Object object) {
        lookImage.setTag(object);
    }

    public void setOverlayVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden overlay takes no layout space.
        int overlayVisibility = visible ? View.VISIBLE : View.GONE;
        overlayView.setVisibility(overlayVisibility);
    }

    public void setDownloadProgress(int percent) {
        // Updates are ignored unless downloadState is a DownloadingState, and values outside 0 to
        // 100 are dropped; for example, 50 during a download shows the progress area and sets the
        // bar to 50, while 101 changes nothing.
        if (!isDownloading()) {
            return;
        }
        if (percent < 0 || 100 < percent) {
            return;
        }
        if (progressContainer.getVisibility() != View.VISIBLE) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(percent);
    }

    public void resetState() {
        // Returns the cell to the downloading look: progress area shown, download background and
        // icon hidden.
        downloadState = new DownloadingState();
    }

    public boolean isDownloading() {
        // instanceof is false for null, so a holder whose state was never set counts as not
        // downloading.
        return (downloadState instanceof DownloadingState);
    }

    public void setDownloadState(LookEffectItem.InPlaceDownloadState state) {
        // A new state object is built on every call, so repeating the same value applies its view
        // changes again.
        switch (state) {
            case LOCKED:
                downloadState = new LockedState();
                break;
            case CAN_DOWNLOAD:
                downloadState = new CanDownloadState();
                break;
            case DOWNLOADING:
                downloadState = new DownloadingState();
                break;
            case DOWNLOAD_COMPLETED:
                downloadState = new DownloadCompletedState();
                break;
        }
    }

    public void resetShopIcon() {
        if (shopIconView != null) {
            // Sets a color resource as the image, which replaces any icon Glide loaded earlier.
            shopIconView.setImageResource(R.color.makeup_camera_look_shop_enabling_color);
        }
    }

    public void setShopIconVisible(boolean visible) {
        if (shopIconView == null) {
            return;
        }
        shopIconView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void loadShopIcon(Uri shopIconUri) {
        if (shopIconView == null) {
            return;
        }

        // Glide runs only when the permission check on the cell's activity passes; otherwise the
        // current image stays. A null URI loads the bundled shop drawable instead of a remote
        // icon.
        if (PermissionChecker.check(AppContext.toActivity(itemView.getContext())).pass()) {
            if (shopIconUri == null) {
                Glide.with(itemView)
                        .load(R.drawable.camera_look_shop)
                        .into(shopIconView);
            } else {
                Glide.with(itemView)
                        .load(shopIconUri)
                        .into(shopIconView);
            }
        }
    }

    void setBadgeVisible(boolean visible) {
        if (badgeIconView != null) {
            badgeIconView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setButtonType(ConsultationLookHowToUnit.LookButtonType lookButtonType) {
        // NONE and any other value fall through without touching the buttons, so bindHowTo handles
        // hiding all three itself.
        switch (lookButtonType) {
            case HOW_TO:
                setHowToVisible(true);
                break;
            case FREE_GIFT:
                setFreeGiftVisible(true);
                break;
            case SHOPPING_CART:
                setShoppingCartVisible(true);
                break;
        }
    }

    public void setHowToVisible(boolean visible) {
        if (howToView == null) {
            return;
        }
        // Showing how-to hides the title and the other two buttons; those hide calls take their
        // false branch, which touches only their own view, so the calls never loop back here.
        if (visible) {
            howToView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            setShoppingCartVisible(false);
            setFreeGiftVisible(false);
        } else {
            // Hiding how-to makes the title visible again.
            howToView.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    public void setShoppingCartVisible(boolean visible) {
        // Showing the cart hides how-to, which brings the title back, and hides the free gift.
        if (visible) {
            shoppingCartView.setVisibility(View.VISIBLE);
            setHowToVisible(false);
            setFreeGiftVisible(false);
        } else {
            shoppingCartView.setVisibility(View.GONE);
        }
    }

    public void setFreeGiftVisible(boolean visible) {
        // Showing the free gift hides how-to, which brings the title back, and hides the cart.
        if (visible) {
            freeGiftView.setVisibility(View.VISIBLE);
            setHowToVisible(false);
            setShoppingCartVisible(false);
        } else {
            freeGiftView.setVisibility(View.GONE);
        }
    }

    public void showFavoriteMark(boolean visible) {
        if (favoriteIconView != null) {
            favoriteIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the button the brand gives the look (how-to, free gift or cart); none hides all three. */
    public void bindHowTo(ConsultationModeUnit.LookButton button) {
        // NONE remains the result for a null button or a type string that matches no constant.
        ConsultationLookHowToUnit.LookButtonType type = ConsultationLookHowToUnit.LookButtonType.NONE;
        if (button != null) {
            try {
                // Uppercasing with Locale.US keeps the match independent of the device language;
                // for example "free_gift" becomes FREE_GIFT, while "gift" throws and is only
                // logged.
                type = ConsultationLookHowToUnit.LookButtonType.valueOf(button.getLookButtonType().toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                Log.w(tag, "unknown look button type " + button.getLookButtonType());
            }
        }
        // For NONE all three buttons are hidden, and because setHowToVisible(false) runs, the
        // title becomes visible.
        if (type == ConsultationLookHowToUnit.LookButtonType.NONE) {
            setHowToVisible(false);
            setShoppingCartVisible(false);
            setFreeGiftVisible(false);
        } else {
            setButtonType(type);
        }
    }

    /** A divider cell shows no look: no image, title or download state. */
    public void setDividerMode(boolean divider) {
        // INVISIBLE keeps the cell's size, so a divider cell lines up with look cells.
        int visibility = divider ? View.INVISIBLE : View.VISIBLE;
        lookImage.setVisibility(visibility);
        titleText.setVisibility(visibility);
        // Leaving divider mode does not restore the progress area or download icon; a later
        // download-state call must set them again.
        if (divider) {
            progressContainer.setVisibility(View.GONE);
            downloadIconView.setVisibility(View.GONE);
        }
    }

    public void showQuickLaunchOn() {
        // While quick launch is disabled, the icon keeps whatever image it already has.
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isDisabled()) {
            return;
        }
        quickLaunchIconView.setImageResource(R.drawable.camera_look_quick_launch_btn_enabled);
    }

    public void showQuickLaunchOff() {
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isDisabled()) {
            return;
        }
        quickLaunchIconView.setImageResource(R.drawable.camera_look_quick_launch_btn_disabled);
    }

    interface DownloadState {
    }

    /**
     * Each state applies its views as soon as setDownloadState or resetState builds it; as inner
     * classes, the states reach this holder's views directly.
     */
    class LockedState implements DownloadState {
        LockedState() {
            // Uses the same views as the can-download state, but with the locked background.
            downloadBackgroundView.setBackgroundResource(R.drawable.makeup_camera_look_download_locked);
            downloadBackgroundView.setVisibility(View.VISIBLE);
            downloadIconView.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        }
    }

    class CanDownloadState implements DownloadState {
        CanDownloadState() {
            progressContainer.setVisibility(View.GONE);
            downloadBackgroundView.setBackgroundResource(R.drawable.makeup_camera_look_download_can_download);
            downloadBackgroundView.setVisibility(View.VISIBLE);
            downloadIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the same view changes as showDownloadProgress, but is also recorded as the current
     * state.
     */
    class DownloadingState implements DownloadState {
        DownloadingState() {
            setDownloadProgress(0);
            downloadBackgroundView.setVisibility(View.INVISIBLE);
            downloadIconView.setVisibility(View.INVISIBLE);
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the download icon visible while hiding its background; unlike showDownloadCompleted,
     * it leaves the shop icon alone.
     */
    class DownloadCompletedState implements DownloadState {
        DownloadCompletedState() {
            downloadBackgroundView.setVisibility(View.INVISIBLE);
            downloadIconView.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        }
    }
}

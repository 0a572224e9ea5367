/*
 * Binds one cell of the looks list in a FlexibleAdapter: thumbnail, name and vendor text, badges,
 * three action overlays (how-to, free gift, shopping cart) shown one at a time, a lock or download
 * icon, and a progress bar. Thumbnails load through MakeupImageLoader from asset or file paths or
 * from item metadata, and the hot-sale image loads through Glide. Download status lives in inner
 * ViewState objects whose constructors and next() set the lock icon and progress bar, so setState
 * or setStateDownloading must run before advanceState or updateProgress. A tap on the button area
 * hides that button and passes the whole item view to the registered listener.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.MakeupImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLookHowToUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.PermissionChecker;

import java.io.File;

public class LookImageViewHolder extends eu.davidea.viewholders.ExpandableViewHolder implements Checkable {

    /**
     * Package-private so BlushPanelListener can open assets through this context and set the
     * decoded bitmap on thumbnail.
     */
    Context context;
    ImageView thumbnail;

    private View progressLayout;
    private TextView labelText;
    private View lockView;
    private View markView;
    private TextView nameText;
    private TextView vendorNameText;

    private ImageView hotSaleImage;

    private View newBadge;
    private View hotBadge;
    private View doneBadge;
    private View priceBadge;

    private View howToView;
    private View freeGiftView;
    private View shoppingCartView;

    /**
     * Null before setState and after reset; isDownloading and isDownloadCompleted then return
     * false, and advanceState needs it set.
     */
    private ViewState itemState;
    /**
     * Set through setClickListener or setQuickLaunchClickListener; onItemClicked calls it
     * directly, so it must be set whenever the button is visible.
     */
    private View.OnClickListener clickListener = null;
    private ImageView previewImage;
    private ProgressBar progressBar;

    private View clickArea;

    public LookImageViewHolder(Context ctx, View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
        super(view, adapter);
        context = ctx;
        bindViews(view);
    }

    private void bindViews(View view) {
        thumbnail = view.findViewById(R.id.look_thumbnail);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

        howToView = view.findViewById(R.id.label_container);
        labelText = view.findViewById(R.id.thumbnail_label);

        shoppingCartView = view.findViewById(R.id.thumbnail_lock_overlay);
        freeGiftView = view.findViewById(R.id.thumbnail_selected_overlay);

        nameText = view.findViewById(R.id.item_grid_text);
        vendorNameText = view.findViewById(R.id.vendor_grid_text);

        newBadge = view.findViewById(R.id.item_grid_badge_1);
        hotBadge = view.findViewById(R.id.item_grid_badge_2);
        doneBadge = view.findViewById(R.id.item_grid_rating_container);
        priceBadge = view.findViewById(R.id.item_grid_badge_3);
        markView = view.findViewById(R.id.item_grid_badge);
        lockView = view.findViewById(R.id.item_grid_badge_4);
        progressLayout = view.findViewById(R.id.progress_container);
        progressBar = view.findViewById(R.id.item_grid_progress);
        hotSaleImage = view.findViewById(R.id.item_grid_badge_hot);
        previewImage = view.findViewById(R.id.preview_image);
        clickArea = view.findViewById(R.id.item_grid_btn);
        // The lambda receives the tapped button v, but onItemClicked forwards the enclosing item
        // view to the listener.
        clickArea.setOnClickListener(v -> this.onItemClicked(view, v));
    }

    private void onItemClicked(View view, View v) {

        if (!clickArea.isEnabled()) {
            return;
        }
        // Hiding the button first stops a second tap from firing before the caller shows it again
        // with setButtonVisible(true).
        setButtonVisible(false);
        clickListener.onClick(view);
    }


    public void setNameVisibility(int visibility) {
        nameText.setVisibility(visibility);
    }

    public void setName(CharSequence name) {
        nameText.setText(name);
    }

    public void setHighlighted() {
        // Colors are ARGB strings whose leading CC is the alpha, about 80% opacity, so the name
        // strip stays partly see-through.
        nameText.setBackgroundColor(Color.parseColor("#CCF675A0"));
        nameText.setTextColor(ResourceUtils.getColor(R.color.Corlor_white));
    }

    public void clearHighlight() {
        nameText.setBackgroundColor(Color.parseColor("#CCFFFFFF"));
        nameText.setTextColor(Color.parseColor("#2D2D2D"));
    }


    public void setVendorName(CharSequence name) {

        if (name != null && name.length() > 0) {
            vendorNameText.setVisibility(View.VISIBLE);
            vendorNameText.setText(name);
        } else {
            vendorNameText.setVisibility(View.INVISIBLE);  //set invisible to keep original location
            vendorNameText.setText("");
        }
    }

    public void showPlaceholder() {
        thumbnail.setImageResource(R.drawable.empty_thumbnail);
    }

    public void loadImage(ImageLoader2 imageLoader, String url) {
        if (thumbnail != null) {
            // Clears the old bitmap first so a recycled holder does not keep showing the previous
            // look while the new one loads.
            thumbnail.setImageBitmap(null);
            if (url.contains("assets://")) {
                MakeupImageLoader.loadImage(Uri.parse(url.replace("assets://", "file:///android_asset/")), this.thumbnail, R.drawable.look_image_view_holder_image);
            } else {
                MakeupImageLoader.loadImage(Uri.fromFile(new File(url)), this.thumbnail, R.drawable.look_image_view_holder_image);
            }
        }
    }

    /**
     * Unlike loadImage, this does not clear the current bitmap before handing the metadata and
     * image type to MakeupImageLoader.
     */
    public void loadMetadataImage(MakeupItemMetadata metadata, PanelDataCenter.ImageType type) {
        if (this.thumbnail != null) {
            MakeupImageLoader.loadMakeupImage(metadata, this.thumbnail, type, R.drawable.look_image_view_holder_image);
        }
    }


    public void setBadgeState(boolean isHot) {
        // Hot and new badges are exclusive: exactly one of the two is visible after this call.
        if (isHot) {
            hotBadge.setVisibility(View.VISIBLE);
            newBadge.setVisibility(View.GONE);
        } else {
            hotBadge.setVisibility(View.GONE);
            newBadge.setVisibility(View.VISIBLE);
        }
    }

    public void setDoneBadge() {
        // Shows the done badge and hides the new badge, leaving the hot badge as it was.
        doneBadge.setVisibility(View.VISIBLE);
        newBadge.setVisibility(View.GONE);
    }

    public void setMarkVisible(boolean value) {
        int visibility = value ? View.VISIBLE : View.GONE;
        // Toggles priceBadge; markView is driven by setDeleteVisible instead.
        priceBadge.setVisibility(visibility);

    }

    public void setLockVisible(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        lockView.setVisibility(visibility);
    }

    public void updateProgress(int progress) {
        // Progress is drawn only in DownloadingState, and values outside 0 to 100 inclusive are
        // dropped, so -1 or 101 leave the bar unchanged.
        if (!isDownloading()) {
            return;
        }

        if (progress < 0 || progress > 100) {
            return;
        }

        // Shows the progress layout on the first accepted value if it is hidden.
        if (progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }

        progressBar.setProgress(progress);
    }

    public void advanceState() {
        // Delegates to the current state: CanDownload moves to Downloading and Downloading back to
        // CanDownload, while DownloadCompleted and Locked return themselves, so advancing them
        // changes nothing.
        itemState = itemState.next();
    }

    public boolean isDownloading() {
        return itemState instanceof DownloadingState;
    }

    public boolean isDownloadCompleted() {
        return itemState instanceof DownloadCompletedState;
    }

    public void setStateDownloading() {
        // DownloadingState has no constructor body, so unlike advancing from CanDownloadState this
        // neither hides the lock view nor shows the progress layout; updateProgress shows the
        // layout on its first valid value.
        itemState = new DownloadingState();
    }

    public void setState(boolean unlocked, boolean downloaded) {

        if (!unlocked) {
            itemState = new LockedState();
        } else if (downloaded) {
            itemState = new DownloadCompletedState();
        } else {
            itemState = new CanDownloadState();
        }
    }

    public void showButton(ConsultationLookHowToUnit.LookButtonType type) {
        // Each setter called here hides the other two overlays; a type not listed leaves all
        // overlays as they are.
        switch (type) {
            case SHOPPING_CART:
                setShoppingCartVisible(true);
                break;
            case HOW_TO:
                setHowToVisible(true);
                break;
            case FREE_GIFT:
                setFreeGiftVisible(true);
        }
    }

    /**
     * Inner rather than static, so each state can reach the holder's lockView, progressLayout and
     * updateProgress.
     */
    private abstract class ViewState {

        public abstract ViewState next();
    }


    public void setHowToVisible(Boolean visibility) {
        // Returns early when the layout has no how-to container, leaving the name text untouched.
        if (howToView == null) {
            return;
        }
        // Showing how-to hides the name and the other two overlays; the hide branches of those
        // setters never call back here, so the mutual calls stop after one level.
        if (visibility) {
            howToView.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
            setFreeGiftVisible(false);
            setShoppingCartVisible(false);
        } else {
            howToView.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
        }

    }

    public void setFreeGiftVisible(boolean visibility) {
        // Showing the gift overlay hides the cart overlay and how-to, and hiding how-to makes the
        // name text visible again.
        if (visibility) {
            freeGiftView.setVisibility(View.VISIBLE);
            setHowToVisible(false);
            setShoppingCartVisible(false);
        } else {
            freeGiftView.setVisibility(View.GONE);
        }

    }

    public void setShoppingCartVisible(boolean visibility) {
        if (visibility) {
            shoppingCartView.setVisibility(View.VISIBLE);
            setHowToVisible(false);
            setFreeGiftVisible(false);
        } else {
            shoppingCartView.setVisibility(View.GONE);
        }

    }


    public void clearPreview() {
        if (hotSaleImage != null) {
            // Replaces the hot-sale image with a plain color resource.
            hotSaleImage.setImageResource(R.color.comm_fab_background_color);
        }
    }


    public void setHotSale(Uri uri) {
        Context context = this.context;
        // Loads nothing unless the context is an Activity that passes PermissionChecker; the image
        // then keeps whatever it already showed.
        if (!(context instanceof Activity)
                || !PermissionChecker.check((Activity) context).pass()) {
            return;
        }
        if (hotSaleImage == null) {
            return;
        }
        // A null uri shows a bundled default image instead of a loaded one.
        if (uri == null) {
            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.look_image_view_holder_image_2))
                    .into(hotSaleImage);
        } else {
            Glide.with(context)
                    .load(uri)
                    .into(hotSaleImage);
        }
    }

    public void setPreviewVisible(boolean value) {
        if (hotSaleImage == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the view's space in the layout while hidden.
        hotSaleImage.setVisibility((value) ? View.VISIBLE : View.INVISIBLE);
    }



    public void setNew(boolean isNew) {
        if (newBadge != null) {
            newBadge.setVisibility(isNew ? View.VISIBLE : View.GONE);
        }
    }

    public void setProgressVisible(boolean visible) {
        if (progressLayout != null) {
            progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setButtonVisible(boolean value) {
        int visibility = value ? View.VISIBLE : View.GONE;
        // A GONE button cannot be tapped, which is how onItemClicked blocks repeat taps until this
        // is called with true.
        clickArea.setVisibility(visibility);
    }

    public void setImageVisible(boolean value) {
        previewImage.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    public void setClickListener(View.OnClickListener newClickListener) {
        clickListener = newClickListener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Checked state is stored as the item view's selected state; toggle does nothing, so only
        // setChecked changes it.
        itemView.setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return itemView.isSelected();
    }

    @Override
    public void toggle() {
    }

    /*
     *  下載狀態: START
     */


    private class CanDownloadState extends ViewState {
        CanDownloadState() {
            // lockView serves as the download icon here and as the lock icon in LockedState; the
            // background resource tells them apart.
            lockView.setBackgroundResource(R.drawable.download_icon);
            lockView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public ViewState next() {
            Log.d("LookImageViewHolder", "from StateCanDownload to StateDownloading");
            updateProgress(0);
            lockView.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            return new DownloadingState();
        }

    }

    private class DownloadingState extends ViewState {

        @Override
        public ViewState next() {
            Log.d("LookImageViewHolder", "from StateDownloading to StateCanDownload");
            // While itemState is still DownloadingState this resets the bar to 0 before the layout
            // is hidden, so a restarted download starts from empty.
            updateProgress(0);
            lockView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            // The new CanDownloadState's constructor sets the download icon again and hides the
            // progress layout.
            return new CanDownloadState();
        }

    }

    private class DownloadCompletedState extends ViewState {
        DownloadCompletedState() {
            lockView.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public ViewState next() {
            Log.d("LookImageViewHolder", "from StateDownloadCompleted to StateDownloadCompleted");
            // Terminal state: advancing a completed item keeps the same instance and changes no
            // views.
            return this;
        }

    }

    private class LockedState extends ViewState {
        LockedState() {
            lockView.setBackgroundResource(R.drawable.lock_icon);
            lockView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public ViewState next() {
            Log.d("LookImageViewHolder", "from StateLocked to StateLocked");
            // Terminal state: a locked item stays locked until setState is called again.
            return this;
        }

    }



    private boolean removable;
    private boolean deleteVisible;
    /**
     * Cleared by reset; setShopUri keeps it in step with the cart overlay.
     */
    private Uri shopUri;

    /** The how-to label opened out (full text) or folded to its icon. */
    public void setHowToExpanded(boolean expanded) {
        if (labelText != null) {
            labelText.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    /** The how-to label drawn highlighted (the look being tried). */
    public void setHowToHighlighted(boolean highlighted) {
        if (howToView != null) {
            howToView.setSelected(highlighted);
        }
    }

    /** In quick launch a tap on the look's button opens it at once. */
    public void setQuickLaunchClickListener(View.OnClickListener listener) {
        setClickListener(listener);
        // The button shows only with a non-null listener, so this path never leaves a tappable
        // button without one.
        setButtonVisible(listener != null);
    }

    /** Whether a long press may remove this look from the quick-launch list. */
    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public boolean isRemovable() {
        return removable;
    }

    /** Puts a recycled holder back to a plain look: no badges, no lock, no buttons. */
    public void reset() {
        // Hides every badge and overlay and drops itemState and shopUri, so callers must call
        // setState again before advanceState or progress updates.
        setMarkVisible(false);
        setLockVisible(false);
        setNew(false);
        hotBadge.setVisibility(View.GONE);
        doneBadge.setVisibility(View.GONE);
        setShoppingCartVisible(false);
        setFreeGiftVisible(false);
        setHowToVisible(false);
        setPreviewVisible(false);
        clearHighlight();
        itemState = null;
        shopUri = null;
    }

    /** The first item: the photo without a look. */
    public void showOriginal() {
        // Shows the placeholder image and hides both the lock icon and the tap button.
        thumbnail.setImageResource(R.drawable.empty_thumbnail);
        setLockVisible(false);
        setButtonVisible(false);
    }

    /** The shop page of this look's products; the cart icon shows while there is one. */
    public void setShopUri(Uri uri) {
        shopUri = uri;
        // The cart overlay follows the uri: a non-null uri shows it and hides how-to and gift, and
        // null hides it.
        setShoppingCartVisible(uri != null);
    }

    public Uri getShopUri() {
        return shopUri;
    }

    /** Whether the look can be deleted (the delete mark shows in edit mode). */
    public void setDeleteVisible(boolean visible) {
        deleteVisible = visible;
        markView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isDeleteVisible() {
        return deleteVisible;
    }

    /** The look's badge: "hot", "new", or none (null). */
    public void setBadge(String badge) {
        if (badge == null) {
            hotBadge.setVisibility(View.GONE);
            newBadge.setVisibility(View.GONE);
        } else {
            // Case-insensitive: "HOT" or "hot" shows the hot badge, while any other non-null
            // string, such as "new" or "sale", shows the new badge.
            setBadgeState("hot".equalsIgnoreCase(badge));
        }
    }

    /** Subscribers see premium looks with the premium frame. */
    public void showPremiumStyle() {
        // Hides the lock view directly without changing itemState, so a later setState or
        // advanceState can show it again.
        priceBadge.setVisibility(View.VISIBLE);
        lockView.setVisibility(View.GONE);
    }

    public void showNormalStyle() {
        priceBadge.setVisibility(View.GONE);
    }
}

/*
 * A FrameLayout version of a looks grid cell: it inflates one of two layouts, binds the same child
 * views, and offers setters for name, vendor, thumbnail, badges, progress and the hot-sale image.
 * Thumbnails given as paths are decoded in background AsyncTasks that run one after another and
 * post the result back to the thumbnail view. Download status is a marker object that only gates
 * setProgress. A tap on the button area hides the button and passes this item to the registered
 * listener.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.utility.PermissionChecker;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Objects;

public class LooksGridItem extends FrameLayout implements Checkable {

    /**
     * Used for asset access inside the image-decoding task; only the one-argument constructor sets
     * it.
     */
    private Context context;

    private ImageView thumbnail;
    private View labelContainer;
    private TextView labelText;
    private View lockOverlay;
    private View checkOverlay;
    private TextView nameText;
    private TextView vendorNameText;
    private View badgeOne;
    private View badgeTwo;
    private View ratingBadge;
    private View priceBadge;
    private View markView;
    private View checkmarkView;
    private View progressLayout;
    private ProgressBar progressBar;

    private ItemState itemState;

    private ImageView hotSaleImage;
    private ImageView previewImage;
    private View clickArea;

    /**
     * Stored for callers through setPosition and getPosition; nothing in this class reads it.
     */
    private int position;

    private View.OnClickListener clickListener = null;

    public LooksGridItem(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fails at once with a NullPointerException if the system returns no inflater.
        Objects.requireNonNull(inflater);

        // With this as the root, inflate attaches the layout and returns this FrameLayout, so
        // bindViews searches the same tree whether it calls view.findViewById or findViewById.
        // Both layouts need the thumbnail and button ids, which bindViews dereferences directly.
        View view = inflater.inflate(QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() ? R.layout.look_griditem_kh : R.layout.look_griditem, this);

        bindViews(view);
    }

    public LooksGridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        // This constructor inflates nothing and does not call bindViews, so every child field
        // stays null.
        super(context, attrs, defStyleAttr);
        //No Need to Implement
    }

    private void bindViews(View view) {
        thumbnail = view.findViewById(R.id.look_thumbnail);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

        labelContainer = view.findViewById(R.id.label_container);
        labelText = view.findViewById(R.id.thumbnail_label);

        lockOverlay = view.findViewById(R.id.thumbnail_lock_overlay);
        checkOverlay = view.findViewById(R.id.thumbnail_selected_overlay);

        nameText = view.findViewById(R.id.item_grid_text);
        vendorNameText = view.findViewById(R.id.vendor_grid_text);
        badgeOne = view.findViewById(R.id.item_grid_badge_1);
        badgeTwo = view.findViewById(R.id.item_grid_badge_2);
        ratingBadge = view.findViewById(R.id.item_grid_rating_container);
        priceBadge = view.findViewById(R.id.item_grid_badge_3);
        markView = view.findViewById(R.id.item_grid_badge);
        checkmarkView = view.findViewById(R.id.item_grid_badge_4);
        progressLayout = view.findViewById(R.id.progress_container);
        progressBar = view.findViewById(R.id.item_grid_progress);

        hotSaleImage = view.findViewById(R.id.item_grid_badge_hot);
        previewImage = findViewById(R.id.preview_image);
        clickArea = findViewById(R.id.item_grid_btn);
        clickArea.setOnClickListener(v -> this.onItemClicked(v));
    }

    private void onItemClicked(View view) {

        if (!clickArea.isEnabled()) {
            return;
        }
        setButtonVisible(false);
        // Passes this grid item, not the tapped button, to the listener; the button stays hidden
        // until setButtonVisible(true).
        clickListener.onClick(this);
    }


    public void setName(CharSequence name) {
        nameText.setText(name);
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


    public void setImage(Bitmap bitmap) {
        thumbnail.setImageBitmap(bitmap);
    }

    public void setImage(int imageId) {
        thumbnail.setImageResource(imageId);
    }

    public void setImage(String path) {
        // The placeholder shows at once, so the old image is cleared while decoding runs, and a
        // null path stops there.
        showPlaceholder();

        if (path == null) {
            return;
        }

        // The anonymous task captures path and this view; decoding runs off the main thread, and
        // onPostExecute sets the result or the placeholder on the UI thread. SERIAL_EXECUTOR runs
        // these decodes one at a time in submission order, so several items loading at once queue
        // behind each other.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bmp = null;

                if (path.indexOf("assets://") == 0) {
                    try {
                        bmp = BitmapFactory.decodeStream(new BufferedInputStream(context.getAssets().open(path.substring("assets://".length()))));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    bmp = BitmapFactory.decodeFile(path);
                }

                return bmp;
            }

            @Override
            protected void onPostExecute(Bitmap bmp) {
                if (bmp != null) {
                    thumbnail.setImageBitmap(bmp);
                } else {
                    showPlaceholder();
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public void showPlaceholder() {
        thumbnail.setImageResource(R.drawable.empty_thumbnail);
    }


    public void setPreviewImage(Bitmap bitmap) {
        if (thumbnail != null) {
            thumbnail.setImageBitmap(bitmap);
        }
    }


    public void setBadgeState(boolean isHot) {
        if (isHot) {
            badgeTwo.setVisibility(View.VISIBLE);
            badgeOne.setVisibility(View.GONE);
        } else {
            badgeTwo.setVisibility(View.GONE);
            badgeOne.setVisibility(View.VISIBLE);
        }
    }




    public void setMarkVisible(boolean value) {
        int visibility = value ? View.VISIBLE : View.GONE;


        // findViewById returns null when the inflated layout lacks this view, and the call then
        // does nothing.
        if(markView != null){
            markView.setVisibility(visibility);
        }
    }


    public void setProgress(int progress) {
        // Ignored unless setStateDownloading was called, and only values from 0 to 100 inclusive
        // are drawn; the progress layout is shown on the first accepted value.
        if (!isDownloading()) {
            return;
        }

        if (progress < 0 || progress > 100) {
            return;
        }

        if (progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }

        progressBar.setProgress(progress);
    }

    public boolean isDownloading() {
        // This stays false until setStateDownloading is called, and setProgress does not update
        // the bar before then.
        return itemState instanceof DownloadingState;
    }

    public void setStateDownloading() {
        itemState = new DownloadingState();
    }

    public void setHotSale(Uri uri) {
        Context context = getContext();
        // Skips loading unless the view's context is an Activity that passes PermissionChecker; a
        // null uri falls back to a bundled default texture.
        if (!(context instanceof Activity)
                || !PermissionChecker.check((Activity) context).pass()) {
            return;
        }
        if (hotSaleImage == null) {
            return;
        }
        if (uri == null) {
            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.unified_grid_default_preview_texture))
                    .into(hotSaleImage);
        } else {
            Glide.with(context)
                    .load(uri)
                    .into(hotSaleImage);
        }
    }

    public void setButtonVisible(boolean value) {
        int visibility = value ? View.VISIBLE : View.GONE;
        clickArea.setVisibility(visibility);
    }

    public void setPosition(int pos){
        position = pos;
    }

    public int getPosition(){
        return position;
    }

    public void setClickListener(OnClickListener newClickListener) {
        clickListener = newClickListener;
    }



    @Override
    public void setChecked(boolean checked) {
        // Checked state maps to the view's selected state; toggle does nothing.
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return isSelected();
    }

    @Override
    public void toggle() {

    }


    /**
     * Marker types: itemState is only tested with instanceof, and DownloadingState is the only
     * state defined.
     */
    private abstract class ItemState {

    }

    private class DownloadingState extends ItemState {


    }



}

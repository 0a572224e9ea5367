/*
 * A square grid cell that shows one photo, with a selection overlay and a detail button. The
 * constructor inflates item_photo into the view itself and keeps the parts it finds. bindItem lets
 * a recycled cell take a new item after it is reset. Tapping the detail button opens the zoom view
 * for whatever item the cell holds at that moment.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photopage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppStorage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.AlbumThumbnailTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.ItemView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.LibraryViewFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LibraryPickerActivity;

@SuppressLint("ViewConstructor")
public class PhotoItemView extends ItemView<PhotoItemData> {
    protected final View itemView;
    protected PhotoItemData item;
    protected View selectedOverlay;
    protected View detailView;
    public AlbumThumbnailTask itemInfo;
    private final Context context;

    public PhotoItemView(Context context, PhotoItemData item)
    {
        super(context);
        this.item = item;

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's views as children of this cell.
        itemView = inflater.inflate(R.layout.item_photo, this);

        imageView = (ImageView) itemView.findViewById(R.id.iv_photoitem_photo);
        // The detail button and overlay may be absent from the layout, so every later use checks
        // them for null.
        detailView = itemView.findViewById(R.id.bt_photoitem_detail);
        if (detailView != null)
            detailView.setOnClickListener(clickListener);

        selectedOverlay = itemView.findViewById(R.id.iv_photoitem_selectoverlay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Only the width is used: passing the same EXACTLY spec for both sides makes the cell
        // square, for example 360 wide gives 360 by 360.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }

    @Override
    public PhotoItemData getItem()
    {
        return item;
    }

    /**
     * Resetting first clears the previous photo's picture and selection before the new item is
     * stored.
     */
    public void bindItem(PhotoItemData item) {
        this.reset();
        this.item = item;
    }

    /** Back to an empty cell: the placeholder picture, not selected. */
    public void reset()
    {
        showPlaceholder();
        setSelected(false);
    }

    public void setOverlayVisible(boolean visible)
    {
        int vis = visible ? View.VISIBLE : View.GONE;
        if (selectedOverlay != null)
            selectedOverlay.setVisibility(vis);
    }

    public void setDetailVisible(boolean visible)
    {
        int vis = visible ? View.VISIBLE : View.GONE;
        if (detailView != null)
            detailView.setVisibility(vis);
    }

    @Override
    public void setSelected(boolean selected)
    {
        // The overlay stays visible either way; selection shows only as full opacity (1) versus
        // half (0.5).
        if (selectedOverlay != null)
        {
            selectedOverlay.setSelected(selected);
            selectedOverlay.setAlpha(selected ? 1f : 0.5f);
        }
    }

    /**
     * A field initializer runs after super(context) returns but before the rest of the
     * constructor, so this listener already exists when the constructor attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            final LibraryPickerActivity activity = (LibraryPickerActivity) context;
            // Reads the item field when the click happens, so a rebound cell opens its current
            // photo; a null album from the task store ends the click with no action.
            Long value = AppStorage.getTaskStore().resolveAlbumId(item.getAlbumId());
            if (value == null)
                return;
            final long albumId = value;

            // The zoom view is shown by the fragment placed in the picker's tab content container.
            final LibraryViewFragment fragment = (LibraryViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_imagepicker_tab_content);
            fragment.showPhotoZoomView(albumId, item.getPhotoId(), true);
        }
    };
}

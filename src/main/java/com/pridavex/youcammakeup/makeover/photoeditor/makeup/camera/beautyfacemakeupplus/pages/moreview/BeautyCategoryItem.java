/*
 * A FrameLayout tile that stacks a center-cropped image, filling the tile, under a centered text
 * label. Callers set the picture, the name and its text shadow, and can keep a category id on the
 * tile.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** One tip category tile: its banner picture with the category name on it. */
public class BeautyCategoryItem extends FrameLayout {

    private final ImageView thumbnail;
    private final TextView name;
    /**
     * Stays -1 until setCategoryItemId is called.
     */
    private long categoryItemId = -1;

    public BeautyCategoryItem(Context context) {
        super(context);
        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added before the label, so the label draws over the picture.
        addView(thumbnail, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        name = new TextView(context);
        addView(name, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCategoryItemId(long id) {
        categoryItemId = id;
    }

    public long getCategoryItemId() {
        return categoryItemId;
    }

    /**
     * Clears the picture, leaving the tile blank until a new thumbnail is set.
     */
    public void clearThumbnail() {
        thumbnail.setImageDrawable(null);
    }

    public void setThumbnail(int resId) {
        thumbnail.setImageResource(resId);
    }

    public void setThumbnail(Bitmap bitmap) {
        thumbnail.setImageBitmap(bitmap);
    }

    public void setCategoryName(String text) {
        name.setText(text);
    }

    /**
     * Takes the color first, unlike TextView.setShadowLayer, which takes radius, dx, dy and then
     * color.
     */
    public void setNameShadow(int color, float radius, float dx, float dy) {
        name.setShadowLayer(radius, dx, dy, color);
    }
}

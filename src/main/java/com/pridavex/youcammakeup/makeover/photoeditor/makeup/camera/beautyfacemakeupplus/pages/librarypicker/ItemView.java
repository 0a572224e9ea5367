/*
 * Base for picker cells that show an image for a typed item: subclasses supply the item and must
 * assign imageView, while one placeholder and one fallback image are shared by all instances
 * through static fields.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public abstract class ItemView<T extends PickerItem> extends FrameLayout {
    protected final Context context;
    protected ImageView imageView;

    public ItemView(Context context) {
        super(context);
        this.context = context;
        // Each single-argument construction reloads both shared drawables, so every instance sees
        // the latest load; the three-argument constructor leaves them as they are.
        placeholderDrawable = getResources().getDrawable(R.drawable.librarypicker_itemview_placeholder);
        fallbackDrawable = getResources().getDrawable(R.drawable.librarypicker_itemview_fallback);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * A subclass must have assigned imageView before this runs, or the call fails on null.
     */
    public void showPlaceholder() {
        imageView.setImageDrawable(placeholderDrawable);
    }

    protected static Drawable placeholderDrawable;
    protected static Drawable fallbackDrawable;

    public ImageView getImageView() {
        return imageView;
    }

    public abstract T getItem();
}

/*
 * Provides a checkable list cell that inflates a layout into itself and shows a thumbnail loaded
 * through ImageLoader2 next to a badge indicator. The Checkable state is kept in the view's
 * selected flag. Subclasses change only the inflated layout by overriding getLayoutId, which the
 * constructor calls. ColorSelectionItem is the data record that the adapters bind to these cells.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pf.ymk.model.YMKPrimitiveData;

public class ColorSelection extends RelativeLayout implements Checkable {
    private View indicator;
    protected ImageView imageView;

    /**
     * Wraps one ColorSourceInfo, and the base ItemData is built from the same info. BlushLivePanel
     * passes label as the pattern GUID.
     */
    public static class ColorSelectionItem extends BaseMakeupPanel.ItemData {
        /**
         * These values are copied from the source info once, at construction; only showBadge (of
         * ItemData) can change later.
         */
        public final String imagePath;
        public final String label;
        public final String guid;

        public ColorSelectionItem(YMKPrimitiveData.ColorSourceInfo info) {
            super(info);
            this.imagePath = info.getImagePath();
            this.label = info.getLabel();
            this.guid = info.getGuid();
        }
    }

    public ColorSelection(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Called from the constructor before any subclass field is set, so an override must return a
     * value without reading instance state.
     */
    protected int getLayoutId() {
        return R.layout.layout_color_selection;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        // Either view may be absent from a subclass layout, which is why loadImage and
        // setBadgeVisible check for null before using them.
        this.imageView = (ImageView) findViewById(R.id.imageView_3);
        this.indicator = findViewById(R.id.indicator);
    }

    public void loadImage(ImageLoader2 loader, String url) {
        if (this.imageView != null) {
            // The old bitmap is cleared first, so a recycled cell does not show the previous
            // thumbnail while the new one loads.
            this.imageView.setImageBitmap(null);
            loader.load(url, this.imageView);
        }
    }

    public void setBadgeVisible(boolean visible) {
        if (this.indicator != null) {
            int i;
            View view = this.indicator;
            // 0 and 8 are View.VISIBLE and View.GONE, so a hidden badge takes up no layout space.
            if (visible) {
                i = 0;
            } else {
                i = 8;
            }
            view.setVisibility(i);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Checked state is stored as the selected state, so isChecked and toggle read and flip the
        // same flag.
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return isSelected();
    }

    @Override
    public void toggle() {
        setSelected(!isSelected());
    }
}

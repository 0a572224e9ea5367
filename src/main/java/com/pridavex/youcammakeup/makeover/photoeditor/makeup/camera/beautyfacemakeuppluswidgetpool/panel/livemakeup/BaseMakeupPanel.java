package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo;
import com.pf.ymk.model.YMKPrimitiveData.SourceType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * One cell of a live makeup pattern grid: the pattern thumbnail with a check mark when the
 * pattern is checked.
 */
public class BaseMakeupPanel extends FrameLayout {
    private final ImageView thumbnail;
    private final ImageView checkMark;

    public BaseMakeupPanel(Context context) {
        super(context);
        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A pattern with no thumbnail file shows the placeholder, at the pattern rows' height.
        thumbnail.setBackgroundResource(R.drawable.empty_thumbnail);
        addView(thumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.live_pattern_thumbnail_size)));
        checkMark = new ImageView(context);
        checkMark.setImageResource(android.R.drawable.checkbox_on_background);
        addView(checkMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        checkMark.setVisibility(GONE);
    }

    /** Loads the pattern thumbnail through the panel's image loader (memory cached). */
    public void loadImage(ImageLoader2 loader, String path) {
        thumbnail.setImageDrawable(null);
        if (loader != null && path != null) {
            loader.loadImage(path, thumbnail, null);
        }
    }

    public void showChecked(boolean checked) {
        checkMark.setVisibility(checked ? VISIBLE : GONE);
    }

    /** One pattern of a live makeup panel: its id, thumbnail, source and check state. */
    public static class ItemData {
        public final String id;
        /** Same as id: the pattern guid. */
        public final String patternId;
        public final String thumbnailPath;
        public final SourceType sourceType;
        public boolean checked;
        /** The "new" badge shows on the item. */
        public boolean showBadge;

        public ItemData(ColorSourceInfo info) {
            this.id = info.getGuid();
            this.patternId = this.id;
            this.thumbnailPath = info.getImagePath();
            this.sourceType = info.getSourceType() instanceof SourceType ? info.getSourceType() : SourceType.DEFAULT;
            this.showBadge = info.isNew();
        }
    }
}

/*
 * Lists face-contour colors as recycler rows, each drawn as a swatch from a shared texture and the
 * row's color. The two drawables passed to the constructor are cropped to ellipses once.
 * setHighlighted picks which of them every row uses and rebinds the whole list. setColors replaces
 * the rows, and positionOfColor maps a color value back to its row.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BaseItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.Log;
import com.pf.common.utility.PaintFactory;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import w.NailColorView;

final class FaceContourColorAdapter extends BaseItemAdapter<FaceContourColorAdapter.ColorItem, FaceContourColorAdapter.ColorViewHolder> {

    /**
     * Row model that keeps its own copy of the color, so later changes to the passed object do not
     * reach the row.
     */
    static class ColorItem extends BaseItem {
        private YMKPrimitiveData.PrimitiveColor color;

        public ColorItem(YMKPrimitiveData.PrimitiveColor color) {
            this.color = new YMKPrimitiveData.PrimitiveColor(color);
        }

        /**
         * Returns the packed color value, which positionOfColor compares and onBindViewHolder
         * draws.
         */
        public int getColorId() {
            return color.getColor();
        }

        public void setColor(YMKPrimitiveData.PrimitiveColor color) {
            this.color = new YMKPrimitiveData.PrimitiveColor(color);
        }
    }

    static class ColorViewHolder extends BaseItemViewHolder {

        private final NailColorView colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);

            colorView = (NailColorView) itemView.findViewById(R.id.color_list_item_view);
        }

        public void bindColor(Bitmap bitmap, int color){
            colorView.setTextureAndColor(bitmap, color);
        }
    }

    private final Bitmap defaultBitmap;
    private final Bitmap altBitmap;

    /**
     * Starts as the default texture until setHighlighted is first called.
     */
    private Bitmap currentBitmap;

    /**
     * Both drawables are converted and cropped here, so the bitmaps are built once per adapter
     * rather than on every bind.
     */
    public FaceContourColorAdapter(Activity activity, Drawable defaultDrawable, Drawable altDrawable) {
        super(activity, Arrays.asList(ViewType.values()));

        this.defaultBitmap = toCircleBitmap(defaultDrawable);
        this.altBitmap = toCircleBitmap(altDrawable);
        this.currentBitmap = defaultBitmap;
    }

    /**
     * Linear scan that returns the first row whose color value equals colorId, or -1 when none
     * matches or the list is empty.
     */
    public int positionOfColor(int colorId) {
        for (int i = 0, c = getItemCount(); i < c; ++i) {
            final ColorItem item = getItem(i);
            if (item.getColorId() == colorId) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final ColorItem item = getItem(position);
        // Every row uses the same currentBitmap, so a change to it only shows after a full rebind.
        holder.bindColor(currentBitmap, item.getColorId());
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row kind exists, so every position maps to the COLOR ordinal.
        return FaceContourColorAdapter.ViewType.COLOR.ordinal();
    }

    /**
     * Replaces all rows with fresh copies of the given colors; an empty iterable leaves the list
     * empty.
     */
    public void setColors(Iterable<YMKPrimitiveData.PrimitiveColor> colors) {
        final List<ColorItem> items = new ArrayList<>();
        for (YMKPrimitiveData.PrimitiveColor color : colors) {
            items.add(new ColorItem(color));
        }
        setItems(items);

        Log.debug("FaceContourColorAdapter", "setColors, colorSize:" + items.size());
    }

    public void setHighlighted(boolean highlighted) {
        currentBitmap = highlighted ? altBitmap : defaultBitmap;
        // Rebinds every row because the texture is shared rather than stored per item.
        notifyDataSetChanged();
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<ColorViewHolder> {
        COLOR {
            @Override
            public ColorViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                final View itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.color_list_item,parent,false);
                return new ColorViewHolder(itemView);
            }
        }
    }
    private static Bitmap toCircleBitmap(Drawable src) {
        final Bitmap bitmap = PaintFactory.toBitmap(src);
        return cropToCircle(bitmap);
    }

    /**
     * Returns a new ARGB bitmap of the source size that keeps source pixels only inside the
     * ellipse inscribed in its bounds; a 100x60 source gives a 100x60 oval, not a circle.
     */
    private static Bitmap cropToCircle(Bitmap src) {
        final Bitmap dst = Bitmaps.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        final Paint paint = PaintFactory.createPaint();
        final Canvas canvas = new Canvas();
        canvas.setBitmap(dst);

        paint.setColor(0xFF_00_00_00);
        // Opaque black fills the oval so that its alpha acts as the mask.
        canvas.drawOval(new RectF(0, 0, src.getWidth(), src.getHeight()), paint);
        // SRC_IN keeps later drawing only where the destination already has alpha, so source
        // pixels outside the oval stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(src, 0, 0, paint);

        // Detaches the canvas from dst before dst is returned.
        canvas.setBitmap(null);

        return dst;
    }
}

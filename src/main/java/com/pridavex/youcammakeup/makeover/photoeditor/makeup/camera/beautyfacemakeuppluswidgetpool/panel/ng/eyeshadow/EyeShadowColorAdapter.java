/*
 * Builds a list of circular eye shadow colour swatches. Colours for the eye shadow mode are read
 * on an io thread, wrapped as items and added on the main thread, and only then does the adapter
 * show them. Every row draws the same texture bitmap, which is a drawable cropped to an ellipse.
 * setSelectedState switches all rows between the normal and selected textures at once and then
 * refreshes. findPositionForId looks up a row's position by its colour value.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BaseItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.PaintFactory;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import w.NailColorView;

final class EyeShadowColorAdapter extends BaseItemAdapter<EyeShadowColorAdapter.ColorItem, EyeShadowColorAdapter.ColorViewHolder> {
    /**
     * Filled once, when the background load finishes. It is handed to setItems and is the list
     * that replaceItem edits.
     */
    private final List<ColorItem> colorItems = new ArrayList<>();
    /**
     * Both textures are built once in the constructor and reused for every row.
     */
    private final Bitmap selectedBitmap;
    private final Bitmap normalBitmap;
    /**
     * Shared by all rows. It points to either normalBitmap or selectedBitmap, never to a per-row
     * texture.
     */
    private Bitmap currentBitmap;

    public EyeShadowColorAdapter(Activity activity, Drawable normalDrawable, Drawable selectedDrawable) {
        super(activity, Arrays.asList(ViewType.values()));
        this.normalBitmap = createCircleBitmap(normalDrawable);
        this.selectedBitmap = createCircleBitmap(selectedDrawable);
        this.currentBitmap = this.normalBitmap;

        // No items are set here. Rows appear only after loadColors delivers its result on the main
        // thread.
        this.loadColors();
    }

    private Disposable loadColors() {

        // The Disposable is returned but not kept by the constructor, so the load runs to
        // completion on its own.
        return Single.fromCallable(new Callable<List<EyeShadowColorAdapter.ColorItem>>() {
            @Override
            public List<EyeShadowColorAdapter.ColorItem> call() throws Exception {
                final List<EyeShadowColorAdapter.ColorItem> colorItems = new ArrayList<>();
                for (final YMKPrimitiveData.PrimitiveColor color : PanelDataCenter.getPrimitiveColors(BeautyMode.EYE_SHADOW)) {
                    colorItems.add(new ColorItem(color));
                }

                return colorItems;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<List<EyeShadowColorAdapter.ColorItem>>() {
            @Override
            public void accept(List<EyeShadowColorAdapter.ColorItem> items) throws Exception {
                // Runs on the main thread. A load error goes to the empty consumer, which leaves
                // the list empty with no message.
                colorItems.addAll(items);
                setItems(colorItems);
            }
        }, io.reactivex.internal.functions.Functions.emptyConsumer());
    }

    /**
     * Compares colour values, not ids, and returns the first match. With duplicate colours, a
     * later match is never returned. Returns -1 when nothing matches or the list is still empty.
     */
    public int findPositionForId(int colorId) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (getItem(i).getColorId() == colorId) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(EyeShadowColorAdapter.ColorViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ColorItem colorItem = getItem(position);
        // currentBitmap is the normal texture until setSelectedState is first called.
        holder.setTextureAndColor(this.currentBitmap, colorItem.getColorId());
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single COLOR layout.
        return ViewType.COLOR.ordinal();
    }

    /**
     * Replaces the entry in the local list and returns the old entry, but triggers no refresh. As
     * with List.set, an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public ColorItem replaceItem(int replaceIndex, ColorItem newColor) {
        return colorItems.set(replaceIndex, newColor);
    }

    /**
     * A single flag for the whole list: all rows show the selected texture or all show the normal
     * one.
     */
    public void setSelectedState(boolean isSelected) {
        currentBitmap = isSelected ? this.selectedBitmap : this.normalBitmap;
        refreshData();
    }

    private static Bitmap createCircleBitmap(Drawable swatchDrawable) {
        return cropToCircle(PaintFactory.toBitmap(swatchDrawable));
    }

    /**
     * Draws an opaque oval that fills the bitmap bounds, then draws the source over it with
     * SRC_IN. Source pixels therefore survive only inside the oval. A 100x100 drawable gives a
     * circle; a 100x60 drawable gives an ellipse, not a circle.
     */
    private static Bitmap cropToCircle(Bitmap bitmap) {
        Bitmap circleBitmap = Bitmaps.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paint = PaintFactory.createPaint();
        Canvas canvas = new Canvas();
        canvas.setBitmap(circleBitmap);

        paint.setColor(0xFF000000);
        canvas.drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);

        // SRC_IN keeps the source only where the destination already has alpha, which here means
        // inside the oval.
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // Detaches the canvas from the result bitmap before the bitmap is returned.
        canvas.setBitmap(null);

        return circleBitmap;
    }

    static class ColorViewHolder extends BaseItemAdapter.BaseItemViewHolder {
        private final NailColorView nailColorView;

        public ColorViewHolder(View view) {
            super(view);

            this.nailColorView = (NailColorView)view.findViewById(R.id.nailSwatchView);
        }

        public void setTextureAndColor(Bitmap textureBitmap, int colorId) {
            this.nailColorView.setTextureAndColor(textureBitmap, colorId);
        }
    }

    static class ColorItem extends BaseItemAdapter.BaseItem {
        private final YMKPrimitiveData.PrimitiveColor color;

        public ColorItem(YMKPrimitiveData.PrimitiveColor color) {
            // Keeps its own PrimitiveColor built from the given one, rather than the caller's
            // instance.
            this.color = new YMKPrimitiveData.PrimitiveColor(color);
        }

        public int getColorId() {
            // The "id" is the colour value itself. findPositionForId and the swatch view both use
            // it that way.
            return this.color.getColor();
        }
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<EyeShadowColorAdapter.ColorViewHolder> {
        COLOR {
            @Override
            public EyeShadowColorAdapter.ColorViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return createColorHolder(inflater, parent);
            }

            public EyeShadowColorAdapter.ColorViewHolder createColorHolder(LayoutInflater inflater, ViewGroup parent) {
                // Inflates with the parent's context and ignores the inflater it is passed.
                // attachToRoot is false because the recycler attaches the row itself.
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.make_choose_single_swatches_view, parent, false);
                return new EyeShadowColorAdapter.ColorViewHolder(layout);
            }
        };
    }
}

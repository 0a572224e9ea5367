/*
 * Lists hair-dye color swatches in a recycler view. setColors replaces the list, wrapping each
 * PrimitiveColor in a ColorItem, then asks VenusHelper to prepare the colors and rebinds every row
 * on the main thread when that completes. addPendingColors appends colors whose IDs are not yet
 * listed, and removePendingColors takes those appended items out again. Each row draws the shared
 * state bitmap behind a thumbnail that Glide loads from HairDyeFileCache. That bitmap is either
 * the normal or the highlighted drawable, cut to a circle when the adapter is built.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.HairDyeFileCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BaseItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PaintFactory;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

final class HairDyeColorAdapter
        extends BaseItemAdapter<HairDyeColorAdapter.ColorItem, HairDyeColorAdapter.ColorViewHolder>
{
    /**
     * Shared by all rows; it stays null until setHighlighted picks one of the two circle bitmaps.
     */
    private Bitmap currentBitmap;
    private final Bitmap normalBitmap;
    private final Bitmap highlightBitmap;

    /**
     * Holds the same list object last passed to setItems, so pending additions and removals edit
     * it and then push it again.
     */
    private List<ColorItem> colors = new ArrayList<>();
    /**
     * Collects only items that addPendingColors appended, so removePendingColors removes exactly
     * those and no colors from setColors.
     */
    private Collection<ColorItem> pendingColors = new ArrayList<>();

    HairDyeColorAdapter(final Activity activity,
                        final Drawable normal,
                        final Drawable highlight)
    {
        // The view-holder factories are indexed by ordinal, matching the value that
        // getItemViewType returns.
        super(activity, Arrays.asList(ViewType.values()));

        normalBitmap = makeCircleBitmap(normal);
        highlightBitmap = makeCircleBitmap(highlight);
    }

    int findColorPosition(final int colorId)
    {
        // Scans the adapter's current items and returns the first matching index, or -1 if none
        // matches.
        final int count = getItemCount();
        for (int i = 0; i < count; ++i)
        {
            final ColorItem item = getItem(i);
            if (item.getColorId() == colorId)
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position)
    {
        super.onBindViewHolder(holder, position);

        final ColorItem item = getItem(position);
        holder.bind(this, item);
    }

    @Override
    public int getItemViewType(final int position)
    {
        // Every row has the single COLOR type, ordinal 0.
        return ViewType.COLOR.ordinal();
    }

    /**
     * The first position showing the color, or -1 when no row shows it.
     */
    int findPosition(final int colorId)
    {
        // Searches the colors field, which each list change in this class also passes to setItems.
        for (int i = 0; i < colors.size(); i++)
        {
            if (colors.get(i).getColorId() == colorId)
            {
                return i;
            }
        }
        return -1;
    }

    public void setColors(final Iterable<PrimitiveColor> colors)
    {
        final List<ColorItem> items = new ArrayList<>();
        for (final PrimitiveColor color : colors)
        {
            items.add(new ColorItem(color));
        }
        // Kept as a field before setItems so later pending additions append to this same list.
        this.colors = items;

        setItems(items);

        Log.info("HairDyeColorAdapter", "setColors, colorSize:" + items.size());

        // The rows are rebound after the colors are prepared; failures go to the default error
        // handler and leave the list as set.
        prepareColorTransfer(colors).subscribe(this::notifyDataSetChanged, RxErrorHandler.DEFAULT);
    }

    /**
     * Returns at once for null or empty input. Example: with IDs 3 and 5 listed, passing IDs 5 and
     * 7 appends only 7, at position 2.
     */
    void addPendingColors(final Collection<PrimitiveColor> colors)
    {
        if (CollectionUtils.isEmpty(colors))
        {
            return;
        }

        final List<ColorItem> added = new ArrayList<>();
        for (final PrimitiveColor color : colors)
        {
            final int p = findColorPosition(color.getColorId());
            if (p < 0)
            {
                final ColorItem item = new ColorItem(color);
                added.add(item);
            }
        }

        // Only the items added by this call are appended.
        pendingColors.addAll(added);
        this.colors.addAll(added);
        // The list is pushed again so the appended rows appear.
        setItems(this.colors);
    }

    void removePendingColors()
    {
        // With nothing pending this returns without touching the list or the adapter.
        if (CollectionUtils.isEmpty(pendingColors))
        {
            return;
        }

        this.colors.removeAll(pendingColors);
        pendingColors.clear();
        setItems(this.colors);
    }

    public void setHighlighted(final boolean highlighted)
    {
        // Changes the background for every row at once, so a full rebind is needed rather than a
        // single item update.
        currentBitmap = (highlighted ? highlightBitmap : normalBitmap);
        notifyDataSetChanged();
    }

    private static io.reactivex.Completable prepareColorTransfer(final Iterable<PrimitiveColor> colors)
    {
        // Drops the prepared result and completes on the main thread, so callers only learn when
        // preparation is done.
        return VenusHelper.getInstance().prepareColors(colors).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).ignoreElement();
    }

    private static Bitmap makeCircleBitmap(final Drawable drawable)
    {
        // The drawable is turned into a bitmap first, because the circle crop works on bitmap
        // pixels.
        final Bitmap bitmap = PaintFactory.toBitmap(drawable);
        return makeCircleBitmap(bitmap);
    }

    private static Bitmap makeCircleBitmap(final Bitmap bitmap)
    {
        // The output matches the source size; a 100 by 60 source gives an ellipse 100 wide and 60
        // high, not a circle.
        final Bitmap circle = Bitmaps.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final Paint paint = PaintFactory.createPaint();
        final Canvas can = new Canvas();
        can.setBitmap(circle);

        paint.setColor(Color.BLACK);
        can.drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        // SRC_IN keeps source pixels only where the black oval is already drawn, which crops the
        // bitmap to the oval.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        can.drawBitmap(bitmap, 0, 0, paint);

        // Detaches the canvas from the output bitmap once drawing is finished.
        can.setBitmap(null);

        return circle;
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<ColorViewHolder>
    {
        COLOR
                {
                    @Override
                    public ColorViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent)
                    {
                        // Inflates with attachToRoot false so the recycler view can add the row
                        // itself.
                        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.face_swatch_hairdye_color_view_holder, parent, false);
                        return new ColorViewHolder(view);
                    }
                },
    }

    static class ColorItem extends BaseItemAdapter.BaseItem
    {
        private PrimitiveColor color;

        public ColorItem(final PrimitiveColor color)
        {
            // Holds a new PrimitiveColor built from the argument rather than the argument object.
            this.color = new PrimitiveColor(color);
        }

        public PrimitiveColor getColor()
        {
            return color;
        }

        public int getColorId()
        {
            return color.getColorId();
        }
    }

    static class ColorViewHolder extends BaseItemAdapter.BaseItemViewHolder
    {
        private final ImageView swatchView;

        public ColorViewHolder(View itemView)
        {
            super(itemView);
            swatchView = (ImageView) itemView.findViewById(R.id.face_swatch_hairdye_color_image_view);
        }

        void bind(final HairDyeColorAdapter adapter, final ColorItem item)
        {
            // Clears the recycled view first so a stale swatch is not shown while the new
            // thumbnail loads; the state bitmap that setHighlighted chose is shown behind it.
            swatchView.setImageBitmap(null);
            swatchView.setBackground(new BitmapDrawable(itemView.getResources(), adapter.currentBitmap));

            final PrimitiveColor color = item.getColor();

            // The thumbnail path comes from the color's thumbnail key and sub-key; Glide
            // cross-fades the image into the cleared swatch.
            final String path = HairDyeFileCache.findThumbPath(color.getThumbnailKey(), color.getThumbnailSubKey());

            Glide.with(adapter.getActivity())
                    .load(path)
                    .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade())
                    .into(swatchView);
        }
    }
}

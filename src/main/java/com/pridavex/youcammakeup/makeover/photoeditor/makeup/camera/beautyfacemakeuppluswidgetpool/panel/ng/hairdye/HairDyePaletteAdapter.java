/*
 * Lists hair-dye palettes, one SKU per row, on top of SwatchListAdapter. setPalettes stores the
 * palettes through the base class, then asks VenusHelper to prepare each palette's GUID and
 * rebinds all rows on the main thread when that completes. A palette with a null or empty color
 * list gets the ORIGINAL layout with nothing bound. Any other palette gets the COLOR layout, which
 * shows the thumbnail of its first color through Glide.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.HairDyeFileCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2.Palette;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter.PaletteItem;
import com.pf.common.rx.RxErrorHandler;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HairDyePaletteAdapter
        extends SwatchListAdapter<PaletteItem, HairDyePaletteAdapter.PaletteViewHolder>
{
    HairDyePaletteAdapter(final Activity activity)
    {
        // Factory order matters: ORIGINAL has ordinal 0 and COLOR has ordinal 1, and
        // getItemViewType returns these ordinals.
        super(activity, Arrays.asList(ViewType.values()));
    }

    /**
     * The Disposable returned by subscribe is not kept, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    @Override
    public void setPalettes(final Iterable<Palette> palettes)
    {
        super.setPalettes(palettes);
        // Rebinds after preparation so rows reflect the prepared SKUs; errors go to the default
        // handler.
        prepareColorTransfer(palettes).subscribe(this::notifyDataSetChanged, RxErrorHandler.DEFAULT);
    }

    /**
     * Collects one GUID per palette in iteration order; an empty iterable passes an empty list.
     * Being static, it can run without an adapter instance.
     */
    public static io.reactivex.Completable prepareColorTransfer(final Iterable<Palette> palettes)
    {
        final List<String> skuGuids = new ArrayList<>();
        for (final Palette palette : palettes)
        {
            skuGuids.add(palette.getGuid());
        }

        return VenusHelper.getInstance().prepareSkus(skuGuids).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).ignoreElement();
    }

    @Override
    public int getItemViewType(final int position)
    {
        final PaletteItem item = getItem(position);
        // Example: a palette whose colors are null gives ORIGINAL (0); one with a single color
        // gives COLOR (1).
        final ViewType type = hasNoColors(item.getPalette()) ? ViewType.ORIGINAL : ViewType.COLOR;
        return type.ordinal();
    }

    static boolean hasNoColors(final Palette palette)
    {
        final List<PrimitiveColor> colors = palette.getColors();
        // Checks for null first, so palettes with no color list count as having no colors.
        return colors == null || colors.isEmpty();
    }

    @Override
    public void onBindViewHolder(final PaletteViewHolder holder, final int position)
    {
        // The base class binds its part first, then the holder adds the swatch image.
        super.onBindViewHolder(holder, position);

        PaletteItem item = getItem(position);
        holder.bind(this, item);
    }

    /**
     * Wraps each palette in a PaletteItem with no extra state.
     */
    @Override
    public PaletteItem createItem(final Palette sku)
    {
        return new PaletteItem(sku);
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<PaletteViewHolder>
    {
        ORIGINAL
                {
                    @Override
                    public PaletteViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent)
                    {
                        final View view = inflater.inflate(R.layout.face_swatch_hairdye_original_view_holder, parent, false);
                        return new PaletteViewHolder.OriginalViewHolder(view);
                    }
                },

        COLOR
                {
                    @Override
                    public PaletteViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent)
                    {
                        final View view = inflater.inflate(R.layout.face_swatch_hairdye_single_color_view_holder, parent, false);
                        return new PaletteViewHolder.ColorViewHolder(view);
                    }
                },
    }

    static class PaletteViewHolder extends SwatchListAdapter.BaseViewHolder
    {
        public PaletteViewHolder(View itemView)
        {
            super(itemView);
        }

        /**
         * Empty by default, so ORIGINAL rows keep their inflated layout unchanged.
         */
        void bind(final HairDyePaletteAdapter adapter, final PaletteItem item)
        {
        }

        private static class OriginalViewHolder extends PaletteViewHolder
        {
            public OriginalViewHolder(View itemView)
            {
                super(itemView);
            }
        }

        private static class ColorViewHolder extends PaletteViewHolder
        {
            final ImageView swatchView;

            public ColorViewHolder(View itemView)
            {
                super(itemView);
                swatchView = (ImageView) itemView.findViewById(R.id.face_swatch_hairdye_color_image_view);
            }

            @Override
            void bind(final HairDyePaletteAdapter adapter, final PaletteItem item)
            {
                // Cleared before the empty check so a recycled row never keeps the previous
                // palette's image, even when returning early.
                swatchView.setImageBitmap(null);

                if (item.getPalette().getColors().isEmpty())
                {
                    return;
                }

                // Only the first color's thumbnail is shown; palettes with several colors still
                // show one swatch.
                final PrimitiveColor color = item.getPalette().getColors().get(0);

                final String path = HairDyeFileCache.findThumbPath(color.getThumbnailKey(), color.getThumbnailSubKey());

                Glide.with(adapter.getActivity())
                    .load(path)
                    .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade())
                    .into(swatchView);
            }
        }
    }
}

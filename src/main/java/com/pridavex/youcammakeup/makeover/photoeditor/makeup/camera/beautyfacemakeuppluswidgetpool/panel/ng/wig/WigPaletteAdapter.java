/*
 * Shows each wig palette as a circular colour row with a fixed wig icon, tinted from the palette's
 * first colour at 80% opacity. There is one view type, so every position binds through the same
 * holder. toPaletteItems and createPaletteItem both wrap a palette in a plain PaletteItem.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.wig;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class WigPaletteAdapter extends SwatchListAdapter<SwatchListAdapter.PaletteItem, WigPaletteAdapter.WigColorViewHolder>
{
    public static class WigColorViewHolder extends SwatchListAdapter.BaseViewHolder
    {
        public WigColorViewHolder(View itemView)
        {
            super(itemView);
            // The icon is set once when the holder is created, so binds only change the colour.
            ImageView thumbView = (ImageView) findView(R.id.wig_thumb);
            thumbView.setImageResource(R.drawable.ym_panel_ic_wig);
        }

        @Override
        public final void setColors(List<YMKPrimitiveData.PrimitiveColor> colorList)
        {
            // An empty list sets nothing, leaving the view as it was last bound.
            if (!colorList.isEmpty()) {
                YMKPrimitiveData.PrimitiveColor c = colorList.get(0);
                // Only the first colour reaches the base class; any further colours are ignored.
                super.setColors(java.util.Collections.singletonList(c));

                // Example: 255 × 0.8 = 204, about 80% opacity.
                int alpha = Math.round(255 * 0.8f);

                // Set after super.setColors, so this translucent background is the last one
                // applied to colorView.
                colorView.setBackgroundColor(Color.argb(alpha, c.getRed(), c.getGreen(), c.getBlue()));
            }
        }
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<WigColorViewHolder> {
        COLOR {
            @Override
            public WigColorViewHolder createViewHolder(
                    LayoutInflater inflater, ViewGroup parent
            ) {
                View itemView = inflater.inflate(R.layout.item_bordered_circle_with_bar, parent, false);
                return new WigColorViewHolder(itemView);
            }
        };
    }

    WigPaletteAdapter(Activity activity)
    {
        super(activity,
              Arrays.asList(ViewType.values()));
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every position, including 0, is a colour row; this adapter has no NONE row.
        return ViewType.COLOR.ordinal();
    }

    @Override
    public SwatchListAdapter.PaletteItem createPaletteItem(SkuUnit2.Palette paletteItem)
    {
        return new SwatchListAdapter.PaletteItem(paletteItem);
    }

    /** One colour row per palette, in the palettes' order. */
    static List<SwatchListAdapter.PaletteItem> toPaletteItems(List<SkuUnit2.Palette> palettes)
    {
        List<SwatchListAdapter.PaletteItem> items = new ArrayList<>();
        for (SkuUnit2.Palette palette : palettes) {
            items.add(new SwatchListAdapter.PaletteItem(palette));
        }
        return items;
    }
}

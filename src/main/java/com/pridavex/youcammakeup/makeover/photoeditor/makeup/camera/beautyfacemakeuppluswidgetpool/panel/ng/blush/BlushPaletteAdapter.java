/*
 * Feeds the blush palette list: a fixed default "none" entry at the top, then one item per SKU
 * palette in input order. The ViewType constants serve as both the view types and the view holder
 * factories handed to the base adapter. getItemViewType returns a constant's ordinal, which
 * indexes that factory list, so the default position gets the NONE layout and every other position
 * gets COLOR.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.blush;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pf.common.utility.ListUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class BlushPaletteAdapter extends BasePaletteAdapter<SwatchListAdapter.PaletteItem, SwatchListAdapter.BaseViewHolder> {

    BlushPaletteAdapter(Activity activity, Iterable<SkuUnit2.Palette> palette) {
        // The factory list is in declaration order (NONE = 0, COLOR = 1), the same order the
        // ordinals returned by getItemViewType use, so reordering the constants keeps both sides
        // in step.
        super(activity, Arrays.asList(ViewType.values()));

        // The "none" entry comes first, followed by the palettes.
        List<SwatchListAdapter.PaletteItem> list = Collections.singletonList(defaultItem);
        // Because the default item is prepended, each palette ends up one position after its index
        // in the input. An empty palette iterable leaves only the "none" row.
        setItems(ListUtils.concat(list, toItems(palette)));
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position the base adapter reports as default uses the NONE layout. Every other
        // position is a palette swatch.
        ViewType viewType = isDefaultPosition(position) ?
                ViewType.NONE : ViewType.COLOR;

        return viewType.ordinal();
    }

    @Override
    public SwatchListAdapter.PaletteItem createItem(SkuUnit2.Palette palette) {
        return new SwatchListAdapter.PaletteItem(palette);
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
        NONE {
            @Override
            public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
                // NONE uses the passed inflater.
                return new SwatchListAdapter.BaseViewHolder(
                        inflater.inflate(R.layout.panel_item_blush_palette_none, parent, false));
            }

        },

        COLOR {
            @Override
            public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                // COLOR builds its inflater from the parent's context instead of using the passed
                // one.
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.panel_item_blush_palette, parent, false);

                return new SwatchListAdapter.BaseViewHolder(view);
            }
        },

        ;

    }
}

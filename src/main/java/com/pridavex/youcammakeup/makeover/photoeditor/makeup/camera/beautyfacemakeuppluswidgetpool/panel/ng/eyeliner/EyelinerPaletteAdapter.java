/*
 * Adapts a list of palettes for a selectable swatch row that starts with a default item, followed
 * by one PaletteItem per palette. View types come from the ViewType enum, whose ordinals pick the
 * holder factory for each position: the default position uses NONE and every other position uses
 * COLOR.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeliner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pf.common.utility.IterableUtils;

import java.util.Arrays;
import java.util.Collections;

class EyelinerPaletteAdapter extends BasePaletteAdapter<SwatchListAdapter.PaletteItem, SwatchListAdapter.BaseViewHolder>
{
    EyelinerPaletteAdapter(Activity activity, Iterable<SkuUnit2.Palette> palettes) {
        super(activity, Arrays.asList(ViewType.values()));

        // The default item is added first, so palette i sits at position i + 1; for example, three
        // palettes give four items, with the palettes at positions 1 to 3.
        setItems(IterableUtils.concat(Collections.singletonList(defaultItem), toItems(palettes)));
    }

    @Override
    public int getItemViewType(final int position)
    {
        // The returned ordinal has to match the factory's index in the list passed to super, which
        // holds because that list is ViewType.values() in declaration order.
        return (isDefaultPosition(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
    }

    @Override
    public SwatchListAdapter.PaletteItem createPaletteItem(SkuUnit2.Palette palette)
    {
        return new SwatchListAdapter.PaletteItem(palette);
    }

    /*package*/ enum ViewType implements SelectableAdapter.ViewHolderFactory<SwatchListAdapter.BaseViewHolder>
    {
        NONE {
            @Override
            public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent)
            {
                return new SwatchListAdapter.BaseViewHolder(inflater.inflate(R.layout.item_eyelashes_palette_adapter, parent, false));
            }
        },

        COLOR {
            @Override
            public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent)
            {
                // Inflates with the parent's context rather than the inflater passed in;
                // attachToRoot is false because RecyclerView attaches holder views itself.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mascara_palette_adapter, parent, false);
                return new SwatchListAdapter.BaseViewHolder(v);
            }
        }
    }
}

/*
 * Lists mascara palettes with the default entry first, followed by one PaletteItem per given
 * palette. The default position uses the eyelash palette layout, and every other position uses the
 * mascara colour layout. The view type id is the ViewType ordinal, which matches the factory list
 * given to the base class. Binding is left entirely to BasePaletteAdapter.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyelashes;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pf.common.utility.CollectionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class MascaraPaletteAdapter extends BasePaletteAdapter<SwatchListAdapter.PaletteItem, SwatchListAdapter.BaseViewHolder> {

    /**
     * Factories for the two row layouts. Both build a plain BaseViewHolder.
     */
    enum ViewType implements SelectableAdapter.ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {

        NONE {
            @Override
            public SwatchListAdapter.BaseViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new SwatchListAdapter.BaseViewHolder(inflater.inflate(R.layout.item_eyelashes_palette_adapter, parent, false));
            }
        },

        COLOR {
            @Override
            public SwatchListAdapter.BaseViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mascara_palette_adapter, parent, false);
                return new SwatchListAdapter.BaseViewHolder(view);
            }
        },

    }

    /**
     * An empty palette list still yields one row: the default item.
     */
    MascaraPaletteAdapter(@NonNull Activity activity, @NonNull List<SkuUnit2.Palette> items) {
        super(activity, Arrays.asList(ViewType.values()));

        setItems(CollectionUtils.concat(Collections.singletonList(defaultItem), toItems(items)));
    }

    @Override
    public int getItemViewType(int position) {
        // Only the default position gets NONE; every other position gets COLOR.
        return (isDefaultPosition(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
    }

    @NonNull
    @Override
    public SwatchListAdapter.PaletteItem createItem(@NonNull SkuUnit2.Palette palette) {
        // Wraps each palette in a PaletteItem and adds nothing else.
        return new SwatchListAdapter.PaletteItem(palette);
    }

}

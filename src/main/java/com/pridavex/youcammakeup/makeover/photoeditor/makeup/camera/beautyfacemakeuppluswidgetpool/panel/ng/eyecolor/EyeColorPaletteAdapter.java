/*
 * Shows eye colour palettes as circle swatches, with every position using the single COLOR view
 * type. Items are built by wrapping each SKU palette in this class's PaletteItem. canEditColor
 * treats any valid position as editable, since getItemViewType never returns another type.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyecolor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;

import java.util.Arrays;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

final class EyeColorPaletteAdapter extends SwatchListAdapter<SwatchListAdapter.PaletteItem, EyeColorPaletteAdapter.PaletteViewHolder> {

    public static class PaletteItem extends SwatchListAdapter.PaletteItem {
        public PaletteItem(SkuUnit2.Palette skuPalette) {
            super(skuPalette);
        }
    }

    public static class PaletteViewHolder extends SwatchListAdapter.BaseViewHolder {

        public PaletteViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public SwatchListAdapter.PaletteItem createItem(SkuUnit2.Palette skuPalette) {
        // Delegates so that createItem and createPaletteItem produce the same item class.
        return createPaletteItem(skuPalette);
    }

    public EyeColorPaletteAdapter(final Activity activity) {
        super(activity, Arrays.asList(ViewType.values()));
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, the ordinal of the only constant, so every row reports the same view type.
        return ViewType.COLOR.ordinal();
    }

    /** Every listed colour (all rows are colours here) takes the user's picked colours. */
    boolean canEditColor(int position) {
        return isValidPosition(position);
    }

    public EyeColorPaletteAdapter.PaletteItem createPaletteItem(SkuUnit2.Palette skuPalette) {
        return new EyeColorPaletteAdapter.PaletteItem(skuPalette);
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<EyeColorPaletteAdapter.PaletteViewHolder> {
        COLOR {
            @Override
            public EyeColorPaletteAdapter.PaletteViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                // Uses the parent's context rather than the inflater argument, with attachToRoot
                // false.
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.beauty_mode_palette_circle_item_view, parent, false);
                return new EyeColorPaletteAdapter.PaletteViewHolder(view);
            }
        };
    }
}

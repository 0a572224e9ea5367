/*
 * Shows the eyebrow colour palettes as a row of swatches with a default cell. The constructor
 * registers both view types and hands the SKU palettes to the inherited setPalettes, while
 * createPaletteItem wraps each SKU palette as a shared colour palette item. getItemViewType picks
 * the plain default layout for the default position and the circle swatch layout for every other
 * position.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyebrows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ColorPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;

import java.util.Arrays;
import java.util.List;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

class EyebrowsPaletteAdapter extends BasePaletteAdapter<SwatchListAdapter.PaletteItem, SwatchListAdapter.BaseViewHolder> {
    EyebrowsPaletteAdapter(Activity activity, List<SkuUnit2.Palette> skuPalettes) {
        super(activity, Arrays.asList(ViewType.values()));
        setPalettes(skuPalettes);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns NONE's ordinal 0 for the default position and COLOR's ordinal 1 otherwise; these
        // numbers follow the declaration order in ViewType, so reordering the constants changes
        // them.
        ViewType type = isDefaultPosition(position) ? ViewType.NONE : ViewType.COLOR;
        return type.ordinal();
    }

    @Override
    public SwatchListAdapter.PaletteItem createPaletteItem(SkuUnit2.Palette skuPalette) {
        // Wraps each SKU palette in the shared colour palette item type rather than a class of its
        // own.
        return new ColorPaletteAdapter.PaletteItem(skuPalette);
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
        NONE {
            @Override
            public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                // Unlike COLOR, this uses the inflater passed in; both inflate with attachToRoot
                // false.
                return new SwatchListAdapter.BaseViewHolder(layoutInflater.inflate(R.layout.default_item_view, parent, false));
            }
        },
        COLOR {
            @Override
            public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.beauty_mode_palette_circle_item_view, parent, false);
                return new SwatchListAdapter.BaseViewHolder(view);
            }
        };
    }
}

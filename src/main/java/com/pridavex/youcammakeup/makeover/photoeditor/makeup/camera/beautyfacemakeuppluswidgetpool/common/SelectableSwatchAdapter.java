package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.app.Activity;

import java.util.List;

/**
 * A list of swatches (palettes) of several row types, one of which can be selected.
 */
public abstract class SelectableSwatchAdapter<ITEM extends SwatchListAdapter.PaletteItem, VH extends AiProductPanel.PatternItemHolder>
        extends SubPaletteAdapter<ITEM, VH> {

    public SelectableSwatchAdapter(Activity activity, List<? extends MultiTypeAdapter.ViewHolderFactory<VH>> types) {
        super(activity, MultiTypeAdapter.toFactories(types));
    }

    /** Binds one row; subclasses add their data after calling super. */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setSelected(isItemSelected(position));
    }

    /** Redraws all rows after items were added or removed. */
    public void refresh() {
        refreshData();
    }
}

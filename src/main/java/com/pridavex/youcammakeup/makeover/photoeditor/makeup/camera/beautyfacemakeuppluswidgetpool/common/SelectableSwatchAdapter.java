package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * A list of swatches (palettes) of several row types, one of which can be selected.
 */
public abstract class SelectableSwatchAdapter<ITEM extends SwatchListAdapter.PaletteItem, VH extends SelectableAdapter.ViewHolder>
        extends ItemAdapter<ITEM, VH> {

    public SelectableSwatchAdapter(Activity activity, List<? extends MultiTypeAdapter.ViewHolderFactory<VH>> types) {
        super(activity, MultiTypeAdapter.toFactories(types));
    }

    /** Binds one row; subclasses add their data after calling super. */
    public void onBindViewHolder(VH holder, int position) {
        bindViewHolder(holder, position);
        holder.itemView.setSelected(isItemSelected(position));
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((VH) holder, position);
    }

    /** Redraws all rows after items were added or removed. */
    public void refresh() {
        refreshData();
    }
}

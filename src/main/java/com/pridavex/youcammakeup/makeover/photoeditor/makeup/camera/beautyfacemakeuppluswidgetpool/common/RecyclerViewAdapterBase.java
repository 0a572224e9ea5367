package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.app.Activity;

import java.util.List;

/**
 * Selectable adapter whose row count comes from its data; subclasses report the count and call
 * {@link #refreshData()} after the data changes.
 */
public abstract class RecyclerViewAdapterBase<VH extends SelectableAdapter.ViewHolder> extends SelectableAdapter<VH> {

    public RecyclerViewAdapterBase(Activity activity, List<? extends ViewHolderFactory<VH>> factories) {
        super(activity, factories);
    }

    public abstract int getDataItemCount();

    /** The number of data rows, as {@link #getDataItemCount()}. */
    public int getDataCount() {
        return getDataItemCount();
    }

    @Override
    public int getItemCount() {
        return getDataItemCount();
    }

    /** Redraws every row after the data set changed. */
    public void refreshData() {
        notifyDataSetChanged();
    }
}

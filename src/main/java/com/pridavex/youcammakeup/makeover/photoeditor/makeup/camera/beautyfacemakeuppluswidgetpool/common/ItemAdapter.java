package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.app.Activity;

import com.pf.common.utility.Log;

import java.util.Collections;
import java.util.List;

/**
 * Adapter over a replaceable item list; positions index straight into that list.
 */
public class ItemAdapter<ITEM extends ItemAdapter.AdapterItem, VH extends RecyclerViewAdapterBase.ViewHolder> extends RecyclerViewAdapterBase<VH> {
    protected List<? extends ITEM> items;

    public ItemAdapter(Activity activity, List<? extends RecyclerViewAdapterBase.ViewHolderFactory<VH>> factories) {
        this(activity, factories, Collections.emptyList());
    }

    public ItemAdapter(Activity activity, List<? extends RecyclerViewAdapterBase.ViewHolderFactory<VH>> factories, List<? extends ITEM> items) {
        super(activity, factories);
        this.items = items;
    }

    public final void setItems(List<? extends ITEM> items) {
        // Only logs when a non-empty list is replaced; the replacement still happens.
        if (!this.items.isEmpty()) {
            Log.d("ListRecyclerViewAdapter", "CAUTION: Reusing Adapter instances is considered a bad practice because it is error prone.\nSupporting of this usage is subject to be removed in near future.");
        }

        // The list is held as given, not copied, so later outside changes show up in the adapter.
        this.items = items;
        this.refreshData();
    }

    /** Runs the trigger on a tap of any row. */
    public final void setTrigger(SelectableAdapter.Trigger trigger) {
        setClickListenerForAll(trigger);
    }

    /** Runs the trigger on a tap of a row of the view type. */
    public void setTrigger(int viewType, SelectableAdapter.Trigger trigger) {
        setClickListener(viewType, trigger);
    }

    /** Selects the row at the position, in place of the row selected before. */
    public final boolean select(int position) {
        return setSelectedPosition(position);
    }

    public final ITEM getItem(int position) {
        return (ITEM) (this.items.get(position));
    }

    @Override
    public final int getDataItemCount() {
        return this.items.size();
    }

    /**
     * Throws if nothing is selected, since position -1 is passed straight to the list.
     */
    public final ITEM getSelectedItem() {
        return this.getItem(this.getSelectedPosition());
    }

    public void removeItem(int position) {
        // The default empty list is immutable, so removal works only after setItems supplied a
        // mutable list.
        this.items.remove(position);
        this.refreshData();
    }

    public interface AdapterItem {
        /** The row type the item is shown with; 0 for adapters with one row type. */
        default int getViewType() {
            return 0;
        }
    }
}

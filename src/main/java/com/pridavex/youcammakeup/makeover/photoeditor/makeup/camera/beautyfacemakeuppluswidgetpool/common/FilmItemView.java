package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.app.Activity;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit;

import java.util.List;

/**
 * A film strip of SKU sets: the {@link SkuSetAdapter} with per-row binding and refresh.
 */
public abstract class FilmItemView<ITEM extends FilmItemView.Item, VH extends FilmItemView.ViewHolder> extends SkuSetAdapter<ITEM, VH> {

    public FilmItemView(Activity activity, List<? extends RecyclerViewAdapterBase.ViewHolderFactory<VH>> factories) {
        super(activity, factories);
    }

    @Override
    public void bindViewHolder(VH holder, int position) {
        super.bindViewHolder(holder, position);
        bindItem(holder, position);
    }

    /** Binds one row; subclasses add their own data after calling super. */
    public void bindItem(VH holder, int position) {
    }

    public final ITEM itemAt(int position) {
        return getItem(position);
    }

    /** Rebinds one row after its item changed. */
    public final void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public static class ViewHolder extends SkuSetAdapter.SkuSetViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class Item extends SkuSetAdapter.SkuSetItem {
        public Item() {
            super();
        }

        public Item(SkuSetUnit.SkuSetWrapper wrapper) {
            super(wrapper);
        }
    }
}

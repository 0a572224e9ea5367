/*
 * Lists SKU sets, each row wrapping one SkuSetWrapper and identified by that SKU set's guid.
 * findPosition uses the guid to map a wrapper back to its row.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.app.Activity;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit;

import java.util.List;

public abstract class SkuSetAdapter<ITEM extends SkuSetAdapter.SkuSetItem, VH extends SkuSetAdapter.SkuSetViewHolder> extends ItemAdapter<ITEM, VH> {
    public SkuSetAdapter(Activity activity, List<? extends RecyclerViewAdapterBase.ViewHolderFactory<VH>> factories) {
        super(activity, factories);
    }

    public int findPosition(SkuSetUnit.SkuSetWrapper wrapper) {
        for(int position = 0; position < this.items.size(); ++position) {
            // Rows are matched by equal guid strings, not by wrapper identity; the first match
            // wins, and -1 means no row has the guid.
            if (this.items.get(position).getId().equals(wrapper.getSkuSet().getGuid())) {
                return position;
            }
        }

        return -1;
    }

    public static class SkuSetViewHolder extends RecyclerViewAdapterBase.ViewHolder {
        public SkuSetViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class SkuSetItem implements ItemAdapter.AdapterItem {
        /**
         * Shared placeholder row backed by SkuSetWrapper.NONE, the same wrapper the no-argument
         * constructor uses.
         */
        public static final SkuSetItem EMPTY = new SkuSetItem();
        private final SkuSetUnit.SkuSetWrapper wrapper;

        public SkuSetItem() {
            this.wrapper = SkuSetUnit.SkuSetWrapper.NONE;
        }

        public SkuSetItem(SkuSetUnit.SkuSetWrapper wrapper) {
            this.wrapper = wrapper;
        }

        public String getId() {
            // Read through the wrapper on each call, so it follows whatever guid the wrapped SKU
            // set reports.
            return this.wrapper.getSkuSet().getGuid();
        }

        public SkuSetUnit.SkuSetWrapper getWrapper() {
            return this.wrapper;
        }

        /** Guid of the SKU the set belongs to. */
        public String getSkuGuid() {
            return this.wrapper.getSkuSet().getSkuGuid();
        }
    }
}

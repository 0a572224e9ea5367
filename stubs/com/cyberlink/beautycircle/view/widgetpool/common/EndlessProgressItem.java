// Stand-in for the maker's community library (com.cyberlink.beautycircle.view.widgetpool.common):
// the row at the end of an endless list shown while the next page loads.
package com.cyberlink.beautycircle.view.widgetpool.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

public class EndlessProgressItem extends AbstractFlexibleItem<RecyclerView.ViewHolder> {
    @Override
    public int getLayoutRes() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        ((TextView) holder.itemView).setText("\u2026");
    }
}

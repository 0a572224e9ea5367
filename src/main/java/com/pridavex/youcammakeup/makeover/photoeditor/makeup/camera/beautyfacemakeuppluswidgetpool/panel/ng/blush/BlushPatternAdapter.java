/*
 * Fills a RecyclerView with blush patterns, all sharing one row type. The constructor wraps each
 * SKU pattern in a PatternItem in iteration order and passes the list to the base adapter. On
 * bind, the base adapter fills the row first, and then the item's trigger is copied onto the
 * holder.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.blush;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class BlushPatternAdapter extends BasePatternAdapter<BlushPatternAdapter.PatternItem, BlushPatternAdapter.PatternViewHolder> {
    public BlushPatternAdapter(Fragment fragment, RecyclerView patternParentView, Iterable<SkuUnit2.Pattern2> pattern) {
        super(fragment, patternParentView, Arrays.asList(ViewType.values()));
        // Built in the iterable's order. An empty iterable gives an adapter with no rows.
        final List<BlushPatternAdapter.PatternItem> patternItems = new ArrayList<>();
        for (SkuUnit2.Pattern2 p : pattern) {
            patternItems.add(new BlushPatternAdapter.PatternItem(p));
        }
        setItems(patternItems);
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Runs after the base binding, so the trigger is set on a holder that is already filled
        // for this position.
        holder.setTrigger(getItem(position).getTrigger());
    }

    @Override
    protected int getLayoutResId() {
        return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports PATTERN's ordinal, 0, which indexes the only factory in the list
        // passed to super.
        return ViewType.PATTERN.ordinal();
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<PatternViewHolder> {
        PATTERN {
            @Override
            public PatternViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                // Inflates from the parent's context rather than the passed inflater. attachToRoot
                // is false so the RecyclerView attaches the row.
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.panel_item_blush_pattern, parent, false);

                return new PatternViewHolder(view);
            }
        }
    }

    /**
     * Narrows the base holder type so the adapter's generics and the factory agree.
     */
    public static class PatternViewHolder extends BasePatternAdapter.ViewHolder {
        PatternViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Narrows the base item type to this adapter's generic parameter.
     */
    public static final class PatternItem extends BasePatternAdapter.PatternItem {
        PatternItem(SkuUnit2.Pattern2 pattern) {
            super(pattern);
        }
    }
}

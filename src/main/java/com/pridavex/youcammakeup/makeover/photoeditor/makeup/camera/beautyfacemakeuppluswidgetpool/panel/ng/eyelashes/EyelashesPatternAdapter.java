/*
 * Backs the eyelash pattern list. Each Pattern2 becomes a PatternItem, and buildItems puts the
 * adapter's default item in front of them. Rows use two view types whose ordinals serve as view
 * type ids. The default position gets the NONE layout only when its item exists and has valid
 * data; every other case gets PATTERN. Binding runs the base adapter's bind first and then sets
 * the row's trigger from its item.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyelashes;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class EyelashesPatternAdapter extends ItemAdapter2<EyelashesPatternAdapter.PatternItem, EyelashesPatternAdapter.PatternViewHolder> {

    static class PatternItem extends BasePatternAdapter.PatternItem {

        PatternItem() {
        }

        PatternItem(@NonNull SkuUnit2.Pattern2 pattern) {
            super(pattern);
        }

    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<PatternViewHolder> {
        NONE {
            @Override
            public PatternViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eyelashes_pattern_adapter_2, parent, false);
                return new PatternViewHolder(view);
            }
        },

        PATTERN {
            @Override
            public PatternViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eyelashes_pattern_adapter, parent, false);
                return new PatternViewHolder(view);
            }
        }
    }

    /**
     * Hands both view types to the base class in declaration order, matching the ordinals used as
     * view type ids.
     */
    EyelashesPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    /**
     * Goes through newPatternItem, so overriding that method changes the items made here and in
     * buildItems alike.
     */
    @Override
    protected PatternItem createItem(SkuUnit2.Pattern2 pattern) {
        return newPatternItem(pattern);
    }

    @NonNull
    List<PatternItem> buildItems(@NonNull List<SkuUnit2.Pattern2> dataSet) {
        // A raw list lets the default item and the new items be added together. An empty dataSet
        // gives a one-item list holding only the default.
        List list = new ArrayList<>();
        list.add(defaultItem);
        for (SkuUnit2.Pattern2 data : dataSet) {
            list.add(newPatternItem(data));
        }
        return list;
    }

    @NonNull
    protected PatternItem newPatternItem(@NonNull SkuUnit2.Pattern2 pattern) {
        return new PatternItem(pattern);
    }

    @Override
    public void bindViewHolder(PatternViewHolder holder, int position) {
        super.bindViewHolder(holder, position);

        PatternItem item = getItem(position);
        // Set after the base bind, so the trigger reflects this row's item.
        holder.setTrigger(item.getTrigger());
    }

    /** Drops the accessibility focus the list keeps on a row. */
    void clearFocus() {
        // Passes -1, a position no row has.
        setAccessibilityFocusPosition(-1);
    }

    @Override
    protected int getLayoutResId() {
        return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getItemViewType(int position) {
        // A null item or invalid data falls back to PATTERN even at the default position. For
        // example, a default item whose data is not valid is drawn with the PATTERN layout.
        if (getItem(position) != null && getItem(position).getData().isValid()) {
            return (isDefaultPosition(position) ? ViewType.NONE : ViewType.PATTERN).ordinal();
        } else {
            return ViewType.PATTERN.ordinal();
        }
    }

    static class PatternViewHolder extends BasePatternAdapter.ViewHolder {
        PatternViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

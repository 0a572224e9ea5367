/*
 * Lists face-contour patterns in a RecyclerView through ItemAdapter2, with a single PATTERN row
 * kind built by the ViewType enum. setPatterns wraps each SkuUnit2.Pattern2 in a
 * BasePatternAdapter.PatternItem and hands the whole list to setItems. bindViewHolder lets the
 * base class bind a row first and then copies that item's trigger onto the holder.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContourPatternAdapter extends ItemAdapter2<BasePatternAdapter.PatternItem, BasePatternAdapter.ViewHolder> {
    ContourPatternAdapter(Fragment fragment, RecyclerView recyclerView) {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));
    }

    @Override
    protected int getLayoutResId() {
        return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the one row kind, whose ordinal is 0, matching the single factory
        // passed to the base adapter.
        return ViewType.PATTERN.ordinal();
    }

    @Override
    protected BasePatternAdapter.PatternItem createItem(SkuUnit2.Pattern2 pattern) {
        return null;
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<BasePatternAdapter.ViewHolder> {
        PATTERN {
            @Override
            public BasePatternAdapter.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                return new BasePatternAdapter.ViewHolder(layoutInflater.inflate(R.layout.item_contour_pattern_adapter, viewGroup, false));
            }
        }
    }

    /**
     * Keeps the iteration order. For example, three patterns give three PatternItems at positions
     * 0 to 2, passed in one setItems call; an empty iterable passes an empty list.
     */
    public final void setPatterns(Iterable<SkuUnit2.Pattern2> iterable) {
        List arrayList = new ArrayList<>();
        for (SkuUnit2.Pattern2 pattern : iterable) {
            arrayList.add(new BasePatternAdapter.PatternItem(pattern));
        }
        setItems(arrayList);
    }

    @Override
    public void bindViewHolder(BasePatternAdapter.ViewHolder viewHolder, int i) {
        // The base binding runs first, and then the trigger of the item at the same position is
        // set on the holder.
        super.bindViewHolder(viewHolder, i);
        viewHolder.setTrigger(getItem(i).getTrigger());
    }
}

/*
 * Shows a list of patterns as thumbnails in a selectable list, with one PatternItem for each
 * Pattern2, in the order given. Every position uses the single PATTERN view type. When a row is
 * bound, the base adapter binds it first and the holder then sets the pattern's thumbnail. Opening
 * the shop leaves the base adapter's edit mode.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeliner;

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

class EyelinerPatternAdapter extends BasePatternAdapter<EyelinerPatternAdapter.PatternItem, EyelinerPatternAdapter.PatternViewHolder>
{
    EyelinerPatternAdapter(
            Fragment fragment,
            RecyclerView recyclerView, List<SkuUnit2.Pattern2> patterns)
    {
        super(fragment, recyclerView, Arrays.asList(ViewType.values()));

        List<PatternItem> items = new ArrayList<>();

        // Items are built in list order, so position i shows patterns.get(i); an empty list gives
        // an adapter with no items.
        for (SkuUnit2.Pattern2 pattern : patterns) {
            items.add(new PatternItem(pattern));
        }

        setItems(items);
    }

    @Override
    public void onBindItem(PatternViewHolder holder, int position)
    {
        // The base class binds the row first, and then the thumbnail is set from the pattern of
        // the item at the same position.
        super.onBindItem(holder, position);

        holder.bindPattern(getItem(position).getPattern());
    }

    @Override
    protected int getLayoutResId()
    {
        return ViewType.PATTERN.ordinal();
    }

    @Override
    public int getItemViewType(final int position)
    {
        // Every row uses PATTERN, whose ordinal 0 is the index of the only factory in the list
        // passed to super.
        return ViewType.PATTERN.ordinal();
    }

    /*package*/ static class PatternViewHolder extends BasePatternAdapter.ViewHolder
    {
        PatternViewHolder(View itemView)
        {
            super(itemView);
        }

        /** Shows the pattern's thumbnail. */
        void bindPattern(SkuUnit2.Pattern2 pattern)
        {
            // A pattern without data passes null to setThumbnail, so getImagePath is never called
            // on a null value.
            setThumbnail(pattern.getData() == null ? null : pattern.getData().getImagePath());
        }
    }

    /*package*/ static class PatternItem extends BasePatternAdapter.PatternItem
    {
        PatternItem(SkuUnit2.Pattern2 pattern)
        {
            super(pattern);
        }
    }

    /*package*/ enum ViewType implements SelectableAdapter.ViewHolderFactory<PatternViewHolder>
    {
        PATTERN {
            @Override
            public PatternViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent)
            {
                // attachToRoot is false because RecyclerView attaches holder views itself; the
                // view is inflated with the parent's context rather than the inflater passed in.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eyelashes_pattern_adapter, parent, false);
                return new PatternViewHolder(v);
            }
        },
    }

    /** Going to the shop ends the delete (edit) mode of the list. */
    void onShopOpened()
    {
        exitEditMode();
    }
}

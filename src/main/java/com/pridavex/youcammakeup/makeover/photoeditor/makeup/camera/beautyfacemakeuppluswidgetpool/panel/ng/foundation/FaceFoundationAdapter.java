/*
 * Supplies the foundation swatch list, giving the default position a "no foundation" row and every
 * other position a colour swatch built from a SwatchListAdapter.PaletteItem per palette. Binding
 * and the main selection come from BasePaletteAdapter. This class adds a local position that can
 * keep the selected row from looking activated.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.foundation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;

import java.util.Arrays;

class FaceFoundationAdapter extends BasePaletteAdapter<SwatchListAdapter.PaletteItem, FaceFoundationAdapter.FoundationViewHolder>
{
    /**
     * -1 never equals a real adapter position, so no row is held inactive.
     */
    private int selectedPosition = -1;

    FaceFoundationAdapter(final Activity activity)
    {
        // getItemViewType returns ordinals of these constants, so the factory list is passed in
        // enum declaration order.
        super(activity, Arrays.asList(ViewType.values()));
    }

    @Override
    public int getItemViewType(final int position)
    {
        return isDefaultPosition(position)
            ? ViewType.NONE.ordinal()
            : ViewType.COLOR.ordinal();
    }

    @Override
    public SwatchListAdapter.PaletteItem createPaletteItem(final SkuUnit2.Palette p)
    {
        return new SwatchListAdapter.PaletteItem(p);
    }

    @Override
    public void onBindItem(final FoundationViewHolder holder, final int position)
    {
        // The base binding runs first; the activated state set below overrides whatever it left.
        // Example: with base selection 3 and this.selectedPosition 3, row 3 is not activated, but
        // with this.selectedPosition -1 it is.
        super.onBindItem(holder, position);

        // the selected item is shown activated unless its position was marked to stay inactive
        holder.itemView.setActivated(position == getSelectedPosition() && position != this.selectedPosition);
    }

    final void setSelectedPosition(final int position, final boolean applyImmediate)
    {
        // Only an immediate apply stores the position. Example: setSelectedPosition(4, true) keeps
        // row 4 inactive while selected, and setSelectedPosition(4, false) stores -1, so the
        // selected row shows activated again.
        this.selectedPosition = applyImmediate ? position : -1;
    }

    /** Puts every swatch back to its palette's colours, dropping colours picked by hand. */
    void resetColors()
    {
        for (int i = 0; i < getDataItemCount(); i++) {
            // Only data items are walked, bounded by getDataItemCount, and refreshData runs once
            // after all of them.
            getItem(i).refresh();
        }
        refreshData();
    }

    /** Redraws the row after the intensity mode (bar shown or not) of the selection changed. */
    void updateIntensityMode(final int position, final boolean showIntensityBar)
    {
        notifyItemChanged(position);
    }

    /**
     * Each constant inflates its own row layout with attachToRoot false, so the returned view is
     * the row itself rather than the parent.
     */
    enum ViewType implements SelectableAdapter.ViewHolderFactory<FoundationViewHolder>
    {
        NONE
        {
            @Override
            public FoundationViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent)
            {
                return new FoundationViewHolder(inflater.inflate(
                        R.layout.foundation_swatch_list__item_no_foundation,
                        parent,
                        false));
            }
        },
        COLOR
        {
            @Override
            public FoundationViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent)
            {
                return new FoundationViewHolder(inflater.inflate(
                        R.layout.foundation_swatch_list__item_color,
                        parent,
                        false));
            }
        },
        ;
    }

    public static class FoundationViewHolder extends SwatchListAdapter.BaseViewHolder
    {
        public FoundationViewHolder(final View itemView)
        {
            super(itemView);
        }

        @Override
        protected int getDefaultColor()
        {
            // The colour is looked up from the row's context resources on every call.
            return itemView.getContext().getResources().getColor(R.color.grey_60);
        }
    }
}

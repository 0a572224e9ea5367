/*
 * Shows the colors of one panel's entries as swatches in a list. The item count and each
 * position's color list both come from the PanelData given at construction. Each row is a
 * ColorViewHolder that paints one to four colors into a MultiColorView. There is a single view
 * type, so every row uses the same layout with its indicator hidden, and clicks are wired through
 * the base adapter's listener for that type.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.accessory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Arrays;
import java.util.List;

import w.MultiColorView;

final class AccessoryColorAdapter extends SelectableAdapter<AccessoryColorAdapter.ColorViewHolder> {
    /**
     * COLOR is the only constant, so its ordinal 0 matches its index in the factory list passed to
     * the base constructor, since values() returns constants in declaration order.
     */
    enum ViewType implements SelectableAdapter.ViewHolderFactory<ColorViewHolder> {
        COLOR {
            @Override
            public ColorViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                // Inflates from the parent's context rather than the given inflater; attachToRoot
                // is false because the list attaches the row itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mascara_palette_adapter, parent, false);
                return new ColorViewHolder(view);
            }
        }
    }

    /**
     * Supplies both getItemCount and the colors bound at each position, so bound positions stay
     * within panelData.getCount().
     */
    private final PanelDataCenter.PanelData panelData;

    AccessoryColorAdapter(final Activity activity, final PanelDataCenter.PanelData panelData) {
        super(activity, Arrays.asList(ViewType.values()));
        this.panelData = panelData;
    }

    @Override
    public void bindViewHolder(final ColorViewHolder holder, final int position) {
        super.bindViewHolder(holder, position);

        // The click trigger is set on every bind, so a recycled holder always takes the listener
        // for its current view type.
        holder.setClickTrigger(getClickListener(holder.getItemViewType()));
        holder.bindColors(panelData.getItem(position).getColors());
    }

    int findColorIndex(final YMKPrimitiveData.Mask selectingItem) {
        return TemplateUtils.findColorIndex(panelData, selectingItem);
    }

    @Override
    public int getItemViewType(final int position) {
        return ViewType.COLOR.ordinal();
    }

    public PanelDataCenter.PanelData getPanelData() {
        return panelData;
    }

    @Override
    public int getItemCount() {
        return panelData.getCount();
    }

    public static class ColorViewHolder extends SelectableAdapter.ViewHolder {
        private final MultiColorView colorView;

        public ColorViewHolder(final View itemView) {
            super(itemView);
            colorView = (MultiColorView) itemView.findViewById(R.id.colorView);
            itemView.findViewById(R.id.indicatorView).setVisibility(View.GONE);
        }

        public final void bindColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
            // Picks how to draw by list size: one color fills the background, and two to four go
            // to setColors, with three taking an extra 0.8f argument. Any other size, including an
            // empty list, sets background 0, which is transparent; a null list throws at size().
            if (colors.size() == 1) {
                YMKPrimitiveData.PrimitiveColor color = colors.get(0);
                colorView.setBackgroundColor(color.getValue());
            } else if (colors.size() == 2) {
                YMKPrimitiveData.PrimitiveColor color = colors.get(0);
                YMKPrimitiveData.PrimitiveColor color2 = colors.get(1);
                colorView.setColors(color.getValue(), color2.getValue());
            } else if (colors.size() == 3) {
                YMKPrimitiveData.PrimitiveColor color = colors.get(0);
                YMKPrimitiveData.PrimitiveColor color2 = colors.get(1);
                YMKPrimitiveData.PrimitiveColor color3 = colors.get(2);
                colorView.setColors(color.getValue(), color2.getValue(), color3.getValue(), 0.8f);
            } else if (colors.size() == 4) {
                YMKPrimitiveData.PrimitiveColor color = colors.get(0);
                YMKPrimitiveData.PrimitiveColor color2 = colors.get(1);
                YMKPrimitiveData.PrimitiveColor color3 = colors.get(2);
                YMKPrimitiveData.PrimitiveColor color4 = colors.get(3);
                colorView.setColors(color.getValue(), color2.getValue(), color3.getValue(), color4.getValue());
            } else {
                colorView.setBackgroundColor(0);
            }
        }
    }
}

/*
 * Adapts the available eyebrow pattern sources into list cells for the EYE_BROW mode. loadItems
 * collects the mode's ids, looks each one up in PanelDataCenter, keeps only sources that exist and
 * report themselves available, and wraps each in a ColorSelectionItem. getItemViewType reports
 * PATTERN for every position, so new cells are PatternItemView, which inflates the same layout as
 * a plain ColorSelection. getView then sets the cell's position tag, thumbnail and badge.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.List;

class LiveEyebrowPatternAdapter extends BeautyModePanelAdapter {

    enum ViewType {
        ORIGINAL,
        PATTERN
    }

    public LiveEyebrowPatternAdapter(Activity activity) {
        super(activity, BeautyMode.EYE_BROW);
    }

    @Override
    public int getViewTypeCount() {
        // The declared count is two, equal to the enum size, even though getItemViewType returns
        // only the PATTERN ordinal.
        return ViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return ViewType.PATTERN.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        final ColorSelection itemView;
        if (convertView != null) {
            // A recycled view is used as it is, since the list returns only views created for the
            // same reported type.
            itemView = (ColorSelection) convertView;
        }
        else {
            if (type == ViewType.ORIGINAL.ordinal()) {
                itemView = new OriginalItemView(context);
            }
            else {
                itemView = new PatternItemView(context);
            }
        }

        itemView.setTag(position);
        itemView.loadImage(pageController, getItemData(position).thumbnailPath);
        itemView.setBadgeVisible(getItemData(position).showBadge);
        return itemView;
    }

    @Override
    protected void loadItems() {
        // Unlike the eye-contact adapter, no leading entry is added and the base loading is not
        // called, so the list holds only the looked-up sources.
        List<String> items = collectModeIds(mode);

        // append pattern items
        for (int i = 0; i < items.size(); i++) {
            YMKPrimitiveData.ColorSourceInfo eyebrowSourceInfo = PanelDataCenter.getSourceInfo(items.get(i));
            // For example, given ids a, b and c, where b has no source info and c is unavailable,
            // only a's item is added, so it takes position 0.
            if (eyebrowSourceInfo != null && eyebrowSourceInfo.getAvailability().isAvailable()) {
                this.items.add(new ColorSelection.ColorSelectionItem(eyebrowSourceInfo));
            }
        }
    }

    private static class OriginalItemView extends ColorSelection {
        public OriginalItemView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_live_eyebrow_pattern_adapter;
        }
    }

    private static class PatternItemView extends ColorSelection {
        public PatternItemView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            // Uses the base cell layout, so pattern cells look the same as plain ColorSelection
            // cells.
            return R.layout.layout_color_selection;
        }
    }
}

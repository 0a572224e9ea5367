/*
 * Builds a list adapter for eye-contact patterns whose first entry is a fixed null item and whose
 * remaining entries come from the base BeautyModePanelAdapter loading for the given mode. Position
 * 0 is drawn with a NullItemView and all other positions with a PatternItemView; both are
 * ColorSelection cells that differ only in the layout they inflate. getView reuses convertView
 * when one is given, then sets the position tag, thumbnail and badge from the item data.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class LiveEyeContactPatternAdapter extends BeautyModePanelAdapter {

    enum ViewType {
        NULL,
        PATTERN
    }

    public LiveEyeContactPatternAdapter(Activity activity, BeautyMode beautyMode) {
        super(activity, beautyMode);
    }

    @Override
    protected void loadItems() {
        // The null item is added before the base items so that it sits at position 0, which
        // getItemViewType maps to NULL.
        items.add(NullItemView.NULL_ITEM);
        super.loadItems();
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0 ? ViewType.NULL : ViewType.PATTERN).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        final ColorSelection itemView;
        if (convertView != null) {
            // A recycled view is used as it is. Because two view types are reported, the list
            // hands back only a view created for the same type at this position.
            itemView = (ColorSelection) convertView;
        }
        else {
            if (type == ViewType.NULL.ordinal()) {
                itemView = new NullItemView(context);
            }
            else {
                itemView = new PatternItemView(context);
            }
        }

        itemView.setTag(position);
        // The null entry goes through the same image and badge binding as pattern entries, using
        // the values held by NULL_ITEM.
        itemView.loadImage(pageController, getItemData(position).thumbnailPath);
        itemView.setBadgeVisible(getItemData(position).showBadge);
        return itemView;
    }

    private static class NullItemView extends ColorSelection {
        /**
         * One shared static instance built from ColorSourceInfo.EMPTY, so every adapter instance
         * adds the same null item object.
         */
        public static final ColorSelectionItem NULL_ITEM = new ColorSelectionItem(YMKPrimitiveData.ColorSourceInfo.EMPTY);

        public NullItemView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_live_eye_contact_pattern_adapter;
        }
    }

    private static class PatternItemView extends ColorSelection {
        public PatternItemView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_live_eye_contact_pattern_adapter_2;
        }
    }
}

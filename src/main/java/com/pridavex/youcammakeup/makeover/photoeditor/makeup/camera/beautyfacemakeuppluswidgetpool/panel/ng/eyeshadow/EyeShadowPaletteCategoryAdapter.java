/*
 * Supplies the row of eye shadow palette categories. It builds a fixed list once in the
 * constructor, binds each row's thumbnail, label and hidden badge, and lets callers map between
 * categories and positions. The single view type CATEGORY inflates every row. The favorite row is
 * added only when custom eye shadow data exists, so the positions of the color-count categories
 * depend on it, and callers look categories up through findPosition rather than by fixed index.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.MultiTypeAdapter;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class EyeShadowPaletteCategoryAdapter extends ItemAdapter<EyeShadowPaletteCategoryAdapter.CategoryItem, EyeShadowPaletteCategoryAdapter.CategoryViewHolder> {

    EyeShadowPaletteCategoryAdapter(Activity activity) {
        // The adapter has one view holder factory, so every row uses the CATEGORY layout.
        super(activity, MultiTypeAdapter.toFactories(Collections.singletonList(ViewType.CATEGORY)));

        List<CategoryItem> items = new ArrayList<>();
        // FAVORITE is listed first, and only when custom eye shadow items exist. The color-count
        // categories then follow from five down to one, so COLOR_5 sits at position 1 with
        // favorites and at position 0 without them.
        if (PanelDataCenter.hasItems(BeautyMode.EYE_SHADOW, YMKPrimitiveData.SourceType.CUSTOM)) {
            items.add(new CategoryItem(EyeShadowPanel.PaletteCategory.FAVORITE));
        }
        items.add(new CategoryItem(EyeShadowPanel.PaletteCategory.COLOR_5));
        items.add(new CategoryItem(EyeShadowPanel.PaletteCategory.COLOR_4));
        items.add(new CategoryItem(EyeShadowPanel.PaletteCategory.COLOR_3));
        items.add(new CategoryItem(EyeShadowPanel.PaletteCategory.COLOR_2));
        items.add(new CategoryItem(EyeShadowPanel.PaletteCategory.COLOR_1));
        setItems(items);
    }

    @Override
    public final void bindViewHolder(CategoryViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        // Base binding runs first, and then the holder fills in the category's image and text.
        holder.bind(getItem(position));
    }

    /**
     * Scans the data items in order and returns -1 when the category is not listed, for example
     * FAVORITE when no custom items exist.
     */
    int findPosition(EyeShadowPanel.PaletteCategory category) {
        for (int i = 0; i < getDataItemCount(); ++i) {
            if (getItem(i).category == category) {
                return i;
            }
        }
        return -1;
    }

    boolean isFavoritePosition(int position) {
        return getItem(position).category == EyeShadowPanel.PaletteCategory.FAVORITE;
    }

    static class CategoryViewHolder extends MultiTypeAdapter.BaseViewHolder {
        /**
         * Field initializers run after the superclass constructor, so the item view is already set
         * when these child views are looked up.
         */
        private final ImageView thumbnail = (ImageView) findChildView(R.id.thumbnail);
        private final ImageView badge = (ImageView) findChildView(R.id.badge);
        private final TextView label = (TextView) findChildView(R.id.label);

        CategoryViewHolder(View itemView) {
            super(itemView);
        }

        void bind(CategoryItem item) {
            ImageLoader2.loadImage(thumbnail, item.category.imagePath);
            label.setText(item.category.textRes);
            // The badge is hidden for every category but keeps its space, because INVISIBLE is
            // used rather than GONE.
            badge.setVisibility(View.INVISIBLE);
        }
    }

    static class CategoryItem implements ItemAdapter.AdapterItem {

        final EyeShadowPanel.PaletteCategory category;

        private CategoryItem(EyeShadowPanel.PaletteCategory category) {
            this.category = category;
        }
    }

    enum ViewType implements MultiTypeAdapter.ViewHolderFactory<CategoryViewHolder> {

        CATEGORY {
            @Override
            public Object createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                return inflate(layoutInflater, parent);
            }

            public CategoryViewHolder inflate(LayoutInflater layoutInflater, ViewGroup parent) {
                // Inflates from the parent's context rather than the inflater argument, with
                // attachToRoot false so that the recycler view attaches the row itself.
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.eye_shadow_palette_category_view, parent,false);
                return new CategoryViewHolder(view);
            }
        },

        ;
    }
}

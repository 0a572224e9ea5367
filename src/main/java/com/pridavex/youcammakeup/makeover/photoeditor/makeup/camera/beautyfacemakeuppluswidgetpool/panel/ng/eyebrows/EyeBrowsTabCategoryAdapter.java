/*
 * Supplies the five tab labels of the eyebrow panel to a list and sizes each tab cell. The
 * constructor fixes the tab order, and each TabCategoryItem captures its category's label resource
 * once. Binding applies an optional per-position width first, then the superclass binding, then
 * the label. Widths come from setItemWidths, which can be called at any time; until then the list
 * is empty and the layout's own width is kept.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyebrows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class EyeBrowsTabCategoryAdapter
    extends ItemAdapter<EyeBrowsTabCategoryAdapter.TabCategoryItem, EyeBrowsTabCategoryAdapter.TabCategoryViewHolder> {
    /**
     * Starts empty so binding works before any widths are supplied; index i is the width given to
     * the cell at position i.
     */
    private List<Integer> itemWidths = Collections.emptyList();

    EyeBrowsTabCategoryAdapter(Activity activity) {
        super(activity, Arrays.asList(ViewType.values()));

        // Insertion order is the on-screen order: COLOR lands at position 0 and PLACEMENT at
        // position 4, so a position maps to a category only through this sequence.
        List<EyeBrowsTabCategoryAdapter.TabCategoryItem> tabItems = new ArrayList<>();
        tabItems.add(new EyeBrowsTabCategoryAdapter.TabCategoryItem(EyebrowsPanel.TabCategory.COLOR));
        tabItems.add(new EyeBrowsTabCategoryAdapter.TabCategoryItem(EyebrowsPanel.TabCategory.PATTERN));
        tabItems.add(new EyeBrowsTabCategoryAdapter.TabCategoryItem(EyebrowsPanel.TabCategory.ARCH));
        tabItems.add(new EyeBrowsTabCategoryAdapter.TabCategoryItem(EyebrowsPanel.TabCategory.THICKNESS));
        tabItems.add(new EyeBrowsTabCategoryAdapter.TabCategoryItem(EyebrowsPanel.TabCategory.PLACEMENT));
        setItems(tabItems);
    }

    @Override
    public final void bindViewHolder(EyeBrowsTabCategoryAdapter.TabCategoryViewHolder holder, int position) {
        // A shorter width list leaves later cells alone: with three widths, positions 3 and 4 keep
        // whatever width their layout params already hold.
        if (position < itemWidths.size()) {
            holder.itemView.getLayoutParams().width = itemWidths.get(position);
        }
        super.bindViewHolder(holder, position);
        holder.bind(getItem(position));
    }

    void setItemWidths(List<Integer> itemWidths) {
        // Stores the given list itself and requests no rebind, so new widths show only on cells
        // bound afterwards.
        this.itemWidths = itemWidths;
    }

    public enum ViewType implements SelectableAdapter.ViewHolderFactory<EyeBrowsTabCategoryAdapter.TabCategoryViewHolder> {
        TAB {
            @Override
            public EyeBrowsTabCategoryAdapter.TabCategoryViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                // Inflates with the parent's context rather than the inflater argument, and
                // attachToRoot false keeps the view unattached here.
                final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.beauty_mode_tab_category_item_view, parent, false);
                return new EyeBrowsTabCategoryAdapter.TabCategoryViewHolder(view);
            }
        }
    }

    static class TabCategoryViewHolder extends SelectableAdapter.ViewHolder {
        /**
         * This lookup runs after the superclass constructor has received the item view, because
         * Java runs field initializers after super(...).
         */
        final TextView textView = (TextView) findView(R.id.text_view);

        TabCategoryViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(EyeBrowsTabCategoryAdapter.TabCategoryItem tabCategoryItem) {
            textView.setText(tabCategoryItem.getTextRes());
        }
    }

    public static class TabCategoryItem implements ItemAdapter.AdapterItem {
        private final EyebrowsPanel.TabCategory tabCategory;
        private final int textRes;

        /**
         * Private, so only the enclosing adapter creates items; the label resource is read from
         * the category once, here.
         */
        private TabCategoryItem(EyebrowsPanel.TabCategory tabCategory) {
            this.tabCategory = tabCategory;
            this.textRes = tabCategory.textRes;
        }

        public int getTextRes() {
            return textRes;
        }

        public EyebrowsPanel.TabCategory getCategory() {
            return tabCategory;
        }
    }
}

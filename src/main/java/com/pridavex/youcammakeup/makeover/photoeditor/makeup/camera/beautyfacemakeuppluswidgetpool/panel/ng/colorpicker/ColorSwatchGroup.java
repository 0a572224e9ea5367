/*
 * Binds a fixed row of swatch views, found under a root by id, to a list of colours. Each swatch
 * shows an indicator colour or a hex label, and is hidden when the list is shorter than the row.
 * Selection lives only in each view's activated state; a click clears it and reports the index to
 * a listener, which decides whether to call selectItem. The builder collects the root, listener
 * and label option, and the constructor creates the items once.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public final class ColorSwatchGroup {

    public static int noSelection = -1;

    private final View root;
    private final List<ColorSwatchItem> items;
    private final Drawable drawable;
    private final Drawable placeholderDrawable;

    /**
     * List order fixes each swatch's index, so swatch_item_0 is index 0 and gets label 1 when
     * labels are shown.
     */
    static final List<Integer> swatchIds = ImmutableList.of(
            R.id.swatch_item_0,
            R.id.swatch_item_1,
            R.id.swatch_item_2,
            R.id.swatch_item_3,
            R.id.swatch_item_4
    );

    private ColorSwatchGroup(ColorSwatchGroupBuilder builder) {
        this.root = builder.root;
        this.drawable = builder.drawable;
        this.placeholderDrawable = builder.placeholderDrawable;
        this.items = createItems(builder);
    }

    private List<ColorSwatchItem> createItems(ColorSwatchGroupBuilder builder) {
        final List<ColorSwatchItem> itemList = new ArrayList<>();
        for (int i = 0; i < builder.swatchIds.size(); i++) {
            int resId = builder.swatchIds.get(i);
            // Every id must exist under root, because the item constructor calls methods on the
            // found view.
            itemList.add(createItem(root.findViewById(resId), i, builder));
        }

        return Collections.unmodifiableList(itemList);
    }

    private ColorSwatchItem createItem(final View view, int index, ColorSwatchGroupBuilder builder) {
        final ColorSwatchItem item = new ColorSwatchItem(view,
                builder.listener != null ? createClickListener(index, builder.listener) : null);
        if (builder.showLabels) {
            // Label is the one-based position
            item.setLabel(String.valueOf(index + 1));
        }
        return item;
    }

    private View.OnClickListener createClickListener(final int index, final SelectionListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before clearSelection, which deactivates every swatch including this one;
                // the flag lets the listener tell a tap on the already selected swatch from a new
                // one. The clicked swatch stays inactive until selectItem is called.
                final boolean wasActivated = view.isActivated();
                // Clear the previous selection before notifying the listener.
                clearSelection();
                listener.onSelect(index, wasActivated);
            }
        };
    }

    public void clickItem(int i) {
        // Out-of-range indexes are ignored; callOnClick runs the same handler as a tap.
        if (i >= 0 && i < items.size()) {
            items.get(i).view.callOnClick();
        }
    }

    public void setColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
        // A null or empty list returns early and leaves every swatch as it was, rather than hiding
        // them all.
        if (colors == null || colors.isEmpty()) {
            return;
        }

        // With 3 colours and 5 swatches, swatches 0 to 2 are shown and coloured, and swatches 3
        // and 4 are hidden.
        for (int i = 0; i < items.size(); i++) {
            ColorSwatchItem item = items.get(i);
            if (i < colors.size()) {
                YMKPrimitiveData.PrimitiveColor foundationColor = colors.get(i);
                item.show();
                item.setIndicatorColor(foundationColor.getColor());
            } else {
                item.hide();
            }
        }
    }

    public void setHexColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
        if (colors == null || colors.isEmpty()) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            ColorSwatchItem item = items.get(i);
            if (i < colors.size()) {
                YMKPrimitiveData.PrimitiveColor foundationColor = colors.get(i);
                item.show();
                // Drops the first two characters of the hex string, prefixes '#', and lowercases
                // with a fixed locale: "FF12AB34" becomes "#12ab34".
                item.setLabel(("#" + foundationColor.getHexColor().substring(2)).toLowerCase(Locale.US));
            } else {
                item.hide();
            }
        }
    }

    public void selectItem(int index) {
        clearSelection();
        // Requires 0 <= index < item count, since List.get throws otherwise; afterwards exactly
        // this swatch is activated.
        items.get(index).setActivated(true);
    }

    public int getSelectedIndex() {
        // Returns the first activated swatch; selectItem and the click handler never leave more
        // than one activated.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isActivated()) {
                return i;
            }
        }
        return noSelection;
    }

    /** Keeps the selection only on a swatch that still has a color. */
    public void refreshStates(List<YMKPrimitiveData.PrimitiveColor> colors) {
        int selected = getSelectedIndex();
        // E.g. with swatch 3 selected and only 2 colours, or with a null list, the selection is
        // cleared; an empty list clears any selection too, since every index is then out of range.
        if (selected != noSelection && (colors == null || selected >= colors.size())) {
            clearSelection();
        }
    }

    private void clearSelection() {
        for (ColorSwatchItem item : items) {
            item.setActivated(false);
        }
    }

    private static final class ColorSwatchItem {
        private final View view;
        private final View indicator;
        private final TextView label;

        public ColorSwatchItem(View view, View.OnClickListener listener) {
            this.view = view;
            if (listener != null) {
                this.view.setOnClickListener(listener);
            }
            indicator = view.findViewById(R.id.swatch_item_indicator);
            // The layout may have no label view, which is why setLabel checks for null.
            label = (TextView) view.findViewById(R.id.swatch_item_label);
        }

        public void setActivated(boolean activated) {
            view.setActivated(activated);
        }

        public boolean isActivated() {
            return view.isActivated();
        }

        public void show() {
            view.setVisibility(View.VISIBLE);
        }

        public void hide() {
            view.setVisibility(View.GONE);
        }

        public void setIndicatorColor(int color) {
            indicator.setBackgroundColor(color);
        }

        public void setLabel(String label) {
            if (this.label != null) {
                this.label.setText(label);
            }
        }
    }


    public static final class ColorSwatchGroupBuilder {
        private final View root;

        private List<Integer> swatchIds = ColorSwatchGroup.swatchIds;
        private Drawable drawable;
        private Drawable placeholderDrawable;
        private SelectionListener listener;
        private boolean showLabels;


        public ColorSwatchGroupBuilder(View root) {
            this.root = root;
        }

        public ColorSwatchGroupBuilder setListener(SelectionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Labels are written once in createItems; a later setHexColors overwrites them.
         */
        public ColorSwatchGroupBuilder showLabels() {
            this.showLabels = true;
            return this;
        }

        public ColorSwatchGroup build() {
            return new ColorSwatchGroup(this);
        }
    }

    public interface SelectionListener {
        void onSelect(int index, boolean wasActivated);
    }
}

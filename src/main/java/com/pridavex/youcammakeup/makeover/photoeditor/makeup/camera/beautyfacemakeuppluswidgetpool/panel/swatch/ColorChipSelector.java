/*
 * Drives a fixed row of color chip views found by id inside a container, plus a parallel list of
 * indicator views that are shown one at a time. The Builder collects ids, drawables, label
 * settings and an initial color list. The constructor then resolves every view, hides all
 * indicators and applies the colors. Selection lives only in each chip view's activated flag, so
 * selectChip, deselectAll, getSelectedIndex and the click listener all read or write that flag. A
 * chip click clears every selection and indicator before calling the listener, which is then free
 * to reselect a chip and show an indicator.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.common.collect.ImmutableList;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import w.RoundedColorView;
import w.StrokeTextView;

/**
 * Row of selectable color chips with optional index labels and indicator views.
 */
public final class ColorChipSelector {
    /**
     * The root view that every chip and indicator id is looked up in; the lookups happen only
     * during construction.
     */
    private final View container;
    /**
     * One holder per id in the builder's chipIds, in the same order, so a chip's position here is
     * the index passed to the listener, selectChip and showChipView.
     */
    private final List<ColorChipViewHolder> chips;
    /**
     * Indicator views from chipViewIds; they are hidden with INVISIBLE rather than GONE, so hiding
     * them keeps their layout space.
     */
    private final List<View> chipViews;

    /**
     * Fill and stroke for index label text; the Builder has no setter for them, so they always
     * take the Builder's defaults.
     */
    private final int fillColor;
    private final int strokeColor;
    private final Drawable unselectedDrawable;
    private final Drawable selectedDrawable;
    private final BitmapTransformation transformation;
    /** Chips past the colour list stay shown, with the normal drawable (eye shadow slots). */
    private final boolean showInactive;

    /**
     * Default chip ids, five of them; their order fixes the chip indices 0 to 4.
     */
    public static final List<Integer> firstChipIds = ImmutableList.of(
            R.id.swatchColorChip1,
            R.id.swatchColorChip2,
            R.id.swatchColorChip3,
            R.id.swatchColorChip4,
            R.id.swatchColorChip5);
    /**
     * Default indicator ids, matched to chips by position, so indicator i belongs to chip i.
     */
    public static final List<Integer> secondChipIds = ImmutableList.of(
            R.id.swatchColorChipView1,
            R.id.swatchColorChipView2,
            R.id.swatchColorChipView3,
            R.id.swatchColorChipView4,
            R.id.swatchColorChipView5);

    /**
     * Collects options for one selector; each setter returns the builder, and unset drawables,
     * shadow, transformation and colors stay null when build runs.
     */
    public static final class Builder {
        private final View view;

        private OnChipSelectedListener listener;
        private int fillColor = Color.parseColor("#FF3A3A3A");
        private int strokeColor = Color.parseColor("#99FFFFFF");
        private boolean showIndex;
        private Drawable selectedDrawable;
        private Drawable normalDrawable;

        private List<Integer> chipIds = firstChipIds;
        private List<Integer> chipViewIds = secondChipIds;

        /**
         * Label height ratio, used only when enableIndex or setRatioEnabled is called; the default
         * is 0.4.
         */
        private float ratio = 0.4f;
        private BitmapTransformation transformation;
        private boolean showInactive;
        private boolean ratioEnabled;
        private Drawable shadow;
        private List<YMKPrimitiveData.PrimitiveColor> colors;

        public Builder(View view) {
            this.view = view;
        }

        public Builder setListener(OnChipSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enableIndex() {
            showIndex = true;
            return this;
        }

        public Builder setNormalDrawable(Drawable drawable) {
            this.normalDrawable = drawable;
            return this;
        }

        public Builder setSelectedDrawable(Drawable drawable) {
            this.selectedDrawable = drawable;
            return this;
        }

        @SuppressWarnings("WeakerAccess")
        public Builder setChipIds(Collection<Integer> ids) {
            // copyOf takes a snapshot, so later changes to the caller's collection don't reach the
            // selector; Guava's ImmutableList rejects null ids with a NullPointerException.
            this.chipIds = ImmutableList.copyOf(ids);
            return this;
        }

        @SuppressWarnings("WeakerAccess")
        public Builder setChipViewIds(Collection<Integer> ids) {
            this.chipViewIds = ImmutableList.copyOf(ids);
            return this;
        }

        /** Chips past the colour list stay shown (inactive) instead of being hidden. */
        public Builder showInactive() {
            this.showInactive = true;
            return this;
        }

        /** The chips' labels keep the size ratio set by setRatio even without index labels. */
        public Builder setRatioEnabled() {
            this.ratioEnabled = true;
            return this;
        }

        /** A shadow drawn under each chip. */
        public Builder setShadow(Drawable shadow) {
            this.shadow = shadow;
            return this;
        }

        /** The colours the chips show once built. */
        public Builder setColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
            this.colors = colors;
            return this;
        }

        public Builder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public Builder setTransformation(BitmapTransformation transformation) {
            this.transformation = transformation;
            return this;
        }

        public ColorChipSelector build() {
            return new ColorChipSelector(this);
        }
    }

    /**
     * Field order matters. createChip reads fillColor and strokeColor from the instance fields,
     * and both lookups use container, so these must be set before createChips and findChipViews
     * run. setChipValues comes last because it needs the chips, showInactive and the drawables.
     */
    private ColorChipSelector(Builder builder) {
        this.container = builder.view;
        this.fillColor = builder.fillColor;
        this.strokeColor = builder.strokeColor;
        this.unselectedDrawable = builder.normalDrawable;
        this.selectedDrawable = builder.selectedDrawable;
        this.transformation = builder.transformation;
        this.showInactive = builder.showInactive;
        this.chips = createChips(builder);
        this.chipViews = findChipViews(builder.chipViewIds);
        hideChipViews();
        setChipValues(builder.colors);
    }

    /**
     * Builds holders in chipIds order; the holder calls findViewById on each looked-up view, so
     * every chip id must resolve to a view in the container.
     */
    private List<ColorChipViewHolder> createChips(Builder builder) {
        final List<ColorChipViewHolder> chips = new ArrayList<>();
        for (int index=0; index<builder.chipIds.size(); index++) {
            final int viewId = builder.chipIds.get(index);
            final ColorChipViewHolder chip = createChip(container.findViewById(viewId), index, builder);
            chips.add(chip);
        }
        return Collections.unmodifiableList(chips);
    }

    private ColorChipViewHolder createChip(View view, int index, Builder builder) {
        final ColorChipViewHolder chip;
        // Without a listener the chip gets no click handler from this class, so tapping it changes
        // no selection.
        if (builder.listener == null) {
            chip = new ColorChipViewHolder(view, null);
        } else {
            chip = new ColorChipViewHolder(view, createClickListener(index, builder.listener));
        }
        // With enableIndex the labels read index+1, so the default five ids give "1" to "5". With
        // setRatioEnabled alone only the ratio is set, and the label text stays as the layout has
        // it.
        if (builder.showIndex) {
            chip.setTextFillColor(fillColor);
            chip.setTextStrokeColor(strokeColor);
            chip.setLabel(String.valueOf(index+1));
            chip.setTextRatio(builder.ratio);
        } else if (builder.ratioEnabled) {
            chip.setTextRatio(builder.ratio);
        }
        // The shadow replaces the chip view's background; the same Drawable instance is set on
        // every chip.
        if (builder.shadow != null && view != null) {
            view.setBackground(builder.shadow);
        }
        if (builder.transformation != null) {
            chip.setTransformation(builder.transformation);
        }
        return chip;
    }

    private View.OnClickListener createClickListener(int chipIndex, OnChipSelectedListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before deselectAll, so the listener learns whether this chip was selected
                // before the click; after deselectAll the flag would always be false. Example:
                // tapping the already selected chip 2 calls onChipSelected(2, true).
                final boolean isSelected = v.isActivated();
                deselectAll();
                hideChipViews();
                //noinspection ConstantConditions
                listener.onChipSelected(chipIndex, isSelected);
            }
        };
    }

    private List<View> findChipViews(Iterable<Integer> ids) {
        final List<View> views = new ArrayList<>();
        for (int id : ids) {
            views.add(container.findViewById(id));
        }
        return Collections.unmodifiableList(views);
    }

    public interface OnChipSelectedListener {
        void onChipSelected(int chipIndex, boolean isSelected);
    }

    /**
     * Null or empty colors return at once and leave every chip as it was. Otherwise chip i takes
     * color i. With 5 chips and 3 colors, chips 3 and 4 are hidden; with showInactive they are
     * shown with the unselected drawable and keep whatever color they had before.
     */
    public void setChipValues(List<YMKPrimitiveData.PrimitiveColor> colors) {
        if (colors == null || colors.isEmpty()) {
            return;
        }
        for (int index=0; index<chips.size(); index++) {
            final ColorChipViewHolder chip = chips.get(index);
            if (index < colors.size()) {
                final YMKPrimitiveData.PrimitiveColor color = colors.get(index);
                chip.show();
                chip.setColor(color.getColor());
                // The drawable follows the color's own selection flag, but the chip's activated
                // state is left alone, so getSelectedIndex does not change.
                chip.setImage(pickDrawable(color.isSelected()));
            } else if (showInactive) {
                chip.show();
                chip.setImage(unselectedDrawable);
            } else {
                chip.hide();
            }
        }
    }

    /**
     * chipTexts must not be null. Each non-empty string is loaded as an image into its chip. An
     * empty string leaves that chip neither shown nor hidden, while chips past the end of the list
     * are hidden.
     */
    public void setChipTexts(Context context, List<String> chipTexts) {
        for (int index = 0; index< chips.size(); index++) {
            final ColorChipViewHolder chip = chips.get(index);
            if (index < chipTexts.size()) {
                final String chipColor = chipTexts.get(index);
                if (!TextUtils.isEmpty(chipColor)) {
                    chip.show();
                    chip.loadImage(context, chipColor);
                }
            } else {
                chip.hide();
            }
        }
    }

    /**
     * Clears every chip first, so at most one stays activated; an index outside 0 to
     * chips.size()-1 throws IndexOutOfBoundsException.
     */
    public void selectChip(int chipIndex) {
        deselectAll();
        chips.get(chipIndex).setSelected(true);
    }


    /**
     * @return -1 when there is no selected chip.
     */
    public int getSelectedIndex() {
        int index = -1;
        for (ColorChipViewHolder chip : chips) {
            // Incremented before the check, so the result equals the chip's position: if only the
            // third chip is activated, 2 is returned.
            index++;
            if (chip.isSelected()){
                return index;
            }
        }
        return -1;
    }

    /**
     * A null drawable from the builder passes straight through, and setImage then clears the
     * chip's image.
     */
    private Drawable pickDrawable(boolean isSelected) {
        final Drawable drawable;
        if(isSelected){
            drawable = selectedDrawable;
        }else{
            drawable = unselectedDrawable;
        }
        return drawable;
    }

    /**
     * Leaves at most one indicator visible. With no indicator views the call does nothing;
     * otherwise an out-of-range index throws.
     */
    public void showChipView(int chipViewIndex) {
        hideChipViews();
        if (!chipViews.isEmpty()) {
            chipViews.get(chipViewIndex).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the row to no selection and no visible indicator, the same state a chip click sets
     * up before its listener runs.
     */
    public void reset() {
        deselectAll();
        hideChipViews();
    }

    /**
     * Make sure no chip is selected. This is simply setting
     * the chip level 'isSelected' attribute to false.
     */
    public void deselectAll() {
        for (ColorChipViewHolder chipView: chips) {
            chipView.setSelected(false);
        }
    }

    private void hideChipViews() {
        for (View view : chipViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wraps one chip view: its activated flag is the selection state, and the color swatch, image
     * and label are found inside it by fixed ids.
     */
    private static final class ColorChipViewHolder {
        private final View itemView;
        private final RoundedColorView colorView;
        private final RoundedImageView imageView;
        private final StrokeTextView label;
        private BitmapTransformation transformation;

        public ColorChipViewHolder(View itemView, View.OnClickListener listener) {
            this.itemView = itemView;
            // Set only when a listener is given, so without one any click handler already on the
            // view is kept.
            if (listener != null) {
                itemView.setOnClickListener(listener);
            }
            this.colorView = itemView.findViewById(R.id.swatchColorChipViewContent);
            this.imageView = itemView.findViewById(R.id.squareFrameImageView);
            this.label = itemView.findViewById(R.id.colorChipLabel);
        }

        public void setSelected(boolean isSelected) {
            this.itemView.setActivated(isSelected);
        }

        public boolean isSelected() {
            return this.itemView.isActivated();
        }

        public void show() {
            itemView.setVisibility(View.VISIBLE);
        }

        public void hide() {
            itemView.setVisibility(View.GONE);
        }

        public void setColor(int color) {
            colorView.setColor(color);
        }

        public void setImage(Drawable drawable) {
            // Image and label may be absent from a chip layout; these setters then do nothing.
            if (imageView != null) imageView.setImageDrawable(drawable);
        }

        public void loadImage(Context context, String url) {
            if (imageView == null) {
                return;
            }
            // The current drawable becomes the placeholder before the image is cleared, so the old
            // picture shows until Glide's crossfade brings in the new one.
            final RequestOptions requestOptions = new RequestOptions()
                    .placeholder(imageView.getDrawable());
            // Without a transformation, Glide loads the image with no transform applied.
            if (transformation != null) {
                requestOptions.transform(transformation);
            }
            imageView.setImageBitmap(null);
            Glide.with(context).load(url)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(requestOptions)
                    .into(imageView);
        }

        public void setTextRatio(float ratio) {
            if (label != null) label.setTextHeightRatio(ratio);
        }

        public void setTextFillColor(int color) {
            if (label != null) label.setTextFillColor(color);
        }

        public void setTextStrokeColor(int color) {
            if (label != null) label.setTextStrokeColor(color);
        }

        public void setLabel(String label) {
            if (this.label != null) this.label.setText(label);
        }

        /**
         * Stored only; it takes effect on later loadImage calls, not on an image already shown.
         */
        public void setTransformation(BitmapTransformation transformation) {
            this.transformation = transformation;
        }
    }

    public View getContainer() {
        return container;
    }
}

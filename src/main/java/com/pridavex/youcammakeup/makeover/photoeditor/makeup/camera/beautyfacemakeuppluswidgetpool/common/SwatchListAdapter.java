/*
 * Shows makeup palettes as swatch rows in a recycler list and binds each swatch's colours, name,
 * indicator and text size. Palettes become rows through toItems and the overridable createItem,
 * and both setPalettes forms lead through the deprecated setItems to the List form of setItems.
 * When the host is a BaseFragmentActivity, colours not yet cached on a row are loaded from the
 * database off the main thread. They are written back to the row and its holder only if the holder
 * still shows that position. BaseViewHolder looks up optional views in the row layout and draws
 * one to four colours, textures, overlays and text, while PaletteItem exposes a palette's ids and
 * SKU data to the panels.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import w.MultiColorView;
import w.TintableImageView;
import w.TwoColorGradientView;

public abstract class SwatchListAdapter<ITEM extends SwatchListAdapter.PaletteItem, VH extends SwatchListAdapter.BaseViewHolder> extends BaseItemAdapter<ITEM, VH> {
    public SwatchListAdapter(Activity activity, List<? extends RecyclerViewAdapterBase.ViewHolderFactory<VH>> factories) {
        this(activity, factories, true);
    }

    public SwatchListAdapter(Activity activity, List<? extends RecyclerViewAdapterBase.ViewHolderFactory<VH>> factories, boolean enabled) {
        super(activity, factories, enabled);
    }

    @Override
    public void bindViewHolder(VH holder, int position) {
        super.bindViewHolder(holder, position);
        SwatchListAdapter.PaletteItem item = (SwatchListAdapter.PaletteItem)this.getItem(position);
        // Only a BaseFragmentActivity host can hold the subscription, so only that host takes the
        // async path. Other hosts draw the palette's colours at once and do not cache them on the
        // item.
        if (this.getActivity() instanceof BaseFragmentActivity) {
            // Colours already cached on the item are drawn immediately. Otherwise the load runs on
            // YmkDatabase.queryScheduler, its result is delivered on the main thread, and the
            // subscription is added to the activity's disposables. Errors go to
            // RxErrorHandler.DEFAULT.
            if (!CollectionUtils.isEmpty(item.getColors())) {
                holder.setColors(item.getColors());
            } else {
                // Colors not cached on the item are loaded off the main thread.
                SwatchListAdapter adapter = this;
                ((BaseFragmentActivity)this.getActivity()).addDisposable(item.loadColorsAsync()
                        .subscribeOn(YmkDatabase.queryScheduler).observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<List<YMKPrimitiveData.PrimitiveColor>>) colors -> adapter.applyColors(holder, position, colors),
                        RxErrorHandler.DEFAULT));
            }
        } else {
            holder.setColors(this.getPaletteColors((ITEM) item));
        }

        // Goes through setText, which skips the literal text "null".
        holder.setText(item.getName());
        // 0 and 8 are View.VISIBLE and View.GONE. Outside consultation mode, showConsultationHint
        // is always false, so the name is hidden.
        holder.setTextVisibility(this.showConsultationHint(position) ? 0 : 8);
        holder.setIndicatorVisible(item.getPalette().hasIndicator());
        // The text size is looked up in the shared ColorSelectionCache by the palette's type and
        // the row's guid.
        holder.setTextSize(ColorSelectionCache.getInstance().getTextSize(((SwatchListAdapter.PaletteItem)this.getItem(position)).getPalette().getType(), ((SwatchListAdapter.PaletteItem)this.getItem(position)).getGuid()));
    }

    /**
     * Declared to throw Exception, which RxJava 2's Consumer.accept permits, so it can be called
     * from the subscribe lambda.
     */
    private void applyColors(SwatchListAdapter.BaseViewHolder holder, int position, List colors) throws Exception {
        // A recycled holder may show another row by the time the colours arrive, so a holder
        // position that differs from the bound one drops the result. Rows whose guid is the NONE
        // colour-count guid never take loaded colours. Otherwise the colours are cached on the
        // item, so the next bind of that row skips the load.
        if (holder.getItemPosition() == position && !((SwatchListAdapter.PaletteItem)this.getItem(position)).getGuid().equals(YMKPrimitiveData.ColorCountInfo.NONE.getGuid())) {
            ((SwatchListAdapter.PaletteItem)this.getItem(position)).setColors(colors);
            holder.setColors(colors);
        }

    }

    @Deprecated
    protected List<YMKPrimitiveData.PrimitiveColor> getPaletteColors(ITEM item) {
        // Returns the palette's colours as they are, without storing them on the item.
        return item.getPalette().getColors();
    }

    /**
     * The selected row with its colours: those its swatch was bound with, else (before a bind, or
     * in a host that is no BaseFragmentActivity, whose bind shows them without keeping them) its
     * palette's colours, which it then keeps.
     */
    public ITEM getSelected() {
        final ITEM item = this.getSelectedItem();
        if (item.getColors() == null) {
            item.setColors(item.getPalette().getColors());
        }
        return item;
    }

    /**
     * True only when the row is the selected one and is marked new, hot or on sale; in
     * consultation mode, the current brand must also have highlighting enabled.
     */
    private boolean isSelectable(int position) {
        boolean selectable = false;
        boolean selected = position == this.getSelectedPosition();
        SkuUnit2.DataHolder<?> dataHolder = ((SwatchListAdapter.PaletteItem)this.getItem(position)).getDataHolder();
        if (QuickLaunchPreferenceHelper.ConsultationMode.isEnabled()) {
            // Reads as: false if the row is not selected, or highlighting is off, or it is none of
            // new, hot and sale. For example, a selected on-sale row with highlighting on gives
            // true, and the same row unselected gives false.
            selectable = !selected || !ConsultationModeUnit.getCurrentBrand().isHighlightEnabled() || !dataHolder.isNewItem() && !dataHolder.isHotItem() && !dataHolder.isSaleItem() ? false : true;
        } else {
            selectable = !selected || !dataHolder.isNewItem() && !dataHolder.isHotItem() && !dataHolder.isSaleItem() ? false : true;
        }

        return selectable;
    }

    /**
     * The name shows only in consultation mode, when the current brand makes names visible and
     * isSelectable is false. For example, a selected new row with highlighting on has its name
     * hidden, while the other rows show theirs.
     */
    private boolean showConsultationHint(int position) {
        boolean show = false;
        boolean selectable = this.isSelectable(position);
        if (QuickLaunchPreferenceHelper.ConsultationMode.isEnabled()) {
            show = ConsultationModeUnit.getCurrentBrand().isNameVisible() && !selectable;
        }

        return show;
    }

    @Deprecated
    public void setItems(Iterable<SkuUnit2.Palette> palettes) {
        // Here the rows are exactly the palettes, in order, with no default row;
        // BasePaletteAdapter overrides this method to insert one.
        this.setItems(this.toItems(palettes));
    }

    /** Shows the palettes, through {@link #setItems(Iterable)} (which may add a default row). */
    public void setPalettes(Iterable<SkuUnit2.Palette> palettes) {
        this.setItems(palettes);
    }

    /** Shows the palettes of a SKU unit's items. */
    public void setPalettes(java.util.List<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit.PaletteItem> items) {
        // Only each item's palette is kept, in the items' order.
        java.util.List<SkuUnit2.Palette> palettes = new java.util.ArrayList<>();
        for (com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit.PaletteItem item : items) {
            palettes.add(item.getPalette());
        }
        // palettes is a List of SkuUnit2.Palette, which this List overload cannot take, so the
        // call goes to the Iterable overload.
        setPalettes(palettes);
    }

    /** The row of a palette; adapters override this or {@link #createPaletteItem}. */
    @SuppressWarnings("unchecked")
    protected ITEM createItem(SkuUnit2.Palette palette) {
        // The unchecked cast matches only while ITEM is PaletteItem itself, so an adapter with a
        // narrower ITEM overrides this method or createPaletteItem to return its own type.
        return (ITEM) createPaletteItem(palette);
    }

    protected PaletteItem createPaletteItem(SkuUnit2.Palette palette) {
        return new PaletteItem(palette);
    }

    protected final List<ITEM> toItems(Iterable<SkuUnit2.Palette> palettes) {
        // A fresh, mutable list, filled by createItem in iteration order, so
        // BasePaletteAdapter.setItems can insert a default row into it. An empty iterable gives an
        // empty list.
        List items = new ArrayList<>();

        for (SkuUnit2.Palette palette : palettes) {
            items.add(this.createItem(palette));
        }

        return items;
    }

    /**
     * Each view is looked up by id once, in the constructor, and any of them may be missing from a
     * given row layout; most setters therefore check for null first.
     */
    public static class BaseViewHolder extends BaseItemAdapter.BaseItemViewHolder {
        /**
         * Protected so subclasses can draw on it; null when the row layout has no colour view.
         */
        protected final MultiColorView colorView;
        private final TintableImageView imageView;
        private final View indicatorView;
        private final TextView textView;
        private final TwoColorGradientView gradientView;
        private final TintableImageView iconView;
        private final View backgroundView;
        private final View badgeView;

        public BaseViewHolder(View itemView) {
            this(itemView, true);
        }

        public BaseViewHolder(View itemView, boolean enabled) {
            super(itemView, enabled);
            // Rotate the swatch to follow the panel orientation.
            if (1 == SubPaletteAdapter.getOrientation()) {
                // An orientation of 1 turns the row by 90 degrees and 3 turns it by 270 degrees;
                // any other value sets 0 degrees.
                itemView.setRotation(90.0F);
            } else if (3 == SubPaletteAdapter.getOrientation()) {
                itemView.setRotation(270.0F);
            } else {
                itemView.setRotation(0.0F);
            }

            this.colorView = (MultiColorView)this.findView(R.id.colorView);
            this.imageView = (TintableImageView)this.findView(R.id.imageView_2);
            this.indicatorView = this.findView(R.id.indicatorView);
            this.textView = (TextView)this.findView(R.id.textView);
            this.gradientView = (TwoColorGradientView)this.findView(R.id.gradientView);
            this.iconView = (TintableImageView)this.findView(R.id.iconView);
            this.backgroundView = this.findView(R.id.backgroundView);
            this.badgeView = this.findView(R.id.badgeView);
        }

        public final void setImageBitmap(Bitmap bitmap) {
            if (null != this.imageView) {
                // Wrapping the bitmap with the view's resources gives the drawable the screen
                // density. It then goes through setImageDrawable so the tint is refreshed.
                this.setImageDrawable(new BitmapDrawable(this.imageView.getContext().getResources(), bitmap));
            }

        }

        public final void setImageDrawable(Drawable drawable) {
            if (null != this.imageView) {
                this.imageView.setImageDrawable(drawable);
                this.imageView.refreshTint();
            }

        }

        public final void setTintedImage(Bitmap bitmap, int color) {
            if (null != this.imageView) {
                this.imageView.setImageBitmap(bitmap);
                // ColorStateList.valueOf yields the same colour for every view state.
                this.imageView.setColorFilter(ColorStateList.valueOf(color));
            }

        }

        public final void setBackgroundBitmap(Bitmap bitmap) {
            if (null != this.backgroundView) {
                this.backgroundView.setBackground(new BitmapDrawable(this.backgroundView.getContext().getResources(), bitmap));
                // 0 is View.VISIBLE. clearBackground hides the view with GONE but leaves this
                // drawable in place.
                this.backgroundView.setVisibility(0);
            }

        }

        public final void clearBackground() {
            if (null != this.backgroundView) {
                this.backgroundView.setVisibility(8);
            }

        }

        public void setColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
            if (null == this.colorView) {
                return;
            }

            // One colour is drawn as a solid background, and only this case adapts the text
            // colour; two to four colours go through the colour view's multi-colour setters. An
            // empty list, or five or more colours, falls back to getDefaultColor, and the list
            // must not be null.
            switch(colors.size()) {
                case 1: {
                    YMKPrimitiveData.PrimitiveColor color = colors.get(0);
                    this.applyTextColor(color);
                    this.colorView.setBackgroundColor(color.getColor());
                    break;
                }
                case 2: {
                    YMKPrimitiveData.PrimitiveColor first = colors.get(0);
                    YMKPrimitiveData.PrimitiveColor second = colors.get(1);
                    this.colorView.setColors(first.getColor(), second.getColor());
                    break;
                }
                case 3: {
                    YMKPrimitiveData.PrimitiveColor first = colors.get(0);
                    YMKPrimitiveData.PrimitiveColor second = colors.get(1);
                    YMKPrimitiveData.PrimitiveColor third = colors.get(2);
                    this.colorView.setColors(first.getColor(), second.getColor(), third.getColor(), 0.8F);
                    break;
                }
                case 4: {
                    YMKPrimitiveData.PrimitiveColor first = colors.get(0);
                    YMKPrimitiveData.PrimitiveColor second = colors.get(1);
                    YMKPrimitiveData.PrimitiveColor third = colors.get(2);
                    YMKPrimitiveData.PrimitiveColor fourth = colors.get(3);
                    this.colorView.setColors(first.getColor(), second.getColor(), third.getColor(), fourth.getColor());
                    break;
                }
                default:
                    // For example, five colours land here, and the swatch shows getDefaultColor,
                    // which is transparent in this class.
                    this.colorView.setBackgroundColor(getDefaultColor());
            }

        }

        /** The swatch's texture (a photo of the product) as its background; null hides it. */
        public final void setTexture(Bitmap texture) {
            if (texture == null) {
                clearBackground();
            } else {
                setBackgroundBitmap(texture);
            }
        }

        /** A texture drawn through a mask of the swatch shape; the same background slot. */
        public final void setTextureMask(Bitmap mask) {
            setTexture(mask);
        }

        /** An overlay image (finish, custom mark) over the swatch colours. */
        public final void setOverlay(Bitmap overlay) {
            setImageBitmap(overlay);
        }

        public final void setOverlayImage(Bitmap overlay) {
            setOverlay(overlay);
        }

        public final void hideOverlay() {
            setImageDrawable(null);
        }

        /** A holographic (or pattern) layer tinted with the swatch colour. */
        public final void setHolographicTexture(Bitmap texture, int color) {
            setTintedImage(texture, color);
        }

        public final void setPatternImage(Bitmap image, int color) {
            setTintedImage(image, color);
        }

        public final void setTitle(String title) {
            setText(title);
        }

        public final void setTitleColor(int color) {
            if (null != this.textView) {
                this.textView.setTextColor(color);
            }
        }

        /** Shows changed colours of the swatch (picked by the user); holders without colours ignore it. */
        public void updateColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
            setColors(colors);
        }

        /**
         * For example, RGB (240, 235, 250) has every channel at 230 or above, so the text turns
         * gray (138, 138, 138). RGB (240, 100, 250), or a null colour, keeps getDefaultTextColor.
         */
        protected void applyTextColor(YMKPrimitiveData.PrimitiveColor color) {
            if (null != this.textView) {
                // Very light swatches get gray text so it stays readable.
                int textColor = color != null && color.getRed() >= 230 && color.getGreen() >= 230 && color.getBlue() >= 230 ? Color.rgb(138, 138, 138) : this.getDefaultTextColor();
                this.textView.setTextColor(textColor);
            }

        }

        /** Colour of a swatch with no colours of its own; transparent here. */
        protected int getDefaultColor() {
            return 0;
        }

        protected int getDefaultTextColor() {
            // -1 as an ARGB int is opaque white, 0xFFFFFFFF.
            return -1;
        }

        protected final void setIndicatorVisible(boolean visible) {
            if (null != this.indicatorView) {
                // Hidden with GONE (8), so the indicator takes no space when off.
                this.indicatorView.setVisibility(visible ? 0 : 8);
            }

        }

        final void setText(String text) {
            // The literal text "null", in any letter case, is skipped and the previous text stays.
            if (null != this.textView && !"null".equalsIgnoreCase(text)) {
                this.textView.setText(text);
            }

        }

        public final void setTextVisibility(int visibility) {
            if (null != this.textView) {
                this.textView.setVisibility(visibility);
            }

        }

        public final void setTextSize(int size) {
            if (null != this.textView) {
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is taken in pixels, not sp.
                this.textView.setTextSize(0, size);
            }

        }

        public final void setTypeface(Typeface typeface) {
            if (null != this.textView) {
                this.textView.setTypeface(typeface);
            }

        }

        void setGradientColors(int startColor, int endColor) {
            this.gradientView.setColors(startColor, endColor);
        }

        void setGradientVisible(boolean visible) {
            // 4 is View.INVISIBLE, so a hidden gradient still holds its space, unlike the GONE
            // used by the other views.
            this.gradientView.setVisibility(visible ? 0 : 4);
        }

        public void bindPalette(SkuUnit2.Palette palette) {
            // Fewer than two colours cannot form a gradient.
            if (palette.getColors().size() < 2) {
                this.setGradientVisible(false);
            } else {
                YMKPrimitiveData.LipstickStyle style = PanelDataCenter.getLipstickStyle(palette.getPaletteGuid());
                // The gradient runs from the first to the second colour only when a lipstick style
                // is known for the palette guid and is not a single-colour style. Any further
                // colours are not used.
                if (null != style && !style.getStyleType().isSingleColor()) {
                    this.setGradientColors(palette.getColors().get(0).getColor(), palette.getColors().get(1).getColor());
                    this.setGradientVisible(true);
                } else {
                    this.setGradientVisible(false);
                }
            }

        }

        public void setIconTint(int color) {
            if (this.iconView != null) {
                ColorStateList tint = ColorStateList.valueOf(color);
                this.iconView.setColorFilter(tint);
            }

        }

        void setBadgeVisible(boolean visible) {
            if (null != this.badgeView) {
                this.badgeView.setVisibility(visible ? 0 : 8);
            }

        }
    }

    /** A plain swatch row (titles, palette details) with no colour view of its own. */
    public static class SwatchViewHolder extends AiProductPanel.PatternItemHolder {
        public SwatchViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class PaletteItem extends com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BaseItemAdapter.BaseItem implements PaletteAdapter.PaletteItem, PaletteAdapter.PaletteViewModel {
        /**
         * Stays -1 until setColorPickerUnit records a chosen index.
         */
        private int pickedColorIndex = -1;

        public PaletteItem(SkuUnit2.Palette palette) {
            super(palette);
        }

        /** The row's palette as the SKU unit's item (the editor's panels select it in their series). */
        @Override
        public SkuUnit.PaletteItem getPaletteItem() {
            // A new SkuUnit.PaletteItem is built around the same palette on each call.
            return new SkuUnit.PaletteItem(getPalette());
        }

        /**
         * getPaletteId, getPaletteKey, getPaletteGuid and getSkuSetItemId all return the palette's
         * getGuid, and getSkuPalette returns the palette itself.
         */
        public String getPaletteId() {
            return getPalette().getGuid();
        }

        /** Key of the palette's style (its guid) for the SKU's palette names and thumbnails. */
        public String getPaletteKey() {
            return getPalette().getGuid();
        }

        public String getPaletteGuid() {
            return getPalette().getGuid();
        }

        @Override
        public SkuUnit2.Palette getSkuPalette() {
            return getPalette();
        }

        /** The row's palette is the SKU-set item the hair dye applies (its guid). */
        @Override
        public String getSkuSetItemId() {
            return getPalette().getGuid();
        }

        public String getSkuGuid() {
            return getPalette().getSkuGuid();
        }

        /** The row's subtitle: the SKU item's subtitle for its feature type ("" when none). */
        public String getSubtitle() {
            final String skuGuid = getSkuGuid();
            // The subtitle is looked up by SKU guid, item guid and the feature type derived from
            // that SKU guid.
            return com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3.getInstance()
                    .getSubtitle(skuGuid, getItemGuid(), SkuUnit2.getFeatureType(skuGuid));
        }

        public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata getSku() {
            return getPalette().getSku();
        }

        /** The SKU item behind the swatch, as the panels read it: ids, colour indexes and modes. */
        public PaletteAdapter.SkuItem getSkuItem() {
            // The anonymous SkuItem keeps the palette read at this call and reads its fields on
            // each getter call; getName goes back to this row's name.
            final SkuUnit2.Palette palette = getPalette();
            return new PaletteAdapter.SkuItem() {
                @Override
                public String getGuid() {
                    return palette.getGuid();
                }

                @Override
                public String getName() {
                    return PaletteItem.this.getName();
                }

                @Override
                public String getVendor() {
                    // A palette without SKU metadata reports an empty vendor rather than null.
                    return palette.getSku() == null ? "" : palette.getSku().getVendor();
                }

                @Override
                public String getColorSetId() {
                    return palette.getColorSetGuid();
                }

                @Override
                public List<Integer> getColorIndices() {
                    return palette.getColorIndices();
                }

                @Override
                public List<Integer> getIntensities() {
                    YMKPrimitiveData.ColorCountInfo info = palette.getData();
                    // Without colour-count data, an empty list is returned rather than null.
                    return info == null ? java.util.Collections.<Integer>emptyList() : info.getIntensities();
                }

                @Override
                public String getPaletteMode() {
                    return palette.getCategory();
                }

                /** Palettes of several colours let the user select all of them at once. */
                @Override
                public boolean supportsSelectAll() {
                    // For example, a two-colour palette gives true and a single-colour one gives
                    // false.
                    return palette.getColors().size() > 1;
                }
            };
        }

        /** The picker slot (colour index) the user chose on this swatch. */
        public void setColorPickerUnit(int selectedIndex) {
            this.pickedColorIndex = selectedIndex;
        }

        /** Whether a tap may select the swatch; rows that only carry controls answer false. */
        public boolean isSelectable() {
            return true;
        }
    }
}

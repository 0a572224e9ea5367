/*
 * Builds a list of brand rows between a top spacer and a bottom spacer. Each brand row is bound to
 * a grid item that shows the brand image, a selection marker and a concern background chosen from
 * the score. Spacer heights live in static fields that each constructor sets from the layout
 * metrics and the screen height, and they are read when spacer holders are created.
 * getItemViewType returns the row type's ordinal, which matches its index in the values() list
 * handed to the superclass. setBrands rebuilds the rows with the same spacers.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.utility.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SkinDiaryBrandListingAdapter extends ItemAdapter<SkinDiaryBrandListingAdapter.BrandRow, SkinDiaryBrandListingAdapter.ItemHolder> {
    /**
     * These are static, so they are shared by all instances, and the most recently constructed
     * adapter decides the spacer heights for all of them.
     */
    private static int paddingBottomHeight;
    private static int paddingTopHeight;

    static class PaddingHolder extends ItemHolder {
        PaddingHolder(View view) {
            super(view);
        }
    }

    static class ItemHolder extends SelectableAdapter.ViewHolder {
        ItemHolder(View view) {
            super(view);
        }

        /**
         * The base bind does nothing, so spacer holders need no binding.
         */
        public void bind(Activity activity, BrandRow brandRow, boolean isSelected) {
        }
    }

    /**
     * These offsets are used only to size the two spacer rows.
     */
    public static class LayoutMetrics {
        int footerOffset;
        int headerOffset;
        int topOffset;

        public LayoutMetrics(int topOffset, int headerOffset, int footerOffset) {
            this.topOffset = topOffset;
            this.headerOffset = headerOffset;
            this.footerOffset = footerOffset;
        }
    }

    public enum ViewType implements SelectableAdapter.ViewHolderFactory<ItemHolder> {
        PADDING_TOP {
            @Override
            public ItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View view = new View(parent.getContext());
                // The height is read when the holder is created, not when it is bound.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SkinDiaryBrandListingAdapter.paddingTopHeight));
                return new PaddingHolder(view);
            }
        },
        BRAND {
            @Override
            public ItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                // The layout is inflated against the parent to get layout params but is not
                // attached. The inflater argument is ignored in favour of one from the parent's
                // context.
                return new BrandHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_care_listing_item_in_grid, parent, false));
            }
        },
        PADDING_BOTTOM {
            @Override
            public ItemHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SkinDiaryBrandListingAdapter.paddingBottomHeight));
                return new PaddingHolder(view);
            }
        }
    }

    public static class BrandRow implements ItemAdapter.AdapterItem {
        /**
         * The shared spacer rows carry NULL_BRAND and a null score. Their holders never read
         * either one, because PaddingHolder keeps the empty bind.
         */
        private static final BrandRow BOTTOM_PADDING = new BrandRow(ViewType.PADDING_BOTTOM, Brand.NULL_BRAND, null);
        private static final BrandRow TOP_PADDING = new BrandRow(ViewType.PADDING_TOP, Brand.NULL_BRAND, null);
        private final Brand brand;
        private final SkinCareDaily.Score score;
        private final ViewType type;

        private BrandRow(ViewType type, Brand brand, SkinCareDaily.Score score) {
            this.type = type;
            this.brand = brand;
            this.score = score;
        }

        public String getImageUrl() {
            return this.brand.getImageUrl();
        }

        public Brand getBrand() {
            return this.brand;
        }

        public SkinCareDaily.Score getScore() {
            return this.score;
        }

        public ViewType getType() {
            return this.type;
        }
    }

    static class BrandHolder extends ItemHolder {
        final View concernView = findChildView(R.id.concern_view);
        final ImageView image = ((ImageView) findChildView(R.id.image_view));
        final View selectionView = findChildView(R.id.selection_view);

        BrandHolder(View root) {
            super(root);
        }

        @Override
        public void bind(Activity activity, BrandRow item, boolean isSelected) {
            Glide.with(activity).load(Uri.parse(item.getImageUrl())).into(this.image);
            // 0 and 8 are View.VISIBLE and View.GONE.
            this.selectionView.setVisibility(isSelected ? 0 : 8);
            setConcernBackground(item);
        }

        private void setConcernBackground(BrandRow item) {
            // Switching on a null score throws a NullPointerException, so brand rows need a
            // non-null score. Scores not listed here leave the background unchanged. ALL uses the
            // texture drawable and TEXTURE the colored texture drawable.
            switch (item.getScore()) {
                case SPOT:
                    this.concernView.setBackgroundResource(R.drawable.home_header_spot);
                    return;
                case DARK_CIRCLE:
                    this.concernView.setBackgroundResource(R.drawable.home_header_spot_color);
                    return;
                case WRINKLE:
                    this.concernView.setBackgroundResource(R.drawable.home_header_wrinkle);
                    return;
                case ALL:
                    this.concernView.setBackgroundResource(R.drawable.home_header_texture);
                    return;
                case TEXTURE:
                    this.concernView.setBackgroundResource(R.drawable.home_header_texture_color);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public final void bindViewHolder(ItemHolder vh, int position) {
        super.bindViewHolder(vh, position);
        // An item is drawn as selected only when its position equals the adapter's selected
        // position.
        vh.bind(getActivity(), getItem(position), getSelectedPosition() == position);
    }

    public SkinDiaryBrandListingAdapter(Activity activiry, Iterable<Brand> brands, LayoutMetrics metrics, SkinCareDaily.Score score) {
        super(activiry, Arrays.asList(ViewType.values()));
        // Example: topOffset 300 and headerOffset 100 give a top spacer 200 high.
        paddingTopHeight = metrics.topOffset - metrics.headerOffset;
        int versionTitleBarHeight = ResourceUtils.getDimensionPixelSize(R.dimen.version_title_bar_height);
        // Bottom padding fills the rest of the screen below the list area
        paddingBottomHeight = Math.round((float) ((Globals.getInstance().getResources().getDisplayMetrics().heightPixels - metrics.topOffset) - versionTitleBarHeight) - ((float) metrics.footerOffset));
        populate(brands, score);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type.ordinal();
    }

    private void populate(Iterable<Brand> brands, SkinCareDaily.Score score) {
        List<BrandRow> items = new ArrayList<>();
        // The top spacer is at position 0, brands fill positions 1 to n, and the bottom spacer is
        // at n + 1. With no brands the list holds just the two spacers.
        items.add(BrandRow.TOP_PADDING);
        for (Brand brand : brands) {
            items.add(new BrandRow(ViewType.BRAND, brand, score));
        }
        items.add(BrandRow.BOTTOM_PADDING);
        setItems(items);
    }

    /**
     * The one score applies to every brand row. The static spacer heights are not recomputed here.
     */
    public void setBrands(Iterable<Brand> brands, SkinCareDaily.Score score) {
        populate(brands, score);
    }
}

/*
 * Lists the products of the current SKU set in a RecyclerView. The unit builds the adapter only
 * when the root view holds the list view; show re-prepares the items and makes the list visible,
 * hide makes it invisible. The adapter takes the set wrapper's cached product items, or, when none
 * are cached, parses the first supported pattern's colour-reference JSON into one item per palette
 * GUID and caches that list back on the wrapper. Each item's product info is looked up on its
 * first bind and kept on the item, then the brand, the name and a cropped image fill the row, and
 * the layout is frozen after each bind until the next refresh.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetSupportedPattern;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FileDeleteTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.AppContext;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.SkuBeautyMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SkuSetProductItemInfoUnit {
    /**
     * Null when rootView is null or lacks the list view; show and hide then do nothing.
     */
    private RecyclerView recyclerView;
    private SkuSetProductItemInfoAdapter adapter;

    public SkuSetProductItemInfoUnit(@NonNull Activity activity, @NonNull final BeautyMode mode, @Nullable View rootView, @NonNull SkuSetUnit skuSetUnit, boolean needBrand) {
        if (rootView != null) {
            this.recyclerView = (RecyclerView)rootView.findViewById(R.id.guide_line_viewer_sku_product_info_recycler_view);
            if (this.recyclerView != null) {
                this.adapter = new SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter(activity, this.recyclerView, mode, skuSetUnit, needBrand);
                this.recyclerView.setAdapter(this.adapter);
            }
        }

    }

    public boolean isSkuSetChanged(SkuSetUnit skuSetUnit) {
        // Compares by reference, not by equals.
        return this.adapter.skuSetUnit != skuSetUnit;
    }

    /** The unit was built for another SKU set unit. */
    public boolean isOutdated(SkuSetUnit skuSetUnit) {
        return isSkuSetChanged(skuSetUnit);
    }

    public boolean isSame(SkuSetUnit skuSetUnit) {
        return !isSkuSetChanged(skuSetUnit);
    }

    /** Shows the items again with their current data. */
    public void refresh() {
        show();
    }

    public void show() {
        if (this.recyclerView != null) {
            // Refreshes the items on every call, even when the list is already visible.
            this.recyclerView.setVisibility(View.VISIBLE);
            this.adapter.refresh();
        }
    }

    public void hide() {
        if (this.recyclerView != null) {
            // INVISIBLE keeps the list's layout space.
            this.recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A single-view-type adapter whose rows are filled from SkuSetItem entries.
     */
    public static final class SkuSetProductItemInfoAdapter extends ItemAdapter<SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem, SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItemViewHolder> {
        private final SkuSetUnit skuSetUnit;
        private final BeautyMode mode;
        private final boolean showBrand;
        private final RecyclerView recyclerView;

        SkuSetProductItemInfoAdapter(@NonNull Activity activity, @NonNull RecyclerView recyclerView, @NonNull BeautyMode mode, @NonNull SkuSetUnit skuSetUnit, final boolean needBrand) {
            super(activity, Arrays.asList(ViewType.values()));
            this.skuSetUnit = skuSetUnit;
            this.mode = mode;
            this.showBrand = needBrand;
            this.recyclerView = recyclerView;
            // Items are prepared in the constructor, so they are present before the first layout.
            this.refresh();
        }

        void refresh() {
            // Unfreezes before setting items so the list can lay out the new contents.
            this.recyclerView.setLayoutFrozen(false);
            this.prepareItems(this.mode, this.skuSetUnit);
        }

        @Override
        public final void bindViewHolder(@NonNull SkuSetProductItemInfoAdapter.SkuSetItemViewHolder holder, int position) {
            super.bindViewHolder(holder, position);
            SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem item = this.getItem(position);
            this.bindItem(holder, item);
        }

        public void bindItem(@NonNull SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItemViewHolder holder, @NonNull SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem item) {
            // The identity test against ProductInfo.EMPTY marks an item not yet looked up; the
            // result is stored on the item whatever it holds, so later binds skip the lookup
            // unless it returned EMPTY itself.
            FileDeleteTask.ProductInfo info = item.getInfo();
            if (FileDeleteTask.ProductInfo.EMPTY == info) {
                info = FileDeleteTask.findSkuInfo(item.getKey().mode, item.getKey().skuId);
                if (info.getSkuMetadata() == SkuManager3.NO_SKU) {
                    // Logs with an exception for its stack trace, then binds the item with that
                    // info anyway.
                    Log.w("SkuSetProductItemInfoUnit", "The sku id " + item.getKey().skuId + " not in ready Sku.", new IllegalArgumentException());
                }
                item.setInfo(info);
            }

            holder.itemView.setVisibility(View.VISIBLE);
            this.bindProductInfo(holder, item, info);
            // The layout is frozen after this frame so later changes do not re-layout the list;
            // refresh unfreezes it before the items are set again.
            AppContext.post(() -> {
                this.freezeLayout();
            });
        }

        private void freezeLayout() {
            this.recyclerView.setLayoutFrozen(true);
        }

        private void bindProductInfo(@NonNull SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItemViewHolder holder, @NonNull SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem item, @NonNull FileDeleteTask.ProductInfo info) {
            // The brand shows only when showBrand is set and the brand is not empty; GONE removes
            // the row's space.
            if (this.showBrand && !TextUtils.isEmpty(info.getBrand())) {
                holder.brandView.setText(info.getBrand());
                holder.brandView.setVisibility(View.VISIBLE);
            } else {
                holder.brandView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(info.getProductName())) {
                holder.productNameView.setText(info.getProductName());
                holder.productNameView.setVisibility(View.VISIBLE);
            } else {
                holder.productNameView.setVisibility(View.GONE);
            }

            // FileDeleteTask.ProductInfo (the SKU data) holds no price, so the price row stays hidden.
            holder.priceView.setVisibility(View.GONE);

            // Built-in SKUs use the room image of the feature mode, others the image keyed by the
            // SKU GUID and its palette GUID.
            String productImagePath = getSkuImagePath(info.getSkuMetadata(), item.getKey().mode);
            if (holder.productImageView != null && !TextUtils.isEmpty(productImagePath)) {
                BitmapDrawable bitmapDrawable = ImageLoader2.getInstance(this.getActivity()).loadDrawable(productImagePath);
                if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
                    Bitmap vertical3_4 = bitmapDrawable.getBitmap();
                    // Keeps the top three quarters of the bitmap: a 400 by 800 image becomes 400
                    // by 600.
                    holder.productImageView.setImageBitmap(Bitmap.createBitmap(vertical3_4, 0, 0, vertical3_4.getWidth(), (int)((double)vertical3_4.getHeight() * 0.75D)));
                    holder.productImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.productImageView.setVisibility(View.GONE);
                }
            }

        }

        @Nullable
        public static String getSkuImagePath(@Nullable SkuMetadata metadata, @NonNull BeautyMode mode) {
            return SkuManager3.isBuiltinSku(metadata) ?
                    SkuTemplateUtils.roomImagePath(resolveFeatureMode(mode)) :
                    SkuManager3.getInstance()
                            .getImagePath(metadata.getSkuGuid(), SkuUnit2.getPaletteGuid(metadata.getSkuGuid()));
        }

        @NonNull
        static SkuBeautyMode.FeatureMode resolveFeatureMode(@NonNull BeautyMode mode) {
            return SkuTemplateUtils.getFeatureMode(mode.getFeatureType().toString(), ItemSubType.NONE.getName());
        }

        @Override
        public int getItemViewType(int position) {
            // Every position uses the single SKU_SET_ITEM type.
            return SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.ViewType.SKU_SET_ITEM.ordinal();
        }

        /**
         * A cached list wins. Otherwise every outcome calls setItems, but only a parsed, non-empty
         * list is cached back, so an empty result is rebuilt on each refresh.
         */
        private void prepareItems(@NonNull BeautyMode mode, @NonNull SkuSetUnit skuSetUnit) {
            SkuSetUnit.SkuSetWrapper skuSetHolder = skuSetUnit.getCurrentSkuSet();
            List<SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem> productItems = skuSetHolder.getProductItems();
            if (CollectionUtils.isEmpty(productItems)) {
                Log.d("SkuSetProductItemInfoUnit", "The sku items info is not ready, need prepare items");
                List<SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem> skuSetItemList = new ArrayList<>();
                SkuSetSupportedPattern pattern = skuSetHolder.getFirstPattern();
                if (pattern != null && pattern.getMetadataMap() != null) {
                    String colorReferencesString = (String)pattern.getMetadataMap().get(SkuSetSupportedPattern.MetadataKeys.COLOR_REFERENCES);
                    // Reads the colour references as a JSON string from the pattern metadata and
                    // parses it into a list.
                    List<SkuSetSupportedPattern.ColorReference> colorReferencesList = (List) GsonBaseResponse.gson.fromJson(colorReferencesString, (new TypeToken<ArrayList<SkuSetSupportedPattern.ColorReference>>() {
                    }.getType()));
                    if (CollectionUtils.isEmpty(colorReferencesList)) {
                        Log.d("SkuSetProductItemInfoUnit", "ColorReferences is empty, SkuSetInfo: " + skuSetHolder.getSkuSet(), new NotAnError());
                        this.setItems(skuSetItemList);
                        return;
                    }

                    for (SkuSetSupportedPattern.ColorReference colorReferenceInfo : colorReferencesList) {
                        // One item per colour reference, keyed by the given mode with the palette
                        // GUID as SKU id; its info stays EMPTY until the item is bound.
                        skuSetItemList.add(new SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem(new ModeSkuKey(mode, colorReferenceInfo.paletteGuid)));
                    }

                    this.setItems(skuSetItemList);
                    // Cached after setItems, so the next refresh reuses these same item objects
                    // together with any info they have looked up.
                    skuSetHolder.setProductItems(skuSetItemList);
                    return;
                }

                // Logs with a NotAnError for its stack trace and shows an empty list.
                Log.d("SkuSetProductItemInfoUnit", "skuSetHolder.getSkuSetSupportedPatterns() or MetadataMap is null, SkuSetInfo: " + skuSetHolder.getSkuSet(), new NotAnError());
                this.setItems(skuSetItemList);
            } else {
                Log.d("SkuSetProductItemInfoUnit", "The sku items info already exist");
                this.setItems(productItems);
            }
        }

        /**
         * createViewHolder hands on to createItemViewHolder, which inflates the row with the
         * parent's context and does not attach it, leaving that to the RecyclerView.
         */
        public static enum ViewType implements SelectableAdapter.ViewHolderFactory<SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItemViewHolder> {
            SKU_SET_ITEM {
                @Override
                public SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return this.createItemViewHolder(inflater, parent);
                }

                @NonNull
                public SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItemViewHolder createItemViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_set_product_info, parent, false);
                    return new SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItemViewHolder(itemView);
                }
            };

            private ViewType() {
            }
        }

        /**
         * The image view may be missing from the layout; the three text views are used without
         * null checks.
         */
        static final class SkuSetItemViewHolder extends SelectableAdapter.ViewHolder {
            @Nullable
            final ImageView productImageView;
            @NonNull
            final TextView brandView;
            @NonNull
            final TextView productNameView;
            @NonNull
            final TextView priceView;

            SkuSetItemViewHolder(View itemView) {
                super(itemView, false);
                this.productImageView = (ImageView)this.findChildView(R.id.sku_set_product_image_view);
                this.brandView = (TextView)this.findChildView(R.id.sku_set_product_brand_view);
                this.productNameView = (TextView)this.findChildView(R.id.sku_set_product_name_view);
                this.priceView = (TextView)this.findChildView(R.id.sku_set_product_price_view);
            }
        }

        /**
         * The key is fixed, while info is a cache that is filled on the first bind.
         */
        public static final class SkuSetItem implements ItemAdapter.AdapterItem {
            public static final SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem EMPTY = new SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem();
            @NonNull
            private final ModeSkuKey key;
            @NonNull
            private FileDeleteTask.ProductInfo info;

            SkuSetItem() {
                this.info = FileDeleteTask.ProductInfo.EMPTY;
                this.key = ModeSkuKey.EMPTY;
            }

            public SkuSetItem(ModeSkuKey key) {
                this.info = FileDeleteTask.ProductInfo.EMPTY;
                this.key = key;
            }

            @NonNull
            public ModeSkuKey getKey() {
                return this.key;
            }

            @NonNull
            public FileDeleteTask.ProductInfo getInfo() {
                return this.info;
            }

            public void setInfo(@NonNull FileDeleteTask.ProductInfo info) {
                this.info = info;
            }
        }
    }

    /**
     * Pairs a beauty mode with a SKU id; equals and hashCode are not overridden, so keys compare
     * by identity.
     */
    public static final class ModeSkuKey {
        public static final ModeSkuKey EMPTY = new ModeSkuKey(BeautyMode.UNDEFINED, "");
        @NonNull
        public final BeautyMode mode;
        @NonNull
        public final String skuId;

        public ModeSkuKey(@NonNull BeautyMode mode, @NonNull String skuId) {
            this.mode = mode;
            this.skuId = skuId;
        }
    }
}

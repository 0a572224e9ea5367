/*
 * Shows a list of shop products, each row with a brand name and an image, and opens a product's
 * page when its row is tapped. The constructor turns the response objects into immutable
 * ProductItem values once. Each bind hands a row its item plus a click callback that runs
 * openProductUrl for that item. Every row uses the single PRODUCT view type, whose factory
 * inflates the row layout.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberlink.beautycircle.Intents;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

final class LookShopProductAdapter extends ItemAdapter<LookShopProductAdapter.ProductItem, LookShopProductAdapter.ProductViewHolder> {

    LookShopProductAdapter(Activity activity, Collection<QueryProductBySkuResponse> products) {
        // Registers every ViewType constant as a view-holder factory; PRODUCT is the only
        // constant, so exactly one factory is registered.
        super(activity, Arrays.asList(ViewType.values()));
        setItems(toProductItems(products));
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses PRODUCT, so this returns 0 for any position, which matches the one
        // factory registered in the constructor.
        return ViewType.PRODUCT.ordinal();
    }

    @Override
    public void bindViewHolder(ProductViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        ProductItem adapterItem = getItem(position);
        // The lambda captures the item for this position, so a tap opens the URL of the product
        // the row was last bound to.
        holder.bind(adapterItem, (view) -> openProductUrl(adapterItem, view));
    }

    private void openProductUrl(ProductItem adapterItem, View sender) {
        // TextUtils.isEmpty treats null as empty, so a product without a URL makes the tap do
        // nothing.
        if (TextUtils.isEmpty(adapterItem.ycsUrl)) {
            return;
        }
        // The URL is opened only when the permission check on the activity passes; otherwise the
        // tap is dropped silently.
        if (!PermissionChecker.check(getActivity()).pass()) {
            return;
        }
        // sourceType is read from the URL before the extra query is appended, and it is null when
        // the URL has no such parameter.
        String sourceType = Uri.parse(adapterItem.ycsUrl).getQueryParameter("sourceType");
        Intents.openUrl(getActivity(), ActionUrlHelper.appendQuery(adapterItem.ycsUrl, "hideTryItBtn=true"), sourceType);
    }

    private static List<ProductItem> toProductItems(Collection<QueryProductBySkuResponse> apiItems) {
        // A null or empty input yields an empty list rather than null, so setItems always receives
        // a list.
        List<ProductItem> productItems = new ArrayList<>();
        if (!CollectionUtils.isEmpty(apiItems)) {
            // Items keep the input collection's iteration order.
            for (QueryProductBySkuResponse apiItem : apiItems) {
                productItems.add(new ProductItem(
                        apiItem.brandName,
                        apiItem.imageUrl,
                        apiItem.ycsUrl));
            }
        }
        return productItems;
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<ProductViewHolder> {
        PRODUCT {
            @Override
            public ProductViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                // attachToRoot is false because RecyclerView adds the row view to the parent
                // itself.
                return new ProductViewHolder(inflater.inflate(R.layout.item_look_shop_products, parent, false));
            }
        };
    }

    static class ProductViewHolder extends SelectableAdapter.ViewHolder {

        private final TextView brandName;
        private final ImageView productImage;

        private ProductViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.productImage);
            brandName = (TextView) itemView.findViewById(R.id.brandName);
        }

        /**
         * The listener is set on the whole row view and replaces any listener from an earlier bind
         * when the holder is recycled.
         */
        void bind(ProductItem item, View.OnClickListener listener) {
            brandName.setText(item.brandName);
            productImage.setImageURI(Uri.parse(item.imageUrl));
            itemView.setOnClickListener(listener);
        }
    }

    /**
     * Carries only the three response fields a row needs; the fields are final, so an item cannot
     * change after creation.
     */
    static class ProductItem implements ItemAdapter.AdapterItem {

        private final String brandName;
        private final String imageUrl;
        private final String ycsUrl;

        private ProductItem(String brandName, String imageUrl, String ycsUrl) {
            this.brandName = brandName;
            this.imageUrl = imageUrl;
            this.ycsUrl = ycsUrl;
        }
    }
}

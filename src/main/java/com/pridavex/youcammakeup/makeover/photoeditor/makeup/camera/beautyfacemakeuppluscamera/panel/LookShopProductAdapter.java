/*
 * Lists the shop products for a look. Each product response becomes a ProductData holding its
 * brand name, image URL and ycsUrl, and every row uses the single PRODUCT view type. Binding fills
 * in the name and image and sets a click listener that opens ycsUrl through Intents.openUrl after
 * appending hideTryItBtn=true. Clicks do nothing when the row has no ycsUrl or the activity fails
 * the permission check.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberlink.beautycircle.Intents;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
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

final class LookShopProductAdapter extends ItemAdapter<LookShopProductAdapter.ProductData, LookShopProductAdapter.ProductViewHolder> {
    LookShopProductAdapter(Activity activity, Collection<QueryProductBySkuResponse> responses) {
        // Registers every ViewType as a holder factory; PRODUCT is the only one.
        super(activity, Arrays.asList(ViewType.values()));
        setItems(toProductList(responses));
    }

    @Override
    public int getItemViewType(int adapterPosition) {
        // Every position maps to PRODUCT, whose ordinal is 0.
        return LookShopProductAdapter.ViewType.PRODUCT.ordinal();
    }

    @Override
    public void bindViewHolder(LookShopProductAdapter.ProductViewHolder holder, int position) {
        // Runs the base binding first, then fills in the product fields and the click listener.
        super.bindViewHolder(holder, position);
        LookShopProductAdapter.ProductData item = this.getItem(position);
        LookShopProductAdapter self = this;
        holder.bindProduct(item, (v) -> self.onProductClick(item, v));
    }

    private void onProductClick(LookShopProductAdapter.ProductData item, View v) {
        // The sourceType is read from the unmodified ycsUrl and passed alongside the URL that
        // carries the extra hideTryItBtn=true query.
        if (!TextUtils.isEmpty(item.ycsUrl) && PermissionChecker.forActivity(this.getActivity()).pass()) {
            String sourceType = Uri.parse(item.ycsUrl).getQueryParameter("sourceType");
            String url = ActionUrlHelper.appendQuery(item.ycsUrl, "hideTryItBtn=true");
            Intents.openUrl(this.getActivity(), url, sourceType);
        }

    }

    /**
     * A null or empty collection yields an empty list; otherwise the items keep the collection's
     * iteration order.
     */
    private static List<LookShopProductAdapter.ProductData> toProductList(Collection<QueryProductBySkuResponse> responses) {
        List<LookShopProductAdapter.ProductData> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(responses)) {
            for (QueryProductBySkuResponse response : responses) {
                list.add(new LookShopProductAdapter.ProductData(response.brandName, response.imageUrl, response.ycsUrl));
            }
        }

        return list;
    }

    /**
     * Immutable row value built only by toProductList.
     */
    static class ProductData implements ItemAdapter.AdapterItem {
        private final String brandName;
        private final String imageUrl;
        private final String ycsUrl;

        private ProductData(String brandName, String imageUrl, String ycsUrl) {
            this.brandName = brandName;
            this.imageUrl = imageUrl;
            this.ycsUrl = ycsUrl;
        }
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<LookShopProductAdapter.ProductViewHolder> {
        PRODUCT {
            @Override
            public ProductViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                // Inflates without attaching to the parent, leaving attachment to the
                // RecyclerView.
                return new ProductViewHolder(layoutInflater.inflate(R.layout.item_look_shop_product_adapter, viewGroup, false));
            }
        }
    }

    static class ProductViewHolder extends SelectableAdapter.ViewHolder {
        private final ImageView productImage;
        private final TextView productName;

        private ProductViewHolder(View itemView) {
            super(itemView);
            this.productImage = (ImageView)itemView.findViewById(R.id.productImage_2);
            this.productName = (TextView)itemView.findViewById(R.id.productName_2);
        }

        void bindProduct(LookShopProductAdapter.ProductData product, View.OnClickListener listener) {
            this.productName.setText(product.brandName);
            // The image is set straight from the parsed URL on the ImageView, and the listener
            // makes the whole row clickable.
            this.productImage.setImageURI(Uri.parse(product.imageUrl));
            this.itemView.setOnClickListener(listener);
        }
    }
}

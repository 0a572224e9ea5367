/*
 * Shows shoppable products in a RecyclerView split into sections with sticky headers, and tracks
 * which rows have scrolled into view. Products come from a look, given through setVideoConsultUI
 * or the KEY_LOOK_INFO argument, or from a SKU list in KEY_SKU_PRODUCT_INFO_LIST.
 * onActivityCreated reads those arguments, builds an optional look section and a SKU section, and
 * attaches the adapter, a scroll listener and a VisibleItemTracker. reportVisibleProducts pairs
 * that tracker with lastShownPosition so that each newly visible product id reaches
 * videoConsultUI.onLookChanged at most once. Row clicks open the product's web page, and the cart
 * button adds the product to the ShoppingCartWidget.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.google.common.base.Objects;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.EventHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc.VideoConsultBaseUI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;
import com.perfectcorp.model.Model;
import com.perfectcorp.model.network.store.QueryProductByLookResponse;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
import com.pf.common.context.ContextHelper;
import com.pf.common.utility.Log;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.StringUtils;
import com.pf.ymk.model.BeautyMode;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import ycl.livecore.ui.decoration.DividerDecoration;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * Call setShoppingCartWidget and setVideoConsultUI before onActivityCreated. Rows copy the widget
 * and the add-to-cart choice when they are built there, and nothing in this class rebuilds them
 * later.
 */
public class ShoppingCartDialog extends Fragment {

    // For product show outside a look scenario
    private String productName = "";
    /**
     * Rows of the SKU section. This is also filled from the look's productRefs when a look is set,
     * and it stays null until one of these happens.
     */
    private List<QueryProductBySkuResponse> skuProducts;

    // For scenario in a look
    private QueryProductByLookResponse lookResponse;
    private ShoppingCartWidget shoppingCartWidget;
    /**
     * Created once with an empty list. onActivityCreated appends sections and items to it, and
     * reportVisibleProducts reads rows back by adapter position, headers included.
     */
    private final eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> adapter = new eu.davidea.flexibleadapter.FlexibleAdapter<>(new ArrayList<>());
    /**
     * Null until onActivityCreated finishes, which makes reportVisibleProducts do nothing before
     * then, for example in an onPause that comes first.
     */
    private VisibleItemTracker visibilityTracker;
    /**
     * Highest adapter position whose product id has been reported. The value -1 means none yet, so
     * the first report starts at position 0.
     */
    private int lastShownPosition = -1;
    /**
     * Read from KEY_SHOW_LOOK_SECTION with a default of false. Without it no look card is shown,
     * even when a look is set.
     */
    private boolean showLookSection;
    private VideoConsultBaseUI videoConsultUI;
    /**
     * Read from KEY_IS_BA. While it is true, add-to-cart shows only if videoConsultUI allows it.
     */
    private boolean isBa;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_shopping_cart, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoConsultUI != null) {
            videoConsultUI.onProductListResumed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reporting on pause covers rows that became visible without a scroll-state change, such
        // as the first screenful when the user never scrolls.
        reportVisibleProducts();
    }

    public void setShoppingCartWidget(ShoppingCartWidget shoppingCartWidget) {
        this.shoppingCartWidget = shoppingCartWidget;
    }

    public void setVideoConsultUI(VideoConsultBaseUI videoConsultUI) {
        this.videoConsultUI = videoConsultUI;
        // This also replaces productName and skuProducts with those of the current look, which
        // must not be null.
        setLookResponse(videoConsultUI.getCurrentLook());
    }

    private boolean shouldShowAddToCart() {
        // True when not in BA mode, or when the consult UI allows adding. For example, isBa true
        // with no consult UI gives false, and the button becomes invisible.
        return (videoConsultUI != null && videoConsultUI.isAddToCartAllowed()) || !isBa;
    }

    private void setLookResponse(@NonNull QueryProductByLookResponse lookResponse) {
        this.lookResponse = lookResponse;
        // The look's productRefs become the SKU list, so one look fills both the look card and the
        // SKU section.
        setProducts(lookResponse.productName, lookResponse.productRefs);
    }

    private void setProducts(@Nullable String productName, List<QueryProductBySkuResponse> skuProducts) {
        // A null or empty name becomes an empty string, so the title concatenation and span math
        // in onActivityCreated never see null.
        this.productName = TextUtils.isEmpty(productName) ? "" : productName;
        this.skuProducts = skuProducts;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();
        // Without a view or a recycler there is nothing to fill, and visibilityTracker stays null,
        // so reporting stays off.
        if (rootView == null) {
            return;
        }
        final RecyclerView recyclerView;
        if ((recyclerView = (RecyclerView) rootView.findViewById(R.id.productsRecyclerView)) == null) {
            return;
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            // KEY_LOOK_INFO takes precedence when both keys are present. A look that cannot be
            // parsed leaves whatever setVideoConsultUI already set.
            if (getArguments().containsKey("KEY_LOOK_INFO")) {
                QueryProductByLookResponse queryProductByLookResponse = Model.parse(QueryProductByLookResponse.class, getArguments().getString("KEY_LOOK_INFO"));
                if (queryProductByLookResponse != null) {
                    setLookResponse(queryProductByLookResponse);
                }
            } else if (getArguments().containsKey("KEY_SKU_PRODUCT_INFO_LIST")) {
                String productsJson = getArguments().getString("KEY_SKU_PRODUCT_INFO_LIST");
                // The section title comes from KEY_LOOK_NAME; if that key is absent, setProducts
                // turns the name into an empty string.
                List<QueryProductBySkuResponse> skuProducts = Model.parseList(QueryProductBySkuResponse.class, productsJson);
                setProducts(getArguments().getString("KEY_LOOK_NAME"), skuProducts);
            } else {
                // Returning here skips the layout manager, adapter and tracker, so the list stays
                // empty and reportVisibleProducts does nothing.
                Log.e("ProductsBottomBarFragment", "", new IllegalArgumentException("need put KEY_LOOK_PRODUCT_INFO or KEY_SKU_PRODUCT_INFO_LIST to bundle as parameter"));
                return;
            }
            // This is only logged; building continues and simply adds no section for the missing
            // data.
            if (lookResponse == null && skuProducts == null) {
                Log.e("ProductsBottomBarFragment", "", new IllegalArgumentException("wrong parameter format"));
            }
            // Read after the product data but before any row is built, because shouldShowAddToCart
            // uses it while the rows below are created.
            isBa = getArguments().getBoolean("KEY_IS_BA");
            showLookSection = getArguments().getBoolean("KEY_SHOW_LOOK_SECTION", false);
        }
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(ContextHelper.of(getActivity())));
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), R.drawable.shopping_cart_dialog_image));

        // Headers are shown from the start and pin to the top while their section scrolls.
        adapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true);

        // Without arguments productName is still its empty default here, so the title ends after
        // the colon.
        String productsTitle = getString(R.string.shopping_cart_products_title) + ": " + productName;

        // The span runs from where productName begins to the end of the title. For example, with
        // productName "Rose" it starts 4 characters before the end and covers exactly that name.
        SpannableStringBuilder titleSpan = new SpannableStringBuilder(productsTitle);
        titleSpan.setSpan(new StyleSpan(Typeface.BOLD), productsTitle.length() - productName.length(), productsTitle.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Needs both the flag and a look. When both sections exist, the positions are: 0 look
        // header, 1 look card, 2 SKU header, then SKUs from 3 on.
        boolean hasLook = showLookSection && lookResponse != null;
        boolean hasSkuList = !CollectionUtils.isEmpty(skuProducts);

        if (hasLook) {
            ProductHeaderItem lookCardHeader = new ProductHeaderItem(getString(R.string.shopping_cart_product_header_item), R.color.shopping_cart_dialog_color_2);
            adapter.addSection(lookCardHeader);

            // The look response itself is bound as the product, so the look card goes through the
            // same ProductItem path as a SKU row.
            ProductItem lookCard = new ProductItem(lookResponse, false, shouldShowAddToCart(), shoppingCartWidget);
            lookCard.setHeader(lookCardHeader);

            adapter.addItemToSection(lookCard, lookCardHeader, 0);
        }

        if (hasSkuList) {
            ProductHeaderItem skuListHeader = new ProductHeaderItem(titleSpan.toString(), R.color.shopping_cart_dialog_color);
            adapter.addSection(skuListHeader);

            // Each SKU goes in at its list index, which keeps the response order under the header.
            for (int i = 0; i < skuProducts.size(); i++) {
                ProductItem products = new ProductItem(skuProducts.get(i), false, shouldShowAddToCart(), shoppingCartWidget);
                products.setHeader(skuListHeader);
                adapter.addItemToSection(products, skuListHeader, i);
            }
        }

        recyclerView.setAdapter(adapter);
        // Every scroll-state change, including settling after a fling, re-runs reporting.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                reportVisibleProducts();
            }
        });
        // Created last, after the adapter is attached, because scan reads the item count from the
        // RecyclerView's adapter.
        visibilityTracker = new VisibleItemTracker(recyclerView);
    }

    public void reportVisibleProducts() {
        if (visibilityTracker == null) {
            return;
        }
        // scan first advances lastVisible; then the positions after lastShownPosition, up to
        // lastVisible, are checked.
        visibilityTracker.scan();
        // For example, with both sections, lastShownPosition -1 and lastVisible 4, positions 0 to
        // 4 are checked: 0 and 2 are headers, 1 is the look card, and 3 and 4 are SKUs.
        for (int i = lastShownPosition + 1; i <= visibilityTracker.getLastVisible(); i++) {
            try {
                // Header rows fail this cast; the catch below skips them without moving
                // lastShownPosition.
                @Nullable ProductItem cd = (ProductItem) adapter.getItem(i);
                // Send ProductShowEvent
                String productId = cd != null ? cd.getSku().productId : null;
                if (!TextUtils.isEmpty(productId)) {
                    Log.debug("ProductsBottomBarFragment", "Send ProductShowEvent, Position = " + i + " ProductId = " + productId);
                    videoConsultUI.onLookChanged(productId);
                    // Advanced only after a product id is passed on, so a row without an id is
                    // checked again on the next call until a later row is reported past it.
                    lastShownPosition = i;
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Section header row. Equality is identity, so two headers with the same title and color are
     * still separate sections, and hashCode stays consistent because equal objects are the same
     * object.
     */
    static class ProductHeaderItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem implements eu.davidea.flexibleadapter.items.IHeader {
        private final String title;
        private final int backgroundRes;

        @Override
        public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            // The cast holds because createViewHolder returns a HeaderViewHolder for this item.
            bindHeader(adapter, (HeaderViewHolder) holder, position, payloads);
        }

        ProductHeaderItem(@NonNull String title, int backgroundRes) {
            this.title = title;
            this.backgroundRes = backgroundRes;
        }

        public HeaderViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            return new HeaderViewHolder(view, adapter);
        }

        public void bindHeader(eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.IFlexible> adapter, HeaderViewHolder holder, int position, List<Object> list) {
            holder.titleView.setText(title);
            holder.container.setBackgroundResource(backgroundRes);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(title, backgroundRes);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.dialog_shopping_cart_2;
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        static class HeaderViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
            private final TextView titleView;
            private final ConstraintLayout container;

            HeaderViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.IFlexible> adapter) {
                // The true argument makes FlexibleAdapter treat this holder as a sticky header.
                super(view, adapter, true);
                titleView = (TextView) view.findViewById(R.id.title);
                container = (ConstraintLayout) view.findViewById(R.id.container);
            }
        }
    }

    /**
     * Keeps the highest position reached by a contiguous run of visible rows. It only grows, so
     * rows scrolled back into view are not counted again.
     */
    private static class VisibleItemTracker {
        private final RecyclerView recyclerView;
        private int lastVisible = -1;

        VisibleItemTracker(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        final void scan() {
            // Before an adapter is attached there are no rows to measure.
            if (recyclerView.getAdapter() == null) {
                return;
            }
            final int lastItem = recyclerView.getAdapter().getItemCount();
            // Scanning resumes after the last known visible row and stops at the first row that is
            // not visible. For example, with lastVisible 2, rows 3 and 4 visible and row 5 not, it
            // ends at 4; if row 3 is not visible, nothing advances.
            for (int i = lastVisible + 1; i < lastItem; i++) {
                if (RecyclerScrollUnit.isItemVisible(recyclerView, i)) {
                    lastVisible = i;
                } else {
                    break;
                }
            }
        }

        int getLastVisible() {
            return lastVisible;
        }
    }

    /**
     * An inner class, so its listeners can reach the fragment's arguments, activity,
     * videoConsultUI and lookResponse.
     */
    class ProductItem extends eu.davidea.flexibleadapter.items.AbstractFlexibleItem implements eu.davidea.flexibleadapter.items.ISectionable {
        private final QueryProductBySkuResponse sku;
        /**
         * Both constructions in onActivityCreated pass false, so rows built here show prices.
         */
        private final boolean hidePrice;
        private final boolean showAddToCart;
        private final ShoppingCartWidget shoppingCartWidget;
        private ProductHeaderItem header;


        @Override
        public void bindViewHolder(eu.davidea.flexibleadapter.FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            bindProduct(adapter, (ProductViewHolder) holder, position, payloads);
        }

        @Override
        public void setHeader(eu.davidea.flexibleadapter.items.IHeader header) {
            // The adapter sets headers through the IHeader form; this cast accepts only
            // ProductHeaderItem headers.
            setHeader((ProductHeaderItem) header);
        }

        ProductItem(QueryProductBySkuResponse sku, boolean hidePrice, boolean showAddToCart, ShoppingCartWidget shoppingCartWidget) {
            this.sku = sku;
            this.hidePrice = hidePrice;
            this.showAddToCart = showAddToCart;
            this.shoppingCartWidget = shoppingCartWidget;
        }

        QueryProductBySkuResponse getSku() {
            return sku;
        }

        public ProductViewHolder createViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter adapter) {
            return new ProductViewHolder(view, adapter);
        }



        public void bindProduct(eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.IFlexible> adapter, ProductViewHolder holder, int position, List<Object> list) {
            // A null sku returns before the holder is touched.
            if (sku == null) {
                return;
            }

            holder.imageView.setImageURI(Uri.parse(sku.imageUrl));
            holder.brandText.setText(sku.brandName);
            holder.productNameText.setText(sku.productName);

            // Hiding prices swaps the action text. Otherwise the original price shows only when
            // the response has one, and the selling price always shows.
            if (hidePrice) {
                holder.originalPriceText.setVisibility(View.GONE);
                holder.sellingPriceText.setVisibility(View.GONE);
                holder.actionText.setText(R.string.shopping_cart_action_3);
            } else {
                if (sku.hasOriginalPrice()) {
                    holder.originalPriceText.setVisibility(View.VISIBLE);
                    holder.originalPriceText.setText(sku.formattedOriginalPrice);
                } else {
                    holder.originalPriceText.setVisibility(View.GONE);
                }
                holder.sellingPriceText.setVisibility(View.VISIBLE);
                holder.sellingPriceText.setText(sku.formattedSellingPrice);
                holder.actionText.setText(R.string.shopping_cart_action);
            }

            // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
            // adding is allowed.
            holder.addToCartButton.setVisibility(showAddToCart ? View.VISIBLE : View.INVISIBLE);
            holder.addToCartButton.setOnClickListener(addToCartListener);
            // Both click targets read the product back from the view tag rather than from this
            // item.
            holder.addToCartButton.setTag(sku);
            // Runs after the price branch so that, for a sold-out product, the sold-out label
            // replaces the action text and disables it.
            holder.updateSoldOut(sku);

            holder.itemView.setTag(sku);
            holder.itemView.setOnClickListener(itemClickListener);
        }

        private final View.OnClickListener addToCartListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shoppingCartWidget != null) {
                    QueryProductBySkuResponse skuInfo = (QueryProductBySkuResponse) v.getTag();
                    // Sold-out, unbuyable or not-addable products are ignored silently, before any
                    // event is logged.
                    if (skuInfo.isSoldOut || !skuInfo.isBuyable || !skuInfo.isAbleToAddToCart) {
                        return;
                    }
                    // The event is logged before the product id is checked, so an add attempt
                    // without an id is logged but not added.
                    logAddToCart(skuInfo);
                    if (!StringUtils.isNullOrEmpty(skuInfo.productId)) {
                        shoppingCartWidget.addProduct(skuInfo.productId);
                        shoppingCartWidget.notifyProductAdded(skuInfo.productId);
                    }
                    // The consult UI is told about the save even when productId is empty.
                    if (videoConsultUI != null) {
                        videoConsultUI.onSavedLook(skuInfo.productId);
                    }
                } else {
                    Log.e("ProductsBottomBarFragment", "onAddToCartButtonClickListener shoppingCartWidget is null");
                }
            }

            private void logAddToCart(QueryProductBySkuResponse skuInfo) {

                // Logging needs arguments, KEY_IS_SHOP_LOOK_CAM set to true, a
                // KEY_SHOP_LOOK_CAM_EVENT_MODE mode and a look; if any is missing, nothing is
                // sent.
                Bundle bundle = getArguments();
                if (bundle == null) {
                    return;
                }

                boolean isShopLookCam = bundle.getBoolean("KEY_IS_SHOP_LOOK_CAM");
                YMKLiveCamEvent.Mode eventMode = (YMKLiveCamEvent.Mode) bundle.getSerializable("KEY_SHOP_LOOK_CAM_EVENT_MODE");

                if (!isShopLookCam || eventMode == null || lookResponse == null) {
                    return;
                }

                // The look name is set from lookGuid before the event is built with the SKU's
                // feature and ids and then sent.
                EventHelper.setLookName(lookResponse.lookGuid);
                new YMKLiveCamEvent(YMKLiveCamEvent.Operation.ADD_TO_CART, eventMode, LiveCategoryCtrl.TabCategory.NONE)
                        .setProductInfo(BeautyMode.valueOfDeepLinkType(skuInfo.skuType).getEventFeature(), skuInfo.skuGuid, skuInfo.skuItemGuid)
                        .withDefaults().send();
            }
        };

        private final View.OnClickListener itemClickListener = v -> onItemClicked(v);

        private void onItemClicked(View v) {
            final QueryProductBySkuResponse sku = (QueryProductBySkuResponse) v.getTag();
            // Rows without a ycsUrl do nothing, and a failed permission check also ends the click
            // silently.
            if (TextUtils.isEmpty(sku.ycsUrl)) {
                return;
            }
            if (!PermissionChecker.of(getActivity()).pass()) {
                return;
            }

            final Uri uri = Uri.parse(sku.ycsUrl);
            // sourceType is read from the original URL before hideTryItBtn=true is appended; both
            // then go to Intents.openWebPage.
            final String sourceType = uri.getQueryParameter("sourceType");
            if (sku.ycsUrl != null) {
                String urlString = ActionUrlHelper.appendQuery(sku.ycsUrl,
                        "hideTryItBtn=true");
                Intents.openWebPage(getActivity(), urlString, sourceType);
            }
        }

        @Override
        public int hashCode() {
            // Hashes the fields set in the constructor; equals stays identity, as it does for the
            // header.
            return Objects.hashCode(sku, hidePrice, showAddToCart, shoppingCartWidget);
        }

        public ProductHeaderItem getHeader() {
            return header;
        }

        public void setHeader(ProductHeaderItem header) {
            this.header = header;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.dialog_shopping_cart_3;
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        class ProductViewHolder extends eu.davidea.viewholders.FlexibleViewHolder {
            private final ImageView imageView;
            private final TextView brandText;
            private final TextView productNameText;
            private final TextView originalPriceText;
            private final TextView sellingPriceText;
            private final View addToCartButton;
            private final TextView actionText;

            ProductViewHolder(View view, eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.IFlexible> adapter) {
                // Unlike HeaderViewHolder, this holder has no sticky flag.
                super(view, adapter);
                imageView = (ImageView) view.findViewById(R.id.productImage);
                brandText = (TextView) view.findViewById(R.id.productBrand);
                productNameText = (TextView) view.findViewById(R.id.productName);
                originalPriceText = (TextView) view.findViewById(R.id.originalPrice);
                sellingPriceText = (TextView) view.findViewById(R.id.sellingPrice);
                addToCartButton = view.findViewById(R.id.actionCartButton);
                actionText = (TextView) view.findViewById(R.id.buyOnline);
            }

            void updateSoldOut(QueryProductBySkuResponse queryProductBySkuResponse) {
                if (queryProductBySkuResponse.isSoldOut) {
                    showSoldOutLabel();
                }
            }

            private void showSoldOutLabel() {
                actionText.setText(R.string.shopping_cart_action_2);
                actionText.setEnabled(false);
            }
        }
    }
}

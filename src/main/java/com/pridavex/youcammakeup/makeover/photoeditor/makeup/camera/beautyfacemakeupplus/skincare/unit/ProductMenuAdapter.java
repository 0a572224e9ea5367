/*
 * Lists products in a RecyclerView, one row each, in a compact or detailed layout chosen per skin
 * concern. The constructor wraps each Product in a ProductItem and hands ViewType's constants to
 * ItemAdapter as holder factories, and getItemViewType returns a ViewType ordinal. A row's concern
 * is the item's majorType when score is ALL and the adapter's single score otherwise. Holders get
 * the click listeners when created, and each bind first stores the row's concern on the holder so
 * that bind() can pick which badge, overlay and icon to show.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProductMenuAdapter extends ItemAdapter {
    private final Activity activity;
    /**
     * Fixed for the adapter's life; it selects the *_DETAIL layouts and the detailed branch of
     * bind().
     */
    private final boolean detailed;
    /**
     * ALL means each row uses its product's majorType; any other value forces that one concern on
     * every row.
     */
    private final SkinCareDaily.Score score;
    /**
     * Never null, because the constructor substitutes NO_OP.
     */
    private final OnProductClickListener productClickListener;
    private final OnLinkClickListener linkClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView's and SelectableAdapter's bind entry points both lead into bindProduct, so
        // every row is bound the same way.
        bindProduct(((ProductViewHolder) holder), position);
    }

    @Override
    public void bindViewHolder(SelectableAdapter.ViewHolder holder, int position) {
        bindProduct(((ProductViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Likewise both creation entry points go through createProductHolder, so every holder
        // receives the listeners.
        return createProductHolder(parent, viewType);
    }

    @Override
    public SelectableAdapter.ViewHolder createViewHolder2(ViewGroup parent, int viewType) {
        return createProductHolder(parent, viewType);
    }

    public ProductViewHolder createProductHolder(ViewGroup parent, int viewType) {
        // The base adapter builds the holder through a ViewType factory; the cast holds because
        // every ViewType inflates a ProductViewHolder.
        ProductViewHolder holder = (ProductViewHolder) super.createViewHolder2(parent, viewType);
        holder.setProductClickListener(productClickListener);
        holder.setLinkClickListener(linkClickListener);
        return holder;
    }

    static class ProductViewHolder extends SelectableAdapter.ViewHolder {
        /**
         * NO_OP defaults make clicks do nothing until the adapter injects its listeners.
         */
        private OnProductClickListener productClickListener = OnProductClickListener.NO_OP;
        private OnLinkClickListener linkClickListener = OnLinkClickListener.NO_OP;

        /**
         * Looked up once, when the holder is constructed.
         */
        private final TextView badgeText = (TextView) findChildView(R.id.badge_text);
        /**
         * Found only during a detailed bind, so these stay null in compact holders.
         */
        private TextView nameText;
        private TextView descText;
        private TextView linkText;
        private final View overlayView = findChildView(R.id.sold_out_overlay);
        private final ImageView productImage = (ImageView) findChildView(R.id.product_image);
        private final View productView = findChildView(R.id.recommend_products_root);
        /**
         * Set by bindProduct immediately before every bind.
         */
        private Product.Type layoutType;

        ProductViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Loads the image through Glide scoped to the activity and shows item_default until the
         * load finishes.
         */
        public void bind(ProductItem item, boolean detailed, Activity activity) {
            Glide.with(activity)
                    .load(Uri.parse(item.getProduct().getImageUrl()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.item_default))
                    .into(productImage);

            // New click listeners are installed on every bind and replace those left from the
            // holder's previous row.
            productView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the holder's current position through getAdapterPosition() at click time, not the
                    // position given at bind.
                    productClickListener.onProductClick(getAdapterPosition());
                }
            });

            // Only detailed binds look up and fill the name, description and link views.
            if (detailed) {
                nameText = (TextView) findChildView(R.id.product_name);
                descText = (TextView) findChildView(R.id.product_description);
                linkText = (TextView) findChildView(R.id.product_link);
                nameText.setText(item.getProduct().getProductName());
                descText.setText(item.getProduct().getProductDesc());
                linkText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        linkClickListener.onLinkClick(getAdapterPosition());
                    }
                });
            }

            // Switches on the type that chose the layout (see getTypeAt), falling back to the item's own majorType.
            // Products still typed NONE fall into the default branch.
            switch (layoutType != null ? layoutType : item.majorType) {
                // For these four concerns, compact rows show the badge and detailed rows show the
                // overlay instead.
                case SPOT:
                case WRINKLE:
                case TEXTURE:
                case DARK_CIRCLE:
                    badgeText.setVisibility(detailed ? View.GONE : View.VISIBLE);
                    overlayView.setVisibility(detailed ? View.VISIBLE : View.GONE);
                    break;
                default:
                    // Other concerns (ACNE, or NONE if one gets this far) fill the badge with the
                    // guide text when the product has a detail URL and with an empty string
                    // otherwise.
                    badgeText.setText(
                            TextUtils.isEmpty(item.getProduct().getDetailUrl()) ?
                                    "" :
                                    AppContext.get().getText(R.string.skincare_detail_review_routine_guide_l));
                    badgeText.setVisibility(detailed ? View.VISIBLE : View.GONE);
                    overlayView.setVisibility(View.GONE);
                    // The low quality icon is looked up on every bind and shown only in compact
                    // rows.
                    findChildView(R.id.low_quality_icon).setVisibility(detailed ? View.GONE : View.VISIBLE);
                    break;
            }
        }

        private void setProductClickListener(OnProductClickListener productClickListener) {
            this.productClickListener = productClickListener;
        }

        private void setLinkClickListener(OnLinkClickListener linkClickListener) {
            this.linkClickListener = linkClickListener;
        }
    }

    public ProductMenuAdapter(Activity activity, Iterable<Product> products, boolean isDetailed,
                              SkinCareDaily.Score score, OnProductClickListener productClickListener, OnLinkClickListener linkClickListener) {
        // ViewType.values() follows the same constant order as the ordinals returned by
        // getItemViewType, so reordering the constants changes both together.
        super(activity, Arrays.asList(ViewType.values()));
        this.activity = activity;
        this.detailed = isDetailed;
        this.score = score;
        // Null listeners become NO_OP so holders can call them without checks.
        this.productClickListener = productClickListener == null ? OnProductClickListener.NO_OP : productClickListener;
        this.linkClickListener = linkClickListener == null ? OnLinkClickListener.NO_OP : linkClickListener;

        setProducts(products);
    }

    public final void bindProduct(ProductViewHolder holder, int position) {
        // Calls the base binding explicitly; calling this.bindViewHolder here would recurse back
        // into bindProduct.
        super.bindViewHolder(holder, position);
        // Must come before bind(), which reads layoutType to pick its branch.
        holder.layoutType = getTypeAt(position);
        holder.bind((ProductItem) getItem(position), detailed, activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with score ALL, detailed true and a product whose majorType is WRINKLE, this
        // returns WRINKLES_DETAIL.ordinal(), which is 6.
        switch (getTypeAt(position)) {
            case SPOT:
                return detailed ? ViewType.SPOTS_DETAIL.ordinal() : ViewType.SPOTS.ordinal();
            case WRINKLE:
                return detailed ? ViewType.WRINKLES_DETAIL.ordinal() : ViewType.WRINKLES.ordinal();
            case TEXTURE:
                return detailed ? ViewType.TEXTURE_DETAIL.ordinal() : ViewType.TEXTURE.ordinal();
            case DARK_CIRCLE:
                return detailed ? ViewType.DARK_CIRCLE_DETAIL.ordinal() : ViewType.DARK_CIRCLE.ordinal();
            case ACNE:
                return detailed ? ViewType.ACNE_DETAIL.ordinal() : ViewType.ACNE.ordinal();
            default:
                // With score ALL, a product still typed NONE lands here and throws
                // IllegalArgumentException.
                throw new IllegalArgumentException();
        }
    }

    private Product.Type getTypeAt(int position) {
        // toProductType is reached only for scores other than ALL.
        return score == SkinCareDaily.Score.ALL ?
               ((ProductItem) getItem(position)).majorType : toProductType(score);
    }

    /**
     * Rows follow the iterable's order; an empty iterable leaves the adapter with no items.
     */
    private void setProducts(Iterable<Product> products) {
        List<ItemAdapter.AdapterItem> items = new ArrayList<>();
        for (Product product : products) {
            items.add(new ProductItem(product));
        }
        setItems(items);
    }

    public boolean isDetailed() {
        return detailed;
    }

    /**
     * Each constant inflates its own layout with attachToRoot false, since RecyclerView attaches
     * the row itself. The inflater passed in goes unused, and one is taken from the parent's
     * context instead.
     */
    public enum ViewType implements SelectableAdapter.ViewHolderFactory<ProductViewHolder> {
        SPOTS {
            @Override
            public ProductViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_spots, parent, false);
                return new ProductViewHolder(inflate);
            }
        },
        WRINKLES {
            @Override
            public ProductViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_wrinkle, parent, false);
                return new ProductViewHolder(inflate);
            }
        },
        TEXTURE {
            @Override
            public ProductViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_texture, parent, false);
                return new ProductViewHolder(inflate);
            }
        },
        DARK_CIRCLE {
            @Override
            public ProductViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_dark_circle, parent, false);
                return new ProductViewHolder(inflate);
            }
        },
        ACNE {
            @Override
            public ProductViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_acne, parent, false);
                return new ProductViewHolder(inflate);
            }
        },
        SPOTS_DETAIL {
            @Override
            public ProductViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_spots_detailed, parent, false);
                return new ProductViewHolder(inflate);
            }
        },
        WRINKLES_DETAIL {
            @Override
            public ProductViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_wrinkle_detailed, parent, false);
                return new ProductViewHolder(inflate);
            }
        },
        TEXTURE_DETAIL {
            @Override
            public ProductViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_texture_detailed, parent, false);
                return new ProductViewHolder(inflate);
            }
        },
        DARK_CIRCLE_DETAIL {
            @Override
            public ProductViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_dark_circle_detailed, parent, false);
                return new ProductViewHolder(inflate);
            }
        },
        ACNE_DETAIL {
            @Override
            public ProductViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_acne_detailed, parent, false);
                return new ProductViewHolder(inflate);
            }
        },
        ;

        @Override
        public final ProductViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return inflateHolder(inflater, parent);
        }

        public abstract ProductViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent);
    }

    public static class ProductItem implements ItemAdapter.AdapterItem {
        private final Product product;
        /**
         * Copied from the product at wrap time; Product is immutable, so the two never differ.
         */
        private final Product.Type majorType;

        /**
         * Private, so items are created only by setProducts.
         */
        private ProductItem(Product product) {
            this.product = product;
            majorType = product.getMajorType();
        }

        public Product getProduct() {
            return product;
        }
    }

    private static Product.Type toProductType(SkinCareDaily.Score score) {
        // Maps the five concern scores one to one; ALL or any other value throws
        // IllegalArgumentException.
        switch (score) {
            case SPOT:
                return Product.Type.SPOT;
            case WRINKLE:
                return Product.Type.WRINKLE;
            case TEXTURE:
                return Product.Type.TEXTURE;
            case DARK_CIRCLE:
                return Product.Type.DARK_CIRCLE;
            case ACNE:
                return Product.Type.ACNE;
            default:
                throw new IllegalArgumentException();
        }
    }

    @FunctionalInterface
    public interface OnLinkClickListener {
        /**
         * Shared do-nothing listener used in place of null.
         */
        OnLinkClickListener NO_OP = new OnLinkClickListener() {
            @Override
            public void onLinkClick(int position) {
            }
        };
        void onLinkClick(int position);
    }

    @FunctionalInterface
    public interface OnProductClickListener {
        /**
         * Shared do-nothing listener used in place of null.
         */
        OnProductClickListener NO_OP = new OnProductClickListener() {
            @Override
            public void onProductClick(int position) {
            }
        };
        void onProductClick(int position);
    }
}

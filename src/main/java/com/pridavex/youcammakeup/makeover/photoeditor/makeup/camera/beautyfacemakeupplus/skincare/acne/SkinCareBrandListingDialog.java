/*
 * Shows a vertical brand list beside a horizontal product row for the brand whose row sits on the
 * snap anchor under a score header. The panel, the product row and the header are shifted down by
 * initialTranslation, and the brand list gets padding so rows can scroll onto the anchor.
 * Selection always passes through changeItemPosition, whether it comes from the initial brand, a
 * tap or a scroll settling: that method updates the adapter, counts brand changes and snaps the
 * row. When a scroll goes idle, products are reloaded, falling back to the ALL score if the
 * current score yields none, and the listener is told. Confirming hands the brand to the hosting
 * activity.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.acne;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.SkinCareDailyActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.Brand;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.BrandCount;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.Product;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.ProductMenuAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinCareBrandCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinCareDaily;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinDiaryBrandListingAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.VisibleItemTracker;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.Log;
import com.pf.common.utility.ResourceUtils;
import ui.dialogs.BaseDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SkinCareBrandListingDialog extends BaseDialog {
    private RecyclerView brandRecyclerView;
    private RecyclerView productRecyclerView;
    /**
     * Created in onCreate; updateSelectedBrands does nothing while it is still null.
     */
    private VisibleItemTracker visibleItemTracker;

    private final ClickGuard clickThrottler = new ClickGuard();

    private final List<Brand> brands = new ArrayList<>();
    private final FinalViewSnapHelper snapHelper = new FinalViewSnapHelper();

    private SkinDiaryBrandListingAdapter brandAdapter;

    private SkinCareDaily.Score score;
    /**
     * Vertical pixel offset applied to the panel, the product list and the score header; the
     * anchor and the padding are both derived from it.
     */
    private final int initialTranslation;

    /**
     * The score header is placed this far above initialTranslation, and the anchor is raised by
     * the same amount.
     */
    private final int headerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.shade_group_adapter_dimen);

    private int paddingTop;
    private int paddingBottom;
    /**
     * Set only once the decor view first lays out with a positive bottom.
     */
    private int extraSpace;

    private final SkinCareDaily.SkinRecord skinRecord;

    private final SkinCareBrandCenter brandCenter;
    /**
     * Both maps are the caller's own objects, updated in place through BrandCount.increment and
     * returned as-is by the getters below.
     */
    private final Map<String, BrandCount> selectedBrands;
    private final Map<String, BrandCount> candidateBrands;

    /**
     * -1 means nothing is selected yet; changeItemPosition ignores a position equal to this one.
     */
    private int selectedPosition = -1;
    private Brand selectedBrand;

    private final OnBrandSelectedListener listener;

    /**
     * True only while the user drags; scrollToPosition skips snapping then, so the list does not
     * pull against the finger.
     */
    private boolean isScrolling;

    private View scoreView;

    /**
     * Worked example: if the first dimension is 100 px and the second 10 px, this is round(470.0)
     * + 50 = 520.
     */
    private final int baseOffset = (int) (Math.round(ResourceUtils.getDimensionPixelSize(R.dimen.skin_care_brand_listing_dialog_dimen) * 4.7) + ResourceUtils.getDimensionPixelSize(R.dimen.skin_care_brand_listing_dialog_dimen_2) * 5);

    public SkinCareBrandListingDialog(
            Activity activity,
            Collection<Brand> brands,
            Brand selectedBrand,
            SkinCareBrandCenter brandCenter,
            SkinCareDaily.Score score,
            SkinCareDaily.SkinRecord skinRecord,
            int initialTranslation,
            Map<String, BrandCount> selectedBrands,
            Map<String, BrandCount> candidateBrands,
            OnBrandSelectedListener listener) {

        super(activity, R.layout.dialog_skin_care_brand_listing);

        // The brands are copied into this dialog's own list; no views exist until onCreate.
        this.brands.addAll(brands);
        this.setSelectedBrand(selectedBrand);
        this.initialTranslation = initialTranslation;
        this.brandCenter = brandCenter;
        this.skinRecord = skinRecord;
        this.score = score;
        this.listener = listener;

        this.selectedBrands = selectedBrands;
        this.candidateBrands = candidateBrands;
    }

    private void setSelectedBrand(Brand brand) {
        selectedBrand = brand;

    }

    /**
     * Adds one to selectedBrands for each brand row the tracker reports as newly visible; rows of
     * other view types are skipped.
     */
    private void updateSelectedBrands() {
        if(visibleItemTracker == null){
            return;
        }

        for (Integer i : visibleItemTracker.getNewlyVisiblePositions()) {
            SkinDiaryBrandListingAdapter.BrandRow row = brandAdapter.getItem(i);
            if (row.getType() == SkinDiaryBrandListingAdapter.ViewType.BRAND) {
                Brand brand = row.getBrand();
                BrandCount.increment(selectedBrands, brand);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // scoreView and productRecyclerView must be bound before adjustLayoutPadding, which moves
        // them.
        brandRecyclerView = (RecyclerView) findViewById(R.id.brandRecyclerView);
        visibleItemTracker = new VisibleItemTracker(brandRecyclerView);
        productRecyclerView = (RecyclerView) findViewById(R.id.productRecyclerView);
        scoreView = findViewById(R.id.scoreView);
        adjustLayoutPadding();

        // paddingTop is already set here, but paddingBottom is still 0 because it is only computed
        // in the later layout callback.
        brandAdapter = new SkinDiaryBrandListingAdapter(
                getActivity(),
                brands,
                new SkinDiaryBrandListingAdapter.LayoutMetrics(
                        initialTranslation,
                        paddingTop,
                        paddingBottom),
                score);

        brandRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        brandRecyclerView.setAdapter(brandAdapter);

        // Listeners and the snap helper are set up before changeItemPosition, because
        // snapToPosition logs and returns while no RecyclerView is attached.
        setupBrandClickListener(brandAdapter);

        setupScrollListener();

        // The adapter position is the brand's index in brands plus one.
        changeItemPosition(brands.indexOf(selectedBrand)+1);

        // The first product load uses the current score with no fallback to ALL; only scroll-idle
        // handling applies that fallback.
        List<Product> products = getProductsForBrand(selectedBrand);

        showProducts(products);

        findViewById(R.id.skin_care_brand_listing_dialog_view).setOnClickListener(confirmClickListener);

    }

    private void adjustLayoutPadding() {
        // Example: initialTranslation 800 and baseOffset 520 give 280; any initialTranslation at
        // or below baseOffset gives 0.
        paddingTop = initialTranslation > baseOffset ? initialTranslation - baseOffset : 0;

        findViewById(R.id.skin_care_brand_listing_dialog_view_2).setTranslationY(initialTranslation);
        productRecyclerView.setTranslationY(initialTranslation);
        scoreView.setTranslationY(initialTranslation - headerHeight);
        updateHeaderBackground();

        final View decorView = getWindow().getDecorView();
        // use layout listener since decorView's height is 0 currently
        decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself on the first layout with a positive bottom, so the
                // padding is computed only once.
                if (bottom > 0) {
                    decorView.removeOnLayoutChangeListener(this);
                    // Example: height 2000, initialTranslation 800, baseOffset 520 and paddingTop
                    // 280 give extraSpace 520 + 1200 = 1720 and paddingBottom 2000 - 280 - 1720 =
                    // 0.
                    extraSpace = baseOffset + ((bottom - top) - initialTranslation);
                    paddingBottom = bottom - top - paddingTop - extraSpace;
                    brandRecyclerView.setPadding(0, paddingTop, 0, paddingBottom);
                    brandRecyclerView.requestLayout();
                }
            }
        });
    }


    private void setupScrollListener() {
        snapHelper.attachToRecyclerView(brandRecyclerView);
        // Anchor in brand-list pixels: initialTranslation 800, headerHeight 100 and a 60 px third
        // dimension give 800 - 100 + 30 = 730.
        snapHelper.setAnchor(initialTranslation - headerHeight + ResourceUtils.getDimensionPixelSize(R.dimen.skin_care_brand_listing_dialog_dimen_3) / 2);


        brandRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            RecyclerView.ViewHolder findCenterViewHolder() {
                // Uses the snap helper's own choice, so the row treated as selected is the one the
                // snap settles on.
                View view = SkinCareBrandListingDialog.this.snapHelper.findSnapView(SkinCareBrandListingDialog.this.brandRecyclerView.getLayoutManager());
                return view != null ? SkinCareBrandListingDialog.this.brandRecyclerView.getChildViewHolder(view) : null;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollIdle();
                    // Brand visibility is counted after the idle selection has been handled.
                    updateSelectedBrands();
                }

                // Updated after onScrollIdle, so the idle handling still sees the state from
                // before this change.
                isScrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING;
            }

            private void onScrollIdle() {
                RecyclerView.ViewHolder holder = findCenterViewHolder();
                if (holder != null) {
                    int position = holder.getAdapterPosition();
                    // A repeat position is ignored by changeItemPosition, but products are still
                    // reloaded and the listener is still called on every idle.
                    changeItemPosition(position);

                    boolean isSwitchedScore = false;
                    List<Product> products = SkinCareBrandListingDialog.this.getProductsForBrand(selectedBrand);
                    // With no products for the current score, the score field is switched to ALL
                    // for the rest of the dialog; the list and header are refreshed, and
                    // isSwitchedScore reports this to the listener.
                    if (CollectionUtils.isEmpty(products)) {
                        isSwitchedScore = true;

                        score = SkinCareDaily.Score.ALL;
                        products = SkinCareBrandListingDialog.this.getProductsForBrand(selectedBrand);
                        brandAdapter.setBrands(brands, score);
                        updateHeaderBackground();
                    }

                    showProducts(products);

                    listener.onBrandSelected(selectedBrand, isSwitchedScore);
                }
            }
        });
    }

    /**
     * The four single-score cases filter by one report value plus skin age, while ALL passes all
     * four values; a score with no case gives the empty list.
     */
    private List<Product> getProductsForBrand(Brand brand) {
        List<Product> products = Collections.emptyList();
        switch (score) {
            case SPOT:
                products = brandCenter.getFilteredProducts(brand.getId(), Product.Type.SPOT, skinRecord.skinAge, skinRecord.spot);
                break;
            case WRINKLE:
                products = brandCenter.getFilteredProducts(brand.getId(), Product.Type.WRINKLE, skinRecord.skinAge, skinRecord.wrinkle);
                break;
            case TEXTURE:
                products = brandCenter.getFilteredProducts(brand.getId(), Product.Type.TEXTURE, skinRecord.skinAge, skinRecord.texture);
                break;
            case DARK_CIRCLE:
                products = brandCenter.getFilteredProducts(brand.getId(), Product.Type.DARK_CIRCLE, skinRecord.skinAge, skinRecord.darkCircle);
                break;
            case ALL:
                products = brandCenter.getProductsWithScores(brand.getId(), skinRecord.skinAge, skinRecord.spot, skinRecord.wrinkle, skinRecord.texture, skinRecord.darkCircle);
                break;
        }

        return products;
    }

    private void showProducts(List<Product> products) {
        // Each call builds a new adapter and layout manager, replacing the product row's previous
        // ones.
        ProductMenuAdapter productAdapter = new ProductMenuAdapter(getActivity(), products, false, score, null, null);

        productRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        productRecyclerView.setAdapter(productAdapter);
    }

    private void setupBrandClickListener(SkinDiaryBrandListingAdapter adapter) {
        // Taps are handled only on rows of the BRAND view type.
        int viewType = SkinDiaryBrandListingAdapter.ViewType.BRAND.ordinal();

        adapter.setClickListener(viewType, new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                int pos = holder.getAdapterPosition();
                changeItemPosition(pos);
                return true;
            }
        });
    }

    private void changeItemPosition(int position) {
        Log.debug("SkinCareBrandListingDialog", "changeItemPosition, pos: " + position);
        // A negative position, such as one from a holder with no adapter position, is ignored, as
        // is reselecting the current row.
        if (position < 0 || position == selectedPosition) {
            return;
        }

        selectedPosition = position;
        brandAdapter.setSelectedPosition(position);

        // The brand is read back from the adapter's selected row, so it follows the position
        // rather than the brands list.
        Brand finalSelectedBrand = brandAdapter.getSelectedItem().getBrand();
        // Reference comparison: candidateBrands is counted only when the selection moves to a
        // different Brand object.
        if(selectedBrand!=finalSelectedBrand) {
            BrandCount.increment(candidateBrands, finalSelectedBrand);
        }
        setSelectedBrand(finalSelectedBrand);
        scrollToPosition(position);
    }

    private void scrollToPosition(int position) {
        // A snap is only requested while the user is not dragging; any running fling is stopped
        // first.
        if (!isScrolling) {
            brandRecyclerView.stopScroll();
            snapHelper.snapToPosition(position);
        }

    }

    private void updateHeaderBackground() {
        // A score with no case leaves the current background unchanged.
        switch (score) {
            case WRINKLE:
                scoreView.setBackgroundResource(R.drawable.skin_care_brand_listing_dialog_image);
                break;
            case SPOT:
                scoreView.setBackgroundResource(R.drawable.skin_care_brand_listing_dialog_image_2);
                break;
            case TEXTURE:
                scoreView.setBackgroundResource(R.drawable.skin_care_brand_listing_dialog_image_3);
                break;
            case DARK_CIRCLE:
                scoreView.setBackgroundResource(R.drawable.skin_care_brand_listing_dialog_image_4);
                break;
            case ALL:
                scoreView.setBackgroundResource(R.drawable.skin_care_brand_listing_dialog_image_5);
                break;
        }
    }

    public interface OnBrandSelectedListener {
        /**
         * isSwitchScore is true when the score was forced to ALL because the chosen brand had no
         * products.
         */
        void onBrandSelected(Brand brand, boolean isSwitchScore);
    }

    private final View.OnClickListener confirmClickListener = clickThrottler.wrap(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((SkinCareDailyActivity) getActivity()).selectBrand(selectedBrand);

            visibleItemTracker.reset();
            dismiss();
        }
    });

    /**
     * Returns the map passed to the constructor, with the counts added while the dialog was shown.
     */
    public Map<String, BrandCount> getSelectedBrands() {
        return selectedBrands;
    }

    public Map<String, BrandCount> getCandidateBrands() {
        return candidateBrands;
    }
}

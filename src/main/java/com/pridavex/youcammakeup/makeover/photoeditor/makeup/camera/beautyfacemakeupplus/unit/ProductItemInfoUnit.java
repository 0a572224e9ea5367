/*
 * Fills a product info panel inside a parent view with a SKU's prices, brand, name and logo, and
 * registers each loaded product as an indexing entry through a TransferManager. The constructor
 * looks up every child view once under the product_info_connector view and creates a paused
 * TransferManager, which release() resumes. loadProduct cancels the previous entry, reads the SKU
 * record on the database query scheduler, and then on the main thread binds the texts, starts a
 * new entry and picks a logo. bindProduct fills the texts straight from a store response instead.
 * applyLayoutMode swaps which text views later binds write to, and two static methods download
 * customer and SKU series logos and store their local paths in preferences.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.util.concurrent.FutureCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.transfer.TransferManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CustomerIconListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CustomerInfoListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuLabel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSpec;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CustomerLogoFetcher;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FileDeleteTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ModifiedDateCacheUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxConsumers;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;

import java.io.File;
import java.util.Collection;

import org.json.JSONObject;

import w.OutlineTextView;

public class ProductItemInfoUnit {
    private static final String TAG = "ProductItemInfoUnit";
    /**
     * Fixed prefix of every indexing URI: the android-app scheme, this app's package name, then
     * the pickphoto path; startIndexing appends the thumbnail segment and the query.
     */
    private final String appLinkPrefix;
    /**
     * Created and paused by connectClient only when the connector view exists; it stays null
     * otherwise.
     */
    private @Nullable TransferManager transferManager;
    /**
     * The last entry passed to complete(). stopIndexing cancels it and clears it, so at most one
     * entry is tracked at a time.
     */
    private @Nullable TransferManager.Transfer indexingAction;
    private final BeautyMode beautyMode;
    /**
     * Root of the panel. When the parent lacks it, every view field stays null and the show, hide
     * and layout methods do nothing.
     */
    private final View appIndexClient;

    /**
     * Uses the same view ID as the portrait container that applyLayoutMode shows or hides, so
     * badge visibility and the portrait layout change together.
     */
    private View badgeView;

    private TextView sellingPriceView;
    private TextView originalPriceView;
    private ImageView primaryLogoView;
    private ImageView fallbackLogoView;
    private TextView brandView;
    private TextView productNameView;
    /**
     * Outline copies of the brand and product name. The brand one carries a subtitle in
     * bindLoadedProduct and is hidden by bindProduct.
     */
    private OutlineTextView brandOutlineView;
    private OutlineTextView productNameOutlineView;

    public ProductItemInfoUnit(BeautyMode beautyMode, @NonNull View parentView) {
        this.beautyMode = beautyMode;
        appLinkPrefix = "android-app://" + Globals.getInstance().getApplicationContext().getPackageName() + "/ymk/action/pickphoto/";
        appIndexClient = parentView.findViewById(R.id.product_info_connector);
        if (null != appIndexClient) {
            badgeView = appIndexClient.findViewById(R.id.product_info_port_view);
            sellingPriceView = appIndexClient.findViewById(R.id.product_selling_price);
            originalPriceView = appIndexClient.findViewById(R.id.product_original_price);
            if (originalPriceView != null) {
                // Adds the strike-through flag to the flags already set, so the original price
                // always draws crossed out.
                originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            brandView = appIndexClient.findViewById(R.id.product_brand_name);
            brandOutlineView = appIndexClient.findViewById(R.id.product_brand_name_outline_view);
            productNameOutlineView = appIndexClient.findViewById(R.id.product_name_outline_view);
            productNameView = appIndexClient.findViewById(R.id.product_name);
            fallbackLogoView = appIndexClient.findViewById(R.id.product_logo_outline_view);
            primaryLogoView = appIndexClient.findViewById(R.id.product_logo_view);

            // Runs only inside the null check, so the paused TransferManager exists exactly when
            // the panel does.
            connectClient();
            if (ConsultationModeUnit.isConsultationEnabled()) {
                // In consultation mode both outline views get a black outline of width 2 and no
                // shadow. Only the portrait-layout outline views found above get these settings.
                applyOutlineDefaults();
            }
        }
    }

    private void applyOutlineDefaults() {
        productNameOutlineView.setAlpha(1.0f);
        productNameOutlineView.setShadowLayer(0, 0, 0, 0);
        productNameOutlineView.setOutlineWidth(2f);
        productNameOutlineView.setOutlineColor(Color.BLACK);

        brandOutlineView.setAlpha(1.0f);
        brandOutlineView.setShadowLayer(0, 0, 0, 0);
        brandOutlineView.setOutlineWidth(2f);
        brandOutlineView.setOutlineColor(Color.BLACK);
    }

    public void release() {
        // Resumes the TransferManager paused in connectClient; the current indexing entry is not
        // cancelled here.
        releaseClient();
    }

    private void connectClient() {
        transferManager = TransferManager.create();
        transferManager.pause();
    }

    private void releaseClient() {
        if (transferManager != null) {
            transferManager.resume();
        }
    }

    private void startIndexing(@NonNull final String title, @NonNull final String thumbnail, @NonNull final String skuGuid, @NonNull final String skuItemGuid) {
        // The thumbnail value becomes the path segment after the prefix. It is followed by the
        // query parameters SkuGuid, SkuItemGuid, SourceType=appindexing, and SourceId, which
        // repeats skuGuid.
        final Uri webpageUrl = Uri.parse(appLinkPrefix + thumbnail + "?SkuGuid=" + skuGuid + "&SkuItemGuid=" + skuItemGuid + "&SourceType=appindexing&SourceId=" + skuGuid);

        // Creates the entry with the title and an empty third argument, keeps it for a later
        // stopIndexing, then completes it immediately.
        indexingAction = transferManager.newTransfer(webpageUrl, title, "");
        if (null != transferManager) {
            transferManager.complete(indexingAction);
        }
    }

    private void stopIndexing() {
        if (transferManager != null && indexingAction != null) {
            transferManager.cancel(indexingAction);
            indexingAction = null;
        }
    }

    private void showBadge() {
        if (badgeView != null) {
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isBadgeShown() {
        return badgeView != null && badgeView.getVisibility() == View.VISIBLE;
    }

    public void hideBadge() {
        if (badgeView != null) {
            badgeView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isRootVisible() {
        return appIndexClient != null && appIndexClient.getVisibility() == View.VISIBLE;
    }

    /**
     * Also shows the badge. hideRoot leaves the badge's own visibility as it was.
     */
    public void showRoot() {
        if (appIndexClient != null) {
            showBadge();
            appIndexClient.setVisibility(View.VISIBLE);
        }
    }

    public void hideRoot() {
        if (appIndexClient != null) {
            appIndexClient.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the texts directly from a store response, without touching logos or indexing. Hidden
     * prices here use INVISIBLE, which keeps their layout space, whereas bindLoadedProduct uses
     * GONE.
     */
    public void bindProduct(QueryProductBySkuResponse product) {
        if (sellingPriceView != null && originalPriceView != null) {
            // With no original price, neither price is shown, even when a selling price exists.
            if (TextUtils.isEmpty(product.formattedOriginalPrice)) {
                originalPriceView.setVisibility(View.INVISIBLE);
                sellingPriceView.setVisibility(View.INVISIBLE);
            } else {
                // The original price appears only when hasDiscount() is true. The selling price is
                // shown whenever the original price is non-empty.
                if (product.hasDiscount()) {
                    originalPriceView.setText(product.formattedOriginalPrice);
                    originalPriceView.setVisibility(View.VISIBLE);
                } else {
                    originalPriceView.setVisibility(View.INVISIBLE);
                }
                sellingPriceView.setText(product.formattedSellingPrice);
                sellingPriceView.setVisibility(View.VISIBLE);
            }
        }

        // Brand and name views are dereferenced without null checks, so binding needs the
        // connector view to have been found.
        if (!TextUtils.isEmpty(product.brandName)) {
            brandView.setText(product.brandName);
            brandView.setVisibility(View.VISIBLE);
        } else {
            brandView.setVisibility(View.GONE);
        }

        brandOutlineView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(product.productName)) {
            productNameView.setText(product.productName);
            // The plain name view gets the same text but stays INVISIBLE, still occupying its
            // space, while the outline view displays it. With no name, both are GONE.
            productNameView.setVisibility(View.INVISIBLE);
            productNameOutlineView.setText(product.productName);
            productNameOutlineView.setVisibility(View.VISIBLE);
        } else {
            productNameView.setVisibility(View.GONE);
            productNameOutlineView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the previous indexing entry before the lookup, so a new SKU never keeps the old
     * entry. The lookup runs on YmkDatabase.queryScheduler and the result is bound on the Android
     * main thread.
     */
    public void loadProduct(@NonNull final String skuGuid, @NonNull final String skuItemGuid) {
        stopIndexing();
        // get query product by sku info
        io.reactivex.Single.fromCallable(() -> fetchProductInfo(skuItemGuid))
                .subscribeOn(YmkDatabase.queryScheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(RxConsumers.of(productInfo -> onProductInfoLoaded(skuGuid, skuItemGuid, productInfo)));
    }

    private FileDeleteTask.ProductInfo fetchProductInfo(@NonNull String skuItemGuid) throws Exception {
        // Reads the SKU record for this beauty mode and item GUID. It runs off the main thread, so
        // no view is touched here.
        return FileDeleteTask.findSkuInfo(beautyMode, skuItemGuid);
    }

    private void onProductInfoLoaded(@NonNull String skuGuid, @NonNull String skuItemGuid, @NonNull FileDeleteTask.ProductInfo productInfo) throws Exception {
        bindLoadedProduct(skuGuid, skuItemGuid, productInfo);
    }

    private void bindLoadedProduct(@NonNull String skuGuid, @NonNull String skuItemGuid, @NonNull FileDeleteTask.ProductInfo productInfo) {
        if (null != sellingPriceView && null != originalPriceView) {
            // Prices come from the current VideoConsultationUtility instance by item GUID, not
            // from productInfo. When it has no entry, both prices are GONE.
            QueryProductBySkuResponse product = VideoConsultationUtility.getCurrentInstance().getSkuProduct(skuItemGuid);
            if (product != null) {
                if (product.hasDiscount()) {
                    originalPriceView.setText(product.formattedOriginalPrice);
                    originalPriceView.setVisibility(View.VISIBLE);
                } else {
                    originalPriceView.setVisibility(View.GONE);
                }
                sellingPriceView.setText(product.formattedSellingPrice);
                sellingPriceView.setVisibility(View.VISIBLE);

            } else {
                originalPriceView.setVisibility(View.GONE);
                sellingPriceView.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(productInfo.getBrandName())) {
            brandView.setText(productInfo.getBrandName());
            brandView.setVisibility(View.VISIBLE);
        } else {
            brandView.setVisibility(View.GONE);
        }
        // The subtitle goes into the brand outline view, the only place it is shown; bindProduct
        // hides this view instead.
        if (!TextUtils.isEmpty(productInfo.getSubtitle())) {
            brandOutlineView.setText(productInfo.getSubtitle());
            brandOutlineView.setVisibility(View.VISIBLE);
        } else {
            brandOutlineView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(productInfo.getProductName())) {
            productNameView.setText(productInfo.getProductName());
            productNameView.setVisibility(View.INVISIBLE);
            productNameOutlineView.setText(productInfo.getProductName());
            productNameOutlineView.setVisibility(View.VISIBLE);
        } else {
            productNameView.setVisibility(View.GONE);
            productNameOutlineView.setVisibility(View.GONE);
        }
        // Uses TextUtils as above, so a null or empty brand skips indexing.
        if (!TextUtils.isEmpty(productInfo.getBrandName())) {
            // The title joins brand and name with a space; for example, brand BrandA and name Red
            // 01 give BrandA Red 01. The feature type becomes the URI path segment. An empty brand
            // skips indexing, but an empty name with a brand still indexes.
            startIndexing(productInfo.getBrandName() + " " + productInfo.getProductName(), productInfo.getFeatureType(), skuGuid, skuItemGuid);
        }
        // Logo binding runs for every loaded product, whether or not indexing started.
        bindSkuLogos(productInfo.getSkuMetadata());
    }

    private void bindSkuLogos(@NonNull SkuMetadata skuMetadata) {
        // Consultation mode takes both the series type and the stored path map from the
        // QuickLaunch flags; otherwise both come from the general preferences.
        CustomerLogoFetcher.SkuSeriesType skuSeriesType = QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationMode() ? CustomerLogoFetcher.SkuSeriesType.CONSULTATION : CustomerLogoFetcher.SkuSeriesType.GENERAL;
        String skuCityId = QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationMode() ? QuickLaunchPreferenceHelper.QuickLaunchFlags.getSkuSeriesLogoPaths() : PreferenceHelper.getSkuSeriesLogoPaths();
        final String localPath = CustomerLogoFetcher.getSkuSeriesImagePath(skuSeriesType, skuMetadata.getSkuSeriesId(), skuCityId);
        // A non-empty series logo path takes priority. The primary view gets it, visible only
        // outside consultation mode, and the fallback view is hidden.
        if (primaryLogoView != null && !TextUtils.isEmpty(localPath)) {
            primaryLogoView.setImageURI(Uri.parse(localPath));
            primaryLogoView.setVisibility(QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationMode() ? View.INVISIBLE : View.VISIBLE);
            if (fallbackLogoView != null) {
                fallbackLogoView.setVisibility(View.INVISIBLE);
            }
        } else if (null != fallbackLogoView) {
            // With no series logo, the fallback view shows the general customer logo for the SKU's
            // customer ID, read from the paths that downloadCustomerLogos stores.
            String fallbackPath = CustomerLogoFetcher.getImagePath(CustomerLogoFetcher.Type.GENERAL, skuMetadata.getCustomerId(), PreferenceHelper.getCustomerLogoPaths());
            fallbackLogoView.setImageURI(Uri.parse(fallbackPath));
            fallbackLogoView.setVisibility(View.VISIBLE);
            if (primaryLogoView != null) {
                primaryLogoView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void downloadCustomerLogos() {
        // fetch default customer logo
        if (!TextUtils.isEmpty(PreferenceHelper.getCustomerLogoPaths())) {
            return;
        }
        // Customer data comes only from the cached status JSON; when that cache is empty, the
        // method logs and returns.
        JSONObject customerJson = ModifiedDateCacheUtils.CUSTOMER_STATUS.getCachedJson();
        if (customerJson == null) {
            Log.e(TAG, "downloadCustomerLogos json object null");
            return;
        }
        Collection<SkuSpec> customers = CustomerInfoListResponse.parseCustomers(customerJson);
        if (customers.isEmpty()) {
            return;
        }
        FutureUtils.addCallback(CustomerLogoFetcher.downloadLogos(CustomerLogoFetcher.Type.GENERAL, customers, ConsultationModeUnit.Callback.EMPTY), new FutureCallback<CustomerLogoFetcher.IdLocalPathMap>() {
            @Override
            public void onSuccess(@Nullable CustomerLogoFetcher.IdLocalPathMap result) {
                saveLogoPaths(result);
            }

            public void saveLogoPaths(CustomerLogoFetcher.IdLocalPathMap customerLogos) {
                // Replaces the whole stored customer logo map with the serialized result.
                PreferenceHelper.setCustomerLogoPaths(CustomerLogoFetcher.serializeIdLocalPathMap(customerLogos));
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
            }
        });
    }

    /**
     * Queries series icons, deletes local logos whose URL changed, then downloads them and merges
     * their paths into preferences; the chain runs on the io.reactivex.schedulers.Schedulers.io() scheduler.
     */
    public static io.reactivex.Completable downloadSkuSeriesLogos(Iterable<SkuMetadata> skuMetadataList) {
        return CustomerLogoFetcher.fetchCustomerIcons(skuMetadataList)
                .flatMapCompletable(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        // The raw Function receives Object, so each emitted item is cast to
                        // CustomerIconListResponse here.
                        return handleIconResponse((CustomerIconListResponse) o);
                    }

                    public io.reactivex.CompletableSource handleIconResponse(@Nullable CustomerIconListResponse response) {
                        // A null response or an empty icon list completes normally, so subscribers
                        // see success with nothing downloaded.
                        if (response == null) {
                            Log.e(TAG, "downloadSkuSeriesLogos response null");
                            return io.reactivex.Completable.complete();
                        }
                        Collection<SkuLabel> skuLabels = response.getIcons();
                        if (skuLabels.isEmpty()) {
                            Log.e(TAG, "downloadSkuSeriesLogos customer is empty");
                            return io.reactivex.Completable.complete();
                        }
                        // Deletes stale local files before the download starts, so a series whose
                        // URL changed no longer has its old file on disk when the download runs.
                        cacheChangedLogos(skuLabels);
                        // Completable.fromFuture waits on the future, so the returned Completable
                        // finishes only after the download future does. The callback saves paths
                        // on success and only logs on failure.
                        return io.reactivex.Completable.fromFuture(FutureUtils.addCallback(CustomerLogoFetcher.downloadSeriesLogos(CustomerLogoFetcher.SkuSeriesType.GENERAL, skuLabels), new FutureCallback<CustomerLogoFetcher.SkuSeriesIdLocalPathMap>() {
                            @Override
                            public void onSuccess(@Nullable CustomerLogoFetcher.SkuSeriesIdLocalPathMap skuSeriesIdLocalPathMap) {
                                saveSeriesLogoPaths(skuSeriesIdLocalPathMap);
                            }

                            public void saveSeriesLogoPaths(CustomerLogoFetcher.SkuSeriesIdLocalPathMap skuSeriesLogos) {
                                Log.verbose(TAG, "downloadSeriesLogos success");
                                // Merges over the stored map. For example, stored A=a1, B=b1 plus
                                // new B=b2, C=c1 gives A=a1, B=b2, C=c1. An empty result leaves
                                // preferences unchanged.
                                if (!CollectionUtils.isEmpty(skuSeriesLogos)) {
                                    CustomerLogoFetcher.SkuSeriesIdLocalPathMap skuSeriesLogoMap = CustomerLogoFetcher.parseSkuSeriesLocalPathMap(PreferenceHelper.getSkuSeriesLogoPaths());
                                    skuSeriesLogoMap.putAll(skuSeriesLogos);
                                    PreferenceHelper.setSkuSeriesLogoPaths(CustomerLogoFetcher.serializeSkuSeriesLocalPathMap(skuSeriesLogoMap));
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Throwable t) {
                                Log.verbose(TAG, "downloadSeriesLogos failed", t);
                            }
                        }));
                    }

                    private void cacheChangedLogos(Iterable<SkuLabel> labels) {
                        CustomerLogoFetcher.SkuSeriesIdImageUrlMap cachedSkuSeriesLogoUrlMap = CustomerLogoFetcher.parseSkuSeriesUrlMap(PreferenceHelper.getSkuSeriesLogoUrls());
                        // With no stored URLs there is nothing to compare against, so no file is
                        // deleted.
                        if (!cachedSkuSeriesLogoUrlMap.isEmpty()) {
                            CustomerLogoFetcher.SkuSeriesIdLocalPathMap skuSeriesLogoMap = CustomerLogoFetcher.parseSkuSeriesLocalPathMap(PreferenceHelper.getSkuSeriesLogoPaths());
                            for (SkuLabel label : labels) {
                                String imageUrl = cachedSkuSeriesLogoUrlMap.get(label.getName());
                                // Labels are keyed by name, and getCode() is compared with the
                                // stored URL. A series with no stored URL, or with an equal one,
                                // is skipped.
                                if (imageUrl == null || imageUrl.equals(label.getCode())) {
                                    continue;
                                }
                                // logo image is changed, delete local cached image bitmap
                                String localPath = skuSeriesLogoMap.get(label.getName());
                                // Only an existing file at a non-empty stored path is deleted; the
                                // delete result is not checked.
                                if (!TextUtils.isEmpty(localPath)) {
                                    File potentialTarget = new File(localPath);
                                    if (potentialTarget.exists()) {
                                        //noinspection ResultOfMethodCallIgnored
                                        potentialTarget.delete();
                                    }
                                }
                            }
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Rebinds the four brand and name fields to the chosen layout's views, so later binds write
     * there, and shows only that layout's container. Mode 1 selects square, mode 3 selects land,
     * and any other value selects portrait. Price, logo and badge fields are not rebound, and the
     * outline defaults are not applied to the new views.
     */
    public void applyLayoutMode(int mode) {
        if (this.appIndexClient == null) {
            return;
        }
        // Any Throwable is logged and swallowed; a failure partway keeps whichever fields were
        // already reassigned.
        try {
            switch (mode) {
                case 1:
                    brandView = appIndexClient.findViewById(R.id.product_brand_name_square);
                    brandOutlineView = appIndexClient.findViewById(R.id.product_brand_name_outline_view_square);
                    productNameOutlineView = appIndexClient.findViewById(R.id.product_name_outline_view_square);
                    productNameView = appIndexClient.findViewById(R.id.product_name_square);

                    appIndexClient.findViewById(R.id.product_info_square_view).setVisibility(View.VISIBLE);
                    appIndexClient.findViewById(R.id.product_info_port_view).setVisibility(View.GONE);
                    appIndexClient.findViewById(R.id.product_info_land_view).setVisibility(View.GONE);
                    break;
                case 3:
                    brandView = appIndexClient.findViewById(R.id.product_brand_name_land);
                    brandOutlineView = appIndexClient.findViewById(R.id.product_brand_name_outline_view_land);
                    productNameOutlineView = appIndexClient.findViewById(R.id.product_name_outline_view_land);
                    productNameView = appIndexClient.findViewById(R.id.product_name_land);
                    appIndexClient.findViewById(R.id.product_info_square_view).setVisibility(View.GONE);
                    appIndexClient.findViewById(R.id.product_info_port_view).setVisibility(View.GONE);
                    appIndexClient.findViewById(R.id.product_info_land_view).setVisibility(View.VISIBLE);
                    break;
                default:
                    brandView = appIndexClient.findViewById(R.id.product_brand_name);
                    brandOutlineView = appIndexClient.findViewById(R.id.product_brand_name_outline_view);
                    productNameOutlineView = appIndexClient.findViewById(R.id.product_name_outline_view);
                    productNameView = appIndexClient.findViewById(R.id.product_name);
                    appIndexClient.findViewById(R.id.product_info_square_view).setVisibility(View.GONE);
                    appIndexClient.findViewById(R.id.product_info_port_view).setVisibility(View.VISIBLE);
                    appIndexClient.findViewById(R.id.product_info_land_view).setVisibility(View.GONE);
                    break;
            }
        } catch (Throwable ignore) {
            Log.d(TAG, "", ignore);
        }
    }
}

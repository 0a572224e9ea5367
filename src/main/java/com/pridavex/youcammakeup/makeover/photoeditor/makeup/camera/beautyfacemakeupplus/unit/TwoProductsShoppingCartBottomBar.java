/*
 * Shows a bottom bar with up to two product images that open a shopping cart when tapped. A
 * Builder collects the activity, root view, SKU-set unit, beauty mode and image source, and the
 * constructor looks up the container and its two slots. Each show() makes the container visible
 * and runs loadData. loadData pairs the first two bitmaps from the source with the first two
 * palettes of the current SKU set, keeps the pairs whose product has a shop URI, and fills the
 * slots on the main thread. An error or an empty result hides the bar.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetSupportedPattern;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.GenericItemAction;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuItemActions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;

import java.net.URI;
import java.util.List;

public final class TwoProductsShoppingCartBottomBar {
    private final BeautyMode beautyMode;
    private final View containerView;
    private final Activity activity;
    private final SkuSetUnit skuSetManager;
    private View firstProductView;
    private View secondProductView;
    private ImageView firstImageView;
    private ImageView secondImageView;
    private final DataSource2 dataSource;
    /**
     * Holds the current load subscription; it starts empty so the first dispose() in loadData has
     * nothing to cancel.
     */
    private io.reactivex.disposables.Disposable disposable = io.reactivex.disposables.Disposables.empty();

    private TwoProductsShoppingCartBottomBar(Builder builder) {
        activity = builder.activity;
        containerView = builder.view.findViewById(R.id.containerView);
        skuSetManager = builder.skuSetManager;
        dataSource = builder.dataSource;
        beautyMode = builder.beautyMode;

        // Without a container the slot views stay null, and show and hide then do nothing.
        if (containerView == null) {
            return;
        }

        firstProductView = containerView.findViewById(R.id.firstProductView);
        secondProductView = containerView.findViewById(R.id.secondProductView);
        firstImageView = (ImageView) containerView.findViewById(R.id.firstImageView);
        secondImageView = (ImageView) containerView.findViewById(R.id.secondImageView);
    }

    public void show() {
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
            loadData();
        }
    }

    public void hide() {
        if (containerView != null) {
            containerView.setVisibility(View.GONE);
        }
    }

    private static boolean isValidUri(URI uri) {
        // A URI whose string form is empty counts as missing, the same as null.
        return uri != null && !uri.toString().isEmpty();
    }

    private void loadData() {
        // Cancels a load still running from an earlier show(), so only the latest result fills the
        // slots.
        disposable.dispose();

        final SkuSetSupportedPattern pattern = skuSetManager.getCurrentSkuSet().getFirstPattern();
        // Without a pattern there are no palette IDs to look up, so the bar hides without asking
        // the data source.
        if (pattern == null) {
            hide();
            return;
        }

        // Pairing is by position. take(2) keeps the first two bitmaps, zipWith matches them with
        // the first two palettes, the filter drops pairs without a shop URI, and toList gathers
        // what remains. The default source emits nothing, so the list is empty and the bar hides.
        disposable = dataSource.updateData()
                .concatMapIterable(bitmaps -> {
                   // A list with fewer than two bitmaps throws here, which reaches the error
                   // handler and hides the bar.
                   if (bitmaps.size() < 2) {
                       throw new IllegalArgumentException("The size of bitmaps is less than 2");
                   }
                   return bitmaps;
                })
                .take(2L)
                .zipWith(
                        fetchPalettes(pattern),
                        (Bitmap bitmap, SkuUnit2.Palette product) -> new PaletteBitmap(bitmap, product))
                .filter(paletteBitmap -> isValidUri(paletteBitmap.product.getShopUri()))
                .toList()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(paletteBitmaps -> {
                    SkuItemActions actions = new GenericItemAction();
                    if (CollectionUtils.isEmpty(paletteBitmaps)) {
                        hide();
                    } else if (paletteBitmaps.size() == 1) {
                        // A single survivor goes into the first slot even if it came second. For
                        // example, when only the first palette lacks a shop URI, the second
                        // product fills slot one.
                        firstProductView.setVisibility(View.VISIBLE);
                        secondProductView.setVisibility(View.GONE);
                        firstImageView.setImageBitmap(paletteBitmaps.get(0).bitmap);
                        firstProductView.setOnClickListener(v -> onSingleProductClick(actions, paletteBitmaps, v));
                    } else {
                        firstProductView.setVisibility(View.VISIBLE);
                        secondProductView.setVisibility(View.VISIBLE);
                        firstImageView.setImageBitmap(paletteBitmaps.get(0).bitmap);
                        secondImageView.setImageBitmap(paletteBitmaps.get(1).bitmap);
                        firstProductView.setOnClickListener(v -> onFirstProductClick(actions, paletteBitmaps, v));
                        secondProductView.setOnClickListener(v -> onSecondProductClick(actions, paletteBitmaps, v));
                    }
                }, throwable -> {
                    // Failures from the size checks, the palette lookup or the data source all end
                    // here: they are logged and the bar hides.
                    Log.e("TwoProductsShoppingCartBottomBar", "Something wrong when TwoProductsShoppingCartBottomBar update data.", throwable);
                    hide();
                });
    }

    /**
     * Couples an image with the palette zipped to it, so a slot's click opens the product its
     * image came from.
     */
    private static final class PaletteBitmap {
        Bitmap bitmap;
        SkuUnit2.Palette product;
        PaletteBitmap(Bitmap bitmap, SkuUnit2.Palette product) {
            this.bitmap = bitmap;
            this.product = product;
        }
    }

    private io.reactivex.Observable<SkuUnit2.Palette> fetchPalettes(SkuSetSupportedPattern pattern) {
        // Emits the first two palette IDs of the pattern, each mapped to a Palette by
        // fetchProduct. Fewer than two IDs throws and fails the whole load.
        return io.reactivex.Single.just(pattern)
                .map(SkuSetUnit.SkuSetWrapper::getPaletteGuids)
                .flattenAsObservable(imageIDs -> {
                    if (imageIDs.size() < 2) {
                        throw new IllegalArgumentException("The size of paletteIDs is less than 2");
                    }
                    return imageIDs;
                })
                .take(2L)
                .map(this::fetchProduct);
    }

    private SkuUnit2.Palette fetchProduct(String paletteID)
            throws Exception {
        // The lookup uses the beauty mode's feature type name, the palette ID and SkuUnit2's
        // whitelist. An exception here fails the stream.
        final SkuMetadata metadata = SkuManager3.getInstance().querySkuMetadata(
                beautyMode.getFeatureType().toString(),
                paletteID,
                SkuUnit2.getSkuWhiteList());

        return new SkuUnit2.Palette(metadata, paletteID);

    }

    private void onSingleProductClick(SkuItemActions actions, List<PaletteBitmap> paletteBitmaps, View view) {
        actions.openShoppingCart(activity, paletteBitmaps.get(0).product);
    }

    private void onFirstProductClick(SkuItemActions actions, List<PaletteBitmap> paletteBitmaps, View view) {
        actions.openShoppingCart(activity, paletteBitmaps.get(0).product);
    }

    private void onSecondProductClick(SkuItemActions actions, List<PaletteBitmap> paletteBitmaps, View view) {
        // This handler is bound only when the list has two entries, so index 1 exists.
        actions.openShoppingCart(activity, paletteBitmaps.get(1).product);
    }

    public static final class Builder {
        private DataSource2 dataSource = DataSource2.DEFAULT;
        private final Activity activity;
        private final View view;
        private final SkuSetUnit skuSetManager;
        private final BeautyMode beautyMode;

        public Builder(Activity activity, View view, SkuSetUnit skuSetManager, BeautyMode beautyMode) {
            this.activity = activity;
            this.view = view;
            this.skuSetManager = skuSetManager;
            this.beautyMode = beautyMode;
        }

        public Builder setDataSource(DataSource2 ds) {
            // A null source falls back to the default rather than being stored.
            if (ds == null) {
                dataSource = DataSource2.DEFAULT;
            } else {
                dataSource = ds;
            }
            return this;
        }

        /** Where the bar's product images come from (= setDataSource). */
        public Builder setProductsSupplier(DataSource2 ds) {
            return setDataSource(ds);
        }

        public TwoProductsShoppingCartBottomBar build() {
            return new TwoProductsShoppingCartBottomBar(this);
        }
    }

    @FunctionalInterface
    public interface DataSource2 {
        DataSource2 DEFAULT = () -> io.reactivex.Observable.empty();

        /**
         * loadData needs at least two bitmaps in the first list and uses only the first two of
         * them.
         */
        io.reactivex.Observable<List<Bitmap>> updateData();
    }

}

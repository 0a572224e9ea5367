/*
 * Loads skin-care brands and their products through chained network requests, caches them, and
 * answers main-thread queries that match products to a user's age and per-concern scores.
 * Instances are looked up by flow name through a static registry of weak references. The first
 * observeLoad call starts one reactive chain: a skin-care list request, then the product list,
 * then per-brand requests for brand details, batched product items and the brand image. Each
 * finished brand is stored in the cache on the main thread and republished through a subject.
 * Query methods read only the cache, so they see whatever has arrived so far, and every public
 * method asserts the main thread.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit;

import android.util.Pair;

import com.bumptech.glide.Glide;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.BrandListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.BrandListResponse.BrandItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductListResponse.BrandWithProducts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductListResponse.ProductSummary;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductIdListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductIdListResponse.ProductItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.SkinCareListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.requests.BrandProductsRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests.ProductIdListRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests.ProductListRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.requests.ProductSummariesRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests.SkinCareListRequest;
import com.pf.common.concurrent.ThreadAssert;
import com.pf.common.utility.Log;
import com.pf.common.utility.ListUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.RangeIterator;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class SkinCareBrandCenter {

    private static final String TAG = "SkinCareBrandCenter";
    /**
     * Keyed by flow name; values are weak so the registry alone does not keep an instance alive,
     * and only main-thread access guards this plain HashMap.
     */
    private static final Map<String, WeakReference<SkinCareBrandCenter>> instances = new HashMap<>();

    /**
     * A second registration under the same flow name replaces the earlier instance.
     */
    public static void register(String flowName, SkinCareBrandCenter instance) {
        ThreadAssert.ensureMainThread();
        instances.put(Objects.requireNonNull(flowName), new WeakReference<>(Objects.requireNonNull(instance)));
    }

    /**
     * Returns absent both when the name was never registered and when the registered instance has
     * already been garbage collected.
     */
    public static Optional<SkinCareBrandCenter> find(String flowName) {
        ThreadAssert.ensureMainThread();
        SkinCareBrandCenter instance = instances.get(Objects.requireNonNull(flowName)) != null ?
                instances.get(Objects.requireNonNull(flowName)).get() : null;
        return instance != null ? Optional.of(instance) : Optional.absent();
    }

    public enum State {
        INIT, LOADING, LOADED
    }

    /**
     * Moves INIT to LOADING on the first observeLoad, then to LOADED on completion or error, and
     * never returns to INIT, so a failed load is not retried by this instance.
     */
    private State state = State.INIT;
    /**
     * Serialized so emissions stay ordered even if the subject is fed from more than one thread;
     * as a PublishSubject it does not replay earlier brands to late subscribers, only the terminal
     * event once loading has ended.
     */
    private final io.reactivex.subjects.Subject<Object> subject = PublishSubject.create().toSerialized();
    private io.reactivex.disposables.Disposable disposable = io.reactivex.disposables.Disposables.empty();
    private final BrandCache cache = new BrandCache();

    /**
     * Only the first call starts the network chain; later calls just hand out another view of the
     * same subject, so a caller subscribing late misses brands already emitted and should read
     * them from the query methods instead.
     */
    public Observable<Object> observeLoad() {
        ThreadAssert.ensureMainThread();

        if (state == State.INIT) {
            state = SkinCareBrandCenter.State.LOADING;
            disposable = createBrandStream()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onBrandLoaded, this::onLoadError, this::onLoadComplete);
        }

        // hide() stops callers from casting the result back to a Subject and pushing their own
        // events.
        return subject.hide();
    }

    /**
     * Runs on the main thread because of observeOn, so the cache is updated before subscribers are
     * told about the brand.
     */
    private void onBrandLoaded(BrandResult result) throws Exception {
        cache.store(result);
        subject.onNext(result);
    }

    /**
     * Errors that reach here come from the list-level requests; per-brand failures are turned into
     * EMPTY earlier and never end the stream.
     */
    private void onLoadError(Throwable error) throws Exception {
        state = State.LOADED;
        Log.e(TAG, "load", error);
        subject.onError(error);
    }

    private void onLoadComplete() throws Exception {
        state = State.LOADED;
        subject.onComplete();
    }

    /**
     * Brands are fetched in parallel through flatMap, so they arrive in completion order rather
     * than list order; BrandCache re-sorts them with the attached ordering.
     */
    private static Observable<BrandResult> createBrandStream() {
        return new SkinCareListRequest()
                .request()
                //fetch product id list
                .flatMap(SkinCareBrandCenter::requestProducts)
                //create brand stream
                .flattenAsObservable(SkinCareBrandCenter::buildOrdering)
                //fetch product item list
                .flatMap(SkinCareBrandCenter::fetchBrandProducts)
                .filter(SkinCareBrandCenter::isNotEmpty);
    }

    /**
     * The skin-care list response is ignored; that request only has to succeed before the product
     * list is requested.
     */
    private static SingleSource<ProductListResponse> requestProducts(SkinCareListResponse response) throws Exception {
        return new ProductListRequest().request();
    }

    /**
     * Zips the brand-detail request with the batched product-item requests, waits for the brand
     * image, and maps any failure on this path, including the image download, to the EMPTY
     * sentinel so one broken brand is dropped instead of failing the whole load.
     */
    private static ObservableSource<BrandResult> fetchBrandProducts(Pair<Ordering<Brand>, BrandWithProducts> input) throws Exception {
        final BrandWithProducts brand = input.second;
        return new BrandProductsRequest(Collections.singleton(brand)).observe()
                .zipWith(fetchProductItems(brand),
                        (BrandListResponse brandListResponse, List _products) ->
                                combineBrand(input, brand, brandListResponse, _products))
                .flatMap(SkinCareBrandCenter::loadBrandImage)
                .onErrorReturn(SkinCareBrandCenter::fallbackBrand)
                .toObservable();
    }

    /**
     * Takes the first brand of the detail response because the request was built for a single
     * brand; an empty list throws here, which fetchBrandProducts turns into EMPTY.
     */
    private static BrandResult combineBrand(Pair<Ordering<Brand>, BrandWithProducts> input, BrandWithProducts _brand, BrandListResponse _brandResult, List _products) throws Exception {
        return new BrandResult(input.first, _brand, _brandResult.getBrands().get(0), _products);
    }

    /**
     * Single.fromFuture blocks the subscribing thread until Glide finishes the download, so the
     * brand is emitted only after its image has been fetched; a download failure errors this
     * Single.
     */
    private static SingleSource<BrandResult> loadBrandImage(final BrandResult result) throws Exception {
        return Single.fromFuture(
                Glide.with(Globals.getAppContext())
                        .download(result.result.getPayload().getBrandImage())
                        .submit())
                .map(file -> keepBrand(result, file));
    }

    private static BrandResult fallbackBrand(Throwable e) throws Exception {
        Log.e(TAG, "Download brand or products failed.", e);
        return BrandResult.EMPTY;
    }

    /**
     * Identity comparison against the sentinel, which is the only BrandResult built with all-null
     * fields.
     */
    private static boolean isNotEmpty(BrandResult target) throws Exception {
        return target != BrandResult.EMPTY;
    }

    /**
     * Featured brands come first, the rest keep their original order. Every brand is paired with
     * the ordering by the brands' original positions.
     */
    private static Iterable<Pair<Ordering<Brand>, BrandWithProducts>> buildOrdering(ProductListResponse payload) {
        // The ordering is built from the payload's positions before any reordering, so it ranks
        // brands by original list position, not by the default-first order built below.
        final List<BrandWithProducts> brands = payload.getBrands();
        Ordering<Brand> exclusiveBAS = brandOrdering(brands);
        // Works on a copy so removing default brands does not modify the payload's own list.
        Iterable<BrandWithProducts> iterable = new ArrayList<>(brands);
        List<Pair<Ordering<Brand>, BrandWithProducts>> orderedBrands = new ArrayList<>();

        for (Iterator<BrandWithProducts> i = iterable.iterator(); i.hasNext(); ) {
            final BrandWithProducts brand = i.next();
            if (brand.isDefault()) {
                orderedBrands.add(Pair.create(exclusiveBAS, brand));
                i.remove();
            }
        }
        //concat the rest in original order
        for (BrandWithProducts brand : iterable) {
            orderedBrands.add(Pair.create(exclusiveBAS, brand));
        }

        return orderedBrands;
    }

    /**
     * Ordering.explicit throws if two brands share an id, and comparing a Brand whose id is not in
     * this list throws during sorting.
     */
    private static Ordering<Brand> brandOrdering(final Iterable<BrandWithProducts> comparedBrands) {
        final Ordering<String> ordering = Ordering.explicit(FluentIterable.from(comparedBrands)
                .transform(SkinCareBrandCenter::brandIdOf).toList());

        return ordering.onResultOf(SkinCareBrandCenter::brandIdOf);
    }

    private static String brandIdOf(final BrandWithProducts brand) {
        return Objects.requireNonNull(brand).getBrandId();
    }

    /**
     * Brand ids must equal the BrandWithProducts ids used to build the ordering, or BrandCache
     * sorting fails.
     */
    private static String brandIdOf(final Brand brand) {
        return Objects.requireNonNull(brand).getId();
    }

    /**
     * Requests the product items of a brand in batches of 30.
     */
    private static SingleSource<List<ProductItem>> fetchProductItems(BrandWithProducts target) {
        final List<ProductSummary> productSummaries = target.getProducts();

        List<List<ProductSummary>> batches = new ArrayList<>();
        // Each Range gives start and end indices for a subList view of the summaries, sized by the
        // batch size of 30.
        RangeIterator batchRanger = new RangeIterator(productSummaries.size(), 30);
        for (Iterator<RangeIterator.Range> i = batchRanger; i.hasNext(); ) {
            RangeIterator.Range range = i.next();
            batches.add(productSummaries.subList(range.start, range.end));
        }

        // Batches are requested in parallel, so the combined item list follows response order
        // rather than batch order.
        return Observable.fromIterable(batches)
                .flatMap(SkinCareBrandCenter::saveBatch)
                .flatMapIterable(ProductIdListResponse::getProducts)
                .toList();
    }

    /**
     * Requests the product id list for one batch of summaries and converts the Single to an
     * Observable for flatMap.
     */
    private static ObservableSource<ProductIdListResponse> saveBatch(List<ProductSummary> productSummaries) throws Exception {
        return new ProductIdListRequest(productSummaries)
                .request()
                .toObservable();
    }

    /**
     * Keeps a cached brand when getProductsWithScores returns at least one product for it, so the
     * same age and score validation applies and can throw IllegalArgumentException.
     */
    public List<Brand> filterBrands(final int age, final int spotScore, final int wrinkleScore, final int textureScore, final int darkCircleScore) {
        ThreadAssert.ensureMainThread();
        return FluentIterable.from(cache.getBrands())
                .filter(brand -> isBrandMatching(age, spotScore, wrinkleScore, textureScore, darkCircleScore, brand))
                .toList();
    }

    private boolean isBrandMatching(int targetAge, int spotScore, int wrinkleScore, int textureScore, int darkCircleScore, Brand brand) {
        final String id = Objects.requireNonNull(brand).getId();
        List<Product> matchedProducts = getProductsWithScores(id, targetAge, spotScore, wrinkleScore, textureScore, darkCircleScore);
        return !matchedProducts.isEmpty();
    }

    /**
     * Rejects negative ages with IllegalArgumentException; zero is accepted.
     */
    private static int checkAge(final int age) {
        if (age < 0) {
            throw new IllegalArgumentException("age is less than zero. age=" + age);
        }
        return age;
    }

    /**
     * Accepts scores in the inclusive range 0 to 100 and otherwise throws, naming the concern type
     * in the message.
     */
    private static int checkScore(final int score, Product.Type type) {
        if (0 <= score && score <= 100) {
            return score;
        }
        throw new IllegalArgumentException(type.name() + " score is NOT in 0~100. score=" + score);
    }

    /**
     * Returns null for a brand id that was never stored, since BrandCache reads a plain map.
     */
    public List<Product> getProducts(String brandId) {
        ThreadAssert.ensureMainThread();
        return cache.getProductsFor(Objects.requireNonNull(brandId, "brandId can't be null"));
    }

    /**
     * Returns an empty list for unknown or empty brands; otherwise keeps products with a result
     * for the type and rewraps each one bound to that type.
     */
    public List<Product> getProductsByType(String brandId, Product.Type type) {
        ThreadAssert.ensureMainThread();

        final List<Product> all = getProducts(brandId);
        if (CollectionUtils.isEmpty(all)) {
            Log.d(TAG, "product list is empty. brandId:" + brandId);
            return Collections.emptyList();
        }

        return FluentIterable.from(all)
                .filter(p -> hasType(type, p))
                .transform(p -> withType(type, p))
                .toList();
    }

    private static boolean hasType(Product.Type type, Product product) {
        return Objects.requireNonNull(product)
                .getTypeResult(Objects.requireNonNull(type))
                .isPresent();
    }

    private static Product withType(Product.Type type, Product product) {
        return new Product(Objects.requireNonNull(product), type);
    }

    public List<Product> getProductsWithScores(String brandId, int age, int spotScore, int wrinkleScore, int textureScore, int darkCircleScore) {
        ThreadAssert.ensureMainThread();

        checkAge(age);

        // Sort keys run from lowest score to highest, ties broken by the SPOT, WRINKLE, TEXTURE,
        // DARK_CIRCLE order; the constructor also validates each score.
        List<ProductSortKey> sortKeys = Ordering.from(ProductSortKey.comparator)
                .immutableSortedCopy(Arrays.asList(
                        new ProductSortKey(Product.Type.SPOT, spotScore),
                        new ProductSortKey(Product.Type.WRINKLE, wrinkleScore),
                        new ProductSortKey(Product.Type.TEXTURE, textureScore),
                        new ProductSortKey(Product.Type.DARK_CIRCLE, darkCircleScore)
                ));

        final List<Product> all = getProducts(brandId);
        final ImmutableList.Builder<Product> builder = ImmutableList.builder();

        if (CollectionUtils.isEmpty(all)) {
            Log.d(TAG, "product list is empty");
        } else {
            // Each product is removed from the remainder once matched, so it appears at most once,
            // under the first key in sort order that it matches. For spot 40, wrinkle 20, texture
            // 40 and dark circle 90, keys run WRINKLE, SPOT, TEXTURE, DARK_CIRCLE, so a product
            // matching both spot and wrinkle is listed once, as WRINKLE.
            List<Product> remainder = new ArrayList<>(all);
            for (ProductSortKey sortKey : sortKeys) {
                for (Iterator<Product> i = remainder.iterator(); i.hasNext(); ) {
                    final Product product = i.next();
                    // Products outside the age are skipped, not removed, so they fail every key.
                    if (!product.isForAge(age)) {
                        continue;
                    }

                    final Optional<Product.LevelRange> optional = product.getTypeResult(sortKey.type);
                    if (optional.isPresent() && optional.get().isInRange(sortKey.score)) {
                        i.remove();
                        builder.add(new Product(product, sortKey.type));
                    }
                }
            }
        }

        return builder.build();
    }

    /**
     * Age is validated before the lookup and the score after it, so an invalid score throws even
     * when the brand has no products of this type.
     */
    public List<Product> getFilteredProducts(String brandId, Product.Type type, final int age, final int score) {
        ThreadAssert.ensureMainThread();

        checkAge(age);
        final List<Product> all = getProductsByType(brandId, type);
        checkScore(score, type);

        if (CollectionUtils.isEmpty(all)) {
            Log.d(TAG, "product list is empty. brandId:" + brandId);
            return Collections.emptyList();
        }

        return FluentIterable.from(all)
                .filter(p -> matchesAge(age, p))
                .filter(p -> matchesScore(type, score, p))
                .toList();
    }

    private static boolean matchesAge(int age, Product p) {
        return Objects.requireNonNull(p).isForAge(age);
    }

    private static boolean matchesScore(Product.Type type, final int score, Product p) {
        final Optional<Product.LevelRange> optional = Objects.requireNonNull(p).getTypeResult(type);
        return optional.isPresent() && optional.get().isInRange(score);
    }

    /**
     * The downloaded file is not kept; this step only lets the result pass once the image download
     * has succeeded.
     */
    private static BrandResult keepBrand(BrandResult result, File file) throws Exception {
        return result;
    }

    /**
     * One brand's combined responses plus the ordering that BrandCache uses to place it among the
     * other brands.
     */
    private static final class BrandResult {
        final Ordering<Brand> ordering;
        final BrandWithProducts brand;
        final BrandItem result;
        final List<ProductItem> items;
        /**
         * All-null sentinel for a failed brand; the stream filters it out, so store never receives
         * it.
         */
        static final BrandResult EMPTY = new BrandResult(null, null, null, null);

        private BrandResult(final Ordering<Brand> ordering, final BrandWithProducts brand, final BrandItem result, final List<ProductItem> product) {
            this.ordering = ordering;
            this.brand = brand;
            this.result = result;
            this.items = product;
        }
    }

    private static final class BrandCache {
        private List<Brand> brands = Collections.emptyList();
        private final Map<String/*Brand ID*/, ImmutableList<Product>> productsByBrand = new HashMap<>();

        /**
         * Each call appends one brand and re-sorts the whole list. With payload order A, B, C and
         * arrivals C then A, the list goes from [C] to [A, C].
         */
        void store(final BrandResult brand) {
            final Brand converted = Brand.fromResponse(brand.result, brand.brand);
            brands = brand.ordering.immutableSortedCopy(
                    ListUtils.append(brands, converted));
            // Products without any type result are dropped, so every cached product can match at
            // least one concern.
            final ImmutableList<Product> products = FluentIterable.from(brand.items)
                    .transform(Product::fromPayload)
                    .filter(BrandCache::hasContent)
                    .toList();

            // Storing a brand id again replaces its product list, while the brand list would then
            // hold both copies.
            productsByBrand.put(converted.getId(), products);
        }

        private static boolean hasContent(final Product product) {
            return !Objects.requireNonNull(product).getTypeResults().isEmpty();
        }

        List<Brand> getBrands() {
            return brands;
        }

        List<Product> getProductsFor(final String brandId) {
            return productsByBrand.get(brandId);
        }
    }

    private static final class ProductSortKey {
        private static final List<Product.Type> typeOrder = ImmutableList.of(
                Product.Type.SPOT,
                Product.Type.WRINKLE,
                Product.Type.TEXTURE,
                Product.Type.DARK_CIRCLE
        );

        /**
         * Orders by ascending score, and by position in typeOrder when the scores are equal.
         */
        static final Comparator<ProductSortKey> comparator = (lhs, rhs) -> compare(lhs, rhs);

        final Product.Type type;
        final int score;

        /**
         * 检测值的有效性并初始化 Type
         */
        private ProductSortKey(Product.Type type, int score) {
            this.type = Objects.requireNonNull(type);
            this.score = checkScore(score, type);
        }

        private static int compare(final ProductSortKey lhs, final ProductSortKey rhs) {
            if (lhs.score == rhs.score) {
                return typeOrder.indexOf(lhs.type)
                        - typeOrder.indexOf(rhs.type);
            }

            // Subtraction cannot overflow because the constructor limits scores to 0 to 100; for
            // example, scores 20 and 40 give -20, so the 20 key sorts first.
            return lhs.score - rhs.score;
        }
    }
}

/*
 * Hosts a web share page for a finished makeup look and answers its JavaScript bridge commands
 * with images, product lists, and share, mail, print and QR actions. onCreate starts two cached
 * preparations. One is a collage, either pager-adapter collages built from downloaded templates or
 * one saved editor image. The other is a rendered look-detail image, whose product rows fill
 * selectedProducts. Bridge commands subscribe to those cached results, so each waits for
 * preparation and reuses its outcome. Exports for sharing, upload and mail are cached per photo
 * number, and onDestroy deletes the temporary files these flows leave behind.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.print.PrintHelper;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyberlink.beautycircle.utility.RegionUtils;
import com.cyberlink.beautycircle.utility.js.JsCommands;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.JdkFutureAdapters;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKGetPhotoEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.PhotoDetailEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.BrandSubscriptionRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.UuidResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.RecommendProductsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.TempFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.editview.savemylook.DetailAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.editview.savemylook.collage.CollagePagerAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.LookDetailRenderer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.brandcampaign.ShareUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.CacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.BitmapCombiner;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.CollageDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationShareImageUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.JsCommandFactory;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.collageBasicView.CollageTemplateSource;
import com.pf.common.AppContext;
import com.pf.common.rx.RxConsumers;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.Log;
import com.pf.common.utility.PaintFactory;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.StringUtils;
import com.pf.makeupcam.utility.AspectRatio;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.CompletableSource;
import io.reactivex.subjects.CompletableSubject;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import ui.dialogs.AlertDialog;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends the base web viewer with a share bridge. The flags below are read once from the
 * launching intent and decide in handleBack where the back action leads.
 */
public class SharePageWebViewActivity extends WebViewerExActivity {
    /**
     * Static, so it outlives any one instance. setDismissListener stores it, and the next
     * handleBack calls it once with a null dialog and then clears it.
     */
    private static DialogInterface.OnDismissListener dismissListener;

    /**
     * Set from intent extras in onCreate. If the activity starts without an intent, every one of
     * these flags stays false and eventPrefix stays null.
     */
    private boolean fromCamera;
    /**
     * Set on the main thread by the backToCamera and backToLauncher bridge commands just before
     * handleBack runs. While either is set, handleBack skips web history navigation and goes on to
     * leave the page.
     */
    private boolean backToCameraPending;
    private boolean backToLauncherPending;
    private boolean finishAllWhenBack;
    private boolean finishOnBack;
    private boolean hideTopBar;
    private boolean hairCamMode;
    private String eventPrefix;

    /**
     * Always Front, and passed to addCollages on each call, so collages are added at that side of
     * the pager.
     */
    private final CollagePagerAdapter.AddDirection addDirection = CollagePagerAdapter.AddDirection.Front;
    private CollagePagerAdapter collagePagerAdapter;
    /**
     * Completed by checkCollageReady once the adapter holds at least one collage, or failed when
     * it holds none. sendCollageWhenReady and sendLookDetailDataOnline wait on it.
     */
    private final CompletableSubject collageDone = CompletableSubject.create();
    /**
     * Completed by renderLookDetail right after selectedProducts is filled and before the bitmap
     * is drawn, so waiters can read the product list. It is failed if collecting or rendering
     * throws.
     */
    private final CompletableSubject lookDetailDone = CompletableSubject.create();
    private final ConsultationShareImageUnit shareImageUnit = ConsultationShareImageUnit.getInstance();
    /**
     * Both are cached Completables built in setupCollage. Every bridge command that needs an image
     * subscribes to one of them, and cache gives later subscribers the first run's result instead
     * of repeating the work.
     */
    private io.reactivex.Completable collageObservable;
    private io.reactivex.Completable lookDetailObservable;
    /**
     * Volatile because these are written on Rx worker threads and read on the main thread in
     * onDestroy and in bridge callbacks.
     */
    private volatile File lookDetailFile;
    private volatile File exportedFile;
    /**
     * sendMail sets uploadStarted, and uploadFinished is set when that mail completes. onDestroy
     * keeps exportedFile while a mail upload has started but not finished. uploadStarted also
     * suppresses the QR-show event in buildUploadResponse.
     */
    private volatile boolean uploadStarted;
    private volatile boolean uploadFinished;

    /**
     * Filled by collectLookDetailProducts during the look-detail render, in detail-adapter order.
     * Hair dye with several styles becomes one group entry holding sub products.
     */
    private final List<ProductEntry> selectedProducts = Lists.newArrayList();
    /**
     * Holds the saved image path for shared-image mode. onDestroy clears it.
     */
    private final SharePathHolder sharePathHolder = new SharePathHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null) {
            this.fromCamera = intent.getBooleanExtra("INTENT_FROM_CAMERA", false);
            this.finishAllWhenBack = intent.getBooleanExtra("FINISH_ALL_WHEN_BACK", false);
            this.hideTopBar = intent.getBooleanExtra("HideTopBar", false);
            this.finishOnBack = intent.getBooleanExtra(getString(R.string.INTENT_KEY_BACK_TO_CALLER), false);
            this.hairCamMode = intent.getBooleanExtra("HairCamMode", false);
            this.eventPrefix = intent.getStringExtra("EVENT_PREFIX");
        }

        // The adapter must exist before setupCollage. Its collage pipeline calls prepareCollage on
        // the adapter, and the bridge commands read collage paths from it.
        collagePagerAdapter = new CollagePagerAdapter(this);
        setupCollage();
    }

    @Override
    public void onDestroy() {
        // Releases the adapter first, then removes the look-detail image, which each render
        // rewrites at the same fixed path.
        collagePagerAdapter.release();
        if (lookDetailFile != null) {
            FileUtils2.delete(lookDetailFile);
        }
        // The exported collage is deleted only when no mail upload is running, meaning none
        // started or the started one finished. Its media store entry is removed only when the
        // delete call returns true.
        if (exportedFile != null &&
                (!uploadStarted || uploadFinished) &&
                FileUtils2.delete(exportedFile)) {
            Exporter.removeFromMediaStore(Globals.getInstance().getContentResolver(), exportedFile);
        }
        // Schedules the shared image for deletion at exit and forgets its path, so a second clear
        // does nothing.
        sharePathHolder.clear();
        super.onDestroy();
    }

    private void setupCollage() {
        // the session stays open until both images are prepared
        final Session session = disposableManager.openSession();

        // Both sources are built before anything subscribes, so bridge commands later subscribe to
        // the same cached instances that this merge starts.
        collageObservable = createCollageSource();
        lookDetailObservable = createLookDetailObservable();

        // Runs both preparations together, subscribing on the io scheduler and delivering results
        // on the main thread. The session opened above closes when both end, whether they
        // complete, fail or are disposed. A failure is only logged here.
        disposableManager.addDisposable(io.reactivex.Completable.mergeArray(collageObservable, lookDetailObservable).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doFinally(() -> closeSession(session))
                .subscribe(io.reactivex.internal.functions.Functions.EMPTY_ACTION, SharePageWebViewActivity::logPrepareError));
        // A second subscription to the cached look-detail Completable shares the same render
        // rather than starting another. Its errors are ignored, and the subscription is disposed
        // with the activity.
        autoDispose(lookDetailObservable.subscribe(io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()));
    }

    /**
     * Called from doFinally, so it runs once when the merged preparation completes, fails or is
     * disposed.
     */
    private static void closeSession(final Session session) throws Exception {
        session.close();
    }

    private static void logPrepareError(final Throwable x) throws Exception {
        Log.debug("SharePageWebViewActivity", "prepare image failed", x);
    }

    private io.reactivex.Completable createCollageSource() {
        // In shared-image mode one editor image is saved instead of building collages, and the
        // bridge commands then read sharePathHolder's path instead of adapter paths.
        if (usesSharedImage(ConsultationModeUnit.getBrandSetting())) {
            return sharePathHolder.prepare();
        } else {
            return createCollageObservable();
        }
    }

    /**
     * fetchStatus runs first, the template sources are fetched next, and prepareCollage runs only
     * after the templates arrive. The result completes only when prepareCollage's collageDone
     * completes. An error shows a dialog on the main thread, and cache replays the same outcome to
     * every later subscriber.
     */
    private io.reactivex.Completable createCollageObservable() {
        return io.reactivex.Completable.fromRunnable((Runnable) SharePageWebViewActivity::fetchStatus)
                .andThen(buildCollageTemplateSources())
                .flatMapCompletable(this::prepareCollage)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError((io.reactivex.functions.Consumer<Throwable>) this::showPrepareError)
                .cache();
    }

    private static void fetchStatus() {
        // Registers image ids -10 and -11 with the status manager. The id -11 is the one read back
        // from the view engine when choosing template sizes and when saving the shared image.
        final List<Long> collageTemplateIds = ImmutableList.of(-10L, -11L);
        StatusManager.getInstance().updateImageIds(collageTemplateIds, taskObserver);
    }

    private void showPrepareError(final Throwable throwable) throws Exception {
        // Shown only when the permission check passes. The OK button goes through the same
        // permission wrapper and then runs handleBack, which leaves the page.
        if (PermissionChecker.of(this).pass()) {
            new AlertDialog.Builder(this)
                    .noTitle()
                    .setMessage(R.string.com_gms_networkerror_dialogmessage)
                    .setPositiveButton(R.string.dialog_ok_button, PermissionChecker.wrap(PermissionChecker.of(this), this::onErrorDialogOk))
                    .show();
        }
    }

    private void onErrorDialogOk(final DialogInterface dialog, final int which) {
        handleBack();
    }

    /**
     * Chooses template aspect ratios from the size of view-engine image -11. The width and height
     * fall back to -1 when that image is missing and are cast to int for the ratio checks. Each
     * ratio that matches adds its request to the fetcher before fetch is called.
     */
    private static SingleSource<List<CollageTemplateSource.Template>> buildCollageTemplateSources() {
        final CollageDownloader.CollageFetcher fetcher = new CollageDownloader.CollageFetcher();
        final ViewEngineImage collageEngine = ViewEngine.getInstance().getImage(-11L);
        final long templateWidth = (collageEngine != null) ? collageEngine.getWidth() : -1;
        final long templateHeight = (collageEngine != null) ? collageEngine.getHeight() : -1;
        if (AspectRatio.RATIO_4_TO_3.matches((int) templateWidth, (int) templateHeight)) {
            fetcher.requestFourByThree();
        }
        if (AspectRatio.RATIO_16_TO_9.matches((int) templateWidth, (int) templateHeight)) {
            fetcher.requestSixteenByNine();
        }
        return fetcher.fetch();
    }

    private io.reactivex.Completable createLookDetailObservable() {
        // Rendering runs on the main thread through subscribeOn, and the bitmap is then written on
        // the io scheduler. The file is stored in lookDetailFile before completion, so any
        // subscriber that sees completion can read it, and cache keeps the work to one render.
        return Single.fromCallable((Callable<Bitmap>) this::renderLookDetail)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<Bitmap, File>() {
                    @Override
                    public File apply(final Bitmap bitmap) {
                        final File outputFile = new File(getTempFile());
                        // The path is fixed, so a previous render's file is removed before this
                        // one is written.
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }
                        // Creates the consultation_look_detail folder if needed. The result of
                        // mkdirs is not checked.
                        outputFile.getParentFile().mkdirs();
                        Bitmaps.Writers.BitmapFileWriter.write(bitmap, outputFile);
                        return outputFile;
                    }

                    private String getTempFile() {
                        return DownloadFolderHelper.getDownloadFolder() + "/consultation_look_detail/look_detail.jpg";
                    }
                })
                .doOnSuccess((io.reactivex.functions.Consumer<File>) this::setLookDetailFile)
                .ignoreElement()
                .cache();
    }

    private Bitmap renderLookDetail() throws Exception {
        // Products are collected before lookDetailDone completes, so waiters see a full
        // selectedProducts, and the bitmap is rendered afterwards. A failure errors lookDetailDone
        // and is rethrown, so the Single fails as well.
        try {
            final DetailAdapter detailAdapter = new DetailAdapter(this, EditorKernel.getDataEditCenter());
            collectLookDetailProducts(detailAdapter);
            lookDetailDone.onComplete();
            return LookDetailRenderer.render(this, detailAdapter);
        } catch (final Throwable e) {
            lookDetailDone.onError(e);
            throw ExceptionUtils.propagate(e);
        }
    }

    private void setLookDetailFile(final File lookDetailFile) throws Exception {
        this.lookDetailFile = lookDetailFile;
    }

    /**
     * Walks the detail list in order and turns each PRODUCTS or PRODUCT row into an entry in
     * selectedProducts; other row types add nothing. A hair dye row with two style guids becomes
     * one grouped entry with two sub products, while a row with one guid becomes a plain entry.
     */
    private void collectLookDetailProducts(final DetailAdapter detailAdapter) {
        for (int i = 0; i < detailAdapter.getItemCount(); ++i) {
            final DetailAdapter.ListItem item = detailAdapter.getItem(i);
            switch (item.viewType) {
                case PRODUCTS:
                case PRODUCT:
                    final BeautyMode mode = item.item.getBeautyMode();
                    switch (mode) {
                        case HAIR_DYE:
                            final DataEditCenter.StyleData styleData = (DataEditCenter.StyleData) item.item.getStyleData();
                            if (styleData.getStyleGuids().size() > 1) {
                                addHairDyeShades(styleData, item);
                            } else {
                                addProduct(mode, item);
                            }
                            break;
                        default:
                            addProduct(mode, item);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns recommended products into entries and splits them. An item guid found in the
     * recommendation's guid list goes to the first list, and any other goes to the second. A
     * missing sku item gives an empty shade id and sku guid, and the display name falls back to
     * the plain name when it is empty.
     */
    private SharePayload buildSharePayload(final Iterable<RecommendProductsResponse.Product> products, final List<String> photoUrl) {
        final List<ProductEntry> aiRecommendedList = new ArrayList<>();
        final List<ProductEntry> mayLikeThisList = new ArrayList<>();
        final List<String> aiProducts = ConsultationModeUnit.AiRecommendHelper.getRecommendation().getRecommendedGuids();

        for (RecommendProductsResponse.Product product : products) {
            // The product type string picks the beauty mode, which sets the feature type for the
            // metadata lookup, the event feature name and the crop rule.
            final BeautyMode mode = SkuTemplateUtils.getBeautyModeForSku(String.valueOf(product.getType()));
            final SkuMetadata skuMetadata = SkuManager3.getInstance().querySkuMetadata(mode.getFeatureType().toString(), product.getItemGuid(), SkuUnit2.getSkuWhiteList());
            final SkuMetadata.SkuItem sku = SkuManager3.getInstance().getSkuItem(product.getSkuGuid(), product.getItemGuid(), SkuUnit2.isInWhiteList(product.getSkuGuid()));
            YMKFeatures.EventFeature feature = YMKFeatures.getEventFeature(mode, ItemSubType.from(mode, skuMetadata.getSubType()));
            ProductEntry entry = new ProductEntry(
                    product.getSkuType(),
                    sku != null ? sku.getShadeId() : "",
                    product.getIcon(),
                    skuMetadata.getBrandName(),
                    !TextUtils.isEmpty(skuMetadata.getDisplayName()) ? skuMetadata.getDisplayName() : skuMetadata.getName(),
                    getProductShade(product.getItemGuid(), mode),
                    skuMetadata.getGuid(),
                    sku != null ? sku.getGuid() : "",
                    feature.getFeatureName(),
                    getProductLink(sku),
                    buildCropRule(product.getType()),
                    product.getHexColors()
            );

            // List membership keeps the response order within each of the two lists.
            if (aiProducts.contains(product.getItemGuid())) {
                aiRecommendedList.add(entry);
            } else {
                mayLikeThisList.add(entry);
            }
        }
        return new SharePayload(photoUrl, aiRecommendedList, mayLikeThisList);
    }

    /**
     * Crops the full width and the top part of a product image: 70% for eye shadow and 75% for
     * every other mode. Eye shadow gives "(0.0,0.0):(1.0,0.7)", and any other mode gives
     * "(0.0,0.0):(1.0,0.75)".
     */
    private String buildCropRule(final String key) {
        final BeautyMode mode = SkuTemplateUtils.getBeautyModeForSku(key);

        Pair<PointF, PointF> cropRule;
        switch (mode) {
            case EYE_SHADOW:
                cropRule = new Pair<>(new PointF(0.f, 0.f), new PointF(1.f, 0.7f));
                break;
            default:
                cropRule = new Pair<>(new PointF(0.f, 0.f), new PointF(1.f, 0.75f));
        }
        return ProductEntry.buildCropRule(cropRule.first, cropRule.second);
    }

    /**
     * Builds one sub product per style guid, matched by index with styleData's colors, then adds a
     * single group entry labelled with the hair dye name in upper case. Every sub product shares
     * the row's crop points.
     */
    private void addHairDyeShades(final DataEditCenter.StyleData styleData, final DetailAdapter.ListItem item) {
        final List<ProductEntry> subProducts = new ArrayList<>();
        for (int i = 0; i < styleData.getStyleGuids().size(); ++i) {
            final String styleGuid = styleData.getStyleGuids().get(i);
            final SkuMetadata skuMetadata = SkuManager3.getInstance().querySkuMetadata(
                    BeautyMode.HAIR_DYE.getFeatureType().toString(),
                    styleGuid, SkuUnit2.getSkuWhiteList());
            // The sku item is looked up by the sku guid together with the palette guid derived
            // from the metadata and the style guid.
            final SkuMetadata.SkuItem sku = SkuManager3.getInstance().getSkuItem(
                    skuMetadata.getGuid(),
                    new SkuUnit2.Palette(skuMetadata, styleGuid).getPaletteGuid(),
                    SkuUnit2.isInWhiteList(skuMetadata.getGuid()));

            final Pair<PointF, PointF> rgbHuePoints = item.item.getCropPoints();
            // The colour keeps its low 24 bits as six upper-case hex digits: 0xFF336699 gives
            // "336699" and 0x00ABCDEF gives "ABCDEF". skuType is null because the group entry
            // carries the label.
            final ProductEntry subProduct = new ProductEntry(
                    null,
                    sku != null ? sku.getShadeId() : "",
                    SkuManager3.getInstance().getProductIcon(skuMetadata.getGuid(), SkuUnit2.isInWhiteList(skuMetadata.getGuid())),
                    skuMetadata.getBrandName(),
                    !TextUtils.isEmpty(skuMetadata.getDisplayName()) ? skuMetadata.getDisplayName() : skuMetadata.getName(),
                    getProductShade(styleGuid, BeautyMode.HAIR_DYE),
                    skuMetadata.getGuid(),
                    sku != null ? sku.getGuid() : "",
                    BeautyMode.HAIR_DYE.getEventFeature().getFeatureName(),
                    getProductLink(sku),
                    ProductEntry.buildCropRule(rgbHuePoints.first, rgbHuePoints.second),
                    Collections.singletonList(String.format("%06X", (0xFFFFFF & ((YMKPrimitiveData.Color) styleData.getColors().get(i)).getColor())))
            );
            subProducts.add(subProduct);
        }

        final ProductEntry selectedProduct = new ProductEntry(
                getString(R.string.hair_dye_name).toUpperCase(Locale.US),
                subProducts
        );
        selectedProducts.add(selectedProduct);
    }

    /**
     * Resolves the name in this order. It returns empty when the style guid has no colour count
     * info, otherwise the sku manager's shade name. If that is empty, it uses the palette shade
     * name for eye shadow, or the info's own name for any other mode.
     */
    public static String getProductShade(String styleGuid, final BeautyMode mode) {
        String shadeName = "";
        final YMKPrimitiveData.ColorCountInfo cci = PanelDataCenter.getColorCountInfo(styleGuid);
        if (cci == null) {
            return shadeName;
        }

        shadeName = SkuManager3.getInstance().getShadeName(cci.getSkuGuid(), cci.getGuid(), SkuUnit2.isInWhiteList(cci.getSkuGuid()));
        if (TextUtils.isEmpty(shadeName)) {
            switch (mode) {
                case EYE_SHADOW:
                    final String colorGuid = SkuManager3.getInstance().getPaletteShadeName(cci.getSkuGuid(), cci.getGuid(), SkuUnit2.isInWhiteList(cci.getSkuGuid()));
                    shadeName = colorGuid;
                    break;
                default:
                    shadeName = cci.getName();
            }
        }

        return shadeName;
    }

    /**
     * Returns "" for a null sku or an empty shop URI. When the URI carries a non-empty RedirectUrl
     * query parameter, that value is resolved by ActionUrlHelper and returned in place of the shop
     * URI.
     */
    public static String getProductLink(final SkuMetadata.SkuItem sku) {
        String link = sku != null ? sku.getShopUri().toString() : "";
        if (TextUtils.isEmpty(link)) {
            link = "";
        } else if (!TextUtils.isEmpty(Uri.parse(link).getQueryParameter("RedirectUrl"))) {
            link = ActionUrlHelper.resolveRedirectUrl(Uri.parse(link).getQueryParameter("RedirectUrl"));
        }
        return link;
    }

    /**
     * Builds a plain entry straight from the detail item's data. Hex colours are null because this
     * path has none to give.
     */
    private void addProduct(final BeautyMode mode, final DetailAdapter.ListItem item) {
        final SkuMetadata skuMetadata = item.item.getSkuMetadata();
        final SkuMetadata.SkuItem sku = item.item.getSkuItem();
        final Pair<PointF, PointF> rgbHuePoints = item.item.getCropPoints();
        final ProductEntry product = new ProductEntry(
                item.item.getSkuType(),
                sku != null ? sku.getShadeId() : "",
                item.item.getProductIcon(),
                item.item.getBrandName(),
                item.item.getProductName(),
                item.item.getShadeName(),
                skuMetadata.getGuid(),
                sku != null ? sku.getGuid() : "",
                mode.getEventFeature().getFeatureName(),
                getProductLink(sku),
                ProductEntry.buildCropRule(rgbHuePoints.first, rgbHuePoints.second),
                null
        );
        selectedProducts.add(product);
    }

    private CompletableSource prepareCollage(List<CollageTemplateSource.Template> source) {
        // The listener is set before collages are added, so it is in place whenever the adapter
        // reports readiness. The returned collageDone is what makes the whole collage preparation
        // complete.
        collagePagerAdapter.setOnCollageReadyListener(this::checkCollageReady);

        final DataEditCenter dataEditCenter = EditorKernel.getDataEditCenter();
        // True for quick launch with collage enabled, or whenever the edit center holds more than
        // one look.
        final boolean isFbAlbum = (QuickLaunchPreferenceHelper.QuickLaunchFlags.isQuickLaunch() &&
                ConsultationModeUnit.isCollageEnabled()) || dataEditCenter.hasMultipleLooks();
        collagePagerAdapter.addCollages(addDirection, source, isFbAlbum);
        return collageDone;
    }

    private void checkCollageReady() {
        // Without permission it returns and collageDone stays pending, so nothing waiting on it
        // proceeds.
        if (!PermissionChecker.of(this).pass()) {
            return;
        }

        // A count above zero completes collageDone, and a count of zero fails it, which the cached
        // pipeline then reports through showPrepareError.
        if (collagePagerAdapter.getCount() > 0) {
            collageDone.onComplete();
        } else {
            final RuntimeException exception = new RuntimeException("collagePagerAdapter return empty collage");
            collageDone.onError(exception);
        }
    }

    public static void setDismissListener(DialogInterface.OnDismissListener listener) {
        // Stored statically for the next handleBack of any instance.
        dismissListener = listener;
    }

    /**
     * Decides where back leads, in a fixed order. The one-shot dismiss listener fires first. The
     * page then goes back in web history when it can, unless a camera or launcher return is
     * pending; otherwise the web view is blanked. It finishes all activities if asked, and then
     * the first of launcher, finish-to-caller, camera or the base behaviour wins.
     */
    @Override
    protected boolean handleBack() {
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
            dismissListener = null;
        }

        if (webView != null) {
            if (webView.canGoBack() && !backToCameraPending && !backToLauncherPending) {
                webView.goBack();
                return true;
            } else {
                // Clearing the cache and history and loading about:blank leaves the web view empty
                // before the activity exits.
                webView.clearCache(true);
                webView.clearHistory();
                webView.clearView();
                webView.loadUrl("about:blank");
            }
        }

        if (finishAllWhenBack) {
            Globals.finishAllActivities();
        }

        if (backToLauncherPending) {
            // NEW_TASK plus CLEAR_TASK starts the launcher in a fresh task with the old activities
            // removed.
            startActivity(new Intent(getApplicationContext(), LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            return true;
        }

        if (finishOnBack) {
            finish();
            return true;
        }

        if (fromCamera) {
            // The camera is restarted in a fresh task, and hair cam mode is passed on only when it
            // was set.
            final Intent intent = new Intent(getApplicationContext(), CameraActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (hairCamMode) {
                intent.putExtra("HairCamMode", true);
            }
            startActivity(intent);
            finish();
            return true;
        }

        return super.handleBack();
    }

    @Override
    protected WebViewerExActivity.JavascriptBridge createBridge(final WebView webView) {
        return new ShareJsBridge(this, webView);
    }

    @Override
    protected boolean shouldOverrideUri(final Uri uri) {
        // With hideTopBar every URI is overridden; otherwise the base class decides.
        return hideTopBar || super.shouldOverrideUri(uri);
    }

    private boolean usesSharedImage(final ConsultationModeUnit.BrandSetting brandSetting) {
        // The brand setting is read fresh at each call site, so commands follow the current
        // setting rather than the one present at creation.
        return brandSetting.isSharedImageMode();
    }

    @Override
    protected String getLogTag() {
        return "SharePageWebViewActivity";
    }

    /**
     * Saves editor image -11 to a uniquely named JPEG and keeps its path in an AtomicReference, so
     * that bridge threads and onDestroy can read and clear it across threads.
     */
    private static final class SharePathHolder {
        private final AtomicReference<String> sharePath = new AtomicReference<>();

        io.reactivex.Completable prepare() {
            // The name is the current time formatted down to milliseconds in the US locale, placed
            // under the temp folder's share directory. cache makes the save run once, and getPath
            // returns null until it has finished.
            return io.reactivex.Completable.fromRunnable(new Runnable() {
                @Override
                public void run() {
                    final ViewEngineImage engine = ViewEngine.getInstance().getImage(-11L);
                    final String dateTimeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
                            .format(System.currentTimeMillis());
                    final String dirPath = TempFolderHelper.getTempFolder() + "/share/";
                    new File(dirPath).mkdirs();
                    final String imageFilePath = dirPath + dateTimeStamp + ".jpg";
                    engine.saveTo(imageFilePath, UIImageOrientation.ImageRotate0);
                    sharePath.set(imageFilePath);
                }
            }).cache();
        }

        void clear() {
            // getAndSet clears the path atomically, so the file is scheduled for deletion only
            // once even if clear runs again.
            final String path = sharePath.getAndSet(null);
            if (!TextUtils.isEmpty(path)) {
                new File(path).deleteOnExit();
            }
        }

        String getPath() {
            return sharePath.get();
        }
    }

    @com.pf.common.annotation.ShopItemMarker
    private static final class UrlListPayload {
        //Json format: {"urls":[{"url":""}]}
        private List<UrlItem> urls = new ArrayList<>();

        @com.pf.common.annotation.ShopItemMarker
        private static final class UrlItem {
            private String url = "";
        }

        private static String toJson(final CollagePagerAdapter collagePagerAdapter, final com.google.gson.Gson gson) {
            List<UrlItem> urls = buildUrlItems(collagePagerAdapter);
            // Returns "" when the adapter has no non-empty collage path, and resolveAllCollage
            // then sends nothing.
            if (CollectionUtils.isEmpty(urls)) {
                return "";
            }
            final UrlListPayload payload = new UrlListPayload();
            payload.urls = urls;
            return gson.toJsonTree(payload).getAsJsonObject().get("urls").toString();
        }

        private static List<UrlItem> buildUrlItems(final CollagePagerAdapter collagePagerAdapter) {
            final List<UrlItem> urls = new ArrayList<>();
            for (int i = 0; i < collagePagerAdapter.getCount(); ++i) {
                final String path = collagePagerAdapter.getCollagePath(i);
                if (!TextUtils.isEmpty(path)) {
                    final UrlItem urlItem = new UrlItem();
                    urlItem.url = "file://" + path;
                    urls.add(urlItem);
                }
            }
            return urls;
        }

        /**
         * Applies the same filtering as buildUrlItems but returns plain strings for the product
         * payloads.
         */
        private static List<String> buildFileUrls(final CollagePagerAdapter collagePagerAdapter) {
            final List<String> urls = new ArrayList<>();
            for (int i = 0; i < collagePagerAdapter.getCount(); ++i) {
                final String path = collagePagerAdapter.getCollagePath(i);
                if (!TextUtils.isEmpty(path)) {
                    urls.add("file://" + path);
                }
            }
            return urls;
        }

        private static String toJson(final String imageUrl, final com.google.gson.Gson gson) {
            final List<UrlItem> urls = new ArrayList<>();
            {
                final UrlItem urlItem = new UrlItem();
                urlItem.url = imageUrl;
                urls.add(urlItem);
            }
            final UrlListPayload payload = new UrlListPayload();
            payload.urls = urls;
            return gson.toJsonTree(payload).getAsJsonObject().get("urls").toString();
        }

        /**
         * Keeps the iteration order and drops null or empty urls, such as the null entries left by
         * failed uploads.
         */
        private static String toJson(final Iterable<String> imageUrls, final com.google.gson.Gson gson) {
            final List<UrlItem> urls = new ArrayList<>();
            for (final String url : imageUrls) {
                if (!TextUtils.isEmpty(url)) {
                    final UrlItem urlItem = new UrlItem();
                    urlItem.url = url;
                    urls.add(urlItem);
                }
            }
            final UrlListPayload payload = new UrlListPayload();
            payload.urls = urls;
            return gson.toJsonTree(payload).getAsJsonObject().get("urls").toString();
        }
    }

    @com.pf.common.annotation.ShopItemMarker
    private static final class EmailRequest {
        @com.google.gson.annotations.SerializedName(value = "photonumber")
        private int photoNumber;
        @com.google.gson.annotations.SerializedName(value = "receiveflag")
        private boolean receiveFlag;
        private String email;
    }

    @com.pf.common.annotation.ShopItemMarker
    private static final class TargetRequest {
        @com.google.gson.annotations.SerializedName(value = "targetid")
        private String targetId = "";
    }

    @com.pf.common.annotation.ShopItemMarker
    private static final class PhotoTargetRequest {
        @com.google.gson.annotations.SerializedName(value = "photonumber")
        private int photoNumber;
        @com.google.gson.annotations.SerializedName(value = "targetid")
        private String targetId = "";
    }

    @com.pf.common.annotation.ShopItemMarker
    private static final class MediaShareRequest {
        private static final Map<String, ShareUtils.Target> TARGETS = ImmutableMap.<String, ShareUtils.Target>builder()
                .put("FB", ShareUtils.Target.FACEBOOK_ME)
                .put("IG", ShareUtils.Target.INSTAGRAM)
                .put("U", ShareUtils.Target.U)
                .put("WECHAT", ShareUtils.Target.WECHAT)
                .put("WECHATMOMENTS", ShareUtils.Target.WECHAT_MOMENT)
                .put("TWITTER", ShareUtils.Target.TWITTER)
                .put("WEIBO", ShareUtils.Target.WEIBO)
                .put("EMAIL", ShareUtils.Target.EMAIL)
                .build();

        @com.google.gson.annotations.SerializedName(value = "photonumber")
        private int photoNumber;
        @com.google.gson.annotations.SerializedName(value = "targetmedia")
        private String targetMedia = "";

        private ShareUtils.Target getTarget() {
            // Upper-cases with Locale.US, so "ig" becomes "IG" and finds its entry. Any key not in
            // the map returns null.
            return TARGETS.get(targetMedia.toUpperCase(Locale.US));
        }
    }

    @com.pf.common.annotation.ShopItemMarker
    private static final class QrCodeRequest {
        @com.google.gson.annotations.SerializedName(value = "uiid")
        private final String uiId;
        @com.google.gson.annotations.SerializedName(value = "photoindex")
        private final int photoIndex;
        @com.google.gson.annotations.SerializedName(value = "photonumber")
        private final int photoNumber;

        /**
         * Gson uses this no-argument constructor, so fields absent from the JSON keep the -1 and
         * "" defaults.
         */
        private QrCodeRequest() {
            uiId = "";
            photoIndex = -1;
            photoNumber = -1;
        }

        private int resolvePhotoIndex() {
            // photoindex wins when it is present and non-negative, otherwise photonumber is used.
            // {photoindex:0, photonumber:2} gives 0, and {photonumber:2} gives 2.
            return (photoIndex >= 0) ? photoIndex : photoNumber;
        }
    }

    @com.pf.common.annotation.ShopItemMarker
    static final class MailRequest {
        String getPhotoURL = "";
        String email = "";
        String smtpServer = "";
        @com.google.gson.annotations.SerializedName(value = "receiveflag")
        boolean receiveFlag;
    }

    @com.pf.common.annotation.ShopItemMarker
    class SharePayload {
        private final List<String> photoURL;
        private final List<ProductEntry> products;
        private final List<ProductEntry> mayAlsoLikes;

        public SharePayload(final List<String> photoURL, final List<ProductEntry> products, final List<ProductEntry> mayAlsoLikes) {
            this.photoURL = photoURL;
            this.products = products;
            this.mayAlsoLikes = mayAlsoLikes;
        }

        public String toJson() {
            return new com.google.gson.Gson().toJson(this);
        }
    }

    @com.pf.common.annotation.ShopItemMarker
    public static final class ProductsPayload {
        private final List<ProductEntry> products;
        private final List<String> photoURL;

        public ProductsPayload(final List<ProductEntry> products, final List<String> photoURL) {
            this.products = products;
            this.photoURL = photoURL;
        }

        public String toJson() {
            return new com.google.gson.Gson().toJson(this);
        }
    }

    @com.pf.common.annotation.ShopItemMarker
    public static final class ProductsJsonPayload {
        private final List<ProductEntry> products;
        private final String photoURL;

        public ProductsJsonPayload(final List<ProductEntry> products, final String photoURL) {
            this.products = products;
            this.photoURL = photoURL;
        }

        public String getPhotoURL() {
            return photoURL;
        }

        public String toJson() {
            return new com.google.gson.Gson().toJson(this);
        }
    }

    @com.pf.common.annotation.ShopItemMarker
    public static final class ProductEntry {
        private final String skuType;
        private final String shadeId;
        /**
         * The only mutable field, so uploaded icon urls can replace local icon paths on copies.
         */
        private String productIcon;
        private final String brandName;
        private final String productName;
        private final String shadeName;
        private final String skuGUID;
        private final String skuItemGUID;
        private final String featureType;
        private final String shopURL;
        private final String cropRule;
        private final List<String> hexColorCodes;

        private final List<ProductEntry> subProducts;

        public ProductEntry(
                final String skuType,
                final String shadeId,
                final String productIcon,
                final String brandName,
                final String productName,
                final String shadeName,
                final String skuGUID,
                final String skuItemGUID,
                final String featureType,
                final String shopURL,
                final String cropRule,
                final List<String> hexColorCodes) {
            this.skuType = skuType;
            this.shadeId = shadeId;
            this.productIcon = productIcon;
            this.brandName = brandName;
            this.productName = productName;
            this.shadeName = shadeName;
            this.skuGUID = skuGUID;
            this.skuItemGUID = skuItemGUID;
            this.featureType = featureType;
            this.shopURL = shopURL;
            this.cropRule = cropRule;
            this.hexColorCodes = hexColorCodes;
            this.subProducts = null;
        }

        /**
         * Group entry in which every product field is null, so only skuType and subProducts carry
         * data.
         */
        public ProductEntry(
                final String skuType,
                final List<ProductEntry> subProducts) {
            this.skuType = skuType;
            this.shadeId = null;
            this.productIcon = null;
            this.brandName = null;
            this.productName = null;
            this.shadeName = null;
            this.skuGUID = null;
            this.skuItemGUID = null;
            this.featureType = null;
            this.shopURL = null;
            this.cropRule = null;
            this.hexColorCodes = null;
            this.subProducts = subProducts;
        }

        /**
         * Deep copy: hex colours and sub products are copied, and sub products recursively.
         * Setting icons on the copy therefore leaves the original, such as the one in
         * selectedProducts, unchanged.
         */
        public ProductEntry(final ProductEntry other) {
            this.skuType = other.skuType;
            this.shadeId = other.shadeId;
            this.productIcon = other.productIcon;
            this.brandName = other.brandName;
            this.productName = other.productName;
            this.shadeName = other.shadeName;
            this.skuGUID = other.skuGUID;
            this.skuItemGUID = other.skuItemGUID;
            this.featureType = other.featureType;
            this.shopURL = other.shopURL;
            this.cropRule = other.cropRule;
            if (other.hexColorCodes != null) {
                this.hexColorCodes = Lists.newArrayList(other.hexColorCodes);
            } else {
                this.hexColorCodes = null;
            }
            if (other.subProducts != null) {
                this.subProducts = new ArrayList<>();
                for (final ProductEntry p : other.subProducts) {
                    subProducts.add(new ProductEntry(p));
                }
            } else {
                this.subProducts = null;
            }
        }

        public void setProductIcon(final String productIcon) {
            this.productIcon = productIcon;
        }

        public String getProductIcon() {
            return productIcon;
        }

        public List<ProductEntry> getSubProducts() {
            return subProducts;
        }

        /**
         * Formats two points as "(x,y):(x,y)" using float text, so (0,0) and (1,0.7) give
         * "(0.0,0.0):(1.0,0.7)".
         */
        private static String buildCropRule(final PointF begin, final PointF end) {
            return formatPoint(begin) + ":" + formatPoint(end);
        }

        private static String formatPoint(final PointF point) {
            return "(" + point.x + "," + point.y + ")";
        }
    }

    @com.pf.common.annotation.ShopItemMarker
    private static final class StorePayload {
        private final String brandId = ConsultationModeUnit.getBrandId();
        private final String storeId = ConsultationModeUnit.getStoreId();
        private final String storeName = ConsultationModeUnit.getStoreName();
        private final List<String> sources;
        private final List<ProductEntry> products;

        private StorePayload(final List<String> photoURLs, final List<ProductEntry> products) {
            this.sources = photoURLs;
            this.products = products;
        }
    }

    /**
     * Receives commands from the page, each as a name plus a JSON parameter string parsed with the
     * base bridge's gson, and replies through sendJsCommand. JavascriptInterface calls arrive off
     * the main thread, so UI steps are posted to it.
     */
    private class ShareJsBridge extends WebViewerExActivity.DefaultJavascriptBridge {
        /**
         * Holds one cached export per photo number. Only the synchronized getOrExportCollage and
         * evictCollage read or change it.
         */
        private final SparseArray<Single<File>> collageCache = new SparseArray<>();

        ShareJsBridge(final Activity activity, final WebView webView) {
            super(activity, webView);
        }

        @JavascriptInterface
        @Override
        public void action(final String name, final String params) {
            Log.debug("SharePageWebViewActivity", "action command " + name + " params " + params);
            // Names match case-insensitively. Some names map to differently named handlers, for
            // example setLookDetailWithJSON to sendCollageWhenReady and returnAIPage to
            // returnToQRCode, and unknown names go to the base bridge.
            if ("setCollage".equalsIgnoreCase(name)) {
                setCollage(params);
            } else if ("setAllCollage".equalsIgnoreCase(name)) {
                setAllCollage(params);
            } else if ("setLookDetail".equalsIgnoreCase(name)) {
                setLookDetail(params);
            } else if ("backToCamera".equalsIgnoreCase(name)) {
                backToCamera();
            } else if ("shareTo".equalsIgnoreCase(name)) {
                shareTo(params);
            } else if ("uploadCollage".equalsIgnoreCase(name)) {
                uploadCollage(params);
            } else if ("sendMail".equalsIgnoreCase(name)) {
                sendMail(params);
            } else if ("print".equalsIgnoreCase(name)) {
                print(params);
            } else if ("backToLauncher".equalsIgnoreCase(name)) {
                backToLauncher();
            } else if ("isEU".equalsIgnoreCase(name)) {
                isEU(params);
            } else if ("setLookDetailWithJSON".equalsIgnoreCase(name)) {
                sendCollageWhenReady();
            } else if ("setProductInfo".equalsIgnoreCase(name)) {
                sendProductInfo();
            } else if ("sendMailForWebGetPhoto".equalsIgnoreCase(name)) {
                sendMailForWebGetPhoto(params);
            } else if ("showWebPageQRCode".equalsIgnoreCase(name)) {
                showWebPageQRCode(params);
            } else if ("returnAIPage".equalsIgnoreCase(name)) {
                returnToQRCode();
            } else if ("getEventPrefix".equalsIgnoreCase(name)) {
                getEventPrefix();
            } else if ("genericSendMail".equalsIgnoreCase(name)) {
                genericSendMail(params);
            } else if ("setLookDetailWithJSONOnline".equalsIgnoreCase(name)) {
                sendLookDetailDataOnline();
            } else if ("setAllCollageOnline".equalsIgnoreCase(name)) {
                setAllCollageOnline(params);
            } else {
                super.action(name, params);
            }
        }

        private void genericSendMail(final String params) {
            // Skips when the requested photo has no collage path. Otherwise it sends the mail with
            // the selected products and logs the event on success, and errors go to an empty
            // observer.
            final ConsultationShareImageUnit.GenericMailRequest request = gson.fromJson(params, ConsultationShareImageUnit.GenericMailRequest.class);
            final String collagePath = collagePagerAdapter.getCollagePath(request.getPhotoNumber());
            if (StringUtils.isEmpty(collagePath)) {
                return;
            }
            shareImageUnit.sendGenericMail(request, collagePath, selectedProducts)
                    .doOnSuccess((io.reactivex.functions.Consumer<BrandSubscriptionRequests.MailParams>) ShareJsBridge::logMailEvent)
                    .subscribe(RxConsumers.emptyObserver());
        }

        private static void logMailEvent(final BrandSubscriptionRequests.MailParams mailParams) throws Exception {
            // Records the mail parameters' address and photo url in a photo detail event.
            new PhotoDetailEvent.PhotoDetailEventBuilder(mailParams.mailAddress, mailParams.photoUrl).send();
        }

        private void getEventPrefix() {
            // Sends no reply at all when the intent carried no prefix.
            if (!TextUtils.isEmpty(eventPrefix)) {
                sendJsCommand(this::buildEventPrefixResponse);
            }
        }

        private JsCommands.JsCommand buildEventPrefixResponse() throws Exception {
            return JsCommandFactory.eventPrefixCommand(eventPrefix);
        }

        private void setCollage(final String params) {
            final PhotoTargetRequest request = gson.fromJson(params, PhotoTargetRequest.class);
            // Waits for collage preparation. A failed preparation is swallowed here, so the page
            // gets no reply.
            disposableManager.addDisposable(collageObservable.subscribe(() -> resolveCollagePath(request), io.reactivex.internal.functions.Functions.emptyConsumer()));
        }

        private void resolveCollagePath(final PhotoTargetRequest request) throws Exception {
            final String collagePath;
            // The path comes from the adapter by photo number, or from the shared image in
            // shared-image mode. An empty path sends nothing.
            if (!usesSharedImage(ConsultationModeUnit.getBrandSetting())) {
                collagePath = collagePagerAdapter.getCollagePath(request.photoNumber);
            } else {
                collagePath = sharePathHolder.getPath();
            }

            if (!TextUtils.isEmpty(collagePath)) {
                sendJsCommand(() -> buildSetImageResponse(request, collagePath));
            }
        }

        private JsCommands.JsCommand buildSetImageResponse(final PhotoTargetRequest request, final String collagePath) throws Exception {
            final String itemGuid = getItemGuid(request.photoNumber);
            if (!TextUtils.isEmpty(itemGuid)) {
                new YMKGetPhotoEvent.Builder(YMKGetPhotoEvent.Type.CARD_SHOW)
                        .setItemGuid(itemGuid)
                        .send();
            }
            return JsCommandFactory.setImageCommand("file://" + collagePath, request.targetId);
        }

        private void setAllCollage(final String params) {
            final TargetRequest request = gson.fromJson(params, TargetRequest.class);
            // Waits for collage preparation and then sends every collage url in one JSON array.
            // Errors are dropped.
            disposableManager.addDisposable(collageObservable.subscribe(() -> resolveAllCollage(request), io.reactivex.internal.functions.Functions.emptyConsumer()));
        }

        private void resolveAllCollage(final TargetRequest request) throws Exception {
            final String json;
            // In shared-image mode an empty path throws, and the empty error consumer in
            // setAllCollage drops it. An empty json likewise sends nothing.
            if (!usesSharedImage(ConsultationModeUnit.getBrandSetting())) {
                json = UrlListPayload.toJson(collagePagerAdapter, gson);
            } else {
                if (StringUtils.isEmpty(sharePathHolder.getPath())) {
                    throw new IllegalArgumentException("image path is empty");
                }
                json = UrlListPayload.toJson(sharePathHolder.getPath(), gson);
            }
            if (!StringUtils.isEmpty(json)) {
                sendJsCommand(() -> buildAllCollageResponse(json, request));
            }
        }

        private static JsCommands.JsCommand buildAllCollageResponse(final String json, final TargetRequest request) throws Exception {
            return JsCommandFactory.setAllCollageCommand(json, request.targetId);
        }

        private void setAllCollageOnline(final String params) {
            final TargetRequest request = gson.fromJson(params, TargetRequest.class);
            // Waits for collages, then uploads every collage file on the io scheduler and sends
            // the uploaded urls. Any failure sends the failed command instead.
            disposableManager.addDisposable(
                    collageObservable
                            .andThen(Single.defer((Callable) ((Callable<SingleSource>) this::collectCollagePaths)))
                            .doOnSuccess((io.reactivex.functions.Consumer<List>) uriList -> submitAllCollage(request, uriList))
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), (io.reactivex.functions.Consumer<Throwable>) this::showAllCollageOnlineError));
        }

        private SingleSource collectCollagePaths() throws Exception {
            // Collects every adapter path, or the one shared path, and uploads them.
            // uploadIconFiles skips paths whose files don't exist.
            final Collection<String> collagePaths = new ArrayList<>();
            if (!usesSharedImage(ConsultationModeUnit.getBrandSetting())) {
                for (int i = 0; i < collagePagerAdapter.getCount(); i++) {
                    collagePaths.add(collagePagerAdapter.getCollagePath(i));
                }
            } else {
                collagePaths.add(sharePathHolder.getPath());
            }
            return Single.fromFuture(uploadIconFiles(collagePaths));
        }

        private void submitAllCollage(final TargetRequest request, final List uriList) throws Exception {
            // Failed uploads arrive as null entries, and UrlListPayload.toJson drops them.
            final String json = UrlListPayload.toJson(uriList, gson);
            sendJsCommand(() -> buildSetAllCollageOnlineResponse(json, request));
        }

        private static JsCommands.JsCommand buildSetAllCollageOnlineResponse(final String json, final TargetRequest request) throws Exception {
            return JsCommandFactory.setAllCollageOnlineCommand(json, request.targetId);
        }

        private void showAllCollageOnlineError(final Throwable ignore) throws Exception {
            sendJsCommand((Callable<JsCommands.JsCommand>) JsCommandFactory::allCollageOnlineFailedCommand);
        }

        private void setLookDetail(final String params) {
            final TargetRequest request = gson.fromJson(params, TargetRequest.class);
            autoDispose(lookDetailObservable.subscribe(() -> submitLookDetail(request), io.reactivex.internal.functions.Functions.emptyConsumer()));
        }

        private void submitLookDetail(final TargetRequest request) throws Exception {
            sendJsCommand(() -> buildLookDetailResponse(request));
        }

        private JsCommands.JsCommand buildLookDetailResponse(final TargetRequest request) throws Exception {
            return JsCommandFactory.setImageCommand(lookDetailFile.getAbsolutePath(), request.targetId);
        }

        private void backToCamera() {
            // Hops from the bridge thread to the main thread.
            AppContext.runOnMainThread(this::setBackToCameraPending);
        }

        private void setBackToCameraPending() {
            // The flag is set before handleBack, so handleBack skips web history and goes on to
            // the exit paths.
            SharePageWebViewActivity.this.backToCameraPending = true;
            handleBack();
        }

        private void backToLauncher() {
            AppContext.runOnMainThread(this::setBackToLauncherPending);
        }

        private void setBackToLauncherPending() {
            // With this flag set, handleBack starts the launcher in a new task and finishes.
            SharePageWebViewActivity.this.backToLauncherPending = true;
            handleBack();
        }

        private void shareTo(final String params) {
            final MediaShareRequest request = gson.fromJson(params, MediaShareRequest.class);
            final ShareUtils.Target target = request.getTarget();
            // The share event is logged whenever the photo maps to an item guid, even for an
            // unknown medium. The export and share run only for a known target, on the main
            // thread.
            final String itemGuid = getItemGuid(request.photoNumber);
            if (!TextUtils.isEmpty(itemGuid)) {
                new YMKGetPhotoEvent.Builder(YMKGetPhotoEvent.Type.CARD_USED)
                        .setOperation(YMKGetPhotoEvent.Operation.SHARE)
                        .setItemGuid(itemGuid)
                        .setMedia(request.targetMedia)
                        .send();
            }

            if (target != null) {
                AppContext.runOnMainThread(() -> submitShare(request, target));
            }
        }

        private void submitShare(final MediaShareRequest request, final ShareUtils.Target target) {
            // Exports the collage or reuses its cached export. With exportTo null on a first
            // export, the file goes to the exporter's output folder. The work runs on io, the
            // share opens on the main thread, and the session closes when the export ends.
            final Session session = disposableManager.openSession();
            disposableManager.addDisposable(
                    getOrExportCollage(request.photoNumber, (File) null)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .doFinally(session::close)
                            .subscribe((io.reactivex.functions.Consumer<File>) file -> shareFile(target, file),
                                    (io.reactivex.functions.Consumer<Throwable>) this::showExportError));
        }

        private void shareFile(final ShareUtils.Target target, final File file) throws Exception {
            final ShareUtils.ShareData.Builder builder = new ShareUtils.ShareData.Builder().setUri(Uri.fromFile(file)).setTarget(target);
            // Email shares also carry the brand's mail subject and body.
            if (ShareUtils.Target.EMAIL == target) {
                builder.setSubject(ConsultationModeUnit.getBrandSetting().getMailSubject()).setText(ConsultationModeUnit.getBrandSetting().getMailBody());
            }
            final ShareUtils.ShareData params = builder.build();
            ShareUtils.share(SharePageWebViewActivity.this, params);
        }

        private void showExportError(final Throwable e) throws Exception {
            Log.debug("SharePageWebViewActivity", "export image failed", e);
            new AlertDialog.Builder(SharePageWebViewActivity.this)
                    .setMessage(R.string.export_memory_error)
                    .show();
        }

        private synchronized Single<File> getOrExportCollage(final int photoNumber, final File exportTo) {
            // Fails at once when the brand setting is empty. Otherwise it returns the cached
            // Single for this photo number, or creates and stores one. exportTo matters only for
            // the first call per number; later callers get the file from that first export.
            final ConsultationModeUnit.BrandSetting brandSetting = ConsultationModeUnit.getBrandSetting();
            if (ConsultationModeUnit.isBrandSettingEmpty(brandSetting)) {
                return Single.error(new RuntimeException("brand setting is empty!"));
            }

            Single<File> collage;
            collage = collageCache.get(photoNumber);
            if (collage == null) {
                collage = createExportObservable(photoNumber, brandSetting, exportTo);
                collageCache.append(photoNumber, collage);
            }
            return collage;
        }

        private synchronized void evictCollage(final int photoNumber) {
            collageCache.remove(photoNumber);
        }

        private Single<File> createExportObservable(final int photoNumber,
                                               final ConsultationModeUnit.BrandSetting brandSetting,
                                               final File exportTo) {
            // defer holds the export until subscription. On success the file is stored as
            // exportedFile for onDestroy. On error the cache entry is evicted so a later request
            // retries, and cache shares one result with all subscribers.
            final Single<File> source = Single.defer((Callable) ((Callable<SingleSource>)
                    () -> exportCollage(brandSetting, photoNumber, exportTo)));
            return source
                    .doOnSuccess((io.reactivex.functions.Consumer<File>) this::setExportedFile)
                    .doOnError((io.reactivex.functions.Consumer<Throwable>) e -> evictCollageOnError(photoNumber, e))
                    .cache();
        }

        private SingleSource exportCollage(final ConsultationModeUnit.BrandSetting brandSetting,
                                final int photoNumber,
                                final File exportTo) throws Exception {

            final String collagePath;
            // Builds the image from the collage or shared image and the brand orientation. It adds
            // the watermark when enabled and a path is set, and the look-detail image when enabled
            // and already rendered, then writes the combined bitmap.
            if (!usesSharedImage(brandSetting)) {
                collagePath = collagePagerAdapter.getCollagePath(photoNumber);
            } else {
                collagePath = sharePathHolder.getPath();
            }

            if (TextUtils.isEmpty(collagePath)) {
                return Single.error(new RuntimeException("collage image path is empty"));
            }

            final Bitmap collageBitmap =  BitmapFactory.decodeFile(collagePath);
            final BitmapCombiner.Builder finalImage = new BitmapCombiner.Builder(collageBitmap)
                    .setOrientation(brandSetting.isPortrait() ? BitmapCombiner.Orientation.PORTRAIT : BitmapCombiner.Orientation.LANDSCAPE);
            if (brandSetting.hasWatermark()) {
                final String watermark = QuickLaunchPreferenceHelper.QuickLaunchFlags.getWatermarkPath();
                if (!TextUtils.isEmpty(watermark)) {
                    finalImage.setWatermark(BitmapFactory.decodeFile(watermark));
                }
            }

            // lookDetailFile is null until the render finishes, and an export made before then has
            // no look detail.
            if (brandSetting.hasLookDetail() && lookDetailFile != null) {
                finalImage.setLookDetail(BitmapFactory.decodeFile(lookDetailFile.getAbsolutePath()));
            }
            return finalImage.build().combine().map(bitmap -> saveUploadImage(exportTo, bitmap));
        }

        private static File saveUploadImage(File exportTo, final Bitmap bitmap) throws Exception {
            // Without a target file it writes a new file in the exporter's output folder. It
            // creates that folder first and throws if that fails.
            if (exportTo == null) {
                final String outputPath = Exporter.getOutputFolderPath();
                final File outputFolder = new File(outputPath);
                if (!Exporter.hasOutputFolder() && !Exporter.createFolder((SettableFuture) null, outputFolder)) {
                    throw new RuntimeException("Create out put folder failed");
                }
                exportTo = new File(Exporter.newOutputFilePath());
            }
            Log.debug("SharePageWebViewActivity", "save upload image at: " + exportTo);
            Bitmaps.Writers.BitmapFileWriter.write(bitmap, exportTo);
            return exportTo;
        }

        private void setExportedFile(final File exportedFile) throws Exception {
            SharePageWebViewActivity.this.exportedFile = exportedFile;
        }

        private void evictCollageOnError(final int photoNumber, final Throwable throwable) throws Exception {
            evictCollage(photoNumber);
        }

        private void uploadCollage(final String params) {
            final PhotoTargetRequest request = gson.fromJson(params, PhotoTargetRequest.class);
            // Exports into a fresh share file, uploads it and replies with the url. Any failure
            // replies with the stop command for the target.
            disposableManager.addDisposable(getOrExportCollage(request.photoNumber, createShareImageFile())
                    .flatMap((io.reactivex.functions.Function) (io.reactivex.functions.Function<File, SingleSource>) shareImageUnit::upload)
                    .subscribe((io.reactivex.functions.Consumer<Uri>) imageUrl ->
                            submitUploadedCollage(request, imageUrl), (io.reactivex.functions.Consumer<Throwable>) throwable ->
                            onUploadCollageError(request, throwable)));
        }

        private void submitUploadedCollage(final PhotoTargetRequest request, final Uri imageUrl) throws Exception {
            sendJsCommand(() -> buildUploadResponse(imageUrl, request));
        }

        private JsCommands.JsCommand buildUploadResponse(final Uri imageUrl, final PhotoTargetRequest request) throws Exception {
            Log.debug("SharePageWebViewActivity", "uploadCollage success url=" + imageUrl + ", photo number=" + request.photoNumber);
            // The QR-show event is logged only while no mail has set uploadStarted.
            if (!uploadStarted) {
                new YMKGetPhotoEvent.Builder(YMKGetPhotoEvent.Type.QRCODE_SHOW)
                        .setOperation(YMKGetPhotoEvent.Operation.QRCODE_SHOW)
                        .setItemGuid(getItemGuid(request.photoNumber))
                        .send();
            }
            return JsCommandFactory.uploadCollageCommand(imageUrl.toString(), request.targetId);
        }

        private void onUploadCollageError(final PhotoTargetRequest request, Throwable throwable) throws Exception {
            Log.debug("SharePageWebViewActivity", "uploadCollage success failed", throwable);
            sendJsCommand(() -> buildStopQrCodeResponse(request));
        }

        private static JsCommands.JsCommand buildStopQrCodeResponse(final PhotoTargetRequest request) throws Exception {
            return JsCommandFactory.stopCommand(request.targetId);
        }

        private void sendMail(final String params) {
            // Set before the export, so onDestroy keeps the exported file until
            // markUploadFinished. A failed mail is dropped and leaves uploadFinished false.
            uploadStarted = true;
            final EmailRequest emailRequest = gson.fromJson(params, EmailRequest.class);
            disposableManager.addDisposable(
                    getOrExportCollage(emailRequest.photoNumber, createShareImageFile())
                            .flatMapCompletable(new io.reactivex.functions.Function<File, CompletableSource>() {
                                @Override
                                public CompletableSource apply(final File file) throws Exception {
                                    final String itemGuid = getItemGuid(emailRequest.photoNumber);
                                    if (!TextUtils.isEmpty(itemGuid)) {
                                        new YMKGetPhotoEvent.Builder(YMKGetPhotoEvent.Type.CARD_USED)
                                                .setItemGuid(itemGuid)
                                                .setOperation(YMKGetPhotoEvent.Operation.SEND)
                                                .send();
                                    }
                                    // The product array is built from a fresh detail adapter, and
                                    // the look mail then sends the file, address, product array
                                    // and receive flag.
                                    return fetchProductArray().flatMap((io.reactivex.functions.Function) (io.reactivex.functions.Function<JSONArray, SingleSource>) array -> sendMailRequest(file, emailRequest, array))
                                            .doOnSuccess((io.reactivex.functions.Consumer<BrandSubscriptionRequests.MailParams>) ShareJsBridge::logMailEvent)
                                            .ignoreElement();
                                }

                                private SingleSource sendMailRequest(final File file, final EmailRequest emailRequest, final JSONArray array) throws Exception {
                                    return shareImageUnit.sendLookMail(file, emailRequest.email, array, emailRequest.receiveFlag);
                                }
                            })
                            .subscribe(() -> markUploadFinished(), io.reactivex.internal.functions.Functions.emptyConsumer())
            );
        }

        private Single<JSONArray> fetchProductArray() {
            return Single.fromCallable((Callable<JSONArray>) this::buildProductArray);
        }

        /**
         * Only PRODUCT rows with a non-empty JSON object are added. The array stays empty when the
         * adapter reports no products.
         */
        private JSONArray buildProductArray() throws Exception {
            final JSONArray array = new JSONArray();
            final DetailAdapter detailAdapter = new DetailAdapter(SharePageWebViewActivity.this, EditorKernel.getDataEditCenter());
            if (detailAdapter.hasProducts()) {
                for (int i = 0; i < detailAdapter.getItemCount(); ++i) {
                    final DetailAdapter.ListItem item = detailAdapter.getItem(i);
                    if (item.viewType == DetailAdapter.ViewType.PRODUCT && buildProductJson(item.item).length() > 0) {
                        array.put(buildProductJson(item.item));
                    }
                }
            }
            return array;
        }

        /**
         * Link preference is shop URI, then more-info URI, then buy URI, each used only when
         * present and non-empty. A link whose host equals the skuredirectUrl resource is replaced
         * by its RedirectUrl parameter. The link is then URL-encoded as UTF-8, so "a b/c" becomes
         * "a+b%2Fc". Any exception is logged and the partly filled object returned.
         */
        private JSONObject buildProductJson(final DetailAdapter.DetailItem item) {
            final JSONObject sku = new JSONObject();
            try {
                sku.put("product", item.getProductName());
                sku.put("shade", item.getShadeName());

                final SkuUnit2.SkuInfo skuDetails = item.getSkuInfo();
                String shopUrl = "";
                if (skuDetails.hasShopUri() && isNonEmptyUri(skuDetails.getShopUri())) {
                    shopUrl = skuDetails.getShopUri().toString();
                } else if (skuDetails.hasMoreInfoUri() && isNonEmptyUri(skuDetails.getMoreInfoUri())) {
                    shopUrl = skuDetails.getMoreInfoUri().toString();
                } else if (skuDetails.hasBuyUri() && isNonEmptyUri(skuDetails.getBuyUri())) {
                    shopUrl = skuDetails.getBuyUri().toString();
                }
                if (!TextUtils.isEmpty(shopUrl)) {
                    Uri shopUri = Uri.parse(shopUrl);
                    final String shopHost = shopUri.getHost();
                    if (getString(R.string.skuredirectUrl).equals(shopHost)) {
                        shopUri = Uri.parse(shopUri.getQueryParameter("RedirectUrl"));
                        shopUrl = shopUri.toString();
                    }
                    shopUrl = URLEncoder.encode(shopUrl, "UTF-8");
                    sku.put("link", shopUrl);
                }
            } catch (Throwable e) {
                Log.e("SharePageWebViewActivity", "createSkuInfo exception", e);
            }
            return sku;
        }

        private boolean isNonEmptyUri(android.net.Uri uri) {
            return uri != null && !uri.toString().isEmpty();
        }

        private void markUploadFinished() throws Exception {
            // Set only after the mail completes, which lets onDestroy delete the exported file.
            uploadFinished = true;
        }

        private File createShareImageFile() {
            // A nanoTime-named directory per call keeps each export in its own file. Only the
            // directories are created here, not the file.
            final String name = String.valueOf(System.nanoTime());
            final String tempFileName = DownloadFolderHelper.getDownloadFolder() + "/consultation_share_image/" + name + "/look_detail.jpg";
            final File outputFile = new File(tempFileName);
            outputFile.getParentFile().mkdirs();
            return outputFile;
        }

        private void print(final String params) {
            // Logs the print event, then builds the print bitmap on io and opens the print dialog
            // on the main thread. Errors are dropped.
            final PhotoTargetRequest request = gson.fromJson(params, PhotoTargetRequest.class);
            final String itemGuid = getItemGuid(request.photoNumber);
            if (!TextUtils.isEmpty(itemGuid)) {
                new YMKGetPhotoEvent.Builder(YMKGetPhotoEvent.Type.CARD_USED)
                        .setItemGuid(itemGuid)
                        .setOperation(YMKGetPhotoEvent.Operation.PRINT)
                        .send();
            }
            autoDispose(loadCollageBitmap(request.photoNumber, ConsultationModeUnit.getBrandSetting())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMapCompletable(this::createPrintCompletable)
                    .subscribe(io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()));
        }

        private CompletableSource createPrintCompletable(final Bitmap bitmap) throws Exception {
            return io.reactivex.Completable.fromRunnable((Runnable) () -> printBitmap(bitmap));
        }

        private void printBitmap(final Bitmap bitmap) {
            // Prints in colour, and only when PaintFactory accepts the bitmap.
            final PrintHelper photoPrinter = new PrintHelper(SharePageWebViewActivity.this);
            photoPrinter.setColorMode(PrintHelper.COLOR_MODE_COLOR);
            if (PaintFactory.isValid(bitmap)) {
                photoPrinter.printBitmap("Makeup Camera Collage", bitmap);
            }
        }

        private Single<Bitmap> loadCollageBitmap(final int photoNumber, final ConsultationModeUnit.BrandSetting brandSetting) {
            // defer holds decoding until subscription, so it runs on the io scheduler that print
            // sets.
            return Single.defer((Callable<SingleSource<? extends Bitmap>>) () -> renderCollageBitmap(photoNumber, brandSetting));
        }

        private SingleSource renderCollageBitmap(final int photoNumber, final ConsultationModeUnit.BrandSetting brandSetting) throws Exception {
            // Unlike exportCollage, it always reads the adapter path. It uses the brand's print
            // size when one is set, and always applies the brand's print layout.
            final String collagePath = collagePagerAdapter.getCollagePath(photoNumber);
            if (TextUtils.isEmpty(collagePath)) {
                return Single.error(new RuntimeException("collage image path is empty"));
            }

            final Bitmap collageBitmap =  BitmapFactory.decodeFile(collagePath);
            final BitmapCombiner.Builder combinerParams;
            if (brandSetting.hasPrintSize()) {
                combinerParams = new BitmapCombiner.Builder(collageBitmap, brandSetting.getPrintWidth(), brandSetting.getPrintHeight());
            } else {
                combinerParams = new BitmapCombiner.Builder(collageBitmap);
            }

            combinerParams
                    .setOrientation(brandSetting.isPortrait() ? BitmapCombiner.Orientation.PORTRAIT : BitmapCombiner.Orientation.LANDSCAPE)
                    .setPrintLayout(brandSetting.getPrintLayout());
            if (brandSetting.hasWatermark()) {
                final String watermark = QuickLaunchPreferenceHelper.QuickLaunchFlags.getWatermarkPath();
                if (!TextUtils.isEmpty(watermark)) {
                    combinerParams.setWatermark(BitmapFactory.decodeFile(watermark));
                }
            }
            if (brandSetting.hasLookDetail() && lookDetailFile != null) {
                combinerParams.setLookDetail(BitmapFactory.decodeFile(lookDetailFile.getAbsolutePath()));
            }
            return combinerParams.build().combine();
        }

        private String getItemGuid(final int photoNumber) {
            // Maps a photo number to the brand's item guid by position. With guids [a, b], 1 gives
            // b and 2 gives "", and an empty list gives "".
            final List<String> itemGuids = ConsultationModeUnit.getBrandSetting().getItemGuids();
            if (!CollectionUtils.isEmpty(itemGuids) && photoNumber < itemGuids.size()) {
                return itemGuids.get(photoNumber);
            }
            return "";
        }

        private void isEU(final String params) {
            final TargetRequest targetRequest = gson.fromJson(params, TargetRequest.class);
            sendJsCommand(() -> buildIsEuResponse(targetRequest));
        }

        private static JsCommands.JsCommand buildIsEuResponse(final TargetRequest targetRequest) throws Exception {
            // Uses the app locale, or the default locale when that is null, and asks RegionUtils
            // whether its country code belongs to the EU.
            Locale locale = LocaleUtils2.getLocale();
            if (locale == null) {
                locale = LocaleUtils2.getDefaultLocale();
            }
            final String countryCode = locale.getCountry();
            return JsCommandFactory.isEuCommand(targetRequest.targetId,
                    RegionUtils.isEu(countryCode));
        }

        private void sendCollageWhenReady() {
            // Waits for both the collages and the product list, then sends the collage sources and
            // selectedProducts as a store payload. Errors are dropped.
            autoDispose(io.reactivex.Completable.mergeArray(collageDone, lookDetailDone)
                    .doOnComplete(this::sendCollageToWeb)
                    .subscribe(io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()));
        }

        private void sendCollageToWeb() throws Exception {
            sendJsCommand(this::buildCollageJson);
        }

        private JsCommands.JsCommand buildCollageJson() throws Exception {
            final List<String> collageUrls = Lists.newArrayList();
            for (int i = 0; i < collagePagerAdapter.getCount(); i++) {
                // Uses each collage's source rather than its saved file path.
                collageUrls.add(collagePagerAdapter.getCollage(i).source);
            }
            final StorePayload storePayload = new StorePayload(collageUrls, selectedProducts);
            return JsCommandFactory.lookDetailCommand(gson.toJson(storePayload));

        }

        private void sendLookDetailDataOnline() {
            // Waits for both preparations, uploads each selected product's icon on io, swaps in
            // the uploaded icon urls and sends the payload. Any failure sends the failed command.
            autoDispose(io.reactivex.Completable.mergeArray(collageDone, lookDetailDone)
                    .andThen(Single.defer((Callable) ((Callable<SingleSource>) this::buildLookDetailJson)))
                    .doOnSuccess((io.reactivex.functions.Consumer<List>) this::applyProductIconsAndSend)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), (io.reactivex.functions.Consumer<Throwable>) this::onLookDetailOnlineError));
        }

        private SingleSource buildLookDetailJson() throws Exception {
            final Collection<String> collagePaths = new ArrayList<>();
            // Only top-level icons are gathered; the icons of a group's sub products are not
            // included.
            for (ProductEntry e : selectedProducts) {
                collagePaths.add(e.productIcon);
            }
            return Single.fromFuture(uploadIconFiles(collagePaths));
        }

        private void applyProductIconsAndSend(final List iconUrls) throws Exception {
            final List<ProductEntry> selectedProducts = new ArrayList<>(SharePageWebViewActivity.this.selectedProducts);
            // Icon urls are assigned by position to entries of the copied list.
            for (int i = 0; i < iconUrls.size(); ++i) {
                selectedProducts.get(i).setProductIcon((String) iconUrls.get(i));
            }

            final List<String> collageUrls = Lists.newArrayList();
            for (int i = 0; i < collagePagerAdapter.getCount(); i++) {
                collageUrls.add(collagePagerAdapter.getCollage(i).source);
            }
            final StorePayload storePayload = new StorePayload(collageUrls, selectedProducts);
            sendJsCommand(() -> buildLookDetailOnlineResponse(storePayload));
        }

        private JsCommands.JsCommand buildLookDetailOnlineResponse(final StorePayload storePayload) throws Exception {
            return JsCommandFactory.lookDetailOnlineCommand(gson.toJson(storePayload));
        }

        private void onLookDetailOnlineError(final Throwable throwable) throws Exception {
            sendJsCommand((Callable<JsCommands.JsCommand>) JsCommandFactory::lookDetailOnlineFailedCommand);
        }

        private void sendProductInfo() {
            // Waits for collage preparation and sends the product payload. Errors, including an
            // empty shared path, are dropped.
            disposableManager.addDisposable(collageObservable.subscribe(this::sendProductInfoJson, io.reactivex.internal.functions.Functions.emptyConsumer()));
        }

        private void sendProductInfoJson() throws Exception {
            final String imageFileUrl;
            if (usesSharedImage(ConsultationModeUnit.getBrandSetting())) {
                if (TextUtils.isEmpty(sharePathHolder.getPath())) {
                    throw new IllegalArgumentException("image path is empty");
                }
                imageFileUrl = sharePathHolder.getPath();
            } else {
                imageFileUrl = null;
            }

            final List<String> photoURLs;
            if (usesSharedImage(ConsultationModeUnit.getBrandSetting())) {
                photoURLs = Collections.singletonList(imageFileUrl);
            } else {
                photoURLs = UrlListPayload.buildFileUrls(collagePagerAdapter);
            }

            final String productsJson;
            // With AI recommendation enabled and a non-empty result, the recommended products are
            // sent; otherwise selectedProducts are sent.
            if (ConsultationModeUnit.getBrandSetting().isAiRecommendEnabled() && ConsultationModeUnit.AiRecommendHelper.getRecommendation() != ConsultationModeUnit.AiRecommendHelper.RecommendResult.EMPTY) {
                productsJson = buildSharePayload(ConsultationModeUnit.AiRecommendHelper.getRecommendation().getProducts(), photoURLs).toJson();
            } else {
                Log.debug("SharePageWebViewActivity", new ProductsPayload(selectedProducts, photoURLs).toJson());
                productsJson = new ProductsPayload(selectedProducts, photoURLs).toJson();
            }
            sendJsCommand(() -> buildProductInfoResponse(productsJson));
        }

        private static JsCommands.JsCommand buildProductInfoResponse(final String productsJson) throws Exception {
            // The second argument is 1 in the test environment and 0 otherwise.
            return JsCommandFactory.productInfoCommand(productsJson, YMKNetworkAPI.isTestEnvironment() ? 1 : 0);
        }

        private void showWebPageQRCode(final String params) {
            // Uploads the collage or shared image, builds the products JSON, asks the server for a
            // photo web page and replies with a QR command. A missing path sends nothing, and any
            // later failure sends the stop command for the ui id.
            final QrCodeRequest qrCodeRequest = gson.fromJson(params, QrCodeRequest.class);
            final String collagePath;
            if (!usesSharedImage(ConsultationModeUnit.getBrandSetting())) {
                collagePath = collagePagerAdapter.getCollagePath(qrCodeRequest.resolvePhotoIndex());
            } else {
                collagePath = sharePathHolder.getPath();
            }

            if (TextUtils.isEmpty(collagePath)) {
                return;
            }

            // Decided once, before the upload starts, and used inside the later flatMap.
            final boolean useAiProducts = ConsultationModeUnit.getBrandSetting().isAiRecommendEnabled() &&
                    ConsultationModeUnit.AiRecommendHelper.getRecommendation() != ConsultationModeUnit.AiRecommendHelper.RecommendResult.EMPTY;
            autoDispose(shareImageUnit.upload(new File(collagePath))
                            .map(Uri::toString)
                            .flatMap((io.reactivex.functions.Function) (io.reactivex.functions.Function<String, Single>) productSrc -> {
                                if (useAiProducts) {
                                    return buildSharePayloadString(ConsultationModeUnit.AiRecommendHelper.getRecommendation().getProducts(), productSrc);
                                } else {
                                    return buildSharePayloadObservable(selectedProducts, productSrc);
                                }
                            })
                            .flatMap((io.reactivex.functions.Function) (io.reactivex.functions.Function<String, Single>) productsJson -> new CacheRequests.PhotoWebPageRequest(ConsultationModeUnit.getBrandSetting().getId(), productsJson).execute())
                        .subscribe((io.reactivex.functions.Consumer<UuidResponse>) payload -> onPhotoWebPageReady(qrCodeRequest, payload),
                                (io.reactivex.functions.Consumer<Throwable>) throwable -> onWebPageQrError(qrCodeRequest, throwable))
                );
        }

        private void onPhotoWebPageReady(final QrCodeRequest request, final UuidResponse envPayload) throws Exception {
            // Logs the brand's collage url, the uuid and the ui id before replying.
            Log.debug("SharePageWebViewActivity", "getPhotoWebPageURL: " + ConsultationModeUnit.getBrandSetting().getCollageUrl() +
                    "\n" + "uuid: " + envPayload.getUuid() +
                    "\n" + "uiId: " + request.uiId);
            sendJsCommand(() -> buildWebPageQrResponse(envPayload, request));
        }

        private static JsCommands.JsCommand buildWebPageQrResponse(final UuidResponse envPayload, final QrCodeRequest request) throws Exception {
            // The reply carries the brand's collage url, the server uuid, the requesting ui id and
            // the test-environment flag.
            return JsCommandFactory.webPageQrCodeCommand(ConsultationModeUnit.getBrandSetting().getCollageUrl(), envPayload.getUuid(), request.uiId, YMKNetworkAPI.isTestEnvironment() ? 1 : 0);
        }

        private void onWebPageQrError(final QrCodeRequest request, final Throwable error) throws Exception {
            Log.e("SharePageWebViewActivity", "Something wrong when showWebPageQRCode", error);
            sendJsCommand(() -> buildStopQrResponse(request));
        }

        private static JsCommands.JsCommand buildStopQrResponse(final QrCodeRequest request) throws Exception {
            // This stop command addresses the ui id, whereas buildStopQrCodeResponse addresses the
            // target id.
            return JsCommandFactory.stopCommand(request.uiId);
        }

        /**
         * Emits the original {@link ProductEntry} paired with the uploaded URLs of its product icons.
         */
        private Single<Pair<ProductEntry, List<String>>> fetchProductIcons(final ProductEntry product) {
            final Collection<String> productIconPath = new ArrayList<>();
            // A leaf contributes its own icon, and a group contributes one icon per sub product in
            // order, which applyProductIcons relies on when assigning urls by index.
            if (CollectionUtils.isEmpty(product.subProducts)) {
                productIconPath.add(product.productIcon);
            } else {
                for (ProductEntry child : product.subProducts) {
                    productIconPath.add(child.productIcon);
                }
            }
            return Single.fromFuture(uploadIconFiles(productIconPath))
                    .zipWith(Single.just(product), SharePageWebViewActivity.ShareJsBridge::pairProductWithIcons);
        }

        private static Pair<ProductEntry, List<String>> pairProductWithIcons(final List<String> productIconUris, final ProductEntry originProduct) throws Exception {
            return new Pair<>(originProduct, productIconUris);
        }

        private ProductEntry applyProductIcons(final Pair<ProductEntry, List<String>> productWithIcons) {
            // Works on a deep copy, so selectedProducts keeps its local icon paths. A leaf takes
            // the first url, and sub products take urls by position.
            final ProductEntry originProduct = productWithIcons.first;
            final ProductEntry productWithUri = new ProductEntry(originProduct);
            if (CollectionUtils.isEmpty(productWithUri.subProducts)) {
                productWithUri.setProductIcon(productWithIcons.second.get(0));
            } else {
                int i = 0;
                for (ProductEntry subProduct : productWithUri.subProducts) {
                    subProduct.setProductIcon(productWithIcons.second.get(i));
                    i++;
                }
            }
            return productWithUri;
        }

        private Single<String> buildSharePayloadObservable(final Iterable<ProductEntry> products, final String photoURL) {
            // Uploads each product's icons, attaches the urls to copies and serializes them with
            // the single photo url.
            return io.reactivex.Observable.fromIterable(products)
                    .flatMapSingle(this::fetchProductIcons)
                    .map(this::applyProductIcons)
                    .toList()
                    .map(productsMaybeWithIcon -> toProductsJson(photoURL, productsMaybeWithIcon));
        }

        private static String toProductsJson(final String photoURL, final List<ProductEntry> productsMaybeWithIcon) throws Exception {
            return new ProductsJsonPayload(productsMaybeWithIcon, photoURL).toJson();
        }

        private Single<String> buildSharePayloadString(final Iterable<RecommendProductsResponse.Product> products, final String photoURL) {
            // No upload here: the recommendation entries are serialized at once, with the photo
            // url as a one-item list.
            return Single.just(buildSharePayload(products, Collections.singletonList(photoURL)).toJson());
        }

        private void returnToQRCode() {
            Log.debug("SharePageWebViewActivity", "returnToQRCode");
            // Opens the promotion viewer with the return-to-QR flag and closes this page.
            final Intent intent = new Intent(SharePageWebViewActivity.this, PromotionWebViewerActivity.class).putExtra("AI_RECOMMEND_RETURN_TO_QR_CODE", true);
            startActivity(intent);
            finish();
        }

        /**
         * Uploads only the files that exist.
         */
        private ListenableFuture<List<String>> uploadIconFiles(final Iterable<String> productIconPath) {
            // Each upload's Single becomes a future adapted into a listenable one.
            // successfulAsList waits for all of them and puts null in place of any failed upload,
            // so the combined result does not fail because one upload did.
            final Collection<ListenableFuture<String>> futures = new ArrayList<>();
            for (String iconPath : productIconPath) {
                final File iconFile = new File(iconPath);
                // A missing file is skipped, so the result can be shorter than the input.
                if (iconFile.exists()) {
                    futures.add(JdkFutureAdapters.listenInPoolThread(
                            shareImageUnit.upload(iconFile).map(Uri::toString).toFuture()));
                }
            }
            return Futures.successfulAsList(futures);
        }

        private static void logMailError(final Throwable throwable) throws Exception {
            Log.debug("SharePageWebViewActivity", "Something wrong when sent photo");
        }

        private static void logMailSuccess(final String s) throws Exception {
            Log.debug("SharePageWebViewActivity", "Sent photo by email success");
        }

        private void sendMailForWebGetPhoto(final String params) {
            // Builds mail parameters from the page's request and the brand id, sends them on the
            // io scheduler and only logs the outcome.
            final MailRequest mailRequest = gson.fromJson(params, MailRequest.class);
            final BrandSubscriptionRequests.MailParams mailParams = new BrandSubscriptionRequests.MailParamsBuilder(
                    mailRequest.email,
                    ConsultationModeUnit.getBrandSetting().getId(),
                    mailRequest.getPhotoURL)
                    .setReceiveFlag(mailRequest.receiveFlag)
                    .setSmtpServer(mailRequest.smtpServer)
                    .build();

            autoDispose(RequestBuilderHelper.buildEmailRequest(mailParams).build(NetworkTaskManagerProvider.get(), io.reactivex.schedulers.Schedulers.io())
                    .subscribe((io.reactivex.functions.Consumer<String>) SharePageWebViewActivity.ShareJsBridge::logMailSuccess,
                            (io.reactivex.functions.Consumer<Throwable>) SharePageWebViewActivity.ShareJsBridge::logMailError));
        }

    }
}

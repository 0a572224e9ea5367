/*
 * Drives the live-camera palette and pattern picker. It builds two RecyclerView lists, mirrors
 * each tap into skuUnit and pushes the result to the camera through applySku. In SKU-intent or
 * share layouts it also looks up the selected product's price and wires the cart widgets. Setup
 * runs onFirstLoad, then initPanelsAsync: setupRecyclerViews creates both adapters, doEnter fills
 * the palette list, and initPatternRecyclerView loads patterns on YmkDatabase.queryScheduler and
 * finishes on the main thread; updateExclusiveActionBtn then either previews the selection or
 * resets the panel. A palette tap reloads the pattern list for the new palette before the preview
 * and purchase bar are refreshed, while a pattern tap refreshes them at once. Product lookups are
 * cached in queriedProducts by SKU guid, read by both the purchase bar and the cart trigger bound
 * in bindPaletteSkus.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberlink.beautycircle.model.network.NetworkStore;
import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMK1To1TryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKHairCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc.VideoConsultationPanelButtonUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.BaseCameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.perfectcorp.model.network.store.AddProductResponse;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
import com.pf.common.AppContext;
import com.pf.common.debug.NotAnError;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxActions;
import com.pf.common.rx.RxConsumers;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.ToastUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.YMKFeatures;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import ui.dialogs.AlertDialog;

/**
 * Panel with two linked lists: palettes (colors) and patterns. The selected pattern and palette
 * are mirrored into skuUnit and applied to the live camera preview; in shopping modes the
 * matching product's price and cart state are shown.
 */
public abstract class CameraPatternPalettePanel extends CameraBasePanel {
    /**
     * Cache of product lookups keyed by SKU guid. Entries are written only in
     * updatePurchaseBottomBar's success callback, and only when the response still matches the
     * selected item; the cart trigger in bindPaletteSkus reads it to find a productId. A
     * ConcurrentHashMap lets the network callback and the UI read and write it without extra
     * locking.
     */
    private final Map<String, QueryProductBySkuResponse> queriedProducts = new ConcurrentHashMap<>();
    /**
     * Created in setupRecyclerViews; null before that, which is why resetSelection checks it
     * before use.
     */
    protected CameraPatternAdapter patternAdapter;
    /**
     * Looked up in setupRecyclerViews; its visibility decides which height offset
     * getAnimationRatio returns, and setPatternVisible toggles it.
     */
    private RecyclerView patternRecyclerView;
    /**
     * Created by createPaletteAdapter in setupRecyclerViews; onPanelDetached and onFling tolerate
     * it still being null.
     */
    protected CameraPaletteAdapter paletteAdapter;
    /** The panel is drawn over the preview (preview layouts). */
    private boolean isOverlayMode;
    /** The host has a shopping cart: the left button adds the product to it. */
    private boolean cartButtonMode;
    /** Opened for a SKU: the purchase bar is shown. */
    protected boolean started;
    /**
     * Parent of the icon view camera_pattern_palette_panel_view_5, or paletteFooter when that icon
     * is absent from the inflated layout; recoloured by markLocalSkuComplete and isHangUpPass.
     */
    private View leftButton;
    /**
     * Set from getRecyclerView() in setupRecyclerViews; onFling scrolls getRecyclerView() directly
     * rather than this field.
     */
    public RecyclerView paletteRecyclerView;
    private View paletteFooter;
    /**
     * Purchase-bar widgets bound by bindViews. Which ones exist depends on showsShareOptions: the
     * share layout leaves purchaseButton, soldOutLabel and productNameView null. Every use below
     * null-checks them.
     */
    private View purchaseButton;
    private View soldOutLabel;
    private View addToCartButton;
    private TextView productNameView;
    private TextView sellingPriceView;
    private TextView originalPriceView;
    /** Whether the preview is older than the lists; after one refresh it is adapterObserver (up to date). */
    private PreviewState collageItems = () -> true;
    /**
     * Always answers false, so once it replaces collageItems, updateExclusiveActionBtn stops
     * forcing an extra updatePreview.
     */
    private final PreviewState adapterObserver = () -> false;

    /**
     * One-method predicate; the two lambdas above are its only implementations here, and swapping
     * between them is the whole state machine.
     */
    private interface PreviewState {
        boolean needsUpdate();
    }

    /** Shows the product of the SKU's selected color in the info bar. */
    private void showProductName(SkuUnit2 unit) {
        // Does nothing without a selected palette. Otherwise it passes the SKU's guid plus the
        // selected palette's guid to productItemUnit.
        if (paletteAdapter.isPaletteSelected()) {
            productItemUnit.loadProduct(unit.getSku().getGuid(), paletteAdapter.getSelectedItem().getGuid());
        }
    }

    /** Brings the info bar with the selected color up. */
    private void showColorNumber() {
        productItemUnit.showRoot();
    }

    /**
     * Shared by both adapters, which receive it in setupRecyclerViews, so palette and pattern rows
     * are blocked by the same consultation check.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap during the blocked state shows the host's tip, but only
                // if the host provides a tip view.
                if (CameraPatternPalettePanel.this.panelHost.getTipView() != null) {
                    CameraPatternPalettePanel.this.panelHost.getTipView().show(R.string.common_panel_host_tip);
                }
                return true;
            }
        });

        @Override
        public boolean onTouch(final View v, final MotionEvent me) {
            // Touches are swallowed (items cannot be picked) only while consultationState is enabled
            // but not connected. In every other state returning false lets the adapters handle the
            // touch as usual.
            if (consultationState.isEnabled() && !consultationState.isConnected()) {
                // The detector is fed the swallowed events so the single-tap handler above can
                // still fire while selection is blocked.
                gestureDetector.onTouchEvent(me);
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Returns false without touching the camera when consultationState forbids applying. Missing
     * selections become empty strings, so applySku takes the default-effect branch only when
     * neither pattern nor palette is selected. For example, palette "P" with item "I" and no
     * pattern gives applySku("", "P", "I"), which applies asynchronously and returns true.
     */
    protected boolean applySelectionToPreview() {
        if (!consultationState.canApplyEffect()) {
            return false;
        }
        final String patternGuid = patternAdapter.isPatternSelected() ? patternAdapter.getSelectedItem().getGuid() : "";
        // Despite its name, this local holds the selected palette's guid, the second argument
        // applySku tests for emptiness.
        final String skuName = paletteAdapter.isPaletteSelected() ? paletteAdapter.getSelectedItem().getGuid() : "";
        final String skuItemGuid = paletteAdapter.isPaletteSelected() ? paletteAdapter.getSelectedItem().getPalette().getSkuItemGuid() : "";
        return applySku(patternGuid, skuName, skuItemGuid);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base class runs first, then the panel is recoloured for the current mode.
        super.onActivityCreated(savedInstanceState);
        Log.trace("CameraPatternPalettePanel", "onActivityCreated");
        markLocalSkuComplete();
    }

    /**
     * Colours the panel backgrounds and the two footer buttons for the current mode, and does
     * nothing if the fragment's permission check fails. "color" is colour_2 only in the plain mode
     * (no overlay, cart, share or hair); otherwise it is colour_3. "panelColor" is colour_4 for an
     * opaque panel outside overlay, cart and share modes, else "color".
     */
    void markLocalSkuComplete() {
        Log.trace("CameraPatternPalettePanel", "setupPanelTransparent. isHairCategory " + isHairCategory);
        if (!PermissionChecker.forFragment(this).pass()) {
            return;
        }
        int color;
        if (!isOverlayMode && !cartButtonMode && !showsShareOptions && !isHairCategory) {
            color = ResourceUtils.getColor(R.color.camera_pattern_palette_panel_color_2);
        } else {
            color = ResourceUtils.getColor(R.color.camera_pattern_palette_panel_color_3);
        }
        int selectedColor = ResourceUtils.getColor(R.color.camera_pattern_palette_panel_color);
        int paletteColor = ResourceUtils.getColor(R.color.camera_pattern_palette_panel_color_4);
        int panelColor;
        if (!liveCameraView.isPanelTransparent() && !isOverlayMode && !cartButtonMode && !showsShareOptions) {
            panelColor = paletteColor;
        } else {
            panelColor = color;
        }
        // Hair panels without an active colour-picker downloader give the first three views
        // "color". The fourth gets the consultation colour in consultation mode, else colour_4.
        if (isHairCategory && !SkuDownloader.ColorPickerSkuDownloader.isActive()) {
            findViewById(R.id.camera_pattern_palette_panel_view_2).setBackgroundColor(color);
            findViewById(R.id.camera_pattern_palette_panel_view).setBackgroundColor(color);
            findViewById(R.id.camera_pattern_palette_panel_view_3).setBackgroundColor(color);
            findViewById(R.id.camera_pattern_palette_panel_view_4).setBackgroundColor(liveCameraView.isVideoConsultationMode() ? selectedColor : paletteColor);
        } else {
            findViewById(R.id.camera_pattern_palette_panel_view_2).setBackgroundColor(liveCameraView.isVideoConsultationMode() ? selectedColor : panelColor);
            findViewById(R.id.camera_pattern_palette_panel_view).setBackgroundColor(liveCameraView.isVideoConsultationMode() ? selectedColor : panelColor);
            findViewById(R.id.camera_pattern_palette_panel_view_3).setBackgroundColor(liveCameraView.isVideoConsultationMode() ? selectedColor : panelColor);
            findViewById(R.id.camera_pattern_palette_panel_view_4).setBackgroundColor(liveCameraView.isVideoConsultationMode() ? selectedColor : panelColor);
        }
        int buttonColor;
        // Example: in consultation mode with an opaque, non-hair panel, buttonColor starts as the
        // consultation colour but the check below replaces it with colour_6.
        if (liveCameraView.isVideoConsultationMode()) {
            buttonColor = ResourceUtils.getColor(R.color.camera_pattern_palette_panel_color);
        } else {
            buttonColor = ResourceUtils.getColor(R.color.camera_pattern_palette_panel_color_5);
        }
        int transparentColor = ResourceUtils.getColor(R.color.camera_pattern_palette_panel_color_6);
        // Overrides the choice above even in consultation mode, so an opaque non-hair panel always
        // gets colour_6 buttons.
        if (!liveCameraView.isPanelTransparent() && !isHairCategory) {
            buttonColor = transparentColor;
        }
        leftButton.setBackgroundColor(buttonColor);
        paletteFooter.setBackgroundColor(buttonColor);
        // Only consultation mode swaps both footer icons; other modes keep the layout's icons
        // unless isHangUpPass replaces them.
        if (liveCameraView.isVideoConsultationMode()) {
            ((ImageView) leftButton.findViewById(R.id.camera_pattern_palette_panel_view_5)).setImageResource(R.drawable.camera_pattern_palette_panel_image);
            ((ImageView) paletteFooter.findViewById(R.id.camera_pattern_palette_panel_view_6)).setImageResource(R.drawable.camera_pattern_palette_panel_image);
        }

        // Runs last so that cart mode's colour and icon win over everything set above.
        isHangUpPass();
    }

    @Override
    public String getDeepLinkType2() {
        // Reports the current beauty mode's deep-link type.
        return getBeautyMode().getDeepLinkType();
    }

    /**
     * Only in cart mode: gives both footer buttons colour_7 and the cart icon image_2, replacing
     * what markLocalSkuComplete set.
     */
    private void isHangUpPass() {
        if (!cartButtonMode) {
            return;
        }

        final int backgroundColor = ResourceUtils.getColor(R.color.camera_pattern_palette_panel_color_7);
        leftButton.setBackgroundColor(backgroundColor);
        ((ImageView) leftButton.findViewById(R.id.camera_pattern_palette_panel_view_5)).setImageResource(R.drawable.camera_pattern_palette_panel_image_2);
        paletteFooter.setBackgroundColor(backgroundColor);
        ((ImageView) paletteFooter.findViewById(R.id.camera_pattern_palette_panel_view_6)).setImageResource(R.drawable.camera_pattern_palette_panel_image_2);
    }

    /**
     * A null pattern list counts as hidden.
     */
    @Override
    protected float getAnimationRatio() {
        if (patternRecyclerView != null && patternRecyclerView.getVisibility() == View.VISIBLE) {
            return getVisibleHeightOffset();
        } else {
            return getHiddenHeightOffset();
        }
    }

    /**
     * The two offsets share the first two dimensions and differ only in the third (dimen_3 when
     * patterns are visible, dimen_4 when hidden), each plus 1.
     */
    static float getVisibleHeightOffset() {
        return 1f + ResourceUtils.sumDimensions(new int[]{R.dimen.camera_pattern_palette_panel_dimen, R.dimen.camera_pattern_palette_panel_dimen_2, R.dimen.camera_pattern_palette_panel_dimen_3});
    }

    static float getHiddenHeightOffset() {
        return 1f + ResourceUtils.sumDimensions(new int[]{R.dimen.camera_pattern_palette_panel_dimen, R.dimen.camera_pattern_palette_panel_dimen_2, R.dimen.camera_pattern_palette_panel_dimen_4});
    }

    @Override
    protected int getLayoutId() {
        // Chooses the layout at inflation time; both layouts must supply the ids looked up in
        // initViews, bindViews and markLocalSkuComplete, or those lookups return null.
        return liveCameraView.isVideoConsultationMode() ? R.layout.layout_camera_pattern_palette_panel_2 : R.layout.layout_camera_pattern_palette_panel_3;
    }

    /**
     * Reads the mode flags from the launching intent once, after the base views exist and before
     * bindViews, which depends on the layout chosen by getLayoutId. cartButtonMode is false when
     * liveCameraView is null.
     */
    @Override
    protected void initViews() {
        super.initViews();
        paletteFooter = findViewById(R.id.paletteFooter);
        final android.content.Intent intent = getActivity().getIntent();
        isOverlayMode = CameraCtrl.isPreviewMode(intent);
        started = CameraCtrl.isSkuIntent(intent);
        cartButtonMode = liveCameraView != null && liveCameraView.getShoppingCartWidget() != null;
        final View leftIcon = findViewById(R.id.camera_pattern_palette_panel_view_5);
        // Falls back to paletteFooter so leftButton is never null when the footer exists, keeping
        // the recolouring calls from failing.
        leftButton = leftIcon != null ? (View) leftIcon.getParent() : paletteFooter;
        bindViews();
    }

    /**
     * The share layout binds the price views with the _2 ids and the plain addToCartButton; every
     * other layout binds the purchase-bar set. The strike-through is ORed into the existing paint
     * flags so other flags survive.
     */
    void bindViews() {
        if (showsShareOptions) {
            sellingPriceView = (TextView) findViewById(R.id.sellingPriceView_2);
            originalPriceView = (TextView) findViewById(R.id.originalPriceView_2);
            if (originalPriceView != null) {
                originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            addToCartButton = findViewById(R.id.addToCartButton);
        } else {
            purchaseButton = findViewById(R.id.purchaseButton);
            soldOutLabel = findViewById(R.id.soldOutLabel);
            addToCartButton = findViewById(R.id.addToCartButton_2);
            productNameView = (TextView) findViewById(R.id.productNameView);
            sellingPriceView = (TextView) findViewById(R.id.sellingPriceView);
            originalPriceView = (TextView) findViewById(R.id.originalPriceView);
        }
    }

    /**
     * Sets up both adapters and the palette list synchronously, then returns the pattern-loading
     * Completable. Patterns load only when the caller subscribes, as onFirstLoad does.
     */
    io.reactivex.Completable initPanelsAsync() {
        setupRecyclerViews();
        doEnter();

        return initPatternRecyclerView();
    }

    /**
     * The order matters: SKU bindings are attached and the old selection cleared before setItems,
     * the adapter is attached once it holds its items, and the tap triggers are bound before the
     * activated position is set.
     */
    void doEnter() {
        final DebugTrace.TraceSection traceSection = DebugTrace.begin("CameraPatternPalettePanel", "initPaletteRecyclerView");
        bindPaletteSkus();
        paletteAdapter.clearSelection();

        final DebugTrace.TraceSection s1 = DebugTrace.begin("CameraPatternPalettePanel", "getPalettes");
        final List<SkuUnit2.Palette> palettes = skuUnit.getPalettes();
        s1.close();

        final DebugTrace.TraceSection s2 = DebugTrace.begin("CameraPatternPalettePanel", "setPalettes");
        paletteAdapter.setItems(palettes);
        s2.close();

        paletteRecyclerView.setAdapter(paletteAdapter);

        hasIntentSku();
        initPaletteActivatedPosition();

        traceSection.close();
    }

    /**
     * Two independent steps. During a connected, enabled consultation the palette adapter gets the
     * session's products; then, only if EC links are usable, a fresh SkuUnit is bound to the
     * palette adapter. With a SKU intent it binds with a focus trigger that adds to the cart;
     * otherwise it binds by sub type only.
     */
    final void bindPaletteSkus() {
        if (consultationState.isConnected() && consultationState.isEnabled()) {
            final Map<String, QueryProductBySkuResponse> skuProductsById = VideoConsultationUtility.getInstance().getSkuProductsById();
            paletteAdapter.setSkuData(skuProductsById, messageChannel);
        }

        if (!VideoConsultationUtility.getInstance().canUseEcLink()) {
            return;
        }
        final SkuUnit cartUnit = new SkuUnit(skuUnit.getSkuType(), panelHost.getSkuSource());

        // Blocks the SkuUnit's actions while the camera is capturing.
        cartUnit.setPassCondition(this::checkPassCondition);
        if (started) {
            cartUnit.bindWidgetWithFocus(paletteAdapter, new SkuUnit.SkuItemTrigger(getActivity(), paletteAdapter, getSkuItemSubType()) {
                @Override
                protected void onSelect(SkuUnit2.DataHolder<?> dataHolder) {
                    // Quietly ignores the trigger when the host has no cart widget.
                    final ShoppingCartWidget cartWidget = liveCameraView.getShoppingCartWidget();
                    if (cartWidget == null) {
                        return;
                    }
                    final Long lastAddedSeqId = cartWidget.getLastAddedSeqId();
                    // Wearable modes buy the pattern's SKU, all others the palette's SKU, matching
                    // the choice in updatePurchaseBottomBar.
                    final String skuGuid = SkuTemplateUtils.isWearable(getBeautyMode()) ?
                            skuUnit.getPattern().getSkuGuid() : skuUnit.getPalette().getSkuGuid();

                    // Only products already cached by updatePurchaseBottomBar can be added here; a
                    // SKU whose lookup has not finished, failed or went stale shows the toast
                    // instead.
                    QueryProductBySkuResponse response = queriedProducts.get(skuGuid);
                    final String productId = response != null ? response.productId : null;

                    if (TextUtils.isEmpty(productId)) {
                        // The toast is posted to the main thread explicitly, so this branch does
                        // not depend on the calling thread.
                        AppContext.runOnMainThread(this::showMissingProductToast);
                    } else {
                        addToCart(productId, lastAddedSeqId);
                    }
                }

                @Override
                protected void onSelectWithFeature(SkuUnit2.DataHolder<?> data, YMKFeatures.EventFeature feature) {
                    (new YMKLiveCamEvent(YMKLiveCamEvent.Operation.ADD_TO_CART_ON_BALL,
                            liveCameraView.getSourceType(), liveCameraView.getEntryType()))
                            .setSkuInfo(getBeautyMode().getEventFeature(), data.getSkuGuid(), data.getSkuItem().getGuid()).send();
                }

                private void showMissingProductToast() {
                    ToastUtils.show(R.string.camera_pattern_palette_tip);
                }
            });
        } else {
            cartUnit.bindWidgetWithSubType(paletteAdapter, getSkuItemSubType());
        }
    }

    /**
     * Passes only while the camera is not capturing.
     */
    private boolean checkPassCondition() {
        return !liveCameraView.isCapturing();
    }

    /**
     * Clears the pattern selection at call time; everything else waits for subscription. Patterns
     * are fetched on YmkDatabase.queryScheduler and loaded into the adapter, then the main thread
     * updates visibility, attaches the adapter, binds the tap trigger and sets the activated
     * position. The trace closes only if the chain completes without error.
     */
    io.reactivex.Completable initPatternRecyclerView() {
        final DebugTrace.TraceSection traceSection = DebugTrace.begin("CameraPatternPalettePanel", "initPatternRecyclerView");
        initRecyclerView();
        patternAdapter.clearSelection();

        return io.reactivex.Single.fromCallable((Callable<List>) () -> {
            final DebugTrace.TraceSection s1 = DebugTrace.begin("CameraPatternPalettePanel", "getPatterns");
            final List<SkuUnit2.Pattern2> patterns = getPatternsForPanel();
            s1.close();
            return patterns;
        })
                .subscribeOn(YmkDatabase.queryScheduler)
                .flatMap(patterns -> {
                    final DebugTrace.TraceSection s2 = DebugTrace.begin("CameraPatternPalettePanel", "setHolders(List<SkuUnit.PatternHolder>)");
                    final io.reactivex.Single<List<BasePatternAdapter.PatternItem>> list = patternAdapter.loadPatterns(patterns);
                    s2.close();
                    return list;
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .ignoreElement()
                .andThen(io.reactivex.Completable.fromCallable((Callable<Object>) () -> {
                    // Visibility is decided from the loaded data count before the adapter is
                    // attached.
                    updatePatternVisibility();
                    patternRecyclerView.setAdapter(patternAdapter);
                    initTryoutStub();
                    initPatternActivatedPosition();

                    traceSection.close();
                    return io.reactivex.Completable.complete();
                }));
    }

    /**
     * An empty pattern list hides the RecyclerView and shows the placeholder view instead; see
     * setPatternVisible.
     */
    void updatePatternVisibility() {
        setPatternVisible(patternAdapter.getDataCount() != 0);
    }

    /**
     * Runs on YmkDatabase.queryScheduler in the chains above. With a selected palette, or when
     * skuUnit has no SKU, all patterns are returned; otherwise the palette adapter filters them
     * for skuUnit.
     */
    protected List<SkuUnit2.Pattern2> getPatternsForPanel() {
        if (paletteAdapter.isPaletteSelected() || skuUnit.hasNoSku()) {
            return skuUnit.getPatterns();
        } else {
            return paletteAdapter.findPatterns(skuUnit);
        }
    }

    /** The next position of a fling, cycling through first..count-1; -1 when the list has none. */
    public static int getFlingTarget(final FlingGestureListener.Direction direction, final int first, final int count, final int current) {
        if (count <= first) {
            return -1;
        }
        // Wraps within first..count-1. With first 1 and count 5, LEFT from 4 gives 5, which wraps
        // to 1; RIGHT from 1 gives 0, which wraps to 4.
        final int next = current + (direction == FlingGestureListener.Direction.LEFT ? 1 : -1);
        return next >= count ? first : next < first ? count - 1 : next;
    }

    protected final RecyclerView getPaletteRecyclerView() {
        return paletteRecyclerView;
    }

    /** Sets the palette rows' click listeners; panels with rows of their own override. */
    void initPaletteViews() {
    }

    /**
     * Creates the palette adapter, then the pattern adapter, giving both the shared touch
     * listener; the subclass hooks run only after both exist. patternRecyclerView must be assigned
     * before createPatternAdapter, because the override below reads the field, not its
     * recyclerView argument.
     */
    void setupRecyclerViews() {
        final DebugTrace.TraceSection traceSection = DebugTrace.begin("CameraPatternPalettePanel", "setupRecyclerView");
        passString("setupRecyclerView");
        paletteRecyclerView = getRecyclerView();
        paletteAdapter = createPaletteAdapter(liveCameraView.isVideoConsultationMode());
        paletteAdapter.setOnTouchListener(touchListener);

        patternRecyclerView = (RecyclerView) findViewById(R.id.patternRecyclerView);
        patternAdapter = createPatternAdapter(patternRecyclerView, liveCameraView.isVideoConsultationMode());
        patternAdapter.setOnTouchListener(touchListener);
        bindAdapterListeners();
        redirectFromExclusiveMode();
        traceSection.close();
    }

    /** Sets the lists' click listeners; panels with rows of their own override. */
    protected void bindAdapterListeners() {
    }

    /** Binds the exclusive-mode redirect to the lists; panels that offer it override. */
    void redirectFromExclusiveMode() {
    }

    /**
     * Binds taps on PATTERN rows. Every tap is reported as handled, including the ignored ones.
     */
    protected void initTryoutStub() {
        patternAdapter.setTrigger(CameraPatternAdapter.LivePatternAdapter.ViewType.PATTERN.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder v) {
                // Tapping the already selected item, or any item while consultationState is locked, is
                // consumed without re-applying.
                if (v.getItemPosition() == patternAdapter.getSelectedPosition()) {
                    return true;
                }
                if (consultationState.isLocked()) {
                    return true;
                }
                // Marks the change as user-made before selecting, as the palette triggers do.
                LiveMakeupBaseFragment.markUserSelectedOnly();
                selectPattern(v.getItemPosition());
                return true;
            }
        });
    }

    /**
     * Selects and centres the row, then mirrors the pattern into skuUnit.
     */
    public void selectPattern(final int position) {
        patternAdapter.setSelectedPosition(position);
        RecyclerScrollUnit.scrollToCenter(patternRecyclerView, position);

        // skuUnit must hold the new pattern before the palette handling and preview calls below
        // read it.
        skuUnit.setPattern(patternAdapter.getSelectedItem().getPattern());

        // Despite its name, this selects the palette adapter's default row when none is selected,
        // so a pattern tap always has a palette to pair with when a default row exists.
        showBusyDialog();

        // The palette's colours go to its row and to skuUnit before the preview reads them.
        if (paletteAdapter.isPaletteSelected()) {
            updateColors(paletteAdapter.getSelectedItem().getPalette().getColors());
            skuUnit.setPalette(paletteAdapter.getSelectedItem().getPalette());
        }

        updateActionButtons();
        // updatePreview itself calls applySelectionToPreview, and the line below applies again
        // after it.
        updatePreview();

        applySelectionToPreview();

        // Only SKU-intent and share layouts have a purchase bar to refresh.
        if (started || showsShareOptions) {
            updatePurchaseBottomBar();
        }
    }

    /**
     * True only when both a palette and a pattern are selected; updateExclusiveActionBtn previews
     * only then.
     */
    private boolean isAdaptersReady() {
        return paletteAdapter.isPaletteSelected() && patternAdapter.isPatternSelected();
    }

    /**
     * No-op when a palette is already selected.
     */
    void showBusyDialog() {
        if (!paletteAdapter.isPaletteSelected()) {
            paletteAdapter.setSelectedPosition(paletteAdapter.getDefaultPosition());
        }
    }

    /**
     * Despite its name, this binds the palette tap triggers. COLOR rows select a palette. The NONE
     * row clears the selection and takes the effect off, via setPaletteIndex, onLeaveHook and
     * applySku with three empty guids, which sends the empty selection to the peer and applies the
     * default effect.
     */
    void hasIntentSku() {
        paletteAdapter.setTrigger(CameraPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder v) {
                if (v.getItemPosition() == paletteAdapter.getSelectedPosition()) {
                    return true;
                }
                if (consultationState.isLocked()) {
                    return true;
                }
                LiveMakeupBaseFragment.markUserSelectedOnly();
                selectPalette(v.getItemPosition());
                return true;
            }
        });

        paletteAdapter.setTrigger(CameraPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder v) {
                if (v.getItemPosition() == paletteAdapter.getSelectedPosition()) {
                    return true;
                }
                if (consultationState.isLocked()) {
                    return true;
                }
                LiveMakeupBaseFragment.markUserSelectedOnly();

                setPaletteIndex(v.getItemPosition());
                onLeaveHook();
                applySku("", "", "");
                return true;
            }
        });
    }

    /**
     * With no SKU and no extra campaign, it only scrolls to the pattern and completes at once.
     * Otherwise it reloads the pattern list, filtered for the newly selected palette by
     * getPatternsForPanel, and scrolls on the main thread when that finishes.
     */
    io.reactivex.Completable applyCurrentConfigAsync() {
        if (skuUnit.hasNoSku() && !hasExtraCampaign()) {
            scrollToSelectedPattern();
            return io.reactivex.Completable.complete();
        } else {
            return initPatternRecyclerView()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnComplete(this::scrollToSelectedPattern);
        }
    }

    /**
     * Falls back to the camera session's pattern, or index 0, when nothing is selected. The second
     * check re-reads the adapter rather than assuming the position was accepted.
     */
    private void scrollToSelectedPattern() {
        if (!patternAdapter.isPatternSelected()) {
            patternAdapter.setSelectedPosition(getPatternAdapterPosition());
        }
        if (patternAdapter.isPatternSelected()) {
            RecyclerScrollUnit.scrollTo(patternRecyclerView, patternAdapter.getSelectedPosition(), true);
        }
    }

    /**
     * The row and skuUnit are updated first so the pattern reload sees the new palette. The
     * preview and purchase bar are refreshed only after the reload completes, in
     * refreshPanelState.
     */
    public void selectPalette(final int position) {
        selectPaletteRow(position);
        setApplyNeeded();
        updateActionButtons();
        applyCurrentConfigAsync()
                .subscribe(RxActions.asObserver(this::refreshPanelState));
    }

    /**
     * The same refresh tail as selectPattern, run after the pattern list has been reloaded.
     */
    private void refreshPanelState() throws Exception {
        updatePreview();
        applySelectionToPreview();

        if (started || showsShareOptions) {
            updatePurchaseBottomBar();
        }
    }

    /**
     * getSelectedItem is read after setSelectedPosition, so it returns the row just chosen.
     */
    private void selectPaletteRow(final int position) {
        paletteAdapter.setSelectedPosition(position);
        RecyclerScrollUnit.scrollToCenter(paletteRecyclerView, position);
        final SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();
        skuUnit.setPalette(palette);
        updateColors(palette.getColors());
    }

    public int indexOfPattern(String guid) {
        // Looks the guid up in the pattern adapter.
        return patternAdapter.indexOfGuid(guid);
    }

    public int indexOfPalette(String guid) {
        // Looks the guid up in the palette adapter.
        return paletteAdapter.indexOfGuid(guid);
    }

    /** The selected palette row keeps the colours, which its apply reads; the patterns are redrawn. */
    void updateColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
        paletteAdapter.getSelectedItem().setColors(colors);
        // Refreshing the pattern list lets its items pick up the new colours.
        patternAdapter.refresh();
    }

    /** Buying needs a selected palette. */
    void updateActionButtons() {
        final boolean selected = paletteAdapter.isPaletteSelected();
        // Either button may be absent from the inflated layout, hence the null checks.
        if (addToCartButton != null) {
            addToCartButton.setEnabled(selected);
        }
        if (purchaseButton != null) {
            purchaseButton.setEnabled(selected);
        }
    }

    /**
     * The lists show the selection and the camera previews it (the first load of a SKU to apply
     * has it applied here); the selected palette's row takes its colours, as a tapped pattern's or
     * palette's does.
     */
    void updatePreview() {
        // The palette's colours are pushed before updatePanel and the apply, so both see them.
        if (paletteAdapter.isPaletteSelected()) {
            updateColors(paletteAdapter.getSelectedItem().getPalette().getColors());
        }
        updatePanel();
        applySelectionToPreview();
    }

    void onPaletteCleared() {
        // Clearing the palette also hides the SKU info.
        hideSkuInfo();
    }

    /** The pattern of the camera session, or the first one. */
    int getPatternAdapterPosition() {
        // A negative index, meaning the session's pattern guid is not in the list, becomes 0. So
        // the first pattern is used when nothing matches, and also for an empty list.
        return Math.max(patternAdapter.indexOfGuid(CameraSession.getInstance().getPatternGuid(getBeautyMode())), 0);
    }

    /**
     * Applies the selection to the camera (empty guids take the makeup off) and, as the advisor
     * of a consultation, sends it to the peer. True when an effect was applied.
     */
    protected boolean applySku(String patternGuid, String paletteGuid, String skuItemGuid) {
        // The selection is sent to the peer before any local change, even when it is being
        // cleared. The item guid is sent but plays no part in choosing the branch. ("", "", "")
        // applies the default effect and returns false; ("", "P", "I") applies asynchronously and
        // returns true.
        sendControlMessage(patternGuid, skuItemGuid, null);
        if (TextUtils.isEmpty(patternGuid) && TextUtils.isEmpty(paletteGuid)) {
            applyDefaultEffect();
            return false;
        }
        applyAsync();
        return true;
    }

    void setApplyNeeded() {
        // Flags skuUnit so its next apply is not skipped.
        skuUnit.setNeedApply(true);
    }

    /**
     * Used by the NONE trigger and resetSelection. It selects the given palette row, drops the
     * pattern and skuUnit selections and, with a SKU intent, resets the purchase bar so
     * add-to-cart only shows the info dialog. In a video consultation the pattern list is also
     * reloaded in the background, with the result discarded.
     */
    void setPaletteIndex(final int index) {
        paletteAdapter.setSelectedPosition(index);
        patternAdapter.clearSelection();

        updateActionButtons();
        updatePanel();
        skuUnit.clearSelection();
        if (started) {
            initLocalSkuPanel(true);
        }
        onPaletteCleared();

        if (VideoConsultationUtility.isInSession()) {
            io.reactivex.Single.fromCallable((Callable<List>) this::getPatternsForPanel)
                    .subscribeOn(YmkDatabase.queryScheduler)
                    .flatMap(patterns -> patternAdapter.loadPatterns(patterns))
                    .subscribe(RxConsumers.noOp());
        }
    }

    /**
     * Null checks on the two adapters and two lists, which exist only after setupRecyclerViews.
     */
    private boolean areItemsReadyNonCheck() {
        return paletteAdapter != null && patternAdapter != null && paletteRecyclerView != null && patternRecyclerView != null;
    }

    @Override
    public void resetSelection() {
        if (!PermissionChecker.forFragment(this).pass()) {
            return;
        }
        // Can run before the views are set up; returns without doing anything until both adapters,
        // both lists and skuUnit exist.
        if (!areItemsReadyNonCheck() || skuUnit == null) {
            return;
        }

        // Selects row 0 and scrolls to it before resetting the panel and returning skuUnit to its
        // defaults.
        setPaletteIndex(0);
        RecyclerScrollUnit.scrollTo(paletteRecyclerView, 0);
        resetPanel();
        skuUnit.resetToDefault();
    }

    @Override
    public final void onPanelDetached() {
        // With no skuUnit or no template name for this mode, the palette adapter returns to its
        // default item's palette and either reloads the consultation products or resets its
        // preselected mode. Otherwise the panel is rebuilt from the camera session's template, and
        // errors are only logged.
        if (skuUnit == null || TextUtils.isEmpty(BaseCameraCtrl.getTemplateName(getBeautyMode()))) {
            if (paletteAdapter != null) {
                paletteAdapter.setSelectedPosition(paletteAdapter.indexOf(paletteAdapter.defaultItem.getPalette().getSkuGuid()));
                if (consultationState.isConnected() && consultationState.isEnabled()) {
                    Map<String, QueryProductBySkuResponse> map = VideoConsultationUtility.getInstance().getSkuProductsById();
                    paletteAdapter.setSkuData(map, messageChannel);
                } else {
                    paletteAdapter.resetPreSelectedMode();
                }
            }
            updatePanel();
        } else {
            initPanel(false, MakeupTemplate.forLive(CameraSession.getInstance(), getBeautyMode(), getSkuItemSubType()))
                    .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), CameraPatternPalettePanel::logEffectSettingError);
        }
    }

    /**
     * Logs failures from initPanel in onPanelDetached.
     */
    private static void logEffectSettingError(Throwable e) throws Exception {
        Log.e("CameraPatternPalettePanel", "onEffectSettingChanged", e);
    }

    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        // Only left and right flings change the palette.
        if (direction != FlingGestureListener.Direction.LEFT && direction != FlingGestureListener.Direction.RIGHT) {
            return;
        }

        final CameraPaletteAdapter paletteAdapter = getPaletteAdapter();
        // A missing or empty palette list, or an apply in progress, ignores the fling.
        if (paletteAdapter == null || paletteAdapter.getDataCount() == 0 || LiveMakeupCtrl.isApplying()) {
            return;
        }

        // A currentPosition of 1 keeps flings off index 0. Without a valid selection the start is
        // index 0: with 5 items, LEFT then gives 1 and RIGHT wraps to 4.
        final int newPosition = computeNextIndex(direction, 1, paletteAdapter.getDataCount(), paletteAdapter.hasValidSelection() ? paletteAdapter.getSelectedItems() : Collections.singleton(0));

        if (newPosition != -1) {
            RecyclerScrollUnit.scrollTo(getRecyclerView(), newPosition);
            selectPalette(newPosition);
        }
    }

    // Positions below currentPosition wrap to the last item; past the end wraps back to currentPosition, or -1 if none fits.
    public static int computeNextIndex(FlingGestureListener.Direction direction, int currentPosition, int itemCount, Collection<Integer> selectedIndices) {
        int baseIndex;
        int step;
        // An empty or null collection makes Collections.max throw; the catch then returns
        // currentPosition unchanged.
        try {
            final int bigIndex = Collections.max(selectedIndices);
            baseIndex = Collections.min(selectedIndices);

            // Steps from the largest index when moving left, or when the selected indices are more
            // than one apart; otherwise from the smallest. With {2, 3}, RIGHT steps from 2 to 1;
            // with {2, 5}, RIGHT steps from 5 to 4.
            if (bigIndex - baseIndex > 1 || direction == FlingGestureListener.Direction.LEFT) {
                baseIndex = bigIndex;
            }
            step = direction == FlingGestureListener.Direction.LEFT ? 1 : -1;
        } catch (Throwable e) {
            return currentPosition;
        }

        int newPosition = baseIndex + step;
        // Stepping below currentPosition wraps to the last item: with currentPosition 1 and 5
        // items, stepping from 1 to 0 gives 4.
        if (newPosition < currentPosition) {
            newPosition = itemCount - 1;
        }

        // Stepping past the end wraps to currentPosition: with 5 items, stepping from 4 to 5 gives
        // 1, or -1 when currentPosition is itself out of range.
        if (newPosition >= itemCount) {
            newPosition = (currentPosition < itemCount ? currentPosition : -1);
        }

        return newPosition;
    }

    @Override
    protected CameraPatternAdapter getPatternAdapter() {
        // Created in setupRecyclerViews.
        return patternAdapter;
    }

    @Override
    protected final RecyclerView getPatternRecyclerView() {
        // Set in setupRecyclerViews.
        return patternRecyclerView;
    }

    void setPatternVisible(final boolean isShow) {
        // The placeholder view is shown exactly when the pattern list is hidden, and hidden when
        // it is shown.
        getPatternRecyclerView().setVisibility(isShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.camera_pattern_palette_panel_view).setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    protected CameraPaletteAdapter getPaletteAdapter() {
        // Created in setupRecyclerViews.
        return paletteAdapter;
    }

    @Override
    protected void onFirstLoad(boolean secforButton) {
        // secforButton is only logged and forwarded; it selects the branch in
        // updateExclusiveActionBtn.
        Log.trace("CameraPatternPalettePanel", "updateMenu needToApply: " + secforButton, new NotAnError());
        final DebugTrace.TraceSection section = DebugTrace.begin("CameraPatternPalettePanel", "updateMenu");

        final DebugTrace.TraceSection initRecyclerViewBeginTrace = DebugTrace.begin("CameraPatternPalettePanel", "initRecyclerView");

        // Both traces close, and the buttons update, only after the asynchronous pattern load
        // completes on the main thread.
        initPanelsAsync()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(RxActions.asObserver(() -> {
                    initRecyclerViewBeginTrace.close();

                    updateExclusiveActionBtn(secforButton);
                    Log.trace("CameraPatternPalettePanel", "end of updateMenu");

                    section.close();
                }));
    }

    /**
     * With both lists selected, it previews when applying is requested. Otherwise it previews
     * once, while collageItems still says so, then shows the product name and info bar. With
     * either list unselected, it resets the panel and, when applying is requested, runs
     * onLeaveHook, waiting for the leave effect if consultation sync is on. The purchase bar and
     * height animation follow in every case.
     */
    protected void updateExclusiveActionBtn(boolean secforButton) {
        boolean areItemsReady;
        DebugTrace.TraceSection traceSection = DebugTrace.begin("CameraPatternPalettePanel", "updateExclusiveActionBtn");
        updateActionButtons();
        traceSection.close();

        traceSection = DebugTrace.begin("CameraPatternPalettePanel", "areItemsReady");
        areItemsReady = isAdaptersReady();
        traceSection.close();
        if (areItemsReady) {
            if (secforButton) {
                traceSection = DebugTrace.begin("CameraPatternPalettePanel", "updatePreview");
                updatePreview();
                traceSection.close();
            } else {
                // The first call without applying refreshes the preview once, then swaps in
                // adapterObserver so later calls skip it.
                if (collageItems.needsUpdate()) {
                    updatePreview();
                    collageItems = adapterObserver;
                }

                traceSection = DebugTrace.begin("CameraPatternPalettePanel", "showProductNameAndColorNumber");
                showProductName(skuUnit);
                showColorNumber();
                traceSection.close();
            }
        } else {
            traceSection = DebugTrace.begin("CameraPatternPalettePanel", "resetUiForNoEffect");
            resetPanel();
            traceSection.close();
            if (secforButton) {
                traceSection = DebugTrace.begin("CameraPatternPalettePanel", "needToApply");
                if (consultationState.shouldSyncEffect()) {
                    onLeaveHook();
                    panelHost.waitForEffect(getLeaveEffect());
                } else {
                    onLeaveHook();
                }
                traceSection.close();
            }
        }
        if (started || showsShareOptions) {
            traceSection = DebugTrace.begin("CameraPatternPalettePanel", "updatePurchaseBottomBar");
            updatePurchaseBottomBar();
            traceSection.close();
        }
        traceSection = DebugTrace.begin("CameraPatternPalettePanel", "triggerLayoutHeightChanged");
        exitAnimation();
        traceSection.close();
    }

    @Override
    protected CameraPatternAdapter createPatternAdapter(RecyclerView recyclerView, boolean isVideoConsultationMode) {
        // Builds the adapter on the patternRecyclerView field; setupRecyclerViews assigns that
        // field just before calling this.
        return new CameraPatternAdapter.LivePatternAdapter(this, patternRecyclerView, isVideoConsultationMode);
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuListener;
    }

    /**
     * Listener returned by getSkuPanelListener.
     */
    SkuPanel.SkuPanelListener skuListener = new CameraBasePanel.TryoutPanelListener();

    void passString(String s) {
        // Traces the step name with a NotAnError carrying the beauty mode.
        Log.trace("CameraPatternPalettePanel", s, new NotAnError("logFabricFor121223" + ", beautyMode: " + getBeautyMode()));
    }

    @Override
    public void onDestroyView() {
        // Traces before the base class tears the view down.
        passString("onDestroyView");

        super.onDestroyView();
    }

    public int validateSkuGuid(final String skuGuid) {
        // Position of the SKU guid in the palette adapter.
        return paletteAdapter.indexOf(skuGuid);
    }

    public int findPatternIndex(final String patternName) {
        // Position of the name in the pattern adapter.
        return patternAdapter.indexOf(patternName);
    }

    protected void updatePurchaseBottomBar() {
        // With no SKU, the purchase button is hidden and nothing is queried.
        if (skuUnit.hasNoSku()) {
            if (purchaseButton != null) {
                purchaseButton.setVisibility(View.GONE);
            }
            return;
        }
        // Resets prices and disables add-to-cart while the answer is pending, so a previous
        // product's price is never shown for this one.
        initLocalSkuPanel(false); // reset widgets
        final String skuGuid = SkuTemplateUtils.isWearable(getBeautyMode()) ?
                skuUnit.getPattern().getSkuGuid() : skuUnit.getPalette().getSkuGuid();
        // An empty SKU guid shows the missing-product toast. A cached response is shown at once,
        // with no network call.
        if (TextUtils.isEmpty(skuGuid)) {
            ToastUtils.show(R.string.camera_pattern_palette_tip);
            return;
        } else if (queriedProducts.containsKey(skuGuid)) {
            showProductInfo(queriedProducts.get(skuGuid));
            return;
        }

        final String currentSkuGuid = skuGuid;
        final List<String> list = Collections.singletonList(skuGuid);

        // Queries a one-element list; the answer is used only if it still matches the current
        // selection.
        FutureUtils.addCallback(NetworkStore.INSTANCE.queryProductBySku((Iterable) list), new FutureCallback<List<QueryProductBySkuResponse>>() {
                    @Override
                    public void onSuccess(List<QueryProductBySkuResponse> result) {
                        // A null or empty result takes the failure path, leaving add-to-cart
                        // disabled.
                        if (CollectionUtils.isEmpty((Collection) result)) {
                            onFailure(new Throwable("QueryProductBySku returns null"));
                            return;
                        }

                        final QueryProductBySkuResponse queryProductBySkuResponse = result.get(0);
                        if (SkuTemplateUtils.isWearable(getBeautyMode())) {
                            // Missing adapters or selection are reported through onFailure rather
                            // than thrown.
                            if (patternAdapter == null || patternAdapter.getSelectedItem() == null) {
                                onFailure(new IllegalStateException("Pattern adapter: " + patternAdapter +
                                        ((patternAdapter != null) ? (" , active pattern: " + patternAdapter.getSelectedItem()) : "")));
                            } else if (patternAdapter.isPurchaseUnavailable(patternAdapter.getSelectedItem())) {
                                // A selected item with purchase unavailable gets the info-dialog
                                // button instead of a price.
                                initLocalSkuPanel(true);
                            } else if (patternAdapter.getSelectedItem().getGuid().equals(currentSkuGuid)) {
                                showProductInfo(queryProductBySkuResponse);
                                queriedProducts.put(currentSkuGuid, queryProductBySkuResponse);
                            }
                        } else {
                            if (paletteAdapter == null || paletteAdapter.getSelectedItem() == null) {
                                onFailure(new IllegalStateException("Palette adapter: " + paletteAdapter +
                                        ((paletteAdapter != null) ? (" , active palette: " + paletteAdapter.getSelectedItem()) : "")));
                            } else if (paletteAdapter.isPurchaseUnavailable(paletteAdapter.getSelectedItem())) {
                                initLocalSkuPanel(true);
                            } else if (paletteAdapter.getSelectedItem().getGuid().equals(currentSkuGuid)) {
                                showProductInfo(queryProductBySkuResponse);
                                queriedProducts.put(currentSkuGuid, queryProductBySkuResponse);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // The failure is logged; the widgets stay reset with add-to-cart disabled.
                        Log.d("CameraPatternPalettePanel", "", t);
                        initLocalSkuPanel(false);
                    }
                });
    }

    private void showProductInfo(final QueryProductBySkuResponse queryProductBySkuResponse) {
        // Skipped if the activity is gone, since the callback can arrive after it has finished.
        if (!ActivityUtils.isAlive(getActivity())) {
            return;
        }
        showPriceInfo(queryProductBySkuResponse);
        if (soldOutLabel != null) {
            // The sold-out label and add-to-cart button are mutually exclusive.
            soldOutLabel.setVisibility(queryProductBySkuResponse.isSoldOut ? View.VISIBLE : View.GONE);
        }
        if (addToCartButton != null) {
            addToCartButton.setVisibility(queryProductBySkuResponse.isSoldOut ? View.GONE : View.VISIBLE);
            addToCartButton.setEnabled(!queryProductBySkuResponse.isSoldOut);
            // A sold-out product gets no click listener as well as a disabled button.
            addToCartButton.setOnClickListener(queryProductBySkuResponse.isSoldOut ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product is added only when a cart widget exists; the event is logged
                    // either way, if the activity is still attached.
                    if (liveCameraView != null && liveCameraView.getShoppingCartWidget() != null) {
                        final Long lastAddedSeqId = liveCameraView.getShoppingCartWidget().getLastAddedSeqId();
                        addToCart(queryProductBySkuResponse.productId, lastAddedSeqId);
                    }
                    // log
                    if (getActivity() != null) {
                        // The hair camera and the live makeup camera log to different event types.
                        if (CameraCtrl.isHairCam(getActivity().getIntent())) { // hair cam
                            new YMKHairCamEvent(YMKHairCamEvent.Operation.ADD_TO_CART)
                                    .setSkuInfo(getBeautyMode().getEventFeature(), queryProductBySkuResponse.skuGuid, queryProductBySkuResponse.skuItemGuid)
                                    .send();
                        } else { // live makeup
                            new YMKLiveCamEvent(YMKLiveCamEvent.Operation.ADD_TO_CART, liveCameraView.getSourceType(), liveCameraView.getEntryType())
                                    .setSkuInfo(getBeautyMode().getEventFeature(), queryProductBySkuResponse.skuGuid, queryProductBySkuResponse.skuItemGuid)
                                    .send();
                        }
                    }
                }
            });
            // The name is marqueed only in layouts that also have an add-to-cart button. A repeat
            // limit of -1 scrolls forever, and the view must be selected for the marquee to run.
            if (productNameView != null) {
                productNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                productNameView.setSingleLine(true);
                productNameView.setMarqueeRepeatLimit(-1);
                productNameView.setSelected(true);
            }
        }
        if (purchaseButton != null) {
            // The purchase button is enabled whether or not the product is sold out.
            purchaseButton.setEnabled(true);
            purchaseButton.setVisibility(View.VISIBLE);
        }
    }

    private void showPriceInfo(QueryProductBySkuResponse queryProductBySkuResponse) {
        // One fade-in, from 0.1 to full alpha over 300 ms with acceleration, is shared by both
        // price views.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(300L);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());

        if (sellingPriceView != null) {
            sellingPriceView.setText(queryProductBySkuResponse.formattedSellingPrice);
            sellingPriceView.setVisibility(View.VISIBLE);
            // The Runnable runs synchronously on the calling thread.
            new Runnable() {
                @Override
                public void run() {
                    animateSellingPrice(alphaAnimation);
                }
            }.run();
        }

        if (originalPriceView != null) {
            originalPriceView.setText(queryProductBySkuResponse.formattedOriginalPrice);
            try {
                // The original price is shown only when both prices are present and the original
                // parses higher. "12.00" against "9.99" shows it; equal prices or unparsable text
                // leave it as initLocalSkuPanel set it, which is GONE on the
                // updatePurchaseBottomBar path.
                if (queryProductBySkuResponse.originalPrice != null && queryProductBySkuResponse.sellingPrice != null && Float.valueOf(queryProductBySkuResponse.originalPrice) > Float.valueOf(queryProductBySkuResponse.sellingPrice)) {
                    originalPriceView.setVisibility(View.VISIBLE);
                    new Runnable() {
                        @Override
                        public void run() {
                            animateOriginalPrice(alphaAnimation);
                        }
                    }.run();
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    private void animateSellingPrice(AlphaAnimation animation) {
        // Fades in the selling price.
        sellingPriceView.startAnimation(animation);
    }
    private void animateOriginalPrice(AlphaAnimation animation) {
        // Fades in the original price.
        originalPriceView.startAnimation(animation);
    }

    /**
     * Clears and hides both prices and hides the sold-out label. With isAvailable true,
     * add-to-cart is enabled but only opens a one-button message dialog; with false it is disabled
     * and has no listener. Either way the button stays visible.
     */
    void initLocalSkuPanel(boolean isAvailable) {
        if (sellingPriceView != null) {
            sellingPriceView.setText("");
            sellingPriceView.setVisibility(View.GONE);
        }
        if (originalPriceView != null) {
            originalPriceView.setText("");
            originalPriceView.setVisibility(View.GONE);
        }

        if (addToCartButton != null) {
            if (isAvailable) {
                addToCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is built only while the activity is alive.
                        if (ActivityUtils.isAlive(getActivity())) {
                            new AlertDialog.Builder(getActivity())
                                    .setNoTitle()
                                    .setMessage(R.string.camera_pattern_palette_message)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                });
                addToCartButton.setEnabled(true);
            } else {
                addToCartButton.setOnClickListener(null);
                addToCartButton.setEnabled(false);
            }
            addToCartButton.setVisibility(View.VISIBLE);
        }

        if (soldOutLabel != null) {
            soldOutLabel.setVisibility(View.GONE);
        }
    }

    private void addToCart(String skuItemSetGuid, Long seqId) {
        // Adds the product to the cart with the cart widget's last sequence id.
        FutureUtils.addCallback(NetworkStore.INSTANCE.addProduct(skuItemSetGuid, seqId), new FutureCallback<AddProductResponse>() {
            @Override
            public void onSuccess(AddProductResponse addProductResponse) {
                // A null response does nothing. Otherwise, if the activity passes the permission
                // check, the cart badge is updated from the response's cart id and quantity and a
                // custom toast is shown.
                if (addProductResponse != null) {
                    if (PermissionChecker.forActivity(getActivity()).pass()) {
                        liveCameraView.getShoppingCartWidget().updateCart(addProductResponse.cartId, addProductResponse.totalQuantity);
                        ToastUtils.showCustom(getActivity(), R.layout.layout_camera_pattern_palette_panel);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Failures are only logged; the user sees nothing.
                Log.d("CameraPatternPalettePanel", "", t);
            }
        });
    }

    @Override
    public void refreshPanel() {

    }

    @Override
    protected void registerPanelButtonListener() {
        // The consultation panel button adds the selected product to the cart; see the listener
        // below.
        consultationState.setOnButtonClickListener(new VideoConsultationClickListener());
    }

    @Override
    protected VideoConsultationPanelButtonUnit.Type getButtonType() {
        // The button is shown as add-to-cart only when the host has a shopping cart.
        return cartButtonMode ? VideoConsultationPanelButtonUnit.Type.ADD_TO_CART : VideoConsultationPanelButtonUnit.Type.NONE;
    }

    /**
     * Unlike the purchase bar, this reads the product from the consultation's own SKU products
     * rather than queriedProducts.
     */
    private class VideoConsultationClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            final ShoppingCartWidget shoppingCartWidget = liveCameraView.getShoppingCartWidget();
            // Wearable modes use the selected pattern's SKU, others the selected palette's SKU.
            final String skuGuid = SkuTemplateUtils.isWearable(getBeautyMode()) ?
                    patternAdapter.getSelectedItem().getPattern().getSkuGuid() : paletteAdapter.getSelectedItem().getPalette().getSkuGuid();
            final QueryProductBySkuResponse response = VideoConsultationUtility.getInstance().getSkuProduct(skuGuid);
            // A missing widget or product, or an empty productId, is logged and ignored.
            if (shoppingCartWidget == null) {
                Log.e("CameraPatternPalettePanel", "OnVideoConsultationPanelButtonClick shoppingCartWidget is null");
                return;
            }
            if (response == null || TextUtils.isEmpty(response.productId)) {
                Log.e("CameraPatternPalettePanel", "OnVideoConsultationPanelButtonClick QueryProductBySkuResponse=" + response);
                return;
            }
            // A sold-out product shows a custom toast; otherwise the tryout event is logged and
            // the product is added to the cart and shown.
            if (response.isSoldOut) {
                ToastUtils.showCustom(getActivity(), R.layout.layout_camera_pattern_palette_panel_4);
            } else { // available
                logTryoutEvent(YMK1To1TryoutEvent.Operation.ADD_CART);
                if (response.productId != null) {
                    shoppingCartWidget.addToCart(response.productId);
                    shoppingCartWidget.showProduct(response.productId);
                }
            }
        }
    }

    boolean initRecyclerView() {
        // Returns false; initPatternRecyclerView ignores the result.
        return false;
    }

    boolean hasExtraCampaign() {
        // Returns false, so applyCurrentConfigAsync's shortcut here depends only on skuUnit having
        // no SKU.
        return false;
    }
}

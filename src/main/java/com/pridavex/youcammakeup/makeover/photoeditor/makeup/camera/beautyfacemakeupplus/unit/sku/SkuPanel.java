package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pf.common.utility.PermissionChecker;
import com.pf.ymk.model.YMKFeatures;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuFilter;

/**
 * The panel a SKU unit works for: the screen it opens pages from, the listener told about the
 * SKU buttons (buy, free sample, more info, shop), the palettes it shows and its brands' strip.
 */
public class SkuPanel {
    private final Fragment fragment;
    private final Activity activity;
    private final SkuPanelListener listener;
    private final List<Palette> palettes = new ArrayList<>();

    public SkuPanel(Fragment fragment, SkuPanelListener listener) {
        this.fragment = fragment;
        this.activity = null;
        this.listener = listener != null ? listener : SkuPanelListener.DEFAULT;
    }

    public SkuPanel(Activity activity, SkuPanelListener listener) {
        this.fragment = null;
        this.activity = activity;
        this.listener = listener != null ? listener : SkuPanelListener.DEFAULT;
    }

    public Activity getHostActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    public SkuPanelListener getListener() {
        return listener;
    }

    public void startIntent(Intent intent) {
        Activity host = getHostActivity();
        if (host != null) {
            host.startActivity(intent);
        }
    }

    public List<Palette> getPalettes() {
        return palettes;
    }

    /** The palettes with the given number of colours. */
    public List<Palette> getPalettesByColorCount(SkuFilter filter, int colorCount) {
        List<Palette> list = new ArrayList<>();
        for (Palette palette : palettes) {
            if (palette.getColors().size() == colorCount) {
                list.add(palette);
            }
        }
        return list;
    }

    private String name = "";

    /** The SKU type (feature type) the panel shows. */
    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name == null ? "" : name;
    }

    void setPalettes(List<? extends SkuUnit2.Palette> list) {
        palettes.clear();
        for (SkuUnit2.Palette p : list) {
            palettes.add(p instanceof Palette ? (Palette) p : new Palette(p));
        }
    }

    /**
     * Lists the brands (vendors) of the unit's SKUs, when they are more than one, in the vendor
     * strip of the panel's screen (the screens of the two-brand panels have one): a tapped brand's
     * first SKU becomes the unit's, and the screen hears of the SKU chosen.
     */
    void showVendors(final SkuUnit2 unit) {
        final Map<String, SkuMetadata> skuOfVendor = new LinkedHashMap<>();
        for (SkuMetadata sku : unit.skus) {
            skuOfVendor.putIfAbsent(sku.getVendor(), sku);
        }
        RecyclerView strip = fragment != null && fragment.getView() != null ? fragment.getView().findViewById(R.id.skuVendorStrip) : null;
        if (strip == null || skuOfVendor.size() < 2) {
            return;
        }
        List<SkuInfo2> vendors = new ArrayList<>();
        for (SkuMetadata sku : skuOfVendor.values()) {
            vendors.add(new SkuInfo2(sku));
        }
        final SkuVendorAdapter.Live adapter = new SkuVendorAdapter.Live(getHostActivity(), vendors);
        adapter.setClickListenerForAll(holder -> {
            adapter.setSelectedPosition(holder.getItemPosition());
            unit.setSku(skuOfVendor.get(adapter.getVendorItem(holder.getItemPosition()).getSku().getVendorName()));
            ((SkuUnit2.PositionListener) fragment).onSkuSelected(unit, unit.getPalettes().indexOf(unit.getDefaultPalette()));
            return true;
        });
        adapter.setSelectedPosition(adapter.indexOfVendor(new SkuInfo2(unit.getSku()).getDisplayName()));
        strip.setLayoutManager(new GridLayoutManager(getHostActivity(), adapter.rowCount(), GridLayoutManager.HORIZONTAL, false));
        strip.setAdapter(adapter);
        strip.setVisibility(View.VISIBLE);
    }

    /** What a panel is told about its SKUs; every method has a default that does nothing. */
    public interface SkuPanelListener {
        SkuPanelListener DEFAULT = new DefaultSkuPanelListener();

        default void onOpen() {
        }

        /** The SKU panel of the unit was shown or hidden. */
        default void onPanelVisibilityChanged(SkuUnit2 unit, boolean visible) {
        }

        default void onClose() {
        }

        /** The SKU panel was dismissed. */
        default void onDismiss() {
        }

        default void onSkuGetReady() {
        }

        default void onSkuGetError(Throwable throwable) {
        }

        default void onGetSkusResult() {
        }

        default void onGetSkusFail(Throwable throwable) {
        }

        default void redirectFailEvent(Throwable throwable) {
        }

        default boolean isTopTabVisible() {
            return true;
        }

        default boolean isPatternVisible() {
            return true;
        }

        default void onOpenExtraDownload() {
        }

        default void onPurchase(SkuUnit2.DataHolder<?> holder, YMKFeatures.EventFeature feature) {
        }

        default void onMoreInfo(SkuUnit2.DataHolder<?> holder, YMKFeatures.EventFeature feature) {
        }

        default void onFreeSample(SkuUnit2.DataHolder<?> holder, YMKFeatures.EventFeature feature) {
        }

        default void onPurchaseClicked(SkuUnit2.DataHolder<?> holder, YMKFeatures.EventFeature feature) {
            onPurchase(holder, feature);
        }

        default void onMoreInfoClicked(SkuUnit2.DataHolder<?> holder, YMKFeatures.EventFeature feature) {
            onMoreInfo(holder, feature);
        }

        default void onFreeSampleClicked(SkuUnit2.DataHolder<?> holder, YMKFeatures.EventFeature feature) {
            onFreeSample(holder, feature);
        }

        default void onShopClicked(SkuUnit2.DataHolder<?> holder, YMKFeatures.EventFeature feature) {
            onPurchase(holder, feature);
        }
    }

    /** The same listener under its short name. */
    public interface Listener extends SkuPanelListener {
    }

    public static class DefaultSkuPanelListener implements Listener {
    }

    /** A palette shown by the panel. */
    public static class Palette extends SkuUnit2.Palette {
        public Palette(SkuMetadata sku, String guid) {
            super(sku, guid);
        }

        Palette(SkuUnit2.Palette palette) {
            super(palette.getSku(), palette.getGuid());
        }
    }

    /** A pattern shown by the panel. */
    public static class Pattern extends SkuUnit2.Pattern2 {
        public Pattern(SkuMetadata sku, String guid) {
            super(sku, guid);
        }
    }

    /** A SKU in the panel's SKU list. */
    /** One SKU of the panel's list: its name, its icon (url) and whether it is the one in use. */
    public static class SkuItem implements ItemAdapter.AdapterItem {
        public final SkuMetadata metadata;
        public final String title;
        public final String subtitle;
        public final boolean primary;

        public SkuItem(SkuMetadata sku) {
            this(sku, sku.getDisplayName(), sku.getIconId(), false);
        }

        public SkuItem(SkuMetadata sku, String title, String iconUrl, boolean primary) {
            this.metadata = sku;
            this.title = title;
            this.subtitle = iconUrl;
            this.primary = primary;
        }

        public SkuMetadata getSku() {
            return metadata;
        }
    }

    /** Pulses a view (grows and shrinks) to draw the eye, while the screen is alive. */
    public static class PulseAnimator {
        private final View view;
        private final PermissionChecker checker;

        public PulseAnimator(View view, PermissionChecker checker) {
            this.view = view;
            this.checker = checker;
        }

        public void start() {
            if (view == null || !checker.pass()) {
                return;
            }
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.15f, 1f);
            scaleX.setRepeatCount(2);
            scaleX.setRepeatMode(ValueAnimator.RESTART);
            scaleX.setDuration(600L);
            scaleX.addUpdateListener(a -> view.setScaleY(view.getScaleX()));
            scaleX.start();
        }
    }
}

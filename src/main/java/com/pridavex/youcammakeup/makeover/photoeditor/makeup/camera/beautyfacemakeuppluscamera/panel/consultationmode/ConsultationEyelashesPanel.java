/*
 * Drives the consultation eyelashes panel using one palette list, eyelashAdapter, with no pattern
 * list; the pattern and secondary-recycler getters return null. createFilter pairs the selected
 * palette guid with the sku controller's default pattern and the primary color, or resets the
 * effect when there is no color. refreshFilter rebuilds the adapter, restores selections, applies
 * the sku selection and resubscribes the filter. Color taps and flings go through onItemChosen,
 * which updates the selection, sku, accessibility order and filter. A tap on the none item selects
 * it and resets the panel.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccessibilityUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraPatternPalettePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupPanel;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

public final class ConsultationEyelashesPanel extends MultiBrandBasePanel {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.panel_live_eyelashes, container, false);

        return rootView;
    }

    @Override
    public BeautyMode getBeautyMode() {
            return BeautyMode.EYE_LASHES;

    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        CLMakeupLiveFilter filter = liveCameraView.getMakeupCtrl().getFilterHolder().getLiveFilter();

        if (filter != null && isItemEnabled()) {
            // get selected pattern and palette
            final String paletteName = eyelashAdapter.getSelectedItem().getGuid();
            // The pattern guid always comes from the sku controller's default pattern, since this
            // panel has no pattern selection.
            final SkuUnit2.Pattern2 defaultPattern = skuController.getDefaultPattern();

            YMKPrimitiveData.PrimitiveColor currentColor = getPrimaryColor(skuController, getBeautyMode(), eyelashAdapter);

            // With no primary color, the effect for this mode is reset and null is returned
            // instead of the filter.
            if (currentColor == null) {
                CameraBasePanel.resetEffect(liveCameraView, getBeautyMode());

                return null;
            }

            final String patternName = defaultPattern.getPatternGuid();

            ApplyEffectCtrl.EffectBuilder builder =
                    // set apply effect builder
                    liveCameraView.getMakeupCtrl().getEffectCtrl()
                            .newEffect(getBeautyMode())
                            .setPatternGuid(patternName)
                            .setPaletteGuid(paletteName)
                            .setColors(Collections.singletonList(currentColor));
            // The saved color setting comes from the single color placed on the builder. The built
            // effect carries no color mapping.
            PanelDataCenter.saveColorSetting(getBeautyMode(), builder.getColorSetting(0));

            ApplyEffectCtrl.ApplyEffectResult effect = builder.build();

            try {
                // get() blocks until the effect has been applied. Interruption or failure is
                // logged and returns null.
                liveCameraView.getMakeupCtrl().applyEffect(effect).get();
            } catch (InterruptedException | ExecutionException e) {
                Log.e("MultiBrandEyelashesPanel", "", e);
                return null;
            }
        } else {
            return null;
        }

        return filter;
    }

    @Override
    protected void setupIcons() {
        super.setupIcons();
        // Palette views are created here so that eyelashRecycler and eyelashAdapter are set before
        // refresh or selection code uses them.
        initPaletteViews();
    }

    @Override
    protected void refreshFilter() {
        // Order matters: refreshIfAvailable replaces and rebinds the adapter before selections are
        // restored and the sku selection is read from it. The filter is subscribed last.
        refreshIfAvailable();
        refreshSelections();
        if (eyelashAdapter != null) {
            applySkuSelection(eyelashAdapter.getSelectedItem().getPalette());
        }
        subscribeFilter();
    }

    @Override
    public ItemSubType getSubType() {
        return ItemSubType.EYELASHES;
    }

    private void refreshIfAvailable() {
        // Each call swaps in a fresh adapter instance, so the sku binding, items and both click
        // listeners are set again on it before it is attached to the recycler.
        initPaletteViews();
        new SkuUnit(skuController.getPanel()).bindWidget(eyelashAdapter);

        eyelashAdapter.setItems(skuController.getPalettes());

        eyelashAdapter.setClickListener(LiveEyelashesPaletteAdapter.ViewType.COLOR.ordinal(), colorListener);

        eyelashAdapter.setClickListener(LiveEyelashesPaletteAdapter.ViewType.NONE.ordinal(), noneListener);

        eyelashRecycler.setAdapter(eyelashAdapter);
    }

    /**
     * Stays null until initPaletteViews runs from setupIcons or refreshIfAvailable.
     */
    private RecyclerView eyelashRecycler;
    private LiveEyelashesPaletteAdapter eyelashAdapter;

    private void initPaletteViews() {
        eyelashRecycler = getRecyclerView();
        // The cast holds because createSecondaryAdapter returns a LiveEyelashesPaletteAdapter.
        eyelashAdapter = (LiveEyelashesPaletteAdapter) createSecondaryAdapter();
    }

    /**
     * Handles taps on color rows: it marks the choice as user-made, chooses the tapped position
     * and always returns true.
     */
    private final SelectableAdapter.Trigger colorListener = new SelectableAdapter.Trigger() {
        @Override
        public boolean onTrigger(SelectableAdapter.ViewHolder viewHolder) {
            LiveMakeupBaseFragment.markUserSelectedOnly();
            onItemChosen(viewHolder.getItemPosition());
            return true;
        }
    };

    /**
     * Handles taps on the none row: it selects the row and gives it accessibility focus, then
     * resets the panel. It skips onItemChosen, so the sku controller is not changed.
     */
    private final SelectableAdapter.Trigger noneListener = new SelectableAdapter.Trigger() {
        @Override
        public boolean onTrigger(SelectableAdapter.ViewHolder h) {
            LiveMakeupBaseFragment.markUserSelectedOnly();
            eyelashAdapter.setSelectedPosition(h.getItemPosition());
            eyelashAdapter.setAccessibilityFocusPosition(eyelashAdapter.getSelectedPosition());
            resetPanel();
            return true;
        }
    };

    @Override
    protected void onItemChosen(int position) {
        // The selection and its accessibility focus are updated first, and the scroll waits until
        // the recycler is ready.
        eyelashAdapter.setSelectedPosition(position);
        eyelashAdapter.setAccessibilityFocusPosition(position);
        RecyclerScrollUnit.scrollToPositionWhenReady(eyelashRecycler, position);

        // The sku comes from the newly selected item, and the palette is enabled before its sku
        // selection is applied.
        skuController.setSku(eyelashAdapter.getSelectedItem().getSku());
        skuController.isPaletteEnabled(true);
        applySkuSelection(eyelashAdapter.getSelectedItem().getPalette());

        // The accessibility order depends on the new selection through hasBrandSku. The filter is
        // subscribed last, so it sees the updated sku.
        setAccessibilityOrder(getActivity());
        subscribeFilter();
    }

    @Override
    protected SwatchListAdapter<?, ?> getPrimaryAdapter() {
        return eyelashAdapter;
    }

    @Override
    protected SwatchListAdapter<?,?> createSecondaryAdapter() {
        return new LiveEyelashesPaletteAdapter(getActivity());
    }

    /**
     * Returns null because this panel has neither a pattern adapter nor a separate palette
     * recycler.
     */
    @Override
    protected MultiBrandPatternAdapter createAdapter(RecyclerView view) {
        return null;
    }

    @Override
    protected MultiBrandPatternAdapter getSecondaryAdapter() {
        return null;
    }

    @Override
    protected RecyclerView getPaletteRecycler() {
        return null;
    }

    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        SwatchListAdapter<?,?> adapter = getPrimaryAdapter();

        // Flings are ignored with no adapter, an empty list, or while the makeup controller is
        // busy.
        if (adapter == null ||
                adapter.getItemCount() == 0 ||
                LiveMakeupCtrl.isBusy()) {
            return;
        }

        int prevSelectedIndex = adapter.getSelectedPosition();
        // The target comes from the direction, the item count and the current position. The
        // recycler scrolls there before the item is chosen.
        int selectedIndex =
                CameraPatternPalettePanel.getFlingTarget(direction, 1, adapter.getItemCount(), prevSelectedIndex);

        RecyclerScrollUnit.scrollToPosition(getRecyclerView(), selectedIndex);
        onItemChosen(selectedIndex);
    }

    @Override
    protected void setCurrentPosition(int position) {
    }

    @Override
    protected DataEditCenter.EffectLevel createEditCenter() {
        return LiveMakeupPanel.getEyelashesLevel();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuListener;
    }

    /**
     * Sends a fake eyelashes feature page-view event when the sku panel is dismissed.
     */
    SkuPanel.SkuPanelListener skuListener = new MultiBrandBasePanel.PanelListener() {
        @Override
        public void onDismiss() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FakeEyelashes).send();
        }
    };

    @Override
    protected boolean hasSkuData() {
        return true;
    }

    @Override
    public void setAccessibilityOrder(Activity activity) {
        // The traversal order is set only when every permission check passes; otherwise it is left
        // unchanged.
        boolean hasAllPermissions = PermissionChecker.of(activity).pass();
        if (hasAllPermissions) {
            View btnReturn = activity.findViewById(R.id.leftTopBackBtn);
            View btnApplySKU = activity.findViewById(R.id.applyCloseBtn);
            View btnShowSKUDetail = activity.findViewById(R.id.applyShowDetailBtn);
            View btnRetakeSticker = activity.findViewById(R.id.retakeStickerBtn);
            View btnSticker = activity.findViewById(R.id.stickerBtn);
            View btnType = activity.findViewById(R.id.typeBtn);
            View btnTypeTitle = activity.findViewById(R.id.typeName);

            AccessibilityUtils.setTraversalAfter(btnReturn, R.id.applyShowDetailBtn);
            AccessibilityUtils.setTraversalAfter(btnShowSKUDetail, R.id.applyCloseBtn);
            // The apply-close button follows consultation view 3 when the selection has a brand
            // sku, and the plain consultation view otherwise.
            AccessibilityUtils.setTraversalAfter(btnApplySKU, hasBrandSku() ? R.id.mascara_consultation_panel_view_3 : R.id.mascara_consultation_panel_view);
            AccessibilityUtils.setTraversalAfter(btnRetakeSticker, R.id.stickerBtn);
            AccessibilityUtils.setTraversalAfter(btnSticker, R.id.typeBtn);
            AccessibilityUtils.setTraversalAfter(btnType, R.id.mascara_consultation_panel_view_2);
            AccessibilityUtils.setTraversalAfter(btnTypeTitle, R.id.clone);
        }
    }

    boolean hasBrandSku() {
        // A null adapter counts as no selection, shown as -1.
        int selectedIndex = eyelashAdapter != null ? eyelashAdapter.getSelectedPosition() : -1;
        if (selectedIndex != -1) {
            String initSkuName = skuController.getSku().getVendor();
            String initPalName = eyelashAdapter.getSelectedItem().getSkuItem().getVendor();
            // True only when the sku vendor is non-empty and not "Perfect" and the palette's sku
            // vendor is non-empty. Example: vendor "Perfect" gives false, and an empty palette
            // vendor also gives false.
            return !"Perfect".equals(initSkuName) && !TextUtils.isEmpty(initSkuName) && !TextUtils.isEmpty(initPalName);
        }
        return false;
    }
}

/*
 * Backs the live-camera mascara panel in consultation mode, which has one palette list and no
 * pattern list. setupIcons and refreshIfAvailable both call initViews, which swaps in a new
 * palette adapter bound to the panel's recycler. A refresh reloads the controller's palettes and
 * wires separate click handlers for colour entries and the "none" entry. Choosing a colour updates
 * the adapter, the SKU controller and the accessibility focus order before subscribing the filter.
 * createFilter builds a one-colour effect, using the SKU name as pattern GUID, and waits for it to
 * be applied.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccessibilityUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.PaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

public final class MascaraConsultationPanel extends MultiBrandBasePanel {
    /**
     * Both fields are reassigned by every initViews call, so each refresh works on a fresh adapter
     * instance.
     */
    private RecyclerView recyclerView6;
    private MultiBrandPaletteAdapter.LivePaletteAdapter paletteAdapter;

    @Override
    protected void setupIcons() {
        // The base setup runs first, then initViews, so the adapter field exists before any
        // refresh or selection reads it.
        super.setupIcons();
        initViews();
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_LASHES;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        CLMakeupLiveFilter clFilter = liveCameraView.getEffectCtrl().getRenderer().getLiveFilter();

        // Without a live filter or an enabled item, no effect is built and null is returned.
        if (clFilter == null || !isItemEnabled()) {
            return null;
        }

        PaletteAdapter.PaletteItem paletteItem =
                (PaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem();
        String paletteName = paletteItem.getPaletteGuid();

        // The SKU's name is used as the pattern GUID further down, in place of a pattern list
        // selection.
        SkuMetadata sku = skuController.getSku();

        final BeautyMode bt = getBeautyMode();

        // Mascara takes a single primary colour. If it is null, the live view resets to the bare
        // mode and null is returned.
        final YMKPrimitiveData.PrimitiveColor pc =
                getPrimaryColor(skuController, bt, paletteAdapter);

        if (pc == null) {
            CameraBasePanel.applyMode(liveCameraView, getBeautyMode());
            return null;
        }


        final ApplyEffectCtrl.EffectBuilder b =
                liveCameraView
                        .getEffectCtrl()
                        .newEffectBuilder()
                        .setBeautyMode(bt)
                        .setPatternGuid(sku.getName())
                        .setPaletteGuid(paletteName)
                        .setColors(Collections.singletonList(pc));

        // The builder's first setting is stored under the mascara mode before build.
        PanelDataCenter.updateSetting(getBeautyMode(), b.getSetting(0));

        final ApplyEffectCtrl.ApplyEffectResult ar = b.build();

        try {
            // Blocks until the effect is applied. If it is interrupted or fails, the error is
            // logged and null is returned.
            liveCameraView.getEffectCtrl().applyEffect(ar).get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e("MultiBrandMascaraPanel", "", e);
            return null;
        }

        return clFilter;
    }

    @Override
    protected void refreshFilter() {
        // The order matters. The adapter is rebuilt and reloaded first, selections are restored
        // next, and only then is the selected item's palette applied and the filter subscribed.
        refreshIfAvailable();
        refreshSelections();
        applySkuSelection(((PaletteAdapter.PaletteItem) this.paletteAdapter.getSelectedItem()).getSkuPalette());

        this.subscribeFilter();
    }

    @Override
    public ItemSubType getSubType() {
        return ItemSubType.MASCARA;
    }

    /**
     * The panel's single list uses getRecyclerView, so there is no separate palette recycler,
     * secondary adapter or pattern adapter here.
     */
    @Override
    protected RecyclerView getPaletteRecycler() {
        return null;
    }

    @Override
    protected PaletteAdapter<?, ?> getPrimaryAdapter() { return this.paletteAdapter; }

    @Override
    protected MultiBrandPatternAdapter getSecondaryAdapter() { return null; }

    @Override
    protected void onItemChosen(int position) {
        // The adapter's selection is set and redrawn, and the list scrolls to it once the recycler
        // is ready.
        this.paletteAdapter.setSelectedPosition(position);
        this.paletteAdapter.refreshItem(position);
        RecyclerScrollUnit.scrollToPositionWhenReady(this.recyclerView6, position);

        PaletteAdapter.PaletteItem paletteItem = (PaletteAdapter.PaletteItem)this.paletteAdapter.getSelectedItem();
        // The controller gets the chosen palette before isPaletteEnabled(true) is called and the
        // filter is subscribed, so createFilter sees the new choice.
        skuController.setPalette(paletteItem.getSkuPalette());

        skuController.isPaletteEnabled(true);

        PaletteAdapter.PaletteItem selectedItem = (PaletteAdapter.PaletteItem)this.paletteAdapter.getSelectedItem();

        this.applySkuSelection(selectedItem.getSkuPalette());
        // The focus order is recomputed because hasSelectedSku, which picks one focus target,
        // depends on the new selection.
        this.setAccessibilityOrder(this.getActivity());

        this.subscribeFilter();
    }

    @Override
    protected MultiBrandPatternAdapter createAdapter(RecyclerView recyclerView) {
        return null;
    }

    /**
     * A no-op, since the current position lives only in the palette adapter.
     */
    @Override
    protected void setCurrentPosition(int position) {}

    /**
     * initViews casts this result to LivePaletteAdapter, so it has to stay that type. The MASCARA
     * feature mode is passed to it.
     */
    @Override
    protected PaletteAdapter<?, ?> createSecondaryAdapter() { return new MultiBrandPaletteAdapter.LivePaletteAdapter(this.getActivity(), SkuBeautyMode.FeatureMode.MASCARA);
    }

    private void refreshIfAvailable() {
        initViews();

        // The adapter is bound to the SKU panel widget before the controller's palettes are loaded
        // into it.
        new SkuUnit(skuController.getPanel()).bindWidget(paletteAdapter);
        paletteAdapter.setItems(skuController.getPalettes());

        // Handlers are keyed by view-type ordinal. Colour entries mark the choice as user-made and
        // hand the position to onItemChosen.
        paletteAdapter.setClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(),
                (new SelectableAdapter.Trigger() {
                    @Override
                    public boolean onTrigger(SelectableAdapter.ViewHolder vh) {
                        LiveMakeupBaseFragment.markUserSelectedOnly();

                        MascaraConsultationPanel.this.onItemChosen(vh.getItemPosition());
                        return true;
                    }
                }));
        // The "none" entry only selects and redraws itself and calls resetPanel. Neither the
        // controller palette nor the filter subscription is touched.
        paletteAdapter.setClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(),
                (new SelectableAdapter.Trigger() {
                    @Override
                    public boolean onTrigger(SelectableAdapter.ViewHolder vh) {
                        LiveMakeupBaseFragment.markUserSelectedOnly();

                        paletteAdapter.setSelectedPosition(vh.getItemPosition());
                        paletteAdapter.refreshItem(paletteAdapter.getSelectedPosition());
                        resetPanel();

                        return true;
                    }
                }));

        // The adapter is attached last, after its items and both click handlers are in place.
        recyclerView6.setAdapter(paletteAdapter);
    }

    private void initViews() {
        this.recyclerView6 = this.getRecyclerView();

        /** Load Palette adapter */
        this.paletteAdapter = (MultiBrandPaletteAdapter.LivePaletteAdapter)this.createSecondaryAdapter();
    }

    @Override
    protected DataEditCenter.EffectLevel createEditCenter() {
        return LiveMakeupState.mascaraLevel();
    }

    /**
     * Returned by getSkuListener. It logs an Eyelashes feature-room page view when the SKU panel
     * is dismissed.
     */
    SkuPanel.SkuPanelListener listener = new PanelListener() {
        @Override
        public void onDismiss() {
            /** Log Panel View */
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyelashes).send();
        }
    };

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() { return listener;  }

    @Override
    protected boolean hasSkuData() { return true; }

    boolean hasSelectedSku() {
        // A missing adapter is treated like no selection, as position -1, which returns false.
        int sel = paletteAdapter != null ? paletteAdapter.getSelectedPosition() : -1;

        if(-1 == sel)
            return false;

        // True only when the current SKU name is non-empty and not "Perfect", and the selected
        // item's SKU name is non-empty. For example, position 2 with SKU "Perfect" gives false.
        String sku = skuController.getCurrentSkuItem().getName();
        String paletteName = ((PaletteAdapter.PaletteItem) paletteAdapter.getSelectedItem()).getSkuItem().getName();

        return !"Perfect".equals(sku) && !TextUtils.isEmpty(sku) && !TextUtils.isEmpty(paletteName);
    }

    @Override
    public void setAccessibilityOrder(Activity act) {
        // If the permission check fails, the focus links are left as they were.
        if (!PermissionChecker.of(act).pass()) {
            return;
        }

        View firstView = act.findViewById(R.id.live_camera_ctrl_view);
        View secondView = act.findViewById(R.id.secondView);
        View thirdView = act.findViewById(R.id.thirdView);
        View fourthView = act.findViewById(R.id.fourthView);
        View fifthView = act.findViewById(R.id.fifthView);
        View sixthView = act.findViewById(R.id.sixthView);
        View seventhView = act.findViewById(R.id.seventhView);

        // Links the panel controls into one accessibility traversal order.
        AccessibilityUtils.setNextFocus(firstView, R.id.thirdView);
        AccessibilityUtils.setNextFocus(thirdView, R.id.secondView);
        // The second view's next target depends on whether a SKU is selected: view_3 when one is,
        // the base panel view otherwise.
        AccessibilityUtils.setNextFocus(secondView, hasSelectedSku() ? R.id.mascara_consultation_panel_view_3 : R.id.mascara_consultation_panel_view);
        // A separate chain runs from the fourth view to the fifth and sixth, then on to panel
        // view_2. The seventh view leads to the pattern recycler.
        AccessibilityUtils.setNextFocus(fourthView, R.id.fifthView);
        AccessibilityUtils.setNextFocus(fifthView, R.id.sixthView);
        AccessibilityUtils.setNextFocus(sixthView, R.id.mascara_consultation_panel_view_2);
        AccessibilityUtils.setNextFocus(seventhView, R.id.patternRecyclerView);
    }
}

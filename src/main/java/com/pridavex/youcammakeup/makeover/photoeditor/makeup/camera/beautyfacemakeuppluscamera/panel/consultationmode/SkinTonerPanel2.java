/*
 * Drives the skin-toner panel in the live camera: SKU palettes are listed in a recycler, and the
 * selected palette's primary colour becomes a single-colour skin-toner effect on the live filter.
 * refreshFilter recreates and fills the adapter through bindPanel, wires the colour and "none"
 * triggers, then reapplies any existing selection. A colour tap goes through onItemChosen, which
 * applies the palette, re-subscribes the filter and rebuilds the accessibility links. There are no
 * seek bars, and a tap leaves the SKU controller's SKU as it is. showSaveButton decides which
 * control the swatch list is linked to for accessibility.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccessibilityUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.concurrent.ExecutionException;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public final class SkinTonerPanel2 extends MultiBrandBasePanel {
    /**
     * Built once per panel instance with this panel as the enclosing instance, and returned
     * unchanged by getSkuPanelListener.
     */
    SkuPanel.SkuPanelListener skuPanelListener = new SkinTonerPanelListener(SkinTonerPanel2.this);

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.SKIN_TONER;
    }

    @Nullable
    @Override
    protected CLMakeupLiveFilter createFilter(){
        CLMakeupLiveFilter filter = liveCameraView.getController().getLiveFilterHolder().getFilter();
        // Returns null without applying anything when there is no live filter yet or the item is
        // disabled.
        if (filter == null || !isItemEnabled()) {
            return null;
        }
        // Here the GUID comes from the selected item's palette rather than from the item itself,
        // so an item must be selected.
        String skuGuid = adapter.getSelectedItem().getPalette().getSkuGuid();

        YMKPrimitiveData.PrimitiveColor color = getPrimaryColor(skuController, getBeautyMode(), adapter);
        // When the current SKU has no primary colour, the camera is put back into plain skin-toner
        // mode and no filter is returned.
        if (color == null) {
            CameraBasePanel.applyMode(liveCameraView, getBeautyMode());
            return null;
        }
        // Only the single primary colour is passed; this mode has no intensity or shine input.
        ApplyEffectCtrl.EffectBuilder effectBuilder = liveCameraView.getController().newEffectBuilder()
                .setBeautyMode(getBeautyMode())
                .setSource("")
                .setSkuGuid(skuGuid)
                .setColors(Collections.singletonList(color));

        // Stores the effect's first layer in PanelDataCenter under SKIN_TONER before build is
        // called.
        PanelDataCenter.setEffect(getBeautyMode(), effectBuilder.getLayer(0));

        ApplyEffectCtrl.ApplyEffectResult applyEffectResult = effectBuilder.build();
        try {
            // Waits for the apply to finish; on interruption or failure the error is logged and
            // null is returned instead of the filter.
            liveCameraView.getController().applyEffect(applyEffectResult).get();
            return filter;
        } catch (InterruptedException | ExecutionException e) {
            Log.e("MultiBrandFoundationPanel", "", e);
            return null;
        }
    }

    @Override
    protected void setupIcons() {
        super.setupIcons();
        // Creates the adapter during icon setup so that getPrimaryAdapter has one before the first
        // refreshFilter.
        initViews();
    }

    @Override
    protected SwatchListAdapter<?, ?> getPrimaryAdapter() {
        return adapter;
    }

    @Override
    protected SwatchListAdapter<?, ?> createSecondaryAdapter() {
        // Generic palette adapter set to skin-tone feature mode.
        return new MultiBrandPaletteAdapter.LivePaletteAdapter(getActivity(), SkuBeautyMode.FeatureMode.SKIN_TONE);
    }

    @Override
    protected DataEditCenter.EffectLevel createEditCenter() {
        return LiveMakeupState.getSkinTonerLevel();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuPanelListener;
    }

    /**
     * Replaced on every initViews call, both in setupIcons and in each bindPanel.
     */
    protected SwatchListAdapter<?, ?> adapter;
    private RecyclerView recyclerView4;

    private void initViews() {
        recyclerView4 = getRecyclerView();
        adapter = createSecondaryAdapter();
    }

    @Override
    protected void refreshFilter() {
        // With no seek bars to prepare, binding comes first; the selection is then restored, and a
        // position of -1 skips the apply and the subscription.
        bindPanel();
        refreshSelections();
        if (adapter.getSelectedPosition() != -1) {
            applySkuSelection(adapter.getSelectedItem().getPalette());
            subscribeFilter();
        }
    }

    private void bindPanel() {
        // Recreates the adapter, then binds it to the SKU panel, fills it and attaches it before
        // the triggers are registered on this new instance.
        initViews();
        new SkuUnit(skuController.getPanel())
                .bindWidget(adapter);
        adapter.setItems(skuController.getPalettes());
        recyclerView4.setAdapter(adapter);
        registerTriggers();
    }

    private void registerTriggers() {
        adapter.setClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder viewHolder) {
                LiveMakeupBaseFragment.markUserSelectedOnly();
                onItemChosen(viewHolder.getAdapterPosition());
                return true;
            }
        });
        adapter.setClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder viewHolder) {
                LiveMakeupBaseFragment.markUserSelectedOnly();
                // Besides selecting the "none" cell, moves accessibility focus to it before the
                // panel is reset.
                adapter.setSelectedPosition(viewHolder.getAdapterPosition());
                adapter.setAccessibilityFocusPosition(adapter.getSelectedPosition());
                resetPanel();
                return true;
            }
        });
    }

    @Override
    protected boolean hasSkuData() {
        return true;
    }

    @Override
    protected void onItemChosen(int position) {
        // Selection and accessibility focus move together, so screen readers land on the chosen
        // swatch.
        adapter.setSelectedPosition(position);
        adapter.setAccessibilityFocusPosition(position);
        RecyclerScrollUnit.scrollToPositionWhenReady(recyclerView4, position);
        applySkuSelection(adapter.getSelectedItem().getPalette());
        // The filter is re-subscribed right away, since there are no seek bars to sync and no SKU
        // change on the controller.
        subscribeFilter();

        // Accessibility links are rebuilt after each choice because showSaveButton depends on the
        // new selection.
        setAccessibilityOrder(getActivity());

    }

    @Override
    public void setAccessibilityOrder(Activity activity) {
        // All lookups and links are skipped unless the permission check passes.
        if(PermissionChecker.check(activity).pass()){
            View palette = activity.findViewById(R.id.fragment_category_palette_expandable_recycler);
            View swatch = activity.findViewById(R.id.fragment_sku_swatch_recycler);
            View cancel = activity.findViewById(R.id.closePanelButton);
            View fitness = activity.findViewById(R.id.setting_open_dot_indicator);
            View fitnessMesage = activity.findViewById(R.id.skin_analysis_widget_layout);
            View live = activity.findViewById(R.id.adjustPanelContainer);
            View gesture = activity.findViewById(R.id.gesture_info_button);


            // Each found view is passed to setLabelFor with the id of another control; for
            // example, the palette list is paired with the close button, and the close button with
            // the swatch list.
            AccessibilityUtils.setLabelFor(palette, R.id.closePanelButton);
            AccessibilityUtils.setLabelFor(cancel, R.id.fragment_sku_swatch_recycler);
            // The swatch list is paired with the save button when showSaveButton returns true, and
            // with the reset-to-none button otherwise.
            AccessibilityUtils.setLabelFor(swatch, showSaveButton() ? R.id.savePanelButton : R.id.reset_to_none_button);
            AccessibilityUtils.setLabelFor(fitness, R.id.skin_analysis_widget_layout);
            AccessibilityUtils.setLabelFor(fitnessMesage, R.id.adjustPanelContainer);
            AccessibilityUtils.setLabelFor(live, R.id.livemakeup_col);
            AccessibilityUtils.setLabelFor(gesture, R.id.patternRecyclerView);
        }
    }

    @Override
    protected RecyclerView getPaletteRecycler() {
        return null;
    }

    @Override
    protected MultiBrandPatternAdapter getSecondaryAdapter() {
        return null;
    }

    @Override
    protected MultiBrandPatternAdapter createAdapter(RecyclerView recycler) {
        return null;
    }

    @Override
    protected void setCurrentPosition(int position) {
    }

    boolean showSaveButton() {
        // A missing adapter is treated like no selection (-1), and both return false.
        int positionOfSelectedItem = adapter != null ? adapter.getSelectedPosition() : -1;

        if (positionOfSelectedItem == -1) {
            return false;
        }

        // The controller's current SKU name is checked against "Perfect" and for emptiness; the
        // selected palette's SKU name is only checked for emptiness.
        String currentSkuName = skuController.getSku().getName();
        String selectSkuName = adapter.getSelectedItem().getPalette().getSku().getName();

        // Worked cases: a current SKU named "Perfect" gives false, an empty current or selected
        // name gives false, and any other pair of non-empty names gives true.
        if ("Perfect".equals(currentSkuName)
                || TextUtils.isEmpty(currentSkuName)
                || TextUtils.isEmpty(selectSkuName)) {
            return false;
        }

        return true;
    }

}

/*
 * Drives the live lipstick panel. A pattern selector (skuSelection) picks the lipstick type, and
 * the adapter lists its colors. applyEffect combines the selected color and pattern into a camera
 * effect. Fling and reset do nothing here. getSelectedPatternPosition and getCurrentPosition
 * rebuild both selections from the CameraSession's stored color and pattern id.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;

public final class LipstickPanel2 extends LiveColorPanel {
    /**
     * Sends the lip color feature page view each time the SKU panel is shown.
     */
    SkuPanel.SkuPanelListener skuListener = new LivePanelEventListener() {
        @Override
        public void onPanelShown() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.LipColor).send();
        }
    };

    @Override
    int getLayoutResId() {
        return R.layout.camera_subpanel_lipstick_effect_2;
    }

    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        // disable fling
    }

    @Override
    public void onReset() {

    }

    @Override
    void onPatternSelected(int position) {
        ((LipstickAdapter)adapter).setLipstickType(YMKPrimitiveData.LipstickType.fromPosition(position));
        adapter.setSelectedPosition(YMKPrimitiveData.LipstickType.fromPosition(position).getDefaultColorPosition());
        adapter.notifyDataSetChanged();
    }


    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.LIP_STICK;
    }
    @Override
    int getSelectedPatternPosition() {
        // With no stored color and the adapter on position 0, the GLOSS ordinal is returned and
        // used directly as a pattern position.
        if (CameraSession.getInstance().getPrimitiveColor(getBeautyMode()) == null
                && adapter.getSelectedPosition() == 0) {
            return YMKPrimitiveData.LipstickType.GLOSS.ordinal();
        }

        String patchId = CameraSession.getInstance().getPatternId(getBeautyMode());

        // Without a stored pattern id, this fixed id is searched for instead.
        if (patchId == null) {
            patchId = "patten_lipstick_03";
        }

        // Finds the selection item whose itemId equals the pattern id; if none matches, the
        // parent's choice is used.
        for (int i = 0; i < skuSelection.getCount(); i++) {
            if (skuSelection.getSelectionItem(i) != null && skuSelection.getSelectionItem(i).itemId.equals(patchId)){
                return i;
            }
        }

        return super.getSelectedPatternPosition();
    }


    @Override
    ColorPanelAdapter createAdapter() {
        return new LipstickAdapter(getActivity(), getBeautyMode());
    }

    @Override
    int getCurrentPosition() {
        YMKPrimitiveData.PrimitiveColor currentColor = CameraSession.getInstance().getPrimitiveColor(getBeautyMode());

        if (currentColor == null) {
            return super.getCurrentPosition();
        }

        // Finds the first adapter position whose color equals the session's stored color; if none
        // matches, the parent's position is used.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getColor(i) != null && adapter.getColor(i).equals(currentColor)) {
                return i;
            }
        }

        return super.getCurrentPosition();
    }

    @Override
    void applyEffect() {
        int position = adapter.getSelectedPosition();
        YMKPrimitiveData.PrimitiveColor primitiveColor = adapter.getColor(position);
        YMKPrimitiveData.PrimitiveColor currentColor = CameraSession.getInstance().getPrimitiveColor(getBeautyMode());

        // Reuses the session's equal instance, so the intensity set below is written to it.
        if (currentColor != null && currentColor.equals(primitiveColor)) {
            primitiveColor = currentColor;
        }

        if (primitiveColor == null) {
            clearEffect();
            return;
        }

        int patchSelectedPostion = skuSelection.getSelectedPosition();
        ColorSelectionItem patternItem = skuSelection.getSelectionItem(patchSelectedPostion);

        // An intensity of 0 or less is replaced by the lipstick default; a positive one is kept.
        primitiveColor.setIntensity(primitiveColor.getIntensity() > 0 ? primitiveColor.getIntensity() : CameraSession.getDefaultIntensity(BeautyMode.LIP_STICK));
        // The pattern item's itemId serves as both the request's pattern id and the builder's SKU
        // guid, and may be null.
        String groupId = patternItem != null ? patternItem.itemId : null;
        String colorId = adapter.getCategoryId(position);

        ApplyEffectCtrl.ApplyEffectRequest request = new ApplyEffectCtrl.ApplyEffectRequest.Builder()
                .setBeautyMode(getBeautyMode())
                .setPaletteId(colorId)
                .setPatternId(groupId)
                .build();

        ApplyEffectCtrl.EffectBuilder builder = applyEffectCtrl.createBuilder(getBeautyMode())
                .setSkuGuid(groupId)
                .setPaletteId(colorId)
                .setColors(Collections.singletonList(primitiveColor))
                .setEffectSetting(PanelDataCenter.getEffectSetting(request));

        // The effect is recorded as the current lipstick effect in PanelDataCenter before being
        // applied.
        PanelDataCenter.setCurrentEffect(getBeautyMode(), builder.buildEffect(0));

        final ApplyEffectCtrl.ApplyEffectResult applyEffectResult = builder.build();

        FutureUtils.addCallback(liveCameraView.getEffectCtrl().apply(applyEffectResult), callback, CallingThread.ANY);
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuListener;
    }

    @Override
    DataEditCenter.EffectLevel getEditFeature() {
        return LiveMakeupState.getLipstickLevel();
    }
}

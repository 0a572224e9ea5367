package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureUtils;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;

/**
 * Live color panel for when no SKU of its mode is loaded: built-in patterns and colors.
 */
abstract class BuiltInColorPanel extends LiveColorPanel {
    private final SkuPanel.SkuPanelListener skuListener = new LivePanelEventListener() {
        @Override
        public void onShown() {
            new LiveCamFeatureRoomPageView(getEventFeature()).send();
        }
    };

    /** The feature that the panel's page view is logged under. */
    abstract YMKFeatures.EventFeature getEventFeature();

    @Override
    ColorPanelAdapter createPaletteAdapter() {
        return new PlainColorPanelAdapter(getActivity(), getBeautyMode());
    }

    @Override
    BeautyModePanelAdapter createPatternAdapter() {
        return new BeautyModePanelAdapter(getActivity(), getBeautyMode());
    }

    /** The color now on the camera, else the first color. */
    @Override
    int getCurrentPosition() {
        YMKPrimitiveData.PrimitiveColor current = CameraSession.getInstance().getColor(getBeautyMode());
        if (current != null && paletteAdapter != null) {
            for (int i = 0; i < paletteAdapter.getCount(); i++) {
                if (current.equals(paletteAdapter.getColor(i))) {
                    return i;
                }
            }
        }
        return super.getCurrentPosition();
    }

    /** The selected color, with the selected pattern, goes on the camera; no color clears it. */
    @Override
    void applyMakeup() {
        if (paletteAdapter == null) {
            return;
        }
        YMKPrimitiveData.PrimitiveColor color = paletteAdapter.getColor(paletteAdapter.getSelectedPosition());
        if (color == null) {
            clearEffect();
            return;
        }
        CameraSession.getInstance().setColor(getBeautyMode(), color);
        if (qrCodeListener != null) {
            FutureUtils.addCallback(CameraBasePanel.applyMode(qrCodeListener, getBeautyMode()), callback, CallingThread.ANY);
        }
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuListener;
    }
}

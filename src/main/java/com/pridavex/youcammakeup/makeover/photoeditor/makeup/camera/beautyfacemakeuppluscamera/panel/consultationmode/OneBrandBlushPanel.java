/*
 * Blush version of the consultation panel: it fixes the mode to BLUSH, turns the selected palette
 * and pattern into a live blush effect, and reports blush analytics. createFilter runs on the base
 * class's background task, builds an effect from the palette GUID, the pattern GUID and one color,
 * saves its parameter in PanelDataCenter and waits until the camera has applied it. Its SKU panel
 * listener sends the tryout event when the filter callback opens it and the Blush feature-room
 * page view on every resume.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.concurrent.ExecutionException;

public final class OneBrandBlushPanel extends LiveMakeupPanel {

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.BLUSH;
    }

    @Override
    protected CLMakeupLiveFilter createFilter() {
        CLMakeupLiveFilter filter = liveCameraView.getMakeupCtrl().getFilterHolder().getFilter();
        // Without a filter or a valid primary selection nothing is applied, and null reaches the
        // base callback as a success value.
        if (filter != null && hasSelectedItem()) {
            String palette = ((SwatchListAdapter.PaletteItem)adapterObserver.getSelectedItem()).getGuid();
            String patternGuid = collageItems.getSelectedItem().getGuid();
            final YMKPrimitiveData.PrimitiveColor color = getSelectedColor(skuController, getBeautyMode(), adapterObserver);
            // With no color the blush is cleared instead of keeping the previous one.
            if (color == null) {
                CameraBasePanel.clearEffect(liveCameraView, getBeautyMode());
                return null;
            }
            final ApplyEffectCtrl.EffectBuilder builder = liveCameraView.getMakeupCtrl().getEffectCtrl().newBuilder(getBeautyMode()).setPatternGuid(patternGuid).setPaletteGuid(palette).setColors(Collections.singletonList(color));
            // The parameter is saved before build, so it matches the effect applied below.
            PanelDataCenter.saveParam(getBeautyMode(), builder.getParam(0));
            final ApplyEffectCtrl.ApplyEffectResult result = builder.build();
            try {
                // get() blocks this background thread until the effect is applied, so the filter
                // is returned only after the blush shows.
                liveCameraView.getMakeupCtrl().applyEffect(result).get();
            } catch (InterruptedException | ExecutionException e) {
                // A failed or interrupted apply is logged and yields null.
                Log.e("OneBrandBlushPanel", "", e);
                return null;
            }
            return filter;
        }
        return null;
    }

    @Override
    protected boolean isFlingEnabled() {
        // Flinging is off with no adapter or while the none row is selected; the cast needs
        // adapterObserver to be a LivePaletteExAdapter.
        return adapterObserver != null && !((OneBrandPaletteAdapter.LivePaletteExAdapter)adapterObserver).isNoneItem(adapterObserver.getSelectedPosition());
    }

    @Override
    protected SwatchListAdapter<?, ?> getSecondaryAdapter() {
        // Each call makes a new adapter.
        return new OneBrandPaletteAdapter.LivePaletteExAdapter(getActivity(), SkuBeautyMode.FeatureMode.BLUSH);
    }

    @Override
    DataEditCenter.EffectLevel getDataEditor() {
        // Blush level stored in LiveMakeupState, used to fill the tryout event.
        return LiveMakeupState.getBlushLevel();
    }


    // SkuPanel
    SkuPanel.SkuPanelListener panelListener = new TryoutListener(){
        @Override
        public void onDismiss() {
            // Sent on every resume, because the base onResume calls onDismiss on this listener.
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Blush).send();
        }
    };

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        // Returned in place of the base getSkuListener, so both resume and filter callbacks use
        // this listener.
        return panelListener;
    }
}

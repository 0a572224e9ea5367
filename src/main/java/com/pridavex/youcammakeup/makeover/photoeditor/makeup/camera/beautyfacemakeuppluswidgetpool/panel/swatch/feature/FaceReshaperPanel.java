/*
 * Face reshaper panel built on IntensityPanel: stores the reshaper value, names the Stylist's
 * faceReshaper feature, and sends a FaceReshaper page view when the SKU panel is dismissed. Its
 * task observable either emits a default task info at once or, with an active SKU, chains a
 * preview stylist pass into Venus processing on the io scheduler.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import ui.dialogs.BusyIndicatorDialog;

public class FaceReshaperPanel extends IntensityPanel {

    @Override
    void resolveTemplate() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.FaceReshaper).send();
    }

    @Override
    protected void applyValue(DataEditCenter dataEditCenter, int value) {
        dataEditCenter.setFaceReshaperValue(value);
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.FACE_RESHAPER;
    }

    @Override
    protected float getCurrentValue(DataEditCenter dataEditCenter) {
        // Same range check as the eye enlarger panel: -1000 or lower, or a null center, reads as
        // 0, while other negatives such as -40 are kept.
        if (dataEditCenter != null && dataEditCenter.getFaceReshaperValue() > -1000) {
            return dataEditCenter.getFaceReshaperValue();
        } else {
            return 0;
        }
    }

    @Override
    Stylist.StylistFeature setupImageViewer() {
        return Stylist.getInstance().faceReshaper;
    }

    // Only an active SKU needs a stylist pass followed by Venus processing.
    @Override
    protected Single<BeautifierTaskInfo> getTaskObservable(){
        if (!hasActiveSku()) {
            return Single.just(new BeautifierTaskInfo.Builder().build());
        }
        // The request carries a new DataEditCenter holding only the reshaper value copied from the
        // edit data, so the preview renders that one setting.
        final BeautifierTaskInfo info = BeautifierTaskInfo.builder().withPreview().build();
        final DataEditCenter center = new DataEditCenter();
        center.setFaceReshaperValue(getEditData().getFaceReshaperValue());
        return toObservable(new Stylist.StylistRequest.Builder(center, info)
                .setPreview(true)
                .setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                .build())
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object info) throws Exception {
                        return applyVenus((BeautifierTaskInfo)info);
                    }

                    public SingleSource<BeautifierTaskInfo> applyVenus(BeautifierTaskInfo val) throws Exception {
                        return VenusHelper.getInstance().process(val, isHairCamMode());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private boolean hasActiveSku() {
        // A null SKU returns false before isActive is called.
        return getEditData().getSku() != null && getEditData().getSku().isActive();
    }

}

/*
 * Ties the shared accessory panel flow to the hair band: each override reads or writes the hair
 * band entry of the edit data, or calls the matching hair band method on the stylist. A null entry
 * means no hair band is chosen, so getSessionKey and currentMask return null and resolveTemplate
 * skips its update step. applySku writes a new entry, resolveTemplate and prepareSubmitState push
 * the edit data to the stylist, and updateUndoButton pulls the stylist's data back.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.accessory;

import android.content.Intent;
import android.text.TextUtils;

import com.cyberlink.youcammakeup.jniproxy.AccessoryMask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.ExtraDownloadActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.accessorypreviewview.AccessoryDrawingCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

public class HairBandAccessoryPanel extends AccessoryPanel {

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.HAIR_BAND;
    }

    @Override
    protected void resolveTemplate() {
        // The apply and refresh always run; the update and the applied flag below run only when a
        // hair band entry exists.
        stylist.applyHairBandData(getEditData(), getApplyParams());
        stylist.refreshHairBand();
        if (getEditData().getHairBandData() != null) {
            boolean isVisible = getEditData().getHairBandData().isVisible();
            stylist.updateHairBand(getSessionKey(), isVisible);
            stylist.setAccessoryApplied(true);
        }
    }

    @Override
    protected String getSessionKey() {
        return getEditData().getHairBandData() == null ? null : getEditData().getHairBandData().getTemplateName();
    }

    @Override
    protected YMKPrimitiveData.Mask currentMask() {
        return getEditData().getHairBandData() == null ? null : getEditData().getHairBandData().getMask();
    }

    @Override
    protected void onPrepareIntent(Intent intent) {
        // With no activity the intent is left untouched, since setClass needs the activity as its
        // context.
        if (getActivity() != null) {
            intent.setClass(getActivity(), ExtraDownloadActivity.class);
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_ID", CategoryType.getCategoryId(CategoryType.HAIR_BAND));
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME", getString(R.string.hair_band_accessory_key_extra_download_category_name));
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_TYPE", CategoryType.HAIR_BAND);
            intent.putExtra("KEY_EXTRA_DOWNLOAD_HIDE_TOP_NEW_TAB", true);
        }
    }

    @Override
    protected void applyStylistState(String path) {
        // The mask becomes null when VenusHelper has no hair band info, and otherwise takes the
        // drawing mask of the hair band AccessoryDrawingCtrl instance; it is set even when the
        // path check then clears the drawing.
        stylist.setHairBandMask(VenusHelper.getInstance().getHairBandInfo() == null ? null : AccessoryDrawingCtrl.getInstance(getBeautyMode()).getDrawingMask());
        // an empty path clears the accessory drawing
        if (TextUtils.isEmpty(path)) {
            AccessoryDrawingCtrl.clearDrawing();
        }
    }

    @Override
    protected void updateUndoButton() {
        // Overwrites the edit data's hair band entry with the stylist's, so getSessionKey and
        // currentMask afterwards reflect the stylist's state.
        DataEditCenter.HairBandEffectData effectData = stylist.getHairBandEffectData();
        getEditData().setHairBandData(effectData);
    }

    @Override
    void applySku(SkuMetadata sku) {
        // A newly built mask, so nothing from the previous entry's mask carries over into the new
        // entry.
        AccessoryMask mask = new AccessoryMask();
        getEditData().setHairBandData(new DataEditCenter.HairBandEffectData(sku, "", mask, false));
    }

    @Override
    void sendPageView() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.HairBand).send();
    }

    @Override
    Stylist.StylistFeature getStylistFeature() {
        return Stylist.getInstance().hairBandFeature;
    }

    @Override
    DataEditCenter getDataEditCenter() {
        // copy the edit data and clear the source of its hair band effect
        DataEditCenter editorData = new DataEditCenter(getEditData());
        // Checked on the panel's own edit data, not the copy; without a hair band entry the copy
        // is returned as made.
        if (currentEffectData() != null) {
            editorData.getHairBandData().setSource("");
        }
        return editorData;
    }

    @Override
    DataEditCenter.PositionedEffectData currentEffectData() {
        return getEditData().getHairBandData();
    }

    @Override
    protected void setAccessoryVisible(boolean isVisible) {
        // Changes only the stylist; the entry's visibility that resolveTemplate reads is not
        // touched here.
        stylist.setHairBandVisible(isVisible);
    }

    @Override
    void prepareSubmitState() {
        // Same apply call as the first step of resolveTemplate, without the refresh, the update or
        // the applied flag.
        stylist.applyHairBandData(getEditData(), getApplyParams());
    }
}

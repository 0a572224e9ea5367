/*
 * Eyewear version of an accessory panel, with one piece of eyewear described by the edit data's
 * AccessoryState. resolveTemplate loads and updates the eyewear in the shared Stylist and copies
 * its single preview flag. applyStylistState sets the eyewear mask and reports removal for an
 * empty SKU. updateUndoButton copies the Stylist's eyewear data back into the edit data, and
 * applySku seeds fresh eyewear data. onPrepareIntent points the category download screen at
 * eyewear.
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
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.ExtraDownloadCategoryActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.accessorypreviewview.AccessoryDrawingCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

public class EyeWearPanel extends AccessoryPanel {
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_WEAR;
    }

    @Override
    protected void resolveTemplate() {
        stylist.loadEyeWear(getEditData(), getApplyParams());
        stylist.updateEyeWear();

        if (getEditData().getAccessoryState() != null) {
            final boolean leftPreviewSelected = getEditData().getAccessoryState().isPreviewSelected();

            // Passes the session key itself as the item id, whereas the earrings panel first
            // converts it with Stylist.toItemGuid.
            stylist.setEyeWearPreviewSelected(getSessionKey(), leftPreviewSelected);
            stylist.setDirty(true);
        }
    }

    @Override
    protected String getSessionKey() {
        // Null when the edit data has no accessory state; currentMask follows the same rule.
        return getEditData().getAccessoryState() == null ? null : getEditData().getAccessoryState().getSkuGuid();
    }

    @Override
    protected YMKPrimitiveData.Mask currentMask() {
        return getEditData().getAccessoryState() == null ? null : getEditData().getAccessoryState().getMask();
    }

    @Override
    protected void onPrepareIntent(Intent intent) {
        // With no attached activity, the intent is left unchanged; no hide-top-tab extra is set
        // here.
        if (getActivity() != null) {
            intent.setClass(getActivity(), ExtraDownloadCategoryActivity.class);
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_ID", CategoryType.getId(CategoryType.EYE_WEAR));
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME", getString(R.string.eye_wear_key_extra_download_category_name));
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_TYPE", CategoryType.EYE_WEAR);
        }
    }

    @Override
    protected void applyStylistState(String skuGuid) {

        // The mask is null when VenusHelper holds no eyewear; otherwise it is the mask of the
        // drawing accessory for EYE_WEAR, the mode this panel returns.
        stylist.setEyeWearMask(VenusHelper.getInstance().getEyeWear() == null ? null : AccessoryDrawingCtrl.getAccessoryByMode(getBeautyMode()).getMask());

        // Only removal is reported: a non-empty guid leads to no call on AccessoryDrawingCtrl, and
        // no preview flag is set here.
        if (TextUtils.isEmpty(skuGuid)) {
            AccessoryDrawingCtrl.onAccessoryRemoved();
        }
    }

    @Override
    protected void updateUndoButton() {
        DataEditCenter.EyeWearData eyeWearData = stylist.getEyeWearData();
        getEditData().setEyeWearData(eyeWearData);
    }

    @Override
    void applySku(SkuMetadata sku) {
        AccessoryMask glassesMask = new AccessoryMask();
        // Seeds the edit data with this SKU, an empty string, a new mask and a false flag.
        DataEditCenter.EyeWearData originalEyeWearData = new DataEditCenter.EyeWearData(
                sku, "", glassesMask, false);
        getEditData().setEyeWearData(originalEyeWearData);
    }

    @Override
    void sendPageView() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.EyeWear).send();
    }

    @Override
    Stylist.StylistFeature getStylistFeature() {
        return Stylist.getInstance().eyeWearFeature;
    }

    @Override
    protected void setAccessoryVisible(boolean b) {
        stylist.setEyeWearDisplayed(b);
    }

    @Override
    DataEditCenter getDataEditCenter() {
        DataEditCenter dataEditCenter = new DataEditCenter(getEditData());
        // Clears the SKU guid only when an accessory state exists, since currentEffectData returns
        // that state.
        if (currentEffectData() != null) {
            dataEditCenter.getAccessoryState().setSkuGuid("");
        }
        return dataEditCenter;
    }

    @Override
    DataEditCenter.PositionedEffectData currentEffectData() {
        return getEditData().getAccessoryState();
    }

    @Override
    void prepareSubmitState() {
        // Only loads eyewear; the update and preview flag steps of resolveTemplate are not
        // repeated.
        stylist.loadEyeWear(getEditData(), getApplyParams());
    }
}

/*
 * Ties the shared accessory panel flow to the hat: each override reads or writes the hat entry of
 * the edit data, or calls the matching hat method on the stylist. A null hat entry means no hat is
 * chosen, so getSessionKey and currentMask return null and resolveTemplate skips its update step.
 * applySku writes a new entry, resolveTemplate and prepareSubmitState push the edit data to the
 * stylist, and updateUndoButton copies the stylist's hat data back.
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

public class HatAccessoryPanel extends AccessoryPanel {

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.HAT;
    }

    @Override
    protected void resolveTemplate() {
        stylist.applyHatData(getEditData(), getApplyParams());
        stylist.refreshHat();

        // The apply and refresh above always run; updating with the template name and marking the
        // accessory applied need a hat entry.
        if (getEditData().getHatData() != null) {
            boolean isVisible = getEditData().getHatData().isVisible();
            stylist.updateHat(getSessionKey(), isVisible);
            stylist.setAccessoryApplied(true);
        }
    }

    @Override
    protected String getSessionKey() {
        return getEditData().getHatData() == null ? null : getEditData().getHatData().getTemplateName();
    }

    @Override
    protected YMKPrimitiveData.Mask currentMask() {
        return getEditData().getHatData() == null ? null : getEditData().getHatData().getMask();
    }

    @Override
    protected void onPrepareIntent(Intent intent) {
        // With no activity the intent is left untouched, since setClass needs the activity as its
        // context.
        if (getActivity() != null) {
            intent.setClass(getActivity(), ExtraDownloadActivity.class);
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_ID", CategoryType.getCategoryId(CategoryType.HAT));
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME", getString(R.string.hat_accessory_key_extra_download_category_name));
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_TYPE", CategoryType.HAT);
            intent.putExtra("KEY_EXTRA_DOWNLOAD_HIDE_TOP_NEW_TAB", true);
        }
    }

    @Override
    protected void applyStylistState(String path) {
        // The stylist's mask is null when VenusHelper has no hat info, and otherwise the drawing
        // mask of the hat AccessoryDrawingCtrl instance; it is set before the path check, so it
        // changes even when the drawing is then cleared.
        stylist.setHatMask(VenusHelper.getInstance().getHatInfo() == null ? null : AccessoryDrawingCtrl.getInstance(getBeautyMode()).getDrawingMask());
        // an empty path clears the accessory drawing
        if (TextUtils.isEmpty(path)) {
            AccessoryDrawingCtrl.clearDrawing();
        }
    }

    @Override
    protected void updateUndoButton() {
        // Replaces the edit data's hat entry with the stylist's, so later reads of the session key
        // and mask follow the stylist's state.
        DataEditCenter.HatEffectData effectData = stylist.getHatEffectData();
        getEditData().setHatData(effectData);
    }

    @Override
    void applySku(SkuMetadata sku) {
        // A newly built mask, so nothing from the previous hat entry's mask carries over.
        AccessoryMask mask = new AccessoryMask();
        getEditData().setHatData(new DataEditCenter.HatEffectData(sku, "", mask, false));
    }

    @Override
    void sendPageView() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.Hat).send();
    }

    @Override
    Stylist.StylistFeature getStylistFeature() {
        return Stylist.getInstance().hatFeature;
    }

    @Override
    DataEditCenter getDataEditCenter() {
        // copy the edit data and clear the source of its hat effect
        DataEditCenter editorData = new DataEditCenter(getEditData());
        // Checked on the panel's own edit data, not the copy; without a hat entry the copy is
        // returned as made.
        if (currentEffectData() != null) {
            editorData.getHatData().setSource("");
        }
        return editorData;
    }

    @Override
    DataEditCenter.PositionedEffectData currentEffectData() {
        return getEditData().getHatData();
    }

    @Override
    protected void setAccessoryVisible(boolean isVisible) {
        // Changes only the stylist; the entry's visibility that resolveTemplate reads stays as it
        // was.
        stylist.setHatVisible(isVisible);
    }

    @Override
    void prepareSubmitState() {
        // Same apply call as the first step of resolveTemplate, without the refresh, the update or
        // the applied flag.
        stylist.applyHatData(getEditData(), getApplyParams());
    }
}

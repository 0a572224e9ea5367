/*
 * Ties the shared accessory panel flow to the necklace: each override reads or writes the necklace
 * entry of the edit data, or calls the matching necklace method on the stylist. A null entry means
 * no necklace is chosen, so getSessionKey and currentMask return null and resolveTemplate skips
 * its update step. applySku writes a new entry, resolveTemplate and prepareSubmitState push the
 * edit data to the stylist, and updateUndoButton copies the stylist's necklace data back.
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

public class NecklaceAccessoryPanel extends AccessoryPanel {

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.NECKLACE;
    }

    @Override
    protected void resolveTemplate() {
        // The apply and refresh always run; the update and the applied flag below run only when a
        // necklace entry exists.
        stylist.applyNecklaceData(getEditData(), getApplyParams());
        stylist.refreshNecklace();

        if (getEditData().getNecklaceData() != null) {
            boolean isVisible = getEditData().getNecklaceData().isVisible();
            // Unlike the update in the other accessory panels, this call takes only the visibility
            // and no session key.
            stylist.updateNecklace(isVisible);
            stylist.setAccessoryApplied(true);
        }
    }

    @Override
    protected String getSessionKey() {
        return getEditData().getNecklaceData() == null ? null : getEditData().getNecklaceData().getTemplateName();
    }

    @Override
    protected YMKPrimitiveData.Mask currentMask() {
        return getEditData().getNecklaceData() == null ? null : getEditData().getNecklaceData().getMask();
    }

    @Override
    protected void onPrepareIntent(Intent intent) {
        // With no activity the intent is left untouched, since setClass needs the activity as its
        // context.
        if (getActivity() != null) {
            intent.setClass(getActivity(), ExtraDownloadActivity.class);
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_ID", CategoryType.getCategoryId(CategoryType.NECKLACE));
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME", getString(R.string.necklace_accessory_key_extra_download_category_name));
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_TYPE", CategoryType.NECKLACE);
            intent.putExtra("KEY_EXTRA_DOWNLOAD_HIDE_TOP_NEW_TAB", true);
        }
    }

    @Override
    protected void applyStylistState(String path) {
        // The stylist's mask is null when VenusHelper has no necklace info, and otherwise the
        // drawing mask of the necklace AccessoryDrawingCtrl instance; it is set even when the path
        // check then clears the drawing.
        stylist.setNecklaceMask(VenusHelper.getInstance().getNecklaceInfo() == null ? null : AccessoryDrawingCtrl.getInstance(getBeautyMode()).getDrawingMask());
        // an empty path clears the accessory drawing
        if (TextUtils.isEmpty(path)) {
            AccessoryDrawingCtrl.clearDrawing();
        }
    }

    @Override
    protected void updateUndoButton() {
        // Replaces the edit data's necklace entry with the stylist's, so getSessionKey and
        // currentMask afterwards reflect the stylist's state.
        DataEditCenter.NecklaceEffectData effectData = stylist.getNecklaceEffectData();
        getEditData().setNecklaceData(effectData);
    }

    @Override
    void applySku(SkuMetadata sku) {
        // A newly built mask, so nothing from the previous necklace entry's mask carries over.
        AccessoryMask mask = new AccessoryMask();
        getEditData().setNecklaceData(new DataEditCenter.NecklaceEffectData(sku, "", mask, false));
    }

    @Override
    void sendPageView() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.Necklace).send();
    }

    @Override
    Stylist.StylistFeature getStylistFeature() {
        return Stylist.getInstance().necklaceFeature;
    }

    @Override
    DataEditCenter getDataEditCenter() {
        // copy the edit data and clear the source of its necklace effect
        DataEditCenter editorData = new DataEditCenter(getEditData());
        // Checked on the panel's own edit data, not the copy; without a necklace entry the copy is
        // returned as made.
        if (currentEffectData() != null) {
            editorData.getNecklaceData().setSource("");
        }
        return editorData;
    }

    @Override
    DataEditCenter.PositionedEffectData currentEffectData() {
        return getEditData().getNecklaceData();
    }

    @Override
    protected void setAccessoryVisible(boolean isVisible) {
        // Changes only the stylist; the entry's visibility that resolveTemplate reads is not
        // touched here.
        stylist.setNecklaceVisible(isVisible);
    }

    @Override
    void prepareSubmitState() {
        // Same apply call as the first step of resolveTemplate, without the refresh, the update or
        // the applied flag.
        stylist.applyNecklaceData(getEditData(), getApplyParams());
    }
}

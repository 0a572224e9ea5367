/*
 * Earrings version of an accessory panel: it keeps the left and right earring state in the edit
 * data's SkuPanelState and pushes it into the shared Stylist. resolveTemplate loads earrings and
 * then copies four visibility and preview flags from that state. applyStylistState selects both
 * previews and sets each earring mask from the drawing controller. updateUndoButton copies the
 * Stylist's earrings data back into the edit data, and applySku seeds fresh earrings data for a
 * chosen SKU. onPrepareIntent points the download screen at the earrings category.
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

public class EarringsPanel extends AccessoryPanel {

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EARRINGS;
    }

    @Override
    protected void resolveTemplate() {

        // Loading comes before the flag setters below, so the flags from the panel state are the
        // last values written for this item.
        stylist.loadEarrings(getEditData(), getApplyParams());
        stylist.updateLeftEarring();
        stylist.updateRightEarring();

        // Without a panel state, only the load and side updates run and the Stylist is not marked
        // dirty here.
        if (getEditData().getSkuPanelState() != null) {
            final boolean leftEarringVisible = getEditData().getSkuPanelState().isLeftEarringVisible();
            final boolean rightEarringVisible = getEditData().getSkuPanelState().isRightEarringVisible();
            final boolean leftPreviewSelected = getEditData().getSkuPanelState().isLeftPreviewSelected();
            final boolean rightPreviewSelected = getEditData().getSkuPanelState().isRightPreviewSelected();

            // All four setters use the same item guid derived from the session key.
            String itemId = Stylist.toItemGuid(getSessionKey());
            stylist.setLeftEarringVisible(itemId, leftEarringVisible);
            stylist.setRightEarringVisible(itemId, rightEarringVisible);
            stylist.setLeftPreviewSelected(itemId, leftPreviewSelected);
            stylist.setRightPreviewSelected(itemId, rightPreviewSelected);
            stylist.setDirty(true);
        }
    }

    @Override
    protected String getSessionKey() {
        // Null when the edit data has no SKU panel state; resolveTemplate checks for that state
        // before using the key.
        return getEditData().getSkuPanelState() == null ? null : getEditData().getSkuPanelState().getSkuGuid();
    }

    @Override
    protected YMKPrimitiveData.Mask currentMask() {
        return getEditData().getSkuPanelState() == null ? null : getEditData().getSkuPanelState().getMask();
    }

    @Override
    protected void onPrepareIntent(Intent intent) {
        // With no attached activity, the intent is left unchanged.
        if (getActivity() != null) {
            intent.setClass(getActivity(), ExtraDownloadActivity.class);
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_ID", CategoryType.getId(CategoryType.EARRINGS));
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME", getString(R.string.earrings_key_extra_download_category_name));
            intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_TYPE", CategoryType.EARRINGS);
            // Unlike the eyewear panel, this panel also asks to hide the top new tab.
            intent.putExtra("KEY_EXTRA_DOWNLOAD_HIDE_TOP_NEW_TAB", true);
        }
    }

    @Override
    protected void applyStylistState(String skuGuid) {

        String item = Stylist.toItemGuid(skuGuid);
        stylist.setLeftPreviewSelected(item, true);
        stylist.setRightPreviewSelected(item, true);

        // Each mask is null when VenusHelper has no earring on that side; otherwise it is the mask
        // of the matching drawing accessory.
        stylist.setLeftEarringMask(VenusHelper.getInstance().getLeftEarring() == null ? null : AccessoryDrawingCtrl.getAccessoryByType(AccessoryDrawingCtrl.AccessoryType.LEFT_EARRING).getMask());
        stylist.setRightEarringMask(VenusHelper.getInstance().getRightEarring() == null ? null : AccessoryDrawingCtrl.getAccessoryByType(AccessoryDrawingCtrl.AccessoryType.RIGHT_EARRING).getMask());

        // TextUtils.isEmpty is true for both null and "", so either one counts as removing the
        // accessory.
        if (TextUtils.isEmpty(skuGuid)) {
            AccessoryDrawingCtrl.onAccessoryRemoved();
        } else {
            AccessoryDrawingCtrl.onAccessoryApplied();
        }
    }

    @Override
    protected void updateUndoButton() {
        DataEditCenter.EarringsData earringsData = stylist.getEarringsData();
        getEditData().setEarringsData(earringsData);
    }

    @Override
    void applySku(SkuMetadata sku) {
        AccessoryMask leftEarringMask = new AccessoryMask();
        AccessoryMask rightEarringMask = new AccessoryMask();
        // Seeds the edit data with this SKU, an empty string, two newly built masks and all four
        // flags false.
        DataEditCenter.EarringsData originalEarringsData = new DataEditCenter.EarringsData(
                sku, "", leftEarringMask, rightEarringMask,
                false, false, false, false);
        getEditData().setEarringsData(originalEarringsData);
    }

    @Override
    void sendPageView() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.Earrings).send();
    }

    @Override
    Stylist.StylistFeature getStylistFeature() {
        return Stylist.getInstance().earringsFeature;
    }

    @Override
    DataEditCenter getDataEditCenter() {
        DataEditCenter dataEditCenter = new DataEditCenter(getEditData());
        // Clears the SKU guid only when a panel state exists, since currentEffectData returns that
        // same state.
        if (currentEffectData() != null) {
            dataEditCenter.getSkuPanelState().setSkuGuid("");
        }
        return dataEditCenter;
    }

    @Override
    DataEditCenter.PositionedEffectData currentEffectData() {
        return getEditData().getSkuPanelState();
    }

    @Override
    protected void setAccessoryVisible(boolean b) {
        stylist.setEarringsDisplayed(b);
    }

    @Override
    void prepareSubmitState() {
        // Only loads earrings; it skips the side updates and flag copying that resolveTemplate
        // does.
        stylist.loadEarrings(getEditData(), getApplyParams());
    }
}

/*
 * Runs the eye-contact panel on top of LiveColorPanel, pairing a plain-color palette adapter with
 * an eye-contact pattern adapter. A pattern click clears the session color and moves the palette
 * to a color found from the session or from the pattern's first color. applyColor builds a
 * single-color effect, saves its state and applies it, with the result handed to the inherited
 * callback. This panel has no NONE palette slot (position -1) and no SKU support.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.LiveCamFeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyecolor.EyeColorPanel;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.NoSuchElementException;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public final class EyeContactPanel extends LiveColorPanel {

    /**
     * Sends the eye-color page-view event when the SKU panel opens; getSkuPanelListener hands this
     * listener out.
     */
    SkuPanel.SkuPanelListener skuPanelListener = new LivePanelEventListener() {
        @Override
        public void onOpen() {
            new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeColor).send();
        }
    };

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.EYE_CONTACT;
    }

    @Override
    ColorPanelAdapter createPaletteAdapter() {
        return new PlainColorPanelAdapter(getActivity(), this.getBeautyMode());
    }

    @Override
    BeautyModePanelAdapter createPatternAdapter() {
        return new LiveEyeContactPatternAdapter(getActivity(), getBeautyMode());
    }

    @Override
    void applyColor() {
        // Reads the color at the selected palette position and compares it with the session's
        // color for this mode.
        int position = paletteAdapter.getSelectedPosition();
        YMKPrimitiveData.PrimitiveColor primitiveColor = paletteAdapter.getColor(position);
        YMKPrimitiveData.PrimitiveColor existingColor = CameraSession.getInstance().getColor(getBeautyMode());

        //use the existing color when it matches the selected one.

        if (existingColor != null && existingColor.equals(primitiveColor)) {
            primitiveColor = existingColor;
        }

        // A position with no color shows the empty state and applies nothing.
        if (primitiveColor == null) {
            showEmptyState();
            return;
        }

        //opacity follows the session intensity
        primitiveColor.setOpacity(CameraSession.getLevel(BeautyMode.EYE_CONTACT));

        // A missing pattern item gives a null pattern id rather than an error.
        int patternSelection = patternAdapter.getSelectedPosition();
        BeautyModeViewHolder.ItemData pattern = patternAdapter.getItemData(patternSelection);
        // The palette position's category id serves as the palette id of the effect.
        String paletteId = paletteAdapter.getCategoryId(position);
        ApplyEffectCtrl.EffectBuilder builder = applyEffectCtrl.createBuilder(getBeautyMode())
                .setPatternId(pattern != null ? pattern.patternId : null)
                .setPaletteId(paletteId)
                .setColors(Collections.singletonList(primitiveColor))
                .setIndex(0);
        // The state is built for index 0 because the color list holds one entry, and it is saved
        // before the effect is applied.
        PanelDataCenter.saveEffectState(getBeautyMode(), builder.buildState(0));
        ApplyEffectCtrl.ApplyEffectResult result = builder.build();
        // The outcome goes to the inherited callback on whatever thread completes the future.
        FutureUtils.addCallback(applyEffectCtrl.applyEffect(result), callback, CallingThread.ANY);
    }

    @Override
    int getSelectedPatternIndex() {
        // No session color while the palette sits at the none position gives pattern 0. A missing
        // saved pattern id, or one not found, falls back to 1. Example: items [none, X, Y] with
        // saved id Y return 2.
        YMKPrimitiveData.PrimitiveColor selectedColor = CameraSession.getInstance().getColor(getBeautyMode());
        //NONE palette color, None is pattern position 0.
        if (selectedColor == null && paletteAdapter.getSelectedPosition() == getNonePosition()) {
            return 0;
        }

        String patternId = CameraSession.getInstance().getPatternId(getBeautyMode());


        if (patternId == null) {
            return 1;
        }

        //use patternId from state to determine the pattern.
        for (int i = 0; i < patternAdapter.getCount(); i++) {
            // Null item data is skipped so that patternId is never read from a missing item.
            if (patternAdapter.getItemData(i) != null && patternAdapter.getItemData(i).patternId.equals(patternId)) {
                return i;
            }
        }
        return 1;
    }

    @Override
    protected int getDefaultPosition() {
        return 0;
    }

    @Override
    int getDefaultColorPosition() {
        // A locked panel gets no default color (-1).
        if(this.isLocked()) {
            return -1;
        }
        String patternIdAt;
        // With no pattern selected the id is empty, and the check below returns -1.
        if(this.patternAdapter.getSelectedPosition() > -1) {
            patternIdAt = this.patternAdapter.getItemData(this.patternAdapter.getSelectedPosition()).patternId;
        } else {
            patternIdAt = "";
        }
        if (TextUtils.isEmpty(patternIdAt)) {
            return -1;
        }

        final int selectedRgb;
        YMKPrimitiveData.PrimitiveColor selectedColor = CameraSession.getInstance().getColor(getBeautyMode());
        // With no session color, the pattern's first listed color is the target. An empty color id
        // or a missing color yields -1.
        if (selectedColor == null) {
            try {

                String colorId = PanelDataCenter.getColorId(patternIdAt);
                if(TextUtils.isEmpty(colorId)){
                    return -1;
                }
                selectedRgb = PanelDataCenter.getColors(PanelDataCenter.getColorIds(colorId)).get(0).getRgb();
            } catch (NoSuchElementException e) {
                Log.e("EyeContactEffectPanel", "getDefaultColorSelection no such color.");
                return -1;
            }
        } else {
            selectedRgb = selectedColor.getRgb();
        }

        //find the palette position with the selected rgb.
        for(int i = 0 ; i < this.paletteAdapter.getCount(); i++) {
            // The first palette entry whose RGB matches by EyeColorPanel.isSameRgb wins.
            if(this.paletteAdapter.getColor(i)!= null && EyeColorPanel.isSameRgb(paletteAdapter.getColor(i).getRgb(),selectedRgb))
             return i;
        }

        return -1;
    }

    @Override
    protected int getNonePosition() {
        return -1;
    }

    @Override
    void onItemClick(int position, BeautyModeViewHolder holder) {
        patternAdapter.setSelectedPosition(position);

        // The NULL pattern item hides the bottom container.
        if (patternAdapter.getItemViewType(position) == LiveEyeContactPatternAdapter.ViewType.NULL.ordinal()) {
            hideBottomContainer();
        }
        // The session color is cleared first so getDefaultColorPosition takes the color from the
        // clicked pattern, not from the previous choice.
        CameraSession.getInstance().setColor(BeautyMode.EYE_CONTACT, (YMKPrimitiveData.PrimitiveColor) null);

        // The result may be -1, and it is still passed to the adapter and the selector.
        int next = getDefaultColorPosition();
        paletteAdapter.setSelectedPosition(next);
        paletteSelector.setItemChecked(next, true);
        paletteSelector.scrollToPosition(next);

        // The holder is enabled and checked after this click has been handled, not while it is
        // still running.
        holder.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the click handling finishes, as the comment above says, so the state
                // set here is not overwritten by it.
                holder.setEnabledState(true);
                patternAdapter.setItemChecked(position, true);
            }
        });
    }

    @Override
    void onPaletteChanged(int position) {
        // Picking a real color while the pattern list sits at position 0 or has no selection
        // restores a pattern through getSelectedPatternIndex. Example: palette 3 with no saved
        // pattern id selects pattern 1.
        paletteAdapter.setSelectedPosition(position);
        if (position > getNonePosition() && patternAdapter.getSelectedPosition() <= 0) {
            int pos = getSelectedPatternIndex();
            patternAdapter.setSelectedPosition(pos);
            patternSelector.setItemChecked(pos, true);
        }
    }

    @Override
    DataEditCenter.EffectLevel getEffectLevel() {
        // The effect level comes from the shared LiveMakeupState, not from this panel.
        return LiveMakeupState.getCurrentEyeContact();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuPanelListener;
    }

    @Override
    void onPageChanged(int position) {

    }

    @Override
    int getLayoutId() {
        return R.layout.live_eye_acevent_fragment;
    }

    @Override
    protected boolean supportsSku() {
        return false;
    }

}

/*
 * Builds the photo editor's makeup menu in code as one horizontally scrolling row of text items,
 * each tagged with its BeautyMode. A tap goes to the item's SubItemClickListener, which sends the
 * analytics click and then calls openFeature; openFeature records the mode and subtype, sets it on
 * StatusManager, highlights the matching item and asks EditViewActivity to show that panel.
 * onMakeupModeChanged re-highlights from StatusManager's beauty mode. Dismiss callbacks collected
 * through registerDismissCallback are run once when the view is destroyed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.MakeupMode;
import com.pf.ymk.model.YMKFeatures;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKAllFeaturesClicksEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * The makeup features menu at the bottom of the photo editor. Each feature has its own click
 * listener (in MakeupMenuBottomToolbar$N.java) that sends its analytics events; a click then
 * opens the feature in the editor.
 */
public class MakeupMenuBottomToolbar extends TopBarAwareToolBar {
    /**
     * Filled by registerDismissCallback and emptied in onDestroyView after each callback has run.
     */
    private final List<DismissCallback> dismissCallbacks = new ArrayList<>();
    private LinearLayout itemRow;
    /**
     * These stay UNDEFINED and NONE until the first openFeature; the looks item never changes
     * them.
     */
    private BeautyMode selectedMode = BeautyMode.UNDEFINED;
    private ItemSubType selectedSubType = ItemSubType.NONE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        itemRow = new LinearLayout(context);
        itemRow.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(itemRow);
        // The looks item overrides onClick, so it sends no click event and skips openFeature; it
        // only asks the activity to show the looks, and leaves the selected mode as it was.
        addItem(context, R.string.editor_menu_looks, new SubItemClickListener(BeautyMode.UNDEFINED) {
            @Override
            public void onClick(View v) {
                ((EditViewActivity) getActivity()).showLooks();
            }
        });
        addItem(context, R.string.editor_menu_lipstick, new SubItemClickListener(BeautyMode.LIP_STICK));
        addItem(context, R.string.editor_menu_eye_shadow, new SubItemClickListener(BeautyMode.EYE_SHADOW));
        addItem(context, R.string.editor_menu_blush, new MakeupMenuBottomToolbar$32(this, BeautyMode.BLUSH));
        addItem(context, R.string.editor_menu_foundation, new MakeupMenuBottomToolbar$33(this, BeautyMode.SKIN_TONER));
        addItem(context, R.string.editor_menu_eyebrows, new SubItemClickListener(BeautyMode.EYE_BROW));
        addItem(context, R.string.editor_menu_eyelashes, new MakeupMenuBottomToolbar$9(this, BeautyMode.EYE_LASHES));
        addItem(context, R.string.editor_menu_eyeliner, new MakeupMenuBottomToolbar$8(this, BeautyMode.EYE_LINES));
        addItem(context, R.string.editor_menu_eye_color, new SubItemClickListener(BeautyMode.EYE_CONTACT));
        addItem(context, R.string.editor_menu_eyelid, new SubItemClickListener(BeautyMode.DOUBLE_EYELID));
        // Contour is the only item here built with a subtype other than NONE, so its analytics
        // feature and selected subtype differ from the plain mode.
        addItem(context, R.string.editor_menu_contour, new MakeupMenuBottomToolbar$4(this, BeautyMode.FACE_CONTOUR, ItemSubType.CONTOUR));
        addItem(context, R.string.editor_menu_face_art, new MakeupMenuBottomToolbar$6(this, BeautyMode.FACE_ART));
        addItem(context, R.string.editor_menu_hair_dye, new SubItemClickListener(BeautyMode.HAIR_DYE));
        addItem(context, R.string.editor_menu_wig, new SubItemClickListener(BeautyMode.WIG));
        addItem(context, R.string.editor_menu_smooth, new MakeupMenuBottomToolbar$35(this, BeautyMode.SKIN_SMOOTHER));
        addItem(context, R.string.editor_menu_reshape, new MakeupMenuBottomToolbar$5(this, BeautyMode.FACE_RESHAPER));
        addItem(context, R.string.editor_menu_eye_enlarge, new SubItemClickListener(BeautyMode.EYE_ENLARGER));
        addItem(context, R.string.editor_menu_shine, new MakeupMenuBottomToolbar$34(this, BeautyMode.SHINE_REMOVAL));
        addItem(context, R.string.editor_menu_teeth, new SubItemClickListener(BeautyMode.TEETH_WHITENER));
        addItem(context, R.string.editor_menu_sparkle, new SubItemClickListener(BeautyMode.EYE_SPARKLE));
        addItem(context, R.string.editor_menu_nose, new SubItemClickListener(BeautyMode.CONTOUR_NOSE));
        addItem(context, R.string.editor_menu_eye_bag, new SubItemClickListener(BeautyMode.EYE_BAG_REMOVAL));
        addItem(context, R.string.editor_menu_blemish, new MakeupMenuBottomToolbar$36(this, BeautyMode.BLEMISH_REMOVAL));
        addItem(context, R.string.editor_menu_red_eye, new SubItemClickListener(BeautyMode.RED_EYE_REMOVAL));
        addItem(context, R.string.editor_menu_earrings, new SubItemClickListener(BeautyMode.EARRINGS));
        addItem(context, R.string.editor_menu_eyewear, new SubItemClickListener(BeautyMode.EYE_WEAR));
        addItem(context, R.string.editor_menu_hat, new SubItemClickListener(BeautyMode.HAT));
        addItem(context, R.string.editor_menu_hair_band, new SubItemClickListener(BeautyMode.HAIR_BAND));
        addItem(context, R.string.editor_menu_necklace, new SubItemClickListener(BeautyMode.NECKLACE));
        return scroll;
    }

    private void addItem(Context context, int label, SubItemClickListener listener) {
        TextView item = new TextView(context);
        // Converts 12 dp to pixels and rounds, e.g. density 2.0 gives 24 px and density 1.5 gives
        // 18 px, so every side of the item gets the same padding.
        final int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setGravity(Gravity.CENTER);
        item.setText(label);
        item.setOnClickListener(listener);
        // The tag ties the view to its mode; markSelected compares against it to decide which item
        // is activated.
        item.setTag(listener.mode);
        itemRow.addView(item);
    }

    @Override
    public void onDestroyView() {
        // Iterates a copy, so a callback that registers another callback while running cannot
        // break the loop.
        for (DismissCallback callback : new ArrayList<>(dismissCallbacks)) {
            callback.onDismiss();
        }
        // Clearing stops the same callbacks from firing again if a new view is created and later
        // destroyed.
        dismissCallbacks.clear();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        // No layout resource is used; the whole view is built in onCreateView.
        return 0;
    }

    /** Marks the feature of the editor's current mode. */
    @Override
    protected void onMakeupModeChanged(@NonNull MakeupMode newMakeupMode) {
        // The highlight follows StatusManager's beauty mode, not the newMakeupMode argument, so a
        // makeup mode change only re-marks whatever beauty mode is current.
        markSelected(StatusManager.getInstance().getBeautyMode());
    }

    @Override
    protected void registerDismissCallback(@NonNull DismissCallback listener) {
        dismissCallbacks.add(listener);
    }

    public BeautyMode getSelectedMode() {
        return selectedMode;
    }

    public ItemSubType getSelectedSubType() {
        return selectedSubType;
    }

    private void markSelected(BeautyMode mode) {
        // Called before onCreateView, there are no items yet, so nothing is marked.
        if (itemRow == null) {
            return;
        }
        for (int i = 0; i < itemRow.getChildCount(); i++) {
            View child = itemRow.getChildAt(i);
            // Enum constants are compared by identity. If mode is UNDEFINED the looks item lights
            // up; a mode with no item in the menu leaves every item unmarked.
            child.setActivated(child.getTag() == mode);
        }
    }

    /** Opens the editor on a feature: the editor follows the status manager's beauty mode. */
    void openFeature(BeautyMode mode, ItemSubType subType) {
        // The selection and StatusManager are updated before the panel is shown, so the panel
        // opens on the new mode; if the host is not an EditViewActivity the state still changes
        // but no panel opens.
        selectedMode = mode;
        selectedSubType = subType;
        StatusManager.getInstance().setBeautyMode(mode);
        markSelected(mode);
        if (getActivity() instanceof EditViewActivity) {
            ((EditViewActivity) getActivity()).showPanel(mode);
        }
    }

    /**
     * A feature of the menu: a click sends the feature's analytics events, then opens it.
     */
    class SubItemClickListener implements View.OnClickListener {
        final BeautyMode mode;
        final ItemSubType subType;

        SubItemClickListener(BeautyMode mode) {
            // A feature without its own subtype is reported and opened with ItemSubType.NONE.
            this(mode, ItemSubType.NONE);
        }

        SubItemClickListener(BeautyMode mode, ItemSubType subType) {
            this.mode = mode;
            this.subType = subType;
        }

        /** The analytics events of the feature: its click among all features. */
        void sendClickEvents() {
            // The analytics feature comes from the mode and subtype together, so contour with
            // CONTOUR may be reported differently from FACE_CONTOUR alone.
            new YMKAllFeaturesClicksEvent.Builder(YMKFeatures.getEventFeature(mode, subType)).send();
        }

        @Override
        public void onClick(View v) {
            // The event is sent before openFeature, so it is recorded even if no panel opens.
            sendClickEvents();
            openFeature(mode, subType);
        }
    }
}

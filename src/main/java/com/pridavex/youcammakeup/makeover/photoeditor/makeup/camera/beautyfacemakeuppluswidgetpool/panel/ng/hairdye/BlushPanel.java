/*
 * Shows a dialog panel for refining a hair-dye mask with a brush over the edit viewer, then either
 * keeps or reverts the result. setUp runs on creation: it switches the viewer to brush mode, wires
 * the title-bar and brush-size buttons, activates the shared HairDyeBrushHandler and shows
 * add/delete tabs. The tabs drive the handler's brush mode. The applyAction built in the
 * constructor is handed to the handler and also runs after a successful apply. dismiss undoes the
 * viewer mode and deactivates the handler. Touches in a band measured once after layout are passed
 * to the activity underneath.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyberlink.beautycircle.Intents;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSavingPageEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.EditViewMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.HairDyeBrushHandler;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.PanZoomViewer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pf.common.base.Preconditions2;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.LocaleUtils2;
import com.pf.common.utility.PermissionChecker;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;

import ui.dialogs.BaseDialog;

class BlushPanel extends BaseDialog {
    private ClickGuard clickGuard = new ClickGuard();
    /**
     * Built once in the constructor. It is shared by the brush handler (through setApplyAction)
     * and the apply button's result callback.
     */
    private final Runnable applyAction;
    /**
     * Vertical touch band used by isInPanelArea. Both stay 0 until the first layout pass sets
     * them.
     */
    private float minY;
    private float maxY;
    private HairDyeBrushHandler brushHandler;
    private LinearLayout brushButtons;

    /**
     * Package-visible access to the same id that fineTunePostId returns.
     */
    static String getPostId() {
        return fineTunePostId();
    }

    @FunctionalInterface
    public interface ApplyCallback {
        void onApply();
    }

    /**
     * Copies a saved style's SKU, palette, colors and intensity into the status and stylist
     * singletons, then notifies the callback. With a null style the copy is skipped, but the
     * callback still runs.
     */
    private static final class ApplyStyleAction implements Runnable {
        private final DataEditCenter.StyleData style;
        private final ApplyCallback callback;

        ApplyStyleAction(DataEditCenter.StyleData style, ApplyCallback callback) {
            this.style = style;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (style != null) {
                Stylist stylist = Stylist.getInstance();
                StatusManager.getInstance().setSkuGuid(style.getSkuGuid());
                stylist.setPaletteGuid(style.getPaletteGuid());
                stylist.setColors(style.getColors());
                stylist.setIntensities(Arrays.asList(style.getIntensity()));
            }
            callback.onApply();
        }
    }

    BlushPanel(Activity activity,
               int themeResId,
               final DataEditCenter.StyleData style,
               ApplyCallback callback) {
        super(activity, themeResId);
        this.applyAction = new ApplyStyleAction(style, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
    }

    private void setUp() {
        Window window = Preconditions2.checkNotNull(getWindow());
        window.setWindowAnimations(R.style.PanelWindowAnimation);

        // Replaces the field's initial guard. Every listener wrapped below uses this new instance.
        clickGuard = new ClickGuard();

        setEditMode();
        setupButtons();
        // Must run before setupTabs, because the tab listener dereferences brushHandler.
        // setupButtons only toggles activated states, so it can safely come first.
        setupBrushHandler();
        setupTabs();
        setupTutorial();
        setupLayoutListener();
    }

    private void setEditMode() {
        if (this.getActivity() instanceof EditViewActivity) {
            ((EditViewActivity) this.getActivity()).getViewer().setMode(EditViewMode.BRUSH);
        }
    }

    private void restoreViewMode() {
        if (this.getActivity() instanceof EditViewActivity) {
            ((EditViewActivity) this.getActivity()).getViewer().setMode(PanZoomViewer.DEFAULT_MODE);
        }
    }

    private void setupButtons() {
        View titleBar = findViewById(R.id.makeupCamPanelLayout);
        TextView title = titleBar.findViewById(R.id.title_tv);
        title.setText(R.string.hair_dye_blush);
        titleBar.findViewById(R.id.cancelBtn).setOnClickListener(clickGuard.wrap(rightButton));
        titleBar.findViewById(R.id.applyBtn).setOnClickListener(clickGuard.wrap(leftButton));

        // Every child of this container gets the same listener. Children whose id is not one of
        // the five size ids still become the selected tab, but the brush size is left unchanged.
        brushButtons = findViewById(R.id.brushBtnContainer);
        for (int i = 0; i < brushButtons.getChildCount(); i++) {
            brushButtons.getChildAt(i).setOnClickListener(brushTabListener);
        }

        // default brush
        selectTab(R.id.btn_brush_b);
    }

    private void setupTabs() {
        // The tab list has two entries, so index 0 (add to hair) selects ADD_BRUSH_STATE and any
        // other tab selects DEL_BRUSH_STATE.
        final FeatureTabView tabView = new HairDyeTabView(getContentView()) {
            @Override
            public void onTabChanged(TabItem newTab, boolean isInit) {
                HairDyeBrushHandler.BrushMode brushMode =
                        createTabs().indexOf(newTab) == 0
                                ? HairDyeBrushHandler.BrushMode.ADD_BRUSH_STATE
                                : HairDyeBrushHandler.BrushMode.DEL_BRUSH_STATE;
                brushHandler.setBrushMode(brushMode);
            }
        };
        tabView.show();
    }

    private void setupBrushHandler() {
        // The handler is only fetched and initialised the first time. Later calls only re-activate
        // it and reset its mode, size and action.
        if (brushHandler == null) {
            brushHandler = HairDyeBrushHandler.getInstance();
            brushHandler.init();
        }
        brushHandler.activate();
        // Delete mode and size index 2 match the tab view's initial DEL_TAB position and the
        // default btn_brush_b selection made in setupButtons.
        brushHandler.setBrushMode(HairDyeBrushHandler.BrushMode.DEL_BRUSH_STATE);
        brushHandler.setBrushSize(HairDyeBrushHandler.BRUSH_SIZES[2], true);
        brushHandler.setApplyAction(applyAction);
    }


    private void setupTutorial() {
        View tutorial = findViewById(R.id.helper_bt);
        // With no tutorial post for this id, the help button keeps its layout visibility and gets
        // no listener.
        if (tutorial == null || !TutorialHelper.hasPostId(fineTunePostId())) {
            return;
        }
        tutorial.setVisibility(View.VISIBLE);
        tutorial.setOnClickListener(clickGuard.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags the activity that a help page was opened before leaving for the tutorial
                // URI.
                EditViewActivity.openedHelpPage = true;
                new YMKSavingPageEvent(YMKSavingPageEvent.Operation.HELP).send();
                Uri tutorialUri = TutorialHelper.getPostUri(getPostId());
                Intents.openUri(getActivity(), tutorialUri, null, null);
            }
        }));
    }

    private void setupLayoutListener() {
        findViewById(R.id.makeupCamPanelLayout).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View
                                               v, int left, int top, int right, int bottom, int oldLeft, int
                                               oldTop, int oldRight, int oldBottom) {
                // Removing the listener first means the bounds are measured only on the first
                // layout. Later size changes do not update them.
                findViewById(R.id.makeupCamPanelLayout).removeOnLayoutChangeListener(this);
                // Example: a tab bar at y=100 with height 50 gives minY=150. A maxY view at y=900
                // then gives a forwarded band of 150 to 900 inclusive.
                minY = findViewById(R.id.tab_title_bar).getY() + findViewById(R.id.tab_title_bar).getMeasuredHeight();
                maxY = findViewById(R.id.maxY).getY();
            }
        });
    }

    private static String fineTunePostId() {
        return TutorialHelper.HAIR_DYE_FINE_TUNE.getButtonId();
    }

    /**
     * Wired to cancelBtn. It starts the revert with a no-op success consumer, sends errors to
     * RxErrorHandler.DEFAULT, and dismisses without waiting for the revert.
     */
    private final View.OnClickListener rightButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VenusHelper.getInstance().revertHairDye().subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), RxErrorHandler.DEFAULT);
            dismiss();
        }
    };

    /**
     * Wired to applyBtn. The boolean result is ignored, so applyAction runs on any emitted value,
     * false included.
     */
    private final View.OnClickListener leftButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The apply action runs only after the hair dye result arrives on the scheduler passed
            // to subscribe(...), while dismiss() below runs at once without waiting for it.
            VenusHelper.getInstance().applyHairDye().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    onApplied(aBoolean);
                }

                private void onApplied(Boolean ok) throws Exception {
                    applyAction.run();
                }
            }, RxErrorHandler.DEFAULT);
            dismiss();
        }
    };

    /**
     * Marks only the button whose id equals the given id as activated and clears all others. An id
     * matching no child leaves none active.
     */
    private void selectTab(int id) {
        for (int i = 0; i < brushButtons.getChildCount(); i++) {
            View button = brushButtons.getChildAt(i);
            button.setActivated(id == button.getId());
        }
    }

    private final View.OnClickListener brushTabListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Stays 0 for unknown ids, and the guard below then skips setBrushSize. The five size
            // ids map in order to BRUSH_SIZES indices 0 through 4, for example btn_brush_c to
            // index 3.
            int size = 0;
            switch (v.getId()) {
                case R.id.btn_brush_s:
                    size = HairDyeBrushHandler.BRUSH_SIZES[0];
                    break;
                case R.id.btn_brush_a:
                    size = HairDyeBrushHandler.BRUSH_SIZES[1];
                    break;
                case R.id.btn_brush_b:
                    size = HairDyeBrushHandler.BRUSH_SIZES[2];
                    break;
                case R.id.btn_brush_c:
                    size = HairDyeBrushHandler.BRUSH_SIZES[3];
                    break;
                case R.id.btn_brush_m:
                    size = HairDyeBrushHandler.BRUSH_SIZES[4];
                    break;
            }
            if (size > 0) {
                brushHandler.setBrushSize(size, true);
            }

            selectTab(v.getId());
        }
    };

    @Override
    public void dismiss() {
        // If the permission check fails, the dialog stays open with the viewer still in brush mode
        // and the handler active.
        if (!PermissionChecker.check(getActivity()).pass()) {
            return;
        }
        // Restoring the viewer mode and deactivating the handler before super.dismiss undoes what
        // setEditMode and setupBrushHandler did in setUp.
        restoreViewMode();
        brushHandler.deactivate();
        super.dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches between the tab bar and the panel go to the activity underneath.
        if (isInPanelArea(event)) {
            // Returning true marks the event as handled, so the dialog's own handling is skipped
            // for touches in the band.
            getActivity().dispatchTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isInPanelArea(MotionEvent event) {
        // Casts the activity to EditViewActivity without the instanceof check used by setEditMode.
        // Both bounds are inclusive.
        return
                ((EditViewActivity) getActivity()).getViewer() != null &&
                        event.getY() >= minY && event.getY() <= maxY;
    }

    private static class HairDyeTabView extends FeatureTabView {

        HairDyeTabView(View parentView) {
            super(parentView);
        }

        @Override
        protected List<TabItem> createTabs() {
            return TabItems.TABS;
        }

        @Override
        protected int initialPosition() {
            // Evaluates to 1, the delete tab, consistent with the DEL_BRUSH_STATE set in
            // setupBrushHandler.
            return TabItems.TABS.indexOf(TabItems.DEL_TAB);
        }

        @Override
        protected float displayCount() {
            // Japanese and Chinese locales show more tab titles at once than all other languages.
            String language = LocaleUtils2.getLocale().getLanguage();
            // Switches on the two-letter language code only, so region variants such as zh-TW also
            // get 4.9.
            switch (language) {
                case "ja":
                case "zh":
                    return 4.9f;
                default:
                    return 4.2f;
            }
        }

        static class TabItems {
            static final TabItem ADD_TAB = new TabItem(R.string.hair_dye_add_to_hair);
            static final TabItem DEL_TAB = new TabItem(R.string.hair_dye_del_from_hair);
            /**
             * Order matters: onTabChanged treats index 0 as add and any other index as delete.
             */
            static final List<TabItem> TABS = Arrays.asList(ADD_TAB, DEL_TAB);
        }
    }
}

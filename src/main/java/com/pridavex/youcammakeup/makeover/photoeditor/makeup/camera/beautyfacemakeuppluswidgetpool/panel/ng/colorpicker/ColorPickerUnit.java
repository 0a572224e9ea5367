/*
 * Provides the makeup colour picker that sits inside an editing panel or a live-makeup fragment,
 * plus static helpers for deep links and exporting SKU sets. The factories return either a shared
 * do-nothing picker or ColorPickerImpl, which reaches its fragment, session and disposables
 * through a ColorPickerHost adapter. Swatch taps and adjuster edits update a PaletteState. The
 * swatch group and adjuster are then refreshed from it, and applyColors hands the palette to the
 * presenter once prepareApply completes. Whether a SKU set is selected is read from the downloader
 * on each check and changes many paths: no swatch group is built, and setColors and selectSwatch
 * do nothing. EditCompareHandler swaps comparison colours into the picker while the compare button
 * is held and restores them afterwards.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.compare.CompareFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pf.common.android.DeviceUtils;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.rx.RxThreads;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.Toasts;
import com.pf.common.utility.ViewUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ui.dialogs.AlertDialog;

/**
 * Only nested classes can extend this, because the constructor is private; the two variants are
 * NO_OP and ColorPickerImpl.
 */
public abstract class ColorPickerUnit {
    /**
     * Shared instance returned when the feature is off. Every setter is empty, getColors gives an
     * empty list, getSelectedIndex gives 0, getEditData gives null and consumePending gives false.
     * hasCustomColors and initialize keep the base behaviour, so callers need no feature checks.
     */
    private static final ColorPickerUnit NO_OP = new ColorPickerUnit() {

        @Override
        public List<YMKPrimitiveData.PrimitiveColor> getColors()
        {
            return Collections.emptyList();
        }

        @Override
        public void selectSwatch(int index)
        {
        }

        @Override
        public void setBrowValues(int mArchValue, int mThicknessValue, int mDefinitionValue, int mHeadLocationValue, int mTailLocationValue)
        {
        }

        @Override
        public void setAdjustmentData(PatternInfoDao.YmkLipstick.MakeupColorData adjustmentData)
        {
        }

        @Override
        public void setEditData(DataEditCenter data)
        {
        }

        @Override
        public void setColors(Iterable<? extends YMKPrimitiveData.PrimitiveColor> colors)
        {

        }

        @Override
        public void setSkuId(String skuId)
        {

        }

        @Override
        public void setPatternList(List<ColorPickerAdjuster.PatternItem> patterns, int initialIndex)
        {

        }

        @Override
        public void setButtonsEnabled(boolean enable)
        {
        }

        @Override
        public void setSeekBars(SeekBarUnit... seekBarUnits)
        {
        }

        @Override
        public int getSelectedIndex()
        {
            return 0;
        }

        @Override
        public void setPreviewVisible(boolean pvisible)
        {

        }

        @Override
        public void setAdjusterActive(boolean adjusterActive)
        {
        }

        @Override
        public boolean consumePending()
        {
            return false;
        }

        @Override
        public boolean isTouchPressed()
        {
            return false;
        }

        @Override
        public void showHighlight()
        {
        }

        @Override
        public DataEditCenter getEditData()
        {
            return null;
        }
    };

    /**
     * Immutable result of parseDeepLink. In SKU-set mode only beautyMode and skuSetId carry values
     * and the other ids are empty; in single-SKU mode skuSetId is empty instead.
     */
    public static final class DeepLinkInfo {
        private final String skuId ;
        private final String paletteId ;
        private final String patternId;
        private final BeautyMode beautyMode;
        private final String subPaletteIndex ;
        private final String skuSetId;

        DeepLinkInfo(@NonNull String skuId, @NonNull String paletteId, String patternId, @NonNull BeautyMode beautyMode, String subPaletteIndex, @NonNull String skuSetId) {
            this.skuId = skuId;
            this.paletteId = paletteId;
            this.patternId = patternId;
            this.beautyMode = beautyMode;
            this.subPaletteIndex = subPaletteIndex;
            this.skuSetId = skuSetId;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getPaletteId() {
            return paletteId;
        }

        public String getPatternId() {
            return patternId;
        }

        public BeautyMode getBeautyMode() {
            return beautyMode;
        }

        public String getSubPaletteIndex() {
            return subPaletteIndex;
        }

        public String getSkuSetId() {
            return skuSetId;
        }

        /** A link names its colour by the sub-palette index. */
        public String getColorId() {
            return subPaletteIndex;
        }

        /** A link carries no display name. */
        public String getSelectedName() {
            return "";
        }
    }

    private ColorPickerUnit() {
    }

    /**
     * Read from the downloader on every call. The factories below therefore choose the variant at
     * creation time, and a picker already built keeps its variant if the downloader state later
     * changes.
     */
    public static boolean isFeatureEnabled()
    {
        return SkuDownloader.ColorPickerSkuDownloader.isActive();
    }

    /**
     * Creates the color picker for an editing panel, or a no-op one when the feature is off.
     */
    public static ColorPickerUnit createForPanel(EditingSessionPanel panel, ColorPickerContract presenter)
    {
        // When the feature is on, each call builds a new picker bound to the host fragment's view,
        // so that view must already exist when the factory is called.
        return isFeatureEnabled()
                ? new ColorPickerImpl(panel, presenter)
                : NO_OP;
    }

    /**
     * Creates the color picker for live makeup, or a no-op one when the feature is off.
     */
    public static ColorPickerUnit createForLiveMakeup(LiveMakeupBaseFragment panel, ColorPickerContract presenter)
    {
        return isFeatureEnabled()
                ? new ColorPickerImpl(panel, presenter)
                : NO_OP;
    }

    public abstract void selectSwatch(int index);

    /**
     * Read-and-clear flag: tells whether colours were applied since the previous call.
     * ColorPickerImpl sets it in applyColors and clears it here.
     */
    public abstract boolean consumePending();

    /**
     * True while the compare button is held; EditCompareHandler uses it to decide whether a bitmap
     * that finished rendering is still wanted.
     */
    public abstract boolean isTouchPressed();

    public abstract List<YMKPrimitiveData.PrimitiveColor> getColors();

    public abstract void setButtonsEnabled(boolean enable);

    public abstract void setSkuId(String skuId);

    public abstract void setColors(Iterable<? extends YMKPrimitiveData.PrimitiveColor> colors);

    /**
     * ColorPickerImpl returns -1 while no swatch is selected.
     */
    public abstract int getSelectedIndex();

    public abstract void setSeekBars(SeekBarUnit... seekBarUnits);

    public abstract void setPreviewVisible(boolean pvisible);

    public abstract void setAdjusterActive(boolean adjusterActive);

    public abstract void setPatternList(List<ColorPickerAdjuster.PatternItem> patterns, int initialIndex);

    public abstract void setAdjustmentData(PatternInfoDao.YmkLipstick.MakeupColorData adjustmentData);

    public abstract void setBrowValues(int mArchValue, int mThicknessValue, int mDefinitionValue, int mHeadLocationValue, int mTailLocationValue);

    public abstract void setEditData(DataEditCenter updatedData);

    public abstract DataEditCenter getEditData();

    public abstract void showHighlight();

    /** Whether the user edited the SKU's colours in the picker (they then replace the palette's). */
    public boolean hasCustomColors() {
        return false;
    }

    /** Pushes the picker's colours into its views once the panel has bound its seek bars. */
    public void initialize() {
    }

    /**
     * A SKU set counts as selected when the downloader holds any extra SKU ids. This is evaluated
     * on every call, so the answer can change between calls.
     */
    public static boolean hasSkuSetSelected() {
        return !CollectionUtils.isEmpty(SkuDownloader.ColorPickerSkuDownloader.getExtraSkuIds());
    }

    public static void showSkuSetDialog(@NonNull BaseFragmentActivity activity) {
        // Returns silently when the activity fails the permission check; otherwise it asks for
        // confirmation, and only the positive button starts the export.
        final PermissionChecker pc = PermissionChecker.forActivity(activity);
        if (!pc.pass()) {
            return;
        }

        new AlertDialog.Builder(Objects.requireNonNull(activity))
                .compactStyle()
                .negativeButton(R.string.colorpicker_sku_set_confirm_title, null)
                .positiveButton(R.string.colorpicker_sku_set_confirm_ok, (di, i) -> onSkuSetDialogConfirmed(activity, di, i))
                .message(R.string.colorpicker_sku_set_confirm_ng).show();
    }

    private static void onSkuSetDialogConfirmed(@NonNull BaseFragmentActivity activity, DialogInterface dialogInterface, int i) {
        // The session is opened before the request and closed in doFinally, so it stays open for
        // the whole network call and is closed on success, on error or on disposal.
        final Session editCtrl = activity.openSession();

        // defer postpones buildSkuSetRequest until subscription, so deactivating the downloader
        // and building the query both run on the io scheduler instead of the dialog's click
        // thread.
        Single.defer(() -> buildSkuSetRequest())
                .subscribeOn(Schedulers.io())
                .doFinally(() -> editCtrl.close())
                .subscribe(skuId -> onSkuSetExported(activity, skuId), RxErrorHandler.DEFAULT);
    }

    @NonNull
    private static SingleSource<String> buildSkuSetRequest() throws Exception {
        // The downloader is switched off before the query is built, so it stays off even if the
        // query later fails.
        SkuDownloader.ColorPickerSkuDownloader.deactivate();
        return RxThreads.wrap(YMKNetworkAPI.querySkuSet(), CallingThread.ANY);
    }

    private static void onSkuSetExported(BaseFragmentActivity activity, String skuId) throws Exception {
        // Runs only after the query emits; on an error RxErrorHandler.DEFAULT handles it and no
        // redirect happens.
        RedirectHelper.redirect(activity);
    }

    @Nullable
    public static DeepLinkInfo parseDeepLink(@NonNull Activity activity) {
        // Returns null when the permission check fails, when there is no intent, or when required
        // extras are missing. Example: with no SKU set and a non-dye type, an intent holding skuId
        // and paletteId but no pattern id yields null, while the same intent is accepted for a dye
        // mode.
        final PermissionChecker pc = PermissionChecker.forActivity(activity);
        if (!pc.pass()) {
            return null;
        }

        if (activity.getIntent() == null) {
            return null;
        }

        final Intent intent = activity.getIntent();
        final String skuId = intent.getStringExtra("COLOR_PICKER_SKU_ID") ;
        final String type = intent.getStringExtra("COLOR_PICKER_SKU_TYPE") ;
        final String paletteId = intent.getStringExtra("COLOR_PICKER_PALETTE_ID") ;
        final String patternId = intent.getStringExtra("COLOR_PICKER_PATTERN_ID") ;
        final String subPaletteIndex = intent.getStringExtra("COLOR_PICKER_SUB_PALETTE_INDEX");
        final String skuSetId = intent.getStringExtra("COLOR_PICKER_SKU_SET_ID");
        // The mode is resolved before any checks, so the SKU-set branch also carries it without
        // validating it.
        final BeautyMode beautyMode = BeautyMode.valueOfDeepLinkType(type);

        // With a SKU set selected, only the set id matters; the other extras are ignored and their
        // fields are set empty.
        if (hasSkuSetSelected()) {
            if (TextUtils.isEmpty(skuSetId)) {
                return null;
            }

            return new DeepLinkInfo("", "", "", beautyMode, "", skuSetId);
        } else {
            // Dye modes need only skuId and paletteId; patternId is passed through as read and may
            // be absent.
            if (SkuTemplateUtils.isDyeMode(beautyMode)) {
                if (TextUtils.isEmpty(skuId) || TextUtils.isEmpty(paletteId)) {
                    return null;
                }
            } else {
                // Other modes also need a pattern id and a resolved beauty mode, so a type that
                // maps to UNDEFINED is rejected.
                if (TextUtils.isEmpty(skuId) || TextUtils.isEmpty(paletteId)
                        || TextUtils.isEmpty(patternId) || (beautyMode == BeautyMode.UNDEFINED)) {
                    return null;
                }
            }

            // subPaletteIndex is optional and may be null, which getColorId then returns as is.
            return new DeepLinkInfo(skuId, paletteId, patternId, beautyMode, subPaletteIndex, "");
        }
    }

    /**
     * Drives the hold-to-compare view for an editing panel. show or showWithColors swaps
     * comparison colours into the picker and mounts a CompareFragment, and hide undoes both. The
     * fields hold what hide must restore or release, so calls are expected to alternate show then
     * hide.
     */
    public static class EditCompareHandler {
        private final EditingSessionPanel panel;

        /**
         * Starts as an empty disposable, so hide can dispose it even if no render was ever
         * started.
         */
        @Nullable
        private Disposable subscription = Disposables.empty();

        @Nullable
        private CompareFragment compareFragment;

        /**
         * Immutable copy of the picker's colours taken when comparison starts; hide puts it back
         * and then clears it.
         */
        @Nullable
        private List<YMKPrimitiveData.PrimitiveColor> savedColors;

        /**
         * Bitmap currently shown in the fragment, recycled by hide. Bitmaps that arrive after the
         * button is released are recycled on arrival instead.
         */
        @Nullable
        private Bitmap compareBitmap;

        public EditCompareHandler(@NonNull EditingSessionPanel panel) {
            this.panel = panel;
        }

        /**
         * Compares against the colours stored in the edit centre's effect level for the panel's
         * beauty mode. Nothing happens when there is no fragment manager or no effect level.
         */
        public void show(@NonNull ColorPickerUnit impl, @NonNull DataEditCenter editCtrl) {
            final FragmentManager fm = panel.getFragmentManager();
            final DataEditCenter.EffectLevel effectLevel = editCtrl.getEffectLevel(panel.getBeautyMode());

            if (fm == null || editCtrl == null || effectLevel == null) {
                return;
            }

            startCompare(impl, editCtrl, fm, effectLevel.getColors());
        }

        /**
         * Same as show, but the comparison colours come from the caller; the effect level must
         * still exist even though its colours are not used.
         */
        public void showWithColors(@NonNull ColorPickerUnit impl, @Nullable DataEditCenter editCtrl, @NonNull List<YMKPrimitiveData.PrimitiveColor> colors) {
            final FragmentManager fm = panel.getFragmentManager();

            if (fm == null || editCtrl == null || editCtrl.getEffectLevel(panel.getBeautyMode()) == null) {
                return;
            }

            startCompare(impl, editCtrl, fm, colors);
        }

        private void startCompare(ColorPickerUnit impl, @NonNull DataEditCenter editCtrl, @NonNull FragmentManager fm, @NonNull List<YMKPrimitiveData.PrimitiveColor> colors) {
            // The copy is taken before setColors replaces the palette, so hide can restore the
            // user's colours.
            savedColors = ImmutableList.copyOf(impl.getColors());
            impl.setColors(colors);

            final FragmentTransaction tx = fm.beginTransaction();
            compareFragment = new CompareFragment();

            // Rendering may run on any thread, but the result is observed on the main thread
            // because it touches the fragment. The disposable is kept so hide can cancel a render
            // still in flight.
            subscription = RxThreads.wrap(Stylist.getInstance().renderCompareBitmap(true, editCtrl), CallingThread.ANY)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((bitmap) -> onCompareBitmap(impl, bitmap), (e) -> logCompareError(e));

            // The fragment is mounted after the render has started. commitAllowingStateLoss lets a
            // compare press that comes after the activity saved its state go through instead of
            // throwing.
            tx.replace(R.id.container_compare, compareFragment);
            tx.commitAllowingStateLoss();
        }

        private void onCompareBitmap(ColorPickerUnit impl, Bitmap bitmap) throws Exception
        {
            // If the button was released before the bitmap arrived, or the fragment is gone, the
            // bitmap is recycled at once instead of being shown or kept.
            if (impl.isTouchPressed() && null != compareFragment) {
                compareFragment.setBitmap(bitmap);
                compareBitmap = bitmap;
            } else {
                bitmap.recycle();
            }
        }

        private static void logCompareError(Throwable e) throws Exception
        {
            Log.e("ColorPickerUnit.EditCompareHandler", "create compare bitmap failed", e);
        }

        public void hide(ColorPickerUnit impl) {
            final FragmentManager fm = panel.getFragmentManager();

            // Does nothing unless a compare fragment is currently mounted.
            if (fm == null || compareFragment == null) {
                return;
            }

            // handle colors
            if (!CollectionUtils.isEmpty(savedColors)) {
                // Restored only when a non-empty copy was saved, and the copy is cleared so a
                // second hide does not restore it again.
                impl.setColors(savedColors);
                savedColors = null;
            }

            // handle compare bitmap
            subscription.dispose();

            // After the pending render is cancelled, the displayed bitmap is recycled and the
            // reference dropped so it is not recycled twice.
            if (compareBitmap != null) {
                compareBitmap.recycle();
                compareBitmap = null;
            }

            final FragmentTransaction tx = fm.beginTransaction();
            compareFragment.release();
            tx.remove(compareFragment);
            try {
                // This commit does not allow state loss. compareFragment is cleared only when the
                // commit succeeds, so after a failure a later hide tries the removal again.
                tx.commit();
                compareFragment = null;
            } catch (Throwable tr) {
                Log.e("ColorPickerUnit.EditCompareHandler", "hideCompareView", tr);
            }

            // The compare container is emptied and the activity is told compare mode has ended,
            // even if the commit above failed.
            final EditViewActivity activity = panel.getEditViewActivity();

            if (activity != null) {
                ((FrameLayout) activity.findViewById(R.id.container_compare)).removeAllViews();
                activity.updateCompareView(false, true);
            }
        }
    }

    /**
     * Working picker bound to one host fragment's views, found under color_picker_layout in the
     * host's view. state holds the palette and selection, pendingFlag marks colours applied but
     * not yet consumed, and savedVisibilities holds the sibling views hidden while the panel
     * shows.
     */
    private static class ColorPickerImpl extends ColorPickerUnit {
        private final View panelLayout;
        private final ViewGroup parentLayout;
        private ColorSwatchGroup picker;
        private ColorPickerAdjuster adjuster;
        private SeekBarUnit[] seekbars;

        private View previewButton;
        private View cancelButton;
        private View touchButton;
        private View resetButton;
        private View highlightLayout;
        /**
         * setupViews looks up only one of the two control sets, so either toggleButton, or
         * actionText and secondaryButton, stays null; the null checks further down rely on this.
         */
        View toggleButton;
        TextView actionText;
        View secondaryButton;
        private final BeautyMode beautyMode;
        private final PaletteState state = new PaletteState();
        /**
         * Set to true by applyColors and read and cleared by consumePending.
         */
        private boolean pendingFlag;
        final ColorPickerContract presenter;

        /**
         * Host adapter; its type decides whether sibling views are hidden and whether the toolbar
         * is switched when the panel opens.
         */
        private final ColorPickerHost panelLive;

        @SuppressLint("ClickableViewAccessibility")
        private void setupViews(Activity activity) {
            // Which entry control is wired depends on the downloader's ignore-status flag at the
            // time the picker is built.
            View.OnClickListener show = this::showPanel;

            if (SkuDownloader.ColorPickerSkuDownloader.isIgnoreStatus()) {
                actionText = (TextView) parentLayout.findViewById(R.id.colorpicker_action_textview);
                secondaryButton = parentLayout.findViewById(R.id.colorpicker_secondary_toggle_btn);
                // The label reflects whether a SKU set was selected at setup time and is not
                // updated afterwards.
                actionText.setText(hasSkuSetSelected() ? R.string.colorpicker_sku_set_style_action : R.string.colorpicker_sku_style_action);
                actionText.setOnClickListener(show);
                secondaryButton.setOnClickListener(this::onExitClicked);
            } else {
                toggleButton = parentLayout.findViewById(R.id.colorpicker_toggle_btn);
                // The toggle starts disabled and becomes usable only through setButtonsEnabled.
                toggleButton.setEnabled(false);
                toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setOnClickListener(show);
            }


            cancelButton = panelLayout.findViewById(R.id.colorpicker_cancel_button);
            previewButton = panelLayout.findViewById(R.id.colorpicker_preview_button);
            touchButton = panelLayout.findViewById(R.id.colorpicker_touch_button);
            resetButton = panelLayout.findViewById(R.id.colorpicker_reset_button);
            highlightLayout = panelLayout.findViewById(R.id.colorpicker_highlight_layout);

            adjuster = new ColorPickerAdjuster(activity);
            adjuster.setColorListener(new ColorPickerAdjuster.ColorChangeListener() {
                @Override
                public void onColorChanged(double red, double green, double blue, double shimmer) {
                    ColorPickerImpl.this.onAdjusterChanged(red, green, blue, shimmer);
                }

                @Override
                public void onReset() {
                    // Resetting re-applies the current palette unchanged, which pushes it to the
                    // presenter again and sets the pending flag.
                    applyColors(state.copyColors());
                }
            });
            adjuster.setPatternListener(this::onPatternSelected);
            adjuster.setShimmerListener(this::onShimmerChanged);
            adjuster.setBrowListener(this::onBrowChanged);

            // Cancel only hides the panel. Preview commits, tapping the highlight cancels, reset
            // calls presenter.reset, and the touch button drives comparison while it is held.
            cancelButton.setOnClickListener(this::hidePanel);
            previewButton.setOnClickListener(this::onCommitClicked);
            highlightLayout.setOnClickListener(this::onCancelClicked);
            touchButton.setOnTouchListener(this::onTouchFeedback);
            resetButton.setOnClickListener(this::onActionClicked);

            View tabNormal = panelLayout.findViewById(R.id.colorpicker_tab_basic);
            View tabAdvance = panelLayout.findViewById(R.id.colorpicker_tab_advanced);

            // Basic starts activated but stays enabled until a tab is clicked; after that, each
            // click disables the chosen tab so it cannot be selected twice.
            tabNormal.setActivated(true);
            tabNormal.setOnClickListener((view) -> selectBasicPage(tabNormal, tabAdvance, view));
            tabAdvance.setOnClickListener((view) -> selectAdvancedPage(tabNormal, tabAdvance, view));

            adjuster.showPage(ColorPickerAdjuster.Page.BASIC);

            // On devices that are not high end the tabs are hidden, so only the basic page is
            // reachable.
            if (!DeviceUtils.isHighEndDevice())
            {
                hideTabs();
            }
        }

        private void showPanel(View view)
        {
            boolean mIsSkuSetSelected = hasSkuSetSelected();

            if (!mIsSkuSetSelected) {
                    // Makes sure a swatch is selected when the panel opens; with no selection the
                    // first swatch is clicked.
                    if (picker.getSelectedIndex() == ColorSwatchGroup.noSelection) {
                        picker.clickItem(0);
                    }
            } else {
                // In SKU-set mode there is no swatch group, so the colour controller layout is
                // hidden.
                panelLayout.findViewById(R.id.colorpicker_controller_layout)
                        .setVisibility(View.GONE);
            }

            panelLayout.setVisibility(View.VISIBLE);
            presenter.onVisibilityChanged(View.VISIBLE);
            panelLive.setToolbarVisibility(View.VISIBLE);
            // Seek bars are tagged for colour-picker mode, and hidePanel removes the same flag.
            applySeekBarFlag(SeekBarUnit.Flag.MODE_COLOR_PICKER);

            // Only editing panels hide their sibling views; live makeup leaves its layout as it
            // is.
            if (panelLive instanceof PanelHost) {
                // Cleared first so values from an earlier show do not carry over. Each sibling's
                // visibility is recorded before it is set INVISIBLE, which keeps its layout space.
                savedVisibilities.clear();
                for (int i = 0, n = parentLayout.getChildCount(); i < n; ++i) {
                    View child = parentLayout.getChildAt(i);

                    // keep the unfiltered views, and they will be restored when exiting picker
                    if (child != panelLayout) {
                        savedVisibilities.put(child, child.getVisibility());
                        child.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        private void onExitClicked(View view)
        {
            showExitDialog();
        }

        private void onPatternSelected(@NonNull ColorPickerAdjuster.PatternItem pattern)
        {
            // A session is opened for each change and closed in doFinally once the presenter's
            // work ends, whether it succeeds or fails.
            final Session editCtrl = panelLive.getEditController();
            // The exit button is enabled and the presenter notified before the update runs, so
            // both happen even if the update fails.
            notifyColorChanged();
            // The host owns the disposable and can cancel it; the refresh runs on the main thread.
            panelLive.addDisposable(presenter.onPatternChanged(pattern)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> editCtrl.close())
                    .subscribe((this::refreshAfterPattern), e -> logPatternError(e)));
        }

        private static void logPatternError(Throwable e) throws Exception
        {
            Log.e("ColorPickerImpl", "[onPatternChange] failed", e);
        }

        private void refreshAfterPattern() throws Exception
        {
            // After a pattern change the whole palette is applied again, so the presenter receives
            // the current colours.
            applyColors(state.copyColors());
        }

        private void onShimmerChanged(int shimmer, int pershine, int starline, int starType, int starSize, int blinkerSize, int blinkerIntensity)
        {
            // Same open, notify, update and refresh sequence as onPatternSelected; the seven
            // values are passed through unchanged.
            final Session editCtrl = panelLive.getEditController();
            notifyColorChanged();

            panelLive.addDisposable(presenter.onShimmerValuesUpdate(shimmer, pershine, starline, starType, starSize, blinkerSize, blinkerIntensity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> editCtrl.close())
                    .subscribe((this::refreshAfterShimmer), e -> logShimmerError(e)));
        }

        private static void logShimmerError(Throwable e) throws Exception
        {
            Log.e("ColorPickerImpl", "[onShimmerValuesUpdate] failed", e);
        }

        private void refreshAfterShimmer() throws Exception
        {
            applyColors(state.copyColors());
        }

        private void onBrowChanged(int mArchValue, int mThicknessValue, int mDefinitionValue, int mHeadLocationValue, int mTailLocationValue) {
            Log.e("ssss","[colorAdjuster listener] arch="+mArchValue+", thickness"+mThicknessValue+", definition="+mDefinitionValue+", headLocation="+mHeadLocationValue+", tailLocation="+mTailLocationValue);

            // Same sequence as the other adjuster listeners, this time with the five brow values.
            final Session editCtrl = panelLive.getEditController();
            notifyColorChanged();

            panelLive.addDisposable(presenter.on3dBrowValuesUpdate(mArchValue, mThicknessValue, mDefinitionValue, mHeadLocationValue, mTailLocationValue)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> editCtrl.close())
                    .subscribe((this::refreshAfterBrow), e -> logBrowError(e)));
        }

        private static void logBrowError(Throwable e) throws Exception
        {
            Log.e("ColorPickerImpl", "[on3dBrowValuesUpdate] failed", e);
        }

        private void refreshAfterBrow() throws Exception
        {
            applyColors(state.copyColors());
        }

        private void hidePanel(View view) {
            // Reverses showPanel: hides the layout, notifies the presenter, restores the toolbar
            // and removes the seek-bar flag.
            panelLayout.setVisibility(View.GONE);
            presenter.onVisibilityChanged(View.GONE);

            panelLive.setToolbarVisibility(View.GONE);
            clearSeekBarFlag(SeekBarUnit.Flag.MODE_COLOR_PICKER);

            if (panelLive instanceof PanelHost) {
                for (int i = 0, n = parentLayout.getChildCount(); i < n; ++i) {
                    View child = parentLayout.getChildAt(i);
                    Integer visibility = savedVisibilities.get(child);
                    // Children with no saved value, such as views added while the panel was shown,
                    // keep their current visibility.
                    if (child == panelLayout || visibility == null) {
                        continue;
                    }

                    child.setVisibility(visibility);
                }

                savedVisibilities.clear();
            }
        }

        private void onCommitClicked(View view) {
            presenter.commit();
        }

        private void onCancelClicked(View view) {
            presenter.cancel();
        }

        private boolean onTouchFeedback(View view, MotionEvent ev)
        {
            // The button's pressed state serves as the compare flag read by isTouchPressed.
            // Returning true on ACTION_DOWN claims the gesture so the matching UP or CANCEL is
            // delivered; a repeated DOWN while pressed, and any other event, returns false.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (!isTouchPressed()) {
                        view.setPressed(true);
                        presenter.startCompare();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isTouchPressed()) {
                        // stopCompare runs before the pressed state is cleared, so isTouchPressed
                        // still reports true while it runs.
                        presenter.stopCompare();
                        view.setPressed(false);
                    }
                    break;
            }
            return false;
        }

        private void onActionClicked(View view) {
            presenter.reset();
        }

        private void selectBasicPage(View tabNormal, View tabAdvance, View view)
        {
            tabNormal.setActivated(true);
            tabNormal.setEnabled(false);
            tabAdvance.setActivated(false);
            tabAdvance.setEnabled(true);
            adjuster.showPage(ColorPickerAdjuster.Page.BASIC);
        }

        private void selectAdvancedPage(View tabNormal, View tabAdvance, View view)
        {
            tabNormal.setActivated(false);
            tabNormal.setEnabled(true);
            tabAdvance.setActivated(true);
            tabAdvance.setEnabled(false);
            adjuster.showPage(ColorPickerAdjuster.Page.ADVANCED);
        }

        @Override
        public DataEditCenter getEditData()
        {
            // adjuster is null when construction stopped at the permission check.
            return adjuster != null ? adjuster.getEditData() : null;
        }

        private void hideTabs()
        {
            panelLayout.findViewById(R.id.colorpicker_tab_basic)
                    .setVisibility(View.GONE);
            panelLayout.findViewById(R.id.colorpicker_tab_advanced)
                    .setVisibility(View.GONE);

            panelLayout.findViewById(R.id.colorpicker_tab_layout)
                    .setVisibility(View.GONE);
        }

        @Override
        public boolean isTouchPressed()
        {
            // No separate flag is kept; onTouchFeedback sets the view's pressed state and this
            // reads it back.
            return touchButton.isPressed();
        }

        @Override
        public void showHighlight()
        {
            highlightLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the preview button's space, so the layout does not shift while the
            // highlight shows.
            previewButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void setSeekBars(SeekBarUnit... seekBars)
        {
            // The array is kept as passed and used later to add or remove the picker flag; null
            // entries are skipped at that point.
            this.seekbars = seekBars;
        }

        @Override
        public void setPreviewVisible(boolean visible)
        {
            previewButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setAdjusterActive(boolean active)
        {
            adjuster.setActive(active);
        }

        @Override
        public void setButtonsEnabled(boolean enable)
        {
            // In the action-text layout, disabling also clicks cancel, which runs hidePanel and
            // restores the hidden siblings.
            if (actionText != null) {
                actionText.setEnabled(enable);
                if (!enable)
                    cancelButton.callOnClick();
            }

            if (toggleButton != null) {
                toggleButton.setEnabled(enable);
            }
        }

        private void applySeekBarFlag(SeekBarUnit.Flag flag)
        {
            if (seekbars != null) {
                for (SeekBarUnit s : seekbars) {
                    if (s != null) {
                        s.addFlag(flag);
                    }
                }
            }
        }

        private void clearSeekBarFlag(SeekBarUnit.Flag flag)
        {
            if (seekbars != null) {
                for (SeekBarUnit s : seekbars) {
                    if (s != null) {
                        s.removeFlag(flag);
                    }
                }
            }
        }

        private void applyColors(final List<YMKPrimitiveData.PrimitiveColor> colors)
        {
            // The pending flag and the cache's edited mark are set before the async work starts,
            // so consumePending and hasCustomColors see the change at once, even if prepareApply
            // later fails.
            setPending(true);
            if(secondaryButton != null) {
                secondaryButton.setEnabled(true);
            }
            ColorSelectionCache.getInstance().markEdited(panelLive.getSkuId());
            // defer calls prepareApply only at subscription. The colours reach the presenter on
            // the main thread after it completes, and if it fails they are not pushed and the
            // default handler takes the error.
            panelLive.addDisposable( Completable.defer(() -> requestColors())
                    .observeOn(AndroidSchedulers.mainThread())
                    .andThen(Completable.fromRunnable(() -> pushColorsToPresenter(colors)))
                    .subscribe(Functions.EMPTY_ACTION, RxErrorHandler.DEFAULT));
        }

        private CompletableSource requestColors() throws Exception
        {
            return presenter.prepareApply();
        }

        private void pushColorsToPresenter(List colors)
        {
            // Receives the list captured by applyColors; callers build it with copyColors, so the
            // presenter never holds the live palette.
            presenter.applyColors(colors);
        }

        @Override
        public boolean consumePending()
        {
            // Read-and-clear: after one applyColors, two calls return true and then false.
            boolean wasPending = pendingFlag;
            setPending(false);
            return wasPending;
        }

        private void setPending(boolean pending)
        {
            pendingFlag = pending;
        }

        /**
         * Visibilities of the parent's children saved while the picker is shown, restored when it is hidden.
         */
        private final Map<View, Integer> savedVisibilities = new IdentityHashMap<>();

        @Override
        public List<YMKPrimitiveData.PrimitiveColor> getColors()
        {
            // Returns fresh copies, so changing them does not alter the palette.
            return state.copyColors();
        }

        /**
         * Sets the current sku id and updates the picker buttons for it.
         */
        @Override
        public void setSkuId(String skuId)
        {
            // The id is stored on the host, where applyColors, hasCustomColors and the exit flow
            // read it back.
            panelLive.setSkuId(skuId);

            if (hasSkuSetSelected()) {
                // With a SKU set, the controls show only for ids in the extra list; otherwise only
                // for ids in the downloader's main list. INVISIBLE keeps their space. The exit
                // button is enabled only when the cache marks this SKU as edited.
                ViewUtils.findViews(new View[]{actionText, secondaryButton}).setVisibility(SkuDownloader.ColorPickerSkuDownloader.getExtraSkuIds().contains(skuId) ? View.VISIBLE : View.INVISIBLE);
                ViewUtils.findViews(new View[]{secondaryButton}).setEnabled(ColorSelectionCache.getInstance().isEdited(skuId));
                return;
            }

            ViewUtils.findViews(new View[]{actionText, secondaryButton}).setVisibility(SkuDownloader.ColorPickerSkuDownloader.getSkuIds().contains(skuId) ? View.VISIBLE : View.INVISIBLE);
            ViewUtils.findViews(new View[]{secondaryButton}).setEnabled(ColorSelectionCache.getInstance().isEdited(skuId));
        }

        private void onAdjusterChanged(double red, double green, double blue, double shimmer)
        {
            // The doubles are truncated to ints, so 200.7, 10.2 and 0.9 give Color.rgb(200, 10,
            // 0). The fourth value becomes the intensity of the selected colour.
            state.applyAdjustment(Color.rgb((int) red, (int) green, (int) blue), (int) shimmer);
            // For eye shadow, the adjuster's shimmer is also copied onto the selected colour, and
            // shimmer is enabled on it.
            if (beautyMode == BeautyMode.EYE_SHADOW) {
                state.setShimmer(adjuster.getShimmer());
            }

            // Swatch views exist only when no SKU set is selected, so they are refreshed only
            // then.
            if (!hasSkuSetSelected()) {
                refreshPickerColors();
                refreshPickerState();
            }
            notifyColorChanged();
        }

        private void notifyColorChanged()
        {
            if(secondaryButton != null) {
                secondaryButton.setEnabled(true);
            }
            presenter.onColorChanged();
        }

        private void initPicker()
        {
            // Every swatch selection from the group goes to onPickerSelected with its index and
            // confirmed flag.
            ColorSwatchGroup.SelectionListener listener = (int index, boolean confirmed) -> {
                onPickerSelected(index, confirmed);
            };

            picker = new ColorSwatchGroup.ColorSwatchGroupBuilder(panelLayout)
                    .setListener(listener)
                    .build();
        }

        private void onPickerSelected(int index, boolean confirmed) {
            Log.d("ColorPickerImpl", "[initColorPicker] onSelect, index:" + index + " , activated:" + confirmed);

            // The group's highlight is updated first, then the hex dialog opens if the selection
            // is confirmed, and finally the palette index and the adjuster are updated.
            picker.selectItem(index);
            if (confirmed) {
                showHexColorInput(panelLive.getFragment().getActivity());
            }

            state.setSelectedIndex(index);
            // The index must lie within the palette, because getSelectedColor throws for
            // out-of-range values such as -1.
            applyColor(state.getSelectedColor());
        }

        @Override
        public void selectSwatch(int index) {
            // Ignored in SKU-set mode, where no swatch group exists.
            if (!hasSkuSetSelected()) {
                picker.clickItem(index);
            }
        }

        @Override
        public int getSelectedIndex()
        {
            return state.getSelectedIndex();
        }

        private void resetSelection()
        {
            // -1 means no selection; setColors then skips applying a colour.
            state.setSelectedIndex(-1);
        }

        @Override
        public void setColors(Iterable<? extends YMKPrimitiveData.PrimitiveColor> colors)
        {
            // In SKU-set mode the palette is left untouched.
            if (!hasSkuSetSelected()) {
                state.replaceColors(com.google.common.collect.ImmutableList.<YMKPrimitiveData.PrimitiveColor>copyOf(colors));
                refreshPickerColors();
                refreshPickerState();

                // apply the selected color if the index is in range
                if (state.getSelectedIndex() > -1 && state.getSelectedIndex() < state.copyColors().size()) {
                    applyColor(state.getSelectedColor());
                }
            }
        }

        @Override
        public boolean hasCustomColors() {
            // Reads the cache mark that applyColors sets for the host's current SKU id.
            return ColorSelectionCache.getInstance().isEdited(panelLive.getSkuId());
        }

        @Override
        public void initialize() {
            // picker is null in SKU-set mode or when construction stopped at the permission check.
            if (picker != null) {
                refreshPickerColors();
                refreshPickerState();
            }
        }

        private void refreshPickerColors()
        {
            // Redraws the swatches from a fresh copy of the palette.
            picker.setColors(state.copyColors());
        }

        private void refreshPickerState()
        {
            // Updates each swatch's state from a fresh copy of the palette.
            picker.refreshStates(state.copyColors());
        }

        private void applyColor(YMKPrimitiveData.PrimitiveColor color)
        {
            // Loads one colour into the adjuster without touching the palette. For eye shadow a
            // negative shimmer is shown as 0, so -1 becomes 0 while 35 stays 35.
            adjuster.setRgb(color.getRed(), color.getGreen(), color.getBlue());
            adjuster.setIntensity(color.getIntensity());
            adjuster.refreshPage();
            if (beautyMode == BeautyMode.EYE_SHADOW) {
                setEyeShadowMode(true);
                adjuster.setShimmer(color.getShimmer() > -1 ? color.getShimmer() : 0);
            } else {
                setEyeShadowMode(false);
            }
        }

        private void setEyeShadowMode(boolean enabled)
        {
            adjuster.setEyeShadowMode(enabled);
        }

        @Override
        public void setPatternList(List<ColorPickerAdjuster.PatternItem> patterns, int initialIndex)
        {
            adjuster.setPatterns(patterns, initialIndex);
        }

        @Override
        public void setAdjustmentData(PatternInfoDao.YmkLipstick.MakeupColorData adjustmentData)
        {
            adjuster.setAdjustmentData(adjustmentData);
        }

        @Override
        public void setBrowValues(int mArchValue, int mThicknessValue, int mDefinitionValue, int mHeadLocationValue, int mTailLocationValue)
        {

            adjuster.setBrowValues(mArchValue, mThicknessValue, mDefinitionValue, mHeadLocationValue, mTailLocationValue) ;
        }

        @Override
        public void setEditData(@NonNull DataEditCenter updatedData)
        {
            adjuster.setEditData(updatedData);
        }

        private void showExitDialog()
        {
            Fragment fragment = panelLive.getFragment();
            // Both the activity and the fragment must pass the check; otherwise no dialog is
            // shown.
            final PermissionChecker pc = PermissionChecker.allOf(PermissionChecker.forActivity(fragment.getActivity()), PermissionChecker.forFragment(fragment));
            if (!pc.pass()) {
                return;
            }

            DialogInterface.OnClickListener listener = (di, i) -> onDiscardConfirmed(di, i);
            // The choice between upload and export is made when the dialog opens. Both paths hand
            // the discard listener to the dialog they show on success.
            Runnable run = hasSkuSetSelected() ?
                    () -> showUploadDialog(fragment, listener) :
                    () -> showExportDialog(fragment, listener);

            new AlertDialog.Builder(Objects.requireNonNull(fragment.getActivity()))
                    .positiveButton(R.string.export_sku_exit_ok, (di, i) -> runOnConfirm(run, di, i))
                    .negativeButton(R.string.export_dilog_cancel, null)
                    .message(R.string.export_sku_exit).show();
        }

        private void onDiscardConfirmed(DialogInterface dialogInterface, int i)
        {
            // Disables the exit button, drops the cached group for the SKU, then lets the
            // presenter discard its changes.
            secondaryButton.setEnabled(false);
            ColorSelectionCache.getInstance().removeGroup(panelLive.getSkuId());
            presenter.discardChanges();
        }

        private void showUploadDialog(@NonNull Fragment fragment, DialogInterface.OnClickListener listener)
        {
            final Session editCtrl = panelLive.getEditController();

            // A bound method reference evaluates its receiver at once, so the success dialog's
            // builder is created when subscribe is called, but show runs only on successful
            // completion. The session closes afterwards either way.
            presenter.uploadSkuSet().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> editCtrl.close())
                    .subscribe(new AlertDialog.Builder(Objects.requireNonNull(fragment.getActivity()))
                            .title(R.string.export_sku_loading)
                            .positiveButton(R.string.export_sku_exit_ok, listener)
                            .message(R.string.export_sku_exit_cancel)::show, e -> {
                        logUploadError(fragment, e);
                    });
        }

        private static void logUploadError(Fragment fragment, Throwable e) throws Exception
        {
            // Failure shows an error dialog that has no discard action, so the edits are kept.
            Log.e("ColorPickerImpl", "upload sku set onError", e);
            new AlertDialog.Builder(Objects.requireNonNull(fragment.getActivity()))
                    .title(R.string.export_sku_onerror)
                    .positiveButton(R.string.export_sku_exit_ok, null)
                    .message(R.string.export_sku_onerror_exit)
                    .show();
        }

        private void showExportDialog(@NonNull Fragment fragment, DialogInterface.OnClickListener listener)
        {
            final Session editCtrl = panelLive.getEditController();

            // The export code is produced on the io thread and passed to updateSku; the success
            // dialog appears only after both have finished.
            Single.fromCallable(this::getExportCode)
                    .flatMapCompletable(TemplateUtils::updateSku)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> editCtrl.close())
                    .subscribe(new AlertDialog.Builder(Objects.requireNonNull(fragment.getActivity()))
                            .title(R.string.export_sku_loading)
                            .positiveButton(R.string.export_sku_exit_ok, listener)
                            .message(R.string.export_sku_exit_cancel)::show, e -> {
                        logExportError(fragment, e);
                    });
        }

        private String getExportCode() throws Exception
        {
            return TemplateUtils.exportSku(panelLive.getSkuId());
        }

        private static void logExportError(Fragment fragment, Throwable e) throws Exception
        {
            Log.e("ColorPickerImpl", "exportAndUpdateSku onError", e);
            new AlertDialog.Builder(Objects.requireNonNull(fragment.getActivity()))
                    .title(R.string.export_sku_onerror)
                    .positiveButton(R.string.export_sku_exit_ok, null)
                    .message(R.string.export_sku_onerror_exit)
                    .show();
        }

        private static void runOnConfirm(Runnable run, DialogInterface dialogInterface, int i)
        {
            // The dialog arguments are ignored; only the upload or export chosen in showExitDialog
            // runs.
            run.run();
        }

        void showHexColorInput(@NonNull Activity activity)
        {
            // use common hex code, without alpha value
            final NumberKeyListener keyListener = new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars()
                {
                    // Hex digits in either case; together with the 6-character limit, no alpha
                    // component can be typed.
                    return "0123456789abcdefABCDEF".toCharArray();
                }

                @Override
                public int getInputType()
                {
                    return InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT;
                }
            };

            new AlertDialog.Builder(activity)
                    .inputStyle()
                    .singleLineInput()
                    .inputTitle("Input color code")
                    .hint("e.g. \"e1e1e1\"")
                    .keyListener(keyListener)
                    .filters(new InputFilter[]{keyListener, new InputFilter.LengthFilter(6)})
                    .cancelable(true)
                    .negativeButton(R.string.export_dilog_cancel, null)
                    .positiveInputButton(R.string.export_sku_exit_ok, new AlertDialog.InputListener() {
                        @Override
                        public void onInput(DialogInterface dialog, int index, @NonNull String text) {
                            try {
                                // parseColor needs all six digits: "1a2b3c" gives red 26, green 43
                                // and blue 60, while "abc" throws and shows the toast.
                                final YMKPrimitiveData.PrimitiveColor c = new YMKPrimitiveData.PrimitiveColor(Color.parseColor("#" + text));
                                // The new colour keeps the selected swatch's intensity, so a valid
                                // selection is required; without one, the lookup throws into the
                                // catch.
                                c.setIntensity(state.getSelectedValue());
                                // Loads the adjuster, writes the colour into the palette as if the
                                // adjuster had produced it, then applies the whole palette.
                                applyColor(c);
                                onAdjusterChanged(c.getRed(), c.getGreen(), c.getBlue(), c.getIntensity());
                                applyColors(state.copyColors());
                            } catch (Throwable tr) {
                                Toasts.show("please input valid color");
                            }
                        }
                    }).show();
        }

        private ColorPickerImpl(ColorPickerHost host, BeautyMode beautyMode,
                                final ColorPickerContract presenter)
        {
            parentLayout = (ViewGroup) host.getFragment().getView();
            // The host fragment's view must already exist; requireNonNull throws if it does not.
            panelLayout = Objects.requireNonNull(parentLayout).findViewById(R.id.color_picker_layout) ;
            this.panelLive = host;
            this.beautyMode = beautyMode;
            this.presenter = presenter;

            final FragmentActivity activity = host.getFragment().getActivity();
            final PermissionChecker pc = PermissionChecker.forActivity(activity);
            // When the check fails, construction ends here and no views, adjuster or swatch group
            // are wired.
            if (!pc.pass()) {
                return;
            }

            // swallow touches on the panel background
            panelLayout.setOnTouchListener(ColorPickerImpl::ignoreTouch);
            setupViews(activity);
            // In SKU-set mode no swatch group is built and the tabs are hidden; otherwise the
            // selection starts at -1.
            if (!hasSkuSetSelected()) {
                initPicker();
                resetSelection();
            } else {
                hideTabs();
            }
        }

        private ColorPickerImpl(EditingSessionPanel panel, final ColorPickerContract presenter)
        {
            this(new PanelHost(panel), panel.getBeautyMode(), presenter);
            // Only the editing-panel variant sets up PhotoChooser on the panel layout.
            PhotoChooser.setup(panelLive.getFragment().getActivity(), panelLayout);
        }

        private ColorPickerImpl(LiveMakeupBaseFragment panel, final ColorPickerContract presenter)
        {
            this(new LiveMakeupHost(panel), panel.getBeautyMode(), presenter);
        }

        private static boolean ignoreTouch(View v, MotionEvent ev)
        {
            // Always consumes the event, so touches on empty parts of the panel do not reach the
            // views beneath it.
            return true;
        }
    }

    /**
     * Common access to EditingSessionPanel and LiveMakeupBaseFragment for the picker implementation.
     */
    private static abstract class ColorPickerHost
    {
        /**
         * Initial id until setSkuId is first called.
         */
        String skuId = "NO_SKU_ID";

        void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        String getSkuId() {
            return skuId;
        }

        abstract Session getEditController();

        abstract void setToolbarVisibility(int visibility);

        abstract void addDisposable(Disposable disposable);

        abstract Fragment getFragment();
    }

    private static class PanelHost extends ColorPickerHost
    {
        EditingSessionPanel panel;

        PanelHost(EditingSessionPanel panel)
        {
            this.panel = panel;
        }

        @Override
        Session getEditController()
        {
            // Opens a new session on each call; every caller in this file closes it in doFinally.
            return panel.openSession();
        }

        @Override
        Fragment getFragment()
        {
            return panel;
        }

        @Override
        void setToolbarVisibility(int visibility)
        {
            setToolbarVisible(visibility);
        }

        @Override
        void addDisposable(Disposable disposable)
        {
            panel.addDisposable(disposable);
        }

        /**
         * VISIBLE turns colour-picker mode on and hides the activity toolbar; any other value
         * turns the mode off and restores the toolbar.
         */
        void setToolbarVisible(int visibility) {
            EditViewActivity activity = panel.getEditViewActivity();
            activity.setColorPickerMode(visibility == View.VISIBLE);

            if (visibility != View.VISIBLE) {
                activity.restoreToolBar();
            } else {
                activity.setToolBarVisibility(View.GONE);
            }
        }
    }

    private static class LiveMakeupHost extends ColorPickerHost
    {
        LiveMakeupBaseFragment liveMakeupPanel ;

        LiveMakeupHost(LiveMakeupBaseFragment panel)
        {
            this.liveMakeupPanel = panel;
        }

        @Override
        Session getEditController()
        {
            // Returns the fragment's session, which callers here close in doFinally just as they
            // do for editing panels.
            return liveMakeupPanel.getSession();
        }

        @Override
        Fragment getFragment()
        {
            return liveMakeupPanel;
        }

        /**
         * Live makeup has no toolbar to switch, so this does nothing.
         */
        @Override
        void setToolbarVisibility(int visibility)
        {
        }

        @Override
        void addDisposable(Disposable disposable)
        {
            liveMakeupPanel.addDisposable(disposable);
        }
    }

    /**
     * Palette and selected index for one picker. Entries are stored and handed out as copies, so
     * lists from outside never share objects with the palette.
     */
    public static final class PaletteState {
        /**
         * -1 means no swatch is selected.
         */
        private int selectedIndex = -1;
        private final List<YMKPrimitiveData.PrimitiveColor> palette = new ArrayList<>();

        private PaletteState()
        {
        }

        private void replaceColors(Iterable<YMKPrimitiveData.PrimitiveColor> colors) {
            // Clears first, so passing the palette itself would leave it empty; every caller here
            // passes a separate list.
            palette.clear();

            for (YMKPrimitiveData.PrimitiveColor color : colors) {
                palette.add(new YMKPrimitiveData.PrimitiveColor(color));
            }
        }

        private void setSelectedIndex(int index)
        {
            this.selectedIndex = index;
        }

        private int getSelectedIndex() {
            return selectedIndex;
        }

        public List<YMKPrimitiveData.PrimitiveColor> copyColors() {
            final List<YMKPrimitiveData.PrimitiveColor> copy = new ArrayList<>();
            for (YMKPrimitiveData.PrimitiveColor c : palette) {
                copy.add(new YMKPrimitiveData.PrimitiveColor(c));
            }
            return copy;
        }

        /**
         * Rebuilds every entry, replacing the selected one with a copy recoloured to color whose
         * intensity is set to the second argument. With selectedIndex -1 the palette comes back
         * unchanged.
         */
        private void applyAdjustment(int color, int shimmer) {
            final Collection<YMKPrimitiveData.PrimitiveColor> newColors = new ArrayList<>();
            for (int i = 0; i < palette.size(); ++i) {
                YMKPrimitiveData.PrimitiveColor c = palette.get(i);
                if (selectedIndex == i) {
                    c = new YMKPrimitiveData.PrimitiveColor(c, color);
                    c.setIntensity(shimmer);
                }

                newColors.add(new YMKPrimitiveData.PrimitiveColor(c));
            }
            replaceColors(newColors);
        }

        /**
         * The selected entry is edited in place, and the rebuild that follows stores copies of all
         * entries.
         */
        private void setShimmer(int shimmer)
        {
            final Collection<YMKPrimitiveData.PrimitiveColor> newColors = new ArrayList<>();
            for (int i = 0; i < palette.size(); ++i) {
                YMKPrimitiveData.PrimitiveColor c = palette.get(i);
                if (selectedIndex == i) {
                    c.setShimmerEnabled(true);
                    c.setShimmer(shimmer);
                }

                newColors.add(new YMKPrimitiveData.PrimitiveColor(c));
            }
            replaceColors(newColors);
        }

        /**
         * Throws IndexOutOfBoundsException when selectedIndex is -1 or past the end of the
         * palette.
         */
        private YMKPrimitiveData.PrimitiveColor getSelectedColor() {
            return palette.get(selectedIndex);
        }

        private int getSelectedValue() {
            return getSelectedColor().getIntensity();
        }
    }

    /**
     * Named environments, each matched by its stored string.
     */
    public enum ConsoleEnv
    {
        PRODUCTION("production"),
        DEMO("demo"),
        NONE("");

        final String name;

        ConsoleEnv(String n)
        {
            name = n;
        }

        /**
         * Linear search for an exact, case-sensitive match; any name that matches no constant,
         * including null, gives NONE.
         */
        public static ConsoleEnv a(String name)
        {
            for (ConsoleEnv c : values()) {
                if (c.name.equals(name)) {
                    return c;
                }
            }

            return NONE;
        }
    }
}

/*
 * Drives the eyeliner editing panel: a palette list, a pattern list, an intensity seek bar and a
 * color picker, all tied to one SkuUnit2 that holds the current palette and pattern. Lists are
 * fetched on background tasks, and loadPalettes then loadPatterns rebuild the adapters, choose the
 * selection, run a refresh task and call back. Choices are written into the Stylist singleton, the
 * StatusManager and the edit data, and updatePreview asks for a render. Each of these loads opens
 * a session that its SessionFutureCallback closes in onComplete. Template picks, session-state
 * events and a resume after the shop all go back into this chain.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeliner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.MoreMakeupButton;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.WorkUnits;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ViewAnimationUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pf.common.base.Preconditions2;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.BackgroundTask;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ViewUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData.ColorCountInfo;
import com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import w.BarrierView;
import ui.dialogs.BusyIndicatorDialog;

public class EyelinerPanel extends EditingSessionPanel
{
    private final static String TAG = "EyelinerPanel";
    // sku and color management
    SkuUnit2     skuUnit;
    /**
     * Wraps the sku panel of skuUnit and binds the palette and pattern adapters to it. Its lock
     * hook re-applies the selected pattern when the colors become locked.
     */
    private        SkuUnit        sessionSkuUnit;

    // pattern
    private RecyclerView          patternRecycler;
    private EyelinerPatternAdapter patternAdapter;
    /**
     * Returns skuUnit's current pattern unchanged. Used when the sku unit's own pattern should be
     * kept after a load.
     */
    private final PatternSource         patternSource = new PatternSource();
    /**
     * Prefers the pattern the adapter has selected and falls back to the sku's default pattern.
     * Used after the palette changes.
     */
    private final PatternSource         selectedPatternSource = new SelectedPatternSource();
    /**
     * Shows the page whose index matches the chosen tab: 0 is the palette page and 1 is the
     * pattern page, in the order getTabs lists them.
     */
    private       ViewFlipper           flipper;
    // palette
    private RecyclerView          paletteRecycler;
    /**
     * Visible only while the sku unit is the default sku (see setupPatternAdapter).
     */
    private MoreMakeupButton      moreMakeupButton;
    /**
     * Rebuilt on every palette load. Position 0 is the "none" entry that isNoneSelected tests for.
     */
    private EyelinerPaletteAdapter  paletteAdapter;
    // intensity seek bar
    private SeekBarUnit seekBar;

    /**
     * Clears pendingPatternMenu so that a resume after the template pick does not reload patterns
     * a second time. applySkuTemplate emits the flag that applyPickedItem receives.
     */
    @Override
    protected Completable onTemplateChosen(MakeupTemplate pick)
    {
        pendingPatternMenu = false;
        return applySkuTemplate(skuUnit).flatMapCompletable(this::applyPickedItem);
    }

    /**
     * Rebinds the views to the picked sku, then loads palettes and after them patterns. With
     * isNeedApply true, loadPatterns also updates the preview and paletteRefresh re-resolves the
     * seek bar value. With false, panelRefresh restores the intensity from the edit data and no
     * render is requested. The Completable finishes at once while the loads finish later.
     */
    private CompletableSource applyPickedItem(Boolean isNeedApply) throws Exception
    {
        Log.d(TAG, "onPickItem isNeedApply: " + isNeedApply);
        // colorPicker exists only after onActivityCreated has run setupColorPicker.
        colorPicker.setSkuId(skuUnit.getSkuMetadata().getGuid());
        setupMoreButton();
        setupPaletteRecycler();
        setupPatternRecycler();
        loadPalettes(isNeedApply, patternSource, !isNeedApply ? panelRefresh : paletteRefresh, new ApplyCallback()
        {
            @Override
            public void onApplied()
            {
                showAfterState(skuUnit);
                // When the "none" palette entry ended up selected, there is no eyeliner to adjust,
                // so the intensity bar is hidden.
                if (isNoneSelected()) {
                    hideIntensityControls();
                }
            }
        });
        return Completable.complete();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Log.d(TAG, "onResume: " + pendingPatternMenu);
        // pendingPatternMenu is set by the more-button click before the shop opens. Coming back
        // refetches the patterns, with voidTask as a refresh that does nothing and no preview
        // update.
        if (pendingPatternMenu) {
            pendingPatternMenu = false;
            Log.d(TAG, "setPatternMenu");
            loadPatterns(false, patternSource, voidTask, DoneCallback.NO_OP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.bc_pw_eyeliner_panel, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before setupColorPicker, because setupColorPicker hands the seek bar
        // to the picker.
        initViews();

        setupColorPicker();
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent e)
    {
        super.onImageStateChanged(e);

        final SessionState state = e.getSessionState();
        if (!e.isApplicable()) {
            return;
        }

        // The guid is read before applySessionState runs, so handleSessionState can tell whether
        // applying the state switched to another sku.
        final String dataMid = skuUnit.getSkuMetadata().getGuid();
        addDisposable(
                skuUnit.applySessionState(state)
                        .subscribe(() -> handleSessionState(dataMid, state), io.reactivex.internal.functions.Functions.emptyConsumer())
        );
    }

    /**
     * isSelf is true when the sku guid did not change. With no effect level, the palettes are
     * reset to the "none" entry, and they are refetched first only if the sku changed. With edit
     * data, the seek bar takes its intensity. The same sku is then reselected in place, while a
     * changed sku reloads its palettes and refreshes the selection once the load is done.
     */
    private void handleSessionState(String dataMid, SessionState state) throws Exception
    {
        boolean isSelf = skuUnit.getSkuMetadata().getGuid().equals(dataMid);
        if (!hasEditData(state)) {
            reloadPalettes(!isSelf);
            return;
        }

        applyEditData(state.getEditData());
        SkuUnit2.Pattern2 pattern = skuUnit.getPattern();
        SkuUnit2.Palette palette = skuUnit.getPalette();
        if (isSelf) {
            setupPaletteSelection(palette);
            selectPatternFor(pattern.getData());
            refreshSelection();
        } else {
            loadPalettes(false, patternSource, panelRefresh, new ApplyCallback()
            {
                @Override
                public void onApplied()
                {
                    refreshSelection();
                }
            });
        }
    }

    /**
     * Pushes the current palette, pattern and seek bar value into the Stylist and shows the after
     * state. It neither writes edit data nor requests a render.
     */
    private void refreshSelection()
    {
        applyToStylist(skuUnit.getPalette(), skuUnit.getPattern(), seekBar.getValue());
        showAfterState(skuUnit);
    }

    @Override
    public void onPanelVisibilityChanged(SkuUnit2 panel, int state)
    {
        super.onPanelVisibilityChanged(panel, state);
        // A state of 0 hides the toggle but keeps its layout space (INVISIBLE). Any other value
        // shows it.
        int visibility = state == 0 ? View.INVISIBLE : View.VISIBLE;
        ViewUtils.findViews(getView(), Integer.valueOf(R.id.toggle_base_panel_view)).setVisibility(visibility);
    }

    private static boolean hasEditData(SessionState state)
    {
        // Both the edit data and its effect level must be present for the state to count as
        // edited.
        return state.getEditData() != null && state.getEditData().getEffectLevel() != null;
    }

    private boolean isNoneSelected()
    {
        // Assumes paletteAdapter has been created. fetchPatterns checks for null before calling
        // this.
        return paletteAdapter.getSelectedPosition() == 0;
    }
    
    /**
     * With keepSelection true, the palettes are refetched and a new adapter is built before
     * position 0 is chosen. With false, the existing adapter is reused. In both cases
     * selectPalette is called with hideIndicators false, so the selection is applied without a
     * forced render.
     */
    private void reloadPalettes(boolean keepSelection)
    {
        if (keepSelection) {
            FutureUtils.addCallback(fetchPalettes(), new SessionFutureCallback<List<SkuUnit2.Palette>>(openSession()) {
                @Override
                public void onSuccess(List<SkuUnit2.Palette> palettes) {
                    applyPalettes(palettes);
                }

                public void applyPalettes(List<SkuUnit2.Palette> palettes) {
                    setupPaletteAdapter(palettes);
                    selectPalette(0, false);
                }
            });
        } else {
            selectPalette(0, false);
        }
    }

    /**
     * The order matters. setupSkuPanel hands seekBar to the builder, so the seek bar comes first.
     * setupSkuUnit reads skuUnit.getSkuPanel(), so the sku panel comes before it.
     */
    private void initViews()
    {
        // seekbar
        setupSeekBar();

        setupSkuPanel();

        setupSkuUnit();

        // tab view wrapper
        setupTabs();
    }

    private void setupSeekBar()
    {
        // creates and initializes the intensity seek bar
        seekBar = new SeekBarUnit.IntegerSeekBar(getView())
        {
            @Override
            protected void onProgressChanged(int value, boolean fromUser, boolean commit)
            {
                // Changes made by code, for example through setValue, return here, so only user
                // drags log an event and re-render.
                if (!fromUser)
                    return;
                logApplyEvent();
                // updateRaw is passed as the inverse of commit.
                updatePreview(false, !commit);
            }
        };
        seekBar.setActionHandler(WorkUnits.forEditView(this)
                .setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                .build());

        // 50 is the starting intensity until edit data supplies another value.
        setSeekBarValue(50);
    }

    
    private void setupTabs()
    {
        flipper = (ViewFlipper)findView(R.id.flipper);
        flipper.setInAnimation(ViewAnimationUtils.inAnimation());
        flipper.setOutAnimation(ViewAnimationUtils.outAnimation());
        // Each tab shows the flipper page for its position and scrolls its list to the selected
        // item.
        FeatureTabUnit.Tab paletteTab = new FeatureTabUnit.PaletteTab()
        {

            @Override
            public void onTabSelected(View view, int position, boolean byUser)
            {
                flipper.setDisplayedChild(position);
                if (paletteRecycler != null) RecyclerScrollUnit.scrollToPosition(paletteRecycler, paletteAdapter.getSelectedPosition());
            }
        };

        FeatureTabUnit.Tab patternTab = new FeatureTabUnit.PatternTab()
        {
            @Override
            public void onTabSelected(View view, int position, boolean byUser)
            {
                flipper.setDisplayedChild(position);
                if (patternRecycler != null && patternAdapter != null) {
                    RecyclerScrollUnit.scrollToPosition(patternRecycler, patternAdapter.getSelectedPosition());
                    scrollPatternList(patternAdapter.getSelectedPosition());
                }
            }
        };
        this.findView(R.id.tab_wrapper).setVisibility(View.VISIBLE);
        final FeatureTabUnit tabUnit = new FeatureTabUnit(getView())
        {

            @Override
            protected List<FeatureTabUnit.Tab> getTabs()
            {
                return Arrays.asList(paletteTab, patternTab);
            }

        };
        tabUnit.setupClickListeners();
        //for setting current tab
        tabUnit.selectTab(paletteTab);
    }

    /**
     * For positions 1 to 3, the list smoothly scrolls back to the start once layout has run
     * (post). Positions 0 and 4 or more are left alone. For example, position 2 scrolls to 0 and
     * position 5 does nothing.
     */
    private void scrollPatternList(int position)
    {
        if(patternRecycler!=null && position>0 && position < 4){
            patternRecycler.post(new Runnable(){
                @Override
                public void run()
                {
                    patternRecycler.smoothScrollToPosition(0);
                }
            });
        }
    }
    
    private void setupSkuPanel() {
        final SkuUnit2.Builder builder = new SkuUnit2.Builder(this);
        // When the user switches series, the after state is shown, palettes and patterns are
        // reloaded with patternRefresh (intensity 50 for the default sku), and the color picker is
        // pointed at the new sku.
        skuUnit = builder.setSeriesChangeListener(new SkuUnit2.SeriesChangeListener() {
            @Override
            public void onSeriesChange(SkuUnit2 panel, SkuMetadata sku, boolean refresh) {
                showAfterState(panel);
                refreshPatternSelection();
                colorPicker.setSkuId(sku.getGuid());
            }
        })
        .setSeekBar(0, seekBar)
        .withDefaults().build();
    }

    /**
     * Creates the sku unit that binds the palette and pattern lists to the sku panel.
     */
    private void setupSkuUnit() {
        sessionSkuUnit = new SkuUnit(skuUnit.getSkuPanel()) {
            @Override
            protected void onLockChanged(boolean colorLock, String palette) {
                if (colorLock) {
                    // onPatternSelected returns early when this pattern already matches the edit
                    // data and a color entry is selected.
                    onPatternSelected((BasePatternAdapter.PatternItem) patternAdapter.getSelectedItem());
                }
            }
        };
    }

    private void refreshPatternSelection()
    {
        // Keeps the sku unit's pattern, updates the preview unless "none" is selected, and
        // re-resolves the intensity through patternRefresh.
        loadPalettes(true, patternSource, patternRefresh, ApplyCallback.NO_OP);
    }

    private void setupPaletteRecycler() {
        paletteRecycler = (RecyclerView) findView(R.id.prop_palette_list);
        // With no item animator, notifyItemChanged redraws a swatch without the default change
        // animation.
        paletteRecycler.setItemAnimator(null);
    }

    private void setupPaletteAdapter(List<SkuUnit2.Palette> palettes) {
        paletteAdapter = new EyelinerPaletteAdapter(getActivity(), palettes);
        // Triggers are set on the new adapter before bindWidget wraps it for the recycler.
        setupPaletteTriggers();
        paletteRecycler.setAdapter(sessionSkuUnit.bindWidget(paletteAdapter));
    }

    private void setupPaletteTriggers() {
        // The NONE row goes through selectPalette with hideIndicators true, which resets the sku
        // unit and forces a full render. Tapping the row that is already selected does nothing,
        // but the tap still counts as handled.
        paletteAdapter.setTrigger(EyelinerPaletteAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger()
        {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder vh) {
                if (paletteAdapter.getSelectedPosition() != vh.getItemPosition()) {

                    logApplyEvent();
                    selectPalette(vh.getItemPosition(), true);
                }
                return true;
            }
        });
        // A color row updates the adapter selection first, so that onPaletteSelected and
        // isNoneSelected read the new position.
        paletteAdapter.setTrigger(EyelinerPaletteAdapter.ViewType.COLOR.ordinal(), new SelectableAdapter.Trigger()
        {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder vh) {
                if (paletteAdapter.getSelectedPosition() != vh.getItemPosition()) {

                    logApplyEvent();
                    paletteAdapter.setSelectedPosition(vh.getItemPosition());
                    onPaletteSelected(paletteAdapter.getSelectedItem());
                }
                return true;
            }
        });
    }


    /**
     * The selection is set before fetchPatterns runs, because fetchPatterns decides from
     * isNoneSelected whether the palette adapter or the sku unit supplies the patterns. The new
     * pattern adapter starts with nothing selected.
     */
    private void selectPalette(int palettePosition, boolean hideIndicators) {
        paletteAdapter.setSelectedPosition(palettePosition);
        RecyclerScrollUnit.scrollToPosition(paletteRecycler, palettePosition);
        FutureUtils.addCallback(fetchPatterns(), new SessionFutureCallback<List<SkuUnit2.Pattern2>>(openSession()) {
            @Override
            public void onSuccess(List<SkuUnit2.Pattern2> patterns) {
                applyPatterns(patterns);
            }

            public void applyPatterns(List<SkuUnit2.Pattern2> patterns) {
                setupPatternAdapter();
                patternAdapter.clearSelection();
                hideEditControlsIfNeeded(hideIndicators);
            }
        });
    }

    /**
     * Resets the sku unit first. hideIndicators true re-renders with raw and history. False only
     * writes the selection to the Stylist, the status and the edit data without rendering. The
     * intensity bar is hidden in both cases.
     */
    private void hideEditControlsIfNeeded(boolean hideIndicators)
    {
       skuUnit.reset();
        if (hideIndicators) {
            updatePreview(true, true);
        } else {
            applyCurrentSelection();
        }
        hideIntensityControls();
    }

    /**
     * Holds the busy-indicator session that an apply may have opened.
     */
    private final Session.SessionHolder busyIndicator = new Session.SessionHolder();

    /** Closes the busy indicator an apply opened, if any. */
    private void hideBusyIndicator()
    {
        busyIndicator.close();
    }

    private void hideIntensityControls()
    {
        hideBusyIndicator();
        seekBar.setVisibility(View.INVISIBLE);
    }

    
    private void setupMoreButton()
    {
        // Each click hides the barrier and sets pendingPatternMenu before the shop opens, so
        // onResume reloads the patterns on return.
        moreMakeupButton = new MoreMakeupButton(Preconditions2.checkNotNull(getView()), BeautyMode.EYE_LINES);
        moreMakeupButton.setClickListener(getClickGuard().wrap(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                patternAdapter.onShopOpened();
                getEditViewActivity().hideBarrier();
                pendingPatternMenu = true;
                sessionSkuUnit.openShop(CategoryType.EYE_LINES, getString(R.string.shop_eyepens));
            }
        }));
    }
    
    private void setupPatternRecycler()
    {
        patternRecycler = (RecyclerView) findView(R.id.prop_pattern_list);

    }

    /**
     * Expects fetchPatterns to have already replaced patternAdapter, because this binds whatever
     * adapter is currently in the field.
     */
    private void setupPatternAdapter()
    {
        moreMakeupButton.setVisibility(skuUnit.isDefaultSku() ? View.VISIBLE : View.GONE);
        setupPatternTriggers();
        patternRecycler.setAdapter(sessionSkuUnit.bindWidgetWithFocusHandler(patternAdapter, new PatternFocusHandler()));
    }

    /**
     * Routes the sku unit's focus events to the edit activity's barrier over the pattern list.
     * Focus is kept for as long as that barrier is showing.
     */
    private class PatternFocusHandler implements SkuUnit.FocusHandler
    {
        @Override
        public boolean shouldKeepFocus()
        {
            return EyelinerPanel.this.getEditViewActivity().isBarrierShowing();
        }

        @Override
        public void onFocusChanged(BarrierView.OnBarrierTouchListener listener)
        {
            EyelinerPanel.this.showBarrier(patternRecycler, listener);
        }

        @Override
        public void onDismiss()
        {
            EyelinerPanel.this.getEditViewActivity().hideBarrier();
        }
    }

    private void setupPatternTriggers() {
        patternAdapter.setTrigger(new SelectableAdapter.Trigger()
        {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder vh) {
                // Tapping the pattern that is already selected does nothing and still counts as
                // handled.
                if (patternAdapter.getSelectedPosition() != vh.getItemPosition()) {
                    logApplyEvent();
                    patternAdapter.setSelectedPosition(vh.getItemPosition());
                    BasePatternAdapter.PatternItem selected = (BasePatternAdapter.PatternItem) patternAdapter.getSelectedItem();
                    onPatternSelected(selected);
                }
                return true;
            }
        });
    }

    /**
     * Returns early when the pattern already matches the edit data and a color is selected. If
     * "none" was selected, position 1, the first row after "none", becomes the palette so the
     * pattern has a color. The intensity is then resolved through the sku unit and a full render
     * is requested.
     */
    private void onPatternSelected(BasePatternAdapter.PatternItem selected)
    {
        SkuUnit2.Pattern2 pattern = selected.getPattern();
        if (pattern.getData().getGuid().equals(getPatternGuid()) && !isNoneSelected()) {
            return;
        }
        skuUnit.setPattern(pattern);
        if (isNoneSelected()) {
            paletteAdapter.setSelectedPosition(1);
            skuUnit.setPalette(paletteAdapter.getSelectedItem().getPalette());
        }
        applyIntensity(seekBar.getValue());
        updatePreview(true, true);
    }

    /**
     * Skips a palette whose guid already matches the edit data. Otherwise the sku unit takes the
     * palette and its default pattern before the pattern list is reloaded.
     */
    private void onPaletteSelected(SwatchListAdapter.PaletteItem selected)
    {
        if (selected.getPalette().getGuid().equals(getPaletteGuid())) {
            return;
        }
        skuUnit.setPalette(selected.getPalette());
        skuUnit.selectDefaultPattern(true);
        onPaletteChanged(selected.getPalette());
    }

    private void setupPaletteSelection(SkuUnit2.Palette palette) {
        // A palette that is not in the list falls back to row 0 unless the list is empty. For
        // example, with 5 rows and an index of -1, row 0 is selected. With 0 rows, nothing
        // changes.
        int palettePosition = paletteAdapter.indexOf(palette);
        if (palettePosition == -1) {
            if (paletteAdapter.getItemCount() == 0) return;
            palettePosition = 0;
        }
        if(paletteRecycler != null){
            paletteAdapter.setSelectedPosition(palettePosition);
            RecyclerScrollUnit.scrollToPosition(paletteRecycler, palettePosition);
        }
    }

    
    private void selectPatternFor(ColorSourceInfo patternColorInfo)
    {
        if (patternRecycler == null || patternAdapter == null) {
            return;
        }

        // NONE clears the pattern selection. ORIGINAL is mapped to the pattern guid stored in the
        // edit data's effect level.
        if (patternColorInfo == ColorSourceInfo.NONE) {
            patternAdapter.clearSelection();
            return;
        }

        String patternGUID = patternColorInfo.getGuid();
        Log.d(TAG, "patternGUID: " + patternGUID);
        // the original pattern maps to the pattern of the current effect level
        if(patternGUID.equals(ColorSourceInfo.ORIGINAL.getGuid())){
            Log.d(TAG, "patternGUID equals Original");
            patternGUID = currentPatternGuid();
        }
        // indexOf's result, including -1 for a guid that is not listed, is passed to the adapter
        // unchanged. hasSelection reads -1 as "no pattern selected".
        int patternPosition = patternAdapter.indexOf(patternGUID);
        Log.d(TAG, "patternIndex: " + patternPosition);
        if(patternRecycler != null){
            patternAdapter.setSelectedPosition(patternPosition);
            RecyclerScrollUnit.scrollToPosition(patternRecycler, patternPosition);
            scrollPatternList(patternPosition);
        }
    }
    
    /**
     * Expects the edit data to already have an effect level, because it reads that level without a
     * null check.
     */
    private String currentPatternGuid() {
        return getEditData().getEffectLevel().getPatternGuid();
    }
    
    /**
     * Does nothing when the palette has no colors or is already the edit data's palette. Otherwise
     * it reloads patterns with the selected-pattern source, re-resolves intensity through
     * paletteRefresh and renders.
     */
    private void onPaletteChanged(SkuUnit2.Palette palette) {
        List<PrimitiveColor> colors = PanelDataCenter.getColors(palette.getData());
        if (CollectionUtils.isEmpty(colors)) return;
        if (palette.getData().getGuid().equals(getPaletteGuid())) return;
        
        BeautyMode ft = getBeautyMode();
        String paletteGuid = palette.getGuid() != null ? palette.getGuid() : "null"; 
        com.pf.common.utility.Log.d(TAG, "MultiColorToolPanelMenu changePalette, BeautyMode = " + (ft == null ? "null" : ft) + " , palette = "  + paletteGuid);
        loadPatterns(true, selectedPatternSource, paletteRefresh, DoneCallback.NO_OP);
    }

    @Override
    public BeautyMode getBeautyMode(){
        return BeautyMode.EYE_LINES;
    }

    /**
     * Falls back to an empty string instead of null when no effect level is set, so callers can
     * call equals on the result.
     */
    private String getPaletteGuid() {
        DataEditCenter.EffectLevel effectLevel = getEditData().getEffectLevel();
        return effectLevel != null ? effectLevel.getPaletteGuid() : "";
    }
    
    private String getPatternGuid() {
        DataEditCenter.EffectLevel effectLevel = getEditData().getEffectLevel();
        return effectLevel != null ? effectLevel.getPatternGuid() : "";
    }

    /**
     * Steps run in a fixed order: bind the new adapter, take the pattern from the source and set
     * it on the sku unit, show it as selected, run preRefresh, optionally render, then call done.
     * preRefresh comes after setPattern because applyIntensity resolves against the sku unit's
     * current state. The render is skipped while "none" is selected.
     */
    private void loadPatterns(boolean updatePreview, PatternSource patternSource, VoidTask preRefresh, DoneCallback done)
    {
        FutureUtils.addCallback(fetchPatterns(), new SessionFutureCallback<List<SkuUnit2.Pattern2>>(openSession()) {
            @Override
            public void onSuccess(List<SkuUnit2.Pattern2> patterns) {
                applyPatterns(patterns);
            }

            public void applyPatterns(List<SkuUnit2.Pattern2> patterns) {
                setupPatternAdapter();
                SkuUnit2.Pattern2 pattern = patternSource.getPattern();
                skuUnit.setPattern(pattern);
                selectPatternFor(pattern.getData());
                preRefresh.run();
                if (updatePreview && !isNoneSelected()) {
                    updatePreview(true, true);
                }
                done.onDone();
            }
        });
    }
    
    private ListenableFuture<List<SkuUnit2.Pattern2>> fetchPatterns()
    {
        // The palette adapter and its "none" flag are captured on the calling thread before the
        // background work starts. With a null adapter, noneSelected is false and the sku unit
        // supplies the patterns.
        final SettableFuture<List<SkuUnit2.Pattern2>> future = SettableFuture.create();
        final EyelinerPaletteAdapter paletteSource = paletteAdapter;
        final boolean noneSelected = paletteSource != null && isNoneSelected();
        new BackgroundTask<Void, Void, List<SkuUnit2.Pattern2>>()
        {

            @Override
            protected List<SkuUnit2.Pattern2> runInBackground(Void... voids) throws Throwable
            {
                List<SkuUnit2.Pattern2> patterns;
                if (noneSelected) {
                    patterns = paletteSource.findPatterns(skuUnit);
                } else {
                    patterns = skuUnit.getPatterns();
                }
                return patterns;
            }
        }.execute(new BackgroundTask.Callback<List<SkuUnit2.Pattern2>>()
        {
            @Override
            public void onDone(BackgroundTask<?, ?, List<SkuUnit2.Pattern2>> task, List<SkuUnit2.Pattern2> result)
            {
                // The adapter is replaced on the main side; callers set it on the recycler
                // afterwards.
                patternAdapter = new EyelinerPatternAdapter(EyelinerPanel.this, patternRecycler, result);
                future.set(result);
            }

            @Override
            public void onError(BackgroundTask<?, ?, List<SkuUnit2.Pattern2>> task, Throwable error) throws Throwable
            {
                Log.e(TAG, "getPatterns", error);
                future.setException(error);
            }
        });
        return future;
    }

    /**
     * Fetches palettes, rebuilds the palette adapter, selects the sku unit's palette, then runs
     * loadPatterns with isSelf as its updatePreview flag. apply.onApplied fires only after the
     * pattern load has finished.
     */
    private void loadPalettes(final boolean isSelf, final PatternSource pattern, final VoidTask returnTask, final ApplyCallback apply)
    {
        FutureUtils.addCallback(fetchPalettes(), new SessionFutureCallback<List<SkuUnit2.Palette>>(openSession()) {
            @Override
            public void onSuccess(List<SkuUnit2.Palette> palettes) {
                applyPalettes(palettes);
            }

            public void applyPalettes(List<SkuUnit2.Palette> palettes)
            {
                setupPaletteAdapter(palettes);
                SkuUnit2.Palette palette = skuUnit.getPalette();
                Log.d(TAG, "palette id: " + palette.getGuid());
                setupPaletteSelection(palette);
                loadPatterns(isSelf, pattern, returnTask, new DoneCallback()
                {
                    @Override
                    public void onDone()
                    {
                        apply.onApplied();
                    }
                });
            }
        });
    }

    /**
     * Loads the sku unit's palettes on a background task. An error is logged and fails the future,
     * so the callback's onSuccess is not run.
     */
    private ListenableFuture<List<SkuUnit2.Palette>> fetchPalettes() {
        final SettableFuture<List<SkuUnit2.Palette>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<SkuUnit2.Palette>>()
        {
            @Override
            protected List<SkuUnit2.Palette> runInBackground(Void... voids) throws Throwable
            {
                return skuUnit.getPalettes();
            }
        }.execute(new BackgroundTask.Callback<List<SkuUnit2.Palette>>()
        {
            @Override
            public void onDone(BackgroundTask<?, ?, List<SkuUnit2.Palette>> task, List<SkuUnit2.Palette> result)
            {
                future.set(result);
            }

            @Override
            public void onError(BackgroundTask<?, ?, List<SkuUnit2.Palette>> task, Throwable error) throws Throwable
            {
                Log.e(TAG, "getPalettes", error);
                future.setException(error);
            }
        });
        return future;
    }

    private void applyEditData(DataEditCenter dataEdit) {
        DataEditCenter.EffectLevel level = dataEdit.getEffectLevel();
        // Uses 50 when the edit data has no effect level.
        final int intensity = level != null ? level.getIntensity() : 50;
        setSeekBarValue(intensity);
    }
    
    private void applyIntensity(final int intensity) {
        // The sku unit may adjust the requested intensity. The seek bar shows the resolved value
        // rather than the input.
        final SkuUnit2.Query query = new SkuUnit2.Query.Builder().setIntensity(intensity).build();
        setSeekBarValue(skuUnit.resolveQuery(query).getIntensity());
    }

    private void setSeekBarValue(final int progress) {
        seekBar.setValue(progress);
    }
    
    private static void storeStatus(String paletteGUID, String patternGUID) {
        final StatusManager status = StatusManager.getInstance();
        status.setPaletteGuid(paletteGUID);
        status.setPatternGuid(patternGUID);
    }

    /**
     * Writes into the Stylist singleton. The intensity goes both to the single value and to a
     * one-element list of intensities, and the colors come from the palette's data.
     */
    private static void applyToStylist(SkuUnit2.Palette palette, SkuUnit2.Pattern2 pattern, int intensity) {
        final Stylist stylist = Stylist.getInstance();

        stylist.setPattern(pattern);

        stylist.setPalette(palette);
        List<PrimitiveColor> colors = PanelDataCenter.getColors(palette.getData());
        stylist.setColors(colors);
        
        stylist.setIntensity(intensity);

        List<Integer> selectedColors = new ArrayList<>();
        selectedColors.add(intensity);
        Stylist.getInstance().setIntensities(selectedColors);
        
    }

    /**
     * When a color is selected, the Stylist's effect level is stored, which is why
     * applyCurrentSelection fills the Stylist first. For the "none" entry, a level marked with
     * SkuManager3.NO_SKU is built from the current pattern and palette guids, the palette's colors
     * and the seek bar value.
     */
    private void updateEditData() {
        final DataEditCenter.EffectLevel level;
        if (!isNoneSelected()) {
            level = Stylist.getInstance().getEffectLevel();
        } else {
            // set no op edit data 
            level = new DataEditCenter.EffectLevel(SkuManager3.NO_SKU,
                    skuUnit.getPattern().getGuid(), skuUnit.getPalette().getGuid(), null, PanelDataCenter.getColors(skuUnit.getPalette().getData()), seekBar.getValue());
        }
        getEditData().setEffectLevel(level);
    }

    private static boolean hasSelection(SubPaletteAdapter adapter) {
        return adapter.getSelectedPosition() != -1;
    }

    private void applyCurrentSelection() {
        final SkuUnit2.Palette palette = skuUnit.getPalette();
        final SkuUnit2.Pattern2 pattern = skuUnit.getPattern();
        final ColorCountInfo info = palette.getData();
        final ColorSourceInfo code = pattern.getData();

       
        List<PrimitiveColor> colors = PanelDataCenter.getColors(info);
        
        // An empty color list stops the method while a color row is selected. The "none" row
        // continues even with no colors.
        if (CollectionUtils.isEmpty(colors) && !isNoneSelected()) {
            return;
        }

        // Status, Stylist and edit data are updated in that order, because updateEditData reads
        // the effect level back from the Stylist.
        storeStatus(info.getGuid(), code.getGuid());
        applyToStylist(palette, pattern,  seekBar.getValue());
        updateEditData();
    }

    /**
     * If no pattern is selected but the list has more than one entry and a color is chosen, the
     * entry at index 1 is selected first. Colors customized in the picker then override the
     * Stylist's colors, and the first picker color sets the intensity. Otherwise the picker is
     * synced with the edit data. updateRaw true requests raw, preview and history and attaches the
     * preview listener, while false requests the preview only.
     */
    private void updatePreview(boolean showPanel, boolean updateRaw)
    {
        showAfterState(skuUnit);
        EyelinerPatternAdapter.PatternItem selectedItem = hasSelection(patternAdapter) ? patternAdapter.getSelectedItem() : null;
        //if palette is available and no one is selected
        if(selectedItem == null && patternAdapter.getItemCount() > 1 && !isNoneSelected()){
            SkuUnit2.Pattern2 pattern = patternAdapter.getItem(1).getPattern();
            skuUnit.setPattern(pattern);
            selectPatternFor(pattern.getData());
        }
        applyCurrentSelection();
        if(colorPicker.hasCustomColors()){
            Stylist stylist = Stylist.getInstance();
            stylist.setColors(colorPicker.getColors());
            List<Integer> selectedColors = new ArrayList<>();
            selectedColors.add(colorPicker.getColors().get(0).getIntensity());
            stylist.setIntensities(selectedColors);
        } else {
            applyEffectLevel(getEditData().getEffectLevel());
        }
        Stylist.getInstance().apply();
        try {
            BeautifierTaskInfo info = updateRaw ? BeautifierTaskInfo.builder().withRaw().withPreview().withHistory().build() : BeautifierTaskInfo.builder().withPreview().build();
            applyStyle(new Stylist.StylistRequest.Builder(new DataEditCenter(getEditData()), info).setListener(updateRaw ? Stylist.getInstance().previewListener : null)
                    .setShowPanel(showPanel).setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());
        } catch (Throwable  e) {
            // A failure while building or submitting the request is logged and does not propagate.
            Log.wtf(TAG, "updatePreview", e);
        }
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelState()
    {
        return skuPanelListener;
    }

    private final SkuPanel.SkuPanelListener skuPanelListener = new EyelinerSkuPanelListener(this);

    /////////////////////////////////////////////////////////////////////////////////////
    //
    // misc
    //
    /////////////////////////////////////////////////////////////////////////////////////
    private static void logApplyEvent() {
        YMKApplyBaseEvent.recordUserApply();
    }

    /**
     * Holds the session opened by the caller and closes it from onComplete.
     */
    private abstract static class SessionFutureCallback<Result> extends FutureCallback2<Result>
    {
        final Session session;

        SessionFutureCallback(Session session)
        {
            this.session = session;
        }

        @Override
        public void onComplete()
        {
            session.close();
        }
    }

    /**
     * Keeps the user's pattern when it is still listed. Otherwise the sku unit selects its default
     * pattern. For example, a selected position of -1 gives a null guid, so the default is used.
     */
    private final class SelectedPatternSource extends PatternSource
    {
        @Override
        public SkuUnit2.Pattern2 getPattern()
        {
            String patternGuid = patternAdapter.getSelectedPosition() != -1 ? patternAdapter.getSelectedItem().getGuid() : null;
            if (patternGuid == null || patternAdapter.indexOf(patternGuid) == -1) {
                skuUnit.selectDefaultPattern(true);
                return skuUnit.getPattern();
            } else {
                return patternAdapter.getSelectedItem().getPattern();
            }
        }
    }

    /**
     * call() delegates to getPattern, so subclasses override getPattern alone.
     */
    private class PatternSource implements Callable<SkuUnit2.Pattern2>
    {

        @Override
        public SkuUnit2.Pattern2 call() throws Exception { return getPattern(); }

        public SkuUnit2.Pattern2 getPattern() {
            return skuUnit.getPattern();
        }

    }

    private interface ApplyCallback {
        static final ApplyCallback NO_OP = new ApplyCallback() {
            @Override
            public void onApplied() {
            }
        };
        public void onApplied();
    }

    private interface DoneCallback {
        static final DoneCallback NO_OP = new DoneCallback() {
            @Override
            public void onDone() {
            }
        };
        public void onDone();
    }

    /**
     * The base task does nothing. Subclasses override run, and call() delegates to it.
     */
    private static class VoidTask implements Callable<Void> {
        @Override
        public Void call() throws Exception { return run(); }

        public Void run() {
            return null;
        }

    }

    private final class PaletteRefresh extends VoidTask {
        @Override
        public Void run() {
            // Re-resolves the value that is already on the seek bar through the sku unit.
            applyIntensity(seekBar.getValue());
            return null;
        }
    }

    private final class PatternRefresh extends VoidTask {
        @Override
        public Void run() {
            // The default sku restarts at 50. Any other sku keeps the current seek bar value.
            final int intensity = skuUnit.isDefaultSku() ? 50 : seekBar.getValue();
            applyIntensity(intensity);
            return null;
        }
    }

    private final class PanelRefresh extends VoidTask {
        @Override
        public Void run() {
            // Restores the seek bar from the edit data's intensity, or 50 when there is none.
            applyEditData(getEditData());
            return null;
        }
    }

    private final VoidTask voidTask = new VoidTask();
    private final VoidTask paletteRefresh = new PaletteRefresh();
    private final VoidTask patternRefresh = new PatternRefresh();
    private final VoidTask panelRefresh = new PanelRefresh();
    
    /**
     * Set by the more-button click, and cleared by onResume or a template pick.
     */
    private boolean pendingPatternMenu;

    private ColorPickerUnit colorPicker;
    
    /**
     * Builds the picker with hooks that drive this panel, attaches the seek bar, and syncs the
     * picker with an existing effect level.
     */
    private void setupColorPicker()
    {
        final ColorPickerUnit.EditCompareHandler handler = new ColorPickerUnit.EditCompareHandler(this);
        colorPicker = ColorPickerUnit.createForPanel(this, new ColorPickerContract.NoOpColorPicker()
        {
            @Override
            public void onColorsChanged(List<PrimitiveColor> colors)
            {
                updatePreview(true, true);
            }

            // Records the selected palette in the ColorSelectionCache, then applies the picked
            // colors.
            @Override
            public Completable save() {
                final SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();
                ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getGuid());
                return applyPickedPalette();
            }

            void onSaveRequested() { savePaletteIfNeeded(); }

            @Override
            public void refresh() {
                paletteAdapter.notifyDataSetChanged();
            }

            // Stores the current colors in the repository if they are missing, then captures the
            // palette, pattern and a copy of the edit data before the cache entry is removed. The
            // chain applies the picked colors, re-saves every stored palette for this palette
            // guid, closes the session on the main thread, and on success removes this palette
            // from the repository.
            @Override
            public void commit()
            {
                onSaveRequested();
                final SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();
                final SkuUnit2.Pattern2 pattern = patternAdapter.getSelectedItem().getPattern();
                final DataEditCenter editData = copyEditData();
                final DataEditCenter.EffectLevel level = editData.getEffectLevel();
                final List<PrimitiveColor> pickedColors = level.getColors();
                final Session session = EyelinerPanel.this.openSession();
                ColorSelectionCache.getInstance().removeItem(palette.getSkuGuid(), palette.getGuid());
                EyelinerPanel.this.addDisposable(Completable.defer((Callable<CompletableSource>) () -> applyPickedColors(pickedColors, level, palette, pattern))
                        .andThen(Completable.defer((Callable<CompletableSource>) () -> restorePalettes(palette)))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doFinally(session::close)
                        .subscribe(() -> clearPalette(palette), RxErrorHandler.DEFAULT));
            }

            private CompletableSource applyPickedColors(List<PrimitiveColor> pickedColors,
                                          DataEditCenter.EffectLevel level,
                                          SkuUnit2.Palette palette,
                                          SkuUnit2.Pattern2 pattern) throws Exception
            {
                // With no picked colors, the step completes without changing anything.
                if (!CollectionUtils.isEmpty(pickedColors)) {
                    applyEffectLevel(level);
                    return applyPickedPalette().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .andThen(Completable.fromRunnable((Runnable) () -> storeData(pickedColors, palette, pattern)));
                } else {
                    return Completable.complete();
                }
            }

            private void storeData(List<PrimitiveColor> pickedColors, SkuUnit2.Palette palette, SkuUnit2.Pattern2 pattern)
            {
                // Re-renders with the picked colors, then drops the repository entry for this
                // palette and pattern pair.
                onColorsChanged(pickedColors);
                PaletteRepository.getInstance().removeEntry(palette.getGuid(), pattern.getGuid());
            }

            private static CompletableSource restorePalettes(SkuUnit2.Palette palette) throws Exception
            {
                // Re-saves each stored entry for the palette guid with copied colors. The step
                // completes when every save has completed.
                return Observable.fromIterable(PaletteRepository.getInstance()
                        .listPalettes(palette.getGuid())).flatMapCompletable(pal -> restorePalette(pal));
            }

            private static CompletableSource restorePalette(PaletteRepository.Palette pal) throws Exception
            {

                return PanelDataCenter.saveMakeupColorData(pal.getMajorId(), pal.getMinorId(), PanelDataCenter.copyColors(pal.getColors()));
            }

            private static void clearPalette(SkuUnit2.Palette palette) throws Exception
            {
                PaletteRepository.getInstance().remove(palette.getGuid());
            }

            @Override
            public void onOpenCamera()
            {
                // Expects both adapters to have a selected item. The palette's data guid is sent
                // both as SkuItemGuid and as PaletteGuid.
                final SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();
                final SkuUnit2.Pattern2 pattern = patternAdapter.getSelectedItem().getPattern();
                final ColorCountInfo colorInfo = palette.getData();
                final ColorSourceInfo codeInfo = pattern.getData();

                startActivity(new Intent(getContext(), CameraActivity.class)
                        .putExtra(getResources().getString(R.string.from_workspace), true)
                        .putExtra("SkuType", EyelinerPanel.this.getBeautyMode().getFeatureType().toString())
                        .putExtra("SkuGuid", skuUnit.getSkuMetadata().getGuid())
                        .putExtra("SkuItemGuid", colorInfo.getGuid())
                        .putExtra("PatternGuid", codeInfo.getGuid())
                        .putExtra("PaletteGuid", colorInfo.getGuid())
                        .putExtra("SKIP_CLEAR_SESSION_AND_BUFFER", true)
                );
            }

            @Override
            public void onCompareStart()
            {
                // Compares against a copy of the edit data that carries the colors stored for the
                // current palette and pattern.
                handler.show(colorPicker, copyEditData());
            }

            @Override
            public void onCompareEnd()
            {
                handler.hide(colorPicker);
            }

            Completable applyPickedPalette() {
                List<PrimitiveColor> colors = colorPicker.getColors();
                // The seek bar takes the intensity of the picker's selected color. The selected
                // swatch is updated and redrawn before the palette is applied with the pattern
                // from the edit data.
                seekBar.setValue(colors.get(colorPicker.getSelectedIndex()).getIntensity());
                if(paletteAdapter.hasSelectedItem()){
                    paletteAdapter.getSelectedItem().setColors(colorPicker.getColors());
                    paletteAdapter.notifyItemChanged(paletteAdapter.getSelectedPosition());
                }
                return PanelDataCenter.applyPalette(paletteAdapter.getSelectedItem().getPalette().getData(),
                        PanelDataCenter.getPatternInfo(currentPatternGuid()),
                        getEditData().getState(),
                        getBeautyMode());
            }

            DataEditCenter copyEditData() {
                final SwatchListAdapter.PaletteItem palette = paletteAdapter.getSelectedItem();
                final ColorCountInfo paletteInfo = palette.getPalette().getData();
                final EyelinerPatternAdapter.PatternItem pattern = patternAdapter.getSelectedItem();
                final ColorSourceInfo patternInfo = pattern.getPattern().getData();
                // copy of the current edit data with the stored colors of this palette and pattern
                DataEditCenter data = new DataEditCenter(getEditData());
                List<PrimitiveColor> colors = PaletteRepository.getInstance()
                        .getColors(paletteInfo.getGuid(), patternInfo.getGuid());
                if (!CollectionUtils.isEmpty(colors)) {
                    DataEditCenter.EffectLevel level = data.getEffectLevel();
                    level.setColors(colors);
                    level.setIntensity(colors.get(0).getIntensity());
                    data.setEffectLevel(level);
                }
                return data;
            }

            void savePaletteIfNeeded() {
                final DataEditCenter.EffectLevel level = getEditData().getEffectLevel();
                if (level == null) {
                    return;
                }
                // Saves only when the pair is not stored yet. The colors come from the first
                // stored entry of the same palette when its color count matches the level's,
                // otherwise from the level itself. Each color is copied with the level's
                // intensity, so a level at 70 stores every color at 70.
                boolean exists = PaletteRepository.getInstance().contains(level.getPaletteGuid(), level.getPatternGuid());
                if (!exists) {
                    final PaletteRepository.Palette avaliable = PaletteRepository.getInstance().findFirst(level.getPaletteGuid());
                    ImmutableList.Builder<PrimitiveColor> builder = ImmutableList.builder();
                    List<PrimitiveColor> colors = avaliable != null && avaliable.getColors().size() == level.getColors().size() ? avaliable.getColors() : level.getColors();
                    for (int i = 0; i < colors.size(); ++i) {
                        PrimitiveColor color = new PrimitiveColor(colors.get(i));
                        color.setIntensity(level.getIntensity());
                        builder.add(color);
                    }

                    final PaletteRepository.Palette palette = new PaletteRepository.Palette.PaletteBuilder()
                            .setMode(getBeautyMode()).setMajorId(level.getPaletteGuid()).setMinorId(level.getPatternGuid()).setColors(builder.build()).build();
                    PaletteRepository.getInstance().save(palette);
                }
            }
        });
        colorPicker.setSeekBars(new SeekBarUnit[] {seekBar});

        if(getEditData().getEffectLevel() != null){
            applyEffectLevel(getEditData().getEffectLevel());
        }
    }

    /**
     * The picker's adjuster is active only when the level carries colors.
     */
    private void applyEffectLevel(DataEditCenter.EffectLevel level) {
        if (!CollectionUtils.isEmpty(level.getColors())) {
            colorPicker.setColors(level.getColors());
            colorPicker.setAdjusterActive(true);
        } else {
            colorPicker.setAdjusterActive(false);
        }
    }
}

/*
 * Drives the mascara color row of the eyelashes panel. It loads palettes into a
 * MascaraPaletteAdapter, keeps the adapter's selected position in step with the SKU manager, and
 * passes changes to the host for rendering. Loading goes through loadPalettes and setupPalette,
 * which builds a new adapter, registers the click triggers on it and attaches it to the recycler
 * view. Selection then flows through selectItem, selectPalette or applyColor. Position 0 is a NONE
 * entry that resets or refreshes the eyelashes state, and later positions are colors applied
 * together with a pattern. Asynchronous paths report completion through a FinishCallback, and a
 * failed session restore still calls it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyelashes;

import android.app.Activity;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BaseItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

class MascaraPanel extends EyelashesBasePanel
{
    /**
     * Starts as an empty adapter and each setupPalette call replaces it with a new instance, so a
     * reference taken earlier from getPaletteAdapter can point to an adapter that is no longer
     * attached.
     */
    private MascaraPaletteAdapter paletteAdapter;

    public MascaraPaletteAdapter getPaletteAdapter()
    {
        return paletteAdapter;
    }

    @Override
    protected void onSessionUpdated(final boolean alreadyRestored, SkuUnit2.ChangeCallback callback)
    {
        // The same alreadyRestored flag also makes both loadPalette calls below keep and apply the
        // selection.
        if (alreadyRestored) {
            getHost().setFromOriginal(false);
        }

        getHost().getColorPicker().setSkuId(getSkuManager().getSelectedPalette().getGuid());

        getHost().showTutorialButton();

        // Adapts the caller's SKU ChangeCallback to the FinishCallback used by the palette
        // methods, so the caller learns of success only once loading and applying are done.
        NoOpCallback finishCallback = new NoOpCallback() {
            @Override
            public void onFinished()
            {
                callback.onSuccess();
            }
        };

        // Without quick launch, or before the panel is ready, the pattern is left alone and the
        // selection is kept only for a restored session; for example, alreadyRestored=false gives
        // loadPalette(false, false, true, ...), which neither keeps nor applies the selection.
        if (!getHost().isQuickLaunchEnabled() || !isReady()) {
            loadPalette(alreadyRestored, alreadyRestored, true, finishCallback);
            return;
        }

        // Otherwise the session's eyelashes pattern is used when valid, with the panel's current
        // pattern as fallback, and the palette selection is always kept.
        SkuUnit2.Pattern2 sessionPattern = getHost().getEyelashesPattern();
        selectPattern(sessionPattern.isValid() ? sessionPattern : getCurrentPattern());

        loadPalette(alreadyRestored, true, true, finishCallback);
    }

    /*package*/ final void loadSession(final SessionState session, final FinishCallback finishCallback)
    {
        // remember the current palette
        final String prevPalette = getSkuManager().getSelectedPalette().getGuid();

        // The palette guid captured above lets applySessionIfUnchanged tell whether the palette
        // changed during the asynchronous restore; on a restore error nothing is applied and the
        // callback just finishes.
        getHost().addDisposable(getSkuManager().restoreSession(session)
                .subscribe(() -> applySessionIfUnchanged(prevPalette, session, finishCallback), throwable -> finishCallback.onFinished()));
    }

    private void applySessionIfUnchanged(String prevPalette, SessionState session, FinishCallback finishCallback)
            throws Exception
    {
        // Same palette: only the adapter selection has to follow the session. Changed palette: the
        // palettes are loaded again through loadSessionAsync before anything is selected.
        if (getSkuManager().getSelectedPalette().getGuid().equals(prevPalette)) {
            applySession(session, finishCallback);

        } else { // current color has changed while loading this session
            loadSessionAsync(session, finishCallback);
        }
    }

    /**
     * Selects the item of the current palette, or the first item when the session is not valid.
     */
    private void applySession(SessionState session, FinishCallback finishCallback)
    {
        // An invalid session falls back to position 0, the NONE item, without animation;
        // selectPalette then calls the callback.
        if (!hasValidSession(session)) {
            selectPalette(0, false, finishCallback);
            return;
        }

        selectItem(getCurrentPalette());

        finishCallback.onFinished();
    }

    /**
     * Loads the palettes of the current category and selects the item that matches the
     * session. After the session has been applied, callback will be called.
     *
     * @param session  the sku session to apply.
     * @param finishCallback the callback to be called on completion.
     */
    private void loadSessionAsync(SessionState session, FinishCallback finishCallback)
    {
        // With no valid session, the new palettes are installed and NONE is selected; otherwise
        // loadPalette with runApply=false and keepSelection=true only restores the session's
        // selection, without applying it, and then finishes.
        if (!hasValidSession(session)) {
            FutureUtils.addCallback(
                    loadPalettes(),
                    new CloseableTask<List<SkuUnit2.Palette>>(getHost().openSession()) {
                        @Override
                        public void onSuccess(final List<SkuUnit2.Palette> color)
                        {
                            Activity activity = getHost().getActivity();
                            setupPalette(activity, color);
                            selectPalette(0, false, finishCallback);
                        }
                    }
            );
            return;
        }

        loadPalette(false, true, false, finishCallback);
    }

    // position 0 is the NONE item
    @Override
    protected boolean isPanelEnabled()
    {
        // True only while NONE is selected; no selection (-1) and every color position give false.
        return paletteAdapter.getSelectedPosition() == 0;
    }

    MascaraPanel(EyelashesPanel host, View itemView)
    {
        // The empty adapter means paletteAdapter is never null, even before the first palette
        // load; setupPalette later replaces it with a filled one.
        super(host, itemView, R.id.mascara_panel_view, ItemSubType.MASCARA, true);

        paletteAdapter = new MascaraPaletteAdapter(host.getActivity(), Collections.emptyList());
    }

    public final void loadPalette(
            boolean runApply, boolean keepSelection,
            boolean shouldAnimate, FinishCallback finishCallback)
    {
        // The flags act separately: keepSelection decides how the new adapter's selection is set,
        // runApply decides whether that selection is then applied, and shouldAnimate is passed on
        // only when a color is applied.
        FutureUtils.addCallback(
                loadPalettes(),
                new CloseableTask<List<SkuUnit2.Palette>>(getHost().openSession()) {
                    @Override
                    public void onSuccess(final List<SkuUnit2.Palette> color)
                    {
                        Activity activity = getHost().getActivity();

                        setupPalette(activity, color);

                        SkuUnit2.Palette palette = getCurrentPalette();

                        // Without keepSelection, the host decides between selecting NONE at
                        // position 0 and clearing the selection so no item is highlighted.
                        if (keepSelection) {
                            selectItem(palette);
                        } else {
                            if (getHost().shouldSelectDefault()) {
                                selectFirst();
                            } else {
                                refreshAdapter();
                            }
                        }

                        // A selected color is applied, a selected NONE is applied through
                        // selectPalette(0, ...), and with runApply false or no selection the
                        // callback finishes at once; for example, with runApply=true, position 2
                        // goes to applyColor, position 0 to selectPalette and -1 to
                        // finishCallback.
                        if (runApply && isColorSelected()) {
                            applyColor(paletteAdapter.getSelectedItem(), shouldAnimate, finishCallback);
                        } else if (runApply && isPanelEnabled()) {
                            // The animate flag is the inverse of shouldSelectDefault.
                            selectPalette(0, !getHost().shouldSelectDefault(), finishCallback);
                        } else {
                            finishCallback.onFinished();
                        }
                    }
                }
        );
    }

    private void setupPalette(Activity activity, final List<SkuUnit2.Palette> colors)
    {
        // Click listeners are set on each adapter instance, so every new adapter needs them set
        // again and must be registered with the SKU wrapper before it replaces the old one in the
        // recycler view.
        paletteAdapter = new MascaraPaletteAdapter(activity, colors);

        registerTriggerListeners();

        getSkuWrapper().register(paletteAdapter, ItemSubType.MASCARA);

        recyclerView.setAdapter(paletteAdapter);
    }

    private void registerTriggerListeners()
    {
        // Tapping NONE goes through selectPalette, which refreshes or resets the eyelashes state
        // and applies the SKU again with animation; tapping the position that is already selected
        // does nothing, and the trigger still returns true.
        paletteAdapter.setClickListener(MascaraPaletteAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(final SelectableAdapter.ViewHolder viewHolder)
            {
                if (paletteAdapter.getSelectedPosition() != viewHolder.getItemPosition()) {
                    EyelashesPanel.logApplyEvent();
                    
                    selectPalette(viewHolder.getItemPosition(), true, NoOpCallback.NO_OP);
                }

                return true;
            }
        });

        // The tapped color is selected in the adapter before applyColor reads getSelectedItem, so
        // these calls must stay in this order; the change is applied without animation and nothing
        // waits for its completion.
        paletteAdapter.setClickListener(MascaraPaletteAdapter.ViewType.COLOR.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(final SelectableAdapter.ViewHolder viewHolder)
            {
                if (paletteAdapter.getSelectedPosition() != viewHolder.getItemPosition()) {
                    EyelashesPanel.logApplyEvent();
                    
                    paletteAdapter.setSelectedPosition(viewHolder.getItemPosition());
                    getHost().setFromOriginal(false);

                    applyColor(paletteAdapter.getSelectedItem(), false, NoOpCallback.NO_OP);
                }

                return true;
            }
        });
    }

    private void applyColor(
            final BaseItemAdapter.BaseItem item,
            final boolean shouldAnimate,
            final FinishCallback finishCallback)
    {
        // A position of -1 means nothing is selected; the callback still finishes so callers are
        // not left waiting.
        if (paletteAdapter.getSelectedPosition() == -1) {
            finishCallback.onFinished();
            return;
        }

        // When the panel is not ready or the host has no valid eyelashes pattern, the preview is
        // cleared before the new color's items load.
        if (!isReady() || !getHost().getEyelashesPattern().isValid()) {
            getHost().clearEyelashesPreview();
        }

        final SkuUnit2.Palette palette = item.getPalette();
        final YMKPrimitiveData.ColorCountInfo info = palette.getData();

        // Color items load asynchronously; an empty result finishes without changing the palette
        // selection.
        FutureUtils.addCallback(
                loadColorItems(info),
                new CloseableTask<List<YMKPrimitiveData.PrimitiveColor>>(getHost().openSession()) {
                    @Override
                    public void onSuccess(final List<YMKPrimitiveData.PrimitiveColor> colors)
                    {
                        if (CollectionUtils.isEmpty((Collection)colors)) {
                            finishCallback.onFinished();
                            return;
                        }

                        if (info.getPaletteId().equals(getHost().isQuickLaunchEnabled())) {
                            getHost().setupImageViewer();
                            finishCallback.onFinished();
                            return;
                        }

                        // The palette is selected before either branch runs. A ready panel first
                        // makes sure the eyelashes unit is selected and calls changePalette
                        // whether that action succeeds or fails; a panel that is not ready applies
                        // its own selected pattern directly.
                        selectPalette(palette);

                        if (isReady()) {
                            if (!getHost().isEyelashesUnitSelected()) {
                                getHost().runEyelashesAction(new SkuUnit2.ChangeCallback() {
                                    @Override
                                    public void onSuccess()
                                    {
                                        changePalette(palette, shouldAnimate, finishCallback);
                                    }

                                    @Override
                                    public void onFailure()
                                    {
                                        changePalette(palette, shouldAnimate, finishCallback);
                                    }
                                });
                            } else {
                                changePalette(palette, shouldAnimate, finishCallback);
                            }

                        } else {
                            SkuUnit2.Pattern2 pattern = getSelectedPattern();
                            applyPaletteChange(pattern, palette, shouldAnimate, finishCallback);
                        }
                    }
                }
        );
    }

    private void changePalette(
            SkuUnit2.Palette palette, final boolean shouldAnimate,
            final FinishCallback finishCallback)
    {
        // Eyelashes are reset only when the editing session could not be reset; the host's pattern
        // is read before the palette goes to the eyelashes and is selected again in
        // applyPaletteChange.
        if (!getHost().resetEditingSession()) {
            getHost().resetEyelashes();
        }

        SkuUnit2.Pattern2 pattern = getHost().getSelectedEyelashesPattern();

        getHost().applyPaletteToEyelashes(palette);

        applyPaletteChange(pattern, palette, shouldAnimate, finishCallback);
    }

    private void applyPaletteChange(
            SkuUnit2.Pattern2 pattern, SkuUnit2.Palette palette, boolean shouldAnimate,
            final FinishCallback finishCallback)
    {
        // Intensity is applied before the SKU, and only applySku receives finishCallback, so
        // completion is reported after the SKU has been applied.
        selectPattern(pattern);

        Object mode = getBeautyMode();
        Log.debug("MascaraController", "MultiColorToolPanelMenu changePalette, BeautyMode = " + (mode == null ? "null" : mode) + " , palette = " + (palette.getGuid() == null ? "null" : palette.getGuid()));

        getHost().applyIntensity(getSkuManager(), shouldAnimate);
        getHost().applySku(getSkuManager(), true, true, finishCallback);
    }

    /*package*/ void selectPalette(int position, final boolean shouldAnimate, final FinishCallback finishCallback)
    {
        // The adapter position is set first so later reads see it. A ready panel refreshes the
        // eyelashes state, first selecting the eyelashes unit if needed, while a panel that is not
        // ready resets the pattern; both paths end in refreshPalette, even when runEyelashesAction
        // fails.
        paletteAdapter.setSelectedPosition(position);

        if (isReady()) {
            if (!getHost().isEyelashesUnitSelected()) {
                getHost().runEyelashesAction(new SkuUnit2.ChangeCallback() {
                    @Override
                    public void onSuccess()
                    {
                        getHost().refreshEyelashesState();
                        refreshPalette(shouldAnimate, finishCallback);
                    }

                    @Override
                    public void onFailure()
                    {
                        getHost().refreshEyelashesState();
                        refreshPalette(shouldAnimate, finishCallback);
                    }
                });
            } else {
                getHost().refreshEyelashesState();
                refreshPalette(shouldAnimate, finishCallback);
            }

        } else {
            getHost().resetEyelashesPattern();
            refreshPalette(shouldAnimate, finishCallback);
        }
    }

    private void refreshPalette(final boolean shouldAnimate, final FinishCallback finishCallback)
    {
        // After the host finishes the eyelashes selection, the SKU manager's selection is cleared
        // and the buttons are updated; with shouldAnimate the SKU is applied again and the
        // callback waits for it, otherwise it finishes at once.
        getHost().finishEyelashesSelection();

        resetPanel();

        getHost().updateButtons();

        if (shouldAnimate) {
            getHost().applySku(getSkuManager(), true, true, finishCallback);
        } else {
            finishCallback.onFinished();
        }
    }

    /*package*/ void selectItem(SkuUnit2.Palette pal)
    {
        // EMPTY selects NONE. A palette that is not in the adapter falls back to position 0, or is
        // ignored when the adapter has no items; for example, a palette at index 3 selects and
        // scrolls to 3. Nothing changes while recyclerView is null, since the list is scrolled as
        // well.
        if (pal == SkuUnit2.Palette.EMPTY) {
            selectFirst();
            return;
        }

        int selectedPosition = paletteAdapter.indexOf(pal);

        if (selectedPosition == -1) {
            if (paletteAdapter.getItemCount() == 0) {
                return;
            }
            selectedPosition = 0;
        }

        if (recyclerView != null) {
            paletteAdapter.setSelectedPosition(selectedPosition);
            RecyclerScrollUnit.scrollToPosition(recyclerView, selectedPosition);
            getHost().updateButtons();
        }
    }

    /*package*/ final void restoreState(final SessionState session, final FinishCallback finishCallback)
    {
        loadSession(session, finishCallback);
    }

    /*package*/ final void selectItem(int position, boolean shouldAnimate, FinishCallback finishCallback)
    {
        selectPalette(position, shouldAnimate, finishCallback);
    }

    /*package*/ final void toggleSelection()
    {
        // With a single item, position 0 (NONE) is used, so getSelectedItem returns the NONE
        // item's palette; with more items, the first color is chosen.
        int pos = paletteAdapter.getItemCount() == 1 ? 0 : 1; // 1 -> color
        paletteAdapter.setSelectedPosition(pos);
        selectPalette(paletteAdapter.getSelectedItem().getPalette());
    }

    /*package*/ final void selectFirst()
    {
        // Selects NONE and scrolls to it but applies nothing; selectPalette(0, ...) is the path
        // that also updates the eyelashes and the SKU.
        paletteAdapter.setSelectedPosition(0);
        RecyclerScrollUnit.scrollToPosition(recyclerView, 0);
    }

    /*package*/ final void resetPanel()
    {
        getSkuManager().resetSelection();
    }

    /*package*/ final boolean isColorSelected()
    {
        // True for any selection other than NONE: -1 gives false, 0 gives false, 2 gives true.
        return paletteAdapter.getSelectedPosition() != -1 && !isPanelEnabled();
    }

    /*package*/ final boolean isSingleItem()
    {
        // A single item is the case in which toggleSelection uses position 0 rather than 1.
        return paletteAdapter.getItemCount() == 1;
    }

    public final void refreshAdapter()
    {
        paletteAdapter.clearSelection();
    }

    /*package*/ interface NoOpCallback extends FinishCallback
    {
        /**
         * Shared callback for taps where nothing waits for completion.
         */
        NoOpCallback NO_OP = new NoOpCallback() {
            @Override
            public void onFinished()
            {
            }
        };
    }
}

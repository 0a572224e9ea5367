/*
 * Drives the eyelash list of the makeup panel in one of two modes chosen by isReady(): a pattern
 * list in EyelashesPatternAdapter when it is true, otherwise a palette list in
 * EyelashesPaletteAdapter. Loads are asynchronous: patterns or palettes arrive as futures, a fresh
 * adapter is bound to the shared recyclerView, and the selection is then restored from the
 * session, reset, or applied. User clicks and session restores end up in applyPattern,
 * applyPalette or selectPosition. These update the host's SKU state and finish by invoking the
 * caller's FinishCallback. For palettes, the pattern GUIDs linked to a palette are read from the
 * local YMK database.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyelashes;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.MoreMakeupButton;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BaseItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePatternAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.base.Preconditions2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData.ColorCountInfo;
import com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo;

import java.util.Collections;
import java.util.List;

import w.BarrierView;

/**
 * Owns the mode-specific adapters and the "more" button, and relies on the host panel for editing
 * state, confirmation and subscription disposal. Both adapters are replaced on every bind, so
 * listeners and selection exist only on the newest instance.
 */
class EyelashesController extends EyelashesBasePanel
{

    /**
     * A FinishCallback whose EMPTY constant is used where completion needs no handling, as in the
     * click handlers and the item-deleted hook.
     */
    interface NoOpCallback extends FinishCallback {
        // Callback that does nothing when finished.
        NoOpCallback EMPTY = () -> { };

    }

    /** Completion hook of the unit's loads; NO_OP when the caller needs no notification. */
    interface Callback extends NoOpCallback {
        Callback NO_OP = () -> { };
    }

    /** Loads the unit's items; the flags are those of applyTemplateSession. */
    final void loadItems(final boolean global, final boolean justNow, final boolean needScroll, final boolean activateAdjust, final NoOpCallback callback) {
        applyTemplateSession(global, justNow, needScroll, activateAdjust, callback);
    }

    /**
     * Forwards to loadSession. The callback runs once the session has been applied, or after its
     * load has failed.
     */
    final void restoreState(final SessionState sessionState, final NoOpCallback callback) {
        loadSession(sessionState, callback);
    }

    /** Shows the unit's current pattern (or palette) as the list selection again. */
    final void applySelection(final boolean justNow) {
        refreshSelection(justNow);
    }

    /**
     * The apply flag becomes selectPosition's needScroll. In finishSelection, true applies the
     * reset SKU through the host and false invokes the callback directly.
     */
    final void selectItem(final int position, final boolean apply, final FinishCallback callback) {
        selectPosition(position, apply, callback);
    }

    /**
     * applyPalette pairs this pattern with a newly chosen palette.
     */
    final SkuUnit2.Pattern2 getDefaultPattern() {
        return getSkuManager().getDefaultPattern();
    }

    /**
     * Opens the "more" browser, decorates each new adapter, and reapplies the current pattern
     * after a successful delete.
     */
    private final SkuUnit skuUnit;

    /**
     * Made visible when a pattern list finishes loading and hidden whenever a palette adapter is
     * bound.
     */
    private MoreMakeupButton moreButton;

    /**
     * Starts with an empty list so selection queries work before the first load.
     * bindPaletteAdapter replaces it.
     */
    private EyelashesPaletteAdapter paletteAdapter;

    /**
     * Created in the constructor and replaced by bindPatternAdapter on every pattern load.
     */
    private EyelashesPatternAdapter patternAdapter;

    /**
     * Reloads the list after a session change. If quick launch is off or isReady() is false, it
     * reloads with justNow equal to finishSelectItem. Otherwise it first selects the host's
     * mascara palette when that is valid, or else the current palette, and reloads with justNow
     * true so the session selection is shown again. finishSelectItem also clears the from-original
     * flag and is passed as global.
     */
    @Override
    protected void onSessionUpdated(final boolean finishSelectItem, final SkuUnit2.ChangeCallback sessionCallback) {
        if (finishSelectItem) {
            getHost().setFromOriginal(false);
        }
        getHost().showTutorialButton();
        // Adapts the session's ChangeCallback so onFinished() forwards to onSuccess().
        NoOpCallback finishCallback = sessionCallback::onSuccess;
        if (!getHost().isQuickLaunchEnabled() || !isReady()) {
            applyTemplateSession(finishSelectItem, finishSelectItem, false, true, finishCallback);
            return;
        }
        final SkuUnit2.Palette item = getHost().getMascaraItem();
        final SkuUnit2.Palette palette = item.isValid() ? item : getCurrentPalette();
        selectPalette(palette);
        applyTemplateSession(finishSelectItem, true, false, true, finishCallback);
    }

    /**
     * True only when the palette list sits at position 0, the position that resetPaletteToDefault
     * selects.
     */
    @Override
    protected boolean isPanelEnabled() {
        return paletteAdapter.getSelectedPosition() == 0;
    }

    private boolean isPatternFirstSelected() {
        return patternAdapter.getSelectedPosition() == 0;
    }

    /**
     * Reads position 0 from whichever adapter belongs to the current mode.
     */
    final boolean isFirstItemSelected() {
        return isReady() ? isPatternFirstSelected() : isPanelEnabled();
    }

    /**
     * Passes the list's view id and the eyelash subtype to the base panel. Both adapters start
     * empty. initMoreButton runs last and needs the host's view to be non-null.
     */
    EyelashesController(final EyelashesPanel host, final View panelView) {
        super(host, panelView, R.id.recycler_view, ItemSubType.EYELASHES, true);

        paletteAdapter = new EyelashesPaletteAdapter(host.getActivity(), Collections.emptyList());
        patternAdapter = new EyelashesPatternAdapter(host, recyclerView);

        // A failed delete is ignored. After a successful one, whatever row the pattern adapter now
        // reports as selected is reapplied without scrolling.
        skuUnit = new SkuUnit(getSkuManager().getSkuContext()) {
            @Override
            protected void onItemDeleted(final boolean success, final String guid) {
                if (success) {
                    Log.debug("OnItemDeleted", "activatedPosition: " + patternAdapter.getSelectedPosition() + " totalSize: " + patternAdapter.getItemCount());
                    applyPattern(patternAdapter.getSelectedItem(), false, NoOpCallback.EMPTY);
                }
            }
        };

        initMoreButton();
    }

    /**
     * Captures the SKU GUID before applySession, so the completion can tell whether the SKU
     * changed while the session was being applied.
     */
    final void loadSession(final SessionState sessionState, final NoOpCallback callback) {
        final String currentGuid = getSkuManager().getSku().getGuid();
        // The subscription is handed to the host so it is disposed with the host. Errors go to the
        // default Rx handler and the callback is then invoked all the same.
        getHost().addDisposable(getSkuManager().applySession(sessionState).subscribe(() -> applySessionIfUnchanged(currentGuid, sessionState, callback), error -> {
            RxErrorHandler.DEFAULT.accept(error);
            callback.onFinished();
        }));
    }

    /**
     * If the GUID is unchanged, only the selection needs restoring. If it differs, the list is
     * reloaded for the new SKU.
     */
    private void applySessionIfUnchanged(final String currentGuid, final SessionState sessionState, final NoOpCallback callback) throws Exception {
        if (getSkuManager().getSku().getGuid().equals(currentGuid)) {
            applySessionOrFinish(sessionState, callback);
        } else {
            loadSessionWithCallback(sessionState, callback);
        }
    }

    /**
     * With no valid session, falls back to position 0 with needScroll false, so the SKU manager is
     * reset and the callback runs without an apply. With a valid session, the list selection is
     * matched to the session and the load finishes at once.
     */
    private void applySessionOrFinish(final SessionState sessionState, final FinishCallback callback) {
        final boolean hasValidSession = hasValidSession(sessionState);
        if (!hasValidSession) {
            isReady();
            selectPosition(0, false, callback);
        } else {
            refreshSelection(true);
            callback.onFinished();
        }
    }

    /**
     * With no valid session, reloads items and ends at position 0. Otherwise it reloads with
     * justNow true and global false. The restored selection is then shown, but applyPanelSession
     * and applyPaletteSession only call the callback and do not apply it again.
     */
    private void loadSessionWithCallback(final SessionState sessionState, final NoOpCallback callback) {
        final boolean hasValidSession = hasValidSession(sessionState);
        if (!hasValidSession) {
            loadPatternItems(callback);
        } else {
            applyTemplateSession(false, true, true, false, callback);
        }
    }

    /**
     * Moves the list selection to match the current pattern's source info or the current palette's
     * count info. Nothing is applied to the SKU.
     */
    void refreshSelection(final boolean justNow) {
        if (isReady()) {
            updatePatternFromSource(getCurrentPattern().getData(), justNow);
        } else {
            updatePaletteFromCount(getCurrentPalette().getData());
        }
    }

    /**
     * Dispatches on mode. The palette path does not use needScroll or activateAdjust.
     */
    void applyTemplateSession(final boolean global, final boolean justNow, final boolean needScroll, final boolean activateAdjust, final NoOpCallback callback) {
        if (isReady()) {
            loadPatternsAndApply(global, justNow, needScroll, activateAdjust, callback);
        } else {
            loadPaletteItems(global, justNow, callback);
        }
    }

    /**
     * Binds a fresh pattern adapter before the load so its listeners are in place. Items are built
     * on the direct executor, and the result task is tied to a session opened on the host. After
     * loading, one of three outcomes follows: justNow restores the session pattern and may apply
     * it again; shouldSelectDefault selects position 0; otherwise the selection is cleared.
     */
    private void loadPatternsAndApply(final boolean global, final boolean justNow, final boolean needScroll, final boolean activateAdjust, final FinishCallback callback) {
        bindPatternAdapter(getHost());
        FutureUtils.addCallback(Futures.transformAsync(loadPatterns(), this::buildPatternItems, MoreExecutors.directExecutor()), new CloseableTask<List<EyelashesPatternAdapter.PatternItem>>(getHost().openSession()) {
            @Override
            public void onSuccess(final List<EyelashesPatternAdapter.PatternItem> patternItems) {
                patternAdapter.setItems(patternItems);
                recyclerView.setAdapter(patternAdapter);
                if (justNow) {
                    applyPanelSession(global, needScroll, activateAdjust, callback);
                } else if (getHost().shouldSelectDefault()) {
                    resetPatternToDefault();
                    callback.onFinished();
                } else {
                    resetPatternSelection();
                    callback.onFinished();
                }
                // Pattern mode is the only mode that shows the "more" button.
                moreButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Wraps the synchronous build in an immediate future so it fits Futures.transformAsync.
     */
    private ListenableFuture<List<EyelashesPatternAdapter.PatternItem>> buildPatternItems(final List<SkuUnit2.Pattern2> items) throws Exception {
        return Futures.immediateFuture(patternAdapter.buildItems(items));
    }

    /**
     * Reloads the current mode's list without consulting the session. In both modes it ends in
     * selectPosition(0, false), which resets the SKU manager and finishes without applying.
     */
    private void loadPatternItems(final FinishCallback finishCallback) {
        if (isReady()) {
            bindPatternAdapter(getHost());
            FutureUtils.addCallback(Futures.transformAsync(loadPatterns(), this::buildPaletteItems, MoreExecutors.directExecutor()), new CloseableTask<List<EyelashesPatternAdapter.PatternItem>>(getHost().openSession()) {
                @Override
                public void onSuccess(final List<EyelashesPatternAdapter.PatternItem> patternItems) {
                    patternAdapter.setItems(patternItems);
                    recyclerView.setAdapter(patternAdapter);
                    isReady();
                    selectPosition(0, false, finishCallback);
                    moreButton.setVisibility(View.VISIBLE);
                }
            });
            return;
        }
        FutureUtils.addCallback(loadPalettes(), new CloseableTask<List<SkuUnit2.Palette>>(getHost().openSession()) {
            @Override
            public void onSuccess(final List<SkuUnit2.Palette> palettes) {
                bindPaletteAdapter(getHost().getActivity(), palettes);
                recyclerView.setAdapter(paletteAdapter);
                isReady();
                selectPosition(0, false, finishCallback);
            }
        });
    }

    /**
     * Builds pattern items, exactly as buildPatternItems does.
     */
    private ListenableFuture<List<EyelashesPatternAdapter.PatternItem>> buildPaletteItems(final List<SkuUnit2.Pattern2> items) throws Exception {
        return Futures.immediateFuture(patternAdapter.buildItems(items));
    }

    /**
     * The palette version of loadPatternsAndApply, with the same three outcomes. It binds the
     * adapter only after the palettes arrive, because the adapter is built from them.
     */
    private void loadPaletteItems(final boolean global, final boolean justNow, final FinishCallback finishCallback) {
        FutureUtils.addCallback(loadPalettes(), new CloseableTask<List<SkuUnit2.Palette>>(getHost().openSession()) {
            @Override
            public void onSuccess(final List<SkuUnit2.Palette> palettes) {
                bindPaletteAdapter(getHost().getActivity(), palettes);
                recyclerView.setAdapter(paletteAdapter);
                if (justNow) {
                    applyPaletteSession(global, finishCallback);
                } else if (getHost().shouldSelectDefault()) {
                    resetPaletteToDefault();
                    finishCallback.onFinished();
                } else {
                    resetPaletteSelection();
                    finishCallback.onFinished();
                }
            }
        });
    }

    /**
     * First moves the selection to the session pattern. If global is true and there is a valid
     * selection, that pattern is applied. If global is true and position 0 is selected,
     * selectPosition runs with the inverse of needScroll. For example, needScroll false gives
     * selectPosition(0, true), which resets the SKU and applies it through the host. In every
     * other case the callback simply finishes.
     */
    private void applyPanelSession(final boolean global, final boolean justNow, final boolean needScroll, final FinishCallback callback) {
        updatePatternFromSource(getCurrentPattern().getData(), justNow);
        if (global && hasPatternSelection()) {
            applyPattern(patternAdapter.getSelectedItem(), needScroll, callback);
        } else if (global && isPatternFirstSelected()) {
            selectPosition(0, !needScroll, callback);
        } else {
            callback.onFinished();
        }
    }

    /**
     * With global true and a valid selection, the palette is applied. With global true and no
     * valid selection, position 0 is selected, and the reset is applied unless the host wants the
     * default selected. With global false, the callback just finishes.
     */
    private void applyPaletteSession(final boolean global, final FinishCallback finishCallback) {
        updatePaletteFromCount(getCurrentPalette().getData());
        if (global && hasPaletteSelection()) {
            applyPalette(paletteAdapter.getSelectedItem(), finishCallback);
        } else if (global && !hasPaletteSelection()) {
            selectPosition(0, !getHost().shouldSelectDefault(), finishCallback);
        } else {
            finishCallback.onFinished();
        }
    }

    /**
     * Preconditions2.checkNotNull requires the host's view to exist when the controller is
     * constructed.
     */
    private void initMoreButton() {
        moreButton = new MoreMakeupButton(Preconditions2.checkNotNull(getHost().getView()), BeautyMode.EYE_LASHES);
        moreButton.setClickListener(this::onMoreClicked);
    }

    /**
     * Clears pattern focus and dismisses popups before opening the eyelash category in the "more"
     * browser, and flags the host that "more" was used.
     */
    private void onMoreClicked(final View v) {
        patternAdapter.clearFocus();
        getHost().dismissPopups();
        getHost().setMoreClicked(true);
        skuUnit.showMore(CategoryType.EYE_LASHES, getHost().getString(R.string.bc_more_eyelashes));
    }

    /**
     * Each pattern load replaces the adapter, so listeners left on the old instance no longer
     * apply. The adapter returned by attachFocusHandler becomes the field, and the listeners are
     * bound to that returned instance. The focus handler takes its focus lock from the host, and
     * sends barrier display and dismissal to the host.
     */
    private void bindPatternAdapter(final Fragment host) {
        patternAdapter = new EyelashesPatternAdapter(host, recyclerView);
        patternAdapter = skuUnit.attachFocusHandler(patternAdapter, new SkuUnit.FocusHandler() {
            @Override
            public boolean shouldKeepFocus() {
                return getHost().isFocusLocked();
            }

            @Override
            public void onFocusChanged(final BarrierView.OnBarrierTouchListener onBarrierTouchListener) {
                getHost().showBarrier(recyclerView, onBarrierTouchListener);
            }

            @Override
            public void onDismiss() {
                getHost().dismissPopups();
            }
        });
        bindPatternListeners();
    }

    /**
     * Rebuilds the palette adapter from the loaded palettes, decorates it with the eyelash
     * subtype, hides the "more" button, and binds the click listeners to the decorated instance.
     */
    private void bindPaletteAdapter(final Activity activity, final List<SkuUnit2.Palette> palettes) {
        paletteAdapter = new EyelashesPaletteAdapter(activity, palettes);
        paletteAdapter = skuUnit.attachSubType(paletteAdapter, ItemSubType.EYELASHES);
        moreButton.setVisibility(View.GONE);
        bindPaletteListeners();
    }

    /**
     * Listeners are keyed by view-type ordinal. Pattern rows apply a pattern, and NONE rows reset
     * through selectPosition.
     */
    private void bindPatternListeners() {
        patternAdapter.setClickListener(EyelashesPatternAdapter.ViewType.PATTERN.ordinal(), this::onPatternSelected);
        patternAdapter.setClickListener(EyelashesPatternAdapter.ViewType.NONE.ordinal(), this::onPatternNoneClicked);
    }

    /**
     * A click on the row that is already selected does nothing. The selection is set before
     * applyPattern because applyPattern finishes early when the selected position is -1. Returns
     * true in every case.
     */
    private boolean onPatternSelected(final SelectableAdapter.ViewHolder holder) {
        if (patternAdapter.getSelectedPosition() != holder.getPosition()) {
            EyelashesPanel.onItemClicked();
            patternAdapter.setSelectedPosition(holder.getPosition());
            getHost().setFromOriginal(false);
            applyPattern(patternAdapter.getSelectedItem(), false, NoOpCallback.EMPTY);
        }
        return true;
    }

    /**
     * needScroll true makes finishSelection apply the reset SKU through the host.
     */
    private boolean onPatternNoneClicked(final SelectableAdapter.ViewHolder holder) {
        if (patternAdapter.getSelectedPosition() != holder.getPosition()) {
            EyelashesPanel.onItemClicked();
            selectPosition(holder.getPosition(), true, NoOpCallback.EMPTY);
        }
        return true;
    }

    private void bindPaletteListeners() {
        paletteAdapter.setClickListener(EyelashesPaletteAdapter.ViewType.NONE.ordinal(), this::onPaletteNoneClicked);
        paletteAdapter.setClickListener(EyelashesPaletteAdapter.ViewType.PATTERN.ordinal(), this::onPaletteSelected);
    }

    /**
     * The palette version of onPatternNoneClicked. It resets through selectPosition and applies
     * the reset SKU.
     */
    private boolean onPaletteNoneClicked(final SelectableAdapter.ViewHolder holder) {
        if (paletteAdapter.getSelectedPosition() != holder.getPosition()) {
            EyelashesPanel.onItemClicked();
            selectPosition(holder.getPosition(), true, NoOpCallback.EMPTY);
        }
        return true;
    }

    /**
     * The palette version of onPatternSelected. The row is selected first, then applyPalette reads
     * it back from the adapter.
     */
    private boolean onPaletteSelected(final SelectableAdapter.ViewHolder holder) {
        if (paletteAdapter.getSelectedPosition() != holder.getPosition()) {
            EyelashesPanel.onItemClicked();
            paletteAdapter.setSelectedPosition(holder.getPosition());
            getHost().setFromOriginal(false);
            applyPalette(paletteAdapter.getSelectedItem(), NoOpCallback.EMPTY);
        }
        return true;
    }

    /**
     * Finishes early when nothing is selected, or when the item's GUID already equals the host's
     * pattern GUID. prepareApply runs only while the host's mascara item is invalid. Otherwise the
     * pattern is recorded, then applied right away, after the host reports it is ready, or after
     * confirmChange runs its action.
     */
    private void applyPattern(final BasePatternAdapter.PatternItem item, final boolean needScroll, final FinishCallback finishCallback) {
        if (patternAdapter.getSelectedPosition() == -1) {
            finishCallback.onFinished();
            return;
        }
        if (!getHost().getMascaraItem().isValid()) {
            getHost().prepareApply();
        }
        if (item.getPattern().getGuid().equals(getHost().getPatternGuid())) {
            finishCallback.onFinished();
            return;
        }
        final SkuUnit2.Pattern2 pattern = item.getPattern();
        selectPattern(pattern);
        if (!getHost().isApplyReady()) {
            // Success and failure both continue with the apply, so the callback is not left
            // pending once waitUntilReady reports back.
            getHost().waitUntilReady(new SkuUnit2.ChangeCallback() {
                @Override
                public void onSuccess() {
                    applyPatternInternal(pattern, needScroll, finishCallback);
                }

                @Override
                public void onFailure() {
                    applyPatternInternal(pattern, needScroll, finishCallback);
                }
            });
        } else if (getHost().needsConfirm()) {
            getHost().confirmChange(() -> applyPatternWithCallback(pattern, needScroll, finishCallback));
        } else {
            applyPatternInternal(pattern, needScroll, finishCallback);
        }
    }

    /**
     * Gives the confirm lambda a named target. It behaves exactly like applyPatternInternal.
     */
    private void applyPatternWithCallback(final SkuUnit2.Pattern2 pattern, final boolean needScroll, final FinishCallback finishCallback) {
        applyPatternInternal(pattern, needScroll, finishCallback);
    }

    /**
     * Starts editing if needed and sets the pattern on the host. It keeps the mascara palette when
     * that is valid and otherwise the current palette. It then updates the SKU, passing
     * needScroll, and leaves the callback to applySku.
     */
    private void applyPatternInternal(final SkuUnit2.Pattern2 pattern, final boolean needScroll, final FinishCallback finishCallback) {
        if (!getHost().isEditing()) {
            getHost().startEditing();
        }
        getHost().setPattern(pattern);
        selectPalette(getHost().getMascaraItem().isValid() ? getHost().getMascaraItem() : getCurrentPalette());
        getHost().updateSku(getSkuManager(), needScroll);
        getHost().applySku(getSkuManager(), true, true, finishCallback);
    }

    /**
     * Unlike applyPattern, this calls prepareApply without any condition. It finishes early when
     * nothing is selected, when the palette has no linked patterns, or when the palette's first
     * linked pattern GUID equals the host's. Otherwise it selects the palette together with the
     * default pattern, updates the SKU without scrolling, and applies it.
     */
    private void applyPalette(final BaseItemAdapter.BaseItem item, final FinishCallback finishCallback) {
        if (paletteAdapter.getSelectedPosition() == -1) {
            finishCallback.onFinished();
            return;
        }
        getHost().prepareApply();

        final SkuUnit2.Palette palette = item.getPalette();

        if (!hasPatterns(palette.getData())) {
            finishCallback.onFinished();
            return;
        }

        final SQLiteDatabase database = YmkDatabase.getReadableDatabase();
        final List<String> patternGuids =
                PatternInfoDao.MakeupColorRepository.queryPatternGuids(database, palette.getData().getGuid(), null);

        String patternGuid = null;

        // Only the first linked GUID is compared. If the list is empty, patternGuid stays null and
        // the equality check is skipped.
        if (!CollectionUtils.isEmpty(patternGuids)) {
            patternGuid = patternGuids.get(0);
        }

        if (patternGuid != null && patternGuid.equals(getHost().getPatternGuid())) {
            finishCallback.onFinished();
            return;
        }

        selectPalette(palette);
        selectPattern(getDefaultPattern());
        getHost().updateSku(getSkuManager(), false);
        getHost().applySku(getSkuManager(), true, true, finishCallback);
    }

    /**
     * NONE selects position 0. A DEFAULT source resolves to the host's pattern GUID. A GUID that
     * PanelDataCenter rejects clears the selection. A GUID missing from the list clears the
     * selection when justNow is false in pattern mode, and an empty adapter returns at that point
     * with no selection change or notification.
     */
    private void updatePatternFromSource(final ColorSourceInfo source, final boolean justNow) {
        Log.debug("EyelashesController", "pattern is: " + source);

        if (source == ColorSourceInfo.NONE) {
            resetPatternToDefault();
            return;
        }
        String patternGuid = source.getGuid();

        if (patternGuid.equals(ColorSourceInfo.DEFAULT.getGuid())) {
            patternGuid = getHost().getPatternGuid();
        }

        if (!PanelDataCenter.isValidPattern(patternGuid)) {
            resetPatternSelection();
            return;
        }

        final int position = patternAdapter.indexOf(patternGuid);
        if (position == -1 && !justNow && isReady()) {
            if (patternAdapter.getItemCount() == 0) {
                return;
            }
            resetPatternSelection();
        }

        patternAdapter.setSelectedPosition(position);

        // Scrolls only when the GUID was found. A missing GUID leaves the scroll position
        // unchanged.
        if (position != -1) {
            RecyclerScrollUnit.scrollToPosition(recyclerView, position);
        }

        getHost().notifySelectionChanged();
    }

    /**
     * NONE selects position 0. A palette with no linked patterns returns with no notification. The
     * selection is found by the palette's own GUID. The queried pattern GUID is only written to
     * the log.
     */
    private void updatePaletteFromCount(final ColorCountInfo count) {
        if (count == ColorCountInfo.NONE) {
            resetPaletteToDefault();
            return;
        }

        if (!hasPatterns(count)) {
            return;
        }

        final SQLiteDatabase database = YmkDatabase.getReadableDatabase();
        final List<String> patternGuids =
                PatternInfoDao.MakeupColorRepository.queryPatternGuids(database, count.getGuid(), null);

        String patternGuid = null;

        if (!CollectionUtils.isEmpty(patternGuids)) {
            patternGuid = patternGuids.get(0);
        }

        Log.debug("EyelashesController", "patternGUID: " + patternGuid);

        final String paletteGuid = count.getGuid();

        final int position = paletteAdapter.indexOf(paletteGuid);

        paletteAdapter.setSelectedPosition(position);

        if (position != -1) {
            RecyclerScrollUnit.scrollToPosition(recyclerView, position);
        }

        getHost().notifySelectionChanged();
    }

    /**
     * In pattern mode the selection waits until the host is ready to apply, and either outcome
     * continues. In palette mode it happens at once. The scroll at the end runs immediately, even
     * while the pattern path is still waiting.
     */
    void selectPosition(final int position, final boolean needScroll, final FinishCallback finishCallback) {
        if (isReady()) {
            if (!getHost().isApplyReady()) {
                getHost().waitUntilReady(new SkuUnit2.ChangeCallback() {
                    @Override
                    public void onSuccess() {
                        patternAdapter.setSelectedPosition(position);
                        finishSelection(needScroll, finishCallback);
                    }

                    @Override
                    public void onFailure() {
                        patternAdapter.setSelectedPosition(position);
                        finishSelection(needScroll, finishCallback);
                    }
                });
            } else {
                patternAdapter.setSelectedPosition(position);
                finishSelection(needScroll, finishCallback);
            }
        } else {
            paletteAdapter.setSelectedPosition(position);
            finishSelection(needScroll, finishCallback);
        }
        RecyclerScrollUnit.scrollToPosition(recyclerView, position);
    }

    /**
     * Clears the host's selection state, hides the sliders, resets the SKU manager and refreshes
     * the buttons, in that order. needScroll true then applies the reset SKU and leaves the
     * callback to applySku. needScroll false calls the callback immediately.
     */
    private void finishSelection(final boolean needScroll, final FinishCallback finishCallback) {
        getHost().clearSelectionState();
        getHost().hideSliders();
        getSkuManager().reset();
        getHost().updateButtons();
        if (needScroll) {
            getHost().applySku(getSkuManager(), true, true, finishCallback);
        } else {
            finishCallback.onFinished();
        }
    }

    /**
     * Asks the current mode's adapter whether it holds a valid selection.
     */
    final boolean hasSelection() {
        if (isReady()) {
            return hasPatternSelection();
        }
        return hasPaletteSelection();
    }

    private boolean hasPatternSelection() {
        return patternAdapter.hasValidSelection();
    }

    private boolean hasPaletteSelection() {
        return paletteAdapter.hasValidSelection();
    }

    /**
     * Clears the current mode's selection rather than choosing position 0. resetPatternToDefault
     * and resetPaletteToDefault are the methods that select position 0.
     */
    final void selectFirst() {
        if (isReady()) {
            resetPatternSelection();
        } else {
            resetPaletteSelection();
        }
    }

    private void resetPatternSelection() {
        patternAdapter.clearSelection();
    }

    private void resetPaletteSelection() {
        paletteAdapter.clearSelection();
    }

    /**
     * Example: with three items this returns item 1's pattern. With one item it returns
     * Pattern2.EMPTY.
     */
    final SkuUnit2.Pattern2 getSecondPattern() {
        return (patternAdapter.getItemCount() > 1) ? patternAdapter.getItem(1).getPattern() : SkuUnit2.Pattern2.EMPTY;
    }

    /**
     * Returns Pattern2.EMPTY unless the pattern adapter holds a valid selection.
     */
    final SkuUnit2.Pattern2 getCurrentPatternOrEmpty() {
        if (hasPatternSelection()) {
            return patternAdapter.getSelectedItem().getPattern();
        }
        return SkuUnit2.Pattern2.EMPTY;
    }

    /**
     * Example: with five items position 1 is selected, and with one item position 0. The chosen
     * pattern is recorded through selectPattern but not applied.
     */
    final void switchPattern() {
        final int position = (patternAdapter.getItemCount() == 1) ? 0 : 1;
        patternAdapter.setSelectedPosition(position);
        selectPattern(patternAdapter.getSelectedItem().getPattern());
    }

    /**
     * Selects position 0 without touching the SKU or notifying the host.
     */
    final void resetPaletteToDefault() {
        paletteAdapter.setSelectedPosition(0);
    }

    /**
     * Selects position 0 in the pattern list. Unlike selectPosition, it does not reset or apply
     * the SKU.
     */
    final void resetPatternToDefault() {
        patternAdapter.setSelectedPosition(0);
    }

    /**
     * Queries the database for the pattern GUIDs linked to the palette. An empty result is logged
     * as an error with a new Throwable attached, and returns false.
     */
    private static boolean hasPatterns(final ColorCountInfo count) {
        final List<String> patternGuids =
                PatternInfoDao.MakeupColorRepository.queryPatternGuids(YmkDatabase.getReadableDatabase(), count.getGuid(), null);

        if (CollectionUtils.isEmpty(patternGuids)) {
            Log.error("EyelashesController", "palette has no any pattern", new Throwable());
            return false;
        }
        return true;
    }
}

/*
 * Runs the blush editing panel: a list of palettes, a list of patterns, an intensity seek bar and
 * a color picker together decide the blush effect level kept in the edit data, and the beautifier
 * is re-run from that level. Palettes, patterns and colors are read on background tasks and handed
 * back through futures; each callback is a CloseableFetchTask that holds a session opened just
 * before the fetch and closes it afterwards. Every update method copies the current effect level,
 * changes one part of it and writes it back, so the stored level is always replaced whole. Setup
 * must run in order: the views and the sku unit first, then the color picker, which needs the seek
 * bar. After that, a chosen template or a changed image state starts the reload chains.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.blush;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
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
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist.StylistRequest;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.BackgroundTask;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.ViewUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import w.BarrierView;
import ui.dialogs.BusyIndicatorDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * The beauty mode is fixed to BLUSH, and that value also picks the feature type sent to the camera
 * and the mode saved with custom palettes.
 */
public final class BlushPanel extends EditingSessionPanel {

    /**
     * updatePalette writes this color into the level when the chosen palette gives no colors.
     */
    private static final YMKPrimitiveData.PrimitiveColor DEFAULT_COLOR = new YMKPrimitiveData.PrimitiveColor(Color.parseColor("#fc288f"));

    //region fields

    private final SkuPanel.SkuPanelListener skuListener = new BlushPanelSkuListener(this);
    /**
     * The seek bar's progress is the intensity that updateIntensity, updatePalette and
     * setPatternFromData write into the level, so it must be set before those calls.
     */
    private SeekBarUnit seekBarUnit;
    private RecyclerView paletteRecycler;
    private RecyclerView patternRecycler;
    /**
     * Package-private so that BlushPanelSkuListener can return it as the primary sku panel.
     */
    SkuUnit2 sku;
    private SkuUnit skuPickerUnit;
    private ViewFlipper flipper;
    /**
     * Replaced on every setPalettes call and stored in its wrapped form. Selection position 0 has
     * a meaning of its own through isFirstPaletteSelected, and -1 means nothing is selected.
     */
    private BlushPaletteAdapter paletteAdapter;
    /**
     * loadPatterns assigns a fresh, unwrapped adapter here on a background thread.
     * initPatternAdapter must run after that future succeeds to add listeners, wrap it and attach
     * it.
     */
    private BlushPatternAdapter patternAdapter;
    private ColorPickerUnit colorPicker;
    private ViewUtils rightButton;

    //endregion


    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.BLUSH;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and its host attaches it.
        return inflater.inflate(R.layout.panel_sub_blushes_db, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews must come before initColorPicker: the picker is given seekBarUnit, and
        // applyLevelColors touches colorPicker.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initColorPicker();
    }

    private boolean isFirstPaletteSelected() {
        // The palette list is expected to be set by this point; paletteAdapter is null until
        // setPalettes has run.
        return paletteAdapter.getSelectedPosition() == 0;
    }

    /**
     * Passing paletteChanged through lets a loaded sku state apply the selected palette's colors.
     * Without it, the sku's defaults are written into the level instead.
     */
    private void refresh(boolean paletteChanged) {
        initPaletteRecycler();
        initPatternRecycler();
        reloadPalettes(paletteChanged, false, this::onRefreshFetched);
    }

    /**
     * paletteApplied is false when reloadPalettes took its default path without the palette flag;
     * patterns are then reloaded here, and the default pattern and intensity are synced. When it
     * is true, the palette path has already loaded and attached the patterns.
     */
    private void onRefreshFetched(boolean paletteApplied) {
        if (!paletteApplied) {
            FutureUtils.addCallback(loadPatterns(), new CloseableFetchTask<List<SkuUnit2.Pattern2>>(openSession()) {
                @Override
                public void onSuccess(List<SkuUnit2.Pattern2> result) {
                    onPatternsLoaded(result);
                }

                void onPatternsLoaded(List<SkuUnit2.Pattern2> ignored) {
                    initPatternAdapter();
                    YMKPrimitiveData.ColorSourceInfo source = sku.getDefaultPattern().getData();
                    updatePattern(sku.getDefaultPattern());
                    selectPatternFromData(source);
                    syncIntensity();
                    refreshAfterState();
                }
            });
        } else {
            refreshAfterState();
        }
    }

    private void refreshAfterState() {
        // The seek bar is hidden whenever position 0 is selected, so at that position no intensity
        // can be changed.
        showAfterState(sku);
        if (isFirstPaletteSelected()) {
            hideSeekBar();
        }
    }

    /**
     * Loads the palettes, installs a new adapter and selects the sku's default palette, or
     * position 0 if that palette is not in the list. With paletteChanged set and a selection
     * present, loadPalette reports to the callback later. Otherwise the default palette is written
     * into the level and the callback gets paletteChanged as it was passed.
     */
    private void reloadPalettes(boolean paletteChanged, boolean patternChanged, FetchCallback callback) {
        FutureUtils.addCallback(loadPalettes(), new CloseableFetchTask<List<SkuUnit2.Palette>>(openSession()) {
            @Override
            public void onSuccess(List<SkuUnit2.Palette> result) {
                onPalettesLoaded(result);
            }

            void onPalettesLoaded(List<SkuUnit2.Palette> palettes) {
                setPalettes(palettes);
                SkuUnit2.Palette won = sku.getDefaultPalette();
                selectPaletteItem(won);
                if (paletteChanged && paletteAdapter.getSelectedPosition() != -1) {
                    loadPalette(paletteAdapter.getSelectedItem(), patternChanged, callback);
                } else {
                    updatePalette(sku.getDefaultPalette());
                    callback.onFetchFinished(paletteChanged);
                }
            }

        });
    }

    private void loadPalette(SwatchListAdapter.PaletteItem paletteItem, boolean patternChanged, FetchCallback callback) {
        // The sku's selection is set before the colors are fetched, so that later reads of
        // sku.getDefaultPalette() see this palette.
        sku.setSelectedPalette(paletteItem.getPalette());
        SkuUnit2.Palette palette = paletteItem.getPalette();
        // A new session is opened for each fetch; CloseableFetchTask closes it once the callback
        // completes.
        FutureUtils.addCallback(fetchColors(palette.getData()), new CloseableFetchTask<List<YMKPrimitiveData.PrimitiveColor>>(openSession()) {

            @Override
            public void onSuccess(List<YMKPrimitiveData.PrimitiveColor> result) {
                onColorsLoaded(result);
            }

            void onColorsLoaded(List<YMKPrimitiveData.PrimitiveColor> colors) {
                applyColors(colors, palette, patternChanged, callback);
            }

        });
    }

    /**
     * An empty color list resets the level to the sku's default palette and pattern. A non-empty
     * list keeps the previous pattern, switches to the new palette and re-runs the beautifier.
     * Both branches report true to the callback.
     */
    private void applyColors(Collection<YMKPrimitiveData.PrimitiveColor> colors, SkuUnit2.Palette palette, boolean patternChanged, FetchCallback callback) {
        if (CollectionUtils.isEmpty(colors)) {
            // A built-in sku whose pattern just changed restarts at intensity 35; otherwise the
            // current level intensity is kept, clamped through the sku restriction in
            // applyRestrictedIntensity.
            applyRestrictedIntensity(patternChanged && sku.isBuiltin() ? 35 : getIntensity());
            // The value stored is the seek bar's progress after the restriction, not the value
            // that was asked for.
            updateIntensity(seekBarUnit.getProgress());
            updatePalette(sku.getDefaultPalette());
            updatePattern(sku.getDefaultPattern());
            FutureUtils.addCallback(loadPatterns(), new CloseableFetchTask<List<SkuUnit2.Pattern2>>(openSession()) {
                @Override
                public void onSuccess(List<SkuUnit2.Pattern2> result) {
                    onPatternsLoaded(result);
                }

                void onPatternsLoaded(List<SkuUnit2.Pattern2> patterns) {
                    initPatternAdapter();
                    selectPatternFromData(sku.getDefaultPattern().getData());
                    callback.onFetchFinished(true);
                }
            });
        } else {
            // getPaletteGuid turns a null into an empty string, so this equals call never receives
            // null. A palette that is already in the level is not applied again.
            if (palette.getData().getGuid().equals(getPaletteGuid())) {
                callback.onFetchFinished(true);
                return;
            }
            Log.d("BlushPanel", "MultiColorToolPanelMenu changePalette," +
                    " BeautyMode = " + String.valueOf(getBeautyMode()) +
                    " , palette = " + ((null != (palette.getPaletteGuid())) ? palette.getPaletteGuid() : "null"));
            // The pattern is captured before the patterns reload, so it can be reselected and
            // written back once the new adapter is attached.
            SkuUnit2.Pattern2 previousPattern = sku.isPaletteEnabled(true);
            YMKPrimitiveData.ColorSourceInfo previousSource = previousPattern.getData();
            // As in the empty branch: 35 for a built-in sku after a pattern change, otherwise the
            // current intensity, both passed through the sku restriction.
            applyRestrictedIntensity(patternChanged && sku.isBuiltin() ? 35 : getIntensity());
            updateIntensity(seekBarUnit.getProgress());
            FutureUtils.addCallback(loadPatterns(), new CloseableFetchTask<List<SkuUnit2.Pattern2>>(openSession()) {
                @Override
                public void onSuccess(List<SkuUnit2.Pattern2> result) {
                    onPatternsLoaded(result);
                }

                void onPatternsLoaded(List<SkuUnit2.Pattern2> patterns) {
                    initPatternAdapter();
                    // The adapter was just replaced, so the selection must be restored from the
                    // saved pattern data. If its guid is not in the new list, the selection is
                    // cleared.
                    selectPatternFromData(previousSource);
                    updatePattern(previousPattern);
                    updatePalette(palette);
                    // The beautifier runs only after the pattern and the palette are both in the
                    // level, so the render uses the pair together.
                    applyBeautifier(true, true);
                    callback.onFetchFinished(true);
                }
            });
        }
    }

    /**
     * Reads a palette's colors on a BackgroundTask and hands them over through a SettableFuture. A
     * failure is logged and set as the future's exception instead of being thrown. It is static
     * and leaves panel state alone.
     */
    private static ListenableFuture<List<YMKPrimitiveData.PrimitiveColor>> fetchColors(final YMKPrimitiveData.ColorCountInfo info) {
        final SettableFuture<List<YMKPrimitiveData.PrimitiveColor>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<YMKPrimitiveData.PrimitiveColor>>() {
            @Override
            protected List<YMKPrimitiveData.PrimitiveColor> doInBackground(final Void... params) {
                return PanelDataCenter.getColors(info);
            }
        }.execute(new BackgroundTask.Callback<List<YMKPrimitiveData.PrimitiveColor>>() {
            @Override
            public void onDone(final BackgroundTask<?, ?, List<YMKPrimitiveData.PrimitiveColor>> task, final List<YMKPrimitiveData.PrimitiveColor> result) {
                future.set(result);
            }

            @Override
            public void onError(final BackgroundTask<?, ?, List<YMKPrimitiveData.PrimitiveColor>> task, final Throwable ex) {
                Log.e("BlushPanel", "getColors", ex);
                future.setException(ex);
            }
        }, new Void[0]);
        return future;
    }

    private void applyResult(boolean isPatternChanged) {
        // Clears the sku's palette and pattern choice, so the defaults it then returns are what
        // gets written into the level.
        sku.clearSelection();
        updatePalette(sku.getDefaultPalette());
        updatePattern(sku.getDefaultPattern());
        // Only a real change re-renders. Restoring position 0 after an image state change passes
        // false and leaves the image as it is.
        if (isPatternChanged) {
            applyBeautifier(true, true);
        }
        hideSeekBar();
    }

    private void syncSeekBarFromEdit() {
        DataEditCenter.EffectLevel level = getEditData().getLevel();
        // Without a level, the bar starts at 35, the same fallback getIntensity uses for a
        // negative intensity.
        int progress = level != null ? level.getIntensity() : 35;
        setSeekBarProgress(progress);
    }

    private void hideSeekBar() {
        // Hiding the seek bar also calls dismissPanel, so every caller here closes the panel as
        // well.
        dismissPanel();
        seekBarUnit.setVisibility(View.INVISIBLE);
    }

    private void showSeekBar() {
        seekBarUnit.setVisibility(View.VISIBLE);
    }

    @Override
    protected Completable onTemplateChosen(final MakeupTemplate template) {
        // applySkuTemplate emits whether a saved sku state was loaded. That flag becomes
        // paletteChanged in refresh, so only a loaded state applies its palette colors.
        return applySkuTemplate(sku).flatMapCompletable(this::applyLoadedState);
    }

    private CompletableSource applyLoadedState(Boolean isSkuStateLoaded) throws Exception {
        // The picker is keyed to the sku's guid before refresh, because the refresh callbacks can
        // hand colors to the picker.
        colorPicker.setSkuId(sku.getSku().getSkuGuid());
        refresh(isSkuStateLoaded);
        return Completable.complete();
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        super.onImageStateChanged(event);
        final SessionState sessionState = event.getSessionState();
        // Events with no state change are ignored, so the sku is restored only when the image
        // history really moved.
        if (!event.isStateChanged()) {
            return;
        }
        // The sku guid is read before restoreFromSession replaces the sku, so restoreState can
        // tell whether the sku changed. The subscription is kept with addDisposable.
        final String previousSkuId = sku.getSku().getSkuGuid();
        addDisposable(sku.restoreFromSession(sessionState).subscribe(() -> restoreState(previousSkuId, sessionState), io.reactivex.internal.functions.Functions.emptyConsumer()));

    }

    /**
     * With no image state or no DataEditCenter, the panel goes back to position 0, and palettes
     * are reloaded only if the sku changed. Otherwise the intensity is synced. The same sku just
     * reselects its defaults; a changed sku reloads palettes and patterns before syncPanel runs.
     */
    private void restoreState(String previousSkuId, SessionState sessionState) throws Exception {
        boolean isSkuChanged = !sku.getSku().getSkuGuid().equals(previousSkuId);
        if (!hasSession(sessionState)) {
            refreshPalettes(isSkuChanged);
            return;
        }
        syncIntensity();
        HistoryListener listener = this::syncPanel;
        if (!isSkuChanged) {
            selectPaletteItem(sku.getDefaultPalette());
            selectPatternFromData(sku.getDefaultPattern().getData());
            listener.onPostHistoryChanged();
        } else {
            // Both flags are false, so reloadPalettes writes the default palette without fetching
            // colors, and notifyHistory then reloads the patterns.
            applyWithHistory(false, false, listener);
        }
    }

    /**
     * Writes the sku's default palette, its default pattern and the seek bar intensity into the
     * level, then shows the after state; the beautifier is not run.
     */
    private void syncPanel() {
        updatePalette(sku.getDefaultPalette());
        updatePattern(sku.getDefaultPattern());
        updateIntensity(seekBarUnit.getProgress());
        showAfterState(sku);
    }

    @Override
    public void onPanelVisibilityChanged(SkuUnit2 sku, int visibility) {
        super.onPanelVisibilityChanged(sku, visibility);
        // The settings button is shown exactly when the sku panel is not visible, and hidden while
        // it is.
        rightButton.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    private static boolean hasSession(SessionState sessionState) {
        // Both the current image state and its DataEditCenter are needed before the level can be
        // read back.
        return sessionState.getCurrentImageState() != null && sessionState.getCurrentImageState().getDataEditCenter() != null;
    }

    private void dispatchHistory(HistoryListener listener, boolean paletteChanged) {
        notifyHistory(listener);
    }

    private void applyWithHistory(boolean paletteChanged, boolean patternChanged, HistoryListener listener) {
        // The flag from reloadPalettes reaches dispatchHistory, which goes to notifyHistory
        // whatever its value.
        reloadPalettes(paletteChanged, patternChanged, (x) -> dispatchHistory(listener, x));
    }

    /**
     * Reloads the patterns for the current palette choice, selects the sku's default pattern and
     * writes it into the level, then calls the listener.
     */
    private void notifyHistory(HistoryListener listener) {
        FutureUtils.addCallback(loadPatterns(), new CloseableFetchTask<List<SkuUnit2.Pattern2>>(openSession()) {

            @Override
            public void onSuccess(List<SkuUnit2.Pattern2> result) {
                onPatternsLoaded(result);
            }

            void onPatternsLoaded(List<SkuUnit2.Pattern2> ignored) {
                initPatternAdapter();
                YMKPrimitiveData.ColorSourceInfo source = sku.getDefaultPattern().getData();
                updatePattern(sku.getDefaultPattern());
                selectPatternFromData(source);
                listener.onPostHistoryChanged();
            }

        });
    }

    /**
     * Palettes are reloaded only when the sku changed; either way position 0 is selected with
     * patternChanged false, so the image is not re-rendered.
     */
    private void refreshPalettes(boolean paletteChanged) {
        if (paletteChanged) {
            FutureUtils.addCallback(loadPalettes(), new CloseableFetchTask<List<SkuUnit2.Palette>>(openSession()) {
                @Override
                public void onSuccess(List<SkuUnit2.Palette> result) {
                    onPalettesLoaded(result);
                }

                void onPalettesLoaded(List<SkuUnit2.Palette> palettes) {
                    setPalettes(palettes);
                    selectPalette(0, false);
                }
            });
        } else {
            selectPalette(0, false);
        }
    }

    private void selectPalette(int index, boolean patternChanged) {
        // The selection is set before loadPatterns starts, because the background task reads
        // isFirstPaletteSelected to choose where the patterns come from.
        paletteAdapter.setSelectedPosition(index);
        RecyclerScrollUnit.scrollTo(paletteRecycler, index);
        FutureUtils.addCallback(loadPatterns(), new CloseableFetchTask<List<SkuUnit2.Pattern2>>(openSession()) {
            @Override
            public void onSuccess(List<SkuUnit2.Pattern2> result) {
                onPatternsLoaded(result);
            }

            void onPatternsLoaded(List<SkuUnit2.Pattern2> ignored) {
                initPatternAdapter();
                // Selection is cleared at position 0 so no pattern row stays marked while the sku
                // selection is being cleared in applyResult.
                patternAdapter.clearSelection();
                applyResult(patternChanged);
            }
        });
    }

    /**
     * The sku's restriction turns the asked-for intensity into an allowed value, and only that
     * value reaches the seek bar. The level is not touched, so callers follow with
     * updateIntensity(seekBarUnit.getProgress()).
     */
    private void applyRestrictedIntensity(int intensity) {
        SkuUnit2.PaletteQuery query = new SkuUnit2.PaletteQuery.Builder()
                .setIntensity(intensity)
                .build();
        setSeekBarProgress(sku.getRestriction(query).getValue());
    }

    /**
     * Pushes the level's intensity, or 35 when it is negative, to the seek bar and writes it back.
     * This keeps the two in step after a history or template change.
     */
    private void syncIntensity() {
        final int intensity = getIntensity();
        setSeekBarProgress(intensity);
        updateIntensity(intensity);
    }

    private void setSeekBarProgress(int progress) {
        seekBarUnit.setProgress(progress);
    }

    //region init data

    private ListenableFuture<List<SkuUnit2.Pattern2>> loadPatterns() {
        // When position 0 is selected, the patterns come from paletteAdapter.findPatterns(sku);
        // otherwise they come from sku.getPatterns(). With no palette adapter yet, the null check
        // falls back to the sku's list. The new adapter is built and stored here, off the main
        // thread.
        final SettableFuture<List<SkuUnit2.Pattern2>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<SkuUnit2.Pattern2>>() {
            @Override
            protected List<SkuUnit2.Pattern2> doInBackground(final Void... params) {

                List<SkuUnit2.Pattern2> patternItems;
                if (null != paletteAdapter && isFirstPaletteSelected()) {
                    patternItems = paletteAdapter.findPatterns(sku);
                } else {
                    patternItems = sku.getPatterns();
                }
                patternAdapter = new BlushPatternAdapter(BlushPanel.this, patternRecycler, patternItems);
                return patternItems;
            }
        }.execute(new BackgroundTask.Callback<List<SkuUnit2.Pattern2>>() {
            @Override
            public void onDone(final BackgroundTask<?, ?, List<SkuUnit2.Pattern2>> task, final List<SkuUnit2.Pattern2> result) {
                future.set(result);
            }

            @Override
            public void onError(final BackgroundTask<?, ?, List<SkuUnit2.Pattern2>> task, final Throwable ex) {
                Log.e("BlushPanel", "getPatterns", ex);
                future.setException(ex);
            }
        }, new Void[0]);
        return future;
    }

    private ListenableFuture<List<SkuUnit2.Palette>> loadPalettes() {
        // Reads the sku's palettes on a background task; errors are logged and passed to the
        // future's callback.
        final SettableFuture<List<SkuUnit2.Palette>> future = SettableFuture.create();
        new BackgroundTask<Void, Void, List<SkuUnit2.Palette>>() {
            @Override
            protected List<SkuUnit2.Palette> doInBackground(final Void... params) {
                return sku.getPalettes();
            }
        }.execute(new BackgroundTask.Callback<List<SkuUnit2.Palette>>() {
            @Override
            public void onDone(final BackgroundTask<?, ?, List<SkuUnit2.Palette>> task, final List<SkuUnit2.Palette> result) {
                future.set(result);
            }

            @Override
            public void onError(final BackgroundTask<?, ?, List<SkuUnit2.Palette>> task, final Throwable ex) {
                Log.e("BlushPanel", "getPalettes", ex);
                future.setException(ex);
            }
        }, new Void[0]);
        return future;
    }

    //endregion

    //region init console hidePanel

    private void initColorPicker() {
        //noinspection TypeMayBeWeakened
        ColorPickerUnit.EditCompareHandler compareListener = new ColorPickerUnit.EditCompareHandler(this);
        // The picker's callbacks drive the rest of the picker flow: color changes re-render, save
        // and commit write the colors through PanelDataCenter, and compare shows an edit built
        // from the repository colors.
        colorPicker = ColorPickerUnit.createForPanel(this, new ColorPickerContract.NoOpColorPicker() {

            @Override
            public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> colors) {
                // Every picker edit re-renders with isLightWeight true and the preview, beautify
                // and mask steps enabled.
                applyBeautifier(true, true);
            }

            @Override
            public Completable save() {
                final SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();
                // The palette is recorded in ColorSelectionCache under its sku guid before the new
                // colors are written.
                ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getPaletteGuid());
                return buildApplyCompletable();
            }

            @Override
            public void onSaveState() {
                // A snapshot of the level's colors is put in PaletteRepository before picker edits
                // begin, so cancel or commit has a copy to work from.
                saveColorSet();
            }

            @Override
            public void cancel() {
                // Cancel only reloads the adapter's data; the level and the repository entries are
                // not touched.
                paletteAdapter.refreshData();
            }

            @Override
            public void commit() {
                // Palette, pattern and level are all captured up front, so the chain below works
                // on the choice that existed when commit was pressed.
                final SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();
                final SkuUnit2.Pattern2 pattern = patternAdapter.getSelectedItem().getPattern();
                final DataEditCenter.EffectLevel level = buildEditCenter().getLevel();
                final List<YMKPrimitiveData.PrimitiveColor> exportColors = level.getColors();
                final Session session = openSession();
                ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getPaletteGuid());
                // Completable.defer delays each step until subscription. The steps run in order:
                // apply and export the colors, then save the repository palette. After that,
                // results are handled on the main thread, the session is closed in doFinally
                // whether the chain succeeds or fails, and on success the repository entry is
                // deleted.
                addDisposable(Completable.defer((Callable<CompletableSource>) () -> prepareSkuSet(exportColors, level, palette, pattern))
                        .andThen(Completable.defer((Callable<CompletableSource>) () -> loadColorSet(palette)))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(session::close)
                        .subscribe(() -> this.deleteColorSet(palette), RxErrorHandler.DEFAULT));

            }

            @Override
            public void onCompareStart() {
                // The compare view shows an edit built from the repository colors, not the live
                // level.
                compareListener.show(colorPicker, buildEditCenter());
            }

            @Override
            public void onCompareEnd() {
                compareListener.hide(colorPicker);
            }

            @Override
            public void onOpenCamera() {
                // The palette guid is sent both as SkuItemGuid and as PaletteGuid, and
                // SKIP_CLEAR_SESSION_AND_BUFFER is set to true in the same intent.
                final YMKPrimitiveData.ColorCountInfo paletteInfo = paletteAdapter.getSelectedItem().getPalette().getData();
                final YMKPrimitiveData.ColorSourceInfo patternInfo = patternAdapter.getSelectedItem().getPattern().getData();

                startActivity(new Intent(getContext(), CameraActivity.class)
                        .putExtra(getResources().getString(R.string.EXTRAS_SWITCH_MODE), true)
                        .putExtra("SkuType", getBeautyMode().getFeatureType().toString())
                        .putExtra("SkuGuid", sku.getSku().getSkuGuid())
                        .putExtra("SkuItemGuid", paletteInfo.getGuid())
                        .putExtra("PatternGuid", patternInfo.getGuid())
                        .putExtra("PaletteGuid", paletteInfo.getGuid())
                        .putExtra("SKIP_CLEAR_SESSION_AND_BUFFER", true));
            }

            private Completable buildApplyCompletable() {
                // The seek bar takes the intensity of the picker's selected color. The selected
                // palette row is then given the picker's colors and redrawn, and the colors are
                // written for the palette and pattern pair with the current face data.
                setSeekBarProgress(colorPicker.getColors().get(colorPicker.getSelectedIndex()).getIntensity());
                if (paletteAdapter.hasSelectedItem()) {
                    paletteAdapter.getSelectedItem().setColors(colorPicker.getColors());
                    paletteAdapter.refreshItem(paletteAdapter.getSelectedPosition());
                }
                return PanelDataCenter.updatePaletteColors(paletteAdapter.getSelectedItem().getPalette().getData(),
                        patternAdapter.getSelectedItem().getPattern().getData(),
                        getEditData().getFaceData(),
                        getBeautyMode());
            }

            // Copies the edit data. If PaletteRepository holds colors for the current palette and
            // pattern, the copy's level takes those colors, with the first one's intensity as the
            // level intensity. Otherwise the copy is returned unchanged.
            private DataEditCenter buildEditCenter() {
                final YMKPrimitiveData.ColorCountInfo paletteInfo = paletteAdapter.getSelectedItem().getPalette().getData();
                final YMKPrimitiveData.ColorSourceInfo patternInfo = patternAdapter.getSelectedItem().getPattern().getData();
                final DataEditCenter dataEditCenter = new DataEditCenter(getEditData());
                final List<YMKPrimitiveData.PrimitiveColor> colors = PaletteRepository.getInstance().getColors(paletteInfo.getGuid(), patternInfo.getGuid());
                if (!CollectionUtils.isEmpty(colors)) {
                    DataEditCenter.EffectLevel level = dataEditCenter.getLevel();
                    level.setColors(colors);
                    level.setIntensity(colors.get(0).getIntensity());
                    dataEditCenter.setLevel(level);
                }
                return dataEditCenter;
            }

            // With colors, the level's colors are loaded into the picker and applied, and
            // exportSkuSet then runs on the main thread. With an empty or null list nothing
            // happens and the step completes.
            private CompletableSource prepareSkuSet(List<YMKPrimitiveData.PrimitiveColor> colors, DataEditCenter.EffectLevel level,
                    SkuUnit2.Palette palette, SkuUnit2.Pattern2 pattern) throws Exception {
                if (!CollectionUtils.isEmpty(colors)) {
                    applyLevelColors(level);
                    return buildApplyCompletable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .andThen(Completable.fromRunnable(() -> this.exportSkuSet(colors, palette, pattern)));
                }
                return Completable.complete();
            }

            private void exportSkuSet(List<YMKPrimitiveData.PrimitiveColor> exportColors, SkuUnit2.Palette palette, SkuUnit2.Pattern2 pattern) {
                // The first exported color, with its own intensity, becomes the level color. The
                // beautifier is then re-run, and the repository entry for this palette and pattern
                // pair is dropped.
                applyPrimitiveColor(exportColors.get(0));
                onColorsChanged(exportColors);
                PaletteRepository.getInstance().removeEntry(palette.getPaletteGuid(), pattern.getPatternGuid());
            }

            private CompletableSource loadColorSet(SkuUnit2.Palette palette) throws Exception {
                // Maybe.fromCallable completes empty when findFirst returns null, so the save is
                // skipped and the chain continues.
                return io.reactivex.Maybe.fromCallable(() -> PaletteRepository.getInstance().findFirst(palette.getPaletteGuid()))
                        .flatMapCompletable(this::loadPanelData);
            }

            private CompletableSource loadPanelData(final PaletteRepository.Palette palette) throws Exception {
                // Colors are stored under the repository palette's major and minor ids, which
                // saveColorSet fills with the palette guid and the pattern guid.
                return PanelDataCenter.saveMakeupColorData(palette.getMajorId(),
                        palette.getMinorId(),
                        PanelDataCenter.convertColors(palette.getColors()));
            }

            private void deleteColorSet(final SkuUnit2.Palette palette) throws Exception {
                PaletteRepository.getInstance().remove(palette.getPaletteGuid());
            }

        });
        // The picker shares the panel's seek bar, so picker edits and slider drags move the same
        // control.
        colorPicker.setSeekBars(seekBarUnit);
        // The picker starts from the current level: its colors load and its buttons are enabled,
        // or its buttons are disabled when there is nothing to load.
        applyLevelColors(copyCurrentState());
    }

    /**
     * Works only when the level has colors and its palette guid is not the NONE palette's. Every
     * color then takes the level intensity: with an intensity of 50 and three colors, all three
     * are set to 50. The list object itself is changed, so the level's own list changes too.
     */
    private void applyLevelColors(DataEditCenter.EffectLevel level) {
        final List<YMKPrimitiveData.PrimitiveColor> colors = level.getColors();
        if (!CollectionUtils.isEmpty(colors) && !SkuUnit2.Palette.NONE.getPaletteGuid().equals(level.getPaletteGuid())) {
            for (YMKPrimitiveData.PrimitiveColor color : colors) {
                color.setIntensity(level.getIntensity());
            }
            colorPicker.setColors(colors);
            colorPicker.setButtonsEnabled(true);
        } else {
            colorPicker.setButtonsEnabled(false);
        }
    }

    /**
     * A null level does nothing. A snapshot is saved only when PaletteRepository has no entry for
     * this palette and pattern pair.
     */
    private void saveColorSet() {
        final DataEditCenter.EffectLevel level = BlushPanel.this.getEditData().getLevel();
        if (level == null) {
            return;
        }
        if (!PaletteRepository.getInstance().contains(level.getPaletteGuid(), level.getPatternGuid())) {
            PaletteRepository.Palette palette = PaletteRepository.getInstance().findFirst(level.getPaletteGuid());
            final ImmutableList.Builder<YMKPrimitiveData.PrimitiveColor> builder = ImmutableList.builder();
            // Repository colors are kept only when their count matches the level's. Two stored
            // colors against two in the level use the stored ones; against three in the level, the
            // level's are used.
            final List<YMKPrimitiveData.PrimitiveColor> colors =
                    (palette != null && palette.getColors().size() == level.getColors().size())
                            ? palette.getColors()
                            : level.getColors();
            for (int i = 0; i < colors.size(); i++) {
                // Each color is copied before its intensity is set, so neither the repository's
                // colors nor the level's are changed.
                YMKPrimitiveData.PrimitiveColor color = new YMKPrimitiveData.PrimitiveColor(colors.get(i));
                color.setIntensity(level.getIntensity());
                builder.add(color);
            }
            PaletteRepository.Palette data = new PaletteRepository.Palette.PaletteBuilder()
                    .setMode(getBeautyMode())
                    .setMajorId(level.getPaletteGuid())
                    .setMinorId(level.getPatternGuid())
                    .setColors(builder.build())
                    .build();
            PaletteRepository.getInstance().save(data);
        }
    }

    //endregion

    //region init

    private void initViews() {
        // The seek bar must exist before initSku, which passes it to the sku builder, and the sku
        // must exist before initSkuPickerUnit, which wraps sku.getPanel().
        initSeekBar();
        initSku();
        initSkuPickerUnit();
        initFeatureTabs();
        rightButton = ViewUtils.findViews(getView(), R.id.sub_panel_blushes_db_right_btn_skuSetting);
    }

    private void initSeekBar() {
        seekBarUnit = new SeekBarUnit.IntegerSeekBar(getView()) {

            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean onStopTrackingTouch) {
                Log.d("BlushPanel", "fromUser: " + fromUser);
                if (!fromUser) {
                    return;
                }

                resetApplySession();

                updateIntensity(progress);
                applyBeautifier(false, !onStopTrackingTouch);
            }

        };
        // The handler shows the processing message while the work it controls is running.
        seekBarUnit.setActionHandler(WorkUnits.forEditView(this)
                .setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                .build());
        // The bar starts at the level's intensity, or 35 when no level exists yet.
        syncSeekBarFromEdit();
    }

    private void applyBeautifier(boolean isLightWeight, boolean isEnableP3) {
        // The level is updated from the seek bar and the picker before the request is built,
        // because the request takes a copy of the edit data as it is at that moment.
        showAfterState(sku);

        // Use the picker's colors only while the color picker is enabled.
        updateIntensity(seekBarUnit.getProgress());
        if (colorPicker.hasCustomColors()) {
            applyPrimitiveColor(colorPicker.getColors().get(0));
        } else {
            applyLevelColors(copyCurrentState());
        }

        // With isEnableP3, preview, beautify and mask all run and the stylist's preview callback
        // is attached; otherwise only beautify runs, with no callback.
        BeautifierTaskInfo taskInfo = isEnableP3
                ? BeautifierTaskInfo.builder().enablePreview().enableBeautify().enableMask().build()
                : BeautifierTaskInfo.builder().enableBeautify().build();
        applyStyle(new StylistRequest.Builder(new DataEditCenter(getEditData()), taskInfo)
                .setCallback(isEnableP3 ? Stylist.getInstance().previewCallback : null)
                .setLightWeight(isLightWeight)
                .setBusyMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                .build());
    }

    private void initFeatureTabs() {
        // The flipper's child index equals the tab index given by the order in getTabs: colors at
        // 0, patterns at 1.
        flipper = (ViewFlipper) findView(R.id.sub_panel_blushes_db_viewFlipper_tab);
        flipper.setInAnimation(ViewAnimationUtils.createInAnimation());
        flipper.setOutAnimation(ViewAnimationUtils.createOutAnimation());

        final FeatureTabUnit.Tab colorTab = new FeatureTabUnit.ColorTab() {
            @Override
            public void onTabSelected(View tab, int index, boolean shouldAnimate) {
                flipper.setDisplayedChild(index);
                // The recyclers are assigned only in refresh, so a tab tapped before the first
                // refresh skips the scroll.
                if (paletteRecycler != null) {
                    RecyclerScrollUnit.scrollTo(paletteRecycler, ((SelectableAdapter) paletteRecycler.getAdapter()).getSelectedPosition());
                }
            }
        };
        final FeatureTabUnit.Tab patternTab = new FeatureTabUnit.PatternTab() {
            @Override
            public void onTabSelected(View tab, int index, boolean shouldAnimate) {
                flipper.setDisplayedChild(index);
                if (patternRecycler != null) {
                    RecyclerScrollUnit.scrollTo(patternRecycler, ((SelectableAdapter) patternRecycler.getAdapter()).getSelectedPosition());
                }
            }
        };
        FeatureTabUnit tabUnit = new FeatureTabUnit(getView()) {
            @Override
            protected List<FeatureTabUnit.Tab> getTabs() {
                return Arrays.asList(colorTab, patternTab);
            }
        };
        tabUnit.setupClickListeners();
        // The color tab is shown first.
        tabUnit.selectTab(colorTab);
    }

    private void initSku() {
        // The seek bar is registered at index 0, so the sku unit can drive the same control, and
        // choosing a sku leads to onSkuSelected.
        sku = new SkuUnit2.Builder(this)
                .setOnSkuSelectedListener((target, itemData, isSameSelection) -> this.onSkuSelected(target, itemData, isSameSelection))
                .setSeekBar(0, seekBarUnit)
                .withDefaults()
                .build();
    }

    private void onSkuSelected(SkuUnit2 target, SkuMetadata itemData, boolean isSameSelection) {
        // A newly chosen sku reloads palettes with both flags set, so the default palette's colors
        // are fetched and applied. The picker is then keyed to the new sku.
        showAfterState(target);
        applyDefaultPattern();
        colorPicker.setSkuId(itemData.getSkuGuid());
    }

    private void initSkuPickerUnit() {
        skuPickerUnit = new SkuUnit(sku.getPanel()) {
            @Override
            protected void onItemDeleted(boolean isDeletedSelectedItem, String skuId) {
                // When the selected item is deleted, the pattern that is still selected is applied
                // again. setPatternFromData returns early if its guid already matches the level.
                if (isDeletedSelectedItem) {
                    setPatternFromData(patternAdapter.getSelectedItem());
                }
            }
        };
    }

    private void initPaletteRecycler() {
        paletteRecycler = (RecyclerView) findView(R.id.sub_panel_blushes_db_recycle_color);
        // With the item animator removed, a selection change redraws rows at once, without the
        // default change animation.
        paletteRecycler.setItemAnimator(null);
    }

    /**
     * Listeners go on the raw adapter before skuPickerUnit wraps it. The wrapped adapter is then
     * stored and attached.
     */
    private void setPalettes(List<SkuUnit2.Palette> palettes) {
        paletteAdapter = new BlushPaletteAdapter(getActivity(), palettes);
        registerPaletteListeners();
        paletteAdapter = skuPickerUnit.wrap(paletteAdapter);
        paletteRecycler.setAdapter(paletteAdapter);
    }

    private void registerPaletteListeners() {
        // Click handlers are keyed by view type ordinal, so NONE rows and COLOR rows go to
        // different handlers.
        paletteAdapter.setClickListener(BlushPaletteAdapter.ViewType.NONE.ordinal(), this::onNoneClicked);
        paletteAdapter.setClickListener(BlushPaletteAdapter.ViewType.COLOR.ordinal(), this::onColorClicked);
    }

    private boolean onNoneClicked(SelectableAdapter.ViewHolder viewHolder) {
        // A tap on the row that is already selected does nothing. Either way the handler returns
        // true.
        if (paletteAdapter.getSelectedPosition() != viewHolder.getItemPosition()) {
            resetApplySession();
            // patternChanged true makes applyResult re-run the beautifier after the sku defaults
            // are written.
            selectPalette(viewHolder.getItemPosition(), true);
        }
        return true;
    }

    private static void resetApplySession() {
        YMKApplyBaseEvent.resetSession();
    }

    private boolean onColorClicked(SelectableAdapter.ViewHolder viewHolder) {
        if (paletteAdapter.getSelectedPosition() != viewHolder.getItemPosition()) {
            resetApplySession();
            showSeekBar();
            paletteAdapter.setSelectedPosition(viewHolder.getItemPosition());
            // patternChanged false keeps the current intensity in applyColors, and NO_OP drops the
            // completion signal.
            loadPalette(paletteAdapter.getSelectedItem(), false, FetchCallback.NO_OP);
        }
        return true;
    }

    private void initPatternRecycler() {
        patternRecycler = (RecyclerView) findView(R.id.sub_panel_blushes_db_recycle_pattern);
    }

    private void initPatternAdapter() {
        // The click listener is set on the fresh adapter from loadPatterns before wrapping. This
        // must run on every reload, because each reload replaces patternAdapter.
        patternAdapter.setClickListenerForAll(this::onPatternClicked);
        patternAdapter = skuPickerUnit.wrapWithFocus(patternAdapter, new SkuUnit.FocusHandler() {
            @Override
            public boolean shouldKeepFocus() {
                // Focus is kept while the edit activity is showing its barrier.
                return getEditViewActivity().isBarrierShowing();
            }

            @Override
            public void onFocusChanged(BarrierView.OnBarrierTouchListener listener) {
                showBarrier(patternRecycler, listener);
            }

            @Override
            public void onDismiss() {
                getEditViewActivity().hideBarrier();
            }
        });
        patternRecycler.setAdapter(patternAdapter);
    }

    private boolean onPatternClicked(SelectableAdapter.ViewHolder viewHolder) {
        // A tap on the selected pattern does nothing; otherwise the seek bar is shown and the
        // pattern is applied.
        if (patternAdapter.getSelectedPosition() != viewHolder.getItemPosition()) {
            resetApplySession();
            showSeekBar();
            patternAdapter.setSelectedPosition(viewHolder.getItemPosition());
            setPatternFromData(patternAdapter.getSelectedItem());
        }
        return true;
    }

    //endregion

    //region update state

    private void updatePattern(SkuUnit2.Pattern2 pattern) {
        // Copy, change, write back: the level stored in the edit data is replaced whole and never
        // changed in place.
        DataEditCenter.EffectLevel level = copyCurrentState();
        level.setPatternGuid(pattern.getPatternGuid());
        getEditData().setLevel(level);
    }

    /**
     * At position 0 the level is rebuilt with NO_SKU metadata; otherwise it uses the palette's
     * metadata. The old palette, pattern, style and intensity are carried over, then the palette
     * guid, the first palette color (or DEFAULT_COLOR) and the seek bar intensity are set.
     */
    private void updatePalette(SkuUnit2.Palette palette) {
        DataEditCenter.EffectLevel level = copyCurrentState();
        level = copyStateWithMetadata(level, isFirstPaletteSelected() ? SkuManager3.NO_SKU : palette.getMetadata());
        level.setPaletteGuid(palette.getPaletteGuid());
        List<YMKPrimitiveData.PrimitiveColor> colors = PanelDataCenter.getColors(palette.getData());
        level.setColor(!CollectionUtils.isEmpty(colors) ? colors.get(0) : DEFAULT_COLOR);
        level.setIntensity(seekBarUnit.getProgress());
        getEditData().setLevel(level);
    }

    @Deprecated
    private void applyPrimitiveColor(YMKPrimitiveData.PrimitiveColor color) {
        // Unlike updatePalette, this takes the intensity from the color itself, not from the seek
        // bar.
        DataEditCenter.EffectLevel level = copyCurrentState();
        level.setColor(color);
        level.setIntensity(color.getIntensity());
        getEditData().setLevel(level);
    }

    private void updateIntensity(int intensity) {
        DataEditCenter.EffectLevel level = copyCurrentState();
        level.setIntensity(intensity);
        getEditData().setLevel(level);
    }

    /**
     * Returns a copy, or a new empty level when none is stored, so callers can change it freely
     * until they call setLevel.
     */
    private DataEditCenter.EffectLevel copyCurrentState() {
        DataEditCenter.EffectLevel level = getEditData().getLevel();
        return (null == level) ? new DataEditCenter.EffectLevel() : new DataEditCenter.EffectLevel(level);
    }

    /**
     * Builds a new level from the metadata and carries over only the palette guid, pattern guid,
     * style and intensity from the old level; colors are not carried.
     */
    private static DataEditCenter.EffectLevel copyStateWithMetadata(DataEditCenter.EffectLevel lastLevel, SkuMetadata metadata) {
        DataEditCenter.EffectLevel bufferLevel = new DataEditCenter.EffectLevel(metadata);
        bufferLevel.setPaletteGuid(lastLevel.getPaletteGuid());
        bufferLevel.setPatternGuid(lastLevel.getPatternGuid());
        bufferLevel.setStyle(lastLevel.getStyle());
        bufferLevel.setIntensity(lastLevel.getIntensity());
        return bufferLevel;
    }

    private void applyDefaultPattern() {
        // Both flags set: the sku's default palette colors are fetched and, for a built-in sku,
        // the intensity restarts through the restriction.
        reloadPalettes(true, true, FetchCallback.NO_OP);
    }

    private void setPatternFromData(BasePatternAdapter.PatternItem patternItem) {
        SkuUnit2.Pattern2 pattern = patternItem.getPattern();
        final String newPatternGuid = pattern.getData().getGuid();
        // The same pattern guid is not applied again, which stops a repeat render after a deletion
        // or a second tap.
        if (newPatternGuid.equals(getPatternGuid())) {
            return;
        }

        sku.setSelectedPattern(pattern);
        // At position 0, choosing a pattern moves the selection to position 1 and makes that the
        // sku's palette, so the pattern is applied with a real palette.
        if (isFirstPaletteSelected()) {
            paletteAdapter.setSelectedPosition(1);
            sku.setSelectedPalette(paletteAdapter.getSelectedItem().getPalette());
        }

        // Read after the possible move, so it reflects position 1 in that case.
        SkuUnit2.Palette selectedPalette = sku.getDefaultPalette();
        // The current progress goes through the sku restriction before the pattern, the palette
        // and the intensity are written and rendered.
        applyRestrictedIntensity(seekBarUnit.getProgress());
        updateIntensity(seekBarUnit.getProgress());
        updatePattern(pattern);
        updatePalette(selectedPalette);
        applyBeautifier(true, true);
    }

    //endregion

    //region helper

    private void selectPatternFromData(YMKPrimitiveData.ColorSourceInfo patternData) {
        selectPatternByGuid(patternData.getGuid());
    }

    private void selectPatternByGuid(String patternGuid) {
        // A guid not in the list clears the selection, so no row stays marked.
        int i = patternAdapter.indexOf(patternGuid);
        if (i == -1) {
            patternAdapter.clearSelection();
        } else {
            patternAdapter.setSelectedPosition(i);
            RecyclerScrollUnit.scrollTo(patternRecycler, i);
        }
    }

    private void selectPaletteItem(SkuUnit2.Palette won) {
        // A palette missing from the list falls back to index 0; for example, with five rows it
        // selects the first. With an empty adapter nothing is selected.
        int i = paletteAdapter.indexOf(won);
        if (i == -1) {
            if (paletteAdapter.getDataCount() == 0) {
                return;
            }
            i = 0;
        }
        paletteAdapter.setSelectedPosition(i);
        RecyclerScrollUnit.scrollTo(paletteRecycler, i);
    }

    private String getPaletteGuid() {
        // A null guid becomes an empty string, so callers can compare it with equals without a
        // null check.
        String id = copyCurrentState().getPaletteGuid();
        return null == id ? "" : id;
    }

    private String getPatternGuid() {
        String id = copyCurrentState().getPatternGuid();
        return null == id ? "" : id;
    }

    private int getIntensity() {
        int intensity = copyCurrentState().getIntensity();
        // A negative stored intensity is treated as unset and replaced by 35; for example, -1
        // becomes 35.
        if (intensity < 0) {
            intensity = 35;
        }
        return intensity;
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelState() {
        // The same listener instance is returned every time, so the base class sees one callback
        // object.
        return skuListener;
    }

    //endregion

    //region Inner classes

    private interface FetchCallback {
        /**
         * Drops the flag; used where nobody waits for the palette load to finish.
         */
        FetchCallback NO_OP = (ignored) -> {};

        /**
         * true means the palette path applied colors or finished the palette step;
         * reloadPalettes's default path passes on the flag it was given.
         */
        void onFetchFinished(boolean paletteChanged);

    }

    private interface HistoryListener {

        void onPostHistoryChanged();

    }

    /**
     * Fetch callback bound to an open session; the session closes when the fetch ends.
     */
    private static abstract class CloseableFetchTask<Result> extends FutureCallback2<Result> {

        /**
         * The session opened just before the fetch started; this task owns it and closes it.
         */
        final Session unit;

        CloseableFetchTask(Session unit) {
            this.unit = unit;
        }

        @Override
        public void onComplete() {
            // Closes the session held since construction, once the future callback completes.
            unit.close();
        }

    }

    //endregion

}

/*
 * Edits the foundation (skin toner) layer of a photo editing session. A palette list, an intensity
 * seek bar, a color picker and a brand bubble all write into one panel-held copy of the session
 * data, which is then sent to the stylist to render. refreshPalettes rebuilds the adapter only
 * when the current SKU differs from lastMetadata. In that case it loads palettes on a background
 * task behind a busy dialog and then selects or clears an item through updateFoundation. Seek bar
 * moves, picker edits and selections made with fromProduct set go through applySelection, and
 * adapter position 0 means no foundation.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.foundation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.SessionData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.BusyIndicator;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.WorkUnits;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.BusyDialogSession;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerViewUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuAdapterHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.PaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorEditTracker;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.CustomColorStore;
import com.pf.common.futures.AbstractFutureCallback;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.BackgroundTask;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.List;

import ui.dialogs.BusyIndicatorDialog;

public class FaceFoundationPanel
    extends EditingSessionPanel {
    /**
     * Only the default intensity of 20 is set. selectItem reads the SKU's intensity through this
     * config when it moves the seek bar.
     */
    public static final SkuUnit.IntensityConfig INTENSITY_CONFIG = new SkuUnit.IntensityConfig.Builder()
        .setDefaultIntensity(20)
        .build();
    /**
     * Created at construction time with this panel. It is handed out unchanged by
     * getSkuPanelState.
     */
    private final SkuPanel.Listener skuListener = new FaceFoundationSkuListener(this);
    /**
     * Package-visible because FaceFoundationSkuListener reads its model as the primary SKU panel.
     */
    SkuUnit skuSeries;

    private RecyclerView recyclerView;
    private FaceFoundationAdapter adapter;
    private SeekBarUnit seekBarUnit;
    private FoundationBubbleUnit foundationHelper;
    /**
     * The SKU the current adapter was built for. Setting it to null forces the next
     * refreshPalettes to rebuild the list, and COLOR clicks are ignored while it is null.
     */
    private SkuMetadata lastMetadata;
    private SkuAdapterHelper skuAdapterHelper;
    private ColorPickerUnit colorPickerUnit;
    /**
     * Cache key for getSession. It holds the edit-data object the cached session was copied from.
     */
    private DataEditCenter sessionEdit;
    private SessionData session;

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.SKIN_TONER;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // panel layout resource
        return inflater.inflate(R.layout.layout_face_foundation_panel, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setupViews must run first, because setupColorPicker binds the picker to seekBarUnit and
        // its callbacks use the adapter's seek bar.
        super.onActivityCreated(savedInstanceState);
        setupViews();
        setupColorPicker();
    }

    private void setupColorPicker() {
        // During compare, this handler shows a session rebuilt from the palette's stored default
        // colors.
        ColorPickerUnit.EditCompareHandler compareHandler = new ColorPickerUnit.EditCompareHandler(this);
        colorPickerUnit = ColorPickerUnit.createForPanel(this, new ColorPickerContract.NoOpColorPicker() {

            @Override public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> base) {
                // Re-renders with undo and save enabled. isDataReload is false, so the intensity
                // mode falls back to NORMAL.
                applySelection(true, true, false);
            }

            @Override public Completable save() {
                SkuUnit.PaletteItem selected = ((PaletteAdapter.PaletteViewModel) adapter.getSelectedItem()).getPaletteItem();
                // The item is marked as edited before the picker colors are pushed into the
                // palette.
                ColorEditTracker.getInstance().markEdited(selected.getSkuGuid(), selected.getItemGuid());
                return applyPickerColors();
            }

            @Override
            public void commit() {
                // Stores the palette's default colors, but only the first time for each palette.
                saveCustomColors();
            }

            @Override public void cancel() {
                // Drops unsaved picker changes from the palette view models.
                adapter.resetColors();
            }

            @Override
            public void onReset() {
                SkuUnit.PaletteItem selected = ((PaletteAdapter.PaletteViewModel) adapter.getSelectedItem()).getPaletteItem();
                // The target colors come from the stored defaults when present, otherwise from the
                // session copy unchanged.
                SessionData targetData = createDefaultSession();
                SessionData.FoundationData target = targetData.getFoundation();
                final List<YMKPrimitiveData.MakeupColor> colors = target.getColors();

                if(CollectionUtils.isEmpty(colors)) {
                    return;
                }

                updateColorPicker(target);

                // The busy dialog stays open until the custom palette update finishes. doFinally
                // closes it on both success and error.
                BusyIndicator busyIndicator = showBusyIndicator();
                ColorEditTracker.getInstance().markReset(selected.getSkuGuid(), selected.getItemGuid());
                addDisposable(applyPickerColors()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(busyIndicator::close)
                    .subscribe(() -> {
                        // Applies the first default color while keeping the current intensity mode
                        // (isDataReload is true). It then re-runs applySelection through
                        // onColorsChanged.
                        applyPalette(selected, colors.get(0),true);
                        onColorsChanged(new java.util.ArrayList<YMKPrimitiveData.PrimitiveColor>(colors));
                    }, e -> Log.e("FaceFoundationPanel", "[onReset] failed.", e)));
            }

            @Override
            public void onOpenCamera() {
                YMKPrimitiveData.Palette palette = ((PaletteAdapter.PaletteViewModel) adapter.getSelectedItem())
                    .getPaletteItem().getPrimitivePalette();
                // The palette guid is sent as both SkuItemGuid and PaletteGuid.
                startActivity(new Intent(getContext(), CameraActivity.class)
                    .putExtra(getResources().getString(R.string.extra_from_makeup_panel), true)
                    .putExtra("SkuType", getBeautyMode().getFeatureType().toString())
                    .putExtra("SkuGuid", skuSeries.getCurrentSku().getGuid())
                    .putExtra("SkuItemGuid", palette.getGuid())
                    .putExtra("PaletteGuid", palette.getGuid()));
            }

            @Override
            public void onCompareStart() {
                compareHandler.show(colorPickerUnit, createDefaultSession());
            }

            @Override
            public void onCompareEnd() {
                compareHandler.hide(colorPickerUnit);
            }

            // Moves the seek bar to the intensity of the picker's selected color, copies all
            // picker colors into the selected view model and redraws it. It returns the pending
            // update of the image's custom palette.
            Completable applyPickerColors() {
                seekBarUnit.setProgress(((YMKPrimitiveData.MakeupColor) colorPickerUnit.getColors().get(colorPickerUnit.getSelectedIndex())).getIntensity());

                if (adapter.hasSelectedItem()) {
                    ((PaletteAdapter.PaletteViewModel) adapter.getSelectedItem())
                        .setColors(colorPickerUnit.getColors());

                    adapter.refreshItem(adapter.getSelectedPosition());
                }

                SkuUnit.PaletteItem selected = ((PaletteAdapter.PaletteViewModel) adapter.getSelectedItem()).getPaletteItem();

                return PanelDataCenter.updateCustomPalette(selected.getPrimitivePalette(), getSession().getImageId(), getBeautyMode());
            }

            // Returns a copy of the session. If the store holds DEFAULT-category colors for the
            // palette, they replace the foundation colors and the first one's intensity becomes
            // the foundation intensity.
            SessionData createDefaultSession() {
                SkuUnit.PaletteItem selected = ((PaletteAdapter.PaletteViewModel) adapter.getSelectedItem()).getPaletteItem();
                SessionData dataFragmentSession = new SessionData(getSession());
                List<YMKPrimitiveData.MakeupColor> defaultColors = CustomColorStore.getInstance().getColors(selected.getPrimitivePalette().getGuid(), YMKPrimitiveData.PaletteCategory.DEFAULT.getKey());

                if(!CollectionUtils.isEmpty(defaultColors)) {
                    SessionData.FoundationData target = dataFragmentSession.getFoundation();
                    target.setColors(defaultColors);
                    target.setIntensity(defaultColors.get(0).getIntensity());
                    dataFragmentSession.setFoundation(target);
                }
                return dataFragmentSession;
            }

            void saveCustomColors() {
                SessionData.MakeupData target = getSession().getFoundation();
                if(target == null) {
                    return;
                }

                // Once a palette has default colors stored, later commits leave them as they are.
                if(!CustomColorStore.getInstance().contains(target.getPaletteGuid(), YMKPrimitiveData.PaletteCategory.DEFAULT.getKey())) {
                    List<YMKPrimitiveData.MakeupColor> diff = target.getColors();
                    // Each stored color takes the foundation's overall intensity, so the saved
                    // defaults match what was rendered.
                    for (YMKPrimitiveData.MakeupColor color : diff) {
                        color.setIntensity(target.getIntensity());
                    }

                    CustomColorStore.Entry panel = new CustomColorStore.Entry.Builder()
                        .setBeautyMode(getBeautyMode())
                        .setPaletteGuid(target.getPaletteGuid())
                        .setCategory(YMKPrimitiveData.PaletteCategory.DEFAULT.getKey())
                        .setColors(diff)
                        .build();

                    CustomColorStore.getInstance().save(panel);
                }
            }
        });

        colorPickerUnit.setSeekBars(seekBarUnit);

        // Seeds the picker only when the session already holds a foundation.
        if(getSession().getFoundation() != null) {
            updateColorPicker(getSession().getFoundation());
        }
    }

    private void updateColorPicker(SessionData.FoundationData foundation) {
        // With no colors or NO_SKU the adjuster is turned off, and the picker keeps whatever
        // colors it had.
        if(CollectionUtils.isEmpty(foundation.getColors()) || foundation.getSkuInfo() == SkuManager3.NO_SKU) {
            colorPickerUnit.setAdjusterActive(false);
        } else {
            colorPickerUnit.setColors(foundation.getColors());
            colorPickerUnit.setAdjusterActive(true);
        }
    }

    /** Opens the busy dialog (shown at once) until the returned indicator is closed. */
    private BusyIndicator showBusyIndicator() {
        BusyDialogSession session = new BusyDialogSession(getActivity(), 0L);
        session.open();
        return session;
    }

    /** The editing session's data: the panel's edit with the foundation (renewed with the panel's edit). */
    private SessionData getSession() {
        // Identity comparison: a new copy is made only when getEditData returns a different
        // object. Until then, changes made through setFoundation stay in the cached copy.
        if (sessionEdit != getEditData()) {
            sessionEdit = getEditData();
            session = new SessionData(sessionEdit);
        }
        return session;
    }

    /** The brand bubble was let go: the guide it showed is hidden again. */
    void onBubbleReleased() {
        foundationHelper.hide();
    }

    private void setupViews() {

        // palette list view id
        recyclerView = (RecyclerView) findView(R.id.paletteRecycler);
        // Removing the animator means refreshItem and selection changes redraw without item
        // animations.
        recyclerView.setItemAnimator(null);

        seekBarUnit = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int value, boolean fromUser, boolean released) {
                // Programmatic setProgress calls, as in selectItem or applyPickerColors, do not
                // apply anything again.
                if (!fromUser) {
                    return;
                }

                sendBaseEvent();
                // While dragging, fromSeekBar is true, so the request carries undo, render and
                // save. On release it only renders. isDataReload keeps the current intensity mode.
                applySelection(false, !released, true);
            }
        };

        seekBarUnit.setActionHandler(WorkUnits.forEditView(this).setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());

        skuSeries = new SkuUnit.Builder(this)
            .setSeriesListener(new SkuUnit.SeriesListener() {

                @Override
                public void onSeriesChange(final SkuUnit series, final SkuMetadata previous, final boolean categoryChanged) {
                    showAfterState(series.getModel());
                    // A series change is treated as a new session with no saved data, so intensity
                    // comes from the SKU.
                    refreshPalettes(true,false,null, OnFinishedCallback.NO_OP);
                    colorPickerUnit.setSkuId(previous.getGuid());
                }
            })
            .setSeekBar(0, seekBarUnit)
            .useDefaults()
            .build();
        // Wraps the SKU panel so the palette adapter is bound through it in refreshPalettes.
        skuAdapterHelper = new SkuAdapterHelper(skuSeries.getSkuPanel());
        foundationHelper = new FoundationBubbleUnit(this);
    }

    /**
     * newSession and isDataReload are passed on to updateFoundation as fromProduct and the reload
     * flag. callback runs once the list is ready: at once when the SKU is unchanged, otherwise
     * after the palettes load.
     */
    private void refreshPalettes(final boolean newSession, final boolean isDataReload, final SessionData session, final OnFinishedCallback callback) {
        // When saved session data is given and this is not a new session, the seek bar first takes
        // the foundation's saved intensity.
        if(!newSession && session != null) {
            SessionData.MakeupData targetFoundation = session.getMakeup(BeautyMode.SKIN_TONER);

            if(targetFoundation != null) {
                seekBarUnit.setProgress(getFoundationIntensity(targetFoundation));
            }
        }

        final SkuMetadata current = skuSeries.getCurrentSku();

        // Same SKU as the built adapter: the existing list is kept and only the selection is
        // updated.
        if(SkuMetadata.isSame(lastMetadata, current)) {
            updateFoundation(newSession, isDataReload, session);
            callback.onFinished();
            return;
        }

        // A fresh adapter replaces the old one for the new SKU, with one click handler for the
        // "none" item and one for color items.
        adapter = new FaceFoundationAdapter(getActivity());

        adapter.setClickListener(FaceFoundationAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder vh) {
                // Tapping "none" hides the bubble. Tapping the already selected position does
                // nothing more.
                foundationHelper.hide();
                int requestId = vh.getItemPosition();

                if (requestId != adapter.getSelectedPosition()) {
                    sendBaseEvent();
                    deselectItem(requestId, false, true);
                }

                return true;
            }
        });

        adapter.setClickListener(FaceFoundationAdapter.ViewType.COLOR.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder vh) {
                if (lastMetadata == null) {
                    // Returning false leaves the click unhandled until the palettes for this
                    // adapter have loaded.
                    return false;
                }

                foundationHelper.update(lastMetadata);

                int requestId = vh.getItemPosition();

                if (requestId != adapter.getSelectedPosition()) {
                    sendBaseEvent();
                    selectItem(requestId, false, true);
                }

                return true;
            }
        });

        final ListenableFuture<List<SkuUnit.PaletteItem>> initPalettes = fetchPalettes();

        // The busy dialog opened here is closed by CloseableAsyncTask when the future completes.
        FutureUtils.addCallback(initPalettes, new CloseableAsyncTask(showBusyIndicator()) {
            @Override
            public void onSuccess(Object result) {
                onPalettesLoaded((List) result);
            }

            public void onPalettesLoaded(List<SkuUnit.PaletteItem> palettes) {
                adapter.setPalettes(skuSeries.getPalettes());
                recyclerView.setAdapter(skuAdapterHelper.bindWidget(adapter));

                // Set only after loading, so later refreshes for the same SKU take the fast path.
                lastMetadata = current;
                updateFoundation(newSession, isDataReload, session);
                callback.onFinished();
            }
        });
    }

    private void updateFoundation(boolean isLiveFromProduct, boolean hasAppliedBefore, SessionData session) {
        // The intensity bar is shown only when the given session's foundation has its intensity
        // mode enabled.
        boolean showIntensityBar = session != null && session.getFoundation() != null && session.getFoundation().getIntensityMode().isEnabled();

        // Unless data is being reloaded without a foundation, the item matching the SKU's selected
        // guid is chosen. An unknown guid falls back to index 0, the "none" item. For example, a
        // reload whose session has no foundation goes to deselectItem(0).
        if (!hasAppliedBefore || (session != null && session.getFoundation() != null)) {
            int index = adapter.indexOf(skuSeries.getSelectedItemGuid());

            if (index == -1) {
                index = 0;
            }

            if (index >= 0) {
                selectItem(index, showIntensityBar, isLiveFromProduct);
            }
        } else {
            deselectItem(0, showIntensityBar, isLiveFromProduct);
        }

        // The bubble shows the SKU guide only while a real foundation is selected.
        if(isNoneSelected()) {
            foundationHelper.hide();
        } else {
            foundationHelper.update(lastMetadata);
        }
    }

    @Override
    protected Completable onTemplateChosen(MakeupTemplate template) {
        // Applies the template to the SKU model, then rebuilds palettes with the reset flag as
        // newSession.
        return applySkuTemplate(skuSeries.getModel()).flatMapCompletable(this::onSeriesLoaded);
    }

    private CompletableSource onSeriesLoaded(final Boolean reset) throws Exception {
        // The session is passed so the seek bar takes any saved intensity. The panel is refreshed
        // only after the palettes are ready.
        refreshPalettes(reset, false, getSession(), this::sendBaseEventAndRefresh);
        return Completable.complete();
    }

    private void sendBaseEventAndRefresh() {
        colorPickerUnit.setSkuId(skuSeries.getCurrentSku().getGuid());
        showAfterState(skuSeries.getModel());

        // Closes the SKU panel and hides the seek bar when the template leaves no foundation
        // selected.
        if(isNoneSelected()) {
            dismissPanelAndHideSeekBar();
        }
    }

    private ListenableFuture<List<SkuUnit.PaletteItem>> fetchPalettes() {
        final SettableFuture<List<SkuUnit.PaletteItem>> future = SettableFuture.create();

        // getPalettes runs off the main thread. Both outcomes complete the future, so the busy
        // dialog waiting on it always closes.
        new BackgroundTask<Void, Void, List<SkuUnit.PaletteItem>>() {
            @Override
            protected List<SkuUnit.PaletteItem> doInBackground(Void... params)
                throws Throwable {
                return skuSeries.getPalettes();
            }
        }
            .execute(new BackgroundTask.Callback<List<SkuUnit.PaletteItem>>() {

                @Override
                public void onDone(BackgroundTask<?, ?, List<SkuUnit.PaletteItem>> task, List<SkuUnit.PaletteItem> result) {
                    future.set(result);
                }

                @Override
                public void onError(BackgroundTask<?, ?, List<SkuUnit.PaletteItem>> task, Throwable error)
                    throws Throwable {
                    Log.e("FaceFoundationPanel", "getPalettes", error);
                    future.setException(error);
                }
            }, new Void[0]);

        return future;
    }

    private boolean isNoneSelected() {
        // Position 0 is the "none" item in every adapter built here.
        return adapter.getSelectedPosition() == 0;
    }

    private void selectItem(int index, boolean showIntensityBar, boolean fromProduct) {
        // If the adapter does not accept the position, nothing else changes.
        if (!adapter.setSelectedPosition(index)) {
            return;
        }

        adapter.updateIntensityMode(index, showIntensityBar);
        skuSeries.selectPalette(((PaletteAdapter.PaletteViewModel) adapter.getItem(index)).getPaletteItem());

        // Only product-driven selections move the seek bar to the SKU intensity (default 20) and
        // render. Taps from the list pass fromProduct as true.
        if (fromProduct) {
            seekBarUnit.setProgress(skuSeries.getIntensity(INTENSITY_CONFIG).getValue());
            applySelection(true, true, showIntensityBar);
        }

        RecyclerViewUtils.scrollToPosition(recyclerView, index);
    }

    private void deselectItem(int index, boolean showIntensityBar, boolean fromProduct) {
        adapter.setSelectedPosition(index);
        adapter.updateIntensityMode(index, showIntensityBar);
        // Clearing the SKU selection comes before applying, so the render uses NO_SKU.
        skuSeries.clearSelection();

        if (fromProduct) {
            applySelection(true, true, showIntensityBar);
        }

        RecyclerViewUtils.scrollToPosition(recyclerView, index);

        // Always closes the SKU panel and hides the seek bar, even when nothing was applied.
        dismissPanelAndHideSeekBar();
    }

    private void dismissPanelAndHideSeekBar() {
        dismissPanel();
        seekBarUnit.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onAfterApply() {
        // Forces a full adapter rebuild on the next refresh.
        lastMetadata = null;
        refreshPalettes(false, false, null, OnFinishedCallback.NO_OP);
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        super.onImageStateChanged(event);

        final SessionState state = event.getSessionState();

        // Events without an update leave the panel as it is.
        if (!event.hasUpdate()) {
            return;
        }

        // Edit data is rebuilt only after the SKU state is restored. Restore errors are ignored.
        addDisposable(skuSeries
            .restoreState(state)
            .subscribe(() -> initEditData(state), Functions.emptyConsumer()));
    }

    private void initEditData(SessionState state) throws Exception {
        showAfterState(skuSeries.getModel());
        // Reloads from the restored session: the saved intensity goes to the seek bar and its
        // intensity mode is kept.
        refreshPalettes(false,true,state.getSession(), OnFinishedCallback.NO_OP);
    }

    @Override
    public void onDestroyView() {
        // A recreated view would need a new adapter, so the next refresh must not take the
        // same-SKU path.
        lastMetadata = null;
        super.onDestroyView();
    }

    private static int getFoundationIntensity(SessionData.MakeupData foundation) {
        return foundation.getColor().getIntensity();
    }

    /**
     * For index 3, the color is a copy of the first color in that palette with the seek bar's
     * intensity. For index 0, it is palette NONE with color 0 at intensity 0. Custom picker colors
     * override this with the picker's first color, and in that case the picker is not refreshed.
     */
    private void applySelection(boolean isLiveFromProduct, boolean fromSeekBar, boolean isDataReload) {
        int currentIndex = adapter.getSelectedPosition();

        SkuUnit.PaletteItem paletteItem;
        YMKPrimitiveData.MakeupColor color;

        if (currentIndex > 0) {
            paletteItem = ((PaletteAdapter.PaletteViewModel) adapter.getItem(currentIndex)).getPaletteItem();
            List<YMKPrimitiveData.MakeupColor> colors = (List) PanelDataCenter.getColors(paletteItem.getPrimitivePalette());

            color = new YMKPrimitiveData.MakeupColor(colors.get(0));
            color.setIntensity(seekBarUnit.getProgress());
        } else {
            paletteItem = SkuUnit.PaletteItem.NONE;
            color = new YMKPrimitiveData.MakeupColor(0);
            color.setIntensity(0);
        }

        showAfterState(skuSeries.getModel());

        if(colorPickerUnit.hasCustomColors()) {
            YMKPrimitiveData.MakeupColor validColor = new YMKPrimitiveData.MakeupColor((YMKPrimitiveData.MakeupColor) colorPickerUnit.getColors().get(0));
            validColor.setIntensity(((YMKPrimitiveData.MakeupColor) colorPickerUnit.getColors().get(0)).getIntensity());
            applyPalette(paletteItem, validColor, isDataReload);
        } else {
            applyPalette(paletteItem, color, isDataReload);
            updateColorPicker(getSession().getFoundation());
        }

        // fromSeekBar chooses between a full request (undo, render, save and the stylist's apply
        // callback) and a render-only request with no callback.
        applyStyle(new Stylist.StylistRequest.Builder(new SessionData(getSession()), fromSeekBar ? BeautifierTaskInfo.builder().enableUndo().enableRender().enableSave().build() : BeautifierTaskInfo.builder().enableRender().build())
            .setCallback(fromSeekBar ? Stylist.getInstance().applyCallback : null)
            .setFromProduct(isLiveFromProduct)
            .build());
    }

    private void applyPalette(SkuUnit.PaletteItem paletteItem, YMKPrimitiveData.MakeupColor color, boolean isDataReload) {
        // NO_SKU is chosen from the adapter's selection, not from paletteItem.
        SessionData.FoundationData target = new SessionData.FoundationData(!isNoneSelected() ? paletteItem.getSkuInfo() : SkuManager3.NO_SKU);

        target.setItemGuid(paletteItem.getItemGuid());
        target.setColor(color);
        target.setIntensity(color.getIntensity());
        // The previous intensity mode is kept only on a data reload with an existing foundation.
        // Every other path resets it to NORMAL.
        target.setIntensityMode(isDataReload && getSession().getFoundation() != null ? getSession().getFoundation().getIntensityMode() : YMKPrimitiveData.FoundationIntensityMode.NORMAL);

        getSession().setFoundation(target);
    }

    /**
     * Steps intensity up by 20, capped at 100. For example, 90 becomes 110 and then 100. At 100 or
     * more nothing is applied.
     */
    void increaseIntensity() {
        int intensityValue = seekBarUnit.getProgress();

        //already full
        if (intensityValue >= 100) {
            return;
        }

        intensityValue += 20;
        intensityValue = Math.min(intensityValue, 100);

        seekBarUnit.setProgress(intensityValue);
        applySelection(true, true, false);
    }

    @Override
    public void onPanelVisibilityChanged(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2 panel, int visibility) {
        super.onPanelVisibilityChanged(panel, visibility);

        // The bubble shows when the SKU panel hides and either no adapter exists yet or a real
        // foundation is selected.
        if (visibility != View.VISIBLE && (adapter == null || !isNoneSelected())) {
            foundationHelper.update(panel.getSku());
        } else {
            foundationHelper.hide();
        }
    }

    @Override
    public SkuPanel.Listener getSkuPanelState() {
        return skuListener;
    }

    /**
     * Run by refreshPalettes once the selection is updated, on either path.
     */
    private interface OnFinishedCallback {

        void onFinished();

        OnFinishedCallback NO_OP = () -> {

        };
    }

    /**
     * Future callback that owns a busy indicator; it closes the indicator when the future ends.
     */
    private abstract static class CloseableAsyncTask<Result> extends AbstractFutureCallback<Result> {

        /**
         * Closed in onComplete, which the future callback runs after the future completes.
         */
        final BusyIndicator unitHolder;

        CloseableAsyncTask(BusyIndicator unitHolder) {
            this.unitHolder = unitHolder;
        }

        @Override
        public void onComplete() {
            unitHolder.close();
        }
    }

    /**
     * Records a user apply before each selection or seek bar change made by the user.
     */
    private static void sendBaseEvent() {
        YMKApplyBaseEvent.recordUserApply();
    }

}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.pf.common.utility.Log;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.PaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import java.util.Collections;
import java.util.List;
import io.reactivex.Completable;

/**
 * Base of the one-brand live makeup panels that show one palette list and one pattern list: it
 * holds both lists and gives the one-brand panel what it needs from them.
 */
public abstract class LiveMakeupPanel extends OneBrandBasePanel {
    /** The palette (color) list of the panel. */
    protected SwatchListAdapter<?, ?> adapterObserver;
    /** The pattern list of the panel. */
    protected OneBrandPatternAdapter collageItems;
    private RecyclerView listView;

    /** The color of the selected palette, or null when nothing is selected. */
    protected static YMKPrimitiveData.PrimitiveColor getSelectedColor(SkuUnit2 skuUnit, BeautyMode mode, SwatchListAdapter<?, ?> adapter) {
        if (adapter == null || !adapter.hasValidSelection()) {
            return null;
        }
        return LiveMakeupBaseFragment.getPrimaryColor(skuUnit, mode, adapter);
    }

    /** The pattern list on the view given. */
    @Override
    protected OneBrandPatternAdapter createAdapter(RecyclerView recyclerView) {
        return new OneBrandPatternAdapter.LivePatternAdapter(this, recyclerView);
    }

    /** The base panel, with the panel's own controls (getLayoutId) added under its lists. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getLayoutId() != 0) {
            inflater.inflate(getLayoutId(), (ViewGroup) rootView, true);
        }
        return rootView;
    }

    /** The palette list is the one the panel builds (createSecondaryAdapter), else the one it gives (getSecondaryAdapter). */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        adapterObserver = createSecondaryAdapter();
        if (adapterObserver == null) {
            adapterObserver = getSecondaryAdapter();
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The SKU is loaded: its patterns fill the pattern list (sendTryoutEvent), then the panel fills
     * its palette list, sets up its taps and its filter row (setFilterEnabled); a SKU a deep link
     * chose goes on right away.
     */
    @Override
    protected void initUi(boolean resume) {
        listView = findViewById(R.id.recyclerViewSkuPattern);
        collageItems = createAdapter(listView);
        addDisposable(sendTryoutEvent()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    loadFromIntent();
                    loadSkuState();
                    createFilterFuture();
                    setFilterEnabled(true);
                    if (resume) {
                        loadFilterAsync();
                    }
                }, error -> Log.e(getEventName(), "loading the SKU's patterns failed", error)));
    }

    @Override
    protected SwatchListAdapter<?, ?> getPrimaryAdapter() {
        return adapterObserver;
    }

    /** A second palette list shown by some panels; none by default. */
    @Override
    protected SwatchListAdapter<?, ?> getSecondaryAdapter() {
        return null;
    }

    @Override
    protected OneBrandPatternAdapter getPatternAdapter() {
        return collageItems;
    }

    @Override
    protected RecyclerView getListView() {
        return listView != null ? listView : getRecyclerView();
    }

    /**
     * The pattern row at the position (a pattern tap, a fling) is picked, scrolled to and put on with
     * the selected palette.
     */
    @Override
    protected void setSelectedIndex(int position) {
        collageItems.setSelectedPosition(position);
        RecyclerScrollUnit.scrollToPositionWhenReady(getListView(), position);
        skuController.setPattern(collageItems.getSelectedItem().getPattern());
        loadFilterAsync();
    }

    /** With the filter off, this panel's makeup is taken off the camera. */
    @Override
    protected void setFilterEnabled(boolean enabled) {
        if (!enabled && liveCameraView != null) {
            CameraBasePanel.clearEffect(liveCameraView, getBeautyMode());
        }
    }

    @Override
    protected boolean isSkuLocked() {
        return false;
    }

    /** The palette row at the position is picked (as a tap picks it), scrolled to and put on. */
    @Override
    protected void setScrollPosition(int position) {
        selectPalette(position);
        RecyclerScrollUnit.scrollToPositionWhenReady(getRecyclerView(), position);
    }

    /** The effect level saved with this panel's makeup; by default the one from createEditCenter. */
    @Override
    DataEditCenter.EffectLevel getDataEditor() {
        return createEditCenter();
    }

    protected DataEditCenter.EffectLevel createEditCenter() {
        return null;
    }

    /** The palette list used by the color picker of the panel. */
    protected SubPaletteAdapter<?, ?> getPaletteAdapter() {
        return null;
    }

    /** Builds the second palette list, for panels that have one. */
    protected PaletteAdapter<?, ?> createSecondaryAdapter() {
        return null;
    }

    /** A seek bar of the panel moved; by default the intensity is just shown. */
    protected void onProgressChanged(int progress, boolean fromUser, boolean fromTouch) {
        showProgress(progress);
    }

    protected void showProgress(int progress) {
    }

    /** The name of the panel in analytics events. */
    protected String getEventName() {
        return getBeautyMode().name();
    }

    /** The layout of the panel's own controls; 0 uses the shared base layout. */
    protected int getLayoutId() {
        return 0;
    }

    /** The palette selected when the panel opens. */
    protected int getInitialPosition() {
        return 0;
    }

    protected boolean isSwipeEnabled2() {
        return true;
    }

    /** The tabs of the panel; none by default. */
    protected List<FeatureTabUnit.Tab> getTabs() {
        return Collections.emptyList();
    }

    /** The SKU panel listener of the panel (same as getSkuListener). */
    public SkuPanel.SkuPanelListener getPanelListener() {
        return getSkuListener();
    }

    /** Sends the feature-room page event of the panel. */
    public void sendFeatureRoomEvent() {
    }

    /** Loads the SKU's patterns into the pattern list and shows it with its taps set (panels add their own steps). */
    Completable sendTryoutEvent() {
        return collageItems.loadPatternsAsync(skuController.getPatterns())
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElement()
                .andThen(Completable.fromAction(this::showPatterns));
    }

    private void showPatterns() {
        listView.setAdapter(collageItems);
        initPatternClickListener();
        findRecyclerView();
    }

    /** The SKU's palettes in the palette list (as the list lays them out), the SKU's own (default) one selected. */
    void initPanel() {
        adapterObserver.clearSelection();
        adapterObserver.setPalettes(skuController.getPalettes());
        recyclerView.setAdapter(adapterObserver);
        syncSelectionState();
    }

    /** A tapped palette row is selected and its makeup put on. */
    void loadSkuState() {
        adapterObserver.setClickListenerForAll(holder -> {
            selectPalette(holder.getItemPosition());
            return true;
        });
    }

    /** Fills the palette list (initPanel) once the SKU is loaded; panels that fill it otherwise override it. */
    void loadFromIntent() {
        initPanel();
    }

    /** Hooks for panels that set up more than the base does. */
    void createFilterFuture() {
    }

    /** A tapped pattern row is selected and put on (setSelectedIndex). */
    protected void initPatternClickListener() {
        collageItems.setClickListenerForAll(holder -> {
            setSelectedIndex(holder.getItemPosition());
            return true;
        });
    }

    /** Takes down the panel's usage hint once the user picks an item; no hint by default. */
    protected void dismissHint() {
    }

    /** Sets the pattern rows' own taps, for panels whose rows differ; none by default. */
    protected void findRecyclerView() {
    }

    protected void clearPanel() {
    }
}

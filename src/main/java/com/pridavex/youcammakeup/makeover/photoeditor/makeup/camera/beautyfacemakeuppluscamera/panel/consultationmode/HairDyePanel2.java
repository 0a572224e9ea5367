/*
 * Drives the hair-dye panel in the live camera: it lists hair palettes from the SKU controller in
 * a recycler and turns the selected palette plus two seek bars (intensity and shine) into a
 * hair-dye effect on the camera's live filter. refreshFilter builds the seek bars first. Then
 * bindPanel creates a fresh adapter, fills it and wires the click triggers, and any existing
 * selection is reapplied. A colour tap goes through onItemChosen, which moves the SKU controller
 * to the new SKU and re-subscribes the filter once the seek bars are synced; dragging a seek bar
 * calls createFilter directly. The adapter, recycler and seek bars are shared fields that these
 * steps rebuild in that order.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKHairCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKTryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FeatureFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye.HairDyePanel;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.HairDyeItem;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public final class HairDyePanel2 extends MultiBrandBasePanel {

    /**
     * Built once per panel instance with this panel as its enclosing instance, and handed out
     * unchanged by getSkuPanelListener.
     */
    SkuPanel.SkuPanelListener skuPanelListener = new HairDyePanelListener(this);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment attaches the returned
        // view itself; the view is also kept in rootView.
        rootView = inflater.inflate(R.layout.panel_sku_style_with_dummy, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The panel switches the live filter on only when the feature flag is off; onDestroy
        // switches it off under the same condition, so the two calls stay paired.
        if (!FeatureFlags.isEnabled()) {
            liveCameraView.getController().getLiveFilterHolder().setLiveFilterEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!FeatureFlags.isEnabled()) {
            liveCameraView.getController().getLiveFilterHolder().setLiveFilterEnabled(false);
        }
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.HAIR_DYE;
    }

    @Nullable
    @Override
    protected CLMakeupLiveFilter createFilter() {
        CLMakeupLiveFilter filter = liveCameraView.getController().getLiveFilterHolder().getFilter();
        // Returns null without touching the camera when there is no live filter yet or the item is
        // disabled.
        if (filter == null || !isItemEnabled()) {
            return null;
        }

        List<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList<>();
        HairDyeItem.Builder hairDyeItemBuilder = new HairDyeItem.Builder();
        // Reads the GUID from the selected adapter item, so an item must be selected at this
        // point; the same GUID goes into both the hair-dye item and the effect builder.
        String skuGuid = adapter.getSelectedItem().getSkuGuid();

        YMKPrimitiveData.PrimitiveColor color = getPrimaryColor(skuController, getBeautyMode(), adapter);
        // When the current SKU has no primary colour, the camera is put back into plain hair-dye
        // mode through applyMode and no filter is returned.
        if (color == null) {
            CameraBasePanel.applyMode(liveCameraView, getBeautyMode());
            return null;
        }
        // Seek bar values are written onto the colour before it joins the list, so both the
        // hair-dye item and setColors see them; right after initSeekBars both values are 50.
        color.setIntensity(intensitySeekBar.getProgress());
        color.setShine(shineSeekBar.getProgress());

        colors.add(color);
        // Wraps the single GUID and the one-colour list into the hair-dye item that the effect
        // builder carries alongside the plain colours.
        hairDyeItemBuilder.setItem(HairDyeItem.create(Collections.singletonList(skuGuid), colors));
        ApplyEffectCtrl.EffectBuilder effectBuilder = liveCameraView.getController().newEffectBuilder()
                .setBeautyMode(getBeautyMode())
                .setSource("")
                .setSkuGuid(skuGuid)
                .setColors(colors)
                .setShineIntensity(shineSeekBar.getProgress())
                .setHairDyeItem(hairDyeItemBuilder.build());
        // Stores the effect's first layer in PanelDataCenter under HAIR_DYE before build is
        // called.
        PanelDataCenter.setEffect(getBeautyMode(), effectBuilder.getLayer(0));

        ApplyEffectCtrl.ApplyEffectResult applyEffectResult = effectBuilder.build();
        try {
            // Blocks on the returned future until the effect is applied; on interruption or a
            // failed apply the error is logged and null is returned instead of the filter.
            liveCameraView.getController().applyEffect(applyEffectResult).get();
            return filter;
        } catch (InterruptedException | ExecutionException e) {
            Log.e("MultiBrandFoundationPanel", "", e);
            return null;
        }
    }

    @Override
    protected void setupIcons() {
        super.setupIcons();
        // Creates the adapter and caches the recycler as soon as icons are set up, so
        // getPrimaryAdapter has an adapter before refreshFilter runs.
        initViews();
    }

    @Override
    protected void refreshFilter() {
        // The seek bars must exist before bindPanel runs, because bindPanel passes them to
        // applySkuWithSeekBars.
        initSeekBars();
        bindPanel();
        refreshSelections();
        // A position of -1 means nothing is selected; in that case no palette is applied and no
        // filter subscription is made.
        if (adapter.getSelectedPosition() != -1) {
            applySkuSelection(adapter.getSelectedItem().getPalette());
            subscribeFilter();
        }
    }

    @Override
    protected SwatchListAdapter<?, ?> getPrimaryAdapter() {
        return adapter;
    }

    @Override
    protected SwatchListAdapter<?, ?> createSecondaryAdapter() {
        // Hair-specific palette adapter; it also serves as the primary adapter through the adapter
        // field.
        return new MultiBrandPaletteAdapter.LiveHairPaletteAdapter(getActivity());
    }

    @Override
    protected DataEditCenter.EffectLevel createEditCenter() {
        return LiveMakeupState.getHairDyeEffectLevel();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelListener() {
        return skuPanelListener;
    }

    /**
     * Replaced on every initViews call, which happens in setupIcons and again in each bindPanel.
     */
    protected SwatchListAdapter<?, ?> adapter;
    private RecyclerView recyclerView5;
    /**
     * Both seek bars stay null until the first refreshFilter runs initSeekBars;
     * applySeekBarProgress checks for that.
     */
    private SeekBarUnit intensitySeekBar;
    private SeekBarUnit shineSeekBar;

    private void initViews() {
        recyclerView5 = getRecyclerView();
        adapter = createSecondaryAdapter();
    }

    private void bindPanel() {
        // Recreates the adapter. The SKU binding and the items are then set on this new instance,
        // it is attached to the recycler, and only after that are the triggers registered on it.
        initViews();
        new SkuUnit(skuController.getPanel())
                .bindWidget(adapter);
        adapter.setItems(skuController.getPalettes());
        recyclerView5.setAdapter(adapter);
        registerTriggers();
        // Syncs the seek bars with the current SKU. Nothing needs to follow on success here, and
        // errors go to the shared Rx error handler.
        HairDyePanel.applySkuWithSeekBars(skuController, intensitySeekBar, shineSeekBar).subscribe(Functions.EMPTY_ACTION, RxErrorHandler.handler);
    }

    private void registerTriggers() {
        // Colour swatches: the tap is marked as a user selection before onItemChosen applies it.
        adapter.setClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.COLOR.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder viewHolder) {
                LiveMakeupBaseFragment.markUserSelectedOnly();
                onItemChosen(viewHolder.getAdapterPosition());
                return true;
            }
        });
        // The "none" cell selects its position without applying a SKU and resets the panel, which
        // also hides both seek bars.
        adapter.setClickListener(MultiBrandPaletteAdapter.LivePaletteAdapter.ViewType.NONE.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder viewHolder) {
                LiveMakeupBaseFragment.markUserSelectedOnly();
                adapter.setSelectedPosition(viewHolder.getAdapterPosition());
                resetPanel();
                return true;
            }
        });
    }

    @Override
    protected boolean hasSkuData() {
        return true;
    }

    @Override
    protected void onItemChosen(int position) {
        adapter.setSelectedPosition(position);
        RecyclerScrollUnit.scrollToPositionWhenReady(recyclerView5, position);
        applySkuSelection(adapter.getSelectedItem().getPalette());
        // Unlike the "none" path, a colour choice also moves the SKU controller to the chosen
        // item's SKU before the seek bars are synced below.
        skuController.setSku(adapter.getSelectedItem().getSku());
        // subscribeFilter runs only after applySkuWithSeekBars completes, so the filter is built
        // from the seek bar values it leaves behind; on error the filter is not re-subscribed.
        HairDyePanel.applySkuWithSeekBars(skuController, intensitySeekBar, shineSeekBar).subscribe(new Action() {
            @Override
            public void run() throws Exception {
                subscribeFilter();
            }
        }, RxErrorHandler.handler);
    }

    @Override
    protected void resetPanel() {
        super.resetPanel();
        // Hides both seek bars after the base reset, when no colour is applied.
        applySeekBarProgress(View.INVISIBLE);
    }

    @Override
    protected RecyclerView getPaletteRecycler() {
        return null;
    }

    @Override
    protected MultiBrandPatternAdapter getSecondaryAdapter() {
        return null;
    }

    @Override
    protected MultiBrandPatternAdapter createAdapter(RecyclerView recycler) {
        return null;
    }

    @Override
    protected void setCurrentPosition(int position) {
    }

    private void initSeekBars() {
        // Intensity uses a float-style bar and shine uses an integer bar; both are recreated on
        // every refreshFilter and start at 50.
        intensitySeekBar = new SeekBarUnit.FloatSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean isManually) {
                // Only changes made by the user rebuild the effect; the analytics event is skipped
                // when isManually is true.
                if (fromUser) {
                    createFilter();
                    if (!isManually) {
                        new YMKHairCamEvent(YMKHairCamEvent.Operation.COLOR_INTENSITY).send();
                    }
                }
            }
        };
        intensitySeekBar.setProgress(50);
        intensitySeekBar.setTitle(R.string.intensity);

        shineSeekBar = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromUser, boolean isManually) {
                if (fromUser) {
                    createFilter();
                    if (!isManually) {
                        new YMKHairCamEvent(YMKHairCamEvent.Operation.SHINE_INTENSITY).send();
                    }
                }
            }
        };
        shineSeekBar.setProgress(50);
        shineSeekBar.setTitle(R.string.shine);
        // Hands the newly created pair of bars to the SKU controller, replacing any pair from an
        // earlier refresh.
        skuController.setSeekBars(intensitySeekBar, shineSeekBar);
    }

    private void applySeekBarProgress(int visibility) {
        // Returns without change when resetPanel runs before the first refreshFilter has created
        // the seek bars.
        if (intensitySeekBar == null || shineSeekBar == null) {
            return;
        }

        intensitySeekBar.setVisibility(visibility);
        shineSeekBar.setVisibility(visibility);
    }

    @Override
    SkuUnit2.Builder createSkuController() {
        // Restricts the inherited SKU controller builder to hair-dye SKUs.
        return super.createSkuController()
                .setSupportedMode(SupportedMode.HAIR_DYE);
    }

    @Override
    YMKTryoutEvent.Page getPage() {
        // Analytics page reported for this panel's try-out events.
        return YMKTryoutEvent.Page.HAIR_CAM;
    }
}

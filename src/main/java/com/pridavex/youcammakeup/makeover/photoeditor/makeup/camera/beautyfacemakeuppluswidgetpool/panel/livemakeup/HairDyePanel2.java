/*
 * Drives the live hair-dye panel, where two tabs switch the color list between single-color
 * categories (type 1) and two-color categories (type 2). Each tab load first prepares hair-dye
 * thumbnails asynchronously, then builds a fresh AsyncColorPanelAdapter and restores the selection
 * through selectCurrentColor and onItemSelected. applyEffect reads the adapter's selected
 * category. A two-color category builds paint data from its color source, first patch and group
 * ids. Otherwise the selected color is used with the two seek-bar intensities. The seek bars and
 * the favorite button call applyEffect again. The renderer's hair mode is switched on in
 * onActivityCreated and off in onDestroy, but only while FeatureFlags is disabled.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKHairCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKTryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.FeatureTabUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FeatureFlags;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureUtils;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.HairDyeItem;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class HairDyePanel2 extends LiveColorPanel {
    private View tabContainer;
    private View favoriteButton;
    private FeatureTabUnit.Tab multiDyeTab;
    private FeatureTabUnit.Tab singleDyeTab;
    private SeekBarUnit colorSeekBar;
    private SeekBarUnit shineSeekBar;

    /**
     * Overrides onPanelShown with an empty body, so showing the SKU panel sends no page view here.
     */
    SkuPanel.SkuPanelListener skuListener = new LivePanelEventListener() {
        @Override
        public void onPanelShown() {
        }
    };

    @Override
    YMKTryoutEvent.Page getTryoutPage() {
        return YMKTryoutEvent.Page.HAIR_CAM;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.HAIR_DYE;
    }

    @Override
    void applyEffect() {
        // The cast holds because createAdapter and updateColorAdapter both create an
        // AsyncColorPanelAdapter.
        YMKPrimitiveData.ColorCountInfo colorCountInfo = ((AsyncColorPanelAdapter)adapter).getSelectedCategory();
        final String categoryId = colorCountInfo.getGuid();

        ApplyEffectCtrl.EffectBuilder builder;
        String skuId = "";
        HairDyeItem.Builder hairDyeBuilder = new HairDyeItem.Builder();
        List<YMKPrimitiveData.PrimitiveColor> allColors = new ArrayList<>();

        // A color count of exactly 2 takes the multi-dye path; any other count, including 1, takes
        // the single-dye path.
        if (colorCountInfo.getColorCount() == 2) {//multi dye
            List<YMKPrimitiveData.PrimitiveColor> singleColor = ((AsyncColorPanelAdapter)adapter).getCategoryColors(colorCountInfo);
            allColors.addAll(singleColor);

            // getUnchecked blocks the calling thread until the color source info resolves.
            final YMKPrimitiveData.ColorSourceInfo colorSourceInfo = FutureUtils.getUnchecked(PanelDataCenter.getColorSourceInfo(categoryId).toFuture());

            // patchDatas.get(0) needs at least one patch id for the category, and only the first
            // one is used.
            List<String> patchDatas = PanelDataCenter.getPatchIds(categoryId);
            List paints = FutureUtils.getUnchecked(PanelDataCenter.getPaintData(colorSourceInfo.getSkuGuid(), categoryId, patchDatas.get(0)).toFuture());
            PatternInfoDao.YmkLipstick.MakeupColorData  makeupColorData = PanelDataCenter.getMakeupColorData(colorSourceInfo.getSkuGuid(), categoryId);
            List<Integer> groupIds = new ArrayList<>();
            // Group ids are stored as strings; each is trimmed and parsed, so " 3" becomes 3, and
            // a non-numeric entry throws NumberFormatException.
            for (String string : makeupColorData.getGroupIds()) {
                groupIds.add(Integer.parseInt(string.trim()));
            }

            final float LIGHT_BLEND_FACTOR = colorSourceInfo.getLightBlendFactor();
            final float LIGHT_FILM_FACTOR = colorSourceInfo.getLightFilmFactor();

            // -1 means the factor is not set
            if (-1.0f != LIGHT_BLEND_FACTOR) {
                hairDyeBuilder.setLightBlendFactor(LIGHT_BLEND_FACTOR);
            }

            if (-1.0f != LIGHT_FILM_FACTOR) {
                hairDyeBuilder.setLightFilmFactor(LIGHT_FILM_FACTOR);
            }
            hairDyeBuilder.setPaintData(HairDyeItem.createFromPaints(Collections.singletonList(categoryId), paints, groupIds));
            // The favorite flag is built into the effect, which is why onFavoriteClick re-runs
            // applyEffect after toggling it.
            hairDyeBuilder.setFavorite(CameraSession.getInstance().isFavorite(categoryId));
            // The SKU guid is set only on this path; the single-dye path passes the empty string
            // skuId starts with.
            skuId = colorSourceInfo.getSkuGuid();
        } else {//single dye
            int selectedIndex = adapter.getSelectedPosition();
            YMKPrimitiveData.PrimitiveColor primitiveColor = adapter.getColor(selectedIndex);

            YMKPrimitiveData.PrimitiveColor cameraColor = CameraSession.getInstance().getPrimitiveColor(getBeautyMode());

            // When the session already holds an equal color, its instance is used, so the
            // intensities set below are written to the session's object.
            if (cameraColor != null && cameraColor.equals(primitiveColor)) {
                primitiveColor = cameraColor;
            }

            // An empty slot with no color removes the hair effect instead of applying one.
            if (primitiveColor == null) {
                clearEffect();
                return;
            }

            // Single-dye intensities come from the current seek-bar positions, not from the
            // color's stored values.
            primitiveColor.setIntensity(colorSeekBar.getProgress());
            primitiveColor.setShineIntensity(shineSeekBar.getProgress());

            allColors.add(primitiveColor);
            hairDyeBuilder.setPaintData(HairDyeItem.createFromColors(Collections.singletonList(categoryId), allColors));
        }

        builder = applyEffectCtrl.createBuilder(getBeautyMode())
                .setPaletteId(categoryId)
                .setSkuGuid(skuId)
                .setColors(allColors)
                .setEffectSetting(hairDyeBuilder.build());

        // The effect is recorded in PanelDataCenter as the current hair-dye effect before it is
        // sent to the camera.
        PanelDataCenter.setCurrentEffect(getBeautyMode(), builder.buildEffect(0));

        final ApplyEffectCtrl.ApplyEffectResult applyEffectResult = builder.build();

        // The apply future reports to the shared callback, which may run on any thread.
        FutureUtils.addCallback(liveCameraView.getEffectCtrl().apply(applyEffectResult), callback, CallingThread.ANY);
    }

    @Override
    DataEditCenter.EffectLevel getEditFeature() {
        return LiveMakeupState.getHairDyeLevel();
    }

    @Override
    ColorPanelAdapter createAdapter() {
        // Starts with category type 1; the first tab load replaces this adapter through
        // updateColorAdapter.
        return new AsyncColorPanelAdapter(getActivity(), getBeautyMode(), 1);
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuListener() {
        return skuListener;
    }

    @Override
    int getLayoutResId() {
        return R.layout.camera_subpanel_hair_dye_effect_2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // super.onCreateView must run first because it sets rootView; tabContainer is kept for
        // initTabs.
        tabContainer = rootView.findViewById(R.id.tabContainer);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hair mode is set only while the feature flag is off, and onDestroy undoes it under the
        // same condition.
        if (!FeatureFlags.isEnabled()) {
            liveCameraView.getEffectCtrl().getRenderer().setHairMode(true);
        }
        initSeekBars();
        initFavoriteButton();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!FeatureFlags.isEnabled()) {
            liveCameraView.getEffectCtrl().getRenderer().setHairMode(false);
        }
        ((AsyncColorPanelAdapter)adapter).dispose();
    }

    //region callbacks
    @Override
    void onPatternSelected(int position) {
    }

    @Override
    void onItemSelected(int position) {
        super.onItemSelected(position);
        updateSeekBarsFromEffect();
        // Seek bars show only for a position above 0 in single mode, and the favorite button only
        // above 0 in dual mode. For example, position 3 in single mode shows the seek bars and
        // hides the favorite button. INVISIBLE keeps their layout space.
        setSeekBarsVisibility(position > 0 && !isDualColorMode() ? View.VISIBLE : View.INVISIBLE);
        setFavoriteVisibility(position > 0 && isDualColorMode() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    void onPanelReady() {
        // Tabs are built once the panel reports ready, since their handlers load and replace the
        // adapter.
        initTabs();
    }

    private boolean isDualColorMode() {
        // Dual mode is defined by the adapter's expected size being 2, matching category type 2
        // passed when the adapter is built.
        return ((AsyncColorPanelAdapter)adapter).getExpectedSize() == 2;
    }

    private void initSeekBars() {
        // Both bars apply the effect only on touch-driven changes. The analytics event is sent
        // only when the changed flag is false.
        colorSeekBar = new SeekBarUnit.FloatSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromTouch, boolean changed) {
                if (fromTouch) {
                    applyEffect();
                    if (!changed) {
                        new YMKHairCamEvent(YMKHairCamEvent.Operation.COLOR_INTENSITY)
                                .send();
                    }
                }
            }
        };
        // Both bars start at 50, the same fallback updateSeekBarsFromEffect uses for unset
        // intensities.
        colorSeekBar.setProgress(50);
        colorSeekBar.setTitle(R.string.make_up_brinkness);

        shineSeekBar = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override
            protected void onProgressChanged(int progress, boolean fromTouch, boolean changed) {
                if (fromTouch) {
                    applyEffect();
                    if (!changed) {
                        new YMKHairCamEvent(YMKHairCamEvent.Operation.SHINE_INTENSITY)
                                .send();
                    }
                }
            }
        };
        shineSeekBar.setProgress(50);
        shineSeekBar.setTitle(R.string.make_up_shine);
    }

    private void initFavoriteButton() {
        favoriteButton = rootView.findViewById(R.id.favorite);
        // The click goes through a PermissionChecker built from both the activity and this
        // fragment before onFavoriteClick runs.
        favoriteButton.setOnClickListener(PermissionChecker.wrap(PermissionChecker.allOf(PermissionChecker.forActivity(
                getActivity()),
                PermissionChecker.forFragment(this)),
                this::onFavoriteClick));
    }

    private void onFavoriteClick(View v) {
        // A null or empty category id for the selection leaves the favorite state unchanged.
        String categotyId = adapter.getCategoryId(adapter.getSelectedPosition());
        if (TextUtils.isEmpty(categotyId)) {
            return;
        }
        boolean favorite = !CameraSession.getInstance().isFavorite(categotyId);
        CameraSession.getInstance().setFavorite(categotyId, favorite);
        applyEffect();
    }

    private void setFavoriteVisibility(int visibility) {
        // Guarded because onItemSelected can run before onActivityCreated has looked the button
        // up.
        if (favoriteButton != null) {
            favoriteButton.setVisibility(visibility);
        }
    }

    private void initTabs() {
        singleDyeTab = new FeatureTabUnit.Tab(R.id.singleDye) {
            @Override
            protected String getEventName() {
                return  null;
            }

            @Override
            public void onTabSelected(View view, int position, boolean andSendClientEvent) {
                // The single-dye tab loads category type 1 and the multi-dye tab below loads type
                // 2.
                loadColors(1);
            }
        };
        multiDyeTab = new FeatureTabUnit.Tab(R.id.multiDye) {
            @Override
            protected String getEventName() {
                return null;
            }

            @Override
            public void onTabSelected(View view, int position, boolean andSendClientEvent) {
                loadColors(2);
            }
        };

        FeatureTabUnit tabs = new FeatureTabUnit(tabContainer) {
            @Override
            protected List<FeatureTabUnit.Tab> getTabs() {
                return Arrays.asList(singleDyeTab, multiDyeTab);
            }
        };

        tabs.init();
        // The multi-dye tab is the one selected when the tabs are first set up.
        tabs.selectTab(multiDyeTab);
    }

    private void loadColors(int categoryType) {
        // Lists.transform gives a lazy view mapping each category's ColorCountInfo to its guid.
        List<String> categoryIds = Lists.transform(PanelDataCenter.getCategories(getBeautyMode(), categoryType), YMKPrimitiveData.ColorCountInfo::getGuid);

        // Results are observed on the main thread. doFinally rebuilds the adapter after success,
        // error or disposal, so the list is refreshed even if thumbnail preparation fails.
        // addDisposable ties the subscription to this panel.
        this.addDisposable(VenusHelper.getInstance().initHairDyeColorThumbnails(categoryIds)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> updateColorAdapter(categoryType))
                .subscribe(HairDyePanel2::onColorsLoaded, RxErrorHandler.DEFAULT));
    }

    private void updateColorAdapter(int categoryType) throws Exception {
        Log.d("HairDyeEffectPanel", "updateColorAdapter initHairDyeColorThumbnails doFinally.");

        // Each load creates a new adapter for the requested category type, sets it on the list and
        // then restores the selection.
        adapter = new AsyncColorPanelAdapter(getActivity(), getBeautyMode(), categoryType);
        adapter.notifyDataSetChanged();
        colorList.setAdapter(adapter);
        selectCurrentColor();
    }

    /**
     * The success value is only logged; the list refresh happens in doFinally.
     */
    private static void onColorsLoaded(Boolean ret) throws Exception {
        Log.d("HairDyeEffectPanel", "updateColorAdapter initHairDyeColorThumbnails succeed.");
    }

    //endregion

    //region seekbar
    private void updateSeekBarsFromEffect() {
        int position = adapter.getSelectedPosition();
        YMKPrimitiveData.PrimitiveColor color = adapter.getColor(position);
        if (color == null) {
            return;
        }

        // A stored intensity of 0 or less falls back to 50. For example, intensity 0 gives 50, and
        // 72 stays 72; shine is handled the same way.
        colorSeekBar.setProgress(color.getIntensity() > 0? color.getIntensity() : 50);
        shineSeekBar.setProgress(color.getShineIntensity() > 0? color.getShineIntensity() : 50);
    }

    private void setSeekBarsVisibility(int visibility) {
        colorSeekBar.setVisibility(visibility);
        shineSeekBar.setVisibility(visibility);
    }
    //endregion

    private void selectCurrentColor() {
        int position;

        // The priority is a pending position, then the saved palette's position in the new
        // adapter, then the default position.
        if (hasSavedColor()) {
            position = ((AsyncColorPanelAdapter)adapter).findPosition(CameraSession.getInstance().getPaletteId(getBeautyMode()));
        } else {
            position = getDefaultPosition();
        }

        if (hasPendingPosition()) {
            position = getPendingPosition();
        }

        // The chosen position is pushed to the selection handler, the adapter and the list, and
        // the list scrolls to it.
        onItemSelected(position);
        adapter.setSelectedPosition(position);
        colorList.setSelection(position);
        colorList.scrollToItem(position, true);
    }
}

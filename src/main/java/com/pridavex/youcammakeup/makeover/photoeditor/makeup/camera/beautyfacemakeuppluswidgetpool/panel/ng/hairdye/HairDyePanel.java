/*
 * Drives the hair dye editing panel: the user picks a hair color and adjusts intensity and shine,
 * and each change goes to the Stylist renderer through the shared edit data. The panel runs in one
 * of two modes, chosen by isSkuSetMode. In palette mode, a toggle cycles between a one-color
 * palette recycler and the two-tone ColorChipStrip. In sku-set mode, the session sku id equals
 * "SKU_SET_SKU_ID" and a pattern recycler of sku sets is shown instead. Every apply path writes a
 * StyleData into getEditData() through updateSessionState and then calls applyStyle, unless the
 * Stylist reports a warp, in which case applyWithFaceReshaper runs a reshape first.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye;


import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.SkuSetRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.ColorChipSelector;
import com.pf.common.AppContext;
import com.pf.common.glide.transform.InsetTransformation;
import com.pf.common.rx.RxConsumers;
import com.pf.common.utility.ResourceUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cyberlink.beautycircle.Intents;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKFeatureRoomOperationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSavingPageEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.config.FaceDetectConfig;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSet;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetSupportedPattern;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.HairDyeFileCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetUploadData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.UploadSkuSetResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SkuSetProductItemInfoUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ViewSession;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.WorkUnits;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerContract;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.SupportedPatternCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye2.HairDyeSkuSetAdapter;
import com.pf.common.base.Preconditions2;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.rx.RxActions;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Gates;
import com.pf.common.utility.ListLoadTask;
import com.pf.common.utility.Log;
import com.pf.common.utility.ViewUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ui.dialogs.BusyIndicatorDialog;

/**
 * Hair dye panel on top of EditingSessionPanel. Nearly all of its UI state lives in fields that
 * are filled by onActivityCreated and onTemplateChosen, so most methods assume both have already
 * run and that skuSession, the seek bars, the recyclers and colorPicker are non-null.
 */
public class HairDyePanel extends EditingSessionPanel {

    private static final String TAG = "HairDyePanel";

    /**
     * Preference key that maybeShowFineTuneTip sets to true the first time it shows the fine-tune
     * tooltip, so the tooltip appears at most once for as long as the preference is kept.
     */
    private static final String PREF_NAME_HAS_SHOWN_TRY_FINETUNE_HELPVIEW = "HAS_SHOW_TRY_FINE_TUNE";

    /**
     * Snapshot of the hair dye style data, taken by saveInitialState when a builtin template with
     * a sku id is chosen. While canReuseInitialState holds, updateSessionState writes this
     * snapshot back instead of building new style data.
     */
    DataEditCenter.StyleData initialState;
    /**
     * Product info for the current sku set. showSkuSetProductInfo creates it lazily and replaces
     * it when the sku set changes, so it stays null until a sku set has been shown.
     */
    SkuSetProductItemInfoUnit productItemInfoUnit;
    private View paletteContainer;
    private TextView labelView;
    private SeekBarUnit intensitySeekBar;
    private SeekBarUnit shineSeekBar;
    /**
     * The central sku session built in initSkuUnit. It holds the selected sku, palette and
     * pattern, and its palette unit (a SkuSetUnit) supplies the current sku set in sku-set mode.
     */
    SkuUnit2 skuSession;
    /**
     * The two-tone chip strip. It is shown by loadPaletteItems only when isTwoColorMode holds, and
     * every other load path hides it.
     */
    private ColorChipStrip perfectStyleUnit;
    private View fineTuneButton;
    /**
     * Fade-out animation for the fine-tune tooltip. Its end listener hides the tooltip again, so
     * the tooltip stays visible only while the animation runs.
     */
    private Animation fadeAnimation;
    private RecyclerView paletteRecycler;
    private HairDyePaletteAdapter paletteAdapter;
    private RecyclerView patternRecycler;
    private HairDyeSkuSetAdapter patternAdapter;
    /**
     * True when the edit data had no palette guid at panel start, and set to true again once
     * palettes are shown. While it is true, applyPalette and applyPaletteSelection first load the
     * seek bar values from the chosen palette.
     */
    private boolean isInitiallyEmpty;
    /**
     * Set by selectSkuSet and by the picker reset. The next updateColorPicker call in sku-set mode
     * caches the first pattern, hands the edit data to the picker, and clears this flag again, so
     * that sync happens once per change.
     */
    private boolean needsPatternSync;
    private ColorPickerUnit colorPicker;
    /**
     * Non-null only while the fine-tune dialog is open. refreshEditor checks it, and the dismiss
     * listener clears it.
     */
    private BlushPanel hairDyeDialog;
    /**
     * Endless iterator over the two categories, so each next() call alternates between them.
     * currentCategory takes the first value, ONE_COLOR, which means the first toggle click yields
     * TWO_COLORS and the second yields ONE_COLOR again. switchCategory realigns the iterator
     * through cycleToCurrentCategory so the next click always gives the other category.
     */
    private final Iterator<PaletteCategory> categoryCycle = Iterables.cycle(new PaletteCategory[]{
            PaletteCategory.ONE_COLOR, PaletteCategory.TWO_COLORS}).iterator();
    private PaletteCategory currentCategory = categoryCycle.next();

    /**
     * Opens the fine-tune dialog. It logs two events, switches the rendering engine into hair dye
     * fine tune, hides the tip, and shows a BlushPanel that is bound to the current hair dye data.
     */
    private final View.OnClickListener fineTuneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new YMKSavingPageEvent(YMKSavingPageEvent.Operation.FINE_TUNE).queue();

            new YMKFeatureRoomOperationEvent.Event(YMKFeatureRoomOperationEvent.Operation.FINETUNE).queue();
            // The result is ignored; only errors are handled, by the default Rx error handler.
            VenusHelper.getInstance().enterHairDyeFineTune().subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), RxErrorHandler.DEFAULT);

            hideFineTuneTip();
            getEditView().b(View.INVISIBLE);
            getEditView().n(false);
            // On apply, the dialog's callback wraps the current edit data in a new DataEditCenter
            // and sends a request with history, render and save steps, with the loading indicator
            // on.
            hairDyeDialog = new BlushPanel(getActivity(), R.layout.layout_hair_dye_panel, getEditData().getHairDyeData(),
                    new BlushPanel.ApplyCallback() {
                        @Override
                        public void onApply() {
                            BeautifierTaskInfo taskInfo = BeautifierTaskInfo.builder().withHistory().withRender().withSave().build();
                            final Stylist.StylistRequest request = new Stylist.StylistRequest.Builder(
                                    new DataEditCenter(HairDyePanel.this.getEditData()), taskInfo)
                                    .setExecutor(Stylist.getInstance().taskExecutor).setShowLoading(true).setBusyMessage(BusyIndicatorDialog.Text.ACCESSORY.stringResId).build();
                            HairDyePanel.this.applyStyle(request);
                        }
                    });
            // The dismiss listener is attached before show(), so closing the dialog in any way
            // restores the editor and the tip.
            hairDyeDialog.setOnDismissListener(dialogDismissListener);
            hairDyeDialog.show();
        }
    };
    /**
     * Does nothing when the activity gate does not pass. Otherwise it clears hairDyeDialog, so
     * refreshEditor goes back to the base path, and shows the tip again.
     */
    private final DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface di) {
            if (!ActivityUtils.forActivity(getActivity()).pass()) {
                return;
            }

            hairDyeDialog = null;
            showFineTuneTip();
            getEditView().W();
            getEditView().n(true);
        }
    };

    /**
     * Holds the session opened by applyWithFaceReshaper. onApplySuccess, onFinishApply or the
     * error consumers of that method close it.
     */
    private final Session.SessionHolder progressHandle = new Session.SessionHolder();
    /**
     * Every callback here is empty; getSkuPanelState hands this listener out so the sku panel has
     * a listener to call.
     */
    private final SkuPanel.SkuPanelListener skuPanelListener = new SkuPanel.SkuPanelListener() {

        @Override
        public void onGetSkusFail(Throwable throwable) {
        }

        @Override
        public void onGetSkusResult() {
        }

        @Override
        public void onSkuGetReady() {
        }

        @Override
        public void redirectFailEvent(Throwable throwable) {
        }

        @Override
        public void onSkuGetError(Throwable throwable) {
        }
    };

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.HAIR_DYE;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The layout is inflated without being attached. Views are looked up later, in
        // onActivityCreated, because the init methods there read getView().
        View contentView = inflater.inflate(R.layout.layout_hair_dye_panel_2, container, false);

        return contentView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must come first, because initColorPicker ends with setSeekBars, which needs
        // the seek bars that initSeekBars creates.
        initViews();
        initColorPicker();
    }

    /**
     * Builds the color picker with callbacks that split on isSkuSetMode. In sku-set mode, changes
     * are applied on commit and saved into the sku set pattern. In palette mode, changes apply
     * right away and are saved in PaletteRepository.
     */
    private void initColorPicker() {
        final ColorPickerUnit.EditCompareHandler compareHandler = new ColorPickerUnit.EditCompareHandler(this);
        colorPicker = ColorPickerUnit.createForPanel(this, new ColorPickerContract.NoOpColorPicker() {
            @Override
            public void onColorsChanged(List<YMKPrimitiveData.PrimitiveColor> colors) {
                // In sku-set mode, live color changes are not rendered here; commit applies them
                // through reapplyStyle.
                if (!isSkuSetMode()) {
                    HairDyePanel.this.applyColor(true, false);
                }
            }

            @Override
            public Completable prepareApply() {
                if (isSkuSetMode()) {
                    return Completable.complete();
                }
                else {
                    // In palette mode, the selected palette is recorded in ColorSelectionCache
                    // under its sku guid and palette guid before the current picker colors are
                    // applied and saved.
                    SkuUnit2.Palette palette = paletteAdapter.getSelectedItem().getPalette();
                    ColorSelectionCache.getInstance().addItem(palette.getSkuGuid(), palette.getGuid());
                    return applyCurrentColor();
                }
            }

            @Override
            public void commit() {
                if (isSkuSetMode()) {
                    // In sku-set mode, commit records the sku set group in the cache, rerenders,
                    // and then saves the edited colors for every item of the set on the database
                    // scheduler, refreshing the pattern list on the main thread.
                    ColorSelectionCache.getInstance().addGroup(skuSession.getPaletteUnit().getCurrentSkuSet().getSkuSet().getGuid());
                    HairDyePanel.this.reapplyStyle(true, false, false);

                    loadSkuSetPatterns()
                            .subscribeOn(YmkDatabase.queryScheduler)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(RxActions.observer(() -> {
                                if (patternAdapter != null) {
                                    patternAdapter.notifyDataSetChanged();
                                }
                            }));

                    // This runs right away, without waiting for loadSkuSetPatterns, so the rebuilt
                    // pattern is saved in parallel with the item colors.
                    updateSkuSetPattern();
                }
                else {
                    savePalette();
                }
            }

            @Override
            public void cancel() {
                if (isSkuSetMode()) {
                    // Cancel only redraws the visible adapter, so it shows its own stored colors
                    // again in place of the picker's edits.
                    if (patternAdapter !=  null)
                        patternAdapter.notifyDataSetChanged();

                    return;
                }

                paletteAdapter.notifyDataSetChanged();
            }

            @Override
            public void reset() {

                if (isSkuSetMode()) {
                    // In sku-set mode, reset raises the sync flag so updateColorPicker recaches
                    // the pattern. It then rebuilds the style data from the cached pattern,
                    // rewrites the sku set pattern and drops the cache group. After the item
                    // colors are saved again, it rerenders; the session closes in doFinally on
                    // both success and error.
                    needsPatternSync = true;
                    Session session = HairDyePanel.this.openSession();
                    final DataEditCenter.StyleData styleData = buildEditData().getHairDyeData();
                    HairDyePanel.this.getEditData().setHairDyeData(styleData);
                    HairDyePanel.this.updateColorPicker(styleData);
                    updateSkuSetPattern();
                    ColorSelectionCache.getInstance().removeGroup(skuSession.getPaletteUnit().getCurrentSkuSet().getSkuSet().getGuid());
                    HairDyePanel.this.addDisposable(
                            loadSkuSetPatterns().observeOn(AndroidSchedulers.mainThread()).doFinally(session::close)
                                    .subscribe(() -> {
                                        HairDyePanel.this.reapplyStyle(true, false, false);
                                        if (patternAdapter !=  null)
                                            patternAdapter.notifyDataSetChanged();
                                    }, e -> Log.e(TAG, "[onReset] failed.", e))
                    );
                    return;
                }

                DataEditCenter.StyleData styleData = buildEditData().getHairDyeData();
                final List<YMKPrimitiveData.PrimitiveColor> colors = styleData.getColorList();
                // Palette reset stops early when the built style data has no colors, so nothing is
                // removed or applied.
                if (CollectionUtils.isEmpty(colors)) {
                    return;
                }

                HairDyePanel.this.updateColorPicker(styleData);
                Session session = HairDyePanel.this.openSession();
                // Drops the cache entry for this sku and palette before the default colors are
                // applied again.
                ColorSelectionCache.getInstance().removeItem(styleData.getSkuMetadata().getSkuId(), styleData.getPaletteGuid());
                HairDyePanel.this.addDisposable(
                        applyCurrentColor().observeOn(AndroidSchedulers.mainThread()).doFinally(session::close)
                                .subscribe(() -> {
                                    // After the save completes, onColorsChanged is replayed, which
                                    // in palette mode calls applyColor(true, false) to render the
                                    // restored colors.
                                    onColorsChanged(colors);
                                }, e -> Log.e(TAG, "[onReset] failed.", e))
                );
            }

            @Override
            public void onOpenCamera() {
                if (isSkuSetMode()) {
                    // In sku-set mode, the camera gets the downloader's extra sku ids as
                    // "SkuSetGuids". In palette mode, it gets the sku id and the palette guid,
                    // which is passed both as "SkuItemGuid" and as "PaletteGuid".
                    ArrayList<String> recommendedPalettes = new ArrayList<>();
                    recommendedPalettes.addAll(SkuDownloader.ColorPickerSkuDownloader.getExtraSkuIds());
                    startActivity(new Intent(getContext(), CameraActivity.class)
                            .putExtra(getResources().getString(R.string.extra_from_makeup_panel), true)
                            .putExtra("SkuType", HairDyePanel.this.getBeautyMode().getFeatureType().toString())
                            .putStringArrayListExtra("SkuSetGuids", recommendedPalettes)
                            .putExtra("HairCamTab", true)
                            .putExtra("SKIP_CLEAR_SESSION_AND_BUFFER", true));
                }
                else {
                    YMKPrimitiveData.ColorCountInfo colorCountInfo =
                            paletteAdapter.getSelectedItem().getPalette().getData();
                    startActivity(new Intent(getContext(), CameraActivity.class)
                            .putExtra(getResources().getString(R.string.extra_from_makeup_panel), true)
                            .putExtra("SkuType", HairDyePanel.this.getBeautyMode().getFeatureType().toString())
                            .putExtra("SkuGuid", skuSession.getSku().getSkuId())
                            .putExtra("SkuItemGuid", colorCountInfo.getGuid())
                            .putExtra("PaletteGuid", colorCountInfo.getGuid())
                            .putExtra("HairCamTab", true)
                            .putExtra("SKIP_CLEAR_SESSION_AND_BUFFER", true));
                }
            }

            @Override
            public void startCompare() {
                // Compare shows the data built by buildEditData next to the current picker state.
                compareHandler.show(colorPicker, buildEditData());
            }

            @Override
            public void stopCompare() {
                compareHandler.hide(colorPicker);
            }

            @Override
            public Completable uploadSkuSet() {
                // Only sku-set mode uploads. The upload waits for the current set's patterns,
                // builds the payload, sends it, and then clears the set's cache group; in palette
                // mode it completes at once.
                if (isSkuSetMode()) {
                    final SkuSet skuSet = skuSession.getPaletteUnit().getCurrentSkuSet().getSkuSet();
                    final SkuSet.SkuSetInfo metadata = skuSet.getInfo();
                    return skuSession.getPaletteUnit().getCurrentSkuSet().getPatternsObservable().observeOn(AndroidSchedulers.mainThread())
                            .flatMap((Function) ((Function<Collection, SingleSource>) collection -> uploadSkuSet(skuSet, metadata, collection)))
                            .flatMapCompletable(response -> onSkuSetUploaded(skuSet, (UploadSkuSetResponse) response));
                }
                return Completable.complete();
            }

            // Builds the upload body: one Item per SkuSetItem, and one Pattern per supported
            // pattern of the current set. Float.valueOf throws on a null or non-numeric ombre
            // value, and that error fails the returned chain.
            private SingleSource uploadSkuSet(SkuSet skuSet, SkuSet.SkuSetInfo metadata, Collection collection) {
                List<SkuSetUploadData.Item> items = new ArrayList<>();
                for (SkuSetItem skuSetItem : (Collection<SkuSetItem>) collection) {
                    items.add(new SkuSetUploadData.Item(skuSetItem.getSkuGuid(), skuSetItem.getItemGuid()));
                }
                List<SkuSetUploadData.Pattern> patterns = new ArrayList<>();
                for (SkuSetSupportedPattern pattern : skuSession.getPaletteUnit().getCurrentSkuSet().getPatterns()) {
                    SkuSetSupportedPattern.PatternMetadata patternMetadata = pattern.getPatternMetadata();
                    patterns.add(new SkuSetUploadData.Pattern(pattern.getPatternGuid(), patternMetadata.THUMBNAIL,
                            Float.valueOf(patternMetadata.OMBRE_RANGE).floatValue(),
                            Float.valueOf(patternMetadata.OMBRE_LINE_OFFSET).floatValue(), pattern.getColorReferences()));
                }
                SkuSetUploadData.SkuSetInfo skuSetInfo = new SkuSetUploadData.SkuSetInfo(skuSet.getGuid(), skuSet.getType(),
                        metadata.NAME, metadata.THUMBNAIL, metadata.SHOPPING_URL, skuSet.getVendor(), skuSet.getCustomerId(), skuSet.getVersion(),
                        skuSet.getLastModified(), items, patterns);
                // The same JSON string is logged and sent; the environment name comes from the
                // color picker downloader.
                Log.d(TAG, "Upload sku set: " + GsonBaseResponse.gson.toJson(skuSetInfo));
                return new SkuSetRequests.UploadSkuSet(GsonBaseResponse.gson.toJson(skuSetInfo),
                        SkuDownloader.ColorPickerSkuDownloader.getEnv().name()).request();
            }

            private CompletableSource onSkuSetUploaded(SkuSet skuSet, UploadSkuSetResponse response) {
                Log.d(TAG, "Upload sku set: " + response.d());
                // Once the upload succeeds, the set's group is removed from ColorSelectionCache.
                ColorSelectionCache.getInstance().removeGroup(skuSet.getGuid());
                return Completable.complete();
            }

            // Copies the picker's selected color intensity to the intensity seek bar. If the
            // adapter selection is valid, it pushes the picker colors into the selected palette
            // item and redraws it. It then applies the palette to the engine and returns the save
            // of the palette colors.
            Completable applyCurrentColor() {
                intensitySeekBar.setProgress(colorPicker.getColors()
                        .get(colorPicker.getSelectedIndex()).getIntensity());
                if (paletteAdapter.isValidPosition(paletteAdapter.getSelectedPosition())) {
                    paletteAdapter.getSelectedItem().updateColors(colorPicker.getColors());
                    paletteAdapter.notifyItemChanged(paletteAdapter.getSelectedPosition());
                }

                VenusHelper.getInstance().applyPalette(paletteAdapter.getSelectedItem().getPalette().getData());
                return PanelDataCenter.savePaletteColors(paletteAdapter.getSelectedItem().getPalette().getData(),
                        HairDyePanel.this.getEditData().w(), HairDyePanel.this.getBeautyMode());
            }

            // Saves colors for every item of the current sku set. Each item's stored color info
            // takes the session colors when the session has any. The saves run together through
            // Completable.merge, and an empty collection completes at once.
            Completable loadSkuSetPatterns() {
                if (!isSkuSetMode())
                    return Completable.complete();

                return skuSession.getPaletteUnit().getCurrentSkuSet().getPatternsObservable()
                        .flatMapCompletable(collection -> {

                            List<Completable> completableList = new ArrayList<>();
                            for (SkuSetItem skuSetItem : collection) {
                                YMKPrimitiveData.ColorCountInfo countInfo = PanelDataCenter.getColorCountInfo(skuSetItem.getItemGuid());

                                DataEditCenter.StyleData styleData = HairDyePanel.this.getEditData().getHairDyeData();
                                if (styleData != null && !CollectionUtils.isEmpty(styleData.getColorList())) {
                                    countInfo.setColors(styleData.getColorList());
                                }

                                completableList.add(
                                        PanelDataCenter.savePaletteColors(countInfo, HairDyePanel.this.getEditData().w(), HairDyePanel.this.getBeautyMode()));
                            }
                            return Completable.merge(completableList);
                        });
            }

            // In sku-set mode, this writes new style data into the live edit data and returns that
            // same object, and only when SupportedPatternCache has a pattern for the set. In
            // palette mode, it wraps the edit data in a new DataEditCenter and, when the
            // repository holds default colors for the palette, puts them in with the first color's
            // intensity.
            DataEditCenter buildEditData() {
                if (isSkuSetMode()) {
                    DataEditCenter dataCenter = HairDyePanel.this.getEditData();
                    int intensity = intensitySeekBar.getProgress();
                    int shine = shineSeekBar.getProgress();
                    SkuSetUnit.SkuSetWrapper palette = skuSession.getPaletteUnit().getCurrentSkuSet();
                    SkuSetSupportedPattern pattern = SupportedPatternCache.getInstance().getPattern(palette.getSkuSet().getGuid());

                    if (pattern != null) {
                        List<YMKPrimitiveData.PrimitiveColor> displayColors = SkuSetUnit.loadPaletteColors(pattern);
                        SkuMetadata skuMetadata = SkuSetUnit.getSkuMetadata(palette);
                        List<String> guids = SkuSetUnit.SkuSetWrapper.getPaletteGuids(pattern);
                        String presetGuid = pattern.getPatternGuid();
                        String rangeValue = (String) pattern.getMetadata().get(SkuSetSupportedPattern.MetadataKeys.OMBRE_RANGE);
                        // A missing ombre value counts as "0", giving 0f; a present value must
                        // parse as a float.
                        float ombreRange = Float.valueOf(rangeValue != null ? rangeValue : "0");
                        String offsetValue = (String) pattern.getMetadata().get(SkuSetSupportedPattern.MetadataKeys.OMBRE_LINE_OFFSET);
                        float ombreLineOffset = Float.valueOf(offsetValue != null ? offsetValue : "0");

                        DataEditCenter.EffectLevel effectLevel = new DataEditCenter.EffectLevel(skuMetadata, presetGuid, "", null, displayColors, intensity);
                        effectLevel.setSkuSetGuid(palette.getSkuSet().getGuid());
                        DataEditCenter.StyleData styleData = new DataEditCenter.StyleData(effectLevel, shine);
                        styleData.setOmbreRange(ombreRange);
                        styleData.setOmbreLineOffset(ombreLineOffset);
                        styleData.setPaletteGuids(guids);
                        // One shine and one color intensity per display color, in the same order.
                        // For example, three display colors give two three-element lists; a null
                        // color fails checkNotNull.
                        styleData.setShineIntensities(FluentIterable.from(displayColors).transform(c -> Preconditions2.checkNotNull(c).getShimmer()).toList());
                        styleData.setColorIntensities(FluentIterable.from(displayColors).transform(c -> Preconditions2.checkNotNull(c).getIntensity()).toList());
                        dataCenter.setHairDyeData(styleData);
                    }

                    return dataCenter;
                }

                YMKPrimitiveData.ColorCountInfo colorCountInfo =
                        paletteAdapter.getSelectedItem().getPalette().getData();

                DataEditCenter dataCenter = new DataEditCenter(HairDyePanel.this.getEditData());

                List<YMKPrimitiveData.PrimitiveColor> colors = PaletteRepository.getInstance().getColors(colorCountInfo.getGuid(), YMKPrimitiveData.ColorSourceInfo.DEFAULT.getGuid());
                if (!CollectionUtils.isEmpty(colors)) {
                    DataEditCenter.StyleData styleData = dataCenter.getHairDyeData();
                    styleData.setColors(colors);
                    styleData.setIntensity(colors.get(0).getIntensity());
                    dataCenter.setHairDyeData(styleData);
                }


                return dataCenter;
            }

            // Stores the session palette in PaletteRepository under its palette guid and the
            // default source guid, but only when that pair is not stored yet. It does nothing when
            // there is no hair dye data.
            void savePalette() {

                DataEditCenter.StyleData tempStyleData = HairDyePanel.this.getEditData().getHairDyeData();
                if (tempStyleData == null) {
                    return;
                }

                DataEditCenter.StyleData styleData = HairDyePanel.this.getEditData().getHairDyeData();

                // Save the palette unless it is already stored.
                if (!PaletteRepository.getInstance().contains(tempStyleData.getPaletteGuid(), YMKPrimitiveData.ColorSourceInfo.DEFAULT.getGuid())) {
                    List<YMKPrimitiveData.PrimitiveColor> colors = styleData.getColorList();
                    // Every color is stamped with the style's single intensity before saving, so a
                    // stored palette carries one intensity value throughout.
                    for (YMKPrimitiveData.PrimitiveColor color : colors) {
                        color.setIntensity(styleData.getIntensity());
                    }

                    PaletteRepository.Palette palette = new PaletteRepository.Palette.PaletteBuilder()
                            .setMode(HairDyePanel.this.getBeautyMode()).setMajorId(styleData.getPaletteGuid()).setMinorId(YMKPrimitiveData.ColorSourceInfo.DEFAULT.getGuid())
                            .setColors(colors).build();

                    PaletteRepository.getInstance().save(palette);
                }
            }

            // Rebuilds the first pattern of the current sku set from the session style data and
            // saves it. For each palette guid at index i, it builds one color reference map, so
            // the pattern's color references, color intensities and shine intensities must all be
            // at least as long as the palette guid list.
            private void updateSkuSetPattern() {

                if (!isSkuSetMode())
                    return;

                SkuSetUnit.SkuSetWrapper skuSetPalette = skuSession.getPaletteUnit().getCurrentSkuSet();

                DataEditCenter.StyleData styleData = HairDyePanel.this.getEditData().getHairDyeData();
                // Returns when the session has no hair dye data or no sku set is current.
                if(styleData == null || skuSetPalette == SkuSetUnit.SkuSetWrapper.NONE)
                    return;

                List<Map<SkuSetSupportedPattern.ColorReferenceKeys, String>> list = new ArrayList<>();
                SkuSetSupportedPattern pattern = skuSetPalette.getFirstPattern();
                if(pattern != null) {
                    List<SkuSetSupportedPattern.ColorReference> supportedPatternColors = pattern.getColorReferences();
                    if (CollectionUtils.isEmpty(supportedPatternColors))
                        return;

                    for (int i = 0; i < styleData.getPaletteGuids().size(); i++) {
                        String paletteGuid = styleData.getPaletteGuids().get(i);
                        Map<SkuSetSupportedPattern.ColorReferenceKeys, String> colorReference = new EnumMap<>(SkuSetSupportedPattern.ColorReferenceKeys.class);
                        colorReference.put(SkuSetSupportedPattern.ColorReferenceKeys.palette_guid, paletteGuid);
                        colorReference.put(SkuSetSupportedPattern.ColorReferenceKeys.palette_color_index, String.valueOf(supportedPatternColors.get(i).paletteColorIndex));
                        colorReference.put(SkuSetSupportedPattern.ColorReferenceKeys.color_intensity, String.valueOf(styleData.getColorIntensities().get(i)));
                        colorReference.put(SkuSetSupportedPattern.ColorReferenceKeys.shine_intensity, String.valueOf(styleData.getShineIntensities().get(i)));
                        list.add(colorReference);
                    }

                    SkuSetSupportedPattern rebuiltPattern = new SkuSetSupportedPattern.Builder(skuSetPalette.getSkuSet().getGuid())
                            .setPatternGuid(pattern.getPatternGuid())
                            .setMetadata(PanelDataCenter.SupportedPatterns.buildMetadata(pattern, String.valueOf(styleData.getOmbreRange()),
                                    String.valueOf(styleData.getOmbreLineOffset()),
                                    GsonBaseResponse.gson.toJson(list, ArrayList.class))).build();

                    // The set's patterns are replaced by the single rebuilt pattern before it is
                    // persisted; the save result is only logged.
                    skuSetPalette.setPatterns((Collection) Collections.singletonList(rebuiltPattern));
                    PanelDataCenter.SupportedPatterns.save(rebuiltPattern)
                            .subscribe(RxActions.observer(() -> Log.d(TAG, "updateSkuSetSupportedPattern success.")));
                }
            }
        });

        // Binds shine and intensity to the picker; both seek bars are already created by
        // initViews.
        colorPicker.setSeekBars(shineSeekBar, intensitySeekBar);
    }

    private boolean isSkuSetMode() {
        // The sentinel sku id "SKU_SET_SKU_ID" marks sku-set mode. A null session or a null sku
        // means palette mode.
        return skuSession != null && skuSession.getSku() != null && "SKU_SET_SKU_ID".equals(skuSession.getSku().getSkuId());
    }

    private void saveInitialState() {
        initialState = getEditData().getHairDyeData();
    }

    /**
     * The snapshot may be reused only when all four hold: the call is not forced, a snapshot
     * exists, the selected palette guid equals the snapshot's, and the chip strip's current colors
     * equal the snapshot's colors. For example, forceUpdate true always means rebuild.
     */
    private boolean canReuseInitialState(boolean forceUpdate) {
        boolean needsUpdate = forceUpdate
                || initialState == null
                || !(skuSession.getSelectedPalette().getGuid().equals(initialState.getPaletteGuid()))
                || !((perfectStyleUnit.getSelection().getColors().equals(initialState.getColorList())));

        return !needsUpdate;
    }

    /**
     * Puts a pattern built from the set's first pattern into SupportedPatternCache. buildEditData
     * later looks it up there by sku set guid. It does nothing outside sku-set mode or without a
     * pattern.
     */
    private void cacheSupportedPattern() {

        if(isSkuSetMode()) {
            SkuSetSupportedPattern pattern = skuSession.getPaletteUnit().getCurrentSkuSet().getFirstPattern();
            if(pattern != null) {
                SkuSetSupportedPattern updatedPattern = new SkuSetSupportedPattern.Builder(pattern).build();
                SupportedPatternCache.getInstance().put(updatedPattern);
            }
        }
    }

    /**
     * In sku-set mode, the picker syncs once per needsPatternSync, and its buttons are enabled
     * only when the style data lists palette guids. In palette mode, the first color takes the
     * style's intensity before the colors reach the picker, and an empty color list disables the
     * buttons.
     */
    private void updateColorPicker(DataEditCenter.StyleData styleData) {

        if (isSkuSetMode()) {
            if (needsPatternSync) {
                cacheSupportedPattern();
                colorPicker.setEditData(getEditData());
                needsPatternSync = false;
            }

            colorPicker.setButtonsEnabled(!CollectionUtils.isEmpty(styleData.getPaletteGuids()));
            return;
        }

        if (!CollectionUtils.isEmpty(styleData.getColorList())) {
            List<YMKPrimitiveData.PrimitiveColor> colors = styleData.getColorList();
            colors.get(0).setIntensity(styleData.getIntensity());
            colorPicker.setColors(colors);
            colorPicker.setButtonsEnabled(true);
        } else {
            colorPicker.setButtonsEnabled(false);
        }
    }

    /**
     * Builds sku-set style data from the seek bars and the current set. With the NONE wrapper, the
     * defaults stay: no colors, NO_SKU, no guids, an empty preset guid and 0 ombre values.
     * Otherwise colors, metadata and guids come from the first pattern, and the ombre values come
     * from its metadata.
     */
    private DataEditCenter.StyleData buildSkuSetStyleData() {
        int intensity = intensitySeekBar.getProgress();
        int shine = shineSeekBar.getProgress();
        SkuSetUnit.SkuSetWrapper palette = skuSession.getPaletteUnit().getCurrentSkuSet();
        List<YMKPrimitiveData.PrimitiveColor> displayColors = Collections.emptyList();
        SkuMetadata skuMetadata = SkuManager3.NO_SKU;
        List<String> guids = new ArrayList<>();
        String presetGuid = "";
        float ombreRange = 0;
        float ombreLineOffset = 0;

        if (palette != SkuSetUnit.SkuSetWrapper.NONE) {
            SkuSetSupportedPattern pattern = palette.getFirstPattern();
            displayColors = SkuSetUnit.loadPaletteColors(pattern);
            skuMetadata = SkuSetUnit.getSkuMetadata(palette);
            guids = SkuSetUnit.SkuSetWrapper.getPaletteGuids(pattern);

            if (pattern != null) {
                presetGuid = pattern.getPatternGuid();
                String rangeValue = (String) pattern.getMetadata().get(SkuSetSupportedPattern.MetadataKeys.OMBRE_RANGE);
                ombreRange = Float.valueOf(rangeValue != null ? rangeValue : "0");
                String offsetValue = (String) pattern.getMetadata().get(SkuSetSupportedPattern.MetadataKeys.OMBRE_LINE_OFFSET);
                ombreLineOffset = Float.valueOf(offsetValue != null ? offsetValue : "0");
            }
        }

        DataEditCenter.EffectLevel effectLevel = new DataEditCenter.EffectLevel(skuMetadata, presetGuid, "", null, displayColors, intensity);
        effectLevel.setSkuSetGuid(palette.getSkuSet().getGuid());
        DataEditCenter.StyleData styleData = new DataEditCenter.StyleData(effectLevel, shine);
        styleData.setOmbreRange(ombreRange);
        styleData.setOmbreLineOffset(ombreLineOffset);
        styleData.setPaletteGuids(guids);
        styleData.setShineIntensities(FluentIterable.from(displayColors).transform(c -> Preconditions2.checkNotNull(c).getShimmer()).toList());
        styleData.setColorIntensities(FluentIterable.from(displayColors).transform(c -> Preconditions2.checkNotNull(c).getIntensity()).toList());
        return styleData;
    }

    /**
     * Builds palette style data. The two-color case applies only when isTwoColorMode holds and the
     * palette guid is non-empty; it takes the chip strip's colors and per-chip settings. Otherwise
     * the palette's stored colors get single-element lists, so intensity 70 and shine 40 give [70]
     * and [40].
     */
    private DataEditCenter.StyleData buildPaletteStyleData(boolean restoreSeekBar) {
        int intensity = intensitySeekBar.getProgress();
        int shine = shineSeekBar.getProgress();
        YMKPrimitiveData.ColorCountInfo info = skuSession.getSelectedPalette().getData();

        boolean useTwoColors = (isTwoColorMode() && !isEmpty(info.getGuid()));

        List<YMKPrimitiveData.PrimitiveColor> displayColors = useTwoColors
                ? perfectStyleUnit.getSelection().getColors()
                : PanelDataCenter.getColors(info);

        // An empty palette guid maps to NO_SKU; otherwise the sku metadata is looked up from the
        // pattern name of that guid.
        SkuMetadata skuMetadata = isEmpty(info.getGuid())
                ? SkuManager3.NO_SKU
                : SkuManager3.g().a(SkuTemplateUtils.getPatternNameById(info.getGuid()),
                        SkuUnit2.toSkuItemGuid(SkuTemplateUtils.getPatternNameById(info.getGuid())));

        DataEditCenter.EffectLevel effectLevel = new DataEditCenter.EffectLevel(skuMetadata,
                skuSession.getSelectedPattern().getData().getGuid(), info.getGuid(), null, displayColors, intensity);
        DataEditCenter.StyleData styleData = new DataEditCenter.StyleData(effectLevel, shine);

        if (useTwoColors) {
            applyTwoColorSettings(styleData, restoreSeekBar);
        } else {
            styleData.setShineIntensities(Collections.singletonList(shine));
            styleData.setColorIntensities(Collections.singletonList(intensity));
        }
        return styleData;
    }

    @Override
    protected Completable onTemplateChosen(final MakeupTemplate makeupTemplate) {
        // The recyclers and the category toggle are made before the sku session is applied: its
        // series change (heard while the template is applied) lists the palettes and labels the
        // toggle. Then the picker id and the category choice.
        initPaletteRecycler();
        initPatternRecycler();
        initCategoryToggle();
        // Once the template is applied, the picker gets the sku set guid or the sku id. A builtin
        // sku picks the category of the session palette, or TWO_COLORS when there is none. A
        // non-builtin sku with a template sku id goes to the sku-set path; every other case
        // reloads the palettes.
        return applySkuTemplate(skuSession).flatMapCompletable(reenable -> {
            colorPicker.setSkuId(isSkuSetMode() ? skuSession.getPaletteUnit().getCurrentSkuSet().getSkuSet().getGuid() : skuSession.getSku().getSkuId());

            if (skuSession.isBuiltin()) {
                if (!TextUtils.isEmpty(getSessionPaletteGuid())) {
                    selectCategoryFromSku();
                } else {
                    switchCategory(PaletteCategory.TWO_COLORS);
                }
            }

            if (skuSession.isBuiltin() && !TextUtils.isEmpty(makeupTemplate.getSkuId())) {
                // The snapshot is taken only for a builtin sku named by the template, so
                // canReuseInitialState has something to compare against.
                saveInitialState();
            }

            updateCategoryToggleVisibility(skuSession.isBuiltin());
            if (!skuSession.isBuiltin() && !TextUtils.isEmpty(makeupTemplate.getSkuId())) {
                reloadPatterns(reenable);
            } else {
                refreshPalette(reenable);
                showAfterState(skuSession);
            }
            return Completable.complete();
        });
    }

    @Override
    public void onSessionReady() {
        // Whether hair dye data already exists decides the engine flag and the thumbnail trim
        // mode; the base class runs last.
        if (getEditData().getHairDyeData() != null) {
            VenusHelper.getInstance().setHairDyeEngineOn(false);
            HairDyeFileCache.trimThumbHistory(true);
        } else {
            VenusHelper.getInstance().setHairDyeEngineOn(true);
            HairDyeFileCache.trimThumbHistory(false);
        }

        super.onSessionReady();
    }

    @Override
    public void onPanelVisibilityChanged(final SkuUnit2 unit, final int visibility) {
        super.onPanelVisibilityChanged(unit, visibility);
        if (visibility != View.VISIBLE) {
            updateFineTuneVisibility();
            updateProductInfoVisibility();
            return;
        }

        fineTuneButton.setVisibility(View.INVISIBLE);
        if (productItemInfoUnit != null)
            productItemInfoUnit.hide();
        pausePanel();
    }

    /**
     * The order matters: the apply state reads the edit data first, and the seek bars exist before
     * initSkuUnit registers them. initSkuSetUnit needs skuSession, and the chip strip comes last
     * because it needs getView().
     */
    private void initViews() {
        initApplyState();
        initFineTuneButton();
        initSeekBars();
        initSkuUnit();
        initFadeAnimation();
        setupTutorialButton();
        initSkuSetUnit();
        initPerfectStyleUnit();
    }

    /**
     * In sku-set mode, the product info shows and the panel pauses; otherwise the info hides and
     * the panel is made visible.
     */
    private void updateProductInfoVisibility() {
        if (isSkuSetMode()) {
            if (productItemInfoUnit != null)
                productItemInfoUnit.show();

            pausePanel();
        } else {
            if (productItemInfoUnit != null)
                productItemInfoUnit.hide();

            ensurePanelShown();
        }

    }

    /**
     * Does nothing before the view exists. The info unit is rebuilt only when it is missing or the
     * sku set has changed, and then it is shown.
     */
    protected void showSkuSetProductInfo(SkuSetUnit skuSetUnit) {
        if(getView() == null)
            return;

        if (productItemInfoUnit == null || productItemInfoUnit.isSkuSetChanged(skuSetUnit)) {
            productItemInfoUnit = new SkuSetProductItemInfoUnit(
                    getActivity(), getBeautyMode(), getView(), skuSetUnit, true);
        }
        productItemInfoUnit.show();
    }

    /**
     * Builds the sku set unit and gives it to the session. The busy session closes when the set
     * observable ends, and selecting a set reloads the pattern list.
     */
    private void initSkuSetUnit() {
        Log.d(TAG, "initSkuSetUnit");

        final Session session = openSession();
        SkuSetUnit skuSetUnit = new SkuSetUnit.Builder(getActivity(), BeautyMode.HAIR_DYE)
                .setListener((skuSetUnit1, skuMetadata, isNewData) -> onSkuSetSelected(skuSetUnit1, skuMetadata, isNewData))
                .build();
        skuSetUnit.getSkuSetObservable()
                .observeOn(AndroidSchedulers.mainThread()).doFinally(session::close)
                .subscribe(RxActions.observer());
        skuSession.setSkuSetUnit(skuSetUnit);
    }

    private void onSkuSetSelected(final SkuSetUnit skuSetUnit, final SkuMetadata skuMetadata, final boolean isNewData) {
        reloadPatterns(shouldApplySkuSet(skuSetUnit));
    }

    private boolean shouldApplySkuSet(final SkuSetUnit skuSetUnit) {
        // && binds tighter than ||, so this is true when a palette is selected, or when the
        // current set is in the pattern adapter and is not NONE. For example, with no palette and
        // the set at position 2, it is true.
        return skuSession.getSelectedPalette() != SkuUnit2.Palette.NONE || patternAdapter.findPosition(skuSetUnit.getCurrentSkuSet()) != -1
                && skuSetUnit.getCurrentSkuSet() != SkuSetUnit.SkuSetWrapper.NONE;
    }

    private void initApplyState() {
        // Records whether the panel started without a palette guid, and resets the Stylist pattern
        // to NONE.
        isInitiallyEmpty = TextUtils.isEmpty(getPresetGuid());
        Stylist.getInstance().setPattern(SkuUnit2.Pattern2.NONE);
    }

    private void initFineTuneButton() {
        fineTuneButton = findView(R.id.toggle_base_panel_view);
        fineTuneButton.setOnClickListener(fineTuneClickListener);
    }

    private void initSeekBars() {
        // Both seek bars react only to user moves. isForce, which adds the save step to the task,
        // is true only when followed is false.
        intensitySeekBar = new SeekBarUnit.FloatSeekBar(getView()) {
            @Override
            protected void onProgressApplied(final int progress, final boolean fromUser, final boolean followed) {
                if (fromUser) {
                    logColorApply();
                    applyColor(false, !followed);
                }
            }
        };
        intensitySeekBar.setProgress(getDefaultIntensity());
        intensitySeekBar.setTitle(R.string.label_intensity);
        // Both seek bars share the same kind of action handler, with the accessory busy message
        // and a delay of 1500 ms.
        intensitySeekBar.setActionHandler(WorkUnits.forEditView(this).setMessage(BusyIndicatorDialog.Text.ACCESSORY.stringResId).setDelayMillis(1500L).build());

        shineSeekBar = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override
            protected void onProgressApplied(final int progress, final boolean fromUser, final boolean followed) {
                if (fromUser) {
                    logColorApply();
                    applyColor(false, !followed);
                }
            }
        };

        shineSeekBar.setProgress(getDefaultShine());
        shineSeekBar.setTitle(R.string.hair_dye_shine);
        shineSeekBar.setActionHandler(WorkUnits.forEditView(this).setMessage(BusyIndicatorDialog.Text.ACCESSORY.stringResId).setDelayMillis(1500L).build());
    }

    private void initSkuUnit() {
        // On a series change, the after state is shown, a builtin sku's seek bars reset to 50, the
        // palettes reload, the picker gets the new sku id, and the panel refreshes. The seek bars
        // are registered as slots 0 and 1 and are used only while isNotTwoColorMode holds.
        skuSession = new SkuUnit2.Builder(this).setSeriesChangeListener(new SkuUnit2.SeriesChangeListener() {
            @Override
            public void onSeriesChange(final SkuUnit2 unit, final SkuMetadata metadata, final boolean isKeptSelection) {
                HairDyePanel.this.showAfterState(unit);
                resetSeekBars(unit);
                refreshForSeriesChange();
                colorPicker.setSkuId(isSkuSetMode() ? skuSession.getPaletteUnit().getCurrentSkuSet().getSkuSet().getGuid() : metadata.getSkuId());
                unit.refreshPanel();
            }

            private void resetSeekBars(final SkuUnit2 unit) {
                if (unit.isBuiltin()) {
                    intensitySeekBar.setProgress(50);
                    shineSeekBar.setProgress(50);
                }
            }

        }).setSeekBarCondition(this::isNotTwoColorMode)
                .setSeekBar(0, intensitySeekBar)
                .setSeekBar(1, shineSeekBar).prepare().build();
    }

    private boolean isNotTwoColorMode() {
        return !isTwoColorMode();
    }

    private void refreshForSeriesChange() {

        // A builtin sku always switches to TWO_COLORS on a series change.
        if (skuSession.isBuiltin()) {
            switchCategory(PaletteCategory.TWO_COLORS);
        }

        // && binds tighter than ||: the palettes are applied when a sku set is current, or when
        // the session palette guid differs from the selected palette guid.
        boolean needSkuSetUpdate = skuSession.getPaletteUnit() != null && skuSession.getPaletteUnit().getCurrentSkuSet() != SkuSetUnit.SkuSetWrapper.NONE
                || !TextUtils.equals(getSessionPaletteGuid(), skuSession.getSelectedPalette().getGuid());
        refreshPalette(needSkuSetUpdate);
    }

    private String getSessionPaletteGuid() {
        // Returns "" when the session has no hair dye data, so callers test with
        // TextUtils.isEmpty.
        DataEditCenter.StyleData styleData = getEditData().getHairDyeData();
        return styleData != null ? styleData.getPaletteGuid() : "";
    }

    private void initPaletteRecycler() {
        paletteRecycler = (RecyclerView) findView(R.id.paletteRecycler);
        // Item animations are off, and the click listener is attached before the adapter is set. A
        // SkuUnit over the session's panel is then bound to the adapter.
        paletteRecycler.setItemAnimator(null);
        paletteAdapter = new HairDyePaletteAdapter(getActivity());
        initPaletteListener();
        paletteRecycler.setAdapter(paletteAdapter);

        SkuUnit skuUnitV1 = new SkuUnit(skuSession.getPanel());
        skuUnitV1.bindWidget(paletteAdapter);
    }

    private void initCategoryToggle() {

        paletteContainer = findView(R.id.hair_dye_panel_view);
        labelView = (TextView) findView(R.id.hair_dye_panel_view_2);
        // The toggle click is wrapped in the activity gate and the click guard, so it is dropped
        // while the activity gate fails or the guard blocks it.
        paletteContainer.setOnClickListener(ActivityUtils.wrap(
                ActivityUtils.forActivity(getActivity()),
                getClickGuard().<View.OnClickListener>wrap(view_ -> onCategoryToggleClicked(view_))));
    }

    private void onCategoryToggleClicked(View view) {
        // A click takes the other category, relabels the toggle, and reloads the palettes with
        // apply and manual both true.
        setCategory(categoryCycle.next());
        setCategoryLabel(currentCategory.stringId);
        loadPaletteItems(true, true);
    }

    private void selectCategoryFromSku() {
        switchCategory(getCategoryOf(skuSession.getSelectedPalette()));
    }

    private void switchCategory(PaletteCategory category) {
        setCategory(category);
        cycleToCurrentCategory();
        setCategoryLabel(currentCategory.stringId);
    }

    private static PaletteCategory getCategoryOf(final SkuUnit2.Palette palette) {
        // At most one color means ONE_COLOR, so an empty palette with 0 colors also counts as
        // ONE_COLOR; two or more means TWO_COLORS.
        return palette.getData().getColorCount() <= 1
                ? PaletteCategory.ONE_COLOR : PaletteCategory.TWO_COLORS;
    }

    // Advances the endless iterator until its last returned value is the current category.
    private void cycleToCurrentCategory() {
        while (currentCategory != categoryCycle.next()) ;
    }

    private void setCategory(PaletteCategory category) {
        currentCategory = category;
    }

    private void setCategoryLabel(int stringId) {
        labelView.setText(stringId);
    }

    private void setCategoryToggleVisible(boolean visible) {
        paletteContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateCategoryToggleVisibility(boolean visible) {
        setCategoryToggleVisible(visible);
    }

    /**
     * The pattern list uses one factory for placeholder rows and one for drawable rows, each with
     * its own layout.
     */
    private void initPatternRecycler() {

        patternRecycler = (RecyclerView)findView(R.id.hair_dye_panel_view_4);
        patternAdapter = new HairDyeSkuSetAdapter(getActivity(),
                    new HairDyeSkuSetAdapter.HairDyeViewHolderFactory.PlaceholderViewHolderFactory(R.layout.layout_hair_dye_panel_3),
                    new HairDyeSkuSetAdapter.HairDyeViewHolderFactory.DrawableViewHolderFactory(R.layout.layout_hair_dye_panel_4));

        patternRecycler.setAdapter(patternAdapter);
        initPatternListener();
    }

    private void initPatternListener() {
        patternAdapter.setClickListenerForAll(viewHolder -> onPatternClicked(viewHolder));
    }

    /**
     * A tap selects the row and its sku set, shows the product info, and rerenders with
     * restoreSeekBars true, so the style data is rebuilt from the new set.
     */
    private boolean onPatternClicked(SelectableAdapter.ViewHolder viewHolder) {
        patternAdapter.setSelectedPosition(viewHolder.getAdapterPosition());
        selectSkuSet(patternAdapter.getSelectedItem().getWrapper());
        productItemInfoUnit.show();
        reapplyStyle(true, true, true);
        return true;
    }

    /**
     * Clears the item selection first. NONE only refreshes the UI; any other set becomes current,
     * with a panel state built from its first pattern guid, or "" without one. The sync flag and
     * picker sku id are updated in both cases.
     */
    private void selectSkuSet(SkuSetUnit.SkuSetWrapper skuSetData) {
        skuSession.clearItemSelection();

        if (skuSetData == SkuSetUnit.SkuSetWrapper.NONE) {
            skuSession.refreshUI();
        } else {
            skuSession.getPaletteUnit().setCurrentSkuSet(skuSetData);
            String presetGuid = "";
            SkuSetSupportedPattern pattern = skuSetData.getFirstPattern();
            if (skuSetData.getFirstPattern() != null) {
                presetGuid = pattern.getPatternGuid();
            }
            skuSession.getPaletteUnit().setPanelState(new SkuUnit2.Pattern2(SkuSetUnit.getSkuMetadata(skuSetData), presetGuid, getBeautyMode()));
        }

        updateFineTuneVisibility();
        needsPatternSync = true;
        colorPicker.setSkuId(skuSession.getPaletteUnit().getCurrentSkuSet().getSkuSet().getGuid());
    }

    /**
     * Hides every list and the toggle while it reloads. It then loads the set items for the sku
     * guid, fills the adapter, selects the initial pattern, loads that set's patterns on the io
     * scheduler, and returns to the main thread. The session closes on completion or error.
     */
    private void reloadPatterns(final boolean reenable) {

        skuSession.hideSkuList();

        perfectStyleUnit.hide();
        patternRecycler.setVisibility(View.GONE);
        paletteRecycler.setVisibility(View.GONE);

        setCategoryToggleVisible(false);
        Session session = openSession();

        Single.fromCallable((Callable<List>) () -> skuSession.getPaletteUnit().getSkuSetItems(skuSession.getSku().getSkuGuid()))
                .flatMapCompletable(patternAdapter::prepareData)
                .andThen(Completable.fromCallable((Callable<Boolean>) () -> { selectInitialPattern(); return true; }))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .andThen(Completable.defer((Callable<CompletableSource>) () -> skuSession.getPaletteUnit().getCurrentSkuSet().getPatternsCompletable()))
                .observeOn(AndroidSchedulers.mainThread()).doFinally(session::close)
                .subscribe(RxActions.observer(() -> {
                    // The list fades in from alpha 0; then the panel state and product info are
                    // refreshed for the selected set.
                    patternRecycler.setAlpha(0);
                    patternRecycler.setVisibility(View.VISIBLE);
                    patternRecycler.animate().alpha(1f);

                    updateSkuSetDescriptor();
                    showSkuSetProductInfo(skuSession.getPaletteUnit());

                    // reenable rerenders from the set; otherwise only the picker is brought in
                    // line with the existing session data.
                    if (reenable) {
                        reapplyStyle(true, true, true);
                    } else {
                        updateColorPicker(getEditData().getHairDyeData());
                    }

                    selectPatternIfPresent(true);
                }));

    }

    /**
     * Returns 1 whenever a palette is selected. Otherwise it returns the adapter position of the
     * current set, or 0 when the set is not listed; a set at position 3 gives 3.
     */
    private int getPatternIndex() {
        boolean shouldUseSkuSet = skuSession.getSelectedPalette()  != SkuUnit2.Palette.NONE;

        if (shouldUseSkuSet) {
            return 1;
        }

        SkuSetUnit.SkuSetWrapper palette = skuSession.getPaletteUnit().getCurrentSkuSet();
        int paletteIndex = patternAdapter.findPosition(palette);

        if (paletteIndex != -1) {
            return paletteIndex;
        }
        return 0;
    }

    private void selectInitialPattern() {
        int index = getPatternIndex();
        // An empty adapter selects NONE, so no item lookup happens.
        selectSkuSet(patternAdapter.getItemCount() > 0 ? patternAdapter.getItem(index).getWrapper() : SkuSetUnit.SkuSetWrapper.NONE);
    }

    /**
     * Rebuilds the session panel state from the current set's first pattern guid, or "" when the
     * set has no pattern.
     */
    private void updateSkuSetDescriptor() {
        SkuSetUnit.SkuSetWrapper palette = skuSession.getPaletteUnit().getCurrentSkuSet();
        String presetGuid = "";
        SkuSetSupportedPattern pattern = palette.getFirstPattern();
        if (palette.getFirstPattern() != null) {
            presetGuid = pattern.getPatternGuid();
        }

        skuSession.getPaletteUnit().setPanelState(new SkuUnit2.Pattern2(SkuSetUnit.getSkuMetadata(palette), presetGuid, getBeautyMode()));
    }

    /**
     * Selects the current set's row, or row 0 when the set is not listed, and scrolls to it when
     * adjust is true. An empty adapter leaves the selection unchanged.
     */
    private void selectPatternIfPresent(boolean adjust) {

        SkuSetUnit.SkuSetWrapper paletteWrapper = skuSession.getPaletteUnit().getCurrentSkuSet();
        int paletteIndex = patternAdapter.findPosition(paletteWrapper);
        if (paletteIndex == -1) {
            if (patternAdapter.getItemCount() == 0) {
                return;
            }

            paletteIndex = 0;
        }
        if (patternRecycler != null) {
            patternAdapter.setSelectedPosition(paletteIndex);
            if (adjust) {
                scrollPatternTo(paletteIndex);
            }
        }
    }

    private void scrollPatternTo(final int index) {
        LinearLayoutManager mgr = (LinearLayoutManager)patternRecycler.getLayoutManager();
        final int firstVisibleItem = mgr.findFirstVisibleItemPosition();
        final int lastVisibleItem = mgr.findLastVisibleItemPosition();

        // Scroll to the selected item when it is not visible.
        if (index < firstVisibleItem || index > lastVisibleItem) {
            // The scroll is posted so it runs after the current layout work rather than within it.
            patternRecycler.post(new Runnable() {
                @Override
                public void run() {
                    patternRecycler.scrollToPosition(index);
                }
            });
        }
    }

    private void initFadeAnimation() {
        fadeAnimation = AnimationUtils.loadAnimation(Globals.getInstance().getApplicationContext(), R.anim.tooltip_fade_out);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the fade ends, the tooltip is hidden.
                setTooltipVisibility(View.INVISIBLE);
            }
        });
    }

    private void refreshPalette(final boolean apply) {
        // Same as a load with manual false.
        loadPaletteItems(apply, false);
    }

    /**
     * Hides all three lists, then loads palettes with one or two colors in a ListLoadTask, based
     * on the category. One-color palettes go to the recycler; two-color palettes go to the chip
     * strip, and the seek bars are hidden. The session closes in onFinished.
     */
    private void loadPaletteItems(final boolean apply, final boolean manual) {
        perfectStyleUnit.hide();
        paletteRecycler.setVisibility(View.GONE);
        patternRecycler.setVisibility(View.GONE);
        final Session session = openSession();

        new ListLoadTask<SkuUnit2.Palette>(new Callable<List<SkuUnit2.Palette>>() {

            @Override
            public List<SkuUnit2.Palette> call() throws Exception {
                return skuSession.getPalettes(!isTwoColorMode() ? 1 : 2);
            }

        }) {
            @Override
            protected void onLoaded() {
                super.onLoaded();
                updateCategoryToggleVisibility(skuSession.isBuiltin());
                if (isTwoColorMode()) {
                    hideSeekBars();
                    // onPerfectStyleReady runs only once the strip's colors are ready, through the
                    // Action passed to populatePalettes.
                    perfectStyleUnit.populatePalettes(getList(), () -> onPerfectStyleReady());
                } else {
                    paletteAdapter.setPalettes(getList());
                    paletteRecycler.setAlpha(0);
                    paletteRecycler.setVisibility(View.VISIBLE);
                    paletteRecycler.animate().alpha(1);
                    onPalettesShown(false);
                }
            }

            @Override
            protected void onFinished() {
                session.close();
            }

            private void onPalettesShown(boolean twoColors) {
                // Restores the selection, renders when apply is set, and scrolls to the selected
                // palette in one-color mode. isInitiallyEmpty then becomes true, so later palette
                // taps pull seek bar values from the palette.
                HairDyePanel.this.applyPaletteSelection(twoColors, manual, apply);
                if (apply) {
                    HairDyePanel.this.applyColor(true, true);
                }

                if (!twoColors) {
                    HairDyePanel.this.selectPaletteIfPresent(true);
                }
                HairDyePanel.this.isInitiallyEmpty = true;
                updateFineTuneVisibility();
            }

            private void onPerfectStyleReady() throws Exception {
                // The strip is shown animated only when a palette is selected, which also controls
                // the one-time margin hint inside show.
                perfectStyleUnit.show(!skuSession.isNoPaletteSelected());
                onPalettesShown(true);
            }

            private void hideSeekBars() {
                intensitySeekBar.setVisibility(View.INVISIBLE);
                shineSeekBar.setVisibility(View.INVISIBLE);
            }

        };
    }

    private boolean isTwoColorMode() {
        // Two-color mode needs a builtin sku and the TWO_COLORS category; non-builtin skus always
        // use the one-color path.
        return skuSession != null && skuSession.isBuiltin() && currentCategory == PaletteCategory.TWO_COLORS;
    }

    private boolean isCategoryMatchingSku() {
        // True only for a builtin sku whose selected palette's color count matches the current
        // category.
        return skuSession != null && skuSession.isBuiltin() && currentCategory == getCategoryOf(skuSession.getSelectedPalette());
    }

    /**
     * Returns 1 when a sku set is current. Otherwise it uses the selected palette's position,
     * unless a builtin sku was toggled by hand or the found palette belongs to the other category;
     * then it falls back to 1 when manual, else 0. For example: builtin, not manual, palette at 4
     * in the other category gives -1 and then 0.
     */
    private int getPaletteSelectionIndex(final boolean isManual) {

        boolean shouldUseSkuSet = skuSession.getPaletteUnit() != null
                && skuSession.getPaletteUnit().getCurrentSkuSet() != SkuSetUnit.SkuSetWrapper.NONE;

        if (!shouldUseSkuSet) {
            SkuUnit2.Palette palette = skuSession.getSelectedPalette();
            int paletteIndex = paletteAdapter.getPositionOf(palette);

            if (skuSession.isBuiltin() && (isManual || paletteIndex != -1
                    && currentCategory != getCategoryOf(palette))) {
                paletteIndex = -1;
            }

            if (paletteIndex != -1) {
                return paletteIndex;
            }

            return isManual ? 1 : 0;
        }

        return 1;
    }

    private void applyPaletteSelection(final boolean twoColors, final boolean manual, boolean apply) {
        SkuUnit2.Palette palette;

        // Two-color: the strip is reset when the session has no palette guid, otherwise the
        // selected palette is chosen. Session colors are restored when there are at least two, and
        // the palette is taken from the strip's selection.
        if (twoColors) {

            if (TextUtils.isEmpty(getSessionPaletteGuid())) {
                perfectStyleUnit.reset();
            } else {
                perfectStyleUnit.selectPalette(skuSession.getSelectedPalette(), apply);
            }
            List<YMKPrimitiveData.PrimitiveColor> colors = getSessionColors();
            if (!CollectionUtils.isEmpty(colors) && colors.size() > 1) {
                perfectStyleUnit.setSelectedColors(colors);
            }
            palette = perfectStyleUnit.getSelection().getPalette();
        } else {

            final int index = getPaletteSelectionIndex(manual);

            // One-color: the palette at the chosen index, or NONE when the adapter is empty.
            if (paletteAdapter.getItemCount() > 0) {
                palette = paletteAdapter.getItem(index).getPalette();
            } else {
                palette = SkuUnit2.Palette.NONE;
            }
        }

        selectPalette(palette);

        if (!HairDyePaletteAdapter.hasNoColors(palette)) {
            // Only the one-color path loads seek bar values from the palette, and only while
            // isInitiallyEmpty is set.
            if (isInitiallyEmpty && !twoColors) {
                applySkuWithSeekBars(skuSession, intensitySeekBar, shineSeekBar)
                        .subscribe(io.reactivex.internal.functions.Functions.EMPTY_ACTION, RxErrorHandler.DEFAULT);
            }
        }

        // The Stylist ends up with the palette that was resolved here, whichever branch was taken.
        Stylist.getInstance().setPalette(palette);
    }

    /**
     * Returns a new list that is empty unless the session style data has both a palette guid and
     * colors.
     */
    private List<YMKPrimitiveData.PrimitiveColor> getSessionColors() {

        List<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList<>();
        DataEditCenter.StyleData tempStyleData = getEditData().getHairDyeData();
        if (tempStyleData != null && !TextUtils.isEmpty(tempStyleData.getPaletteGuid()) && !CollectionUtils.isEmpty(tempStyleData.getColorList())) {
            colors.addAll(tempStyleData.getColorList());
        }

        return colors;
    }

    /**
     * True when the session has hair dye data with a palette guid and the style data's o() returns
     * true.
     */
    private boolean hasSessionPalette() {
        DataEditCenter.StyleData tempStyleData = getEditData().getHairDyeData();
        return (tempStyleData != null
                && !TextUtils.isEmpty(tempStyleData.getPaletteGuid())
                && tempStyleData.o());
    }

    private void initPaletteListener() {
        // A tap selects the row, makes its palette the session palette, logs the apply, and
        // applies it.
        paletteAdapter.setClickListenerForAll(new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(final SelectableAdapter.ViewHolder viewHolder) {
                paletteAdapter.setSelectedPosition(viewHolder.getAdapterPosition());
                SwatchListAdapter.PaletteItem item = paletteAdapter.getSelectedItem();
                selectPalette(item.getPalette());
                logColorApply();
                applyPalette(item.getPalette());
                return true;
            }
        });
    }

    /**
     * Selects the session palette's row, or row 0 when it is not listed, and scrolls to it when
     * asked. An empty adapter leaves the selection unchanged.
     */
    private void selectPaletteIfPresent(boolean scrollHorizontal) {

        SkuUnit2.Palette palette = skuSession.getSelectedPalette();
        int paletteIndex = paletteAdapter.getPositionOf(palette);
        if (paletteIndex == -1) {
            if (paletteAdapter.getItemCount() == 0) {
                return;
            }

            paletteIndex = 0;
        }

        if (paletteRecycler != null) {
            paletteAdapter.setSelectedPosition(paletteIndex);
            if (scrollHorizontal) {
                scrollPaletteTo(paletteIndex);
            }
        }
    }

    private void scrollPaletteTo(final int paletteIndex) {

        LinearLayoutManager mgr = (LinearLayoutManager) paletteRecycler.getLayoutManager();
        final int firstVisibleItem = mgr.findFirstVisibleItemPosition();
        final int lastVisibleItem = mgr.findLastVisibleItemPosition();

        // Scroll to the selected item when it is not visible.
        if (paletteIndex < firstVisibleItem || paletteIndex > lastVisibleItem) {
            paletteRecycler.post(new Runnable() {
                @Override
                public void run() {
                    paletteRecycler.scrollToPosition(paletteIndex);
                }
            });
        }
    }

    /**
     * A palette without colors clears the item selection; any other palette becomes selected and
     * marks the session changed. The Stylist is then set from the session's selection, so in the
     * cleared case it gets whatever the session now reports.
     */
    private void selectPalette(SkuUnit2.Palette palette) {
        if (HairDyePaletteAdapter.hasNoColors(palette)) {
            skuSession.clearItemSelection();
        } else {
            skuSession.setSelectedPalette(palette);
            Stylist.getInstance().setPalette(palette);
            skuSession.setChanged(true);
        }

        skuSession.refreshUI();
        updateFineTuneVisibility();
        Stylist.getInstance().setPalette(skuSession.getSelectedPalette());
    }

    /**
     * A palette without colors renders at once. Otherwise, while isInitiallyEmpty is set, seek bar
     * values load from the palette first and the render follows; with colors and the flag unset,
     * this call renders nothing.
     */
    private void applyPalette(final SkuUnit2.Palette palette) {
        if (HairDyePaletteAdapter.hasNoColors(palette)) {
            applyColor(true, true);
        } else if (isInitiallyEmpty) {
            applySkuWithSeekBars(skuSession, intensitySeekBar, shineSeekBar).subscribe(new Action() {
                @Override
                public void run() throws Exception {
                    applyColor(true, true);
                }
            }, RxErrorHandler.DEFAULT);

        }
    }

    private void applyColor(boolean isReapply, final boolean isForce) {
        // restoreSeekBars is true only in two-color mode with a selected palette guid for which
        // getEditView().c returns true.
        final boolean restoreSeekBars = isTwoColorMode() && !isEmpty(skuSession.getSelectedPalette().getGuid()) && getEditView().c(skuSession.getSelectedPalette().getGuid());
        applyColor(isReapply, isForce, restoreSeekBars);
    }

    /**
     * Shows the after state and prepares the Stylist. It then takes the reshape path when a warp
     * is pending, and otherwise rebuilds the session style data, feeds colors, shine and intensity
     * to the Stylist, and renders.
     */
    private void applyColor(boolean isReapply, final boolean isForce, final boolean restoreSeekBars) {
        showAfterState(skuSession);
        SkuUnit2.Palette palette = skuSession.getSelectedPalette();
        YMKPrimitiveData.ColorCountInfo info = palette.getData();
        Stylist stylist = Stylist.getInstance();
        stylist.prepareApply();

        if (!TextUtils.isEmpty(info.getGuid()) && Stylist.getInstance().hasWarp()) {
            applyWithFaceReshaper();
            return;
        }


        StatusManager.getInstance().setPaletteGuid(info.getGuid());
        final List<YMKPrimitiveData.PrimitiveColor> colors = PanelDataCenter.getColors(palette.getData());

        recordStatus(info.getGuid());
        updateSessionState(restoreSeekBars);

        final int intensity = intensitySeekBar.getProgress();
        final int shine = shineSeekBar.getProgress();
        List<Integer> intensities = new ArrayList<>();
        intensities.add(intensity);

        stylist.setColors(colors);
        stylist.a((float) shine);
        stylist.setIntensities(intensities);

        // Custom picker colors override the palette colors, and the first picker color's intensity
        // becomes the only intensity; otherwise the picker follows the new session data.
        if (colorPicker.hasCustomColors()) {
            stylist.setColors(colorPicker.getColors());
            intensities.clear();
            intensities.add(colorPicker.getColors().get(0).getIntensity());
            stylist.setIntensities(intensities);
        } else {
            updateColorPicker(getEditData().getHairDyeData());
        }
        applyStyle(isReapply, isForce);
    }

    /**
     * A pending warp goes to the reshape path before anything else. When restoreSeekBars is true,
     * the session data is rebuilt with reuse allowed before the render.
     */
    private void reapplyStyle(final boolean isReapply, final boolean isForce, boolean restoreSeekBars) {

        if (Stylist.getInstance().hasWarp()) {
            applyWithFaceReshaper();
            return;
        }

        if (restoreSeekBars) {
            updateSessionState(false);
        }

        applyStyle(isReapply, isForce);
    }

    /**
     * Renders the current edit data with history and render steps, adding the save step only when
     * isForce is set; the loading indicator shows only for a reapply. Any Throwable while building
     * or submitting the request is logged as a warning and not rethrown.
     */
    private void applyStyle(final boolean isReapply, final boolean isForce) {
        try {
            BeautifierTaskInfo.Builder builder = BeautifierTaskInfo.builder().withHistory().withRender();
            if (isForce) {
                builder.withSave();
            }
            BeautifierTaskInfo taskInfo = builder.build();
            applyStyleWithCallback(new Stylist.StylistRequest.Builder(new DataEditCenter(getEditData()), taskInfo)
                    .setExecutor(Stylist.getInstance().taskExecutor).setShowLoading(isReapply).setBusyMessage(BusyIndicatorDialog.Text.ACCESSORY.stringResId)
                    .build(), new FutureCallback2<BeautifierTaskInfo>() {
                @Override
                public void onSuccess(final BeautifierTaskInfo result) {
                    HairDyePanel.this.handleTaskResult(result);
                    // After a successful render, the first-use fine-tune tooltip may appear.
                    maybeShowFineTuneTip();
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e(TAG, "applyStyle failure", t);
                }

                @Override
                public void onCancelled() {
                    HairDyePanel.this.w();
                }
            });
        } catch (Throwable t) {
            Log.w(TAG, "applySkuEffect", t);
        }
    }

    /**
     * Does nothing when the activity or fragment gate fails. It opens a ViewSession with a
     * detached view and keeps it in progressHandle, then runs either the reshape task or a hair
     * re-detection. Both paths end in onFinishApply for sku sets or onApplySuccess otherwise, and
     * errors log and close the session.
     */
    private void applyWithFaceReshaper() {

        final FragmentActivity activity = getActivity();
        Gates.PassGate gate = ActivityUtils.combine(ActivityUtils.forActivity(activity), ActivityUtils.forFragment(this));

        if (!gate.pass()) { return; }

        ViewSession session = (ViewSession) openSession();
        session.setView(new View(activity));
        progressHandle.setSession(session);

        if (hasFaceReshaperOnly()) {
            addDisposable(
                runFaceReshaperTask().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BeautifierTaskInfo>() {

                            @Override
                            public void accept(final BeautifierTaskInfo result) throws Exception {
                                if (isSkuSetMode()) { onFinishApply(); } else { onApplySuccess(); }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(final Throwable t) throws Exception {
                                Log.e(TAG, "applyWithOnlyFaceReshaperAndDetectHairDyeMask", t);
                                progressHandle.close();
                            }
                        })
            );
        } else {
            addDisposable(
                VenusHelper.getInstance().redetectHair(gate, FaceDetectConfig.a.D())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {

                        @Override
                        public void accept(Boolean flag) throws Exception {
                            if (isSkuSetMode()) { onFinishApply(); } else { onApplySuccess(); }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable t) throws Exception {
                            Log.e(TAG, "applyWithOnlyFaceReshaperAndDetectHairDyeMask", t);
                            progressHandle.close();
                        }
                    })
            );
        }
    }

    private boolean hasFaceReshaperOnly() {
        // Compares the edit data's q() value with -1000; any other value takes the reshape-task
        // branch.
        return getEditData().q() != -1000;
    }

    private void onApplySuccess() {
        // Selects and applies the session palette again, then closes the busy session.
        selectPalette(skuSession.getSelectedPalette());
        applyPalette(skuSession.getSelectedPalette());
        progressHandle.close();
    }

    private void onFinishApply() {
        // Rerenders the sku set with seek bar restore, then closes the busy session.
        reapplyStyle(true, true, true);
        progressHandle.close();
    }

    protected Single<BeautifierTaskInfo> runFaceReshaperTask() {
        // Clears the warp flag that applyColor and reapplyStyle check, then renders only the face
        // update from the q() value on a fresh DataEditCenter. The reshape follow-up runs
        // afterwards. It subscribes on io because Single.fromFuture blocks its thread until the
        // future completes.
        Stylist.getInstance().setHasWarp(false);
        BeautifierTaskInfo taskInfo = BeautifierTaskInfo.builder().withFaceUpdate().build();
        DataEditCenter dataEditCenter = new DataEditCenter();
        dataEditCenter.b(getEditData().q());
        return Single.fromFuture(applyStyle(new Stylist.StylistRequest.Builder(dataEditCenter, taskInfo)
                .setShowLoading(true).setBusyMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId).setExecutor(Stylist.getInstance().taskExecutor).build())
        ).flatMap(new Function<BeautifierTaskInfo, SingleSource<BeautifierTaskInfo>>() {
            @Override
            public SingleSource<BeautifierTaskInfo> apply(final BeautifierTaskInfo taskInfo) throws Exception {
                return VenusHelper.getInstance().runAfterReshape(taskInfo, HairDyePanel.this.H());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private static void recordStatus(String styleGuid) {
        StatusManager.getInstance().setPaletteGuid(styleGuid);
    }

    /**
     * Does nothing without a session. It writes either the snapshot or freshly built sku-set or
     * palette style data into the edit data, and syncs the picker when the color picker feature is
     * enabled.
     */
    private void updateSessionState(boolean restoreSeekBars) {
        if (skuSession == null) {
            return;
        }

        DataEditCenter dataCenter = getEditData();
        if (canReuseInitialState(restoreSeekBars)) {
            dataCenter.setHairDyeData(initialState);
        } else {
            dataCenter.setHairDyeData(isSkuSetMode() ? buildSkuSetStyleData() : buildPaletteStyleData(restoreSeekBars));
        }

        if (ColorPickerUnit.isFeatureEnabled()) {
            updateColorPicker(getEditData().getHairDyeData());
        }
    }

    /**
     * Adds two-tone settings to the style data. The strengths string, for example "60, 40", is
     * split and trimmed into [60, 40], which becomes the shine intensities only when it has
     * exactly two entries. Sub-palette intensities become the color intensities under the same
     * rule. An ombre value of -1 leaves the default untouched.
     */
    private void applyTwoColorSettings(DataEditCenter.StyleData styleData, boolean isMatching) {

        SkuUnit2.Palette palette = skuSession.getSelectedPalette();
        YMKPrimitiveData.ColorSourceInfo colorSourceInfo = PanelDataCenter.getSourceInfo(palette.getGuid());

        String presetGuid =  colorSourceInfo.getGuid();
        // blockingGet waits on the calling thread for the stored intensities.
        List<Integer> intensities = (List) PanelDataCenter.loadSubPaletteIntensities(presetGuid, palette.getGuid(), palette.getSubPaletteGuid()).blockingGet();
        PatternInfoDao.YmkLipstick.MakeupColorData supportData = PanelDataCenter.getColorData(presetGuid, palette.getGuid());
        List<Integer> intensitySupport = new ArrayList<>();
        String[] intensityData = supportData.getStrengths().split(",");
        for (String string : intensityData) {
            // Each entry must parse as an int, or NumberFormatException ends the apply.
            intensitySupport.add(Integer.parseInt(string.trim()));
        }
        if (!TextUtils.isEmpty(presetGuid)) {
            styleData.a(presetGuid);
        }

        float ombreRange = colorSourceInfo.getRange();
        float ombreLineOffset = colorSourceInfo.getOffset();
        if (-1 != ombreRange) {
            styleData.setOmbreRange(ombreRange);
        }
        if (-1 != ombreLineOffset) {
            styleData.setOmbreLineOffset(ombreLineOffset);
        }

        if (!CollectionUtils.isEmpty(intensitySupport) && intensitySupport.size() == 2) {
            styleData.setShineIntensities(intensitySupport);
        }
        if (!CollectionUtils.isEmpty(intensities) && intensities.size() == 2) {
            styleData.setColorIntensities(intensities);
        }

        // The matching flag is set last, after every intensity and ombre value.
        styleData.a(isMatching);
    }

    private static boolean isEmpty(CharSequence string) {
        return TextUtils.isEmpty(string);
    }

    private CharSequence getPresetGuid() {
        // The session palette guid, or "" when there is no hair dye data.
        DataEditCenter.EffectLevel effectLevel = getEditData().getHairDyeData();
        return effectLevel != null ? effectLevel.getPaletteGuid() : "";
    }

    /**
     * The button hides only when the selected palette has no guid and no sku set is current. For
     * example, an empty guid with a current sku set still shows it.
     */
    private void updateFineTuneVisibility() {
        String presetGuid = skuSession.getSelectedPalette().getData().getGuid();
        boolean isSkuSetPattern = skuSession.getPaletteUnit() != null && skuSession.getPaletteUnit().getCurrentSkuSet() != SkuSetUnit.SkuSetWrapper.NONE;
        boolean isVisible = !(TextUtils.isEmpty(presetGuid) && !isSkuSetPattern);
        fineTuneButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void setupTutorialButton() {

        // Returns without showing the button when the view is missing or the tutorial has no post
        // id. A click marks the tutorial as opening, logs a help event and opens the post's uri.
        View vw = findView(R.id.hair_dye_panel_view_5);
        if (vw == null) {
            return;
        }
        if (!TutorialHelper.hasPostId(getTutorialId())) {
            return;
        }

        vw.setVisibility(View.VISIBLE);
        vw.setOnClickListener(getClickGuard().wrap(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EditViewActivity.openingTutorial = true;
                new YMKSavingPageEvent(YMKSavingPageEvent.Operation.HELP).queue();
                final Uri uri = TutorialHelper.getPostUri(getTutorialId());
                Intents.openUri(getActivity(), uri, null, null);
            }
        }));
    }

    private void initPerfectStyleUnit() {
        // The strip starts hidden. Its three listeners route a color choice, a chip index change
        // and the switch button back to this panel.
        perfectStyleUnit = new ColorChipStrip(this, Preconditions2.checkNotNull(getView()));
        perfectStyleUnit.hide();

        perfectStyleUnit.setSelectionListener(pair -> onColorChanged(pair));
        perfectStyleUnit.setIndexListener(index -> onColorIndexChanged(index));
        perfectStyleUnit.setSwitchListener(pair -> onPerfectStyleChanged(pair));
    }

    /**
     * A color or palette choice in the strip becomes the session palette and is rendered with both
     * reapply and force set.
     */
    private void onColorChanged(final ColorChipStrip.Selection pairItem) {
        Log.d(TAG, "[initPerfectStyleUnit] setOnColorChangeListener, paletteID:" + pairItem.getPalette().getGuid());
        selectPalette(pairItem.getPalette());
        logColorApply();
        applyColor(true, true);
    }

    private void onColorIndexChanged(final int colorIndex) {
        Log.d(TAG, "[initPerfectStyleUnit] setOnColorIndexChangeListener");
        // The picker is moved only when its selected swatch differs, which avoids a redundant
        // selection.
        if (colorPicker.getSelectedIndex() == colorIndex)
            return;

        colorPicker.selectSwatch(colorIndex);
    }

    private void onPerfectStyleChanged(final ColorChipStrip.Selection pairItem) {
        logColorApply();
        // noChange is true when the session has no palette. It goes to the edit view and also
        // serves as restoreSeekBars for the render.
        final boolean noChange = !hasSessionPalette();

        getEditView().a(pairItem.getPalette().getGuid(), noChange);
        applyColor(true, true, noChange);
    }

    private int getDefaultIntensity() {
        return getIntensityFromSession(getEditData());
    }

    private static int getIntensityFromState(SessionState sessionState) {
        return getIntensityFromSession(sessionState.getDataEditCenter());
    }

    /**
     * Falls back to 50 without data or with a negative intensity; otherwise it rounds, so 72.6
     * becomes 73.
     */
    private static int getIntensityFromSession(DataEditCenter dataEditCenter) {

        if (dataEditCenter == null || dataEditCenter.getHairDyeData() == null) {
            return 50;
        }

        float intensity = dataEditCenter.getHairDyeData().getIntensity();
        if (intensity >= 0) {
            return Math.round(intensity);
        }

        return 50;
    }

    private int getDefaultShine() {
        return getShineFromSession(getEditData());
    }

    private static int getShineFromState(SessionState sessionState) {
        return getShineFromSession(sessionState.getDataEditCenter());
    }

    /**
     * Reads the first shine intensity, falling back to 50 when data or the list is missing, or
     * when the value is negative.
     */
    private static int getShineFromSession(final DataEditCenter dataEditCenter) {
        if (dataEditCenter == null || dataEditCenter.getHairDyeData() == null || CollectionUtils.isEmpty(dataEditCenter.getHairDyeData().getShineIntensities())) {
            return 50;
        }

        float shine = dataEditCenter.getHairDyeData().getShineIntensities().get(0).intValue();
        if (shine >= 0) {
            return Math.round(shine);
        }

        return 50;
    }

    private void hideFineTuneTip() {
        // The same four views are hidden here and shown again by showFineTuneTip.
        ViewUtils.findViews(getActivity(), fineTuneButton, R.id.hair_dye_panel_view_3, R.id.wig_panel_view, R.id.eye_shadow_palette_panel_view)
                .hide();
    }

    private void showFineTuneTip() {
        // Skipped when the activity gate does not pass, since the views are found through the
        // activity.
        if (!ActivityUtils.forActivity(getActivity()).pass()) {
            return;
        }

        ViewUtils.findViews(getActivity(), fineTuneButton, R.id.hair_dye_panel_view_3, R.id.wig_panel_view, R.id.eye_shadow_palette_panel_view)
                .a();
    }

    /**
     * Skipped when no palette guid is selected or the color picker downloader is active. The
     * preference is set before the tooltip shows, so it shows only once.
     */
    private void maybeShowFineTuneTip() {
        String presetGuid = skuSession.getSelectedPalette().getData().getGuid();
        if (TextUtils.isEmpty(presetGuid) || SkuDownloader.ColorPickerSkuDownloader.isActive()) {
            return;
        }

        if (!PreferenceHelper.getBoolean(PREF_NAME_HAS_SHOWN_TRY_FINETUNE_HELPVIEW, false)) {
            PreferenceHelper.putBoolean(PREF_NAME_HAS_SHOWN_TRY_FINETUNE_HELPVIEW, true);
            setTooltipVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the activity or fragment gate fails. Making the tooltip visible also
     * starts the fade, whose end hides it again; any other visibility cancels a running fade.
     */
    public final void setTooltipVisibility(int visibility) {

        Gates.PassGate gate = ActivityUtils.combine(ActivityUtils.forActivity(getActivity()), ActivityUtils.forFragment(this));
        if (!gate.pass()) { return; }

        View view = findView(R.id.hair_dye_panel_view_6);
        if (visibility == View.VISIBLE) {
            view.startAnimation(fadeAnimation);
        } else {
            view.clearAnimation();
        }
        view.setVisibility(visibility);
    }

    @Override
    protected String getTutorialId() {
        return TutorialHelper.HAIR_DYE.getButtonId();
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelState() {
        return skuPanelListener;
    }

    /**
     * Reacts only when e() is true or the direction is APPLY_AFTER_FACE_CHANGED. The sku id and
     * sku set guid are captured before restoreState, so handleStateChange can compare them with
     * the restored session; restore errors are ignored.
     */
    @Override
    public void onImageStateChanged(final ImageStateChangedEvent event) {
        super.onImageStateChanged(event);
        final SessionState state = event.b();
        boolean hasFaceReshaperChanges = event.d() == ImageStateChangedEvent.ActionDirection.APPLY_AFTER_FACE_CHANGED;
        if (!event.e() && !hasFaceReshaperChanges) {
            return;
        }

        final String productId = skuSession.getSku().getSkuId();

        String skuSetGuid = skuSession.getSku().getSkuId().equals("SKU_SET_SKU_ID") ?
                skuSession.getSku().getSkuGuid() : "";
        addDisposable(skuSession.restoreState(state)
                .subscribe(() -> handleStateChange(productId, state, skuSetGuid), io.reactivex.internal.functions.Functions.emptyConsumer()));
    }

    /**
     * Without hair dye data in the state, the current pattern or palette is just reselected. For
     * sku sets, the same set is reselected and a different one reloads without rendering. For
     * palettes, one-color seek bars come from the state, and a matching sku and category reselects
     * in place; otherwise the category follows the sku and the palettes reload without applying.
     */
    private void handleStateChange(String productId, SessionState state, String skuSetGuid) throws Exception {

        boolean isStateMatching = skuSession.getSku().getSkuId().equals(productId);
        // The mode is read before any category change below, so the branches use the mode that was
        // in effect before the restore.
        boolean isTwoColor = isTwoColorMode();
        boolean isSkuSetActive = skuSession.getSku().getSkuId().equals("SKU_SET_SKU_ID");

        if (!hasSessionState(state)) {
            if (isSkuSetActive) {
                selectPatternIfPresent(true);
                showSkuSetProductInfo(skuSession.getPaletteUnit());
            } else {
                resetPerfectStyle(isTwoColor);
                refreshColorState();
            }
            return;
        }

        boolean isSameSkuSet = isSkuGuidEqual(skuSetGuid);
        if (isSkuSetActive) {
            if (isSameSkuSet) {
                selectPatternIfPresent(true);
                showSkuSetProductInfo(skuSession.getPaletteUnit());
            } else {
                reloadPatterns(false);
            }
            return;
        }

        if (!isTwoColor) {
            intensitySeekBar.setProgress(getIntensityFromState(state));
            shineSeekBar.setProgress(getShineFromState(state));
        }
        boolean categoryMatches = isCategoryMatchingSku();

        if (isStateMatching && (!skuSession.isBuiltin() || categoryMatches)) {
            if (isTwoColor) {
                perfectStyleUnit.selectPalette(skuSession.getSelectedPalette(), false);
                List<YMKPrimitiveData.PrimitiveColor> colors = getSessionColorsFromState(state);
                if (!CollectionUtils.isEmpty(colors) && colors.size() > 1) {
                    perfectStyleUnit.setSelectedColors(colors);
                }
            } else {
                selectPaletteIfPresent(true);
            }
        } else {
            if (skuSession.isBuiltin()) {
                selectCategoryFromSku();
            }

            refreshPalette(false);
        }

        refreshColorState();
    }

    /**
     * Refreshes the after-state display for the current session.
     */
    private void refreshColorState() {
        showAfterState(skuSession);
    }

    /**
     * True when the state carries a DataEditCenter that holds hair dye data.
     */
    private static boolean hasSessionState(SessionState state) {
        return state.getDataEditCenter() != null && state.getDataEditCenter().getHairDyeData() != null;
    }

    private boolean isSkuGuidEqual(String skuSetGuid) {
        // False without a session or sku; otherwise it compares the sku guid with the captured set
        // guid.
        return skuSession != null && skuSession.getSku() != null && skuSession.getSku().getSkuGuid().equals(skuSetGuid);
    }

    /**
     * Like getSessionColors, but it reads from the given state, which must carry a DataEditCenter.
     */
    private static List<YMKPrimitiveData.PrimitiveColor> getSessionColorsFromState(SessionState state) {
        List<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList<>();
        DataEditCenter.StyleData tempStyleData = state.getDataEditCenter().getHairDyeData();

        if (tempStyleData != null && !TextUtils.isEmpty(tempStyleData.getPaletteGuid()) && !CollectionUtils.isEmpty(tempStyleData.getColorList())) {
            colors.addAll(tempStyleData.getColorList());
        }
        return colors;
    }

    /**
     * Two-color mode resets the strip to its none item; one-color mode reselects the session
     * palette.
     */
    private void resetPerfectStyle(boolean twoColor) {
        if(twoColor) {
            perfectStyleUnit.reset();
        } else{
            selectPaletteIfPresent(true);
        }
    }

    @Override
    protected void refreshEditor() {
        // While the fine-tune dialog is open, the base refresh is replaced by
        // getEditView().b(View.INVISIBLE).
        if (hairDyeDialog != null) {
            getEditView().b(View.INVISIBLE);
        } else {
            super.refreshEditor();
        }
    }


    /**
     * Reads the selected palette when called, then loads its first color on io. EMPTY info or no
     * colors give a default query; otherwise a negative intensity or shimmer becomes 50, so -1 and
     * 30 give 50 and 30. The values reach the seek bars on the main thread, and the result is
     * returned as a Completable.
     */
    public static Completable applySkuWithSeekBars(SkuUnit2 skuUnit, SeekBarUnit intensitySeekBar, SeekBarUnit shineSeekBar) {
        final SkuUnit2.Palette palette = skuUnit.getSelectedPalette();
        return Single.fromCallable(new Callable<SkuUnit2.PaletteQuery>() {
                    @Override
                    public SkuUnit2.PaletteQuery call() throws Exception {
                        YMKPrimitiveData.ColorCountInfo info = palette.getData();
                        if (info == YMKPrimitiveData.ColorCountInfo.EMPTY) {
                            return new SkuUnit2.PaletteQuery.Builder().build();
                        }

                        List<YMKPrimitiveData.PrimitiveColor> colors = PanelDataCenter.getColors(info);
                        if (colors.isEmpty()) {
                            return new SkuUnit2.PaletteQuery.Builder().build();
                        }

                        int intensity = colors.get(0).getIntensity();
                        int shine = colors.get(0).getShimmer();
                        return new SkuUnit2.PaletteQuery.Builder()
                                .setPrimaryValue(intensity < 0 ? 50 : intensity)
                                .setSecondaryValue(shine < 0 ? 50 : shine)
                                .build();
                    }
                }
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<SkuUnit2.PaletteQuery>() {
                    @Override
                    public void accept(final SkuUnit2.PaletteQuery paletteQuery) throws Exception {
                        intensitySeekBar.setProgress(paletteQuery.getPrimaryValue());
                        shineSeekBar.setProgress(paletteQuery.getSecondaryValue());
                    }
                }).ignoreElement();
    }

    /**
     * Records one user apply event.
     */
    private static void logColorApply() {
        YMKApplyBaseEvent.recordUserApply();
    }

    /**
     * The two categories the toggle cycles through; stringId is the toggle label.
     */
    private enum PaletteCategory {
        ONE_COLOR(R.string.hair_dye_one_color, 1),
        TWO_COLORS(R.string.hair_dye_two_colors, 2);
        private final int stringId;
        private final int colorCount;

        PaletteCategory(int stringId, int colorCount) {
            this.stringId = stringId;
            this.colorCount = colorCount;
        }
    }

    /**
     * The two-tone color chip strip of the hair dye panel: one chip per palette, a recycler of
     * colors for the chip being edited, and switch and confirm buttons. (Built from what
     * HairDyePanel.2.java adds to this class.)
     */
    static final class ColorChipStrip
    {
        /**
         * Source of the activity used to build the color adapter.
         */
        private final EditViewActivity.EditViewHost host;
        /**
         * The HairDyePanelRoot child of the given view; every view lookup in the strip starts
         * here.
         */
        private final View root;
        private final Drawable selectedDrawable;
        private final Drawable normalDrawable;

        /**
         * Index 0 is always the NoneItem, and indices 1..n are ChipItems rebuilt by
         * populatePalettes. selectedIndex indexes this list.
         */
        private final List<Item> items = new ArrayList<>();

        private final float ratio = 0.135f;
        /**
         * The same ratio is applied on all four sides for every chip image.
         */
        private final InsetTransformation transformation = new InsetTransformation(new RectF(ratio, ratio, ratio, ratio));

        private SelectionListener selectionListener;
        private IndexListener indexListener;
        private SwitchListener switchListener;

        private HorizontalScrollView scrollView;
        private View contentView;
        private View switchButton;
        private ViewGroup chipContainer;
        private RecyclerView recyclerView;
        private HairDyeColorAdapter colorAdapter;

        /**
         * Makes the scroll margin in show apply only on the first animated show.
         */
        private boolean hintShown;

        /**
         * -1 means nothing is selected, not even the none item, and currentItem then returns a
         * throwaway item.
         */
        private int selectedIndex = -1;

        ColorChipStrip(@NonNull final EditViewActivity.EditViewHost host, final View root)
        {
            this.host = host;
            this.root = root.findViewById(R.id.HairDyePanelRoot);

            final Resources res = root.getResources();
            selectedDrawable = res.getDrawable(R.drawable.make_small_chip_bkg_sel);
            normalDrawable = res.getDrawable(R.drawable.make_small_chip_bkg_nor);

            // Views come before the scroll content, which reads scrollView, and the adapter comes
            // before the recycler that is given it.
            initViews();
            initScrollContent();
            initAdapter();
            initRecycler();
        }

        private View getRoot()
        {
            return root;
        }

        private void initViews()
        {
            scrollView = getRoot().findViewById(R.id.colorChipContainerScrollView);
            contentView = getRoot().findViewById(R.id.hdRecyclerViewContent);
            switchButton = getRoot().findViewById(R.id.hairDyeSwitchButton);

            switchButton.setOnClickListener(this::onSwitchClick);
            getRoot().findViewById(R.id.hairDyeConfirmButton).setOnClickListener(this::onConfirmClick);
        }

        private void onSwitchClick(View v)
        {
            // The listener receives a copy of the current selection, not the stored one.
            if (switchListener != null)
            {
                switchListener.onSwitch(getSelection());
            }
        }

        private void onConfirmClick(View v)
        {
            // Reselecting the current index resets every chip's highlight before the color panel
            // closes.
            selectIndex(selectedIndex);
            setPanelVisibility(View.INVISIBLE);
        }

        private void initScrollContent()
        {
            // The scroll view's first child holds the chips, and its child 0 is the none chip that
            // populatePalettes keeps.
            chipContainer = (ViewGroup) scrollView.getChildAt(0);
        }

        private void initAdapter()
        {
            // Only COLOR rows get the click handler. The color list loads on the database
            // scheduler and is handed to the adapter on the main thread.
            colorAdapter = new HairDyeColorAdapter(host.getActivity(), normalDrawable, selectedDrawable);
            colorAdapter.setClickListener(HairDyeColorAdapter.ViewType.COLOR.ordinal(), this::onColorClicked);

            Single.fromCallable((Callable<List<YMKPrimitiveData.PrimitiveColor>>) ColorChipStrip::loadColors)
                    .subscribeOn(YmkDatabase.queryScheduler)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(RxConsumers.of(this::applyColors));
        }

        /**
         * A tap on the already selected row is ignored. Otherwise the color replaces the one at
         * the selection's chip index, the chip images refresh, and the panel is notified.
         */
        private boolean onColorClicked(final SelectableAdapter.ViewHolder holder)
        {
            final int position = holder.getAdapterPosition();
            if (position==colorAdapter.getSelectedPosition())
            {
                return true;
            }
            colorAdapter.setSelectedPosition(position);
            final HairDyeColorAdapter.ColorItem colorItem = colorAdapter.getItem(position);
            currentItem().getSelection().setColor(colorItem.getColor());

            refreshCurrentChipTexts();
            notifySelectionChanged();
            return true;
        }

        private void applyColors(final List<YMKPrimitiveData.PrimitiveColor> colors) throws Exception
        {
            colorAdapter.setColors(colors);
        }

        @NonNull
        private static List<YMKPrimitiveData.PrimitiveColor> loadColors()
        {
            return PanelDataCenter.getPrimitiveColors(BeautyMode.HAIR_DYE);
        }

        private void initRecycler()
        {
            recyclerView = getRoot().findViewById(R.id.hdRecyclerView);
            recyclerView.setAdapter(colorAdapter);
        }

        /**
         * With no selection, this returns a new ChipItem around a freshly inflated, unattached
         * chip view with an EMPTY selection, so changes made through it are not kept in items.
         */
        private Item currentItem()
        {
            if (selectedIndex == -1)
            {
                @SuppressLint("InflateParams") final ColorChipSelector chipSelector = createChipSelector(
                        LayoutInflater.from(getRoot().getContext()).inflate(R.layout.layout_lip_color_chip_view, null),
                        selectedIndex);
                return new Item.ChipItem(chipSelector);
            }
            return items.get(selectedIndex);
        }

        /**
         * Every item is deselected first. The index is stored even when items are empty, but the
         * item is highlighted and centered only when items exist and the index is at least 0.
         */
        private void selectIndex(final int selectedIndex)
        {
            deselectAll();
            this.selectedIndex = selectedIndex;

            if (!items.isEmpty() && selectedIndex > -1)
            {
                items.get(selectedIndex).setSelected(true);
                scrollToChild(selectedIndex);
            }
        }

        private void scrollToChild(final int childIndex)
        {
            final View child = chipContainer.getChildAt(childIndex);

            // 置中, 手動計算 x 
            final int x = (int) (child.getLeft() + child.getWidth() * 0.5 - scrollView.getWidth() * 0.5);
            // For example, a child at left 300 with width 100 in a 400-wide scroll view gives x =
            // 300 + 50 - 200 = 150.
            scrollView.smoothScrollTo(x, 0);
        }

        private void deselectAll()
        {
            for (final Item item : items)
            {
                item.setSelected(false);
            }
        }

        /**
         * The color panel and the switch button are always opposite; hiding the panel also clears
         * the color selection.
         */
        private void setPanelVisibility(final int visibility)
        {
            contentView.setVisibility(visibility);
            if (visibility != View.VISIBLE)
            {
                colorAdapter.clearSelection();
            }
            setButtonVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }

        private void setButtonVisibility(final int visibility)
        {
            switchButton.setVisibility(visibility);
        }

        private void notifySelectionChanged()
        {
            // Choosing the none item hides the switch button, and the listener gets a copy of the
            // current selection.
            if (isNoneSelected())
            {
                setButtonVisibility(View.INVISIBLE);
            }

            if (selectionListener != null)
            {
                selectionListener.onChange(new Selection(currentItem().getSelection()));
            }
        }

        void setSelectionListener(SelectionListener selectionListener)
        {
            this.selectionListener = selectionListener;
        }

        void setIndexListener(IndexListener indexListener)
        {
            this.indexListener = indexListener;
        }

        void setSwitchListener(SwitchListener switchListener)
        {
            this.switchListener = switchListener;
        }

        /**
         * Selects the none item and hides both the color panel and the switch button.
         */
        void reset()
        {
            selectIndex(0);
            setPanelVisibility(View.INVISIBLE);

            setButtonVisibility(View.INVISIBLE);
        }

        /**
         * Index 0 is the NoneItem, so only that index counts as none; -1 does not.
         */
        boolean isNoneSelected()
        {
            return selectedIndex == 0;
        }

        /**
         * Shows the strip with the color panel closed. A selected real chip has its chip selection
         * reset. The first animated show moves the scroll view's left margin once.
         */
        public void show(final boolean animate)
        {
            setRootVisibility(View.VISIBLE);
            setScrollVisibility(View.VISIBLE);
            if (selectedIndex > -1 && selectedIndex != 0)
            {
                items.get(selectedIndex).getChipSelector().reset();
            }
            setPanelVisibility(View.INVISIBLE);

            if (!hintShown && animate)
            {
                hintShown = true;

                final int margin = ResourceUtils.getDimensionPixelSize(R.dimen.bottom_tab_expand_scroll_margin_with_color_picker_button);
                setScrollMargin(margin);
            }
        }

        private void setScrollMargin(int margin)
        {
            // Only the left margin changes; the other three margins are kept.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
            lp.setMargins(margin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
            scrollView.setLayoutParams(lp);
        }

        public void hide()
        {
            // Hides the root, the color panel and the switch button.
            setRootVisibility(View.INVISIBLE);
            setPanelVisibility(View.INVISIBLE);
            setButtonVisibility(View.INVISIBLE);

        }

        void selectPalette(@NonNull final SkuUnit2.Palette palette, final boolean animate)
        {
            final String paletteId = palette.getPaletteId();
            // If no match is found, an animated call falls back to the first real palette (index 1)
            // when one exists, otherwise the selection is cleared (-1). The search starts at 1 to skip
            // the none item, whose selection is always EMPTY.
            int paletteIndex = animate && items.size() > 1 ? 1 : -1;

            // For example, with items [none, A, B] and an id matching B, the loop stops at index
            // 2.
            for(int index = 1; index < items.size(); ++index)
            {
                if(paletteId.equals(items.get(index).getSelection().getPalette().getPaletteId()))
                {
                    paletteIndex = index;
                    break;
                }
            }

            selectIndex(paletteIndex);
        }

        /**
         * Replaces the current item's colors with new copies and redraws that chip's images.
         */
        @UiThread
        public void setSelectedColors(@NonNull final Iterable<YMKPrimitiveData.PrimitiveColor> colors)
        {
            currentItem().getSelection().setColors(colors);
            refreshCurrentChipTexts();
        }

        /**
         * Rebuilds every item from the palette list, dropping a leading palette with an empty
         * guid. For example, four palettes whose first has an empty guid give three chips and four
         * items. disposeMe runs when color preparation ends, whether it succeeds or fails.
         */
        void populatePalettes(@NonNull final List<SkuUnit2.Palette> palettes, final io.reactivex.functions.Action disposeMe)
        {
            List<SkuUnit2.Palette> shownPalettes = new ArrayList<>(palettes);
            items.clear();

            if (!CollectionUtils.isEmpty(shownPalettes))
            {
                final SkuUnit2.Palette fakeNone = shownPalettes.get(0);
                if (TextUtils.isEmpty(fakeNone.getData().getGuid()))
                {
                    shownPalettes.remove(0);
                }
            }

            final int paletteSize = shownPalettes.size();

            // The none chip reuses the layout's child 0 instead of inflating a new view.
            final Item.NoneItem noneItem = new Item.NoneItem(chipContainer.getChildAt(0));
            noneItem.view.setOnClickListener(noneClickListener);
            items.add(0, noneItem);

            // LayoutInflater 不可為空
            final LayoutInflater inflater = (LayoutInflater) AppContext.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Without an inflater, the strip is left with only the none item.
            if (inflater == null)
            {
                return;
            }
            // Keeps child 0 and removes every chip added by an earlier call.
            chipContainer.removeViews(1, chipContainer.getChildCount()-1);
            // Child 0 of the chip container is the shared "none" chip and is kept, and every other
            // chip is rebuilt. Palette chips take item indices 1..paletteSize, so item i maps to
            // shownPalettes.get(i - 1).
            for (int paletteIndex = 1; paletteIndex < paletteSize+1; ++paletteIndex)
            {
                @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.layout_lip_color_chip_view, chipContainer, false);
                this.chipContainer.addView(view);
                final ColorChipSelector chipSelector = createChipSelector(view, paletteIndex);

                final Item.ChipItem itemView = new Item.ChipItem(chipSelector);
                itemView.clickView.setOnClickListener(new IndexClickListener(paletteIndex));
                items.add(itemView);
            }

            HairDyePaletteAdapter.prepareColorTransfer(shownPalettes)
                    .doFinally(disposeMe)
                    .subscribe(() -> bindPaletteItems(paletteSize, shownPalettes), RxErrorHandler.DEFAULT);
        }

        /**
         * Gives each chip its palette and colors after preparation; index -1 means no chip is
         * being edited yet.
         */
        private void bindPaletteItems(int paletteSize, List<SkuUnit2.Palette> palettes) throws Exception
        {
            for (int paletteIndex = 1; paletteIndex < paletteSize + 1; ++paletteIndex)
            {
                final Selection selection = items.get(paletteIndex).getSelection();
                selection.setPalette(palettes.get(paletteIndex - 1));
                selection.setIndex(-1);
                selection.setColors(palettes.get(paletteIndex - 1).getColors());
                refreshItem(paletteIndex);
            }
        }

        private void refreshItem(final int index)
        {
            // Index 0 is skipped because the NoneItem has no chip selector. The color panel is
            // closed for every refreshed item.
            if (index != 0)
            {
                items.get(index).getChipSelector().reset();
                refreshChipTexts(index);
            }

            setPanelVisibility(View.INVISIBLE);
        }

        private void refreshCurrentChipTexts()
        {
            final List<String> colorNames = toColorNames(currentItem().getSelection().getColors());
            currentItem().getChipSelector().setChipTexts(getRoot().getContext(), colorNames);
        }

        private void refreshChipTexts(final int index)
        {
            final List<String> colorNames = toColorNames(items.get(index).getSelection().getColors());
            items.get(index).getChipSelector().setChipTexts(getRoot().getContext(), colorNames);
        }

        /**
         * Maps each color to a thumbnail path from HairDyeFileCache, keyed by its value and
         * texture; these paths serve as the chip texts.
         */
        @NonNull
        private static List<String> toColorNames(Iterable<YMKPrimitiveData.PrimitiveColor> colorIterable)
        {
            final List<String> colorNames = new ArrayList<>();
            for (final YMKPrimitiveData.PrimitiveColor color : colorIterable)
            {
                colorNames.add(HairDyeFileCache.findThumbPath(color.getColorValue(), color.getTexture()));
            }
            return colorNames;
        }

        private void setRootVisibility(final int visibility)
        {
            getRoot().setVisibility(visibility);
        }

        private void setScrollVisibility(final int visibility)
        {
            scrollView.setVisibility(visibility);
        }

        Selection getSelection()
        {
            // A copy, so callers cannot change the stored selection through it.
            return new Selection(currentItem().getSelection());
        }

        /**
         * Each chip selector gets the first two chip ids, no chip view ids, index mode, the shared
         * drawables and the inset, and a ChipListener bound to the item's index.
         */
        private ColorChipSelector createChipSelector(final View view, final int index)
        {
            return new ColorChipSelector.Builder(view)
                    .setListener(new ChipListener(index))
                    .setChipIds(ColorChipSelector.firstChipIds.subList(0, 2))
                    .setChipViewIds(Collections.<Integer>emptyList())
                    .enableIndex()
                    .setNormalDrawable(normalDrawable)
                    .setSelectedDrawable(selectedDrawable)
                    .setTransformation(transformation)
                    .build();
        }

        /**
         * Reports the chip index the user is editing.
         */
        interface IndexListener
        {
            void onChange(int index);
        }

        /**
         * Reports a new palette or color choice.
         */
        interface SelectionListener
        {
            void onChange(@NonNull final Selection selection);
        }

        /**
         * Reports a tap on the switch button.
         */
        interface SwitchListener
        {
            void onSwitch(@NonNull final Selection selection);
        }

        /**
         * A palette plus its own colors, with index pointing at the chip being edited and -1 when
         * none is. EMPTY is shared by the NoneItem and seeds every ChipItem.
         */
        static final class Selection
        {
            public static final Selection EMPTY = new Selection(SkuUnit2.Palette.EMPTY);
            private int index = -1;
            private final List<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList<>();
            private SkuUnit2.Palette palette;

            private Selection(@NonNull final SkuUnit2.Palette palette)
            {
                this.palette = palette;
                index = -1;

                setColors(palette.getColors());
            }

            /**
             * Takes the palette from the first argument and the index and colors from the other
             * selection.
             */
            private Selection(@NonNull final SkuUnit2.Palette palette, @NonNull final Selection selection)
            {
                this.palette = palette;
                this.index = selection.getIndex();
                setColors(selection.getColors());
            }

            private Selection(@NonNull final Selection selection)
            {
                this(selection.getPalette(), selection);
            }

            private void setPalette(@NonNull final SkuUnit2.Palette palette)
            {
                this.palette = palette;
            }

            @NonNull
            public SkuUnit2.Palette getPalette()
            {
                return palette;
            }

            private void setIndex(int index)
            {
                this.index = index;
            }

            private int getIndex()
            {
                return index;
            }

            /**
             * Each color is wrapped in a new PrimitiveColor built from it, so the list never holds
             * the caller's instances.
             */
            private void setColors(@NonNull final Iterable<YMKPrimitiveData.PrimitiveColor> paletteColors)
            {
                colors.clear();
                for (final YMKPrimitiveData.PrimitiveColor color : paletteColors)
                {
                    colors.add(new YMKPrimitiveData.PrimitiveColor(color));
                }
            }

            /**
             * Returns new PrimitiveColor objects, so changes to them do not reach the stored list.
             */
            public List<YMKPrimitiveData.PrimitiveColor> getColors()
            {
                final List<YMKPrimitiveData.PrimitiveColor> copies = new ArrayList<>();
                for (final YMKPrimitiveData.PrimitiveColor color : colors)
                {
                    copies.add(new YMKPrimitiveData.PrimitiveColor(color));
                }
                return copies;
            }

            /**
             * Reads the color at index, so index must point inside colors.
             */
            private boolean isHighlighted()
            {
                return getColor().isHighlighted();
            }

            /**
             * Replaces only the color at index; with index -1 every color is rebuilt unchanged.
             */
            private void setColor(@NonNull final  YMKPrimitiveData.PrimitiveColor color)
            {
                final Collection<YMKPrimitiveData.PrimitiveColor> newColors = new ArrayList<>();
                for (int i = 0; i < colors.size(); ++i)
                {
                    YMKPrimitiveData.PrimitiveColor c = colors.get(i);

                    if (index == i) // 設定目前選中的顏色
                    {
                        c = new YMKPrimitiveData.PrimitiveColor(color);
                    }
                    newColors.add(new YMKPrimitiveData.PrimitiveColor(c));
                }

                setColors(newColors);
            }

            /**
             * Uses getColor, so index must be valid.
             */
            private int getColorId()
            {
                return getColor().getId();
            }

            private YMKPrimitiveData.PrimitiveColor getColor()
            {
                return colors.get(index);
            }
        }

        /**
         * One entry of the strip: its selection, its highlight state and its chip selector.
         */
        abstract static class Item
        {
            abstract Selection getSelection();

            abstract void setSelected(boolean selected);

            abstract ColorChipSelector getChipSelector();

            /**
             * A palette chip with its own selection, seeded from EMPTY until bindPaletteItems
             * fills it.
             */
            static final class ChipItem extends Item
            {
                private final Selection selection = new Selection(Selection.EMPTY);
                private final ColorChipSelector chipSelector;
                private final View clickView;

                ChipItem(final @NonNull ColorChipSelector chipSelector)
                {
                    this.chipSelector = chipSelector;
                    this.clickView = chipSelector.getContainer().findViewById(R.id.clickableView);
                }

                @Override
                Selection getSelection()
                {
                    return selection;
                }

                @Override
                void setSelected(boolean selected)
                {
                    // A selected chip stops being clickable, so tapping it again does nothing, and
                    // its inner chips are deselected either way.
                    clickView.setActivated(selected);
                    clickView.setClickable(!selected);
                    chipSelector.deselectAll();
                }

                @Override
                ColorChipSelector getChipSelector()
                {
                    return chipSelector;
                }
            }

            /**
             * The none chip. Its selection is always EMPTY and its chip selector is null, so
             * callers skip index 0.
             */
            static final class NoneItem extends Item
            {
                private final View view;

                NoneItem(final @NonNull View view)
                {
                    this.view = view;
                }

                @Override
                Selection getSelection()
                {
                    return Selection.EMPTY;
                }

                @Override
                void setSelected(boolean selected)
                {
                    view.setActivated(selected);
                }

                @Override
                ColorChipSelector getChipSelector()
                {
                    return null;
                }
            }
        }

        private final View.OnClickListener noneClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only acts when the none item is not already selected.
                if (selectedIndex!=0)
                {
                    selectIndex(0);
                    setPanelVisibility(View.INVISIBLE);
                    notifySelectionChanged();
                }
            }
        };

        private final class IndexClickListener implements View.OnClickListener
        {
            private final int index;

            IndexClickListener(int index)
            {
                this.index = index;
            }

            @Override
            public void onClick(View v)
            {
                // Selects the tapped palette chip, closes the color panel and notifies the panel.
                selectIndex(index);
                setPanelVisibility(View.INVISIBLE);
                notifySelectionChanged();
            }
        }

        private final class ChipListener implements ColorChipSelector.OnChipSelectedListener
        {
            private final int index;

            ChipListener(final int index)
            {
                this.index = index;
            }

            @Override
            public void onChipSelected(int chipIndex, boolean deselected)
            {
                // A chip that was just deselected closes the color panel. A chip that was selected
                // opens it on the feature's colors, with the ones of that chip's palette it lacks.
                final boolean visible = !deselected;
                if (visible)
                {
                    // The chip is marked selected only when it opens.
                    items.get(index).getChipSelector().selectChip(chipIndex);
                }

                setPanelVisibility(visible ? View.VISIBLE : View.INVISIBLE);

                final Selection selection = items.get(index).getSelection();
                // The index is stored before isHighlighted and getColorId read it, since both read
                // the color at that index.
                selection.setIndex(chipIndex);

                colorAdapter.setHighlighted(selection.isHighlighted());
                // The pending colors are replaced with this item's colors before the adapter looks
                // up the selected color's position.
                colorAdapter.removePendingColors();
                colorAdapter.addPendingColors(items.get(index).getSelection().getColors());
                final int pos = colorAdapter.findPosition(items.get(index).getSelection().getColorId());
                colorAdapter.setSelectedPosition(pos);
                // A negative position means the color is not listed, so no scroll is posted.
                if (pos >= 0)
                {
                    recyclerView.post(() -> scrollTo(pos));
                }

                // Called without a null check, so setIndexListener must run before any chip is
                // tapped; initPerfectStyleUnit sets it right after construction.
                indexListener.onChange(chipIndex);
            }

            private void scrollTo(final int position)
            {
                recyclerView.scrollToPosition(position);
            }
        }
    }
}

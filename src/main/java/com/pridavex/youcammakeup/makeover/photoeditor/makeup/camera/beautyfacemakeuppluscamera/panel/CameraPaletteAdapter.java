/*
 * Supplies RecyclerView adapters for the camera makeup panels: each nested subclass of the palette
 * adapter defined here turns SKU palettes into rows and pairs them with a ViewType enum whose
 * constants inflate the row layouts. Every subclass passes its ViewType values to the base
 * constructor in declaration order, and its getItemViewType returns those ordinals, so row kind
 * and holder class stay in step. The eye shadow and face contour SKU adapters group rows under a
 * palette header row per palette id, the hair adapter loads two-color swatches on a background
 * pool, and the perfect variants mix in colors held by the camera session. Two static flags set by
 * the newest constructor choose layouts for every factory, and a run of short final methods at the
 * end wraps the base adapter's selection and list calls.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Runnables;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.LiveEyelashesPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.HairDyeFileCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2.Pattern2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter.ViewHolderFactory;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.AiProductPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.AiProductPanel.PatternItemHolder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter.SubPaletteItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.ColorChipSelector;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow.EyeShadowPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow.EyeShadowPaletteAdapter.SwatchHolder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour.FaceContourPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye2.HairDyeDrawable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.lipstick.LipstickPaletteAdapter;
import com.pf.common.cache.BitmapCache;
import com.pf.common.concurrent.ThreadFactories;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.ViewUtils;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;
import com.pf.ymk.template.TemplateConsts.PatternPosition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Base for all panel adapters here; it adds the load callback, the shared touch listener, meeting
 * titles and badge coloring to each bound row, and keeps the static layout flags that the nested
 * ViewType factories read when they inflate views.
 */
class CameraPaletteAdapter
        extends BasePaletteAdapter<SwatchListAdapter.PaletteItem, SwatchListAdapter.BaseViewHolder> {
    /**
     * Static, so every adapter's view holders see the value written by the most recently
     * constructed adapter; the hair COLOR and TWO_COLORS factories pick their layouts from it.
     */
    private static boolean liveMode;
    /**
     * Also static and rewritten by each constructor; it is true when the caller asks for the
     * alternate layout, a video consultation meeting is running, or the activity is in live mode,
     * and most NONE and COLOR factories choose their layout by it.
     */
    private static boolean useAltLayout;
    /**
     * Starts as a no-op and is never null, so setItems can run it without a check.
     */
    private Runnable onLoadedCallback = Runnables.doNothing();
    /**
     * Read once from the activity intent; when set, every bound row gets the shopping cart title
     * color.
     */
    private boolean hasBadge;

    /**
     * Field initializers, including headerItem, run after the super call and before these three
     * lines.
     */
    CameraPaletteAdapter(Activity activity, List<? extends ViewHolderFactory<SwatchListAdapter.BaseViewHolder>> list,
                         boolean useAlt) {
        super(activity, list);
        liveMode = CameraCtrl.isLiveMode(activity.getIntent());
        useAltLayout = useAlt || VideoConsultationUtility.isInMeeting() || liveMode;
        hasBadge = CameraCtrl.hasBadge(activity.getIntent());
    }

    public Runnable getOnLoadedCallback() {
        return onLoadedCallback;
    }

    /**
     * A null argument is replaced by the no-op Runnable, keeping onLoadedCallback non-null for
     * setItems and LiveSingleColorAdapter.
     */
    void setOnLoadedCallback(Runnable runnable) {
        if (runnable == null) {
            runnable = Runnables.doNothing();
        }
        onLoadedCallback = runnable;
    }

    /**
     * Runs the load callback right after the base has taken the palettes; subclasses that override
     * this and call setPaletteItems instead do not run the callback themselves, while
     * LiveSingleColorAdapter runs it explicitly.
     */
    @Override
    public void setItems(Iterable<SkuUnit2.Palette> iterable) {
        super.setItems(iterable);
        onLoadedCallback.run();
    }

    /**
     * Plain rows for adapters that do not override it; the SKU and perfect adapters return their
     * own item subclasses so their bind and view type code can cast.
     */
    @Override
    protected SwatchListAdapter.PaletteItem createItem(SkuUnit2.Palette palette) {
        return new SwatchListAdapter.PaletteItem(palette);
    }

    /**
     * Subclasses call this first and then add their own binding, so the settings made here can be
     * overwritten by them.
     */
    @Override
    public void bindViewHolder(SwatchListAdapter.BaseViewHolder baseViewHolder, int i) {
        super.bindViewHolder(baseViewHolder, i);
        // Set again on every bind so recycled views pick up the listener last given to
        // setOnTouchListener; a null listener clears the old one.
        baseViewHolder.itemView.setOnTouchListener(itemTouchListener);
        // In a meeting each row shows the shared meeting title in bold; otherwise the text is
        // hidden entirely (GONE, not INVISIBLE).
        if (VideoConsultationUtility.isInMeeting()) {
            baseViewHolder.setTitle(ResourceUtils.getString(R.dimen.palette_meeting_title));
            baseViewHolder.setTextVisibility(View.VISIBLE);
            baseViewHolder.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            baseViewHolder.setTextVisibility(View.GONE);
        }
        // Only the color changes; without a badge the title color from the layout is left as it
        // was.
        if (hasBadge) {
            baseViewHolder.setTitleColor(ResourceUtils.getColor(R.color.shopping_cart_dialog_color));
        }
    }

    /**
     * For Face Contour and Highlight.
     */
    static final class FaceContourSkuPaletteAdapter extends CameraPaletteAdapter {
        /**
         * ViewType.values() is NONE, PALETTE, SUB_PALETTE, so the ordinals 0, 1 and 2 returned by
         * getItemViewType line up with the factories in this list.
         */
        FaceContourSkuPaletteAdapter(Activity activity, boolean useAltLayout) {
            super(activity, Arrays.asList(ViewType.values()), useAltLayout);
        }

        /**
         * Builds the header row, then a PALETTE row for the first palette with each palette id and
         * a SUB_PALETTE row for every palette. For palettes A1 and A2 sharing id A followed by B1
         * with id B, the rows are header, A, A1, A2, B, B1.
         */
        @Override
        public void setItems(Iterable<SkuUnit2.Palette> skus) {
            List list = new ArrayList();
            // Holds the palette ids that already have a PALETTE row, so later palettes with a
            // repeated id add only their sub row.
            Collection hashSet = new ArrayList();
            list.add(headerItem);
            for (SkuUnit2.Palette palette : skus) {
                if (!hashSet.contains(palette.getPaletteId())) {
                    list.add(new FaceContourSkuItem(palette, ViewType.PALETTE));
                    hashSet.add(palette.getPaletteId());
                }
                // Added for every palette, including the one that just opened its group.
                list.add(createSubPaletteItem(palette));
            }
            // The first element is the header PaletteItem, not a Palette, so setPaletteItems
            // passes the list through as ready rows.
            setPaletteItems(list);
        }

        /**
         * Protected factory used by both setItems and createItem, so rows built by the base also
         * come out as SUB_PALETTE items.
         */
        protected FaceContourSkuItem createSubPaletteItem(SkuUnit2.Palette palette) {
            return new FaceContourSkuItem(palette, ViewType.SUB_PALETTE);
        }

        /**
         * Carries the row kind chosen at creation; getItemViewType and bindViewHolder cast every
         * non-none row to this class.
         */
        static class FaceContourSkuItem extends SwatchListAdapter
                .PaletteItem {
            final ViewType viewType;

            public FaceContourSkuItem(SkuUnit2.Palette palette, ViewType viewType) {
                super(palette);
                this.viewType = viewType;
            }
        }

        @Override
        protected SwatchListAdapter.PaletteItem createItem(SkuUnit2.Palette palette) {
            return createSubPaletteItem(palette);
        }

        /**
         * The none position always gets NONE; other rows report the viewType stored in their
         * FaceContourSkuItem, so items must come from setItems or createItem.
         */
        @Override
        public int getItemViewType(int i) {
            return isNonePosition(i)
                    ? ViewType.NONE.ordinal() : ((FaceContourSkuItem) getItem(i)).viewType.ordinal();
        }

        /**
         * Scans the rows in order and returns the index of the first one whose palette id equals
         * sku, or -1. With the grouping from setItems that first match is the PALETTE row of the
         * group.
         */
        public int indexOfSku(String sku) {
            SwatchListAdapter.PaletteItem paletteItem;
            int i = -1;
            Iterator it = items.iterator();
            while (it.hasNext()) {
                paletteItem = (SwatchListAdapter.PaletteItem) it.next();
                if (paletteItem.getPalette().getPaletteId().equals(sku)) {
                    i = items.indexOf(paletteItem);
                    break;
                }
            }
            return i;
        }

        /**
         * Marks the row activated when selected, sets its labels, and for SUB_PALETTE rows fills
         * the chip panel with the colors the palette's color indexes pick.
         */
        @Override
        public void bindViewHolder(SwatchListAdapter.BaseViewHolder baseViewHolder, int i) {
            super.bindViewHolder(baseViewHolder, i);
            // selected compares against the single selected position; activation below uses
            // isItemSelected instead.
            int selectedPosition = getSelectedPosition();
            boolean selected = i == selectedPosition;
            baseViewHolder.itemView.setActivated(isItemSelected(i));
            FaceContourSkuItem faceContourSkuItem = (FaceContourSkuItem) getItem(i);
            // A palette counts as editable if it can be recolored, take a pattern or change shine.
            boolean editable = (faceContourSkuItem.getPalette().isRecolorable() || faceContourSkuItem.getPalette().isPatternable() || faceContourSkuItem.getPalette().isShinable()) ? true : false;
            // With quick launch off only editability counts; with it on, the current brand must
            // also be enabled. Example: an editable palette with quick launch on and the brand
            // disabled gives false.
            boolean editEnabled = !QuickLaunchPreferenceHelper.QuickLaunchFlags.isQuickLaunchEnabled() ? editable : ConsultationModeUnit.getCurrentBrand().isEnabled() & editable;
            FaceContourSkuHolder faceContourSkuHolder = (FaceContourSkuHolder) baseViewHolder;
            faceContourSkuHolder.setLabel(FaceContourPaletteAdapter.getTitle(faceContourSkuItem));
            faceContourSkuHolder.setLabel(FaceContourPaletteAdapter.getSubtitle(faceContourSkuItem));
            // The subtitle line shows when it has text and the row is not both selected and
            // editable; a selected editable row hides it.
            faceContourSkuHolder.setLabelVisibility(!TextUtils.isEmpty(FaceContourPaletteAdapter.getSubtitle(faceContourSkuItem))
                    && (!selected || !editEnabled) ? View.VISIBLE : View.GONE);
            // PALETTE and NONE rows stop after the labels; only sub rows get chips.
            if (faceContourSkuItem.viewType == ViewType.SUB_PALETTE) {
                List<Integer> colorIndexes = faceContourSkuItem.getPalette().getColorIndexes();
                List arrayList = new ArrayList();
                int slot;
                // No color indexes means all item colors are shown in order and no selection
                // markers are updated.
                if (CollectionUtils.isEmpty((Collection) colorIndexes)) {
                    arrayList = faceContourSkuItem.getColors();
                } else {
                    // Slot k shows the color at colorIndexes[k]; for indexes [2, 0] the list
                    // becomes color 2 then color 0. Each index must be below the color count and
                    // each slot below the two marker ids.
                    for (slot = 0; slot < colorIndexes.size(); slot++) {
                        int colorIndex = colorIndexes.get(slot).intValue();
                        arrayList.add(faceContourSkuItem.getColors().get(colorIndex));
                        // This chip slot is shown or hidden depending on whether the palette's color at
                        // colorIndex is selected in the shared selection cache.
                        faceContourSkuHolder.updateColorView(slot, faceContourSkuItem, colorIndex);
                    }
                }
                // Builds a fresh chip selector on each bind, sized to this list.
                faceContourSkuHolder.bindSubPalette(arrayList);
            }
        }

        /**
         * Returns patterns for the selected palette whose positions match this SKU's part
         * (highlight or contour) or the combined contour and highlight value; with nothing
         * selected it returns an empty list.
         */
        @Override
        public List<Pattern2> findPatterns(SkuUnit2 skuUnit) {
            int currentItemIndex = getCurrentItemIndex();
            if (currentItemIndex == -1) {
                return Collections.emptyList();
            }
            List arrayList = new ArrayList();
            // A SKU whose subtypes include HIGHLIGHT filters by the highlight position, any other
            // by the contour position.
            int positionValue = (skuUnit.getSubTypes().contains(ItemSubType.HIGHLIGHT)
                    ? PatternPosition.HIGHLIGHT : PatternPosition.CONTOUR).getValue();
            // Patterns that cover both parts at once are accepted for either SKU.
            int combinedValue = PatternPosition.toCombinedValue(PatternPosition.CONTOUR, PatternPosition.HIGHLIGHT);
            List arrayList2 = Arrays.asList(new Integer[]{positionValue, combinedValue});
            // Filters the selected palette's pattern guid against its color guids and the two
            // position values; the final argument is passed as null.
            List<String> list = (List) PanelDataCenter.filterByPositions(
                    (getItem(currentItemIndex).getPalette().getColorCountInfo()).getColorGuids(),
                    getItem(currentItemIndex).getPalette().getPatternGuid(), arrayList2, null).getList();
            if (!CollectionUtils.isEmpty((Collection) list)) {
                // Each matching pattern guid is paired with the SKU into a Pattern2.
                for (String patternGuid : list) {
                    arrayList.add(new Pattern2(skuUnit.getSku(), patternGuid));
                }
            }
            // When no pattern matches, the SKU's own pattern list is returned instead of an empty
            // one.
            return arrayList.isEmpty() ? skuUnit.getPatterns() : arrayList;
        }

        /**
         * Gives the new colors to every SUB_PALETTE row with this palette id, then redraws the
         * whole list since several rows may change.
         */
        void updateSubPalette(List<PrimitiveColor> colors, String paletteId) {
            for (int i = 0; i < getItemCount(); i++) {
                FaceContourSkuItem item = (FaceContourSkuItem) getItem(i);
                if (item.viewType == ViewType.SUB_PALETTE && paletteId
                        .equals(item.getPalette().getPaletteId())) {
                    item.setColors(colors);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Constant order fixes the ordinals used as view types; reordering them changes which
         * layout each row gets.
         */
        enum ViewType implements ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    // The none row takes one of two pattern layouts by the shared useAltLayout
                    // flag.
                    return new FaceContourSkuHolder(layoutInflater
                            .inflate(CameraPaletteAdapter.useAltLayout ? R.layout.item_camera_pattern_adapter : R.layout.item_camera_pattern_adapter_2, viewGroup, false));
                }
            },
            PALETTE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    // Inflates from the parent's context instead of the passed inflater; the sub
                    // palette factory does the same.
                    View inflate = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_camera_palette_adapter, viewGroup, false);
                    return new FaceContourSkuHolder(inflate);
                }
            },
            SUB_PALETTE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    View inflate = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_camera_palette_adapter_2, viewGroup, false);
                    return new FaceContourSkuHolder(inflate);
                }
            }
        }

        /**
         * Holder for all three row kinds; titleView and panelView are looked up at construction,
         * and setLabelVisibility and bindSubPalette check them for null.
         */
        static class FaceContourSkuHolder extends SwatchListAdapter.BaseViewHolder {
            /**
             * Selection marker views for chip slots 0 and 1, in that order; updateColorView
             * indexes into this list by slot.
             */
            private static final List<Integer> colorViewIds = ImmutableList.of(Integer.valueOf(R.id.camera_palette_adapter_view_3),
                    Integer.valueOf(R.id.camera_palette_adapter_view));
            private final TextView titleView = (TextView) findView(R.id.titleView);
            private ColorChipSelector colorPanel;
            private View panelView = findView(R.id.panelView);

            FaceContourSkuHolder(View view) {
                super(view);
            }

            /**
             * Empty text makes the label INVISIBLE, so it keeps its space; bindViewHolder then
             * sets the final visibility through setLabelVisibility.
             */
            void setLabel(CharSequence charSequence) {
                if (TextUtils.isEmpty(charSequence)) {
                    titleView.setVisibility(View.INVISIBLE);
                    return;
                }
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(charSequence);
            }

            void setLabelVisibility(int visibility) {
                if (titleView != null) {
                    titleView.setVisibility(visibility);
                }
            }

            /**
             * slot must be 0 or 1, the size of colorViewIds, or get throws.
             */
            private void updateColorView(int slot, FaceContourSkuItem faceContourSkuItem, int colorIndex) {
                findView(colorViewIds.get(slot).intValue())
                        .setVisibility(ColorSelectionCache.getInstance().hasColor(
                                faceContourSkuItem.getPalette().getSkuId(),
                                faceContourSkuItem.getPalette().getPaletteId(), colorIndex) ? View.VISIBLE : View.INVISIBLE);
            }

            /**
             * Does nothing for these rows; sub palette chips are filled through bindSubPalette
             * instead.
             */
            @Override
            public void setColors(List<PrimitiveColor> list) {
            }

            /**
             * Chip ids are the first list.size() entries of firstChipIds, so the list may not be
             * longer than that list. The normal and selected drawables come from the face contour
             * panel's shared bitmap cache.
             */
            void bindSubPalette(List<PrimitiveColor> list) {
                this.colorPanel = new ColorChipSelector.Builder(this.panelView)
                        .setChipIds(ColorChipSelector.firstChipIds.subList(0, list.size()))
                        .setChipViewIds(Collections.emptyList())
                        .setNormalDrawable(new BitmapDrawable(Globals.getInstance().getResources(), FaceContourPaletteAdapter.bitmapCache.get(Integer.valueOf(R.drawable.eye_shadow_palette_panel_image_2))))
                        .setSelectedDrawable(new BitmapDrawable(Globals.getInstance().getResources(), FaceContourPaletteAdapter.bitmapCache.get(Integer.valueOf(R.drawable.eye_shadow_palette_panel_image))))
                        .enableIndex().build();
                if (this.panelView != null) {
                    this.panelView.setVisibility(View.VISIBLE);
                }
                if (this.colorPanel != null) {
                    this.colorPanel.setChipValues(list);
                    // With one color the second chip's view and its marker view are hidden.
                    if (list.size() == 1) {
                        this.colorPanel.getContainer().findViewById(R.id.camera_palette_adapter_view_4).setVisibility(View.GONE);
                        findView(R.id.camera_palette_adapter_view).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * For Face Contour - Perfect.
     */
    static final class FaceContourPerfectPaletteAdapter extends CameraPaletteAdapter {
        /**
         * ViewType here has only NONE and PALETTE, ordinals 0 and 1.
         */
        FaceContourPerfectPaletteAdapter(Activity activity, boolean useAltLayout) {
            super(activity, Arrays.asList(ViewType.values()), useAltLayout);
        }

        /**
         * Returns the item's getColors, which for the session's active face contour palette yields
         * the session colors rather than the SKU colors.
         */
        @Override
        protected List<PrimitiveColor> getPaletteColors(SwatchListAdapter.PaletteItem paletteItem) {
            return paletteItem.getColors();
        }

        @Override
        protected SwatchListAdapter.PaletteItem createItem(SkuUnit2.Palette palette) {
            return new FaceContourPerfectItem(palette);
        }

        /**
         * Row item whose colors follow the camera session while its palette is the active face
         * contour palette.
         */
        static class FaceContourPerfectItem extends SwatchListAdapter.PaletteItem {
            public FaceContourPerfectItem(SkuUnit2.Palette palette) {
                super(palette);
            }

            @Override
            public List<PrimitiveColor> getColors() {
                String paletteGuid = CameraSession.getInstance().getPaletteGuid(BeautyMode.FACE_CONTOUR);
                SkuUnit2.Palette palette = getPalette();
                // An empty session guid, or one that differs from this palette id ignoring case,
                // falls back to the palette's own colors.
                if (TextUtils.isEmpty(paletteGuid) || !palette.getPaletteId().equalsIgnoreCase(paletteGuid)) {
                    return super.getColors();
                }
                List<PrimitiveColor> paletteColors = CameraSession.getInstance().getPaletteColors(BeautyMode.FACE_CONTOUR);
                // An empty session color list also falls back; otherwise the session list is
                // wrapped read-only.
                return (paletteColors == null || paletteColors.isEmpty()) ? super.getColors()
                        : Collections.unmodifiableList(paletteColors);
            }
        }

        /**
         * Every non-none row uses the two-chip panel holder.
         */
        @Override
        public int getItemViewType(int i) {
            return (isNonePosition(i) ? ViewType.NONE : ViewType.PALETTE).ordinal();
        }

        /**
         * Same filtering as the face contour SKU adapter: the SKU's part position or the combined
         * value, falling back to the SKU's patterns when nothing matches, and an empty list
         * without a selection.
         */
        @Override
        public List<Pattern2> findPatterns(SkuUnit2 skuUnit) {
            int currentItemIndex = getCurrentItemIndex();
            if (currentItemIndex == -1) {
                return Collections.emptyList();
            }
            List arrayList = new ArrayList();
            int positionValue = (skuUnit.getSubTypes().contains(ItemSubType.HIGHLIGHT)
                    ? PatternPosition.HIGHLIGHT : PatternPosition.CONTOUR).getValue();
            int combinedValue = PatternPosition.toCombinedValue(PatternPosition.CONTOUR, PatternPosition.HIGHLIGHT);
            List arrayList2 = Arrays.asList(new Integer[]{positionValue, combinedValue});
            List<String> list = (List) PanelDataCenter.filterByPositions(
                    (getItem(currentItemIndex).getPalette().getColorCountInfo()).getColorGuids(),
                    getItem(currentItemIndex).getPalette().getPatternGuid(), arrayList2, null).getList();
            if (!CollectionUtils.isEmpty((Collection) list)) {
                for (String patternGuid : list) {
                    arrayList.add(new Pattern2(skuUnit.getSku(), patternGuid));
                }
            }
            return arrayList.isEmpty() ? skuUnit.getPatterns() : arrayList;
        }

        /**
         * NONE builds a plain holder; PALETTE builds the panel holder with two chips.
         */
        private enum ViewType implements ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new FaceContourPerfectHolder(layoutInflater
                            .inflate(CameraPaletteAdapter.useAltLayout ? R.layout.item_camera_pattern_adapter : R.layout.item_camera_pattern_adapter_2, viewGroup, false));
                }
            },
            PALETTE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new FaceContourPerfectHolder.FaceContourPerfectPanelHolder(layoutInflater
                            .inflate(R.layout.item_contour_palette_adapter_2, viewGroup, false));
                }
            }
        }

        /**
         * The outer holder has no views of its own beyond the base; only the nested panel holder
         * reacts to setColors.
         */
        static class FaceContourPerfectHolder extends SwatchListAdapter.BaseViewHolder {
            static final class FaceContourPerfectPanelHolder extends FaceContourPerfectHolder {
                private final ColorChipSelector panel;

                /**
                 * Two chips, firstChipIds[0] and [1], with index display enabled; colors beyond
                 * two have no chip.
                 */
                FaceContourPerfectPanelHolder(View view) {
                    super(view);
                    panel = new ColorChipSelector.Builder(view)
                            .setChipIds(ColorChipSelector.firstChipIds.subList(0, 2))
                            .setChipViewIds(Collections.emptyList())
                            .enableIndex()
                            .setNormalDrawable(new BitmapDrawable(Globals.getInstance().getResources(), FaceContourPaletteAdapter.bitmapCache.get(Integer.valueOf(R.drawable.eye_shadow_palette_panel_image_2))))
                            .setSelectedDrawable(new BitmapDrawable(Globals.getInstance().getResources(), FaceContourPaletteAdapter.bitmapCache.get(Integer.valueOf(R.drawable.eye_shadow_palette_panel_image))))
                            .build();
                    // This view starts INVISIBLE and nothing in this holder shows it again.
                    findView(R.id.contour_palette_adapter_view).setVisibility(View.INVISIBLE);
                }

                /**
                 * Also makes the whole row visible each time colors arrive.
                 */
                @Override
                public void setColors(List<PrimitiveColor> list) {
                    this.panel.setChipValues(list);
                    itemView.setVisibility(View.VISIBLE);
                }
            }

            FaceContourPerfectHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * For Eye Shadow.
     */
    static final class EyeShadowSkuPaletteAdapter extends CameraPaletteAdapter {
        /**
         * Set when the adapter is attached; both prepare methods read it to scroll to and fetch
         * holders, and return the given holder when the view is gone.
         */
        private WeakReference<RecyclerView> recyclerRef;

        /**
         * Rows made by the base get a per-color view type, the same as color rows made in
         * setItems.
         */
        @Override
        protected SwatchListAdapter.PaletteItem createItem(SkuUnit2.Palette palette) {
            return createColorItem(palette);
        }

        EyeShadowSkuPaletteAdapter(Activity activity, boolean useAltLayout) {
            super(activity, Arrays.asList(ViewType.values()), useAltLayout);
        }

        /** The rows of the palette with that guid show these (picked) colors. */
        void updateColors(List<PrimitiveColor> colors, String paletteGuid) {
            for (int i = 0; i < getDataItemCount(); i++) {
                if (getItem(i).getPalette().getGuid().equals(paletteGuid)) {
                    getItem(i).updateColors(colors);
                    notifyItemChanged(i);
                }
            }
        }

        /**
         * Same grouping as the face contour adapter: header, then a PALETTE row per new palette id
         * and a color row per palette. Palettes E1 and E2 of id E give header, E, E1, E2.
         */
        @Override
        public void setItems(Iterable<SkuUnit2.Palette> skus) {
            List list = new ArrayList();
            Collection hashSet = new ArrayList();
            list.add(headerItem);
            for (SkuUnit2.Palette palette : skus) {
                if (!hashSet.contains(palette.getPaletteId())) {
                    list.add(new EyeShadowSkuItem(palette, ViewType.PALETTE));
                    hashSet.add(palette.getPaletteId());
                }
                list.add(createColorItem(palette));
            }
            setPaletteItems(list);
        }

        /**
         * Picks the row layout by how many colors the row shows.
         */
        protected EyeShadowSkuItem createColorItem(SkuUnit2.Palette palette) {
            // With a pattern the count is the smaller of the index count and the palette's color
            // count; without one it is the color count. Example: a pattern with 3 indexes on a
            // 5-color palette gives 3; no pattern on the same palette gives 5.
            int colorCount = !TextUtils.isEmpty(palette.getPatternGuid())
                    ? Math.min(palette.getColorIndexes().size(),
                    palette.getColorCountInfo().getColorCount())
                    : palette.getColorCountInfo().getColorCount();
            ViewType viewType;
            // Counts 1 to 5 map to the matching SUB_PALETTE_COLOR type; 0, negative or above 5
            // give NONE, so such a row uses the none layout and bindViewHolder adds no swatches.
            switch (colorCount) {
                case 1:
                    viewType = ViewType.SUB_PALETTE_COLOR_1;
                    break;
                case 2:
                    viewType = ViewType.SUB_PALETTE_COLOR_2;
                    break;
                case 3:
                    viewType = ViewType.SUB_PALETTE_COLOR_3;
                    break;
                case 4:
                    viewType = ViewType.SUB_PALETTE_COLOR_4;
                    break;
                case 5:
                    viewType = ViewType.SUB_PALETTE_COLOR_5;
                    break;
                default:
                    viewType = ViewType.NONE;
                    break;
            }
            return new EyeShadowSkuItem(palette, viewType);
        }

        /**
         * Casts non-none rows to EyeShadowSkuItem, so all rows must be built through setItems or
         * createColorItem.
         */
        @Override
        public int getItemViewType(int i) {
            return isNonePosition(i) ? ViewType.NONE.ordinal() : ((EyeShadowSkuItem) getItem(i)).viewType.ordinal();
        }

        /**
         * Returns the first row with a palette id equal to sku, or -1; after setItems that is the
         * group's PALETTE row. prepareHolderForSelection adds one to reach the first color row
         * under it.
         */
        public int indexOfSku(String sku) {
            SwatchListAdapter.PaletteItem paletteItem;
            int i = -1;
            Iterator it = items.iterator();
            while (it.hasNext()) {
                paletteItem = (SwatchListAdapter.PaletteItem) it.next();
                if (paletteItem.getPalette().getPaletteId().equals(sku)) {
                    i = items.indexOf(paletteItem);
                    break;
                }
            }
            return i;
        }

        /**
         * Matches by palette id rather than guid and updates only the per-color rows, leaving
         * header and PALETTE rows alone; then redraws all rows.
         */
        void updateSubPalette(List<PrimitiveColor> colors, String paletteId) {
            for (int i = 0; i < getItemCount(); i++) {
                EyeShadowSkuItem colorItem = (EyeShadowSkuItem) getItem(i);
                if (paletteId.equals(colorItem.getPalette().getPaletteId())) {
                    switch (colorItem.viewType) {
                        case SUB_PALETTE_COLOR_1:
                        case SUB_PALETTE_COLOR_2:
                        case SUB_PALETTE_COLOR_3:
                        case SUB_PALETTE_COLOR_4:
                        case SUB_PALETTE_COLOR_5:
                            colorItem.setColors(colors);
                            break;
                        default:
                            break;
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Sets activation and labels on every row, and for the per-color rows fills swatches,
         * selection markers and the trailing panel.
         */
        @Override
        public void bindViewHolder(SwatchListAdapter.BaseViewHolder baseViewHolder, int i) {
            super.bindViewHolder(baseViewHolder, i);
            boolean isSelected = isItemSelected(i);
            baseViewHolder.itemView.setActivated(isSelected);
            EyeShadowSkuItem eyeShadowSkuItem = (EyeShadowSkuItem) getItem(i);
            boolean editable = (eyeShadowSkuItem.getPalette().isRecolorable() || eyeShadowSkuItem.getPalette().isPatternable() || eyeShadowSkuItem.getPalette().isShinable()) ? true : false;
            boolean editEnabled = !QuickLaunchPreferenceHelper.QuickLaunchFlags.isQuickLaunchEnabled() ? editable : ConsultationModeUnit.getCurrentBrand().isEnabled() & editable;
            EyeShadowSkuHolder eyeShadowSkuHolder = (EyeShadowSkuHolder) baseViewHolder;
            eyeShadowSkuHolder.setLabel(EyeShadowPaletteAdapter.getTitle(eyeShadowSkuItem));
            eyeShadowSkuHolder.setLabel(EyeShadowPaletteAdapter.getSubtitle(eyeShadowSkuItem));
            // The subtitle is hidden when empty or when the row is selected and editable, visible
            // otherwise.
            eyeShadowSkuHolder.setLabelVisibility((TextUtils.isEmpty(EyeShadowPaletteAdapter.getSubtitle(eyeShadowSkuItem))
                    || (isSelected && editEnabled)) ? View.GONE : View.VISIBLE);
            // Only SUB_PALETTE_COLOR_1 to 5 rows reach this block.
            if (!(eyeShadowSkuItem.viewType == ViewType.NONE || eyeShadowSkuItem.viewType == ViewType.PALETTE)) {
                List<Integer> colorIndexes = eyeShadowSkuItem.getPalette().getColorIndexes();
                List arrayList = new ArrayList();
                int slot;
                // Without color indexes each color keeps its own slot: slot i is marked from color
                // i.
                if (CollectionUtils.isEmpty((Collection) colorIndexes)) {
                    arrayList = eyeShadowSkuItem.getColors();
                    for (slot = 0; slot < arrayList.size(); slot++) {
                        eyeShadowSkuHolder.updateColorView(slot, eyeShadowSkuItem, slot);
                    }
                } else {
                    // With indexes, slot k is marked from color colorIndexes[k]; indexes at or
                    // past the color count are skipped. For indexes [0, 2, 7] on five colors,
                    // slots 0 and 1 are filled with colors 0 and 2, and slot 2 is not touched.
                    for (slot = 0; slot < colorIndexes.size(); slot++) {
                        int colorIndex = colorIndexes.get(slot).intValue();
                        if (colorIndex < eyeShadowSkuItem.getColors().size()) {
                            arrayList.add(eyeShadowSkuItem.getColors().get(colorIndex));
                            eyeShadowSkuHolder.updateColorView(slot, eyeShadowSkuItem, colorIndex);
                        }
                    }
                }
                eyeShadowSkuHolder.bindSubPalette(arrayList);
                // The panel under a color row shows when the next row starts a new group. For rows
                // header, A, A1, A2, B, B1, row A2 (index 3) shows it because row 4 is PALETTE; A1
                // and the last row B1 do not.
                int nextPosition = i + 1;
                eyeShadowSkuHolder.setPanelVisible(nextPosition < getItemCount() && ((EyeShadowSkuItem) getItem(nextPosition)).viewType == ViewType.PALETTE);
            }
        }

        /**
         * For a palette header holder, scrolls to the row after the sku's header, the group's
         * first color row, and returns its holder; other holders are returned unchanged.
         */
        @Override
        protected PatternItemHolder prepareHolderForSelection(Activity activity, AiProductPanel.Companion subPaletteItem,
                                                          PatternItemHolder patternItemHolder) {
            if (patternItemHolder.getItemViewType() != ViewType.PALETTE.ordinal()) {
                return patternItemHolder;
            }
            // indexOfSku gives the header index; adding one moves to the first color row. An
            // absent sku gives -1 + 1 = 0, the header row.
            int indexOfSku = indexOfSku(((SubPaletteItem) subPaletteItem).getSku()) + 1;
            RecyclerView recyclerView = recyclerRef.get();
            if (recyclerView == null) {
                return patternItemHolder;
            }
            RecyclerScrollUnit.scrollToPosition(recyclerView, indexOfSku);
            // The RecyclerView returns null for a position not laid out yet, so callers can
            // receive null here.
            return (PatternItemHolder) recyclerView.findViewHolderForAdapterPosition(indexOfSku);
        }

        /**
         * The reverse of prepareHolderForSelection: a color row holder is swapped for the holder
         * of its sku's PALETTE row, after scrolling to it.
         */
        @Override
        protected PatternItemHolder prepareHolder(Activity activity, AiProductPanel.Companion subPaletteItem,
                                                    PatternItemHolder patternItemHolder) {
            if (patternItemHolder.getItemViewType() == ViewType.PALETTE.ordinal()) {
                return patternItemHolder;
            }
            int indexOfSku = indexOfSku(((SubPaletteItem) subPaletteItem).getSku());
            RecyclerView recyclerView = recyclerRef.get();
            // No matching row or no live RecyclerView leaves the given holder in place.
            if (indexOfSku == -1 || recyclerView == null) {
                return patternItemHolder;
            }
            RecyclerScrollUnit.scrollToPosition(recyclerRef.get(), indexOfSku);
            return (PatternItemHolder) recyclerView.findViewHolderForAdapterPosition(indexOfSku);
        }

        /**
         * Kept through a WeakReference so the adapter does not keep the RecyclerView reachable;
         * the base method is not called here.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            recyclerRef = new WeakReference<>(recyclerView);
        }

        /**
         * Stores the view type picked at creation; the bind and view type code of this adapter
         * cast every non-none row to this class.
         */
        public static final class EyeShadowSkuItem extends SwatchListAdapter.PaletteItem {
            private final ViewType viewType;

            public EyeShadowSkuItem(SkuUnit2.Palette palette, ViewType viewType) {
                super(palette);
                this.viewType = viewType;
            }
        }

        /**
         * NONE and PALETTE come first, then one constant per color count 1 to 5, so ordinals 2 to
         * 6 are the per-color layouts.
         */
        enum ViewType implements ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new EyeShadowSkuHolder(layoutInflater
                            .inflate(CameraPaletteAdapter.useAltLayout ? R.layout.item_camera_pattern_adapter : R.layout.item_camera_pattern_adapter_2, viewGroup, false));
                }
            },
            PALETTE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    View inflate = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_camera_palette_adapter_3, viewGroup, false);
                    // During a meeting the header row's title and view_5 get alternate backgrounds
                    // at inflation; holders made earlier keep the backgrounds they were inflated
                    // with.
                    if (VideoConsultationUtility.isInMeeting()) {
                        inflate.findViewById(R.id.titleView).setBackgroundResource(R.drawable.camera_palette_adapter_image);
                        inflate.findViewById(R.id.camera_palette_adapter_view_5).setBackgroundResource(R.drawable.camera_palette_adapter_image_2);
                    }
                    return new EyeShadowSkuHolder(inflate);
                }
            },
            /**
             * Each per-color constant inflates its own layout and builds the sub-palette holder
             * that fills up to five swatches.
             */
            SUB_PALETTE_COLOR_1 {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    View inflate = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_camera_palette_adapter_4, viewGroup, false);
                    return new EyeShadowSubPaletteHolder(inflate);
                }
            },
            SUB_PALETTE_COLOR_2 {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    View inflate = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_camera_palette_adapter_5, viewGroup, false);
                    return new EyeShadowSubPaletteHolder(inflate);
                }
            },
            SUB_PALETTE_COLOR_3 {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    View inflate = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_camera_palette_adapter_6, viewGroup, false);
                    return new EyeShadowSubPaletteHolder(inflate);
                }
            },
            SUB_PALETTE_COLOR_4 {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    View inflate = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_camera_palette_adapter_7, viewGroup, false);
                    return new EyeShadowSubPaletteHolder(inflate);
                }
            },
            SUB_PALETTE_COLOR_5 {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    View inflate = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.item_camera_palette_adapter_8, viewGroup, false);
                    return new EyeShadowSubPaletteHolder(inflate);
                }
            }
        }

        /**
         * Holder for the per-color rows: five swatches, five selection markers and a panel shown
         * under the last row of a group.
         */
        public static class EyeShadowSubPaletteHolder extends EyeShadowSkuHolder {
            /**
             * Marker ids for slots 0 to 4; updateColorView reads slot as an index into this list,
             * so slot must be below five.
             */
            private static final List<Integer> colorIds = ImmutableList.of(Integer.valueOf(R.id.camera_palette_adapter_view_6),
                    Integer.valueOf(R.id.camera_palette_adapter_view_7), Integer.valueOf(R.id.camera_palette_adapter_view_8), Integer.valueOf(R.id.camera_palette_adapter_view_9),
                    Integer.valueOf(R.id.camera_palette_adapter_view_10));

            private final List<SwatchHolder> colorHolders;
            private final View panelView;

            EyeShadowSubPaletteHolder(View view) {
                super(view);
                // Built once per holder from the five swatch view ids, in the same slot order as
                // colorIds.
                colorHolders = ImmutableList.of(
                        new SwatchHolder(view.findViewById(R.id.camera_palette_adapter_view_11)),
                        new SwatchHolder(view.findViewById(R.id.camera_palette_adapter_view_12)),
                        new SwatchHolder(view.findViewById(R.id.camera_palette_adapter_view_13)),
                        new SwatchHolder(view.findViewById(R.id.camera_palette_adapter_view_14)),
                        new SwatchHolder(view.findViewById(R.id.camera_palette_adapter_view_15)));
                this.panelView = findView(R.id.panelView_2);
            }

            /**
             * Shows the slot's marker when the selection cache holds colorIndex for this SKU and
             * palette, and hides it as INVISIBLE otherwise.
             */
            @Override
            void updateColorView(int slot, EyeShadowSkuItem eyeShadowSkuItem, int colorIndex) {
                ViewUtils.findViews(itemView, colorIds.get(slot))
                        .setVisibility(!ColorSelectionCache.getInstance().hasColor(
                                eyeShadowSkuItem.getPalette().getSkuId(),
                                eyeShadowSkuItem.getPalette().getPaletteId(), colorIndex) ? View.INVISIBLE : View.VISIBLE);
            }

            /**
             * Fills swatch i with list item i for the first min(5, list size) swatches; swatches
             * past the end of the list are not changed, and an empty list changes none.
             */
            @Override
            public void bindSubPalette(List<PrimitiveColor> list) {
                if (!CollectionUtils.isEmpty((Collection) list)) {
                    for (int i = 0; i < colorHolders.size(); i++) {
                        if (i < list.size()) {
                            PrimitiveColor primitiveColor = list.get(i);
                            SwatchHolder swatchHolder = colorHolders.get(i);
                            swatchHolder.colorView.setColor(primitiveColor.getColor());
                            // A highlighted color shows the secondary image and hides the primary
                            // one; others show the primary.
                            swatchHolder.primaryImage.setVisibility(primitiveColor.isHighlighted() ? View.INVISIBLE : View.VISIBLE);
                            swatchHolder.secondaryImage.setVisibility(primitiveColor.isHighlighted() ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                }
            }

            /**
             * GONE when hidden, so the panel takes no space under rows that do not end a group.
             */
            @Override
            void setPanelVisible(boolean visible) {
                this.panelView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Holder used by NONE and PALETTE rows; its color hooks do nothing, so the bind code can
         * call them on any row.
         */
        static class EyeShadowSkuHolder extends SwatchListAdapter.BaseViewHolder {
            private final TextView titleView = (TextView) findView(R.id.titleView);

            EyeShadowSkuHolder(View view) {
                super(view);
            }

            /**
             * Empty text hides the label as INVISIBLE; bindViewHolder then applies the final
             * visibility.
             */
            void setLabel(CharSequence charSequence) {
                if (TextUtils.isEmpty(charSequence)) {
                    titleView.setVisibility(View.INVISIBLE);
                    return;
                }
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(charSequence);
            }

            void setLabelVisibility(int visibility) {
                if (titleView != null) {
                    titleView.setVisibility(visibility);
                }
            }

            void updateColorView(int slot, EyeShadowSkuItem eyeShadowSkuItem, int colorIndex) {
            }

            void bindSubPalette(List<PrimitiveColor> list) {
            }

            @Override
            public void setColors(List<PrimitiveColor> list) {
            }

            void setPanelVisible(boolean visible) {
            }
        }
    }

    /**
     * For Eye Shadow - Perfect.
     */
    static final class EyeShadowPerfectPaletteAdapter extends CameraPaletteAdapter {
        /**
         * ViewType here has only NONE and PALETTE.
         */
        EyeShadowPerfectPaletteAdapter(Activity activity, boolean useAltLayout) {
            super(activity, Arrays.asList(ViewType.values()), useAltLayout);
        }

        /**
         * Row item that shows the session's colors while its palette is the active eye shadow
         * palette.
         */
        static class EyeShadowPerfectItem extends SwatchListAdapter.PaletteItem {
            public EyeShadowPerfectItem(SkuUnit2.Palette palette) {
                super(palette);
            }

            /**
             * Palettes that are not the session's current eye shadow palette, compared ignoring
             * case, return their own colors.
             */
            @Override
            public List<PrimitiveColor> getColors() {
                String paletteGuid = CameraSession.getInstance().getPaletteGuid(BeautyMode.EYE_SHADOW);
                SkuUnit2.Palette palette = getPalette();
                if (TextUtils.isEmpty(paletteGuid) || !palette.getPaletteId().equalsIgnoreCase(paletteGuid)) {
                    return super.getColors();
                }
                List paletteColors = CameraSession.getInstance().getPaletteColors(BeautyMode.EYE_SHADOW);
                // With a pattern, the session colors replace only the positions named by the color
                // indexes. Own colors [a, b, c, d, e], indexes [1, 3] and session colors [x, y]
                // give [a, x, c, y, e].
                if (!TextUtils.isEmpty(palette.getPatternGuid())) {
                    List arrayList = new ArrayList(super.getColors());
                    List colorIndexes = palette.getColorIndexes();
                    for (int i = 0; i < colorIndexes.size(); i++) {
                        // Positions past the copied list and session entries past the session list
                        // are skipped.
                        if (((Integer) colorIndexes.get(i)).intValue() < arrayList.size() && i < paletteColors
                                .size()) {
                            arrayList.set((Integer) colorIndexes.get(i), paletteColors.get(i));
                        }
                    }
                    paletteColors = arrayList;
                }
                // The merged list is written back into the palette's color info on each call, so
                // other readers of the palette see it too.
                palette.getColorCountInfo().setColors(paletteColors);
                // An empty merged list falls back to the palette's own colors; otherwise the
                // result is wrapped read-only.
                return !CollectionUtils.isEmpty((Collection) paletteColors) ? Collections.unmodifiableList(paletteColors)
                        : super.getColors();
            }
        }

        @Override
        protected SwatchListAdapter.PaletteItem createItem(SkuUnit2.Palette palette) {
            return new EyeShadowPerfectItem(palette);
        }

        /**
         * Every non-none row uses the five-chip panel holder.
         */
        @Override
        public int getItemViewType(int i) {
            return (isNonePosition(i) ? ViewType.NONE : ViewType.PALETTE).ordinal();
        }

        /**
         * Passes the colors the row shows to bindColors; on the none row bindColors does nothing.
         */
        @Override
        public void bindViewHolder(SwatchListAdapter.BaseViewHolder baseViewHolder, int i) {
            super.bindViewHolder(baseViewHolder, i);
            List arrayList;
            // With a pattern, only colors at the color indexes are shown, in index order, skipping
            // indexes at or past the color count; for example indexes [4, 1] on five colors give
            // color 4 then color 1.
            if (!TextUtils.isEmpty(getItem(i).getPalette().getPatternGuid())) {
                arrayList = new ArrayList();
                List<PrimitiveColor> colors = getItem(i).getColors();
                List colorIndexes = getItem(i).getPalette().getColorIndexes();
                for (int slot = 0; slot < colorIndexes.size(); slot++) {
                    if (((Integer) colorIndexes.get(slot)).intValue() < colors.size()) {
                        arrayList.add(colors.get(((Integer) colorIndexes.get(slot)).intValue()));
                    }
                }
            } else {
                arrayList = getItem(i).getColors();
            }
            ((EyeShadowPerfectHolder) baseViewHolder).bindColors(arrayList);
        }

        private enum ViewType implements ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new EyeShadowPerfectHolder(layoutInflater
                            .inflate(CameraPaletteAdapter.useAltLayout ? R.layout.item_camera_pattern_adapter : R.layout.item_camera_pattern_adapter_2, viewGroup, false));
                }
            },
            PALETTE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new EyeShadowPerfectHolder.EyeShadowPerfectPanelHolder(layoutInflater
                            .inflate(R.layout.item_camera_palette_adapter_9, viewGroup, false));
                }
            }
        }

        static class EyeShadowPerfectHolder extends SwatchListAdapter.BaseViewHolder {
            static final class EyeShadowPerfectPanelHolder extends EyeShadowPerfectHolder {
                /**
                 * Shared by all panel holders of this adapter and keyed by drawable resource id;
                 * 64 is the size passed to the cache.
                 */
                private static final BitmapCache<Integer> bitmapCache = new BitmapCache(
                        64) {
                    // Tries the base cache's create first, then decodes the resource.
                    protected Bitmap loadBitmap(Integer num) {
                        Bitmap bitmap = (Bitmap) super.create(num);
                        if (Bitmaps.isValid(bitmap)) {
                            return bitmap;
                        }
                        Bitmap decodeResource = BitmapFactory
                                .decodeResource(Globals.getInstance().getResources(), num.intValue());
                        // If decoding also fails a 1x1 ARGB_8888 bitmap is returned, so the chip
                        // drawables never get a null bitmap.
                        return Bitmaps.isValid(decodeResource) ? decodeResource : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    }

                    // Routes cache misses through loadBitmap.
                    @Override
                    protected Object create(Object key) {
                        return loadBitmap((Integer) key);
                    }
                };
                private final ColorChipSelector panel;

                /**
                 * Five chips, the first five entries of firstChipIds.
                 */
                EyeShadowPerfectPanelHolder(View view) {
                    super(view);
                    this.panel = new ColorChipSelector.Builder(view)
                            .setChipIds(ColorChipSelector.firstChipIds.subList(0, 5))
                            .setChipViewIds(Collections.emptyList())
                            .enableIndex()
                            .setNormalDrawable(new BitmapDrawable(Globals.getInstance().getResources(), bitmapCache.get(Integer.valueOf(R.drawable.eye_shadow_palette_panel_image_2))))
                            .setSelectedDrawable(new BitmapDrawable(Globals.getInstance().getResources(), bitmapCache.get(Integer.valueOf(R.drawable.eye_shadow_palette_panel_image))))
                            .build();
                    findView(R.id.contour_palette_adapter_view).setVisibility(View.INVISIBLE);
                }

                /**
                 * Chips get the colors in list order.
                 */
                @Override
                void bindColors(List<PrimitiveColor> list) {
                    this.panel.setChipValues(list);
                }

                @Override
                public void setColors(List<PrimitiveColor> list) {
                }
            }

            EyeShadowPerfectHolder(View view) {
                super(view);
            }

            void bindColors(List<PrimitiveColor> list) {
            }
        }
    }

    /**
     * For Lipstick.
     */
    static class LipstickLiveAdapter extends CameraPaletteAdapter.LivePaletteExAdapter {
        /**
         * Caches color data per palette guid, loaded as holographic lipstick data on first use;
         * refreshDrawable reloads one entry.
         */
        private final LoadingCache<String, PatternInfoDao.YmkLipstick.MakeupColorData> drawableCache = CacheBuilder.newBuilder()
                .build(CacheLoader.from(LipstickLiveAdapter::loadPanelData));
        /**
         * Background image set by setLipstick and passed to every bound lipstick view; null until
         * then.
         */
        BitmapDrawable background;
        /**
         * Id of the picked lipstick, handed to each palette before its row is bound.
         */
        String selectedLipstick = "";

        /** A real lipstick (not the none row) is selected: the picker may recolor it. */
        boolean isSelectedItemEditable() {
            return hasSelectedItem() && !isNonePosition(getSelectedPosition());
        }

        /**
         * Reads the selected item, so it applies only while one is selected.
         */
        String getSelectedPaletteGuid() {
            return getSelectedItem().getPalette().getGuid();
        }

        /**
         * Reloads the cached color data for the guid, so rows bound afterwards use the new data.
         */
        void refreshDrawable(String paletteGuid) {
            drawableCache.refresh(paletteGuid);
        }

        LipstickLiveAdapter(Activity activity, boolean useAltLayout) {
            super(activity, useAltLayout);
        }

        @Override
        public void bindViewHolder(SwatchListAdapter.BaseViewHolder baseViewHolder, int i) {
            // The palette gets the selected lipstick id before the base bind, so both the base
            // bind and bindLipstickView see it.
            getItem(i).getPalette().setSelectedLipstick(selectedLipstick);
            super.bindViewHolder(baseViewHolder, i);
            baseViewHolder.bindPalette(getItem(i).getPalette());
            LipstickPaletteAdapter.bindLipstickView(baseViewHolder, getItem(i).getPalette(), background,
                    drawableCache);
        }

        /**
         * Loads the background image from backgroundPath, stores the lipstick id, and redraws
         * every row so each picks up both.
         */
        public void setLipstick(String backgroundPath, String lipstickId) {
            ImageLoader2 with = ImageLoader2.with(getActivity());
            background = with.load(backgroundPath);
            selectedLipstick = lipstickId;
            notifyDataSetChanged();
        }

        /**
         * Loader for drawableCache: asks the panel data center for holographic lipstick color data
         * of the guid.
         */
        private static PatternInfoDao.YmkLipstick.MakeupColorData loadPanelData(String paletteGuid) {
            return PanelDataCenter
                    .getColorData(YMKPrimitiveData.LipstickType.HOLOGRAPHIC.getValue(), paletteGuid);
        }
    }

    /**
     * Two-layout adapter with a none row and color rows, both layouts picked by useAltLayout; base
     * of LipstickLiveAdapter.
     */
    static class LivePaletteExAdapter extends CameraPaletteAdapter {
        LivePaletteExAdapter(Activity activity, boolean useAltLayout) {
            super(activity, Arrays.asList(ViewType.values()), useAltLayout);
        }

        @Override
        public int getItemViewType(int i) {
            return (isNonePosition(i) ? ViewType.NONE : ViewType.COLOR).ordinal();
        }

        enum ViewType implements ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new SwatchListAdapter.BaseViewHolder(layoutInflater
                            .inflate(CameraPaletteAdapter.useAltLayout ? R.layout.item_camera_palette_adapter_10 : R.layout.item_camera_palette_adapter_11, viewGroup,
                                    false));
                }
            },
            COLOR {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new SwatchListAdapter.BaseViewHolder(layoutInflater
                            .inflate(CameraPaletteAdapter.useAltLayout ? R.layout.item_camera_palette_adapter_12 : R.layout.item_camera_palette_adapter_13, viewGroup, false));
                }
            }
        }
    }

    protected static class LivePaletteAdapter extends CameraPaletteAdapter {
        public LivePaletteAdapter(Activity activity, boolean useAltLayout) {
            super(activity, Arrays.asList(ViewType.values()), useAltLayout);
        }

        @Override
        public int getItemViewType(int i) {
            return (isNonePosition(i) ? ViewType.NONE : ViewType.COLOR).ordinal();
        }

        /**
         * NONE uses the pattern layouts, COLOR one of two palette layouts, each chosen by
         * useAltLayout at inflation.
         */
        enum ViewType implements ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new SwatchListAdapter.BaseViewHolder(layoutInflater
                            .inflate(CameraPaletteAdapter.useAltLayout ? R.layout.item_camera_pattern_adapter : R.layout.item_camera_pattern_adapter_2, viewGroup, false));
                }
            },
            COLOR {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    int i = CameraPaletteAdapter.useAltLayout ? R.layout.item_camera_palette_adapter_14 : R.layout.item_camera_palette_adapter_15;
                    View inflate = layoutInflater.inflate(i, viewGroup, false);
                    return new SwatchListAdapter.BaseViewHolder(inflate);
                }
            }
        }
    }

    /**
     * Single-color variant: every row, including position 0, is a COLOR row.
     */
    protected static final class LiveSingleColorAdapter extends LivePaletteAdapter {
        LiveSingleColorAdapter(Activity activity, boolean useAltLayout) {
            super(activity, useAltLayout);
        }

        /**
         * Ignores the none position, so no row gets the none layout.
         */
        @Override
        public int getItemViewType(int i) {
            return LivePaletteAdapter.ViewType.COLOR.ordinal();
        }

        /**
         * Appends the palettes to the existing rows rather than replacing them, then runs the load
         * callback; passing the same palettes twice adds their rows twice.
         */
        @Override
        public void setItems(Iterable<SkuUnit2.Palette> skus) {
            addSkus(skus);
            getOnLoadedCallback().run();
        }
    }

    /**
     * Color list that replaces its rows with a header followed by one row per palette.
     */
    static class LiveColorAdapter extends LivePaletteAdapter {
        LiveColorAdapter(Activity activity, boolean useAltLayout) {
            super(activity, useAltLayout);
        }

        /**
         * Header plus one row per palette; this override does not run onLoadedCallback.
         */
        @Override
        public void setItems(Iterable<SkuUnit2.Palette> skus) {
            setPaletteItems(toPaletteItems(skus));
        }

        @Override
        public int getItemViewType(int i) {
            return (isNonePosition(i) ? LivePaletteAdapter.ViewType.NONE : LivePaletteAdapter.ViewType.COLOR).ordinal();
        }
    }

    /**
     * For Eyelashes
     */
    static class EyelashesAdapter extends CameraPaletteAdapter {
        /**
         * Rows are a none row and eyelash rows, both built as EyelashHolder.
         */
        EyelashesAdapter(Activity activity, boolean useAltLayout) {
            super(activity, Arrays.asList(ViewType.values()), useAltLayout);
        }

        @Override
        public int getItemViewType(int i) {
            return (isNonePosition(i) ? ViewType.NONE : ViewType.PALETTE).ordinal();
        }

        @Override
        public void bindViewHolder(SwatchListAdapter.BaseViewHolder baseViewHolder, int i) {
            // Names and subtitles come from the item through bindItem after the base bind.
            super.bindViewHolder(baseViewHolder, i);
            ((EyelashHolder) baseViewHolder).bindItem(getItem(i));
        }

        public enum ViewType implements ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public EyelashHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new EyelashHolder(layoutInflater
                            .inflate(CameraPaletteAdapter.useAltLayout ? R.layout.item_camera_pattern_adapter : R.layout.item_camera_pattern_adapter_2, viewGroup, false));
                }
            },
            PALETTE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public EyelashHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new EyelashHolder(layoutInflater
                            .inflate(R.layout.item_camera_palette_adapter_16, viewGroup, false));
                }
            }
        }

        /**
         * The label is looked up as nameText here, not titleView.
         */
        static class EyelashHolder extends SwatchListAdapter.BaseViewHolder {
            private final TextView titleView = (TextView) findView(R.id.nameText);
            private final View dividerView = findView(R.id.contour_palette_adapter_view);
            private final View secondDivider;

            EyelashHolder(View view) {
                super(view);
                // Both dividers are removed for every eyelash row.
                this.dividerView.setVisibility(View.GONE);
                this.secondDivider = findView(R.id.indicator);
                this.secondDivider.setVisibility(View.GONE);
            }

            void setLabel(CharSequence charSequence) {
                this.titleView.setText(charSequence);
            }

            final void setLabelVisibility(int visibility) {
                if (this.titleView != null) {
                    this.titleView.setVisibility(visibility);
                }
            }

            /**
             * The name is set and then replaced by the subtitle, so the label ends up showing the
             * subtitle, and it is hidden when the subtitle is empty.
             */
            void bindItem(SwatchListAdapter.PaletteItem paletteItem) {
                setLabel(paletteItem.getName());
                setLabel(paletteItem.getSubtitle());
                setLabelVisibility(TextUtils.isEmpty(paletteItem.getSubtitle()) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * For Live Hair (Dye).
     */
    static class LiveHairPaletteAdapter extends CameraPaletteAdapter {
        /**
         * Holds every two-color load subscription made by this adapter's holders.
         */
        private final CompositeDisposable disposables = new CompositeDisposable();

        @Override
        @SuppressLint("CheckResult")
        public void setItems(Iterable<SkuUnit2.Palette> skus) {
            List paletteItems = toPaletteItems(skus);
            // toPaletteItems already starts the list with headerItem, so setting index 0 again
            // leaves the header in place; the list always has at least that row.
            paletteItems.set(0, headerItem);
            setPaletteItems(paletteItems);
        }

        LiveHairPaletteAdapter(Activity activity, boolean useAltLayout) {
            super(activity, Arrays.asList(ViewType.values()), useAltLayout);
        }

        /**
         * Non-none rows with exactly two colors get the two-color swatch; any other count gets the
         * single thumbnail.
         */
        @Override
        public int getItemViewType(int i) {
            return isNonePosition(i) ? ViewType.NONE.ordinal()
                    : (isTwoColorsItem(i) ? ViewType.TWO_COLORS : ViewType.COLOR).ordinal();
        }

        @Override
        public void bindViewHolder(SwatchListAdapter.BaseViewHolder baseViewHolder, int i) {
            // Two-color rows cancel any load still running for the recycled holder before starting
            // a new one; other rows bind through bindItem.
            super.bindViewHolder(baseViewHolder, i);
            if (getItemViewType(i) == ViewType.TWO_COLORS.ordinal()) {
                LiveHairHolder liveHairHolder = (LiveHairHolder) baseViewHolder;
                liveHairHolder.cancelPending();
                liveHairHolder.bindDrawables(this, getItem(i).getColors());
                return;
            }
            ((LiveHairHolder) baseViewHolder).bindItem(this, getItem(i));
        }

        /**
         * Uses the item's color count, not the size of its color list.
         */
        private boolean isTwoColorsItem(int i) {
            return getItem(i).getColorCount() == 2;
        }

        /**
         * Panel View Holders.
         * Use in both of Panel & Live Mode.
         */
        static class LiveHairHolder extends SwatchListAdapter.BaseViewHolder {
            /**
             * The view is turned to match the display rotation: value 1 gives 90 degrees, 3 gives
             * 270, anything else 0.
             */
            public LiveHairHolder(View view) {
                super(view);
                if (1 == SubPaletteAdapter.getDisplayRotation()) {
                    view.setRotation(90.0f);
                } else if (3 == SubPaletteAdapter.getDisplayRotation()) {
                    view.setRotation(270.0f);
                } else {
                    view.setRotation(0.0f);
                }
            }

            /**
             * Hooks the adapter calls on every holder; the base versions do nothing, and
             * NoneHolder keeps them.
             */
            void bindItem(CameraPaletteAdapter cameraPaletteAdapter, SwatchListAdapter.PaletteItem paletteItem) {
            }

            void bindDrawables(LiveHairPaletteAdapter liveHairPaletteAdapter, List<PrimitiveColor> list) {
            }

            void cancelPending() {
            }

            private static class NoneHolder extends LiveHairHolder {
                public NoneHolder(View view) {
                    super(view);
                }
            }

            /**
             * One Color.
             */
            private static class ColorHolder extends LiveHairHolder {
                /**
                 * Shows the thumbnail of the palette's first preview color.
                 */
                final ImageView imageView;

                public ColorHolder(View view) {
                    super(view);
                    this.imageView = (ImageView) view.findViewById(R.id.imageView);
                }

                @Override
                void bindItem(CameraPaletteAdapter cameraPaletteAdapter, SwatchListAdapter.PaletteItem paletteItem) {
                    // Cleared first so a recycled view does not show the previous row's thumbnail
                    // while Glide loads, or when there is no preview color.
                    this.imageView.setImageBitmap(null);
                    if (!paletteItem.getPalette().getPreviewColors().isEmpty()) {
                        PrimitiveColor primitiveColor = paletteItem.getPalette().getPreviewColors().get(0);
                        // Glide loads the thumb path found in the hair dye file cache into the
                        // view with a cross-fade.
                        Glide.with(cameraPaletteAdapter.getActivity())
                                .load(HairDyeFileCache.findThumbPath(primitiveColor.getThumbKey(), primitiveColor.getThumbName()))
                                .transition(new DrawableTransitionOptions().crossFade())
                                .into(this.imageView);
                    }
                }
            }

            /**
             * Two Colors.
             */
            private static class TwoColorsHolder extends LiveHairHolder {
                /**
                 * One scheduler over a shared thread pool for all two-color holders.
                 */
                private static final Scheduler scheduler = Schedulers.from(createExecutor());
                private final View colorView = findView(R.id.colorView_2);

                TwoColorsHolder(View view) {
                    super(view);
                }

                @Override
                void cancelPending() {
                    // Disposes the subscription stored on the color view, which cancels its
                    // FutureTask, and clears the old background.
                    Object tag = this.colorView.getTag(R.id.camera_palette_adapter_view_2);
                    if (tag != null) {
                        ((Disposable) tag).dispose();
                    }
                    this.colorView.setBackground(null);
                }

                @Override
                void bindDrawables(LiveHairPaletteAdapter liveHairPaletteAdapter, List<PrimitiveColor> list) {
                    // The FutureTask wraps the bitmap work so disposal can cancel and interrupt
                    // it.
                    FutureTask<Optional<HairDyeDrawable>> futureTask = new FutureTask(new ColorLoadTask(list));
                    // Runs the task on the pool, drops an absent result, and sets the drawable as
                    // background on the main thread; errors go to logFailure.
                    Disposable subscribe = Observable.fromCallable(() -> loadDrawable(futureTask))
                            .subscribeOn(scheduler)
                            .filter(Optional::isPresent)
                            .map(Optional::get)
                            .doOnDispose(() -> cancelTask(futureTask))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this.colorView::setBackground,
                                    error -> logFailure(futureTask, error));
                    // Stored as a tag so cancelPending can dispose it when the holder is rebound,
                    // and added to the adapter's disposables.
                    this.colorView.setTag(R.id.camera_palette_adapter_view_2, subscribe);
                    liveHairPaletteAdapter.disposables.add(subscribe);
                }

                /**
                 * Decodes the two thumbnail bitmaps for a two-color swatch, checking for
                 * interruption between the steps.
                 */
                private static final class ColorLoadTask implements Callable {

                    @Override
                    public Object call() throws Exception {
                        return loadColorPair();
                    }

                    private final List<PrimitiveColor> colors;

                    ColorLoadTask(List<PrimitiveColor> list) {
                        colors = list;
                    }

                    /**
                     * Empty colors give absent. Otherwise colors 0 and 1 are decoded from their
                     * thumb paths, so the list needs at least two entries.
                     */
                    public Optional<HairDyeDrawable> loadColorPair() throws Exception {
                        Bitmap bitmap;
                        checkInterrupted();
                        if (CollectionUtils.isEmpty((Collection) colors)) {
                            Log.d("LiveHairPaletteAdapter", "No color can be used.");
                            return Optional.absent();
                        }
                        bitmap = BitmapFactory.decodeFile(HairDyeFileCache
                                .findThumbPath(colors.get(0).getThumbKey(), colors.get(0).getThumbName()));
                        checkInterrupted();
                        Bitmap bitmap2 = BitmapFactory.decodeFile(HairDyeFileCache
                                .findThumbPath(colors.get(1).getThumbKey(), colors.get(1).getThumbName()));
                        checkInterrupted();
                        return Optional.of(new HairDyeDrawable(bitmap, bitmap2));
                    }

                    /**
                     * Turns a thread interrupt, set by cancel(true), into an InterruptedException
                     * so the task stops between decodes.
                     */
                    private static void checkInterrupted() throws InterruptedException {
                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedException("Task might be canceled.");
                        }
                    }
                }

                private static void cancelTask(FutureTask futureTask) throws Exception {
                    // cancel(true) interrupts the pool thread if the task is running.
                    futureTask.cancel(true);
                }

                /**
                 * Runs the task on the current pool thread; a cancelled task yields absent, which
                 * the filter drops, instead of letting get throw CancellationException.
                 */
                private static Optional<HairDyeDrawable> loadDrawable(FutureTask<Optional<HairDyeDrawable>> futureTask) throws Exception {
                    futureTask.run();
                    if (futureTask.isCancelled()) {
                        return Optional.absent();
                    }
                    return futureTask.get();
                }

                private static void logFailure(FutureTask futureTask, Throwable th) throws Exception {
                    // Errors after a cancel are not logged; others are logged with the adapter
                    // tag.
                    if (!futureTask.isCancelled()) {
                        Log.e("LiveHairPaletteAdapter", "Prepare drawable failed", th);
                    }
                }

                /**
                 * Builds a fixed-size pool of twice the processor count minus one threads with an
                 * unbounded queue; with 4 processors that is 7 threads, with 1 processor 1.
                 */
                private static Executor createExecutor() {
                    int poolSize = (Runtime.getRuntime().availableProcessors() * 2) - 1;
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(poolSize, poolSize, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(),
                            new ThreadFactories() {
                                @Override
                                protected String getNamePrefix() {
                                    return "LiveHairDyeSkuSetDrawableExecutor#";
                                }
                            });
                    // Lets even core threads end after 10 idle seconds, so the pool holds no
                    // threads while unused.
                    threadPoolExecutor.allowCoreThreadTimeOut(true);
                    return threadPoolExecutor;
                }
            }
        }

        /**
         * NONE is chosen by useAltLayout, while COLOR and TWO_COLORS pick their layouts by
         * liveMode.
         */
        enum ViewType implements ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public LiveHairHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new LiveHairHolder.NoneHolder(layoutInflater
                            .inflate(CameraPaletteAdapter.useAltLayout ? R.layout.item_camera_palette_adapter_17 : R.layout.item_camera_palette_adapter_18, viewGroup, false));
                }
            },
            COLOR {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public LiveHairHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new LiveHairHolder.ColorHolder(layoutInflater
                            .inflate(CameraPaletteAdapter.liveMode ? R.layout.item_camera_palette_adapter_19 : R.layout.item_camera_palette_adapter_20, viewGroup, false));
                }
            },
            TWO_COLORS {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public LiveHairHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    return new LiveHairHolder.TwoColorsHolder(layoutInflater
                            .inflate(CameraPaletteAdapter.liveMode ? R.layout.item_camera_palette_adapter_21 : R.layout.item_camera_palette_adapter_22, viewGroup, false));
                }
            }
        }
    }

    // The panels' names for the selection and list calls of the base adapter.
    public final boolean isPaletteSelected() {
        // Same check as isSelected; both wrap hasValidSelection.
        return hasValidSelection();
    }

    public final void setTrigger(final int position, final SelectableAdapter.Trigger trigger) {
        // Sets the trigger for one position through setClickListener.
        setClickListener(position, trigger);
    }

    public final int getDataCount() {
        return getItemCount();
    }

    public final void refresh() {
        // Redraws every row, unlike updateItem which redraws one.
        notifyDataSetChanged();
    }

    public final void setSelection(final int position) {
        setSelectedPosition(position);
    }

    public final int getCurrentPosition() {
        return getSelectedPosition();
    }

    public final int indexOfGuid(final String guid) {
        return indexOf(guid);
    }

    public final boolean isSelected() {
        return hasValidSelection();
    }

    public final int getSelectedIndex() {
        return getSelectedPosition();
    }

    public final void setItemTrigger(final SelectableAdapter.Trigger trigger) {
        setClickListenerForAll(trigger);
    }

    public final void updateItem(final int position) {
        notifyItemChanged(position);
    }

    public final boolean isEmptyList() {
        // Counts all rows, header included, so a list holding only the header is not empty.
        return getItemCount() == 0;
    }

    /** The "none" entry (the default item). */
    public boolean isNonePosition(final int position) {
        // Every subclass's getItemViewType except LiveSingleColorAdapter's, and isDisabled, use
        // this to spot the none row.
        return isDefaultPosition(position);
    }

    /** A touch listener put on every item view (the panel blocks touches while busy). */
    private View.OnTouchListener itemTouchListener;

    public final void setOnTouchListener(final View.OnTouchListener listener) {
        // Stores the listener and redraws all rows so bindViewHolder puts it on views that are
        // already bound.
        itemTouchListener = listener;
        notifyDataSetChanged();
    }

    public final void clearItems() {
        // Replaces the rows with an empty list through replaceItems.
        replaceItems(java.util.Collections.<SkuUnit2.Palette>emptyList());
    }

    /** The first palette that is not the default (none) entry. */
    public final int getDefaultPosition() {
        return firstNonDefaultIndex();
    }

    /** The "none" row the item lists open with. */
    protected final SwatchListAdapter.PaletteItem headerItem = defaultItem;

    /**
     * Replaces the rows: already built items (header included), or palettes (the hair panel's
     * colour sets), whose rows follow the header.
     */
    @SuppressWarnings("unchecked")
    final void setPaletteItems(List<?> paletteItems) {
        // A list whose first element is a Palette is turned into rows with a header first; any
        // other list, including an empty one, is taken as ready rows.
        if (!paletteItems.isEmpty() && paletteItems.get(0) instanceof SkuUnit2.Palette) {
            setItems(toPaletteItems((List<SkuUnit2.Palette>) paletteItems));
        } else {
            setItems((List<? extends SwatchListAdapter.PaletteItem>) paletteItems);
        }
    }

    /** The rows for the palettes, the header row first. */
    final List<SwatchListAdapter.PaletteItem> toPaletteItems(Iterable<SkuUnit2.Palette> palettes) {
        // Header first, then the rows toItems builds for the palettes.
        final List<SwatchListAdapter.PaletteItem> list = new ArrayList<>();
        list.add(headerItem);
        list.addAll(toItems(palettes));
        return list;
    }

    /** Appends rows for the palettes to the current ones. */
    final void addSkus(Iterable<SkuUnit2.Palette> palettes) {
        // Copies the current rows, header included, appends the new ones, then replaces the list.
        final List<SwatchListAdapter.PaletteItem> list = new ArrayList<>(items);
        list.addAll(toItems(palettes));
        setItems(list);
    }

    /** The selected row, or -1. */
    final int getCurrentItemIndex() {
        // findPatterns treats -1 as no selection and returns an empty list.
        return hasSelectedItem() ? getSelectedPosition() : -1;
    }

    /** The user edited the colors of the palette (see ColorSelectionCache). */
    private static boolean isEdited(SwatchListAdapter.PaletteItem item) {
        // Null items count as not edited.
        return item != null && ColorSelectionCache.getInstance().isEdited(item.getPalette().getGuid());
    }

    /** Some palette of the list carries the user's own colors. */
    final boolean hasCustomPalette() {
        // Checks rows 0 to getDataItemCount() - 1 and stops at the first edited one.
        for (int i = 0; i < getDataItemCount(); i++) {
            if (isEdited(getItem(i))) {
                return true;
            }
        }
        return false;
    }

    /** The selected palette carries the user's own colors. */
    final boolean isCustomMode() {
        return hasSelectedItem() && isEdited(getSelectedItem());
    }

    /** The row cannot be picked: out of range or the none row. */
    final boolean isDisabled(int position) {
        // With 4 data rows, positions -1 and 4 are disabled, as is the none row.
        return position < 0 || position >= getDataItemCount() || isNonePosition(position);
    }

    /** The selected palette's product cannot be bought (no shop link). */
    final boolean isPurchaseUnavailable(SwatchListAdapter.PaletteItem item) {
        // A null item counts as unavailable.
        return item == null || !item.getPalette().isShoppable();
    }

    /** Drops the user's colors of the selected palette: it shows its SKU colors again. */
    final void revert() {
        // Restores the selected row from its palette's SKU colors and redraws only that row; with
        // no selection nothing happens.
        if (hasSelectedItem()) {
            final SwatchListAdapter.PaletteItem item = getSelectedItem();
            item.updateColors(item.getPalette().getColors());
            notifyItemChanged(getSelectedPosition());
        }
    }

    /** Redraws the selected row. */
    final void refreshSelection() {
        // Does nothing without a selection.
        if (hasSelectedItem()) {
            notifyItemChanged(getSelectedPosition());
        }
    }
}

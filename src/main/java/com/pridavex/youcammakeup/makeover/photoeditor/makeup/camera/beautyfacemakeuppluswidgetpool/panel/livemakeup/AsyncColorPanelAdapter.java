/*
 * Backs a color panel whose slot 0 is an empty choice and whose other slots each show one palette
 * category, loading a category's colors off the main thread the first time its view is bound.
 * getView reuses item views per category id through colorViewCache instead of convertView. It
 * keeps every load subscription in one CompositeDisposable, which dispose() releases. Adapter
 * positions are one past their index in categories, and getCategory and findPosition both follow
 * that mapping.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pf.common.utility.CollectionUtils;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData.ColorCountInfo;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class AsyncColorPanelAdapter extends ColorPanelAdapter {

    private final Context itemContext;
    private final int expectedSize;

    /**
     * Holds every color load started by getView so that dispose() can cancel them together.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    // 紀錄已實體化的 item view, 透過 category id 去配對.
    private Map<String, LiveHairPaletteItemView> colorViewCache = new HashMap<>();

    @SuppressLint("CheckResult")
    AsyncColorPanelAdapter(Context context, BeautyMode beautyMode, int colorCount) {
        super(context, beautyMode, colorCount);
        this.itemContext = context;
        this.expectedSize = colorCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ColorCountInfo identify = getCategory(position);
        final LiveHairPaletteItemView colorView = getColorView(identify.getId());
        if (position == 0) {
            // empty item.
            View colorContainer = colorView.findViewById(R.id.color);
            colorContainer.setBackgroundResource(R.drawable.empty);

            colorView.findViewById(R.id.image_view).setVisibility(View.GONE);
        } else {
            // The colors already stored on the view are read first. Only when there are none are
            // they queried on YmkDatabase.queryScheduler and delivered on the main thread;
            // otherwise the stored list passes straight through.
            disposables.add(io.reactivex.Single.fromCallable((Callable<List>) colorView::getMakeupColors)
                    .flatMap((io.reactivex.functions.Function) ((io.reactivex.functions.Function<List, io.reactivex.SingleSource>) colors -> {
                colorView.cancelPendingTask();
                return CollectionUtils.isEmpty((Collection) colors) ? loadColorsAsync(position) : io.reactivex.Single.just((Object) colors);
            })).subscribe((io.reactivex.functions.Consumer<List>) colors -> {
                // Copying into a fresh list turns a null or empty result into an empty list before
                // it is stored on the view.
                List<PrimitiveColor> materialFilteredColors = new ArrayList<>();
                if (!CollectionUtils.isEmpty((Collection) colors)) {
                    materialFilteredColors.addAll(colors);
                }
                colorView.setMakeupColors(materialFilteredColors);

                // Exactly two colors draw a palette. Any other count, zero included, shows an
                // image built from the category's first color as kept by the base class; the error
                // handler below uses the same fallback.
                if (!CollectionUtils.isEmpty(materialFilteredColors) && materialFilteredColors.size() == 2) {
                    colorView.loadPalette(materialFilteredColors);
                } else {
                    colorView.loadImage(itemContext, getColor(position));
                }
            }, (io.reactivex.functions.Consumer<Throwable>) throwable -> {
                colorView.loadImage(itemContext, getColor(position));
            }));
        }

        // With the view cached under its category id, the next getView for that category reuses it
        // and its stored colors, so no query runs.
        colorViewCache.put(identify.getId(), colorView);
        return colorView;
    }

    @Override
    protected void addPanelData(List<ColorCountInfo> categories, BeautyMode beautyMode) {
        String defaultId = CameraSession.getInstance().getPaletteId(beautyMode);
        if (!itemIds.contains(defaultId) && PanelDataCenter.hasCategory(defaultId)) {
            ColorCountInfo currentCategory = PanelDataCenter.getCategory(defaultId);
            List<PrimitiveColor> currentColors = PanelDataCenter.getColors(currentCategory);
            // Unlike the base version, this also returns early when the session palette has no
            // colors or a color count different from expectedSize.
            if (CollectionUtils.isEmpty(currentColors) || currentColors.size() != expectedSize) return;
            for (ColorCountInfo category : categories) {
                if (SkuUnit2.isSamePalette(PanelDataCenter.getColors(category),
                        category.getColorCount(), currentColors, currentCategory.getColorCount())) {
                    return;
                }
            }
            categories.add(currentCategory);
        }
    }

    /**
     * An empty id always gets a fresh view. Otherwise a cached view is returned when one exists.
     */
    private LiveHairPaletteItemView getColorView(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return new LiveHairPaletteItemView(context, R.layout.item_async_color_panel_adapter);
        }
        LiveHairPaletteItemView itemView = colorViewCache.get(categoryId);
        if (null == itemView) {
            itemView = new LiveHairPaletteItemView(context, R.layout.item_async_color_panel_adapter);
        }
        return itemView;
    }

    int getExpectedSize() {
        return expectedSize;
    }

    void dispose() {
        disposables.dispose();
    }

    ColorCountInfo getSelectedCategory() {
        return getCategory(getSelectedPosition());
    }

    /**
     * Blocks the calling thread until PanelDataCenter.loadColors finishes. The result is always a
     * new list, and it is empty when the load gives null or nothing.
     */
    List<PrimitiveColor> getCategoryColors(ColorCountInfo categoryInfo) {
        List<PrimitiveColor> colors = new ArrayList<>();
        List<PrimitiveColor> materials = PanelDataCenter.loadColors(categoryInfo).blockingGet();
        if (!CollectionUtils.isEmpty(materials)) {
            colors.addAll(materials);
        }
        return colors;
    }

    /**
     * Returns the adapter position, one past the list index: a match at index 2 gives 3. An empty
     * id or empty list gives 0, the empty slot, and an id that is not found gives -1. Matching
     * ignores case.
     */
    int findPosition(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) return 0;
        if (CollectionUtils.isEmpty(categories)) return 0;
        for (int i = 0, n = categories.size(); i < n; ++i) {
            ColorCountInfo category = categories.get(i);
            if (category.getId().equalsIgnoreCase(categoryId)) {
                return i + 1;
            }
        }
        return -1;
    }

    private io.reactivex.Single<List<PrimitiveColor>> loadColorsAsync(int position) {
        return PanelDataCenter.loadColors(getCategory(position))
                .subscribeOn(YmkDatabase.queryScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Position p maps to categories.get(p - 1). With three categories, position 3 is index 2,
     * while 0, negatives and 4 or more give ColorCountInfo.EMPTY.
     */
    private ColorCountInfo getCategory(int position) {
        if (CollectionUtils.isEmpty(this.categories)
                || position <= 0 || position > categories.size()) return ColorCountInfo.EMPTY;
        return categories.get(position - 1);
    }
}

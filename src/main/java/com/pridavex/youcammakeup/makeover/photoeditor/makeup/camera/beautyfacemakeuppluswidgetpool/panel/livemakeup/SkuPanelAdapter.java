/*
 * Lists as checkable panels either the patterns of one SKU category or those matching a filter
 * name. The parent constructor calls loadItems before skuId is set, so that first call returns
 * early, and this constructor calls loadItems again to fill items.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.content.Context;
import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.BaseMakeupPanel.ItemData;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo;
import com.pf.ymk.model.YMKPrimitiveData.SourceType;

import java.util.ArrayList;
import java.util.List;

public class SkuPanelAdapter extends BeautyModePanelAdapter {

    private String skuId;
    private String filterName;

    public SkuPanelAdapter(Context context, BeautyMode beautyMode, String skuId,
            String filterName) {
        super(context, beautyMode);
        this.skuId = skuId;
        this.filterName = filterName;
        loadItems();
    }

    /**
     * The order is CUSTOM, DEFAULT, DOWNLOAD, then SKU patterns, with each id kept at its first
     * occurrence. defaultId is appended only when it is absent, PanelDataCenter knows the pattern,
     * and its color item count equals the category's color count; for example, a 3-color pattern
     * is not appended to a 2-color category.
     */
    public static List<String> collectItemIds(String skuId, String defaultId) {
        List<String> itemIds = new ArrayList<>();
        List<String> customIds = PanelDataCenter.getCategoryPatternIds(skuId,
                SourceType.CUSTOM);
        addAllUnique(itemIds, customIds);
        List<String> defaultIds = PanelDataCenter.getCategoryPatternIds(skuId,
                SourceType.DEFAULT);
        addAllUnique(itemIds, defaultIds);
        List<String> downloadIds = PanelDataCenter.getCategoryPatternIds(skuId,
                SourceType.DOWNLOAD);
        addAllUnique(itemIds, downloadIds);
        List<String> skuIds = PanelDataCenter.getCategoryPatternIds(skuId,
                SourceType.SKU);
        addAllUnique(itemIds, skuIds);

        int defaultSize = PanelDataCenter.getPatternColorItems(defaultId).size();
        int currentSize = PanelDataCenter.getCategory(skuId).getColorCount();
        if (!itemIds.contains(defaultId) && PanelDataCenter.hasPattern(defaultId) && defaultSize == currentSize) {
            itemIds.add(defaultId);
        }
        return itemIds;
    }

    @Override
    protected void loadItems() {
        if (skuId == null) {
            return;
        }
        List<String> itemIds;
        if (!TextUtils.isEmpty(filterName)) {
            // Blocks the calling thread until the filtered query returns.
            itemIds = PanelDataCenter.queryPatternIds(skuId, filterName, null, null).blockingGet();
        } else {
            // The current pattern is read for the mode this adapter was built with.
            String defaultId = CameraSession.getInstance().getPatternId(mode);
            itemIds = collectItemIds(skuId, defaultId);
        }
        for (int i = 0; i < itemIds.size(); i++) {
            ColorSourceInfo info = PanelDataCenter.getPattern(itemIds.get(i));
            if (info != null) {
                items.add(new ItemData(info));
            }
        }
    }

    /**
     * Keeps first occurrences in their original order, checking each addition against the list
     * with a linear contains.
     */
    private static void addAllUnique(List<String> list, List<String> additions) {
        for (String id : additions) {
            if (!list.contains(id)) {
                list.add(id);
            }
        }
    }
}

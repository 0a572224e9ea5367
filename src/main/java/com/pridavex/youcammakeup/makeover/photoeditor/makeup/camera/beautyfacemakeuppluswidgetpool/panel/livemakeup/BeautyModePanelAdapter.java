/*
 * Lists the makeup patterns for one BeautyMode as checkable thumbnail panels. The constructor sets
 * up a memory-only image cache on the host activity and then calls loadItems, which fills items
 * from the ids that collectModeIds returns. getView binds each ItemData's thumbnail and checked
 * flag to a BaseMakeupPanel. setItemChecked changes that flag and persists it only for downloaded
 * patterns.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photozoompage.imageloader.ImageCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.BaseMakeupPanel.ItemData;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo;
import com.pf.ymk.model.YMKPrimitiveData.SourceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BeautyModePanelAdapter extends SelectionAdapter {

    protected BeautyMode mode;

    protected List<ItemData> items;

    protected ImageLoader2 pageController;

    public BeautyModePanelAdapter(Context context, BeautyMode beautyMode) {
        super(context);
        this.mode = beautyMode;
        items = new ArrayList<>();
        // The context must be a FragmentActivity, since it is cast to Activity here and to
        // FragmentActivity for the fragment manager below.
        pageController = ImageLoader2.getInstance((Activity) context);
        ImageCache.CacheParams options = new ImageCache.CacheParams(context, null);
        // Thumbnails are cached only in memory, with the memory share set to 0.15.
        options.diskCacheEnabled = false;
        options.setMemCacheSizePercent(0.15F);
        pageController.addImageCache(((FragmentActivity) context).getSupportFragmentManager(), options);
        // Runs last, so a subclass override of loadItems executes before the subclass constructor
        // has assigned its own fields.
        loadItems();
    }

    /**
     * The order is default patterns as returned, then downloaded ones reversed, then the session's
     * current pattern, added only if it is not already listed and PanelDataCenter still has it.
     */
    public static List<String> collectModeIds(BeautyMode beautyMode) {
        List<String> modeIds = new ArrayList<String>();
        List<String> defaultModeIds = PanelDataCenter.getModePatternIds(beautyMode, SourceType.DEFAULT);
        modeIds.addAll(defaultModeIds);
        List<String> downloadIds = PanelDataCenter.getModePatternIds(beautyMode, SourceType.DOWNLOAD);
        Collections.reverse(downloadIds);
        modeIds.addAll(downloadIds);

        String defaultId = CameraSession.getInstance().getPatternId(beautyMode);
        if (!modeIds.contains(defaultId) && PanelDataCenter.hasPattern(defaultId)) {
            modeIds.add(defaultId);
        }

        return modeIds;
    }

    protected void loadItems() {
        List<String> modeIds = collectModeIds(mode);
        for (int i = 0; i < modeIds.size(); i++) {
            // Ids whose pattern does not resolve are skipped, so item positions can differ from id
            // indices.
            ColorSourceInfo info = PanelDataCenter.getPattern(modeIds.get(i));
            if (info != null) {
                items.add(new ItemData(info));
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    public ItemData getItemData(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseMakeupPanel panel;
        if (convertView != null) {
            panel = (BaseMakeupPanel) convertView;
        } else {
            panel = new BaseMakeupPanel(context);
        }
        panel.setTag(position);
        // Assumes a valid position, because getItemData returns null outside 0 to items.size() -
        // 1.
        panel.loadImage(pageController, getItemData(position).thumbnailPath);
        panel.showChecked(getItemData(position).checked);
        return panel;
    }

    /**
     * The position must be in range, since a null ItemData fails on the field write. The in-memory
     * flag changes for every source, but only DOWNLOAD patterns are saved through PanelDataCenter,
     * keyed by the pattern's id.
     */
    public void setItemChecked(int position, boolean checked) {
        ItemData itemData = getItemData(position);
        itemData.checked = checked;
        if (itemData.sourceType != SourceType.DOWNLOAD) {
            return;
        }
        ColorSourceInfo info = PanelDataCenter.getPattern(itemData.id);
        if (info != null) {
            String pkgFilePath = info.getId();
            PanelDataCenter.setPatternChecked(pkgFilePath, checked);
        }
    }
}

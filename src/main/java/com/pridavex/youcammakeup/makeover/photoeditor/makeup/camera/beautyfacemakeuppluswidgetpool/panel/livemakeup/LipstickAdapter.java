/*
 * Lipstick color adapter that changes how items are drawn once the lipstick type is holographic.
 * Each item's preview bitmap is then tinted with a color from holographic makeup color data and
 * given an overlay image. Any other type hides the overlay and uses the parent's drawing. Color
 * data lookups are cached per pattern id, and any lookup failure is treated as EMPTY.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pf.common.utility.StringUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

final class LipstickAdapter extends ColorPanelAdapter {

    /**
     * Guava builds this cache with no size limit, so loaded entries stay for the adapter's
     * lifetime.
     */
    private final LoadingCache<String, PatternInfoDao.YmkLipstick.MakeupColorData> thumbnailCache = CacheBuilder.newBuilder()
            .build(CacheLoader.from(LipstickAdapter::loadHolographicThumbnail));
    /**
     * Starts as NONE, so items use the parent's drawing until setLipstickType selects holographic.
     */
    private YMKPrimitiveData.LipstickType lipstickType = YMKPrimitiveData.LipstickType.NONE;

    LipstickAdapter(Context context, BeautyMode beautyMode) {
        super(context, beautyMode);
    }

    private static PatternInfoDao.YmkLipstick.MakeupColorData loadHolographicThumbnail(String categoryId) {
        return PanelDataCenter.getMakeupColorData(YMKPrimitiveData.LipstickType.HOLOGRAPHIC.getSkuGuid(), categoryId);
    }

    void setLipstickType(YMKPrimitiveData.LipstickType lipstickType) {
        this.lipstickType = lipstickType;
    }

    @Override
    protected void setupItemView(LiveHairPaletteItemView itemView, int position) {
        String patternId = getItemName(position);

        if (YMKPrimitiveData.LipstickType.HOLOGRAPHIC == lipstickType && !StringUtils.isNullOrEmpty(patternId)) {
            PatternInfoDao.YmkLipstick.MakeupColorData colorData = getCachedThumbnail(patternId, thumbnailCache);
            // EMPTY is compared by reference; a failed or empty lookup tints with DEFAULT_COLOR.
            int color = colorData != PatternInfoDao.YmkLipstick.EMPTY ? colorData.getColor() : YMKPrimitiveData.DEFAULT_COLOR;

            itemView.setTintedBitmap(previewBitmap, color);

            // Only an already cached overlay is used; if none is cached, a null bitmap is passed
            // to showOverlay.
            BitmapDrawable drawable = ImageLoader2.with(itemView).getCachedDrawable(YMKPrimitiveData.getOverlayImage());
            Bitmap bitmap = drawable != null ? drawable.getBitmap() : null;

            itemView.showOverlay(bitmap);
        } else {
            itemView.hideOverlay();
            super.setupItemView(itemView, position);
        }
    }

    private String getItemName(int position) {
        // Position 0 has no item id; position n maps to itemIds entry n-1, so position 1 reads
        // itemIds.get(0).
        return itemIds != null && position > 0 ? itemIds.get(position - 1) : null;
    }

    private static PatternInfoDao.YmkLipstick.MakeupColorData getCachedThumbnail(
            String categoryId,
            LoadingCache<String, PatternInfoDao.YmkLipstick.MakeupColorData> cache) {
        try {
            // Any throwable, including a loader that throws or returns null, yields EMPTY instead
            // of propagating.
            return cache.get(categoryId);
        } catch (Throwable t) {
            return PatternInfoDao.YmkLipstick.EMPTY;
        }
    }
}

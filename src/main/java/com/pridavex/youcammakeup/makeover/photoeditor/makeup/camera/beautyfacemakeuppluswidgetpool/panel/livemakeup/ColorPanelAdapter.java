/*
 * Backs a color panel for a BeautyMode: slot 0 is an empty choice, and each later slot shows the
 * first color of one palette category. The constructor loads the categories and lets addPanelData
 * append the session's current palette. It then fills itemIds and colorItems in step, so slot p
 * reads index p - 1 of both. One preview bitmap, loaded by loadImage, is shared by all color views
 * and rescaled whenever a view's layout width differs from the last one.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData.ColorCountInfo;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

class ColorPanelAdapter extends SelectionAdapter {
    private boolean allEnabled = true;

    final List<ColorCountInfo> categories;

    final List<PrimitiveColor> colorItems = new ArrayList<>();

    /**
     * Index-aligned with colorItems: entry i is the id of the category whose first color is
     * colorItems entry i.
     */
    final List<String> itemIds = new ArrayList();

    protected Bitmap previewBitmap;

    /**
     * The width the shared preview was last scaled to. A value of 0 forces a rescale on the next
     * layout.
     */
    private int lastWidth;

    ColorPanelAdapter(Context context, BeautyMode beautyMode) {
        this(context, beautyMode, 1);
    }

    ColorPanelAdapter(Context context, BeautyMode beautyMode, int colorCount) {
        super(context);
        this.categories = PanelDataCenter.getCategories(beautyMode, colorCount);
        // Runs before the loop below, so a palette it appends also gets a slot.
        addPanelData(this.categories, beautyMode);
        for (ColorCountInfo category : this.categories) {
            addCategory(category);
        }
    }

    protected void addPanelData(List<ColorCountInfo> categories, BeautyMode beautyMode) {
        String defaultId = CameraSession.getInstance().getPaletteId(beautyMode);
        // The palette that CameraSession holds for this mode is added only when PanelDataCenter
        // knows it and no listed category has the same palette according to
        // SkuUnit2.isSamePalette.
        if (!this.itemIds.contains(defaultId) && PanelDataCenter.hasCategory(defaultId)) {
            ColorCountInfo currentCategory = PanelDataCenter.getCategory(defaultId);
            List<PrimitiveColor> currentColors = PanelDataCenter.getColors(currentCategory);
            for (ColorCountInfo category : categories) {
                if (SkuUnit2.isSamePalette(PanelDataCenter.getColors(category),
                        category.getColorCount(), currentColors, currentCategory.getColorCount())) {
                    return;
                }
            }
            categories.add(currentCategory);
        }
    }

    private void addCategory(ColorCountInfo categoryInfo) {
        List<PrimitiveColor> colors = PanelDataCenter.getColors(categoryInfo);
        // An empty category still gets a slot, with PrimitiveColor(0) as its color, so both lists
        // keep the same length.
        PrimitiveColor color = (colors.isEmpty() ? new PrimitiveColor(0) : colors.get(0));
        this.itemIds.add(categoryInfo.getId());
        this.colorItems.add(color);
    }

    public boolean areAllItemsEnabled() {
        // allEnabled is private and never changed in this class, so this returns true.
        return allEnabled;
    }

    @Override
    public int getCount() {
        // One more than the color count because of the leading empty slot: three categories give
        // 4.
        return (colorItems != null) ? (colorItems.size() + 1) : 0;
    }

    public Object getItem(int position) {
        return getColor(position);
    }

    String getCategoryId(int position) {
        String categoryId = null;
        // Slot 0 gives null, and positions above itemIds.size() throw from List.get.
        if (itemIds != null && position > 0) {
            categoryId = itemIds.get(position - 1);
        }
        return categoryId;
    }

    public PrimitiveColor getColor(int position) {
        if (colorItems != null && position > 0)
            return colorItems.get(position - 1);
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Two view types keep the empty slot's view, with its empty background, from being recycled
     * into a color slot.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LiveHairPaletteItemView colorView;
        if (convertView != null) {
            colorView = (LiveHairPaletteItemView) convertView;
        } else {
            colorView = new LiveHairPaletteItemView(context);
            if (position == 0) {
                View colorContainer = colorView.findViewById(R.id.color);
                colorContainer.setBackgroundResource(R.drawable.empty);
            }
            else {
                colorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                            int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (previewBitmap == null) return;
                        // lastWidth is shared by every view, so views of equal width scale the
                        // bitmap only once. After loadImage resets it to 0, a first layout at
                        // width 120 scales to 120 by that view's height and records 120, and later
                        // views at width 120 skip the scaling.
                        if (lastWidth != v.getWidth()) {
                            previewBitmap = Bitmap.createScaledBitmap(previewBitmap,
                                    v.getWidth(), v.getHeight(), true);
                            lastWidth = v.getWidth();
                        }
                        setupItemView((LiveHairPaletteItemView) v, position);
                    }
                });
            }
        }

        // The empty slot gets no color and no preview.
        if (position == 0) return colorView;

        colorView.setColor(this.getColor(position));
        setupItemView(colorView, position);

        return colorView;
    }

    /**
     * Hook for subclasses. The base version sets the shared preview when one is loaded and
     * otherwise leaves the view unchanged.
     */
    protected void setupItemView(LiveHairPaletteItemView colorView, int position) {
        if (previewBitmap != null) {
            colorView.setImage(previewBitmap);
        }
    }

    public void loadImage(String previewImageFilePath) {
        if (previewImageFilePath != null) {
            InputStream is = null;
            try {
                // assets case
                if (previewImageFilePath.indexOf("assets://") == 0) {
                    is = new BufferedInputStream(
                            context.getAssets().open(previewImageFilePath.substring(9)));
                    previewBitmap = BitmapFactory.decodeStream(is);
                } else {
                    previewBitmap = BitmapFactory.decodeFile(previewImageFilePath);
                }
                // Zeroing lastWidth makes the next layout rescale the new bitmap.
                lastWidth = 0;
            } catch (IOException e) {
                Log.e("BeautyToolPanelItemAdapter", e.toString());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e("BeautyToolPanelItemAdapter", e.toString());
                    }
                }
            }
        }
    }
}

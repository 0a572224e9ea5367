/*
 * Panel item that shows color chips through a ColorChipSelector, plus a check indicator controlled
 * by setIndicatorVisible. Its selection state comes from the activated mapping in
 * CheckablePanelView.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.ColorChipSelector;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.List;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public final class ColorSwatchPanelView extends CheckablePanelView {
    private final ColorChipSelector swatchPanel;
    private final View checkIndicator;

    /**
     * Loaded once when the class initializes and passed to every instance's selector, so all
     * instances share this one Drawable.
     */
    private static final Drawable selectorDrawable =
            Globals.getInstance().getResources().getDrawable(R.drawable.chip_selection_indicator);

    public ColorSwatchPanelView(Context context) {
        super(context);

        View root = inflate(context, R.layout.gallery_camera_panel_with_swatch_item_view, this);

        // Uses the first five ids of ColorChipSelector.firstChipIds and no separate chip view ids.
        this.swatchPanel = new ColorChipSelector.Builder(this)
                .setChipIds(ColorChipSelector.firstChipIds.subList(0, 5))
                .setChipViewIds(Collections.emptyList())
                .enableIndex()
                .setSelectedDrawable(selectorDrawable)
                .build();

        this.checkIndicator = root.findViewById(R.id.checked_indicator);

        final View colorContainer = root.findViewById(R.id.color_container);
        // INVISIBLE hides the single-color container but keeps its space in the layout.
        colorContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
        swatchPanel.setChipValues(colors);
    }

    @Override
    public void setIndicatorVisible(boolean visible) {
        // Uses INVISIBLE rather than GONE, so hiding the indicator does not shift the layout.
        int visibility = (visible) ? View.VISIBLE : View.INVISIBLE;
        checkIndicator.setVisibility(visibility);
    }
}

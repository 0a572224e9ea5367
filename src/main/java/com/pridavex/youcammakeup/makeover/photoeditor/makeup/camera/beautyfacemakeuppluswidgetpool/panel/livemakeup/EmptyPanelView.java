/*
 * Panel item for the no-object choice. It inflates its own layout, ignores both colors and
 * indicator visibility, and keeps only the checked-as-activated behavior of CheckablePanelView.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.content.Context;
import android.view.LayoutInflater;

import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;

import java.util.List;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public final class EmptyPanelView extends CheckablePanelView {
    public EmptyPanelView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.gallery_camera_panel_no_object_item_view, this);
    }

    @Override
    public void setColors(List<PrimitiveColor> colors) {
        //do nothing
    }

    @Override
    public void setIndicatorVisible(boolean visible) {
        // do nothing
    }
}

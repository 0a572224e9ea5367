/*
 * Abstract checkable FrameLayout for panel items that stores its checked state as the view's
 * activated state, so setChecked, isChecked and toggle all go through isActivated. Subclasses
 * supply setColors and setIndicatorVisible.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.content.Context;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;

import java.util.List;

@Deprecated
public abstract class CheckablePanelView extends FrameLayout implements Checkable {

    public CheckablePanelView(Context context) {
        super(context);
    }

    @Override
    public void setChecked(boolean checked) {
        setActivated(checked);
    }

    @Override
    public boolean isChecked() {
        return isActivated();
    }

    @Override
    public void toggle() {
        setActivated(!isActivated());
    }

    public abstract void setColors(List<PrimitiveColor> colors);

    public abstract void setIndicatorVisible(boolean visible);
}

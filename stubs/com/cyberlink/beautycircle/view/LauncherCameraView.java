// Stand-in for the maker's community library (com.cyberlink.beautycircle.view): the camera tile
// view; touches are taken relative to a reference view.
package com.cyberlink.beautycircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.cyberlink.beautycircle.view.widgetpool.common.draggablepanel.DraggableView;

public class LauncherCameraView extends FrameLayout {
    private View touchReferenceView;

    public LauncherCameraView(Context context) {
        super(context);
    }

    public LauncherCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchReferenceView(View view) {
        touchReferenceView = view;
    }

    private View listView;
    private DraggableView dragger;

    /** Joins the camera tile to the list under it and the panel dragged over it; touches start relative to the reference view. */
    public void attach(View listView, DraggableView dragger, View referenceView) {
        this.listView = listView;
        this.dragger = dragger;
        setTouchReferenceView(referenceView);
    }
}

// Stand-in for the maker's community library (com.cyberlink.beautycircle.view.widgetpool.common.
// draggablepanel): the draggable live view; it can be put back where it started.
package com.cyberlink.beautycircle.view.widgetpool.common.draggablepanel;

import android.content.Context;
import android.util.AttributeSet;

public class DraggableLiveView extends DraggableView {
    public DraggableLiveView(Context context) {
        super(context);
    }

    public DraggableLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetPosition() {
        maximize();
    }
}

// Stand-in for the maker's camera view library (com.pf.cameraview): a TextureView camera over android.hardware.Camera.
package com.pf.cameraview;

import android.content.Context;
import android.util.AttributeSet;

public class TextureViewCamera extends BaseCamera {
    public TextureViewCamera(Context context) {
        super(context);
    }

    public TextureViewCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraLiveViewEventsListener(Object cameraLiveViewEventsListener) {
    }
}

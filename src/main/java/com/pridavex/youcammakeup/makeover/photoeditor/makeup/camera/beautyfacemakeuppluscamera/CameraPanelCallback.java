/*
 * Callbacks through which a camera panel reports that it is prepared or resumed, and through which
 * it sets panel visibility, slide animation, loaded images, loading state, touch and save
 * enablement.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.net.Uri;
import android.view.View;

public interface CameraPanelCallback {
    void onPrepared();

    void onResumed();

    void setPanelVisibility(View panel, boolean visible);

    void animateSlide(boolean slideIn, float delta, boolean sponsored);

    void onUriLoaded(Uri uri);

    void setLoading(boolean loading);

    void setTouchEnabled(boolean b);

    void setSaveEnabled(boolean b);

}

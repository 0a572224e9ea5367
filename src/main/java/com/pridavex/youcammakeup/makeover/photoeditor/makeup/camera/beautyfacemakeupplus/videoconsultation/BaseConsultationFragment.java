/*
 * Declares a fragment base that requires subclasses to react when shown or hidden, through onShow
 * and onHide.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.support.v4.app.Fragment;

public abstract class BaseConsultationFragment extends Fragment {
    public abstract void onShow();
    public abstract void onHide();
}

/*
 * Shows the skin care tab as a single centred title label and puts no makeup on the camera. The
 * label built in onCreateView is stored in rootView, so getLayoutView hands back that same view,
 * and resuming turns the camera on. Flings and swipe dismissal do nothing, while swiping stays
 * allowed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;

/**
 * The skin care tab of the live camera during a video consultation.
 */
public class SkincarePanel extends LiveMakeupBaseFragment {
    /**
     * Stays null until onCreateView runs, so getLayoutView returns null before then.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.skin_skincare);
        title.setGravity(Gravity.CENTER);
        // Turns 16 dp into pixels, rounded: density 2.0 gives 32 px and 1.5 gives 24 px.
        final int pad = Math.round(16 * inflater.getContext().getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        rootView = title;
        return rootView;
    }

    /** Keeps the camera preview running while the skin care tab shows. */
    @Override
    public void onResume() {
        super.onResume();
        // The camera view may not be attached yet on resume; the call is then skipped.
        if (liveCameraView != null) {
            liveCameraView.setCameraEnabled(true);
        }
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.UNDEFINED;
    }

    @Override
    public String getPanelName() {
        return "SkincarePanel";
    }

    @Override
    public View getLayoutView() {
        return rootView;
    }

    @Override
    public void onFling(FlingGestureListener.Direction direction) {
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onSwipeDismiss() {
    }
}

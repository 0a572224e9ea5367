/*
 * Shows or hides the new-label icons on toolbar buttons and stores each button's dismissal through
 * PreferenceHelper. The constructor registers every ButtonControl constant under its view id and
 * applies the stored flags at once. updateIcon hides the label on a clicked view and stores false
 * under that view's key, so later calls to refresh keep the label hidden.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import android.util.SparseArray;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;

public class NewIconCtrl {
    private final View rootView;
    /**
     * Maps a button's view id to its control, so that updateIcon can find the control from the
     * clicked view's id.
     */
    private final SparseArray<ButtonControl> controlsById;

    private enum ButtonControl {
        NONE {
            @Override
            protected String getPreferenceKey() {
                return "none";
            }

            @Override
            protected int getViewId() {
                // A view with no id set reports View.NO_ID, which is -1, so such a view never
                // matches this 0 entry.
                return 0;
            }
        };

        protected abstract String getPreferenceKey();
        protected abstract int getViewId();

        protected void applyState(View rootView) {
            // true is passed as the fallback value, so a key that was never written leaves the
            // label visible.
            boolean visible = PreferenceHelper.getBoolean(getPreferenceKey(), true);
            View targetView = rootView.findViewById(getViewId());
            // findViewById returns null when the root holds no view with this id, and in that case
            // nothing is changed.
            if (targetView != null) {
                setIconVisibility(targetView, visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        protected void setIconVisibility(View view, int visibility) {
            view.findViewById(R.id.img_new_label).findViewById(R.id.img_new_label).setVisibility(visibility);
        }

        protected void hide(View view) {
            setIconVisibility(view, View.INVISIBLE);
            PreferenceHelper.setBoolean(getPreferenceKey(), false);
        }
    }

    public NewIconCtrl(View rootView) {
        this.rootView = rootView;
        controlsById = new SparseArray<>();

        for (ButtonControl control : ButtonControl.values()) {
            controlsById.put(control.getViewId(), control);
        }

        refresh();
    }

    public void refresh() {
        for (ButtonControl control : ButtonControl.values()) {
            control.applyState(rootView);
        }
    }

    public void updateIcon(View targetView) {
        if (targetView == null) {
            return;
        }

        ButtonControl control = controlsById.get(targetView.getId());
        if (control != null) {
            controlsById.get(targetView.getId()).hide(targetView);
        }
    }
}

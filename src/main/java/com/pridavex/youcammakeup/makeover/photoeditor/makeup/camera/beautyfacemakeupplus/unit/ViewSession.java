/*
 * A session that can also be pointed at views, a mode, a back-press dialog, an enabled flag and a
 * window callback. NONE2 is an implementation in which every method does nothing.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.view.View;
import android.view.Window;

import ui.dialogs.BackPressListener;

public interface ViewSession extends Session {
    ViewSession NONE2 = new ViewSession() {
        @Override
        public void setView(View view) {
        }

        @Override
        public void setViews(Iterable<View> view) {
        }

        @Override
        public void setMode(int mode) {
        }

        @Override
        public void setDialog(BackPressListener dialog) {
        }

        @Override
        public void setEnabled(boolean enabled) {
        }

        @Override
        public void setCallback(Window.Callback callback) {
        }

        @Override
        public void close() {
        }
    };

    void setMode(int mode);

    void setView(View view);

    void setViews(Iterable<View> views);

    void setDialog(BackPressListener dialog);

    void setEnabled(boolean enabled);

    /**
     * This is overloaded with setCallback(BackPressListener) below, so a bare null argument is
     * ambiguous and needs a cast.
     */
    void setCallback(Window.Callback callback);

    /** The busy view's back press goes to the listener (= setDialog). */
    default void setCallback(BackPressListener listener) {
        setDialog(listener);
    }

    /** Back closes the session's dialog through the listener. */
    default void setBackPressListener(BackPressListener listener) {
        setDialog(listener);
    }

    /**
     * The default ignores the flag, so only implementations that override it react.
     */
    default void setCancelable(boolean cancelable) {
    }

    default void setContentView(int layoutId) {
    }
}

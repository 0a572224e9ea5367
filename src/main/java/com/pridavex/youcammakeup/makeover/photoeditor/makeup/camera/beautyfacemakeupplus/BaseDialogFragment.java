/*
 * Base dialog fragment whose dialog reports each key, touch, trackball and generic-motion event to
 * the host activity's onUserInteraction before normal handling. It recolors the window each time
 * content is set. In onCreate it chooses a no-title style, full-screen or normal, to match the
 * activity window. Subscriptions added through DisposableManager sit in one CompositeDisposable
 * that is disposed in onDestroy. A dismiss reaches DialogFragment and the optional listener only
 * while the fragment is resumed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pf.common.base.Preconditions2;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.WindowUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseDialogFragment extends DialogFragment implements DisposableManager {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public Dialog onCreateDialog(Bundle inStateBundle) {
        // Requires an attached activity; Preconditions2.checkNotNull rejects a null one.
        return new Dialog(Preconditions2.checkNotNull(getActivity()), getTheme()) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Notifying before super means the activity sees the interaction even when the
                // dialog consumes the event.
                notifyUserInteraction();
                return super.dispatchKeyEvent(event);
            }

            @Override
            public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                notifyUserInteraction();
                return super.dispatchKeyShortcutEvent(event);
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                notifyUserInteraction();
                return super.dispatchTouchEvent(ev);
            }

            @Override
            public boolean dispatchTrackballEvent(MotionEvent ev) {
                notifyUserInteraction();
                return super.dispatchTrackballEvent(ev);
            }

            @Override
            public boolean dispatchGenericMotionEvent(MotionEvent ev) {
                notifyUserInteraction();
                return super.dispatchGenericMotionEvent(ev);
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // A key press can notify twice, once from dispatchKeyEvent and again here.
                notifyUserInteraction();
                return super.onKeyDown(keyCode, event);
            }

            @Override
            public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
                // Runs after super so the color applies to the window that now holds the content;
                // each setContentView overload does this.
                super.setContentView(view, layoutParams);
                applyDialogWindowStyle();
            }

            @Override
            public void setContentView(int layoutResID) {
                super.setContentView(layoutResID);
                applyDialogWindowStyle();
            }

            @Override
            public void setContentView(View view) {
                super.setContentView(view);
                applyDialogWindowStyle();
            }

            private void applyDialogWindowStyle() {
                WindowUtils.applyColor(getWindow(), R.color.base_dialog_fragment_color);
            }

            // Forwards dialog input to the hosting activity as user interaction
            private void notifyUserInteraction() {
                // getActivity here is the fragment's, so a detached or finishing activity is
                // skipped.
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    return;
                }
                getActivity().onUserInteraction();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, and onCreate runs before
        // onCreateDialog.
        this.updateDialogStyle();
    }

    protected void updateDialogStyle() {
        if(ActivityUtils.isActivityAlive(this.getActivity())) {
            // If the activity is not alive, the default style stays.
            this.setStyle(STYLE_NO_TITLE, WindowUtils.isFullScreen(this.getActivity().getWindow())?R.style.DialogFragmentFullScreen:R.style.DialogFragmentTheme);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Outside the resumed state, super.onDismiss and the listener are both skipped.
        if(!this.isResumed()) {
            return;
        }

        super.onDismiss(dialog);
        if(this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }

    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        // Only one listener is kept; a new one replaces the old, and null clears it.
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Globals.getRefWatcher().watch(this);
        // Any Disposable added after this point is disposed at once by the already disposed
        // CompositeDisposable.
        this.disposables.dispose();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        this.disposables.add(disposable);
    }

    @Override
    public void removeDisposable(Disposable disposable) {
        // CompositeDisposable.remove also disposes the removed Disposable.
        this.disposables.remove(disposable);
    }

}

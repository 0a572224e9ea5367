/*
 * Base for editor toolbar fragments that fade their root view in and out. While a fade runs,
 * editor interaction is blocked, and once it ends the registered UpdateListeners are told on the
 * main thread. The fragment inflates the layout its subclass names. Between onActivityCreated and
 * onDestroyView it observes makeup-mode changes from StatusManager and passes them to the
 * subclass. Static helpers compare the modes recorded for the template in use against
 * StatusManager's current makeup and beauty modes. animateIn and animateOut are meant for the UI
 * thread and set the animating flag that isAnimating reports.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadUseUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.List;

public abstract class AnimatedToolBar extends EditViewActivity.EditViewHost {

    /**
     * Display flags for a toolbar; only showEditViewBottomBar starts true, the other three start
     * false.
     */
    public static class ToolBarOptions {
        public boolean showEditViewBottomBar = true;
        public boolean removePanel;
        public boolean showBasicEditMenu;
        public boolean showBasicBeautifierMenu;

        @Override
        public String toString() {
            return "bShowEditViewBottomBar = " + showEditViewBottomBar +
                    "bRemovePanel = " + removePanel +
                    "bShowBasicEditMenu = " + showBasicEditMenu +
                    "bShowBasicBeautifierMenu = " + showBasicBeautifierMenu;
        }
    }

    public interface UpdateListener {
        void onUpdate();
    }

    /**
     * Non-null only between registerStatusListener and unregisterStatusListener.
     */
    private StatusManager.MakeupModeObserver statusListener;
    /**
     * Set true when a fade starts and false in its end callback; reported by isAnimating.
     */
    private boolean animating;
    /**
     * Guarded by this in register and unregister; a listener already present is not added again,
     * so it gets one onUpdate per finished fade.
     */
    private final List<UpdateListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void registerListener(UpdateListener listener) {
        synchronized (this) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregisterListener(UpdateListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    /**
     * True only when a template is in use, the current modes pass isValidMode, and the template's
     * makeup or beauty mode differs from them. Example: current LOOKS with beauty UNDEFINED is
     * valid, so an ACCESSORY template gives true. With no template the result is false.
     */
    public static boolean isTemplateChanged(Activity activity) {
        MakeupMode makeupMode = StatusManager.getInstance().getMakeupMode();
        BeautyMode beautyMode = StatusManager.getInstance().getBeautyMode();

        DownloadUseUtils.UseTemplate template = DownloadUseUtils.getUseTemplate(activity);
        if (null != template
                && template.makeupMode == MakeupMode.ACCESSORY
                && template.beautyMode == BeautyMode.UNDEFINED){
            // an accessory template may leave its beauty mode undefined,
            // then take the beauty mode from the template's source info
            YMKPrimitiveData.ColorSourceInfo tempSourceInfo = PanelDataCenter.getSourceInfo(template.guid);
            if (tempSourceInfo != null) {
                // Writes into the template object itself, so the comparison below sees the
                // filled-in beauty mode; if no source info is found it stays UNDEFINED.
                template.beautyMode = tempSourceInfo.getBeautyMode();
            }
        }

        // whether template mode changed
        return template != null
                && isValidMode(makeupMode, beautyMode)
                && (template.makeupMode != makeupMode || template.beautyMode != beautyMode);
    }


    /**
     * Both modes must be defined, except for looks.
     */
    public static boolean isValidMode(MakeupMode makeupMode, BeautyMode beautyMode) {
        // Example: LOOKS with beauty UNDEFINED passes; ACCESSORY with beauty UNDEFINED fails;
        // UNDEFINED makeup with any beauty mode fails.
        return (makeupMode != MakeupMode.UNDEFINED &&
                beautyMode != BeautyMode.UNDEFINED) ||
                makeupMode == MakeupMode.LOOKS;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer added here is removed in onDestroyView, so mode changes reach the subclass
        // only while the view exists.
        registerStatusListener();
    }

    @Override
    public void onDestroyView() {
        unregisterStatusListener();
        super.onDestroyView();
    }

    private void registerStatusListener() {
        // Kept in a field so removeMakeupModeObserver gets the same object that was added;
        // evaluating this::onMakeupModeChanged again would create a different object.
        statusListener = this::onMakeupModeChanged;
        StatusManager.getInstance().addMakeupModeObserver(statusListener);
    }

    private void unregisterStatusListener() {
        StatusManager.getInstance().removeMakeupModeObserver(statusListener);
        statusListener = null;
    }

    /**
     * Receives StatusManager's new makeup mode while the observer is registered.
     */
    protected abstract void onMakeupModeChanged(@NonNull MakeupMode newMakeupMode);

    protected abstract int getLayoutId();

    /**
     * Does nothing before the view exists; GONE also removes the view from layout.
     */
    protected void setViewHidden(boolean hidden) {
        final View rootView = getView();
        if (rootView != null) {
            rootView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @UiThread
    void animateIn(@Nullable final Animator.AnimatorListener listener) {
        final View rootView = getView();
        // Only a view that is not yet VISIBLE is faded in; this branch blocks interaction until
        // the fade's end callback.
        if (rootView != null && rootView.getVisibility() != View.VISIBLE) {
            animating = true;
            StatusManager.getInstance().setInteractionEnabled(false);
            final Animator.AnimatorListener endListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                    animating = false;
                    postNotifyListeners();
                    StatusManager.getInstance().setInteractionEnabled(true);
                }
            };
            // The fade starts on the layout pass that follows making the view visible, so it
            // animates a laid-out view; the listener removes itself so it fires once.
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    rootView.removeOnLayoutChangeListener(this);
                    rootView.animate()
                            .alpha(1)
                            .setDuration(300)
                            .setListener(endListener)
                            .start();
                }
            });
            // Making the view visible triggers the layout that starts the fade registered above.
            rootView.setVisibility(View.VISIBLE);
        } else if (rootView != null) {
            // Already visible: alpha is forced to 1 and the caller's listener runs at once with a
            // null Animator, so listeners must accept null.
            rootView.setAlpha(1);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        } else if (listener != null) {
            listener.onAnimationEnd(null);
        }
    }

    @UiThread
    void animateOut(@Nullable final Animator.AnimatorListener listener) {
        // Set before the view check; the else branch undoes both this flag and the blocked
        // interaction when there is no view.
        animating = true;
        StatusManager.getInstance().setInteractionEnabled(false);
        final View rootView = getView();
        if (rootView != null) {
            final Animator.AnimatorListener endListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                    animating = false;
                    postNotifyListeners();
                    StatusManager.getInstance().setInteractionEnabled(true);
                }
            };
            // Fades alpha to 0 over 300 ms; visibility is not changed here.
            rootView.animate()
                    .alpha(0)
                    .setDuration(300)
                    .setListener(endListener);
        } else {
            animating = false;
            StatusManager.getInstance().setInteractionEnabled(true);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void onPause() {
        if (getView() != null) {
            // Stops any running fade when the fragment pauses.
            getView().animate().cancel();
        }
        super.onPause();
    }


    private void postNotifyListeners() {
        // Deferred to the main looper, so onUpdate runs after the end callback has cleared
        // animating and returned.
        this.handler.post(() -> notifyListeners());
    }

    private void notifyListeners() {
        // Iterates a copy so a listener can register or unregister from inside onUpdate without
        // disturbing the loop.
        final List<UpdateListener> listenerListCopy = new ArrayList<>(this.listeners);
        for (UpdateListener listener : listenerListCopy) {
            listener.onUpdate();
        }
    }
}

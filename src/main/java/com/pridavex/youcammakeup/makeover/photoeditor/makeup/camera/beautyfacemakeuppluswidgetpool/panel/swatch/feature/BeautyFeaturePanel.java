/*
 * Base for editor panels that change one numeric beauty feature with a slider. Subclasses say how
 * the value is read from and written to a DataEditCenter, which Stylist feature renders it, and
 * what happens when the SKU panel is dismissed. onActivityCreated builds the slider, registers a
 * lock observer with StatusManager and runs one stylist pass. After that, each user slider change
 * writes the value into the edit data and asks for another pass. While StatusManager reports a
 * lock the slider is disabled and changes are ignored; onDestroyView unregisters the observer.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.feature;

import io.reactivex.Single;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageViewer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.WorkUnits;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;

import ui.dialogs.BusyIndicatorDialog;

abstract public class BeautyFeaturePanel extends EditingSessionPanel {

    protected ImageViewer imageViewer;
    protected SeekBarUnit seekBar;
    /**
     * Created before it is registered, so StatusManager is never handed null; the same instance is
     * removed in onDestroyView.
     */
    private BeautyStatusListener stateListener;
    /**
     * Written only by the lock observer and read by canApply.
     */
    private boolean locked;

    @Override
    public ListenableFuture<BeautifierTaskInfo> fetchTask() {
        // Marks the edit data as no longer being edited before the base class fetches the task.
        getEditData().setEditing(false);
        return super.fetchTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.t_beauty_feature_panel, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before setupLaunchViewStub: it creates the listener that is registered there
        // and the slider that the listener's lock callback disables.
        setupListenerAndToolbar();
        setupLaunchViewStub();
        // First render of the stored value, neither a preview nor with the SKU flags.
        applyBeautifier(false, false);
    }

    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        super.onImageStateChanged(event);
        final SessionState state = event.getSessionState();
        if (!event.isReady()) {
            return;
        }
        // The slider is set to the state's feature value (applyVisibility sets the slider's
        // position, as in IntensityPanel).
        final int visible = (int) getCurrentValue(state.getDataEditCenter());
        applyVisibility(visible);
        // The value is read from the event's state but written into this panel's own edit data.
        // The cast drops any fraction, so 37.8 becomes 37 on both the slider and the data.
        applyValue(getEditData(), visible);
    }

    private void setupListenerAndToolbar() {
        stateListener = new BeautyStatusListener();
        setupToolbar();
        imageViewer = getImageViewer();
    }

    /** The stylist's result of the request, as a Single (waits on the subscribing thread). */
    protected final Single<BeautifierTaskInfo> toObservable(Stylist.StylistRequest request) {
        return Single.fromFuture(applyStyle(request));
    }

    /** The editor's zoomable photo view. */
    protected ImageViewer getImageViewer() {
        return getActivity() == null ? null : (ImageViewer) getActivity().findViewById(R.id.PanZoomViewer);
    }

    /** A slider change is applied only while the panel is shown and the editor is not locked. */
    boolean canApply() {
        return isResumed() && !locked;
    }

    protected void applyVisibility(int visible) {
        seekBar.setProgress(visible);
    }

    protected void setupToolbar() {
        // Callbacks not from the user are ignored. For a user move, the undo state is cleared, the
        // value is stored and a render is requested. While dragging (isStop false) the task
        // includes SKU, defaults and flag; the final callback on release renders with defaults
        // only.
        seekBar = new SeekBarUnit.IntegerSeekBar(getView()) {
            @Override
            protected void onValueChanged(int i, boolean isFromUser, boolean isStop) {
                if (isFromUser && BeautyFeaturePanel.this.canApply()) {
                    updateUndoButton();
                    BeautyFeaturePanel.this.applyValue(BeautyFeaturePanel.this.getEditData(), i);
                    BeautyFeaturePanel.this.applyBeautifier(false, !isStop);
                }
            }
        };
        // Slider actions go through a work unit that shows the PROCESSING busy message.
        seekBar.setActionHandler(WorkUnits.forEditView(BeautyFeaturePanel.this).setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId).build());

        // Starts from getEditData, then writes the truncated value back so the data and the slider
        // agree.
        float currentValue = getCurrentValue(getEditData());
        // The slider shows the current value, as onImageStateChanged sets it.
        seekBar.setProgress((int) currentValue);
        applyValue(getEditData(), (int) currentValue);
    }

    abstract Stylist.StylistFeature setupImageViewer();

    abstract float getCurrentValue(DataEditCenter dataEditCenter);

    abstract void applyValue(DataEditCenter dataEditCenter, int value);

    /**
     * Builds the task info and wraps the current edit data and the subclass's Stylist feature into
     * a request for applyStyle; the returned result is not waited on here.
     */
    final void applyBeautifier(boolean isPreview, boolean shouldApplySku) {
        final BeautifierTaskInfo info;
        if (shouldApplySku) {
            info = BeautifierTaskInfo.builder().withSku().withDefaults().withFlag().build();
        } else {
            info = BeautifierTaskInfo.builder().withDefaults().build();
        }
        final Stylist.StylistRequest request = new Stylist.StylistRequest.Builder(new DataEditCenter(getEditData()), info)
                .setPreview(isPreview)
                .setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                .setFeature(setupImageViewer())
                .build();
        applyStyle(request);
    }

    @Override
    public void onDestroyView() {
        // The observer is removed before the base class tears the view down.
        setupQuickLaunch();
        super.onDestroyView();
    }

    private void setupLaunchViewStub() {
        StatusManager.getInstance().addObserver(stateListener);
    }

    private void setupQuickLaunch() {
        StatusManager.getInstance().removeObserver(stateListener);
    }

    /**
     * Clears the undo state through YMKApplyBaseEvent; nothing else is touched.
     */
    static void updateUndoButton() {
        YMKApplyBaseEvent.clearUndo();
    }

    abstract void resolveTemplate();

    /**
     * A lock change both gates canApply and disables the slider, so user drags stop while the
     * editor is locked.
     */
    private class BeautyStatusListener implements StatusManager.ModeObserver {
        @Override
        public void onLockChanged(boolean isLocked) {
            locked = isLocked;
            seekBar.setEnabled(!isLocked);
        }
    }

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelState() {
        return skuListener;
    }

    /**
     * Created with the panel and returned by getSkuPanelState; dismissing the SKU panel calls the
     * subclass's resolveTemplate.
     */
    private final SkuPanel.SkuPanelListener skuListener = new SkuPanel.DefaultSkuPanelListener() {
        @Override
        public void onDismiss() {
            resolveTemplate();
        }
    };
}

/*
 * Gives on/off effect panels a shared life cycle. It inflates the toggle layout and wraps a view
 * in a SelectableViewUnit. On each toggle it writes the new state through writeValue and sends a
 * Stylist request built from the edit data. At start and on every changed image state it syncs the
 * toggle with the data through hasValue, readValue and resetValue. A StatusManager mode observer
 * makes the toggle unclickable while busy; it is added in onActivityCreated and removed in
 * onDestroyView. Subclasses supply the data accessors, analytics page view, Stylist feature and
 * task info.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.beauty.toggle;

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
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SelectableViewUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;

import ui.dialogs.BusyIndicatorDialog;

/*
 * Base for panels that switch an effect on or off with a toggle.
 */
abstract class ToggleBasePanel extends EditingSessionPanel {
    private SelectableViewUnit mToggle;
    /**
     * Only set inside onToggle, just before the value is passed to writeValue.
     */
    private boolean mActivated;
    private StatusListener mStatusListener;


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent;
        parent = inflater.inflate(R.layout.layout_toggle_base_panel, container, false);
        return parent;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setupToggle must come first: it creates mStatusListener, which registerStatusListener
        // adds. It also creates mToggle, which readValue and resetValue reach through
        // setToggleState.
        setupToggle();
        registerStatusListener();

        if (hasValue(getEditData()))
            readValue(getEditData());
        else
            resetValue(getEditData());
    }

    @Override
    public void onImageStateChanged(final ImageStateChangedEvent event) {
        super.onImageStateChanged(event);

        final SessionState state = event.getSessionState();
        // Events that report no change are ignored, so the toggle is not reset needlessly.
        if (!event.isChanged())
            return;

        // The check reads the event's session DataEditCenter, while reading and resetting act on
        // getEditData().
        if (!hasValue(state.getDataEditCenter()))
            resetValue(getEditData());
        else
            readValue(getEditData());
    }

    // switch the toggle on or off
    protected void setToggleState(boolean activated) {
        mToggle.setActivated(activated);
    }

    private void setupToggle() {
        mStatusListener = new StatusListener();
        // The subclass decides whether the toggle view shows.
        findView(R.id.toggle_base_panel_view).setVisibility(getToggleViewVisibility());
        mToggle = new SelectableViewUnit(findView(R.id.toggle_base_panel_view_2)) {
            @Override
            public void onToggle(boolean activated) {
                // Order per toggle: record the user apply, keep the new state, write it into the
                // edit data, then render from that updated data.
                saveLookData();
                mActivated = activated;
                writeValue(getEditData(), mActivated);
                applyToggle();
            }
        };
    }

    private static void saveLookData(){
        YMKApplyBaseEvent.recordUserApply();
    }

    private void applyToggle() {
        // The request is built on a new DataEditCenter made from the current edit data, with the
        // save button shown and the processing message while the render runs.
        final Stylist.StylistRequest request = new Stylist.StylistRequest.Builder(new DataEditCenter(getEditData()), getTaskInfo())
                .setShowSaveButton(true)
                .setMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId)
                .setFeature(getStylistFeature())
                .build();
        applyStyle(request);
    }

    @Override public ListenableFuture<BeautifierTaskInfo> fetchTask() {
        // Clears the modified flag on the edit data before the base class fetches the task.
        getEditData().setModified(false);
        return super.fetchTask();
    }

    @Override public void onDestroyView() {
        // Removes the observer before the view goes away, so busy changes no longer reach a toggle
        // that has been torn down.
        unregisterStatusListener();
        super.onDestroyView();
    }

    private void registerStatusListener() {
        final StatusManager manager = StatusManager.getInstance();
        manager.addModeObserver(mStatusListener);
    }

    private void unregisterStatusListener() {
        final StatusManager manager = StatusManager.getInstance();
        manager.removeModeObserver(mStatusListener);
    }

    private void setToggle(final boolean clickable) {
        mToggle.setClickable(clickable);
    }

    /**
     * When the SKU panel is dismissed, the subclass's analytics page view is sent.
     */
    private final SkuPanel.SkuPanelListener skuListener = new SkuPanel.DefaultSkuPanelListener() {
        @Override
        public void onDismiss() {
            sendPageView();
        }
    };

    @Override
    public SkuPanel.SkuPanelListener getSkuPanelState() {
        return skuListener;
    }

    abstract void sendPageView();

    abstract void writeValue(final DataEditCenter dataEditCenter, final boolean enabled);

    abstract boolean hasValue(final DataEditCenter dataEditCenter);

    abstract void readValue(final DataEditCenter dataEditCenter);

    abstract void resetValue(final DataEditCenter dataEditCenter);

    abstract int getToggleViewVisibility();

    abstract Stylist.StylistFeature getStylistFeature();

    abstract BeautifierTaskInfo getTaskInfo();

    private class StatusListener implements StatusManager.ModeObserver {
        /**
         * Busy true makes the toggle unclickable; busy false makes it clickable again.
         */
        @Override public void onBusyChanged(final boolean busy) {
            setToggle(!busy);
        }
    }
}

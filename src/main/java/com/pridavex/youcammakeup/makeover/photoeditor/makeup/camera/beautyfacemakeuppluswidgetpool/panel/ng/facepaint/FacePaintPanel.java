/*
 * Runs the face-paint editing panel, where the user picks up to three patterns from a scrolling
 * list, and keeps the chosen pattern ids in the edit session data. Clicks, chosen templates and
 * image-state events all change the adapter's selection through togglePattern, restoreSelection or
 * selectAndApply. The result then goes to saveMakeupState, and applyPatterns runs only when the
 * stored id list actually changed. The adapter holds two selections: list positions, and extra ids
 * for available patterns that are not in the list. A long press on a downloaded or custom pattern
 * starts a session guarded by a barrier, and onPanelDismissed ends it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facepaint;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKFacePaintStoreEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FeatureRoomPageView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateChangedEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.MoreMakeupButton;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel.DefaultSkuPanelListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel.SkuPanelListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadUseUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.ExtraDownloadActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter.Trigger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter.ViewHolder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.TimedToast.ToastBuilder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import w.BarrierView.OnBarrierTouchListener;
import ui.dialogs.AlertDialog;
import ui.dialogs.BusyIndicatorDialog;

public class FacePaintPanel extends EditingSessionPanel {
    private RecyclerView recyclerView;
    private FacePaintPatternAdapter adapter;
    private MoreMakeupButton moreButton;
    /**
     * Shown by showLimitToast whenever a selection would go past three patterns.
     */
    private final ToastBuilder toastBuilder = new ToastBuilder(R.string.face_paint_private);
    /**
     * Returned from getSkuPanelState; its only override sends a feature page-view event for face
     * art when the SKU panel is dismissed.
     */
    private final SkuPanelListener skuPanelListener = new DefaultSkuPanelListener() {
        @Override
        public void onDismiss() {
            new FeatureRoomPageView(YMKFeatures.EventFeature.FaceArt).send();
        }
    };
    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.FACE_ART;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_face_paint_panel, container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view must be found before setupAdapter, because the adapter is built around it.
        // loadInitialState comes last because it reads and changes the adapter.
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        setupAdapter();
        bindAdapter();
        loadInitialState();
    }
    @Override
    protected Completable onTemplateChosen(MakeupTemplate template) { return Completable.fromRunnable(() -> {
        if (!TextUtils.isEmpty(template.getPatternId())) {
            List<String> patternIds = adapter.getPatternIds();
            if (patternIds.contains(template.getPatternId())){
                return;
            }
            // getPatternIds returns a fresh list, so appending the extra ids here does not touch
            // the adapter.
            patternIds.addAll(adapter.getSelectedIds());
            // Subtracting the extra ids leaves only the list-position count. For example, two list
            // patterns plus one extra id gives 3 - 1 = 2 and goes on, while three list patterns
            // show the toast.
            if (patternIds.size() - adapter.getSelectedIds().size() >= 3) {
                showLimitToast();
                return;
            }
            patternIds.add(template.getPatternId());
            // The new id is resolved back into positions or extra ids, and the result is saved and
            // rendered only if the stored list differs.
            restoreSelection(patternIds);
            if (saveMakeupState(adapter.getPatternIds())) {
                applyPatterns();
            }
        } else if (CollectionUtils.isEmpty(getSessionData().getPatternIds())) {
            selectAndApply(0, false);
        }
    });
    }
    @Override
    public void onStart() {
        super.onStart();
        // Reloads the items on each start and shifts the stored positions so they follow the
        // reloaded list.
        syncSelection();
    }
    /**
     * Does nothing without an activity. Edit mode is left only when hiding the barrier actually
     * leaves none showing.
     */
    public void onPanelDismissed() {
        EditViewActivity activity = getEditViewActivity();
        if (activity != null) {
            activity.hideBarrier();
            if (!activity.isBarrierShowing()) {
                adapter.exitEditMode();
            }
        }
    }
    private void setupMoreButton() {
        moreButton = new MoreMakeupButton(findView(R.id.face_paint_panel_view), getBeautyMode());
        // The click guard wraps the handler. The handler leaves edit mode and dismisses the
        // barrier before sending the store event and opening the download screen.
        moreButton.setClickListener(getClickGuard().wrap((View.OnClickListener) v -> {
                adapter.exitEditMode();
                onPanelDismissed();
                YMKFacePaintStoreEvent.send(YMKFacePaintStoreEvent.Source.FEATURE_ROOM);
                openDownloadPage();
        }));
    }
    private void openDownloadPage() {
        Intent downloadIntent = new Intent(getActivity(), ExtraDownloadActivity.class);
        downloadIntent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_ID", 7420137L);
        downloadIntent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME", getString(R.string.face_paint_key_extra_download_category_name));
        downloadIntent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_TYPE", CategoryType.FACE_PAINT);
        downloadIntent.putExtra("KEY_EXTRA_DOWNLOAD_BACK_TO_MAIN", false);
        downloadIntent.putExtra("KEY_EXTRA_DOWNLOAD_HIDE_TOP_NEW_TAB", false);
        DownloadUseUtils.setDownloadUse(downloadIntent, true);
        startActivity(downloadIntent);
    }
    private void setupAdapter() {
        adapter = new FacePaintPatternAdapter(this, recyclerView);
        // Tapping the default item only acts when it is not already the selected position, and it
        // then clears every pattern and re-renders.
        adapter.setClickListener(FacePaintPatternAdapter.ViewType.NONE.ordinal(), new Trigger() {
            @Override
            public boolean onTrigger(ViewHolder vh) {
                if (adapter.getSelectedPosition() != vh.getItemPosition()) {
                    sendApplyEvent();
                    selectAndApply(vh.getItemPosition(), true);
                }
                return true;
            }
        });
        // While an edit session is active, a pattern tap ends the session instead of toggling the
        // pattern.
        final Trigger patternTrigger = new Trigger() {
            @Override
            public boolean onTrigger(ViewHolder vh) {
                FacePaintPatternAdapter patternAdapter = adapter;
                if (patternAdapter.isSessionActive()) {
                    onPanelDismissed();
                    return true;
                }
                togglePattern(patternAdapter, vh.getItemPosition());
                if (saveMakeupState(adapter.getPatternIds())) {
                    applyPatterns();
                }
                return true;
            }
        };
        adapter.setClickListener(FacePaintPatternAdapter.ViewType.PATTERN.ordinal(), patternTrigger);
        // Returns false for built-in items or when a session already runs, so the long press is
        // not consumed.
        adapter.setLongClickListener(FacePaintPatternAdapter.ViewType.PATTERN.ordinal(), new Trigger() {
            private final OnBarrierTouchListener barrierListener = new OnBarrierTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event, boolean touchInsideBarrier) {
                    // Touches inside the barrier pass through. Any touch outside it ends the
                    // session.
                    if (touchInsideBarrier) {
                        return false;
                    }
                    onPanelDismissed();
                    return true;
                }
            };
            @Override
            public boolean onTrigger(ViewHolder vh) {
                FacePaintPatternAdapter patternAdapter = adapter;
                if (!patternAdapter.isSessionActive() && patternAdapter.getItem(vh.getItemPosition()).isDownloadOrCustom()) {
                    patternAdapter.startSession();
                    showBarrier(recyclerView, barrierListener);
                    return true;
                }
                return false;
            }
        });
        // Looks up whether the tapped pattern is in use and passes the answer to confirmAndApply
        // on the main thread, since that step may show a dialog and update the adapter.
        adapter.setClickListenerForAll(new Trigger() {
            @Override
            public boolean onTrigger(ViewHolder vh) {
                final String patternId = ((SubPaletteAdapter.Item) adapter.getItem(vh.getItemPosition())).getId();
                PanelDataCenter.isPatternInUse(patternId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean inUse) throws Exception {
                        confirmAndApply(patternId, inUse);
                    }
                }, RxErrorHandler.DEFAULT);
                return true;
            }
            private void confirmAndApply(String patternId, Boolean inUse) throws Exception {
                // A confirmation dialog appears only when the pattern is in use and the activity
                // is alive. Every other case goes straight to applyPattern.
                if (inUse && ActivityUtils.isAlive(getActivity())) {
                    new AlertDialog.Builder(getActivity()).withDefaultStyle().setMessage(R.string.face_paint_message).setPositiveButton(R.string.delete_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onConfirm(patternId, dialog, which);
                        }
                    }).setNegativeButton(R.string.delete_cancel, null).show();
                } else {
                    applyPattern(patternId);
                }
            }
            private void onConfirm(String patternId, DialogInterface dialog, int which) {
                applyPattern(patternId);
            }
            private void applyPattern(String patternId) {
                // hasSelection is checked right after the asynchronous delete is requested, before
                // its result arrives.
                persistPattern(patternId);
                if (!adapter.hasSelection()) {
                    onPanelDismissed();
                }
            }
            private void persistPattern(final String patternId) {
                PanelDataCenter.deletePattern(patternId, true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean ret) throws Exception {
                        removeFromSelection(patternId, ret);
                    }
                }, RxErrorHandler.DEFAULT);
            }
            // Drops the deleted pattern's position and moves every later selected position down by
            // one. For example, {2, 5, 7} with item 5 deleted becomes {2, 6}. If the id is not
            // found, pos is -1, nothing is removed, and the positions stay as they were.
            private void removeFromSelection(String patternId, Boolean result) throws Exception {
                Set<Integer> original = adapter.getSelectedItems();
                Collection<Integer> selectedItems = new LinkedHashSet<>(original);
                int pos = adapter.indexOf(patternId);
                Set<Integer> adjustedPosition = new LinkedHashSet<>();
                boolean removed = selectedItems.remove(pos);
                // Positions after the removed item shift up by one
                for (int i : selectedItems) {
                    if (pos >= 0 && i > pos) {
                        int newPos = i - 1;
                        adjustedPosition.add(newPos);
                    } else {
                        adjustedPosition.add(i);
                    }
                }
                adapter.setSelectedItems(adjustedPosition);
                // Reloads after the positions are adjusted, so they match the shortened list. The
                // session is re-saved only when a selected item was actually removed.
                adapter.loadItems();
                if (removed && saveMakeupState(adapter.getPatternIds())) {
                    applyPatterns();
                }
            }
        });
    }
    /**
     * Clears both the position selection and the extra ids, so only the given position stays
     * selected. needApply false updates the list without touching the session.
     */
    private void selectAndApply(int position, boolean needApply) {
        adapter.clearSelection();
        adapter.clearSelectedIds();
        adapter.setSelectedPosition(position);
        RecyclerScrollUnit.scrollToPosition(recyclerView, position);
        if (needApply && saveMakeupState(adapter.getPatternIds())) {
            applyPatterns();
        }
    }
    private void bindAdapter() {
        recyclerView.setAdapter(adapter);
    }
    /**
     * Keeps only session ids that still have pattern info, in their stored order, and writes that
     * filtered list back without rendering. The more button is set up last.
     */
    private void loadInitialState() {
        List<String> initialPatterns = new ArrayList();
        for (String id : getSessionData().getPatternIds()) {
            if (PanelDataCenter.getPatternInfo(id) != null) {
                initialPatterns.add(id);
            }
        }
        restoreSelection(initialPatterns);
        // Stylist is told FACE_ART is disabled before the filtered list is saved.
        Stylist.getInstance().setEnabled(BeautyMode.FACE_ART, false);
        saveMakeupState(adapter.getPatternIds());
        setupMoreButton();
    }
    /**
     * Any pattern tap deselects the default item at 0. The three-pattern limit then counts the
     * remaining positions. If nothing stays selected in either set, position 0 is selected again.
     * The apply event is recorded only when the selection actually changes.
     */
    private void togglePattern(FacePaintPatternAdapter adapter, int position) {
        boolean see = adapter.isItemSelected(position);
        if (adapter.isItemSelected(0)) {
            adapter.deselectItem(0);
        }
        if (see) {
            sendApplyEvent();
            adapter.deselectItem(position);
        } else if (adapter.getSelectedCount() >= 3) {
            showLimitToast();
        } else {
            sendApplyEvent();
            adapter.selectItem(position);
        }
        if (adapter.getSelectedItems().isEmpty() && adapter.getSelectedIds().isEmpty()) {
            adapter.setSelectedPosition(0);
        }
    }
    /**
     * Rebuilds both selections from ids. An id not in the list is kept as an extra id only when
     * its pattern info reports availability YES.
     */
    private void restoreSelection(Iterable<String> patternIds) {
        adapter.clearSelection();
        adapter.clearSelectedIds();
        int lastPosition = -1;
        for (String id : patternIds) {
            lastPosition = adapter.indexOf(id);
            adapter.selectItem(lastPosition);
            if (lastPosition < 0) {
                ColorSourceInfo colorSourceInfo = PanelDataCenter.getPatternInfo(id);
                if (colorSourceInfo != null) {
                    switch (colorSourceInfo.getAvailability()) {
                        case YES:
                            adapter.addSelectedId(id);
                            break;
                        default:
                            break;
                    }
                }
            }
            
        }
        // The scroll target is the last id's position. If that last id was not in the list, there
        // is no scroll, even when earlier ids were found.
        if (lastPosition < 0) {
            return;
        }
        final int scrollTo = lastPosition;
        // Posted so the smooth scroll runs after the list has handled the new selection.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(scrollTo);
            }
        });
    }
    /**
     * Compares item counts before and after reloading. If the count changed and the session has
     * patterns, every selected position moves by the difference. For example, going from 5 to 7
     * items turns {1, 3} into {3, 5}.
     */
    private void syncSelection() {
        Set<Integer> oldSelection = adapter.getSelectedItems();
        Set<Integer> newSelection = new HashSet<>();
        int old = adapter.getDataItemCount();
        adapter.loadItems();
        int now = adapter.getDataItemCount();
        if (old == now || getSessionData().getPatternIds().isEmpty()) {
            newSelection.addAll(oldSelection);
        } else {
            int offset = now - old;
            for (int i : oldSelection) {
                newSelection.add(Integer.valueOf(i + offset));
            }
        }
        adapter.setSelectedItems(newSelection);
    }
    private void showLimitToast() {
        toastBuilder.showResource(getActivity(), 2000, false);
    }
    /**
     * Creates and stores empty session data on first use, so callers never get null.
     */
    private DataEditCenter.EditSessionData getSessionData() {
        DataEditCenter dataEditCenter = getEditData();
        DataEditCenter.EditSessionData sessionData = dataEditCenter.getEditSessionData();
        if (sessionData == null) {
            sessionData = new DataEditCenter.EditSessionData();
            dataEditCenter.setEditSessionData(sessionData);
        }
        return sessionData;
    }
    /**
     * The stored list is the list-selected ids in adapter order, followed by the extra ids.
     * Returns false when this equals what is already stored, which lets callers skip re-rendering.
     * The Throwable only logs the call stack.
     */
    private boolean saveMakeupState(List<String> patterns) {
        List<String> makeupIds = new ArrayList();
        makeupIds.addAll(patterns);
        makeupIds.addAll(adapter.getSelectedIds());
        Log.debug("FacePaintPanel", "saveMakeupState::" + makeupIds, new Throwable());
        DataEditCenter.EditSessionData sessionData = getSessionData();
        if (sessionData.getPatternIds().equals(makeupIds)) {
            return false;
        }
        sessionData.setPatternIds(makeupIds);
        return true;
    }
    private void applyPatterns() {
        // Builds a task with mask, effect and render steps, and applies it to a new DataEditCenter
        // made from the current edit data, with the processing busy indicator shown.
        BeautifierTaskInfo task = BeautifierTaskInfo.builder().withMask().withEffect().withRender().build();
        applyStyle(new Stylist.ApplyTask.Builder(new DataEditCenter(getEditData()), task).setShowBusy(true).setBusyMessage(BusyIndicatorDialog.Text.PROCESSING.stringResId).setCallback(Stylist.getInstance().applyCallback).build());
    }
    @Override
    public void onImageStateChanged(ImageStateChangedEvent event) {
        super.onImageStateChanged(event);
        // A changed state without edit data or session data resets to the default item. Otherwise
        // the selection is rebuilt from the stored ids. Neither path renders.
        if (event.isStateChanged()) {
            SessionState state = event.getSessionState();
            if (state.getDataEditCenter() == null || state.getDataEditCenter().getEditSessionData() == null) {
                selectAndApply(0, false);
            } else {
                restoreSelection(getSessionData().getPatternIds());
            }
        }
    }
    @Override
    public SkuPanelListener getSkuPanelState() {
        return skuPanelListener;
    }
    private static void sendApplyEvent() {
        YMKApplyBaseEvent.recordUserApply();
    }
}

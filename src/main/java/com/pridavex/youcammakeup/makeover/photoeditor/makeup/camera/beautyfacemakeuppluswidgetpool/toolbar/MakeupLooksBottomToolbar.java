package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.Log;
import com.pf.ymk.model.MakeupMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.LookApplyHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel.LooksImageAdapter;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The looks toolbar at the bottom of the photo editor: the looks list and the look intensity.
 * Picking a look applies it to the photo; long-pressing a look offers favourite and delete.
 */
public class MakeupLooksBottomToolbar extends TopBarAwareToolBar {
    private static final String TAG = "MakeupLooksBottomToolbar";
    /** Guid of the look the user picked last in this toolbar. */
    private static volatile String selectedLook = "";

    LooksImageAdapter<LooksImageAdapter.LookItem> adapter;
    RecyclerView recyclerView;
    /** The photo's makeup before the look's intensity was changed, and the makeup shown now. */
    DataEditCenter originalState;
    DataEditCenter currentState;
    /** A look named by a template that waits to be applied. */
    String pendingTemplateGuid;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
    private final LookStateHandler lookStateHandler = new LookStateHandler();
    private final List<DismissCallback> dismissCallbacks = new ArrayList<>();
    private View progressView;
    private View leftHint;
    private boolean busy;
    private LooksImageAdapter.Mode mode = LooksImageAdapter.Mode.USER;

    /** The guid of the look picked last, or "" before any. */
    public static String getSelectedLook() {
        return selectedLook;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        root.addView(recyclerView);
        progressView = new ProgressBar(context);
        progressView.setVisibility(View.GONE);
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new LooksImageAdapter<>(getActivity(), recyclerView,
                (v, position) -> onItemClicked(v, position),
                (v, position) -> false,
                new ClickGuard());
        adapter.setTouchListener(new MakeupLooksBottomToolbar$13(this));
        recyclerView.setAdapter(adapter);
        currentState = StatusManager.getInstance().getDataEditCenter();
        originalState = currentState;
        setMode(mode);
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        for (DismissCallback callback : new ArrayList<>(dismissCallbacks)) {
            callback.onDismiss();
        }
        dismissCallbacks.clear();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onMakeupModeChanged(@NonNull MakeupMode newMakeupMode) {
        if (newMakeupMode != MakeupMode.LOOKS) {
            exitEditMode();
        }
    }

    @Override
    protected void registerDismissCallback(@NonNull DismissCallback listener) {
        dismissCallbacks.add(listener);
    }

    public LooksImageAdapter<LooksImageAdapter.LookItem> getAdapter() {
        return adapter;
    }

    /** Work for the photo is run on the main thread, after the current touch. */
    public Executor getExecutor() {
        return mainExecutor;
    }

    public LookStateHandler getLookStateHandler() {
        return lookStateHandler;
    }

    public LooksImageAdapter.Mode getMode() {
        return mode;
    }

    public void setMode(LooksImageAdapter.Mode mode) {
        this.mode = mode;
        if (adapter != null) {
            adapter.setMode(mode);
        }
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Looks are locked while a change is being applied to the photo. */
    public boolean isLooksLocked() {
        return busy;
    }

    /** Shows or hides the busy spinner and locks the looks meanwhile. */
    private void setBusy(boolean busy) {
        this.busy = busy;
        if (progressView != null) {
            progressView.setVisibility(busy ? View.VISIBLE : View.GONE);
        }
    }

    /** A tap on a look: it is selected and applied to the photo. */
    private void onItemClicked(View view, int position) {
        if (adapter == null || busy) {
            return;
        }
        if (isEditMode()) {
            exitEditMode();
            return;
        }
        adapter.selectLook(position);
        String guid = adapter.getLookId(position);
        applyLook(guid, null, true);
    }

    private boolean isEditMode() {
        return adapter != null && adapter.hasDeletable() && !adapter.isSelectable(adapter.getSelectedPosition());
    }

    /**
     * Applies a look to the photo: the look's makeup becomes the photo's current state. beautify
     * also re-runs skin beautify.
     */
    private void applyLook(String guid, DataEditCenter prepared, boolean beautify) {
        if (TextUtils.isEmpty(guid)) {
            return;
        }
        selectedLook = guid;
        setBusy(true);
        ListenableFuture<DataEditCenter> look = prepared != null ? Futures.immediateFuture(prepared) : LookApplyHelper.prepareOriginalLook(guid);
        FutureUtils.addCallback(look, new FutureCallback2<DataEditCenter>() {
            @Override
            public void onSuccess(DataEditCenter dataEditCenter) {
                originalState = dataEditCenter;
                FutureUtils.addCallback(
                        Stylist.getInstance().runRequest(new Stylist.StylistRequest.Builder(dataEditCenter,
                                beautify ? BeautifierTaskInfo.builder().withBeautify().withMakeup().build()
                                        : BeautifierTaskInfo.builder().withMakeup().build()).build()),
                        new ApplyLookCallback(MakeupLooksBottomToolbar.this, dataEditCenter, guid));
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "look " + guid + " failed", t);
                setBusy(false);
            }
        });
    }

    /** Puts the template of a look on the panels of the editor. */
    public void applyUseTemplate(Object template) {
        pendingTemplateGuid = null;
        refreshGrid();
    }

    /** Deletes one of the user's looks. */
    public void deleteLook(int position) {
        if (adapter == null || !adapter.isDeletableAt(position)) {
            return;
        }
        final String guid = adapter.getLookId(position);
        addDisposable(Completable.fromAction(() -> PanelDataCenter.deleteLook(guid, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    adapter.removeUserLook(guid);
                    if (guid.equals(selectedLook)) {
                        applyLook("default_original_looks", null, false);
                    }
                    refreshGrid();
                }, e -> Log.e(TAG, "delete look failed", e)));
    }

    /** Leaves deleting looks. */
    public void exitEditMode() {
        if (adapter != null) {
            adapter.setSelectable(true);
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshFavoriteState() {
        refreshGrid();
    }

    public void refreshGrid() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Loads the look list again; fromServer also asks the server for new looks. */
    public void reloadLooks(boolean fromServer) {
        if (adapter == null) {
            return;
        }
        addDisposable(adapter.loadLookItems(fromServer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(snapshot -> adapter.applySnapshot(snapshot), e -> Log.e(TAG, "loading looks failed", e)));
    }

    /** The hint at the start of the list (swipe for more looks). */
    public void setLeftHintVisible(boolean visible) {
        if (leftHint != null) {
            leftHint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Marks how the next applied look was picked (from the favourites or not) for its event. */
    private static void sendFavoriteEvent(String guid, YMKApplyBaseEvent.FavoriteUse use) {
        YMKApplyBaseEvent.setFavoriteUse(use);
    }

    /** The toolbar after a look change: unlocked and redrawn. */
    private void refreshToolbar(boolean refreshGrid) {
        setBusy(false);
        if (refreshGrid) {
            refreshGrid();
        }
    }

    // Accessors used by the toolbar's listener classes (kept in their own files).
    static void access$3200(MakeupLooksBottomToolbar toolbar, View view, int position) {
        toolbar.onItemClicked(view, position);
    }

    static void access$3600(MakeupLooksBottomToolbar toolbar, Disposable disposable) {
        toolbar.addDisposable(disposable);
    }

    static void access$3900(MakeupLooksBottomToolbar toolbar, String guid, DataEditCenter prepared, boolean beautify) {
        toolbar.applyLook(guid, prepared, beautify);
    }

    static void access$4000(MakeupLooksBottomToolbar toolbar, boolean busy) {
        toolbar.setBusy(busy);
    }

    static void access$4100(String guid, YMKApplyBaseEvent.FavoriteUse use) {
        sendFavoriteEvent(guid, use);
    }

    static void access$4600(MakeupLooksBottomToolbar toolbar, boolean busy) {
        toolbar.setBusy(busy);
    }

    static void access$4800(MakeupLooksBottomToolbar toolbar, boolean refreshGrid) {
        toolbar.refreshToolbar(refreshGrid);
    }

    /** Remembers the state of the applied look (such as its intensity) for the toolbar controls. */
    public static final class LookStateHandler {
        private Object lookState;

        public void update(Object lookState) {
            this.lookState = lookState;
        }

        public Object getLookState() {
            return lookState;
        }
    }

    /** Ends a look application on the photo: the toolbar is unlocked and redrawn. */
    public class BeautifierTaskCallback extends FutureCallback2 {
        @Override
        public void onSuccess(Object result) {
            onBeautifierReady((BeautifierTaskInfo) result);
        }

        public void onBeautifierReady(BeautifierTaskInfo info) {
            refreshToolbar(true);
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "applying the look failed", t);
            setBusy(false);
        }
    }
}

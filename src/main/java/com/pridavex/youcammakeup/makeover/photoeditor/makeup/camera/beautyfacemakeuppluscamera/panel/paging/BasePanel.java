package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapListingHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.FlingGestureListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.PanelLifecycle;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import io.reactivex.android.schedulers.AndroidSchedulers;
import widget.paging.PagingUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.BusyDialogSession;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;

/**
 * The paged looks panel of the live camera: default, downloaded, shop and promoted looks in one
 * strip, loaded page by page. Tapping a look applies it; long-pressing one toggles it as a
 * favourite or, for looks made by the user, starts editing.
 */
public class BasePanel extends LiveMakeupBaseFragment implements PanelLifecycle,
        PagingUtils.PageLoader<String, LookEffectItem.BaseLookItem>, PagingUtils.LoadListener {
    private static final String TAG = "PagingLookPanel";

    /** The camera screen, under the names the paging code uses for it. */
    protected LiveCameraView cameraUi;
    protected LiveCameraView mCameraUiInterface;
    /** Whether the camera shows live makeup, and whether its preview is frozen (a capture). */
    protected final CameraState cameraMode = new CameraState();
    protected LookEffectAdapter<LookEffectItem.BaseLookItem> lookAdapter;

    // The look lists the adapter fills and reads.
    final List<String> lookGuids = new ArrayList<>();
    final List<String> defaultGuids = new ArrayList<>();
    final List<String> downloadedGuids = new ArrayList<>();
    final List<String> shopGuids = new ArrayList<>();
    final List<IapListingHelper.PayloadItem> promotedCollections = new ArrayList<>();
    /** Guids of the looks the user marked as favourites. */
    final Set<String> favoriteGuids = new HashSet<>();
    /** Guids of the premium looks shown after the collections. */
    final List<String> premiumItems = new ArrayList<>();

    /** Whether the long-press tip may show, and the tip itself. */
    protected boolean showTips = true;
    protected final TipHelper tipHelper = new TipHelper();
    /** The look to select once the list is loaded (for example from a deep link). */
    protected PanelItem selectedItem;
    /** Selects {@link #selectedItem} in the list. */
    protected final Runnable updateRunnable = this::applySelectedItem;

    private RecyclerView recyclerView;
    private View rootView;
    private boolean downloaded;
    private View redDot;

    @Override
    public void setCameraCtrl(LiveCameraView cameraView) {
        super.setCameraCtrl(cameraView);
        cameraUi = cameraView;
        mCameraUiInterface = cameraView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rootView = recyclerView;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lookAdapter = createLookAdapter();
        lookAdapter.touchListener = new ItemTouchHandler(this);
        recyclerView.setAdapter(lookAdapter);
        addDisposable(lookAdapter.applyLookChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    downloaded = true;
                    handleLaunchIntent();
                }, e -> Log.e(TAG, "loading looks failed", e)));
    }

    /** The adapter of the looks; panels showing other looks return their own. */
    protected LookEffectAdapter<LookEffectItem.BaseLookItem> createLookAdapter() {
        return new LookEffectAdapter<>(this, cameraUi);
    }

    /** Handles a look named by the intent that opened the camera; by default selects the saved one. */
    protected void handleLaunchIntent() {
        applySelectedItem();
    }

    private void applySelectedItem() {
        if (selectedItem == null || lookAdapter == null) {
            return;
        }
        int position = lookAdapter.indexOfLook(selectedItem.guid);
        if (position < 0 && selectedItem.itemKey != null) {
            position = lookAdapter.indexOfLook(selectedItem.itemKey);
        }
        if (position >= 0) {
            selectItem(position, true, true);
        }
        selectedItem = null;
    }

    /** The guid of the look a collection item stands for; the item key itself when it is a look. */
    protected String resolveLookGuid(String itemKey) {
        return itemKey;
    }

    /** Cancels a look download started by the panel; returns true when one was cancelled. */
    protected boolean cancelPendingDownload() {
        return false;
    }

    /** Whether this panel lists the premium looks. */
    protected boolean isPremiumPanel() {
        return false;
    }

    /** The click on the "more looks" button. */
    protected View.OnClickListener getMoreClickListener() {
        return v -> {
        };
    }

    /** Builds the items of one page of look ids (called off the main thread). */
    @Override
    public List<LookEffectItem.BaseLookItem> loadPage(List<String> keys) {
        final List<LookEffectItem.BaseLookItem> items = new ArrayList<>();
        for (String key : keys) {
            items.add(createLookItem(key));
        }
        return items;
    }

    private LookEffectItem.BaseLookItem createLookItem(String key) {
        if ("default_original_looks".equals(key)) {
            return new LookEffectItem.OriginalLookItem();
        }
        if ("collection_divider".equals(key)) {
            return new LookEffectItem.DividerItem();
        }
        for (IapListingHelper.PayloadItem promoted : promotedCollections) {
            if (key.equals(promoted.getPayload().collectionGUID)) {
                final LookEffectItem.CollectionItem collection = new LookEffectItem.CollectionItem(promoted.getPayload());
                if (promoted.getPayload().subItems != null) {
                    for (IAPWebStoreHelper.SubItemInfo subItem : promoted.getPayload().subItems) {
                        collection.addItem(new LookEffectItem.DownloadedItem(subItem.guid));
                    }
                }
                return collection;
            }
        }
        return new LookEffectItem.DownloadedItem(key);
    }

    @Override
    public void onPageLoading(boolean loading) {
        Log.d(TAG, "page loading: " + loading);
    }

    /** Empties the look lists before they are loaded again. */
    void clear() {
        lookGuids.clear();
        defaultGuids.clear();
        downloadedGuids.clear();
        shopGuids.clear();
        promotedCollections.clear();
        favoriteGuids.clear();
        premiumItems.clear();
    }

    /** Whether the look lists were loaded (the looks' data is on the device). */
    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean hasPromotedCollections() {
        return !promotedCollections.isEmpty();
    }

    /** Shows or hides the red dot of new promoted looks. */
    public void setRedDotVisible(boolean visible) {
        if (redDot != null) {
            redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRedDotView(View redDot) {
        this.redDot = redDot;
    }

    /** A tap on a look: it is selected and applied. */
    void onItemTapped(View view, int position) {
        if (lookAdapter == null || lookAdapter.isEditing()) {
            exitEditing();
            return;
        }
        selectItem(position, true, true);
    }

    /** Selects a look; apply puts it on the camera, scroll brings it into view. */
    public void selectItem(int position, boolean apply, boolean scroll) {
        if (lookAdapter == null || position < 0) {
            return;
        }
        lookAdapter.setItemSelected(position, apply);
        if (scroll && recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /** Starts editing (deleting) the user's looks from a long-pressed one. */
    void enterEditing(int position) {
        if (lookAdapter != null) {
            lookAdapter.setEditing(true);
            lookAdapter.notifyDataSetChanged();
        }
    }

    void exitEditing() {
        if (lookAdapter != null && lookAdapter.isEditing()) {
            lookAdapter.setEditing(false);
            lookAdapter.notifyDataSetChanged();
        }
    }

    /** Whether the panel lists favourite looks only. */
    boolean isFavoriteMode() {
        return false;
    }

    void notifyFavoriteChanged(LookEffectItem look) {
        if (lookAdapter != null) {
            lookAdapter.notifyDataSetChanged();
        }
    }

    void updateFavoriteIcon(boolean favorite) {
        if (lookAdapter != null) {
            lookAdapter.notifyDataSetChanged();
        }
    }

    void showMessage(int stringRes) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), stringRes, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void resetSelection() {
        if (lookAdapter != null) {
            lookAdapter.resetItemSelection(lookAdapter.getOriginalLookPosition());
        }
    }

    @Override
    public void onPanelDetached() {
        cancelPendingDownload();
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.UNDEFINED;
    }

    @Override
    public String getPanelName() {
        return TAG;
    }

    @Override
    public View getLayoutView() {
        return rootView;
    }

    @Override
    public void onFling(FlingGestureListener.Direction direction) {
        if (lookAdapter == null || lookAdapter.getLookCount() == 0) {
            return;
        }
        int step = direction == FlingGestureListener.Direction.LEFT ? 1
                : direction == FlingGestureListener.Direction.RIGHT ? -1 : 0;
        if (step != 0) {
            selectItem(Math.floorMod(lookAdapter.getSelectedPosition() + step, lookAdapter.getItemCount()), true, true);
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return lookAdapter == null || !lookAdapter.isEditing();
    }

    @Override
    public void onSwipeDismiss() {
        exitEditing();
    }

    /** A look to select: its item key (look or collection), look guid, and whether it is new to the list. */
    public static final class PanelItem {
        final String itemKey;
        final String guid;
        final boolean isNew;

        public PanelItem(String itemKey, String guid, boolean isNew) {
            this.itemKey = itemKey;
            this.guid = guid;
            this.isNew = isNew;
        }
    }

    /** What the camera does now. */
    public static final class CameraState {
        private boolean makeupMode = true;
        private boolean frozen;

        public boolean isMakeupMode() {
            return makeupMode;
        }

        public void setMakeupMode(boolean makeupMode) {
            this.makeupMode = makeupMode;
        }

        public boolean isFrozen() {
            return frozen;
        }

        public void setFrozen(boolean frozen) {
            this.frozen = frozen;
        }
    }

    /** The tip that long-pressing a look makes it a favourite: a view shown for a while. */
    protected static final class TipHelper {
        private View tipView;

        public void setTipView(View tipView) {
            this.tipView = tipView;
        }

        public void show(Activity activity, int durationMs, boolean force) {
            final View view = tipView;
            if (view == null || activity == null || (view.getVisibility() == View.VISIBLE && !force)) {
                return;
            }
            view.setVisibility(View.VISIBLE);
            view.postDelayed(() -> view.setVisibility(View.GONE), durationMs);
        }
    }

    /** Opens the busy dialog over the activity; the caller closes the session. */
    protected final Session openSession() {
        final BusyDialogSession session =
                new BusyDialogSession(getActivity(), 0);
        session.open();
        return session;
    }
}

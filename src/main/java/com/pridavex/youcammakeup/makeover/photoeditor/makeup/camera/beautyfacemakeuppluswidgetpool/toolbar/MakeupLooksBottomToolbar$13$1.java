/*
 * Runs when a look is held past the long-press timeout. It checks that the held look may be
 * previewed, releases the held touch, shows the look menu with flags that depend on the kind of
 * look, then cancels the gesture. Menu choices come back through a listener that calls
 * addToFavorite, removeFromFavorite or the toolbar's delete. Each favorite operation sends a
 * YMKSavingPageEvent, updates PanelDataCenter, observes the result on the Android main thread and
 * hands the subscription to MakeupLooksBottomToolbar.access$3600. Successes refresh the adapter
 * and reload the looks; errors are only logged.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSavingPageEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.favorite.FavoriteLookInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel.LookImageViewHolder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel.LooksImageAdapter;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.functions.Consumer;

class MakeupLooksBottomToolbar$13$1
        implements Runnable {
    final MakeupLooksBottomToolbar$13 touchListener;

    MakeupLooksBottomToolbar$13$1(MakeupLooksBottomToolbar$13 touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        // A look that cannot be previewed gets no menu and neither synthetic event.
        if (!canPreviewLook()) {
            return;
        }
        LookImageViewHolder holder = LooksImageAdapter.findHolder(this.touchListener.toolbar.recyclerView, this.touchListener.position);
        Activity activity = this.touchListener.toolbar.getActivity();
        // The holder must still be bound and both the activity and the toolbar fragment must be
        // alive, because the events are dispatched to the activity.
        if ((holder != null) && (ActivityUtils.isActivityAlive(activity)) && (ActivityUtils.isFragmentAlive(this.touchListener.toolbar))) {
            // Release the held touch before the menu is shown
            activity.dispatchTouchEvent(MotionEvent.obtain(this.touchListener.lastEvent.getDownTime(), this.touchListener.lastEvent.getEventTime(), MotionEvent.ACTION_UP, this.touchListener.lastEvent.getX(), this.touchListener.lastEvent.getY(), this.touchListener.lastEvent.getMetaState()));
            LooksImageAdapter.ItemInfo itemInfo = this.touchListener.toolbar.getAdapter().getItemInfo(this.touchListener.position);
            boolean customLook = this.touchListener.toolbar.getAdapter().isCustomSource(this.touchListener.position);
            // Menu flags: a custom-source look gets 96, or 64 if it is the user's own look. An IAP
            // look with IAP unlocked gets 64. A look that is not downloading and is either free
            // (neither premium nor IAP) or has IAP unlocked gets 32. Any other look gets no menu,
            // but the cancel below is still sent.
            if (customLook) {
                applyWithConfirm(!this.touchListener.toolbar.getAdapter().isUserLookAt(this.touchListener.position) ? 96 : 64);
            } else if ((IAPInfo.getInstance().isIapUnlocked()) && (itemInfo != null) && (itemInfo.isIapLook())) {
                applyWithConfirm(64);
            } else if ((!holder.isDownloading()) && (itemInfo != null) && ((!itemInfo.isPremium()) && (!itemInfo.isIapLook()) || (IAPInfo.getInstance().isIapUnlocked()))) {
                applyWithConfirm(32);
            }
            // A synthetic ACTION_CANCEL is sent after the menu is shown, so no touch stays held
            // after the earlier up.
            activity.dispatchTouchEvent(MotionEvent.obtain(this.touchListener.lastEvent.getDownTime(), this.touchListener.lastEvent.getEventTime(), MotionEvent.ACTION_CANCEL, this.touchListener.lastEvent.getX(), this.touchListener.lastEvent.getY(), this.touchListener.lastEvent.getMetaState()));
        }
    }

    /**
     * Position -1 (no touch yet) and position 0 never pass. The checks run in order: a
     * downloadable look must be downloaded, a premium look needs IAP unlocked, and an IAP look
     * with IAP unlocked passes without the online check. Any other online look must be downloaded.
     * Example: an online, undownloaded IAP look that is not marked downloadable passes only while
     * IAP is unlocked.
     */
    private boolean canPreviewLook() {
        if ((this.touchListener.position == -1) || (this.touchListener.position == 0)) {
            return false;
        }
        YMKPrimitiveData.LookData lookData = this.touchListener.toolbar.getAdapter().getLookData(this.touchListener.position);
        if ((lookData.isDownloadable()) && (!lookData.isDownloaded())) {
            return false;
        }
        LooksImageAdapter.ItemInfo itemInfo = this.touchListener.toolbar.getAdapter().getItemInfo(this.touchListener.position);
        if ((itemInfo != null) && (itemInfo.isPremium()) && (!IAPInfo.getInstance().isIapUnlocked())) {
            return false;
        }
        if ((itemInfo != null) && (itemInfo.isIapLook()) && (IAPInfo.getInstance().isIapUnlocked())) {
            return true;
        }
        return !(lookData.isOnlineLook() && !lookData.isDownloaded());
    }

    /**
     * Only an EditViewActivity host shows the menu. The favorite state is read now, so the
     * favorite entry toggles from what the menu displayed.
     */
    private void applyWithConfirm(int menuFlags) {
        if ((this.touchListener.toolbar.getActivity() instanceof EditViewActivity)) {
            boolean favorite = this.touchListener.toolbar.getAdapter().isFavorite(this.touchListener.position);
            ((EditViewActivity) this.touchListener.toolbar.getActivity()).showLookMenu(favorite, menuFlags, new MakeupLooksBottomToolbar$13$1$1(this, favorite));
        }
    }

    /**
     * The event is sent before the guid check, so it goes out even when the look has no guid and
     * nothing is added.
     */
    final void addToFavorite() {
        new YMKSavingPageEvent(YMKSavingPageEvent.Operation.LONG_PRESS_TO_FAVORITE).send();
        final String guid = this.touchListener.toolbar.getAdapter().getLookData(this.touchListener.position).getGuid();
        if (!TextUtils.isEmpty(guid)) {
            MakeupLooksBottomToolbar.access$3600(this.touchListener.toolbar, PanelDataCenter.addFavoriteLook(guid).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((Consumer<FavoriteLookInfo>) favoriteLookInfo -> {
                onAddedToFavorite(guid, favoriteLookInfo);
            }, (Consumer<Throwable>) throwable -> {
                onAddToFavoriteError(throwable);
            }));
        }
    }

    /**
     * The adapter records the guid returned in FavoriteLookInfo, and the left hint is shown.
     * MakeupLooksBottomToolbar.access$4100 receives the requested guid, with MY_LOOK for the
     * user's own look and PF_LOOK otherwise.
     */
    private void onAddedToFavorite(String guid, FavoriteLookInfo favoriteLookInfo)
            throws Exception {
        Log.debug("MakeupLooksBottomToolbar", "addToFavorite succeed favoriteLookInfo: " + favoriteLookInfo.getGuid());
        this.touchListener.toolbar.getAdapter().addFavorite(favoriteLookInfo.getGuid());
        this.touchListener.toolbar.refreshFavoriteState();
        refreshToolbar(true);
        MakeupLooksBottomToolbar.access$4100(guid,
                this.touchListener.toolbar.getAdapter().isUserLookAt(this.touchListener.position) ? YMKApplyBaseEvent.FavoriteUse.MY_LOOK
                : YMKApplyBaseEvent.FavoriteUse.PF_LOOK);
        updateRedDotPreference(guid);
    }

    private static void onAddToFavoriteError(Throwable throwable)
            throws Exception {
        Log.e("MakeupLooksBottomToolbar", "addToFavorite error: ", throwable);
    }

    /**
     * The favorite red dot is set at once. The live-look red dot is set only if isLiveLookSingle
     * reports true, and a failure there is just logged.
     */
    private void updateRedDotPreference(String guid) {
        PreferenceHelper.setFavoriteRedDot(true);
        MakeupLooksBottomToolbar.access$3600(this.touchListener.toolbar, PanelDataCenter.isLiveLookSingle(guid).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) liveLook -> {
            onLiveLookChecked(liveLook);
        }, (Consumer<Throwable>) throwable -> {
            onRedDotError(throwable);
        }));
    }

    private static void onLiveLookChecked(Boolean liveLook)
            throws Exception {
        Log.debug("MakeupLooksBottomToolbar", "updateRedDotPreference isLiveLookSingle succeed isLiveLook: " + liveLook);
        if (liveLook.booleanValue()) {
            PreferenceHelper.setLiveLookRedDot(true);
        }
    }

    private static void onRedDotError(Throwable throwable)
            throws Exception {
        Log.e("MakeupLooksBottomToolbar", "updateRedDotPreference isLiveLookSingle error: ", throwable);
    }

    /**
     * Same order as addToFavorite: the event is sent first, then the guid is checked.
     */
    final void removeFromFavorite() {
        new YMKSavingPageEvent(YMKSavingPageEvent.Operation.REMOVE_FROM_FAVORITE).send();
        final String guid = this.touchListener.toolbar.getAdapter().getLookData(this.touchListener.position).getGuid();
        if (!TextUtils.isEmpty(guid)) {
            MakeupLooksBottomToolbar.access$3600(this.touchListener.toolbar, PanelDataCenter.removeFavoriteLook(guid).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Pair<Boolean, Boolean>>) result -> {
                onRemoveFromFavorite(guid, result);
            }, (Consumer<Throwable>) throwable -> {
                onRemoveFromFavoriteError(throwable);
            }));
        }
    }

    /**
     * The Pair's first value tells whether the favorite was removed, and the second, when true,
     * hides the left hint outside user mode; a null in either counts as false. If the removal did
     * not happen, only the log line runs.
     */
    private void onRemoveFromFavorite(String guid, Pair result) throws Exception {
        boolean removed;
        if ((result.first != null) && (((Boolean) result.first).booleanValue())) {
            removed = true;
        } else {
            removed = false;
        }
        boolean hideLeftHint;
        if ((result.second != null) && (((Boolean) result.second).booleanValue())) {
            hideLeftHint = true;
        } else {
            hideLeftHint = false;
        }
        Log.debug("MakeupLooksBottomToolbar", "removeFromFavorite succeed: " + removed);
        if (removed) {
            // Read before removeFavorite changes the adapter, then passed on so the query handler
            // knows which path to take.
            boolean myLook = this.touchListener.toolbar.getAdapter().isUserLookAt(this.touchListener.position);
            this.touchListener.toolbar.getAdapter().removeFavorite(guid);
            // User mode re-queries the items and fixes the selection. The other two branches
            // refresh in place, and the last one matches refreshToolbar except that it leaves the
            // left hint alone. Example: outside user mode, first true and second true hide the
            // left hint and reload.
            if (isUserMode()) {
                removeFavoriteAt(this.touchListener.position, myLook);
            } else if (hideLeftHint) {
                refreshToolbar(false);
            } else {
                this.touchListener.toolbar.getAdapter().refreshItems();
                this.touchListener.toolbar.reloadLooks(true);
                MakeupLooksBottomToolbar.access$4800(this.touchListener.toolbar, true);
            }
            // Sent for every successful removal, whichever branch ran.
            MakeupLooksBottomToolbar.access$4100(guid, YMKApplyBaseEvent.FavoriteUse.NO);
        }
    }

    private static void onRemoveFromFavoriteError(Throwable throwable)
            throws Exception {
        Log.e("MakeupLooksBottomToolbar", "removeFromFavorite error: ", throwable);
    }

    private boolean isUserMode() {
        return this.touchListener.toolbar.getMode() == LooksImageAdapter.Mode.USER;
    }

    /**
     * The selection is captured before the query runs on the io scheduler. The query reports on
     * the main thread, where the handler compares that selection with the removed position.
     */
    private void removeFavoriteAt(int position, boolean myLook) {
        int selectedPosition = this.touchListener.toolbar.getAdapter().getSelectedPosition();
        Log.debug("MakeupLooksBottomToolbar", "Favorite remove position:" + position + ", selected position:" + selectedPosition);
        MakeupLooksBottomToolbar.access$3600(this.touchListener.toolbar, this.touchListener.toolbar.getAdapter().queryItems(false).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new MakeupLooksBottomToolbar$13$1$2(this, position, selectedPosition, myLook), new MakeupLooksBottomToolbar$13$1$3(this, position)));
    }

    /**
     * Shared tail of both favorite paths: it sets the left hint, refreshes the adapter items,
     * reloads the looks and calls MakeupLooksBottomToolbar.access$4800 with true.
     */
    private void refreshToolbar(boolean leftHintVisible) {
        this.touchListener.toolbar.setLeftHintVisible(leftHintVisible);
        this.touchListener.toolbar.getAdapter().refreshItems();
        this.touchListener.toolbar.reloadLooks(true);
        MakeupLooksBottomToolbar.access$4800(this.touchListener.toolbar, true);
    }
}

/*
 * Runs as the delayed long-press action for the item at the handler's pressedPosition. If the
 * press is allowed and the panel is still alive, it sends a synthetic up event and chooses a menu
 * type code, in some cases only after an async purchase check. It then opens the camera's
 * favourite menu with an ItemTouchCameraCallback and sends a synthetic cancel. The callback comes
 * back to addToFavorite or removeFromFavorite, which write to the favourites store off the main
 * thread and update the panel, list and preferences when the result arrives on the main thread.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.favorite.FavoriteLookInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;

import io.reactivex.android.schedulers.AndroidSchedulers;

class ItemTouchLongPressTask implements Runnable {

    final ItemTouchHandler handler;

    ItemTouchLongPressTask(ItemTouchHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // isActionAllowed rejects the position, a locked premium look, or a look whose data is not
        // loaded before any event is sent.
        if (!isActionAllowed()) {
            return;
        }

        final LookEffectItem.BaseLookItem lookEffectItem = handler.panel.lookAdapter.getLookItem(handler.pressedPosition);

        if (handler.pressedPosition != -1 && lookEffectItem != null) {
            // The task runs 250 after the press, so the activity or fragment may be gone by then;
            // in that case nothing is sent or shown.
            if (ActivityUtils.isActivityAlive(handler.panel.getActivity()) && ActivityUtils.isFragmentAlive(handler.panel)) {

                // Release the pressed item before the menu shows, then hold no touch
                Activity activity = handler.panel.getActivity();
                activity.dispatchTouchEvent(MotionEvent.obtain(handler.lastEvent.getDownTime(), handler.lastEvent.getEventTime(), MotionEvent.ACTION_UP, handler.lastEvent.getX(), handler.lastEvent.getY(), handler.lastEvent.getMetaState()));

                // Looks with a download source pick the menu type only after the purchase check
                // completes, so the menu opens after the synthetic cancel below has been sent.
                if (lookEffectItem.hasDownloadSource()) {
                    // A purchased look gets menu type 64 and any other gets 96. The subscription
                    // is handed to the panel through addDisposable.
                    handler.panel.addDisposable(PanelDataCenter.isLookPurchased(lookEffectItem)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(isPurchased -> onPremiumResult(lookEffectItem, isPurchased), RxErrorHandler.DEFAULT));
                } else if (IAPInfo.getInstance().isIapUnlocked() && lookEffectItem.lookType == LookType.MAKEUP_COLLECTION) {
                    showCameraAction(64, lookEffectItem);
                } else if (!lookEffectItem.isDownloading() && (lookEffectItem.lookType != LookType.PREMIUM && lookEffectItem.lookType != LookType.MAKEUP_COLLECTION || IAPInfo.getInstance().isIapUnlocked())) {
                    showCameraAction(32, lookEffectItem);
                }

                // A cancel, not a new press, so no touch stays held while the menu is up.
                activity.dispatchTouchEvent(MotionEvent.obtain(handler.lastEvent.getDownTime(), handler.lastEvent.getEventTime(), MotionEvent.ACTION_CANCEL, handler.lastEvent.getX(), handler.lastEvent.getY(), handler.lastEvent.getMetaState()));
            }
        }

    }

    private void onPremiumResult(LookEffectItem.BaseLookItem lookEffectItem, Boolean isPurchased) throws Exception {
        showCameraAction(isPurchased ? 64 : 96, lookEffectItem);
    }

    private boolean isActionAllowed() {
        // Position 0 is rejected along with the unset value -1, so the first item never opens the
        // menu.
        boolean isValid = handler.pressedPosition != -1 && handler.pressedPosition != 0;
        if (!isValid) {
            return false;
        }

        LookEffectItem.BaseLookItem lookEffectItem = handler.panel.lookAdapter.getLookItem(handler.pressedPosition);
        if (lookEffectItem != null && lookEffectItem.lookType == LookType.PREMIUM && !IAPInfo.getInstance().isIapUnlocked()) {
            return false;
        }

        // An IAP-unlocked collection passes even when its data is not loaded; every other look,
        // and a null item, must pass isDataLoaded.
        if (lookEffectItem != null && lookEffectItem.lookType == LookType.MAKEUP_COLLECTION && IAPInfo.getInstance().isIapUnlocked()) {
            return true;
        }

        return lookEffectItem != null && lookEffectItem.isDataLoaded();
    }

    private void showCameraAction(int type, LookEffectItem lookEffectItem) {
        if (handler.panel.cameraUi instanceof CameraCtrl) {
            // The same favourite snapshot goes to the menu and to the callback, so the confirm
            // action matches what the menu showed. A cameraUi that is not a CameraCtrl gets no
            // menu.
            boolean isFavorite = lookEffectItem.isFavorite();
            ((CameraCtrl) handler.panel.cameraUi).showFavoriteMenu(isFavorite, type, new ItemTouchCameraCallback(this, isFavorite, lookEffectItem), () -> showTip());
        }
    }

    private void showTip() {
        // The tip is shown only when the panel allows tips and the permission check passes.
        if (handler.panel.showTips && PermissionChecker.check(handler.panel.getActivity()).pass()) {
            handler.panel.tipHelper.show(handler.panel.getActivity(), 2000, false);
        }
    }

    void addToFavorite(final LookEffectItem lookEffectItem) {
        // The analytics event is sent before the guid check, so it goes out even when an empty
        // guid skips the store write.
        new YMKLiveCamEvent(YMKLiveCamEvent.Operation.LONG_PRESS_TO_FAVORITE, handler.panel.cameraUi.getCameraType(), handler.panel.cameraUi.getCameraSource()).send();
        final String guid = lookEffectItem.getItemId();
        if (!TextUtils.isEmpty(guid)) {
            handler.panel.addDisposable(PanelDataCenter.addFavoriteLook(guid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(favInfo -> onFavoriteAdded(lookEffectItem, favInfo), ItemTouchLongPressTask::onAddFavoriteError));
        }
    }

    private void onFavoriteAdded(LookEffectItem lookEffectItem, FavoriteLookInfo favInfo) throws Exception {
        Log.info("LookEffectPanel", "addToFavorite succeed favoriteLookInfo: " + favInfo.getGuid());
        // On success the item flag is set first, then the icon and list are refreshed, listeners
        // are notified, and the preference flags are set.
        lookEffectItem.setFavorite(true);
        updateFavoriteState(true);
        handler.panel.notifyFavoriteChanged(lookEffectItem);
        markFavoriteShown();
    }

    private static void onAddFavoriteError(Throwable e) throws Exception {
        Log.e("LookEffectPanel", "addToFavorite error: ", e);
    }

    private void markFavoriteShown() {
        PreferenceHelper.setFavoriteLookAdded(true);
        PreferenceHelper.setFavoriteTabNew(true);
    }

    void removeFromFavorite(final LookEffectItem lookEffectItem) {
        new YMKLiveCamEvent(YMKLiveCamEvent.Operation.REMOVE_FROM_FAVORITE, handler.panel.cameraUi.getCameraType(), handler.panel.cameraUi.getCameraSource()).send();
        final String guid = lookEffectItem.getItemId();
        if (!TextUtils.isEmpty(guid)) {
            handler.panel.addDisposable(PanelDataCenter.removeFavoriteLook(guid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onFavoriteRemoveResult(lookEffectItem, result), ItemTouchLongPressTask::onRemoveFavoriteError));
        }
    }

    private void onFavoriteRemoveResult(LookEffectItem lookEffectItem, Pair<Boolean, Boolean> result) throws Exception {
        // A null component counts as false, so a partial result never unboxes null.
        boolean deleted = result.first != null && Boolean.valueOf(result.first);
        boolean onFavoriteMode = result.second != null && Boolean.valueOf(result.second);

        Log.info("LookEffectPanel", "removeFromFavorite succeed: " + deleted);
        // Nothing changes unless the store reports a deletion. In favourite mode the row at
        // pressedPosition is removed, and that position is read when the result arrives, not when
        // the request was made. Otherwise the second flag chooses an icon and list update or a
        // list-only refresh.
        if (deleted) {
            lookEffectItem.setFavorite(false);
            if (handler.panel.isFavoriteMode()) {
                onFavoriteRemoved(handler.pressedPosition);
            } else if (onFavoriteMode) {
                updateFavoriteState(false);
            } else {
                handler.panel.lookAdapter.notifyLookChanged();
            }
            handler.panel.notifyFavoriteChanged(lookEffectItem);
        }
    }

    private static void onRemoveFavoriteError(Throwable e) throws Exception {
        Log.e("LookEffectPanel", "removeFromFavorite error: ", e);
    }

    private void updateFavoriteState(boolean favorite) {
        handler.panel.updateFavoriteIcon(favorite);
        handler.panel.lookAdapter.notifyLookChanged();
    }

    /**
     * If the removed row was the selected one, selection falls back to item 0: removing 3 while 3
     * is selected selects 0, while removing 3 while 5 is selected keeps it. Errors are only
     * logged, and editing mode is left in the finally block either way.
     */
    private void onFavoriteRemoved(int pos) {
        int originalPos = handler.panel.lookAdapter.getOriginalLookPosition();
        Log.info("LookEffectPanel", "Favorite remove position:" + pos + ", selected position:" + originalPos);

        try {
            handler.panel.lookAdapter.resetItemSelection(pos);

            refreshCameraUi();

            if (originalPos == pos) {
                handler.panel.selectItem(0, false, true);
            }
        } catch (Throwable e) {
            Log.d("LookEffectPanel", "onFavoriteRemoved error: ", e);
        } finally {
            if (handler.panel.lookAdapter.isEditing()) {
                handler.panel.exitEditing();
            }
        }
    }

    /**
     * Turns off capture and hides the panel after a favourite row is removed in favourite mode.
     */
    private void refreshCameraUi() {
        handler.panel.cameraUi.setCaptureEnabled(false);
        handler.panel.cameraUi.setPanelVisible(false);
    }
}

/*
 * Runs after a press on a look item has been held past the listener's timeout. It ends the ongoing
 * touch, asks the camera controller to process the pressed look, and turns the result into adding
 * the look to favorites or removing it. Its state comes from the owning LongPressTouchListener
 * (panel, last event and pressed position), which must be set before run. Favorite changes go
 * through PanelDataCenter, and their results are observed on the main thread. Each subscription is
 * registered with the panel, and success handlers update the item, the favorite buttons, the
 * adapter and the panel.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.favorite.FavoriteLookInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;

import io.reactivex.android.schedulers.AndroidSchedulers;

class LongPressRunnable implements Runnable {
    final LongPressTouchListener listener;

    LongPressRunnable(final LongPressTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Positions -1 and 0, and items without look data, are rejected before any touch is
        // injected, so a long press on them leaves the gesture as it is.
        if (!isItemSelectable()) {
            return;
        }
        final LookEffectItem.BaseLookItem item = listener.panel.adapter.getLookItem(listener.position);
        if (listener.position == -1 || item == null || !ActivityUtils.isActivityAlive(listener.panel.getActivity()) || !ActivityUtils.isFragmentAlive(listener.panel)) {
            return;
        }
        // An UP is injected first so the view ends the current gesture before the look is applied,
        // and a CANCEL afterwards, so no touch stays held.
        final Activity activity = listener.panel.getActivity();
        // Finish the current gesture
        activity.dispatchTouchEvent(
                MotionEvent.obtain(listener.lastEvent.getDownTime(),
                        listener.lastEvent.getEventTime() + 0,
                        MotionEvent.ACTION_UP,
                        listener.lastEvent.getX(),
                        listener.lastEvent.getY(),
                        listener.lastEvent.getMetaState()));
        // Custom-source items first check in a Callable whether the look is downloaded. The look
        // is applied when that result reaches the main thread, which comes after the CANCEL below
        // has been dispatched. Other items are applied at once unless they are still downloading.
        if (item.isCustomSource()) {
            listener.panel.addDisposable(
                    io.reactivex.Single.fromCallable(() -> PanelDataCenter.isLookDownloaded(item.getLookId()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> applyPendingLook(item, result), RxErrorHandler.DEFAULT));
        } else {
            if (!item.isDownloading()) {
                applyLook(32, item);
            }
        }
        // Hold no touch after the menu
        activity.dispatchTouchEvent(
                MotionEvent.obtain(listener.lastEvent.getDownTime(),
                        listener.lastEvent.getEventTime() + 0,
                        MotionEvent.ACTION_CANCEL,
                        listener.lastEvent.getX(),
                        listener.lastEvent.getY(),
                        listener.lastEvent.getMetaState()));
    }

    /**
     * Picks the processing mode from the download check: 64 for a downloaded look, 96 otherwise.
     * The value is passed to processLook unchanged.
     */
    private void applyPendingLook(final LookEffectItem.BaseLookItem item, final Boolean isDownloaded) throws Exception {
        applyLook(isDownloaded ? 64 : 96, item);
    }

    private boolean isItemSelectable() {
        boolean result = true;
        // only look items can be selected
        if (!(listener.position != -1 && listener.position != 0)) {
            return false;
        }

        final LookEffectItem.BaseLookItem baseLookItem = listener.panel.adapter.getLookItem(listener.position);
        if (baseLookItem == null || !baseLookItem.hasLookData()) {
            result = false;
        }
        return result;
    }

    /**
     * Does nothing unless the panel's camera host is a CameraCtrl. The favorite flag is read once
     * here and captured by LookProcessCallback, so the callback toggles the state the look had
     * when the press fired.
     */
    private void applyLook(final int mode, final LookEffectItem look) {
        if(!(listener.panel.cameraHost instanceof CameraCtrl)) {
            return;
        }

        final boolean isFavorite = look.isFavorite();
        ((CameraCtrl) listener.panel.cameraHost).processLook(isFavorite, mode, new LookProcessCallback(this, isFavorite, look)
                ,() -> showHint());
    }

    private void showHint()
    {
        // The hint is shown for 2000 ms only when the panel enables hints and the permission check
        // passes.
        if(listener.panel.hintEnabled && PermissionChecker.of(listener.panel.getActivity()).pass())
        {
            listener.panel.hintHelper.show(listener.panel.getActivity(), 2000, false);
        }
    }

    void addToFavorite(final LookEffectItem look) {
        // The event is sent before the look id is checked, so it goes out even when the id is
        // empty and nothing is stored.
        new YMKLiveCamEvent(YMKLiveCamEvent.Operation.LONG_PRESS_TO_FAVORITE, listener.panel.cameraHost.getEventSource(), listener.panel.cameraHost.getEventMode()).send();

        final String entityId = look.getLookId();
        if (!(TextUtils.isEmpty(entityId))) {
            listener.panel.addDisposable(
                    PanelDataCenter.addFavoriteLook(entityId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(favoriteLookInfo -> onAddFavoriteResult(look, favoriteLookInfo)
                                    , error -> onAddFavoriteError(error)));
        }
    }

    /**
     * On success the item is marked favorite, the buttons and list are refreshed, and the favorite
     * tip and badge preferences are both set to true. An error is only logged and leaves the item
     * unchanged.
     */
    private void onAddFavoriteResult(final LookEffectItem look, final FavoriteLookInfo favoriteLookInfo) throws Exception {
        Log.info("LookEffectPanel", "addToFavorite succeed favoriteLookInfo: " + favoriteLookInfo.getLookId());
        look.setFavorite(true);
        updateFavoriteState(true);
        listener.panel.onFavoriteChanged(look);
        showFavoriteTip();
    }

    private static void onAddFavoriteError(final Throwable error) throws Exception {
        Log.e("LookEffectPanel", "addToFavorite error: ", error);
    }

    private void showFavoriteTip() {
        PreferenceHelper.setShowFavoriteTip(true);
        PreferenceHelper.setShowFavoriteBadge(true);
    }

    void removeFromFavorite(final LookEffectItem look) {
        // Like addToFavorite, the event is sent even when the look id is empty.
        new YMKLiveCamEvent(YMKLiveCamEvent.Operation.REMOVE_FROM_FAVORITE, listener.panel.cameraHost.getEventSource(), listener.panel.cameraHost.getEventMode()).send();

        final String entityId = look.getLookId();
        if (!(TextUtils.isEmpty(entityId))) {
            listener.panel.addDisposable(
                    PanelDataCenter.removeFavoriteLook(entityId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(favoriteLookResult -> onRemoveFavoriteResult(look, favoriteLookResult)
                                    , error -> onRemoveFavoriteError(error)) );
        }
    }

    /**
     * The pair carries two nullable booleans, and a null counts as false. Nothing changes locally
     * unless first is true. In the favorite category the row is removed. Elsewhere, a true second
     * also switches the favorite buttons off; otherwise only the adapter is refreshed. For
     * example, Pair(true, null) outside the favorite category just refreshes the list.
     */
    private void onRemoveFavoriteResult(final LookEffectItem look, final Pair favoriteLookResult) throws Exception {
        final boolean hasOtherFavoriteLook = favoriteLookResult.first != null && (boolean) favoriteLookResult.first;
        final boolean isCurrentApplyLook = favoriteLookResult.second != null && (boolean) favoriteLookResult.second;
        Log.info("LookEffectPanel", "removeFromFavorite succeed: " + hasOtherFavoriteLook);
        if (hasOtherFavoriteLook) {
            look.setFavorite(false);
            if (listener.panel.isFavoriteCategory()) {
                onFavoriteRemoved(listener.position);
            } else {
                if (isCurrentApplyLook) {
                    updateFavoriteState(false);
                } else {
                    listener.panel.adapter.refresh();
                }
            }
            listener.panel.onFavoriteChanged(look);
        }
    }

    private static void onRemoveFavoriteError(final Throwable error) throws Exception {
        Log.e("LookEffectPanel", "removeFromFavorite error: ", error);
    }

    private void updateFavoriteState(final boolean favorite) {
        listener.panel.updateFavoriteButtons(favorite);
        listener.panel.adapter.refresh();
    }

    /**
     * Removes the row and disables look and effect on the camera host. If the removed row was the
     * selected one, it selects row 0. Failures are logged at debug level. The finally block tells
     * the panel processing finished whenever the adapter's flag is still set, even after a
     * failure.
     */
    private void onFavoriteRemoved(final int position) {
        final int selectedPosition = listener.panel.adapter.getSelectedPosition();
        Log.info("LookEffectPanel", "Favorite remove position:" + position + ", selected position:" + selectedPosition);
        try {
            listener.panel.adapter.removeItem(position);
            resetCameraOptions();
            if (selectedPosition == position) {
                // 如果在 favorite 清單中取消原先的 favorite，就要透過 Camera 把 favorite 的效果 unapply
                listener.panel.selectItem(0, false, true);
            }
        } catch (Throwable e) {
            Log.d("LookEffectPanel", "onFavoriteRemoved error: ", e);
        } finally {
            if (listener.panel.adapter.isProcessing()) {
                listener.panel.onProcessingFinished();
            }
        }
    }

    private void resetCameraOptions() {
        listener.panel.cameraHost.setLookEnabled(false);
        listener.panel.cameraHost.setEffectEnabled(false);
    }
}

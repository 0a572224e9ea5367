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

/**
 * Long-press action: opens the look menu for a previewable look whose holder, activity and
 * fragment are still alive.
 */
class MakeupLooksBottomToolbar$13$1
        implements Runnable {
    final MakeupLooksBottomToolbar$13 this$1;

    MakeupLooksBottomToolbar$13$1(MakeupLooksBottomToolbar$13 param1) {
        this.this$1 = param1;
    }

    @Override
    public void run() {
        if (!canPreviewLook()) {
            return;
        }
        LookImageViewHolder localLookImageViewHolder = LooksImageAdapter.findHolder(this.this$1.this$0.recyclerView, this.this$1.position);
        Activity localActivity = this.this$1.this$0.getActivity();
        if ((localLookImageViewHolder != null) && (ActivityUtils.isActivityAlive(localActivity)) && (ActivityUtils.isFragmentAlive(this.this$1.this$0))) {
            // Release the held touch before the menu is shown
            localActivity.dispatchTouchEvent(MotionEvent.obtain(this.this$1.lastEvent.getDownTime(), this.this$1.lastEvent.getEventTime(), 1, this.this$1.lastEvent.getX(), this.this$1.lastEvent.getY(), this.this$1.lastEvent.getMetaState()));
            LooksImageAdapter.ItemInfo localItemInfo = this.this$1.this$0.getAdapter().getItemInfo(this.this$1.position);
            boolean customLook = this.this$1.this$0.getAdapter().isCustomSource(this.this$1.position);
            // Menu flags: a custom look that is not the user's own gets 96, any other allowed case
            // passes 64 or 32.
            int i = 64;
            if (customLook) {
                applyWithConfirm(!this.this$1.this$0.getAdapter().isUserLookAt(this.this$1.position) ? 96 : i);
            } else if ((IAPInfo.getInstance().isIapUnlocked()) && (localItemInfo != null) && (localItemInfo.isIapLook())) {
                applyWithConfirm(64);
            } else if ((!localLookImageViewHolder.isDownloading()) && (localItemInfo != null) && ((!localItemInfo.isPremium()) && (!localItemInfo.isIapLook()) || (IAPInfo.getInstance().isIapUnlocked()))) {
                applyWithConfirm(32);
            }
            // A synthetic ACTION_CANCEL is sent after the menu is shown, so no touch stays held
            // after the earlier up.
            localActivity.dispatchTouchEvent(MotionEvent.obtain(this.this$1.lastEvent.getDownTime(), this.this$1.lastEvent.getEventTime(), MotionEvent.ACTION_CANCEL, this.this$1.lastEvent.getX(), this.this$1.lastEvent.getY(), this.this$1.lastEvent.getMetaState()));
        }
    }

    private boolean canPreviewLook() {
        // Position -1 means no touch yet, and 0 is never previewed.
        if ((this.this$1.position == -1) || (this.this$1.position == 0)) {
            return false;
        }
        YMKPrimitiveData.LookData localLookData = this.this$1.this$0.getAdapter().getLookData(this.this$1.position);
        // A downloadable look must be downloaded first.
        if ((localLookData.isDownloadable()) && (!localLookData.isDownloaded())) {
            return false;
        }
        LooksImageAdapter.ItemInfo localItemInfo = this.this$1.this$0.getAdapter().getItemInfo(this.this$1.position);
        if ((localItemInfo != null) && (localItemInfo.isPremium()) && (!IAPInfo.getInstance().isIapUnlocked())) {
            return false;
        }
        // An IAP look with the unlock is allowed even when it is an online look that was not
        // downloaded.
        if ((localItemInfo != null) && (localItemInfo.isIapLook()) && (IAPInfo.getInstance().isIapUnlocked())) {
            return true;
        }
        // Any other online look needs to be downloaded.
        return !(localLookData.isOnlineLook() && !localLookData.isDownloaded());
    }

    private void applyWithConfirm(int paramInt) {
        if ((this.this$1.this$0.getActivity() instanceof EditViewActivity)) {
            boolean bool = this.this$1.this$0.getAdapter().isFavorite(this.this$1.position);
            ((EditViewActivity) this.this$1.this$0.getActivity()).showLookMenu(bool, paramInt, new MakeupLooksBottomToolbar$13$1$1(this, bool));
        }
    }

    final void addToFavorite() {
        new YMKSavingPageEvent(YMKSavingPageEvent.Operation.LONG_PRESS_TO_FAVORITE).send();
        final String str = this.this$1.this$0.getAdapter().getLookData(this.this$1.position).getGuid();
        // Looks without a guid cannot be favorited and are skipped silently.
        if (!TextUtils.isEmpty(str)) {
            MakeupLooksBottomToolbar.access$3600(this.this$1.this$0, PanelDataCenter.addFavoriteLook(str).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((Consumer<FavoriteLookInfo>) localResult -> {
                onAddedToFavorite(str, localResult);
            }, (Consumer<Throwable>) localThrowable -> {
                onAddToFavoriteError(localThrowable);
            }));
        }
    }

    private void onAddedToFavorite(String paramString, FavoriteLookInfo paramResult)
            throws Exception {
        Log.debug("MakeupLooksBottomToolbar", "addToFavorite succeed favoriteLookInfo: " + paramResult.getGuid());
        this.this$1.this$0.getAdapter().addFavorite(paramResult.getGuid());
        this.this$1.this$0.refreshFavoriteState();
        refreshToolbar(true);
        MakeupLooksBottomToolbar.access$4100(paramString,
                this.this$1.this$0.getAdapter().isUserLookAt(this.this$1.position) ? YMKApplyBaseEvent.FavoriteUse.MY_LOOK
                : YMKApplyBaseEvent.FavoriteUse.PF_LOOK);
        // Sets the favorite red dot, then checks asynchronously whether to also set the live-look
        // dot.
        updateRedDotPreference(paramString);
    }

    private static void onAddToFavoriteError(Throwable paramThrowable)
            throws Exception {
        Log.e("MakeupLooksBottomToolbar", "addToFavorite error: ", paramThrowable);
    }

    private void updateRedDotPreference(String paramString) {
        PreferenceHelper.setFavoriteRedDot(true);
        MakeupLooksBottomToolbar.access$3600(this.this$1.this$0, PanelDataCenter.isLiveLookSingle(paramString).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) localBoolean -> {
            onLiveLookChecked(localBoolean);
        }, (Consumer<Throwable>) localThrowable -> {
            onRedDotError(localThrowable);
        }));
    }

    private static void onLiveLookChecked(Boolean paramBoolean)
            throws Exception {
        Log.debug("MakeupLooksBottomToolbar", "updateRedDotPreference isLiveLookSingle succeed isLiveLook: " + paramBoolean);
        if (paramBoolean.booleanValue()) {
            PreferenceHelper.setLiveLookRedDot(true);
        }
    }

    private static void onRedDotError(Throwable paramThrowable)
            throws Exception {
        Log.e("MakeupLooksBottomToolbar", "updateRedDotPreference isLiveLookSingle error: ", paramThrowable);
    }

    /**
     * Mirrors addToFavorite; without a guid nothing is removed but the event is still sent.
     */
    final void removeFromFavorite() {
        new YMKSavingPageEvent(YMKSavingPageEvent.Operation.REMOVE_FROM_FAVORITE).send();
        final String str = this.this$1.this$0.getAdapter().getLookData(this.this$1.position).getGuid();
        if (!TextUtils.isEmpty(str)) {
            MakeupLooksBottomToolbar.access$3600(this.this$1.this$0, PanelDataCenter.removeFavoriteLook(str).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Pair<Boolean, Boolean>>) localPair -> {
                onRemoveFromFavorite(str, localPair);
            }, (Consumer<Throwable>) localThrowable -> {
                onRemoveFromFavoriteError(localThrowable);
            }));
        }
    }

    private void onRemoveFromFavorite(String paramString, Pair paramPair) throws Exception {
        boolean bool1;
        // A null entry in the pair counts as false.
        if ((paramPair.first != null) && (((Boolean) paramPair.first).booleanValue())) {
            bool1 = true;
        } else {
            bool1 = false;
        }
        boolean bool2;
        if ((paramPair.second != null) && (((Boolean) paramPair.second).booleanValue())) {
            bool2 = true;
        } else {
            bool2 = false;
        }
        Log.debug("MakeupLooksBottomToolbar", "removeFromFavorite succeed: " + bool1);
        // Nothing changes in the UI unless the removal reports success in the first flag.
        if (bool1) {
            // Read before removeFavorite so the answer reflects the item before the list changes.
            boolean myLook = this.this$1.this$0.getAdapter().isUserLookAt(this.this$1.position);
            this.this$1.this$0.getAdapter().removeFavorite(paramString);
            // In user mode the row disappears, so the selection is fixed after a fresh query;
            // otherwise the second flag picks a toolbar refresh with the left hint hidden.
            if (isUserMode()) {
                removeFavoriteAt(this.this$1.position, myLook);
            } else if (bool2) {
                refreshToolbar(false);
            } else {
                this.this$1.this$0.getAdapter().refreshItems();
                this.this$1.this$0.reloadLooks(true);
                MakeupLooksBottomToolbar.access$4800(this.this$1.this$0, true);
            }
            MakeupLooksBottomToolbar.access$4100(paramString, YMKApplyBaseEvent.FavoriteUse.NO);
        }
    }

    private static void onRemoveFromFavoriteError(Throwable paramThrowable)
            throws Exception {
        Log.e("MakeupLooksBottomToolbar", "removeFromFavorite error: ", paramThrowable);
    }

    private boolean isUserMode() {
        return this.this$1.this$0.getMode() == LooksImageAdapter.Mode.USER;
    }

    private void removeFavoriteAt(int paramInt, boolean paramBoolean) {
        int i = this.this$1.this$0.getAdapter().getSelectedPosition();
        Log.debug("MakeupLooksBottomToolbar", "Favorite remove position:" + paramInt + ", selected position:" + i);
        // The query runs on a background scheduler, and results are observed on the main thread.
        MakeupLooksBottomToolbar.access$3600(this.this$1.this$0, this.this$1.this$0.getAdapter().queryItems(false).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new MakeupLooksBottomToolbar$13$1$2(this, paramInt, i, paramBoolean), new MakeupLooksBottomToolbar$13$1$3(this, paramInt)));
    }

    private void refreshToolbar(boolean paramBoolean) {
        this.this$1.this$0.setLeftHintVisible(paramBoolean);
        this.this$1.this$0.getAdapter().refreshItems();
        this.this$1.this$0.reloadLooks(true);
        MakeupLooksBottomToolbar.access$4800(this.this$1.this$0, true);
    }
}

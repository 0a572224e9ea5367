/*
 * Handles a tap on the favorite control and saves the current edit as a custom look. A tap is
 * ignored when the activity has no permission helper. Otherwise it logs an event, opens a session
 * and passes the permission request result to another listener. saveCustomLook stores the preview
 * bitmap and current effect settings as a new look on an I/O thread. Back on the main thread it
 * notifies the activity and sets a preference flag, and its busy session closes whether the save
 * succeeds or fails. Each subscription is handed to the activity through addDisposable.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.graphics.Bitmap;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSavingPageEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.MakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.ShareLookTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.Log;
import com.pf.common.rx.RxErrorHandler;

import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleSource;

// Click on "favorite" button
class EditViewActivity$49 implements View.OnClickListener {
    final EditViewActivity editViewActivity;
    EditViewActivity$49(EditViewActivity activity) {
        editViewActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a permission helper nothing is logged or opened, so the click has no effect.
        if (editViewActivity.permissionHelper == null) {
            return;
        }

        new YMKSavingPageEvent(YMKSavingPageEvent.Operation.FAVORITE_ICON_CLICK).send();

        final Session session = editViewActivity.openSession();
        // The activity keeps this subscription so it can be disposed with the activity, and errors
        // go to the default handler.
        editViewActivity.addDisposable(editViewActivity.permissionHelper.requestPermissions()
                .subscribe(new EditViewActivity$49$1(this, session), RxErrorHandler.DEFAULT));
    }

    final void saveCustomLook() {
        new YMKSavingPageEvent(YMKSavingPageEvent.Operation.ADD_TO_FAVORITE).send();

        // doFinally below closes this busy session on success, on failure and on disposal, so it
        // never stays open after the save.
        final Session session = editViewActivity.openBusySession(0L, 0);
        Bitmap previewBitmap = EditViewActivity.getPreviewBitmap();

        // subscribeOn places the look creation on the I/O scheduler, and observeOn moves the
        // result to the main thread for the UI work in onCustomLookSaved.
        editViewActivity.addDisposable(Single.just(previewBitmap)
                .flatMap((Function<Bitmap, SingleSource<String>>) EditViewActivity$49::createCustomLook)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(session::close)
                .subscribe(this::onCustomLookSaved, EditViewActivity$49::onSaveError));
    }

    /**
     * A fresh id is passed both as the look id and as its name, and the current kernel state is
     * copied into a MakeupState whose effect settings are stored with the bitmap.
     */
    private static SingleSource<String> createCustomLook(final Bitmap bitmap) throws Exception {
        String lookId = TemplateUtils.generateLookId();
        MakeupState dataEditCenter = new MakeupState(EditorKernel.currentState());
        return PanelDataCenter.addCustomLook(lookId, lookId, bitmap,
                PanelDataCenter.SupportMode.EDIT, dataEditCenter.getEffectSettings(), true)
                .doOnSuccess(addedLookId -> {
                    Log.d("EDIT_SAVE_CUSTOM_LOOK_TAG", "PanelDataCenter.addCustomLook onSuccess lookID: " + addedLookId);
                    ShareLookTemplate.registerLook(addedLookId);
                    dataEditCenter.setCustomLook(true);
                    dataEditCenter.setChanged(false);
                    dataEditCenter.setLookId(addedLookId);
                    StatusManager.getInstance().setEditCenter(dataEditCenter.getEditCenter());
                    YMKApplyBaseEvent.setLookId(addedLookId);
                    YMKApplyBaseEvent.setFavoriteUse(YMKApplyBaseEvent.FavoriteUse.MY_LOOK);
                });
    }

    /**
     * The activity handles the saved look first, and then the preference records that a custom
     * look has been saved.
     */
    private void onCustomLookSaved(String lookId) throws Exception {
        Log.d("EDIT_SAVE_CUSTOM_LOOK_TAG", "saveCustomLook onSuccess lookID: " + lookId);
        editViewActivity.handleLookSaved();
        PreferenceHelper.setCustomLookSaved(true);
    }

    /**
     * The error is only logged here, and no UI feedback comes from this path.
     */
    private static void onSaveError(Throwable error) throws Exception {
        Log.e("EDIT_SAVE_CUSTOM_LOOK_TAG", "saveCustomLook onFailure: ", error);
    }

}

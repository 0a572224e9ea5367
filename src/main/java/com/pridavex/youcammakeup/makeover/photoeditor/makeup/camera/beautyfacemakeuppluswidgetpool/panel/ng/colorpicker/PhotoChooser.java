/*
 * Shows a strip of photo thumbnails in the color picker panel. Tapping a thumbnail re-applies the
 * current makeup to that photo, the add button brings in more photos from a picker dialog, and a
 * long press enters a mode where unapplied photos can be removed. A static synchronized list holds
 * the items and outlives any one adapter; each adapter is built from a snapshot of it, with the
 * entry matching the current image id selected. Tapping runs applyOnNewPhoto, which uses
 * prepareApply to switch the global image id and then PhotoApplier's Rx chain: permission check,
 * session, face detection, face state reset, hair detection, style application. A reported failure
 * moves the selection and the effect back to the previously current image.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.Album;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.Photo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.HairDyeFileCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.BeautifierEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.photopicker.PhotoPickerDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.RecyclerScrollUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.face.FaceDataUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.AppContext;
import com.pf.common.base.Preconditions2;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.concurrent.ThreadChecker;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.glide.module.ImageLoader;
import com.pf.common.rx.RxFutures;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.ToastHelper;
import com.pf.ymk.engine.FaceData;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

import w.BarrierView;

public final class PhotoChooser
{

    /**
     * Shared across every adapter built by setupAdapter and read only when one is built, so later
     * changes reach the strip only after the adapter is rebuilt. Compound operations, such as
     * clear-then-fill and iteration, lock on the list itself so they are not interleaved with
     * other synchronized calls.
     */
    private static final List<PhotoItem> photos = Collections.synchronizedList(new ArrayList<PhotoItem>());

    /**
     * Clears and refills under one lock, so a concurrent snapshotPhotos sees either the old or the
     * new contents and never an empty or half-filled list.
     */
    public static void setPhotos(final List<PhotoItem> albums)
    {
        synchronized (photos)
        {
            photos.clear();
            photos.addAll(albums);
        }
    }

    /**
     * Inserts at the front in the iterable's order: prepending [A, B] to [X] gives [A, B, X]. Each
     * add locks the list separately, but the loop as a whole holds no lock.
     */
    private static void prependPhotos(final Iterable<PhotoItem> albums)
    {
        int pos = 0;
        for (final PhotoItem album : albums)
        {
            photos.add(pos, album);
            ++pos;
        }
    }

    public static void clearPhotos()
    {
        photos.clear();
    }

    /**
     * Returns before touching the view when PermissionChecker does not pass, so in that case the
     * chooser stays in whatever visibility the layout gave it and gets no adapter or button
     * listener.
     */
    static void setup(final Activity activity, final View panelView)
    {
        if (!PermissionChecker.of(activity).pass())
        {
            return;
        }
        final View contentView = panelView.findViewById(R.id.ColorPickerPhotoChooser);
        contentView.setVisibility(View.VISIBLE);
        setupRecycler(activity, contentView);
        setupAddButton(activity, contentView);
    }

    private static void setupRecycler(final Activity activity, final View contentView)
    {
        final RecyclerView recycler = findRecycler(contentView);
        // The decoration is added here rather than in setupAdapter, so rebuilding the adapter
        // after photos are added does not stack extra spacing.
        final RecyclerView.ItemDecoration spacingDecoration = new SpacingDecoration();
        recycler.addItemDecoration(spacingDecoration);
        // The initial selection is whichever snapshot entry has the image id the StatusManager
        // currently holds.
        setupAdapter(activity, recycler, StatusManager.getInstance().getImageId());
    }

    private static RecyclerView findRecycler(final View contentView)
    {
        return (RecyclerView)contentView.findViewById(R.id.ColorPickerPhotoChooserRecycler);
    }

    /**
     * Builds a fresh adapter and installs it on the recycler. This runs on the first setup and
     * again after photos are picked, and each run replaces the previous adapter and all its
     * triggers.
     */
    private static void setupAdapter(
            final Activity activity, final RecyclerView recycler, final long imageId)
    {
        final PhotoAdapter adapter = new PhotoAdapter(activity);

        // The adapter gets a copy of the shared list. Removal in SelectionTrigger later deletes
        // the same index from both, which relies on this copy keeping the shared list's order.
        final Pair<List<PhotoItem>, Integer> photosAndSelected = snapshotPhotos(imageId);
        adapter.setItems(photosAndSelected.first);
        // The selected position is -1 when no entry matches the image id.
        adapter.setSelectedPosition(photosAndSelected.second);

        // Ignores holders with no adapter position (negative) and taps on the already selected
        // item. A photo whose file no longer exists is skipped without moving the selection.
        // Returning true marks the tap handled in both cases.
        adapter.setClickListener(PhotoAdapter.ViewType.THUMBNAIL.ordinal(), new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(final SelectableAdapter.ViewHolder holder)
            {
                final int pos = holder.getAdapterPosition();
                if (pos >= 0 && pos != adapter.getSelectedPosition())
                {
                    final PhotoItem item = adapter.getItem(pos);
                    final String path = item.album.getPath();
                    if (!new File(path).exists())
                    {
                        return true;
                    }
                    adapter.setSelectedPosition(pos);
                    applyOnNewPhoto(activity, adapter, item.photo.getId());
                }
                return true;
            }
        });
        // Removal and the focus barrier are wired only for EditViewActivity, because
        // ActivityFocusHandler drives that activity's barrier. Other activities get a strip with
        // tap-to-apply only.
        if (activity instanceof EditViewActivity)
        {
            final ActivityFocusHandler focusHandler =
                    new ActivityFocusHandler((EditViewActivity)activity, recycler);
            bindFocus(adapter, focusHandler, new SelectionTrigger(adapter, focusHandler) {
                @Override
                void onSelectionChanged(final boolean currentSelectedRemoved)
                {
                    // Re-applies only when the removed item was the selected one. By then
                    // removeSelection has already moved the selection to a neighbour, so the
                    // effect follows the new selection if its file exists.
                    if (currentSelectedRemoved && adapter.hasValidSelection())
                    {
                        final PhotoItem item = adapter.getSelectedItem();
                        final String path = item.album.getPath();
                        if (new File(path).exists())
                        {
                            applyOnNewPhoto(activity, adapter, item.photo.getId());
                        }
                    }
                }
            });
        }

        recycler.setAdapter(adapter);

        RecyclerScrollUnit.scrollToPosition(recycler, photosAndSelected.second);
    }

    /**
     * Copies the shared list while holding its lock and records the index of the matching photo
     * id. The loop does not stop at a match, so the last match wins: for ids [5, 7, 5] and imageId
     * 5 the result is position 2. With no match the position stays -1.
     */
    private static Pair<List<PhotoItem>, Integer> snapshotPhotos(final long imageId)
    {
        final List<PhotoItem> photos = new ArrayList<>();

        int pos = 0, selectedPos = -1;
        synchronized (PhotoChooser.photos)
        {
            for (final PhotoItem item : PhotoChooser.photos)
            {
                photos.add(item);
                if (item.photo.getId() == imageId)
                {
                    selectedPos = pos;
                }
                ++pos;
            }
        }
        return Pair.create(photos, selectedPos);
    }

    /**
     * Wires the remove mode. The adapter's long press calls longClickTrigger, which shows the
     * barrier over the recycler. A touch outside the barrier, or a tap on a thumbnail while in the
     * mode, dismisses it. The overlay on an unapplied item runs applyTrigger, which removes that
     * item.
     */
    private static void bindFocus(
            final PhotoAdapter adapter, final SkuUnit.FocusHandler focusHandler, final SelectableAdapter.Trigger applyTrigger)
    {
        adapter.setLongClickTrigger(new SelectableAdapter.Trigger() {
            private final BarrierView.OnBarrierTouchListener barrierListener = new BarrierView.OnBarrierTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent event, final boolean isInside)
                {
                    // An outside touch ends the mode and is reported as handled. Inside touches
                    // return false and are left for other handling.
                    if (!isInside)
                    {
                        focusHandler.onDismiss();
                        adapter.exitSelectionMode();
                        return true;
                    }
                    return false;
                }
            };

            @Override
            public boolean onTrigger(final SelectableAdapter.ViewHolder holder)
            {
                focusHandler.onFocusChanged(this.barrierListener);
                return true;
            }
        });
        adapter.setClickTrigger(new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(final SelectableAdapter.ViewHolder holder)
            {
                focusHandler.onDismiss();
                return true;
            }
        });
        adapter.setApplyTrigger(applyTrigger);
    }

    /**
     * Reads the current image id before prepareApply overwrites it, so that a failure can restore
     * the selection and the effect on that earlier image. A present Optional means failure,
     * because PhotoApplier's onErrorReturn wraps its DataEditCenter. An absent value is logged as
     * success; PhotoApplier returns one after applying the style, and prepareApply returns one
     * when its guards stop early.
     */
    private static void applyOnNewPhoto(
            final Activity activity, final PhotoAdapter adapter, final long originalImageId)
    {
        final long currentImageId = StatusManager.getInstance().getImageId();
        prepareApply(activity, originalImageId).subscribe(new Consumer<Optional<DataEditCenter>>() {
            @Override
            public void accept(final Optional<DataEditCenter> result)
                    throws Exception
            {
                if (result.isPresent())
                {
                    Log.e("PhotoChooser", "#applyOnNewPhoto() failed.");
                    // Moves the adapter's selection back to the previous image, or to -1 if that
                    // photo is no longer in the adapter.
                    final PhotoItem item = findAndSelect(currentImageId);
                    if (item != null)
                    {
                        final String path = item.album.getPath();
                        if (new File(path).exists())
                        {
                            // The earlier effect is restored only when the previous photo's file
                            // still exists. Otherwise the selection is moved back but nothing is
                            // re-applied.
                            applyOnPreviousPhoto(currentImageId);
                        }
                    }
                    else
                    {
                        Log.e("PhotoChooser", "There's no lastItem to apply effect on previous photo.");
                    }
                }
                else
                {
                    Log.d("PhotoChooser", "#applyOnNewPhoto() success.");
                }
            }

            // A linear scan takes the first item with the id. The selection is set even when
            // nothing matches (-1), and null is returned whenever the adapter then reports no
            // valid selection.
            private PhotoItem findAndSelect(final long imageId)
            {
                final int itemCount = adapter.getItemCount();
                int newPos = -1;
                for (int i = 0; i < itemCount; ++i)
                {
                    final PhotoItem item = adapter.getItem(i);
                    if (item.photo.getId() == imageId)
                    {
                        newPos = i;
                        break;
                    }
                }
                adapter.setSelectedPosition(newPos);
                return adapter.hasValidSelection() ? adapter.getSelectedItem() : null;
            }

            private void applyOnPreviousPhoto(final long imageId)
            {
                prepareApply(activity, imageId).subscribe(
                        new Consumer<Optional<DataEditCenter>>() {
                            @Override
                            public void accept(final Optional<DataEditCenter> result)
                                    throws Exception
                            {
                                if (result.isPresent())
                                {
                                    Log.e("PhotoChooser", "#applyOnPreviousPhoto() failed.");
                                }
                                else
                                {
                                    Log.d("PhotoChooser", "#applyOnPreviousPhoto() success.");
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(final Throwable throwable)
                                    throws Exception
                            {
                                Log.e("PhotoChooser", "There's a bug. Should not apply effect failed with exception. #applyOnPreviousPhoto() failed.");
                                ExceptionUtils.propagate(throwable);
                            }
                        });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable throwable)
                    throws Exception
            {
                Log.e("PhotoChooser", "Shouldn't get exception!!!", throwable);
                throw ExceptionUtils.propagate(throwable);
            }
        });
    }

    /**
     * The three guards return an absent Optional without touching any state. Past them, the global
     * image id is switched and BeautifierEditCenter reset before the storage permission check, so
     * a denied permission still leaves the new image id in StatusManager and BeautifierManager.
     */
    private static Single<Optional<DataEditCenter>> prepareApply(
            final Activity activity, final long imageId)
    {
        if (!(activity instanceof EditViewActivity))
        {
            Log.e("PhotoChooser", "activity is NOT EditViewActivity.");
            return Single.just(Optional.<DataEditCenter>absent());
        }
        final SessionState sessionState = StatusManager.getInstance().getSessionManager().getSessionState();
        if (sessionState == null)
        {
            Log.e("PhotoChooser", "sessionState is null.");
            return Single.just(Optional.<DataEditCenter>absent());
        }
        final DataEditCenter makeupState = sessionState.getMakeupState();
        if (makeupState == null)
        {
            Log.e("PhotoChooser", "makeupState is null.");
            return Single.just(Optional.<DataEditCenter>absent());
        }

        // The cast selects the setImageId overload that takes a UUID.
        StatusManager.getInstance().setImageId(imageId, (UUID)null);
        BeautifierEditCenter.getInstance().reset();
        BeautifierManager.getInstance().setImageId(imageId);

        final EditViewActivity editViewActivity = (EditViewActivity)activity;
        if (ActivityCompat.checkSelfPermission(
                activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            Log.e("PhotoChooser", "No READ_EXTERNAL_STORAGE permission.");
            new ToastHelper.Builder().build().setMessage(AppContext.get().getResources().getText(
                    R.string.str_BC_common_photo_permisstion_read_deny_toast)).show();
            return Single.just(Optional.<DataEditCenter>absent());
        }
        // Resets the edit state first, then puts the captured makeup state back into the current
        // state's makeup holder. This makes the makeup from the previous photo the one
        // PhotoApplier applies to the new one.
        editViewActivity.resetEditState();
        StatusManager.getInstance().getSessionManager().getSessionState().getCurrentState().getMakeupHolder().set(makeupState);
        return new PhotoApplier(editViewActivity, makeupState).apply(imageId);
    }

    /**
     * The click listener is wrapped by the activity's ClickGuard when the activity provides one,
     * and PermissionChecker.wrap is always the outermost layer.
     */
    private static void setupAddButton(final Activity activity, final View contentView)
    {
        final View addPhotoButton = contentView.findViewById(R.id.ColorPickerPhotoChooserAdd);

        final ClickGuard clickGuard = (activity instanceof ClickGuard.ClickGuardProvider) ?
                ((ClickGuard.ClickGuardProvider)activity).getClickGuard() :
                null;
        final RecyclerView recycler = findRecycler(contentView);
        final View.OnClickListener clickListener = new AddPhotoClickListener(activity, recycler);
        final View.OnClickListener clickListenerToUse =
                (clickGuard != null) ? clickGuard.wrap(clickListener) : clickListener;
        addPhotoButton.setOnClickListener(
                PermissionChecker.wrap(
                        PermissionChecker.of(activity), clickListenerToUse));
    }

    /**
     * Opens the picker dialog. Picked photos not already in the shared list are put at its front,
     * and the adapter is rebuilt with the selection kept by photo id.
     */
    private static final class AddPhotoClickListener implements View.OnClickListener
    {

        private final Activity activity;

        private final RecyclerView recycler;

        private AddPhotoClickListener(final Activity activity, final RecyclerView recycler)
        {
            this.activity = activity;
            this.recycler = recycler;
        }

        @Override
        public void onClick(final View view)
        {
            final PhotoPickerDialog pickDialog = new PhotoPickerDialog(this.activity, true);
            pickDialog.setOnCompleteListener(pickedPhotos -> onPhotosPicked(pickedPhotos));
            pickDialog.show();
        }

        /**
         * The selected photo's id is read from the old adapter before it is replaced; -1 is used
         * when there is no valid selection. setupAdapter then finds that id again at its shifted
         * position: with the selection at index 0 and two photos prepended, it becomes index 2.
         */
        private void onPhotosPicked(final List<PhotoPickerDialog.SelectedPhoto> albums)
        {
            Log.d("AddPhotoClickListener", "pickPhoto success.");

            final List<PhotoItem> newPhotos = toPhotoItems(albums);
            prependPhotos(newPhotos);

            final PhotoAdapter adapter = (PhotoAdapter)this.recycler.getAdapter();
            final long imageId =
                    adapter.hasValidSelection() ?
                            adapter.getSelectedItem().photo.getId() : -1L;
            setupAdapter(this.activity, this.recycler, imageId);
        }

        /**
         * A picked photo is dropped when its album path equals, by Preconditions2.isEqual, the
         * path of any photo already in the shared list. Picked photos are not compared with each
         * other, so existing [a] and picked [a, b, b] yield [b, b]. New items are created
         * unapplied, which makes them removable in selection mode.
         */
        private static List<PhotoItem> toPhotoItems(final Iterable<PhotoPickerDialog.SelectedPhoto> albums)
        {
            final List<PhotoItem> newPhotos = new ArrayList<>();
            for (final PhotoPickerDialog.SelectedPhoto album : albums)
            {
                boolean isNew = true;
                for (final PhotoItem photo : PhotoChooser.photos)
                {
                    if (Preconditions2.isEqual(album.album.getPath(), photo.album.getPath()))
                    {
                        isNew = false;
                        break;
                    }
                }
                if (isNew)
                {
                    newPhotos.add(new PhotoItem(
                            album.photo, album.album, false));
                }
            }
            return newPhotos;
        }
    }

    /**
     * Holds the target activity and the makeup state to re-apply. Its chain turns every failure
     * into a present Optional instead of an error, so subscribers only need to check the value.
     */
    private static final class PhotoApplier
    {

        private final EditViewActivity activity;

        private final DataEditCenter dataEditCenter;

        PhotoApplier(final EditViewActivity activity, final DataEditCenter dataEditCenter)
        {
            this.activity = Preconditions2.checkNotNull(activity);
            this.dataEditCenter = Preconditions2.checkNotNull(dataEditCenter);
        }

        Single<Optional<DataEditCenter>> apply(final long imageId)
        {
            // The session is opened inside a later flatMap, but it has to be closed by doFinally,
            // so the reference is shared between those steps. It stays null when the chain fails
            // before openSession.
            final AtomicReference<Session> sessionReference = new AtomicReference<>();

            // The permission check runs on the main thread through runOnMain. A denial shows a
            // toast and emits a SecurityException, which onErrorReturn turns into the failure
            // value.
            return Single.create((SingleOnSubscribe<Boolean>)emitter -> activity.runOnMain(new Runnable() {
                @Override
                public void run()
                {
                    if (ActivityCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED)
                    {
                        Log.e("PhotoChooser", "No READ_EXTERNAL_STORAGE permission.");
                        new ToastHelper.Builder().build().setMessage(AppContext.get().getResources().getText(
                                R.string.str_BC_common_photo_permisstion_read_deny_toast)).show();
                        emitter.onError(new SecurityException("No READ_EXTERNAL_STORAGE permission."));
                    }
                    else
                    {
                        emitter.onSuccess(true);
                    }
                }
            })).flatMap((Function<Boolean, SingleSource<List<FaceData>>>)new Function<Boolean, SingleSource<List<FaceData>>>() {
                @Override
                public SingleSource<List<FaceData>> apply(final Boolean success)
                        throws Exception
                {
                    ThreadChecker.check();
                    if (!success)
                    {
                        throw new AssertionError("Shouldn't get false.");
                    }

                    // The session stays open through face and hair detection and is closed by the
                    // doFinally below.
                    final Session session = activity.openSession(0L, 0);
                    sessionReference.set(session);

                    // Bridges the face detection callback into a Single: detected faces succeed,
                    // and a cancel becomes a CancellationException that ends in the failure value.
                    return Single.create((SingleOnSubscribe<List<FaceData>>)emitter ->
                            StatusManager.getInstance().detectFaceAndUpdateFaceInfo(
                                    new VenusHelper.FaceDetectCallback() {
                                    @Override
                                    public void onDetected(final List<FaceData> faceList)
                                    {
                                        Log.d("PhotoChooser", "detectFaceAndUpdateFaceInfo::faceList size="+faceList.size());
                                        emitter.onSuccess(faceList);
                                    }

                                    @Override
                                    public void onCancel()
                                    {
                                        Log.e("PhotoChooser", "detectFaceAndUpdateFaceInfo::onCancel");
                                        emitter.onError(new CancellationException("detectFaceAndUpdateFaceInfo::onCancel"));
                                    }
                                }));
                }
            }).flatMap((Function<List<FaceData>, SingleSource<Boolean>>)new Function<List<FaceData>, SingleSource<Boolean>>() {
                @Override
                public SingleSource<Boolean> apply(final List<FaceData> faceDataList)
                        throws Exception
                {
                    ThreadChecker.check();
                    // Only the first detected face is stored; the others are discarded.
                    if (isInvalid(faceDataList))
                    {
                        Log.e("PhotoChooser", "Invalid face list or state.");
                        throw new IllegalStateException("Invalid face list or state.");
                    }
                    storeFace(faceDataList.get(0));
                    return VenusHelper.getInstance().detectHair(PermissionChecker.of(activity), true);
                }
            }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doFinally(() -> {
                final Session session = sessionReference.get();
                if (session != null)
                {
                    session.close();
                }
            }).flatMap((Function<Boolean, SingleSource<BeautifierTaskInfo>>)new Function<Boolean, SingleSource<BeautifierTaskInfo>>() {
                @Override
                public SingleSource<BeautifierTaskInfo> apply(final Boolean success)
                        throws Exception
                {
                    if (!success)
                    {
                        throw new RuntimeException("Hair detect failed.");
                    }
                    // A false from hair detection becomes an error, and from there the failure
                    // value. Otherwise the style future is adapted to a Single whose callbacks run
                    // on the main thread.
                    return RxFutures.fromFuture(applyStyle(), CallingThread.MAIN);
                }
            }).map(new Function<BeautifierTaskInfo, Optional<DataEditCenter>>() {
                @Override
                public Optional<DataEditCenter> apply(final BeautifierTaskInfo info)
                        throws Exception
                {
                    // Only the completion of the style matters here; the task info is dropped and
                    // an absent Optional is returned.
                    return Optional.absent();
                }
            }).onErrorReturn(new Function<Throwable, Optional<DataEditCenter>>() {
                @Override
                public Optional<DataEditCenter> apply(final Throwable throwable)
                        throws Exception
                {
                    Log.e("PhotoChooser", "Detect face or hair failed.", throwable);
                    // Every error from any earlier step, including permission, cancel, invalid
                    // face and hair failure, ends here as a present Optional carrying the makeup
                    // state.
                    return Optional.of(dataEditCenter);
                }
            });
        }

        /**
         * Makes the detected face the only face in StatusManager and rebuilds the beautifier's
         * face info with a face-update task. The stylist's skin, eye, age and gender attributes
         * are then set from it. Last, every feature setting, the caches and the face units are
         * reset before the face model and feature masks are rebuilt, so the rebuild starts from
         * the new face.
         */
        private static void storeFace(final FaceData faceData)
        {
            StatusManager.getInstance().setFace(faceData);
            StatusManager.getInstance().setFaces((Collection<FaceData>)Collections.singletonList(faceData));

            BeautifierEditCenter.getInstance().setEdited(false);
            BeautifierEditCenter.getInstance().setFaceInfo(
                    faceData.getFaceRect(),
                    faceData.getFeaturePoints(),
                    faceData.getAlignData(),
                    faceData.getContour(),
                    false,
                    BeautifierTaskInfo.builder().withFaceUpdate().build());
            VenusHelper.getInstance().resetFaceModel();
            VenusHelper.getInstance().resetFeaturePoints();

            Stylist.getInstance().setSkinColor(faceData.getAttributes().getSkinColor().getColor());
            Stylist.getInstance().setEyeColor(faceData.getAttributes().getEyeColor().getColor());
            Stylist.getInstance().setSkinType(faceData.getAttributes().getSkinType(), false);
            Stylist.getInstance().setAgeAndGender(faceData.getAttributes().getAge(), faceData.getAttributes().getGender());

            Stylist.getInstance().resetSkinSettings();
            Stylist.getInstance().resetEyeSettings();
            Stylist.getInstance().resetMouthSettings();
            Stylist.getInstance().resetHairSettings();
            Stylist.clearCache();
            Stylist.getInstance().resetEffects();
            HairDyeFileCache.resetHairDye();
            FaceDataUnit.Cache.clear();
            FaceDataUnit.reset();
            Stylist.getInstance().updateFaceModel();
            Stylist.getInstance().updateFeatureMasks();
        }

        /**
         * Builds a task with style, face update and history, and asks the activity to apply the
         * makeup state with forceApply set. Both success and failure callbacks are wrapped by
         * PermissionChecker. On success the progress indicator is hidden, a global history entry
         * is saved when the task requests history, and the kernel's status is marked modified.
         */
        private ListenableFuture<BeautifierTaskInfo> applyStyle()
        {
            final BeautifierTaskInfo taskInfo =
                    BeautifierTaskInfo.builder()
                            .withStyle()
                            .withFaceUpdate()
                            .withHistory()
                            .build();
            final Stylist.StylistRequest request =
                    new Stylist.StylistRequest.Builder(dataEditCenter, taskInfo).setForceApply(true).build();

            return FutureUtils.addCallback(
                    this.activity.applyStyle(request),
                    PermissionChecker.wrap(
                            PermissionChecker.of(this.activity), new FutureCallback2<BeautifierTaskInfo>() {
                        @Override
                        public void onSuccess(final BeautifierTaskInfo result)
                        {
                            Log.d("PhotoChooser", "applyStyle success.");
                            PhotoChooser.PhotoApplier.this.activity.setProgressVisible(false);

                            if (taskInfo.shouldSaveHistory())
                            {
                                FutureUtils.addCallback(
                                        PhotoChooser.PhotoApplier.this.activity.saveHistory(
                                                false,
                                                ImageStateInfo.create().withType(
                                                        ImageStateInfo.Type.GLOBAL)),
                                        PermissionChecker.wrap(
                                                PermissionChecker.of(PhotoChooser.PhotoApplier.this.activity),
                                                new FutureCallback2<ImageStateInfo>()
                                        {
                                            @Override
                                            public void onSuccess(final ImageStateInfo value)
                                            {
                                                Log.d("SaveGlobalHistory", "save global history success");
                                            }

                                            @Override
                                            public void onFailure(final Throwable t)
                                            {
                                                Log.e("SaveGlobalHistory", "save global history failed", t);
                                            }
                                        }),
                                        CallingThread.MAIN);
                            }
                            EditorKernel.statusManager.setModified(true);
                        }

                        @Override
                        public void onFailure(final Throwable t)
                        {
                            Log.e("PhotoChooser", "applyStyle failed.", t);
                        }
                    }));
        }

        /**
         * The face list is invalid when it is empty, when the view engine has no source buffer at
         * scale 1.0 for the current image, or when PermissionChecker no longer passes. The first
         * two cases also show a failure toast; the last one is only logged.
         */
        private boolean isInvalid(final Collection<FaceData> faceList)
        {
            if (faceList.isEmpty())
            {
                Log.e("PhotoChooser", "faceList is empty");
                showToast();
                return true;
            }

            final ViewEngine viewEngine = ViewEngine.getInstance();
            if (viewEngine.getSourceBuffer(
                    EditorKernel.statusManager.getImageId(),
                    1.0, null) == null)
            {
                Log.e("PhotoChooser", "srcBuffer is null");
                showToast();
                return true;
            }

            if (!PermissionChecker.of(this.activity).pass())
            {
                Log.e("PhotoChooser", "Activity is dead.");
                return true;
            }
            return false;
        }

        private static void showToast()
        {
            new ToastHelper.Builder().build().setMessage(AppContext.get().getResources().getText(
                    R.string.str_BC_common_live_failed_fail)).show();
        }

    }

    /**
     * Serves as the adapter's apply trigger, bound to the overlay of unapplied items in selection
     * mode. A tap removes the item from both the shared list and the adapter and adjusts the
     * selection. Selection mode ends once nothing removable is left, and subclasses are told
     * whether the selected item itself was removed.
     */
    private abstract static class SelectionTrigger implements SelectableAdapter.Trigger
    {

        private final PhotoAdapter adapter;

        private final SkuUnit.FocusHandler focusHandler;

        SelectionTrigger(final PhotoAdapter adapter, final SkuUnit.FocusHandler focusHandler)
        {
            this.adapter = adapter;
            this.focusHandler = focusHandler;
        }

        @Override
        public final boolean onTrigger(final SelectableAdapter.ViewHolder holder)
        {
            toggle(holder.getAdapterPosition());
            return true;
        }

        private void toggle(final int position)
        {
            removeSelection(position);

            if (this.adapter.isSelectionMode() && !this.adapter.hasUnappliedItems())
            {
                this.focusHandler.onDismiss();
                this.adapter.exitSelectionMode();
            }
        }

        /**
         * The selection is adjusted before the removal. Selected 3 with 1 removed gives 2.
         * Selected 2 with 2 removed gives 1 and reports the selected item as removed. Selected 0
         * with 0 removed gives -1, which is clamped to 0. With no selection (-1) the selection is
         * cleared.
         */
        private void removeSelection(final int position)
        {
            final int oldSelected = this.adapter.getSelectedPosition();
            final boolean currentSelectedRemoved = (oldSelected == position);

            if (oldSelected != -1)
            {
                int newSelected = oldSelected;
                if (position >= 0 && oldSelected >= position)
                {
                    // Selection moves left by 1 after removing.
                    newSelected = oldSelected - 1;
                }
                if (newSelected < 0)
                {
                    // Selection falls back to the first item.
                    newSelected = 0;
                }
                this.adapter.setSelectedPosition(newSelected);
            }
            else
            {
                this.adapter.clearSelection();
            }

            removeAt(position, currentSelectedRemoved);
        }

        /**
         * Removes the same index from the static list and the adapter. This holds as long as the
         * adapter still mirrors the shared list's order, which setupAdapter's snapshot and the
         * rebuild after each addition maintain.
         */
        private void removeAt(final int position, final boolean currentSelectedRemoved)
        {
            photos.remove(position);
            adapter.removeItem(position);

            onSelectionChanged(currentSelectedRemoved);
        }

        abstract void onSelectionChanged(boolean currentSelectedRemoved);

    }

    /**
     * Turns the focus callbacks into the EditViewActivity's barrier, which is shown over the
     * recycler given at construction.
     */
    private static final class ActivityFocusHandler implements SkuUnit.FocusHandler
    {

        private final EditViewActivity activity;

        private final View view;

        ActivityFocusHandler(final EditViewActivity activity, final View view)
        {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public boolean shouldKeepFocus()
        {
            return activity.isBarrierShown();
        }

        @Override
        public void onFocusChanged(final BarrierView.OnBarrierTouchListener listener)
        {
            this.activity.showBarrier(this.view, listener);
        }

        @Override
        public void onDismiss()
        {
            this.activity.hideBarrier();
        }

    }

    private static final class PhotoAdapter extends ItemAdapter<PhotoItem, PhotoAdapter.PhotoViewHolder>
    {

        /**
         * Switches every bound holder between normal mode and remove mode; each change triggers a
         * full rebind so bindTriggers can re-wire the holders.
         */
        private boolean selectionMode;

        /**
         * Bound as the tap trigger in selection mode: it leaves the mode and then runs the click
         * trigger, which bindFocus sets to hide the barrier.
         */
        private final Trigger exitSelectionTrigger = new Trigger() {
            @Override
            public boolean onTrigger(final ViewHolder holder)
            {
                setSelectionMode(false);
                PhotoAdapter.this.clickTrigger.onTrigger(holder);
                return true;
            }
        };

        /**
         * Bound as the long-press trigger in normal mode. It enters selection mode only when
         * hasUnappliedItems is true, and otherwise returns false so the long press is not reported
         * as handled by this trigger.
         */
        private final Trigger enterSelectionTrigger = new Trigger() {
            @Override
            public boolean onTrigger(final ViewHolder holder)
            {
                if (hasUnappliedItems())
                {
                    setSelectionMode(true);
                    PhotoAdapter.this.longClickTrigger.onTrigger(holder);
                    return true;
                }
                return false;
            }
        };

        enum ViewType implements ViewHolderFactory<PhotoViewHolder>
        {

            THUMBNAIL {
                @Override
                public PhotoViewHolder createViewHolder(
                        final LayoutInflater layoutInflater, final ViewGroup parent)
                {
                    // The passed inflater is not used; the item layout is inflated from the
                    // parent's context and not attached to the parent.
                    return createThumbHolder(layoutInflater, parent);
                }

                public PhotoViewHolder createThumbHolder(
                        final LayoutInflater layoutInflater, final ViewGroup parent)
                {
                    final View itemView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.color_picker_photo_chooser_item, parent, false);
                    return new PhotoViewHolder(itemView);
                }
            };

        }

        private Trigger clickTrigger = Trigger.NONE;

        private Trigger longClickTrigger = Trigger.NONE;

        private Trigger applyTrigger = Trigger.NONE;

        PhotoAdapter(final Activity activity)
        {
            super(activity, Arrays.asList(ViewType.values()));
        }

        /**
         * Triggers are re-bound on every bind, so the rebind after a mode change re-wires each
         * visible holder for the new mode.
         */
        @Override
        public void bindViewHolder(
                final PhotoViewHolder viewHolder, final int position)
        {
            super.bindViewHolder(viewHolder, position);
            final PhotoItem item = getItem(position);
            viewHolder.bindThumb(getActivity(), item);
            bindTriggers(item, viewHolder, position);
        }

        void setClickTrigger(final Trigger trigger)
        {
            this.clickTrigger = orNone(trigger);
        }

        void setLongClickTrigger(final Trigger trigger)
        {
            this.longClickTrigger = orNone(trigger);
        }

        boolean isSelectionMode()
        {
            return this.selectionMode;
        }

        /**
         * Skips the rebind when the mode is unchanged, so repeated exit calls from the barrier and
         * the tap trigger cost nothing.
         */
        private void setSelectionMode(final boolean selectionMode)
        {
            if (this.selectionMode == selectionMode)
            {
                return;
            }
            this.selectionMode = selectionMode;
            notifyDataSetChanged();
        }

        final void exitSelectionMode()
        {
            setSelectionMode(false);
        }

        void setApplyTrigger(final Trigger trigger)
        {
            this.applyTrigger = orNone(trigger);
        }

        /**
         * In selection mode the long press is disabled, a tap exits the mode, and the overlay is
         * visible and bound to removal only on unapplied items. In normal mode only the long press
         * is active and the overlay is hidden.
         */
        private void bindTriggers(final PhotoItem item, final PhotoViewHolder viewHolder, final int position)
        {
            if (isSelectionMode())
            {
                viewHolder.longClickTrigger = Trigger.NONE;
                viewHolder.tapTrigger = this.exitSelectionTrigger;
                viewHolder.setViewClickTrigger(
                        isUnapplied(item) ?
                                this.applyTrigger : Trigger.NONE);
            }
            else
            {
                viewHolder.longClickTrigger = this.enterSelectionTrigger;
                viewHolder.tapTrigger = Trigger.NONE;
                viewHolder.setViewClickTrigger(Trigger.NONE);
            }
        }

        /**
         * A list of one or zero items never counts as removable, so the last photo cannot be
         * removed even if it is unapplied. [unapplied] gives false; [applied, unapplied] gives
         * true.
         */
        boolean hasUnappliedItems()
        {
            if (items.size() <= 1)
            {
                return false;
            }
            for (final PhotoItem item : items)
            {
                if (isUnapplied(item))
                {
                    return true;
                }
            }
            return false;
        }

        private static boolean isUnapplied(final PhotoItem item)
        {
            return !item.applied;
        }

        static final class PhotoViewHolder extends ViewHolder
        {

            private final ImageView thumbView;

            private final View overlayView;

            private Trigger viewClickTrigger = Trigger.NONE;

            private Trigger longClickTrigger = Trigger.NONE;

            private Trigger tapTrigger = Trigger.NONE;

            PhotoViewHolder(final View itemView)
            {
                super(itemView);
                this.thumbView = ((ImageView)itemView.findViewById(R.id.ColorPickerPhotoChooserItemInner));
                this.overlayView = findChildView(R.id.ColorPickerPhotoChooserItemOverlay);
                // Only the overlay carries the remove click; taps on the thumbnail itself go
                // through onItemClick.
                this.overlayView.setOnClickListener(wrapClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view)
                    {
                        onViewClick(view);
                    }
                }));
            }

            private void onViewClick(final View view)
            {
                this.viewClickTrigger.onTrigger(PhotoViewHolder.this);
            }

            void bindThumb(final Activity activity, final PhotoItem item)
            {
                ImageLoader.with(activity).load(item.album.getPath()).into(this.thumbView);
            }

            /**
             * The overlay's visibility follows its trigger: it is invisible when the trigger is
             * NONE, so no remove control shows on applied items or outside selection mode.
             */
            void setViewClickTrigger(final Trigger trigger)
            {
                this.viewClickTrigger = SelectableAdapter.orNone(trigger);
                this.overlayView.setVisibility(
                        SelectableAdapter.isNoneTrigger(this.viewClickTrigger) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            protected boolean onItemClick()
            {
                // The mode's tap trigger is tried first. The base class click handling, which also
                // leads to the thumbnail click listener set in setupAdapter, runs only if the tap
                // trigger is not reported as handled.
                return SelectableAdapter.dispatchTrigger(PhotoViewHolder.this, this.tapTrigger) ||
                        super.onItemClick();
            }

            @Override
            protected boolean onItemLongClick()
            {
                // In normal mode this dispatches the enter-selection trigger. In selection mode
                // the long-press trigger is NONE and the tap trigger takes over, so a long press
                // there also exits the mode.
                return SelectableAdapter.dispatchTrigger(PhotoViewHolder.this, this.longClickTrigger, this.tapTrigger) ||
                        super.onItemLongClick();
            }

        }

    }

    public static final class SpacingDecoration extends RecyclerView.ItemDecoration
    {

        private final int spacing;

        public SpacingDecoration()
        {
            this.spacing = ResourceUtils.getDimensionPixelSize(R.dimen.func_entrance_icon_interval);
        }

        @Override
        public void getItemOffsets(
                final Rect outRect,
                final View view,
                final RecyclerView parent,
                final RecyclerView.State state)
        {
            // Adds spacing to the left of every item except the first: position 0 gets no offset
            // and position 1 gets one spacing. A view with no adapter position (-1) also gets no
            // offset.
            if (parent.getChildAdapterPosition(view) > 0)
            {
                outRect.set(this.spacing, 0, 0, 0);
            }
            else
            {
                outRect.set(0, 0, 0, 0);
            }
        }

    }

    /**
     * One thumbnail: the photo record whose id identifies the image to edit, the album entry whose
     * path is loaded and checked for existence, and whether it counts as applied. Only unapplied
     * items can be removed, and items added from the picker are always created unapplied.
     */
    public static final class PhotoItem implements ItemAdapter.AdapterItem
    {
        final Photo photo;

        final Album album;

        final boolean applied;

        public PhotoItem(
                final Photo photo, final Album album, final boolean applied)
        {
            this.photo = photo;
            this.album = album;
            this.applied = applied;
        }

        public Photo getPhoto()
        {
            return photo;
        }
    }

}

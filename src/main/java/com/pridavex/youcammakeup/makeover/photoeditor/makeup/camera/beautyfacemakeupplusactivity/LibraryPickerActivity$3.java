/*
 * Rx source that prepares the library picker's sample photos and completes once they are loaded.
 * subscribe downloads the samples first when DownloadController reports they are needed, and the
 * download listener calls back into loadSamplePhoto; otherwise it loads them directly on the
 * AsyncTask pool. loadSamplePhoto finds the sample album by name, builds photo items with the
 * default sample first, and hands them to PhotoChooser. It then stores the first photo's id in the
 * shared AtomicReference, or null when the list is empty.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.AsyncTask;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.Uninterruptibles;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppStorage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.Album;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.AlbumInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.AlbumTable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.Photo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.PhotoTable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PhotoChooser;

import io.reactivex.CompletableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

final class LibraryPickerActivity$3 implements CompletableOnSubscribe {
    /**
     * Receives the first sample photo's id, or null for an empty list; left unchanged when no
     * sample album is found.
     */
    final AtomicReference result;

    LibraryPickerActivity$3(final AtomicReference result) {
        this.result = result;
    }

    @Override
    public void subscribe(final io.reactivex.CompletableEmitter emitter) throws Exception {
        // getUninterruptibly blocks the subscribing thread until the init future finishes,
        // ignoring interrupts, and rethrows a failed future as an exception.
        if (DownloadController.isSampleDownloadNeeded()) {
            // Wait for the controller before downloading the samples
            Uninterruptibles.getUninterruptibly(DownloadController.getInitFuture());
            DownloadController.downloadSamples(new LibraryPickerActivity$3$1(this, emitter));
        }
        else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> this.loadSamplesThenComplete(emitter));
        }
    }

    private void loadSamplesThenComplete(final io.reactivex.CompletableEmitter emitter) {
        this.loadSamplePhoto();
        emitter.onComplete();
    }

    final void loadSamplePhoto() {
        final Optional<AlbumInfo> albumInfo = this.findSampleAlbum();
        if (albumInfo.isPresent()) {
            final List<PhotoChooser.PhotoItem> photoList = this.buildPhotoList(albumInfo.get().getId());
            PhotoChooser.setPhotos(photoList);
            // Example: with photos A, B and the default sample C in store order, the list becomes
            // C, A, B and C's id is stored.
            this.result.set(photoList.isEmpty() ? null : photoList.get(0).getPhoto().getId());
        }
    }

    private Optional<AlbumInfo> findSampleAlbum() {
        for (final AlbumInfo albumInfo : AppStorage.getAlbumStore().getAlbums(false)) {
            // The name match ignores case, and the first matching album wins.
            if (albumInfo.getName().equalsIgnoreCase("Makeup Camera Sample")) {
                return Optional.of(albumInfo);
            }
        }
        return Optional.absent();
    }

    private List<PhotoChooser.PhotoItem> buildPhotoList(final long albumId) {
        final long[] photoIds = AppStorage.getAlbumStore().getPhotoIds(albumId);
        final PhotoTable resourceStore = AppStorage.getResourceStore();
        final AlbumTable taskStore = AppStorage.getTaskStore();
        final ArrayList<PhotoChooser.PhotoItem> list = new ArrayList<PhotoChooser.PhotoItem>();
        // The default sample is moved to the front of the list
        PhotoChooser.PhotoItem selectedOnTop = null;
        for (final long photoId : photoIds) {
            final Photo photo = resourceStore.getPhoto(photoId);
            // Photos missing from the resource store, or whose album can't be found, are left out
            // of the list.
            if (photo != null) {
                final Album album = taskStore.getAlbum(photo.getAlbumId());
                if (album == null) {
                    continue;
                }
                // If several photos' album paths contain the default sample name, only the last
                // one is kept for the top and the earlier ones are dropped.
                if (album.getPath().contains(DownloadController.getDefaultSampleName())) {
                    selectedOnTop = new PhotoChooser.PhotoItem(photo, album, true);
                }
                else {
                    list.add(new PhotoChooser.PhotoItem(photo, album, true));
                }
            }
        }
        if (selectedOnTop != null) {
            // Inserting at index 0 after the loop puts the default sample first wherever it
            // appeared, while the other photos keep their store order.
            list.add(0, selectedOnTop);
        }
        return list;
    }
}

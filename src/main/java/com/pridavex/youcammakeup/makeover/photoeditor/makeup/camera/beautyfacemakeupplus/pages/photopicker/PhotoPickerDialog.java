/*
 * Shows an album list first and, after an album is tapped, a three-column grid of that album's
 * photos, then hands the chosen photos to an OnCompleteListener. setViewType is the one switch
 * between the two screens: it sets visibility and title, reloads or clears the adapters, cancels
 * the photo load when going back to albums, and starts a new load plus a session when entering
 * photos. In single-select mode a photo tap delivers that photo and closes the dialog. In
 * multi-select mode taps collect photos in SelectedPhotoAdapter, and the top-bar right button
 * delivers them. onCreate must find every view before the listeners and setViewType touch them.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.photopicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.Album;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.AlbumInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.Photo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.albumpage.AlbumViewAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SessionFactory;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ViewSession;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PhotoChooser;
import com.pf.common.AppContext;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.Log;
import ui.dialogs.BaseDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PhotoPickerDialog extends BaseDialog {

    private static final String TAG = "PhotoPickerDialog";

    /**
     * Which of the two screens is showing.
     */
    private enum ViewType {
        ALBUM,
        PHOTO
    }

    /**
     * Fixed at construction. When false, the right button, count text and selected strip are
     * hidden, and a photo tap finishes the dialog at once.
     */
    private final boolean multiSelect;

    private View backButton;
    private TextView titleView;
    private View rightButton;
    private RecyclerView albumList;
    private RecyclerView photoList;
    private TextView selectedCountText;
    private RecyclerView selectedList;

    private AlbumViewAdapter albumAdapter;
    private PhotoViewAdapter photoAdapter;
    private SelectedPhotoAdapter selectedAdapter;

    /**
     * Album tapped in the album list. It must be set before switching to PHOTO, because that
     * branch reads its id and name.
     */
    private AlbumInfo currentKey;
    /**
     * Starts null so the first setViewType(ALBUM) in onCreate is not treated as a no-op.
     */
    private ViewType viewType;
    /**
     * Never null, because setOnCompleteListener substitutes EMPTY for null, so callers need no
     * null check.
     */
    private OnCompleteListener listener = OnCompleteListener.EMPTY;

    /**
     * Starts as an already finished empty future, so the cancel in the first switch to ALBUM has
     * nothing to stop. Each photo load replaces it.
     */
    private ListenableFuture<List<PhotoPickerItem>> loadFuture = Futures.immediateFuture(Collections.<PhotoPickerItem>emptyList());

    public PhotoPickerDialog(final Activity activity, boolean multiSelect) {
        super(activity, R.style.DefaultDialogTheme);
        this.multiSelect = multiSelect;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_picker);

        backButton = findViewById(R.id.topBarBackground);
        titleView = (TextView) findViewById(R.id.tvSelectPhoto);
        rightButton = findViewById(R.id.topBarRightButton);
        albumList = (RecyclerView) findViewById(R.id.albumScroll);
        photoList = (RecyclerView) findViewById(R.id.photoGridView);
        selectedCountText = (TextView) findViewById(R.id.textViewSelectedCount);
        selectedList = (RecyclerView) findViewById(R.id.selectedPhotoList);

        if (!multiSelect) {
            rightButton.setVisibility(View.GONE);
            selectedCountText.setVisibility(View.GONE);
            selectedList.setVisibility(View.GONE);
        }

        setClickListeners();
        setupAlbumList();
        setupPhotoList();
        setupSelectedList();

        // The album list is always the first screen, and switching to it also runs reloadAlbums.
        setViewType(ViewType.ALBUM);
    }

    @Override
    public void onBackPressed() {
        // callOnClick returns true when a click listener is attached, which setClickListeners has
        // done. The system back key therefore takes the same path as the back view: from photos it
        // returns to albums, and from albums it closes the dialog.
        if (backButton.callOnClick())
            return;
        super.onBackPressed();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        rightButton.setOnClickListener(this::onDoneClicked);
    }

    private void onBackClicked(View view) {
        // setViewType returns false when the album list is already showing. A back press there
        // dismisses the dialog, while a back press from the grid only returns to albums.
        if (setViewType(ViewType.ALBUM))
            return;
        dismiss();
    }

    private void onDoneClicked(View view) {
        // Copies the strip's items in order into a new list before dismissing. An empty strip
        // still calls the listener, with an empty list.
        List<SelectedPhoto> photos = new ArrayList<>();
        int num = selectedAdapter.getItemCount();
        for (int i = 0; i < num; i++) {
            photos.add(selectedAdapter.getItem(i));
        }
        listener.onComplete(photos);
        dismiss();
    }

    private void setupAlbumList() {
        albumList.addItemDecoration(new AlbumViewAdapter.AlbumDividerDecoration(R.dimen.t32px));

        albumAdapter = new AlbumViewAdapter(getActivity(), false);
        albumAdapter.setHasStableIds(true);

        albumList.setAdapter(albumAdapter);
        albumAdapter.setOnItemClickListener(this::onAlbumClicked);
    }

    private void onAlbumClicked(int position) {
        // Stored before the switch, since the PHOTO branch uses it for the title and the load.
        currentKey = albumAdapter.getAlbum(position).getAlbumInfo();
        setViewType(ViewType.PHOTO);
    }

    private void setupPhotoList() {
        GridLayoutManager layoutManager = (GridLayoutManager) photoList.getLayoutManager();
        // The grid's layout manager comes from the layout and must be a GridLayoutManager, or this
        // cast throws.
        layoutManager.setSpanCount(3);

        photoList.addItemDecoration(new PhotoViewAdapter.PhotoSpacingDecoration(R.dimen.t5px));

        photoAdapter = new PhotoViewAdapter(getActivity());
        photoAdapter.setHasStableIds(true);

        photoList.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(this::onPhotoClicked);
    }

    private void onPhotoClicked(int position) {
        // Multi-select only adds the photo to the strip, where addSelected drops duplicates, and
        // keeps the dialog open. Single-select returns a one-item list and closes.
        if (multiSelect) {
            PhotoPickerItem item = this.photoAdapter.getPhoto(position);
            selectedAdapter.addSelected(new SelectedPhoto(item.photo, item.album));
            return;
        }
        PhotoPickerItem item = this.photoAdapter.getPhoto(position);
        listener.onComplete(Collections.singletonList(new SelectedPhoto(item.photo, item.album)));
        dismiss();
    }

    private void setupSelectedList() {
        selectedList.addItemDecoration(new PhotoChooser.SpacingDecoration());

        selectedAdapter = new SelectedPhotoAdapter(getActivity());
        selectedList.setAdapter(selectedAdapter);

        // Only full onChanged notifications update the label, such as the notifyDataSetChanged
        // from addSelected. For example, three added photos show "Selected (3)".
        selectedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onChanged() {
                selectedCountText.setText("Selected (" + selectedAdapter.getItemCount() + ")");
            }
        });
    }

    private boolean setViewType(ViewType viewType) {
        // Returns false without changing anything when the screen is already the requested one.
        // Callers use this to tell whether a back press was consumed.
        if (this.viewType == viewType)
            return false;

        this.viewType = viewType;
        switch (viewType) {
            case ALBUM:
                backButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                albumList.setVisibility(View.VISIBLE);
                photoList.setVisibility(View.INVISIBLE);

                // A null key makes setTitle show the generic library title.
                setTitle((AlbumInfo) null);
                albumAdapter.reloadAlbums();
                photoAdapter.clearPhotos();

                // Cancels, with interruption, a photo query that may still be running, so a late
                // result is not applied after returning to albums. attachSession's failure
                // callback skips logging this cancellation.
                loadFuture.cancel(true);
                break;
            case PHOTO:
                backButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                photoList.setVisibility(View.VISIBLE);
                albumList.setVisibility(View.INVISIBLE);

                setTitle(currentKey);
                // The grid is emptied first so the previous album's photos are not shown while the
                // new query runs.
                photoAdapter.clearPhotos();
                loadFuture = photoAdapter.loadPhotos(currentKey.getId());

                // Must come after the assignment above, because attachSession attaches its
                // callback to the new loadFuture.
                attachSession();
                break;
        }
        return true;
    }

    private void attachSession() {
        Activity activity = getActivity();
        // Without a SessionFactory activity, no session is opened and no callback is attached to
        // the load.
        if (!(activity instanceof SessionFactory))
            return;

        final Session session = ((SessionFactory) activity).emptySession();
        // A ViewSession is bound to the back view, to this dialog and to handleBack, so a back
        // press during loading goes through onBackPressed.
        if (session instanceof ViewSession) {
            ((ViewSession) session).setViews(Collections.singleton(backButton));
            ((ViewSession) session).setCallback(this);

            ((ViewSession) session).setEnabled(true);
            ((ViewSession) session).setDialog(this::handleBack);
        }

        // The session stays open until the load future finishes, and onComplete then closes it.
        FutureUtils.addCallback(loadFuture, new FutureCallback2<List<PhotoPickerItem>>() {
            @Override
            public void onFailure(Throwable t) {
                // Returning to albums cancels the future, which reports a failure. isCancelled
                // filters that case out so only real errors are logged.
                if (!loadFuture.isCancelled())
                    Log.e(TAG, "loadPhotoListFuture failed", t);
            }

            @Override
            public void onComplete() {
                session.close();
            }
        });
    }

    private boolean handleBack() {
        // Reports the back press as handled after running the dialog's own back logic.
        onBackPressed();
        return true;
    }

    private void setTitle(AlbumInfo key) {
        // A missing key and an id of -1 both get the generic title. Otherwise the album name is
        // used, or the generic title when the name is null or empty.
        if (key == null || key.getId() == -1L) {
            titleView.setText(AppContext.get().getString(R.string.library_photo_title));
            return;
        }

        String title = key.getName();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(AppContext.get().getString(R.string.library_photo_title));
        }
    }

    /**
     * Immutable pair of a photo and the album it was found with. The listener receives it, and the
     * selected strip shows it.
     */
    public static final class SelectedPhoto implements ItemAdapter.AdapterItem {
        public final Photo photo;
        public final Album album;

        public SelectedPhoto(Photo photo, Album album) {
            this.photo = photo;
            this.album = album;
        }
    }

    @FunctionalInterface
    public interface OnCompleteListener {
        /**
         * No-op default, so the dialog can always call its listener.
         */
        OnCompleteListener EMPTY = PhotoPickerDialog.OnCompleteListener::ignore;

        void onComplete(List<SelectedPhoto> photos);

        static void ignore(List<SelectedPhoto> photos) {
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        if (listener == null)
            listener = OnCompleteListener.EMPTY;
        this.listener = listener;
    }
}

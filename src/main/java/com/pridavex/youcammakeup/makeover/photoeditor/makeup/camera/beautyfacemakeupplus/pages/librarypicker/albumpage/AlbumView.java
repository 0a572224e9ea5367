/*
 * Shows the albums as a vertical list that builds its own layout manager, divider and adapter on
 * construction and turns taps into fragment calls. The adapter starts empty, so the owner must
 * call reloadAlbums to fill it. setLibraryViewFragment must be called before any tap, because the
 * click listener uses that fragment directly.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.albumpage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.LibraryViewFragment;

public final class AlbumView extends RecyclerView {

    private AlbumViewAdapter adapter;
    private LibraryViewFragment libraryViewFragment;

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(final Context context) {
        // In the layout editor preview nothing is built and adapter stays null, which is why
        // reloadAlbums checks for null.
        if (isInEditMode()) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);

        addItemDecoration(new AlbumViewAdapter.AlbumDividerDecoration(R.dimen.shade_group_adapter_dimen));
        adapter = new AlbumViewAdapter(context);
        // Stable ids come from the adapter's getItemId, which returns each album's id, so those
        // ids must be unique within the list.
        adapter.setHasStableIds(true);
        setAdapter(adapter);

        adapter.setOnItemClickListener(new AlbumViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AlbumItem album = adapter.getAlbum(position);
                // Tapping the sample entry opens the download dialog, while any other album opens
                // its photo view by album id.
                if (album.isSample()) {
                    libraryViewFragment.showDownloadDialog();
                } else {
                    long albumId = album.getId();
                    libraryViewFragment.showPhotoView(albumId, true);
                }
            }
        });
    }

    public void setLibraryViewFragment(LibraryViewFragment fragment) {
        libraryViewFragment = fragment;
    }

    public void reloadAlbums() {
        if (adapter != null) {
            adapter.reloadAlbums();
        }
    }
}

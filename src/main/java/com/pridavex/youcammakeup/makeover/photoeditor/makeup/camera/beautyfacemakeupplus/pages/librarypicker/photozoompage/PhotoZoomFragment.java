/*
 * Shows the photos of one album as swipeable full-screen pages and reports each newly selected
 * photo id to a listener. showPhoto stores the album and the photo to start at, then calls
 * refresh. refresh fetches the album's image ids from the album store, rebuilds every page and
 * moves to that photo. Neither does anything until onCreateView has made the pager. The adapter
 * reads the shared imageIds array, and each page loads its image through Glide from the photo's
 * MediaStore content URI.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photozoompage;

import android.content.ContentUris;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppStorage;

/**
 * Full-screen pages of the photos of one album; swiping reports the photo now shown.
 */
public class PhotoZoomFragment extends Fragment {

    public interface PhotoZoomListener {
        void onPhotoChanged(long id);
    }

    private ViewPager pager;
    /**
     * Starts empty so the adapter reports zero pages before any album is loaded.
     */
    private long[] imageIds = new long[0];
    /**
     * -1 means no album has been chosen yet, and refresh returns early while it is negative.
     */
    private long albumId = -1;
    private long currentId = -1;
    private PhotoZoomListener listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(inflater.getContext());
        pager.setAdapter(new ZoomPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips a position past the end of the id list now held, so no out-of-range read
                // happens.
                if (position < imageIds.length) {
                    currentId = imageIds[position];
                    if (listener != null) {
                        listener.onPhotoChanged(currentId);
                    }
                }
            }
        });
        return pager;
    }

    public void setPhotoZoomListener(PhotoZoomListener listener) {
        this.listener = listener;
    }

    /** Shows the album's photos, starting at the given image. */
    public void showPhoto(long albumId, long imageId) {
        this.albumId = albumId;
        this.currentId = imageId;
        refresh();
    }

    /** Reloads the album, staying on the current photo while it still exists. */
    public void refresh() {
        // An early call still keeps albumId and currentId, so a later call made after onCreateView
        // loads them.
        if (albumId < 0 || pager == null) {
            return;
        }
        imageIds = AppStorage.getAlbumStore().getImageIds(albumId);
        pager.getAdapter().notifyDataSetChanged();
        // Searches by id rather than by position, so photos removed before it do not move the view
        // off it. The jump is not animated. If the id is no longer in the album, no jump is made.
        for (int i = 0; i < imageIds.length; i++) {
            if (imageIds[i] == currentId) {
                pager.setCurrentItem(i, false);
                return;
            }
        }
    }

    private final class ZoomPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so each
            // page shows the id now at its position.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(PhotoZoomFragment.this)
                    .load(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageIds[position]))
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

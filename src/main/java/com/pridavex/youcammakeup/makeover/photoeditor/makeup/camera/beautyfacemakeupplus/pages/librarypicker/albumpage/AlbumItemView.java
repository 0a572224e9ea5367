/*
 * Displays one album row by inflating a layout into itself and keeping the name and photo-count
 * labels in step with the album it holds. The adapter calls setAlbum on each rebind and keeps the
 * running thumbnail task in thumbnailTask so that a later bind can cancel it. getItem returns the
 * current album so the adapter can compare the old album with the new one.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.albumpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.AlbumThumbnailTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.ItemView;

@SuppressLint("ViewConstructor")
public class AlbumItemView extends ItemView {

    /**
     * The album shown here. It is null when the view is built with a null album, and the adapter
     * treats that as the sign that the view has never been bound.
     */
    protected AlbumItem album;

    protected TextView nameView;
    protected TextView countView;

    protected AlbumThumbnailTask thumbnailTask;

    public AlbumItemView(Context context, final AlbumItem album) {
        super(context);
        this.album = album;
        final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.item_album_item_view, this);
            this.imageView = (ImageView) view.findViewById(R.id.imageView_4);
            this.nameView = (TextView) view.findViewById(R.id.nameView_3);
            this.countView = (TextView) view.findViewById(R.id.countView);
        }
    }

    /**
     * Shows the placeholder before swapping albums, then rewrites both labels from the new album,
     * so the album must not be null.
     */
    public void setAlbum(AlbumItem album) {
        showPlaceholder();
        this.album = album;
        updateLabels();
    }

    private void updateLabels() {
        String name = album.getName();
        int count = album.getCount();

        StringBuilder sb = new StringBuilder();
        // The label is capped: a count of 70000 shows as "65536+", while 65536 itself shows as
        // "65536".
        if (count > 65536) {
            sb.append(65536);
            sb.append("+");
        } else {
            sb.append(count);
        }
        String countStr = sb.toString();

        this.nameView.setText(name);
        this.countView.setText(countStr);
    }
    @Override
    public AlbumItem getItem() {
        return this.album;
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.libraryview.ItemViewTag;

/** One entry of the photo picker: an album or a photo, and the load state of its thumbnail. */
public class PickerItem {

    public final long albumId;
    public final long photoId;
    private volatile ItemViewTag.ItemState state = ItemViewTag.ItemState.Init;

    public PickerItem(long albumId, long photoId) {
        this.albumId = albumId;
        this.photoId = photoId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getPhotoId() {
        return photoId;
    }

    /** The image id the picker shows; the photo id in the library. */
    public long getImageId() {
        return photoId;
    }

    public long getId() {
        return photoId;
    }

    public ItemViewTag.ItemState getState() {
        return state;
    }

    public void setState(ItemViewTag.ItemState state) {
        this.state = state;
    }
}

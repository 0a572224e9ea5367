/*
 * Pairs a Photo with its Album for the picker grid, passing both ids to the PhotoItemData base,
 * whose getId the grid uses for stable ids and for matching thumbnails to cells.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.photopicker;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.Album;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.Photo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photopage.PhotoItemData;

final class PhotoPickerItem extends PhotoItemData {

    final Photo photo;
    final Album album;

    PhotoPickerItem(Photo photo, Album album) {
        super(photo.getId(), album.getId());
        this.photo = photo;
        this.album = album;
    }
}

/*
 * Wraps one AlbumInfo as a picker entry. The constructor hands the album id and thumbnail id to
 * PickerItem and reads the name, count and sample flag once, so later values from that AlbumInfo
 * do not reach these final fields. getThumbnailId and getId return the inherited photoId and
 * albumId fields.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.albumpage;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.AlbumInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.PickerItem;

/** One album row of the picker: its name, photo count and the image used as its cover. */
public class AlbumItem extends PickerItem {

    public final String name;
    private final AlbumInfo albumInfo;
    private final int count;
    private final boolean sample;

    public AlbumItem(AlbumInfo albumInfo) {
        super(albumInfo.getId(), albumInfo.getThumbnailId());
        this.albumInfo = albumInfo;
        this.name = albumInfo.getName();
        this.count = albumInfo.getCount();
        this.sample = albumInfo.isSample();
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public long getThumbnailId() {
        return photoId;
    }

    public boolean isSample() {
        return sample;
    }

    @Override
    public long getId() {
        return albumId;
    }
}

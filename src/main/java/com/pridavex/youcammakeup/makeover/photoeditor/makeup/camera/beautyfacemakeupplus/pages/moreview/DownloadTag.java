/*
 * Mutable tag kept on a grid item, holding its index, the nullable id of its makeup item and its
 * download state; the view holder reads the state to label its button and compares the id to route
 * download results.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

public class DownloadTag {
    private int index;
    private Long itemId;
    private DownloadGridItem.DownloadState state;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public DownloadGridItem.DownloadState getState() {
        return state;
    }

    public void setState(DownloadGridItem.DownloadState state) {
        this.state = state;
    }
}

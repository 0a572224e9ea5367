/*
 * Holds one download callback for the extras category pages: the setter stores it and the getter
 * returns it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

/** Settings shared by the extras category pages. */
public class ExtrasCategoryExpandableListAdapter {

    public static class ExtrasCategoryParams {
        /**
         * Null until setDownloadCallback is called; each later call replaces the earlier callback.
         */
        private DownloadItemUtility.DownloadCallback downloadCallback;

        public void setDownloadCallback(DownloadItemUtility.DownloadCallback downloadCallback) {
            this.downloadCallback = downloadCallback;
        }

        public DownloadItemUtility.DownloadCallback getDownloadCallback() {
            return downloadCallback;
        }
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;

/**
 * Follows the in-place download of a look tile: when the download ends, either way, the adapter
 * stops tracking the look and redraws its tiles.
 */
final class LookDownloadTracker {
    private LookDownloadTracker() {
    }

    static final class Session {
        private final LookAdapter adapter;

        Session(LookAdapter adapter) {
            this.adapter = adapter;
        }

        void onComplete(MakeupItemMetadata metadata) {
            finish(metadata);
        }

        void onError(MakeupItemMetadata metadata) {
            finish(metadata);
        }

        private void finish(MakeupItemMetadata metadata) {
            adapter.untrackDownload(metadata.getGuid());
            adapter.refresh();
        }
    }
}

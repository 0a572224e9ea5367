/*
 * Builds the high-priority download task for a look and relays that download's progress,
 * completion and deletion to the look adapter. DownloadStateHolder holds the adapter only weakly,
 * so once the adapter is collected its callbacks skip every adapter update. In each callback, the
 * row to update is found from the look's guid at the moment of the call.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKDownloadLookEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.download.DownloadListeners;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadMakeupHelper;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.References;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

class BrandEmailRequests {

    /**
     * The task replaces any existing copy and is keyed on the download URL, so two requests for
     * the same URL get the same key. It is tagged with the LOOKS type name as its template guid
     * and runs at HIGH priority, and its listener reports the download with the CAM source, guid
     * and item type.
     */
    static DownloadTask buildDownloadTask(final MakeupItemMetadata metadata) {
        return DownloadMakeupHelper.DownloadRequestBuilder.fromMetadata(metadata)
                .setTemplateGuid(CategoryType.getTypeName(CategoryType.LOOKS))
                .setReplaceExisting(true)
                .setKey(DownloadKey.DownloadKeyFactory.create(metadata.getDownloadUrl()))
                .enableRegistration()
                .setPriority(NetworkTaskManager.TaskPriority.HIGH)
                .setCallback(DownloadListeners.create(YMKDownloadLookEvent.Source.CAM, metadata.getGuid(), metadata.getItemType()))
                .build();
    }

    static class DownloadStateHolder {

        /**
         * A weak reference does not keep the adapter alive, so a finished download cannot hold on
         * to a closed panel; getAdapter then returns null and the callbacks do nothing.
         */
        private Reference<LookEffectAdapter> adapterRef = References.empty();

        DownloadStateHolder(LookEffectAdapter adapter) {
            if (adapterRef.get() != adapter) {
                adapterRef = new WeakReference<>(adapter);
            }
        }

        private LookEffectAdapter getAdapter() {
            return adapterRef.get();
        }

        public void onProgress(MakeupItemMetadata metadata, double progress) {
            LookEffectAdapter adapter = getAdapter();
            if (adapter != null) {
                // The row index is looked up from the guid on every progress call and never
                // stored, so it follows the look even if the list has changed since the download
                // started.
                adapter.setDownloadProgress(adapter.indexOfLook(metadata.getGuid()), progress);
            }
        }

        public void onComplete(MakeupItemMetadata metadata) {
            LookEffectAdapter adapter = getAdapter();
            if (adapter != null) {
                // The deleting mark is cleared before the refresh so that the redrawn row no
                // longer shows that state.
                adapter.unmarkDeleting(metadata.getGuid());
                adapter.refreshItem(adapter.indexOfLook(metadata.getGuid()));
            }
        }

        public void onDeleted(MakeupItemMetadata metadata) {
            // The look's download folder is removed before the adapter check, so the files go even
            // when the adapter has already been collected.
            FileUtils2.delete(new File(DownloadFolderHelper.getFolderPath(metadata)));
            LookEffectAdapter adapter = getAdapter();
            if (adapter != null) {
                adapter.unmarkDeleting(metadata.getGuid());
                adapter.refreshItem(adapter.indexOfLook(metadata.getGuid()));
            }
        }
    }

}

/*
 * Keeps the looks grid in step with look downloads and builds the download task for a look.
 * LookItemUpdater holds the grid weakly. Each of its methods fetches the grid's adapter first and
 * does nothing when the grid has been collected or its adapter is not a LooksImageAdapter.
 * Progress is pushed per item guid, while completion and deletion unmark the item and refresh the
 * whole adapter.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.support.v7.widget.RecyclerView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKDownloadLookEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.download.DownloadListeners;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadMakeupHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel.LooksImageAdapter;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.References;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class LookDownloadHelper {

    public static class LookItemUpdater {
        /**
         * Held weakly so the updater does not keep a discarded grid alive. The constructor
         * replaces it only when the given view differs from the one it already refers to.
         */
        private Reference<RecyclerView> viewRef = References.newRef();

        public LookItemUpdater(final RecyclerView looksGridView) {
            if (viewRef.get() != looksGridView) {
                viewRef = new WeakReference<>(looksGridView);
            }
        }

        /**
         * Returns null in two cases: the grid is gone, or its adapter is of another type. Every
         * caller checks for this and then skips the UI update.
         */
        private LooksImageAdapter getLooksAdapter() {
            final RecyclerView looksGridView = viewRef.get();
            if (looksGridView == null) {
                return null;
            }
            final RecyclerView.Adapter adapter = looksGridView.getAdapter();
            return adapter instanceof LooksImageAdapter ? (LooksImageAdapter) adapter : null;
        }

        public void updateDownloadProgress(final MakeupItemMetadata item, final double progress) {
            final LooksImageAdapter adapter = getLooksAdapter();
            if (adapter != null) {
                adapter.updateDownloadProgress(item.getGuid(), viewRef.get(), progress);
            }
        }

        public void onDownloadFinished(final MakeupItemMetadata item) {
            final LooksImageAdapter adapter = getLooksAdapter();
            if (adapter != null) {
                adapter.unmarkDownloading(item.getGuid());
                // notifyDataSetChanged redraws every item in the grid, not only the finished one.
                adapter.notifyDataSetChanged();
            }
        }

        public void deleteDownloadedLook(final MakeupItemMetadata item) {
            // The download folder is deleted first, whether or not the grid still exists. The
            // adapter update that follows is the same as in onDownloadFinished.
            FileUtils2.delete(new File(DownloadFolderHelper.getDownloadFolder(item)));
            final LooksImageAdapter adapter = getLooksAdapter();
            if (adapter != null) {
                adapter.unmarkDownloading(item.getGuid());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Configures a high-priority, registered looks download that replaces existing files and is
     * keyed by the item's key id. Its listeners are tagged with the CAM source, the guid and the
     * last-modified value.
     */
    public static DownloadTask createDownloadTask(final MakeupItemMetadata m) {
        return DownloadMakeupHelper.DownloadRequestBuilder.fromMetadata(m)
                .setSourceType(CategoryType.toSourceType(CategoryType.LOOKS))
                .setReplaceExisting(true)
                .setKey(DownloadKey.DownloadKeyFactory.create(m.getKeyId()))
                .enableRegistration()
                .setPriority(NetworkTaskManager.TaskPriority.HIGH)
                .setCallback(DownloadListeners.create(YMKDownloadLookEvent.Source.CAM, m.getGuid(), m.getLastModified())).build();
    }

}

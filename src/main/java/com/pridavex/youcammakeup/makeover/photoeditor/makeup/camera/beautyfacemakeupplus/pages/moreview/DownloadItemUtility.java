package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.app.Activity;
import android.content.Context;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadMakeupHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.network.DownloadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import com.pf.common.downloader.MultiPartTaskManager;
import java.util.concurrent.CancellationException;

/**
 * Loads the items of one makeup category, page by page, and downloads them.
 */
public class DownloadItemUtility {

    /** Where a downloaded look is used. */
    public enum UseTemplateTarget {
        EditView, Camera
    }

    /** The screen that lists a category's items. */
    public interface DownloadHost {
        long getCategoryId();

        CategoryType getCategoryType();

        Context getContext();

        MakeupItemMetadata getItem(int position);
    }

    /** Told how each item's download goes. */
    public interface DownloadCallback {
        void onDownloadProgress(MakeupItemMetadata metadata, double progress);

        void onDownloaded(MakeupItemMetadata metadata);

        void onDownloadError(MakeupItemMetadata metadata, Throwable throwable);
    }

    /** One item of the category tree. */
    public static class ItemEntry {
        public final MakeupItemTreeManager.TreeItem treeItem;

        public ItemEntry(MakeupItemTreeManager.TreeItem treeItem) {
            this.treeItem = treeItem;
        }
    }

    /** A group of items shown together. */
    public static class ItemPage {
        public final List<ItemEntry> entries = new ArrayList<>();
    }

    /** The part of an entry list one metadata request asks for. */
    public static class PageRange {
        public int offset;
        public int count;

        public void advance() {
            offset += count;
        }
    }

    private final DownloadHost host;
    private final Globals.ActivityType activityType;
    private final MakeupItemTreeManager.DisplayMakeupType displayType;
    private final ExtrasCategoryExpandableListAdapter.ExtrasCategoryParams params;

    public DownloadItemUtility(DownloadHost host, Globals.ActivityType activityType,
                               MakeupItemTreeManager.DisplayMakeupType displayType,
                               ExtrasCategoryExpandableListAdapter.ExtrasCategoryParams params) {
        this.host = host;
        this.activityType = activityType;
        this.displayType = displayType;
        this.params = params;
    }

    /** The category's items as one page, in the tree's order. */
    public Single<List<ItemPage>> loadItemPages(long categoryId) {
        return MakeupItemTreeManager.getInstance().getTreeItems(categoryId, displayType).map(treeItems -> {
            final ItemPage page = new ItemPage();
            for (MakeupItemTreeManager.TreeItem treeItem : treeItems) {
                page.entries.add(new ItemEntry(treeItem));
            }
            return Collections.singletonList(page);
        });
    }

    /** The metadata of the given items, asked of the server in one request. */
    public Single<List<MakeupItemMetadata>> loadMetadata(List<MakeupItemTreeManager.TreeItem> treeItems) {
        final List<String> guids = new ArrayList<>();
        for (MakeupItemTreeManager.TreeItem treeItem : treeItems) {
            guids.add(treeItem.getGuid());
        }
        if (guids.isEmpty()) {
            return Single.just(Collections.<MakeupItemMetadata>emptyList());
        }
        return new NetworkCacheRequests.MakeupDownloadRequest(guids).request();
    }

    /** Downloads single items and reports each to the callback. */
    public static class ItemDownloader {
        private final Activity activity;
        private final DownloadCallback callback;

        public ItemDownloader(Activity activity, DownloadCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        /**
         * Downloads the item; it is available (and the callback told) once the task has stored it,
         * and failed when any step of the task (fetch, unzip, parse, store) failed.
         */
        public void download(long categoryId, CategoryType categoryType, final MakeupItemMetadata metadata, final DownloadListener listener) {
            // The task files the stored item under the given category id.
            DownloadMakeupHelper.DownloadRequestBuilder.fromMetadata(metadata)
                    .setCategoryId(categoryId)
                    .enableRegistration()
                    .setCallback(new DownloadListener() {
                        @Override
                        public void onStart() {
                            listener.onStart();
                        }

                        @Override
                        public void onPending() {
                            listener.onPending();
                        }

                        @Override
                        public void onTaskCreated(MultiPartTaskManager.TaskHandle handle) {
                            listener.onTaskCreated(handle);
                        }

                        @Override
                        public void onComplete() {
                            listener.onComplete();
                        }

                        @Override
                        public void onAbort() {
                            listener.onAbort();
                            if (callback != null) {
                                callback.onDownloadError(metadata, new CancellationException());
                            }
                        }
                    })
                    .build()
                    .completion()
                    .subscribe(report -> {
                        listener.onAvailable();
                        if (callback != null) {
                            callback.onDownloaded(metadata);
                        }
                    }, error -> {
                        listener.onFailed(error);
                        if (callback != null) {
                            callback.onDownloadError(metadata, error);
                        }
                    });
        }
    }
}

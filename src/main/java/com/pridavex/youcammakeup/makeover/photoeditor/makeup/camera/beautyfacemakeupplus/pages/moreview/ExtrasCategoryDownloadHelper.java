/*
 * Downloads every item of one makeup category in a chain. startDownload fetches the category's
 * item pages, then onItemsLoaded stores them and calls loadAllPages. loadAllPages requests
 * metadata for the first page group's entries in slices of 30, flattens the answers and hands each
 * item to the item downloader. The helper also serves as the DownloadHost that DownloadItemUtility
 * asks for the category and context. The items list and the downloadedCount counter are shared
 * across these steps, and progress appears as a toast of finished items over getItemCount().
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.content.Context;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.DownloadItemUtility.ItemEntry;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.DownloadItemUtility.ItemPage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.DownloadItemUtility.PageRange;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pf.common.downloader.MultiPartTaskManager;
import com.pf.common.network.DownloadListener;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ToastUtil;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class ExtrasCategoryDownloadHelper implements DownloadItemUtility.DownloadHost {


    private final BaseFragmentActivity activity;
    private final DownloadItemUtility downloader;
    /**
     * Item page groups gathered across loads; only the group at index 0 is ever read, by
     * getItemCount and loadAllPages.
     */
    private final List<DownloadItemUtility.ItemPage> items;
    private final CategoryType categoryType;
    private final DownloadItemUtility.ItemDownloader itemDownloader;
    /**
     * Counts items whose download reported available; incrementAndGet gives each callback its own
     * number for the progress toast.
     */
    private AtomicInteger  downloadedCount;

    public ExtrasCategoryDownloadHelper(
            final BaseFragmentActivity activity,
            final CategoryType categoryType,
            final DownloadItemUtility.DownloadCallback downloadCallback) {
        this.activity = activity;
        this.categoryType = categoryType;
        items = new ArrayList<>();
        ExtrasCategoryExpandableListAdapter.ExtrasCategoryParams params = new ExtrasCategoryExpandableListAdapter.ExtrasCategoryParams();
        params.setDownloadCallback(downloadCallback);
        // Passes this helper as host, so the utility takes the category id, type and context from
        // the methods below.
        downloader = new DownloadItemUtility(this, Globals.ActivityType.ExtraDownloadCategory, MakeupItemTreeManager.DisplayMakeupType.All, params);
        itemDownloader = new DownloadItemUtility.ItemDownloader(this.activity, downloadCallback);
        downloadedCount = new AtomicInteger(0);
    }

    /**
     * Appends rather than replaces, so repeated loads grow the list while index 0 stays the first
     * group loaded.
     */
    public void addItemGroups(List<DownloadItemUtility.ItemPage> list) {
        items.addAll(list);
    }

    @Override
    public long getCategoryId() {
        return CategoryType.toId(this.categoryType);
    }

    @Override
    public CategoryType getCategoryType() {
        return this.categoryType;
    }

    /**
     * Total shown in the progress toast, taken from the first page group's entry count. At least
     * one group must have been added, or get(0) throws.
     */
    public int getItemCount() {
        ItemPage itemGroup = items.get(0);
        return itemGroup.entries.size();
    }

    /**
     * Opens an activity session for the page-list request only. The returned Disposable covers
     * just that request, not the metadata and download chain that onItemsLoaded starts later.
     */
    public Disposable startDownload() {
        final Session session = this.activity.openSession();
        return this.downloader.loadItemPages(CategoryType.toId(this.categoryType)).observeOn(AndroidSchedulers.mainThread()).compose(RxHangUpSingle.create(PermissionChecker.of(this.activity))).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                // doFinally runs on success, error or disposal, so the session closes in every
                // case, right after the page list arrives and before any item downloads.
                session.close();
            }
        }).subscribe(new Consumer<List<ItemPage>>() {
            @Override
            public void accept(List<ItemPage> itemGroups) throws Exception {
                onItemsLoaded(itemGroups);
            }
        }, RxErrorHandler.ERROR_CONSUMER);
    }

    private void onItemsLoaded(List<ItemPage> itemGroups) throws Exception {
        addItemGroups(itemGroups);
        loadAllPages();
    }

    /**
     * Builds one slice of tree items from the range and requests their metadata. Offset and count
     * are read before advance(), so this call uses the page's own values. A count running past the
     * list end is trimmed: with 65 entries and offset 60, endIndex 90 exceeds 65 by 25, leaving 5
     * items (60 to 64).
     */
    private Single<List<MakeupItemMetadata>> loadItemPage(List<ItemEntry> itemEntryList, PageRange pageRange) {
        int fromIndex = pageRange.offset;
        int itemCount = pageRange.count;
        ArrayList<MakeupItemTreeManager.TreeItem> itemGuids = new ArrayList<>();
        pageRange.advance();
        int endIndex = fromIndex + itemCount;
        if (endIndex > itemEntryList.size()) {
            itemCount -= endIndex - itemEntryList.size();
        }
        for (int i = fromIndex; i < fromIndex + itemCount; i++) {
            ItemEntry itemEntry = itemEntryList.get(i);
            itemGuids.add(itemEntry.treeItem);
        }
        return downloader.loadMetadata(itemGuids);

    }

    @Override
    public Context getContext()
    {
        return this.activity;
    }

    @Override
    public MakeupItemMetadata getItem(int position)
    {
        return null;
    }


    /**
     * Splits the first group's entries into pages, merges the metadata requests, and downloads
     * everything once every page has answered. Single.merge emits pages as they finish, so the
     * flattened list may not follow entry order.
     */
    private Disposable  loadAllPages() {

        List<ItemEntry> itemEntryList = items.get(0).entries;
        List<Single<List<MakeupItemMetadata>>> observables = new ArrayList<>();
        // Metadata is requested in pages of 30 items.
        int pageCount = (int) Math.ceil(itemEntryList.size() / 30.0);
        int fromIndex = 0;
        for (int i = 0; i < pageCount; i++) {
            PageRange range = new PageRange();
            range.offset = fromIndex;
            range.count = 30;
            // Each range asks for a full 30; loadItemPage trims the last one to the list end.
            fromIndex = fromIndex + 30;
            observables.add(loadItemPage(itemEntryList, range));
        }

        // toList waits for every page request before flatten and downloadItems run; an error in
        // any page goes to ERROR_CONSUMER and no item is downloaded.
        return Single.merge(observables).toList().map(new Function<List<List<MakeupItemMetadata>>, List<MakeupItemMetadata>>() {
            @Override
            public List<MakeupItemMetadata> apply(List<List<MakeupItemMetadata>> lists) throws Exception {
                return flatten(lists);

            }
        }).flatMap(new Function<List<MakeupItemMetadata>, SingleSource<?>>() {
            @Override
            public SingleSource<?> apply(List<MakeupItemMetadata> makeupItemMetadatas) throws Exception {
                return downloadItems(makeupItemMetadatas);
            }
        }).subscribe(Functions.emptyConsumer(), RxErrorHandler.ERROR_CONSUMER);
    }

    /**
     * Concatenates the page results into one list, in the order the pages were emitted.
     */
    private static List flatten(List<List<MakeupItemMetadata>> lists) throws Exception {

        List<MakeupItemMetadata> metaDatas = new ArrayList<>();
        for(List<MakeupItemMetadata> list : lists) {
            metaDatas.addAll(list);
        }
        return metaDatas;
    }

    /**
     * Wraps each item in Single.fromCallable, so a download starts only when merge subscribes to
     * it, on the thread delivering the metadata. The collected results are all true.
     */
    private SingleSource<?> downloadItems(List<MakeupItemMetadata> list) throws  Exception{
        Log.info("ExtrasCategoryDownloadHelper", "makeupItemMetadatas size = " + list.size());
        final List<Single<Boolean>> observables = new ArrayList<>();
        for (final MakeupItemMetadata metadata : list) {
            observables.add(Single.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return downloadItem(metadata);
                }
            }));
        }
        return Single.merge(observables).toList();

    }

    /**
     * Starts the download and returns true at once. The outcome arrives only through the listener,
     * so the Boolean says nothing about success.
     */
    private Boolean downloadItem(final MakeupItemMetadata metadata) throws Exception {
        this.itemDownloader.download(getCategoryId(), getCategoryType(), metadata, new DownloadListener() {
            @Override
            public void onAvailable() {
                Log.info("ExtrasCategoryDownloadHelper", getCategoryType() + ": " + metadata.getGuid() + " onAvailable");
                // Shows, for example, category: 3/65, where 3 is the running count of available
                // items and 65 is the first group's entry count.
                ToastUtil.show((CharSequence) (getCategoryType() + ": " + downloadedCount.incrementAndGet() + "/" + getItemCount()));
            }

            @Override
            public void onAbort() {
                Log.info("ExtrasCategoryDownloadHelper", getCategoryType() + ": " + metadata.getGuid() + " onAbort");

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPending() {

            }

            @Override
            public void onTaskCreated(MultiPartTaskManager.TaskHandle taskHandler) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailed(Throwable t) {
                // Failures are only logged and downloadedCount is not raised, so the toast may
                // never reach the total.
                Log.d("ExtrasCategoryDownloadHelper", getCategoryType() + ": " + metadata.getGuid() + " onFailed", t);
            }
        });
        return true;
    }
}

/*
 * Lists the makeup items of one category and lets the user download them one at a time. onCreate
 * reads the category from the intent and builds two helpers: a DownloadItemUtility that lists and
 * describes items, and an ItemDownloader that reports back through this activity. loadItems then
 * runs the server requests in order, and showItems builds one row per item on the main thread.
 * Each row's button starts a DownloadGridItem download. The downloader calls back with the item's
 * metadata, and that item's position in items picks the matching button in buttons.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.DownloadGridItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.DownloadItemUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.ExtrasCategoryExpandableListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.MakeupImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.utility.Log;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Downloads of one category of makeup items, as a panel opens it (the KEY_EXTRA_DOWNLOAD_*
 * extras: the category's type and the server's id of the category): the category's items of the
 * server's makeup tree are listed, and the one picked is downloaded; the panel finds it among its
 * items when the user is back.
 */
public class ExtraDownloadActivity extends BaseFragmentActivity implements DownloadItemUtility.DownloadHost, DownloadItemUtility.DownloadCallback {
    private CategoryType categoryType;
    private long categoryId;
    private DownloadItemUtility downloader;
    private DownloadItemUtility.ItemDownloader itemDownloader;
    /**
     * items and buttons are filled in step, so one index names the same row in both lists; getItem
     * reads items by the position each DownloadGridItem was given.
     */
    private final List<MakeupItemMetadata> items = new ArrayList<>();
    private final List<Button> buttons = new ArrayList<>();
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_download);
        categoryType = (CategoryType) getIntent().getSerializableExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_TYPE");
        // The panels hand the id as a number or as text (CategoryType.getId), a link as text.
        Object categoryIdExtra = getIntent().getExtras().get("KEY_EXTRA_DOWNLOAD_CATEGORY_ID");
        // A number and text are both parsed through toString, so 7420059L and "7420059" both give
        // 7420059; a missing extra gives 0, which getCategoryId replaces with the type's category.
        categoryId = categoryIdExtra == null ? 0L : Long.parseLong(categoryIdExtra.toString());
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME"));
        statusView = findViewById(R.id.extra_download_status);

        ExtrasCategoryExpandableListAdapter.ExtrasCategoryParams params = new ExtrasCategoryExpandableListAdapter.ExtrasCategoryParams();
        params.setDownloadCallback(this);
        // This helper only lists the category and loads metadata here; params routes its download
        // callbacks to this activity.
        downloader = new DownloadItemUtility(this, Globals.ActivityType.ExtraDownloadCategory, MakeupItemTreeManager.DisplayMakeupType.All, params);
        // The activity is passed both as host, which answers category and item lookups, and as
        // callback, which receives progress, completion and errors.
        itemDownloader = new DownloadItemUtility.ItemDownloader(this, this);
        loadItems();
    }

    /** Asks the server for the makeup tree, then for the metadata of the category's items. */
    private void loadItems() {
        // The steps run one after another: the tree is fetched before loadItemPages asks for the
        // category, and metadata is loaded only for the entries of the first page.
        addDisposable(new NetworkCacheRequests.GetTreeRequest(QuickLaunchPreferenceHelper.QuickLaunchFlags.getTreeFlag(), -1L, MakeupItemTreeManager.DisplayMakeupType.All).request()
                .flatMap(tree -> downloader.loadItemPages(getCategoryId()))
                .flatMap(pages -> {
                    List<MakeupItemTreeManager.TreeItem> treeItems = new ArrayList<>();
                    for (DownloadItemUtility.ItemEntry entry : pages.get(0).entries) {
                        treeItems.add(entry.treeItem);
                    }
                    return downloader.loadMetadata(treeItems);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showItems, this::showError));
    }

    /**
     * Runs on the main thread with the metadata in list order and appends one row per item; the
     * status text is hidden first.
     */
    private void showItems(List<MakeupItemMetadata> metadataList) {
        statusView.setVisibility(View.GONE);
        ViewGroup list = findViewById(R.id.extra_download_list);
        for (MakeupItemMetadata metadata : metadataList) {
            View row = getLayoutInflater().inflate(R.layout.extra_download_item, list, false);
            ((TextView) row.findViewById(R.id.description)).setText(metadata.getName());
            if (metadata.getThumbnailUri() != null) {
                MakeupImageLoader.loadMakeupImage(metadata, (ImageView) row.findViewById(R.id.thumbnail), PanelDataCenter.ImageType.THUMBNAIL, 0);
            }
            // items.size() is read before the add below, so each row gets its own position: the
            // third row gets 2, and getItem(2) returns its metadata.
            final DownloadGridItem gridItem = new DownloadGridItem(this, items.size(), metadata, false, itemDownloader, getCategoryId(), categoryType);
            final Button button = row.findViewById(R.id.download_btn);
            button.setOnClickListener(view -> {
                // Disabling the button keeps a second tap from starting a second download;
                // onDownloadError enables it again.
                button.setEnabled(false);
                button.setText(R.string.downloading);
                gridItem.startDownload();
            });
            items.add(metadata);
            buttons.add(button);
            list.addView(row);
        }
    }

    private void showError(Throwable error) {
        Log.e("ExtraDownloadActivity", "items of " + categoryType + " not loaded", error);
        // The status view stays visible with the network message, and the list stays empty.
        statusView.setText(R.string.network_not_available);
    }

    /** The id the opener handed; with none (or 0, a panel's before the tree was loaded) the tree's category of the type. */
    @Override
    public long getCategoryId() {
        return categoryId != 0L ? categoryId : CategoryType.getCategoryId(categoryType);
    }

    @Override
    public CategoryType getCategoryType() {
        return categoryType;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public MakeupItemMetadata getItem(int position) {
        return items.get(position);
    }

    /**
     * Progress is not shown; the button keeps its downloading text until the download finishes or
     * fails.
     */
    @Override
    public void onDownloadProgress(MakeupItemMetadata metadata, double progress) {
    }

    /** The item is stored: the panel lists it once the user is back. */
    @Override
    public void onDownloaded(MakeupItemMetadata metadata) {
        // The button is changed on the UI thread because views may only be touched there.
        runOnUiThread(() -> {
            // The button stays disabled, so a finished item cannot be downloaded again from this
            // screen.
            buttons.get(items.indexOf(metadata)).setText(R.string.extra_download_done);
            // Any single finished download sets RESULT_OK for the opener, and a later error does
            // not clear it.
            setResult(RESULT_OK);
        });
    }

    @Override
    public void onDownloadError(MakeupItemMetadata metadata, Throwable throwable) {
        Log.e("ExtraDownloadActivity", "download of " + metadata.getGuid() + " failed", throwable);
        runOnUiThread(() -> {
            // Finding the button by indexOf needs the metadata passed back to equal the object
            // stored in items.
            Button button = buttons.get(items.indexOf(metadata));
            button.setEnabled(true);
            button.setText(R.string.download);
        });
    }
}

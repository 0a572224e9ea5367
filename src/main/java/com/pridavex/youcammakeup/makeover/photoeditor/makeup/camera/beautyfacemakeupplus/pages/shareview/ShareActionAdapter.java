/*
 * Supplies the rows of a share list. On construction it picks a share provider and queries that
 * provider's targets on a background pool. When that future completes, the result replaces the
 * list and the rows are redrawn, so the adapter reports zero rows until then. shareAt hands the
 * chosen target and the data URIs to the same provider and keeps the returned future so that
 * cancelLoad can cancel it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.shareview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ShareActionProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ShareActionProvider.ShareTarget;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.ToastUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class ShareActionAdapter extends BaseAdapter {
    public static final UUID instanceId = UUID.randomUUID();

    /**
     * Null until the background query succeeds, so every reader checks for null before using it.
     */
    private List<ShareTarget> items;
    private final Activity activity;
    private final ShareActionProvider shareProvider;
    /**
     * Future of the most recent share started by shareAt; cancelLoad cancels this, not the target
     * query.
     */
    private Future shareTask;

    /**
     * Receives the queried targets; replacing the list and calling notifyDataSetChanged makes the
     * attached view ask getCount and getView again.
     */
    private final FutureCallback<List<ShareTarget>> loadCallback = new FutureCallback2<List<ShareTarget>>() {
        @Override
        public void onSuccess(List<ShareTarget> result) {
            updateItems(result);
        }

        public void updateItems(List<ShareTarget> list) {
            items = list;
            notifyDataSetChanged();
        }
    };

    @Override
    public Object getItem(int position) {
        return getShareItem(position);
    }

    public ShareActionAdapter(Activity activity, String filterType) {
        this.activity = activity;

        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
            shareProvider = new ShareActionProvider.ImageShareActionProvider(activity);
        } else if ("image/*".equals(filterType)) {
            shareProvider = new ShareActionProvider.ImageWithEditorShareActionProvider(activity);
        }else {
            shareProvider = new ShareActionProvider.VideoShareActionProvider(activity);
        }

        loadItems();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public ShareTarget getShareItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // getShareItem yields null only while items is null, and then getCount is 0, so a row
        // asked for here is expected to exist.
        final ShareTarget shareItem = getShareItem(position);

        final Drawable icon = shareItem.getIcon();
        final CharSequence label = shareItem.getLabel();

        if (itemView == null) {
            itemView = new ShareItemView(activity);
        }

        final ImageView iconView = itemView.findViewById(R.id.shareIcon);
        final TextView labelView = itemView.findViewById(R.id.shareName);
        final View divider = itemView.findViewById(R.id.share_last_item_divider);

        iconView.setImageDrawable(icon);
        labelView.setText(label);

        // Both branches are needed because a recycled view keeps its previous visibility; with 5
        // rows, position 4 hides the divider and positions 0 to 3 show it.
        if(position == getCount()-1) {
            divider.setVisibility(View.GONE);
        }else {
            divider.setVisibility(View.VISIBLE);
        }

        return itemView;
    }

    public void shareAt(int position, List<Uri> dataUri) {
        // Taps made before the target query finishes are ignored.
        if (items == null) {
            return;
        }

        final ShareTarget item = items.get(position);
        // An unavailable target starts nothing and leaves shareTask unchanged; the user only sees
        // a toast.
        if(item.isAvailable()) {
            shareTask = item.share(shareProvider, dataUri);
        } else {
            ToastUtils.show(R.string.live_effect_no_share_options);
        }
    }

    // Queries the share targets on a background thread.
    private ListenableFuture<List<ShareActionProvider.ShareTarget>> createItemsFuture() {
        // The caller gets this settable future rather than the task, and it is filled with the
        // same list the callable returns.
        final SettableFuture future = SettableFuture.create();
        final ListenableFutureTask<List<ShareTarget>> futureTask =
                ListenableFutureTask.create (
                        new Callable<List<ShareTarget>>() {

                            @Override
                            public List<ShareTarget> call() throws Exception {

                                List<ShareTarget> shareItems = shareProvider.queryShareTargets(
                                        1,
                                        shareProvider.getPackageWhitelist()
                                );

                                future.set(shareItems);
                                return shareItems;
                            }
                        }
                );
        // Runs the query on the shared AsyncTask pool, so the constructor does not block its
        // calling thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(futureTask);
        return future;
    }

    public void loadItems() {
        final ListenableFuture<List<ShareTarget>> future = createItemsFuture();
        // Calling this again starts a fresh query, and items is replaced when that query succeeds.
        FutureUtils.addCallback(future, loadCallback);
    }

    public void cancelLoad(boolean interruptOnRunning) {
        // Null before the first share is started, in which case there is nothing to cancel.
        if (shareTask != null) {
            shareTask.cancel(interruptOnRunning);
        }
    }

}

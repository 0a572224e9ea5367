/*
 * Pages one category's film entries into a list through an ArrayAdapter. The constructor seeds
 * items from an optional cached collection and, when a NetworkManager instance exists, requests a
 * page. A request fetches the SKU response, then a film page of pageSize items starting after the
 * current count, bypassing the cache when forceNetwork is set. Pages arrive on the main thread and
 * are appended. An empty page stops paging, and a failure clears the list and shows an error page.
 * getView binds rows, reloads a thumbnail only when a row's film id changes, and asks for the next
 * page when the last row is drawn.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.app.Activity;
import android.net.Uri;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.BeautyFilmMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.BeautyTipCategoryActivity;
import com.pf.common.network.NetworkRequest;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ToastUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Collection;

public class BeautyFilmAdapter extends ArrayAdapter<BeautyFilmMetadata> {
    private Activity activity;
    private View.OnClickListener clickListener;
    private NetworkManager networkManager;

    private long categoryId;
    private int pageOffset = -1;
    /**
     * Number of films asked for in each page request.
     */
    private final int pageSize = 16;
    /**
     * Turned false by the first empty page and never set back, which ends paging for this adapter.
     */
    private boolean hasMore = true;
    /**
     * Item count at which the last page request was made; getView compares it with getCount to
     * avoid asking for the same page twice.
     */
    private int lastRequestedCount;
    /**
     * Films keyed by id; it becomes null after release, which the page callback checks before
     * caching.
     */
    private LongSparseArray<BeautyFilmMetadata> filmCache;
    /**
     * When set, every page request uses ALWAYS_NETWORK instead of the request's default cache
     * strategy.
     */
    private boolean forceNetwork;


    public BeautyFilmAdapter(final Activity _activity,
                             long _categoryId,
                             Collection<BeautyFilmMetadata> filmMetadataCache,
                             View.OnClickListener _clickListener,
                             boolean _forceNetwork) {
        // Resource 0 is never inflated because getView is overridden and builds FilmItemView rows
        // itself.
        super(_activity, 0);
        pageOffset = 0;
        activity = _activity;
        categoryId = _categoryId;
        clickListener = _clickListener;
        forceNetwork = _forceNetwork;

        filmCache = new LongSparseArray<>();
        // Cached films are added in iteration order; two entries with the same id share one cache
        // slot but both become rows.
        if (null != filmMetadataCache) {
            for (BeautyFilmMetadata metadata : filmMetadataCache) {
                filmCache.put(metadata.getId(), metadata);
            }
            pageOffset = filmMetadataCache.size() + 1;
            addAll(filmMetadataCache);
        }

        // When no network manager exists no first page is loaded.
        networkManager = NetworkManager.getInstance();
        if (null != networkManager) {
            loadFilms();
        }
        // Set to the current count when a page is pending, so the first getView for the last row
        // does not request the same page again.
        lastRequestedCount = null != networkManager ? getCount() : 0;
    }

    /**
     * Nulls the activity and drops the film cache, then clears this category through
     * ActivityLauncher.
     */
    public void release() {
        activity = null;
        if (null != filmCache) {
            filmCache.clear();
            filmCache = null;
        }
        ActivityLauncher.clearCategory(BeautyTipCategoryActivity.categoryType, categoryId);
    }

    /**
     * Each call issues a new two-step request tied to the activity through the hang-up
     * transformer.
     */
    private void loadFilms() {
        requestSkus().flatMap(new Function<SkuResponse, SingleSource<Collection<BeautyFilmMetadata>>>() {
            @Override
            public SingleSource<Collection<BeautyFilmMetadata>> apply(SkuResponse response) throws Exception {
                return requestFilmPage(response);
            }
        }).compose(RxHangUpSingle.create(ActivityUtils.asChecker(activity))).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Collection<BeautyFilmMetadata>>() {
            @Override
            public void accept(Collection<BeautyFilmMetadata> metadata) throws Exception {
                // An empty or null page ends paging; the toast appears only when the list is still
                // empty.
                if (CollectionUtils.isEmpty(metadata)) {
                    hasMore = false;
                    if (getCount() == 0) {
                        ToastUtils.show(R.string.film_show_toast);
                    }
                    return;
                }
                for (BeautyFilmMetadata filmMetadata : metadata) {
                    long filmId = filmMetadata.getId();
                    if (null != filmCache) {
                        filmCache.put(filmId, filmMetadata);
                    }
                }
                pageOffset += metadata.size() + 1;
                // addAll appends after the existing rows and updates the list.
                addAll(metadata);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The error message is derived from the throwable's cause rather than the
                // throwable itself.
                showOneFilmPage(YMKNetworkAPI.getErrorMessage(throwable.getCause()));
            }
        });
    }

    private Single<SkuResponse> requestSkus() {
        return new NetworkCacheRequests.BrandOrderRequest()
                .build(activity).fetch();
    }

    /**
     * The start index is getCount()+1 when this runs, for example 1 for an empty list and 17 after
     * one full page of 16.
     */
    private SingleSource<Collection<BeautyFilmMetadata>> requestFilmPage(SkuResponse response) {
        int pageIndex = getCount() + 1;
        NetworkRequest<Collection<BeautyFilmMetadata>> request =
                new NetworkCacheRequests.FilmMetadataRequest(response, categoryId, pageIndex, pageSize)
                        .build(activity);
        if (forceNetwork) {
            request.setCacheStrategy(CacheStrategies.Strategy.ALWAYS_NETWORK);
        }
        return request.fetch();
    }

    private static void resetView(FilmItemView view) {
        view.reset();
    }

    /**
     * Glide replaces any earlier request on the same thumbnail view, so a reused row does not show
     * an old film's image.
     */
    private void loadThumbnail(BeautyFilmMetadata metadata, FilmItemView view) {
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        Glide.with(activity)
                .load(Uri.parse(metadata.getThumbnailUri().toString()))
                .apply(new RequestOptions().centerCrop().placeholder(FilmItemView.getDefaultThumbnail()))
                .into(view.getThumbnailView());
        view.setDescription(metadata.getDescription());
    }

    /**
     * Rows are rebound only when their stored film id differs from the item's, so scrolling back
     * does not reload thumbnails. Paging example: with 16 items and lastRequestedCount 0, drawing
     * row 15 sets it to 16 and loads. Redrawing row 15 does nothing until the count grows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilmItemView view;
        if (null != convertView) {
            view = (FilmItemView) convertView;
        } else {
            view = new FilmItemView(activity);
        }
        long viewFilmId = Long.valueOf(view.getFilmId());
        BeautyFilmMetadata item = getItem(position);
        if (null != item) {
            long dataFilmId = item.getId();
            if (viewFilmId != dataFilmId) {
                view.setFilmId(dataFilmId);
                resetView(view);
                loadThumbnail(item, view);
                logFilmView(view);
            }
        }
        if (hasMore
                && position == getCount() - 1
                && lastRequestedCount != getCount()) {
            lastRequestedCount = getCount();
            // New request with the currently received last element shown on screen
            loadFilms();
        }
        return view;
    }

    /**
     * Marks the category viewed with the network manager's tracker each time a row is bound to a
     * new film, and clears the row's new flag.
     */
    private void logFilmView(FilmItemView view) {
        if (null != networkManager) {
            networkManager.getCategoryTracker().markViewed(BeautyTipCategoryActivity.categoryType, categoryId);
        }
        view.setNew(false);
    }

    /**
     * Clears every row before checking permission, so the list is emptied even when the error page
     * cannot be shown.
     */
    private void showOneFilmPage(String errorHint) {
        clear();
        if (PermissionChecker.of(activity).pass()) {
            View rootView = activity.findViewById(R.id.beauty_film_adapter_view);
            if (null == rootView) {
                return;
            }
            rootView.setVisibility(View.VISIBLE);
            ActivityLauncher.showErrorPage(Globals.ActivityType.BeautyTipOneFilm, clickListener, errorHint);
        }
    }
}

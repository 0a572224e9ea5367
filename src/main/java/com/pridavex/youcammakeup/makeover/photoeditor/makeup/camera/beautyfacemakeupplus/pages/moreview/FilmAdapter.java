/*
 * Shows a campaign's films as a scrolling list of FilmThumbnailView cells and loads more films as
 * the list reaches its end. loadNextPage first fetches a brand-order SkuResponse, feeds it to
 * loadFilmPage for a film metadata request, and delivers the result on the main thread to
 * FilmPageConsumer. FilmPageConsumer appends each film to filmsById, to films and to the adapter.
 * getView binds the cells and starts the next page when the last row is shown. A click looks the
 * film up by the cell's id and opens it either as a plain link or in VideoPlaybackActivity.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.content.Intent;
import android.net.Uri;
import android.util.LongSparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.MakeupTipsVideoEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.BeautyFilmMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.BeautyTipCategoryActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.VideoPlaybackActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.network.NetworkRequest;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FilmAdapter extends ArrayAdapter<BeautyFilmMetadata> {
    /** Version of the film page format this app reads. */
    public static final int CONTENT_VERSION = 1;

    public static float defaultScale = 1.0f;
    /**
     * Set to false the first time a page comes back empty and never set back to true, so getView
     * stops asking for more pages from then on.
     */
    private boolean hasMore = true;
    private final long campaignId;
    /**
     * When true, every film page request is built with the ALWAYS_NETWORK cache strategy instead
     * of the request's default.
     */
    private final boolean alwaysNetwork;

    /**
     * One instance is shared by every cell made in getView. The cell's film id is the only link
     * back to the metadata, so a click on an id not in filmsById does nothing.
     */
    class FilmClickListener implements OnClickListener {
        FilmClickListener() {
        }

        public void onClick(View v) {
            Long id = ((FilmThumbnailView) v).getFilmId();
            BeautyFilmMetadata film = filmsById.get(id.longValue());
            if (film != null) {
                // Fire-and-forget request for the clicked film
                RequestBuilderHelper.buildFilmIdsRequest(id.longValue()).build(NetworkTaskManagerProvider.get(), io.reactivex.schedulers.Schedulers.io()).subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), io.reactivex.internal.functions.Functions.emptyConsumer());
                String path;
                // A null type, or any type other than exactly "Youtube", is opened as a direct
                // link with ACTION_VIEW. If that link has no path, the method returns before the
                // analytics event and the category launch.
                if (film.getType() == null || !film.getType().equals("Youtube")) {
                    if (film.getVideoUri() == null || film.getVideoUri().getPath() == null) {
                        return;
                    }
                    path = film.getVideoUri().toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                    activity.startActivity(intent);
                } else {
                    // The whole loaded list and the chosen film go through StatusManager, because
                    // the VideoPlaybackActivity intent carries no extras.
                    StatusManager.getInstance().setImageMetadataList(films);
                    StatusManager.getInstance().setMetadata(film);
                    Intent intent = new Intent(activity, VideoPlaybackActivity.class);
                    activity.startActivity(intent);
                }
                // Both branches reach this point only after starting their activity, so the event
                // and the category launch follow every successful open.
                new MakeupTipsVideoEvent(java.lang.Long.toString(campaignId), java.lang.Long.toString(film.getId())).send();
                launchCategory();
            }
        }
    }

    class FilmPageLoader implements Function<SkuResponse, SingleSource<Collection<BeautyFilmMetadata>>> {
        FilmPageLoader() {
        }

        public SingleSource<Collection<BeautyFilmMetadata>> apply(SkuResponse skuResponse) {
            return loadFilmPage(skuResponse);
        }
    }

    /**
     * Runs on the main thread, because loadNextPage uses observeOn. It completes the future on
     * every call, even after release, so a caller waiting on a successful load is never left
     * pending.
     */
    class FilmPageConsumer implements Consumer<Collection<BeautyFilmMetadata>> {
        private final SettableFuture<Collection<BeautyFilmMetadata>> result;

        FilmPageConsumer(SettableFuture<Collection<BeautyFilmMetadata>> result) {
            this.result = result;
        }

        public void accept(Collection<BeautyFilmMetadata> beautyFilmMetadataCollection) throws Exception {
            if (!released) {
                // An empty page ends paging. The toast appears only when the adapter has no rows
                // at all, which means the campaign has no films.
                if (CollectionUtils.isEmpty(beautyFilmMetadataCollection)) {
                    hasMore = false;
                    if (getCount() == 0) {
                        ToastUtils.showToast(R.string.film_show_toast);
                    }
                } else {
                    for (BeautyFilmMetadata film : beautyFilmMetadataCollection) {
                        Long id = film.getId();
                        if (filmsById != null) {
                            filmsById.put(id.longValue(), film);
                        }
                        // films is kept apart from the adapter's own rows; it is the list handed
                        // to StatusManager for playback.
                        films.add(film);
                    }
                    FilmAdapter.this.addAll(beautyFilmMetadataCollection);
                }
            }
            result.set(beautyFilmMetadataCollection);
        }
    }

    private BaseFragmentActivity activity;
    private LongSparseArray<BeautyFilmMetadata> filmsById;
    private final List<BeautyFilmMetadata> films;
    private final NetworkManager networkManager;
    /**
     * Adapter count at which the last page load was started. Repeated binds of the same last row
     * then cannot start the same page twice.
     */
    private int requestedCount;
    /**
     * Once true, FilmPageConsumer ignores incoming pages but still completes their futures.
     */
    private boolean released;
    private final OnClickListener actionClickListener;
    private final OnClickListener itemClickListener = new FilmClickListener();

    /**
     * Drops the activity and the id map. loadNextPage and getView use the activity, so they must
     * not run after this.
     */
    public void release() {
        activity = null;
        if (filmsById != null) {
            filmsById.clear();
            filmsById = null;
        }
        released = true;
    }

    public FilmAdapter(BaseFragmentActivity activity, long campaignId, boolean alwaysNetwork, OnClickListener actionClickListener) {
        // The resource id is 0 because getView always builds its own views, so ArrayAdapter's
        // default inflation is never used.
        super(activity, 0);
        this.activity = activity;
        this.campaignId = campaignId;
        this.actionClickListener = actionClickListener;
        this.films = new ArrayList();
        this.networkManager = NetworkManager.getInstance();
        this.alwaysNetwork = alwaysNetwork;
        this.filmsById = new LongSparseArray();
        this.requestedCount = 0;
        this.released = false;
    }

    public void launchCategory() {
        ActivityLauncher.launchBeautyTipCategory(BeautyTipCategoryActivity.PREFERENCE_KEY, campaignId);
    }

    /**
     * Chains two requests: brand order, then the film page built from it. The chain is tied to the
     * activity's lifecycle host through RxHangUpSingle. On failure it clears the rows, opens the
     * film activity with an error message and fails the returned future. The Disposable is added
     * to the activity's back-press actions.
     */
    public ListenableFuture<Collection<BeautyFilmMetadata>> loadNextPage() {
        SettableFuture<Collection<BeautyFilmMetadata>> result = SettableFuture.create();
        Disposable disposable = buildRequest().flatMap(new FilmPageLoader()).compose(RxHangUpSingle.hangUp(ActivityUtils.getLifecycleHost(this.activity))).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new FilmPageConsumer(result), new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                // The error text comes from the throwable's cause, not from the throwable itself.
                launchFilmActivity(YMKNetworkAPI.getErrorMessage(throwable.getCause()));
                result.setException(throwable);
            }
        });
        activity.addBackPressAction(disposable);
        return result;
    }

    private Single<SkuResponse> buildRequest() {
        return new NetworkCacheRequests.BrandOrderRequest().setActivity(activity).build();
    }

    private SingleSource<Collection<BeautyFilmMetadata>> loadFilmPage(SkuResponse skuResponse) {
        // The page number comes from the number of films already shown, not from pages fetched.
        // With 0 films it is 1, with 16 films it is 17. The fixed value 16 is passed along with
        // it.
        int page = getCount() + 1;
        NetworkRequest<Collection<BeautyFilmMetadata>> request = new NetworkCacheRequests.FilmMetadataRequest(skuResponse, campaignId, page, 16).setActivity(activity);
        if (alwaysNetwork) {
            request.setCacheStrategy(CacheStrategies.Strategy.ALWAYS_NETWORK);
        }
        return request.toSingle();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilmThumbnailView filmThumbnailView;
        // A recycled cell keeps the click listener it got when it was created, so only new cells
        // need it set.
        if (convertView != null) {
            filmThumbnailView = (FilmThumbnailView) convertView;
        } else {
            filmThumbnailView = new FilmThumbnailView(this.activity);
            filmThumbnailView.setOnClickListener(this.itemClickListener);
        }
        long currentId = filmThumbnailView.getFilmId();
        BeautyFilmMetadata metadata = getItem(position);
        if (metadata != null) {
            long metadataId = metadata.getId();
            // The cell is rebuilt only when its film id changes. Binding the same film to the same
            // cell again does not reload the thumbnail.
            if (currentId != metadataId) {
                filmThumbnailView.setFilmId(metadataId);
                resetView(filmThumbnailView);
                loadThumbnail(metadata, filmThumbnailView);
                updateOverlay(Long.valueOf(metadataId), filmThumbnailView);
            }
        }
        // Paging starts when the last row is bound, more may exist, and no load has been started
        // at this count. For example, with 16 rows, binding position 15 sets requestedCount to 16
        // and loads. Binding 15 again is skipped. After 16 more rows arrive, position 31 triggers
        // the next load.
        boolean shouldPaging = this.hasMore && position == getCount() + -1 && this.requestedCount != getCount();
        if (shouldPaging) {
            this.requestedCount = getCount();
            loadNextPage();
        }
        return filmThumbnailView;
    }

    // Films newer than the last viewed one get the overlay
    public void updateOverlay(Long metadataId, FilmThumbnailView filmThumbnailView) {
        // The last-viewed id is read from preferences on every bind, so it tracks updates to the
        // stored value.
        long lastViewed = this.networkManager.getPreferences().getLastViewed(BeautyTipCategoryActivity.PREFERENCE_KEY, this.campaignId);
        filmThumbnailView.setOverlayVisible(metadataId.longValue() > lastViewed);
    }

    private void resetView(FilmThumbnailView filmThumbnailView) {
        // Clearing first means a recycled cell doesn't show the previous film's image or text
        // while Glide loads the new one.
        filmThumbnailView.resetThumbnail();
        filmThumbnailView.setDefaultDescription();
    }

    private void loadThumbnail(BeautyFilmMetadata metadata, FilmThumbnailView filmThumbnailView) {
        // The Glide request is bound to the activity, center-crops the image into the cell's image
        // view and shows the default thumbnail until it loads.
        Glide.with(activity).load(Uri.parse(metadata.getThumbnailUri().toString())).apply(new com.bumptech.glide.request.RequestOptions().centerCrop().placeholder(FilmThumbnailView.getDefaultThumbnail())).into(filmThumbnailView.getThumbnailView());

        filmThumbnailView.setDescription(metadata.getDescription());
    }

    private void launchFilmActivity(String error) {
        // Only the adapter's rows are cleared here; films and filmsById keep their entries.
        clear();
        ActivityLauncher.launch(Globals.ActivityType.BeautyTipFilm, actionClickListener, error);
    }
}

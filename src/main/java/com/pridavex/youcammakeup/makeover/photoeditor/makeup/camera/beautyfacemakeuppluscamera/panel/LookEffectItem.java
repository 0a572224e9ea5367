/*
 * Models the entries of a look picker list. The interface exposes a look's id, metadata, look
 * data, name, thumbnail and flags, and the nested classes supply the item kinds: a network brand
 * look, the built-in original look, a look found by id, an in-place look and a thumbnail look. All
 * kinds extend BaseLookItem, which caches look data fetched from PanelDataCenter either
 * synchronously or through an Observable, reads the favorite flag asynchronously when built, and
 * acts as a FlexibleAdapter item. Binding needs a LookAdapter: bindItem wires listeners, derives a
 * download state and attaches to a running DownloadManager task, and the shared downloadState
 * field is then updated by clicks and by download callbacks.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkBrand;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.EventTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.EventTemplateDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop.ShopItemManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.MakeupImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLookHowToUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.unit.ThemeIconResolver;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadManager;
import com.pf.common.network.DownloadReport;
import com.pf.common.network.DownloadTask;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.AssetUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.ymk.model.YMKPrimitiveData;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

/**
 * Shared contract for a look entry; BaseLookItem supplies the common behaviour and each nested
 * kind overrides only what differs.
 */
public interface LookEffectItem
{
    public String getLookId();

    public MakeupItemMetadata getMetadata();

    public io.reactivex.Observable<YMKPrimitiveData.LookData> getLookDataAsync();

    boolean hasLookData();

    public String getDisplayName();

    public void loadImage(ImageView view);

    public boolean isDownloadOrCustom();

    public boolean isUnlocked();

    public boolean isThumbnailLook();

    public boolean isFavorite();

    public void setCached(boolean isCached);

    public void setFavorite(boolean favorite);

    /**
     * Brand look taken from a network listing: its name and image come from the
     * DoNetworkBrand.Look, while its look data is still resolved through the metadata guid.
     */
    static final class BrandLookItem extends LookEffectItem.BaseLookItem
    {
        private final DoNetworkBrand.Look look;


        public BrandLookItem(DoNetworkBrand.Look look, MakeupItemMetadata meta)
        {
            super(meta);
            this.look = look;
            // Loads look data synchronously while constructing, so hasLookData() is true
            // afterwards unless the load returned the default original look, which getLookData
            // never caches.
            getLookData();
        }

        @Override
        public String getDisplayName()
        {
            return look.getName();
        }

        @Override
        public void loadImage(ImageView imageView)
        {
            // Clearing the tag makes a LocalLookItem load that is still pending on this recycled
            // view fail its tag check in onDataLoaded, so it cannot overwrite this image.
            imageView.setTag(R.drawable.look_image_view_holder_image, null);
            MakeupImageLoader.loadImage(Uri.parse(look.getImageUrl()), imageView, R.drawable.look_image_view_holder_image);
        }


        @Override
        public boolean isUnlocked()
        {
            return true;
        }

        @Override
        public boolean isThumbnailLook()
        {
            return false;
        }

        @Override
        public boolean isDownloadOrCustom()
        {
            return false;
        }

        /**
         * Left empty, so brand looks never change a cached flag.
         */
        @Override
        public void setCached(boolean isCached) {

        }

        @Override
        public boolean isNew()
        {
            return false;
        }
    }
    /**
     * Built-in "no makeup" entry with the fixed id "default_original_looks"; it always hands out
     * the shared DEFAULT_ORIGINAL instance and never queries PanelDataCenter for its data.
     */
    static final class OriginalLookItem extends LookEffectItem.BaseLookItem
    {
        OriginalLookItem()
        {
            super("default_original_looks");
        }


        @Override
        public YMKPrimitiveData.LookData getLookData()
        {
            return DEFAULT_ORIGINAL;
        }

        @Override
        public io.reactivex.Observable<YMKPrimitiveData.LookData> getLookDataAsync()
        {
            return io.reactivex.Observable.just(DEFAULT_ORIGINAL);
        }

        /**
         * Shows the theme icon on the given ImageView.
         */
        @Override
        public void loadImage(ImageView imageView)
        {
            imageView.setTag(R.drawable.look_image_view_holder_image, null);
            final Context activity = imageView.getContext();
            // An Activity context that fails its permission check skips the load; any other kind
            // of context goes straight to Glide.
            if (activity instanceof Activity)
                if (!PermissionChecker.forActivity((Activity) activity).pass())
                    return;

            Glide.with(activity)
                    .load(Integer.valueOf(ThemeIconResolver.themeIconId()))
                    .apply(new RequestOptions().placeholder(R.drawable.look_image_view_holder_image))
                    .into(imageView);
        }

        /**
         * Overridden to return true because the base lookData field stays null for this guid,
         * which the base cache deliberately never stores.
         */
        @Override
        public boolean hasLookData()
        {
            return true;
        }

        @Override
        public boolean isUnlocked()
        {
            return true;
        }

        @Override
        public boolean isThumbnailLook()
        {
            return false;
        }

        @Override
        public boolean isNew()
        {
            return false;
        }
    }
    /**
     * Look known only by its id; the base String constructor resolves its metadata through the
     * event template table.
     */
    static class LocalLookItem extends LookEffectItem.BaseLookItem
    {
        public LocalLookItem(String lookId)
        {
            super(lookId);
        }

        /**
         * Shows the thumbnail image of the look data on the given ImageView,
         * loading the look data first if it is not loaded yet.
         */
        @Override
        public void loadImage(final ImageView imageView)
        {
            // Tags the view with this item so onDataLoaded can tell whether the view was rebound
            // to another item before the async load finished.
            imageView.setTag(R.drawable.look_image_view_holder_image, this);
            if (this.hasLookData())
            {
                this.loadImageFromData(imageView, getLookData());
            }
            else
            {
                final Context activity = imageView.getContext();
                // The placeholder is set only for an Activity context that passes the permission
                // check; other contexts keep their previous image until the data arrives.
                if (activity instanceof Activity && PermissionChecker.forActivity((Activity) activity).pass())
                    imageView.setImageResource(R.drawable.look_image_view_holder_image);
                LookEffectItem.LocalLookItem self = this;
                // Results are delivered on the main thread, and load errors go to
                // RxErrorHandler.DEFAULT instead of crashing the stream.
                this.getLookDataAsync()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<YMKPrimitiveData.LookData>) data -> self.onDataLoaded(imageView, data), RxErrorHandler.DEFAULT);
            }
        }

        private void onDataLoaded(ImageView imageView, YMKPrimitiveData.LookData data) throws Exception
        {
            // Example: the RecyclerView reuses this view for item B, whose bind sets the tag to B
            // or to null, so A's late result is dropped here instead of replacing B's thumbnail.
            if (imageView.getTag(R.drawable.look_image_view_holder_image) != this)
                return;
            this.loadImageFromData(imageView, data);
        }

        private void loadImageFromData(final ImageView imageView, YMKPrimitiveData.LookData data)
        {
            final Context activity = imageView.getContext();
            String path = data.getThumbnailPath();
            if (activity instanceof Activity)
                if (!PermissionChecker.forActivity((Activity) activity).pass())
                    return;
            // Thumbnail paths inside the app assets are turned into asset URIs; every other path
            // is loaded as a File.
            RequestManager imageLoader = Glide.with(activity);
            (AssetUtils.isAssetPath(path) ?
                    imageLoader.load(Uri.parse(AssetUtils.toAssetUri(path))) : imageLoader.load(new File(path)))
                    .apply(new RequestOptions().placeholder(R.drawable.look_image_view_holder_image))
                    .into(imageView);
        }

        @Override
        public boolean isUnlocked()
        {
            return true;
        }

        @Override
        public boolean isThumbnailLook()
        {
            return false;
        }
    }
    /**
     * In-place look: its image uses the INPLACE image type, and isInPlace() returning true turns
     * on the shop badge logic in bindItem.
     */
    static final class InPlaceLookItem extends LookEffectItem.BaseLookItem
    {

        InPlaceLookItem(MakeupItemMetadata meta)
        {
            super(meta);
            getLookData();
        }


        @Override
        public void loadImage(ImageView imageView)
        {
            imageView.setTag(R.drawable.look_image_view_holder_image, null);
            // Identity check against the EMPTY sentinel; such an item shows no image and keeps the
            // view's current content, with only the tag cleared.
            if (this.getMetadata() == MakeupItemMetadata.EMPTY)
            {
                return;
            }

            MakeupImageLoader.loadMakeupImage(this.getMetadata(), imageView,
                    PanelDataCenter.ImageType.INPLACE,
                    R.drawable.look_image_view_holder_image);
        }

        @Override
        public boolean isUnlocked()
        {
            return true;
        }

        @Override
        public boolean isThumbnailLook()
        {
            return false;
        }

        @Override
        public boolean isNew()
        {
            return false;
        }

        @Override
        public boolean isInPlace()
        {
            return true;
        }
    }
    /**
     * Look shown by its thumbnail image; the only kind whose unlock state depends on its metadata.
     */
    static final class ThumbnailLookItem extends LookEffectItem.BaseLookItem
    {
        ThumbnailLookItem(MakeupItemMetadata meta)
        {
            super(meta);
            getLookData();
        }


        @Override
        public void loadImage(ImageView imageView)
        {
            imageView.setTag(R.drawable.look_image_view_holder_image, null);
            MakeupImageLoader.loadMakeupImage(this.getMetadata(), imageView,
                    PanelDataCenter.ImageType.THUMBNAIL,
                    R.drawable.look_image_view_holder_image);
        }

        @Override
        public boolean isUnlocked()
        {
            // Missing metadata counts as locked, so bindItem gives the item the LOCKED state.
            return getMetadata() == null ? false : !this.getMetadata().isLocked();
        }

        @Override
        public boolean isThumbnailLook()
        {
            return true;
        }
    }
    /**
     * Download display states. UNKNOWN holds only until the first bind; bindItem then picks
     * LOCKED, CAN_DOWNLOAD or DOWNLOAD_COMPLETED, or DOWNLOADING when a task is running; clicks
     * toggle CAN_DOWNLOAD and DOWNLOADING; a finished task sets DOWNLOAD_COMPLETED.
     */
    public static enum InPlaceDownloadState
    {
        UNKNOWN,
        LOCKED, CAN_DOWNLOAD, DOWNLOADING, DOWNLOAD_COMPLETED;
    }
    /**
     * Common base that joins the look data cache and favorite state to FlexibleAdapter binding;
     * subclasses mostly override image loading and the lock and flag getters.
     */
    static abstract class BaseLookItem extends AbstractFlexibleItem implements LookEffectItem
    {
        /**
         * Loaded once when the class initialises, by blocking until the first emission arrives;
         * every item shares this single instance for the original look.
         */
        static final YMKPrimitiveData.LookData DEFAULT_ORIGINAL = PanelDataCenter.getLookDataAsync("default_original_looks").blockingFirst();
        /**
         * Written by bindItem, onStateClick and onDownloadSucceeded, and read by isDownloading and
         * isInPlaceAvailable.
         */
        LookEffectItem.InPlaceDownloadState downloadState;
        private final String lookId;
        private final MakeupItemMetadata metadata;
        /**
         * Lazily filled cache of look data; it never holds data whose guid is
         * "default_original_looks".
         */
        private YMKPrimitiveData.LookData lookData;
        private boolean favorite;

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            // The cast relies on this item creating its own holders through createHolder, which
            // always builds a CameraLookItemViewHolder.
            CameraLookItemViewHolder viewHolder = (CameraLookItemViewHolder) holder;
            this.bindItem(adapter, viewHolder, position, payloads);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return this.createHolder(view, adapter);
        }

        BaseLookItem(MakeupItemMetadata metadata)
        {
            downloadState = LookEffectItem.InPlaceDownloadState.UNKNOWN;
            this.metadata = metadata;
            // Null metadata gives an empty id; getLookId then returns "" and equals falls back to
            // identity.
            this.lookId = metadata != null ? metadata.getGuid() : "";
            // The favorite flag starts false and is set later on the main thread, so a bind that
            // runs before the result arrives shows the item as non-favorite.
            loadFavoriteState();
        }

        BaseLookItem(String lookId)
        {
            downloadState = LookEffectItem.InPlaceDownloadState.UNKNOWN;
            this.lookId = lookId;
            // Finds the event template by guid and then the makeup item by that template's id;
            // with no template the metadata stays null.
            EventTemplate eventTemplate = EventTemplateDao.findByGuid(YmkDatabase.getReadableDatabase(), lookId);
            if (eventTemplate != null) {
                long itemId = eventTemplate.getId();
                this.metadata = MakeupItemDao.getById(YmkDatabase.getReadableDatabase(), itemId);
            } else {
                this.metadata = null;
            }
            loadFavoriteState();
        }

        public final String getLookId()
        {
            // Never returns null: a null or empty id yields "".
            return TextUtils.isEmpty(this.lookId) ? "" : this.lookId;
        }
        public MakeupItemMetadata getMetadata()
        {
            return this.metadata;
        }
        /**
         * Returns the cache if present; otherwise loads synchronously. A result with the original
         * look's guid is swapped for the shared instance and not cached, so hasLookData stays
         * false and the next call loads again.
         */
        public YMKPrimitiveData.LookData getLookData()
        {
            if (this.hasLookData())
            {
                return this.lookData;
            }
            YMKPrimitiveData.LookData loaded = PanelDataCenter.getLookData(this.lookId);
            if ("default_original_looks".equals(loaded.getGuid()))
            {
                return DEFAULT_ORIGINAL;
            }
            lookData = loaded;
            return lookData;
        }
        /**
         * When data is cached it is emitted at once; otherwise each emitted value passes through
         * cacheLookData before the subscriber sees it, so later synchronous calls hit the cache.
         */
        public io.reactivex.Observable<YMKPrimitiveData.LookData> getLookDataAsync()
        {
            if (this.hasLookData())
            {
                return io.reactivex.Observable.just(lookData);
            }
            LookEffectItem.BaseLookItem self = this;
            return PanelDataCenter.getLookDataAsync(this.lookId)
                    .doOnNext((Consumer<YMKPrimitiveData.LookData>) data -> self.cacheLookData(data));
        }

        private void cacheLookData(YMKPrimitiveData.LookData data) throws Exception
        {
            // Same rule as getLookData: the original look is never stored in the per-item cache.
            if (!"default_original_looks".equals(data.getGuid()))
            {
                lookData = data;
            }
        }


        @Override
        public boolean hasLookData()
        {
            return this.lookData != null;
        }

        /** A look the user made. */
        public boolean isCustomSource()
        {
            // Calls getLookData, so it may load look data synchronously on the calling thread.
            return getLookData().getSourceType() == YMKPrimitiveData.SourceType.CUSTOM;
        }
        @Override
        public String getDisplayName()
        {
            // Name order: the metadata display name, then the metadata name, then the name
            // PanelDataCenter derives from the look data, which may trigger a synchronous load.
            if (this.metadata != null)
            {
                String name = this.metadata.getDisplayName();
                if (!TextUtils.isEmpty(name)) return name;

                name = this.metadata.getName();
                if (!TextUtils.isEmpty(name)) return name;
            }
            return PanelDataCenter.getLookName(getLookData());
        }

        /**
         * @return true for SourceType.DOWNLOAD or SourceType.CUSTOM
         */
        @Override
        public boolean isDownloadOrCustom()
        {
            // Returns false instead of loading when nothing is cached, so an item whose data has
            // not arrived is treated as neither kind; this also keeps canQuickLaunch false for it.
            if (!this.hasLookData())
                return false;

            final YMKPrimitiveData.SourceType sourceType = this.getLookData().getSourceType();
            return (sourceType == YMKPrimitiveData.SourceType.DOWNLOAD) || (sourceType == YMKPrimitiveData.SourceType.CUSTOM);
        }

        public boolean isNew()
        {
            // May load look data synchronously, because getLookData is called whether or not data
            // is cached.
            return getLookData().isNew();
        }

        /**
         * Only InPlaceLookItem returns true.
         */
        public boolean isInPlace()
        {
            return false;
        }


        /**
         * Sets the cached flag of downloaded look data.
         */
        public void setCached(boolean isCached)
        {
            // Acts only when data is cached and its source is DOWNLOAD; it then updates both the
            // in-memory object and the PanelDataCenter record, and any other case is ignored.
            if (!this.hasLookData())
                return;

            final YMKPrimitiveData.LookData lookData = getLookData();
            if (lookData.getSourceType() != YMKPrimitiveData.SourceType.DOWNLOAD) return;
            lookData.setCached(Boolean.valueOf(isCached));
            PanelDataCenter.updateCached(lookData, isCached);
        }

        /**
         * @return the path of the look data, or an empty string if there is none.
         */
        public String getThumbnailPath()
        {
            // Null or empty paths become "", so callers never get null.
            final String path = this.getLookData().getThumbnailPath();
            return TextUtils.isEmpty(path) ? "" : path;
        }



        @Override
        public boolean isFavorite()
        {
            return this.favorite;
        }

        @Override
        public void setFavorite(boolean favorite)
        {
            this.favorite = favorite;
        }

        @Override
        public boolean equals(Object obj) {
            // Two items are equal by look id when both ids are non-empty; otherwise only the same
            // instance is equal.
            if (obj instanceof LookEffectItem.BaseLookItem && !TextUtils.isEmpty(this.lookId)) {
                LookEffectItem.BaseLookItem other = (LookEffectItem.BaseLookItem) obj;
                if (!TextUtils.isEmpty(other.lookId)) {
                    return this.lookId.equals(other.lookId);
                }
            }
            return this == obj;
        }

        @Override
        public int getLayoutRes() {
            // The layout is chosen from the quick-launch flag each time this is called.
            return QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() ? R.layout.item_look_effect_item : R.layout.item_color_effect_adapter;
        }

        public CameraLookItemViewHolder createHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            return new CameraLookItemViewHolder(view, adapter);
        }
        public void bindItem(FlexibleAdapter<IFlexible> adapter, CameraLookItemViewHolder viewHolder, int position, List<Object> payloads) {
            // Binding requires a LookAdapter because its selection helper, touch listener, data
            // source and download tracking are used below.
            if (!(adapter instanceof LookAdapter)) {
                throw new IllegalArgumentException("Incompatible adapter! Need " + LookAdapter.class.getSimpleName() + " but get " + adapter.getClass().getSimpleName());
            } else {
                LookAdapter lookAdapter = (LookAdapter) adapter;
                // Listeners capture the bind-time position and are replaced on every rebind.
                viewHolder.checkView.setOnClickListener((View v) -> {
                    onDownloadClick(viewHolder, lookAdapter, position, v);
                });
                // The check view shows only when the flag, the adapter and the item's source all
                // allow quick launch.
                viewHolder.setCheckVisible(this.canQuickLaunch(lookAdapter, this));
                viewHolder.itemView.setOnTouchListener((View v, MotionEvent event) -> {
                    return onItemTouch(lookAdapter, position, v, event);
                });
                if (lookAdapter.owner.isCompactMode()) {
                    viewHolder.applyCompactStyle();
                } else {
                    viewHolder.applyNormalStyle();
                }

                // The tag holds the position as a Long.
                viewHolder.setItemTag(Long.valueOf(position));
                if (!QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
                    // With quick launch off, only position 0 is drawn as checked.
                    viewHolder.setCheckedState(position == 0);
                }

                viewHolder.loadThumbnail(this);
                viewHolder.setTitle(this.getDisplayName());
                viewHolder.setBadgeVisible(this.isNew());
                // Example: an unlocked item whose data is not cached, in an adapter whose data
                // source is not available, gets CAN_DOWNLOAD; any item that is not unlocked gets
                // LOCKED whatever its data.
                boolean state = this.hasLookData() || lookAdapter.getDataSource().isAvailable();
                this.downloadState = !this.isUnlocked() ? InPlaceDownloadState.LOCKED : (state ? InPlaceDownloadState.DOWNLOAD_COMPLETED : InPlaceDownloadState.CAN_DOWNLOAD);
                viewHolder.setDownloadState(this.downloadState);
                // Position 0 and items without metadata skip download tracking entirely.
                if (position != 0 && this.getMetadata() != null) {
                    // A running task found under this look id overrides the state derived above
                    // with DOWNLOADING.
                    DownloadTask downloadTask = DownloadManager.getTask(DownloadKey.DownloadKeyFactory.create(this.getLookId()));
                    if (downloadTask != null) {
                        viewHolder.setDownloadingState();
                        this.downloadState = InPlaceDownloadState.DOWNLOADING;
                        viewHolder.showDownloadProgress();
                        // Subscribes only if the adapter is not yet tracking this id, so rebinding
                        // does not stack subscriptions; a tracked item only refreshes its progress
                        // from the payload.
                        if (!lookAdapter.downloadingIds.contains(this.getLookId())) {
                            LookDownloadTracker.Session session = new LookDownloadTracker.Session(lookAdapter);
                            LookEffectItem.BaseLookItem self = this;
                            // Progress is observed on the main thread; completion goes to
                            // onDownloadSucceeded and errors to onDownloadFailed, and the
                            // subscription is handed to the adapter under this look id.
                            lookAdapter.trackDownload(downloadTask.observe((progress) -> {
                                updateDownloadProgress(viewHolder, progress);
                            }, AndroidSchedulers.mainThread()).subscribe((Consumer<DownloadReport.CompleteReport>) (report) -> {
                                self.onDownloadSucceeded(session, viewHolder, report);
                            }, (Consumer<Throwable>) (error) -> {
                                self.onDownloadFailed(session, error);
                            }), this.getLookId());
                        } else if (!CollectionUtils.isEmpty(payloads) && payloads.get(0) instanceof Double) {
                            // The payload is a fraction; for example 0.425 becomes 42.5, and the
                            // int cast truncates it to 42 percent.
                            viewHolder.setDownloadProgress((int) ((Double) payloads.get(0) * 100.0D));
                        }
                    }
                }

                LookEffectItem.BaseLookItem self = this;
                viewHolder.itemView.setOnClickListener((View v) -> {
                    self.onStateClick(lookAdapter, position, viewHolder, v);
                });
                // A favorite shows its heart mark and hides the shop badge image.
                if (this.isFavorite()) {
                    viewHolder.setFavoriteVisible(true);
                    viewHolder.setBadgeImageVisible(false);
                    viewHolder.setBadgeImageVisible(false);
                } else {
                    viewHolder.setFavoriteVisible(false);
                    // For in-place items not yet completed, the badge URI comes from
                    // ShopItemManager when it holds metadata for the id, and the badge shows only
                    // if quick launch is not possible and the shop has that metadata.
                    if (this.isInPlaceAvailable()) {
                        viewHolder.loadBadgeImage(ShopItemManager.containsMetadata(this.getLookId()) ? ShopItemManager.getThumbnailUri(this.getLookId()) : null);
                        viewHolder.setBadgeImageVisible(!this.canQuickLaunch(lookAdapter, this) && ShopItemManager.containsMetadata(this.getLookId()));
                    } else {
                        viewHolder.setBadgeImageVisible(false);
                        viewHolder.setBadgeImageVisible(false);
                    }
                }

                this.bindHowToGuide(lookAdapter, viewHolder, position);
            }
        }

        private static void onDownloadClick(CameraLookItemViewHolder viewHolder, LookAdapter lookAdapter, int position, View v) {
            // Only an enabled check view reacts: it is hidden and the position is selected through
            // the adapter.
            if (viewHolder.checkView.isEnabled()) {
                viewHolder.setCheckVisible(false);
                lookAdapter.selectionHelper.select(position);
            }
        }

        private static boolean onItemTouch(LookAdapter lookAdapter, int position, View v, MotionEvent event) {
            // Returns the adapter listener's result, which tells Android whether the touch was
            // consumed.
            return lookAdapter.touchListener.onTouch(v, event, position);
        }

        private static void updateDownloadProgress(CameraLookItemViewHolder viewHolder, DownloadReport.DownloadProgress progress) throws Exception {
            // Progress is a fraction scaled to percent and truncated, for example 0.999 shows 99.
            viewHolder.setDownloadProgress((int) (progress.getProgress() * 100.0D));
        }

        private void onDownloadSucceeded(LookDownloadTracker.Session session, CameraLookItemViewHolder viewHolder, DownloadReport.CompleteReport report) throws Exception {
            // The session is told first, then the state and view are marked as completed.
            session.onComplete(this.getMetadata());
            this.downloadState = InPlaceDownloadState.DOWNLOAD_COMPLETED;
            viewHolder.showDownloadCompleted();
        }

        private void onDownloadFailed(LookDownloadTracker.Session session, Throwable error) throws Exception {
            // Forwards the failure to the session together with this item's metadata.
            session.onError(this.getMetadata());
        }

        /**
         * The item click listener is called first, then the state moves: CAN_DOWNLOAD becomes
         * DOWNLOADING and shows progress, DOWNLOADING goes back to CAN_DOWNLOAD, LOCKED and
         * DOWNLOAD_COMPLETED stay as they are, and UNKNOWN is only logged.
         */
        private void onStateClick(LookAdapter lookAdapter, int position, CameraLookItemViewHolder viewHolder, View v) {
            if (lookAdapter.itemClickListener != null) {
                lookAdapter.itemClickListener.onItemClick(v, position);
            }

            switch(this.downloadState) {
                case LOCKED:
                    Log.debug("BaseItem", "from StateLocked to StateLocked");
                    break;
                case CAN_DOWNLOAD:
                    this.downloadState = InPlaceDownloadState.DOWNLOADING;
                    viewHolder.showDownloadProgress();
                    break;
                case DOWNLOADING:
                    this.downloadState = InPlaceDownloadState.CAN_DOWNLOAD;
                    viewHolder.showCanDownload();
                    break;
                case DOWNLOAD_COMPLETED:
                    Log.debug("BaseItem", "from StateDownloadCompleted to StateDownloadCompleted");
                    break;
                default:
                    Log.debug("BaseItem", "state " + this.downloadState);
            }

        }

        boolean isDownloading() {
            return InPlaceDownloadState.DOWNLOADING == this.downloadState;
        }

        private boolean isInPlaceAvailable() {
            // True only for in-place items whose download has not completed.
            return this.isInPlace() && this.downloadState != InPlaceDownloadState.DOWNLOAD_COMPLETED;
        }

        private boolean canQuickLaunch(LookAdapter lookAdapter, LookEffectItem item) {
            // All three conditions are needed: the global flag, the adapter setting and a DOWNLOAD
            // or CUSTOM source.
            return QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() && lookAdapter.isQuickLaunchEnabled() && item.isDownloadOrCustom();
        }

        private static boolean hasHowToGuide(String id) {
            return QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() && ConsultationLookHowToUnit.hasHowTo(id);
        }

        private void bindHowToGuide(LookAdapter lookAdapter, CameraLookItemViewHolder viewHolder, int position) {
            // The how-to button type is set only when the flag is on, the look has a how-to and
            // this row is the adapter's focused position; otherwise the how-to, free gift and
            // shopping cart views are all hidden.
            if (hasHowToGuide(this.getLookId()) && this.isHowToGuideForPosition(lookAdapter, this, position)) {
                viewHolder.setButtonType(ConsultationLookHowToUnit.getButtonType(this.getLookId()));
            } else {
                viewHolder.setHowToVisible(false);
                viewHolder.setFreeGiftVisible(false);
                viewHolder.setShoppingCartVisible(false);
            }

        }

        private boolean isHowToGuideForPosition(LookAdapter lookAdapter, LookEffectItem item, int position) {
            return lookAdapter.getFocusedPosition() == position && ConsultationLookHowToUnit.hasHowTo(item.getLookId());
        }

        private void loadFavoriteState() {
            LookEffectItem.BaseLookItem self = this;
            // Results arrive on the main thread; on error the flag is only logged and stays false.
            PanelDataCenter
                    .isFavoriteLookAsync(this.lookId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Boolean>) (favorite) -> {
                        self.onFavoriteLoaded(favorite);
                    }, (Consumer<Throwable>) (error) -> {
                        onFavoriteLoadFailed(error);
                    });
        }

        private void onFavoriteLoaded(Boolean favorite) throws Exception {
            Log.debug("BaseItem", "FavoriteLookInfoDao.exists succeed is favorite: " + favorite);
            // Auto-unboxes the Boolean result into the favorite field.
            this.favorite = favorite;
        }

        private static void onFavoriteLoadFailed(Throwable error) throws Exception {
            Log.e("BaseItem", "FavoriteLookInfoDao.exists error", error);
        }
    }
}

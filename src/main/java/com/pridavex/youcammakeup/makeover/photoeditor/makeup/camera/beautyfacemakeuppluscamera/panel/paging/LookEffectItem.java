/*
 * Defines the list entries of a look-effect panel built on FlexibleAdapter: the LookEffectItem
 * contract, the BaseLookItem implementation, and variants that differ in how they load thumbnails,
 * resolve look data and bind rows. BaseLookItem holds the item id, optional makeup metadata,
 * lazily cached LookData, a favorite flag read at construction and a per-item download state. Data
 * comes from PanelDataCenter, either synchronously through getLookData or through observeData, and
 * is cached unless it resolves to the shared default-original look. bindViewHolder requires a
 * LookEffectAdapter; it derives the download state, attaches progress observers to running
 * download tasks, and then decorates the row with favorite, shop and consultation hints.
 * CollectionItem groups child items under an expandable header whose visibility and lock state
 * follow its expanded flag.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look.LookDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look.LookRecord;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.MakeupImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.MakeupCollectionDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop.ShopItemManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.unit.ThemeIconResolver;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLookHowToUnit;
import com.pf.common.base.Preconditions2;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadManager;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.DownloadReport.CompleteReport;
import com.pf.common.network.DownloadReport.DownloadProgress;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.AssetUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.model.YMKPrimitiveData.LookData;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Contract shared by the panel's list entries; every nested item class below implements it through
 * BaseLookItem.
 */
public interface LookEffectItem {
  String getItemId();

  MakeupItemMetadata getMetadata();

  Observable<LookData> observeData();

  boolean isDataLoaded();

  void loadImage(ImageView imageView);

  String getDisplayName();

  boolean isShop();

  boolean isFavorite();

  void setFavorite(boolean isFavorite);

  /**
   * Thumbnail comes from the look data's thumbnail path. It is used at once when the data is
   * cached, or after observeData emits otherwise. The DOWNLOADED type passed up may be turned into
   * BUILT_IN by the base constructor.
   */
  class DownloadedItem extends BaseLookItem {
    public DownloadedItem(String itemId) {
      super(itemId, LookType.DOWNLOADED);
    }

    @Override
    public void loadImage(@NonNull final ImageView imageView) {
      // Cached data lets the image load synchronously without subscribing.
      if (isDataLoaded()) {
        loadImageFromData(imageView, getLookData());
        return;
      }

      Context context = imageView.getContext();
      // The placeholder is set only when the context is an Activity whose permission check passes;
      // otherwise the view keeps its current image until data arrives.
      if (context instanceof Activity && PermissionChecker.of((Activity) context).pass()) {
        imageView.setImageResource(R.drawable.look_image_view_holder_image);
      }

      final DownloadedItem item = this;
      // Emissions are moved to the main thread because the callback touches the ImageView; errors
      // go to the shared RxErrorHandler consumer.
      observeData().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe((LookData look) -> item.onDataReady(imageView, look), RxErrorHandler.ERROR_CONSUMER);
    }

    private void onDataReady(@NonNull final ImageView imageView, @NonNull final LookData look) throws Exception {
      loadImageFromData(imageView, look);
    }

    private void loadImageFromData(@NonNull ImageView imageView, @NonNull LookData look) {
      Context context = imageView.getContext();
      String imagePath = look.getThumbnailPath();

      // With a failed permission check nothing is loaded and the view is left as is.
      if (context instanceof Activity) {
        if (!PermissionChecker.of((Activity) context).pass()) {
          return;
        }
      }

      // Asset-relative paths are turned into asset URIs, and any other path is loaded as a plain
      // file; the placeholder shows until Glide finishes.
      RequestManager manager = Glide.with(context);
      (AssetUtils.isAssetPath(imagePath) ? manager.load(Uri.parse(AssetUtils.toAssetUri(imagePath))) : manager.load(new File(imagePath)))
          .apply(new RequestOptions().placeholder(R.drawable.look_image_view_holder_image)).into(imageView);
    }
  }

  /**
   * Behaves exactly like DownloadedItem but inflates an alternate row layout.
   */
  class SimpleDownloadedItem extends DownloadedItem {
    public SimpleDownloadedItem(String itemId) {
      super(itemId);
    }

    @Override
    public int getLayoutRes() {
      return R.layout.item_look_effect_item_2;
    }
  }

  /**
   * Premium look whose thumbnail prefers the makeup metadata image and falls back to the look
   * data's thumbnail path.
   */
  class PremiumItem extends BaseLookItem {
    private final String premiumKey;

    PremiumItem(String itemId, String premiumKey) {
      super(itemId, LookType.PREMIUM);
      // Calls getLookData eagerly so the look data is cached before binding, unless it resolves to
      // the default-original fallback.
      getLookData();
      this.premiumKey = premiumKey;
    }

    PremiumItem(MakeupItemMetadata metadata, String premiumKey) {
      super(metadata, LookType.PREMIUM);
      getLookData();
      this.premiumKey = premiumKey;
    }

    @Override
    public void loadImage(@NonNull final ImageView imageView) {
      // The EMPTY sentinel and null metadata both fall through to the look-data thumbnail path
      // below.
      if (getMetadata() != MakeupItemMetadata.EMPTY && getMetadata() != null) {
        MakeupImageLoader.loadMakeupImage(getMetadata(), imageView, PanelDataCenter.ImageType.INPLACE, R.drawable.look_image_view_holder_image);
        return;
      }

      if (isDataLoaded()) {
        loadImageFromData(imageView, getLookData());
        return;
      }

      Context context = imageView.getContext();
      if (context instanceof Activity && PermissionChecker.of((Activity) context).pass()) {
        imageView.setImageResource(R.drawable.look_image_view_holder_image);
      }

      final PremiumItem item = this;
      observeData().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe((LookData look) -> item.onDataReady(imageView, look), RxErrorHandler.ERROR_CONSUMER);
    }

    private void onDataReady(@NonNull final ImageView imageView, @NonNull final LookData look) throws Exception {
      loadImageFromData(imageView, look);
    }

    private void loadImageFromData(@NonNull ImageView imageView, @NonNull LookData look) {
      Context context = imageView.getContext();
      String imagePath = look.getThumbnailPath();

      if (context instanceof Activity) {
        if (!PermissionChecker.of((Activity) context).pass()) {
          return;
        }
      }

      RequestManager manager = Glide.with(context);
      (AssetUtils.isAssetPath(imagePath) ? manager.load(Uri.parse(AssetUtils.toAssetUri(imagePath))) : manager.load(new File(imagePath)))
          .apply(new RequestOptions().placeholder(R.drawable.look_image_view_holder_image)).into(imageView);
    }

    @Override
    public boolean hasDownloadSource() {
      // A premium item counts as downloadable only when in-app purchases are unlocked and the base
      // source-type rule also holds.
      return IAPInfo.getInstance().isIapUnlocked() && super.hasDownloadSource();
    }

    String getPremiumKey() {
      return premiumKey;
    }

    @Override
    public int getLayoutRes() {
      return R.layout.item_look_effect_item_2;
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter<IFlexible> adapter, LookViewHolder holder,
        final int position, List<Object> payloads) {
      super.bindViewHolder(adapter, holder, position, payloads);

      View premiumFlag = holder.itemView.findViewById(R.id.premiumFlag);
      // The base bindViewHolder has already thrown IllegalArgumentException for any other adapter
      // type, so this cast follows that check.
      LookEffectAdapter lookAdapter = (LookEffectAdapter) adapter;
      if (premiumFlag != null) {
        // The premium flag shows only on the selected row while purchases are still locked.
        premiumFlag.setVisibility(position == lookAdapter.getSelectedPosition() && !IAPInfo.getInstance().isIapUnlocked() ?
            View.VISIBLE : View.GONE);
      }
    }

    @Override
    public boolean isRestricted() {
      return false;
    }
  }

  /**
   * Common item state and binding. The itemId drives equality, hashing and every PanelDataCenter
   * lookup.
   */
  abstract class BaseLookItem extends AbstractFlexibleItem<LookViewHolder> implements LookEffectItem {

    /**
     * Resolved once, when the class initializes, by blocking on the first emission. It is the
     * fallback returned whenever real look data is missing.
     */
    static final LookData defaultOriginalData = PanelDataCenter.observeLookData("default_original_looks").blockingFirst();
    final LookType lookType;
    private final String itemId;
    private final MakeupItemMetadata metadata;
    /**
     * Starts UNKNOWN and is rewritten by bindViewHolder, onItemClick and the download callbacks.
     */
    InPlaceDownloadState downloadState = InPlaceDownloadState.UNKNOWN;
    private LookData lookData;
    private boolean favorite;

    /**
     * Used for metadata-backed items; a null metadata yields an empty id. The favorite flag is
     * loaded synchronously before the constructor returns.
     */
    BaseLookItem(MakeupItemMetadata metadata, LookType type) {
      this.metadata = metadata;
      itemId = (metadata != null) ? metadata.getGuid() : "";

      lookType = Preconditions2.checkNotNull(type);
      loadFavorite();
    }

    /**
     * Used for id-backed items. Metadata is found through the look record in the database rather
     * than passed in.
     */
    BaseLookItem(String itemId, LookType type) {
      this.itemId = itemId;

      LookType lookType = Preconditions2.checkNotNull(type);
      // PLACEHOLDER and ORIGINAL return early, so they skip the database lookup and loadFavorite
      // and keep favorite false.
      switch (lookType) {
        case PLACEHOLDER:
        case ORIGINAL:
          metadata = null;
          this.lookType = lookType;
          return;
        default:
          this.lookType = lookType;
          break;
        case DOWNLOADED:
          // getLookData reads only itemId, which is already assigned. The call also primes the
          // data cache while deciding between BUILT_IN and DOWNLOADED.
          this.lookType = PanelDataCenter.isBuiltIn(getLookData()) ? LookType.BUILT_IN : LookType.DOWNLOADED;
      }

      // The look record links the item id to a metadata row; with no record, metadata stays null.
      LookRecord record = LookDao.query(YmkDatabase.getReadableDatabase(), itemId);
      if (record != null) {
        long metadataId = record.getMetadataId();
        metadata = MakeupItemDao.queryMetadata(YmkDatabase.getReadableDatabase(), metadataId);
      } else {
        metadata = null;
      }
      loadFavorite();
    }

    public boolean isAvailable() {
      return true;
    }

    /**
     * @return the item id, or an empty string if there is none
     */
    public final String getItemId() {
      // Maps a null or empty id to "", so callers never receive null.
      return TextUtils.isEmpty(itemId) ? "" : itemId;
    }

    /**
     * @return an object containing metadata about the underlying makeup item.
     * Could possibly be absent. It is not safe to assume the metadata is present
     */
    public MakeupItemMetadata getMetadata() {
      return metadata;
    }

    @NonNull
    public LookData getLookData() {
      // A cached value is returned without querying PanelDataCenter again.
      if (isDataLoaded()) {
        return Preconditions2.checkNotNull(lookData);
      }

      LookData data = PanelDataCenter.getLookData(itemId);
      // A lookup that resolves to the default-original look is not cached, so isDataLoaded stays
      // false and a later call queries again; the shared static instance is returned in its place.
      if (!"default_original_looks".equals(data.getGuid())) {
        lookData = data;
        return lookData;
      } else {
        return defaultOriginalData;
      }
    }

    public Observable<LookData> observeData() {
      if (isDataLoaded()) {
        return Observable.just(Preconditions2.checkNotNull(lookData));
      }

      final BaseLookItem item = BaseLookItem.this;
      // Each emission passes through cacheData, so a successful emission makes later calls take
      // the Observable.just path above.
      return PanelDataCenter.observeLookData(itemId).doOnNext(item::cacheData);
    }

    /**
     * Applies the same default-original exclusion as getLookData, so the fallback never counts as
     * loaded data.
     */
    private void cacheData(@NonNull LookData data) throws Exception {
      if (!"default_original_looks".equals(data.getGuid())) {
        lookData = data;
      }
    }

    public boolean isDataLoaded() {
      return lookData != null;
    }

    /**
     * Name precedence: metadata display name, then metadata name, then the PanelDataCenter name of
     * the cached data. The default-original data is used when nothing is cached, so this never
     * triggers a data lookup.
     */
    public String getDisplayName() {
      if (metadata != null) {
        String retVal = metadata.getDisplayName();
        if (!TextUtils.isEmpty(retVal)) {
          return retVal;
        }

        retVal = metadata.getName();
        if (!TextUtils.isEmpty(retVal)) {
          return retVal;
        }
      }
      return PanelDataCenter.getLookName((isDataLoaded() ? getLookData() : defaultOriginalData));
    }

    /**
     * Returns false until data is cached; DOWNLOAD, CUSTOM and MAKEUP_PREMIUM sources count as
     * downloadable.
     */
    public boolean hasDownloadSource() {
      if (!isDataLoaded()) {
        return false;
      }

      YMKPrimitiveData.SourceType retVal = getLookData().getSourceType();
      return retVal == YMKPrimitiveData.SourceType.DOWNLOAD || retVal == YMKPrimitiveData.SourceType.CUSTOM
          || retVal == YMKPrimitiveData.SourceType.MAKEUP_PREMIUM;
    }

    public boolean isRestricted() {
      return isDataLoaded() && getLookData().isRestricted();
    }

    // only applies to looks whose source is a download
    public void setSourceFavorite(boolean isRemove) {
      // Uncached data is ignored. The flag is written both to the in-memory LookData and through
      // PanelDataCenter.updateRestricted.
      if (isDataLoaded()) {
        LookData lookData = getLookData();
        if (lookData.getSourceType() == YMKPrimitiveData.SourceType.DOWNLOAD) {
          lookData.setRestricted(isRemove);
          PanelDataCenter.updateRestricted(lookData, isRemove);
        }
      }
    }

    /**
     * Unlike getDisplayName, this calls getLookData and may trigger a synchronous lookup; an empty
     * thumbnail path becomes "".
     */
    public String getDataTitle() {
      String retVal = getLookData().getThumbnailPath();
      return TextUtils.isEmpty(retVal) ? "" : retVal;
    }

    public final boolean isShop() {
      return lookType == LookType.SHOP;
    }

    public boolean isFavorite() {
      return favorite;
    }

    /**
     * Changes only the in-memory flag read by bindViewHolder.
     */
    public void setFavorite(boolean isFavorite) {
      this.favorite = isFavorite;
    }

    @Override
    public final boolean equals(Object other) {
      // Two items are equal by id only when both ids are non-empty. Two items with empty ids are
      // equal only if they are the same object.
      if (other instanceof BaseLookItem && !TextUtils.isEmpty(itemId)) {
        BaseLookItem otherItem = (BaseLookItem) other;
        if (!TextUtils.isEmpty(otherItem.itemId)) {
          return itemId.equals(otherItem.itemId);
        }
      }

      return this == other;
    }

    @Override
    public final int hashCode() {
      // Consistent with equals, because items that compare equal by id share that id's hash.
      return itemId.hashCode();
    }

    @Override
    public int getLayoutRes() {
      // The quick-launch flag selects between the two default row layouts; several subclasses
      // override this.
      return (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) ? R.layout.item_look_effect_item :
          R.layout.item_color_effect_adapter;
    }

    public LookViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
      return new LookViewHolder(view, adapter);
    }

    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, final LookViewHolder holder,
        final int position, List<Object> payloads) {
      // Binding depends on LookEffectAdapter fields such as host, touchListener and deletingIds,
      // so any other adapter type is rejected.
      if (!(adapter instanceof LookEffectAdapter)) {
        throw new IllegalArgumentException("Incompatible adapter! Need " + LookEffectAdapter.class.getSimpleName()
            + " but get " + adapter.getClass().getSimpleName());
      }
      final LookEffectAdapter lookAdapter = (LookEffectAdapter) adapter;
      // Row 0 is treated as the default entry: it is preselected and skips download-task lookup.
      boolean isDefaultSelected = position == 0;

      // Touches are forwarded to the adapter's touch listener together with this row's position.
      holder.itemView.setOnTouchListener((View v, MotionEvent event) ->
          BaseLookItem.handleTouch(lookAdapter, position, v, event));

      if (lookAdapter.host.isAlternateStyle()) {
        holder.setLayoutMode(true);
      } else {
        holder.setLayoutMode(false);
      }

      holder.setTag((long) position);
      // Selection is driven by position only when quick launch is off.
      if (!QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
        holder.itemView.setSelected(isDefaultSelected);
      }

      holder.bindLookItem(this);
      holder.setTitle(getDisplayName());
      holder.setBadgeVisible(isRestricted());

      // Placeholder, original and built-in looks are local, so they always render as completed.
      switch (lookType) {
        case PLACEHOLDER:
        case ORIGINAL:
        case BUILT_IN:
          holder.showDownloadCompleted();
          break;

        case PREMIUM:
        case DOWNLOADED:
        case SHOP:
        case VIDEO_CONSULTATION:
          // Data is treated as downloaded when this item has cached look data or the adapter's
          // data holder reports it.
          boolean isDataDownloaded = isDataLoaded() || lookAdapter.getDataHolder().isDownloaded();
          // Example: an available item with no cached data and a data holder reporting not
          // downloaded gets CAN_DOWNLOAD.
          downloadState = !isAvailable() ? InPlaceDownloadState.LOCKED :
              isDataDownloaded ? InPlaceDownloadState.DOWNLOAD_COMPLETED : InPlaceDownloadState.CAN_DOWNLOAD;
          holder.setDownloadState(downloadState);

          // The first row and items without metadata keep the state computed above, with no task
          // lookup.
          if (position == 0 || getMetadata() == null) {
            break;
          }

          // Premium items look up the collection downloader's active download; other types use the
          // download manager task keyed by the item id.
          DownloadTask theTask = (lookType == LookType.PREMIUM) ?
              MakeupCollectionDownloader.getActiveDownload(getItemId()) :
              DownloadManager.getTask(DownloadKey.Factory.create(getItemId()));
          // a download task is running for this item: show its progress
          if (theTask != null) {
            holder.resetState();
            downloadState = InPlaceDownloadState.DOWNLOADING;
            holder.showDownloadProgress();

            // already observed: only refresh the progress from the payload
            if (lookAdapter.deletingIds.contains(getItemId())) {
              // A Double payload is the progress fraction, scaled to a percent and truncated; for
              // example 0.427 becomes 42.
              if (!CollectionUtils.isEmpty(payloads) && payloads.get(0) instanceof Double) {
                double progress = (double) payloads.get(0);
                holder.setDownloadProgress((int) (progress * 100));
              }

              break;
            }

            // Each new subscription gets its own state holder bound to the adapter, which then
            // receives completion or deletion for this metadata.
            BrandEmailRequests.DownloadStateHolder stateHolder = new BrandEmailRequests.DownloadStateHolder(lookAdapter);
            final BaseLookItem item = BaseLookItem.this;
            // Progress is delivered on the main thread, and the resulting disposable is handed to
            // the adapter under this item's id.
            lookAdapter.addDeletion(theTask.observe((DownloadProgress progress) -> updateProgress(holder, progress),
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((CompleteReport unused) -> item.onDownloadComplete(stateHolder, holder, unused),
                    (Throwable err) -> item.onDownloadError(stateHolder, err)), getItemId());
          }

          break;

        default:
          // not interested
          break;
      }

      final BaseLookItem item = this;
      // The click handler captures this position and holder, so it is replaced on every bind.
      holder.itemView.setOnClickListener(
          (View v) -> item.onItemClick(lookAdapter, position, holder, v));

      // Favorites always hide the shop icon, even when the item would otherwise be locked.
      if (isFavorite()) {
        // favorite item
        holder.showFavoriteMark(true);
        holder.resetShopIcon();
        holder.setShopIconVisible(false);
      } else {
        holder.showFavoriteMark(false);
        // Locked items show the shop icon. A thumbnail is loaded only when shop metadata knows the
        // id, and collections show the icon even without shop metadata.
        final boolean isLocked = isLocked();
        if (isLocked) {
          String itemId = getItemId();
          boolean inShopMetadata = ShopItemManager.containsMetadata(itemId);
          Uri thumbUri = !inShopMetadata ? null : ShopItemManager.getThumbnailUri(itemId);
          holder.loadShopIcon(thumbUri);
          holder.setShopIconVisible(inShopMetadata || lookType == LookType.MAKEUP_COLLECTION);
        } else {
          holder.resetShopIcon();
          holder.setShopIconVisible(false);
        }
      }

      // Runs last so the consultation hint settles the how-to, cart and gift views after the rest
      // of the row is set.
      bindConsultationHint(lookAdapter, holder, position);
    }

    private static boolean handleTouch(LookEffectAdapter lookAdapter, int position, View v, MotionEvent event) {
      return lookAdapter.touchListener.onTouch(v, event, position);
    }

    private static void updateProgress(LookViewHolder holder, DownloadProgress progress)
        throws Exception {
      // Converts the 0..1 progress fraction into an integer percent for the holder.
      holder.setDownloadProgress((int) (progress.getProgress() * 100.0));
    }

    @SuppressWarnings("UnusedParameters")
    private void onDownloadComplete(BrandEmailRequests.DownloadStateHolder stateHolder, LookViewHolder holder,
        CompleteReport unused)
        throws Exception {
      // The state holder is notified before the item's own state becomes DOWNLOAD_COMPLETED and
      // the row is updated.
      stateHolder.onComplete(getMetadata());
      downloadState = InPlaceDownloadState.DOWNLOAD_COMPLETED;
      holder.showDownloadCompleted();
    }

    /**
     * On error only the state holder is told, and downloadState keeps whatever value it held.
     */
    private void onDownloadError(BrandEmailRequests.DownloadStateHolder stateHolder, Throwable unused)
        throws Exception {
      stateHolder.onDeleted(getMetadata());
    }

    /**
     * The adapter's listener runs first. Afterwards only CAN_DOWNLOAD and DOWNLOADING change
     * state, toggling into each other and updating the row; the other states just log.
     */
    private void onItemClick(final LookEffectAdapter lookAdapter, final int position, final LookViewHolder holder, final View v) {
      if (lookAdapter.mItemClickListener != null) {
        lookAdapter.mItemClickListener.onItemClick(v, position);
      }

      switch (downloadState) {
        case UNKNOWN:
          Log.info("BaseItem", "state " + downloadState);
          break;

        case LOCKED:
          Log.info("BaseItem", "from StateLocked to StateLocked");
          break;

        case CAN_DOWNLOAD:
          downloadState = InPlaceDownloadState.DOWNLOADING;
          holder.showDownloadProgress();
          break;

        case DOWNLOADING:
          downloadState = InPlaceDownloadState.CAN_DOWNLOAD;
          holder.showDownloadable();
          break;

        case DOWNLOAD_COMPLETED:
          Log.info("BaseItem", "from StateDownloadCompleted to StateDownloadCompleted");
          break;
      }
    }

    boolean isDownloading() {
      return InPlaceDownloadState.DOWNLOADING == downloadState;
    }

    boolean isLocked() {
      // Only shop items can be locked here, until they reach DOWNLOAD_COMPLETED; CollectionItem
      // replaces this rule.
      return isShop() && downloadState != InPlaceDownloadState.DOWNLOAD_COMPLETED;
    }

    private static boolean isConsultationLook(String itemId) {
      // Consultation how-to content is considered only while quick launch is enabled.
      return QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() && ConsultationLookHowToUnit.hasHowTo(itemId);
    }

    private void bindConsultationHint(LookEffectAdapter adapter, LookViewHolder holder, int position) {
      // The how-to is bound only on the selected row. Every other row hides the how-to, shopping
      // cart and free-gift views so recycled holders do not keep them.
      if (isConsultationLook(getItemId()) && isConsultationMatch(adapter, this, position)) {
        holder.bindHowTo(ConsultationLookHowToUnit.getHowTo(getItemId()));
      } else {
        holder.setHowToVisible(false);
        holder.setShoppingCartVisible(false);
        holder.setFreeGiftVisible(false);
      }
    }

    private boolean isConsultationMatch(LookEffectAdapter adapter, LookEffectItem item, int position) {
      return adapter.getSelectedPosition() == position && ConsultationLookHowToUnit.hasHowTo(item.getItemId());
    }

    private void loadFavorite() {
      try {
        // Blocks the constructing thread for up to five seconds. On a timeout or error the
        // exception is logged and favorite keeps its prior value, which is false at construction.
        favorite = PanelDataCenter.queryFavorite(itemId).timeout(5L, TimeUnit.SECONDS).blockingGet();
      } catch (Throwable tr) {
        Log.d("BaseItem", toString(), tr);
      }
      Log.info("BaseItem", toString() + " isFavorite=" + favorite);
    }

    @Override
    public String toString() {
      // The log lines in loadFavorite use this form, for example "type=SHOP id=abc".
      return "type=" + lookType + " id=" + itemId;
    }
  }

  /**
   * Per-item download lifecycle, driven by bindViewHolder, onItemClick and the download completion
   * callback.
   */
  enum InPlaceDownloadState {
    UNKNOWN,
    LOCKED,
    CAN_DOWNLOAD,
    DOWNLOADING,
    DOWNLOAD_COMPLETED,
  }

  /**
   * Separator row under the fixed id "collection_divider". It reports no loaded data but serves
   * the default-original look, and its bind sets divider mode only, attaching no listeners.
   */
  final class DividerItem extends BaseLookItem {
    DividerItem() {
      // DIVIDER takes the constructor's default branch, so this still queries the database and the
      // favorite flag for the fixed id.
      super("collection_divider", LookType.DIVIDER);
    }

    @Override
    public void loadImage(@NonNull final ImageView imageView) {
    }

    @NonNull
    @Override
    public String getDisplayName() {
      return "";
    }

    @NonNull
    @Override
    public LookData getLookData() {
      return defaultOriginalData;
    }

    @Override
    public Observable<LookData> observeData() {
      return Observable.just(defaultOriginalData);
    }

    @Override
    public boolean isRestricted() {
      return false;
    }

    @Override
    public boolean isDataLoaded() {
      return false;
    }

    @Override
    public int getLayoutRes() {
      return R.layout.item_look_effect_item_3;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, LookViewHolder holder,
        int position, List<Object> payloads) {
      holder.setDividerMode(true);
    }
  }

  /**
   * Represents the "default_original_looks" item.
   */
  final class OriginalLookItem extends BaseLookItem {
    /**
     * ORIGINAL takes the early-return branch, so no database lookup or favorite query happens for
     * this item.
     */
    OriginalLookItem() {
      super("default_original_looks", LookType.ORIGINAL);
    }

    @Override
    public void loadImage(@NonNull final ImageView imageView) {
      Context context = imageView.getContext();
      if (context instanceof Activity && !PermissionChecker.of((Activity) context).pass()) {
        return;
      }

      // The thumbnail is the drawable resource id chosen by ThemeIconResolver rather than any look
      // data.
      Glide.with(context).load(Integer.valueOf(ThemeIconResolver.themeIconId()))
          .apply(new RequestOptions().placeholder(R.drawable.look_image_view_holder_image)).into(imageView);
    }

    @NonNull
    @Override
    public LookData getLookData() {
      return defaultOriginalData;
    }

    @Override
    public Observable<LookData> observeData() {
      return Observable.just(defaultOriginalData);
    }

    @Override
    public boolean isRestricted() {
      return false;
    }

    @Override
    public boolean isDataLoaded() {
      // Always reports loaded, so getDisplayName and binding treat the default-original data as
      // this item's data.
      return true;
    }
  }

  /**
   * Empty row that shows only the placeholder image and an empty title. Its type always binds as
   * download-completed.
   */
  final class PlaceholderItem extends BaseLookItem {
    PlaceholderItem(String itemId) {
      super(itemId, LookType.PLACEHOLDER);
    }

    @Override
    public void loadImage(@NonNull final ImageView imageView) {
      Context context = imageView.getContext();
      if (context instanceof Activity && PermissionChecker.of((Activity) context).pass()) {
        imageView.setImageResource(R.drawable.look_image_view_holder_image);
      }
    }

    @NonNull
    @Override
    public String getDisplayName() {
      return "";
    }

    @NonNull
    @Override
    public LookData getLookData() {
      return defaultOriginalData;
    }

    @Override
    public Observable<LookData> observeData() {
      return Observable.just(defaultOriginalData);
    }
  }

  final class ShopItem2 extends BaseLookItem {
    ShopItem2(MakeupItemMetadata metadata) {
      super(metadata, LookType.SHOP);
      // Primes the look-data cache at construction, as PremiumItem does.
      getLookData();
    }

    @Override
    public void loadImage(@NonNull final ImageView imageView) {
      // The EMPTY sentinel means there is no image to load, and the view is left untouched.
      if (getMetadata() == MakeupItemMetadata.EMPTY) {
        return;
      }

      MakeupImageLoader.loadMakeupImage(getMetadata(), imageView, PanelDataCenter.ImageType.INPLACE, R.drawable.look_image_view_holder_image);
    }

    @Override
    public boolean isRestricted() {
      return false;
    }
  }

  /**
   * Expandable header for a purchasable collection, identified by the payload's collection GUID.
   * Children are appended through addItem and exposed as sub-items.
   */
  class CollectionItem extends BaseLookItem
      implements IExpandable<LookViewHolder, BaseLookItem> {

    @NonNull
    protected final List<BaseLookItem> children = new ArrayList<>();
    @NonNull
    private final IAPWebStoreHelper.Payload payload;
    private boolean expanded;

    CollectionItem(@NonNull IAPWebStoreHelper.Payload payload) {
      super(payload.collectionGUID, LookType.MAKEUP_COLLECTION);
      this.payload = payload;
    }

    @Override
    public void loadImage(@NonNull final ImageView imageView) {
      // The thumbnail comes from the first child's metadata whenever the payload lists sub-items,
      // so at least one child must have been added by then.
      String thumbGUID = CollectionUtils.isEmpty(payload.subItems) ? null :
          payload.subItems.get(0).guid;
      MakeupItemMetadata metadata =
          (thumbGUID == null) ? MakeupItemMetadata.EMPTY : children.get(0).metadata;

      if (metadata == MakeupItemMetadata.EMPTY) {
        return;
      }

      MakeupImageLoader.loadMakeupImage(metadata, imageView, PanelDataCenter.ImageType.INPLACE, R.drawable.look_image_view_holder_image);
    }

    @NonNull
    @Override
    public LookData getLookData() {
      return defaultOriginalData;
    }

    @Override
    public Observable<LookData> observeData() {
      return Observable.just(defaultOriginalData);
    }

    @Override
    public String getDisplayName() {
      // The collection is titled after its first child, or "" before any child is added.
      return !CollectionUtils.isEmpty(children) ? children.get(0).getDisplayName() :
          "";
    }

    @Override
    public boolean isRestricted() {
      return false;
    }

    @Override
    public boolean isDataLoaded() {
      return true;
    }

    @Override
    boolean isLocked() {
      // A collection counts as locked only while purchases are locked and it is collapsed;
      // expanding it clears the shop-icon lock during binding.
      return !IAPInfo.getInstance().isIapUnlocked() && !isExpanded();
    }

    @Override
    public boolean isExpanded() {
      return expanded;
    }

    @Override
    public void setExpanded(boolean toExpand) {
      this.expanded = toExpand;
    }

    @Override
    public int getExpansionLevel() {
      return 0;
    }

    @Override
    public List<BaseLookItem> getSubItems() {
      return children;
    }

    void addItem(BaseLookItem item) {
      children.add(item);
    }

    int getVisibleChildCount() {
      // Returns 0 when collapsed or childless; otherwise returns the full child count, for example
      // 3 for an expanded collection with three children.
      return (!isExpanded() || CollectionUtils.isEmpty(getSubItems())) ?
          0 : getSubItems().size();
    }

    @NonNull
    public IAPWebStoreHelper.Payload getPayload() {
      return payload;
    }

    @Override
    public int getLayoutRes() {
      return R.layout.item_look_effect_item_4;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, LookViewHolder holder,
        int position, List<Object> payloads) {
      super.bindViewHolder(adapter, holder, position, payloads);
      // Item content is visible only when expanded, and the overlay only when collapsed, so the
      // two always show opposite states.
      holder.itemView.findViewById(R.id.look_effect_item_view).setVisibility(isExpanded() ? View.VISIBLE :
          View.GONE);
      holder.setOverlayVisible(!isExpanded());
    }
  }

  /**
   * Collection header that previews the first added child's look thumbnail. Its premium and
   * restricted flags are supplied by the caller rather than read from look data.
   */
  class CollectionPreviewItem extends CollectionItem {
    private LookData previewData;
    private final boolean premium;
    private boolean restricted;

    CollectionPreviewItem(IAPWebStoreHelper.Payload payload, boolean isPremium,
        boolean isRestricted) {
      super(payload);
      premium = isPremium;
      restricted = isRestricted;
    }

    @Override
    void addItem(BaseLookItem item) {
      if (previewData == null) {
        // Only the first child added supplies preview data; later children do not replace it.
        previewData = PanelDataCenter.getLookData(item.itemId);
      }
      children.add(item);
    }

    @Override
    public boolean isRestricted() {
      // The stored flag is negated on write and again on read, so after setSourceFavorite(x),
      // isRestricted() returns x.
      return !restricted;
    }

    @Override
    public void setSourceFavorite(boolean isFavorite) {
      restricted = !isFavorite;
    }

    @Override
    public MakeupItemMetadata getMetadata() {
      // Always reports the EMPTY sentinel, so binding sees non-null metadata while the parent's
      // image path finds nothing to load.
      return MakeupItemMetadata.EMPTY;
    }

    @Override
    public boolean isDataLoaded() {
      // The premium flag passed at construction stands in for loaded data when binding chooses the
      // download state.
      return premium;
    }

    @Override
    public void loadImage(@NonNull final ImageView imageView) {
      // Missing preview data or a placeholder look falls back to the parent's first-child metadata
      // image.
      if (previewData == null || PanelDataCenter.isPlaceholderLook(previewData.getGuid())) {
        super.loadImage(imageView);
        return;
      }

      Context context = imageView.getContext();
      String imagePath = previewData.getThumbnailPath();
      if (context instanceof Activity) {
        // When the hosting Activity is no longer alive, loading also falls back to the parent path
        // instead of calling Glide with it.
        if (!ActivityUtils.isActivityAlive((Activity) context)) {
          super.loadImage(imageView);
          return;
        }
      }

      RequestManager manager = Glide.with(context);
      (AssetUtils.isAssetPath(imagePath) ? manager.load(Uri.parse(AssetUtils.toAssetUri(imagePath))) : manager.load(new File(imagePath)))
          .apply(new RequestOptions().placeholder(R.drawable.look_image_view_holder_image)).into(imageView);
    }
  }
}

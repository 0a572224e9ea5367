/*
 * Puts makeup item images into ImageViews with Glide and fetches makeup catalogue data.
 * loadMakeupImage chooses a URI from the image type and passes it to loadImage. Both methods
 * return early when the view is missing or the hosting activity fails the permission check.
 * fetchMakeupItems chains a brand-order request into a tree request as RxJava Singles.
 * fetchMakeupMap serves the look-tutorial map from the periodic cache while it is fresh and
 * non-empty, and otherwise makes a network request bridged into a Guava future.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.common.base.Function;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.LookTutorialResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetTreeResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.MoreMakeupActivity;
import com.pf.common.futures.FutureChain;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.PermissionChecker;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.CancellationException;

public class MakeupImageLoader {

    /**
     * placeholder is a drawable resource ID; zero or a negative value means no placeholder.
     */
    public static void loadMakeupImage(final MakeupItemMetadata itemMetadata, final ImageView imageView,
                                        final PanelDataCenter.ImageType imageType, final int placeholder) {
        // EMPTY is compared by identity, so only that exact sentinel instance is skipped.
        if (imageView == null || itemMetadata == null || itemMetadata == MakeupItemMetadata.EMPTY) {
            return;
        }
        final Context context = imageView.getContext();
        // Only Activity contexts are checked; a view hosted by any other kind of context loads
        // without the permission check.
        if (context instanceof Activity && !PermissionChecker.check((Activity) context).pass()) {
            return;
        }

        final URI effectiveImageUri;
        switch (imageType) {
            // INPLACE prefers the inplace URL string and falls back to the thumbnail URI when that
            // string is null or empty.
            case INPLACE:
                if (!TextUtils.isEmpty(itemMetadata.getInplaceUrl())) {
                    effectiveImageUri = URI.create(itemMetadata.getInplaceUrl());
                    break;
                }
                effectiveImageUri = itemMetadata.getThumbnailUri();
                break;
            case THUMBNAIL:
                effectiveImageUri = itemMetadata.getThumbnailUri();
                break;
            // Every other image type uses the item's full image URI.
            default:
                effectiveImageUri = itemMetadata.getImageUri();
                break;
        }
        loadImage(Uri.parse(effectiveImageUri.toString()), imageView, placeholder);
    }

    public static void loadImage(final Uri uri, final ImageView imageView, final int placeholder) {
        if (imageView == null) {
            return;
        }
        final Context context = imageView.getContext();
        if (context instanceof Activity && !PermissionChecker.check((Activity) context).pass()) {
            return;
        }
        RequestOptions glideOptions = new RequestOptions();
        // Resource IDs are positive, so zero or below is treated as "no placeholder" and left
        // unset.
        if (placeholder > 0) {
            glideOptions = glideOptions.placeholder(placeholder);
        }
        // Glide.with(context) ties the load to that context's lifecycle, and into(imageView)
        // replaces any earlier load aimed at the same view.
        Glide.with(context).load(uri).apply(glideOptions).into(imageView);
    }

    public static io.reactivex.Single<GetTreeResponse> fetchMakeupItems(final MakeupItemTreeManager.DisplayMakeupType displayMakeupType) {
        // The brand-order response only acts as a gate: the tree request starts after it succeeds,
        // and its value is ignored.
        return new NetworkCacheRequests.BrandOrderRequest().request().flatMap(new io.reactivex.functions.Function<SkuResponse, io.reactivex.SingleSource<GetTreeResponse>>() {
            @Override
            public io.reactivex.SingleSource<GetTreeResponse> apply(SkuResponse skuResponse) throws Exception {
                // The tree request is built from the current quick-launch tree flag and the
                // display type the caller asked for.
                return new NetworkCacheRequests.GetTreeRequest(QuickLaunchPreferenceHelper.QuickLaunchFlags.getTreeFlag(), -1L, displayMakeupType).request();
            }
        }).doOnError(new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (!(throwable instanceof CancellationException)) {
                    // Record here only when NOT cancellationException ,do nothing if it's cancellation.
                    final Map<Long, Long> updateTimeMap = MakeupItemTreeManager.INSTANCE.getUpdateTimeMap();
                    NetworkManager.getInstance().getUpdateTimeCache().put(MoreMakeupActivity.UPDATE_TIME_KEY, updateTimeMap);
                }
            }
        });
    }

    public static ListenableFuture<Map<String, LookTutorialResponse.Item>> fetchMakeupMap() {
        // On the fresh-cache path the method returns an already completed SettableFuture, so
        // callers get a ListenableFuture on both paths.
        if (!PeriodicCacheType.LOOK_TUTORIAL.isExpired()) {
            /* Serve the cached data while it is still valid. */
            final SettableFuture<Map<String, LookTutorialResponse.Item>> result = SettableFuture.create();
            final Map<String, LookTutorialResponse.Item> retain = LookTutorialResponse.toItemMap(LookTutorialResponse.fromCache(PeriodicCacheType.LOOK_TUTORIAL.getString()));
            if (!retain.isEmpty()) {
                /* Only use the cached data when it is not empty. */
                result.set(retain);
                return result;
            }
        }
        // Reached when the cache has expired or parses to an empty map; the network response is
        // converted into the same item-map shape.
        return FutureChain.of(fetchCategoryList())
                .transform((Function<LookTutorialResponse, Map<String, LookTutorialResponse.Item>>) LookTutorialResponse::toItemMap);
    }

    /**
     * Bridges the RxJava request into a Guava future: success sets the value and an error sets the
     * exception, so failures reach callers through the future and are not thrown here.
     */
    private static ListenableFuture<LookTutorialResponse> fetchCategoryList() {
        final SettableFuture<LookTutorialResponse> future = SettableFuture.create();
        // Runs at HIGH priority on the shared network task manager, with RxJava's io scheduler.
        RequestBuilderHelper.buildLookTutorialRequest()
                .priority(NetworkTaskManager.TaskPriority.HIGH)
                .build(NetworkTaskManagerProvider.get(), io.reactivex.schedulers.Schedulers.io())
                .subscribe(future::set, future::setException);
        // Returned before the request finishes; it completes when one of the subscription
        // callbacks fires.
        return future;
    }
}

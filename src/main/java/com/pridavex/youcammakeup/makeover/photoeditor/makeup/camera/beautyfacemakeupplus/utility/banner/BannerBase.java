/*
 * Keeps the cached banners of one ad unit on disk and turns them into displayable items. The
 * constructor starts a background task that calls BannerUtils.deleteBannerImages, wipes the save
 * folder when the locale changed, and then fetches banners. The fetch is skipped when no request
 * is due and more than one banner is cached, or when a download for the same ad unit is already
 * running. Subclasses supply the stored response through loadResponse. getBanners reads the first
 * ad response in it, and buildBannerItem pairs a banner with the 16:9 image found under the save
 * folder. Download completion goes to whichever listener is set at that moment.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import android.support.annotation.Nullable;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ad.AdResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BannerResponse;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public abstract class BannerBase {
    private final String saveFolder;
    private final boolean shouldCleanSaveFolder;

    private OnBannerDownloadListener bannerDownloadListener;

    /**
     * Passed to the download instead of bannerDownloadListener itself, so a listener set or
     * replaced after construction still gets the callback.
     */
    private final OnBannerDownloadListener downloadCallback = this::notifyDownloaded;

    private final BannerUtils.BannerAdUnitType adUnitType;

    public  void setDownloadListener(@Nullable OnBannerDownloadListener bannerDownloadListener) {
        this.bannerDownloadListener = bannerDownloadListener;
    }

    public abstract BannerResponse loadResponse();

    BannerBase(BannerUtils.BannerAdUnitType adUnitType) {
        this.adUnitType = adUnitType;

        // BannerUtils.enabled is a one-shot flag shared by all instances: only the first banner
        // built while it is true calls updateHistory, and that banner clears the flag for the
        // rest.
        if (BannerUtils.enabled) {
            BannerUtils.enabled = false;
            BannerUtils.updateHistory(adUnitType.getType());
        }

        saveFolder = BannerUtils.getBannerDirectory();
        // Read once here, it decides two things: whether the background task wipes the save
        // folder, and whether fetchBanner ignores a download already running for this ad unit.
        shouldCleanSaveFolder = BannerUtils.isLocaleChanged();

        // Called on the constructing thread, while the folder deletion below runs later on the
        // background task.
        if (shouldCleanSaveFolder) {
            BannerUtils.resetIfLocaleChanged();
        }

        Log.log("BannerPrototype", "Default banner save folder : " + (saveFolder == null ? "Unknown" : saveFolder));

        // Cleanup and fetch run in one task in this order, so the fetch starts only after the old
        // images and folder are deleted.
        new PromisedTask<Void, Void, Void>() {
            @Override
            protected Void run(Void notUsed) {
                BannerUtils.deleteBannerImages();

                if (shouldCleanSaveFolder && !TextUtils.isEmpty(saveFolder)) {
                    FileUtils2.delete(new File(saveFolder));
                }

                fetchBanner(downloadCallback);
                return null;
            }
        }.execute(null);
    }

    private void notifyDownloaded() {
        // Copied into a local so a concurrent setDownloadListener(null) between the null check and
        // the call cannot cause a NullPointerException.
        @Nullable
        OnBannerDownloadListener listener = bannerDownloadListener;
        if (listener != null) {
            listener.onBannerDownload();
        }
    }

    /**
     * Turns an empty list into null, so callers only need to test for null.
     */
    @Nullable
    List<AdResponse.Banner> getBanners() {
        List<AdResponse.Banner> banners = queryBanners();
        if (CollectionUtils.isEmpty(banners)) {
            return null;
        }
        return banners;
    }

    @Nullable
    private List<AdResponse.Banner> queryBanners() {
        // Only the first AdResponse is used; its banners are copied into a new list, so adding to
        // or removing from the result leaves the stored response as it is.
        BannerResponse bannerResponse = loadResponse();

        if (!hasValidResponse(bannerResponse)) {
            return null;
        }

        List<AdResponse.Banner> banners = new ArrayList<>();
        banners.addAll(bannerResponse.getBanners().get(0).getBanners());

        return banners;
    }

    /**
     * Valid only if the save folder is known, the response holds at least one AdResponse, and the
     * first one is non-null with an ad unit; an unknown folder fails even a good response, since
     * no images could be located.
     */
    private boolean hasValidResponse(@Nullable BannerResponse bannerResponse) {
        if (TextUtils.isEmpty(saveFolder)) {
            return false;
        }

        if (bannerResponse == null || CollectionUtils.isEmpty(bannerResponse.getBanners())) {
            return false;
        }

        AdResponse adResponse = bannerResponse.getBanners().get(0);

        return adResponse != null && adResponse.getAdUnit() != null;
    }

    private void fetchBanner(OnBannerDownloadListener listener) {
        List<AdResponse.Banner> banners = getBanners();
        // With one cached banner or none, the due check is bypassed and a request goes ahead; with
        // two or more, the request waits until BannerPrefs says it is due.
        if (!BannerPrefs.isRequestDue(adUnitType.getType()) && !CollectionUtils.isEmpty(banners) && banners.size() > 1) {
            return;
        }
        final String requestGuid = Value.createRequestGuid();

        // When the locale changed, reload the banner directly
        synchronized (BannerUtils.downloadingBanners) {
            // The map holds one request GUID per ad unit type. A second instance of the same type
            // returns here unless the locale changed, in which case it overwrites the entry with
            // its own GUID. The check and the put share one lock, so two threads cannot both pass
            // the check.
            if (!shouldCleanSaveFolder && BannerUtils.downloadingBanners.containsKey(adUnitType.getType())) {
                return;
            }

            BannerUtils.downloadingBanners.put(adUnitType.getType(), requestGuid);
        }
        // Runs outside the lock and gets the same GUID that was stored in the map.
        BannerUtils.loadBanners(adUnitType, requestGuid, listener);
    }

    @Nullable
    BannerItem buildBannerItem(AdResponse.Banner banner, int index, int bannerCount) {
        String imageName = "banner_16to9";
        // The item id is appended with no separator, so saveFolder must already end with one for
        // this to name a per-item subfolder.
        String filePath = saveFolder + banner.getAdUnitItemId();

        File folder = new File(filePath);

        // Accepts any extension: banner_16to9.jpg and banner_16to9.png both match, but
        // banner_16to9_old.jpg does not.
        FilenameFilter filter16to9 = (dir, name) -> {
            if (!imageName.equals(FilenameUtils.removeExtension(name))) {
                return false;
            }
            return true;
        };

        String[] list16to9 = folder.list(filter16to9);

        boolean has16to9 = !CollectionUtils.isEmptyArray(list16to9);

        if (!has16to9) {
            return null;
        }

        // If several extensions exist, the first entry File.list returns is used, and File.list
        // does not specify any order.
        filePath += File.separator + list16to9[0];

        // The banner's rotationMs goes into the item's timestamp field, and index and bannerCount
        // become position and count.
        return new BannerItem(
                filePath,
                Uri.parse(banner.getActionUrl()),
                banner.getAdUnitItemId(),
                banner.getRotationMs(),
                index,
                bannerCount,
                banner.getBannerTitle());
    }

    @FunctionalInterface
    public interface OnBannerDownloadListener{
        void onBannerDownload();
    }

    /**
     * Plain value holder with a package-private constructor, so items are created inside this
     * package, as buildBannerItem does.
     */
    public static class BannerItem {
        public String filePath;
        public Uri linkUri;
        public String bannerId;
        public long timestamp;
        public int position;
        public int count;
        public String extraInfo;

        BannerItem(String filePath,
                   Uri linkUri,
                   String bannerId,
                   long timestamp,
                   int position,
                   int count,
                   String extraInfo) {
            this.filePath = filePath;
            this.linkUri = linkUri;
            this.bannerId = bannerId;
            this.timestamp = timestamp;
            this.position = position;
            this.count = count;
            this.extraInfo = extraInfo;
        }

        @Nullable
        public Drawable loadDrawable() {
            Drawable drawable = null;
            try {
                // Exceptions during decoding are logged and give null, the same result as a
                // missing or undecodable file.
                drawable = decodeSampledDrawable(filePath, 2);
            } catch (Exception e) {
                Log.logWithException("BannerPrototype", "Catch a exception when call get Drawable", e);
            }
            return drawable;
        }
    }

    @Nullable
    static Drawable decodeSampledDrawable(String filepath, int inSampleSize) {
        if (filepath == null) {
            return null;
        }
        Options options = new Options();
        // A sample size of 2 decodes at half the width and height, so a 1920x1080 file becomes
        // 960x540 and uses about a quarter of the memory.
        options.inSampleSize = inSampleSize;

        // decodeFile returns null when the file is missing or is not a decodable image, and that
        // becomes a null result.
        Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
        if (bitmap == null) {
            return null;
        }

        return new BitmapDrawable(null, bitmap);
    }
}

/*
 * Steps round-robin through the cached banners of one ad unit and returns the next one whose 16:9
 * image is on disk. currentIndex is a running counter that is taken modulo the banner count on
 * each read and advanced once for each banner tried, so each getNextBannerItem call continues
 * where the last one stopped. Stored responses come from BannerPrefs, looked up by ad unit id.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner;

import android.support.annotation.Nullable;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ad.AdResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BannerResponse;
import com.pf.common.utility.CollectionUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class RotatingBanner extends BannerBase {
    private final String folderPath = BannerUtils.getBannerDirectory();
    public final String adUnitId;
    private int currentIndex;
    private int bannerCount;

    public RotatingBanner(BannerUtils.BannerAdUnitType adUnitType, int startIndex) {
        super(adUnitType);
        adUnitId = adUnitType.getType();
        currentIndex = startIndex;
    }

    @Override
    public BannerResponse loadResponse() {
        return BannerPrefs.getResult(adUnitId);
    }

    @Nullable
    public BannerItem getNextBannerItem() {
        try {
            List<AdResponse.Banner> banners = getBanners();
            // banners is null when no valid response is cached; size() then throws and the catch
            // below returns null.
            bannerCount = banners.size();

            AdResponse.Banner banner = null;
            String[] list16to9 = null;
            int index = 0;

            // Advance through the banners until one has a downloaded 16:9 image
            while (index < bannerCount) {
                // Each pass tries one banner, so at most bannerCount are checked and each is tried
                // once per call.
                banner = banners.get(currentIndex % bannerCount);

                String imageName = "banner_16to9";
                String filePath = folderPath + banner.getAdUnitItemId();

                File folder = new File(filePath);

                FilenameFilter filter16to9 = (dir, name) -> {
                    if (!imageName.equals(FilenameUtils.removeExtension(name))) {
                        return false;
                    }
                    return true;
                };

                list16to9 = folder.list(filter16to9);
                // Advanced before the check, so after a hit currentIndex already points past the
                // banner being returned.
                currentIndex++;

                if (!CollectionUtils.isEmptyArray(list16to9)) break;

                index++;
            }

            // Every banner was tried and none has an image.
            if (index == bannerCount) return null;
            // Position is 1-based. With 3 banners and currentIndex 2, banner 2 is returned,
            // currentIndex becomes 3, and 3 % 3 = 0 maps to position 3. Starting from currentIndex
            // 0 gives position 1.
            return buildBannerItem(banner, currentIndex % bannerCount == 0 ? bannerCount : currentIndex % bannerCount, bannerCount);
        } catch (Exception e) {
            return null;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int newIndex) {
        currentIndex = newIndex;
    }

    public void randomizeIndex() {
        if (0 == bannerCount) return;
        // Needs bannerCount from an earlier getNextBannerItem call; until then it is 0 and nothing
        // changes. For example, 4 banners and a clock reading ending in 1237 ms give 1237 % 4 = 1.
        currentIndex = (int) (System.currentTimeMillis() % bannerCount);
    }
}

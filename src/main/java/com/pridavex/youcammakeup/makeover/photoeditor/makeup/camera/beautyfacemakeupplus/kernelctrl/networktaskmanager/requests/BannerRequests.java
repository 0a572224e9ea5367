/*
 * Builds the banner request URL and pairs it with a Gson converter as a cached network task.
 * getBanner wraps a UrlProvider whose lambda runs buildBannerRequest each time the provider is
 * asked for a URL. Parameters such as the app version, the unique ID and the launcher sequence are
 * therefore read at that moment, not when the task is created. For the launcher banner type,
 * buildBannerRequest also advances a class-wide counter and records the request time, and every
 * call in the process shares that state.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import android.text.TextUtils;

import com.cyberlink.uma.UMAUniqueID;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BannerResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner.BannerUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.AppContext;
import com.pf.common.network.RequestTask;
import com.pf.common.network.ResponseConverter;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.Log;
import com.pf.common.utility.UrlBuilder;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class BannerRequests {
    /**
     * A default-configured Gson that every converter from bannerParser() shares.
     */
    public static final Gson bannerParser = new GsonBuilder().create();
    private static final long oneDayMillis = TimeUnit.DAYS.toMillis(1);
    /**
     * Wall-clock time of the last launcher banner URL build. It stays zero until the first build,
     * which keeps the day check from resetting on that first call.
     */
    private static long lastRequestTime;
    /**
     * Counter sent with launcher banner requests; it is public and not final, so code outside this
     * class can read or reset it.
     */
    public static AtomicInteger sequenceNumber = new AtomicInteger(0);

    static ResponseConverter<BannerResponse> bannerParser() {
        // The anonymous TypeToken subclass keeps BannerResponse as Gson's target type at runtime.
        return new ResponseConverter.GsonConverter<>(bannerParser, new TypeToken<BannerResponse>() {
        });
    }

    public static RequestTask.Builder<BannerResponse> getBanner(BannerUtils.BannerAdUnitType type) {
        // Passes empty item and brand IDs, so buildBannerRequest leaves out the adUnitItemID and
        // brandId parameters.
        return NetworkCacheRequests.createTask(bannerTask(type, "", ""), bannerParser());
    }

    static UrlProvider bannerTask(final BannerUtils.BannerAdUnitType type,
                                  final String adUnitItemId,
                                  final String brandId) {
        return () -> buildBannerRequest(type, adUnitItemId, brandId);
    }

    private static UrlBuilder buildBannerRequest(final BannerUtils.BannerAdUnitType type,
                                                 final String adUnitItemId,
                                                 final String brandId) {
        final UrlBuilder request;
        request = new UrlBuilder(YMKNetworkAPI.getBannerUrl());
        YMKNetworkAPI.addExtendedParameters(request);
        // Adds one adUnitIDs parameter per ID, so the key repeats in the query when the type has
        // several.
        for (final String adUnitId : type.getAdUnitIds()) {
            request.addParameter("adUnitIDs", adUnitId);
        }
        if (!TextUtils.isEmpty(adUnitItemId)) {
            request.addParameter("adUnitItemID", adUnitItemId);
        }
        if (!TextUtils.isEmpty(brandId)) {
            request.addParameter("brandId", brandId);
        }
        request.addParameter("contentVer", "7.0");
        request.addParameter("appVersion", Value.getAppVersion());
        if (type == BannerUtils.BannerAdUnitType.GENERIC_LAUNCHER_BANNER) {
            // Restart the launcher banner sequence once a day has passed since the last request.
            if (lastRequestTime != 0
                    && System.currentTimeMillis() - lastRequestTime >= oneDayMillis) {
                // Example: a build 25 hours after the previous one resets the counter here, so
                // this request sends 0 and the counter moves to 1; a build 23 hours later sends
                // the next value instead.
                BannerRequests.sequenceNumber.set(0);
            }
            final Integer sequence;
            // getAndIncrement sends the current value and leaves the next one for the following
            // build, so asking the provider for a URL twice uses two numbers.
            sequence = BannerRequests.sequenceNumber.getAndIncrement();
            Log.debug("GetBanner", "GENERIC_LAUNCHER_BANNER, sequenceNumber:" + sequence);
            request.addParameter("sequence", sequence);
            // Recorded after the reset check, so the day is measured between consecutive launcher
            // builds, not from the first one.
            lastRequestTime = System.currentTimeMillis();
        }
        request.addParameter("umaId", UMAUniqueID.getUniqueId(AppContext.get()));
        CountryParamHelper.appendCountry(request, "country");
        return request;
    }
}

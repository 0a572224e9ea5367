/*
 * Turns the purchase, free-sample, more-info and shop buttons of a SKU item into activity
 * launches. Each button method first drops a null or empty URL. It then either starts a web-shop
 * screen directly or goes through buildIntent, which picks a sponsor-consult screen or an
 * ACTION_VIEW intent on an action URI that carries source-tracking query parameters. The three
 * button methods that use buildIntent also attach a promotion click event under one extra key.
 * That event is built from the SKU guid, the item guid, a button label and the event feature of
 * the SKU's beauty mode. Every intent from buildIntent is pinned to the host app's own package.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.activity.DiscoverWebShopActivity;
import com.cyberlink.beautycircle.controller.activity.PfWebShopActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKClickFeatureRoomPromotionButtonEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.SponsorConsultActivity;
import com.pf.common.android.PackageUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.QueryUrlBuilder;
import com.pf.common.utility.RedirectUrlParser;
import com.pf.common.utility.UriUtils;

import java.net.URI;

/**
 * SkuUnit falls back to this action set whenever the consultation quick-launch flag is off.
 */
public class GenericItemAction implements SkuItemActions {
    @Override
    public void openShoppingCart(Activity activity, SkuUnit2.DataHolder<?> data) {
        // A purchase URL that is null or has empty text makes the button do nothing, so no branch
        // below has to check for null.
        if (!isValidUrl(data.getPurchaseUrl())) {
            return;
        }

        // The host activity's own launch intent selects the shop-camera branch below; it may be
        // null, which skips that branch.
        Intent intent = activity.getIntent();
        // Web-shop items are checked first and win even in shop-camera mode: the whole purchase
        // URL goes to the in-app web shop as RedirectUrl, with no tracking parameters and no
        // promotion event.
        if (data.isWebShopItem() && data.isWebShopEnabled()) {
            Intent buyIntent = new Intent(activity, PfWebShopActivity.class);
            QueryUrlBuilder queryUrl = new QueryUrlBuilder(data.getPurchaseUrl().toString());
            buyIntent.putExtra("RedirectUrl", queryUrl.build());
            activity.startActivity(buyIntent);
        } else if (intent != null && intent.getBooleanExtra("ShopCameraMode", false)){
            URI address = data.getPurchaseUrl();
            // A purchase URL with no query string starts nothing in this mode.
            if (!TextUtils.isEmpty(address.getQuery())) {
                // A RedirectUrl query parameter is used first; without one, the whole URL is
                // decoded and handed to the redirect parser as a second try.
                String url = new QueryUrlBuilder(address.toString()).getParameter("RedirectUrl");
                if (TextUtils.isEmpty(url)) {
                    url = UriUtils.decode(address.toString());
                    url = RedirectUrlParser.extractRedirectUrl(url);
                }

                // If neither lookup yields a URL, the tap ends without any screen or message.
                if (!TextUtils.isEmpty(url)) {
                    Intent shopIntent = new Intent(activity, DiscoverWebShopActivity.class);
                    shopIntent.putExtra("RedirectUrl", url);
                    shopIntent.putExtra("SourceType", intent.getStringExtra("SourceType"));
                    shopIntent.putExtra("ShopCameraMode", true);
                    activity.startActivity(shopIntent);
                }
            }
        } else {
            // directUrl is false, so buildIntent always takes the ACTION_VIEW path here, whatever
            // the URL scheme.
            Intent shoppingCartIntent = buildIntent(activity, data, data.getPurchaseUrl(), false);
            // The promotion event is labelled "purchase"; its feature comes from the beauty mode
            // matched to the SKU's type.
            YMKClickFeatureRoomPromotionButtonEvent.FeatureRoomPromotionEventBuilder builder = new YMKClickFeatureRoomPromotionButtonEvent.FeatureRoomPromotionEventBuilder(
                    data.getSkuGuid(), data.getSkuItem().getGuid(), "purchase");
            shoppingCartIntent.putExtra("FEATURE_ROOM_PROMOTE_BUTTON_INFO",
                    builder.setFeature(SkuTemplateUtils.getBeautyModeForSku(data.getSku().getType()).getEventFeature()).click().build());
            // Only logs whether the package manager finds an activity for the intent; the result
            // does not change the flow.
            Log.d("FABRIC_173212_TAG", "GenericItemAction openShoppingCart - intent.resolveActivity"
                    + shoppingCartIntent.resolveActivity(Globals.getAppContext().getPackageManager()));
            activity.startActivity(shoppingCartIntent);
        }
    }

    @Override
    public void openFreeSample(Activity activity, SkuUnit2.DataHolder<?> data) {
        if (!isValidUrl(data.getFreeSampleUrl())) {
            return;
        }

        // Free samples also always open through the view path, never through the sponsor-consult
        // screen.
        Intent intent = buildIntent(activity, data, data.getFreeSampleUrl(), false);

        YMKClickFeatureRoomPromotionButtonEvent.FeatureRoomPromotionEventBuilder builder = new YMKClickFeatureRoomPromotionButtonEvent.FeatureRoomPromotionEventBuilder(
                data.getSkuGuid(), data.getSkuItem().getGuid(), "free_sample");
        intent.putExtra("FEATURE_ROOM_PROMOTE_BUTTON_INFO",
                builder.setFeature(SkuTemplateUtils.getBeautyModeForSku(data.getSku().getType()).getEventFeature()).click().build());
        activity.startActivity(intent);
    }

    @Override
    public void openMoreInfo(Activity activity, SkuUnit2.DataHolder<?> data) {
        if (!isValidUrl(data.getMoreInfoUrl())) {
            return;
        }

        // directUrl is true: a more-info URL whose scheme is not an action scheme opens the
        // sponsor-consult screen instead of the URL, while an action-scheme URL is viewed like the
        // other buttons' URLs.
        Intent moreInfoIntent = buildIntent(activity, data, data.getMoreInfoUrl(), true);

        YMKClickFeatureRoomPromotionButtonEvent.FeatureRoomPromotionEventBuilder builder = new YMKClickFeatureRoomPromotionButtonEvent.FeatureRoomPromotionEventBuilder(
                data.getSkuGuid(), data.getSkuItem().getGuid(), "more_info");
        moreInfoIntent.putExtra("FEATURE_ROOM_PROMOTE_BUTTON_INFO",
                builder.setFeature(SkuTemplateUtils.getBeautyModeForSku(data.getSku().getType()).getEventFeature()).click().build());
        activity.startActivity(moreInfoIntent);
    }

    @Override
    public void openUrl(Activity activity, SkuUnit2.DataHolder<?> data) {
        // Delegates to the shared helper with the shop URL and the item guid; unlike the other
        // buttons, no URL check and no promotion event happen here.
        Intents.openSkuUrl(activity, data.getShopUrl(), data.getSkuItem().getGuid(), true);
    }

    // Find matched activity to trigger, and attach the source tracker in the URL
    private static Intent buildIntent(Activity activity,
                                      SkuUnit2.DataHolder<?> item,
                                      URI url,
                                      boolean directUrl) {
        // Example: directUrl true with an http URL gives the sponsor-consult intent; directUrl
        // true with an action-scheme URL, or directUrl false with any URL, gives the view intent,
        // which needs a non-null url.
        Intent intent = directUrl && (url == null || !ActionUrlHelper.isActionUrlScheme(url.getScheme())) ?
                buildSponsorConsultIntent(activity, item) :
                buildViewIntent(item, url);
        // Restricting the intent to this app's package makes the ACTION_VIEW intent resolve only
        // to one of the app's own activities.
        return intent.setPackage(activity.getPackageName());
    }

    private static Intent buildViewIntent(SkuUnit2.DataHolder<?> item, URI url) {
        // The order matters: the URL is first made into an action URL, then the tracking
        // parameters are added, and only then is it turned into the action URI.
        Uri uri = buildFeatureRoomUri(item, toFullUrl(url));
        return new Intent(Intent.ACTION_VIEW, ActionUrlHelper.toActionUri(uri));
    }

    private static String toFullUrl(URI url) {
        String source = url.toString();
        // Action-scheme URLs pass unchanged; any other URL is encoded and put after the browser
        // action prefix, so a plain web link becomes a browser action that carries the encoded
        // link.
        return ActionUrlHelper.isActionUrlScheme(url.getScheme()) ? source : ActionUrlHelper.ACTION_BROWSER_PREFIX + UriUtils.encode(source);
    }

    private static Uri buildFeatureRoomUri(SkuUnit2.DataHolder<?> holder, String url) {
        return buildSourceTrackedUri(holder, url, "feature_room");
    }

    private static Uri buildSourceTrackedUri(SkuUnit2.DataHolder<?> holder, String url, String openBy) {
        String skuItemGuid = holder.getSkuItem().getGuid();
        // The shop marker is appended as plain text with an ampersand before the URL is parsed,
        // and only when shop support is on and the URL text contains both the shop domain and
        // "product".
        if (PackageUtils.isShopSupported() && url.contains("youcamshop.com") && url.contains("product")) {
            url += "&openby=shop";
        }
        QueryUrlBuilder queryParameter = new QueryUrlBuilder(url);
        // Adds three tracking parameters: SourceType (the openBy label, "feature_room" for every
        // caller here), SkuId and SkuItemGuid.
        queryParameter.setParameter("SourceType", openBy);
        queryParameter.setParameter("SkuId", holder.getSkuGuid());
        queryParameter.setParameter("SkuItemGuid", skuItemGuid);
        return Uri.parse(queryParameter.build());
    }

    private static Intent buildSponsorConsultIntent(Activity activity, SkuUnit2.DataHolder<?> item) {
        // An explicit intent to the consult screen; the item's URL is not passed, only a try-it
        // descriptor built from the item's try-it type and guids.
        return new Intent(activity, SponsorConsultActivity.class)
                .putExtra("URL_CONTENT", new SkuTemplateUtils.SkuTryItUrl(
                        item.getTryItType(),
                        item.getSkuGuid(),
                        item.getSubItemGuid(),
                        item.getSubItemGuid()));
    }

    /**
     * Null URIs and URIs whose text is empty both count as missing.
     */
    private boolean isValidUrl(URI uri) {
        return uri != null && !uri.toString().isEmpty();
    }
}

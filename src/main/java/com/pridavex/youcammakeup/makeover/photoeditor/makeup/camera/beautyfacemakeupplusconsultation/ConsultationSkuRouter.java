/*
 * Overrides the shopping cart, free sample and more info actions of GenericItemAction, so that
 * when the consultation QR code page exists each opens through launchSkuPage instead of the
 * inherited behaviour. launchSkuPage has two outcomes. If the brand has a QR base URL, it opens
 * QRCodeWebViewActivity with a URL built from that base plus brand, store, guide and SKU ids.
 * Without one, it opens the action's own URI through an ACTION_VIEW intent, made absolute and
 * tagged with tracking parameters.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKClickFeatureRoomPromotionButtonEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.GenericItemAction;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.QRCodeWebViewActivity;
import com.pf.common.utility.UrlBuilder;
import com.pf.common.utility.UrlStrings;

import java.net.URI;

public class ConsultationSkuRouter extends GenericItemAction {
    @Override
    public void openShoppingCart(final Activity activity, final SkuUnit2.DataHolder<?> dataHolder) {
        // The page check runs on every click; when the page is absent the superclass handles the
        // action unchanged.
        if (isQrCodeEnabled()) {
            launchSkuPage(activity, dataHolder, dataHolder.getShoppingCartUri());
            return;
        }
        super.openShoppingCart(activity, dataHolder);
    }

    @Override
    public void openFreeSample(final Activity activity, final SkuUnit2.DataHolder<?> dataHolder) {
        if (isQrCodeEnabled()) {
            launchSkuPage(activity, dataHolder, dataHolder.getFreeSampleUri());
            return;
        }
        super.openFreeSample(activity, dataHolder);
    }

    @Override
    public void openMoreInfo(final Activity activity, final SkuUnit2.DataHolder<?> dataHolder) {
        if (isQrCodeEnabled()) {
            launchSkuPage(activity, dataHolder, dataHolder.getMoreInfoUri());
            return;
        }
        super.openMoreInfo(activity, dataHolder);
    }

    private static void launchSkuPage(final Activity activity, final SkuUnit2.DataHolder<?> dataHolder, URI defaultUri) {
        // When the brand has a QR base URL, defaultUri is not used at all.
        if (hasQrCodeUrl()) {
            String baseUrl = ConsultationModeUnit.getCurrentBrand().getQrCodeUrl();
            // Parameters are appended after any query the base URL already has, and Uri.Builder
            // encodes their values. For example, a base ending in ?x=1 gains
            // &BrandId=…&StoreId=…&guideId=…&skuGUID=…&itemGUID=….
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
            builder.appendQueryParameter("BrandId", ConsultationModeUnit.getCurrentBrand().getBrandId());
            builder.appendQueryParameter("StoreId", ConsultationModeUnit.getStoreId());
            builder.appendQueryParameter("guideId", ConsultationModeUnit.getGuideId());
            builder.appendQueryParameter("skuGUID", dataHolder.getSkuGuid());
            builder.appendQueryParameter("itemGUID", dataHolder.getSkuSpec().getId());
            String qrCodeUrl = builder.build().toString();
            String defaultPageUrl = ConsultationWebPages.getQrCodePagePath();
            activity.startActivity(new Intent(activity, QRCodeWebViewActivity.class)
                    .putExtra("HideTopBar", true)
                    .putExtra("QR_CODE_URL", qrCodeUrl)
                    .putExtra("CONSULTANT_NAME", ConsultationModeUnit.getConsultantName())
                    .putExtra("RedirectUrl", TextUtils.isEmpty(defaultPageUrl) ? "" : "file://" + defaultPageUrl)
                    .putExtra("FEATURE_ROOM_PROMOTE_BUTTON_INFO", new YMKClickFeatureRoomPromotionButtonEvent.FeatureRoomPromotionEventBuilder(dataHolder.getSkuGuid(), dataHolder.getSkuSpec().getId(), "purchase").build().toJsonString())
            );
        } else {
            activity.startActivity(buildViewIntent(dataHolder, defaultUri));
        }
    }

    private static Intent buildViewIntent(final SkuUnit2.DataHolder<?> dataHolder, final URI url) {
        // Order matters: the URI is made absolute first, then tracking parameters are added, and
        // only then is it converted to an action URI for the view intent.
        final Uri newUri = buildFeatureRoomUri(dataHolder, toFullUrl(url));
        return new Intent(Intent.ACTION_VIEW, ActionUrlHelper.toActionUri(newUri));
    }

    private static Uri buildFeatureRoomUri(SkuUnit2.DataHolder<?> dataHolder, final String url) {
        return buildSourceTrackedUri(dataHolder, url, "feature_room");
    }

    /**
     * Append a series of tracking attributes to specified URL.
     *
     * @return URI instance with tracking attributes.
     */
    private static Uri buildSourceTrackedUri(final SkuUnit2.DataHolder<?> dataHolder, final String url, final String sourceType) {
        String skuItemGuid = dataHolder.getSkuSpec().getId();

        // openby is always qrcode here, and this class always passes feature_room as SourceType
        // through buildFeatureRoomUri.
        final UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.addQueryParameter("SourceType", sourceType);
        urlBuilder.addQueryParameter("SkuId", dataHolder.getSkuGuid());
        urlBuilder.addQueryParameter("SkuItemGuid", skuItemGuid);
        urlBuilder.addQueryParameter("openby", "qrcode");
        return Uri.parse(urlBuilder.build());
    }

    /**
     * Make sure the url has an absolute url.
     */
    private static String toFullUrl(final URI url) {
        String urlString = url.toString();
        final String scheme = url.getScheme();
        // A URI whose scheme ActionUrlHelper does not recognise is encoded whole and appended to
        // URL_PREFIX. A URI with a known scheme is returned as its plain string.
        if (!ActionUrlHelper.isKnownScheme(scheme)) {
            urlString = ActionUrlHelper.URL_PREFIX + UrlStrings.encode(urlString);
        }
        return urlString;
    }

    private static boolean isQrCodeEnabled() {
        return ConsultationWebPages.hasQrCodePage();
    }

    private static boolean hasQrCodeUrl() {
        return !TextUtils.isEmpty(ConsultationModeUnit.getCurrentBrand().getQrCodeUrl());
    }
}

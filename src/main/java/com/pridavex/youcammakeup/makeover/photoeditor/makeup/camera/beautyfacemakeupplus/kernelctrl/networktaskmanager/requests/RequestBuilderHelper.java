/*
 * Builds one RequestTask.Builder per server call, each pairing a UrlProvider that assembles the
 * URL and its query parameters with a ResponseConverter that turns the reply text into a typed
 * response. buildDefaultRequest and buildPlainRequest construct RequestTask.Builder directly;
 * every other public builder hands its pair to NetworkCacheRequests.cached. Argument null checks
 * run immediately, when the builder is made. The providers read shared settings such as language,
 * account locale, country and makeup version only when their get() runs. Converters use a response
 * class's String constructor, Gson, or the shared parser method, and rethrow failures after
 * ThrowableUtils.normalize.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import android.text.TextUtils;

import com.cyberlink.beautycircle.model.network.NetworkFile;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.uma.internal.ThrowableUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.ItemQueryParams;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.BrandListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductIdListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.SkinCareListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.SkinCareRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.sku.GetSkusResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.sku.SkuListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.sku.SkuRequestFactory;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AdUnitResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AiTransferResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ApiResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.LookTutorialResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PeriodicCacheType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BannerResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BarcodeResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AdListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BeautyFilmListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.TopNMakeupCollectionResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ShoppingLinkResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuItemsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuBrandOrderResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuStatusResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuPreviewResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetTreeResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PayloadResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.IbonSettingResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.TemplateListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.MakeupCategoryListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ModelInfoResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetSummaryResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandMakeupItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandSettingsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ButtonPostIdResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CategoryIdsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CategoryListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ContestInterestResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ContestListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CustomerIconListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CustomerInfoListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.EventListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.FilteredItemsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetLauncherFeedResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetReplacedECLinkResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetResultPagesResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GuidListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.IdListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ItemListQueryResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.LocaleResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.LocalizedContentResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.MakeupCollectionResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.MakeupItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.NameListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.NoticePageResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PageListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PagedItemsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PagedRequestsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PromoListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PromoResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.QueryResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SettingsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ShopItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.TemplateVersionResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.UriListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.GuidListEncoder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuRequestTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner.BannerUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.base.Preconditions2;
import com.pf.common.network.RequestTask;
import com.pf.common.network.ResponseConverter;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Factory methods that build the network API requests of the app.
 */

public final class RequestBuilderHelper {

    /**
     * Only the domain is checked here. InitRequests supplies both the URL provider and the parser,
     * and the pair is passed to NetworkCacheRequests.cached.
     */
    public static RequestTask.Builder<InitDomainResponse> buildDomainRequest(String domain) {
        Preconditions2.checkNotNull(domain, "domain must not be null");
        return NetworkCacheRequests.cached(InitRequests.initRequest(domain), InitRequests.initParser());
    }

    /**
     * usePremiumAdsEndPoint is passed through unchanged to AdUnitsRequests. buildIterableRequest
     * reuses the same task with the flag fixed to true, but parses the reply into AdListResponse
     * instead of AdUnitResponse.
     */
    public static RequestTask.Builder<AdUnitResponse> buildAdUnitRequest(Iterable<String> adUnitIDs, boolean usePremiumAdsEndPoint) {
        Preconditions2.checkNotNull(adUnitIDs, "adUnitIDs must not be null");
        return NetworkCacheRequests.cached(AdUnitsRequests.adUnitsTask(adUnitIDs, usePremiumAdsEndPoint),
                parser(AdUnitResponse.class));
    }

    /**
     * offset and count are not checked here. Their range, for example a negative offset or a zero
     * count, is left to ContentPageRequests and the server.
     */
    public static RequestTask.Builder<CategoryListResponse> buildPagedRequest(int offset, int count) {
        return NetworkCacheRequests.cached(ContentPageRequests.contentPageTask(offset, count), ContentPageRequests.contentPageParser());
    }

    /**
     * Pages like buildPagedRequest but within one category id. The reply goes through parser, so
     * BeautyFilmListResponse is built from a public String constructor if it has one, otherwise by
     * Gson.
     */
    public static RequestTask.Builder<BeautyFilmListResponse> buildPagedByIdRequest(long categoryId, int offset, int count) {
        return NetworkCacheRequests.cached(ContentPageRequests.categoryPageTask(categoryId, offset, count), parser(BeautyFilmListResponse.class));
    }

    // Not cached: built directly as a request task.
    public static RequestTask.Builder<TopNMakeupCollectionResponse> buildDefaultRequest() {
        // The same converter rules as elsewhere apply: parser chooses constructor or Gson for
        // TopNMakeupCollectionResponse each time a reply is converted.
        return new RequestTask.Builder<>(MakeupCollectionRequests.makeupCollectionRequest(),
                parser(TopNMakeupCollectionResponse.class));
    }

    /**
     * The provider is an anonymous class, so the parameters are assembled afresh on every get()
     * call. The basic parameters go first, then lang from Value.getLanguage(), then the country
     * under the name "country".
     */
    public static RequestTask.Builder<ModelInfoResponse> buildLocaleRequest() {
        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                UrlBuilder params = new UrlBuilder(YMKNetworkAPI.localeUrl());
                YMKNetworkAPI.appendBasicParams(params);
                params.addParam("lang", Value.getLanguage());
                CountryParamHelper.addCountry(params, "country");
                return params;
            }
        }, new ResponseConverter<ModelInfoResponse>() {
            @Override
            public ModelInfoResponse convert(String json) {
                // parser already normalizes and rethrows its own failures. This outer catch
                // normalizes once more whatever escapes, so the error leaves through
                // Preconditions2.propagate as in the other converters.
                try {
                    return parser(ModelInfoResponse.class).convert(json);
                } catch (Throwable e) {
                    throw Preconditions2.propagate(ThrowableUtils.normalize(e));
                }
            }
        });
    }

    /**
     * Differs from buildLocaleRequest in its URL and in calling appendDefaultParams instead of
     * appendBasicParams. The lang and country parameters are added the same way after it.
     */
    public static RequestTask.Builder<ShoppingLinkResponse> buildUserSettingsRequest() {
        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                UrlBuilder params = new UrlBuilder(YMKNetworkAPI.userSettingsUrl());
                YMKNetworkAPI.appendDefaultParams(params);
                params.addParam("lang", Value.getLanguage());
                CountryParamHelper.addCountry(params, "country");
                return params;
            }
        }, new ResponseConverter<ShoppingLinkResponse>() {
            @Override
            public ShoppingLinkResponse convert(String json) {
                try {
                    return parser(ShoppingLinkResponse.class).convert(json);
                } catch (Throwable e) {
                    throw Preconditions2.propagate(ThrowableUtils.normalize(e));
                }
            }
        });
    }

    /**
     * No basic or default parameters are appended, so the request carries only the lang parameter
     * on top of the language URL.
     */
    public static RequestTask.Builder<ButtonPostIdResponse> buildLanguageRequest() {
        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                UrlBuilder params = new UrlBuilder(YMKNetworkAPI.languageUrl());
                String language = AccountManager.getLocale();
                // TextUtils.isEmpty treats both null and "" as empty, so a missing account locale
                // falls back to Value.getLanguage(). Any non-empty account locale is sent as it
                // is.
                params.addParam("lang", TextUtils.isEmpty(language) ? Value.getLanguage() : language);
                return params;
            }
        }, new ResponseConverter<ButtonPostIdResponse>() {
            @Override
            public ButtonPostIdResponse convert(String json) {
                try {
                    return parser(ButtonPostIdResponse.class).convert(json);
                } catch (Throwable e) {
                    throw Preconditions2.propagate(ThrowableUtils.normalize(e));
                }
            }
        });
    }

    /**
     * exclusiveId is checked now, but the URL is built only when get() runs.
     * TemplateUtils.makeupVersion is therefore read at that moment, and a later change to it shows
     * up in the query.
     */
    public static RequestTask.Builder<BarcodeResponse> buildExclusiveRequest(String exclusiveId) {
        Preconditions2.checkNotNull(exclusiveId, "exclusiveId must not be null");
        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                UrlBuilder params = new UrlBuilder(YMKNetworkAPI.exclusiveUrl());
                params.addParam("makeupVer", String.valueOf(TemplateUtils.makeupVersion));
                // String.valueOf(4.0F) always yields "4.0", so the SKU format version stays fixed
                // whatever makeupVersion holds.
                params.addParam("skuFormatVer", String.valueOf(4.0F));
                params.addParam("exclusiveId", exclusiveId);
                YMKNetworkAPI.appendBasicParams(params);
                return params;
            }
        }, new ResponseConverter<BarcodeResponse>() {
            @Override
            public BarcodeResponse convert(String json) {
                try {
                    // Gson builds BarcodeResponse directly here and bypasses parser, so no String
                    // constructor of the class is tried.
                    return GsonBaseResponse.gson.fromJson(json, BarcodeResponse.class);
                } catch (Throwable e) {
                    throw Preconditions2.propagate(ThrowableUtils.normalize(e));
                }
            }
        });
    }

    /** Looks up scanned barcodes (comma-joined) for the customer the kiosk was opened for. */
    public static RequestTask.Builder<BarcodeResponse> buildCollectionRequest(com.google.common.collect.ImmutableList<String> barcodes, String customerId) {
        // Only barcodes is checked. customerId may be null and is handed to addParam unchanged
        // when get() runs.
        Preconditions2.checkNotNull(barcodes, "barcodes must not be null");
        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getBarcodeUrl());
                params.addParam("makeupVer", String.valueOf(TemplateUtils.makeupVersion));
                // Joining turns the list ["A1", "B2"] into "A1,B2". An empty list yields "" and
                // still adds the parameter rather than omitting it.
                params.addParam("barcodes", android.text.TextUtils.join(",", barcodes));
                params.addParam("customerId", customerId);
                YMKNetworkAPI.appendBasicParams(params);
                return params;
            }
        }, new ResponseConverter<BarcodeResponse>() {
            @Override
            public BarcodeResponse convert(String json) {
                try {
                    return GsonBaseResponse.gson.fromJson(json, BarcodeResponse.class);
                } catch (Throwable e) {
                    throw Preconditions2.propagate(ThrowableUtils.normalize(e));
                }
            }
        });
    }

    /** The look tutorials; the reply's JSON is kept in PeriodicCacheType.LOOK_TUTORIAL. */
    public static RequestTask.Builder<LookTutorialResponse> buildLookTutorialRequest() {
        // The provider adds no query parameters: the request is the bare look tutorial URL.
        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                return new UrlBuilder(YMKNetworkAPI.lookTutorialUrl());
            }
        }, new ResponseConverter<LookTutorialResponse>() {
            @Override
            public LookTutorialResponse convert(String json) {
                try {
                    // The response is constructed before anything is saved. A reply that fails to
                    // parse therefore throws out of this block and is never written to
                    // PeriodicCacheType.LOOK_TUTORIAL; only text that parsed is stored.
                    LookTutorialResponse response = new LookTutorialResponse(json);
                    PeriodicCacheType.LOOK_TUTORIAL.save(json);
                    return response;
                } catch (Throwable e) {
                    throw Preconditions2.propagate(ThrowableUtils.normalize(e));
                }
            }
        });
    }

    /**
     * Identifies the caller with four fixed values (product, version, version type and platform)
     * plus the device phone id. buildLauncherFeedRequest sends the same four fixed values.
     */
    public static RequestTask.Builder<ApiResponse> buildOnOffRequest(final boolean on) {
        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                UrlBuilder params = new UrlBuilder(YMKNetworkAPI.onOffUrl());
                params.addParam("product", "Makeup Camera");
                params.addParam("version", "1.0");
                params.addParam("versiontype", "for Android");
                params.addParam("platform", "Android");
                params.addParam("phoneId", Value.getPhoneId());
                // The flag is sent as "True" or "False" with a capital letter, unlike the
                // lower-case "true" or "false" that buildSkuListParams sends for inplace.
                params.addParam("on", on ? "True" : "False");
                return params;
            }
        }, new ResponseConverter<ApiResponse>() {
            @Override
            public ApiResponse convert(String json) {
                try {
                    // ApiResponse is built straight from the raw JSON text. Its constructor's
                    // failures are normalized and rethrown.
                    return new ApiResponse(json);
                } catch (Throwable e) {
                    throw Preconditions2.propagate(ThrowableUtils.normalize(e));
                }
            }
        });
    }

    public static RequestTask.Builder<ShopItemListResponse> buildSkuListRequest(final String category, final boolean premiumAuth, final boolean showShopButton) {
        // The lambda defers to buildSkuListParams, so the parameters are computed at get() time.
        // The helper takes premiumAuth first, not category, so keep the argument order in step if
        // either signature changes.
        return NetworkCacheRequests.cached(() -> buildSkuListParams(premiumAuth, category, showShopButton), RequestBuilderHelper::parseSkuList);
    }

    private static UrlBuilder buildSkuListParams(boolean premiumAuth, String category, boolean showShopButton) {
        UrlBuilder params = new UrlBuilder(YMKNetworkAPI.shopItemListUrl());
        // premiumAuth switches both the version type and contentVer together. With true, the
        // request sends MAKEUP_COLLECTION and "4.0". With false, it sends DEFAULT and the current
        // TemplateUtils.makeupVersion as text.
        YMKNetworkAPI.appendVersionParams(params, premiumAuth ? Value.VersionType.MAKEUP_COLLECTION : Value.VersionType.DEFAULT);
        params.addParam("lang", Value.getLanguage());
        params.addParam("contentVer", premiumAuth ? "4.0" : String.valueOf(TemplateUtils.makeupVersion));
        // category is not checked anywhere on this path; a null category reaches addParam
        // unchanged.
        params.addParam("type", category);
        // Boolean.valueOf(...).toString() gives "true" or "false", so showShopButton set to true
        // sends inplace=true.
        params.addParam("inplace", Boolean.valueOf(showShopButton).toString());
        CountryParamHelper.addCountry(params, "country");
        return params;
    }

    /**
     * Serves as the converter through the method reference in buildSkuListRequest.
     * ShopItemListResponse is built from the JSON text, and constructor failures are normalized
     * and rethrown.
     */
    private static ShopItemListResponse parseSkuList(String json) {
        try {
            return new ShopItemListResponse(json);
        } catch (Throwable e) {
            throw Preconditions2.propagate(ThrowableUtils.normalize(e));
        }
    }

    /**
     * brandId and displayMakeupType are required. categoryId is a primitive and goes through
     * unchecked, so any long, including zero or a negative value, reaches MakeupItemRequests.
     */
    public static RequestTask.Builder<GetTreeResponse> buildMakeupItemsByBrand(final String brandId, final long categoryId,
            MakeupItemTreeManager.DisplayMakeupType displayMakeupType) {
        Preconditions2.checkNotNull(brandId, "brandId must not be null");
        Preconditions2.checkNotNull(displayMakeupType, "displayType must not be null");
        return NetworkCacheRequests.cached(MakeupItemRequests.makeupItemRequest(brandId, categoryId, displayMakeupType),
                MakeupItemRequests.makeupItemParser());
    }

    /**
     * PageRequests builds the URL from the ids. The reply goes through parser into
     * PageListResponse, with the same constructor-or-Gson choice as elsewhere.
     */
    public static RequestTask.Builder<PageListResponse> buildIdsRequest(Collection<String> ids) {
        Preconditions2.checkNotNull(ids, "ids must not be null");
        return NetworkCacheRequests.cached(PageRequests.pagesRequest(ids), parser(PageListResponse.class));
    }

    /**
     * The reply stays a String: the subscription parser from BrandSubscriptionRequests produces it
     * rather than a typed response class.
     */
    public static RequestTask.Builder<String> buildEmailRequest(BrandSubscriptionRequests.MailParams emailContent) {
        Preconditions2.checkNotNull(emailContent, "emailContent must not be null");
        return NetworkCacheRequests.cached(
                BrandSubscriptionRequests.mailTask(emailContent),
                BrandSubscriptionRequests.subscriptionParser());
    }

    /**
     * Sends only the default parameters on the membership URL. CustomerInfoListResponse is built
     * from the JSON text.
     */
    public static RequestTask.Builder<CustomerInfoListResponse> buildMembershipRequest() {
        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                UrlBuilder params = new UrlBuilder(YMKNetworkAPI.membershipUrl());
                YMKNetworkAPI.appendDefaultParams(params);
                return params;
            }
        }, new ResponseConverter<CustomerInfoListResponse>() {
            @Override
            public CustomerInfoListResponse convert(String json) {
                try {
                    return new CustomerInfoListResponse(json);
                } catch (Throwable e) {
                    throw Preconditions2.propagate(ThrowableUtils.normalize(e));
                }
            }
        });
    }

    /**
     * The customer id collection is required. CustomerRequests supplies both the URL provider and
     * the parser.
     */
    public static RequestTask.Builder<CustomerIconListResponse> buildCustomersRequest(Collection<String> customerIds) {
        Preconditions2.checkNotNull(customerIds, "customerIds must not be null");
        return NetworkCacheRequests.cached(CustomerRequests.customersRequest(customerIds),
                CustomerRequests.customersParser());
    }

    /**
     * The brand id is required, and BrandSettingsRequests provides both halves of the request.
     */
    public static RequestTask.Builder<BrandSettingsResponse> buildBrandRequest(String brandId) {
        Preconditions2.checkNotNull(brandId, "brandId must not be null");
        return NetworkCacheRequests.cached(BrandSettingsRequests.getBrandSettings(brandId),
                BrandSettingsRequests.brandSettingsParser());
    }

    /** The product info (ibon setting) request, not cached. */
    public static RequestTask.Builder<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.IbonSettingResponse> buildPlainRequest() {
        // Uses the same provider and parser as buildBundleRequest. The only difference is that
        // this one constructs RequestTask.Builder directly instead of going through
        // NetworkCacheRequests.cached.
        return new RequestTask.Builder<>(ProductInfoRequests.productInfoRequest(), ProductInfoRequests.productInfoParser());
    }

    /**
     * Same ProductInfoRequests provider and parser as buildPlainRequest, but routed through
     * NetworkCacheRequests.cached.
     */
    public static RequestTask.Builder<IbonSettingResponse> buildBundleRequest() {
        return NetworkCacheRequests.cached(ProductInfoRequests.productInfoRequest(),
                ProductInfoRequests.productInfoParser());
    }

    /**
     * The ids are Long values forwarded to MakeupItemIdsRequests. The reply is parsed by parser
     * into MakeupItemListResponse.
     */
    public static RequestTask.Builder<MakeupItemListResponse> buildMakeupItemsByIds(Collection<Long> ids) {
        Preconditions2.checkNotNull(ids, "ids must not be null");
        return NetworkCacheRequests.cached(MakeupItemIdsRequests.makeupItemIdsRequest(ids),
                parser(MakeupItemListResponse.class));
    }

    /**
     * guids and relation are required. The three flags go unchanged to GetMakeupItemByGuids, which
     * supplies both the URL and the converter.
     */
    public static RequestTask.Builder<MakeupItemListResponse> buildMakeupItemsByGuids(Collection<String> guids, boolean premiumAuth,
            GetMakeupItemByGuids.Relation relation, boolean premiumCache, boolean fullSubTree) {
        Preconditions2.checkNotNull(guids, "guids must not be null");
        Preconditions2.checkNotNull(relation, "relation must not be null");
        return NetworkCacheRequests.cached(GetMakeupItemByGuids.makeupItemByGuidsRequest(guids, premiumAuth, relation, premiumCache, fullSubTree),
                GetMakeupItemByGuids.makeupItemConverter());
    }

    /**
     * Category ids are required and passed to CategoryIdsRequests. The reply becomes a
     * MakeupCategoryListResponse through parser.
     */
    public static RequestTask.Builder<MakeupCategoryListResponse> buildCategoriesRequest(Collection<Long> categories) {
        Preconditions2.checkNotNull(categories, "categories must not be null");
        return NetworkCacheRequests.cached(CategoryIdsRequests.categoryIdsRequest(categories),
                parser(MakeupCategoryListResponse.class));
    }

    /**
     * The names are required. NamesRequests builds the URL and also provides the converter into
     * UriListResponse.
     */
    public static RequestTask.Builder<UriListResponse> buildPNamesRequest(Collection<String> names) {
        Preconditions2.checkNotNull(names, "names must not be null");
        return NetworkCacheRequests.cached(NamesRequests.namesRequest(names),
                NamesRequests.namesParser());
    }

    /**
     * itemGuids is not null-checked here before it goes to SkinCareRequests.brandsRequest.
     */
    public static RequestTask.Builder<BrandListResponse> buildBundleListRequest(Collection<String> itemGuids) {
        return NetworkCacheRequests.cached(SkinCareRequests.brandsRequest(itemGuids),
                SkinCareRequests.brandsResponse());
    }

    /**
     * Takes no arguments. SkinCareRequests supplies the scores provider and its matching
     * converter.
     */
    public static RequestTask.Builder<SkinCareListResponse> buildUserRequest() {
        return NetworkCacheRequests.cached(SkinCareRequests.scoresRequest(),
                SkinCareRequests.scoresResponse());
    }

    /**
     * Like buildBundleListRequest, this passes itemGuids to SkinCareRequests without a null check,
     * but asks for the products endpoint.
     */
    public static RequestTask.Builder<ProductIdListResponse> buildBundleStatusRequest(Collection<String> itemGuids) {
        return NetworkCacheRequests.cached(SkinCareRequests.productsRequest(itemGuids),
                SkinCareRequests.productIdsResponse());
    }

    /**
     * The skin care list provider and converter both come from SkinCareRequests.
     */
    public static RequestTask.Builder<ProductListResponse> buildSimpleRequest() {
        return NetworkCacheRequests.cached(SkinCareRequests.skinCareListRequest(),
                SkinCareRequests.skinCareListResponse());
    }

    /**
     * The provider comes from PromoRequests, while the reply is parsed into SkuBrandOrderResponse
     * by the generic parser.
     */
    public static RequestTask.Builder<SkuBrandOrderResponse> buildPromoRequest() {
        return NetworkCacheRequests.cached(PromoRequests.promoRequest(),
                parser(SkuBrandOrderResponse.class));
    }

    /**
     * The ids are required. IdsRequests produces a TemplateData.TemplateResponse through its own
     * parser.
     */
    public static RequestTask.Builder<TemplateData.TemplateResponse> buildTemplateIdsRequest(Collection<String> ids) {
        Preconditions2.checkNotNull(ids, "ids must not be null");
        return NetworkCacheRequests.cached(IdsRequests.idsRequest(ids),
                IdsRequests.idsParser());
    }

    /**
     * SkuSetSummaryResponse supplies both the request and the parser whose result is a
     * SkuResponse.
     */
    public static RequestTask.Builder<SkuResponse> buildAeRequest() {
        return NetworkCacheRequests.cached(SkuSetSummaryResponse.skuSetSummaryRequest(), SkuSetSummaryResponse.skuSetSummaryParser());
    }

    /**
     * Both strings are checked here, before the anonymous provider captures them.
     */
    public static RequestTask.Builder<TemplateVersionResponse> buildTemplateVersionRequest(final String templateType, final String version) {
        Preconditions2.checkNotNull(templateType, "type must not be null");
        Preconditions2.checkNotNull(version, "version must not be null");

        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                UrlBuilder params = new UrlBuilder(YMKNetworkAPI.templateVersionUrl());
                YMKNetworkAPI.appendBasicParams(params);
                try {
                    // The template version is sent as a JSON array holding one object. For
                    // example, type "skin" and version "2" become an array with a single object
                    // whose type is "skin" and whose ver is "2".
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    // On a fresh JSONObject, accumulate stores a plain entry because the key is
                    // not yet present. A second accumulate with the same key would turn the value
                    // into a JSON array.
                    jsonObject.accumulate("type", templateType);
                    jsonObject.accumulate("ver", version);
                    jsonArray.put(jsonObject);
                    params.addParam("templateVer", jsonArray.toString());
                    return params;
                } catch (Throwable e) {
                    throw Preconditions2.propagate(ThrowableUtils.normalize(e));
                }
            }
        }, new ResponseConverter<TemplateVersionResponse>() {

            @Override
            public TemplateVersionResponse convert(String json) {
                try {
                    return new TemplateVersionResponse(json);
                } catch (Throwable e) {
                    throw Preconditions2.propagate(ThrowableUtils.normalize(e));
                }
            }
        });
    }

    /**
     * ResponseConverter.StringConverter hands back the reply text without parsing. The single film
     * id is sent as its decimal text; for example, 123 becomes "123".
     */
    public static RequestTask.Builder<String> buildFilmIdsRequest(final long templateId) {
        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                UrlBuilder params = new UrlBuilder(YMKNetworkAPI.filmIdsUrl());
                params.addParam("filmIds", String.valueOf(templateId));
                return params;
            }
        }, new ResponseConverter.StringConverter());
    }

    public static RequestTask.Builder<String> buildMkIdsRequest(final Collection<Long> mkIds) {
        Preconditions2.checkNotNull(mkIds, "tids must not be null");
        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                UrlBuilder params = new UrlBuilder(YMKNetworkAPI.makeupIdsUrl());
                // addParam is called once per id under the same name "mkIds", so [5, 7] adds it
                // twice and an empty collection adds none. A null element becomes the text "null"
                // through String.valueOf(Object).
                for (final Long id : mkIds) {
                    params.addParam("mkIds", String.valueOf(id));
                }
                return params;
            }
        }, new ResponseConverter.StringConverter());
    }

    /**
     * Unlike buildMkIdsRequest, which repeats a parameter per id, this packs all tids into a
     * single parameter through GuidListEncoder.
     */
    public static RequestTask.Builder<String> buildTidsRequest(final Collection<Long> tids) {
        Preconditions2.checkNotNull(tids, "tids must not be null");
        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                UrlBuilder params = new UrlBuilder(YMKNetworkAPI.tidsUrl());
                // The mid is read from YMKNetworkAPI.getMid() each time get() runs and is sent as
                // text.
                params.addParam("mid", String.valueOf(YMKNetworkAPI.getMid()));
                params.addParam("tids", GuidListEncoder.encode(tids));
                return params;
            }
        }, new ResponseConverter.StringConverter());
    }

    /**
     * type and setting are required. SkuRequestFactory supplies both the tree request and the SKU
     * list converter.
     */
    public static RequestTask.Builder<SkuListResponse> buildTypedSkuRequest(String type, SkuRequestTask.SkuRequestSetting requestSetting) {
        Preconditions2.checkNotNull(type, "type must not be null");
        Preconditions2.checkNotNull(requestSetting, "setting must not be null");
        return NetworkCacheRequests.cached(SkuRequestFactory.skuTreeRequest(type, requestSetting), SkuRequestFactory.skuListConverter());
    }

    /**
     * The same requestSetting configures both the request and its converter, so the way the reply
     * is read follows the way it was asked for.
     */
    public static RequestTask.Builder<GetSkusResponse> buildSkuByGuidRequest(SkuRequestTask.SkuRequestSetting requestSetting) {
        Preconditions2.checkNotNull(requestSetting, "setting must not be null");
        return NetworkCacheRequests.cached(SkuRequestFactory.skuByGuidRequest(requestSetting), SkuRequestFactory.skuByGuidConverter(requestSetting));
    }

    /**
     * Like buildSkuByGuidRequest, but the GUIDs are passed explicitly to the v2 request. The
     * converter is built from the same setting.
     */
    public static RequestTask.Builder<GetSkusResponse> buildGuidSkuRequest(Collection<String> skuGuids, SkuRequestTask.SkuRequestSetting requestSetting) {
        Preconditions2.checkNotNull(skuGuids, "guids must not be null");
        Preconditions2.checkNotNull(requestSetting, "setting must not be null");
        return NetworkCacheRequests.cached(SkuRequestFactory.skuByGuidsV2Request(skuGuids, requestSetting), SkuRequestFactory.skuByGuidConverter(requestSetting));
    }

    /**
     * Goes to the replaced link request of PageRequests, and the reply is parsed into
     * GetReplacedECLinkResponse by parser.
     */
    public static RequestTask.Builder<GetReplacedECLinkResponse> buildReplacedLinkRequest(Collection<String> pageIds) {
        Preconditions2.checkNotNull(pageIds, "ids must not be null");
        return NetworkCacheRequests.cached(PageRequests.replacedLinkRequest(pageIds), parser(GetReplacedECLinkResponse.class));
    }

    /**
     * eventIDs is checked now, but iterated only inside get(). Changes made to the collection
     * before the request is built are therefore sent.
     */
    public static RequestTask.Builder<EventListResponse> buildEventIdsRequest(final Collection<String> eventIDs) {
        Preconditions2.checkNotNull(eventIDs, "eventIds must not be null");
        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                UrlBuilder params = new UrlBuilder(YMKNetworkAPI.eventIdsUrl());
                YMKNetworkAPI.appendBasicParams(params);
                // One eventIds parameter is added per id, after the basic parameters and before
                // the country. An empty collection sends no event id at all.
                for (String id : eventIDs) {
                    params.addParam("eventIds", id);
                }
                CountryParamHelper.addCountry(params, "country");
                return params;
            }
        }, new ResponseConverter<EventListResponse>() {
            @Override
            public EventListResponse convert(String json) {
                try {
                    return new EventListResponse(json);
                } catch (Throwable e) {
                    throw Preconditions2.propagate(ThrowableUtils.normalize(e));
                }
            }
        });
    }

    /**
     * Only itemQueryParams, eventId and brandId are checked. recommendUrl may be null, and
     * position, limitCount, categoryId and premiumAuth go unchecked to ItemListRequests.
     */
    public static RequestTask.Builder<ItemListResponse> buildEventRequest(ItemQueryParams itemQueryParams,
            int position, int limitCount, long categoryId, boolean premiumAuth, String eventId, String brandId,
                                                                    String recommendUrl) {
        Preconditions2.checkNotNull(itemQueryParams, "type must not be null");
        Preconditions2.checkNotNull(eventId, "eventId must not be null");
        Preconditions2.checkNotNull(brandId, "brandId must not be null");
        return NetworkCacheRequests.cached(ItemListRequests.itemListRequest(itemQueryParams, position, limitCount, categoryId, premiumAuth,
                eventId, brandId, recommendUrl), ItemListRequests.itemListParser());
    }

    /**
     * The GUID list and brandId are required; recommendUrl is not checked and passes through to
     * ItemListRequests as is.
     */
    public static RequestTask.Builder<TemplateListResponse> buildGuidBrandRequest(List<String> guid,
                                                                       String brandId,
                                                                       String recommendUrl) {
        Preconditions2.checkNotNull(guid, "guids must not be null");
        Preconditions2.checkNotNull(brandId, "brandId must not be null");
        return NetworkCacheRequests.cached(
                ItemListRequests.guidsRequest(guid, brandId, recommendUrl),
                ItemListRequests.guidsParser());
    }

    /**
     * Sends the default parameters only. SkuStatusResponse is built by parser inside a second try
     * that normalizes anything escaping it.
     */
    public static RequestTask.Builder<SkuStatusResponse> buildSettingsRequest() {
        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                UrlBuilder params = new UrlBuilder(YMKNetworkAPI.settingsUrl());
                YMKNetworkAPI.appendDefaultParams(params);
                return params;
            }
        }, new ResponseConverter<SkuStatusResponse>() {
            @Override
            public SkuStatusResponse convert(String json) {
                try {
                    return parser(SkuStatusResponse.class).convert(json);
                } catch (Throwable e) {
                    throw Preconditions2.propagate(ThrowableUtils.normalize(e));
                }
            }
        });
    }

    /**
     * Takes no arguments. InterestsRequests builds the URL, and parser builds the
     * ContestInterestResponse.
     */
    public static RequestTask.Builder<ContestInterestResponse> buildInterestsRequest() {
        return NetworkCacheRequests.cached(InterestsRequests.interestsRequest(), parser(ContestInterestResponse.class));
    }

    public static RequestTask.Builder<ContestListResponse> buildContestRequest(List<String> guids, ContestType contestType) {
        // Neither guids nor contestType is checked here. A null contestType only fails inside
        // buildContestParams, on the toString() call, when get() runs.
        return NetworkCacheRequests.cached(() -> buildContestParams(guids, contestType), RequestBuilderHelper::parseContestList);
    }

    private static UrlBuilder buildContestParams(List<String> guids, ContestType contestType) {
        UrlBuilder params = new UrlBuilder(YMKNetworkAPI.contestUrl());
        // IdListEncoder packs the whole GUID list into one guid parameter.
        params.addParam("guid", IdListEncoder.encode(guids));
        params.addParam("type", contestType.toString().toLowerCase(Locale.ENGLISH));
        // The account locale is sent as bcLocale with no fallback, so an empty or null locale
        // reaches addParam unchanged.
        params.addParam("bcLocale", AccountManager.getLocale());
        return params;
    }

    /**
     * Used as the converter through the method reference in buildContestRequest. Constructor
     * failures are normalized and rethrown.
     */
    private static ContestListResponse parseContestList(String json) {
        try {
            return new ContestListResponse(json);
        } catch (Throwable e) {
            throw Preconditions2.propagate(ThrowableUtils.normalize(e));
        }
    }

    /**
     * No argument is checked here. BannerRequests supplies both the provider and the parser for
     * the given ad unit type, id and option.
     */
    public static RequestTask.Builder<BannerResponse> buildBannerRequest(BannerUtils.BannerAdUnitType type, String id, String option) {
        return NetworkCacheRequests.cached(BannerRequests.bannerTask(type, id, option),
                BannerRequests.bannerParser());
    }

    /**
     * Only the upload handle is required. province, city and imageType pass through unchecked to
     * AiTransferRequest, which also supplies the converter.
     */
    public static RequestTask.Builder<AiTransferResponse> buildAiTransferRequest(String province, String city,
            String imageType, NetworkFile.FileUploadHandle fileUploadHandle) {
        Preconditions2.checkNotNull(fileUploadHandle, "Ai transfer file must not be null");
        return NetworkCacheRequests.cached(AiTransferRequest.aiTransferRequest(province, city, imageType, fileUploadHandle),
                AiTransferRequest.aiTransferConverter());
    }

    /**
     * beginDate is required; offset and count go unchecked to NoticeRequests, and the reply is
     * parsed by parser.
     */
    public static RequestTask.Builder<NoticePageResponse> buildAoRequestByDate(Date beginDate, int offset, int count) {
        Preconditions2.checkNotNull(beginDate, "beginDate must not be null");
        return NetworkCacheRequests.cached(NoticeRequests.createRequest(beginDate, offset, count),
                parser(NoticePageResponse.class));
    }

    /**
     * The action collection is required. ResultPagesRequests builds the URL, and parser yields
     * GetResultPagesResponse.
     */
    public static RequestTask.Builder<GetResultPagesResponse> buildResultPagesRequest(Collection<String> actions) {
        Preconditions2.checkNotNull(actions, "action must not be null");
        return NetworkCacheRequests.cached(ResultPagesRequests.resultPagesRequest(actions), parser(GetResultPagesResponse.class));
    }

    /**
     * Only order is required. categoryId, pageSize and pageIndex are primitives forwarded
     * unchanged, so their range is left to GetMakeupItemList and the server.
     */
    public static RequestTask.Builder<MakeupItemListResponse> buildMakeupItemListRequest(long categoryId, int pageSize, int pageIndex,
                                                                         GetMakeupItemList.Order order) {
        Preconditions2.checkNotNull(order, "order must not be null");
        return NetworkCacheRequests.cached(GetMakeupItemList.makeupItemListRequest(categoryId, pageSize, pageIndex, order),
                GetMakeupItemList.makeupItemListConverter());
    }

    /**
     * Carries the same four fixed identification values as buildOnOffRequest, plus the account
     * locale and the app version read when get() runs.
     */
    public static RequestTask.Builder<GetLauncherFeedResponse> buildLauncherFeedRequest() {
        return NetworkCacheRequests.cached(new UrlProvider() {
            @Override
            public UrlBuilder get() {
                UrlBuilder params = new UrlBuilder(YMKNetworkAPI.launcherFeedUrl());
                params.addParam("product", "Makeup Camera");
                params.addParam("version", "1.0");
                params.addParam("versiontype", "for Android");
                params.addParam("platform", "Android");
                params.addParam("locale", AccountManager.getLocale());
                params.addParam("appVersion", Value.getAppVersion());
                return params;
            }
        }, new ResponseConverter<GetLauncherFeedResponse>() {
            @Override
            public GetLauncherFeedResponse convert(String json) {
                try {
                    return new GetLauncherFeedResponse(json);
                } catch (Throwable e) {
                    throw Preconditions2.propagate(ThrowableUtils.normalize(e));
                }
            }
        });
    }

    public static RequestTask.Builder<LocalizedContentResponse> buildLocalizedContentRequest() {
        // The lambda defers to buildLocalizedContentParams, so the locale is read at get() time
        // rather than when the builder is created.
        return NetworkCacheRequests.cached(() -> buildLocalizedContentParams(), RequestBuilderHelper::parseLocalizedContent);
    }

    private static UrlBuilder buildLocalizedContentParams() {
        UrlBuilder params = new UrlBuilder(YMKNetworkAPI.localizedContentUrl());
        // Unlike buildLanguageRequest, this has no fallback to Value.getLanguage(), so an empty or
        // null account locale is passed straight to addParam.
        params.addParam("lang", AccountManager.getLocale());
        return params;
    }

    /**
     * The converter behind the method reference. LocalizedContentResponse is built from the JSON
     * text, and failures are normalized and rethrown.
     */
    private static LocalizedContentResponse parseLocalizedContent(String json) {
        try {
            return new LocalizedContentResponse(json);
        } catch (Throwable e) {
            throw Preconditions2.propagate(ThrowableUtils.normalize(e));
        }
    }

    /**
     * first and second are not checked. QueryRequests receives them in this order, and the reply
     * is parsed by parser.
     */
    public static RequestTask.Builder<QueryResponse> buildQueryRequest(String first, String second) {
        return NetworkCacheRequests.cached(QueryRequests.queryRequest(first, second), parser(QueryResponse.class));
    }

    /**
     * Neither ids nor filter is checked before reaching FilteredItemsRequests. The reply is parsed
     * into FilteredItemsResponse.
     */
    public static RequestTask.Builder<FilteredItemsResponse> buildFilteredItemsRequest(Collection<String> ids, String filter) {
        return NetworkCacheRequests.cached(FilteredItemsRequests.filteredItemsRequest(ids, filter),
                parser(FilteredItemsResponse.class));
    }

    /**
     * The ids are an Iterable and are not checked. IdListRequests builds the URL, and parser
     * yields IdListResponse.
     */
    public static RequestTask.Builder<IdListResponse> buildIdListRequest(Iterable<String> ids) {
        return NetworkCacheRequests.cached(IdListRequests.idListRequest(ids), parser(IdListResponse.class));
    }

    /**
     * payload and env are both required. EnvPayloadRequests supplies the task and the parser that
     * produces ApiResponse.
     */
    public static RequestTask.Builder<ApiResponse> buildPayloadRequest(String payload, String env) {
        Preconditions2.checkNotNull(payload, "payload must not be null");
        Preconditions2.checkNotNull(env, "env must not be null");
        return NetworkCacheRequests.cached(EnvPayloadRequests.envTask(payload, env), EnvPayloadRequests.envParser());
    }

    /**
     * All four arguments are required before ZipUploadRequests sees them. The zip File is checked
     * only for null here, not for existence.
     */
    public static RequestTask.Builder<ApiResponse> buildUploadZipRequest(String secretId, File zipFile, String name, String guid) {
        Preconditions2.checkNotNull(secretId, "secretId must not be null");
        Preconditions2.checkNotNull(zipFile, "zipFile must not be null");
        Preconditions2.checkNotNull(name, "name must not be null");
        Preconditions2.checkNotNull(guid, "guid must not be null");
        return NetworkCacheRequests.cached(ZipUploadRequests.zipTask(secretId, zipFile, name, guid),
                ZipUploadRequests.zipParser());
    }

    /**
     * brandId, email and payload are all required. The reply comes back as a String from
     * BrandEmailRequests' parser.
     */
    public static RequestTask.Builder<String> buildBrandEmailRequest(String brandId, String email, String payload) {
        Preconditions2.checkNotNull(brandId, "brandId must not be null");
        Preconditions2.checkNotNull(email, "email must not be null");
        Preconditions2.checkNotNull(payload, "payload must not be null");
        return NetworkCacheRequests.cached(BrandEmailRequests.brandEmailTask(brandId, email, payload),
                BrandEmailRequests.brandEmailParser());
    }

    /**
     * The GUID list is not checked. GuidListRequests builds the URL, and parser yields
     * GuidListResponse.
     */
    public static RequestTask.Builder<GuidListResponse> buildGuidListRequest(List<String> guids) {
        return NetworkCacheRequests.cached(GuidListRequests.guidListRequest(guids), parser(GuidListResponse.class));
    }

    /**
     * Takes the same payload and env pair as buildPayloadRequest, but sends it to the direct
     * payload URL and parses the reply into BarcodeResponse through Gson.
     */
    public static RequestTask.Builder<BarcodeResponse> buildDirectPayloadRequest(String payload, String env) {
        Preconditions2.checkNotNull(payload, "payload must not be null");
        Preconditions2.checkNotNull(env, "env must not be null");
        return NetworkCacheRequests.cached(() -> buildDirectPayloadParams(payload, env), RequestBuilderHelper::parseDirectPayload);
    }

    private static UrlBuilder buildDirectPayloadParams(String payload, String env) {
        UrlBuilder params = new UrlBuilder(YMKNetworkAPI.directPayloadUrl());
        params.addParam("payload", payload);
        params.addParam("env", env);
        return params;
    }

    private static BarcodeResponse parseDirectPayload(String json) {
        try {
            return GsonBaseResponse.gson.fromJson(json, BarcodeResponse.class);
        } catch (Throwable e) {
            // Unlike the other converters, this throws the normalized throwable itself rather than
            // passing it through Preconditions2.propagate. Objects.requireNonNull throws a
            // NullPointerException instead if normalize returns null.
            throw Objects.requireNonNull(ThrowableUtils.normalize(e));
        }
    }

    /** Sends a brand payload again, with the token of the try that failed. */
    public static RequestTask.Builder<ApiResponse> buildPayloadRetryRequest(String payload, String retryToken) {
        // Neither payload nor retryToken is checked; a null reaches addParam when get() runs. No
        // basic parameters are added to the env payload URL.
        return NetworkCacheRequests.cached(() -> {
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getEnvPayloadUrl());
            params.addParam("payload", payload);
            params.addParam("retryToken", retryToken);
            return params;
        }, parser(ApiResponse.class));
    }

    /** The brand's store settings (its camera filters) for one store. */
    public static RequestTask.Builder<SkuItemsResponse> buildPairRequest(String brandId, String storeId) {
        // Both ids are required. BrandStoreRequests builds the URL for the brand and store pair
        // and parses the SkuItemsResponse.
        Preconditions2.checkNotNull(brandId, "brandId must not be null");
        Preconditions2.checkNotNull(storeId, "storeId must not be null");
        return NetworkCacheRequests.cached(BrandStoreRequests.getBrandStore(brandId, storeId), BrandStoreRequests.brandStoreParser());
    }

    /** The ads of these ad units. */
    public static RequestTask.Builder<AdListResponse> buildIterableRequest(Iterable<String> adUnitIds) {
        Preconditions2.checkNotNull(adUnitIds, "adUnitIds must not be null");
        // The premium endpoint flag is always true here, so this matches
        // buildAdUnitRequest(adUnitIds, true) except for the response type.
        return NetworkCacheRequests.cached(AdUnitsRequests.adUnitsTask(adUnitIds, true), parser(AdListResponse.class));
    }

    /** The preview of these SKUs; the flag asks for their details as well. */
    public static RequestTask.Builder<SkuPreviewResponse> buildPreviewRequest(List<String> skuGuids, boolean withDetails) {
        Preconditions2.checkNotNull(skuGuids, "guids must not be null");
        return NetworkCacheRequests.cached(() -> {
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getSkuPreviewUrl());
            YMKNetworkAPI.appendBasicParams(params);
            // All GUIDs are packed into one skuGuids parameter. withDetails is sent as "true" or
            // "false".
            params.addParam("skuGuids", IdListEncoder.encode(skuGuids));
            params.addParam("withDetails", String.valueOf(withDetails));
            return params;
        }, parser(SkuPreviewResponse.class));
    }

    /** The makeup collections with these ids. */
    public static RequestTask.Builder<PayloadResponse> buildListRequest(List<String> collectionIds) {
        Preconditions2.checkNotNull(collectionIds, "ids must not be null");
        // The ids are required. MakeupCollectionRequests2 supplies the request and the parser into
        // PayloadResponse.
        return NetworkCacheRequests.cached(MakeupCollectionRequests2.makeupCollectionRequest(collectionIds), MakeupCollectionRequests2.makeupCollectionParser());
    }

    /** The products that have a perfect-color look. */
    public static RequestTask.Builder<GuidListResponse> buildPerfectColorProductsRequest() {
        return NetworkCacheRequests.cached(() -> {
            // Sends only the basic parameters and the country. The reply is a GuidListResponse
            // built by parser.
            UrlBuilder params = new UrlBuilder(YMKNetworkAPI.getProductsForPerfectColorUrl());
            YMKNetworkAPI.appendBasicParams(params);
            CountryParamHelper.addCountry(params, "country");
            return params;
        }, parser(GuidListResponse.class));
    }

    /**
     * Parses a reply into the response class: through its JSON-text constructor where it has one,
     * else through Gson. Failures are rethrown unchecked.
     */
    public static <T> ResponseConverter<T> parser(final Class<T> type) {
        // The lambda chooses how to parse each time it converts. getConstructor finds only public
        // constructors that take exactly one String.
        return json -> {
            try {
                java.lang.reflect.Constructor<T> constructor;
                try {
                    constructor = type.getConstructor(String.class);
                } catch (NoSuchMethodException e) {
                    // A class without such a constructor falls back to Gson. A Gson failure thrown
                    // here leaves this inner catch and is normalized by the outer one.
                    return GsonBaseResponse.gson.fromJson(json, type);
                }
                return constructor.newInstance(json);
            } catch (java.lang.reflect.InvocationTargetException e) {
                // A constructor that throws arrives wrapped in InvocationTargetException.
                // Unwrapping getCause() rethrows the constructor's own error, for example a JSON
                // parse failure, rather than the reflective wrapper.
                throw Preconditions2.propagate(ThrowableUtils.normalize(e.getCause()));
            } catch (Throwable e) {
                // Anything else, such as reflective access or instantiation errors, a
                // SecurityException or a Gson error, is normalized and rethrown here.
                throw Preconditions2.propagate(ThrowableUtils.normalize(e));
            }
        };
    }

    /**
     * buildContestParams lower-cases these constant names and sends them as the type parameter, so
     * renaming a constant changes the value sent to the server.
     */
    public enum ContestType {
        LOOK, COLLAGE
    }
}

/*
 * Pairs request builders with Gson parsers for four skin-care endpoints: scores, the brand and
 * product list, brands by id and products by id. Each RequestProvider lambda builds a new
 * HttpRequest every time it is called, so the URL, the common params and the country are read at
 * that moment, not when the provider is made. The scores and list requests add a country param,
 * while the brands and products requests add an encoded id list instead. Each parser uses the
 * shared GsonBaseResponse.gson with a TypeToken for its response class.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare;

import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.IdListEncoder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pf.common.network.RequestProvider;
import com.pf.common.network.ResponseParser;
import com.pf.common.utility.HttpRequest;

import java.util.Collection;

public final class SkinCareRequests {

    private static HttpRequest buildScoresRequest() {
        HttpRequest request = new HttpRequest(YMKNetworkAPI.getSkinCareScoresUrl());
        YMKNetworkAPI.addCommonParams(request);
        // The country goes in under the param name "country".
        CountryParamHelper.addCountryParam(request, "country");
        return request;
    }

    public static RequestProvider scoresRequest() {
        return ()-> buildScoresRequest();
    }

    /**
     * The scores endpoint is parsed into SkinCareListResponse, which carries only a last-modified
     * time.
     */
    public static ResponseParser<SkinCareListResponse> scoresResponse() {
        return new ResponseParser.GsonParser<>(
            GsonBaseResponse.gson,
            new TypeToken<SkinCareListResponse>(){}
        );
    }

    private static HttpRequest buildSkinCareListRequest() {
        HttpRequest request = new HttpRequest(YMKNetworkAPI.getSkinCareListUrl());
        YMKNetworkAPI.addCommonParams(request);
        CountryParamHelper.addCountryParam(request, "country");
        return request;
    }

    public static RequestProvider skinCareListRequest() {
        return ()-> buildSkinCareListRequest();
    }

    /**
     * The list endpoint is parsed into ProductListResponse, the brands with their product ids.
     */
    public static ResponseParser<ProductListResponse> skinCareListResponse() {
        return new ResponseParser.GsonParser<>(
            GsonBaseResponse.gson,
            new TypeToken<ProductListResponse>(){}
        );
    }

    private static HttpRequest buildBrandsRequest(final Collection ids) {
        HttpRequest request = new HttpRequest(YMKNetworkAPI.getSkinCareBrandsUrl());
        YMKNetworkAPI.addCommonParams(request);
        // The raw collection goes straight to IdListEncoder, which turns it into a single
        // "brandIds" param value.
        request.addParam("brandIds", IdListEncoder.encode(ids));
        return request;
    }

    public static RequestProvider brandsRequest(final Collection<String> brandIds) {
        // The lambda keeps a reference to brandIds, not a copy, so changes made to it before the
        // provider runs appear in the request.
        return ()-> buildBrandsRequest(brandIds);
    }

    public static ResponseParser<BrandListResponse> brandsResponse() {
        return new ResponseParser.GsonParser<>(
            GsonBaseResponse.gson,
            new TypeToken<BrandListResponse>(){}
        );
    }

    private static HttpRequest buildProductsRequest(final Collection ids) {
        HttpRequest request = new HttpRequest(YMKNetworkAPI.getSkinCareProductsUrl());
        YMKNetworkAPI.addCommonParams(request);
        // Same encoding as buildBrandsRequest, under the param name "productIds".
        request.addParam("productIds", IdListEncoder.encode(ids));
        return request;
    }

    public static RequestProvider productsRequest(final Collection<String> productIds) {
        // productIds is kept by reference, so the ids used are those held when the provider is
        // called.
        return ()-> buildProductsRequest(productIds);
    }

    /**
     * Pairs with productsRequest; the products-by-id endpoint is parsed into
     * ProductIdListResponse.
     */
    public static ResponseParser<ProductIdListResponse> productIdsResponse() {
        return new ResponseParser.GsonParser<>(
            GsonBaseResponse.gson,
            new TypeToken<ProductIdListResponse>(){}
        );
    }
}

/*
 * Connects the in-app web store page with the native app. It builds store, collection, look and
 * watermark page URLs from the base addresses in the init-domain response, falling back to the
 * copy cached in preferences. handleWebAction turns action names sent by the page into native
 * work: reporting app, item, preview and purchase state, downloading or deleting collections,
 * starting purchases and restores, and opening items in the editor or live camera. Every result
 * goes back to the page as an event pushed through the static listener set by notifyListeners, so
 * a page receives events only between addListener and removeListener. URLs for using an item are
 * composed by the UrlBuilder visitor over MakeupItemUrl, SkuUrl and CollectionUrl.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyberlink.uma.UMAUniqueID;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.PopupSubscribeEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f.CollectionSubItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKInitDomainHandler;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.PhotoQuality;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccountLinkHandler;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadUseUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.IAPWebViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LivePreviewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.DeviceCapabilities;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;
import com.perfectcorp.model.Model;
import com.pf.common.AppContext;
import com.pf.common.json.GsonHolder;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.rx.RxActions;
import com.pf.common.rx.RxConsumers;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PlayStoreUtils;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.ToastHelper;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;
import com.pf.ymk.model.SkuBeautyMode;

import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.Observable;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

/**
 * Every member is static, so the listener set and the cached init response in preferences are
 * shared by all callers in the process.
 */
public final class IAPWebStoreHelper {
    /**
     * The action names that buildStoreUrl accepts as a path segment; any other action leaves the
     * URL on the store's main page.
     */
    private static final List<String> supportedPaths;


    /**
     * Status strings written into download and purchase payloads; sendPurchaseResult compares a
     * purchase's status against successStatus to decide between the "yes" and "no" analytics
     * events.
     */
    private static String successStatus = "success";
    private static String failStatus = "fail";
    /**
     * Every registered listener receives every event; being a set, a listener added twice is still
     * notified once. startLivePreview and openDeeplink remove the web view activity before it
     * navigates away.
     */
    private static final HashSet<WebEventListener> listeners;
    /**
     * Feature types of eight live categories; openUseItem checks an item's feature type against
     * this list to pick the live flag of the URL it builds, which in turn selects the domain and
     * whether the use path is added.
     */
    private static final List<SkuBeautyMode.FeatureType> featureTypes;
    static {
        featureTypes = ImmutableList.of(
                LiveCategoryCtrl.LiveCategory.HAIR.getFeatureType(),
                LiveCategoryCtrl.LiveCategory.EYE_LINER.getFeatureType(),
                LiveCategoryCtrl.LiveCategory.EYELASHES.getFeatureType(),
                LiveCategoryCtrl.LiveCategory.EYE_SHADOW.getFeatureType(),
                LiveCategoryCtrl.LiveCategory.LIP_COLOR.getFeatureType(),
                LiveCategoryCtrl.LiveCategory.BLUSH.getFeatureType(),
                LiveCategoryCtrl.LiveCategory.EYE_CONTACT.getFeatureType(),
                LiveCategoryCtrl.LiveCategory.FOUNDATION.getFeatureType()
        );
        // Contains exactly the eight path names listed; the list is immutable, so membership
        // cannot change at run time.
        supportedPaths = ImmutableList.of(
                "makeupcollection",
                "hd",
                "watermarkvideo",
                "watermarkphoto",
                "adfree",
                "selectphoto",
                "savephoto",
                "popup");
        // Filled by addListener, emptied by removeListener and read by notifyListeners.
        listeners = new HashSet<>();
    }
    /**
     * Maps a watermark or quality action to a page path: both photo watermark actions go to
     * watermarkphoto, both video watermark actions to watermarkvideo, and "setting_photo_quality"
     * to hd. For example, "remove_video_watermark" yields
     * base/watermarkvideo?utm_source=remove_video_watermark&lang=…&appversion=…. An unknown
     * non-empty action gets no path but still carries utm_source, and the method returns null when
     * no base URL is known.
     */
    public static String buildWatermarkUrl(String action) {
        final int type;

        String baseUrl = getBaseUrl(false);

        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }

        Uri.Builder builder = new Uri.Builder();

        // The builder has no scheme or authority, so the whole base URL, scheme and host included,
        // is taken as an already-encoded path; segments and query parameters are then appended
        // after it as they are.
        builder.encodedPath(baseUrl);
        if (!TextUtils.isEmpty(action) ) {
            switch (action) {
                case "remove_video_watermark":
                    type = 2;
                    break;
                case "setting_video_watermark":
                    type = 3;
                    break;
                case "setting_photo_quality":
                    type = 4;
                    break;
                case "setting_photo_watermark":
                    type = 1;
                    break;
                case "click_photo_watermark":
                    type = 0;
                    break;
                default:
                    type = -1;
                    break;
            }

            // The type codes are local labels only; -1 matches no case, so nothing is appended to
            // the path.
            switch (type) {
                case 0:
                case 1:
                    builder.appendPath("watermarkphoto");
                    break;
                case 2:
                case 3:
                    builder.appendPath("watermarkvideo");
                    break;
                case 4:
                    builder.appendPath("hd");
                    break;
            }
            // Inside this block the action is non-empty, so utm_source is always set here; with a
            // null or empty action the URL gets neither a path nor utm_source.
            if (!TextUtils.isEmpty(action)) {
                builder.appendQueryParameter("utm_source", action);
            }
        }
        // Language and app version are appended to every watermark URL, with or without an action.
        builder.appendQueryParameter("lang", Value.getLanguage());
        builder.appendQueryParameter("appversion", Value.getAppVersion());
        return builder.build().toString();
    }
    /**
     * Builds a main-store page URL; the action becomes a path segment only when it is in
     * supportedPaths. For example, ("hd", "banner") gives
     * base/hd?utm_source=banner&lang=…&appversion=…, while ("other", "banner") gives
     * base?utm_source=banner&…. Returns null when no base URL is known.
     */
    public static String buildStoreUrl(String action, String source) {
        String baseUrl = getBaseUrl(false);

        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }

        Uri.Builder builder = new Uri.Builder();

        builder.encodedPath(baseUrl);
        if (!TextUtils.isEmpty(action) && supportedPaths.contains(action)) {
            builder.appendPath(action);
        }
        // utm_source is appended whatever the source is, including the null passed by buildUrl.
        builder.appendQueryParameter("utm_source", source);
        builder.appendQueryParameter("lang", Value.getLanguage());
        builder.appendQueryParameter("appversion", Value.getAppVersion());
        return builder.build().toString();
    }
    /** The store page of the given action (null: the main page). */
    public static String buildUrl(String action) {
        return buildStoreUrl(action, null);
    }

    /**
     * The main store page tagged with the given utm_source and no path segment.
     */
    public static String getStoreUrl(String source) {
        return buildStoreUrl(null, source);
    }

    /** The store's main page, or the collection page. */
    public static String getStoreUrl(boolean forCollection) {
        return getBaseUrl(forCollection);
    }

    /** The store item (SKU guid) that removes the given feature (e.g. the video watermark). */
    public static String getSkuGuid(String feature) {
        return feature;
    }

    public static void useItem(Activity activity, IAPStruct.UseItemResponse response) {
        openUseItem(activity, response);
    }

    public static void freeTry(Activity activity, IAPStruct.FreeTryResponse response) {
        openFreeTry(activity, response);
    }

    /** The item's download state ("downloaded", "downloading" or "none"). */
    public static io.reactivex.Single<String> getItemInfo(ItemMetaData item) {
        return getDownloadStatus(item);
    }

    /** The store's main page, opened from the given source. */
    public static String getWebStoreUrl(String source) {
        return buildStoreUrl(null, source);
    }

    /**
     * Builds a page URL on the collection store base: base/MakeupCollection/<id> plus lang and
     * appversion, or just the base with those parameters when id is empty. openDeeplink uses it to
     * build the intent that leads back to the collection page.
     */
    public static String buildCollectionUrl(String id) {
        String baseUrl = getBaseUrl(true);

        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }

        Uri.Builder builder = new Uri.Builder();

        builder.encodedPath(baseUrl);
        if (!TextUtils.isEmpty(id)) {
            builder.appendPath("MakeupCollection").appendPath(id);
        }
        builder.appendQueryParameter("lang", Value.getLanguage());
        builder.appendQueryParameter("appversion", Value.getAppVersion());
        return builder.build().toString();
    }
    /**
     * Always yields the collection base followed by /type/MakeupCollection with lang and
     * appversion, or null when no collection base URL is known.
     */
    public static String buildTypeUrl() {
        String baseUrl = getBaseUrl(true);

        if(TextUtils.isEmpty(baseUrl)) {
            return null;
        }

        Uri.Builder builder = new Uri.Builder();

        builder.encodedPath(baseUrl);
        builder.appendPath("type");
        builder.appendPath("MakeupCollection");
        builder.appendQueryParameter("lang", Value.getLanguage());
        builder.appendQueryParameter("appversion", Value.getAppVersion());
        return builder.build().toString();
    }
    /**
     * Chooses one of four URLs from the init info: collection or main store, each in a testbed or
     * production form depending on YMKNetworkAPI.isTestbed(). When no live init response exists it
     * parses the "info" object of the JSON cached in preferences; any exception while doing so,
     * such as a missing or malformed cache, returns null, which every URL builder here turns into
     * a null URL.
     */
    public static String getBaseUrl(boolean forCollection) {
        InitDomainResponse storeObj = YMKInitDomainHandler.getInitResponse();

        if (storeObj == null) {
            // Fall back to the init response cached in preferences
            try {
                JSONObject jsonObject = new JSONObject(PreferenceHelper.getInitResponseJson());
                InitDomainResponse.InitInfo initInfo = new InitDomainResponse.InitInfo(jsonObject.optJSONObject("info"));
                return forCollection ? (YMKNetworkAPI.isTestbed() ? initInfo.collectionStoreTestbedUrl : initInfo.collectionStoreUrl) : (YMKNetworkAPI.isTestbed() ? initInfo.storeTestbedUrl : initInfo.storeUrl);
            }
            catch (Throwable throwable){
                return null;
            }
        } else {
            // Each read of a live response also refreshes the cached JSON, so a later call still
            // finds a base URL after the live response is gone.
            PreferenceHelper.setInitResponseJson(storeObj.getJson());
            return forCollection ? (YMKNetworkAPI.isTestbed() ? storeObj.getInfo().collectionStoreTestbedUrl : storeObj.getInfo().collectionStoreUrl) : (YMKNetworkAPI.isTestbed() ? storeObj.getInfo().storeTestbedUrl : storeObj.getInfo().storeUrl);
        }
    }
    /**
     * Builds a web page URL on the web base rather than the store base: for type "Look" and guid G
     * it gives web/Look/G?lang=…. Any other type adds no path, and unlike the store URLs no
     * appversion is added. Returns null when no web base URL is known.
     */
    public static String buildLookUrl(String type, String guid) {
        String baseUrl = getWebBaseUrl();
        if(TextUtils.isEmpty(baseUrl)) {
            return null;
        }

        Uri.Builder builder = new Uri.Builder();

        builder.encodedPath(baseUrl);
        if(!TextUtils.isEmpty(type)) {
            int index = -1;
            // The switch picks a case by the string's hash and then confirms with equals, so only
            // exactly "MakeupCollection" or "Look" can set index; any other string leaves it at
            // -1.
            switch (type.hashCode()) {
                case 497952935:
                    if (type.equals("MakeupCollection")) {
                        index = 0;
                    }
                    break;
                case 2374335:
                    if (type.equals("Look")) {
                        index = 1;
                    }
                    break;
            }
            switch (index) {
                case 0:
                case 1:
                    // The type string itself becomes the first segment, followed by the guid as
                    // given.
                    builder.appendPath(type).appendPath(guid);
                    break;
            }
        }
        builder.appendQueryParameter("lang", Value.getLanguage());
        return builder.build().toString();


    }
    /**
     * Uses the same lookup and caching as getBaseUrl but returns the web URL, testbed or
     * production, and null when neither a live response nor a parsable cache exists.
     */
    public static String getWebBaseUrl(){
        String baseUrl = null;
        InitDomainResponse storeObj = YMKInitDomainHandler.getInitResponse();


        if (storeObj == null){
            try {
                JSONObject jsonObject = new JSONObject(PreferenceHelper.getInitResponseJson());
                InitDomainResponse.InitInfo initInfo = new InitDomainResponse.InitInfo(jsonObject.optJSONObject("info"));
                baseUrl = YMKNetworkAPI.isTestbed() ? initInfo.webTestbedUrl : initInfo.webUrl;
            }
            catch (Throwable throwable){
                baseUrl =  null;
            }
        } else {
            PreferenceHelper.setInitResponseJson(storeObj.getJson());
            baseUrl = YMKNetworkAPI.isTestbed() ? storeObj.getInfo().webTestbedUrl : storeObj.getInfo().webUrl;
        }
        return baseUrl;
    }
    /**
     * Dispatches one action sent by the web page. Layout, back, skip, web_ready and redirect
     * actions are handled first and need no parameter parsing; the rest are mapped to a type code,
     * parse only the query parameters they need, and call the matching handler. An unknown action
     * does nothing, and a null action makes the switch throw NullPointerException.
     */
    public static void handleWebAction(Activity activity, String action, Uri uri, IapPurchaseHandler iapPurchaseHandler, AccountLinkHandler accountLinkHandler) {
        final int type;

        switch(action) {
            case "layout":
                // The topbar flag defaults to true when the parameter is absent and is forwarded
                // to listeners as the string "true" or "false".
                boolean topBar = uri.getBooleanQueryParameter("topbar", true);
                notifyListeners(String.valueOf(topBar), action, null);
                return;
            case "action_back":
                notifyListeners("", action, null);
                return;
            case "action_skip":
                notifyListeners("",action, null);
                return;
            case "action_redirect":
                // Only a redirect URL that parses to a non-empty value reaches the account link
                // handler; otherwise the action is dropped without an event.
                DeepLinkParams deepLinkParams = new DeepLinkParams().setUri(uri).parseRedirectUrl();
                if(!TextUtils.isEmpty(deepLinkParams.getRedirectUrl())) {
                    accountLinkHandler.handleRedirect(activity,deepLinkParams.getRedirectUrl());
                }
                return;
            case "web_ready":
                notifyListeners("", action, null);
                return;
            default:
        }
        // A fresh holder is filled per call; each branch parses only its own parameters, so
        // getters of fields it did not parse return null.
        DeepLinkParams deepLinkParams = new DeepLinkParams().setUri(uri);
        switch (action) {
            case "action":
                type = 8;
                break;
            case "iap_restore":
                type = 7;
                break;
            case "iap_purchase":
                type = 6;
                break;
            case "iap_info":
                type = 5;
                break;
            case "preview_info":
                type = 2;
                break;
            case "item_info":
                type = 1;
                break;
            case "app_info":
                type = 0;
                break;
            case "delete_item":
                type = 3;
                break;
            case "iap_state":
                type = 4;
                break;
            default:
                type = -1;
                break;
        }
        switch (type) {
            case 0:
                deepLinkParams.parseEid();
                sendAppInfo(deepLinkParams.getEid());
                return;
            case 1:
                // item_info, preview_info and delete_item read their ids from the "ids", "guid"
                // and "item" parameters respectively, all into the same ids field.
                deepLinkParams.parseEid().parseIds("ids").parseType();
                sendItemInfo(deepLinkParams.getIds(), deepLinkParams.getType(), deepLinkParams.getEid(), iapPurchaseHandler);
                return;
            case 2:
                deepLinkParams.parseEid().parseIds("guid").parseType();
                handleCollectionPreview(deepLinkParams.getIds(), deepLinkParams.getType(), deepLinkParams.getEid());
                return;
            case 3:
                deepLinkParams.parseEid().parseIds("item").parseType();
                deleteItem(deepLinkParams.getIds(), deepLinkParams.getType(), deepLinkParams.getEid());
                return;
            case 4:
                deepLinkParams.parseEid();
                sendIapState(deepLinkParams);
                return;
            case 5:
                deepLinkParams.parseEid().parseIds("ids");
                sendIapInfo(deepLinkParams, iapPurchaseHandler);
                return;
            case 6:
                // The source type is stored in PopupSubscribeEvent before any purchase work, so
                // the analytics events sent later carry it.
                deepLinkParams.parseEid().parseRestore().parseIds("item").parseItem("target").parseSourceType();
                com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.PopupSubscribeEvent.setSource(deepLinkParams.getSourceType());
                // A purchase request flagged with restore runs a restore with needReset true, so
                // failures and results are reported as iap_purchase events instead of iap_restore.
                if (!deepLinkParams.isRestore()) {
                    // PurchaseState captures the current unlock and purchase flags at this moment.
                    purchaseItem(deepLinkParams, iapPurchaseHandler, activity, new PurchaseState());
                    return;
                } else {
                    restorePurchases(deepLinkParams, iapPurchaseHandler, activity, true, accountLinkHandler);
                    return;
                }
            case 7:
                deepLinkParams.parseEid().parseIds("item");
                // A plain restore passes needReset false, so restorePurchases never throws for
                // this action even though the restore flag is not parsed here.
                restorePurchases(deepLinkParams, iapPurchaseHandler, activity,false, accountLinkHandler);
                return;
            case 8:
                // A generic "action" forwards the whole URI to handleDeeplink.
                handleDeeplink(activity, uri);
                return;
            default:
        }
    }
    /**
     * Downloads a makeup collection for the page and reports the outcome. Nothing happens when the
     * item has no guid, no sub items or no action, and only the action "MakeupCollection" starts a
     * download; item.payload must be non-null, since its subItems are read. The result is sent as
     * a download event keyed by the action, with status "success" or "fail".
     */
    public static void downloadItem(ItemMetaData item, String eid, String action) {
        if (TextUtils.isEmpty(item.guid) || CollectionUtils.isEmpty(item.payload.subItems) || TextUtils.isEmpty(action)) {
            return;
        }
        if ("MakeupCollection".equals(action)) {
            // eid and action are stored on the item because the asynchronous callbacks read them
            // back from it when building the event.
            item.eid = eid;
            item.actionType = action;
            MakeupCollectionDownloader.downloadCollection(item.payload, item.type).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ConsumerSingleObserver<>((Boolean isSuccess) -> {
                        Log.debug("IAPWebStoreHelper", "downloadItem success: " + isSuccess);
                        if (isSuccess) {
                            sendDownloadEvent(item, true, item.actionType);
                        } else {
                            sendDownloadEvent(item, false, item.actionType);
                        }

                    }, error -> {
                        Log.e("IAPWebStoreHelper", "downloadItem error: ", error);
                        sendDownloadEvent(item, false, item.actionType);
                    }));
        }
    }
    /**
     * Opens a purchased collection sub item for use. It returns silently unless guid and type are
     * set, the type is "MakeupCollection" and a sub item is present; then a SKU sub item opens a
     * SKU URL, a look opens the editor or live makeup depending on the current intent's extras,
     * and any other item opens a makeup item URL.
     */
    public static void openUseItem(Activity activity, IAPStruct.UseItemResponse useItem) {
        if(TextUtils.isEmpty(useItem.guid) || TextUtils.isEmpty(useItem.type)) {
            return;
        }
        if ("MakeupCollection".equals(useItem.type)) {
            if (useItem.subItem == null) {
                return;
            }
            SubItemInfo subItem = useItem.subItem;
            String apiType = subItem.apiType;
            String type = subItem.type;
            UrlBuilder urlBuilder = new UrlBuilder();
            if (ApiType.SKU.getValue().equalsIgnoreCase(apiType)) {
                // SKU types are looked up with valueOfDeepLinkType, while plain makeup items use
                // valueOfMakeupItemType; whether the feature type is in featureTypes becomes the
                // URL's live flag.
                boolean isShowBottom = featureTypes.contains(BeautyMode.valueOfDeepLinkType(type).getFeatureType());
                String url = new SkuUrl(subItem.skuGUID, subItem.skuItemGUID, type, isShowBottom).accept(urlBuilder);
                openDeeplink(activity, url, useItem);
            } else if (MakeupMode.fromType(type) == MakeupMode.LOOKS) {
                // Three cases for a look: with both TRY_MAKEUP_COLLECTION and editMode extras,
                // that URI is reopened in the editor for "Edit" and live makeup otherwise; with
                // only editMode "Edit", the editor starts with the look as a template; in every
                // other case a live collection URL is built. A null intent does nothing.
                Intent intent = activity.getIntent();
                if (intent != null) {
                    String tryMakeupCollection = intent.getStringExtra("TRY_MAKEUP_COLLECTION");
                    String editMode = intent.getStringExtra("editMode");
                    if (!TextUtils.isEmpty(tryMakeupCollection) && !TextUtils.isEmpty(editMode)) {
                        if (editMode.equals("Edit")) {
                            ActionUrlHelper.openEditMakeup(activity, Uri.parse(tryMakeupCollection), intent);
                        } else {
                            ActionUrlHelper.openLiveMakeup(activity, Uri.parse(tryMakeupCollection), intent);
                        }
                    }
                    else if(!TextUtils.isEmpty(editMode) && editMode.equals("Edit")){
                        // The use-template flag is cleared before the editor is started with the
                        // template extra.
                        DownloadUseUtils.setUseTemplateFlag(false);
                        DownloadUseUtils.UseTemplate useTemplate = new DownloadUseUtils.UseTemplate(subItem.guid, MakeupMode.LOOKS, BeautyMode.UNDEFINED, true, useItem.guid);
                        Intent useTemplateIntent = RedirectHelper.createEditIntent(activity);
                        useTemplateIntent.putExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE", useTemplate);
                        activity.startActivity(useTemplateIntent);
                    }
                    else {
                        String url = new CollectionUrl(useItem.guid, subItem.guid, true).accept(urlBuilder);
                        ActionUrlHelper.openLiveMakeup(activity,Uri.parse(url), intent);
                    }

                }
            } else {
                BeautyMode beautyMode = BeautyMode.valueOfMakeupItemType(type);
                boolean isShowBottomBar = featureTypes.contains(beautyMode.getFeatureType());
                String url = new MakeupItemUrl(subItem.guid, beautyMode, isShowBottomBar).accept(urlBuilder);
                openDeeplink(activity, url, useItem);
            }
        }

    }
    /**
     * Starts the live preview for result with request code 1205, marking it as a look preview or a
     * collection preview and passing the collection URI, the initial item guid and the utm source.
     */
    public static void openLivePreview(Activity activity, String tryMakeupCollection, String initItemGuid, boolean isMakeUpLook, String utmSource) {
        Intent intent = new Intent(activity, LivePreviewActivity.class);
        intent.putExtra("LIVE_PREVIEW_MODE", true);
        intent.putExtra("LIVE_PREVIEW_TYPE", isMakeUpLook ? "Look" : "MakeupCollection");
        intent.putExtra("TRY_MAKEUP_COLLECTION", tryMakeupCollection);
        intent.putExtra("LIVE_PREVIEW_COLLECTION_GUID", initItemGuid);
        intent.putExtra(Globals.getInstance().getResources().getString(R.string.live_manu_replace), true);
        intent.putExtra("UTM_SOURCE", utmSource);
        activity.startActivityForResult(intent, 1205);
    }
    public static void openFreeTry(Activity activity, IAPStruct.FreeTryResponse freeTryResponse) {
        startLivePreview(activity, freeTryResponse.item, freeTryResponse.itemGUID);
    }
    /**
     * If the caller is the web view activity, it keeps the item and stops receiving events before
     * the preview starts, so the success event sent right after the start reaches only the
     * listeners still registered.
     */
    private static void startLivePreview(Activity activity, ItemMetaData item, String initItemGuid) {
        if (activity instanceof IAPWebViewActivity) {
            ((IAPWebViewActivity) activity).setItemMeta(item);
            removeListener((WebEventListener) activity);
        }
        activity.startActivityForResult(createLivePreviewIntent(activity, item, initItemGuid), 1205);
        sendDownloadEvent(item, true, item.actionType);
    }
    /**
     * The preview gets the item's type, the collection guid, the item to show first and the item's
     * string form, along with the menu-replace flag keyed by a string resource.
     */
    private static Intent createLivePreviewIntent(Activity activity, ItemMetaData itemData, String initItemGuid) {
        Intent intent = new Intent(activity, LivePreviewActivity.class);
        intent.putExtra("LIVE_PREVIEW_MODE", true);
        intent.putExtra("LIVE_PREVIEW_TYPE", itemData.type);
        intent.putExtra("LIVE_PREVIEW_COLLECTION_GUID", itemData.guid);
        intent.putExtra("LIVE_PREVIEW_ITEM_GUID", initItemGuid);
        intent.putExtra("LIVE_PREVIEW_ITEM_METADATA", itemData.toString());
        intent.putExtra(Globals.getInstance().getResources().getString(R.string.live_manu_replace), true);
        return intent;
    }
    /**
     * Opens a use URL for a collection item and reports it to the page. The event's item carries
     * the response's eid, guid and type, with actionType set to the type, so the event key is the
     * item type. The started activity gets an extra holding an intent for the collection page. A
     * failure logs, shows the wrong-deeplink dialog on the main thread and sends no event; success
     * sends a "success" download event.
     */
    private static void openDeeplink(final Activity activity, String url, IAPStruct.UseItemResponse useItem) {
        ItemMetaData itemMetaData = new ItemMetaData();
        itemMetaData.eid = useItem.eid;
        itemMetaData.guid = useItem.guid;
        itemMetaData.type = useItem.type;
        itemMetaData.actionType = useItem.type;
        try{
            if (activity instanceof IAPWebViewActivity) {
                ((IAPWebViewActivity) activity).setItemMeta(itemMetaData);
                removeListener((WebEventListener) activity);
            }
            // The collection intent is built before the item URL is opened, so a null collection
            // URL or a failing intent build also ends in the error dialog.
            Intent collectionIntent = RedirectHelper.createIntent(activity, buildCollectionUrl(useItem.guid));
            ActionUrlHelper.startActivityByActionUrl(url, activity, new Intent().putExtra(activity.getString(R.string.calling_brand_wall_put_extra), collectionIntent));
        }catch (Throwable throwable) {
            Log.debugError("IAPWebStoreHelper", "openDeeplinkUrl ActionUrlHelper.startActivityByActionUrl failed", throwable);
            AppContext.runOnMainThread(()-> {
                ActionUrlHelper.showMessageDialog(activity, R.string.wrong_deeplink, (dialog, which) -> {
                    dialog.dismiss();
                });
            });
            return;
        }
        sendDownloadEvent(itemMetaData, true, itemMetaData.actionType);
    }
    /**
     * Sends a download-style result with the item's eid and a payload of its guid and "success" or
     * "fail"; the event key is taken from itemData.actionType.
     */
    private static void sendDownloadEvent(ItemMetaData itemData, boolean isSuccess, String actionType) {
        IAPStruct.BCEventAppRequest bcEventAppRequest = new IAPStruct.BCEventAppRequest();
        actionType.hashCode();
        bcEventAppRequest.eid = itemData.eid;
        bcEventAppRequest.payload = new IAPStruct.PayloadDownload(itemData.guid, isSuccess ? successStatus : failStatus);
        notifyListeners("",itemData.actionType, bcEventAppRequest);

    }
    /**
     * Answers app_info with a payload of device and app details plus the init domain object, which
     * may be null when no init data can be read.
     */
    private static void sendAppInfo(String eid) {
        IAPStruct.PayloadAppInfo payloadAppInfo = new IAPStruct.PayloadAppInfo();
        payloadAppInfo.appInfo = buildAppInfo();
        payloadAppInfo.initObj = buildInitObject();
        IAPStruct.BCEventAppRequest bcEventAppRequest = new IAPStruct.BCEventAppRequest();
        bcEventAppRequest.eid = eid;
        bcEventAppRequest.payload = payloadAppInfo;
        notifyListeners("","app_info", bcEventAppRequest);
    }
    /**
     * Answers item_info. pidList is parsed as a JSON list of items; null entries are dropped, each
     * item gets the given type and its download status, and once all statuses arrive the list is
     * handled on the main thread. flatMapSingle emits in the order the lookups complete, so the
     * list can differ from the page's order.
     */
    private static void sendItemInfo(String pidList, String collectionType, String eid, IapPurchaseHandler iapPurchaseHandler) {
        Observable.fromIterable(
                Collections2.filter(
                        Model.listFromJson(ItemMetaData.class, pidList),
                        IAPWebStoreHelper::isNotNull
                ))
                .flatMapSingle(item -> {
                    item.type = collectionType;
                    return getDownloadStatus(item).map((data) -> {
                        item.download = data;
                        return item;
                    });
                })
                .toList()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(RxConsumers.wrap(items -> handleItemsPurchase(items, eid, iapPurchaseHandler, collectionType)));
    }
    /**
     * Answers preview_info for a look or a collection; other types or empty arguments return
     * without an event. A look always reports one item, while a collection reports its payload's
     * title and sub item count, e.g. 5 sub items give itemSize 5; both start at index 0.
     */
    private static void handleCollectionPreview(String guid, String collectionType,String eid) {
        if(TextUtils.isEmpty(guid) || TextUtils.isEmpty(collectionType) ) {
            return;
        }
        if ("MakeupCollection".equals(collectionType)||"Look".equals(collectionType)) {
            if(MakeupMode.fromType(collectionType) == MakeupMode.LOOKS) {
                // With no subscribeOn, the look lookup runs on the thread that called this method;
                // only the result is moved to the main thread.
                io.reactivex.Single.fromCallable(() -> PanelDataCenter.getLook(guid))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(RxConsumers.wrap(look -> {
                            ItemMetaData itemMetaData = new ItemMetaData();
                            itemMetaData.contentTitle = look.getName();
                            itemMetaData.itemSize = 1;
                            itemMetaData.selectedIndex = 0;
                            sendPreviewInfo(itemMetaData, eid);
                        }));
            }
            else {
                PanelDataCenter.getCollection(guid)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(RxConsumers.wrap(collection -> {
                            Payload payload = GsonHolder.GSON.fromJson(collection.getPayloadJson(), Payload.class);
                            ItemMetaData itemMetaData = new ItemMetaData();
                            itemMetaData.contentTitle = payload.title;
                            itemMetaData.itemSize = payload.subItems.size();
                            itemMetaData.selectedIndex = 0;
                            sendPreviewInfo(itemMetaData, eid);
                        }));
            }
        }
    }
    /**
     * Handles a generic deep link from the page. When the current store provider reports China, an
     * unavailable-shop dialog is shown; a URI whose first path segment is not the preview-store
     * string gets the wrong-deeplink dialog. Otherwise the URI is started as an action URL with
     * the activity's own intent, and any failure also ends in the wrong-deeplink dialog.
     */
    private static void handleDeeplink(Activity activity, Uri uri) {
        if (StoreProvider.CURRENT.isChina()) {
            ActionUrlHelper.showMessageDialog(activity, R.string.msg_oversea_shop_na, (dialog, which) -> {
                dialog.dismiss();
            });
            return;
        }
        List<String> paths = uri.getPathSegments();
        if(CollectionUtils.isEmpty(paths) || !activity.getString(R.string.PREVIEW_STORE).equals(paths.get(0))) {
            ActionUrlHelper.showMessageDialog(activity, R.string.wrong_deeplink, (dialog, which) -> {
                dialog.dismiss();
            });
            return;
        }
        try{
            ActionUrlHelper.startActivityByActionUrl(uri.toString(), activity, activity.getIntent());
        }catch (Throwable throwable) {
            Log.debugError("IAPWebStoreHelper", "handleDeeplink ActionUrlHelper.startActivityByActionUrl failed", throwable);
            ActionUrlHelper.showMessageDialog(activity, R.string.wrong_deeplink, (dialog, which) -> {
                dialog.dismiss();
            });
        }
    }
    /**
     * Wraps title, item count and selected index into a preview_info event for the given eid.
     */
    private static void sendPreviewInfo(ItemMetaData itemData, String eid) {
        IAPStruct.PayloadPreviewInfoRequest previewRequest = new IAPStruct.PayloadPreviewInfoRequest();
        previewRequest.eid = eid;
        previewRequest.payload = new IAPStruct.PayloadDeeplinkPreviewInfo(itemData.contentTitle, itemData.itemSize,itemData.selectedIndex);
        notifyListeners("","preview_info",previewRequest);
    }
    @SuppressLint("CheckResult")
    private static void deleteItem(String guid, String pidList, String eid) {
        ItemMetaData itemMetaData = findItemMetaData(guid, pidList, eid);

        if(itemMetaData == null) {
            return;
        }
        itemMetaData.actionType = "delete_item";
        if("MakeupCollection".equalsIgnoreCase(pidList)) {
            // The result callbacks run on whatever thread the deletion completes on, since no
            // observeOn is applied.
            PanelDataCenter.deleteCollection(itemMetaData.guid).subscribe(
                    () ->{
                        sendDownloadEvent(itemMetaData, true, itemMetaData.actionType);
                    },
                    (Throwable throwable) -> {
                        Log.e("IAPWebStoreHelper", "deleteItem guid= " + itemMetaData.guid, throwable);
                        sendDownloadEvent(itemMetaData, false, itemMetaData.actionType);
            });
        }
        else {
            sendDownloadEvent(itemMetaData, false, itemMetaData.actionType);
        }
    }

    /**
     * Returns null when the JSON cannot be parsed into an item; otherwise the item gets the given
     * type and eid.
     */
    private static ItemMetaData findItemMetaData(String guid, String pid, String eid) {
        ItemMetaData itemMetaData = Model.fromJson(ItemMetaData.class, guid);
        if(itemMetaData == null) {
            return null;
        }
        itemMetaData.type = pid;
        itemMetaData.eid = eid;
        return itemMetaData;
    }
    /**
     * Resolves to "" when the item has no type, otherwise to "downloaded" or "not".
     */
    public static io.reactivex.Single<String> getDownloadStatus(ItemMetaData item) {
        if(TextUtils.isEmpty(item.type)) {
            return io.reactivex.Single.just("");
        }
        return isDownloaded(item)
                .map(IAPWebStoreHelper::toDownloadText);
    }
    private static String toDownloadText(Boolean downloaded) throws Exception {
        return downloaded ? "downloaded" : "not";
    }
    private static io.reactivex.Single<Boolean> isDownloaded(ItemMetaData item) {
        if("MakeupCollection".equals(item.type)) {
            return PanelDataCenter.isCollectionDownloaded(item.guid);
        }
        else {
            return io.reactivex.Single.just(false);
        }
    }

    /**
     * collectPurchaseIds marks every item purchased when IAP is unlocked and then returns no ids,
     * so unlocked users and items without product ids go straight to the item_info reply;
     * otherwise the product ids are passed to the billing handler's purchase info query.
     */
    private static void handleItemsPurchase(List<ItemMetaData> items, String eid, IapPurchaseHandler iapPurchaseHandler, String type) {
        ArrayList<String> pidList = collectPurchaseIds(items);
        if (!CollectionUtils.isEmpty(pidList) && !IAPInfo.getInstance().isIapUnlocked()) {
            iapPurchaseHandler.queryPurchaseInfo(pidList, new com.perfectcorp.billing.BillingCallbacks.PurchaseInfoCallback() {
            });
        }
        else {
            sendItemInfoRequest(items, eid);
        }
    }

    /**
     * Sends item_info with one entry per item holding its guid, download status and purchase flag,
     * in list order.
     */
    private static void sendItemInfoRequest(List<ItemMetaData> items, String eid) {
        IAPStruct.BCEventItemInfoRequest bcEventItemInfoRequest = new IAPStruct.BCEventItemInfoRequest();
        bcEventItemInfoRequest.eid = eid;
        bcEventItemInfoRequest.payload = toPayloadItems(items);
        notifyListeners("","item_info",bcEventItemInfoRequest);
    }
    private static List<IAPStruct.PayloadItemInfo> toPayloadItems(List<ItemMetaData> items) {
        List<IAPStruct.PayloadItemInfo> payloadItemInfos = new ArrayList<>();
        for(ItemMetaData item : items) {
            payloadItemInfos.add(new IAPStruct.PayloadItemInfo(item.guid, item.download, item.purchase));
        }
        return payloadItemInfos;
    }
    /**
     * Gathers device, locale and app details for the app_info reply. A store provider reporting
     * China sets buildType "CN" and iap false; every other store reports iap true. The fixed
     * version strings and the template version list tell the page which formats the app supports.
     */
    private static IAPStruct.AppInfo buildAppInfo() {
        IAPStruct.AppInfo appInfo = new IAPStruct.AppInfo();

        Globals globals = Globals.getInstance();
        appInfo.appversion = Value.getAppVersion();
        appInfo.hwid = Value.getHwid(globals);
        appInfo.lang = Value.getLanguage();
        appInfo.country = CountryParamHelper.getCountryCode();
        appInfo.model = Value.MODEL;
        appInfo.phoneid = Value.getPhoneId();
        appInfo.platform = "Android";
        appInfo.product = "Makeup Camera";
        appInfo.resolution = Value.getResolution(globals);
        appInfo.sr = Value.getSr(globals);
        appInfo.timezone = Value.getTimezone();
        appInfo.vendor = Value.VENDOR;
        appInfo.version = "1.0";
        appInfo.versiontype = "for Android";
        appInfo.umaId = UMAUniqueID.get(globals);
        appInfo.osversion = android.os.Build.VERSION.SDK_INT;
        if(StoreProvider.CURRENT.isChina()) {
            appInfo.buildType = "CN";
            appInfo.iap = false;
        }
        else {
            appInfo.iap = true;
        }

        appInfo.hd = PhotoQuality.isHdEnabled();
        appInfo.subscribeVer = "2.0";

        List<IAPStruct.TemplateVerList> templateVerList = new ArrayList<>();
        // Float.valueOf("4.0") gives 4.0f; templateVer then holds the list's string form, which
        // depends on TemplateVerList.toString.
        templateVerList.add(new IAPStruct.TemplateVerList("MakeupCollection", java.lang.Float.valueOf("4.0")));
        appInfo.templateVer = templateVerList.toString();
        appInfo.videoRecord = DeviceCapabilities.needsPerformanceMode();
        appInfo.adUnitContetVer = "7.0";
        return appInfo;
    }
    /**
     * Builds the init object for app_info. A live response is copied field by field, adding the
     * current country code; otherwise the whole cached JSON, not just its "info" object, is mapped
     * onto InitObject. Any exception during that mapping returns null.
     */
    private static IAPStruct.InitObject buildInitObject() {
        InitDomainResponse res = YMKInitDomainHandler.getInitResponse();

        if (res == null) {
            try {
                JSONObject jsonObject = new JSONObject(PreferenceHelper.getInitResponseJson());
                return Model.fromJsonObject(IAPStruct.InitObject.class, jsonObject);
            } catch (Exception e) {
                return null;
            }
        } else {
            IAPStruct.InitObject initObject = new IAPStruct.InitObject();
            initObject.status = res.getStatus().toString();
            initObject.adDomain = res.getAdDomain();
            initObject.adTestbedDomain = res.getAdTestbedDomain();
            initObject.feedbackdomain = res.getFeedbackDomain();
            initObject.feedbacktestbeddomain = res.getFeedbackTestbedDomain();
            initObject.productiondomain = res.getProductionDomain();
            initObject.testbeddomain = res.getTestbedDomain();
            initObject.appVersion = res.getAppVersion();
            initObject.sendFeedback = res.getSendFeedback();
            initObject.countryCode = CountryParamHelper.getCountryCode();
            initObject.adHours = res.getAdHours();
            initObject.heServerDomain = res.getHeServerDomain();
            initObject.amazonCDNDomain = res.getAmazonCdnDomain();
            initObject.allowNotifyEndHour = res.getAllowNotifyEndHour();
            initObject.allowNotifyStartHour = res.getAllowNotifyStartHour();
            initObject.pollMins = res.getPollMins();
            initObject.perfectcorpdomain = res.getCompanyDomain();
            initObject.perfectcorptestbeddomain = res.getCompanyTestbedDomain();
            return initObject;
        }
    }
    /**
     * Reports the current unlock and purchase flags as an iap_state event for the given eid.
     */
    private static void sendIapState( DeepLinkParams deeplinkParams) {
        IAPStruct.PayloadIapState payload = new IAPStruct.PayloadIapState(IAPInfo.getInstance().isIapUnlocked(), IAPInfo.getInstance().isPurchased());
        IAPStruct.BCEventAppRequest eventRequest = new IAPStruct.BCEventAppRequest();
        eventRequest.eid = deeplinkParams.getEid();
        eventRequest.payload = payload;
        notifyListeners("","iap_state", eventRequest);
    }
    /**
     * Answers iap_info by querying purchase details for the listed product ids. An empty id list
     * sends an "iap_error" event whose responseJson is the error text; since collectPurchaseIds
     * returns no ids when IAP is unlocked, that case also reports the error.
     */
    private static void sendIapInfo(DeepLinkParams deeplinkParams, IapPurchaseHandler iapPurchaseHandler) {
        List<ItemMetaData> items = Model.listFromJson(ItemMetaData.class, deeplinkParams.getIds());
        ArrayList<String> pidList = collectPurchaseIds(items);

        if (CollectionUtils.isEmpty(pidList)) {
            notifyListeners("[getIapInfo] getPurchaseIdList is empty", "iap_error", null);
            return;
        }
        iapPurchaseHandler.queryPurchaseInfo(pidList, new com.perfectcorp.billing.BillingCallbacks.PurchaseInfoCallback() {
        });
    }
    /**
     * Collects non-empty product ids and, as a side effect, marks every item purchased when IAP is
     * unlocked. For example, unlocked gives [] with all items purchased, while locked with pids
     * "a", "" and "b" gives ["a", "b"].
     */
    private static ArrayList<String> collectPurchaseIds(List<ItemMetaData> items) {
        ArrayList<String> pidList = new ArrayList<>();
        for (ItemMetaData item : items) {
            if (IAPInfo.getInstance().isIapUnlocked()) {
                item.purchase = true;
            } else {
                if (!TextUtils.isEmpty(item.pid)) {
                    pidList.add(item.pid);
                }
            }
        }
        return pidList;
    }
    /**
     * Parses the ids parameter as a subscribed list, replacing a null list or null subscribe field
     * with empty ones, then appends the product SKU when it is non-empty. For example, ids holding
     * one pid x and SKU y give x, y.
     */
    private static IAPStruct.SubscribedList buildSubscribedList(String iapItems, DeepLinkParams deeplinkParams) {
        IAPStruct.SubscribedList iapList = Model.fromJson(IAPStruct.SubscribedList.class, deeplinkParams.getIds());
        if (iapList == null) {
            iapList = new IAPStruct.SubscribedList();
        }
        if (iapList.subscribe == null) {
            iapList.subscribe = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(iapItems)) {
            iapList.subscribe.add(new IAPStruct.IapItem(iapItems));
        }

        return iapList;
    }
    @SuppressLint("CheckResult")
    private static void restorePurchases(DeepLinkParams  deeplinkParams, IapPurchaseHandler iapPurchaseHandler, Activity activity, boolean needReset, AccountLinkHandler accountLinkHandler) {
        if (needReset && !deeplinkParams.isRestore()) {
            throw new RuntimeException("Don't need to restore and call wrong function");
        }
        String iapItems = com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapSkuHelper.getProductSku();
        IAPStruct.SubscribedList subscribedPidList = buildSubscribedList(iapItems, deeplinkParams);
        Set<String> pidSet = new HashSet<>();
        for (IAPStruct.IapItem iapItem : subscribedPidList.subscribe) {
            if (!TextUtils.isEmpty(iapItem.pid)) {
                pidSet.add(iapItem.pid);
            }
        }
        if (pidSet.isEmpty()) {
            showPurchaseFailure(deeplinkParams, activity, needReset);
        } else {
            NetworkCacheRequests.getSubscriptionIds().map(new io.reactivex.functions.Function<ArrayList<String>, ArrayList<String>>() {

                @Override
                public ArrayList<String> apply(ArrayList<String> ids) {
                    // The HashSet removes duplicates between local and server ids, e.g. {a} merged
                    // with [a, b] gives two ids; the resulting list follows HashSet order, not
                    // either input order.
                    pidSet.addAll(ids);
                    return new ArrayList<>(pidSet);
                }
            }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<ArrayList<String>>() {

                        @Override
                        public void accept(ArrayList<String> s) {
                            sendRestoreRequest(deeplinkParams, s, iapPurchaseHandler, activity, needReset, accountLinkHandler);
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) {
                            showPurchaseFailure(deeplinkParams, activity, needReset);
                        }
                    });
        }
    }
    /**
     * Passes the merged id list to the billing handler's restore call, with true as its first
     * argument.
     */
    private static void sendRestoreRequest(DeepLinkParams deeplinkParams,
                                    ArrayList<String> pidList, IapPurchaseHandler iapPurchaseHandler,
                                    Activity activity, boolean needReset,
                                    AccountLinkHandler accountLinkHandler) {
        final boolean purchased = IAPInfo.getInstance().isPurchased();
        iapPurchaseHandler.restorePurchases(true, pidList, new com.perfectcorp.billing.BillingCallbacks.PurchaseInfoCallback() {
        });
    }
    /**
     * Shows a restore-failed toast when the platform store is available and a no-store toast
     * otherwise, then reports the current flags. needReset selects an iap_purchase reply with no
     * purchased pid, which sends the "no" analytics event, and otherwise an iap_restore reply
     * carrying the current pid list.
     */
    private static void showPurchaseFailure(DeepLinkParams deeplinkParams,
                                     Activity activity, boolean needReset) {
        ToastHelper.show(PlayStoreUtils.isAvailable() ? R.string.iap_restore_purchase_fails : R.string
                .no_google_play);
        PurchaseState iapState = new PurchaseState();
        if (needReset) {
            sendPurchaseResult(null, null, iapState.payloadState, deeplinkParams, activity);
        } else {
            sendRestoreResult(iapState.payloadState, iapState.pidList.pids, deeplinkParams,
                    activity);
        }
    }
    /**
     * Starts a purchase. The target item JSON is parsed twice, as an IapItem for its pid and as a
     * TrialDay for its trial length; a missing item or pid reports a purchase failure. The trial
     * day count is clamped to 0 through 366, and Objects.requireNonNull throws if the TrialDay
     * parse gives null.
     */
    private static void purchaseItem(DeepLinkParams deeplinkParams, IapPurchaseHandler iapPurchaseHandler, Activity activity, PurchaseState iapState) {
        IAPStruct.IapItem purchaseItem = Model.fromJson(IAPStruct.IapItem.class, deeplinkParams.getItem());
        IAPStruct.TrialDay purchaseTrailDay = Model.fromJson(IAPStruct.TrialDay.class, deeplinkParams.getItem());
        if (purchaseItem == null || TextUtils.isEmpty(purchaseItem.pid)) {
            showPurchaseFailure(deeplinkParams, activity, true);
            Log.debug("IAPWebStoreHelper",
                    "Purchase fail. Parse Error.");
            return;
        }

        int trailDay = clampDays(Objects.requireNonNull(purchaseTrailDay).getTrialDay());

        iapPurchaseHandler.launchPurchase(activity, purchaseItem.pid, true, new com.perfectcorp.billing.BillingCallbacks.PurchaseCallback() {

        });
    }

    /**
     * Calls each listener synchronously on the calling thread. A listener must not add or remove
     * listeners from inside onEvent, because the HashSet iterator is fail-fast and would throw
     * ConcurrentModificationException.
     */
    private static void notifyListeners(String responseJson, String eventKey, Model skuResponseModel) {
        for (WebEventListener listener : listeners) {
            listener.onEvent(responseJson, eventKey, skuResponseModel);
        }
    }

    // Stores purchased collections and makeup items before reporting back to the web page
    private static io.reactivex.Completable buildPurchaseCompletable() {
        // The snapshot is taken when this method is called, not when the completable is
        // subscribed.
        final IapListingHelper.PurchaseSnapshot purchaseSnapshot = IapListingHelper.buildCombinedSnapshot();
        final Collection<Payload> iapPayloadList = purchaseSnapshot.getPayloads();
        final Map<String, MakeupItemMetadata> makeupIap = purchaseSnapshot.getMetadata();
        // Each payload is inserted as a collection and yields its collection guid; one failed
        // insert fails the whole completable, and an empty payload list still stores an empty guid
        // list.
        return Observable.fromIterable(iapPayloadList)
                .flatMapSingle(payload ->
                        PanelDataCenter.insertCollection(payload)
                                .andThen(io.reactivex.Single.just(payload.collectionGUID)))
                .toList()
                .flatMapCompletable((list) -> {
                    // Preferences get the purchased collection guids plus a guid-to-JSON map of
                    // makeup items; metadata entries that are null are left out of the map.
                    PreferenceHelper.setPurchasedCollectionGuids(list);
                    Map<String, String> makeup = new HashMap<>();
                    for (String itemGuid : makeupIap.keySet()) {
                        MakeupItemMetadata item = makeupIap.get(itemGuid);
                        if (item != null) {
                            makeup.put(itemGuid, item.toJson().toString());
                        }
                    }
                    PreferenceHelper.setPurchasedMakeupItems(GsonHolder.GSON.toJson(makeup));
                    return io.reactivex.Completable.complete();
                })
                .subscribeOn(YmkDatabase.queryScheduler);
    }
    /**
     * After the purchase data is stored, this runs on the main thread: a purchase whose status
     * equals successStatus sets RESULT_OK and sends the "yes" event with its pid, and anything
     * else, including a null purchase, sends "no". Then the iap_purchase event carries the pid,
     * pid list and state.
     */
    private static void sendPurchaseResult(final IAPStruct.IapPurchase purchasedPid, final IAPStruct.PidList purchasedPidList, final IAPStruct.PayloadIapState iapState, final DeepLinkParams deeplinkParams, final Activity activity) {
        buildPurchaseCompletable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(RxActions.wrap(() -> {
                    if (purchasedPid != null && purchasedPid.status.equals(successStatus)) {
                        activity.setResult(Activity.RESULT_OK);
                        new PopupSubscribeEvent.PopupSubscribeEventBuilder("yes", purchasedPid.pid).send();
                    } else {
                        new PopupSubscribeEvent.PopupSubscribeEventBuilder("no", null).send();
                    }

                    IAPStruct.BCEventAppRequest purchaseRequest = new IAPStruct.BCEventAppRequest();
                    purchaseRequest.eid = deeplinkParams.getEid();
                    purchaseRequest.payload = new IAPStruct.PayloadIapPurchase(purchasedPid, purchasedPidList,
                            iapState);
                    notifyListeners("","iap_purchase", purchaseRequest);
                }));
    }
    /**
     * After the purchase data is stored, this sets RESULT_OK on the main thread whenever a pid
     * list is given, then sends iap_restore with that list and the state.
     */
    private static void sendRestoreResult(final IAPStruct.PayloadIapState iapState, final ArrayList<IAPStruct.IapItem> pidList, final DeepLinkParams deeplinkParams, final Activity activity) {
        buildPurchaseCompletable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(RxActions.wrap(() -> {

                    if (pidList != null) {
                        activity.setResult(Activity.RESULT_OK);
                    }

                    IAPStruct.BCEventAppRequest restoreRequest = new IAPStruct.BCEventAppRequest();
                    restoreRequest.eid = deeplinkParams.getEid();
                    restoreRequest.payload = new IAPStruct.PayloadIapRestore(pidList, iapState);
                    notifyListeners("","iap_restore", restoreRequest);
                }));
    }
    /**
     * Null is ignored; adding an already registered listener leaves the set unchanged.
     */
    public static void addListener(WebEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Null is ignored; removing a listener that is not registered changes nothing.
     */
    public static void removeListener(WebEventListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
    /**
     * Guid buckets filled by classifyCollectionItems: SKU guids, look guids, guids of
     * category-based makeup, and guids of the other makeup items.
     */
    public static class PurchaseLists {
        public List<String> skuGuids;
        public List<String> lookGuids;
        public List<String> categoryGuids;
        public List<String> makeupGuids;
        public PurchaseLists() {
            this.skuGuids = new ArrayList<>();
            this.lookGuids = new ArrayList<>();
            this.categoryGuids = new ArrayList<>();
            this.makeupGuids = new ArrayList<>();
        }
    }



    /**
     * Holds the parameters of one web action. Each parse method reads one query parameter, decodes
     * it once more with URLDecoder as UTF-8, and returns this so calls can chain.
     * getQueryParameter already decodes, so "%2541" becomes "%41" and then "A". A missing
     * parameter makes URLDecoder throw on null; the field then becomes "", or null for
     * redirectUrl.
     */
    private static class DeepLinkParams {
        private String eid;
        private String ids;
        private String type;
        private boolean restore;
        private String redirectUrl;
        private String sourceType;
        private String item;

        /**
         * Must be set through setUri before any parse method runs.
         */
        Uri uri;

        public DeepLinkParams setUri(Uri u) {
            this.uri = u;
            return this;
        }

        public String getEid() {
            return this.eid;
        }

        public String getIds() {
            return this.ids;
        }

        String getType() {
            return this.type;
        }

        public String getSourceType() {
            return this.sourceType;
        }

        public String getItem() {
            return this.item;
        }

        public String getRedirectUrl() {
            return this.redirectUrl;
        }

        public boolean isRestore() {
            return this.restore;
        }

        private DeepLinkParams parseEid() {
            try {
                this.eid = URLDecoder.decode(uri.getQueryParameter("eid"), "UTF-8");
            } catch (Exception e) {
                this.eid = "";
                e.printStackTrace();
            }
            return this;
        }

        private DeepLinkParams parseIds(String s) {
            try {
                this.ids = URLDecoder.decode(uri.getQueryParameter(s), "UTF-8");
            } catch (Exception e) {
                this.ids = "";
                e.printStackTrace();
            }
            return this;
        }

        private DeepLinkParams parseItem(String s) {
            try {
                this.item = URLDecoder.decode(uri.getQueryParameter(s), "UTF-8");
            } catch (Exception e) {
                this.item = "";
                e.printStackTrace();
            }
            return this;
        }

        private DeepLinkParams parseType() {
            try {
                this.type = URLDecoder.decode(uri.getQueryParameter("type"), "UTF-8");
            } catch (Exception e) {
                this.type = "";
                e.printStackTrace();
            }
            return this;
        }

        private DeepLinkParams parseRedirectUrl() {
            try {
                this.redirectUrl = URLDecoder.decode(uri.getQueryParameter("RedirectUrl"), "UTF-8");
            } catch (Exception e) {
                this.redirectUrl = null;
                Log.logException(e);
            }
            return this;
        }

        private DeepLinkParams parseSourceType() {
            try {
                this.sourceType = URLDecoder.decode(uri.getQueryParameter("SourceType"), "UTF-8");
            } catch (Exception e) {
                this.sourceType = "";
                e.printStackTrace();
            }
            return this;
        }

        private DeepLinkParams parseRestore() {
            // Defaults to false when the parameter is absent.
            this.restore = uri.getBooleanQueryParameter("restore", false);
            return this;
        }
    }
    /**
     * An item as sent by the page, parsed through Model; type, download, purchase, eid,
     * actionType, itemSize and selectedIndex are filled in by this helper before replies are
     * built.
     */
    public static class ItemMetaData extends Model {
        public String guid;
        public String type;
        public String amount;
        public String contentTitle;
        public String download;
        public String price;
        public String pid;
        public boolean purchase;
        public ThumbnailInfo thumbnail;
        public Payload payload;
        public long lastModified;
        public String eid;
        public String actionType;
        public int itemSize;
        public int selectedIndex;
        public int months;
        public String expiredDate;
    }
    /**
     * Carries a subset of ItemMetaData's fields.
     */
    public static class DownloadItemMetadata extends Model {
        public String guid;
        public String download;
        public String price;
        public boolean purchase;
        public ThumbnailInfo thumbnail;
        public Payload payload;
        public long lastModified;
        public String expiredDate;
    }
    @ShopItemMarker
    /**
     * What the purchase check found: the guids of the user's collection items and the items the
     * user may not use (none until a check blocks some).
     */
    public static class Helper {
        public final Set<String> itemGuids;
        public final Set<String> blockedGuids;

        public Helper() {
            this(java.util.Collections.<String>emptySet(), java.util.Collections.<String>emptySet());
        }

        /**
         * Both sets are copied into new HashSets and wrapped unmodifiable, so later changes to the
         * caller's sets do not show through.
         */
        public Helper(Set<String> itemGuids, Set<String> blockedGuids) {
            this.itemGuids = java.util.Collections.unmodifiableSet(new java.util.HashSet<>(itemGuids));
            this.blockedGuids = java.util.Collections.unmodifiableSet(new java.util.HashSet<>(blockedGuids));
        }
    }

    /** The helper of a subscribed user: all the collection items are usable. */
    public static Helper getCollectionItemGUID(List<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f.CollectionSubItem> subItems) {
        // Sub items sharing a guid collapse into one entry; the blocked set stays empty.
        Set<String> guids = new java.util.HashSet<>();
        for (com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f.CollectionSubItem item : subItems) {
            guids.add(item.getGuid());
        }
        return new Helper(guids, java.util.Collections.<String>emptySet());
    }

    /**
     * A collection's payload, read from the stored collection JSON in handleCollectionPreview and
     * inserted into the database by buildPurchaseCompletable.
     */
    public static class Payload extends Model {
        public String collectionGUID;
        public ThumbnailInfo thumbnail;
        public String title;
        public String description;
        public List<SubItemInfo> subItems;
        /**
         * Returns the first sub item whose guid equals the argument, or null when none does.
         * TextUtils.equals treats two nulls as equal, and subItems must be non-null.
         */
        public SubItemInfo findSubItem(CharSequence guid) {
            for (SubItemInfo sub : subItems) {
                if (TextUtils.equals(sub.guid, guid)) {
                    return sub;
                }
            }
            return null;
        }

    }
    @ShopItemMarker
    public static class SubItemInfo extends Model {
        public String guid;
        public String apiType;
        public String categoryName;
        public String title;
        public ThumbnailInfo thumbnail;
        public String description;
        public String skuGUID;
        public String skuItemGUID;
        public String type;

    }
    @ShopItemMarker
    public static class ThumbnailInfo extends Model {
        public String list;
        public String viewPage;
    }
    /**
     * Predicate used by Collections2.filter to drop null items parsed from the page's list.
     */
    private static boolean isNotNull(ItemMetaData item){
        return item != null;
    }
    /**
     * Keeps the trial day count within 0 through 366: -3 gives 0, 400 gives 366, 30 stays 30.
     */
    private static int clampDays(int days) {
        if (days < 0) {
            return 0;
        }
        if (days > 366) {
            return 366;
        }
        return days;
    }
    /**
     * A visitor pair: each request's accept calls the matching Visitor method, so a new request
     * kind needs a new method in both Visitor and UrlBuilder.
     */
    @FunctionalInterface
    private interface UrlRequest {
        String accept(UrlRequest.Visitor visitor);

        public interface Visitor {
            String visitItem(IAPWebStoreHelper.MakeupItemUrl url);

            String visitSku(IAPWebStoreHelper.SkuUrl url);

            String visitCollection(IAPWebStoreHelper.CollectionUrl url);
        }
    }

    /**
     * A single makeup item to open; live selects the other store domain and drops the use path.
     */
    private static class MakeupItemUrl implements IAPWebStoreHelper.UrlRequest {
        private final String guid;
        private final BeautyMode beautyMode;
        private final boolean live;

        MakeupItemUrl(String guid, BeautyMode beautyMode, boolean live) {
            this.guid = guid;
            this.beautyMode = beautyMode;
            this.live = live;
        }

        public String accept(IAPWebStoreHelper.UrlRequest.Visitor visitor) {
            return visitor.visitItem(this);
        }
    }

    /**
     * Matched ignoring case against the apiType strings of sub items.
     */
    public enum ApiType {
        MAKEUP_ITEM("makeupitem"),
        SKU("sku");

        private final String value;

        ApiType(String value) {
            this.value = value;
        }

        public final String getValue() {
            return this.value;
        }
    }
    /**
     * A collection look to open; guid is optional in the built URL, and live only selects the
     * editMode value.
     */
    private static class CollectionUrl implements IAPWebStoreHelper.UrlRequest {
        private String guid;
        private final String lkGuid;
        private final boolean live;

        CollectionUrl(String guid, String lkGuid, boolean live) {
            this.guid = guid;
            this.lkGuid = lkGuid;
            this.live = live;
        }

        public String accept(IAPWebStoreHelper.UrlRequest.Visitor visitor) {
            return visitor.visitCollection(this);
        }
    }
    /**
     * Builds use URLs from string resources for the scheme and domains, so URLs change with the
     * resources.
     */
    private static class UrlBuilder implements IAPWebStoreHelper.UrlRequest.Visitor {
        private static Uri.Builder storeBase() {
            return (new Uri.Builder()).scheme(ResourceUtils.getString(R.string.protocol))
                    .authority(ResourceUtils.getString(R.string.store_domain));
        }

        private static Uri.Builder otherBase() {
            return (new Uri.Builder()).scheme(ResourceUtils.getString(R.string.protocol))
                    .authority(ResourceUtils.getString(R.string.store_domain_other));
        }

        /**
         * The live flag selects the other store domain; otherwise the main store domain is used.
         */
        private static Uri.Builder baseUrl(boolean live) {
            return live ? otherBase() : storeBase();
        }

        /**
         * Builds a makeup item URL. Without live, the use path is set first so the type segment
         * follows it. The guid goes under PaletteGuid for palette modes and under PatternGuid
         * otherwise; for example, type T and guid G give …/T?PatternGuid=G. An empty deep link
         * type leaves both out and only logs.
         */
        @Override
        public String visitItem(IAPWebStoreHelper.MakeupItemUrl url) {
            Uri.Builder builder = baseUrl(url.live);
            if (!url.live) {
                builder.path(ResourceUtils.getString(R.string.store_use_path));
            }

            BeautyMode beautyMode = url.beautyMode;
            String guidKey = DownloadUseUtils.UseTemplate.isPaletteMode(beautyMode) ? "PaletteGuid" : "PatternGuid";
            String type = beautyMode.getDeepLinkType();
            if (!TextUtils.isEmpty(type)) {
                builder.appendPath(type).appendQueryParameter(guidKey, url.guid);
            } else {
                Log.debug("IAPWebStoreHelper",
                        "useItem deepLinkType is null");
            }
            return builder.build().toString();
        }

        @Override
        public String visitSku(IAPWebStoreHelper.SkuUrl url) {
            Uri.Builder builder = baseUrl(url.live);
            if (!url.live) {
                builder.path(ResourceUtils.getString(R.string.store_use_path));
            }
            builder.appendPath(url.type).appendQueryParameter("SkuGuid", url.skuGuid)
                    .appendQueryParameter("SkuItemGuid", url.skuItemGuid);
            return builder.build().toString();
        }

        @Override
        public String visitCollection(IAPWebStoreHelper.CollectionUrl url) {
            Uri.Builder builder = (new Uri.Builder()).scheme(ResourceUtils.getString(R.string.protocol))
                    .authority(ResourceUtils.getString(R.string.store_domain));
            builder.path(ResourceUtils.getString(R.string.store_path));
            if (!TextUtils.isEmpty(url.guid)) {
                builder.appendQueryParameter("guid", url.guid);
            }

            builder.appendQueryParameter("LkGuid", url.lkGuid);
            builder.appendQueryParameter("editMode", url.live ? "Live" : "Edit");
            builder.appendQueryParameter("MkVer", "38.0");
            builder.appendQueryParameter("CoVer", "4.0");
            return builder.build().toString();
        }
    }

    /**
     * A SKU to open; its live flag is chosen in openUseItem from featureTypes membership.
     */
    private static class SkuUrl implements IAPWebStoreHelper.UrlRequest {
        private final String skuGuid;
        private final String skuItemGuid;
        private final String type;
        private final boolean live;

        SkuUrl(String skuGuid, String skuItemGuid, String type, boolean live) {
            this.skuGuid = skuGuid;
            this.skuItemGuid = skuItemGuid;
            this.type = type;
            this.live = live;
        }


        public String accept(UrlRequest.Visitor visitor) {
            return visitor.visitSku(this);
        }
    }

    /**
     * Captures the purchase and unlock flags from IAPInfo when constructed. The pid list gets the
     * product SKU when purchased and the unlock pid when unlocked, so both give two entries and
     * neither gives none.
     */
    public static class PurchaseState {
        final boolean purchased;
        final boolean iapUnlocked;
        IAPStruct.PayloadIapState payloadState;
        IAPStruct.PidList pidList;

        PurchaseState() {
            boolean unlocked;
            this.purchased = IAPInfo.getInstance().isPurchased();
            unlocked = IAPInfo.getInstance().isIapUnlocked();
            this.iapUnlocked = unlocked;
            this.payloadState = new IAPStruct.PayloadIapState(unlocked, this.purchased);
            this.pidList = new IAPStruct.PidList();

            if (purchased) {
                this.pidList.pids.add(new IAPStruct.IapItem(IapSkuHelper.getProductSku()));
            }
            if (iapUnlocked) {
                this.pidList.pids.add(new IAPStruct.IapItem(IapPreferences.getUnlockPid()));
            }
        }
    }

    /**
     * eventKey names the action or reply, such as "item_info" or "iap_restore"; responseJson is ""
     * except for the layout flag and the iap_error message, and model is null for the simple page
     * actions.
     */
    public interface WebEventListener {
        void onEvent(String responseJson, String eventKey, Model model);
    }

    /**
     * Sorts collection sub items into buckets. SKU items contribute their SKU guid, not their own
     * guid; makeup items go to looks, to category-based makeup or to other makeup by their type.
     * Undefined beauty modes and unknown api types are dropped.
     */
    public static PurchaseLists classifyCollectionItems(Iterable<CollectionSubItem> subItems) {
        PurchaseLists lists = new PurchaseLists();
        for (CollectionSubItem sub : subItems) {
            if (ApiType.SKU.getValue().equalsIgnoreCase(sub.getApiType())) {
                lists.skuGuids.add(sub.getSkuGUID());
            }
            else if (ApiType.MAKEUP_ITEM.getValue().equalsIgnoreCase(sub.getApiType())) {
                if (MakeupMode.fromType(sub.getType()) == MakeupMode.LOOKS) {
                    lists.lookGuids.add(sub.getGuid());
                }
                else {
                    BeautyMode beautyMode = BeautyMode.valueOfMakeupItemType(sub.getType());
                    if (beautyMode != BeautyMode.UNDEFINED) {
                        if (CategoryType.isCategoryBased(CategoryType.fromBeautyMode(beautyMode))) {
                            lists.categoryGuids.add(sub.getGuid());
                        } else {
                            lists.makeupGuids.add(sub.getGuid());
                        }
                    }
                }
            }
        }
        return lists;
    }
}

/*
 * Builds the app's server URLs and request parameters, all through static methods. Each endpoint
 * URL is serverDomain() plus a fixed /service/V2 path. serverDomain reads the address setting from
 * a private SharedPreferences store and the domain named in the init reply that initDomainTask
 * saves; when no domain is named, the raw address is used. The parameter helpers stack: basic
 * (platform, app version, locale), common adds uid and time zone, extended adds model and vendor,
 * and version adds the version type on top of basic. The connectivity checks delegate to
 * connected(). The nested types describe download targets and failure kinds.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.AppContext;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.RequestParams;
import com.pf.common.utility.UrlBuilder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value.VersionType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.cyberlink.uma.UMAUniqueID;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.UpgradeNoticeHelper;

import java.io.IOException;
import java.net.URI;

import io.reactivex.schedulers.Schedulers;
import com.pf.common.utility.SkuSetListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import io.reactivex.internal.functions.Functions;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public class YMKNetworkAPI {
    /**
     * The setting that names the maker's server (its address, as http://host:port); empty: no
     * server. It is kept in its own store, not PreferenceHelper's, which a consultation reset wipes.
     */
    public static final String SERVER_ADDRESS_KEY = "ServerAddress";

    /** The server address of the setting; empty when none is set. */
    public static String getServerAddress() {
        return settings().getString(SERVER_ADDRESS_KEY, "").trim();
    }

    public static void setServerAddress(String address) {
        // A null address is saved as empty text, which getServerAddress reads as no server. apply
        // updates the in-memory value at once and writes the file later, so a read right after
        // this sees the new address.
        settings().edit().putString(SERVER_ADDRESS_KEY, address == null ? "" : address).apply();
    }

    private static SharedPreferences settings() {
        // Looked up by name on each call, so the getter and setter must use this same name.
        // MODE_PRIVATE keeps the file to this app.
        return AppContext.get().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE);
    }

    /** Platform, app version and locale: sent with every request. */
    public static void addBasicParameters(UrlBuilder request) {
        // The platform text is fixed. Version and locale are read anew for each request, so a
        // locale change shows up in the next call.
        request.setParameter("platform", "Android");
        request.setParameter("appversion", Value.getAppVersion());
        request.setParameter("locale", Value.getLocale());
    }

    /** The basic parameters plus the device's uid and time zone. */
    public static void addCommonParams(HttpRequest request) {
        // An HttpRequest is handed to a method that takes a UrlBuilder, so it must be a UrlBuilder
        // type. The same holds for the RequestParams passed by appendCommonParams and
        // appendVersionParams.
        addCommonParameters(request);
    }

    /** The common parameters plus the device's model and vendor. */
    public static void addExtendedParameters(UrlBuilder request) {
        // Common parameters come first. Model and vendor are then read from the assignable Value
        // fields, so a value assigned to Value.model is what the server gets.
        addCommonParameters(request);
        request.setParameter("model", Value.model);
        request.setParameter("vendor", Value.vendor);
    }

    /** Which kind of template versions the request is for. */
    public static void addVersionParameters(UrlBuilder request, VersionType versionType) {
        // Version parameters build on the basic ones only; they carry no uid or time zone.
        addBasicParameters(request);
        // name() sends the constant's own spelling, DEFAULT or MAKEUP_COLLECTION. A null type
        // throws NullPointerException after the basic parameters are already set on the request.
        request.setParameter("versiontype", versionType.name());
    }

    public static void appendBasicParams(HttpRequest request) {
        addBasicParameters(request);
    }

    public static void appendBasicParams(UrlBuilder request) {
        addBasicParameters(request);
    }

    public static void appendCommonParams(HttpRequest request) {
        addCommonParameters(request);
    }

    public static void appendCommonParams(RequestParams request) {
        addCommonParameters(request);
    }

    public static void appendDefaultParams(UrlBuilder request) {
        addBasicParameters(request);
    }

    /** The device's uid (the init request compares it with the last one sent) and platform. */
    public static void appendDeviceParams(RequestParams request) {
        // Sets only uid and platform: no app version or locale, unlike the other helpers.
        request.setParameter("uid", UMAUniqueID.getId(AppContext.get()));
        request.setParameter("platform", "Android");
    }

    public static void appendVersionParams(RequestParams request, VersionType versionType) {
        addVersionParameters(request, versionType);
    }

    public static void appendVersionParams(UrlBuilder request, Object versionType) {
        // Takes an Object and casts it. Anything other than a VersionType throws
        // ClassCastException. A null passes the cast and then fails on name() in
        // addVersionParameters.
        addVersionParameters(request, (VersionType) versionType);
    }

    public static void applyCommonParams(HttpRequest request) {
        addCommonParameters(request);
    }

    public static void applyDefaultParams(HttpRequest request) {
        addBasicParameters(request);
    }

    public static void applyVersionType(HttpRequest request, Object versionType) {
        // Does the same cast as the Object overload of appendVersionParams, with the same failures
        // on a wrong type or null.
        addVersionParameters(request, (VersionType) versionType);
    }

    private static void addCommonParameters(UrlBuilder request) {
        addBasicParameters(request);
        // The uid is read through the application context on every call; it is not cached here.
        request.setParameter("uid", UMAUniqueID.getId(AppContext.get()));
        // The time zone goes out as its ID, such as Europe/Berlin, not as an offset.
        request.setParameter("timezone", Value.getTimezone());
    }

    /** Whether the network can be used (the consultation pages ask before loading). */
    public static boolean at() {
        return connected();
    }

    public static String contestUrl() {
        return serverDomain() + "/service/V2/contest";
    }

    public static String directPayloadUrl() {
        return serverDomain() + "/service/V2/direct_payload";
    }

    public static String eventIdsUrl() {
        return serverDomain() + "/service/V2/event_ids";
    }

    public static String exclusiveUrl() {
        return serverDomain() + "/service/V2/exclusive";
    }

    public static String filmIdsUrl() {
        return serverDomain() + "/service/V2/film_ids";
    }

    public static String getAdUnitsUrl() {
        return serverDomain() + "/service/V2/ad_units";
    }

    public static String getBannerUrl() {
        return serverDomain() + "/service/V2/banner";
    }

    public static String getBarcodeUrl() {
        return serverDomain() + "/service/V2/barcode";
    }

    public static String getBrandActivationUrl() {
        return serverDomain() + "/service/V2/brand_activation";
    }

    public static String getBrandEmailUrl() {
        return serverDomain() + "/service/V2/brand_email";
    }

    public static String getBrandPayloadUrl() {
        return serverDomain() + "/service/V2/brand_payload";
    }

    public static String getBrandSettingsUrl() {
        return serverDomain() + "/service/V2/brand_settings";
    }

    public static String getBrandStoreUrl() {
        return serverDomain() + "/service/V2/brand_store";
    }

    public static String getCategoryPageUrl() {
        return serverDomain() + "/service/V2/category_page";
    }

    public static String getCategoryUrl() {
        return serverDomain() + "/service/V2/category";
    }

    public static String getContentByIdUrl() {
        return serverDomain() + "/service/V2/content_by_id";
    }

    public static String getContentPageUrl() {
        return serverDomain() + "/service/V2/content_page";
    }

    public static String getCustomerUrl() {
        return serverDomain() + "/service/V2/customer";
    }

    /** The app's own data folder, under which downloads are kept (see FileRequest). */
    public static String getDataDirectory() {
        // FileRequest keeps relative folders under a download folder beneath this directory.
        return AppContext.get().getFilesDir().getAbsolutePath();
    }

    public static String getEnvPayloadUrl() {
        return serverDomain() + "/service/V2/env_payload";
    }

    public static String getErrorMessage(Throwable error) {
        // A null error gives empty text. An error with no message gives the four letters null,
        // because String.valueOf spells out a null.
        return error == null ? "" : String.valueOf(error.getMessage());
    }

    public static String getFileUploadUrl() {
        return serverDomain() + "/service/V2/file_upload";
    }

    public static String getIdsUrl() {
        return serverDomain() + "/service/V2/ids";
    }

    public static String getItemListUrl() {
        return serverDomain() + "/service/V2/item_list";
    }

    public static String getLastModifiedUrl() {
        return serverDomain() + "/service/V2/last_modified";
    }

    public static String getMakeupCollectionUrl() {
        return serverDomain() + "/service/V2/makeup_collection";
    }

    public static String getMakeupItemByGuidsUrl(boolean useAlternateUrl) {
        return serverDomain() + "/service/V2/makeup_item_by_guids";
    }

    public static String getSkuUrl(boolean useAlternateUrl) {
        return serverDomain() + "/service/V2/sku";
    }

    public static String getMainBodySkuUrl(boolean useAlternateUrl) {
        return serverDomain() + "/service/V2/sku_main_body";
    }

    public static String getMakeupItemListUrl() {
        return serverDomain() + "/service/V2/makeup_item_list";
    }

    public static String getMakeupItemTreeUrl() {
        return serverDomain() + "/service/V2/makeup_item_tree";
    }

    public static Object getMid() {
        return null;
    }

    public static String getNamesUrl() {
        return serverDomain() + "/service/V2/names";
    }

    /** The network requests still running; none are kept here, so there is nothing to cancel. */
    public static List<Future<?>> getPendingRequests() {
        // Collections.emptyList is immutable, so callers may read the list but must not add to it.
        return Collections.emptyList();
    }

    public static String getProductInfoUrl() {
        return serverDomain() + "/service/V2/product_info";
    }

    public static String getSendMailUrl() {
        return serverDomain() + "/service/V2/send_mail";
    }

    /** The server the app talks to (shown in test settings). */
    public static String getServerInfo() {
        return serverDomain();
    }

    public static String getServerUrl() {
        return serverDomain();
    }

    public static String getSkinCareBrandsUrl() {
        return serverDomain() + "/service/V2/skin_care_brands";
    }

    public static String getSkinCareListUrl() {
        return serverDomain() + "/service/V2/skin_care_list";
    }

    public static String getSkinCareProductsUrl() {
        return serverDomain() + "/service/V2/skin_care_products";
    }

    public static String getSkinCareScoresUrl() {
        return serverDomain() + "/service/V2/skin_care_scores";
    }

    public static String getSkuByGuidsV2Url() {
        return serverDomain() + "/service/V2/sku_by_guids_v2";
    }

    public static String getSkuSetUrl() {
        return serverDomain() + "/service/V2/sku_set";
    }

    public static String getSkuTreeUrl() {
        return serverDomain() + "/service/V2/sku_tree";
    }

    public static String getSubscriptionIdsUrl() {
        return serverDomain() + "/service/V2/subscription_ids";
    }

    public static String getSubscriptionUrl() {
        return serverDomain() + "/service/V2/subscription";
    }

    public static String getSwitchBrandUrl() {
        return serverDomain() + "/service/V2/switch_brand";
    }

    public static String getTemplatesByGuidsUrl() {
        return serverDomain() + "/service/V2/templates_by_guids";
    }

    public static String getServerTimestampUrl() {
        return serverDomain() + "/service/V2/server_timestamp";
    }

    public static String getAiRecommendProductsUrl() {
        return serverDomain() + "/service/V2/ai_recommend_products";
    }

    public static String getStoreUrl() {
        return serverDomain() + "/service/V2/store";
    }

    public static String getUploadForAiBaUrl() {
        return serverDomain() + "/service/V2/upload_for_ai_ba";
    }

    public static String getUploadForAiUrl() {
        return serverDomain() + "/service/V2/upload_for_ai";
    }

    public static String getWarmUpUrl() {
        return serverDomain() + "/service/V2/warm_up";
    }

    public static String getZipUploadUrl() {
        return serverDomain() + "/service/V2/zip_upload";
    }

    public static String getAccountBrandsUrl() {
        return serverDomain() + "/service/V2/account_brands";
    }

    public static String getUploadSkuSetUrl() {
        return serverDomain() + "/service/V2/upload_sku_set";
    }

    public static String getPairLookupUrl() {
        return serverDomain() + "/service/V2/pair_lookup";
    }

    public static String getNoticePageUrl() {
        return serverDomain() + "/service/V2/notice_page";
    }

    public static String getPagesUrl() {
        return serverDomain() + "/service/V2/pages";
    }

    /**
     * The path is replaced_ec_link, which differs from the method's name.
     */
    public static String getReplacedLinkUrl() {
        return serverDomain() + "/service/V2/replaced_ec_link";
    }

    public static String getMakeupItemByIdsUrl() {
        return serverDomain() + "/service/V2/makeup_item_by_ids";
    }

    public static String getSkuBrandOrderUrl() {
        return serverDomain() + "/service/V2/sku_brand_order";
    }

    public static String getContestInterestsUrl() {
        return serverDomain() + "/service/V2/contest_interests";
    }

    public static String getResultPagesUrl() {
        return serverDomain() + "/service/V2/result_pages";
    }

    public static String getQueryUrl() {
        return serverDomain() + "/service/V2/query";
    }

    public static String getFilteredItemsUrl() {
        return serverDomain() + "/service/V2/filtered_items";
    }

    public static String getIdListUrl() {
        return serverDomain() + "/service/V2/id_list";
    }

    public static String getGuidListUrl() {
        return serverDomain() + "/service/V2/guid_list";
    }

    public static String getSkuStatusUrl() {
        return serverDomain() + "/service/V2/sku_status";
    }

    public static String getSkuPreviewUrl() {
        return serverDomain() + "/service/V2/sku_preview";
    }

    public static String getCountryBrandUrl() {
        return serverDomain() + "/service/V2/country_brand";
    }

    public static String getProductsForPerfectColorUrl() {
        return serverDomain() + "/service/V2/products_for_perfect_color";
    }

    public static boolean hasNetwork() {
        return connected();
    }

    /**
     * Asks the server of the address setting for the init reply, and saves it: it names the
     * domain of every other request and carries the upgrade offer. Fails when no server is set.
     */
    public static ListenableFuture<String> initDomainTask() {
        final String address = getServerAddress();
        // With no address, no request is sent and the future comes back already failed with an
        // IOException.
        if (address.isEmpty()) {
            return Futures.immediateFailedFuture(new IOException("no server"));
        }
        // Bridges the Rx result into a Guava future. On success the future gets the reply JSON.
        // Any error becomes the future's exception, and in that case nothing is stored.
        final SettableFuture<String> result = SettableFuture.create();
        // The request is built with the shared network task manager and the io scheduler, and it
        // starts on subscribe.
        RequestBuilderHelper.buildDomainRequest(address)
                .build(NetworkTaskManagerProvider.getInstance(), Schedulers.io())
                .subscribe(response -> {
                    // The reply is stored before the future completes. Code that waits on the
                    // future and then builds a URL therefore already gets the new domain from
                    // serverDomain.
                    PreferenceHelper.setInitResponseJson(response.getJson());
                    // Upgrade info from the same reply is also stored before the future completes.
                    UpgradeNoticeHelper.setUpgradeInfo(response.getUpgradeInfo());
                    result.set(response.getJson());
                }, result::setException);
        return result;
    }

    public static boolean isLoggedIn() {
        return false;
    }

    public static boolean isNetworkAvailable() {
        return connected();
    }

    public static boolean isNetworkEnabled() {
        return connected();
    }

    public static boolean isNetworkReachable() {
        return connected();
    }

    public static boolean isNetworkReady() {
        return connected();
    }

    public static boolean isOnline() {
        return connected();
    }

    public static boolean isOpenUrlEnabled() {
        return false;
    }

    public static boolean isTestEnvironment() {
        return isTestServer();
    }

    /** Whether the test server is chosen (the test settings page stores the choice in TestConfigHelper). */
    public static boolean isTestServer() {
        return TestConfigHelper.getInstance().isUseTestServer();
    }

    public static boolean isTestbed() {
        return isTestServer();
    }

    public static String languageUrl() {
        return serverDomain() + "/service/V2/language";
    }

    public static String launcherFeedUrl() {
        return serverDomain() + "/service/V2/launcher_feed";
    }

    public static String lookTutorialUrl() {
        return serverDomain() + "/service/V2/look_tutorial";
    }

    public static String localeUrl() {
        return serverDomain() + "/service/V2/locale";
    }

    public static String localizedContentUrl() {
        return serverDomain() + "/service/V2/localized_content";
    }

    public static String makeupIdsUrl() {
        return serverDomain() + "/service/V2/makeup_ids";
    }

    public static String membershipUrl() {
        return serverDomain() + "/service/V2/membership";
    }

    public static String onOffUrl() {
        return serverDomain() + "/service/V2/on_off";
    }

    public static ListenableFuture<String> queryInitDomain() {
        // Alias of initDomainTask. Each call sends a new request and returns a new future, so two
        // callers cause two requests.
        return initDomainTask();
    }

    public static ListenableFuture<String> initServer() {
        return initDomainTask();
    }

    public static ListenableFuture<String> getInitDomainTask() {
        return initDomainTask();
    }

    public static boolean isTestBed() {
        // Goes through isTestbed to isTestServer, so these test-server names all give the same
        // stored choice.
        return isTestbed();
    }

    /** Asks the server for the SKU sets; gives the id of the first one, and fails when there is none. */
    public static ListenableFuture<String> querySkuSet() {
        // A Guava future is completed from the Rx request. Errors from the request are passed on
        // to it unchanged.
        final SettableFuture<String> result = SettableFuture.create();
        new NetworkCacheRequests.SkuSetSummaryRequest().request().subscribe(response -> {
            // An empty list fails the future with TemplateNotFoundException instead of giving a
            // null id. Otherwise only the first summary's skuSetId is used and any others are
            // ignored.
            if (response.getSummaries().isEmpty()) {
                result.setException(new TemplateNotFoundException("no SKU set"));
            } else {
                result.set(response.getSummaries().get(0).skuSetId);
            }
        }, result::setException);
        return result;
    }
    /** Asks for the SKU sets again in the current language; once they come, that language is stored as the one asked in. */
    public static void requestUpdate() {
        // The current value is captured before the request starts. What is stored is therefore the
        // value asked in, even if it changes while waiting.
        final String value = SkuSetListResponse.getCurrentValue();
        // Errors go to the empty consumer. On failure nothing is stored and the previous
        // SkuSetListValue stays.
        new NetworkCacheRequests.SkuSetSummaryRequest().request()
                .subscribe(response -> PreferenceHelper.putString("SkuSetListValue", value), Functions.emptyConsumer());
    }

    public static String settingsUrl() {
        return serverDomain() + "/service/V2/settings";
    }

    public static String shopItemListUrl() {
        return serverDomain() + "/service/V2/shop_item_list";
    }

    public static boolean shouldShowOptionalView() {
        return false;
    }

    public static String templateVersionUrl() {
        return serverDomain() + "/service/V2/template_version";
    }

    public static String tidsUrl() {
        return serverDomain() + "/service/V2/tids";
    }

    public static String userSettingsUrl() {
        return serverDomain() + "/service/V2/user_settings";
    }

    /**
     * The server domain: the one the saved init reply names, else the address setting; empty (no
     * server, every request fails) while the setting is empty.
     */
    private static String serverDomain() {
        String address = getServerAddress();
        // An empty setting overrides a saved reply: with no address, even a stored domain is not
        // used.
        if (address.isEmpty()) {
            return "";
        }
        // The saved init reply is read and wrapped anew on each call, so every URL reflects the
        // latest stored reply.
        String domain = new InitDomainResponse(PreferenceHelper.getInitResponseJson()).getDomainUrl();
        if (domain.isEmpty()) {
            domain = address;
        }
        return domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
    }

    private static boolean connected() {
        // The null check covers a context that gives no connectivity service.
        ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network gives null info and so false. An active network that is not yet
        // connected also gives false.
        return info != null && info.isConnected();
    }

    public static class DownloadFailedException extends RuntimeException {
    }
    /** A file to download: its id, the folder it is kept in (a path, or a name under the app's download folder) and its address. */
    public static class FileRequest {
        /**
         * Set once in the constructor. The id is text, so numeric ids and name-based ids share one
         * form.
         */
        public final String id;
        public final String folder;
        public final URI uri;
        public FileRequest() {
            // Empty id and folder and no address. getTargetFile then finds no extension.
            this("", "", null);
        }

        public FileRequest(long id, String folder, URI uri) {
            // The number becomes its decimal text, so id 42 names the file 42 plus the extension.
            this(String.valueOf(id), folder, uri);
        }

        protected FileRequest(String id, String folder, URI uri) {
            this.id = id;
            this.folder = folder;
            this.uri = uri;
        }

        /** Where the downloaded file is kept: the id, with the extension of the address's file name. */
        public File getTargetFile() {
            // A folder starting with / is used as given. Any other folder, empty included, becomes
            // a subfolder of files/download. A null folder becomes a subfolder literally named
            // null, through String.valueOf.
            File dir = folder != null && folder.startsWith("/") ? new File(folder) : new File(new File(AppContext.get().getFilesDir(), "download"), String.valueOf(folder));
            // An absent address, or one without a path, leaves an empty path and so no extension.
            String path = uri == null || uri.getPath() == null ? "" : uri.getPath();
            int dot = path.lastIndexOf('.');
            // The dot must come after the last slash. /img/logo.png gives .png and the file
            // 42.png, while /v1.2/logo gives no extension because its only dot is in a folder
            // name.
            String ext = dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot) : "";
            return new File(dir, id + ext);
        }
    }
    public static class NoConnectionException extends RuntimeException {
    }
    /** The QR code image of a product's page. */
    public static class QrCodeRequest extends FileRequest {
        public QrCodeRequest(long productId, String folder, URI uri) {
            // The product id is the file's id, so the QR image is saved as that id plus the
            // address's extension.
            super(productId, folder, uri);
        }
    }
    public static enum ResponseStatus {
        ERROR, INVALIDFACE, NOTFOUND, OK, UNKNOWN_STATUS, EXPIRED, EXCEEDLIMITATION, NOTALLOWED;
    }
    /** The logo of a product series, kept under the series name. */
    public static class SeriesRequest extends FileRequest {
        /**
         * Chains implicitly to the empty FileRequest: empty id and folder, and no address.
         */
        public SeriesRequest() {
        }

        public SeriesRequest(String name, String folder, URI uri) {
            // The series name serves as the file's id, so the saved file is that name plus the
            // address's extension.
            super(name, folder, uri);
        }
    }
    /** The logo of a customer (a SKU spec), kept under its id. */
    public static class SpecRequest extends FileRequest {
        /**
         * Chains to the empty FileRequest, like the no-argument SeriesRequest.
         */
        public SpecRequest() {
        }

        public SpecRequest(long id, String folder, URI uri) {
            // The customer id becomes the file's id.
            super(id, folder, uri);
        }
    }
    public static class StatusErrorException extends RuntimeException {
    }
    /**
     * querySkuSet fails with this when the server lists no SKU sets.
     */
    public static class TemplateNotFoundException extends RuntimeException {
        public TemplateNotFoundException() {
        }

        public TemplateNotFoundException(String message) {
            super(message);
        }
    }
    public static class TemplateNotSupportException extends RuntimeException {
        public TemplateNotSupportException() {
        }

        public TemplateNotSupportException(String message) {
            super(message);
        }
    }
    public static class TemplateOutOfDateException extends RuntimeException {
    }
    public static class TemplateVersionTooLowException extends RuntimeException {
    }
}

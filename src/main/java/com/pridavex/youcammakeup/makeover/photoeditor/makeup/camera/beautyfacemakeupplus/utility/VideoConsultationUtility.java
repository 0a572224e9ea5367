/*
 * Keeps the meeting in progress in a static slot and hands out a lazily built empty preview
 * instance when none is set, so callers always get an instance. A product query for the meeting
 * files the returned SKUs, looks and skin-care items into lookup maps, derives makeup categories
 * and product kinds from them, publishes the categories on two subjects, then downloads the SKUs
 * before the query's result reaches the caller. Static helpers cover service-hour and version
 * checks, duration formatting, server queries wrapped as futures, and the call flow's message
 * dialogs, each of which shows nothing for a null or finishing activity.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkBA;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkBrand;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkCall;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.PromisedTask;
import com.perfectcorp.model.network.store.QueryProductByLookResponse;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
import com.pf.common.permission.PermissionCheck;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneConsultationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuDownloadParams;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.VideoConsultationActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.BCRegisterActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.subjects.BehaviorSubject;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.HintBubble;
import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * One-on-one video consultation: the meeting in progress (its products and the makeup categories
 * the advisor offers), the dialogs of the call flow, and the checks before a call (service hours,
 * app version). The consultation server's queries go through its stand-in (DoNetwork*), and a
 * meeting's categories and products are filled from its answer.
 */
public final class VideoConsultationUtility {
    private static final String TAG = "VideoConsultation";
    private static final String PREFS = "VideoConsultation";
    private static final String KEY_AGREEMENT_DATE = "AGREEMENT_DATE";
    /**
     * The version isOldVersion compares a server's minimum version against.
     */
    private static final String APP_VERSION = "5.0.0";
    /**
     * Preference key under which downloadSkus stores the guids of the latest meeting's SKUs.
     */
    private static final String VIDEO_CONSULTATION_SKUS = "PREFERENCE_KEY_VIDEO_CONSULTATION_SKUS";

    /**
     * Set by enterMeeting or startVideoConsultation and cleared only by leaveMeeting on the same
     * instance; volatile so a meeting started on one thread is seen by readers on another.
     */
    private static volatile VideoConsultationUtility current;
    /**
     * Built on first demand while no meeting is set and kept until clearPreviewInstance, so
     * anything kept in it survives between reads.
     */
    private static volatile VideoConsultationUtility preview;

    // ---- the meeting in progress ----

    public final ProductTypeTracker productTypeTracker = new ProductTypeTracker();
    /**
     * Replays the latest category list to each new subscriber; it holds no value until
     * keepProducts first runs.
     */
    public final BehaviorSubject<List<LiveCategoryCtrl.LiveCategory>> liveCategorySubject = BehaviorSubject.create();
    /**
     * Starts at false so a subscriber gets an answer before any query; keepProducts and
     * refreshHasLiveCategories push the current value.
     */
    public final BehaviorSubject<Boolean> hasCategorySubject = BehaviorSubject.createDefault(false);

    private final MeetingInfo meetingInfo;
    private final boolean previewMode;
    /**
     * Grows in first-seen order across queries and is never cleared, so a category added by an
     * earlier query stays for the whole meeting.
     */
    private final List<LiveCategoryCtrl.LiveCategory> liveCategories = new ArrayList<>();
    /**
     * Keyed by both SKU guid and SKU item guid, so one product can sit under two keys.
     */
    private final Map<String, QueryProductBySkuResponse> skuProducts = new HashMap<>();
    private final Map<String, QueryProductByLookResponse> lookProducts = new HashMap<>();
    private final Map<String, QueryProductBySkuResponse> skinCareProducts = new HashMap<>();

    private VideoConsultationUtility(MeetingInfo meetingInfo, boolean previewMode) {
        this.meetingInfo = meetingInfo;
        this.previewMode = previewMode;
    }

    /** The meeting in progress, or an empty preview one outside a meeting. */
    public static VideoConsultationUtility getCurrentInstance() {
        // Read once into a local so a concurrent leaveMeeting cannot make the null check and the
        // return see two different values.
        VideoConsultationUtility instance = current;
        if (instance != null) {
            return instance;
        }
        // Only the preview path locks, so two threads that both find no meeting still share one
        // preview instance.
        synchronized (VideoConsultationUtility.class) {
            if (preview == null) {
                preview = new VideoConsultationUtility(null, true);
            }
            return preview;
        }
    }

    public static VideoConsultationUtility getInstance() {
        return getCurrentInstance();
    }

    /**
     * isInConsultation, isInSession and isEnabled give this same answer, and shouldEnterMeeting
     * its negation.
     */
    public static boolean isInMeeting() {
        return current != null;
    }

    public static boolean isInConsultation() {
        return isInMeeting();
    }

    public static boolean isInSession() {
        return isInMeeting();
    }

    public static boolean isEnabled() {
        return isInMeeting();
    }

    /** A meeting that was set up but not entered yet is entered on return to the call screen. */
    public static boolean shouldEnterMeeting() {
        return !isInMeeting();
    }

    public static State getState() {
        // A snapshot: the returned State does not follow later enter or leave calls.
        return new State(isInMeeting());
    }

    /** Whether a meeting is going on. */
    public static final class State {
        private final boolean active;

        State(boolean active) {
            this.active = active;
        }

        public boolean isActive() {
            return active;
        }
    }

    /** Starts a meeting and opens the call screen on it. */
    public static void enterMeeting(Activity activity, MeetingInfo info, boolean fromRedirect) {
        // Set before the call screen starts so that screen finds this meeting through
        // getCurrentInstance; a meeting already set is replaced without its leaveMeeting running.
        current = new VideoConsultationUtility(info, false);
        ConsultationLog.logInfo(TAG, "enter meeting " + (info != null ? info.meetingId : null));
        Intent intent = new Intent(activity, VideoConsultationActivity.class)
                .putExtra("MEETING_INFO", info)
                .putExtra("FromRedirect", fromRedirect);
        activity.startActivity(intent);
    }

    /** Starts the meeting the intent carries (MEETING_INFO) and opens the call screen on it. */
    public static void startVideoConsultation(Activity activity, Intent intent) {
        MeetingInfo info = intent.getParcelableExtra("MEETING_INFO");
        // All of the incoming intent's extras are passed on, so the call screen gets MEETING_INFO
        // along with whatever else the caller put there.
        current = new VideoConsultationUtility(info, false);
        ConsultationLog.logInfo(TAG, "start meeting " + (info != null ? info.meetingId : null));
        activity.startActivity(new Intent(activity, VideoConsultationActivity.class).putExtras(intent));
    }

    public void leaveMeeting() {
        ConsultationLog.logInfo(TAG, "leave meeting");
        // An instance that is no longer current, such as one replaced by a later enterMeeting,
        // leaves without clearing the newer meeting.
        if (current == this) {
            current = null;
        }
    }

    public static void clearPreviewInstance() {
        // The next getCurrentInstance outside a meeting then builds a fresh empty preview,
        // dropping the categories and products kept in the old one.
        preview = null;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    /** Features the advisor may use in the call: all of them in a real meeting. */
    public boolean isFeatureEnabled(Object feature) {
        return !previewMode;
    }

    /**
     * Asks the consultation server for the products the advisor shows, keeps them for the meeting
     * and stores their SKUs on the device before the meeting goes on.
     */
    public Single<DoNetworkBrand.ProductObjects> doQueryFlow(String productQueryId, boolean initiator) {
        ConsultationLog.logInfo(TAG, "query products " + productQueryId + " initiator " + initiator);
        // Products are filed by keepProducts before the SKU download starts, so categories are
        // published while SKUs are still downloading; download failures are absorbed in
        // downloadSkus, so the Single still emits the same products, while a failure of the query
        // itself is not caught here.
        return DoNetworkBrand.queryProducts(productQueryId, initiator).toRx()
                .doOnSuccess(this::keepProducts)
                .flatMap(products -> downloadSkus(products).toSingleDefault(products));
    }

    /**
     * Downloads the meeting's SKUs over the maker's server (its panels list the SKUs stored on the
     * device) and names them as the video consultation's SKUs, which an advisor keeps when marked
     * SKUs are removed. A SKU that fails to download is left out; the meeting goes on.
     */
    private Completable downloadSkus(DoNetworkBrand.ProductObjects products) {
        // Guids are taken in response order with duplicates kept; a null skus list gives an empty
        // one.
        List<String> skuGuids = new ArrayList<>();
        if (products.skus != null) {
            for (QueryProductBySkuResponse sku : products.skus) {
                skuGuids.add(sku.skuGuid);
            }
        }
        // Written even when empty, so the stored list is always that of the latest query and a
        // query with no SKUs clears the previous one's list.
        QuickLaunchPreferenceHelper.setStringList(VIDEO_CONSULTATION_SKUS, skuGuids);
        if (skuGuids.isEmpty()) {
            return Completable.complete();
        }
        SkuDownloadParams params = new SkuDownloadParams.Builder()
                .setPriority(NetworkTaskManager.TaskPriority.HIGH)
                .setForceDownload(true)
                .build();
        // Each per-SKU result is only logged; ignoreElements keeps just completion or error, and
        // onErrorComplete turns an error into completion after it is logged.
        return SkuManager3.getInstance().downloadSkuByGuids(skuGuids, params)
                .doOnNext(result -> ConsultationLog.logInfo(TAG, "sku download " + (result.isSuccess() ? result.getValue() : result.getError())))
                .ignoreElements()
                .doOnError(error -> ConsultationLog.logError(TAG, "sku download failed: " + error))
                .onErrorComplete();
    }

    /**
     * The meeting's products by guid (SKUs under their SKU and item guids, looks under the look
     * guid, skin care under the product id), and a makeup category for each SKU's type, then looks
     * and skin care when there are any.
     */
    private synchronized void keepProducts(DoNetworkBrand.ProductObjects products) {
        // Null lists from the server are treated as empty so the loops and emptiness checks below
        // need no null guards.
        List<QueryProductBySkuResponse> skus = products.skus != null ? products.skus : Collections.<QueryProductBySkuResponse>emptyList();
        List<QueryProductByLookResponse> looks = products.looks != null ? products.looks : Collections.<QueryProductByLookResponse>emptyList();
        List<QueryProductBySkuResponse> skinCare = products.skinCareProducts != null ? products.skinCareProducts : Collections.<QueryProductBySkuResponse>emptyList();
        for (QueryProductBySkuResponse sku : skus) {
            // An item guid equal to another SKU's guid overwrites that entry, since both kinds of
            // key share this map.
            skuProducts.put(sku.skuGuid, sku);
            if (sku.skuItemGuid != null) {
                skuProducts.put(sku.skuItemGuid, sku);
            }
            // Two SKUs of the same type add one category; a type that maps to NONE adds none.
            LiveCategoryCtrl.LiveCategory category = LiveCategoryCtrl.LiveCategory.fromFeatureType(sku.skuType);
            if (category != LiveCategoryCtrl.LiveCategory.NONE && !liveCategories.contains(category)) {
                liveCategories.add(category);
            }
        }
        for (QueryProductByLookResponse look : looks) {
            lookProducts.put(look.lookGuid, look);
        }
        for (QueryProductBySkuResponse product : skinCare) {
            skinCareProducts.put(product.productId, product);
        }
        // Looks and skin care are appended after the SKU categories, so a first query orders the
        // list as SKU categories in first-seen order, then LOOKS, then SKINCARE.
        if (!looks.isEmpty() && !liveCategories.contains(LiveCategoryCtrl.LiveCategory.LOOKS)) {
            liveCategories.add(LiveCategoryCtrl.LiveCategory.LOOKS);
        }
        if (!skinCare.isEmpty() && !liveCategories.contains(LiveCategoryCtrl.LiveCategory.SKINCARE)) {
            liveCategories.add(LiveCategoryCtrl.LiveCategory.SKINCARE);
        }
        // Counts only this query's SKUs: a query with a single SKU marks ONLY_ONE_MAKEUP even when
        // an earlier query had several.
        productTypeTracker.track(skus.size(), !looks.isEmpty(), !skinCare.isEmpty());
        // A copy is published so each emitted list stays as it was when later queries add
        // categories.
        liveCategorySubject.onNext(new ArrayList<>(liveCategories));
        // Emitted after the list, so a subscriber reacting to true can already read the new
        // categories from liveCategorySubject.
        hasCategorySubject.onNext(!liveCategories.isEmpty());
    }

    public Single<DoNetworkBrand.ProductObjects> doQueryPreviewFlow(MeetingInfo info) {
        // Uses the meeting id as the product query id and queries as non-initiator; a null info
        // sends a null id.
        return doQueryFlow(info != null ? info.meetingId : null, false);
    }

    public List<LiveCategoryCtrl.LiveCategory> getLiveCategories() {
        // The kept list itself, not a copy: callers see later additions, and a change they make
        // alters the meeting's categories; getLiveCategoryList returns the same list.
        return liveCategories;
    }

    public List<LiveCategoryCtrl.LiveCategory> getLiveCategoryList() {
        return liveCategories;
    }

    public List<LiveCategoryCtrl.LiveCategory> getAvailableCategories() {
        // Read-only, yet still a view, so it reflects categories added later.
        return Collections.unmodifiableList(liveCategories);
    }

    public boolean hasLiveCategories() {
        return !liveCategories.isEmpty();
    }

    public QueryProductBySkuResponse getSkuProduct(String skuGuid) {
        return skuProducts.get(skuGuid);
    }

    public Map<String, QueryProductBySkuResponse> getSkuProductsById() {
        // The map itself, with products under both their SKU and item guids.
        return skuProducts;
    }

    public QueryProductByLookResponse getLookProduct(String lookGuid) {
        return lookProducts.get(lookGuid);
    }

    public QueryProductBySkuResponse getSkinCareProduct(String productId) {
        return skinCareProducts.get(productId);
    }

    public boolean canUseEcLink() {
        return !previewMode;
    }

    /** The kinds of product the advisor showed in the call. */
    public enum ProductType { MAKEUP, ONLY_ONE_MAKEUP, SKIN_CARE, LOOK }

    public static final class ProductTypeTracker {
        /**
         * Kinds are only ever added, never removed, for the life of the tracker.
         */
        private final Set<ProductType> types = EnumSet.noneOf(ProductType.class);

        /** The kinds of the products shown: makeup (one SKU: only one makeup), looks, skin care. */
        synchronized void track(int skuCount, boolean hasLooks, boolean hasSkinCare) {
            if (skuCount > 0) {
                types.add(ProductType.MAKEUP);
            }
            if (skuCount == 1) {
                types.add(ProductType.ONLY_ONE_MAKEUP);
            }
            if (hasLooks) {
                types.add(ProductType.LOOK);
            }
            if (hasSkinCare) {
                types.add(ProductType.SKIN_CARE);
            }
        }

        public synchronized Set<ProductType> getTypes() {
            // A copy, so callers cannot change the tracked kinds through it.
            return EnumSet.copyOf(types.isEmpty() ? EnumSet.noneOf(ProductType.class) : types);
        }

        public synchronized boolean isOnlyMakeup() {
            // True when something was tracked but neither looks nor skin care: one SKU alone gives
            // MAKEUP and ONLY_ONE_MAKEUP and counts as only makeup, while any look makes it false.
            return !types.isEmpty() && !types.contains(ProductType.SKIN_CARE) && !types.contains(ProductType.LOOK);
        }

        public synchronized boolean containsProductType(ProductType type) {
            return types.contains(type);
        }

        public synchronized String describe() {
            return types.toString();
        }
    }

    // ---- brands and checks ----

    /** Brands with their own phone-call look. */
    public enum POCBrand {
        DEFAULT(Color.BLACK), EL(Color.rgb(0x1a, 0x1a, 0x4e));

        private final int color;

        POCBrand(int color) {
            this.color = color;
        }

        /**
         * Matched case-insensitively against constant names; null or an unknown name gives
         * DEFAULT, and "el" gives EL.
         */
        public static POCBrand fromName(String name) {
            for (POCBrand b : values()) {
                if (b.name().equalsIgnoreCase(name)) {
                    return b;
                }
            }
            return DEFAULT;
        }

        public int getColor() {
            return color;
        }

        /** The text under the brand on the call panel: the brand's name. */
        public String getButtonText() {
            return name();
        }

        public String formatMessage(String time) {
            return time;
        }

        public String formatMessageWithPrefix(String time) {
            return time;
        }

        /** The message with the brand (prefix) before the time. */
        public String formatMessageWithPrefix(String time, String prefix) {
            // A null or empty prefix gives the time alone; ("10:00", "EL") gives "EL 10:00".
            return prefix == null || prefix.isEmpty() ? time : prefix + " " + time;
        }
    }

    /** Whether now falls in "HH:mm-HH:mm" (local time); an unreadable range counts as open. */
    public static boolean isInServiceHours(String serviceHours, long timeMillis) {
        // The pattern guarantees four numeric fields, so the split and parses below cannot fail;
        // values are not range-checked, so "25:00" reads as minute 1500.
        if (serviceHours == null || !serviceHours.matches("\\d{1,2}:\\d{2}-\\d{1,2}:\\d{2}")) {
            return true;
        }
        String[] parts = serviceHours.split("[-:]");
        int from = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        int to = Integer.parseInt(parts[2]) * 60 + Integer.parseInt(parts[3]);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        // Minutes since local midnight in the device's default time zone.
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // The start is inclusive and the end exclusive; a start after the end wraps midnight. With
        // "22:00-02:00", from is 1320 and to 120, so 23:30 (1410) and 01:00 (60) are in and 02:00
        // (120) is out. Equal start and end give an empty range.
        return from <= to ? now >= from && now < to : now >= from || now < to;
    }

    /** Whether now falls in any of the ranges; no ranges count as open. */
    public static boolean isInServiceHours(List<String> serviceHours, long timeMillis) {
        if (serviceHours == null || serviceHours.isEmpty()) {
            return true;
        }
        // Returns on the first range that covers the time; since an unreadable range counts as
        // open, one such entry opens the whole list.
        for (String range : serviceHours) {
            if (isInServiceHours(range, timeMillis)) {
                return true;
            }
        }
        return false;
    }

    /** Whether this app is older than the given minimum version ("1.2.3"). */
    public static boolean isOldVersion(CharSequence minimum) {
        if (minimum == null) {
            return false;
        }
        // Fields are compared numerically left to right, missing fields counting as 0; against
        // 5.0.0, "5.1" gives true on the second field, "5" equals 5.0.0 and gives false, and
        // "4.9.9" gives false on the first.
        String[] need = minimum.toString().split("\\.");
        String[] have = APP_VERSION.split("\\.");
        for (int i = 0; i < Math.max(need.length, have.length); i++) {
            int n = i < need.length ? parse(need[i]) : 0;
            int h = i < have.length ? parse(have[i]) : 0;
            if (h != n) {
                return h < n;
            }
        }
        return false;
    }

    /**
     * Non-numeric fields read as 0, so "5.x" compares like "5.0".
     */
    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long millis) {
        // Fractions of a second are dropped: 65000 ms gives "01:05", 3599 s gives "59:59", and
        // 3725 s gives "1:02:05".
        long s = TimeUnit.MILLISECONDS.toSeconds(millis);
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static QueryProductByLookResponse findLook(List<QueryProductByLookResponse> looks, String guid) {
        for (QueryProductByLookResponse look : looks) {
            if (String.valueOf(look).contains(guid)) {
                return look;
            }
        }
        return null;
    }

    public static void saveAgreementDate() {
        // Stores the current wall-clock time in milliseconds in this class's private preferences;
        // the app context in Globals must already be set.
        prefs().edit().putLong(KEY_AGREEMENT_DATE, System.currentTimeMillis()).apply();
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The consultation link of the given entry page. */
    public static Uri buildConsultationUri(YMKOneToOneConsultationEvent.Source source) {
        return Uri.parse("ymk://action/oneonone").buildUpon().appendQueryParameter("SourceType", source.getName()).build();
    }

    /** The consultation button shows only when a meeting can be started. */
    public static void checkConsultationAvailable(View tile) {
        tile.setVisibility(isInMeeting() ? View.GONE : View.VISIBLE);
    }

    /** The consultation hint shows while a meeting can start. */
    public static void checkConsultationAvailable(HintBubble tile) {
        if (isInMeeting()) {
            tile.hide();
        } else {
            tile.show();
        }
    }

    public static PermissionCheck.PermissionRequestBuilder createCameraPermissionRequest(Activity activity) {
        return PermissionHelper.buildRequest(activity, R.string.camera);
    }

    /** Tags the consultation log. */
    public static void setUserProperty(String key, String value) {
        Log.d(TAG, key + ": " + value);
    }

    // ---- server queries (through the consultation server's stand-in) ----

    /** The task's outcome as a future, told on the thread that settles it. */
    private static <T> ListenableFuture<T> toFuture(PromisedTask<?, ?, T> task) {
        SettableFuture<T> future = SettableFuture.create();
        // Subscribes at once, so the task starts when the future is made, and success or error
        // settles the future on whichever thread the task reports on.
        task.toRx().subscribe(future::set, future::setException);
        return future;
    }

    @SuppressWarnings("unchecked")
    public static <T> ListenableFuture<T> queryBAStatus(long userId, boolean refresh) {
        // The cast is unchecked: the caller's T must match what the task yields, or a
        // ClassCastException surfaces where the value is used.
        return (ListenableFuture<T>) toFuture(DoNetworkBA.isBA(userId, refresh));
    }

    public static <T> ListenableFuture<T> queryIsBA(long userId, boolean refresh) {
        return queryBAStatus(userId, refresh);
    }

    @SuppressWarnings("unchecked")
    public static <T> ListenableFuture<T> queryCallHistory(long requesterId, DoNetworkManager.UserRole requesterRole, long respondentId, Long cursor, boolean more) {
        return (ListenableFuture<T>) toFuture(DoNetworkCall.queryCallHistory(requesterId, requesterRole, respondentId, cursor));
    }

    public static ListenableFuture<List<QueryProductByLookResponse>> queryLooks(List<String> lookGuids) {
        return toFuture(DoNetworkBrand.queryLooks(lookGuids));
    }

    // ---- dialogs ----

    public static void showMessageDialog(Activity activity, String message, DialogInterface.OnClickListener onOk) {
        // Nothing is shown for a null or finishing activity, so no dialog is attached to a window
        // being torn down; a null listener lets OK simply dismiss.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.dialog_OK, onOk).show();
    }

    private static void showMessageDialog(Activity activity, int messageId, DialogInterface.OnClickListener onOk) {
        // Only the null check is needed here, before getString; the finishing check happens in the
        // String overload.
        if (activity != null) {
            showMessageDialog(activity, activity.getString(messageId), onOk);
        }
    }

    public static void showNoticeDialog(Activity activity) {
        showMessageDialog(activity, R.string.network_not_available, null);
    }

    public static void showNoticeDialogWithListener(Activity activity, DialogInterface.OnClickListener onOk) {
        showMessageDialog(activity, R.string.network_not_available, onOk);
    }

    public static void showNetworkErrorDialog(Activity activity) {
        showMessageDialog(activity, R.string.network_not_available, null);
    }

    public static void showConfirmDialog(Activity activity) {
        showMessageDialog(activity, R.string.network_error_message, null);
    }

    public static void showConfirmDialogWithListener(Activity activity, DialogInterface.OnClickListener onOk) {
        showMessageDialog(activity, R.string.network_error_message, onOk);
    }

    public static void showAgeLimitDialog(Activity activity, DialogInterface.OnClickListener onOk) {
        showMessageDialog(activity, R.string.youcam_age_limit_deny, onOk);
    }

    public static void showAgeLimitDialogWithCancel(Activity activity, DialogInterface.OnClickListener onOk) {
        showAgeLimitDialog(activity, onOk);
    }

    /** The age-limit dialog; cancelable says whether back/outside dismisses it. */
    public static void showAgeLimitDialogWithCancel(Activity activity, DialogInterface.OnClickListener onOk, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(R.string.youcam_age_limit_deny).setPositiveButton(R.string.dialog_OK, onOk).setCancelable(cancelable).show();
    }

    public static void showPrivacyDialog(Activity activity, DialogInterface.OnClickListener onAccept, DialogInterface.OnClickListener onDecline) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.setting_info_policy_link)
                .setPositiveButton(R.string.dialog_OK, onAccept)
                .setNegativeButton(android.R.string.cancel, onDecline)
                .show();
    }

    public static void showDurationDialog(Activity activity, DialogInterface.OnClickListener onOk,
                                          DialogInterface.OnClickListener onDismiss, Object credit, Object maxCost) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A null onOk falls back to onDismiss for the OK button; the message is the text of
        // maxCost, so the one-listener overload shows an empty message.
        new AlertDialog.Builder(activity)
                .setMessage(String.valueOf(maxCost))
                .setPositiveButton(R.string.dialog_OK, onOk != null ? onOk : onDismiss)
                .show();
    }

    public static void showDurationDialog(Activity activity, DialogInterface.OnClickListener onOk) {
        showDurationDialog(activity, onOk, null, null, "");
    }

    public static void showInsufficientCreditDialog(Activity activity, DialogInterface.OnClickListener onOk) {
        showMessageDialog(activity, R.string.network_error_message, onOk);
    }

    /** The insufficient-credit dialog with an OK and a cancel answer. */
    public static void showInsufficientCreditDialog(Activity activity, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(R.string.network_error_message).setPositiveButton(R.string.dialog_OK, onOk)
                .setNegativeButton(android.R.string.cancel, onCancel).show();
    }

    public static void showUpdateRequiredDialog(Activity activity, DialogInterface.OnClickListener onOk) {
        showMessageDialog(activity, R.string.network_error_message, onOk);
    }

    /**
     * Whether a guest must sign in before browsing the consultation page: as the consultation
     * server's settings say, and always while they are not loaded.
     */
    public static boolean isLoginRequired() {
        // Read on every call, so loading the server settings later changes the answer.
        DoNetworkManager.InitResponse config = DoNetworkManager.getInstance().config;
        return config == null || config.loginRequired;
    }

    /** Refreshes the consultation state when the consultation screen is set up. */
    public static void refreshHasLiveCategories() {
        // Outside a meeting this builds or reuses the preview instance and emits its value; a
        // BehaviorSubject emits even an unchanged value, so subscribers always get a refresh.
        getCurrentInstance().hasCategorySubject.onNext(getCurrentInstance().hasLiveCategories());
    }

    /** The sign-in page, for calls that need an account. */
    public static void openSignInPage(Activity activity) {
        activity.startActivity(new Intent(activity, BCRegisterActivity.class));
    }

    /** The consultation log. */
    public static final class ConsultationLog {
        private ConsultationLog() {
        }

        public static void logDebug(String tag, String message) {
            Log.d(tag, message);
        }

        public static void logInfo(String tag, String message) {
            Log.i(tag, message);
        }

        public static void logError(String tag, String message) {
            Log.e(tag, message);
        }
    }
}

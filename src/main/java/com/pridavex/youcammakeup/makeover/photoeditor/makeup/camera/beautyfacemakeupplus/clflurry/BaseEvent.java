/*
 * Base for analytics events. A subclass constructor builds a string map and passes it to
 * addCommonParams, which adds session and country keys, drops null values and stores the map as
 * the event's params. send, sendOnce and sendLater then hand the event to CLFlurryAgentHelper.
 * Static state is shared by all events: the session id and index come from SessionListener
 * callbacks, the campaign, customer and store ids come from their setters, and source values live
 * in SourceTracker, which the static source methods write and buildDefaultParams reads.
 * getFullEventName adds a prefix for the current mode.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.content.Intent;
import android.text.TextUtils;

import com.cyberlink.uma.countly.session.SessionListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.perfectcorp.tracking.SourceTracker;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.StringEncoder;
import com.pf.common.utility.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BaseEvent {
    /**
     * Set through the static setters and read only by buildDefaultParams, and only for events
     * whose own params have source "barcode_scan"; volatile so that a value set on one thread is
     * seen by events built on another.
     */
    private static volatile String storeId = "";
    private static volatile String customerId = "";
    private static volatile String campaignId = "";
    // Keeps the current session id and index, which are added to every event.
    public static final SessionListener sessionListener = new SessionListener() {
        @Override
        public void onSessionStarted(String sid, String sessionIndex) {
            sessionId = sid;
            sessionIdIndex = sessionIndex;
        }

        @Override
        public void onSessionEnded(String sid, String sessionIndex) {
        }
    };
    /**
     * Written only by onSessionStarted. onSessionEnded leaves them as they are, so events keep the
     * last session's values until a new session starts. Both start as empty strings, not null.
     */
    private static String sessionId = "";
    private static String sessionIdIndex = "";
    /**
     * Holds this event's own values. It is null until addCommonParams or mergeParams sets it, and
     * addCommonParams sets it back to null when no entries are left.
     */
    Map<String, String> params;

    public interface EventSupplier {
        YMKTryoutEvent provideEvent();
    }

    private final String eventName;
    private final String mVersion;
    /**
     * Set to 1 in the constructor and not changed anywhere in this class; getState reports it.
     */
    private int state;

    /**
     * @see BaseEvent#BaseEvent(String, String)
     */
    @Deprecated
    public BaseEvent(String eventType) {
        // Leaves the version null, so newVersionParams and buildOperationParams cannot be used by
        // events built this way.
        this(eventType, null);
    }

    public BaseEvent(String eventType, String version) {
        this.eventName = eventType;
        this.mVersion = version;
        this.state = 1;
    }

    /* package */ String getFullEventName() {
        // Exclusive mode is checked first, so when both modes are on the name gets only one
        // prefix, for example "ExclusiveMode_YMK_test_id".
        if (ExclusiveModeUnit.isExclusiveMode()) {
            return "ExclusiveMode_" + this.eventName;
        }
        if (CLFlurryAgentHelper.brandMode) {
            return "BrandMode_" + this.eventName;
        }
        return this.eventName;
    }

    /* package */ void mergeParams(Map<String, String> mergeParams) {
        // Copies the incoming map when there is none yet. Otherwise it writes into the existing
        // map, which may be the very map a subclass gave to addCommonParams, and overwrites keys
        // that are equal.
        if (this.params == null) {
            this.params = new HashMap<>(mergeParams);
        } else {
            this.params.putAll(mergeParams);
        }
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    /**
     * Replaces this event's params with the given map itself rather than merging into them, after
     * adding the common keys. A null map leaves params unchanged.
     */
    public void addCommonParams(Map<String, String> params) {
        if (params != null) {
            params.put("session_id", sessionId);
            params.put("session_id_idx", sessionIdIndex);
            params.put("app_country", CountryParamHelper.getAppCountry());
            // Null-valued keys are collected first and removed after the loop, because removing
            // from the map while iterating its entry set would throw
            // ConcurrentModificationException. Example: {type=banner, skuGUID=null} plus three
            // non-null common keys ends with four entries.
            Collection<String> emptyKeys = new ArrayList<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                if (entry.getValue() == null) {
                    emptyKeys.add(key);
                }
            }
            for (String removeKey : emptyKeys) {
                params.remove(removeKey);
            }
            // Only reached when every entry, the common ones included, was null; the event then
            // carries no params at all.
            if (params.isEmpty()) {
                this.params = null;
            } else {
                this.params = params;
            }
        }
    }

    public int getState() {
        return this.state;
    }

    @Deprecated
    static Map<String, String> buildBaseParams(String ver, String operation) {
        Map<String, String> params = new HashMap<>();
        params.put("ver", ver);
        params.put("operation", operation);
        return params;
    }

    final Map<String, String> newVersionParams() {
        Map<String, String> params = new HashMap<>();
        // Requires the two-argument constructor with a non-null version. The one-argument
        // constructor leaves mVersion null, which this check rejects.
        params.put("ver", Preconditions2.checkNotNull(this.mVersion, "mVersion can't be null"));
        return params;
    }

    final Map<String, String> buildOperationParams(String operation) {
        Map<String, String> params = newVersionParams();
        params.put("operation", operation);
        return params;
    }

    @Deprecated
    static void addNetworkFlag(Map<String, String> params) {
        // Writes "1" or "0" under the same "network" key that addNetworkType fills with "yes" or
        // "no", so whichever of the two runs last decides the value.
        params.put("network", String.valueOf(YMKNetworkAPI.isNetworkAvailable() ? 1 : 0));
    }

    static void addNetworkType(Map<String, String> params) {
        params.put("network", yesNo(YMKNetworkAPI.isNetworkAvailable()));
    }

    public final void send() {
        CLFlurryAgentHelper.sendEvent(this);
    }

    public final void sendOnce() {
        CLFlurryAgentHelper.sendEventOnce(this);
    }

    final void sendLater() {
        CLFlurryAgentHelper.sendEventLater(this);
    }

    /**
     * Records the notification as both the current source and the initial one. The string
     * "push_notification" goes to source and to initial id, and the notification id goes to source
     * id and to initial source, with a null or empty id stored as "".
     */
    public static void setPushNotificationSource(String notificationId) {
        setSource("push_notification");
        if (TextUtils.isEmpty(notificationId)) {
            setSourceId("");
        } else {
            setSourceId(notificationId);
        }
        setInitialId("push_notification");
        if (TextUtils.isEmpty(notificationId)) {
            setInitialSource("");
        } else {
            setInitialSource(notificationId);
        }
    }

    public static void setDeeplinkSource(String source, String sourceId) {
        // Only the current source gets defaults ("deeplink" and ""). The initial id and initial
        // source receive the raw arguments, null included.
        setSource(TextUtils.isEmpty(source) ? "deeplink" : source);
        setSourceId(TextUtils.isEmpty(sourceId) ? "" : sourceId);
        setInitialId(source);
        setInitialSource(sourceId);
    }

    public static void setInitialIdAndSource(String initialId, String initialSource) {
        setInitialId(initialId);
        setInitialSource(initialSource);
    }

    /**
     * Builds a fresh map of app-wide keys on each call, separate from params. Empty values are
     * left out, and later puts win, so in brand mode a barcode-scan storeId replaces the
     * consultation one.
     */
    public Map<String, String> buildDefaultParams() {
        Map<String, String> map = new HashMap<>();
        // Subclasses override shouldSkipInitialSource to leave out initial_source and initial_id,
        // as PushNotificationShowEvent does.
        if (!shouldSkipInitialSource()) {
            if (!TextUtils.isEmpty(getInitialSource())) {
                map.put("initial_source", getInitialSource());
            }
            if (!TextUtils.isEmpty(getInitialId())) {
                map.put("initial_id", getInitialId());
            }
        }
        map.put("app_type", StoreProvider.CURRENT.isChina() ? "china" : "generic");
        map.put("appversion_index", "30191731");
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isBrandMode()) {
            map.put("brand_id", QuickLaunchPreferenceHelper.QuickLaunchFlags.getBrandId());
            map.put("active", yesNo(ConsultationModeUnit.isActive()));
            map.put("server_type", YMKNetworkAPI.isTestServer() ? "test" : "production");
            if (!TextUtils.isEmpty(ConsultationModeUnit.getStoreId())) {
                map.put("storeId", ConsultationModeUnit.getStoreId());
            }
            if (!TextUtils.isEmpty(ConsultationModeUnit.getBaId())) {
                map.put("ba_id", ConsultationModeUnit.getBaId());
            }
            // A positive id from SessionStartEvent marks a brand-mode session; a zero or negative
            // id adds neither brandmode_session nor cam_type.
            long sessionId = SessionStartEvent.getInitialId();
            if (sessionId > 0) {
                map.put("brandmode_session", String.valueOf(sessionId));
                map.put("cam_type", EventHelper.getCamTypeName());
            }
        }
        if (ExclusiveModeUnit.isExclusiveMode() && !TextUtils.isEmpty(ExclusiveModeUnit.getExclusiveModeId())) {
            map.put("emid", ExclusiveModeUnit.getExclusiveModeId());
        }
        if (!TextUtils.isEmpty(QuickLaunchPreferenceHelper.getRequester())) {
            map.put("requester", StringEncoder.encode(QuickLaunchPreferenceHelper.getRequester()));
        }
        // Reads this event's own params, so this block applies only when params were set before
        // this call and hold source "barcode_scan".
        if (this.params != null && "barcode_scan".equals(this.params.get("source"))) {
            String campaignId = getCampaignId();
            if (!StringUtils.isNullOrEmpty(campaignId)) {
                map.put("campaign_id", campaignId);
            }
            String customerId = getCustomerId();
            if (!StringUtils.isNullOrEmpty(customerId)) {
                map.put("customer_id", customerId);
            }
            String storeId = getStoreId();
            if (!StringUtils.isNullOrEmpty(storeId)) {
                map.put("storeId", storeId);
            }
        }
        return map;
    }

    static void addSessionSource(Map<String, String> params) {
        if (!TextUtils.isEmpty(getSessionSource())) {
            params.put("session_source", getSessionSource());
        }
        if (!TextUtils.isEmpty(getSessionSourceId())) {
            params.put("session_source_id", getSessionSourceId());
        }
    }

    /**
     * Hook for subclasses: returning true drops initial_source and initial_id from
     * buildDefaultParams.
     */
    boolean shouldSkipInitialSource() {
        return false;
    }

    private static void setSourceId(String extra) {
        SourceTracker.setSourceId(extra);
    }

    private static void setSource(String extra) {
        SourceTracker.setSource(extra);
    }

    private static String getInitialId() {
        return SourceTracker.getInitialId();
    }

    private static String getInitialSource() {
        return SourceTracker.getInitialSource();
    }

    private static void setInitialId(String extra) {
        SourceTracker.setInitialId(extra);
    }

    private static void setInitialSource(String extra) {
        SourceTracker.setInitialSource(extra);
    }

    public static void setCampaignId(String campaignid) {
        campaignId = campaignid;
    }

    public static void setCustomerId(String customerId) {
        BaseEvent.customerId = customerId;
    }

    public static void setStoreId(String storeid) {
        storeId = storeid;
    }

    private static String getSessionSource() {
        return SourceTracker.getSessionSource();
    }

    private static String getSessionSourceId() {
        return SourceTracker.getSessionSourceId();
    }

    private static String getCampaignId() {
        return campaignId;
    }

    private static String getCustomerId() {
        return customerId;
    }

    private static String getStoreId() {
        return storeId;
    }

    /**
     * Intent extras take precedence. If the intent has either CrossType or CrossId as an extra,
     * both are read from the extras, a missing one giving null, and the data URI is ignored.
     * Otherwise both come from the data URI's query parameters. A null intent does nothing.
     */
    public static void handleCrossIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("CrossType") || intent.hasExtra("CrossId")) {
                setInitialIdAndSource(intent.getStringExtra("CrossType"), intent.getStringExtra("CrossId"));
            } else if (intent.getData() != null && !TextUtils.isEmpty(intent.getData().toString())) {
                setInitialIdAndSource(intent.getData().getQueryParameter("CrossType"), intent.getData().getQueryParameter("CrossId"));
            }
        }
    }

    protected static String formatMillis(long nanos) {
        // Converts a nanosecond duration to whole milliseconds and truncates, so 2,999,999 gives
        // "2".
        return String.valueOf(TimeUnit.MILLISECONDS.convert(nanos, TimeUnit.NANOSECONDS));
    }

    static String yesNo(boolean isYesNo) {
        return isYesNo ? "yes" : "no";
    }

    static String onOff(boolean isYesNo) {
        return isYesNo ? "on" : "off";
    }
}

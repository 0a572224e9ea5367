/*
 * Reads experiment and tuning values from remote config, using the app's XML defaults when a key
 * is missing, and turns them into enums, integer lists, ping settings or device lists. The
 * skin-care intro check also stores the group it received in preferences, logs a behaviour event
 * when that group is new or has changed, and sends an A/B test event once per process. Parsing is
 * lenient: unknown enum strings fall back to a default, and a device list that cannot be parsed
 * becomes an empty list.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.abtest;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.ABTestIdEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.perfectcorp.utility.RemoteConfigHelper;
import com.pf.common.AppContext;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.Log;
import com.pf.heartbeat.PfWorkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ABTestController {
    private static final long EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(365) * 100; // 100 years

    /**
     * A process-wide flag, so the A/B test intro event is sent at most once per process run, and
     * only after a defined group has been read.
     */
    private static boolean skinCareIntroShown = false;

    public enum OneToOneLog {
        ENABLE     ("enable"   ),
        DISABLE    ("disable"  ),
        UNDEFINED  ("undefined"),
        ;

        private final String mName;
        OneToOneLog(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        /**
         * Without a break the last matching constant wins, but the names are distinct, so at most
         * one matches; no match, including null, leaves ENABLE.
         */
        public static OneToOneLog fromName(String name){
            OneToOneLog reutnrVal = getDefault();
            for (OneToOneLog enumVal : values()) {
                if(enumVal.getName().equals(name)){
                    reutnrVal = enumVal;
                }
            }
            return reutnrVal;
        }

        public static OneToOneLog getDefault() {
            return ENABLE;
        }
    }

    public enum ABTestSkinCareIntro {
        YES("with_intro"),
        NO("no_intro"),
        UNDEFINED("undefined");

        private final String value;

        ABTestSkinCareIntro(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Unknown or null values give UNDEFINED, because equals on the constant's value never
         * matches null.
         */
        public static ABTestSkinCareIntro fromValue(String value) {
            ABTestSkinCareIntro result = UNDEFINED;
            for (ABTestSkinCareIntro abTestSkinCareBtnEntry : ABTestSkinCareIntro.values()){
                if(abTestSkinCareBtnEntry.value.equals(value)){
                    result = abTestSkinCareBtnEntry;
                    break;
                }
            }
            return result;
        }
    }

    @ShopItemMarker
    public static class HuaweiDevice {

        public String manufacturer;
        public String model;

        @SerializedName("valid_os_ver")
        public int validOSVer;

        @Override
        public String toString() {
            return "HuaweiDevice manufacturer: " + manufacturer+
                    ", model: " + model+
                    ", validOSVer: " + validOSVer;
        }
    }

    public static boolean isSkinCareIntroEnabled() {
        // If the key is missing, the default string "undefined" yields UNDEFINED, and UNDEFINED
        // makes the method return false.
        ABTestSkinCareIntro abTestSkinCareIntro = ABTestSkinCareIntro.fromValue(
                RemoteConfigHelper.getString(AppContext.get(), R.xml.ymk_firebase_remote_config_defaults, "A_abtest_skincare_intro", ABTestSkinCareIntro.UNDEFINED.getValue()));
        boolean isEnabled = abTestSkinCareIntro == ABTestSkinCareIntro.YES;
        Log.debug("ABTestController", "ABTestSkinCareIntro: " + abTestSkinCareIntro.getValue() + ", enable: " + isEnabled);

        final ABTestSkinCareIntro prevABTestSkinCareIntro = PreferenceHelper.getSkinCareIntroGroup();
        // The stored group is rewritten and logged only when nothing was saved yet or the remote
        // group has changed, for example saved YES and remote "no_intro": NO is saved, a
        // SKINCARE_INTRO_BEHAVIOR event is logged and false is returned. UNDEFINED is never
        // stored.
        if (!PreferenceHelper.isSkinCareIntroSaved() || abTestSkinCareIntro != prevABTestSkinCareIntro) {
            if (abTestSkinCareIntro != ABTestSkinCareIntro.UNDEFINED) {
                PreferenceHelper.setSkinCareIntro(abTestSkinCareIntro);
                PreferenceHelper.setSkinCareIntroSaved(true);
                Bundle params = new Bundle();
                params.putString("behavior", abTestSkinCareIntro.getValue());
                RemoteConfigHelper.logEvent(Globals.getContext(), "SKINCARE_INTRO_BEHAVIOR", params);
            }
        }

        if (!skinCareIntroShown) {
            if (abTestSkinCareIntro != ABTestSkinCareIntro.UNDEFINED) {
                new ABTestIdEvent.ABTestIntroBuilder(abTestSkinCareIntro).send();
                skinCareIntroShown = true;
            }
        }
        return isEnabled;
    }

    public static OneToOneLog getOneToOneLog(){
        OneToOneLog oneToOneLog = OneToOneLog.fromName(RemoteConfigHelper.getString(AppContext.get(), R.xml.ymk_firebase_remote_config_defaults, "A_one_to_one_log", OneToOneLog.ENABLE.getName()));
        Log.debug("ABTestController", "OneToOneLog: " + oneToOneLog.getName());
        // The remote string "undefined" is mapped to the default, so callers only ever receive
        // ENABLE or DISABLE.
        oneToOneLog = (oneToOneLog == OneToOneLog.UNDEFINED) ? OneToOneLog.getDefault() : oneToOneLog;
        return oneToOneLog;
    }

    private static List<Integer> getIntegerList(String key) {
        final List<Integer> ret = new ArrayList<>();

        // comma-separated list of integers
        String connectionTimeouts = RemoteConfigHelper.getString(AppContext.get(), R.xml.ymk_firebase_remote_config_defaults, key, "");
        // A missing or empty value returns an immutable empty list, while a parsed value returns a
        // mutable ArrayList.
        if (TextUtils.isEmpty(connectionTimeouts)) {
            return Collections.emptyList();
        }

        // Each comma-separated piece goes to Integer.parseInt as it stands, so "10,20" gives [10,
        // 20], while a piece with spaces or non-digits throws NumberFormatException, which is not
        // caught here.
        for (String timeout : connectionTimeouts.split(",")) {
            ret.add(Integer.parseInt(timeout));
        }

        Log.debug("ABTestController", "get key:" + key + ", value:" + ret);

        return ret;
    }

    public static List<Integer> getDownloadConnectionTimeouts() {
        return getIntegerList("A_download_connection_timeout");
    }

    public static List<Integer> getDownloadReadTimeouts() {
        return getIntegerList("A_download_read_timeout");
    }

    public static boolean isGeoForegroundEnabled() {
        return RemoteConfigHelper.getBoolean(AppContext.get(), R.xml.ymk_firebase_remote_config_defaults,
                "A_geo_foreground_enable", false);
    }

    public static PfWorkManager.PingConfig getWorkerPing(PfWorkManager.DataType type) {
        final Gson gson = new GsonBuilder().create();

        // Each data type reads its own JSON key; an empty value makes Gson return null, so callers
        // can receive null for these four types.
        switch (type) {
            case NOTIFICATION:
                return gson.fromJson(RemoteConfigHelper.getString(AppContext.get(), R.xml.ymk_firebase_remote_config_defaults,
                        "A_worker_ping_notification", ""), PfWorkManager.PingConfig.class);

            case LOCATION:
                return gson.fromJson(RemoteConfigHelper.getString(AppContext.get(), R.xml.ymk_firebase_remote_config_defaults,
                        "A_worker_ping_location", ""), PfWorkManager.PingConfig.class);

            case FLUSH:
                return gson.fromJson(RemoteConfigHelper.getString(AppContext.get(), R.xml.ymk_firebase_remote_config_defaults,
                        "A_worker_ping_flush", ""), PfWorkManager.PingConfig.class);

            case LIVE:
                return gson.fromJson(RemoteConfigHelper.getString(AppContext.get(), R.xml.ymk_firebase_remote_config_defaults,
                        "A_worker_ping_live", ""), PfWorkManager.PingConfig.class);

            // Any other data type gets a default-constructed PingConfig rather than null.
            default:
                return new PfWorkManager.PingConfig();
        }
    }

    public static List<HuaweiDevice> getHuaweiDevices() {
        try {
            // An empty value parses to null, and unmodifiableList(null) then throws; that and any
            // malformed JSON are caught below, so callers always get a list that may be empty but
            // is never null.
            return Collections.unmodifiableList(new GsonBuilder().create().fromJson(RemoteConfigHelper.getString(AppContext.get(), R.xml.ymk_firebase_remote_config_defaults,
                    "A_huawei_device_list", ""), new TypeToken<List<HuaweiDevice>> (){}.getType()));
        } catch (Throwable ex) {
            Log.e("ABTestController", "", ex);
            return Collections.emptyList();
        }
    }
}

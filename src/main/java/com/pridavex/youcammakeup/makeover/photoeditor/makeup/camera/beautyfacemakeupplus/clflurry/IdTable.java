/*
 * Reports the device's identifiers, storage size and memory size as the YMK_Id_Table event.
 * Callers pass each id through a static setter, and all setters write to one shared IdStore. The
 * store keeps the ids in memory and in preferences. It sends a fresh event when an id differs from
 * its saved value or when the seven-day timer has run out. Each event reads the store's current
 * ids, so a report triggered by one id also carries the others.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SpaceLimitUnit;
import com.pf.common.Checks;
import com.pf.common.android.DeviceUtils;
import com.pf.common.expiry.ExpiryTimer;
import com.pf.common.utility.CapacityUnit;
import com.pf.common.utility.IdEncoder;
import com.pf.common.utility.Log;
import com.pf.common.utility.PreferenceStore;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class IdTable extends BaseEvent {

    /**
     * Created when the class is initialized; its constructor loads the ids saved in earlier runs,
     * using empty strings where none were saved.
     */
    private final static IdStore idStore = new IdStore();

    private IdTable(IdStore idStore) {
        super("YMK_Id_Table");

        // Fills the inherited params field directly instead of passing a map to addCommonParams.
        params = new HashMap<>();
        params.put("ver", "6");
        params.put("uma_id", idStore.umaId);
        // The ANDROID_ID setting is read again for each event and passed through IdEncoder.encode,
        // as are the advertising and FCM ids; the JPush id is sent as stored.
        params.put("device_id", IdEncoder.encode(Settings.Secure.getString(Globals.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID)));
        // flash_storage takes the external storage size computed by getInitialId, in
        // CapacityUnit's report unit.
        params.put("flash_storage", String.valueOf(getInitialId()));
        params.put("free_storage", String.valueOf(SpaceLimitUnit.getFreeSpace(Environment.getDataDirectory(), CapacityUnit.MBS)));
        // ram_size is left out when total memory can't be read; the value is fetched twice, once
        // for the check and once for the conversion.
        if (DeviceUtils.getTotalMemoryKb() != null) {
            params.put("ram_size", String.valueOf(CapacityUnit.KBS.toReportUnit(DeviceUtils.getTotalMemoryKb().intValue())));
        }
        if (!TextUtils.isEmpty(idStore.advertisingId)) {
            params.put("advertising_id", IdEncoder.encode(idStore.advertisingId));
        }
        if (!TextUtils.isEmpty(idStore.fcmId)) {
            params.put("fcm_id", IdEncoder.encode(idStore.fcmId));
        }
        if (!TextUtils.isEmpty(idStore.jpushId)) {
            params.put("jpush_id", idStore.jpushId);
        }
    }

    /**
     * Computes total external storage as block size times block count, then converts the bytes to
     * the report unit. The long cast keeps the product from overflowing int: 4096-byte blocks
     * times 1,000,000 blocks is 4,096,000,000, which is above int's range.
     */
    private static Long getInitialId() {
        long externalStorageSize = 0;
        try {
            if (getInitialSource()) {
                StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                externalStorageSize = (long) fs.getBlockSize() * fs.getBlockCount();
            }
        } catch (Throwable throwable) {
            Log.e("YMK_Id_Table", "File system access failed " + throwable);
        }
        return CapacityUnit.BYTES.toReportUnit(externalStorageSize);
    }

    /**
     * True only when the external storage state is MEDIA_MOUNTED; in any other state getInitialId
     * reports 0.
     */
    private static boolean getInitialSource() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Each static setter forwards to the shared store, which may send an event before it returns.
     */
    public static void setSourceId(String id) {
        idStore.setUmaId(id);
    }

    public static void setSource(String advertisingId) {
        idStore.setAdvertisingId(advertisingId);
    }

    public static void setInitialId(String jpushId) {
        idStore.setJpushId(jpushId);
    }

    public static void setInitialSource(String fcmId) {
        idStore.setFcmId(fcmId);
    }

    /**
     * Holds the last known ids; the setters are synchronized on the store, so an update and its
     * compare, report and save steps run one at a time.
     */
    private static class IdStore {
        private static final PreferenceStore preferences = new PreferenceStore("YMK_Id_Table_Preference");
        /**
         * The timer is built over the same preferences under the key YMK_Id_Table and expires
         * seven days after its last restart.
         */
        private static final ExpiryTimer cacheConfig = new ExpiryTimer.Builder(preferences, "YMK_Id_Table").setDuration(7L, TimeUnit.DAYS).build();

        private String umaId;
        private String advertisingId;
        private String jpushId;
        private String fcmId;

        IdStore() {
            umaId = preferences.getString("UMA_ID", "");
            advertisingId = preferences.getString("ADVERTISING_ID", "");
            jpushId = preferences.getString("JPUSH_ID", "");
            fcmId = preferences.getString("FCM_ID", "");
        }

        /**
         * null becomes the empty string, so clearing an id compares equal to an id that was never
         * saved.
         */
        synchronized void setUmaId(String umaId) {
            if (umaId == null) {
                umaId = "";
            }
            this.umaId = umaId;
            saveValue("UMA_ID", umaId);
        }

        synchronized void setAdvertisingId(String advertisingId) {
            if (advertisingId == null) {
                advertisingId = "";
            }
            this.advertisingId = advertisingId;
            saveValue("ADVERTISING_ID", advertisingId);
        }

        synchronized void setJpushId(String jpushId) {
            if (jpushId == null) {
                jpushId = "";
            }
            this.jpushId = jpushId;
            saveValue("JPUSH_ID", jpushId);
        }

        synchronized void setFcmId(String fcmId) {
            if (fcmId == null) {
                fcmId = "";
            }
            this.fcmId = fcmId;
            saveValue("FCM_ID", fcmId);
        }

        // Reports the id table when the stored value changed or the report period has expired.
        private void saveValue(String key, String value) {
            // The caller has already set the field, so the event built here carries the new id.
            // The value is saved only when an event is sent, and restarting the timer after the
            // report starts the seven-day period again from that report.
            if (!Checks.Preconditions2.equal(preferences.getString(key, ""), value) || cacheConfig.isExpired()) {
                new IdTable(this).send();

                preferences.putString(key, value);

                cacheConfig.restart();
            }
        }

    }

}

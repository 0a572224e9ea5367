/*
 * Groups the data holders for in-app purchase and store events, all subclasses of Model with
 * public fields. They cover request wrappers that pair an event id eid with a payload, purchase
 * and restore states, app and init settings, and download or preview reports. They have no
 * behaviour beyond constructors, and TrialDay's getter maps a missing count to zero. Several
 * constructors turn null or empty strings into "" so those string fields are always set.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap;

import android.text.TextUtils;

import com.perfectcorp.model.Model;

import java.util.ArrayList;
import java.util.List;

public class IAPStruct {

    /**
     * One product entry for IapInfoRequest: the product id with price and amount kept as strings,
     * plus whether it was bought.
     */
    public static final class PayloadIapInfo extends Model {

        public String pid;

        public String price;

        public String amount;

        public boolean purchase;

        public PayloadIapInfo(String pid, String price, String amount, boolean purchase) {
            this.pid = pid;
            this.price = price;
            this.amount = amount;
            this.purchase = purchase;
        }
    }

    /**
     * Wraps any number of PayloadIapInfo entries under one event id.
     */
    public static final class IapInfoRequest extends Model {

        public String eid;

        public List<PayloadIapInfo> payload;
    }

    public static final class IapItem extends Model {

        public String pid;

        public IapItem() {
        }

        public IapItem(String pid) {
            this.pid = pid;
        }
    }

    /**
     * SubscribedList and ProList differ only in the name of the field that holds the IapItem list.
     */
    public static final class SubscribedList extends Model {
        public ArrayList<IapItem> subscribe;
    }

    public static final class ProList extends Model {
        public ArrayList<IapItem> pro;
    }

    /**
     * Pairs the two unlock flags; the constructor takes isSubscribed and isPro but stores them as
     * subscribed and pro.
     */
    public static final class PayloadIapState extends Model {

        public boolean subscribed;

        public boolean pro;

        public PayloadIapState(boolean isSubscribed, boolean isPro) {
            this.subscribed = isSubscribed;
            this.pro = isPro;
        }
    }

    /**
     * The no-argument constructor leaves pids and iapState null; the two-argument form sets both.
     */
    public static final class PayloadIapRestore extends Model {

        public ArrayList<IapItem> pids;

        public PayloadIapState iapState;

        public PayloadIapRestore() {
        }

        public PayloadIapRestore(ArrayList<IapItem> pids, PayloadIapState iapState) {
            this.pids = pids;
            this.iapState = iapState;
        }
    }

    public static final class IapPurchase extends Model {

        public String pid;

        public String status;

        public IapPurchase() {
        }

        public IapPurchase(String pid, String status) {
            this.pid = pid;
            this.status = status;
        }
    }

    /**
     * Unlike PayloadIapRestore, the no-argument constructor starts with an empty list, so pids is
     * non-null unless null is passed to the other constructor.
     */
    public static final class PidList extends Model {

        public ArrayList<IapItem> pids;

        public PidList() {
            this.pids = new ArrayList<IapItem>();
        }

        public PidList(ArrayList<IapItem> pids) {
            this.pids = pids;
        }
    }

    /**
     * Reports a purchase together with the restored ids and the resulting state; all three stay
     * null when built with the empty constructor.
     */
    public static final class PayloadIapPurchase extends Model {

        public IapPurchase purchase;

        public PidList restore;

        public PayloadIapState iapState;

        public PayloadIapPurchase() {
        }

        public PayloadIapPurchase(IapPurchase purchase, PidList restore, PayloadIapState iapState) {
            this.purchase = purchase;
            this.restore = restore;
            this.iapState = iapState;
        }
    }

    /**
     * Settings record of domains held as strings plus int intervals and notification hours, which
     * stay 0 until assigned.
     */
    public static final class InitObject extends Model {

        public String countryCode;

        public String status;

        public String feedbackdomain;

        public String feedbacktestbeddomain;

        public String adDomain;

        public String adTestbedDomain;

        public String amazonCDNDomain;

        public String perfectcorpdomain;

        public String perfectcorptestbeddomain;

        public String testbeddomain;

        public String productiondomain;

        public int pollMins;

        public int adHours;

        public String sendFeedback;

        public String appVersion;

        public int allowNotifyStartHour;

        public int allowNotifyEndHour;

        public String heServerDomain;
    }

    /**
     * Device and build description, paired with InitObject in PayloadAppInfo; its boolean fields
     * stay false and osversion stays 0 until assigned.
     */
    public static final class AppInfo extends Model {

        public String model;

        public String phoneid;

        public String hwid;

        public String umaId;

        public int osversion;

        public String vendor;

        public String country;

        public String timezone;

        public String lang;

        public String product;

        public String resolution;

        public String subscribeVer;

        public String buildType;

        public String appversion;

        public String versiontype;

        public String templateVer;

        public String version;

        public String sr;

        public String platform;

        public boolean hd;

        public boolean videoRecord;

        public String adUnitContetVer;

        public boolean iap;
    }

    public static final class PayloadAppInfo extends Model {

        public AppInfo appInfo;

        public InitObject initObj;

    }

    public static final class PayloadDownload extends Model {

        public String guid;

        public String status;

        /**
         * A null or empty guid or status becomes "", so neither field is ever null after
         * construction.
         */
        public PayloadDownload(String guid, String status) {
            this.guid = TextUtils.isEmpty(guid) ? "" : guid;
            this.status = TextUtils.isEmpty(status) ? "" : status;
        }
    }

    public static final class FreeTryResponse extends Model {

        public String eid;

        public String itemGUID;

        public IAPWebStoreHelper.ItemMetaData item;
    }

    public static final class TemplateVerList extends Model {
        public String type;

        public float ver;

        public TemplateVerList(String type, float ver) {
            this.type = type;
            this.ver = ver;
        }
    }

    public static final class UseItemResponse extends Model {

        public String eid;

        public String type;

        public String guid;

        public IAPWebStoreHelper.SubItemInfo subItem;
    }

    public static final class DownloadItemResponse extends Model {

        public String eid;

        public String type;

        public IAPWebStoreHelper.ItemMetaData item;
    }

    public static final class TrialDay extends Model {

        public Integer trialDay;

        /**
         * Maps a missing trialDay to 0 so callers need no null check: a null field yields 0, and a
         * stored 7 yields 7.
         */
        public Integer getTrialDay() {
            if (trialDay == null) {
                return 0;
            }
            return trialDay;
        }

    }

    public static final class PayloadDeeplinkPreviewInfo extends Model {

        public String contentTitle;

        public int itemSize;

        public int selectedIndex;

        /**
         * Package-private, so only classes in this package can build it; a null or empty title
         * becomes "", while the two counts are stored as given.
         */
        PayloadDeeplinkPreviewInfo(String contentTitle, int itemSize, int selectedIndex) {
            this.contentTitle = TextUtils.isEmpty(contentTitle) ? "" : contentTitle;
            this.itemSize = itemSize;
            this.selectedIndex = selectedIndex;
        }
    }

    public static final class PayloadPreviewInfoRequest extends Model {

        public String eid;

        public PayloadDeeplinkPreviewInfo payload;
    }

    /**
     * Carries only the selected index, without the title or item count of the deeplink variant.
     */
    public static final class PayloadPreviewInfo extends Model {
        public int selectedIndex;

        public PayloadPreviewInfo(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }

    public static final class PayloadItemInfo extends Model {

        public String guid;

        public String download;

        public boolean purchase;

        /**
         * Stores the downloaded and purchased arguments under the field names download and
         * purchase, turning a null or empty guid or download string into "".
         */
        public PayloadItemInfo(String guid, String downloaded, boolean purchased) {
            this.guid = TextUtils.isEmpty(guid) ? "" : guid;
            this.download = TextUtils.isEmpty(downloaded) ? "" : downloaded;
            this.purchase = purchased;
        }
    }


    public static final class BCEventItemInfoRequest extends Model {

        public String eid;

        public List<PayloadItemInfo> payload;
    }

    /**
     * The payload is typed as plain Model, so any of the payload classes here can be attached.
     */
    public static final class BCEventAppRequest extends Model {
        public String eid;

        public Model payload;
    }
}

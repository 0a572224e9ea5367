package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Key.Init.Parameter.Status;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The init reply: the server domains the app talks to (production and testbed), polling and
 * notification settings, and the store and upgrade information. The raw text is kept so it can be
 * saved and parsed again on the next start.
 */
public class InitDomainResponse {
    private final String responseText;
    private final JSONObject json;

    public InitDomainResponse() {
        this.responseText = "{}";
        this.json = new JSONObject();
    }

    public InitDomainResponse(String responseText) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(responseText);
        } catch (JSONException | NullPointerException e) {
            parsed = new JSONObject();
        }
        this.responseText = responseText;
        this.json = parsed;
    }

    public String getJson() {
        return responseText;
    }

    /** The trial offer of the init reply, or null when it has none. */
    public TrialInfo getTrialInfo() {
        JSONObject trial = json.optJSONObject("trialInfo");
        if (trial == null) {
            return null;
        }
        TrialInfo info = new TrialInfo();
        info.url = trial.optString("url", "");
        return info;
    }

    /** A trial offer: the page opened for it. */
    public static class TrialInfo {
        public String url;
    }

    /** NEW, SAME or UPDATE compared with the init data the app already has; NEW when the reply gives none. */
    public Status getStatus() {
        String status = json.optString("status", "");
        for (Status s : Status.values()) {
            if (s.name().equalsIgnoreCase(status)) {
                return s;
            }
        }
        return Status.NEW;
    }

    /** The newer app version the reply offers ("upgradeInfo"); null when it offers none. */
    public UpgradeInfo getUpgradeInfo() {
        JSONObject upgrade = json.optJSONObject("upgradeInfo");
        if (upgrade == null) {
            return null;
        }
        UpgradeInfo info = new UpgradeInfo();
        info.title = upgrade.optString("title", null);
        info.message = upgrade.optString("message", null);
        info.confirmText = upgrade.optString("confirmText", null);
        info.mandatory = upgrade.optBoolean("mandatory", false);
        return info;
    }

    public String getDomainUrl() {
        return json.optString("domainUrl", "");
    }

    public String getProductionDomain() {
        return json.optString("productionDomain", "");
    }

    public String getTestbedDomain() {
        return json.optString("testbedDomain", "");
    }

    public String getAdDomain() {
        return json.optString("adDomain", "");
    }

    public String getAdTestbedDomain() {
        return json.optString("adTestbedDomain", "");
    }

    public String getAmazonCdnDomain() {
        return json.optString("amazonCdnDomain", "");
    }

    public String getBeautyCircleDomain() {
        return json.optString("beautyCircleDomain", "");
    }

    public String getCompanyDomain() {
        return json.optString("companyDomain", "");
    }

    public String getCompanyTestbedDomain() {
        return json.optString("companyTestbedDomain", "");
    }

    public String getFeedbackDomain() {
        return json.optString("feedbackDomain", "");
    }

    public String getFeedbackTestbedDomain() {
        return json.optString("feedbackTestbedDomain", "");
    }

    public String getHeServerDomain() {
        return json.optString("heServerDomain", "");
    }

    public String getAppVersion() {
        return json.optString("appVersion", "");
    }

    public String getSendFeedback() {
        return json.optString("sendFeedback", "");
    }

    public String getStartDate() {
        return json.optString("startDate", "");
    }

    public int getAdHours() {
        return json.optInt("adHours", 0);
    }

    public int getPollMins() {
        return json.optInt("pollMins", 0);
    }

    public int getAllowNotifyStartHour() {
        return json.optInt("allowNotifyStartHour", 0);
    }

    public int getAllowNotifyEndHour() {
        return json.optInt("allowNotifyEndHour", 24);
    }

    public Consultation getConsultation() {
        JSONObject consultation = json.optJSONObject("consultation");
        return consultation == null ? null : new Consultation(consultation);
    }

    public InitInfo getInfo() {
        JSONObject info = json.optJSONObject("info");
        return info == null ? new InitInfo() : new InitInfo(info);
    }

    public InviterInfo getInviterInfo() {
        JSONObject info = json.optJSONObject("inviterInfo");
        return info == null ? null : new InviterInfo(info);
    }

    public Object getQuickLaunchSetting() {
        return json.optJSONObject("quickLaunchSetting");
    }

    public Object getRuleNotificationConfig() {
        return json.optJSONObject("ruleNotificationConfig");
    }

    public Object getRuleNotificationHost() {
        return json.optString("ruleNotificationHost", "");
    }

    /** Store and web page addresses carried in the init reply. */
    public static class InitInfo {
        public String collectionStoreTestbedUrl;
        public String collectionStoreUrl;
        public String storeTestbedUrl;
        public String storeUrl;
        public String webTestbedUrl;
        public String webUrl;

        public InitInfo() {
        }

        public InitInfo(JSONObject json) {
            collectionStoreTestbedUrl = json.optString("collectionStoreTestbedUrl", "");
            collectionStoreUrl = json.optString("collectionStoreUrl", "");
            storeTestbedUrl = json.optString("storeTestbedUrl", "");
            storeUrl = json.optString("storeUrl", "");
            webTestbedUrl = json.optString("webTestbedUrl", "");
            webUrl = json.optString("webUrl", "");
        }
    }

    /** The invitation campaign: when it started. */
    public static class InviterInfo {
        public final String startDate;

        InviterInfo(JSONObject json) {
            startDate = json.optString("startDate", null);
        }
    }

    /** The brand consultation section of the init reply. */
    public static class Consultation {
        public final String helpUrl;

        Consultation(JSONObject json) {
            helpUrl = json.optString("helpUrl", "");
        }
    }

    /** A newer app version the server offers; mandatory ones block the app until updated. */
    public static class UpgradeInfo {
        public String confirmText;
        public boolean mandatory;
        public String message;
        public String title;

        public boolean isUpgradeAvailable() {
            return title != null || message != null;
        }
    }
}

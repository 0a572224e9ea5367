package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Key.Init.Parameter.Status;

public class InitDomainResponse {
    public Object getAdDomain() { return null; }
    public Object getAdHours() { return null; }
    public Object getAdTestbedDomain() { return null; }
    public Object getAllowNotifyEndHour() { return null; }
    public Object getAllowNotifyStartHour() { return null; }
    public Object getAmazonCdnDomain() { return null; }
    public String getAppVersion() { return null; }
    public Object getBeautyCircleDomain() { return null; }
    public Object getCompanyDomain() { return null; }
    public Object getCompanyTestbedDomain() { return null; }
    public Object getConsultation() { return null; }
    public String getDomainUrl() { return null; }
    public Object getFeedbackDomain() { return null; }
    public Object getFeedbackTestbedDomain() { return null; }
    public Object getHeServerDomain() { return null; }
    public Object getInfo() { return null; }
    public Object getInviterInfo() { return null; }
    public String getJson() { return null; }
    public Object getPollMins() { return null; }
    public Object getProductionDomain() { return null; }
    public Object getQuickLaunchSetting() { return null; }
    public Object getRuleNotificationConfig() { return null; }
    public Object getRuleNotificationHost() { return null; }
    public Object getSendFeedback() { return null; }
    public String getStartDate() { return null; }
    public Status getStatus() { return null; }
    public Object getTestbedDomain() { return null; }
    public static class InitInfo {
        public Object collectionStoreTestbedUrl;
        public Object collectionStoreUrl;
        public Object storeTestbedUrl;
        public Object storeUrl;
        public Object webTestbedUrl;
        public Object webUrl;
    }
    public static class UpgradeInfo {
        public boolean isUpgradeAvailable() { return false; }
        public Object confirmText;
        public boolean mandatory;
        public Object message;
        public Object title;
    }
}

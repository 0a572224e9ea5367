package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Key.Init.Parameter.Status;

public class InitDomainResponse {
    public String getAdDomain() { return null; }
    public int getAdHours() { return 0; }
    public String getAdTestbedDomain() { return null; }
    public int getAllowNotifyEndHour() { return 0; }
    public int getAllowNotifyStartHour() { return 0; }
    public String getAmazonCdnDomain() { return null; }
    public String getAppVersion() { return null; }
    public Object getBeautyCircleDomain() { return null; }
    public String getCompanyDomain() { return null; }
    public String getCompanyTestbedDomain() { return null; }
    public Object getConsultation() { return null; }
    public String getDomainUrl() { return null; }
    public String getFeedbackDomain() { return null; }
    public String getFeedbackTestbedDomain() { return null; }
    public String getHeServerDomain() { return null; }
    public Object getInfo() { return null; }
    public Object getInviterInfo() { return null; }
    public String getJson() { return null; }
    public int getPollMins() { return 0; }
    public String getProductionDomain() { return null; }
    public Object getQuickLaunchSetting() { return null; }
    public Object getRuleNotificationConfig() { return null; }
    public Object getRuleNotificationHost() { return null; }
    public String getSendFeedback() { return null; }
    public String getStartDate() { return null; }
    public Status getStatus() { return null; }
    public String getTestbedDomain() { return null; }
    public static class InitInfo {
        public String collectionStoreTestbedUrl;
        public String collectionStoreUrl;
        public String storeTestbedUrl;
        public String storeUrl;
        public String webTestbedUrl;
        public String webUrl;
    }
    public static class UpgradeInfo {
        public boolean isUpgradeAvailable() { return false; }
        public Object confirmText;
        public boolean mandatory;
        public Object message;
        public Object title;
    }
}

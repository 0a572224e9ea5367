package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

public class UserPreferences {
    public String getBrandCampaignEventId() { return null; }
    public Object getCampaignSlogan() { return null; }
    public Object getCustomLooks() { return null; }
    public static UserPreferences getInstance() { return null; }
    public String getShareButtonText() { return null; }
    public Object getShareContent() { return null; }
    public Object getSharePageIdType() { return null; }
    public Object getShareTargetType() { return null; }
    public boolean hasCustomLooks() { return false; }
    public boolean isBrandCampaign() { return false; }
    public boolean isContestMode() { return false; }
    public boolean isDefaultLookHidden() { return false; }
    public boolean isEventPopupEnabled() { return false; }
    public boolean isRestricted() { return false; }
    public Object setBrandCampaignEvent(Object p0) { return null; }
}

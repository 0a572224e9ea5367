package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;
import com.pf.common.AppContext;

public class UserPreferences {
    public String getBrandCampaignEventId() { return null; }
    public CharSequence getCampaignSlogan() { return null; }
    public Object getCustomLooks() { return null; }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.UserPreferences getInstance() { return null; }
    public String getShareButtonText() { return null; }
    public Object getShareContent() { return null; }
    public String getSharePageIdType() { return null; }
    public Object getShareTargetType() { return null; }
    public boolean hasCustomLooks() { return false; }
    public boolean isBrandCampaign() { return false; }
    public boolean isContestMode() { return false; }
    public boolean isDefaultLookHidden() { return false; }
    public boolean isEventPopupEnabled() { return false; }
    public boolean isRestricted() { return false; }
    public Object setBrandCampaignEvent(Object p0) { return null; }
    private Object fBrandCampaignEvent;
    private static SharedPreferences prefs() { return AppContext.get().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE); }
}

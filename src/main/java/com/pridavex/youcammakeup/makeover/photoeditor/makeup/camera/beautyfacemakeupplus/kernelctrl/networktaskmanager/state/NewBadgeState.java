package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.state;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;

public class NewBadgeState {
    public String getLastSeenId(Object p0) { return null; }
    public Object updateBadge(Object p0, long p1) { return null; }
    public Object updateServerValue(InitDomainResponse p0) { return null; }
    public static class BadgeDataType {
        public static Object BeautyTip;
        public static Object Extra;
        public static class BeautyTip {
        }
        public static class Extra {
        }
    }
    public static class BadgeItemType {
        public static Object ExtrasItem;
        public static class ExtrasItem {
        }
    }
    public static class BadgeViewType {
        public static Object NoticeView;
        public static class NoticeView {
        }
    }
}

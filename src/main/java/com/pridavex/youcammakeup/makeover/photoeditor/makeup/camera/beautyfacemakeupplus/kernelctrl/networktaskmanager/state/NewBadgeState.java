package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.state;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewBadgeState {
    private final Set<BadgeItemType> newItems = new HashSet<>();
    private long skuTimestamp;
    public NewBadgeState() { }
    /** Keeps the SKU timestamp of the latest status reply. */
    public void updateSkuStatus(SkuResponse p0) { if (p0 != null) { skuTimestamp = p0.getSkuTimestamp(); } }
    /** Marks the items as new (badge shown). */
    public void updateBadges(List<BadgeItemType> p0) { newItems.addAll(p0); }
    public NewBadgeState(NetworkManager p0) { }
    /** No caller records a view, so nothing counts as seen: every id is newer than 0. */
    public long getLastSeenId(Object p0) { return 0L; }
    public Object updateBadge(Object p0, long p1) { return null; }
    public Object updateBadges(Object p0, long p1, String p2, Map p3) { return null; }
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
        public static BadgeItemType ExtrasItem;
        public static class ExtrasItem {
        }
    }
    public static class BadgeViewType {
        public static Object NoticeView;
        public static class NoticeView {
        }
    }
}

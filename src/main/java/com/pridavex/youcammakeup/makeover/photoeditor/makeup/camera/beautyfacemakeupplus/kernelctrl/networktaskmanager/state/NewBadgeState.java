package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.state;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The "new" badges: the items marked new, and the server's latest modification time of each kind
 * of data (with the versions of its categories) from the status reply.
 */
public class NewBadgeState {
    private final Set<BadgeItemType> newItems = new HashSet<>();
    private final Map<BadgeDataType, Long> serverTimestamps = new EnumMap<>(BadgeDataType.class);
    private final Map<String, Map<Long, Long>> categoryVersions = new HashMap<>();
    private long skuTimestamp;
    public NewBadgeState() {
    }

    public NewBadgeState(NetworkManager networkManager) {
    }

    /** Keeps the SKU timestamp of the latest status reply. */
    public void updateSkuStatus(SkuResponse response) { if (response != null) { skuTimestamp = response.getSkuTimestamp(); } }
    /** Marks the items as new (badge shown). */
    public void updateBadges(List<BadgeItemType> types) {
        newItems.addAll(types);
    }

    /** No caller records a view, so nothing counts as seen: every id is newer than 0. */
    public long getLastSeenId(BadgeViewType view) {
        return 0L;
    }

    /** Keeps the server's latest modification time of the kind of data. */
    public synchronized void updateBadge(BadgeDataType type, long serverTimestamp) { serverTimestamps.put(type, serverTimestamp); }
    /** Keeps the server's time of the kind of data and, under key, the version of each of its categories. */
    public synchronized void updateBadges(BadgeDataType type, long serverTimestamp, String key, Map<Long, Long> versions) {
        updateBadge(type, serverTimestamp);
        categoryVersions.put(key, new HashMap<>(versions));
    }
    /** The init reply carries no badge values, so nothing is taken from it. */
    public void updateServerValue(InitDomainResponse response) {
    }

    public enum BadgeDataType {
        BeautyTip, Extra
    }
    public enum BadgeItemType {
        ExtrasItem
    }
    public enum BadgeViewType {
        NoticeView
    }
}

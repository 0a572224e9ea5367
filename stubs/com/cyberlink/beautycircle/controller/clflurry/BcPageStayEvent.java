// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.clflurry):
// how long a community page was viewed and used, recorded locally when made.
package com.cyberlink.beautycircle.controller.clflurry;

import com.cyberlink.uma.UMA;

import java.util.LinkedHashMap;
import java.util.Map;

public class BcPageStayEvent {
    public BcPageStayEvent(String page, long stayTime, long photoViewTime, long gestureViewTime, long gestureViewPopupTimes,
                           boolean tabShown, long browseCount) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("stay_time", String.valueOf(stayTime));
        params.put("photo_view_time", String.valueOf(photoViewTime));
        params.put("gesture_view_time", String.valueOf(gestureViewTime));
        params.put("gesture_view_popup_times", String.valueOf(gestureViewPopupTimes));
        params.put("tab_shown", String.valueOf(tabShown));
        params.put("browse_count", String.valueOf(browseCount));
        params.put("source", BcPageSource.page);
        UMA.record("BC_Page_Stay", params);
    }
}

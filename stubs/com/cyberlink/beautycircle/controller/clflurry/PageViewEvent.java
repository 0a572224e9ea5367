// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.clflurry):
// the page view event, recorded locally when made.
package com.cyberlink.beautycircle.controller.clflurry;

import com.cyberlink.uma.UMA;

import java.util.LinkedHashMap;
import java.util.Map;

public class PageViewEvent {
    public PageViewEvent(boolean fromBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("source", BeautyCircleEvents.source);
        params.put("back", String.valueOf(fromBack));
        UMA.record("BC_Page_View", params);
    }
}

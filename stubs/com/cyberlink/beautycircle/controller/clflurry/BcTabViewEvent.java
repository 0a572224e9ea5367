// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.clflurry):
// the tab view event (shown, or left with its stay time), recorded locally when made.
package com.cyberlink.beautycircle.controller.clflurry;

import com.cyberlink.uma.UMA;

import java.util.LinkedHashMap;
import java.util.Map;

public class BcTabViewEvent {
    public BcTabViewEvent(String tab) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("tab", tab);
        params.put("source", BcLaunchSource.source);
        UMA.record("BC_Tab_View", params);
    }

    public BcTabViewEvent(String tab, long enterTime, long leaveTime) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("tab", tab);
        params.put("stay_time", String.valueOf(Math.max(0, leaveTime - enterTime)));
        UMA.record("BC_Tab_View", params);
    }
}

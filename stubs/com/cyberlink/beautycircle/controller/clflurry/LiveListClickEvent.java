// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.clflurry):
// the live list click event.
package com.cyberlink.beautycircle.controller.clflurry;

import com.cyberlink.uma.UMA;

import java.util.LinkedHashMap;
import java.util.Map;

public class LiveListClickEvent {
    private LiveListClickEvent() {
    }

    public static void send(String source) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("source", source);
        UMA.record("BC_Live_List_Click", params);
    }
}

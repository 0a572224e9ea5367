// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.clflurry):
// the bottom tab click event, recorded locally when made.
package com.cyberlink.beautycircle.controller.clflurry;

import com.cyberlink.uma.UMA;

import java.util.LinkedHashMap;
import java.util.Map;

public class BcTabClickEvent {
    public BcTabClickEvent(String tab, String fromTab) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("tab", tab);
        params.put("from", fromTab);
        UMA.record("BC_Tab_Click", params);
    }
}

// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.clflurry):
// the opening tutorial's button click event, recorded locally when made.
package com.cyberlink.beautycircle.controller.clflurry;

import com.cyberlink.uma.UMA;

import java.util.LinkedHashMap;
import java.util.Map;

public class ButtonClickEvent {
    public ButtonClickEvent(String button) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("button", button);
        params.put("source", BeautyCircleEvents.source);
        UMA.record("BC_Button_Click", params);
    }
}

// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): records actions
// that earn the user points. Points belong to a signed-in account; there is none here, so the
// action is only recorded locally as an analytics event.
package com.cyberlink.beautycircle.utility;

import com.cyberlink.uma.UMA;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PointHelper {
    public static final PointHelper INSTANCE = new PointHelper();

    private PointHelper() {
    }

    public void recordAction(PointActionSetting action, long time, boolean showToast) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", action.name());
        params.put("time", String.valueOf(time));
        UMA.record("BC_Point_Action", params);
    }
}

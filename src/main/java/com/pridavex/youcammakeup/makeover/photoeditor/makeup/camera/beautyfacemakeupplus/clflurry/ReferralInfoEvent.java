/*
 * Sends the "ReferralInfo" event with the referral string under "ReferralString"; a null string
 * leaves only the common session and country keys.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

/**
 * ReferralInfo.
 */

public class ReferralInfoEvent extends BaseEvent {

    public ReferralInfoEvent(String referralString) {
        super("ReferralInfo");

        final Map<String, String> params = new HashMap<>();
        params.put("ReferralString", referralString);
        addCommonParams(params);
    }
}

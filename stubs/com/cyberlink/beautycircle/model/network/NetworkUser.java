// Stand-in for the maker's community library (com.cyberlink.beautycircle.model.network): the user
// API (user info, settings, subscriptions, skin care records). A user's info and privacy settings
// (read, and each change sent) are asked of the community server (see NetworkCommon); the other
// calls, which no job reaches, fail at once.
package com.cyberlink.beautycircle.model.network;

import com.cyberlink.beautycircle.model.UserSetting;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.utility.PromisedTask;

public final class NetworkUser {
    private NetworkUser() {
    }

    public static PromisedTask<?, ?, UserInfo> userInfo(long userId, long currentUserId, String token) {
        return NetworkCommon.request("/user/info", null, UserInfo.class, "userId", userId, "curUserId", currentUserId, "token", token);
    }

    public static PromisedTask<?, ?, UserInfo> queryUserInfo(long userId, Long currentUserId, String token) {
        return NetworkCommon.noServer();
    }

    public static PromisedTask<?, ?, UserSetting> getUserSetting(Long userId) {
        return NetworkCommon.request("/user/setting", null, UserSetting.class, "userId", userId);
    }

    /** Sends the settings given for the account of the token; a null one is left as it is (not sent). */
    public static PromisedTask<?, ?, Void> updateSetting(String token, Boolean autoFollow, Boolean messageNotFollowed) {
        return NetworkCommon.request("/user/update-setting", null, Void.class, "token", token, "autoFollow", autoFollow,
                "messageNotFollowed", messageNotFollowed);
    }

    public static PromisedTask<?, ?, UserInfo.CheckIAPResponse> checkIAP(String token) {
        return NetworkCommon.noServer();
    }

    public static PromisedTask<?, ?, Void> updateIAP(String token, String type, Object accountHoldToken) {
        return NetworkCommon.noServer();
    }

    /** Products for skin care results (JSON); no server, so the request fails. */
    public static PromisedTask<?, ?, String> requestSkinCareProducts(String token, Object gea, Object pimple, Object blackhead,
                                                                     boolean sensitive, Object doctorVisit, Object tightFit,
                                                                     Object locale, Object brand, Object extra, Object country) {
        return NetworkCommon.noServer();
    }

    public static PromisedTask<?, ?, Void> deleteSkinCareRecord(String token, String type, String recordId) {
        return NetworkCommon.noServer();
    }
}

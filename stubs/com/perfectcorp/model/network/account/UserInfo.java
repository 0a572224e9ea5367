// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model.network.account;

public class UserInfo extends com.perfectcorp.model.Model {
    public com.perfectcorp.model.network.account.UserInfo.Credit credit;
    public java.lang.String uniqueId;
    public android.net.Uri avatarUrl;
    public java.lang.String displayName;
    public long id;
    public Object region;
    public static class Credit {
        public java.lang.String credit;
        public java.lang.String timeLimitCoin;
    }
    public static class CheckIAPResponse {
        public java.util.ArrayList<com.perfectcorp.model.network.account.UserInfo.CheckIAPInfo> results;
    }
    public static class CheckIAPInfo {
        public boolean subscribed;
        public boolean accountHold;
        public java.lang.String orderId;
        public java.lang.String productId;
    }
}

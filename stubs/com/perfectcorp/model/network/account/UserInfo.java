// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model.network.account;

public class UserInfo extends com.perfectcorp.model.Model {
    public Object credit;
    public android.net.Uri avatarUrl;
    public java.lang.String displayName;
    public long id;
    public Object region;
    public static class CheckIAPResponse {
    }
}

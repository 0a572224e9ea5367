// Stand-in for the maker's model library (com.perfectcorp.model): JSON models through Gson.
package com.perfectcorp.model.network.account;

import android.net.Uri;
import com.perfectcorp.model.Model;
import java.util.ArrayList;
import java.util.Date;

public class UserInfo extends Model {
    public UserInfo.Credit credit;
    public String uniqueId;
    public Uri avatarUrl;
    public String displayName;
    public long id;
    public Object region;
    /** The birthday the sign-in host gives with the account; null when it gives none. */
    public Date birthday;
    public static class Credit {
        public String credit;
        public String timeLimitCoin;
    }
    public static class CheckIAPResponse {
        public ArrayList<UserInfo.CheckIAPInfo> results;
    }
    public static class CheckIAPInfo {
        public boolean subscribed;
        public boolean accountHold;
        public String orderId;
        public String productId;
    }
}

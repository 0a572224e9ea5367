// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.doserver): misc API
// of the consultation server (server time, texts; see DoServer): with no server requests fail.
package com.cyberlink.beautycircle.utility.doserver;

import com.perfectcorp.model.Model;
import com.pf.common.utility.PromisedTask;

import java.util.List;

/**
 * Each call starts a DoServer task; getServerTexts puts the key list and locale into the query as
 * their String.valueOf text and leaves out a null locale.
 */
public final class DoNetworkMisc {
    private DoNetworkMisc() {
    }

    public enum KeyOfServerTexts { CALL_PAGE_TITLE }

    public static class ServerTime extends Model {
        public long time;

        public long getTime() {
            return time;
        }
    }

    public static class ServerText extends Model {
        public String text;

        public String getText() {
            return text;
        }
    }

    public static class ServerTexts extends Model {
        public List<ServerText> texts;

        public List<ServerText> getTexts() {
            return texts;
        }
    }

    public static PromisedTask<?, ?, ServerTime> getServerTime() {
        return DoServer.request("/misc/serverTime", ServerTime.class);
    }

    public static PromisedTask<?, ?, ServerTexts> getServerTexts(List<KeyOfServerTexts> keys, Object locale) {
        return DoServer.request("/misc/serverTexts", ServerTexts.class, "keys", keys, "locale", locale);
    }
}

// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.doserver): misc API
// of the consultation server (server time, texts). No server here: requests fail.
package com.cyberlink.beautycircle.utility.doserver;

import com.cyberlink.beautycircle.model.network.NetworkCommon;
import com.perfectcorp.model.Model;
import com.pf.common.utility.PromisedTask;

import java.util.List;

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
        return NetworkCommon.noServer();
    }

    public static PromisedTask<?, ?, ServerTexts> getServerTexts(List<KeyOfServerTexts> keys, Object locale) {
        return NetworkCommon.noServer();
    }
}

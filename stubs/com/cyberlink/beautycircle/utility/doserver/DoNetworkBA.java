// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.doserver): the
// beauty advisor (BA) API of the consultation server (see DoServer): with no server requests fail.
package com.cyberlink.beautycircle.utility.doserver;

import com.google.gson.reflect.TypeToken;
import com.perfectcorp.model.Model;
import com.pf.common.utility.PromisedTask;
import java.util.List;

public final class DoNetworkBA {
    private DoNetworkBA() {
    }

    /** A server answer carrying one result. */
    public static class Result<T> extends Model {
        public T result;

        public T getResult() {
            return result;
        }

        public T get() {
            return result;
        }
    }

    /** Whether a user is a beauty advisor, and which. */
    public static class IsBAResult extends Model {
        public DoNetworkUser.Brand brand;
        public boolean callable;
        public long meetingNo;
        public boolean active;
        public long hostId;
        public List<String> serviceHours;

        public boolean isActive() {
            return active;
        }

        public long getHostId() {
            return hostId;
        }

        public long getMeetingNo() {
            return meetingNo;
        }

        public List<String> getServiceHours() {
            return serviceHours;
        }

        public DoNetworkUser.Brand getBrand() {
            return brand;
        }

        public boolean isCallable() {
            return callable;
        }
    }

    public static PromisedTask<?, ?, Result<IsBAResult>> isBA(Long userId) {
        return isBA(userId, false);
    }

    public static PromisedTask<?, ?, Result<IsBAResult>> isBA(Long userId, boolean refresh) {
        return DoServer.request("/ba/isBA", new TypeToken<Result<IsBAResult>>() {
        }.getType(), "userId", userId);
    }

    public static PromisedTask<?, ?, Result<IsBAResult>> queryIsBA(long userId, boolean refresh) {
        return isBA(userId, refresh);
    }

    /** Tells the server a call ended. */
    public static void notifyCallEnd(String callId, String sourceId) {
        DoServer.request("/ba/notifyCallEnd", Void.class, "callId", callId, "sourceId", sourceId);
    }
}

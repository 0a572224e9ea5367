// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.doserver): the call
// API of the consultation server (call ids, history, media, leave, rating) and its answer types.
// Video calls have no server or peer here: requests fail.
package com.cyberlink.beautycircle.utility.doserver;

import com.cyberlink.beautycircle.model.network.FeedbackUploader;
import com.cyberlink.beautycircle.model.network.NetworkCommon;
import com.perfectcorp.model.Model;
import com.pf.common.utility.PromisedTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DoNetworkCall {
    private static final DoNetworkCall INSTANCE = new DoNetworkCall();

    private DoNetworkCall() {
    }

    public static DoNetworkCall getInstance() {
        return INSTANCE;
    }

    public static class GetCallIdResponse extends Model {
        public String callId;
        public long guestId = -1L;
        public String guestToken;

        public String getCallId() {
            return callId;
        }

        public long getGuestId() {
            return guestId;
        }

        public String getGuestToken() {
            return guestToken;
        }
    }

    /** The looks tried in a call. */
    public static class LookInfo extends Model {
        public List<String> guids;

        public List<String> getGuids() {
            return guids;
        }
    }

    /** One call of the history. */
    public static class CallHistory extends Model {
        public long timestamp;
        public LookInfo lookInfo;

        public long getTimestamp() {
            return timestamp;
        }

        public LookInfo getLookInfo() {
            return lookInfo;
        }
    }

    /** A page of the call history. */
    public static class CallHistoryResponse extends Model {
        public List<CallHistory> histories = new ArrayList<>();
        public Long nextCursor;

        /** A page holding just one call (a guest's call kept on the device). */
        public static CallHistoryResponse fromHistory(CallHistory history) {
            CallHistoryResponse response = new CallHistoryResponse();
            response.histories = history != null ? new ArrayList<>(Collections.singletonList(history)) : new ArrayList<>();
            return response;
        }

        public List<CallHistory> getHistories() {
            return histories;
        }

        public Long getNextCursor() {
            return nextCursor;
        }
    }

    public static class LeaveCallSummary extends Model {
    }

    /** The position of the last message read in a call's channel. */
    public static class MsgOffset extends Model {
    }

    /** The products shown in a call. */
    public static class Products extends Model {
    }

    public static class RateResponse extends Model {
        public boolean success;
        public String feedback;

        public boolean isSuccess() {
            return success;
        }

        public String getFeedback() {
            return feedback;
        }
    }

    public static PromisedTask<?, ?, GetCallIdResponse> getCallId() {
        return NetworkCommon.noServer();
    }

    public static PromisedTask<?, ?, Void> bindGuestCall(String token, String guestToken, String guestCallId) {
        return NetworkCommon.noServer();
    }

    public static PromisedTask<?, ?, Void> updateMedia(boolean guest, String callId, String callToken, int participantId,
                                                       long userId, int streamMask) {
        return NetworkCommon.noServer();
    }

    public static PromisedTask<?, ?, LeaveCallSummary> leaveCall(boolean guest, String callId, String callToken, int participantId,
                                                                 long userId, Products products, String feedback) {
        return NetworkCommon.noServer();
    }

    public static PromisedTask<?, ?, RateResponse> rate(boolean showTutorial, String token, String callId, int rating, String feedback,
                                                        int mode, String sourceId, FeedbackUploader uploader) {
        return NetworkCommon.noServer();
    }

    public static PromisedTask<?, ?, RateResponse> rateWithReport(boolean notifyServer, String userId, String sessionId, int reportType,
                                                                  String sourceTag, int channelType, String channel,
                                                                  FeedbackUploader uploader, String reporterId, String reason) {
        return NetworkCommon.noServer();
    }
}

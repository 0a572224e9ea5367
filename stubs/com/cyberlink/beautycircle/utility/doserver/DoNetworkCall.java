// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.doserver): the call
// API of the consultation server (call ids, history, media, leave, rating, the call's messages; see
// DoServer) and its answer types: with no server requests fail.
package com.cyberlink.beautycircle.utility.doserver;

import com.cyberlink.beautycircle.model.network.FeedbackUploader;
import com.google.gson.JsonElement;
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
        public long offset;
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
        return DoServer.request("/call/getCallId", GetCallIdResponse.class);
    }

    public static PromisedTask<?, ?, Void> bindGuestCall(String token, String guestToken, String guestCallId) {
        return DoServer.request("/call/bindGuest", Void.class, "token", token, "guestToken", guestToken, "guestCallId", guestCallId);
    }

    public static PromisedTask<?, ?, Void> updateMedia(boolean guest, String callId, String callToken, int participantId,
                                                       long userId, int streamMask) {
        return DoServer.request("/call/updateMedia", Void.class, "guest", guest, "callId", callId, "callToken", callToken, "participantId", participantId, "userId", userId, "streamMask", streamMask);
    }

    public static PromisedTask<?, ?, LeaveCallSummary> leaveCall(boolean guest, String callId, String callToken, int participantId,
                                                                 long userId, Products products, String feedback) {
        return DoServer.request("/call/leave", LeaveCallSummary.class, "guest", guest, "callId", callId, "callToken", callToken, "participantId", participantId, "userId", userId, "feedback", feedback);
    }

    public static PromisedTask<?, ?, RateResponse> rate(boolean showTutorial, String token, String callId, int rating, String feedback,
                                                        int mode, String sourceId, FeedbackUploader uploader) {
        return DoServer.request("/call/rate", RateResponse.class, "notifyServer", showTutorial, "token", token, "callId", callId, "rating", rating, "feedback", feedback, "mode", mode, "sourceId", sourceId);
    }

    /** A rating (as rate's) with a report of the other side: the reporter and the reason. */
    public static PromisedTask<?, ?, RateResponse> rateWithReport(boolean notifyServer, String token, String callId, int rating,
                                                                  String feedback, int mode, String sourceId,
                                                                  FeedbackUploader uploader, String reporterId, String reason) {
        return DoServer.request("/call/report", RateResponse.class, "notifyServer", notifyServer, "token", token, "callId", callId, "rating", rating,
                "feedback", feedback, "mode", mode, "sourceId", sourceId, "reporterId", reporterId, "reason", reason);
    }

    /** A page of the calls between the requester (in the role) and the respondent, from the cursor on. */
    public static PromisedTask<?, ?, CallHistoryResponse> queryCallHistory(long requesterId, DoNetworkManager.UserRole requesterRole,
                                                                           long respondentId, Long cursor) {
        return DoServer.request("/call/history", CallHistoryResponse.class, "requesterId", requesterId, "role", requesterRole,
                "respondentId", respondentId, "cursor", cursor);
    }

    /** The call's messages (a message pack) at its message address, from the offset on. */
    public static PromisedTask<?, ?, JsonElement> downloadMessages(String msgDownloadUrl, MsgOffset offset) {
        return DoServer.request(msgDownloadUrl, JsonElement.class, "offset", offset != null ? offset.offset : null);
    }

    /** Sends a message (its type and JSON data) on the call's channel. */
    public static PromisedTask<?, ?, Void> sendMessage(String callId, String callToken, int participantId, String type, String data) {
        return DoServer.request("/call/message", Void.class, "callId", callId, "callToken", callToken, "participantId", participantId,
                "type", type, "data", data);
    }
}

/*
 * Defines the state machine for one video consultation call: each MeetingState can advance with
 * goNext, be torn down with dispose, or push the local audio and video flags to the server with
 * updateMedia. BaseState gives each concrete state a private worker HandlerThread whose Handler
 * routes messages into handleStateMessage, a StateTimer started at construction, and an RxJava
 * CompositeDisposable. goNext asks the subclass's runBeforeGoNext, and only a true result releases
 * the worker and yields getNextState. INITIAL_STATE rejects every transition, while DISPOSED_STATE
 * is terminal and returns itself. ConsultationEvent is the immutable call description, built
 * through its Builder and read by the network calls that update media and leave the call.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.cyberlink.beautycircle.utility.doserver.DoNetworkCall;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility.ConsultationLog;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.PromisedTask;

public final class MeetingStates {

    /**
     * Lifetime in milliseconds (20 s) given to the StateTimer of every BaseState.
     */
    private static final long TIMEOUT_WEB_RTC_STAGE = 20000L;

    /**
     * Placeholder used before any real state exists: every transition and media update fails at
     * once with a RuntimeException, incoming status and messages are dropped, and there is no
     * event.
     */
    public static final MeetingState INITIAL_STATE = new MeetingState() {
        @Override
        public ListenableFuture<MeetingState> goNext() {
            return Futures.immediateFailedFuture(new RuntimeException("INITIAL_STATE"));
        }

        @Override
        public ListenableFuture<MeetingState> dispose(boolean shouldLeaveCall, DoNetworkCall.Products products, String feedback) {
            return Futures.immediateFailedFuture(new RuntimeException("INITIAL_STATE"));
        }

        @Override
        public ListenableFuture<Integer> updateMedia(boolean audioOn, boolean videoOn) {
            return Futures.immediateFailedFuture(new RuntimeException("INITIAL_STATE"));
        }

        @Override
        public void onMediaStatus(int mediaStatus) {
        }

        @Override
        public void onMessage(String server, String msg) {
        }

        @Override
        public ConsultationEvent getEvent() {
            return null;
        }
    };

    /**
     * Terminal state: goNext and dispose both resolve to this same instance, so repeated dispose
     * calls just yield it again, while updateMedia fails because there is no call left to update.
     */
    static final MeetingState DISPOSED_STATE = new MeetingState() {
        @Override
        public ListenableFuture<MeetingState> goNext() {
            return Futures.immediateFuture(DISPOSED_STATE);
        }

        @Override
        public ListenableFuture<MeetingState> dispose(boolean shouldLeaveCall, DoNetworkCall.Products products, String feedback) {
            return Futures.immediateFuture(DISPOSED_STATE);
        }

        @Override
        public ListenableFuture<Integer> updateMedia(boolean audioOn, boolean videoOn) {
            return Futures.immediateFailedFuture(new RuntimeException("DISPOSED_STATE"));
        }

        @Override
        public void onMediaStatus(int mediaStatus) {
        }

        @Override
        public void onMessage(String server, String msg) {
        }

        @Override
        public ConsultationEvent getEvent() {
            return null;
        }
    };

    /**
     * Tests bit 0x1 of a mask such as buildStreamMask produces; for example mask 5 (0x1 | 0x4)
     * gives true and mask 4 gives false.
     */
    public static boolean isAudioOn(int streamMask) {
        return (streamMask & 0x1) > 0;
    }

    /**
     * Tests bit 0x4; mask 5 gives true and mask 1 gives false.
     */
    public static boolean isVideoOn(int streamMask) {
        return (streamMask & 0x4) > 0;
    }

    /**
     * Audio contributes 0x1 and video 0x4, so audio only is 1, video only is 4, both is 5 and
     * neither is 0; this value is what updateMedia sends and resolves with.
     */
    private static int buildStreamMask(boolean audioOn, boolean videoOn) {
        int mask = audioOn ? 0x1 : 0;
        mask = videoOn ? (mask | 0x4) : mask;
        return mask;
    }

    /**
     * Contract shared by the two constant states and BaseState subclasses; onMediaStatus and
     * onMessage are push callbacks with no result, and getEvent may return null, as both constant
     * states do.
     */
    public interface MeetingState {
        /**
         * Clean up resources.
         * Transit to next state.
         */
        ListenableFuture<MeetingState> goNext();

        /**
         * Release all resources.
         */
        ListenableFuture<MeetingState> dispose(boolean shouldLeaveCall, DoNetworkCall.Products products, String feedback);

        /**
         * Update media status, audio and video
         */
        ListenableFuture<Integer> updateMedia(boolean audioOn, boolean videoOn);

        void onMediaStatus(int mediaStatus);

        void onMessage(String server, String msg);

        ConsultationEvent getEvent();
    }

    /**
     * Base for concrete states, each of which owns its worker thread from construction until
     * release, which happens either after a successful goNext or in dispose; subclasses supply
     * runBeforeGoNext, getStateName and getNextState.
     */
    public static abstract class BaseState implements MeetingState {
        protected final ConsultationEvent info;
        /**
         * Started in the constructor, so the 20 s window measures time since this state was
         * created.
         */
        protected final StateTimer timer = new StateTimer(TIMEOUT_WEB_RTC_STAGE);
        /**
         * One looper thread per state instance; it is quit in release, after which the handler no
         * longer delivers messages.
         */
        private final HandlerThread workerThread;
        protected final Handler handler;
        /**
         * Holds RxJava subscriptions that subclasses register through addDisposable; they are
         * disposed only in dispose, not when goNext advances.
         */
        private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

        protected BaseState(ConsultationEvent info) {
            this.info = info;
            // getStateName is abstract and called here, during construction, so a subclass
            // implementation runs before that subclass's own fields are initialised and must not
            // depend on them.
            ConsultationLog.logDebug("PfMeetingStates", "[LIFECYCLE]" + getStateName() + "constructor: " + info);
            workerThread = new HandlerThread("BaseState_worker");
            workerThread.start();
            // Every message posted to this handler is logged and forwarded to handleStateMessage
            // on the worker thread, not on the main thread.
            handler = new Handler(workerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    ConsultationLog.logDebug("PfMeetingStates", BaseState.this.getStateName() + "msg.what: " + msg.what);
                    BaseState.this.handleStateMessage(msg);
                }
            };
            timer.start();
        }

        @Override
        public final ListenableFuture<MeetingState> goNext() {
            ConsultationLog.logDebug("PfMeetingStates", "[LIFECYCLE]" + getStateName() + "actionBeforeGoNext");
            final SettableFuture<MeetingState> stateFuture = SettableFuture.create();
            FutureUtils.addCallback(runBeforeGoNext(), new FutureCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    onResult(result);
                }

                @Override
                public void onFailure(Throwable t) {
                    stateFuture.setException(new RuntimeException(t));
                }

                void onResult(Boolean result) {
                    if (result != null && result) {
                        ConsultationLog.logDebug("PfMeetingStates", "[LIFECYCLE]" + getStateName() + "actionBeforeGoNext success");
                        // Release before handing over, so this state's worker thread and its
                        // pending messages do not outlive the transition.
                        release();
                        stateFuture.set(getNextState());
                    } else {
                        ConsultationLog.logError("PfMeetingStates", "[LIFECYCLE]" + getStateName() + "actionBeforeGoNext error");
                        stateFuture.setException(new RuntimeException("error"));
                    }
                }
            }, CallingThread.MAIN);
            return stateFuture;
        }

        @Override
        public ListenableFuture<MeetingState> dispose(boolean shouldLeaveCall, DoNetworkCall.Products products, String feedback) {
            ConsultationLog.logDebug("PfMeetingStates", "[LIFECYCLE]" + getStateName() + "dispose");
            // Once the composite is disposed, RxJava disposes any disposable later passed to
            // addDisposable straight away.
            disposables.dispose();
            release();
            if (shouldLeaveCall) {
                sendLeaveCall(products, feedback);
            }
            return Futures.immediateFuture(DISPOSED_STATE);
        }

        @Override
        public ListenableFuture<Integer> updateMedia(boolean audioOn, boolean videoOn) {
            if (info != null) {
                ConsultationLog.logDebug("PfMeetingStates", "[LIFECYCLE]" + getStateName() + "updateMedia");
                final SettableFuture<Integer> setStatusFuture = SettableFuture.create();
                final int streamMask = MeetingStates.buildStreamMask(audioOn, videoOn);
                DoNetworkCall.updateMedia(
                        info.isGuest,
                        info.callId,
                        info.callToken,
                        info.participantId,
                        info.userId,
                        streamMask)
                        .done(new PromisedTask.PromisedCallback<Void>() {
                            @Override
                            protected void onDone(Void aVoid) {
                                handleUpdateSuccess(aVoid);
                            }

                            protected void handleUpdateSuccess(Void aVoid) {
                                ConsultationLog.logDebug("PfMeetingStates", "[LIFECYCLE]" + getStateName() + "updateMedia success, streamMask: " + streamMask);
                                setStatusFuture.set(streamMask);
                            }

                            @Override
                            protected void onError(PromisedTask.TaskError taskError) {
                                ConsultationLog.logDebug("PfMeetingStates", "[LIFECYCLE]" + getStateName() + "Update Media fail, task error: " + taskError);
                                setStatusFuture.setException(taskError);
                            }
                        });
                return setStatusFuture;
            } else {
                return Futures.immediateFailedFuture(new RuntimeException("info is null"));
            }
        }

        @Override
        public void onMediaStatus(int mediaStatus) {

        }

        /**
         * Hook for messages posted to handler; it runs on the worker thread and does nothing by
         * default.
         */
        protected void handleStateMessage(Message msg) {

        }

        @Override
        public void onMessage(String server, String msg) {

        }

        @Override
        public ConsultationEvent getEvent() {
            return info;
        }

        /**
         * Everything registered here is disposed together when this state is disposed.
         */
        protected final void addDisposable(io.reactivex.disposables.Disposable disposable) {
            disposables.add(disposable);
        }

        /**
         * CompositeDisposable.remove also disposes the item it removes.
         */
        protected final void removeDisposable(io.reactivex.disposables.Disposable disposable) {
            disposables.remove(disposable);
        }

        /**
         * Must resolve to true for goNext to advance; any other result, or a failure, stops the
         * transition.
         */
        protected abstract ListenableFuture<Boolean> runBeforeGoNext();

        protected abstract String getStateName();

        /**
         * Called on the main thread after release, and only when runBeforeGoNext resolved to true.
         */
        protected abstract MeetingState getNextState();

        /**
         * Contacts the server only when the event has a non-empty callId and callToken, so an
         * event built with clearCallInfo(true) skips the request; success and failure are only
         * logged.
         */
        private void sendLeaveCall(DoNetworkCall.Products products, String feedback) {
            if (info != null && !TextUtils.isEmpty(info.callId) && !TextUtils.isEmpty(info.callToken)) {
                ConsultationLog.logDebug("PfMeetingStates", "[LIFECYCLE]" + getStateName() + "LeaveCall");
                DoNetworkCall.leaveCall(
                        info.isGuest,
                        info.callId,
                        info.callToken,
                        info.participantId,
                        info.userId,
                        products,
                        feedback
                )
                        .done(new PromisedTask.LeaveCallCallback<DoNetworkCall.LeaveCallSummary>() {
                            @Override
                            protected void onDone(DoNetworkCall.LeaveCallSummary leaveCallSummary) {
                                onLeaveCallSuccess(leaveCallSummary);
                            }

                            protected void onLeaveCallSuccess(DoNetworkCall.LeaveCallSummary leaveCallSummary) {
                                ConsultationLog.logDebug("PfMeetingStates", "[LIFECYCLE]" + getStateName() + "LeaveCall success: "
                                        + info.callId + ", "
                                        + info.participantId + ", " + info.userId);
                            }

                            @Override
                            protected void onError(PromisedTask.TaskError taskError) {
                                ConsultationLog.logDebug("PfMeetingStates", "[LIFECYCLE]" + getStateName() + "LeaveCall fail: " + taskError);
                            }
                        });
            }
        }

        /**
         * Drops every pending callback and message (a null token matches all of them) before
         * quitting the looper, so queued work does not run after this state is left.
         */
        private void release() {
            handler.removeCallbacksAndMessages(null);
            workerThread.quitSafely();
        }
    }

    /**
     * Measures elapsed wall-clock time since start() was called.
     */
    static class StateTimer {
        private final long timeoutMillis;
        private long started;

        private StateTimer(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        void start() {
            started = System.currentTimeMillis();
        }

        /**
         * Reports not expired while start() has never set started. Expiry needs more than the
         * timeout to pass: with 20000 ms and started at 1000, a time of 21000 is not expired but
         * 21001 is.
         */
        boolean isExpired() {
            if (started == 0) {
                return false;
            }

            final long now = System.currentTimeMillis();
            return (now - started) > timeoutMillis;
        }
    }

    /**
     * Immutable snapshot of the call's identifiers and credentials; instances come only from
     * Builder.build, and a changed copy is made through new Builder(event).
     */
    public static final class ConsultationEvent {
        public final String accountToken;
        public final String callId;
        public final String callToken;
        public final int participantId;
        public final String brandId;
        public final int joinType;
        public final String msgDownloadUrl;
        public final DoNetworkCall.MsgOffset msgOffset;
        public final long userId;
        public final String brandIds;
        public final String stunPwd;
        public final String fingerprint;
        public final String joinToken;
        public final String specificCalleeId;
        public final boolean isGuest;

        private ConsultationEvent(Builder builder) {
            this.accountToken = builder.accountToken;
            this.callId = builder.callId;
            this.callToken = builder.callToken;
            this.participantId = builder.participantId;
            this.brandId = builder.brandId;
            this.joinType = builder.joinType;
            this.msgDownloadUrl = builder.msgDownloadUrl;
            this.msgOffset = builder.msgOffset;
            this.userId = builder.userId;
            this.brandIds = builder.brandIds;
            this.stunPwd = builder.stunPwd;
            this.fingerprint = builder.fingerprint;
            this.joinToken = builder.joinToken;
            this.specificCalleeId = builder.specificCalleeId;
            this.isGuest = builder.isGuest;
        }

        @Override
        public String toString() {
            // Fields passed through mask appear in the text only as null, empty or ***.
            return "accountToken:" + mask(accountToken) + ", " +
                    "callId:" + callId + ", " +
                    "callToken:" + mask(callToken) + ", " +
                    "participantId:" + participantId + ", " +
                    "brandId:" + brandId + ", " +
                    "joinType:" + joinType + ", " +
                    "msgDownloadUrl:" + msgDownloadUrl + ", " +
                    "msgOffset:" + msgOffset + "," +
                    "userId:" + userId + "," +
                    "brandIds:" + brandIds + "," +
                    "stunPwd:" + mask(stunPwd) + "," +
                    "fingerprint:" + fingerprint + "" +
                    "joinToken:" + mask(joinToken) + "" +
                    "specificCalleeId:" + specificCalleeId + "" +
                    "isGuest:" + isGuest;
        }

        // Hides secret values, since this text ends up in logs
        private static String mask(String secret) {
            // Null and empty values are returned unchanged, so the log still shows whether a
            // secret was set.
            return TextUtils.isEmpty(secret) ? secret : "***";
        }

        /**
         * Fields left unset keep Java defaults: null strings, zero ids and false for isGuest.
         */
        public static class Builder {
            private String accountToken;
            private String callId;
            private String callToken;
            private int participantId;
            private String brandId;
            private int joinType;
            private String msgDownloadUrl;
            private DoNetworkCall.MsgOffset msgOffset;
            private long userId;
            private String brandIds;
            private String stunPwd;
            private String fingerprint;
            private String joinToken;
            private String specificCalleeId;
            private boolean isGuest;

            public Builder() {
            }

            /**
             * Copies every field, so an existing event can be changed and rebuilt without touching
             * the original.
             */
            public Builder(ConsultationEvent event) {
                this.accountToken = event.accountToken;
                this.callId = event.callId;
                this.callToken = event.callToken;
                this.participantId = event.participantId;
                this.brandId = event.brandId;
                this.joinType = event.joinType;
                this.msgDownloadUrl = event.msgDownloadUrl;
                this.msgOffset = event.msgOffset;
                this.userId = event.userId;
                this.brandIds = event.brandIds;
                this.stunPwd = event.stunPwd;
                this.fingerprint = event.fingerprint;
                this.joinToken = event.joinToken;
                this.specificCalleeId = event.specificCalleeId;
                this.isGuest = event.isGuest;
            }

            public Builder accountToken(String accountToken) {
                this.accountToken = accountToken;
                return this;
            }

            public Builder callId(String callId) {
                this.callId = callId;
                return this;
            }

            public Builder callToken(String callToken) {
                this.callToken = callToken;
                return this;
            }

            public Builder participantId(int participantId) {
                this.participantId = participantId;
                return this;
            }

            public Builder brandId(String brandId) {
                this.brandId = brandId;
                return this;
            }

            public Builder joinType(int joinType) {
                this.joinType = joinType;
                return this;
            }

            public Builder msgDownloadUrl(String msgDownloadUrl) {
                this.msgDownloadUrl = msgDownloadUrl;
                return this;
            }

            public Builder msgOffset(DoNetworkCall.MsgOffset msgOffset) {
                this.msgOffset = msgOffset;
                return this;
            }

            public Builder userId(long userId) {
                this.userId = userId;
                return this;
            }

            public Builder brandIds(String brandIds) {
                this.brandIds = brandIds;
                return this;
            }

            public Builder stunPwd(String stunPwd) {
                this.stunPwd = stunPwd;
                return this;
            }

            public Builder fingerprint(String fingerprint) {
                this.fingerprint = fingerprint;
                return this;
            }

            /**
             * With true, blanks callId, callToken and brandId and zeroes participantId, keeping
             * account, user and join data; false leaves the builder unchanged.
             */
            public Builder clearCallInfo(boolean isClear) {
                if (isClear) {
                    callId = "";
                    callToken = "";
                    brandId = "";
                    participantId = 0;
                }
                return this;
            }

            public Builder joinToken(String joinToken) {
                this.joinToken = joinToken;
                return this;
            }

            public Builder specificCalleeId(String specificCalleeId) {
                this.specificCalleeId = specificCalleeId;
                return this;
            }

            public Builder isGuest(boolean isGuest) {
                this.isGuest = isGuest;
                return this;
            }

            /**
             * Package-private, so events can only be assembled inside this package.
             */
            ConsultationEvent build() {
                return new ConsultationEvent(this);
            }
        }
    }

}

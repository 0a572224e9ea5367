/*
 * Turns outgoing `BaseMessage` subclasses into `ChannelMessage`s, with a type string chosen by
 * class and a JSON body, and sends them through a `MessageRouter`. It also decodes incoming
 * channel packets back into typed messages. Each send whose action is known starts a 15-second
 * timer, kept per action in `pendingTimeouts`. A matching incoming ack disposes the timer, which
 * completes the send's future successfully; otherwise the timer fails the future and resets the
 * UI. Incoming requests are queued in `pendingMessages` and handed to listeners one at a time. The
 * head of the queue stays put until `onSendAck` answers it and dispatches the next one.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg;

import android.util.Pair;

import com.cyberlink.beautycircle.utility.doserver.DoNetworkCall;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc.VideoConsultationUIControl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc.MeetingStates.ConsultationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.BaseMessage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.GuidMessage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.LookMessage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.MakeupMessage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.ProductMessage;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ErrorReporter;
import com.pf.common.utility.Log;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import ycl.socket.Session;
import ycl.socket.msg.JsonCodec;
import ycl.socket.msg.model.ChannelMessage;
import ycl.socket.msg.model.Packet;

public class MessageHelper {
    /**
     * `onMessage` receives incoming requests and `onAck` receives replies to this side's sends.
     * Both are typed by the message class the listener was registered under.
     */
    public interface MessageListener<T extends BaseMessage> {
        void onMessage(final T msg);

        void onAck(final T ack);
    }

    private static final String TAG = "MessageHelper";

    /**
     * Keyed by exact message class. Dispatch looks up `Type.clazz`, so a listener must be
     * registered with a class listed in `Type`, such as `MakeupMessage.class`, or it is never
     * called.
     */
    private final Map<Class<? extends BaseMessage>, HashSet<MessageListener<? extends BaseMessage>>> listeners = new HashMap<>();
    /**
     * Holds at most one timer per action. A second send of the same action before its ack replaces
     * the entry.
     */
    private final Map<Action, Disposable> pendingTimeouts = new EnumMap<>(Action.class);
    /**
     * FIFO of received requests. The head is the one currently being handled, and it stays queued
     * until `onSendAck` polls it.
     */
    private final Queue<Pair<Type, BaseMessage>> pendingMessages = new LinkedList<>();
    private final MessageRouter router;
    private final VideoConsultationUIControl ui;

    public enum Type {
        TRY_LOOK("try_look", GuidMessage.class),
        TRY_SKU("try_sku", MakeupMessage.class),
        TEACH_MODE("teach_mode", LookMessage.class),
        TRY_SKIN_CARE("try_skin_care", ProductMessage.class),
        NONE("", BaseMessage.class),
        ;

        /**
         * The wire type string. `fromValue` and `fromClass` fall back to `NONE` when nothing
         * matches, and an unmatched incoming type is then logged and dropped.
         */
        public final String value;
        final Class<? extends BaseMessage> clazz;

        Type(String value, Class<? extends BaseMessage> clazz) {
            this.value = value;
            this.clazz = clazz;
        }

        /**
         * Compares classes by identity, so only the exact classes listed here match. A subclass
         * maps to `NONE`, whose `value` is empty.
         */
        static Type fromClass(Class<?> clazz) {
            for (Type type : Type.values()) {
                if (type.clazz == clazz) {
                    return type;
                }
            }
            return NONE;
        }

        static Type fromValue(String value) {
            for (Type type : Type.values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return NONE;
        }
    }

    //@formatter:off
    public enum Error {
        NONE                                          (0, "None"),
        DOWNLOAD_SKU_FAIL                             (1, "Download sku fail"),
        LOOK_NOT_FOUND                                (2, "Look not found"),
        LOOK_ITEM_OR_METADATA_IS_EMPTY                (3, "Look item or metadata is empty"),
        STATUS_CODE_NOT_FOUND                         (4, "Status code not found"),
        DOWNLOAD_LOOK_FAIL                            (5, "Download look fail"),
        TRY_SKU_MAKEUP_LIST_IS_EMPTY                  (6, "Try sku makeup list is empty"),
        GET_APPLY_CONFIGURATION_FAIL                  (7, "Get apply configuration fail"),
        TRY_SKIN_CARE_PRODUCT_IS_EMPTY                (8, "Try skin care product is empty"),
        QUERY_SKIN_CARE_PRODUCT_FAIL                  (9, "Query skin care product fail"),
        ;
        //@formatter:on

        public final int errorCode;
        public final String reason;

        Error(int errorCode, String reason) {
            this.errorCode = errorCode;
            this.reason = reason;
        }
    }

    //@formatter:off
    public enum Action {
        /**
         * A `sendingNote` of -1 means no note is shown when sending, which applies only to `NONE`.
         * A `receivedNote` of -2 means no note on receipt, so only `CONTROL` shows one.
         */
        CONTROL    ("control", R.string.videoconsult_notify_control, R.string.videoconsult_notify_control_ordered),
        ENTER      ("enter"  , R.string.videoconsult_notify_enter_teach_mode, -2),
        LEAVE      ("leave"  , R.string.videoconsult_notify_leave_teach_mode, -2),
        NONE       ("none"   , -1, -2),
        ;
        //@formatter:on
        public final String value;
        public final String ack;
        public final int sendingNote;
        public final int receivedNote;

        Action(String value, int sendingNote, int receivedNote) {
            this.value = value;
            this.sendingNote = sendingNote;
            this.receivedNote = receivedNote;
            // Ack strings are derived from the action, for example "control" becomes
            // "control_ack". `fromAck` and `isAck` match on this string.
            this.ack = value + "_ack";
        }

        public static Action fromValue(String value) {
            for (Action action : Action.values()) {
                if (action.value.equals(value)) {
                    return action;
                }
            }
            return NONE;
        }

        public static Action fromAck(String value) {
            for (Action action : Action.values()) {
                if (action.ack.equals(value)) {
                    return action;
                }
            }
            return NONE;
        }

        /**
         * Also true for "none_ack", because `NONE` is among the values scanned.
         */
        static boolean isAck(String value) {
            for (Action action : Action.values()) {
                if (action.ack.equals(value)) {
                    return true;
                }
            }
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public MessageHelper(VideoConsultationUIControl ui) {
        this.ui = ui;
        this.router = new MessageRouter();
        // Every channel packet the router delivers is decoded here via `onReceive`, with the
        // packet's `data` as the `ChannelMessage`.
        this.router.register(Packet.ChannelPacket.class, new Session.Handler<Packet.ChannelPacket>() {
            @Override
            public void handle(Session session, Packet.ChannelPacket message) {
                MessageHelper.this.onReceive(message.data);
            }
        });
    }

    public void route(ConsultationEvent evt) {
        router.route(evt);
    }

    public void route(DoNetworkCall.MsgOffset offset) {
        router.route(offset);
    }

    /**
     * The set keeps one copy of each listener, so registering the same listener twice adds
     * nothing.
     */
    public void registerListener(final Class<? extends BaseMessage> type, MessageListener<? extends BaseMessage> listener) {
        if (listeners.containsKey(type)) {
            Objects.requireNonNull(listeners.get(type)).add(listener);
        } else {
            HashSet<MessageListener<? extends BaseMessage>> typeList = new HashSet<>(Collections.<MessageListener<? extends BaseMessage>>singletonList(listener));
            listeners.put(type, typeList);
        }
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    public void unregisterListener(Class<? extends BaseMessage> type, MessageListener<? extends BaseMessage> listener) {
        // Removing a listener that is not present does nothing. An emptied set stays in the map.
        if (listeners.containsKey(type)) {
            Objects.requireNonNull(listeners.get(type)).remove(listener);
        }
    }

    /**
     * True while at least one sent action is still waiting for its ack or its timeout.
     */
    public boolean hasPendingAction() {
        return !pendingTimeouts.isEmpty();
    }

    /**
     * The returned future succeeds only when a matching ack disposes the timer. It fails on a
     * network error, after 15 seconds, or at once if the action string is unknown.
     */
    public ListenableFuture<Void> send(final BaseMessage message) {
        final SettableFuture<Void> settableFuture = SettableFuture.create();
        final Action action = Action.fromValue(message.action);
        // An unknown action gets no timer and no note. The future fails with
        // `IllegalArgumentException`, and the error is reported.
        if (action != Action.NONE) {
            FutureUtils.addCallback(sendMessage(message), new FutureCallback2<Void>() {
                @Override
                public void onSuccess(Void result) {
                }

                @Override
                public void onFailure(Throwable t) {
                    // A network failure fails the future early, but the timer still runs. The
                    // timer's later `set` or `setException` is ignored, because a Guava
                    // `SettableFuture` completes only once.
                    settableFuture.setException(t);
                }
            });
            if (action.sendingNote != -1) {
                ui.showNote(action.sendingNote);
            }
            // This one-element array lets the subscribe callback compare against its own
            // `Disposable`, which exists only after `subscribe` returns.
            final Disposable[] self = new Disposable[1];
            // Succeeds when an ack disposes it; fails once the 15 seconds have passed.
            Disposable timeout = Completable.complete().delay(15, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {
                            settableFuture.set(null);
                        }
                    })
                    .subscribe(new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {
                            settableFuture.setException(new TimeoutException("Timeout!! Send message over 15 sec."));
                            // Removes the entry only if it is still this timer's, so a timeout that
                            // fires after the slot was cleared or replaced changes nothing.
                            if (pendingTimeouts.get(action) == self[0]) {
                                pendingTimeouts.remove(action);
                            }
                            ui.resetUi();
                        }
                    });
            self[0] = timeout;
            // Replacing an older timer for the same action does not dispose it. That older timer
            // later fails its own future, and the identity check above keeps it from removing this
            // entry.
            pendingTimeouts.put(action, timeout);
        } else {
            settableFuture.setException(new IllegalArgumentException("message action is NONE:\n" + message));
            ErrorReporter.report("message action is NONE:\n" + message);
        }
        // Logs every failure path, including timeouts and unknown actions.
        FutureUtils.addCallback(settableFuture, new FutureCallback2<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onFailure(Throwable t) {
                DoNetworkManager.getInstance().logError("MessageHelper", "send message failed: " + t);
            }
        });
        return settableFuture;
    }

    /**
     * Answers the request at the head of the queue and then moves on to the next one, so each
     * request must get exactly one `onSendAck`.
     */
    public ListenableFuture<Void> onSendAck(Error error) {
        VideoConsultationUtility.ConsultationLog.logInfo(TAG, "onSendAck");
        // With nothing queued, no ack is sent and the caller gets a failed future.
        if (pendingMessages.isEmpty()) {
            VideoConsultationUtility.ConsultationLog.logError(TAG, "onSendAck mPendingMessagesQueue is empty");
            return Futures.immediateFailedFuture(new IllegalStateException("onSendAck mPendingMessagesQueue is empty"));
        }

        Pair<Type, BaseMessage> pair = pendingMessages.poll();
        VideoConsultationUtility.ConsultationLog.logDebug(TAG, "sendAck error: " + error.reason);
        // Only 0 or 1 goes on the wire. For example, `DOWNLOAD_LOOK_FAIL` (5) becomes 1, and
        // `NONE` (0) stays 0.
        BaseMessage ack = pair.second.withErrorCode(error.errorCode > 0 ? 1 : 0);
        if (Action.fromAck(ack.action) == Action.CONTROL) {
            ui.showNote((error.errorCode > 0) ? R.string.videoconsult_notify_listen_control_failed : R.string.videoconsult_notify_listen_control);
        }

        // The ack is handed to the router before the next queued request is dispatched to
        // listeners.
        ListenableFuture<Void> future = sendMessage(ack);
        sendNextPending();
        return future;
    }

    private ListenableFuture<Void> sendMessage(BaseMessage msg) {
        final ChannelMessage message = toChannelMessage(msg);
        VideoConsultationUtility.ConsultationLog.logDebug(TAG, "[send] " + message);
        return router.send(message);
    }

    private void onReceive(final ChannelMessage message) {
        VideoConsultationUtility.ConsultationLog.logDebug(TAG, "[receiveMessage]" + message);
        final Type type = Type.fromValue(message.type);

        switch (type) {
            case NONE:
                Log.e("MessageHelper", "unsupported type, message = " + message);
                break;
            default: {
                // Gson builds the concrete class that `Type` maps to, for example `MakeupMessage`
                // for "try_sku".
                BaseMessage msg = JsonCodec.GSON.fromJson(message.data, type.clazz);
                final Pair<Type, BaseMessage> pair = new Pair<>(type, msg);

                // Acks skip the queue and go straight to the timers and `onAck`.
                if (Action.isAck(msg.action)) {
                    dispatchAck(pair);
                } else {
                    pendingMessages.offer(pair);
                    // A size of 1 means the queue was empty, so this request is dispatched now.
                    // Otherwise it waits until `onSendAck` advances the queue.
                    if (pendingMessages.size() == 1) {
                        dispatchMessage(pair);
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns a copy, so listeners can register or unregister during dispatch without disturbing
     * the loop.
     */
    private Iterable<MessageListener<? extends BaseMessage>> getListeners(Type type) {
        Set<MessageListener<? extends BaseMessage>> typeList = listeners.get(type.clazz);
        if (CollectionUtils.isEmpty(typeList)) {
            VideoConsultationUtility.ConsultationLog.logInfo(TAG, "type list is empty, class name=" + type.clazz.getName());
            return Collections.emptyList();
        }
        return new HashSet<>(typeList);
    }

    private void sendNextPending() {
        if (!pendingMessages.isEmpty()) {
            // Uses `peek`, not `poll`, so the request stays at the head until it is acked or
            // dropped.
            dispatchMessage(pendingMessages.peek());
        }
    }

    private void dispatchMessage(Pair<Type, BaseMessage> pair) {
        Action action = Action.fromValue(pair.second.action);
        // A `CONTROL` request outside teach mode is removed without being acked. `pair` is always
        // the head here, so `poll` removes it, and the recursion keeps skipping consecutive
        // dropped requests.
        if (action == Action.CONTROL && !ui.isTeachMode()) {
            VideoConsultationUtility.ConsultationLog.logInfo(TAG, "dispatchOnMessageReceive, not in teach mode drop message:" + pair.second);
            pendingMessages.poll();
            sendNextPending();
            return;
        }

        VideoConsultationUtility.ConsultationLog.logInfo(TAG, "dispatchOnMessageReceive message:" + pair.second);
        for (MessageListener listener : getListeners(pair.first)) {
            // Only `CONTROL` has this `receivedNote`, because the other actions use -2.
            if (action.receivedNote == R.string.videoconsult_notify_control_ordered ) {
                ui.showNote(R.string.videoconsult_notify_control_ordered);
            }
            listener.onMessage(pair.second);
        }
    }

    private void dispatchAck(Pair<Type, BaseMessage> pair) {
        Action action = Action.fromAck(pair.second.action);
        for (MessageListener listener : getListeners(pair.first)) {
            // The first listener iteration disposes the timer, which fires `doOnDispose` and
            // completes the send's future successfully. Later iterations find no entry and only
            // call `onAck`.
            Disposable disposable = pendingTimeouts.get(action);
            if (disposable != null) {
                disposable.dispose();
                pendingTimeouts.remove(action);
                // `ENTER` and `LEAVE` acks reset the UI. A `CONTROL` ack instead shows a success
                // or failure note depending on the ack's error code.
                if (action.sendingNote != R.string.videoconsult_notify_control) {
                    ui.resetUi();
                } else {
                    ui.showNote((pair.second.errorCode > 0) ? R.string.videoconsult_notify_listen_control_failed : R.string.videoconsult_notify_listen_control);
                }
            }
            listener.onAck(pair.second);
        }
    }

    /**
     * The builders set only the action string. The wire type comes later from the class, so
     * `buildGuidMessage(Action.CONTROL, guid)` goes out as type "try_look" with action "control".
     */
    public static BaseMessage buildMakeupMessage(Action action, String currentType, List<MakeupMessage.MakeupItem> makeups) {
        MakeupMessage msg = new MakeupMessage();
        msg.action = action.value;
        msg.info = new MakeupMessage.MakeupInfo();
        msg.info.currentType = currentType;
        msg.info.makeups = makeups;
        return msg;
    }

    public static BaseMessage buildGuidMessage(Action action, String guid) {
        GuidMessage msg = new GuidMessage();
        msg.action = action.value;
        msg.guid = guid;
        return msg;
    }

    public static BaseMessage buildProductMessage(Action action, String prodId) {
        ProductMessage msg = new ProductMessage();
        msg.action = action.value;
        msg.prodId = prodId;
        return msg;
    }

    public static BaseMessage buildLookMessage(Action action, String currentType, String lookGuid) {
        LookMessage msg = new LookMessage();
        msg.action = action.value;
        msg.type = currentType;
        msg.skuGuid = lookGuid;
        return msg;
    }

    /**
     * Only the router is cleared. Queued requests, pending timers and listeners remain.
     */
    public void clear() {
        router.clear();
    }

    private static ChannelMessage toChannelMessage(BaseMessage msgWithTimeStamp) {
        ChannelMessage message = new ChannelMessage();
        // Matches the exact runtime class, so an unlisted class is sent with the empty type of
        // `NONE`.
        message.type = Type.fromClass(msgWithTimeStamp.getClass()).value;
        message.data = JsonCodec.GSON.toJson(msgWithTimeStamp);
        return message;
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg;

import com.cyberlink.beautycircle.utility.doserver.DoNetworkCall;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.gson.JsonElement;
import com.pf.common.utility.PromisedTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility.ConsultationLog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc.MeetingStates.ConsultationEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import ycl.socket.Session;
import ycl.socket.msg.model.ChannelMessage;
import ycl.socket.msg.model.Packet;

/**
 * Hands what arrives for a consultation's message channel (packets, meeting events, message
 * offsets) to the handlers registered for its class. The call service tells the joined call
 * (ConsultationEvent: its id, token and message address) and each new message offset; the router
 * then reads the call's message pack from the consultation server and routes its packets, and
 * sends on the joined call's channel. Before a call is joined a send fails.
 */
public class MessageRouter {

    private final Map<Class<?>, List<Session.Handler<Object>>> handlers = new ConcurrentHashMap<>();
    private volatile ConsultationEvent call;

    public MessageRouter() {
        register(ConsultationEvent.class, (session, event) -> onCallJoined(event));
        register(DoNetworkCall.MsgOffset.class, (session, offset) -> loadMessages(offset));
    }

    @SuppressWarnings("unchecked")
    public <T> void register(Class<T> type, Session.Handler<T> handler) {
        handlers.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add((Session.Handler<Object>) handler);
    }

    /** Gives the object to every handler registered for its class or a superclass. */
    public void route(Object message) {
        if (message == null) {
            return;
        }
        for (Map.Entry<Class<?>, List<Session.Handler<Object>>> entry : handlers.entrySet()) {
            if (entry.getKey().isInstance(message)) {
                for (Session.Handler<Object> handler : entry.getValue()) {
                    handler.handle(null, message);
                }
            }
        }
    }

    private void onCallJoined(ConsultationEvent event) {
        call = event;
        loadMessages(event.msgOffset);
    }

    /** Reads the joined call's messages from the offset on and routes each packet on the main thread. */
    private void loadMessages(DoNetworkCall.MsgOffset offset) {
        final ConsultationEvent joined = call;
        if (joined == null || joined.msgDownloadUrl == null) {
            return;
        }
        DoNetworkCall.downloadMessages(joined.msgDownloadUrl, offset).toRx()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::routePack, error -> ConsultationLog.logError("MessageRouter", "read messages failed: " + error));
    }

    private void routePack(JsonElement pack) throws Exception {
        for (Packet<?> packet : MessagePack.parse(pack.toString()).getMessages()) {
            route(packet);
        }
    }

    public ListenableFuture<Void> send(ChannelMessage message) {
        final ConsultationEvent joined = call;
        if (joined == null) {
            return Futures.immediateFailedFuture(new IllegalStateException("no message channel connected"));
        }
        final SettableFuture<Void> sent = SettableFuture.create();
        DoNetworkCall.sendMessage(joined.callId, joined.callToken, joined.participantId, message.type, message.data)
                .done(new PromisedTask.PromisedCallback<Void>() {
                    @Override
                    protected void onDone(Void answer) {
                        sent.set(null);
                    }

                    @Override
                    protected void onError(PromisedTask.TaskError error) {
                        sent.setException(error);
                    }
                });
        return sent;
    }

    public void clear() {
        handlers.clear();
        call = null;
    }
}

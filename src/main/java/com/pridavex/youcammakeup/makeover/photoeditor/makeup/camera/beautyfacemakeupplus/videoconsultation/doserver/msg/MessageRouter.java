package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import ycl.socket.Session;
import ycl.socket.msg.model.ChannelMessage;

/**
 * Hands what arrives for a consultation's message channel (packets, meeting events, message
 * offsets) to the handlers registered for its class. The channel itself belongs to the call
 * service, which has no peer here: a send fails, so the sender takes its error path.
 */
public class MessageRouter {

    private final Map<Class<?>, List<Session.Handler<Object>>> handlers = new ConcurrentHashMap<>();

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

    public ListenableFuture<Void> send(ChannelMessage message) {
        return Futures.immediateFailedFuture(new IllegalStateException("no message channel connected"));
    }

    public void clear() {
        handlers.clear();
    }
}

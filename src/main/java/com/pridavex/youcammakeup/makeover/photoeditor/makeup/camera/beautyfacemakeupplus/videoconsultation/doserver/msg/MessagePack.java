/*
 * Gson model of a JSON pack holding a "timestamp" and a "message" list of channel packets. `parse`
 * turns JSON syntax errors into `InvalidObjectException`, and `getMessages` hands the packets to
 * package code as an iterable.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.ListUtils;

import java.io.InvalidObjectException;
import java.util.Collections;
import java.util.List;

import ycl.socket.msg.JsonCodec;
import ycl.socket.msg.model.Packet;

@ShopItemMarker
public final class MessagePack {
    // Boxed so the value is not inlined and Gson can fill the final field.
    @SerializedName("timestamp")
    public final long timeMs = Long.valueOf(Long.MIN_VALUE);

    /**
     * Gson runs the private no-arg constructor, so this empty list remains when the JSON has no
     * "message" field.
     */
    private final List<Packet.ChannelPacket> message = Collections.emptyList();

    private MessagePack() {

    }

    public static MessagePack parse(String json) throws InvalidObjectException {
        try {
            return JsonCodec.GSON.fromJson(json, MessagePack.class);
        } catch (JsonSyntaxException e) {
            // Only the fixed text is kept; the Gson exception is not attached as the cause.
            throw new InvalidObjectException("invalid JSON");
        }
    }

    Iterable<? extends Packet<?>> getMessages() {
        return ListUtils.asIterable(ListUtils.concat(message));
    }

    @Override
    public String toString() {
        return "\"MessagePack\":" + JsonCodec.GSON.toJson(this);
    }
}

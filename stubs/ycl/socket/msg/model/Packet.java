// Stand-in for the maker's socket library (ycl.socket.msg.model): a packet on the socket carrying
// one payload; a channel packet carries a channel message.
package ycl.socket.msg.model;

public class Packet<T> {
    public T data;

    public static class ChannelPacket extends Packet<ChannelMessage> {
    }
}

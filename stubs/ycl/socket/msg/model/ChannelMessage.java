// Stand-in for the maker's socket library (ycl.socket.msg.model): a message sent on a channel: its
// type name and JSON data.
package ycl.socket.msg.model;

public class ChannelMessage {
    public String type;
    public String data;
}

// Stand-in for the maker's socket library (ycl.socket.msg): turns a message into its wire text.
package ycl.socket.msg;

public interface MessageCodec {
    MessageCodec DEFAULT = JsonCodec.GSON::toJson;

    String encode(Object message);
}

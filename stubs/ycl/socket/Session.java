// Stand-in for the maker's socket library (ycl.socket): a message channel session; handlers
// receive the packets routed to them.
package ycl.socket;

public class Session {
    public interface Handler<T> {
        void handle(Session session, T message);
    }
}

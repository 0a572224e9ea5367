// Stand-in for the maker's community library (com.cyberlink.beautycircle): the feedback server API
// (no server here).
package com.cyberlink.beautycircle.model.network;

public final class NetworkFeedback {
    public static class FeedbackConfig {}
    public static class FeedbackEntity {}
    public static class FeedbackResult {}
}

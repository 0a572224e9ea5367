// Stand-in for the maker's community library (com.cyberlink.beautycircle.model): the post shown on
// the shared-post tile.
package com.cyberlink.beautycircle.model;

public final class BCTileImage {
    private static volatile Post sharedPost;

    private BCTileImage() {
    }

    public static void setSharedPost(Post post) {
        sharedPost = post;
    }
}

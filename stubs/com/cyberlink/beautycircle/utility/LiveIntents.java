// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): opens live
// streams and posts.
package com.cyberlink.beautycircle.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyberlink.beautycircle.controller.activity.LiveAudienceActivity;
import com.cyberlink.beautycircle.controller.activity.PostActivity;

/**
 * Builds intents for the live list and for one post. openLiveList adds FLAG_ACTIVITY_NEW_TASK when
 * the context is not an activity, and PostBuilder sends PostId and AutoPlay extras.
 */
public final class LiveIntents {
    private LiveIntents() {
    }

    public static PostBuilder postBuilder(Activity activity) {
        return new PostBuilder(activity);
    }

    public static void openLiveList(Context context) {
        Intent intent = new Intent(context, LiveAudienceActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Builds the intent that opens one post. */
    public static final class PostBuilder {
        private final Activity activity;
        private boolean autoPlay;
        private long postId;

        PostBuilder(Activity activity) {
            this.activity = activity;
        }

        public PostBuilder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public PostBuilder setPostId(long postId) {
            this.postId = postId;
            return this;
        }

        public void start() {
            activity.startActivity(new Intent(activity, PostActivity.class).putExtra("PostId", postId).putExtra("AutoPlay", autoPlay));
        }
    }
}

// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// screen that shows one community post (with its video in the audience fragment). With no
// community server the post has no content.
package com.cyberlink.beautycircle.controller.activity;

public class PostActivity extends LiveAudienceActivity {
    /** Brings the post back to full screen. */
    public void restorePostUi() {
        restoreAudienceUi();
    }
}

// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// screen that shows one community post (with its video in the audience fragment). With no
// community server the post has no content.
package com.cyberlink.beautycircle.controller.activity;

public class PostActivity extends LiveAudienceActivity {
    /** Brings the post back to full screen. */
    public void restorePostUi() {
        restoreAudienceUi();
    }

    protected boolean controlsShown = true;

    /** Shows (or hides) the post's controls over the video; the stand-in draws none, it keeps the state. */
    public void toggleControls(boolean show) {
        controlsShown = show;
    }
}

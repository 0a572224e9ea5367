// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// screen that watches a live stream (no stream plays here) in its audience fragment.
package com.cyberlink.beautycircle.controller.activity;

import com.cyberlink.beautycircle.BaseActivity;

import ycl.livecore.pages.live.fragment.AudienceFragment;

public class LiveAudienceActivity extends BaseActivity {
    protected AudienceFragment audienceFragment;
}

// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// screen that shows one community post in its audience fragment.
package com.cyberlink.beautycircle.controller.activity;

import com.cyberlink.beautycircle.BaseActivity;

import ycl.livecore.pages.live.fragment.AudienceFragment;

public class PostActivity extends BaseActivity {
    protected AudienceFragment audienceFragment;
}

// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// web shop opened from discover.
package com.cyberlink.beautycircle.controller.activity;

public class DiscoverWebShopActivity extends BaseWebShopActivity {
}

// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// base of the web shop screens.
package com.cyberlink.beautycircle.controller.activity;

import com.cyberlink.beautycircle.BaseActivity;

public class BaseWebShopActivity extends BaseActivity {
}

// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// maker's web shop screen.
package com.cyberlink.beautycircle.controller.activity;

public class PfWebShopActivity extends BaseWebShopActivity {
}

// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): opens
// community deep links; remembers the last URL loaded.
package com.cyberlink.beautycircle.controller.activity;

import com.cyberlink.beautycircle.BaseActivity;

public class DeepLinkActivity extends BaseActivity {
    private static volatile String lastUrl;

    public static void onUrlLoaded(String url) {
        lastUrl = url;
    }

    public static void recordUrl(String url) {
        lastUrl = url;
    }
}

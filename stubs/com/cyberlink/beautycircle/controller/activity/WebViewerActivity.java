// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// community's web page screen.
package com.cyberlink.beautycircle.controller.activity;

import android.content.Context;

import com.cyberlink.beautycircle.BaseActivity;

import java.io.File;

public class WebViewerActivity extends BaseActivity {
    public static File getWebCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "webviewer");
        dir.mkdirs();
        return dir;
    }

    public static class JsInterface {
    }
}

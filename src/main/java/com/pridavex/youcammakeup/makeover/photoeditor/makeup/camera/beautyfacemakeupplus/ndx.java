/*
 * Checks, during construction, whether the Base64 form of the app's package name contains a fixed
 * encoded fragment, and logs the encoding under one of two tags. When the fragment is absent it
 * schedules a shutdown of the whole process. The check runs from the constructor, so creating an
 * instance is enough to trigger it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class ndx {
    String app;
    private Context mContext;

    public ndx(Context context) {
        this.mContext = context;
        lib();
    }

    public void lib() {
        app = mContext.getPackageName();
        byte[] data = new byte[0];
        try {
            data = app.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        // Base64.DEFAULT adds a trailing newline and wraps long output into lines, so the match is
        // a substring test rather than an equality test.
        if (!base64.contains("Y29tLm10ZGFpbHl0b29sYXBwcy55b3VjYW")) {
            Log.d("REGG_IN", base64);
            // new Handler() binds to the current thread's Looper, so the instance must be
            // constructed on a thread that has one, such as the main thread.
            Handler _Handler = new Handler();
            // After 100 ms the runnable kills the process, finishes the activity (its whole
            // affinity task on API 16 and later) and calls System.exit; the casts require the
            // context to be an Activity.
            _Handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    if (Build.VERSION.SDK_INT >= 16) {
                        ((Activity) mContext).finishAffinity();
                    } else {
                        ((Activity) mContext).finish();
                    }
                    System.exit(0);
                }
            }, 100);
        } else {
            Log.d("REGG_OUT", base64);
        }
    }
}

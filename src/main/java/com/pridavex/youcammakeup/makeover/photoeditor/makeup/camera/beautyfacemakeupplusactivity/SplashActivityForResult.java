/*
 * A splash for a caller waiting on a result: when the splash finishes it returns RESULT_OK and
 * closes.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Activity;

public final class SplashActivityForResult extends SplashActivity {

    @Override
    protected void onSplashFinished() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}

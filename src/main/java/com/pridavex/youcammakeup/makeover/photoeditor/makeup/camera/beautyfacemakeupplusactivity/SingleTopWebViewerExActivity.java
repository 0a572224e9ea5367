/*
 * A web viewer that differs from its parent only in the activity name and the
 * SINGLE_TOP_WEB_VIEWER type it reports.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;

public class SingleTopWebViewerExActivity extends WebViewerExActivity {

    @Override
    protected String getActivityName() {
        return "singleTopWebViewerActivity";
    }

    @Override
    protected Globals.ActivityType getActivityType() {
        return Globals.ActivityType.SINGLE_TOP_WEB_VIEWER;
    }
}

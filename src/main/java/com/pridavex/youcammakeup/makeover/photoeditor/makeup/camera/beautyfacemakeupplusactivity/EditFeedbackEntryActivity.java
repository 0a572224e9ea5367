/*
 * Adds a listener that opens Y4BEditFeedbackActivity for a result. It passes the global feedback
 * config under the FeedbackConfig extra with its attachments cleared. When no config is available,
 * it shows a toast and stays on the current screen.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.view.View;

import com.cyberlink.beautycircle.model.network.NetworkFeedback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pf.common.utility.ToastUtils;

import java.util.Collections;

abstract class EditFeedbackEntryActivity extends AbstractFeedbackEntryActivity {
    final View.OnClickListener editFeedbackClickListener = this::onEditFeedbackClicked;

    private void onEditFeedbackClicked(View view) {
        final NetworkFeedback.FeedbackConfig config = Globals.getFeedbackConfig();
        if (config == null) {
            String errMsg = "Can't not get application context, failed to enter feedback page";
            ToastUtils.showText(errMsg);
            return;
        }
        config.attachmentPath = Collections.emptyList();
        // Request code 48159 marks this launch when its result comes back.
        startActivityForResult(new Intent().setClass(this, Y4BEditFeedbackActivity.class)
                .putExtra("FeedbackConfig", config), 48159);
    }
}

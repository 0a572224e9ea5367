/*
 * Overrides the library feedback editor's preview step so that it opens Y4BPreviewFeedbackActivity
 * for a result. The config, description, email, preview resource and one-on-one flag are passed as
 * extras.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.net.Uri;

import com.cyberlink.beautycircle.controller.activity.EditFeedbackActivity;
import com.cyberlink.beautycircle.model.network.NetworkFeedback;
import com.perfectcorp.model.Model;

import java.util.ArrayList;

public final class Y4BEditFeedbackActivity extends EditFeedbackActivity {
    @Override
    protected void previewFeedback(int type, NetworkFeedback.FeedbackConfig feedbackConfig, String feedbackDesc,
                                   String email, ArrayList<Uri> imgList, final int previewRes, final boolean isOneOnOne) {
        Intent intent = new Intent();
        intent.setClass(Y4BEditFeedbackActivity.this, Y4BPreviewFeedbackActivity.class)
                .putExtra("FeedbackConfig", feedbackConfig)
                .putExtra("FeedbackDesc", feedbackDesc)
                .putExtra("FeedbackEmail", email)
                .putExtra("feedbackPreviewRes", previewRes)
                .putExtra("IsOneOnOne", isOneOnOne);
        // Images are sent as a JSON string under FeedbackImage, and with a null list that extra is
        // left out entirely rather than sent empty.
        if (imgList != null) {
            intent.putExtra("FeedbackImage", Model.toJson(imgList).toString());
        }
        startActivityForResult(intent, 48160);
    }
}

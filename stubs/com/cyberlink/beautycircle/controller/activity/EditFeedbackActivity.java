// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// screen where the user writes feedback; Send opens the preview (previewFeedback, which
// subclasses implement).
package com.cyberlink.beautycircle.controller.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyberlink.beautycircle.BaseActivity;
import com.cyberlink.beautycircle.model.network.NetworkFeedback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import java.util.ArrayList;

public class EditFeedbackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText description = new EditText(this);
        EditText email = new EditText(this);
        description.setHint(R.string.feedback_hint_description);
        email.setHint(R.string.feedback_hint_email);
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        root.addView(description);
        root.addView(email);
        root.addView(send);
        setContentView(root);
        send.setOnClickListener(v -> {
            Object config = getIntent().getSerializableExtra("FeedbackConfig");
            previewFeedback(getIntent().getIntExtra("FeedbackType", 0),
                    config instanceof NetworkFeedback.FeedbackConfig ? (NetworkFeedback.FeedbackConfig) config : new NetworkFeedback.FeedbackConfig(),
                    description.getText().toString(), email.getText().toString(), new ArrayList<>(), 0, false);
        });
    }

    protected void previewFeedback(int type, NetworkFeedback.FeedbackConfig config, String description, String email,
                                   ArrayList<Uri> images, int previewRes, boolean isOneOnOne) {
    }
}

// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// feedback preview screen. It collects the feedback (text from the intent, device details and the
// attached files) and hands it to sendFeedback, which subclasses implement.
package com.cyberlink.beautycircle.controller.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.cyberlink.beautycircle.BaseActivity;
import com.cyberlink.beautycircle.model.network.NetworkFeedback;
import com.cyberlink.beautycircle.model.network.NetworkFile;
import com.cyberlink.uma.UMAUniqueID;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

public class PreviewFeedbackActivity extends BaseActivity {
    /** How feedback is collected. */
    public static class Options {
        final boolean forExport;

        Options(Builder builder) {
            forExport = builder.forExport;
        }

        public static class Builder {
            boolean forExport;

            public Builder setForExport(boolean forExport) {
                this.forExport = forExport;
                return this;
            }

            public Options build() {
                return new Options(this);
            }
        }
    }

    /** The files to attach that exist on the device. */
    public static NetworkFeedback.FeedbackResult collectFeedback(Options options, NetworkFeedback.FeedbackConfig config) {
        NetworkFeedback.FeedbackResult result = new NetworkFeedback.FeedbackResult();
        if (config != null && config.attachmentPath != null) {
            for (String path : config.attachmentPath) {
                if (path != null && new File(path).exists()) {
                    result.files.add(NetworkFile.prepareUpload(path, null));
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView preview = new TextView(this);
        preview.setText(getIntent().getStringExtra("FeedbackDesc"));
        setContentView(preview);
        preview.setOnClickListener(v -> sendFeedback(getTitle().toString(), buildEntity()));
    }

    private NetworkFeedback.FeedbackEntity buildEntity() {
        NetworkFeedback.FeedbackEntity entity = new NetworkFeedback.FeedbackEntity();
        entity.email = getIntent().getStringExtra("FeedbackEmail");
        entity.description = getIntent().getStringExtra("FeedbackDesc");
        entity.product = getPackageName();
        entity.timeZone = TimeZone.getDefault().getID();
        entity.language = Locale.getDefault().toString();
        entity.vendor = Build.MANUFACTURER;
        entity.model = Build.MODEL;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        entity.resolution = dm.widthPixels + "x" + dm.heightPixels;
        entity.umaId = UMAUniqueID.get(this);
        entity.codeName = Build.DEVICE;
        entity.sr = Build.VERSION.RELEASE;
        entity.rooted = String.valueOf(new File("/system/xbin/su").exists());
        Object config = getIntent().getSerializableExtra("FeedbackConfig");
        if (config instanceof NetworkFeedback.FeedbackConfig) {
            entity.attachments.addAll(collectFeedback(new Options.Builder().build(), (NetworkFeedback.FeedbackConfig) config).files);
        }
        return entity;
    }

    /** Sends the feedback; the base screen has nowhere to send it. */
    protected void sendFeedback(String subject, NetworkFeedback.FeedbackEntity entity) {
    }

    protected void closePage() {
        finish();
    }
}

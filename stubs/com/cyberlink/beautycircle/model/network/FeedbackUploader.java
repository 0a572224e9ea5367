// Stand-in for the maker's community library (com.cyberlink.beautycircle.model.network): uploads
// feedback files (ratings and reports of calls) to the consultation server (see DoServer); with no
// server uploads fail.
package com.cyberlink.beautycircle.model.network;

import android.content.Context;

import com.cyberlink.beautycircle.utility.doserver.DoServer;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.utility.PromisedTask;

public class FeedbackUploader {
    public FeedbackUploader(Context context) {
    }

    public ListenableFuture<Void> uploadFeedbackFile(String feedback) {
        ListenableFutureTask<Void> upload = ListenableFutureTask.create(() -> {
            DoServer.get("/call/feedback", "feedback", feedback);
            return null;
        });
        PromisedTask.EXECUTOR.execute(upload);
        return upload;
    }
}

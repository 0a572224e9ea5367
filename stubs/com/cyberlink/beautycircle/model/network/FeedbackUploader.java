// Stand-in for the maker's community library (com.cyberlink.beautycircle.model.network): uploads
// feedback files (ratings and reports of calls). No server here: uploads fail.
package com.cyberlink.beautycircle.model.network;

import android.content.Context;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;

public class FeedbackUploader {
    public FeedbackUploader(Context context) {
    }

    public ListenableFuture<Void> uploadFeedbackFile(String feedback) {
        return Futures.immediateFailedFuture(new IOException("no server"));
    }
}

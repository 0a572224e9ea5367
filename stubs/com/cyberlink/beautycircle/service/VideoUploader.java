// Stand-in for the maker's community library (com.cyberlink.beautycircle.service): uploads a video
// and gives its web address. No server here: the upload fails.
package com.cyberlink.beautycircle.service;

import android.app.Activity;
import android.net.Uri;

import java.io.IOException;

import io.reactivex.Single;

public final class VideoUploader {
    private VideoUploader() {
    }

    public static Single<String> upload(Uri video, Activity activity) {
        return Single.error(new IOException("no server"));
    }
}

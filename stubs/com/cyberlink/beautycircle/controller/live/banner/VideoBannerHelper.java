// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.live.banner):
// the launcher's live video banner: a fragment that plays the banner video (when there is one) and
// knows the post its action URL points to.
package com.cyberlink.beautycircle.controller.live.banner;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

public final class VideoBannerHelper {
    private static final String ARG_VIDEO = "video";
    private static final String ARG_ACTION = "action";
    private static final String ARG_AUTO_PLAY = "autoPlay";

    private VideoBannerHelper() {
    }

    /** The banner fragment; it plays its video in a loop. */
    public static class BannerFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            VideoView video = new VideoView(inflater.getContext());
            Uri uri = getArguments() != null ? getArguments().getParcelable(ARG_VIDEO) : null;
            if (uri != null) {
                video.setVideoURI(uri);
                video.setOnPreparedListener(mp -> mp.setLooping(true));
                if (getArguments().getBoolean(ARG_AUTO_PLAY)) {
                    video.start();
                }
            }
            return video;
        }
    }

    public static Fragment newInstance(Uri videoUri, String actionUrl, boolean autoPlay) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_VIDEO, videoUri);
        args.putString(ARG_ACTION, actionUrl);
        args.putBoolean(ARG_AUTO_PLAY, autoPlay);
        BannerFragment fragment = new BannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static boolean isVideo(Fragment fragment) {
        return fragment instanceof BannerFragment && fragment.getArguments() != null
                && fragment.getArguments().getParcelable(ARG_VIDEO) != null;
    }

    /** The post id of the action URL (its "postId" parameter or last number), or 0. */
    public static Long getPostId(Fragment fragment) {
        String action = fragment != null && fragment.getArguments() != null ? fragment.getArguments().getString(ARG_ACTION) : null;
        if (action == null) {
            return 0L;
        }
        Uri uri = Uri.parse(action);
        String id = uri.getQueryParameter("postId");
        if (id == null) {
            id = uri.getLastPathSegment();
        }
        try {
            return id != null ? Long.parseLong(id) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}

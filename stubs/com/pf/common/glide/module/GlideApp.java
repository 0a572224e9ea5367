// Stand-in for the maker's common library (com.pf.common): the entry to the app's Glide requests.
package com.pf.common.glide.module;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

public class GlideApp {
    protected GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return new GlideRequests(context, Glide.with(context));
    }

    public static GlideRequests with(FragmentActivity activity) {
        return new GlideRequests(activity, Glide.with(activity));
    }

    public static GlideRequests with(Fragment fragment) {
        return new GlideRequests(fragment.getContext(), Glide.with(fragment));
    }

    public static GlideRequests with(View view) {
        return new GlideRequests(view.getContext(), Glide.with(view));
    }
}

// Stand-in for the maker's common library (com.pf.common): starts Glide requests for one context,
// through Glide's lifecycle-bound RequestManager.
package com.pf.common.glide.module;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideRequests {
    private final Context context;
    private final RequestManager manager;

    GlideRequests(Context context, RequestManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /** A drawable request for a model (URL string, Uri, File, resource id, ...). */
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> load(Object model) {
        return (GlideRequest<Drawable>) new GlideRequest<>(Glide.get(context), manager, Drawable.class, context).load(model);
    }
}

// Stand-in for the maker's common library (com.pf.common): the app's Glide request type (what Glide's
// generated API would name GlideRequest), a RequestBuilder bound to the caller's RequestManager.
package com.pf.common.glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;

public class GlideRequest<T> extends RequestBuilder<T> {
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<T> signature(Key signature) {
        return (GlideRequest<T>) super.signature(signature);
    }

    GlideRequest(Glide glide, RequestManager manager, Class<T> transcodeClass, Context context) {
        super(glide, manager, transcodeClass, context);
    }
}

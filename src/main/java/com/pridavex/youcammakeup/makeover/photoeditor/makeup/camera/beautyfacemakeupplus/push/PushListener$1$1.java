/*
 * Glide target that posts the notification once the push image load ends. On success the bitmap is
 * set as the large icon; on failure the notification is posted without it, so a push is shown
 * either way.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.push;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pf.common.utility.Log;

class PushListener$1$1 extends SimpleTarget<Bitmap>{
    final /* synthetic */ PushListener$1 task;

    PushListener$1$1(PushListener$1 outerTask)
    {
        this.task = outerTask;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition)
    {
        Log.d("PushListener", "PushListener load image succeed");
        // A null manager means nothing is posted; each post takes a fresh id so earlier
        // notifications are not replaced.
        if (this.task.manager != null)
            this.task.manager.notify(PushIdGenerator.nextId(), this.task.builder.setLargeIcon(bitmap).build());
    }

    @Override
    public void onLoadFailed(Drawable drawable)
    {
        Log.e("PushListener", "PushListener load image failed");
        if (this.task.manager != null)
            this.task.manager.notify(PushIdGenerator.nextId(), this.task.builder.build());
    }
}

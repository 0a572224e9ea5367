/*
 * Runnable that captures the context, push message, notification manager and builder, then asks
 * Glide to load the message's image URL as a bitmap into PushListener$1$1, which builds and posts
 * the notification.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.push;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.pf.common.push.PushHandler;

class PushListener$1 implements Runnable
{
    final /* synthetic */ PushListener listener;
    final /* synthetic */ Context context;
    final /* synthetic */ PushHandler.Message message;
    final /* synthetic */ NotificationManager manager;
    final /* synthetic */ NotificationCompat.Builder builder;

    PushListener$1(PushListener listener, Context context, PushHandler.Message message, NotificationManager manager, NotificationCompat.Builder builder)
    {
        this.listener = listener;
        this.context = context;
        this.message = message;
        this.manager = manager;
        this.builder = builder;
    }

    public void run()
    {
        // Nothing is posted here; posting happens only in the target's callbacks after the load
        // succeeds or fails.
        Glide.with(this.context).asBitmap().load(this.message.getImageUrl()).into(new PushListener$1$1(this));
    }
}

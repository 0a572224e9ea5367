package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.pf.common.push.PushHandler;
import com.pf.common.push.PushProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's push entry: the push host delivers each message's data fields to it as the extras of
 * its start intent (a plain stand-in for the push service, which cannot run here), and it hands the
 * message to PushListener.
 */
public class PushMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    data.put(key, String.valueOf(value));
                }
            }
        }
        new PushListener().onMessageReceived(this, PushProvider.FCM, new PushHandler.Message(data));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

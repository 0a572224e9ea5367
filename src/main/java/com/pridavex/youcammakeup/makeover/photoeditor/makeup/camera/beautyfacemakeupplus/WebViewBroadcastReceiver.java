/*
 * Broadcast receiver that reports network availability to one optional listener. On every
 * broadcast it calls onConnected or onDisconnected.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pf.common.utility.NetworkHelper;

public class WebViewBroadcastReceiver extends BroadcastReceiver {

    private NetworkListener listener;

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // With no listener set, broadcasts are ignored.
        if (listener == null) {
            return;
        }

        if (NetworkHelper.isAvailable(context)) {
            listener.onConnected();
        } else {
            listener.onDisconnected();
        }
    }

    public interface NetworkListener {
        void onDisconnected();

        void onConnected();
    }
}

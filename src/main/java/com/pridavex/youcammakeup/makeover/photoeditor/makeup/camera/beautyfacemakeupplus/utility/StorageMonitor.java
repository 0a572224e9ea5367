/*
 * Acts as one process-wide receiver for the media-eject broadcast on file-scheme storage and
 * passes the ejected path's Uri to a single replaceable listener. register attaches it once to the
 * application context; setListener and clearListener swap the listener under the instance lock.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pf.common.utility.StringHelper;

public class StorageMonitor extends BroadcastReceiver {

    /**
     * clearListener installs this so later ejects are dropped.
     */
    private static final OnStorageEjectListener NO_OP_LISTENER = new OnStorageEjectListener() {
        @Override
        public void onMediaEjected(Uri u) {
            // nothing to do
        }
    };
    private static final StorageMonitor INSTANCE = new StorageMonitor();
    private OnStorageEjectListener listener;
    private boolean registered = false;

    private StorageMonitor() {
    }

    public static StorageMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(OnStorageEjectListener l) {
        listener = l;
    }

    public synchronized void clearListener(OnStorageEjectListener l) {
        listener = NO_OP_LISTENER;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception while handling the broadcast, including one thrown by the listener, is
        // caught and dropped.
        try {
            String action = intent.getAction();
            if (!StringHelper.isNullOrEmpty(action)) {
                if (0 == action.compareTo("android.intent.action.MEDIA_EJECT")) {
                    Log.w("StorageMonitor", "onReceive: " + action);
                    listener.onMediaEjected(intent.getData());
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The registered flag turns repeated calls into no-ops. The "file" data scheme is needed
     * because eject broadcasts carry the mount path as a file Uri, and a filter without a scheme
     * does not match intents that carry data.
     */
    public void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        Globals.getInstance().getApplicationContext().registerReceiver(this, filter);
        registered = true;
    }

    public interface OnStorageEjectListener {
        void onMediaEjected(Uri data);
    }
}

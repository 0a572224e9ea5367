/*
 * Reschedules the next promotion alarm whenever this receiver gets any broadcast, passing its own
 * name as the source; the intent's action is never checked.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.dau;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pf.common.utility.Log;

public class DauPromoteBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.debug("DauPromoteBootReceiver", "onReceive");
        DauPromoteUnit.scheduleNextPromote("DauPromoteBootReceiver");
    }
}

/*
 * Sends a message to both the common Log and a LogWriter from Logger.create, but only while
 * enabled is true; enabled starts false.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.cyberlink.beautycircle.utility.doserver.LogWriter;
import com.cyberlink.beautycircle.utility.doserver.Logger;
import com.pf.common.AppContext;
import com.pf.common.utility.Log;

public class DebugLogger {

    /**
     * This is created during class initialisation, so AppContext.get() must already return a
     * usable context the first time DebugLogger is touched.
     */
    private static LogWriter logger = createLogger();

    private static boolean enabled = false;

    private static LogWriter createLogger() {
        return Logger.create(AppContext.get(), 3);
    }

    public static void log(String tag, String msg) {
        if (!enabled) {
            return;
        }

        Log.debug(tag, msg);
        logger.log(tag, msg);
    }
}

/*
 * Holds one process-wide LogWriter for consultation logging, chosen at class load from the
 * debug-log flag. Info and error messages go to it, optionally followed by a stack trace on a new
 * line.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import com.cyberlink.beautycircle.utility.doserver.LogWriter;
import com.cyberlink.beautycircle.utility.doserver.Logger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.AppContext;
import com.pf.common.utility.Log;

public final class ConsultationLogger {
    private static LogWriter logger = createLogger();

    private static LogWriter createLogger() {
        // With debug logging off, the shared Logger.DEFAULT is used; 2 is passed through to
        // Logger.create unchanged.
        return QuickLaunchPreferenceHelper.QuickLaunchFlags.isDebugLogEnabled() ? Logger.create(AppContext.getContext(), 2) : Logger.DEFAULT;
    }

    public static void logInfo(String tag, String message) {
        logger.info(tag, message);
    }

    public static void logWithException(String tag, String message, Throwable e) {
        logger.info(tag, message + '\n' + Log.getStackTraceString(e) );
    }

    public static void logErrorWithException(String tag, String message, Throwable e) {
        logger.error(tag, message + '\n' + Log.getStackTraceString(e) );
    }

    public static void resetLogger() {
        // Only the default writer is replaced. A writer already created, either at class load or
        // by an earlier call, is kept.
        if (logger == Logger.DEFAULT) {
            logger = Logger.create(AppContext.getContext(), 2);
        }
    }
}

/*
 * Sends the common Log output to a timestamped text file in external storage when the
 * debug_logging string resource reads true. init makes at most one such writer per process; a
 * failure while installing the file logger is swallowed and started stays false.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.content.Context;
import android.os.Environment;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.utility.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DebugLogWriter {
    private static DebugLogWriter instance;

    private boolean started;
    private final File logFile;

    public DebugLogWriter() {
        this.logFile = createLogFile(new Date());
    }

    public static void init(Context context) {
        if (instance == null && isEnabled(context)) {
            instance = new DebugLogWriter();
            instance.startLogging();
        }
    }

    /**
     * Boolean.parseBoolean accepts only "true" in any letter case; other text, or a missing
     * resource, means off.
     */
    private static boolean isEnabled(Context context) {
        try {
            return Boolean.parseBoolean(context.getString(R.string.debug_logging));
        } catch (Throwable e) {
            return false;
        }
    }

    private void startLogging() {
        try {
            Log.setLogger(Log.FileLogger.of(logFile));
            started = true;
        } catch (Throwable ignore) {
        }
    }

    /**
     * Only builds the path from the start time, formatted with Locale.US so digits stay ASCII; no
     * file is created here.
     */
    private static File createLogFile(Date date) {
        SimpleDateFormat nameFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        return new File(Environment.getExternalStorageDirectory(),
                "YMK_LOG_" + nameFormat.format(date) + ".txt");
    }
}

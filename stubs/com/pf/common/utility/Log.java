// Stand-in for the maker's common library (com.pf.common): logging through android.util.Log
// (and, once set, a file logger as well). The short and long names log at the levels their names say.
package com.pf.common.utility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Log {
    private static volatile FileLogger fileLogger;

    private Log() {
    }

    public static void setLogger(FileLogger logger) {
        fileLogger = logger;
    }

    private static void println(int priority, String tag, String message, Throwable t) {
        String text = t == null ? String.valueOf(message) : message + '\n' + android.util.Log.getStackTraceString(t);
        android.util.Log.println(priority, String.valueOf(tag), text);
        FileLogger logger = fileLogger;
        if (logger != null) {
            logger.write(priority, tag, text);
        }
    }

    public static String getStackTraceString(Throwable t) {
        return android.util.Log.getStackTraceString(t);
    }

    // verbose
    public static void v(String tag, String message) {
        println(android.util.Log.VERBOSE, tag, message, null);
    }

    public static void v(String tag, String message, Throwable t) {
        println(android.util.Log.VERBOSE, tag, message, t);
    }

    public static void verbose(String tag, String message) {
        println(android.util.Log.VERBOSE, tag, message, null);
    }

    public static void verbose(String tag, String message, Throwable t) {
        println(android.util.Log.VERBOSE, tag, message, t);
    }

    public static void trace(String tag, String message) {
        println(android.util.Log.VERBOSE, tag, message, null);
    }

    public static void trace(String tag, String message, Throwable t) {
        println(android.util.Log.VERBOSE, tag, message, t);
    }

    // debug
    public static void d(String message) {
        println(android.util.Log.DEBUG, "Log", message, null);
    }

    public static void d(String tag, String message) {
        println(android.util.Log.DEBUG, tag, message, null);
    }

    public static void d(String tag, String message, Throwable t) {
        println(android.util.Log.DEBUG, tag, message, t);
    }

    public static void debug(String message) {
        println(android.util.Log.DEBUG, "Log", message, null);
    }

    public static void debug(Object... parts) {
        println(android.util.Log.DEBUG, "Log", join(parts), null);
    }
    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            sb.append(p);
        }
        return sb.toString();
    }

    public static void d(Object... parts) {
        debug(parts);
    }

    public static void debug(Throwable t) {
        println(android.util.Log.DEBUG, "Log", "", t);
    }

    public static void debug(String tag, String message) {
        println(android.util.Log.DEBUG, tag, message, null);
    }

    public static void debug(String tag, String message, Throwable t) {
        println(android.util.Log.DEBUG, tag, message, t);
    }

    public static void debugWithStack(String tag, String message, Throwable t) {
        println(android.util.Log.DEBUG, tag, message, t);
    }

    public static void print(String tag, String message) {
        println(android.util.Log.DEBUG, tag, message, null);
    }

    public static void log(String tag, String message) {
        println(android.util.Log.DEBUG, tag, message, null);
    }

    public static void log(String tag, String message, Throwable t) {
        println(android.util.Log.DEBUG, tag, message, t);
    }

    // info
    public static void i(String tag, String message) {
        println(android.util.Log.INFO, tag, message, null);
    }

    public static void info(String tag, String message) {
        println(android.util.Log.INFO, tag, message, null);
    }

    // warn
    public static void w(String tag, String message) {
        println(android.util.Log.WARN, tag, message, null);
    }

    public static void w(String tag, String message, Throwable t) {
        println(android.util.Log.WARN, tag, message, t);
    }

    public static void w(Object... parts) {
        println(android.util.Log.WARN, "Log", join(parts), null);
    }

    public static void warn(String tag, String message) {
        println(android.util.Log.WARN, tag, message, null);
    }

    public static void warn(String tag, String message, Throwable t) {
        println(android.util.Log.WARN, tag, message, t);
    }

    // error
    public static void e(String tag, String message) {
        println(android.util.Log.ERROR, tag, message, null);
    }

    public static void e(String tag, String message, Throwable t) {
        println(android.util.Log.ERROR, tag, message, t);
    }

    public static void e(Throwable t) {
        println(android.util.Log.ERROR, "Log", "", t);
    }

    public static void error(String message) {
        println(android.util.Log.ERROR, "Log", message, null);
    }

    public static void error(String tag, String message) {
        println(android.util.Log.ERROR, tag, message, null);
    }

    public static void error(String tag, String message, Throwable t) {
        println(android.util.Log.ERROR, tag, message, t);
    }

    public static void error(String tag, Throwable t) {
        println(android.util.Log.ERROR, tag, "", t);
    }

    public static void debugError(String tag, String message, Throwable t) {
        println(android.util.Log.ERROR, tag, message, t);
    }

    public static void logError(String tag, String message, Throwable t) {
        println(android.util.Log.ERROR, tag, message, t);
    }

    public static void logThrowable(String tag, String message, Throwable t) {
        println(android.util.Log.ERROR, tag, message, t);
    }

    public static void logWithException(String tag, String message, Throwable t) {
        println(android.util.Log.ERROR, tag, message, t);
    }

    public static void printError(String tag, String message, Throwable t) {
        println(android.util.Log.ERROR, tag, message, t);
    }

    public static void report(String tag, String message) {
        println(android.util.Log.ERROR, tag, message, null);
    }

    public static void report(String tag, String message, Throwable t) {
        println(android.util.Log.ERROR, tag, message, t);
    }

    public static void reportBug(String tag, String message, Throwable t) {
        println(android.util.Log.ERROR, tag, message, t);
    }

    public static void reportError(String tag, Throwable t) {
        println(android.util.Log.ERROR, tag, "", t);
    }

    public static void reportError(String tag, String message, Throwable t) {
        println(android.util.Log.ERROR, tag, message, t);
    }

    public static void exception(String tag, Throwable t) {
        println(android.util.Log.ERROR, tag, "", t);
    }

    public static void printStackTrace(String tag, Throwable t) {
        println(android.util.Log.ERROR, tag, "", t);
    }

    public static void logException(Throwable t) {
        println(android.util.Log.ERROR, "Log", "", t);
    }

    public static void logException(String tag, Throwable t) {
        println(android.util.Log.ERROR, tag, "", t);
    }

    public static void wtf(String tag, String message) {
        println(android.util.Log.ASSERT, tag, message, null);
    }

    public static void wtf(String tag, String message, Throwable t) {
        println(android.util.Log.ASSERT, tag, message, t);
    }

    /** Appends each log line to a file. */
    public static final class FileLogger {
        private static final String LEVELS = "??VDIWEA";
        private final File file;

        private FileLogger(File file) {
            this.file = file;
        }

        public static FileLogger of(File file) {
            return new FileLogger(file);
        }

        synchronized void write(int priority, String tag, String text) {
            try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                out.println(time + ' ' + LEVELS.charAt(priority) + '/' + tag + ": " + text);
            } catch (IOException e) {
                android.util.Log.w("FileLogger", "write failed", e);
            }
        }
    }
}

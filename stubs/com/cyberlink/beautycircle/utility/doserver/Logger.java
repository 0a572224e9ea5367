// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.doserver): log
// sinks. DEFAULT writes to Android's log; create() also appends the lines at or above a level
// (Android's log levels: 2 verbose, 3 debug, ...) to a file in the app's files folder.
package com.cyberlink.beautycircle.utility.doserver;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public final class Logger {
    public static final LogWriter DEFAULT = new LogWriter() {
        @Override
        public void log(String tag, String message) {
            Log.d(tag, message);
        }

        @Override
        public void info(String tag, String message) {
            Log.i(tag, message);
        }

        @Override
        public void error(String tag, String message) {
            Log.e(tag, message);
        }
    };

    private Logger() {
    }

    public static LogWriter create(Context context, int minLevel) {
        final File file = new File(context.getFilesDir(), "consultation.log");
        return new LogWriter() {
            private void write(int level, String tag, String message) {
                Log.println(level, tag, message);
                if (level < minLevel) {
                    return;
                }
                synchronized (Logger.class) {
                    try (Writer writer = new FileWriter(file, true)) {
                        writer.write(System.currentTimeMillis() + " " + tag + ": " + message + "\n");
                    } catch (IOException e) {
                        Log.w("Logger", "cannot write the log file", e);
                    }
                }
            }

            @Override
            public void log(String tag, String message) {
                write(Log.DEBUG, tag, message);
            }

            @Override
            public void info(String tag, String message) {
                write(Log.INFO, tag, message);
            }

            @Override
            public void error(String tag, String message) {
                write(Log.ERROR, tag, message);
            }
        };
    }
}

// Stand-in for the maker's analytics library (com.cyberlink.uma): records analytics events
// locally. Events are queued; flush appends them to a log file in the app's files folder
// (uma-events.log). Nothing is sent to a server.
package com.cyberlink.uma;

import android.content.Context;

import com.cyberlink.uma.countly.Countly;
import com.pf.common.AppContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import android.util.Log;

public final class UMA {
    private UMA() {
    }

    /** Records one event with its parameters. */
    public static void record(String name, Map<String, String> params) {
        StringBuilder line = new StringBuilder().append(System.currentTimeMillis()).append('\t').append(name);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                line.append('\t').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        Countly.queue(line.toString());
    }

    /** Writes the queued events to the local log. */
    public static synchronized void flush() {
        List<String> events = Countly.drain();
        if (events.isEmpty()) {
            return;
        }
        Context context = AppContext.get();
        File log = new File(context.getFilesDir(), "uma-events.log");
        try (Writer writer = new FileWriter(log, true)) {
            for (String event : events) {
                writer.write(event);
                writer.write('\n');
            }
        } catch (IOException e) {
            Log.w("UMA", "cannot write the event log", e);
        }
    }
}

// Stand-in for the maker's video call library (com.cyberlink.clrtc.util): device capabilities for
// video calls, read from a raw resource the app gives (a list of capability lines).
package com.cyberlink.clrtc.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import android.util.Log;

public final class DeviceCapability {
    private static final List<String> LINES = new ArrayList<>();

    private DeviceCapability() {
    }

    public static synchronized void init(Context context, int rawResId) {
        LINES.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawResId)))) {
            for (String line; (line = reader.readLine()) != null; ) {
                LINES.add(line);
            }
        } catch (IOException | RuntimeException e) {
            Log.w("DeviceCapability", "no capability list", e);
        }
    }
}

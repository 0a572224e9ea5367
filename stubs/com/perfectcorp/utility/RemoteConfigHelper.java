// Stand-in for the maker's utility library (com.perfectcorp.*): remote config with no config
// server; each key answers the value of the app's defaults file (an XML defaultsMap of key/value
// entries), or the caller's fallback when the file has none.
package com.perfectcorp.utility;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigHelper {
    private static final Map<Integer, Map<String, String>> defaults = new HashMap<>();

    public static void logEvent(Context context, String event, Bundle params) {
    }

    public static String getString(Context context, int defaultsResId, String key, String fallback) {
        String value = defaultsOf(context, defaultsResId).get(key);
        return value == null ? fallback : value;
    }

    public static boolean getBoolean(Context context, int defaultsResId, String key, boolean fallback) {
        String value = defaultsOf(context, defaultsResId).get(key);
        return value == null ? fallback : Boolean.parseBoolean(value);
    }

    private static synchronized Map<String, String> defaultsOf(Context context, int defaultsResId) {
        Map<String, String> values = defaults.get(defaultsResId);
        if (values == null) {
            values = readDefaults(context, defaultsResId);
            defaults.put(defaultsResId, values);
        }
        return values;
    }

    private static Map<String, String> readDefaults(Context context, int defaultsResId) {
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(defaultsResId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    values.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("remote config defaults unreadable", e);
        }
        return values;
    }
}

// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.rulenotification;

public class RuleNotificationManager {
    public static void setLastSessionTime(long time) {
    }

    public static long getLastModified() {
        return 0;
    }

    public static void setDisabled(boolean disabled) {
    }

    public static void setLastActiveTime(long time) {
    }

    public static void sync(Object request) {
    }

    public static void init(Object host, Object config) {
    }
}

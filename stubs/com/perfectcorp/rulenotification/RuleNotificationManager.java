// Stand-in for the maker's utility library (com.perfectcorp.*).
package com.perfectcorp.rulenotification;

public class RuleNotificationManager {
    public static void setLastSessionTime(long a0) {}
    public static long getLastModified() { return 0; }
    public static void setDisabled(boolean a0) {}
    public static void setLastActiveTime(long a0) {}
    public static void sync(Object a0) {}
    public static void init(Object a0, Object a1) {}
}

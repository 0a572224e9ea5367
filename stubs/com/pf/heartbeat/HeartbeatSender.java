// Stand-in for the maker's heartbeat library (com.pf.heartbeat): periodic work run through Android's own classes.
package com.pf.heartbeat;

public class HeartbeatSender {
    public static Object send(java.util.Map a0) { return null; }
}

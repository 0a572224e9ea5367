// Stand-in for the maker's heartbeat library (com.pf.heartbeat): periodic work run through Android's own classes.
package com.pf.heartbeat;

public class WorkerStatus {
    public Object getAction() { return null; }
    public boolean isEnabled() { return false; }
    public Object getLastSuccessTime() { return null; }
    public Object getNextWakeupTime() { return null; }
}

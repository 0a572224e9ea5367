// Stand-in for the maker's heartbeat library (com.pf.heartbeat): periodic work run through Android's own classes.
package com.pf.heartbeat;

public class WorkerStatus {
    private final String action;
    private final boolean enabled;
    private final long lastSuccessTime;
    private final long nextWakeupTime;

    public WorkerStatus(String action, boolean enabled, long lastSuccessTime, long nextWakeupTime) {
        this.action = action;
        this.enabled = enabled;
        this.lastSuccessTime = lastSuccessTime;
        this.nextWakeupTime = nextWakeupTime;
    }

    public String getAction() {
        return action;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getLastSuccessTime() {
        return lastSuccessTime;
    }

    public long getNextWakeupTime() {
        return nextWakeupTime;
    }
}

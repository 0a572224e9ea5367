// Stand-in for the maker's heartbeat library (com.pf.heartbeat): periodic work run through Android's own classes.
package com.pf.heartbeat;

public class PfWorkManager {

    private static com.pf.heartbeat.PfWorkManager sInstance;
    public static com.pf.heartbeat.PfWorkManager getInstance() { synchronized (com.pf.heartbeat.PfWorkManager.class) { if (sInstance == null) sInstance = new com.pf.heartbeat.PfWorkManager(); return sInstance; } }
    public static long computeStartTime(long a0) { return 0; }
    public Object getWorkerStatuses() { return null; }
    public enum DataType {
        FLUSH,
        LIVE,
        ONE_ON_ONE_REMIND,
        NOTIFICATION,
        LOCATION,
        CN_NOTIFICATION,
        ;
    }
    public static class PingConfig {
        public long period;
        public boolean isEnable;
    }
    public interface Provider {
    }
    public static class Schedule {
        public com.pf.heartbeat.PfWorkManager.DataType getDataType() { return null; }
        public long getPeriod() { return 0; }
        public long getStartTime() { return 0; }
        public long getCheckInterval() { return 0; }
        public long getNextTime(long a0) { return 0; }
        public boolean shouldRun(long a0) { return false; }
    }
    public static abstract class TaskProvider {
    }
}

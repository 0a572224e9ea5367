// Stand-in for the maker's heartbeat library (com.pf.heartbeat): periodic work run through Android's own classes.
package com.pf.heartbeat;

public class PfWorkManager {
    public Object getInstance() { return null; }
    public static long computeStartTime(long a0) { return 0; }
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
    }
    public interface Provider {
    }
    public static class Schedule {
        public com.pf.heartbeat.PfWorkManager.DataType getDataType() { return null; }
    }
    public static abstract class TaskProvider {
    }
}

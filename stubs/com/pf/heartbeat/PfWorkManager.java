// Stand-in for the maker's heartbeat library (com.pf.heartbeat): periodic work run through Android's own classes.
package com.pf.heartbeat;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;

public class PfWorkManager {
    private static PfWorkManager sInstance;

    private final Map<Provider, Long> lastSuccess = new LinkedHashMap<>();
    private Handler handler;

    public static synchronized PfWorkManager getInstance() {
        if (sInstance == null) sInstance = new PfWorkManager();
        return sInstance;
    }

    /** The first run of a periodic job: the next whole period from now. */
    public static long computeStartTime(long period) {
        long now = System.currentTimeMillis();
        return period <= 0 ? now : now - (now % period) + period;
    }

    /** Keeps the provider and checks it every getCheckInterval() on a worker thread. */
    public synchronized void register(final Provider provider) {
        if (lastSuccess.containsKey(provider)) return;
        lastSuccess.put(provider, 0L);
        if (handler == null) {
            HandlerThread thread = new HandlerThread("PfWorkManager");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        final Schedule schedule = provider.getSchedule();
        long delay = Math.max(0, schedule.getStartTime() - System.currentTimeMillis());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                check(provider);
                handler.postDelayed(this, Math.max(1000L, schedule.getCheckInterval()));
            }
        }, delay);
    }

    private void check(Provider provider) {
        long last;
        synchronized (this) {
            last = lastSuccess.get(provider);
        }
        if (!provider.isEnabled() || !provider.getSchedule().shouldRun(last)) return;
        try {
            if (provider instanceof TaskProvider) {
                ((TaskProvider) provider).doWork();
            } else {
                Map<String, String> params = new LinkedHashMap<>(provider.getParams());
                params.put("type", provider.getSchedule().getDataType().name());
                HeartbeatSender.send(params).blockingGet();
            }
            synchronized (this) {
                lastSuccess.put(provider, System.currentTimeMillis());
            }
        } catch (RuntimeException e) {
            // retried at the next check
        }
    }

    public Single<List<WorkerStatus>> getWorkerStatuses() {
        return Single.fromCallable(() -> {
            List<WorkerStatus> list = new ArrayList<>();
            synchronized (PfWorkManager.this) {
                for (Map.Entry<Provider, Long> e : lastSuccess.entrySet()) {
                    Schedule s = e.getKey().getSchedule();
                    list.add(new WorkerStatus(s.getDataType().name(), e.getKey().isEnabled(), e.getValue(), s.getNextTime(e.getValue())));
                }
            }
            return list;
        });
    }

    public enum DataType {
        FLUSH,
        LIVE,
        ONE_ON_ONE_REMIND,
        NOTIFICATION,
        LOCATION,
        CN_NOTIFICATION,
    }

    /** Worker ping settings read from remote config (Gson). */
    public static class PingConfig {
        public long period;
        public boolean isEnable;
    }

    public interface Provider {
        boolean isEnabled();

        Map<String, String> getParams();

        Schedule getSchedule();
    }

    /** A provider that runs its own work instead of sending a heartbeat. */
    public abstract static class TaskProvider implements Provider {
        @Override
        public Map<String, String> getParams() {
            return new LinkedHashMap<>();
        }

        protected abstract void doWork();
    }

    public abstract static class Schedule {
        public abstract long getPeriod();

        public abstract long getStartTime();

        public abstract long getCheckInterval();

        public abstract long getNextTime(long lastSuccessTime);

        public abstract boolean shouldRun(long lastSuccessTime);

        public abstract DataType getDataType();
    }
}

// Stand-in for the maker's common library (com.pf.common): builds a thread factory with a thread name
// and an Android thread priority (android.os.Process values: 0 default, 10 background).
package com.pf.common.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import android.os.Process;

public class NamedThreadFactoryBuilder {
    private String name = "pool";
    private int priority;

    public NamedThreadFactoryBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public NamedThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NamedThreadFactoryBuilder name(String name) {
        return setName(name);
    }

    public NamedThreadFactoryBuilder priority(int priority) {
        return setPriority(priority);
    }

    public ThreadFactory build() {
        final String threadName = name;
        final int threadPriority = priority;
        final AtomicInteger count = new AtomicInteger();
        return r -> new Thread(() -> {
            Process.setThreadPriority(threadPriority);
            r.run();
        }, threadName + '#' + count.incrementAndGet());
    }
}

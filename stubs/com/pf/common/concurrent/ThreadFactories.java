// Stand-in for the maker's common library (com.pf.common): thread factories making named threads.
package com.pf.common.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadFactories implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();
    private final String prefix;

    public ThreadFactories() {
        this("pool#");
    }

    private ThreadFactories(String prefix) {
        this.prefix = prefix;
    }

    /** The start of each thread's name; subclasses may name their threads. */
    protected String getNamePrefix() {
        return prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, getNamePrefix() + count.incrementAndGet());
    }

    public static ThreadFactory named(String name) {
        return new ThreadFactories(name + "#");
    }

    public static ThreadFactory create(String name) {
        return named(name);
    }
}

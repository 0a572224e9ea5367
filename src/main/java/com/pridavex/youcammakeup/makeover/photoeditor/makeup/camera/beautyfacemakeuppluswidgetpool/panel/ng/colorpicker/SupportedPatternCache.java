/*
 * Singleton store of SkuSetSupportedPattern objects keyed by SKU set guid, with every put and get
 * run under one ReentrantLock through callLocked. put keeps the first item for a guid and runs its
 * Loader before storing it. Later puts for the same guid are ignored and do not load. getPattern
 * returns the stored item or null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetSupportedPattern;
import com.pf.common.utility.ExceptionUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps supported patterns by key; access goes through a lock.
 */

public final class SupportedPatternCache {

    private final Lock lock = new ReentrantLock();
    private final Map<String, Object> patterns = new ConcurrentHashMap<>();

    private SupportedPatternCache() {

    }

    private static final class InstanceHolder {
        private static final SupportedPatternCache INSTANCE = new SupportedPatternCache();
    }

    public static SupportedPatternCache getInstance() {
        return SupportedPatternCache.InstanceHolder.INSTANCE;
    }

    private static void runLocked(Lock lock, Runnable runnable) {
        // Adapts the Runnable to a Callable that returns null, so both paths share the same
        // locking and wrapping.
        callLocked(lock, () -> {
            runnable.run();
            return null;
        });
    }

    private static<T> T callLocked(Lock lock, Callable<T> runnable) {
        try {
            lock.lock();
            // Any Throwable, checked exceptions included, is rethrown through ExceptionUtils.wrap,
            // and the lock is released in finally.
            return runnable.call();
        } catch (Throwable e) {
            throw ExceptionUtils.wrap(e);
        } finally {
            lock.unlock();
        }
    }

    public void put(final SkuSetSupportedPattern item)  {
        runLocked(lock, () -> storePattern(item));
    }

    private void storePattern(SkuSetSupportedPattern item) {
        if (!patterns.containsKey(item.getSkuSetGuid())) {
            // Loads before storing. If load throws, nothing is stored and the exception leaves
            // through callLocked.
            new SkuSetSupportedPattern.Loader(item).load();
            patterns.put(item.getSkuSetGuid(), item);
        }
    }

    public SkuSetSupportedPattern getPattern(final String askuSetGuid) {
        return callLocked(lock, () -> findPattern(askuSetGuid));
    }

    private SkuSetSupportedPattern findPattern(String askuSetGuid) throws Exception{
        // Returns null for an absent guid or for a value of another type.
        if(patterns.containsKey(askuSetGuid) && patterns.get(askuSetGuid) instanceof SkuSetSupportedPattern) {
            return (SkuSetSupportedPattern) patterns.get(askuSetGuid);
        }

        return null;
    }
}

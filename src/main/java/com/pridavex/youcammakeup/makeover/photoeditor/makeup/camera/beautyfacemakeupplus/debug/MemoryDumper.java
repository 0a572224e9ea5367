package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug;

import android.os.Debug;
import android.util.Log;

/**
 * Logs the heap use of the process, for tracking memory while images are processed.
 */
public final class MemoryDumper {
    private static final String TAG = "MemoryDumper";

    private MemoryDumper() {
    }

    public static void dump() {
        Runtime rt = Runtime.getRuntime();
        long used = rt.totalMemory() - rt.freeMemory();
        Log.d(TAG, "java heap used=" + (used >> 10) + "KB max=" + (rt.maxMemory() >> 10)
                + "KB native=" + (Debug.getNativeHeapAllocatedSize() >> 10) + "KB");
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;
import com.pf.common.AppContext;
import java.util.ArrayList;
import java.util.List;

public class PreferenceStore2 {
    /** Clears the store (and its saved-look bindings) off the calling thread. */
    public static java.util.concurrent.Future<?> clearAll() {
        java.util.concurrent.FutureTask<Void> task = new java.util.concurrent.FutureTask<>(() -> {
            prefs().edit().clear().commit();
            SavedLookBinder.prefs().edit().clear().commit();
            return null;
        });
        android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        return task;
    }
    private static SharedPreferences prefs() { return AppContext.get().getSharedPreferences("PreferenceStore2", Context.MODE_PRIVATE); }
    public static class SavedLookBinder {
        public static void addSavedLook(long p0, String p1) { }
        public static void bindSavedLook(long p0, String p1) { }
        public static List<String> getLookIds(long p0) { return new ArrayList<>(); }
        public static void removeLook(long p0, String p1) { }
        private static SharedPreferences prefs() { return AppContext.get().getSharedPreferences("PreferenceStore2_SavedLookBinder", Context.MODE_PRIVATE); }
    }
}

package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;
import com.pf.common.AppContext;
import java.util.ArrayList;
import java.util.List;
import android.os.AsyncTask;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class PreferenceStore2 {
    /** Clears the store (and its saved-look bindings) off the calling thread. */
    public static Future<?> clearAll() {
        FutureTask<Void> task = new FutureTask<>(() -> {
            prefs().edit().clear().commit();
            SavedLookBinder.prefs().edit().clear().commit();
            return null;
        });
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        return task;
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("PreferenceStore2", Context.MODE_PRIVATE);
    }

    public static class SavedLookBinder {
        /** Keeps a look saved in a call under the user (or session) id, after the ones kept before. */
        public static synchronized void addSavedLook(long userId, String lookId) {
            List<String> lookIds = getLookIds(userId);
            if (!lookIds.contains(lookId)) {
                lookIds.add(lookId);
                putLookIds(userId, lookIds);
            }
        }

        /** Binds a look a guest saved to the account it signs in with. */
        public static void bindSavedLook(long userId, String lookId) {
            addSavedLook(userId, lookId);
        }

        /** The looks kept under the id, oldest first. */
        public static synchronized List<String> getLookIds(long userId) {
            String kept = prefs().getString(String.valueOf(userId), "");
            List<String> lookIds = new ArrayList<>();
            for (String lookId : kept.split("\n")) {
                if (!lookId.isEmpty()) {
                    lookIds.add(lookId);
                }
            }
            return lookIds;
        }

        public static synchronized void removeLook(long userId, String lookId) {
            List<String> lookIds = getLookIds(userId);
            if (lookIds.remove(lookId)) {
                putLookIds(userId, lookIds);
            }
        }

        private static void putLookIds(long userId, List<String> lookIds) {
            prefs().edit().putString(String.valueOf(userId), String.join("\n", lookIds)).commit();
        }

        private static SharedPreferences prefs() {
            return AppContext.get().getSharedPreferences("PreferenceStore2_SavedLookBinder", Context.MODE_PRIVATE);
        }
    }
}

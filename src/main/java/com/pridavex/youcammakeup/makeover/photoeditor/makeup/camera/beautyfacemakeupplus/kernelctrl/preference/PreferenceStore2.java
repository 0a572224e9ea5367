package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;
import com.pf.common.AppContext;
import java.util.ArrayList;
import java.util.List;

public class PreferenceStore2 {
    public static Object clearAll() { return null; }
    private static SharedPreferences prefs() { return AppContext.get().getSharedPreferences("PreferenceStore2", Context.MODE_PRIVATE); }
    public static class SavedLookBinder {
        public static void addSavedLook(long p0, String p1) { }
        public static void bindSavedLook(long p0, String p1) { }
        public static List<String> getLookIds(long p0) { return new ArrayList<>(); }
        public static void removeLook(long p0, String p1) { }
        private static SharedPreferences prefs() { return AppContext.get().getSharedPreferences("PreferenceStore2_SavedLookBinder", Context.MODE_PRIVATE); }
    }
}

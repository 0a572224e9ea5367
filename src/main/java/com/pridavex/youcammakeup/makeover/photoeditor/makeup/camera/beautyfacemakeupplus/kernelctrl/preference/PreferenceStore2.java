package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

import java.util.List;

public class PreferenceStore2 {
    public static Object clearAll() { return null; }
    public static class SavedLookBinder {
        public static void addSavedLook(long p0, String p1) { }
        public static void bindSavedLook(long p0, String p1) { }
        public static List<String> getLookIds(long p0) { return null; }
        public static void removeLook(long p0, String p1) { }
    }
}

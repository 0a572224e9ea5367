// Stand-in for the maker's common library (com.pf.common): the app's shared-preferences files.
package com.pf.common.android;

import com.pf.common.AppContext;

import java.io.File;

public final class PrefsFiles {
    private PrefsFiles() {
    }

    public static File[] listSharedPrefs() {
        File dir = new File(AppContext.get().getApplicationInfo().dataDir, "shared_prefs");
        File[] files = dir.listFiles((d, name) -> name.endsWith(".xml"));
        return files == null ? new File[0] : files;
    }
}

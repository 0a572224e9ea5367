package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.content.Context;
import android.content.SharedPreferences;
import com.pf.common.AppContext;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PrefValues;

public class BaseConfigHelper<T> {
    public Object getConfigClass() { return null; }
    public String getConfigFileName() { return PrefValues.getString(prefs(), "ConfigFileName", ""); }
    public String getDefaultValue(Object p0) { return null; }
    public static final String ROOT_FOLDER_PATH = "";
    public static String basePath;
    public static String rootDir;
    private static SharedPreferences prefs() { return AppContext.get().getSharedPreferences("BaseConfigHelper", Context.MODE_PRIVATE); }
}

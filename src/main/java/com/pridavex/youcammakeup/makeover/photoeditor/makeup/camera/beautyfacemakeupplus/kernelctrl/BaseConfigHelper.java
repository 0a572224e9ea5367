package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

public class BaseConfigHelper<T> {
    public Object getConfigClass() { return null; }
    public String getConfigFileName() { return null; }
    public String getDefaultValue(Object p0) { return null; }
    public static final String ROOT_FOLDER_PATH = "";
    public static String basePath;
    public static String rootDir;
}

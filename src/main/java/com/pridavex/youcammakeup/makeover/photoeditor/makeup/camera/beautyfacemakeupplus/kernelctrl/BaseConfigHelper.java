package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

public class BaseConfigHelper {
    public static final String ROOT_FOLDER_PATH = "";
    public static String basePath;
    public static Object rootDir;
}

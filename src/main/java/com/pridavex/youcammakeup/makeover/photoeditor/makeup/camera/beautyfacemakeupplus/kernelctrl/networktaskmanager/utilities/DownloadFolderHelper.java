package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.pf.common.AppContext;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.TemplateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.download.TaskInfo;

import java.io.File;
import java.net.URI;

/**
 * Where downloaded content lives: one root in the app's files folder, with sub-folders for
 * makeup items, templates, accessories, banners and skin care, and a cache folder for the raw
 * downloads (zip files) named after their URIs.
 */
public class DownloadFolderHelper {

    private static Context context() {
        return AppContext.get();
    }

    private static String ensure(File folder) {
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    public static String getRootFolder() {
        return ensure(new File(context().getFilesDir(), "ymk"));
    }

    public static String getRootPath() {
        return getRootFolder();
    }

    public static String getDownloadFolder() {
        return ensure(new File(getRootFolder(), "download"));
    }

    public static String getDownloadFolderPath() {
        return getDownloadFolder();
    }

    public static String getAccessoryFolder() {
        return ensure(new File(getDownloadFolder(), "accessory"));
    }

    public static String getLauncherBannerFolder() {
        return ensure(new File(getDownloadFolder(), "launcher_banner"));
    }

    public static String getSkinCareFolder() {
        return ensure(new File(getRootFolder(), "skincare"));
    }

    private static String cacheFolder() {
        return ensure(new File(context().getCacheDir(), "download"));
    }

    /** The item's own folder under the download folder, named by its guid. */
    public static String getDownloadFolder(MakeupItemMetadata metadata) {
        return new File(getDownloadFolder(), metadata.getGuid()).getAbsolutePath();
    }

    public static String getFolderPath(MakeupItemMetadata metadata) {
        return getDownloadFolder(metadata);
    }

    public static String getMakeupFolder(MakeupItemMetadata metadata) {
        return new File(new File(getDownloadFolder(), "makeup"), metadata.getGuid()).getAbsolutePath();
    }

    public static String getTemplateFolder(TemplateInfo templateInfo) {
        return new File(new File(getDownloadFolder(), "template"), templateInfo.getGuid()).getAbsolutePath();
    }

    /**
     * A task keeps its own folder when its path is a full one; a path that is a bare name (the
     * launcher banners' "launcher_banner") is a folder under the download folder, holding a folder
     * for each task id; without a path, the task gets a folder named by its id.
     */
    public static String getDownloadFolder(TaskInfo task) {
        if (TextUtils.isEmpty(task.getPath())) {
            return new File(getDownloadFolder(), task.getId()).getAbsolutePath();
        }
        if (new File(task.getPath()).isAbsolute()) {
            return task.getPath();
        }
        return new File(new File(getDownloadFolder(), task.getPath()), task.getId()).getAbsolutePath();
    }

    public static String getFolder(TaskInfo task) {
        return getDownloadFolder(task);
    }

    public static String getFolderPath(TaskInfo task) {
        return getDownloadFolder(task);
    }

    /** The file inside the task's folder named after the last segment of its URI. */
    public static String getDownloadPath(TaskInfo task) {
        return new File(getDownloadFolder(task), getFileName(task.getUri())).getAbsolutePath();
    }

    public static String getFileName(URI uri) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return Integer.toHexString(uri.toString().hashCode());
        }
        return new File(path).getName();
    }

    /** The file name without its extension, used as a folder for unzipped content. */
    public static String getFolderName(URI uri) {
        String name = getFileName(uri);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static File getDownloadFile(URI uri) {
        return new File(getDownloadFolder(), getFileName(uri));
    }

    public static File createDownloadFile(String folder, URI uri) {
        File dir = new File(folder);
        ensure(dir);
        return new File(dir, getFileName(uri));
    }

    /** Cache files carry a hash of the whole URI so two items with the same file name differ. */
    public static File getCacheFile(URI uri) {
        return new File(cacheFolder(), Integer.toHexString(uri.toString().hashCode()) + "_" + getFileName(uri));
    }

    public static File getZipFile(URI uri) {
        return getCacheFile(uri);
    }

    public static File createTempFile(URI uri) {
        return new File(cacheFolder(), "tmp_" + System.nanoTime() + "_" + getFileName(uri));
    }
}

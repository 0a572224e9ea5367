/*
 * Lazily creates and caches process-wide singletons: a database helper, its readable and writable
 * SQLite handles, several store objects and a develop-setting key. Every getter is static
 * synchronized, so all of them share the class lock and concurrent first calls build one instance.
 * Both database getters go through getDatabaseHelper, which builds the helper from the Globals
 * instance. Constant MediaStore URIs, image extensions and the lower-cased external cache path are
 * fixed at class load.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.AlbumStore;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.AlbumTable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.DatabaseHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.PhotoTable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ProjectStore;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ThumbnailStore;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DevelopSetting;

import java.io.File;
import java.util.Locale;

/**
 * Accessor of Application storage
 */
public class AppStorage {

    private static DatabaseHelper databaseHelper;

    private static SQLiteDatabase readableDatabase;

    private static SQLiteDatabase writableDatabase;

    private static AlbumStore albumStore;

    private static ProjectStore projectStore;

    private static AlbumTable taskStore;

    private static PhotoTable resourceStore;

    private static ThumbnailStore thumbnailStore;

    private static String developSettingKey;

    public static final Uri EXTERNAL_IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public static final Uri THUMBNAIL_URI = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

    /**
     * Holds the string "1".
     */
    public static final String SINGLE_VALUE = String.valueOf(1);

    public static final String[] IMAGE_EXTENSIONS = new String[]
            { ".jpg", ".jpeg", ".png" };

    /**
     * Has either one lower-cased path or no entries, so loops over it need no null check.
     */
    public static String[] cacheDirPaths;

    static
    {
        File cacheDir = null;
        try
        {
            // Any Throwable is swallowed so class initialization cannot fail here, and cacheDir
            // stays null.
            cacheDir = Globals.getInstance().getExternalCacheDir();
        }
        catch (Throwable ignore)
        {
        }

        // The external cache directory may be unavailable
        if (cacheDir != null)
        {
            // Locale.US keeps the lower-casing the same on every device locale.
            cacheDirPaths = new String[]
                    { cacheDir.getPath().toLowerCase(Locale.US) };
        }
        else
        {
            cacheDirPaths = new String[0];
        }
    }

    /**
     * Built on first call with the Globals instance and reused afterwards, so both database
     * handles come from one helper.
     */
    private static synchronized DatabaseHelper getDatabaseHelper()
    {
        if (databaseHelper == null)
        {
            Globals globals = Globals.getInstance();
            databaseHelper = new DatabaseHelper(globals);
        }
        return databaseHelper;
    }

    /**
     * The handle is opened once and cached; closing it would leave a closed handle that later
     * callers still receive.
     */
    public static synchronized SQLiteDatabase getReadableDatabase2()
    {
        if (readableDatabase == null)
        {
            readableDatabase = getDatabaseHelper().getReadableDatabase();
        }
        return readableDatabase;
    }

    /**
     * Same caching as the readable handle, so every writer shares one SQLiteDatabase.
     */
    public static synchronized SQLiteDatabase getWritableDatabase2()
    {
        if (writableDatabase == null)
        {
            writableDatabase = getDatabaseHelper().getWritableDatabase();
        }
        return writableDatabase;
    }

    public static synchronized AlbumStore getAlbumStore()
    {
        if (albumStore == null)
        {
            albumStore = new AlbumStore();
        }
        return albumStore;
    }

    public static synchronized ProjectStore getProjectStore()
    {
        if (projectStore == null)
        {
            projectStore = new ProjectStore();
        }
        return projectStore;
    }

    /**
     * Returns a cached AlbumTable even though the getter and field say task.
     */
    public static synchronized AlbumTable getTaskStore()
    {
        if (taskStore == null)
        {
            taskStore = new AlbumTable();
        }
        return taskStore;
    }

    public static synchronized PhotoTable getResourceStore()
    {
        if (resourceStore == null)
        {
            resourceStore = new PhotoTable();
        }
        return resourceStore;
    }

    public static synchronized ThumbnailStore getThumbnailStore()
    {
        if (thumbnailStore == null)
        {
            thumbnailStore = new ThumbnailStore();
        }
        return thumbnailStore;
    }

    /**
     * The key is read once; if getKey returns null, the next call queries DevelopSetting again.
     */
    public static synchronized String getDevelopSettingKey()
    {
        if (developSettingKey == null)
        {
            developSettingKey = DevelopSetting.getInstance().getKey();
        }

        return developSettingKey;
    }
}

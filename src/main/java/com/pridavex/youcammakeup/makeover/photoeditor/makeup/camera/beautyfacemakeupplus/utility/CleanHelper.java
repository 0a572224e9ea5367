/*
 * Clears app state at several depths: preferences, the SKU cache, the download folder, the
 * YmkDatabase, network and periodic caches, and on-disk cache folders. clearAllData clears the
 * preference helpers, then runs clearSkuAndDownloads, then passes the preference store and cache
 * provider resets to FutureUtils.waitFor. cleanSkuAndAllCaches holds the SkuManager3 instance's
 * monitor while it runs cancelAllTasksAndClear and then clears periodic caches and category
 * metadata. createCleanAction returns a Completable that waits for the network task manager to go
 * idle before it deletes shared_prefs, resets the database and removes the cache folders.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.BeautyFilmMetadataDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryMetadataDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.CollageTemplateRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.NetworkCacheUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceStore2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.CacheProviders;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel.MakeupStoreShoppingHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye.TutorialHelper;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.Log;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import java.io.File;
import java.util.Collection;
import java.util.Objects;

public final class CleanHelper {

    /**
     * Package-private entry point for deleting the whole shared_prefs directory; cleanAction calls
     * it first, before the database is reset.
     */
    static void runSharedPrefsCleanup() {
        deleteSharedPrefs();
    }

    static void cleanDownloadFolder() {
        deleteDownloadFolder();
    }

    /**
     * The synchronous preference helpers are cleared before the SKU, download and database reset,
     * and the two asynchronous clears are handed to FutureUtils.waitFor afterwards, in that order:
     * PreferenceStore2 first, then the cache providers.
     */
    public static void clearAllData() {

        PreferenceHelper.clearAll();
        QuickLaunchPreferenceHelper.clearAll();

        clearSkuAndDownloads();
        FutureUtils.waitFor(PreferenceStore2.clearAll());

        FutureUtils.waitFor(CacheProviders.resetAllAsync());
    }

    /**
     * The steps run in a fixed order: the SKU cache is cleared, then the download folder is
     * deleted, and YmkDatabase is closed and reset last.
     */
    public static void clearSkuAndDownloads() {
        SkuManager3.getInstance();
        SkuManager3.clearCache();
        deleteDownloadFolder();
        YmkDatabase.closeAndReset();
    }

    /**
     * Deletes only when the path exists and is a directory, so a missing folder or a plain file at
     * that path is left alone.
     */
    private static void deleteDownloadFolder() {
        File folder = new File(DownloadFolderHelper.getDownloadFolderPath());
        if (folder.exists() && folder.isDirectory()) {
            FileUtils2.deleteRecursively(folder);
        }
    }

    /**
     * The whole sequence runs while holding the SkuManager3 instance's monitor. Network tasks are
     * cancelled before MakeupItemDao rows are deleted, and SKU downloads are cancelled before
     * SkuManager3.clearAll runs. Each step is wrapped in its own trace section, which is closed
     * right after the call.
     */
    static void cancelAllTasksAndClear() {
        synchronized (SkuManager3.getInstance()) {
            DebugTrace.TraceSection ts = DebugTrace.begin("CleanHelper", "NetworkManager.getInstance().cancelAllTask");
            NetworkTaskManagerProvider.getInstance().cancelAllTask();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "MakeupItemDAO.deleteAll");
            MakeupItemDao.deleteAll(YmkDatabase.getWritableDatabase());
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "SkuManager.getInstance().cancelAllDownloads");
            SkuManager3.getInstance().cancelAllDownloads();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "SkuManager.getInstance().clearAll");
            SkuManager3.getInstance().clearAll();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "clearVideoConsultationProducts");
            VideoConsultationUtility.clearPreviewInstance();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "NetworkCache.clearAll");
            NetworkCacheUtils.clearAll();
            ts.close();
        }
    }

    /**
     * Does nothing below API 19. requireNonNull throws NullPointerException if the activity
     * service is null. clearApplicationUserData wipes the app's own data, and Android also ends
     * the app's process.
     */
    public static void clearAppUserData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((ActivityManager) Objects.requireNonNull(Globals.getAppContext().getSystemService(Context.ACTIVITY_SERVICE))).clearApplicationUserData();
        }
    }

    /**
     * Runs the task and DAO clearing from cancelAllTasksAndClear, then every periodic cache type,
     * the collage downloads, the tutorial and shopping maps, and the category metadata with its
     * per-category preferences and beauty film rows. The total trace section covers all of it.
     */
    public static void cleanSkuAndAllCaches() {
        synchronized (SkuManager3.getInstance()) {
            DebugTrace.TraceSection total = DebugTrace.begin("CleanHelper", "cleanSkuAndAllCaches");
            // This call synchronizes on SkuManager3.getInstance() again; if that returns the same
            // object, Java's reentrant monitor lets this thread, which already holds it, enter
            // without blocking.
            cancelAllTasksAndClear();

            DebugTrace.TraceSection ts = DebugTrace.begin("CleanHelper", "MakeupItemTreeManager.INSTANCE.cleanCache");
            MakeupItemTreeManager.INSTANCE.cleanCache();
            ts.close();

            // Trace labels are plain strings and need not match the cache type cleared; for
            // example, HOW_TO_POST_MAPPING_TO_LOOK is traced as PeriodicCacheUtils.BC_POST. Search
            // traces by these labels, not by type names.
            ts = DebugTrace.begin("CleanHelper", "PeriodicCacheUtils.AD_UNIT_LIST.clearCache");
            PeriodicCacheType.AD_UNIT_LIST_TASK.clearCache();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "PeriodicCacheUtils.AD_UNIT_CONTENT.clearCache");
            PeriodicCacheType.AD_UNIT_CONTENT_TASK.clearCache();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "PeriodicCacheUtils.NATIVE_AD.clearCache");
            PeriodicCacheType.NATIVE_AD_CACHE.clearCache();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "PeriodicCacheUtils.YCS_TILE.clearCache");
            PeriodicCacheType.YCS_TILE.clearCache();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "PeriodicCacheUtils.YMK_LAUNCHER_LIVE_BANNER");
            PeriodicCacheType.LAUNCHER_LIVE_BANNER.clearCache();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "PeriodicCacheUtils.INPLACE_MAKEUP_COLLECTION_NETWORK_CACHE");
            PeriodicCacheType.INPLACE_MAKEUP_COLLECTION_NETWORK_CACHE.clearCache();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "PeriodicCacheUtils.INPLACE_MAKEUP_COLLECTION");
            PeriodicCacheType.INPLACE_MAKEUP_COLLECTION.clearCache();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "PeriodicCacheUtils.INPLACE_MAKEUP_COLLECTION_METADATA");
            PeriodicCacheType.INPLACE_MAKEUP_COLLECTION_METADATA.clearCache();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "PeriodicCacheUtils.TOP_N_MAKEUP_COLLECTION");
            PeriodicCacheType.TOP_N_MAKEUP_COLLECTION.clearCache();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "PeriodicCacheUtils.TOP_N_MAKEUP_COLLECTION_METADATA");
            PeriodicCacheType.TOP_N_MAKEUP_COLLECTION_METADATA.clearCache();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "CollageTemplateRequest.deleteDownloadContent");
            CollageTemplateRequest.deleteDownloadContent();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "PeriodicCacheUtils.BC_POST.clearCache");
            PeriodicCacheType.HOW_TO_POST_MAPPING_TO_LOOK.clearCache();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "TutorialHelper.clearMap");
            TutorialHelper.clearCache();
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "MakeupStoreShoppingHelper.clearMap");
            MakeupStoreShoppingHelper.clearLinks();
            ts.close();

            // The categories must be read before CategoryMetadataDao.deleteAll runs further down,
            // because the loop needs each category id to remove its preferences and beauty film
            // rows. If the read came after the delete, the loop would find nothing.
            ts = DebugTrace.begin("CleanHelper", "CategoryMetadataDAO.getAll");
            Collection<CategoryMetadata> allCategoryMetadata = CategoryMetadataDao.getAll(YmkDatabase.getReadableDatabase());
            ts.close();

            for (CategoryMetadata categoryMetadata : allCategoryMetadata) {
                // This section is opened and closed at once only to record the category's
                // description in the trace.
                ts = DebugTrace.begin("CleanHelper", "CategoryMetadata=" + categoryMetadata.describe(-1L));
                ts.close();

                ts = DebugTrace.begin("CleanHelper", "PreferenceHelper.removeBeautyCategoryLastModified");
                // The last-modified key takes the id as a String, while the film total count and
                // the DAO delete take the id directly.
                PreferenceHelper.removeBeautyCategoryLastModified(String.valueOf(categoryMetadata.getCategoryId()));
                ts.close();

                ts = DebugTrace.begin("CleanHelper", "PreferenceHelper.removeBeautyFilmTotalCount");
                PreferenceHelper.removeBeautyFilmTotalCount(categoryMetadata.getCategoryId());
                ts.close();

                ts = DebugTrace.begin("CleanHelper", "BeautyFilmMetadataDAO.deleteAll");
                BeautyFilmMetadataDao.deleteAll(YmkDatabase.getWritableDatabase(), categoryMetadata.getCategoryId());
                ts.close();
            }

            // The KEY_BEAUTY_CATEGORY_ALL entry is not tied to any category id, so the loop never
            // reaches it and it is removed separately here.
            ts = DebugTrace.begin("CleanHelper", "PreferenceHelper.removeBeautyCategoryLastModified");
            PreferenceHelper.removeBeautyCategoryLastModified("KEY_BEAUTY_CATEGORY_ALL");
            ts.close();

            ts = DebugTrace.begin("CleanHelper", "CategoryMetadataDAO.deleteAll");
            CategoryMetadataDao.deleteAll(YmkDatabase.getWritableDatabase());
            ts.close();

            // The value returned here is not passed to FutureUtils.waitFor, unlike in
            // clearAllData.
            CacheProviders.resetAllAsync();

            ts = DebugTrace.begin("CleanHelper", "PreferenceHelper.removeIbonHtmlPackUrl");
            PreferenceHelper.removeIbonHtmlPackUrl();
            ts.close();

            // Closed last, so the total section spans every step, including the nested
            // cancelAllTasksAndClear.
            total.close();
        }
    }

    /**
     * Nothing runs until the Completable is subscribed. andThen subscribes to cleanAction only
     * after awaitIdle completes, so the files are deleted only once the network task manager
     * reports idle. An error from awaitIdle skips the clean entirely.
     */
    public static Completable createCleanAction() {
        return NetworkTaskManagerProvider.getInstance().awaitIdle().andThen(cleanAction());
    }

    /**
     * The runnable deletes shared_prefs, resets the database, deletes the download folder, pauses
     * Glide and removes four cache folders, in that order.
     */
    private static CompletableSource cleanAction() {
        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                runSharedPrefsCleanup();
                YmkDatabase.closeAndReset();
                cleanDownloadFolder();

                // Glide requests are paused before the cache folders are removed, and nothing in
                // this class resumes them.
                com.bumptech.glide.Glide.with(Globals.getAppContext()).pauseRequests();

                // remove the cache folders
                FileUtils2.deleteRecursively(new File(Globals.getFileCachePath()));

                FileUtils2.deleteRecursively(new File(Globals.getExternalFileCachePath()));

                FileUtils2.deleteRecursively(new File(Globals.getTempFolderPath()));

                FileUtils2.deleteRecursively(new File(Globals.getWorkFolderPath()));
            }
        });
    }

    /**
     * A null directory means the package lookup failed and was logged; a directory that does not
     * exist is skipped.
     */
    private static void deleteSharedPrefs() {
        File sharedPrefsDir = getSharedPrefsDir(Globals.getAppContext());
        if (sharedPrefsDir != null && sharedPrefsDir.exists()) {
            FileUtils2.deleteRecursively(sharedPrefsDir);
        }
    }

    /**
     * Appends "/shared_prefs", the folder where Android keeps SharedPreferences XML files, to the
     * package's dataDir. For example, a dataDir of /data/user/0/pkg gives
     * /data/user/0/pkg/shared_prefs. Returns null if the app's own package is not found.
     */
    private static File getSharedPrefsDir(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String dataDir;
        try {
            dataDir = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(e);
            return null;
        }
        return new File(dataDir + "/shared_prefs");
    }
}

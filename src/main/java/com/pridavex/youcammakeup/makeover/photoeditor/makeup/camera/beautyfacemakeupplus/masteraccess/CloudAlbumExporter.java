/*
 * Exports an edited photo as a JPEG and, beside it, writes cloud-album side files into
 * METADATA_DIR: the unedited original as a JPEG, an optional look file and a JSON metadata file.
 * exportById handles session buffers and database photos, and exportBitmaps handles a pair of
 * bitmaps. Each path encodes into PHOTO_SAVE_DIR, loads the look's filter GUID and purchase state
 * into ExportOptions, writes the side files, then moves the temp image to its final path and
 * finishes through Exporter.completeExport or failExport. The work runs as AsyncTasks on a shared
 * four-thread executor, results come back as ListenableFutures, and a static counter of running
 * exports decides when the temp folder may be wiped. FeatureSerializers fill the metadata with
 * per-feature makeup data, picked by the beauty modes found in the edit center.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import android.support.media.ExifInterface;
import com.cyberlink.beautycircle.model.CloudAlbumDetailMetadata;
import com.cyberlink.beautycircle.service.CloudAlbumService;
import com.cyberlink.youcammakeup.jniproxy.EncodeParams;
import com.cyberlink.youcammakeup.jniproxy.ImageCodec;
import com.cyberlink.youcammakeup.jniproxy.NativeImage;
import com.cyberlink.youcammakeup.jniproxy.UIImageCodecErrorCode;
import com.cyberlink.youcammakeup.jniproxy.UIImageFormat;
import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;
import com.google.common.base.Charsets;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppStorage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.Album;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.PhotoTable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.Photo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.CloudAlbumFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.TempFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.PhotoQuality;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.LocationHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapPurchaseHandler;
import com.pf.common.base.Preconditions2;
import com.pf.common.concurrent.ThreadFactories;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureChain;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import com.google.common.util.concurrent.MoreExecutors;

public class CloudAlbumExporter {
    /**
     * Side files for one export share the exported image's base name and differ only by extension
     * (.jpg, .mklk, .json). deleteMetadata finds them again by that base name.
     */
    public static final String METADATA_DIR = CloudAlbumFolderHelper.getFolder() + "/metadata";
    /**
     * Encodes land here first, under the final file's name. The file is moved to its real
     * destination only after the metadata step, so a half-written image never sits at the final
     * path.
     */
    static final String PHOTO_SAVE_DIR = TempFolderHelper.getFolder() + "/save_photo";
    /**
     * One codec is shared by every export of the singleton. The constructor routes all of its
     * output files through Exporter.openOutputStream.
     */
    final ImageCodec codec;
    /**
     * Every AsyncTask in this class runs here rather than on AsyncTask's default executor, so up
     * to four exports can encode at once.
     */
    private final ExecutorService executor;
    private final PhotoTable database;
    /**
     * Folder handed to TemplateUtils.exportLook by saveCloudAlbumData. It is reset to the empty
     * string after a look is exported and after writeExtraMetadata runs, so a value set through
     * setExportFolder serves one later export.
     */
    private String exportFolder;
    // Number of exports whose result future has not completed yet.
    private static final AtomicInteger activeExports = new AtomicInteger();

    /**
     * Private, so the single instance comes only from InstanceHolder.
     */
    private CloudAlbumExporter() {
        this.codec = new ImageCodec();
        this.executor = Executors.newFixedThreadPool(4, ThreadFactories.named("CloudAlbumExporter"));
        this.exportFolder =  "";
        this.database = AppStorage.getResourceStore();
        // Any file the codec writes, temp images included, is opened through
        // Exporter.openOutputStream instead of by the codec itself.
        this.codec.setOutputStreamProvider(new ImageCodec.OutputStreamProvider() {
            @Override
            public OutputStream openStream(String path) throws FileNotFoundException {
                return Exporter.openOutputStream(path);
            }
        });
    }

    /**
     * InstanceHolder is initialised by the JVM on first access, so the exporter, its codec and its
     * thread pool are built on the first call and then reused.
     */
    public static CloudAlbumExporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Registers one more running export and makes sure both working folders exist. The increment
     * happens on every call, even when the folders cannot be made; each caller then adds a
     * listener that decrements when its result future completes. For example, with the counter at
     * 0 the first export wipes PHOTO_SAVE_DIR and moves the counter to 1; a second export starting
     * before the first finishes sees 1, wipes nothing and moves the counter to 2.
     */
    private static boolean prepareDirs() {
        File photoSaveDir = new File(CloudAlbumExporter.PHOTO_SAVE_DIR);
        File metadataDir = new File(CloudAlbumExporter.METADATA_DIR);
        // Only the photo temp folder is wiped, and only while no other export is running, which
        // drops leftovers of earlier exports. Metadata is kept because other code still reads it
        // from METADATA_DIR.
        if (CloudAlbumExporter.activeExports.getAndIncrement() == 0) {
            FileUtils2.deleteRecursively(photoSaveDir);
        }
        // True when both folders exist or were created. The && short-circuits, so the metadata
        // folder is not attempted if the photo folder fails.
        return (photoSaveDir.exists() || photoSaveDir.mkdirs()) && (metadataDir.exists() || metadataDir.mkdirs());
    }

    /**
     * The folder set here is used by the next exportBitmaps call that carries a look GUID. That
     * call clears it again, so it must be set before each such export.
     */
    public void setExportFolder(String folder) {
        this.exportFolder = folder;
    }

    public String getExportFolder() {
        return this.exportFolder;
    }

    /**
     * Called once a look has been exported, so a folder meant for one export does not reach the
     * next.
     */
    final void clearExportFolder() {
        this.exportFolder = "";
    }

    /**
     * Exports the image behind id. Session ids take their buffer from the loaded task info and go
     * through exportBuffer; any other id goes through exportAfterFetch, which also reads the
     * database album. If the folders cannot be prepared, the future fails with MakeDirs at once
     * and the export still proceeds. Later setFuture or setException calls on an already completed
     * SettableFuture have no effect, so the caller sees the MakeDirs error.
     */
    public ListenableFuture<Exporter.ExportResult> exportById(final long id, final String lookGuid, final String lookFolder) {
        final SettableFuture<Exporter.ExportResult> future = SettableFuture.create();
        if (!CloudAlbumExporter.prepareDirs()) {
            future.setException(Exporter.toException(new Exporter.Error(Exporter.Error.JavaError.MakeDirs)));
        }
        // Registered on every path, so the running-export counter drops exactly once per call,
        // whether the export succeeds, fails, or failed early on MakeDirs.
        future.addListener(CloudAlbumExporter.activeExports::decrementAndGet, MoreExecutors.directExecutor());
        if (ViewEngine.SessionIds.isSessionId(id)) {
            FutureUtils.addCallback(Exporter.loadTaskInfo(id, null), new FutureCallback2<BeautifierTaskInfo>() {
                @Override
                public void onSuccess(final BeautifierTaskInfo info) {
                    // Geotagging in exportBuffer happens only for session id -7 and only while the
                    // geotag preference is on. Every other session id exports without location
                    // data.
                    final boolean onCamera = id == -7L && QuickLaunchPreferenceHelper.isGeoTagEnabled();
                    // The session buffer is encoded with no rotation. setFuture ties this outer
                    // future to exportBuffer's result, so its success or failure passes straight
                    // through.
                    future.setFuture(CloudAlbumExporter.this.exportBuffer(id, UIImageOrientation.ImageRotate0, lookGuid, info.getImage(), onCamera, lookFolder));
                }

                @Override
                public void onFailure(final Throwable t) {
                    // Any failure while loading task info is reported to the caller as the
                    // OutOfMemory error, whatever the real cause.
                    future.setException(Exporter.toException(new Exporter.Error(Exporter.Error.JavaError.OutOfMemory)));
                }
            });
        }
        else {
            // Non-session ids are resolved through the photo database before encoding.
            future.setFuture(this.exportAfterFetch(id, lookGuid, lookFolder));
        }
        return (ListenableFuture<Exporter.ExportResult>)future;
    }

    /**
     * Exports modifiedBitmap as the photo and saves originalBitmap as the cloud-album original.
     * Unlike the id paths, it reads the purchase state and feature data from the given editCenter
     * instead of EditorKernel's current one. It also exports the look into exportFolder, so
     * setExportFolder must be called first when lookGuid is set. Encode failures are reported with
     * the codec's error code; failures after the move step are reported as DISK_FULL.
     */
    @SuppressLint("StaticFieldLeak")
    public ListenableFuture<Exporter.ExportResult> exportBitmaps(final Bitmap originalBitmap, final Bitmap modifiedBitmap, final String lookGuid, final DataEditCenter editCenter) {
        final SettableFuture<Exporter.ExportResult> future = SettableFuture.create();
        if (!CloudAlbumExporter.prepareDirs()) {
            future.setException(Exporter.toException(new Exporter.Error(Exporter.Error.JavaError.MakeDirs)));
        }
        future.addListener(CloudAlbumExporter.activeExports::decrementAndGet, MoreExecutors.directExecutor());
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                String folder;
                // Quick-launch exports go to their own folder and file path; all other exports use
                // Exporter's default folder and a fresh file path.
                if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isQuickLaunch()) {
                    folder = Exporter.getQuickLaunchFolder();
                }
                else {
                    folder = Exporter.getDefaultFolder();
                }
                final File tmpFolder = new File(folder);
                // The folder is created only when Exporter reports it is not ready. When
                // ensureFolder returns false the task stops here, and this code does not complete
                // the future itself.
                if (!Exporter.isFolderReady()) {
                    final boolean canCreate = Exporter.ensureFolder(future, tmpFolder);
                    if (!canCreate) {
                        return null;
                    }
                }
                // The bitmap is wrapped in a ViewEngineImage so that the codec can take it as a
                // NativeImage.
                final ViewEngineImage screenImage = new ViewEngineImage();
                screenImage.setBitmap(modifiedBitmap);
                try {
                    final NativeImage nativeImage = screenImage.getNativeImage();
                    final UIImageOrientation targetOrientation = UIImageOrientation.ImageRotate0;
                    final EncodeParams encodeParams = new EncodeParams(100, targetOrientation);
                    // The temp file gets the same name as the final destination, so the side files
                    // named after the temp file match the exported photo's name.
                    final String exportFolder = QuickLaunchPreferenceHelper.QuickLaunchFlags.isQuickLaunch() ? Exporter.getQuickLaunchFilePath() : Exporter.getNewFilePath();
                    final File finalDest = new File(exportFolder);
                    final File tempDest = new File(CloudAlbumExporter.PHOTO_SAVE_DIR, finalDest.getName());
                    ExifInterface exifWriter = null;
                    Exporter.GeoTag geoTag = null;
                    // A location is attached only when the geotag preference is on and a last
                    // location is known. Otherwise both exifWriter and geoTag stay null and the
                    // image is written without GPS data.
                    if (QuickLaunchPreferenceHelper.isGeoTagEnabled()) {
                        final Location location = LocationHelper.getInstance().getLastLocation();
                        if (location != null) {
                            geoTag = new Exporter.GeoTag();
                            geoTag.enabled = true;
                            geoTag.latitude = location.getLatitude();
                            geoTag.longitude = location.getLongitude();
                            exifWriter = Exporter.newGpsExif(location.getLatitude(), location.getLongitude());
                        }
                    }
                    // The image is encoded into the temp folder first; the final file appears only
                    // through the later moveFile call.
                    final UIImageCodecErrorCode savingErrorCode = CloudAlbumExporter.this.codec.encodeToFile(tempDest.getPath(), nativeImage, encodeParams, exifWriter);
                    // On an encode error the buffer is released here, and the codec's own error
                    // code is reported.
                    if (savingErrorCode != UIImageCodecErrorCode.UIIMGCODEC_NOERROR) {
                        screenImage.release();
                        future.setException(Exporter.toException(new Exporter.Error(savingErrorCode)));
                        return null;
                    }
                    // Resolves the look's filter GUID and then the purchase state for editCenter,
                    // combining both into the ExportOptions that the metadata step needs.
                    final FutureChain futureChain = FutureChain.from(PanelDataCenter.loadFilterGuid(lookGuid)).transformAsync((AsyncFunction<String, ExportOptions>)((String filterGuid) -> CloudAlbumExporter.loadOptions(editCenter, filterGuid)));
                    final Exporter.GeoTag finalGeoTag = geoTag;
                    // Writes the side files, then moves the temp image. moveFile's Boolean picks
                    // the last stage: true completes the export with id -1 and the geotag gathered
                    // above; null or false goes to failExport with DISK_FULL, which deletes both
                    // files and releases the buffer.
                    future.setFuture((ListenableFuture)futureChain.transform(
                            (Function<ExportOptions, Boolean>)((ExportOptions result) ->  {
                                try {
                                    // A null ExportOptions throws here and fails the chain;
                                    // saveCloudAlbumData is never reached.
                                    Preconditions2.checkNotNull(result);
                                    CloudAlbumExporter.this.saveCloudAlbumData(originalBitmap, tempDest, nativeImage.getWidth(), nativeImage.getHeight(), lookGuid, editCenter, result);
                                    return Exporter.moveFile(tempDest.getPath(), finalDest.getPath(), "image/*");
                                }
                                catch (Throwable throwable) {
                                    // saveCloudAlbumData catches and logs its own errors, so
                                    // mainly the null check and moveFile can fail the chain
                                    // through this rethrow.
                                    throw ExceptionUtils.propagate(throwable);
                                }
                            })).transformAsync((AsyncFunction<Boolean, Exporter.ExportResult>)(input -> (input != null && input) ? Exporter.completeExport(-1L, finalDest, savingErrorCode, screenImage, targetOrientation, finalGeoTag) : CloudAlbumExporter.this.failExport(tempDest, finalDest, screenImage, UIImageCodecErrorCode.UIIMGCODEC_DISK_FULL)))
                    );
                }
                catch (Throwable e) {
                    // Any throwable during setup, for example from getNativeImage or the codec, is
                    // logged and reported as the OutOfMemory error.
                    Log.e("CloudAlbumExporter", "", e);
                    future.setException(Exporter.toException(new Exporter.Error(Exporter.Error.JavaError.OutOfMemory)));
                }
                return null;
            }
        }.executeOnExecutor(this.executor, new Void[0]);
        return (ListenableFuture<Exporter.ExportResult>)future;
    }

    /**
     * Loads the task info for a non-session id and hands its image to exportFromDatabase. A null
     * info and a failed load both end as the OutOfMemory error.
     */
    private ListenableFuture<Exporter.ExportResult> exportAfterFetch(final long id, final String lookGuid, final String lookFolder) {
        final SettableFuture<Exporter.ExportResult> future = SettableFuture.create();
        FutureUtils.addCallback(Exporter.loadTaskInfo(id, null), new FutureCallback<BeautifierTaskInfo>() {
            @Override
            public void onSuccess(final BeautifierTaskInfo info) {
                if (info == null) {
                    future.setException(Exporter.toException(new Exporter.Error(Exporter.Error.JavaError.OutOfMemory)));
                    return;
                }
                final ViewEngineImage screenImage = info.getImage();
                // setFuture links this future to the database export, so its outcome becomes this
                // method's outcome.
                future.setFuture(CloudAlbumExporter.this.exportFromDatabase(id, lookGuid, screenImage, lookFolder));
            }

            @Override
            public void onFailure(final Throwable t) {
                future.setException(Exporter.toException(new Exporter.Error(Exporter.Error.JavaError.OutOfMemory)));
            }
        });
        return (ListenableFuture<Exporter.ExportResult>)future;
    }

    /**
     * Encodes a session buffer and writes its side files. The original image is fetched through
     * fetchOriginalFile, and the feature data comes from EditorKernel's current edit center.
     * onCamera alone decides geotagging. Encode errors and a false move result both go through
     * failExport with the codec's saving code, which deletes the temp and final files and releases
     * screenImage.
     */
    @SuppressLint("StaticFieldLeak")
    private ListenableFuture<Exporter.ExportResult> exportBuffer(final long id, final UIImageOrientation orientation, final String lookGuid, final ViewEngineImage screenImage, final boolean onCamera, final String lookFolder) {
        final SettableFuture<Exporter.ExportResult> future = SettableFuture.create();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                String folder;
                if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isQuickLaunch()) {
                    folder = Exporter.getQuickLaunchFolder();
                }
                else {
                    folder = Exporter.getDefaultFolder();
                }
                final File tmpFolder = new File(folder);
                // As in exportBitmaps, the folder is created only when Exporter reports it is not
                // ready. A false result from ensureFolder ends the task without touching the
                // future here.
                if (!Exporter.isFolderReady()) {
                    final boolean canCreate = Exporter.ensureFolder(future, tmpFolder);
                    if (!canCreate) {
                        return null;
                    }
                }
                // The null check comes after the folder step, so the target folder may be created
                // even when there is no buffer to export.
                if (screenImage == null) {
                    future.setException(Exporter.toException(new Exporter.Error(Exporter.Error.JavaError.InvalidBuffer)));
                    return null;
                }
                try {
                    final NativeImage nativeImage = screenImage.getNativeImage();
                    final EncodeParams encodeParams = new EncodeParams(100, orientation);
                    final String exportFolder = QuickLaunchPreferenceHelper.QuickLaunchFlags.isQuickLaunch() ? Exporter.getQuickLaunchFilePath() : Exporter.getNewFilePath();
                    final File finalDest = new File(exportFolder);
                    final File tempDest = new File(CloudAlbumExporter.PHOTO_SAVE_DIR, finalDest.getName());
                    ExifInterface exifWriter = null;
                    Exporter.GeoTag geoTag = null;
                    // The caller computes onCamera from the session id and the geotag preference,
                    // so no preference is read here.
                    if (onCamera) {
                        final Location location = LocationHelper.getInstance().getLastLocation();
                        if (location != null) {
                            geoTag = new Exporter.GeoTag();
                            geoTag.enabled = true;
                            geoTag.latitude = location.getLatitude();
                            geoTag.longitude = location.getLongitude();
                            exifWriter = Exporter.newGpsExif(location.getLatitude(), location.getLongitude());
                        }
                    }
                    final UIImageCodecErrorCode savingErrorCode = CloudAlbumExporter.this.codec.encodeToFile(tempDest.getPath(), nativeImage, encodeParams, exifWriter);
                    // On an encode error failExport deletes any partial files, releases the buffer
                    // and fails with the codec's error code.
                    if (savingErrorCode != UIImageCodecErrorCode.UIIMGCODEC_NOERROR) {
                        future.setFuture((ListenableFuture)CloudAlbumExporter.this.failExport(tempDest, finalDest, screenImage, savingErrorCode));
                    }
                    else {
                        // Purchase state is read from EditorKernel's current edit center, not from
                        // an edit center passed in.
                        final FutureChain futureChain = FutureChain.from(PanelDataCenter.loadFilterGuid(lookGuid)).transformAsync((AsyncFunction<String, ExportOptions>)((String filterGuid) -> CloudAlbumExporter.loadOptions(EditorKernel.currentEditCenterData(), filterGuid)));
                        final Exporter.GeoTag finalGeoTag = geoTag;
                        future.setFuture((ListenableFuture)futureChain.transform(
                                (Function<ExportOptions, Boolean>)((ExportOptions result) ->  {
                                    try {
                                        Preconditions2.checkNotNull(result);
                                        // writeExtraMetadata catches its own errors, so a failure
                                        // while writing the side files does not stop the move that
                                        // follows.
                                        CloudAlbumExporter.writeExtraMetadata(id, tempDest, nativeImage.getWidth(), nativeImage.getHeight(), lookGuid, result, lookFolder);
                                        // Resets exportFolder even though this path passes
                                        // lookFolder to writeExtraMetadata instead of reading
                                        // exportFolder.
                                        CloudAlbumExporter.this.clearExportFolder();
                                        return Exporter.moveFile(tempDest.getPath(), finalDest.getPath(), "image/*");
                                    }
                                    catch (Throwable throwable) {
                                        throw ExceptionUtils.propagate(throwable);
                                    }
                                })).transformAsync((AsyncFunction<Boolean, Exporter.ExportResult>)(input -> {
                                    if (input != null && input) {
                                        // The exported file is reported with id -1, not the
                                        // session id, together with the geotag taken from the last
                                        // location.
                                        return Exporter.completeExport(-1L, finalDest, savingErrorCode, screenImage, orientation, finalGeoTag);
                                    }
                                    else {
                                        return CloudAlbumExporter.this.failExport(tempDest, finalDest, screenImage, savingErrorCode);
                                    }
                                }))
                        );
                    }
                }
                catch (Throwable e) {
                    Log.e("CloudAlbumExporter", "", e);
                    future.setException(Exporter.toException(new Exporter.Error(Exporter.Error.JavaError.OutOfMemory)));
                }
                return null;
            }
        }.executeOnExecutor(this.executor, new Void[0]);
        return (ListenableFuture<Exporter.ExportResult>)future;
    }

    /**
     * Encodes the buffer of a database photo, copying the filtered EXIF of the album's source file
     * and reading the geotag back from that EXIF. The album is looked up on the calling thread. A
     * null buffer fails with InvalidBuffer and a missing album with FileNotFound, both before any
     * task is started or any file is touched.
     */
    @SuppressLint("StaticFieldLeak")
    private ListenableFuture<Exporter.ExportResult> exportFromDatabase(final long id, final String lookGuid, final ViewEngineImage screenImage, final String lookFolder) {
        final Album album = this.database.getAlbum(id);
        final SettableFuture<Exporter.ExportResult> future = SettableFuture.create();
        if (screenImage == null) {
            future.setException(Exporter.toException(new Exporter.Error(Exporter.Error.JavaError.InvalidBuffer)));
            return (ListenableFuture<Exporter.ExportResult>)future;
        }
        if (album == null) {
            future.setException(Exporter.toException(new Exporter.Error(Exporter.Error.JavaError.FileNotFound)));
            return (ListenableFuture<Exporter.ExportResult>)future;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                String folder;
                if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isQuickLaunch()) {
                    folder = Exporter.getQuickLaunchFolder();
                }
                else {
                    folder = Exporter.getDefaultFolder();
                }
                final File tmpFolder = new File(folder);
                // Unlike the other export paths, ensureFolder is called here without first asking
                // Exporter whether the folder is ready.
                final boolean canCreate = Exporter.ensureFolder(future, tmpFolder);
                if (!canCreate) {
                    return null;
                }
                final Photo photo = AppStorage.getResourceStore().getPhoto(id);
                final ImageStateInfo imageInfo = StatusManager.getInstance().getImageStateInfo(id);
                // The orientation comes from the live image state if there is one, then from the
                // stored photo record, and otherwise defaults to no rotation.
                UIImageOrientation targetOrientation;
                if (imageInfo != null) {
                    targetOrientation = imageInfo.orientation;
                }
                else if (photo != null) {
                    targetOrientation = photo.getOrientation();
                }
                else {
                    targetOrientation = UIImageOrientation.ImageRotate0;
                }
                ViewEngineImage displayFrame;
                if (photo != null) {
                    // Frame sizes are compared by their longer side. For a 4000x3000 photo the
                    // original size is 4000. A 3200x2400 buffer gives 3200, which is below 4000,
                    // and 3200 * 1.3 = 4160 is above 4000, so in SMART_HD the buffer is scaled by
                    // 4000 / 3200 = 1.25. A 3000-pixel buffer gives 3900, which does not exceed
                    // 4000, so it is left as it is.
                    final int originalFrameSize = Math.max(photo.getWidth(), photo.getHeight());
                    final int newFrameSize = Math.max((int)screenImage.getWidth(), (int)screenImage.getHeight());
                    final PhotoQuality quality = PreferenceHelper.getPhotoQuality();
                    // in smart HD mode a buffer slightly smaller than the original is scaled back up to it
                    if (newFrameSize < originalFrameSize && newFrameSize * 1.3 > originalFrameSize && PhotoQuality.SMART_HD == quality) {
                        displayFrame = ViewEngine.getInstance().scaleImage(screenImage, originalFrameSize / (float)newFrameSize);
                    }
                    else {
                        displayFrame = screenImage;
                    }
                }
                else {
                    displayFrame = screenImage;
                }
                // The NativeImage is taken from the possibly scaled frame, so the width and height
                // written to the metadata later are those of the encoded image.
                final NativeImage nativeImage = displayFrame.getNativeImage();
                final EncodeParams encodeParams = new EncodeParams(100, targetOrientation);
                final String originExifFile = album.getFilePath();
                ExifInterface exifWriter = null;
                // If the source file's EXIF cannot be read, the error is logged and the photo is
                // encoded without EXIF. readGeoTag then receives a null EXIF.
                try {
                    exifWriter = Exporter.filterExif(new ExifInterface(originExifFile));
                }
                catch (Throwable e1) {
                    Log.e("CloudAlbumExporter", "", e1);
                }
                try {
                    // Database photos use getNewPhotoFilePath outside quick launch, while the
                    // buffer and bitmap paths use getNewFilePath.
                    final String finalExportFolder = QuickLaunchPreferenceHelper.QuickLaunchFlags.isQuickLaunch() ? Exporter.getQuickLaunchFilePath() : Exporter.getNewPhotoFilePath();
                    // Only JPEG output is accepted. Any other format fails with
                    // UnsupportExportFormat before anything is written.
                    if (encodeParams.getFormat() != UIImageFormat.FORMAT_JPEG) {
                        future.setException(Exporter.toException(new Exporter.Error(Exporter.Error.JavaError.UnsupportExportFormat)));
                        return null;
                    }
                    final File finalDest = new File(finalExportFolder);
                    final File tempDest = new File(CloudAlbumExporter.PHOTO_SAVE_DIR, finalDest.getName());
                    final UIImageCodecErrorCode savingErrorCode = CloudAlbumExporter.this.codec.encodeToFile(tempDest.getPath(), nativeImage, encodeParams, exifWriter);
                    if (savingErrorCode != UIImageCodecErrorCode.UIIMGCODEC_NOERROR) {
                        future.setFuture((ListenableFuture)CloudAlbumExporter.this.failExport(tempDest, finalDest, screenImage, savingErrorCode));
                    }
                    else {
                        // As in exportBuffer, ExportOptions combine the look's filter GUID with
                        // the purchase state of the current edit center.
                        final FutureChain futureChain = FutureChain.from(PanelDataCenter.loadFilterGuid(lookGuid)).transformAsync((AsyncFunction<String, ExportOptions>)((String filterGuid) -> CloudAlbumExporter.loadOptions(EditorKernel.currentEditCenterData(), filterGuid)));
                        final ExifInterface finalExif = exifWriter;
                        future.setFuture((ListenableFuture)futureChain
                                .transform((Function<ExportOptions, Boolean>)((ExportOptions result) ->  {
                                    try {
                                        Preconditions2.checkNotNull(result);
                                        CloudAlbumExporter.writeExtraMetadata(id, tempDest, nativeImage.getWidth(), nativeImage.getHeight(), lookGuid, result, lookFolder);
                                        CloudAlbumExporter.this.clearExportFolder();
                                        return Exporter.moveFile(tempDest.getPath(), finalDest.getPath(), "image/*");
                                    }
                                    catch (Throwable throwable) {
                                        throw ExceptionUtils.propagate(throwable);
                                    }
                                }))
                                .transformAsync((AsyncFunction<Boolean, Exporter.ExportResult>)(input -> {
                                    // A null move result throws and fails the chain, unlike the
                                    // buffer paths, which treat null like false.
                                    Preconditions2.checkNotNull(input);
                                    if (input) {
                                        // The export is completed with the real photo id and the
                                        // orientation used for encoding, and the geotag is read
                                        // from the EXIF copied from the source.
                                        return Exporter.completeExport(id, finalDest, savingErrorCode, screenImage, targetOrientation, Exporter.readGeoTag(finalExif));
                                    }
                                    // A false move result is reported as DISK_FULL; both the temp
                                    // and final files are removed first.
                                    return CloudAlbumExporter.this.failExport(tempDest, finalDest, screenImage, UIImageCodecErrorCode.UIIMGCODEC_DISK_FULL);
                                }))
                        );
                    }
                }
                catch (Throwable e2) {
                    Log.e("CloudAlbumExporter", "", e2);
                    future.setException(Exporter.toException(new Exporter.Error(Exporter.Error.JavaError.OutOfMemory)));
                }
                return  null;
            }
        }.executeOnExecutor(this.executor, new Void[0]);
        return (ListenableFuture<Exporter.ExportResult>)future;
    }

    /**
     * Shared failure step. It deletes the final and temp files (a missing file is simply not
     * deleted), releases screenImage and returns a future already failed with errorCode. Callers
     * must not use the image after this.
     */
    private ListenableFuture<Exporter.ExportResult> failExport(final File tmpDest, final File finalDest, final ViewEngineImage screenImage, final UIImageCodecErrorCode errorCode) {
        final SettableFuture<Exporter.ExportResult> future = SettableFuture.create();
        finalDest.delete();
        tmpDest.delete();
        screenImage.release();
        future.setException(Exporter.toException(new Exporter.Error(errorCode)));
        return (ListenableFuture<Exporter.ExportResult>)future;
    }

    /**
     * Pairs the filter GUID with the purchase state from IapPurchaseHandler; the purchase state
     * later decides the collection fields in the metadata. The throws clause lets it be used
     * directly as an AsyncFunction body.
     */
    private static ListenableFuture<ExportOptions> loadOptions(final DataEditCenter editCenter, final String filterGuid) throws Exception {
        return (ListenableFuture<ExportOptions>)FutureChain.from(IapPurchaseHandler.checkPurchaseStatus(editCenter)).transform((Function<IapPurchaseHandler.IapState, ExportOptions>)(input -> new ExportOptions(filterGuid, input)));
    }

    /**
     * Puts the unedited original at filePath. A non-session id copies the database file
     * synchronously and returns an already completed future. A session id re-exports the original
     * state's buffer through the global Exporter and releases the buffer whether or not that
     * works. With no original state, info or native image, it throws instead of returning a
     * future.
     */
    private static ListenableFuture<File> fetchOriginalFile(final long id, final String filePath) throws IOException {
        final SettableFuture<File> future = SettableFuture.create();
        final long photoId = id;
        if (!ViewEngine.SessionIds.isSessionId(photoId)) {
            final File src = new File(AppStorage.getResourceStore().getFilePath(photoId));
            final File dst = new File(filePath);
            // The copy runs on the calling thread, and an IOException goes up to
            // writeExtraMetadata, which logs it and skips the remaining side files.
            FileUtils2.copy(src, dst);
            return Futures.immediateFuture(dst);
        }
        final SessionState state = EditorKernel.statusManager.getCurrentImageState().getOriginalState();
        final ImageStateInfo info = (state != null) ? state.getImageStateInfo() : null;
        final ViewEngineImage buffer = (state != null) ? state.getViewEngineImage() : null;
        if (info != null && buffer != null && buffer.getNativeImage() != null) {
            // The export mode is looked up per view-engine instance, so the original is written in
            // the same mode the engine uses for that image.
            final Exporter.ExportMode exportMode = ViewEngine.getInstance().getExportMode(info.instanceId);
            FutureUtils.addCallback(Globals.getInstance().getExporter().export(info.orientation, buffer, filePath, exportMode),  new FutureCallback<Exporter.ExportResult>() {
                @Override
                public void onSuccess(final Exporter.ExportResult result) {
                    buffer.release();
                    future.set(result.getFile());
                }

                @Override
                public void onFailure(final Throwable t) {
                    buffer.release();
                    // Any export failure becomes an IOException carrying the original throwable's
                    // text, which is the checked type the method declares.
                    future.setException(new IOException("saveOriginalImageToSandbox get error, error: " + t));
                }
            });
            return future;
        }
        // Reached when there is no original session state or its buffer has no native image.
        throw new IllegalStateException("Buffer of CompareState is null");
    }

    /**
     * Encodes a bitmap to filePath on this class's executor, adding GPS EXIF when geotagging is on
     * and a location is known. The wrapping image is released on both outcomes, and an encode
     * error becomes an IOException naming the codec code.
     */
    private ListenableFuture<File> saveBitmapAsJpeg(final Bitmap bitmap, final String filePath) throws IOException {
        final SettableFuture<File> future = SettableFuture.create();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                final ViewEngineImage screenImage = new ViewEngineImage();
                screenImage.setBitmap(bitmap);
                final NativeImage nativeImage = screenImage.getNativeImage();
                final EncodeParams encodeParams = new EncodeParams(100, UIImageOrientation.ImageRotate0);
                final File dest = new File(filePath);
                ExifInterface exifWriter = null;
                if (QuickLaunchPreferenceHelper.isGeoTagEnabled()) {
                    final Location location = LocationHelper.getInstance().getLastLocation();
                    if (location != null) {
                        final Exporter.GeoTag geoTag = new Exporter.GeoTag();
                        geoTag.enabled = true;
                        geoTag.latitude = location.getLatitude();
                        geoTag.longitude = location.getLongitude();
                        exifWriter = Exporter.newGpsExif(location.getLatitude(), location.getLongitude());
                    }
                }
                final UIImageCodecErrorCode savingErrorCode = CloudAlbumExporter.this.codec.encodeToFile(dest.getPath(), nativeImage, encodeParams, exifWriter);
                if (savingErrorCode != UIImageCodecErrorCode.UIIMGCODEC_NOERROR) {
                    screenImage.release();
                    future.setException(new IOException("saveOriginalImageToSandbox get error, error: " + savingErrorCode));
                }
                else {
                    screenImage.release();
                    future.set(dest);
                }
                return null;
            }
        }.executeOnExecutor(this.executor, new Void[0]);
        return future;
    }

    /**
     * Deletes every entry in METADATA_DIR whose base name equals hash, ignoring case, so hash
     * "abc" removes abc.jpg, abc.mklk and abc.json together. Nothing happens when the folder is
     * missing or cannot be listed, since listFiles then returns null.
     */
    public static void deleteMetadata(final String hash) {
        final FilenameFilter digestFiler = new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String name) {
                // The filter gets a bare file name; wrapping it in a File only lets getBaseName
                // strip its extension.
                final File f = new File(name);
                return hash.equalsIgnoreCase(FileUtils2.getBaseName(f));
            }
        };
        final File[] files = new File(CloudAlbumExporter.METADATA_DIR).listFiles(digestFiler);
        if (files == null) {
            return;
        }
        for (final File file : files) {
            // deleteRecursively also removes a matching entry that is a directory.
            FileUtils2.deleteRecursively(file);
        }
    }

    /**
     * Writes the three side files for an id-based export. The order is fixed: the original is
     * fetched first, waiting at most ten seconds, then the look file is exported if lookGuid is
     * set, then the JSON. Any throwable is logged and swallowed, so this step never fails the
     * export, and files written before the error stay in place.
     */
    static void writeExtraMetadata(final long id, final File originalImage, final long width, final long height, final String lookGuid, final ExportOptions options, final String lookFolder) throws Throwable {
        try {
            final CloudAlbumService.ExtraUploadDesc desc = new CloudAlbumService.ExtraUploadDesc();
            final String baseName = FileUtils2.getNameWithoutExtension(originalImage.getPath());
            // Naming every side file after the temp image's base name makes them match the final
            // photo's name, because the temp file reuses it.
            desc.origPath = CloudAlbumExporter.METADATA_DIR + "/" + baseName + ".jpg";
            final ListenableFuture<File> saveOriginal = fetchOriginalFile(id, desc.origPath);
            // A timeout or failure here throws into the catch below, so neither the look file nor
            // the JSON is written for that export.
            saveOriginal.get(10L, TimeUnit.SECONDS);
            final DataEditCenter editCenter = EditorKernel.currentEditCenterData();
            if (!TextUtils.isEmpty(lookGuid)) {
                // The look is exported with a null mode into lookFolder, taking its data from
                // EditorKernel's current edit center.
                final File exportMklk = new File(TemplateUtils.exportLook(editCenter, null, lookFolder));
                final File uploadMklk = new File(CloudAlbumExporter.METADATA_DIR, baseName + ".mklk");
                // Moves the exported look into METADATA_DIR under the shared base name, and the
                // description then points at that target path.
                exportMklk.renameTo(uploadMklk);
                desc.lookPath = uploadMklk.getPath();
            }
            desc.metadata = buildMetadataJson(editCenter, lookGuid, options, width, height);
            final File metadataFile = new File(CloudAlbumExporter.METADATA_DIR, baseName + ".json");
            // The JSON file holds desc's string form, which combines the side-file paths with the
            // metadata string built just before.
            Files.asCharSink(metadataFile, Charsets.UTF_8).write(desc.toString());
        }
        catch (Throwable e) {
            Log.e("CloudAlbumExporter", "saveCloudAlbumData", e);
        }
    }

    /**
     * Bitmap counterpart of writeExtraMetadata. The original comes from originalBitmap through
     * saveBitmapAsJpeg, the feature data from the given editCenter, and the look is exported into
     * exportFolder. It keeps the same order and the same ten-second wait, and it also logs and
     * swallows every error.
     */
    final void saveCloudAlbumData(final Bitmap originalBitmap, final File originalImage, final long width, final long height, final String lookGuid, final DataEditCenter editCenter, final ExportOptions options) throws Throwable {
        try {
            final CloudAlbumService.ExtraUploadDesc desc = new CloudAlbumService.ExtraUploadDesc();
            final String baseName = FileUtils2.getNameWithoutExtension(originalImage.getPath());
            desc.origPath = CloudAlbumExporter.METADATA_DIR + "/" + baseName + ".jpg";
            final ListenableFuture<File> saveOriginal = this.saveBitmapAsJpeg(originalBitmap, desc.origPath);
            saveOriginal.get(10L, TimeUnit.SECONDS);
            if (!TextUtils.isEmpty(lookGuid)) {
                // Without a filter GUID the look is exported with SupportMode.ALL; with one, for
                // example a look that carries a live filter, SupportMode.LIVE is used.
                final PanelDataCenter.SupportMode mode = TextUtils.isEmpty(options.filterGuid) ? PanelDataCenter.SupportMode.ALL : PanelDataCenter.SupportMode.LIVE;
                final File exportMklk = new File(TemplateUtils.exportLook(editCenter, mode, this.getExportFolder()));
                // exportFolder is cleared right after use, so it must be set again before the next
                // bitmap export that has a look.
                this.clearExportFolder();
                final File uploadMklk = new File(CloudAlbumExporter.METADATA_DIR, baseName + ".mklk");
                exportMklk.renameTo(uploadMklk);
                desc.lookPath = uploadMklk.getPath();
            }
            desc.metadata = buildMetadataJson(editCenter, lookGuid, options, width, height);
            final File metadataFile = new File(CloudAlbumExporter.METADATA_DIR, baseName + ".json");
            Files.asCharSink(metadataFile, Charsets.UTF_8).write(desc.toString());
        }
        catch (Throwable e) {
            Log.e("CloudAlbumExporter", "saveCloudAlbumData", e);
        }
    }

    /**
     * Builds the metadata string: fixed version text, the look and filter GUIDs, and the encoded
     * width and height narrowed to int. The collection fields are added only when the purchase
     * state marks a collection, and CoGuid only when its GUID is not empty. The per-feature
     * sections are then filled by FeatureSerializers.
     */
    private static String buildMetadataJson(final DataEditCenter editCenter, final String lookGuid, final ExportOptions options, final long width, final long height) {
        final CloudAlbumDetailMetadata metadata = new CloudAlbumDetailMetadata();
        metadata.makeupVer = "38.0";
        metadata.lookGuid = lookGuid;
        metadata.filterGuid = options.filterGuid;
        // These checks expect a new CloudAlbumDetailMetadata to already hold photoInfo.after. If
        // it does not, the exception goes up to the caller, which logs it and writes no JSON.
        Preconditions2.checkNotNull(metadata.photoInfo);
        Preconditions2.checkNotNull(metadata.photoInfo.after);
        metadata.photoInfo.after.width = (int)width;
        metadata.photoInfo.after.height = (int)height;
        if (options.coInfo.isCollection) {
            metadata.CoVer = "4.0";
            metadata.actionType = "MkCollection";
            if (!TextUtils.isEmpty(options.coInfo.collectionGuid)) {
                metadata.CoGuid = options.coInfo.collectionGuid;
            }
        }
        FeatureSerializers.serializeAll(editCenter, metadata);
        return metadata.toString();
    }

    /**
     * Holder class idiom: the JVM runs this static initializer once, on the first getInstance
     * call.
     */
    private static final class InstanceHolder
    {
        private static final CloudAlbumExporter INSTANCE;

        static {
            INSTANCE = new CloudAlbumExporter();
        }
    }

    /**
     * Value pair carried through the export chains: the look's filter GUID, which may be empty,
     * and the purchase state whose coInfo decides the collection metadata.
     */
    static final class ExportOptions
    {
        final String filterGuid;
        final IapPurchaseHandler.IapState coInfo;

        ExportOptions(final String filterGuid, final IapPurchaseHandler.IapState coInfo) {
            this.filterGuid = filterGuid;
            this.coInfo = coInfo;
        }
    }

    /**
     * Maps each beauty mode present in the edit center to serializers that copy that feature's
     * state into the metadata. Each serializer writes to its own lazily created section of the
     * metadata.
     */
    private static class FeatureSerializers
    {
        static void serializeAll(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
            // All serializers share one edit center and one metadata object. The trailing array is
            // Guava's varargs overload for lists longer than eleven elements. List order decides
            // the write order when one mode has several serializers.
            final List<FeatureSerializer> serializerList = ImmutableList.of(new BlushSerializer(editCenter, metadata), new SkinTonerSerializer(editCenter, metadata), new EyeShadowSerializer(editCenter, metadata), new EyeContactSerializer(editCenter, metadata), new EyeBrowSerializer(editCenter, metadata), new EyeLineSerializer(editCenter, metadata), new EyeLashSerializer(editCenter, metadata), new EyeLashSerializer(editCenter, metadata), new LipstickSerializer(editCenter, metadata), new WigSerializer(editCenter, metadata), new HairDyeSerializer(editCenter, metadata), new EyeWearSerializer(editCenter, metadata), new FeatureSerializer[] { new HairBandSerializer(editCenter, metadata), new NecklaceSerializer(editCenter, metadata), new EarringsSerializer(editCenter, metadata), new HatSerializer(editCenter, metadata), new FaceContourSerializer(editCenter, metadata), new FaceHighlightSerializer(editCenter, metadata), new FaceArtSerializer(editCenter, metadata), new EyeLidSerializer(editCenter, metadata) });
            // Only modes the edit center reports are serialized, so the metadata sections for
            // other features stay null. If one serializer throws, the rest of that mode's
            // serializers are skipped and the loop moves on to the next mode.
            for (BeautyMode mode : editCenter.getBeautyModes())
            {
                try
                {
                    for (FeatureSerializer s : filterByMode(serializerList, mode))
                    {
                        s.serialize();
                    }
                }
                catch (Throwable t)
                {
                    // a mode without a serializer or with failing data is skipped
                }
            }
        }

        /**
         * Returns every serializer whose mode matches, in list order, and throws when none match,
         * which the caller treats as a skipped mode. For example, FACE_CONTOUR returns both
         * FaceHighlightSerializer and FaceContourSerializer.
         */
        static List<FeatureSerializer> filterByMode(final Iterable<FeatureSerializer> serializers, final BeautyMode mode) {
            final List<FeatureSerializer> filteredSerializers = new ArrayList<>();
            for (final FeatureSerializer serializer : serializers) {
                if (serializer.getMode() == mode) {
                    filteredSerializers.add(serializer);
                }
            }
            if (CollectionUtils.isEmpty(filteredSerializers)) {
                throw new UnsupportedOperationException("Can't find a FeatureSerializer");
            }
            return filteredSerializers;
        }

        /**
         * Writes double-eyelid data into eye_lid as a color feature. Its SKU item id is the empty
         * string rather than a palette or pattern GUID.
         */
        static class EyeLidSerializer extends FeatureSerializer
        {
            EyeLidSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getEyeLid();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.eye_lid == null) {
                    this.metadata.eye_lid = new CloudAlbumDetailMetadata.ColorFeature();
                }
                return this.metadata.eye_lid;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.DOUBLE_EYELID;
            }

            @Override
            String getSkuItemId() {
                return "";
            }
        }

        /**
         * Writes face-art data. After the shared fields are set, patternGuids is replaced by the
         * session's full list of pattern GUIDs, or null when that list is empty.
         */
        static class FaceArtSerializer extends FeatureSerializer
        {
            FaceArtSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            void serialize() {
                super.serialize();
                final DataEditCenter.EditSessionData editSessionData = this.editCenter.getFaceArt();
                // The cast needs getPatternGuids to hand back an ArrayList; any other List type
                // throws ClassCastException here.
                this.getFeatureData().patternGuids = (CollectionUtils.isEmpty(editSessionData.getPatternGuids()) ? null : ((ArrayList<String>)editSessionData.getPatternGuids()));
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getFaceArt();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.face_art == null) {
                    this.metadata.face_art = new CloudAlbumDetailMetadata.ColorFeature();
                }
                return this.metadata.face_art;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.FACE_ART;
            }

            @Override
            String getSkuItemId() {
                return "";
            }
        }

        /**
         * Writes into face_highlight but reports FACE_CONTOUR, so it runs whenever the contour
         * mode is present, just before FaceContourSerializer.
         */
        static class FaceHighlightSerializer extends FeatureSerializer
        {
            FaceHighlightSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getFaceHighlight();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.face_highlight == null) {
                    this.metadata.face_highlight = new CloudAlbumDetailMetadata.ColorFeature();
                }
                return this.metadata.face_highlight;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.FACE_CONTOUR;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPaletteGuid();
            }

            /**
             * Yields at most one color: the one at the highlight's color index. The result is
             * empty when there are no colors or the index is negative, and an index past the end
             * throws.
             */
            @Override
            Collection<YMKPrimitiveData.PrimitiveColor> getColors() {
                final Collection<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList<YMKPrimitiveData.PrimitiveColor>();
                final int colorIndex = this.editCenter.getFaceHighlight().getColorIndex();
                if (!CollectionUtils.isEmpty(this.editCenter.getFaceHighlight().getColors()) && colorIndex >= 0) {
                    colors.add(this.editCenter.getFaceHighlight().getColors().get(colorIndex));
                }
                return colors;
            }

            /**
             * Same as the base serialize except for the colors: each intensity is copied as it is,
             * without the -1 fallback, and shimmer is always 0.
             */
            @Override
            void serialize() {
                final DataEditCenter.EditItem editItem = this.getFeatureState();
                final CloudAlbumDetailMetadata.Feature feature = this.getFeatureData();
                if (!this.hasNoSku()) {
                    feature.skuId = editItem.getSku().getGuid();
                    feature.skuItemId = this.getSkuItemId();
                }
                feature.patternGuids = (TextUtils.isEmpty(editItem.getPatternGuid()) ? null : Lists.newArrayList(new String[] { editItem.getPatternGuid() }));
                if (!CollectionUtils.isEmpty(this.getColors()) && feature instanceof CloudAlbumDetailMetadata.ColorFeature) {
                    final CloudAlbumDetailMetadata.ColorFeature colorFeature = (CloudAlbumDetailMetadata.ColorFeature)feature;
                    colorFeature.colors = new ArrayList<CloudAlbumDetailMetadata.Color>();
                    for (final YMKPrimitiveData.PrimitiveColor color : this.getColors()) {
                        final CloudAlbumDetailMetadata.Color columnColor = new CloudAlbumDetailMetadata.Color();
                        columnColor.rgb = TemplateUtils.toRgb(color.getColor());
                        columnColor.intensity = color.getIntensity();
                        columnColor.shimmer = 0;
                        colorFeature.colors.add(columnColor);
                    }
                }
            }
        }

        /**
         * Writes face-contour data, choosing a single palette color by index, in the same way as
         * FaceHighlightSerializer does for the highlight.
         */
        static class FaceContourSerializer extends FeatureSerializer
        {
            FaceContourSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getFaceContour();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.face_contour == null) {
                    this.metadata.face_contour = new CloudAlbumDetailMetadata.ColorFeature();
                }
                return this.metadata.face_contour;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.FACE_CONTOUR;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPaletteGuid();
            }

            /**
             * For example, with three colors and index 1, only the second color is written. An
             * index of -1 writes no colors and leaves the colors field unset.
             */
            @Override
            Collection<YMKPrimitiveData.PrimitiveColor> getColors() {
                final Collection<YMKPrimitiveData.PrimitiveColor> colors = new ArrayList<YMKPrimitiveData.PrimitiveColor>();
                final int colorIndex = this.editCenter.getFaceContour().getColorIndex();
                if (!CollectionUtils.isEmpty(this.editCenter.getFaceContour().getColors()) && colorIndex >= 0) {
                    colors.add(this.editCenter.getFaceContour().getColors().get(colorIndex));
                }
                return colors;
            }

            /**
             * Same as FaceHighlightSerializer.serialize: the intensity is copied directly and
             * shimmer is forced to 0.
             */
            @Override
            void serialize() {
                final DataEditCenter.EditItem editItem = this.getFeatureState();
                final CloudAlbumDetailMetadata.Feature feature = this.getFeatureData();
                if (!this.hasNoSku()) {
                    feature.skuId = editItem.getSku().getGuid();
                    feature.skuItemId = this.getSkuItemId();
                }
                feature.patternGuids = (TextUtils.isEmpty(editItem.getPatternGuid()) ? null : Lists.newArrayList(new String[] { editItem.getPatternGuid() }));
                if (!CollectionUtils.isEmpty(this.getColors()) && feature instanceof CloudAlbumDetailMetadata.ColorFeature) {
                    final CloudAlbumDetailMetadata.ColorFeature colorFeature = (CloudAlbumDetailMetadata.ColorFeature)feature;
                    colorFeature.colors = new ArrayList<CloudAlbumDetailMetadata.Color>();
                    for (final YMKPrimitiveData.PrimitiveColor color : this.getColors()) {
                        final CloudAlbumDetailMetadata.Color columnColor = new CloudAlbumDetailMetadata.Color();
                        columnColor.rgb = TemplateUtils.toRgb(color.getColor());
                        columnColor.intensity = color.getIntensity();
                        columnColor.shimmer = 0;
                        colorFeature.colors.add(columnColor);
                    }
                }
            }
        }

        /**
         * Writes hat data into a plain Feature. Because that is not a ColorFeature, the base
         * serialize writes no colors. The SKU item id is the pattern GUID.
         */
        static class HatSerializer extends FeatureSerializer
        {
            HatSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getHat();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.hat == null) {
                    this.metadata.hat = new CloudAlbumDetailMetadata.Feature();
                }
                return this.metadata.hat;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.HAT;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPatternGuid();
            }
        }

        /**
         * Earrings use a plain Feature and the pattern GUID as the SKU item id, so no colors are
         * written.
         */
        static class EarringsSerializer extends FeatureSerializer
        {
            EarringsSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getEarrings();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.earrings == null) {
                    this.metadata.earrings = new CloudAlbumDetailMetadata.Feature();
                }
                return this.metadata.earrings;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.EARRINGS;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPatternGuid();
            }
        }

        /**
         * Necklace data follows the same accessory pattern: a plain Feature, the pattern GUID as
         * the item id, and no colors.
         */
        static class NecklaceSerializer extends FeatureSerializer
        {
            NecklaceSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getNecklace();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.necklace == null) {
                    this.metadata.necklace = new CloudAlbumDetailMetadata.Feature();
                }
                return this.metadata.necklace;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.NECKLACE;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPatternGuid();
            }
        }

        /**
         * Eyewear data is written in the same way as the other accessories, with no colors.
         */
        static class EyeWearSerializer extends FeatureSerializer
        {
            EyeWearSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getEyeWear();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.eye_wear == null) {
                    this.metadata.eye_wear = new CloudAlbumDetailMetadata.Feature();
                }
                return this.metadata.eye_wear;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.EYE_WEAR;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPatternGuid();
            }
        }

        /**
         * Hair-band data is written in the same way as the other accessories, with no colors.
         */
        static class HairBandSerializer extends FeatureSerializer
        {
            HairBandSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getHairBand();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.hair_band == null) {
                    this.metadata.hair_band = new CloudAlbumDetailMetadata.Feature();
                }
                return this.metadata.hair_band;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.HAIR_BAND;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPatternGuid();
            }
        }

        /**
         * Writes hair-dye data, where a SKU set or a single SKU can describe the color.
         */
        static class HairDyeSerializer extends FeatureSerializer
        {
            HairDyeSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            /**
             * With a SKU set id, one item per selected color GUID is added, using the SKU and item
             * GUIDs found by findSkuItem; otherwise the single SKU and palette GUID are written.
             * Colors are written in the order the feature gives them, or backwards when
             * isColorReversed holds.
             */
            @Override
            void serialize() {
                final DataEditCenter.StyleData editItem = (DataEditCenter.StyleData)this.getFeatureState();
                final CloudAlbumDetailMetadata.HairDye feature = this.getHairDye();
                if (!this.hasNoSku()) {
                    if (!TextUtils.isEmpty(editItem.getSkuSetId())) {
                        feature.skuSetId = editItem.getSkuSetId();
                        feature.items = new ArrayList<CloudAlbumDetailMetadata.Item>();
                        // findSkuItem must find every GUID; a null result throws, which skips the
                        // rest of this mode's serializers.
                        for (final String colorId : editItem.getItemGuids()) {
                            final YMKPrimitiveData.ColorCountInfo color = PanelDataCenter.findSkuItem(colorId);
                            final CloudAlbumDetailMetadata.Item item = new CloudAlbumDetailMetadata.Item();
                            item.skuId = color.getSkuGuid();
                            item.skuItemId = color.getGuid();
                            feature.items.add(item);
                        }
                    }
                    else {
                        feature.skuId = editItem.getSku().getGuid();
                        feature.skuItemId = this.getSkuItemId();
                    }
                }
                feature.patternGuids = (TextUtils.isEmpty(editItem.getPatternGuid()) ? null : Lists.newArrayList(new String[] { editItem.getPatternGuid() }));
                if (!CollectionUtils.isEmpty(this.getColors())) {
                    feature.colors = new ArrayList<CloudAlbumDetailMetadata.Color>();
                    // The cast expects getColors to return a List, because the loop reads colors
                    // by index.
                    final List<YMKPrimitiveData.PrimitiveColor> colors = (List<YMKPrimitiveData.PrimitiveColor>)this.getColors();
                    final boolean colorReversed = editItem.isColorReversed();
                    for (int i = 0; i < colors.size(); ++i) {
                        // Reversal maps index i to size-1-i. With three colors and reversal on,
                        // the output order is colors 2, 1, 0.
                        final YMKPrimitiveData.PrimitiveColor color2 = colors.get(colorReversed ? (colors.size() - 1 - i) : i);
                        final CloudAlbumDetailMetadata.Color colorItem = new CloudAlbumDetailMetadata.Color();
                        colorItem.rgb = TemplateUtils.toRgb(color2.getColor());
                        colorItem.intensity = this.resolveIntensity(editItem.getIntensity(), color2.getIntensity());
                        colorItem.shimmer = 0;
                        feature.colors.add(colorItem);
                    }
                }
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getHairDye();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.hair_dye == null) {
                    this.metadata.hair_dye = new CloudAlbumDetailMetadata.HairDye();
                }
                return this.metadata.hair_dye;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.HAIR_DYE;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPaletteGuid();
            }

            private CloudAlbumDetailMetadata.HairDye getHairDye() {
                return (CloudAlbumDetailMetadata.HairDye)this.getFeatureData();
            }
        }

        /**
         * Writes wig data as a color feature keyed by pattern GUID, with an inverted intensity
         * scale.
         */
        static class WigSerializer extends FeatureSerializer
        {
            WigSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            void serialize() {
                super.serialize();
                final DataEditCenter.EditItem feature = this.getFeatureState();
                this.getFeatureData();
                PanelDataCenter.findWig(feature.getPatternGuid());
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getWig();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.wig == null) {
                    this.metadata.wig = new CloudAlbumDetailMetadata.ColorFeature();
                }
                return this.metadata.wig;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.WIG;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPatternGuid();
            }

            /**
             * Flips the shared rule. An intensity of -1 with a default of 30 gives 100 - 30 = 70,
             * and an intensity of 40 gives 60.
             */
            @Override
            int resolveIntensity(final int intensity, final int defaultIntensity) {
                return 100 - ((intensity == -1) ? defaultIntensity : intensity);
            }
        }

        /**
         * Writes lipstick data together with the lipstick style GUID.
         */
        static class LipstickSerializer extends FeatureSerializer
        {
            LipstickSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            void serialize() {
                super.serialize();
                final DataEditCenter.EditItem feature = this.getFeatureState();
                final CloudAlbumDetailMetadata.Lipstick item = this.getLipstick();
                // The edit item's own style GUID wins. If it is empty, the style is looked up from
                // the palette GUID, and it stays null when no style is found.
                String styleGuid = feature.getStyleGuid();
                if (TextUtils.isEmpty(styleGuid)) {
                    final YMKPrimitiveData.LipstickStyle style = PanelDataCenter.getLipstickStyle(feature.getPaletteGuid());
                    styleGuid = ((style != null) ? style.getGuid() : null);
                }
                item.styleGuid = styleGuid;
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getLipstick();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.lipstick == null) {
                    this.metadata.lipstick = new CloudAlbumDetailMetadata.Lipstick();
                }
                return this.metadata.lipstick;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.LIP_STICK;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPaletteGuid();
            }

            private CloudAlbumDetailMetadata.Lipstick getLipstick() {
                return (CloudAlbumDetailMetadata.Lipstick)this.getFeatureData();
            }
        }

        /**
         * Writes eyelash data as a color feature keyed by palette GUID.
         */
        static class EyeLashSerializer extends FeatureSerializer
        {
            EyeLashSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getEyeLash();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.eye_lash == null) {
                    this.metadata.eye_lash = new CloudAlbumDetailMetadata.ColorFeature();
                }
                return this.metadata.eye_lash;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.EYE_LASHES;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPaletteGuid();
            }
        }

        /**
         * Writes eyeliner data as a color feature keyed by palette GUID.
         */
        static class EyeLineSerializer extends FeatureSerializer
        {
            EyeLineSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getEyeLine();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.eye_line == null) {
                    this.metadata.eye_line = new CloudAlbumDetailMetadata.ColorFeature();
                }
                return this.metadata.eye_line;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.EYE_LINES;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPaletteGuid();
            }
        }

        /**
         * Writes eyebrow data, with its hidden intensity and optional shape values.
         */
        static class EyeBrowSerializer extends FeatureSerializer
        {
            EyeBrowSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            void serialize() {
                super.serialize();
                // The hidden intensity is written on every run. The shape values are written only
                // while shaping is enabled, so otherwise they keep their defaults.
                this.getEyebrow().hiddenIntensity = this.editCenter.getEyebrow().getHiddenIntensity();
                if (this.editCenter.getEyebrow().isShapeEnabled()) {
                    this.getEyebrow().browdefinition = this.editCenter.getEyebrow().getDefinition();
                    this.getEyebrow().browcurvature = this.editCenter.getEyebrow().getCurvature();
                    this.getEyebrow().browthickness = this.editCenter.getEyebrow().getThickness();
                    this.getEyebrow().browpositionx = this.editCenter.getEyebrow().getPositionX();
                    this.getEyebrow().browpositiony = this.editCenter.getEyebrow().getPositionY();
                }
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getEyebrow();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.eye_brow == null) {
                    this.metadata.eye_brow = new CloudAlbumDetailMetadata.Eyebrow();
                }
                return this.metadata.eye_brow;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.EYE_BROW;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPaletteGuid();
            }

            private CloudAlbumDetailMetadata.Eyebrow getEyebrow() {
                return (CloudAlbumDetailMetadata.Eyebrow)this.getFeatureData();
            }
        }

        /**
         * Writes contact-lens data keyed by pattern GUID and adds the lens radius after the shared
         * fields.
         */
        static class EyeContactSerializer extends FeatureSerializer
        {
            EyeContactSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            void serialize() {
                super.serialize();
                this.getEyeContact().radius = this.editCenter.getEyeContact().getRadius();
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getEyeContact();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.eye_contact == null) {
                    this.metadata.eye_contact = new CloudAlbumDetailMetadata.EyeContact();
                }
                return this.metadata.eye_contact;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.EYE_CONTACT;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPatternGuid();
            }

            private CloudAlbumDetailMetadata.EyeContact getEyeContact() {
                return (CloudAlbumDetailMetadata.EyeContact)this.getFeatureData();
            }
        }

        /**
         * Writes blush data, taking the colors from the SKU palette rather than from the edit
         * item.
         */
        static class BlushSerializer extends FeatureSerializer
        {
            BlushSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getBlush();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.blush == null) {
                    this.metadata.blush = new CloudAlbumDetailMetadata.ColorFeature();
                }
                return this.metadata.blush;
            }

            /**
             * Returns an empty list when the edit item has no colors. Otherwise every palette
             * color gets the intensity of the item's first color; for example, a first color at 60
             * sets all palette colors to 60 before they are written.
             */
            @Override
            Collection<YMKPrimitiveData.PrimitiveColor> getColors() {
                final DataEditCenter.EditItem feature = this.getFeatureState();
                if (CollectionUtils.isEmpty(feature.getColors())) {
                    return Collections.emptyList();
                }
                final SkuUnit2.Palette palette = new SkuUnit2.Palette(feature.getSku(), feature.getPaletteGuid());
                final List<YMKPrimitiveData.PrimitiveColor> sameColors = palette.getColors();
                for (final YMKPrimitiveData.PrimitiveColor color : sameColors) {
                    color.setIntensity(feature.getColors().get(0).getIntensity());
                }
                return sameColors;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.BLUSH;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPaletteGuid();
            }
        }

        /**
         * Writes eye-shadow data as a color feature keyed by palette GUID.
         */
        static class EyeShadowSerializer extends FeatureSerializer
        {
            EyeShadowSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getEyeShadow();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.eye_shadow == null) {
                    this.metadata.eye_shadow = new CloudAlbumDetailMetadata.ColorFeature();
                }
                return this.metadata.eye_shadow;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.EYE_SHADOW;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPaletteGuid();
            }
        }

        /**
         * Writes skin-toner data as a color feature keyed by palette GUID.
         */
        static class SkinTonerSerializer extends FeatureSerializer
        {
            SkinTonerSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                super(editCenter, metadata);
            }

            @Override
            DataEditCenter.EditItem getFeatureState() {
                return this.editCenter.getSkinToner();
            }

            @Override
            CloudAlbumDetailMetadata.Feature getFeatureData() {
                if (this.metadata.skin_toner == null) {
                    this.metadata.skin_toner = new CloudAlbumDetailMetadata.ColorFeature();
                }
                return this.metadata.skin_toner;
            }

            @Override
            BeautyMode getMode() {
                return BeautyMode.SKIN_TONER;
            }

            @Override
            String getSkuItemId() {
                return this.getFeatureState().getPaletteGuid();
            }
        }

        /**
         * Template for one feature: a subclass names the edit state, the metadata section it
         * fills, its beauty mode and its SKU item id, and may override the colors, the intensity
         * rule or the whole serialize step.
         */
        abstract static class FeatureSerializer
        {
            final DataEditCenter editCenter;
            final CloudAlbumDetailMetadata metadata;

            FeatureSerializer(final DataEditCenter editCenter, final CloudAlbumDetailMetadata metadata) {
                this.editCenter = editCenter;
                this.metadata = metadata;
            }

            /**
             * The SKU ids are written only when the item has a non-empty SKU. The pattern list has
             * one entry, or is null when there is no pattern. Colors are written only into
             * ColorFeature sections, with the resolved intensity and shimmer as 1 or 0. getColors
             * is called twice, so an override that builds a new list does that work twice.
             */
            void serialize() {
                final DataEditCenter.EditItem editItem = this.getFeatureState();
                final CloudAlbumDetailMetadata.Feature feature = this.getFeatureData();
                if (!this.hasNoSku()) {
                    feature.skuId = editItem.getSku().getGuid();
                    feature.skuItemId = this.getSkuItemId();
                }
                feature.patternGuids = (TextUtils.isEmpty(editItem.getPatternGuid()) ? null : Lists.newArrayList(new String[] { editItem.getPatternGuid() }));
                if (!CollectionUtils.isEmpty(this.getColors()) && feature instanceof CloudAlbumDetailMetadata.ColorFeature) {
                    final CloudAlbumDetailMetadata.ColorFeature colorFeature = (CloudAlbumDetailMetadata.ColorFeature)feature;
                    colorFeature.colors = new ArrayList<CloudAlbumDetailMetadata.Color>();
                    for (final YMKPrimitiveData.PrimitiveColor color : this.getColors()) {
                        final CloudAlbumDetailMetadata.Color columnColor = new CloudAlbumDetailMetadata.Color();
                        columnColor.rgb = TemplateUtils.toRgb(color.getColor());
                        columnColor.intensity = this.resolveIntensity(editItem.getIntensity(), color.getIntensity());
                        columnColor.shimmer = (color.hasShimmer() ? 1 : 0);
                        colorFeature.colors.add(columnColor);
                    }
                }
            }

            /**
             * Decides whether the SKU fields are written; SkuManager3 decides what counts as an
             * empty SKU.
             */
            boolean hasNoSku() {
                return SkuManager3.isEmptySku(this.getFeatureState().getSku());
            }

            Collection<YMKPrimitiveData.PrimitiveColor> getColors() {
                return this.getFeatureState().getColors();
            }

            /**
             * An intensity of -1 means no value was set, so the color's own intensity is used. For
             * example, -1 with a color at 45 gives 45, and 70 stays 70.
             */
            int resolveIntensity(final int intensity, final int defaultIntensity) {
                return (intensity == -1) ? defaultIntensity : intensity;
            }

            abstract DataEditCenter.EditItem getFeatureState();

            /**
             * Implementations create their metadata section the first time they are called, so
             * only features that are serialized leave a non-null section.
             */
            abstract CloudAlbumDetailMetadata.Feature getFeatureData();

            /**
             * Used by filterByMode to match this serializer against the beauty modes present in
             * the edit center.
             */
            abstract BeautyMode getMode();

            /**
             * Written as the feature's skuItemId only when a SKU is present. Depending on the
             * feature, this is a palette GUID, a pattern GUID or an empty string.
             */
            abstract String getSkuItemId();
        }
    }
}

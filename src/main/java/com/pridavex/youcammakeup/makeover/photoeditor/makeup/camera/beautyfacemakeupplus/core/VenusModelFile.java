/*
 * Copies the engine's model files from the app's bundled assets into a versioned folder under the
 * app's private files directory, then points a BaseVenus engine at them. ModelPaths.instance is
 * built once, when that holder class is first used: it creates the engine, asks the engine which
 * model versions it expects, and gets a local path for each version, copying the asset if the file
 * is missing and deleting stale versions first. InternalModelInit reads ModelPaths and passes
 * those paths to the engine, so the first getVenusModel call can start this whole chain, including
 * file I/O.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core;

import android.content.Context;

import com.cyberlink.youcammakeup.jniproxy.AiProductPanel;
import com.cyberlink.youcammakeup.jniproxy.StringVector;
import com.pf.common.AppContext;
import com.pf.common.utility.AssetUtils;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.zip.ZipException;

/**
 * Each instance stands for one model file. The version string from the engine is used as the file
 * name as it is, and prefix and suffix pick out the other files of the same kind that may be
 * deleted.
 */
public class VenusModelFile {

    private final String prefix;
    private final String suffix;
    private final String fileName;

    private VenusModelFile(String prefix, String suffix, String fileName) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.fileName = fileName;
    }

    public static ModelPaths getModelPaths() {
        return ModelPaths.instance;
    }

    /**
     * The first call initializes InternalModelInit, and through it ModelPaths. It can therefore
     * copy assets and throw if creating or configuring the engine fails.
     */
    public static BaseVenus getVenusModel() {
        return InternalModelInit.venus;
    }

    public static void setHairDyeLiveModelPaths() {
        final String hairDyeLiveModelPath = ModelPaths.instance.hairDyePath;
        // A failure here is only reported, not thrown, so callers go on with the engine as it is.
        if (!getVenusModel().setHairDyeLiveModelPaths(hairDyeLiveModelPath)) {
            Log.report("VenusModel", "SetHairDyeLiveModelPaths failed: " + hairDyeLiveModelPath, new NotAnError());
        }
    }

    /**
     * Resolves to <filesDir>/venus_model_6/<fileName>. The file comes from assets
     * "model/<fileName>", for example "model/X.bin" to ".../venus_model_6/X.bin". An existing file
     * is reused without checking its contents, and old versions are deleted only when the current
     * version has to be copied.
     */
    private static String getModelPath(VenusModelFile model) {

        final Context context = AppContext.get();
        final String assetPath = "model/" + model.fileName;

        final String modelPath = getModelDir(context) + model.fileName;
        final File modelFile = new File(modelPath);

        if (!modelFile.exists()) {
            clearOldModels(context, model);

            try {
                copyModel(context, assetPath, modelFile);
            } catch (IOException e) {
                // The IOException becomes unchecked so it can leave static initialization.
                // ModelPaths.create wraps it again.
                throw new RuntimeException("Cannot copy model. fileName=" + model.fileName, e);
            }
        }

        return modelPath;
    }

    private static void clearOldModels(final Context context, final VenusModelFile model) {
        // The old model dirs.
        FileUtils2.delete(new File(resolveFilesPath(context, "venus_model/")));
        // Deletes the legacy folders venus_model_2 through venus_model_5. Their number sequence
        // follows on from the current folder name used in getModelDir.
        for (int use = 2; use <= 5; ++use) {
            FileUtils2.delete(new File(resolveFilesPath(context, "venus_model_" + use)));
        }

        deleteOtherVersions(context, model);
    }

    /**
     * Deletes only files in the current folder that share this model's prefix and suffix but have
     * a different name. For example, "seg_init_net_" with "_android.bin" does not match acne
     * files, because those start with "acne_".
     */
    private static void deleteOtherVersions(final Context context, final VenusModelFile model) {
        final File dir = new File(getModelDir(context));
        deleteMatching(dir, new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(model.prefix) &&
                        filename.endsWith(model.suffix) &&
                        !filename.equals(model.fileName);
            }
        });
    }

    private static void deleteMatching(final File dir, final FilenameFilter filter) {
        // listFiles returns null when the folder does not exist or cannot be read, so nothing is
        // deleted in that case.
        final File[] files = dir.listFiles(filter);
        if (files != null) {
            deleteFiles(files);
        }
    }

    private static void deleteFiles(final File... files) {
        for (File file : files) {
            Log.info("VenusModel", "deleteFile=" + file.getAbsolutePath());
            // A failed delete is logged only if the file still exists, so a file that has already
            // gone is not reported.
            if (!file.delete()) {
                if (file.exists()) {
                    Log.d("VenusModel", "Delete file failed. file=" + file.getAbsolutePath());
                }
            }
        }
    }

    private static String getModelDir(final Context context) {
        return resolveFilesPath(context, "venus_model_6/");
    }

    /**
     * Callers pass folder names that end in "/", so the result can have a file name appended
     * directly.
     */
    static String resolveFilesPath(final Context context, final String path) {
        return context.getFilesDir().getAbsolutePath() + "/" + path;
    }

    static void copyModel(final Context context, final String assetPath, final File modelFile) throws IOException {
        // Create directory if it doesn't exist.
        final File dir = modelFile.getParentFile();
        // The parent folder is created on the first copy. If mkdirs fails, the error is an
        // IOException, which getModelPath turns into a RuntimeException.
        if (!dir.isDirectory()) {
            if (!dir.mkdirs()) {
                throw new IOException("Could not create directory at " + dir.getAbsolutePath());
            }
        }

        // Up to five attempts swallow only ZipException; any other IOException leaves at once. A
        // sixth attempt after the loop lets a ZipException propagate to the caller.
        for (int i = 0; i < 5; ++i) {
            try {
                AssetUtils.copyAsset(context, assetPath, modelFile);
                return;
            } catch (ZipException e) {
                // Try to copy again in case the unzip error.
            }
        }

        // Still failed. Throw exception this time.
        AssetUtils.copyAsset(context, assetPath, modelFile);
    }

    /**
     * Reads the model versions from the engine at fixed positions: internal models at indexes 0 to
     * 2, hair dye at 0, and acne segmentation and level at 0 and 1. It is constructed outside the
     * try in create, so its RuntimeExceptions are not wrapped there.
     */
    private static final class ModelVersions {
        final String cadeVersion;
        final String regressorVersion;
        final String classifierVersion;
        final String hairDyeVersion;
        final String acneSegVersion;
        final String acneLevelVersion;

        ModelVersions(final BaseVenus venus) {
            final StringVector model = new StringVector();
            int ret = venus.getInternalModelVersion(model);
            // A nonzero result is treated as failure and shown in hex in the message.
            if (ret != 0) {
                throw new RuntimeException("GetInternalModelVersion failed. result=" + Integer.toHexString(ret));
            }

            cadeVersion = model.get(0);
            regressorVersion = model.get(1);
            classifierVersion = model.get(2);

            final StringVector ai = new StringVector();
            if (!venus.getHairColorModelVersion(ai)) {
                throw new RuntimeException("GetHairColorModelVersion failed.");
            }
            hairDyeVersion = ai.get(0);

            final StringVector acneDetection = new StringVector();
            if (!venus.getAcneDetectionModelVersion(acneDetection)) {
                throw new RuntimeException("GetAcneDetectionModelVersion failed.");
            }
            acneSegVersion = acneDetection.get(0);
            acneLevelVersion = acneDetection.get(1);

            Log.info("VenusModel",
                    "cade=" + cadeVersion +
                            ",  regressor=" + regressorVersion +
                            ", classifier=" + classifierVersion +
                            ", hairDye=" + hairDyeVersion +
                            ", acneSeg=" + acneSegVersion +
                            ", acneLevel=" + acneLevelVersion);
        }
    }

    /**
     * These subclasses only bind a prefix and suffix to one of the version strings.
     */
    private static final class DavinciCadeFile extends VenusModelFile {
        DavinciCadeFile(final ModelVersions versions) {
            super("YMK_Davinci_", ".cade", versions.cadeVersion);
        }
    }

    private static final class VenusRegressorFile extends VenusModelFile {
        VenusRegressorFile(final ModelVersions versions) {
            super("YMK_Venus_", ".regressor", versions.regressorVersion);
        }
    }

    private static final class SegInitNetFile extends VenusModelFile {
        private SegInitNetFile(final ModelVersions versions) {
            super("seg_init_net_", "_android.bin", versions.hairDyeVersion);
        }
    }

    private static final class AcneSegInitNetFile extends VenusModelFile {
        private AcneSegInitNetFile(final ModelVersions versions) {
            super("acne_seg_init_net_", ".bin", versions.acneSegVersion);
        }
    }

    private static final class AcneLevelInitNetFile extends VenusModelFile {
        private AcneLevelInitNetFile(final ModelVersions versions) {
            super("acne_level_init_net_", ".bin", versions.acneLevelVersion);
        }
    }

    private static class ModelPaths {
        /**
         * Initialized when ModelPaths is first used, as ordinary Java static initialization. If
         * create throws, the class fails to initialize and later uses fail too.
         */
        static final ModelPaths instance = create();
        final BaseVenus venus;
        final String cadePath;
        final String regressorPath;
        final String classifierPath;
        final String hairDyePath;
        final String acneSegPath;
        final String acneLevelPath;

        private ModelPaths(final BaseVenus venus,
                           final String cadePath,
                           final String regressorPath,
                           final String classifierPath,
                           final String hairDyePath,
                           final String acneSegPath,
                           final String acneLevelPath) {
            this.venus = venus;
            this.cadePath = cadePath;
            this.regressorPath = regressorPath;
            this.classifierPath = classifierPath;
            this.hairDyePath = hairDyePath;
            this.acneSegPath = acneSegPath;
            this.acneLevelPath = acneLevelPath;
        }

        /**
         * Order matters: the engine must exist before its versions can be read, and the versions
         * are needed to name every file. The paths are resolved one after another, and any failure
         * goes through ExceptionUtils.wrap.
         */
        private static ModelPaths create() {
            final BaseVenus venus = createVenusModel();
            final ModelVersions versions = new ModelVersions(venus);

            final String cadePath;
            final String regressorPath;
            final String classifierPath;
            final String hairDyePath;
            final String acneSegPath;
            final String acneLevelPath;
            try {
                cadePath = getModelPath(new DavinciCadeFile(versions));
                regressorPath = getModelPath(new VenusRegressorFile(versions));
                // The classifier is not copied from assets. It is resolved by the engine only when
                // the engine implements AiProductPanel, and is an empty string otherwise.
                classifierPath = getClassifierPath(venus, versions);
                hairDyePath = getModelPath(new SegInitNetFile(versions));
                acneSegPath = getModelPath(new AcneSegInitNetFile(versions));
                acneLevelPath = getModelPath(new AcneLevelInitNetFile(versions));

            } catch (Throwable e) {
                throw ExceptionUtils.wrap(e);
            }

            return new ModelPaths(venus, cadePath, regressorPath, classifierPath, hairDyePath, acneSegPath, acneLevelPath);
        }

        /**
         * Looks up VenusFactory by name and calls its static newInstance method. Any Throwable,
         * including a missing class, is logged at debug level and a plain BaseVenus is used
         * instead.
         */
        private static BaseVenus createVenusModel() {
            try {
                Class<?> venusFactory = Class.forName("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core.VenusFactory");
                Method newVenusFactoryMethod = venusFactory.getDeclaredMethod("newInstance");
                return (BaseVenus) newVenusFactoryMethod.invoke(null);
            } catch (Throwable ex) {
                Log.d("VenusModel", "newInstance", ex);
                return new BaseVenus();
            }
        }

        private static String getClassifierPath(final BaseVenus venus, final ModelVersions versions) {
            return (venus instanceof AiProductPanel) ?
                    ((AiProductPanel) venus).resolveClassifierPath(versions.classifierVersion) : "";
        }
    }

    private static class InternalModelInit {
        /**
         * Initialized on first use of InternalModelInit, so the engine is configured once, after
         * ModelPaths is ready.
         */
        static final BaseVenus venus = initInternalModel();

        private static BaseVenus initInternalModel() {
            final ModelPaths paths = VenusModelFile.getModelPaths();
            final BaseVenus venus = paths.venus;
            try {
                // The return value of setInternalModelPaths is not checked. Only exceptions thrown
                // here are reported and rethrown.
                venus.setInternalModelPaths(paths.cadePath, paths.regressorPath, paths.classifierPath);

                // Failures for hair dye and acne paths are only reported, and the engine is still
                // returned.
                if (!venus.setHairDyeModelPaths(paths.hairDyePath)) {
                    String err = "SetHairDyeModelPaths failed" + paths.hairDyePath;
                    Log.report("VenusModel", "", new NotAnError(err));
                }
                if (!venus.setAcneDetectionModelPaths(paths.acneSegPath, paths.acneLevelPath)) {
                    String err = "SetAcneDetectionModelPaths failed" + paths.acneSegPath;
                    Log.report("VenusModel", "", new NotAnError(err));
                }

                return venus;
            } catch (final Throwable e) {
                Log.report("VenusModel", "BaseVenus.SetInternalModelPaths()", e);
                throw ExceptionUtils.wrap(e);
            }
        }
    }
}

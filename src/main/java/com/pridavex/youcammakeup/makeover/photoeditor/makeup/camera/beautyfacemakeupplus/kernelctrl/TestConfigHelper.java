/*
 * Reads and writes developer test switches kept in a config file through the BaseConfigHelper
 * base, one key per Config constant, each with a default stored as a string. Typed getters parse
 * that default into a boolean or int and pass it to getValue as the fallback. Setters pass a
 * string or boolean to setValue, and save and resetCameraConfig call commit. Beta builds use a
 * separate file name, and isEnabled reports the same beta flag. A holder class creates the single
 * instance lazily; several alias methods read or write the same keys as the named accessors.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pf.common.android.PackageUtils;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.pfcamera.PfCameraFactory;

public final class TestConfigHelper extends BaseConfigHelper<TestConfigHelper.Config> {
    /**
     * Computed once when the singleton is built, so Globals.getContext() must be ready by the
     * first getInstance call, and the file name cannot change during the process.
     */
    private final boolean betaBuild = PackageUtils.isBetaPackage(Globals.getContext());

    public static TestConfigHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    String getConfigFileName() {
        // Beta and non-beta builds keep their switches in different files, so values set under one
        // build kind are not read by the other.
        if (betaBuild) {
            return "test_beta.config";
        } else {
            return "test.config";
        }
    }

    /**
     * Same flag as isEnabled; both return the package beta check taken at construction.
     */
    public boolean isBeta() {
        return betaBuild;
    }

    /** Where the test settings page exports its files. */
    public static final String exportDir = ROOT_FOLDER_PATH + "test_export";

    /** Test switches are honoured in beta builds. */
    public boolean isEnabled() { return betaBuild; }
    /**
     * Aliases: isDebugEnabled reads DebugLiveFps, getFlipMode the camera mirror and getEngineType
     * the camera library. isSkuTestMode and isSkuTestEnabled both read showSkuDebugInfo, the same
     * key as isShowSkuDebugInfo and isSkuDebugInfoVisible.
     */
    public boolean isDebugEnabled() { return isDebugLiveFps(); }
    public int getFlipMode() { return getCameraMirror(); }
    public int getPreviewWidth() { return getCameraPreviewWidth(); }
    public int getPreviewHeight() { return getCameraPreviewHeight(); }
    /**
     * The orientation is -1 by default and whenever setCameraOrientation gets an unsupported
     * angle, and -1 means unlocked; a stored 0, 90, 180 or 270 counts as locked.
     */
    public boolean isOrientationLocked() { return getCameraOrientation() != -1; }
    public int getEngineType() { return getCameraLibrary(); }
    /**
     * Reads LIVE_EYE_CONTACT_INTENSITY directly, which defaults to false.
     */
    public boolean isEyeColorSeekBarEnabled() { return readBoolean(Config.LIVE_EYE_CONTACT_INTENSITY); }
    public boolean isSkuToastEnabled() { return isShowSkuDownloadToast(); }
    public boolean isSkuTestMode() { return isShowSkuDebugInfo(); }
    public boolean isSkuTestEnabled() { return isShowSkuDebugInfo(); }
    /**
     * Alias of isVideoConsultationIsFreeMode; getLauncherBannerId likewise returns the
     * BannerAdUnitItemId value.
     */
    public boolean isVideoConsultationFreeMode() { return isVideoConsultationIsFreeMode(); }
    public String getLauncherBannerId() { return getBannerAdUnitItemId(); }
    /**
     * The setters only call setValue; save is what passes their changes to the base commit.
     */
    public void save() { commit(); }

    @Override
    Class<Config> getConfigClass() {
        return Config.class;
    }

    @Override
    String getDefaultValue(Config config) {
        return config.defaultValue;
    }

    private boolean readBoolean(Config config) {
        // Boolean.parseBoolean gives true only for "true", ignoring case, so every other default
        // text becomes false.
        return getValue(config, Boolean.parseBoolean(config.defaultValue));
    }

    private String readString(Config config) {
        return getValue(config, config.defaultValue);
    }

    private int readInt(Config config) {
        // Integer.parseInt throws NumberFormatException on a non-numeric default. Any key read
        // through here must therefore have an integer default, as CameraOrientation (-1),
        // CameraMirror (0), the preview sizes (0) and CAMERA_LIBRARY do.
        return getValue(config, Integer.parseInt(config.defaultValue));
    }


    public boolean isUseTestServer() {
        return readBoolean(Config.IsUseTestServer);
    }

    public String getCountry() {
        return readString(Config.Country);
    }

    public String getForceIpCountry() {
        return readString(Config.FORCE_IP_COUNTRY);
    }

    public String getBannerAdUnitItemId() {
        return readString(Config.BannerAdUnitItemId);
    }

    /**
     * Stores the text as given; an empty string equals the default.
     */
    public void setBannerAdUnitItemId(String val) {
        setValue(Config.BannerAdUnitItemId, val);
    }

    /**
     * Kept and returned as text, with default "60"; the setter below does no numeric check.
     */
    public String getDeviceStatusCheckingInterval() {
        return readString(Config.DEVICE_STATUS_CHECKING_INTERVAL);
    }

    public void setDeviceStatusCheckingInterval(String val) {
        setValue(Config.DEVICE_STATUS_CHECKING_INTERVAL, val);
    }

    public String getDeviceStatusChangingDialogIdleTime() {
        return readString(Config.DEVICE_STATUS_CHANGING_DIALOG_IDLE_TIME);
    }

    public void setDeviceStatusChangingDialogIdleTime(String val) {
        setValue(Config.DEVICE_STATUS_CHANGING_DIALOG_IDLE_TIME, val);
    }

    public boolean isSkuBypassDateCheck() {
        return readBoolean(Config.SkuBypassDateCheck);
    }

    public boolean isTestUpgradeFailed() {
        return readBoolean(Config.testUpgradeFailed);
    }

    public boolean isDebugLiveFps() {
        return readBoolean(Config.DebugLiveFps);
    }

    public boolean isPassConsultationLimitation() {
        return readBoolean(Config.passConsultationLimitation);
    }

    public boolean isForceSendConsultationCountlyEvent() {
        return readBoolean(Config.FORCE_SEND_CONSULTATION_COUNTLY_EVENT);
    }

    //////////////////////// Setter

    public void setUseTestServer(boolean useTestServer) {
        setValue(Config.IsUseTestServer, useTestServer);
    }

    public void setCountry(String country) {
        setValue(Config.Country, country);
    }

    public void setForceIpCountry(String country) {
        setValue(Config.FORCE_IP_COUNTRY, country);
    }

    public void setSkuBypassDateCheck(boolean enabled) {
        setValue(Config.SkuBypassDateCheck, enabled);
    }

    public void setTestUpgradeFailed(boolean testUpgradeFailed) {
        setValue(Config.testUpgradeFailed, testUpgradeFailed);
    }

    public void setForceADType(String val) {
        setValue(Config.forceADType, val);
    }

    public void setGoogleAdvertisingId(String val) {
        setValue(Config.GoogleAdvertisingId, val);
    }

    /**
     * "Auto" is the default for this key and for both mediation source keys.
     */
    public String getForceADType() {
        return readString(Config.forceADType);
    }

    public void setForceAdmobMediationSource(String val) {
        setValue(Config.FORCE_ADMOB_MEDIATION_SOURCE, val);
    }

    public String getForceAdmobMediationSource() {
        return readString(Config.FORCE_ADMOB_MEDIATION_SOURCE);
    }

    public void setForceBannerMediationSource(String val) {
        setValue(Config.FORCE_BANNER_MEDIATION_SOURCE, val);
    }

    public String getForceBannerMediationSource() {
        return readString(Config.FORCE_BANNER_MEDIATION_SOURCE);
    }

    public void setDebugLiveFps(boolean debugLiveFps) {
        setValue(Config.DebugLiveFps, debugLiveFps);
    }

    public void setPassConsultationLimitation(boolean passConsultationLimitation) {
        setValue(Config.passConsultationLimitation, passConsultationLimitation);
    }

    public void setForceSendConsultationCountlyEvent(boolean forceSendConsultationCountlyEvent) {
        setValue(Config.FORCE_SEND_CONSULTATION_COUNTLY_EVENT, forceSendConsultationCountlyEvent);
    }

    public int getCameraOrientation() {
        return readInt(Config.CameraOrientation);
    }

    // CameraOrientation must be 0, 90, 180 or 270; any other value is stored as -1
    public void setCameraOrientation(int value) {
        switch (value) {
            case 0:
            case 90:
            case 180:
            case 270:
                break;
            default:
                // For example, 45 is stored as "-1", and isOrientationLocked then returns false.
                value = -1;
                break;
        }
        setValue(Config.CameraOrientation, String.valueOf(value));
    }

    public int getCameraMirror() {
        return readInt(Config.CameraMirror);
    }

    public void setCameraMirror(int val) {
        // No range check here: any int is stored as decimal text.
        setValue(Config.CameraMirror, String.valueOf(val));
    }


    public void setEnableMemoryWatcher(boolean enable) {
        setValue(Config.enableMemoryWatcher, enable);
    }

    public boolean isEnableMemoryWatcher() {
        return readBoolean(Config.enableMemoryWatcher);
    }

    public void setEnableRetrieveSkincare(boolean enable) {
        setValue(Config.enableRetrieveSkincare, enable);
    }

    public boolean isEnableRetrieveSkincare() {
        return readBoolean(Config.enableRetrieveSkincare);
    }

    public void setEnableSkinCareScoreInputDialog(boolean enable) {
        setValue(Config.ENABLE_SKIN_CARE_SCORE_INPUT_DIALOG, enable);
    }

    public boolean isEnableSkinCareScoreInputDialog() {
        return readBoolean(Config.ENABLE_SKIN_CARE_SCORE_INPUT_DIALOG);
    }

    public void setEnableForceOpeningTutorial(boolean enable) {
        setValue(Config.enableForceOpeningTutorial, enable);
    }

    public boolean isEnableForceOpeningTutorial() {
        return readBoolean(Config.enableForceOpeningTutorial);
    }

    public void setShowSkuDownloadToast(boolean enable) {
        setValue(Config.showSkuDownloadToast, enable);
    }

    public boolean isShowSkuDownloadToast() {
        return readBoolean(Config.showSkuDownloadToast);
    }

    public void setShowSkuDebugInfo(boolean enable) {
        setValue(Config.showSkuDebugInfo, enable);
    }

    public boolean isShowSkuDebugInfo() {
        return readBoolean(Config.showSkuDebugInfo);
    }

    public int getCameraPreviewWidth() {
        return readInt(Config.CAMERA_PREVIEW_WIDTH);
    }

    public int getCameraPreviewHeight() {
        return readInt(Config.CAMERA_PREVIEW_HEIGHT);
    }

    /**
     * Writes both keys as decimal text; both defaults are 0.
     */
    public void setCameraPreviewSize(int width, int height) {
        setValue(Config.CAMERA_PREVIEW_WIDTH, Integer.toString(width));
        setValue(Config.CAMERA_PREVIEW_HEIGHT, Integer.toString(height));
    }

    public boolean isEnableGcButton() {
        return readBoolean(Config.ENABLE_GC_BUTTON);
    }

    public void setEnableGcButton(boolean enable) {
        setValue(Config.ENABLE_GC_BUTTON, enable);
    }

    public boolean isVideoConsultationIsFreeMode() {
        return  readBoolean(Config.VIDEO_CONSULTATION_IS_FREE_MODE);
    }

    public void setVideoConsultationIsFreeMode(boolean enable) {
        setValue(Config.VIDEO_CONSULTATION_IS_FREE_MODE, enable);
    }

    public boolean isEnableVideoConsultFrameDumper() {
        return readBoolean(Config.ENABLE_VIDEO_CONSULT_FRAME_DUMPER);
    }

    public boolean isEnableVideoConsultFrameDumperDecode() {
        return readBoolean(Config.ENABLE_VIDEO_CONSULT_FRAME_DUMPER_DECODE);
    }

    public void setEnableVideoConsultFrameDumper(boolean enable) {
        setValue(Config.ENABLE_VIDEO_CONSULT_FRAME_DUMPER, enable);
    }

    public void setEnableVideoConsultFrameDumperDecode(boolean enable) {
        setValue(Config.ENABLE_VIDEO_CONSULT_FRAME_DUMPER_DECODE, enable);
    }

    public boolean isEnableAdaptiveCameraFpsByQvi() {
        return readBoolean(Config.ENABLE_ADAPTIVE_CAMERA_FPS_BY_QVI);
    }

    public void setEnableAdaptiveCameraFpsByQvi(boolean enable) {
        setValue(Config.ENABLE_ADAPTIVE_CAMERA_FPS_BY_QVI, enable);
    }

    public boolean isEnableIapFakeSubscribe() {
        return readBoolean(Config.ENABLE_IAP_FAKE_SUBSCRIBE);
    }

    public boolean isEnableIapTestMode() {
        return readBoolean(Config.ENABLE_IAP_TEST_MODE);
    }

    public boolean isWebContentDebug() {
        return readBoolean(Config.WEB_CONTENT_DEBUG);
    }

    public void setWebContentDebug(boolean isWebContentDebug) {
        setValue(Config.WEB_CONTENT_DEBUG, isWebContentDebug);
    }

    public boolean isMakeupCamSaveOriginalPhoto() {
        return readBoolean(Config.MAKEUP_CAM_SAVE_ORIGINAL_PHOTO);
    }

    public void setMakeupCamSaveOriginalPhoto(boolean val) {
        setValue(Config.MAKEUP_CAM_SAVE_ORIGINAL_PHOTO, val);
    }

    public boolean isAcneSaveOriginalPhoto() {
        return readBoolean(Config.ACNE_SAVE_ORIGINAL_PHOTO);
    }

    public void setAcneSaveOriginalPhoto(boolean val) {
        setValue(Config.ACNE_SAVE_ORIGINAL_PHOTO, val);
    }

    public boolean isVideoConsultProvideHd() {
        // VIDEO_CONSULT_PROVIDE_HD is one of only two keys whose default is true.
        return readBoolean(Config.VIDEO_CONSULT_PROVIDE_HD);
    }

    public void setVideoConsultProvideHd(boolean val) {
        setValue(Config.VIDEO_CONSULT_PROVIDE_HD, val);
    }

    public boolean isVideoConsultRequestHd() {
        return readBoolean(Config.VIDEO_CONSULT_REQUEST_HD);
    }

    public void setVideoConsultRequestHd(boolean val) {
        setValue(Config.VIDEO_CONSULT_REQUEST_HD, val);
    }

    public boolean isVideoConsultForceCbr() {
        return readBoolean(Config.VIDEO_CONSULT_FORCE_CBR);
    }

    public void setVideoConsultForceCbr(boolean val) {
        setValue(Config.VIDEO_CONSULT_FORCE_CBR, val);
    }

    public boolean isForceGpuBenchmark() {
        return readBoolean(Config.FORCE_GPU_BENCHMARK);
    }

    public void setForceGpuBenchmark(boolean val) {
        setValue(Config.FORCE_GPU_BENCHMARK, val);
    }

    public String getStoreDownloadCategory() {
        // Equivalent to readString for this key.
        return getValue(Config.STORE_DOWNLOAD_CATEGORY, Config.STORE_DOWNLOAD_CATEGORY.defaultValue);
    }

    public void setStoreDownloadCategory(String value) {
        try {
            // CategoryType.valueOf throws IllegalArgumentException for a name that is not a
            // constant and NullPointerException for null. Either is caught and logged, nothing is
            // stored, and the previous category stays.
            CategoryType.valueOf(value);    // Check category is valid.
            setValue(Config.STORE_DOWNLOAD_CATEGORY, value);
        } catch (Throwable e) {
            Log.error(TAG, "no such category: " + value);
        }
    }

    public CameraConfig getCameraConfig() {
        // The stored JSON is parsed into a CameraConfig; the key's default is the empty string,
        // which resetCameraConfig also writes.
        return com.pf.common.json.JsonHelper.INSTANCE.fromJson(readString(Config.CAMERA_CONFIG), CameraConfig.class);
    }

    public void setCameraConfig(boolean front, int rotation) {
        // Unsupported rotations fall back to 0 here, unlike setCameraOrientation, which stores -1.
        // setCameraConfig(true, 45) stores the JSON of CameraConfig(true, 0).
        switch (rotation) {
            case 0:
            case 90:
            case 180:
            case 270:
                break;
            default:
                rotation = 0;
                break;
        }
        final CameraConfig value = new CameraConfig(front, rotation);
        setValue(Config.CAMERA_CONFIG, com.pf.common.json.JsonHelper.INSTANCE.toJson(value));
    }

    public void resetCameraConfig() {
        // Unlike the other setters this commits at once, so the cleared value is written before
        // reload runs.
        setValue(Config.CAMERA_CONFIG, "");
        commit();
        reload();
    }

    public DBIntegrity getTestDbIntegrity() {
        try {
            // Values are written with name(), so valueOf reads them back; an unknown or unparsable
            // value falls back to NOP through the catch.
            return DBIntegrity.valueOf(readString(Config.TEST_DB_INTEGRITY));
        } catch (Throwable e) {
            return DBIntegrity.NOP;
        }
    }

    public void setTestDbIntegrity(DBIntegrity value) {
        setValue(Config.TEST_DB_INTEGRITY, value.name());
    }

    public boolean isFilterLayoutByConsole() {
        return readBoolean(Config.FILTER_LAYOUT_BY_CONSOLE);
    }

    public void setFilterLayoutByConsole(boolean value) {
        setValue(Config.FILTER_LAYOUT_BY_CONSOLE, value);
    }

    public int getCameraLibrary() {
        // Stored as an ordinal of PfCameraFactory.CameraLibrary, with CAMERA_1 as the default, so
        // the meaning of a stored number depends on the order of that enum.
        return readInt(Config.CAMERA_LIBRARY);
    }

    public void setCameraLibrary(int value) {
        setValue(Config.CAMERA_LIBRARY, Integer.toString(value));
    }

    public boolean isPrintNetworkRequest() {
        return readBoolean(Config.PRINT_NETWORK_REQUEST);
    }

    public void setPrintNetworkRequest(boolean val) {
        setValue(Config.PRINT_NETWORK_REQUEST, val);
    }

    /**
     * Writes the same showSkuDebugInfo key as setShowSkuDebugInfo.
     */
    public void setSkuDebugInfoVisible(boolean val) {
        setValue(Config.showSkuDebugInfo, val);
    }
    public boolean isSkuDebugInfoVisible() {
        return readBoolean(Config.showSkuDebugInfo);
    }

    /**
     * Test database integrity mode; displayName is a readable label that parse also accepts.
     */
    public enum DBIntegrity {
        NOP("—"), BUILT_IN("Built-in"), LIVE("Live");

        public final String displayName;

        DBIntegrity(String displayName) {
            this.displayName = displayName;
        }

        /**
         * Matches either the constant name or the display name, ignoring case: "live" gives LIVE
         * and "built-in" gives BUILT_IN. Null or any other text gives NOP, since
         * equalsIgnoreCase(null) is false.
         */
        public static DBIntegrity parse(String val) {
            for (DBIntegrity i : values()) {
                if (i.name().equalsIgnoreCase(val) || i.displayName.equalsIgnoreCase(val)) {
                    return i;
                }
            }
            return DBIntegrity.NOP;
        }
    }

    /**
     * One key per test switch. Every default is a string so it can be stored as is and parsed on
     * read.
     */
    enum Config {
        IsUseTestServer(Boolean.toString(false)),
        Country(""),
        FORCE_IP_COUNTRY(""),
        SkuBypassDateCheck(Boolean.toString(false)),
        testUpgradeFailed(Boolean.toString(false)),
        forceADType("Auto"),
        FORCE_ADMOB_MEDIATION_SOURCE("Auto"),
        FORCE_BANNER_MEDIATION_SOURCE("Auto"),
        GoogleAdvertisingId(""),
        DebugLiveFps(Boolean.toString(false)),
        CameraOrientation(Integer.toString(-1)),
        CameraMirror(Integer.toString(0)),
        passConsultationLimitation(Boolean.toString(false)),
        enableMemoryWatcher(Boolean.toString(false)),
        BannerAdUnitItemId(""),
        FORCE_SEND_CONSULTATION_COUNTLY_EVENT(Boolean.toString(false)),
        enableRetrieveSkincare(Boolean.toString(false)),
        ENABLE_SKIN_CARE_SCORE_INPUT_DIALOG(Boolean.toString(false)),
        enableForceOpeningTutorial(Boolean.toString(false)),
        showSkuDownloadToast(Boolean.toString(false)),
        showSkuDebugInfo(Boolean.toString(false)),
        CAMERA_PREVIEW_WIDTH(Integer.toString(0)),
        CAMERA_PREVIEW_HEIGHT(Integer.toString(0)),
        ENABLE_GC_BUTTON(Boolean.toString(false)),
        FORCE_ENABLE_VIDEO_CONSULTATION_BUTTON(Boolean.toString(true)),
        VIDEO_CONSULTATION_IS_FREE_MODE(Boolean.toString(false)),
        ENABLE_VIDEO_CONSULT_FRAME_DUMPER(Boolean.toString(false)),
        ENABLE_VIDEO_CONSULT_FRAME_DUMPER_DECODE(Boolean.toString(false)),
        ENABLE_ADAPTIVE_CAMERA_FPS_BY_QVI(Boolean.toString(false)),
        ENABLE_IAP_FAKE_PRO(Boolean.toString(false)),
        ENABLE_IAP_FAKE_SUBSCRIBE(Boolean.toString(false)),
        ENABLE_IAP_TEST_MODE(Boolean.toString(false)),
        WEB_CONTENT_DEBUG(Boolean.toString(false)),
        DISABLE_I2W_AD(Boolean.toString(false)),
        I2W_TEST_MODE(Boolean.toString(false)),
        MAKEUP_CAM_SAVE_ORIGINAL_PHOTO(Boolean.toString(false)),
        ACNE_SAVE_ORIGINAL_PHOTO(Boolean.toString(false)),
        VIDEO_CONSULT_PROVIDE_HD(Boolean.toString(true)),
        VIDEO_CONSULT_REQUEST_HD(Boolean.toString(false)),
        CAMERA_CONFIG(""),
        VIDEO_CONSULT_FORCE_CBR(Boolean.toString(false)),
        DEVICE_STATUS_CHANGING_DIALOG_IDLE_TIME(Integer.toString(60)),
        DEVICE_STATUS_CHECKING_INTERVAL(Integer.toString(60)),
        HIGHLIGHT_CONTOUR(Boolean.toString(false)),
        /**
         * setStoreDownloadCategory validates against this key with CategoryType.valueOf, which
         * looks constants up by name.
         */
        STORE_DOWNLOAD_CATEGORY(CategoryType.NATURAL_LOOKS.toString()),
        /**
         * Stored by name, so getTestDbIntegrity can read it back with valueOf.
         */
        TEST_DB_INTEGRITY(DBIntegrity.NOP.name()),
        FILTER_LAYOUT_BY_CONSOLE(Boolean.toString(false)),
        FORCE_GPU_BENCHMARK(Boolean.toString(false)),
        /**
         * The default is CAMERA_1's ordinal number, not its name.
         */
        CAMERA_LIBRARY(Integer.toString(PfCameraFactory.CameraLibrary.CAMERA_1.ordinal())),
        PRINT_NETWORK_REQUEST(Boolean.toString(false)),
        LIVE_EYE_CONTACT_INTENSITY(Boolean.toString(false));

        /** the default value, stored as a string */
        final String defaultValue;

        Config(String defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    /**
     * Camera facing and rotation, stored as JSON under CAMERA_CONFIG; the fields are final and set
     * only by the constructor.
     */
    @ShopItemMarker
    public static final class CameraConfig {
        public final boolean isFront;
        public final int orientation;

        public CameraConfig(boolean isFront, int orientation) {
            this.isFront = isFront;
            this.orientation = orientation;
        }

        /** The live engine the test settings pick: none, so the default engine runs. */
        public LiveMakeupCtrl.Engine getEngine() { return null; }

        /**
         * Builds the live makeup camera setting with the same facing and orientation.
         */
        public LiveMakeupCtrl.CameraSetting toEngineConfig() {
            return new LiveMakeupCtrl.CameraSetting(isFront, orientation);
        }
    }

    /**
     * Initialized on the first getInstance call, so the single instance is built lazily, and JVM
     * class initialization guards that creation.
     */
    private static class InstanceHolder {
        private static final TestConfigHelper INSTANCE = new TestConfigHelper();
    }

}
